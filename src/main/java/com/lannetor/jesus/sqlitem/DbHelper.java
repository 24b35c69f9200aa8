/*
 * Upgrades the app's SQLite schema step by step inside SQLiteOpenHelper's version callback.
 * onUpgrade compares the stored version with the requested one and runs a chain of DDL and data
 * statements through one reused SQL string. The first two steps fire only for an exact old
 * version. Every step from version 4 on is guarded by oldVersion <= N, so an old database replays
 * all later steps in ascending order, and each step can rely on tables made by earlier ones. The
 * context captured by the constructor is kept for the one step that calls ComunFunciones, because
 * the callback only receives the database.
 */
package com.lannetor.jesus.sqlitem;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

public class DbHelper extends SQLiteOpenHelper {
	/**
	 * Context from the constructor, kept because onUpgrade receives only the database while its
	 * oldVersion<=4 step needs a Context for ComunFunciones.
	 */
	Context micontext;
	
 
    /**
     * Passes name, factory and version straight to SQLiteOpenHelper; the version given here is the
     * newVersion that onUpgrade later receives when the stored database is older.
     */
    public DbHelper(Context context, String name,
    		SQLiteDatabase.CursorFactory factory, int version) {
    	super(context, name, factory, version);
    	micontext=context;
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        
    }
 
    @Override
    // Aplica de forma incremental los cambios de esquema según la versión anterior de la base de datos.
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {   
		// One string reused for every statement; each assignment replaces the previous SQL before
		// execSQL runs it.
		String Temp="";
		
		// Runs only for an upgrade from exactly version 1 to any target of 2 or more; a database
		// already at version 2 or later skips this whole block.
		if (newVersion>=2) {
			if (oldVersion==1) {
				
				Temp="Create Table Redes (SSID Text(20),Local boolean)"; //Saber cuando está compartido
				// Each execSQL throws SQLException on failure, which stops the upgrade at that
				// statement; SQLiteOpenHelper runs onUpgrade in a transaction, so earlier
				// statements roll back and the stored version stays old.
				db.execSQL(Temp); 
				 
				
				Temp="CREATE TABLE EnvasesCompuestos (" +
						"Codtarea       TEXT( 2 )    PRIMARY KEY," +
						"Descripcion    TEXT( 250 )  NOT NULL," +
						"tiempo         INTEGER," +
						"EnvasesMarcaje INTEGER," +
						"Envase1        TEXT( 2 ),       " +
						"Envase2        TEXT( 2 ),       " +
						"Envase3        TEXT( 2 ),       " +
						"Cantidad1      Real,       " +
						"Cantidad2      Real,       " +
						"Cantidad3      Real);";
				db.execSQL(Temp); 

				Temp="alter table apuntesjornada add HoraIniReal DATETIME";
				db.execSQL(Temp); 
				 
				Temp="CREATE TABLE DESCANSOS (" +
						"Codigo      INTEGER     PRIMARY KEY AUTOINCREMENT," +
						" Grupo       INTEGER," +
						" HoraIniDescanso     DATETIME," +
						" HoraFinDescanso     DATETIME," +
						" Duracion Integer," +
						"Empleado    TEXT( 20 )" +
						"); ";
				
					//Descanso solo en el supuesto de que algún empleado lo haya hecho de forma individual
				db.execSQL(Temp);
				
				Temp="alter table apuntesrecogida add MalaRecoleccion Boolean";
				db.execSQL(Temp); 
				
				Temp="CREATE TABLE ApuntesFaena ("+ 
 						" Codigo             INTEGER     PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,"+
 						" Fecha              DATE        NOT NULL,"+
 						" Hora               DATETIME    NOT NULL,"+
 						" Zona               TEXT( 2 )   NOT NULL," +
 						" Variedad           TEXT( 2 )   NOT NULL,"+
 						" TipoTarea          TEXT( 2 )   NOT NULL,"+
 						" Empleado           TEXT( 20 )  NOT NULL,"+
 						" grupo              INTEGER," +
 						" Kg                 REAL,"+
 						" TiempoTranscurrido INTEGER,"+
 						" EnvasesMarcaje     INTEGER," +
 						" codigobueno        INTEGER,"+
 						"MalaRecoleccion    Boolean"+
 						");";

				db.execSQL(Temp);

				// Tipo is the primary key, so each letter may appear only once; that is why later
				// steps delete every row before rewriting this table.
				Temp="CREATE TABLE Tablas (Tipo  TEXT( 1 )  PRIMARY KEY,Orden INT)";
					
				db.execSQL(Temp);

				// Seeds six letter rows with Orden 1 to 6; 'Z' is added later in this same block
				// with Orden 7.
				Temp="insert into tablas (Tipo,Orden) values ('G',1),('O',2),('J',3),('R',4),('F',5),('D',6)";
				db.execSQL(Temp);

				// SQLite's ALTER TABLE adds one column per statement, so each new opciones column
				// gets its own call; existing rows hold NULL in it until the update below.
				Temp=" Alter table opciones add Redondeo Boolean";
				db.execSQL(Temp);
				Temp="Alter table opciones add ValorRedondeo integer";
				db.execSQL(Temp);
				
				Temp="Alter table opciones add SERVIDORLocal TEXT(200)";
				db.execSQL(Temp);
				
				Temp="Alter table opciones add Divisionporcentros boolean";
				db.execSQL(Temp);
				
				Temp="Alter table opciones add UsaDescansosIndividuales boolean";
				db.execSQL(Temp);			

				Temp=" Alter table opciones add ManejarHoraFija boolean";
				db.execSQL(Temp);

				Temp="Alter table opciones add MalaRecoleccion boolean";
				db.execSQL(Temp);			

				Temp=" Alter table opciones add Faenas Boolean ";
				db.execSQL(Temp);

				// No WHERE clause, so every row of opciones gets these starting values in place of
				// the NULLs left by the ALTERs; ManejarHoraFija is the only flag set to 1.
				Temp="Update opciones set REdondeo=0,Valorredondeo=0,ServidorLocal='',Divisionporcentros=0,UsaDescansosIndividuales=0,ManejarHoraFija=1,MalaRecoleccion=0,Faenas=0";
				db.execSQL(Temp);
 			
				Temp="alter table tareas add abreviatura text(10)";
				db.execSQL(Temp);
				
			
				Temp="insert into tablas (Tipo,orden) values ('Z',7)";
				db.execSQL(Temp);
				
			}
		}
		
		if (newVersion>=3) {
			// Desde la versión 1 la fila 'Z' ya se insertó en el bloque anterior
			if (oldVersion==2) {
 
				// Gives a version 2 database the same 'Z',7 row that a version 1 database gets in
				// the block above, so both reach the same Tablas contents.
				Temp="insert into tablas (Tipo,orden) values ('Z',7)";
				db.execSQL(Temp);
				
			}
			
		}

		// From here on only oldVersion is tested, so with newVersion 4 or more every step whose
		// bound is at or above oldVersion runs; for example, oldVersion 9 runs the <=9 through
		// <=15 steps in that order.
		if (newVersion>=4) {
			// Covers versions 1, 2 and 3, so a version 1 database runs this right after the
			// version 1 block and can index the DESCANSOS and ApuntesFaena tables created there.
			if (oldVersion<=3) { // Antiguo 3

				Temp="CREATE TABLE Fincas2 ( " +
				"Codfinca        TEXT(8)," +
				"Nombre       TEXT(150))";
				db.execSQL(Temp);


				Temp="CREATE TABLE FincasZonas ( " +
				"Codfinca        TEXT(8)," +
				"Campana         TEXT(8))";
				db.execSQL(Temp);

				Temp="CREATE TABLE FincasZonasLineas ( " +
				"Codfinca        TEXT(8)," +
				"campana      TEXT(8)," +
				"codzona       TEXT(2)," +
				"codvariedad       TEXT(2))";
				db.execSQL(Temp);

				Temp="CREATE TABLE logFincas (" +
				" Codigo             INTEGER     PRIMARY KEY AUTOINCREMENT," +
				" Codfinca        TEXT(8)," +
				"Fecha              DATE        NOT NULL,"+
				" Hora               DATETIME    NOT NULL,"+
				" NombreTablet    TEXT(20)," +
				" grupo           INTEGER" +
				" )";
				db.execSQL(Temp);

				Temp="CREATE TABLE Desplazamientos(" +
				"codigo       INTEGER     PRIMARY KEY AUTOINCREMENT," +
				"Grupo int,"+
				"Fecha date,"+
				"Numero Real,"+
				"Empleado text(10))";
				db.execSQL(Temp);
				
				// COLLATE NOCASE lets this index serve case-insensitive matching and ordering on
				// empleado; the Grupo index below serves lookups by group.
				Temp="CREATE INDEX idx_desplazamientos ON Desplazamientos ( empleado COLLATE NOCASE ASC);";
				db.execSQL(Temp);				
				
				Temp="CREATE INDEX idx_Desplazamientos2 ON Desplazamientos (Grupo ASC);";
				db.execSQL(Temp);

		
				// Clearing first is required because Tipo is the primary key, and reinserting 'G'
				// over the existing row would fail. The new list puts 'L' at 2 and 'V' at 8 and
				// shifts the others, e.g. 'O' moves from 2 to 3 and 'Z' from 7 to 9.
				Temp="delete from tablas";
				db.execSQL(Temp);

				db.execSQL("insert into tablas (Tipo,Orden) values ('G',1),('L',2), ('O',3),('J',4),('R',5),('F',6),('D',7),('V',8),('Z',9)");


				
				Temp="CREATE INDEX idx_DESCANSOS ON DESCANSOS (Grupo ASC);";
				db.execSQL(Temp);				
				
				Temp="CREATE INDEX idx_DESCANSOS2 ON DESCANSOS ( empleado COLLATE NOCASE ASC);";
 				db.execSQL(Temp);				

				Temp="CREATE INDEX idx_ApuntesJornadaOtrasTareas ON ApuntesJornadaOtrasTareas (Grupo ASC);";
				db.execSQL(Temp);				
				
				Temp="CREATE INDEX idx_ApuntesJornadaOtrasTareas2 ON ApuntesJornadaOtrasTareas ( empleado COLLATE NOCASE ASC);";
 				db.execSQL(Temp);				
				


				Temp="CREATE INDEX idx_ApuntesRecogida ON ApuntesRecogida (Grupo ASC);";
				db.execSQL(Temp);				
				
				Temp="CREATE INDEX idx_ApuntesRecogida2 ON ApuntesRecogida ( empleado COLLATE NOCASE ASC);";
 				db.execSQL(Temp);				


				Temp="CREATE INDEX idx_ApuntesFaena ON ApuntesFaena (Grupo ASC);";
				db.execSQL(Temp);				
				
				Temp="CREATE INDEX idx_ApuntesFaena2 ON ApuntesFaena ( empleado COLLATE NOCASE ASC);";
 				db.execSQL(Temp);				


				Temp="CREATE INDEX idx_TempGrupoApuntes ON TempGrupoApuntes (Grupo ASC);";
				db.execSQL(Temp);				
				
 			
				Temp="Alter table opciones add desplazamientos boolean";
				db.execSQL(Temp);	
				
				// Gives existing opciones rows 0 instead of NULL for the column just added.
				Temp="update opciones set desplazamientos=0";
				db.execSQL(Temp);	
				  
				
				Temp="CREATE TABLE logErrores (" +
				" Codigo             INTEGER     PRIMARY KEY AUTOINCREMENT," +
				" Descripcion        TEXT(200)," + 
				"Fecha              DATE        NOT NULL,"+
				" Hora               DATETIME    NOT NULL"+
				" )";
				db.execSQL(Temp);
				
			}
			
			if (oldVersion<=4) {
				
			    // Builds ComunFunciones from a fresh ComunPropiedades and the stored context; this
			    // runs for every oldVersion up to 4.
			    ComunPropiedades cp=new ComunPropiedades();
			    ComunFunciones c;
		    	c=new ComunFunciones(micontext,cp);
				 
			    // creaclave is called only when Build.MODEL starts with "T7", compared ignoring
			    // case; other devices skip it, and nothing in this step touches db.
			    if (Build.MODEL.substring(0,2).equalsIgnoreCase("T7")) {
			    	c.creaclave(micontext);
			    }
			}
			if (oldVersion<=5) {
				// Two columns need two ALTER statements in SQLite; rows already in apuntesrecogida
				// get NULL for both.
				Temp="alter table apuntesrecogida add lotecom integer;";
				db.execSQL(Temp);	
				Temp="alter table apuntesrecogida add envaseCom text(2);";
				db.execSQL(Temp);	
				
			}
			if (oldVersion<=6) {
				Temp="CREATE TABLE Modificaciones ("+ 
					" Codigo             INTEGER     PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,"+
					" CodigoOriginal INTEGER NOT NULL,"+
					" Fecha              DATE        NOT NULL,"+
					" Hora               DATETIME    NOT NULL,"+
					" Zona               TEXT( 2 )   NOT NULL," +
					" Variedad           TEXT( 2 )   NOT NULL,"+
					" Envase             TEXT( 2 )   NOT NULL,"+
					" Empleado           TEXT( 20 )  NOT NULL,"+
					" EnvasesMarcaje     INTEGER NOT NULL,  "+   
					"   Tipo               TEXT(2)NOT NULL    "+  
					"  );";
	
					db.execSQL(Temp);
			}
			if (oldVersion<=7) {
				Temp="CREATE TABLE ComposicionGrupos (" +
						" Codigo      INTEGER     PRIMARY KEY AUTOINCREMENT," + 
							" Fecha       DATE," + 
							" HoraIni     DATETIME," + 
							" HoraFin     DATETIME," + 
							" Empleado    TEXT( 20 )," + 
							" Grupo       INTEGER," +
							" IdGrupo INTEGER,"+
							"HoraIniReal DATETIME);";
					db.execSQL(Temp);
					
					Temp="CREATE TABLE Grupos (" + 
						" Codigo             INTEGER     PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,"+
						" Id INTEGER NOT NULL,"+
						"grupo           INTEGER);";
					db.execSQL(Temp);
					
					// Every column except Codigo, Grupo, Bandejas and Total is NOT NULL, so an
					// insert must supply all the others or it fails.
					Temp="CREATE TABLE PartePlantacion (" +  
						 	" Codigo             INTEGER     PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,"+ 
							" Fecha              DATE        NOT NULL,"+  
							" HoraI              DATETIME    NOT NULL,"+  
							" HoraF              DATETIME    NOT NULL,"+  
							" Zona               TEXT( 2 )   NOT NULL," +  
							" Malla               TEXT( 2 )   NOT NULL," +  
							" Variedad           TEXT( 2 )   NOT NULL,"+  
							" Envase             TEXT( 2 )   NOT NULL,"+  
							" Tunel              TEXT( 20 )  NOT NULL,"+  
							" Sustrato           TEXT( 2 )  NOT NULL,"+  
							" Grupo              INTEGER," + 
							" Bandejas              INTEGER," + 
							" Total              INTEGER" + 
							" );";
							
					db.execSQL(Temp);
					
					Temp="CREATE TABLE Malla ( " +
					"CodMalla       TEXT( 2 )    PRIMARY KEY, " +
					"Descripcion    TEXT( 250 )  NOT NULL" +
					" )";
					db.execSQL(Temp);
					
					Temp="CREATE TABLE Sustrato ( " +
						"CodSustrato       TEXT( 2 )    PRIMARY KEY," +
						" Descripcion    TEXT( 250 )  NOT NULL )";
					db.execSQL(Temp);

					Temp="CREATE TABLE TareasPlantacion (" +
							" Codtarea       TEXT( 2 )    PRIMARY KEY," + 
							" Descripcion    TEXT( 250 )  NOT NULL," + 
							" patron         TEXT( 1 )," + 
							" tiempo         INTEGER," + 
							" Kg             REAL," + 
							" EnvasesMarcaje INTEGER," + 
							" KgEnvase       REAL," + 
							" Variedad       TEXT( 2 )," + 
							" segunda        TEXT( 2 )," + 
							" codzonaaux     TEXT( 2 )," + 
							" CodVariedadAux TEXT( 2 )," + 
							"  abreviatura text(10))";
					db.execSQL(Temp);



				}
			if (oldVersion<=8) { 
				// One ALTER per column and per table, four in all, so both apuntesrecogida and
				// apuntesfaena gain longitud and latitud.
				Temp="alter table apuntesrecogida add longitud double;";
				db.execSQL(Temp);	
				Temp="alter table apuntesrecogida add latitud double;";
				db.execSQL(Temp);	
				
				Temp="alter table apuntesfaena add longitud double;";
				db.execSQL(Temp);	
				Temp="alter table apuntesfaena add latitud double;";
				db.execSQL(Temp); 
				}
			if (oldVersion<=9) {
				Temp=" Alter table apuntesrecogida add Destajo Boolean ";
				db.execSQL(Temp); 
			}
			if (oldVersion<=10) {
				// Adds destajo to empleados; apuntesrecogida gets its own Destajo column in the
				// step above.
				Temp=" Alter table empleados add destajo Boolean ";
				db.execSQL(Temp); 
			}
			if (oldVersion<=11) {
				// CodCategoria in ConceptosGastos, Ingresos and Gastos is a plain TEXT(8) column
				// with no foreign key declared, so nothing in the schema ties it to these category
				// tables.
				Temp="CREATE TABLE CategoriasGastos( CodCategoria      TEXT(8)     PRIMARY KEY , Categoria       TEXT(255));";
				db.execSQL(Temp); 

				Temp="CREATE TABLE CategoriasIngresos( CodCategoria      TEXT(8)     PRIMARY KEY , Categoria       TEXT(255));";
				db.execSQL(Temp); 

				
				Temp="CREATE TABLE ConceptosGastos( CodConcepto      TEXT(8)     PRIMARY KEY , Concepto       TEXT(255), CodCategoria       TEXT(8));";
				db.execSQL(Temp); 

				Temp="CREATE TABLE Ingresos( CodIngresoTablet      INTEGER     PRIMARY KEY AUTOINCREMENT, FECHA       DATETIME, Concepto       TEXT(255), CodCategoria       TEXT(8), CodFinca       TEXT(8), CodZona       TEXT(8), CodVariedad       TEXT(8), Unidades       DOUBLE, Precio       DOUBLE, Importe       DOUBLE);";
				db.execSQL(Temp); 


				Temp="CREATE TABLE Gastos( CodGastoTablet      INTEGER     PRIMARY KEY AUTOINCREMENT, FECHA       DATETIME, CodConcepto       TEXT(8), CodCategoria       TEXT(8), CodFinca       TEXT(8), CodZona       TEXT(8), CodVariedad       TEXT(8), Unidades       DOUBLE, Precio       DOUBLE, Importe       DOUBLE);";
				db.execSQL(Temp); 
			}
			if (oldVersion<=12) { 
				// CodCultivo is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases SQLite's
				// rowid, and an insert that omits it gets the next rowid.
				Temp="CREATE TABLE Cultivos( CodCultivo      INTEGER     PRIMARY KEY, Nombre       TEXT(50));";
				db.execSQL(Temp); 

				Temp="CREATE TABLE ApuntesPrevisiones( Codigo      INTEGER     PRIMARY KEY AUTOINCREMENT, FECHA       DATETIME, Cultivo       INTEGER, Personas       INTEGER, Kilos       DOUBLE, PersonasMan       INTEGER, KilosMan       DOUBLE, Personas2       INTEGER, Kilos2       DOUBLE, Personas2Man       INTEGER, Kilos2Man       DOUBLE, KilosFin       DOUBLE, Grupo       INTEGER);";
				db.execSQL(Temp); 
			}
			
			if (oldVersion<=13) {
				// The steps for 13, 14 and 15 each clear and refill Tablas, so an upgrade from 13
				// or lower runs all three and the last one wins; for example, oldVersion 13 ends
				// with the 16 rows written by the <=15 step.
				Temp="delete from tablas";
				db.execSQL(Temp); 
				db.execSQL("insert into tablas (Tipo,Orden) values ('G',1),('L',2), ('O',3),('J',4),('R',5),('F',6),('D',7),('V',8),('Z',9),('P',10), ('K', 11), ('B', 12), ('S', 13), ('I', 14), ('N', 15)");

				
			}	
			if (oldVersion<=14) {
				Temp="delete from tablas";
				db.execSQL(Temp); 
				db.execSQL("insert into tablas (Tipo,Orden) values ('G',1),('L',2), ('O',3),('J',4),('R',5),('F',6),('D',7),('V',8),('Z',9),('P',10), ('K', 11), ('B', 12), ('S', 13), ('I', 14), ('N', 15)");
				
			}
			if (oldVersion<=15) { 
				// For databases at 7 or below, PartePlantacion is created earlier in this same
				// call by the <=7 step, so these steps must stay in ascending order.
				Temp=" Alter table parteplantacion add EnvaseDestino TEXT(2);";
				db.execSQL(Temp);
				
				Temp=" Alter table apuntesrecogida add TipoParte TEXT(1);";
				db.execSQL(Temp);

				Temp="CREATE TABLE ApuntesCosteHectarea( Codigo      INTEGER     PRIMARY KEY AUTOINCREMENT, Fecha       DATE, Grupo       INTEGER, CodTarea     TEXT( 2 ), CodVariedad     TEXT( 2 ), CodZona     TEXT( 2 ), CosteHectarea     REAL, Hectareas REAL);";
				db.execSQL(Temp);

				Temp="delete from tablas";
				db.execSQL(Temp);
				// Final Tablas contents are the 15 letters of the previous list plus 'A' with
				// Orden 16.
				db.execSQL("insert into tablas (Tipo,Orden) values ('G',1),('L',2), ('O',3),('J',4),('R',5),('F',6),('D',7),('V',8),('Z',9),('P',10), ('K', 11), ('B', 12), ('S', 13), ('I', 14), ('N', 15) , ('A', 16)");
			}

		}


    }
}
