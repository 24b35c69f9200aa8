package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.io.Serializable;

public class ComunFunciones extends Activity implements Serializable {

    DbHelper usdbh;

    /**
     * Creates every table and index in the local schema, one statement at a time through
     * EjecutaCadena. Each index is created right after its table, because CREATE INDEX fails if
     * the table is not there yet. Reference rows for TiposOperaciones and Tablas are always
     * inserted. The default Opciones row, the sample employees and the sample tasks are only
     * inserted when desde0 is true.
     */
    public void   crearbdvacia (boolean desde0) {
        String Temp;

        Temp="CREATE TABLE ApuntesJornada ( "
                + "Codigo      INTEGER     PRIMARY KEY AUTOINCREMENT, "
                + "Fecha       DATE, "
                + "HoraIni     DATETIME NOT NULL, "
                + "HoraFin     DATETIME, "
                + "Empleado    TEXT( 20 ), "
                + "Grupo       INTEGER, "
                + "CodigoBueno INTEGER,"
                + "HoraIniReal DATETIME"
                + ");";

        EjecutaCadena( Temp);


        Temp="CREATE TABLE ApuntesKgs"
                + "( "
                + "Codigo      INTEGER     PRIMARY KEY AUTOINCREMENT, "
                + "Fecha       DATE, "
                + "Grupo       INTEGER, "
                + "CodZona     TEXT( 2 ), "
                + "CodVariedad TEXT( 2 ), "
                + "CodEnvase TEXT( 2 ), "
                + "kgsR INTEGER,"
                + "envasesR INTEGER"
                + ");";

        EjecutaCadena(Temp);

        Temp="CREATE TABLE ApuntesValoraciones"
                + "( "
                + "Codigo      INTEGER     PRIMARY KEY AUTOINCREMENT, "
                + "Fecha       DATE, "
                + "Grupo       INTEGER, "
                + "CodTarea     TEXT( 2 ), "
                + "CodEmpleado TEXT( 20 ), "
                + "puntos INTEGER"
                + ");";

        EjecutaCadena( Temp);

        Temp="CREATE TABLE ApuntesCosteHectarea( "
            +"Codigo      INTEGER     PRIMARY KEY AUTOINCREMENT, "
            + "Fecha       DATE, "
            + "Grupo       INTEGER, "
            + "CodTarea     TEXT( 2 ), "
            + "CodVariedad     TEXT( 2 ), "
            + "CodZona     TEXT( 2 ), "
            + "CosteHectarea     REAL, "
            + "Hectareas REAL"
            + ");";


        EjecutaCadena( Temp);

        Temp="CREATE TABLE CategoriasGastos( "
                +"CodCategoria      TEXT(8)     PRIMARY KEY , "
                + "Categoria       TEXT(255)"
                + ");";


        EjecutaCadena( Temp);

        Temp="CREATE TABLE CategoriasIngresos( "
                +"CodCategoria      TEXT(8)     PRIMARY KEY , "
                + "Categoria       TEXT(255)"
                + ");";


        EjecutaCadena( Temp);

        Temp="CREATE TABLE ConceptosGastos( "
                +"CodConcepto      TEXT(8)     PRIMARY KEY , "
                + "Concepto       TEXT(255), "
                + "CodCategoria       TEXT(8)"
                + ");";

        EjecutaCadena( Temp);



        Temp="CREATE TABLE Ingresos( "
                +"CodIngresoTablet      INTEGER     PRIMARY KEY AUTOINCREMENT, "
                + "FECHA       DATETIME, "
                + "Concepto       TEXT(255), "
                + "CodCategoria       TEXT(8), "
                + "CodFinca       TEXT(8), "
                + "CodZona       TEXT(8), "
                + "CodVariedad       TEXT(8), "
                + "Unidades       DOUBLE, "
                + "Precio       DOUBLE, "
                + "Importe       DOUBLE"
                + ");";


        EjecutaCadena( Temp);

        Temp="CREATE TABLE Gastos( "
                +"CodGastoTablet      INTEGER     PRIMARY KEY AUTOINCREMENT, "
                + "FECHA       DATETIME, "
                + "CodConcepto       TEXT(8), "
                + "CodCategoria       TEXT(8), "
                + "CodFinca       TEXT(8), "
                + "CodZona       TEXT(8), "
                + "CodVariedad       TEXT(8), "
                + "Unidades       DOUBLE, "
                + "Precio       DOUBLE, "
                + "Importe       DOUBLE"
                + ");";

        EjecutaCadena( Temp);


        Temp="CREATE TABLE Camiones ( " +
                "Codigo      INTEGER     PRIMARY KEY AUTOINCREMENT, "
                +"Descripcion    TEXT( 50 ) "
                +");";

        EjecutaCadena( Temp);


        // Fecha and Hora are both NOT NULL. Every log insert must supply both values.
        Temp="CREATE TABLE logErrores ( " +
                "Codigo             INTEGER     PRIMARY KEY AUTOINCREMENT, " +
                "Descripcion        TEXT(200)," +
                "Fecha              DATE        NOT NULL, " +
                "Hora               DATETIME    NOT NULL " +
                ")";

        EjecutaCadena( Temp);

        // Crea la tabla Redes si todavía no existe
        try {
            // Looks for the Redes table on its own handle and creates it only if it is missing. It
            // is the one table here that is checked before being created.
            SQLiteDatabase db = null;

            // Needs usdbh to be set before this method runs.
            db = usdbh.getWritableDatabase();


            if (db != null) {
                // Selecting from the table is the test for whether Redes exists. If the table is
                // missing, rawQuery throws, and the catch below creates it.
                Cursor rs = db.rawQuery("select * from redes", null);
                if (rs == null) {
                    Temp = "Create Table Redes (SSID Text(20),Local boolean)";

                    EjecutaCadena(Temp);
                }
                rs.close();
            }

            db.close();
        }
        catch (Exception e) {
            // Reached when the probe query fails, taken here as Redes not existing yet.
            Temp = "Create Table Redes (SSID Text(20),Local boolean)";

            EjecutaCadena(Temp);
        }



        // Tareas con multiples envases
        Temp="CREATE TABLE EnvasesCompuestos ("
                +"Codtarea       TEXT( 2 )    PRIMARY KEY,"
                +"Descripcion    TEXT( 250 )  NOT NULL,"
                +"tiempo         INTEGER,"
                +"EnvasesMarcaje DOUBLE,"
                +"Envase1        TEXT( 2 ),"
                +"       Envase2        TEXT( 2 ),"
                +"       Envase3        TEXT( 2 ),"
                +"       Cantidad1      Real,"
                +"       Cantidad2      Real,"
                +"       Cantidad3      Real, Abreviatura text(10));" ;

        EjecutaCadena( Temp);


        Temp="CREATE TABLE DESCANSOS ("
                +"Codigo      INTEGER     PRIMARY KEY AUTOINCREMENT, "
                + "Grupo       INTEGER, "
                + "HoraIniDescanso     DATETIME, "
                + "HoraFinDescanso     DATETIME, "
                + "Duracion Integer,"
                +"Empleado    TEXT( 20 )); " ;

        EjecutaCadena( Temp);

        // Indexes on Grupo and on case-insensitive Empleado are repeated for each per-group,
        // per-employee table: DESCANSOS, ApuntesJornadaOtrasTareas, ApuntesRecogida, ApuntesFaena
        // and Desplazamientos.
        Temp="CREATE INDEX idx_DESCANSOS ON DESCANSOS (Grupo ASC);";

        EjecutaCadena( Temp);

        // A lookup only uses a NOCASE index if it compares with NOCASE collation too.
        Temp="CREATE INDEX idx_DESCANSOS2 ON DESCANSOS ( empleado COLLATE NOCASE ASC);";

        EjecutaCadena( Temp);


        Temp="CREATE TABLE ApuntesJornadaOtrasTareas ( "+
                "Codigo      INTEGER     PRIMARY KEY AUTOINCREMENT, "+
            "Fecha       DATE, "+
                "HoraIni     DATETIME NOT NULL, "+
                "HoraFin     DATETIME, "+
                "Empleado    TEXT( 20 ), "+
                "Grupo       INTEGER, "+
            "Codtarea    TEXT( 2 ), "+
            "CodigoBueno INTEGER, "+
            "CodZona     TEXT( 2 ), "+
                "CodVariedad TEXT( 2 ));";


        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_ApuntesJornadaOtrasTareas ON ApuntesJornadaOtrasTareas (Grupo ASC);";

        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_ApuntesJornadaOtrasTareas2 ON ApuntesJornadaOtrasTareas ( empleado COLLATE NOCASE ASC);";

        EjecutaCadena( Temp);

        // AUTOINCREMENT never reuses a Codigo, even after deletes, so codes stay stable for rows
        // queued in PendienteEnvio.
        Temp="CREATE TABLE ApuntesRecogida ( "+
                "Codigo             INTEGER     PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "+
                "Fecha              DATE        NOT NULL, "+
                "Hora               DATETIME    NOT NULL, "+
                "Zona               TEXT( 2 )   NOT NULL, "+
                "Variedad           TEXT( 2 )   NOT NULL, "+
                "Envase             TEXT( 2 )   NOT NULL, "+
                "Empleado           TEXT( 20 )  NOT NULL, "+
                "grupo              INTEGER, "+
                "Kg                 REAL, "+
                "TiempoTranscurrido INTEGER, "+
                "EnvasesMarcaje     DOUBLE, "+
                "codigobueno        INTEGER,"+
                "MalaRecoleccion    Boolean," +
                "longitud DOUBLE," +
                "latitud DOUBLE,"+
                "Lotecom Integer,"+
                "Camion Integer,"+
                "Destajo Boolean,"+
                "EnvaseCom Text(2)"+
                ");" ;

        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_ApuntesRecogida ON ApuntesRecogida (Grupo ASC);";

        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_ApuntesRecogida2 ON ApuntesRecogida ( empleado COLLATE NOCASE ASC);";

        EjecutaCadena( Temp);


        // Faenas
        Temp="CREATE TABLE ApuntesFaena ( "+
                "Codigo             INTEGER     PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "+
                "Fecha              DATE        NOT NULL, "+
                "Hora               DATETIME    NOT NULL, "+
                "Zona               TEXT( 2 )   NOT NULL, "+
                "Variedad           TEXT( 2 )   NOT NULL, "+
                "TipoTarea          TEXT( 2 )   NOT NULL, "+
                "Empleado           TEXT( 20 )  NOT NULL, "+
                "grupo              INTEGER, "+
                "Kg                 REAL, "+
                "TiempoTranscurrido INTEGER, "+
                "EnvasesMarcaje     DOUBLE, "+
                "codigobueno        INTEGER,"+
                "longitud DOUBLE," +
                "latitud DOUBLE,"+
                "MalaRecoleccion    Boolean"  +
                ");" ;

        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_ApuntesFaena ON ApuntesFaena (Grupo ASC);";

        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_ApuntesFaena2 ON ApuntesFaena ( empleado COLLATE NOCASE ASC);";

        EjecutaCadena( Temp);



        // CodEmpleado is the text key shared by the Empleado columns of the record tables. Other
        // tables declare it TEXT(20), except Desplazamientos, which declares text(10).
        Temp="CREATE TABLE Empleados "+
                "( "+
                "CodEmpleado           TEXT( 20 )  PRIMARY KEY, "+
                "Nombre                TEXT( 50 ), "+
                "Apellidos             TEXT( 50 ), "+
                "Destajo Boolean,"  +
                "CodigoDentroCuadrilla INTEGER" +
                ");";

        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_Empleados ON Empleados ( Nombre COLLATE NOCASE);";

        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_Empleados2 ON Empleados ( Apellidos COLLATE NOCASE);";

        EjecutaCadena( Temp);

        // Codigo is INTEGER PRIMARY KEY without AUTOINCREMENT, so an insert with no Codigo takes
        // max+1, and numbers of deleted top rows can be reused.
        Temp="CREATE TABLE Histoibuttons "+
                "( "+
                "Codigo      INTEGER     PRIMARY KEY, "+
                "FechaIni    DATETIME, "+
                "FechaFin    DATETIME, "+
                "CodEmpleado TEXT( 20 ), "+
                "CodTarea    TEXT( 2 ), "+
                "CodButton   TEXT( 6 )"+
                ");";

        EjecutaCadena( Temp);


        EjecutaCadena("CREATE TABLE TiposOperaciones (Tipo  TEXT( 1 )  PRIMARY KEY,Orden INT)");

        EjecutaCadena("insert into tiposoperaciones (Tipo,Orden) values ('I',1),('U',2),('D',3)");

        EjecutaCadena("CREATE TABLE Tablas (Tipo  TEXT( 1 )  PRIMARY KEY,Orden INT)");

        // One-letter table codes with their sort position, 1 to 16. The codes match
        // PendienteEnvio.Tabla TEXT(1). The Tipo primary key rejects a duplicate letter, so a new
        // code needs a new letter.
        EjecutaCadena("insert into tablas (Tipo,Orden) values ('G',1),('L',2), ('O',3),('J',4)," +
                "('R',5),('F',6),('D',7),('V',8),('Z',9),('P',10), ('K', 11), ('B', 12), ('S', 13), ('I', 14), ('N', 15) , ('A', 16)");


        Temp="CREATE INDEX idx_Histoibuttons ON Histoibuttons ( FechaIni COLLATE NOCASE ASC);";

        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_Histoibuttons2 ON Histoibuttons ( FechaFin COLLATE NOCASE ASC);";

        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_Histoibuttons3 ON Histoibuttons ( CodEmpleado COLLATE NOCASE ASC);";

        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_Histoibuttons4 ON Histoibuttons ( CodButton COLLATE NOCASE ASC);";

        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_Histoibuttons5 ON Histoibuttons ( CodTarea COLLATE NOCASE ASC);";

        EjecutaCadena( Temp);

        // A composite index for lookups by button within a date range. Its columns use the default
        // collation, unlike the single-column NOCASE indexes above.
        Temp="CREATE INDEX idx_Histoibuttons6 ON Histoibuttons ( CodButton, FechaIni, FechaFin);";

        EjecutaCadena( Temp);

        Temp="CREATE TABLE Ibuttons "+
                "( "+
                "CodButton TEXT( 6 )   PRIMARY KEY, "+
                "Ibutton   TEXT( 20 ), "+
                "ibutton2  TEXT( 20 )"+
                ");";

        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_Ibuttons ON Ibuttons ( Ibutton COLLATE NOCASE ASC);";

        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_Ibuttons2 ON Ibuttons ( ibutton2 COLLATE NOCASE ASC);";

        EjecutaCadena( Temp);

        // Queue of pending operations. Each row holds an operation code from TiposOperaciones, a
        // table code from Tablas and the local row key CodigoTablet. CodigoUnico keeps the order
        // in which rows were added.
        Temp="CREATE TABLE PendienteEnvio "+
                "( "+
                "Operacion    TEXT( 1 )  NOT NULL, "+
                "Tabla        TEXT( 1 )  NOT NULL, "+
                "CodigoTablet INTEGER, "+
                "CodigoUnico  INTEGER    PRIMARY KEY AUTOINCREMENT"+
                ");";

        EjecutaCadena( Temp);

        // The layout must stay column-for-column with TareasPlantacion. The seed inserts below
        // fill a subset of these columns by name.
        Temp="CREATE TABLE Tareas "+
                "( "+
                "Codtarea       TEXT( 2 )    PRIMARY KEY, "+
                "Descripcion    TEXT( 250 )  NOT NULL, "+
                "patron         TEXT( 1 ), "+
                "tiempo         INTEGER, "+
                "Kg             REAL, "+
                "EnvasesMarcaje INTEGER, "+
                "KgEnvase       REAL, "+
                "Variedad       TEXT( 2 ), "+
                "segunda        TEXT( 2 ), "+
                "codzonaaux     TEXT( 2 ), "+
                "CodVariedadAux TEXT( 2 ), "+
                " abreviatura text(10))";


        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_Tareas ON Tareas ( patron COLLATE NOCASE ASC);";

        EjecutaCadena( Temp);


        // Grupo is the local group key. GrupoServidor is kept apart from it, so the two numbers
        // can differ.
        Temp="CREATE TABLE TempGrupoApuntes "+
                "( "+
                "Grupo           INTEGER     PRIMARY KEY, "+
                "Terminal        TEXT( 10 ), "+
                "FechaDescarga   DATE, "+
                "Desde           DATE, "+
                "Hasta           DATE, "+
                "GrupoServidor   INT, "+
                "HoraIniDescanso DATETIME, "
                +			"HoraFinDescanso DATETIME"

                + ");";

        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_TempGrupoApuntes ON TempGrupoApuntes (Grupo ASC);";

        EjecutaCadena( Temp);



        // DIASBORRAR, MINCOMUNICACION and the other TEXT options hold numbers or flags as short
        // strings. Readers must parse them, and an empty string is possible after the default
        // insert.
        Temp="CREATE TABLE Opciones "+
                "( "+
                "SERVIDOR        TEXT(200),"+
                "INSTANCIA       TEXT(200)," +
                "BASEDATOS       TEXT(200 ), " +
                "USUARIO         TEXT(20), " +
                "CLAVE           TEXT(20),"+
                "NOMBRETABLET    TEXT(20),"+
                "DIASBORRAR      TEXT(5),"+
                "MENSAJESTIEMPO  TEXT(2),"+
                "OTRASTAREAS     TEXT(2),"+
                "NOGRABARPORTIEMPO TEXT(2),"+
                "INICIOPARARECOLECCION TEXT(2),"+
                "COMUNICACIONONLINE TEXT(2),"+
                "MINCOMUNICACION TEXT(3),"+
                "SELECCIONENVASES text(2),"+
                "Redondeo Boolean,"+
                "ValorRedondeo int,"+
                "SERVIDORLocal TEXT(200),"+
                "Divisionporcentros boolean," +
                "UsaDescansosIndividuales boolean, " +
                "ManejarHoraFija boolean," +
                "MalaRecoleccion boolean, "+
                "Faenas Boolean, "+
                " desplazamientos boolean"+
                ")";

        EjecutaCadena( Temp);


        // Fincas2, FincasZonas and FincasZonasLineas have no primary key, so repeated loads can
        // store duplicate rows.
        Temp="CREATE TABLE Fincas2 "+
                "( "+
                "Codfinca        TEXT(8),"+
                "Nombre       TEXT(150))";

        EjecutaCadena( Temp);

        Temp="CREATE TABLE FincasZonas "+
                "( "+
                "Codfinca        TEXT(8),"+
                "Campana         TEXT(8))";

        EjecutaCadena( Temp);

        Temp="CREATE TABLE FincasZonasLineas "+
                "( "+
                "Codfinca        TEXT(8),"+
                "campana      TEXT(8),"+
                "codzona       TEXT(2),"+
                "codvariedad       TEXT(2))";

        EjecutaCadena( Temp);

        Temp="CREATE TABLE logFincas" +
                " ( " +
                "Codigo             INTEGER     PRIMARY KEY AUTOINCREMENT, " +
                "Codfinca        TEXT(8),"+
                "Fecha              DATE        NOT NULL, " +
                "Hora               DATETIME    NOT NULL, " +
                "NombreTablet    TEXT(20), "+
                "grupo           INTEGER " +
                ")";

                EjecutaCadena( Temp);

        Temp="CREATE TABLE Desplazamientos"+
                "(codigo       INTEGER     PRIMARY KEY AUTOINCREMENT," +
                "Grupo int," +
                "Fecha date," +
                "Numero Real," +
                "Empleado text(10))";

        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_desplazamientos ON Desplazamientos ( empleado COLLATE NOCASE ASC);";

        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_Desplazamientos2 ON Desplazamientos (Grupo ASC);";

        EjecutaCadena( Temp);

        // CodigoOriginal holds the key of the row that was changed. Every descriptive column is
        // NOT NULL, so each insert must supply all of them.
        Temp="CREATE TABLE Modificaciones ( "+
                "Codigo             INTEGER     PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "+
                "CodigoOriginal INTEGER NOT NULL," +
                "Fecha              DATE        NOT NULL, "+
                "Hora               DATETIME    NOT NULL, "+
                "Zona               TEXT( 2 )   NOT NULL, "+
                "Variedad           TEXT( 2 )   NOT NULL, "+
                "Envase             TEXT( 2 )   NOT NULL, "+
                "Empleado           TEXT( 20 )  NOT NULL, "+
                "EnvasesMarcaje     DOUBLE NOT NULL, " +
                "    Tipo               TEXT(2)NOT NULL   " +
                "   );" ;

        EjecutaCadena( Temp);


        Temp="CREATE TABLE Grupos "+
                "( "+
                "Codigo             INTEGER     PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "+
                "Id INTEGER NOT NULL," +
                "grupo           INTEGER);";

        EjecutaCadena( Temp);


        Temp="CREATE TABLE ComposicionGrupos "+
                "( "+
                "Codigo      INTEGER     PRIMARY KEY AUTOINCREMENT, "+
                "Fecha       DATE, "+
                "HoraIni     DATETIME, "+
                "HoraFin     DATETIME, "+
                "Empleado    TEXT( 20 ), "+
                "Grupo       INTEGER, "+
                "IdGrupo INTEGER,"+
                "HoraIniReal DATETIME"
                + ");";

        EjecutaCadena( Temp);

        // Every descriptive column except Grupo, Bandejas and Total is NOT NULL. An insert missing
        // any of them fails.
        Temp="CREATE TABLE PartePlantacion "+
                "( "+
                "Codigo             INTEGER     PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "+
                "Fecha              DATE        NOT NULL, "+
                "HoraI              DATETIME    NOT NULL, "+
                "HoraF              DATETIME    NOT NULL, "+
                "Zona               TEXT( 2 )   NOT NULL, "+
                "Malla               TEXT( 2 )   NOT NULL, "+
                "Variedad           TEXT( 2 )   NOT NULL, "+
                "Envase             TEXT( 2 )   NOT NULL, "+
                "EnvaseDestino            TEXT( 2 )   NOT NULL, "+
                "TipoParte            TEXT( 1 )   NOT NULL, "+
                "Tunel              TEXT( 20 )  NOT NULL, "+
                "Sustrato           TEXT( 2 )  NOT NULL, "+
                "Grupo              INTEGER, "+
                "Bandejas              INTEGER, "+
                "Total              INTEGER "+
                ");" ;

        EjecutaCadena( Temp);

        Temp="CREATE TABLE Malla "+
                "( "+
                "CodMalla       TEXT( 2 )    PRIMARY KEY, "+
                "Descripcion    TEXT( 250 )  NOT NULL "+
                ")" ;

        EjecutaCadena( Temp);

        Temp="CREATE TABLE Sustrato "+
                "( "+
                "CodSustrato       TEXT( 2 )    PRIMARY KEY, "+
                "Descripcion    TEXT( 250 )  NOT NULL "+
                ")" ;

        EjecutaCadena( Temp);

        Temp="CREATE TABLE TareasPlantacion "+
                "( "+
                "Codtarea       TEXT( 2 )    PRIMARY KEY, "+
                "Descripcion    TEXT( 250 )  NOT NULL, "+
                "patron         TEXT( 1 ), "+
                "tiempo         INTEGER, "+
                "Kg             REAL, "+
                "EnvasesMarcaje INTEGER, "+
                "KgEnvase       REAL, "+
                "Variedad       TEXT( 2 ), "+
                "segunda        TEXT( 2 ), "+
                "codzonaaux     TEXT( 2 ), "+
                "CodVariedadAux TEXT( 2 ), "+
                " abreviatura text(10))";


        EjecutaCadena( Temp);

        Temp="CREATE TABLE Cultivos"+
                "( CodCultivo      INTEGER     PRIMARY KEY, " +
                "Nombre       TEXT(50));";

        EjecutaCadena(Temp);

        Temp="CREATE TABLE ApuntesPrevisiones"+
                "( Codigo      INTEGER     PRIMARY KEY AUTOINCREMENT, " +
                "FECHA       DATETIME, "+
                "Cultivo       INTEGER, "+
                "Personas       INTEGER, "+
                "Kilos       DOUBLE, "+
                "PersonasMan       INTEGER, "+
                "KilosMan       DOUBLE, "+
                "Personas2       INTEGER, "+
                "Kilos2       DOUBLE, "+
                "Personas2Man       INTEGER, "+
                "Kilos2Man       DOUBLE, "+
                "KilosFin       DOUBLE, "+
                "Grupo       INTEGER);";

        EjecutaCadena(Temp);



        if  (desde0) {
        // Only one Opciones row is written and no key is declared, so code that reads options
        // expects exactly one row. The 23 values follow the column list in order. For example,
        // INICIOPARARECOLECCION=1, redondeo=1, valorredondeo=5 and ManejarHoraFija=1, while the
        // other flags are 0 and the text settings are empty strings.
        Temp = "insert into Opciones (Servidor,instancia,Basedatos,Usuario,clave," +
                "NOMBRETABLET,DIASBORRAR,MENSAJESTIEMPO,OTRASTAREAS,NOGRABARPORTIEMPO," +
                "INICIOPARARECOLECCION,COMUNICACIONONLINE,MINCOMUNICACION," +
                "SELECCIONENVASES,redondeo,valorredondeo,SERVIDORLocal,"+
                "Divisionporcentros,UsaDescansosIndividuales,ManejarHoraFija,MalaRecoleccion,Faenas,desplazamientos)  " +
                "values ('','','','','','','','','','',1,'','','',1,5,'',0,0,1,0,0,0)";

        EjecutaCadena(Temp);


        // CodigoDentroCuadrilla is INTEGER, so SQLite's type affinity stores the text '001' as the
        // integer 1. CodEmpleado is TEXT and keeps '001' as written.
        Temp="Insert into Empleados (CodEmpleado, Nombre, Apellidos, CodigoDentroCuadrilla) " +
                "VALUES ('001', 'Prueba' ,'Uno', '001')";
        EjecutaCadena(Temp);

        Temp="Insert into Empleados (CodEmpleado, Nombre, Apellidos, CodigoDentroCuadrilla) " +
                "VALUES ('002', 'Prueba' ,'Dos', '002')";

        EjecutaCadena(Temp);

        Temp="Insert into Empleados (CodEmpleado, Nombre, Apellidos, CodigoDentroCuadrilla) " +
                "VALUES ('003', 'Prueba' ,'Tres', '003')";

        EjecutaCadena(Temp);

        // patron is given the number 6 in a TEXT(1) column, so affinity stores it as the text '6'.
        // segunda is given -1 and is stored as the text '-1'.
        Temp="Insert into Tareas (Codtarea, Descripcion, patron, tiempo, Kg, EnvasesMarcaje, KgEnvase, segunda) "+
            "VALUES ('01','1 KG', 6 , 1, 1, 1, 2, -1)";

        EjecutaCadena(Temp);

        Temp="Insert into Tareas (Codtarea, Descripcion, patron, tiempo, Kg, EnvasesMarcaje, KgEnvase, segunda) "+
            "VALUES ('02', '2 KG', 6 , 2, 4, 2, 2, -1)";

        EjecutaCadena(Temp);
        }
    }



    // Convierte una fecha dd/MM/yyyy al formato yyyy-MM-dd
    public String FechaASqlLite (String fecha) {

        // Converts a zero-padded dd/MM/yyyy string to yyyy-MM-dd, e.g. "05/03/2024" gives
        // "2024-03-05". A string with no slash gives -1 here, and the substring for the day then
        // throws.
        Integer posicionBarra = fecha.indexOf("/");
        Integer  segundaBarra= fecha.indexOf ("/", posicionBarra+1);
        // The year always ends at index 10, so the input must be at least 10 characters.
        // "5/3/2024" is only 8 long and throws here. Longer input such as "05/03/2024 10:00" keeps
        // just "2024".
        String     anio = fecha.substring(segundaBarra+1,10);
        // The day and month are copied as written, without padding, so the output is only
        // zero-padded if the input was.
        String     mes = fecha.substring(posicionBarra+1,segundaBarra);
        String      dia = fecha.substring(0,posicionBarra);

        String       Fechaformateada=anio+"-"+mes+"-"+dia;

         return Fechaformateada;
    }
    }
