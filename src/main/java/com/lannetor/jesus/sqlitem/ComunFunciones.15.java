package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

// GLOBAL VARIABLES A LO LARGO DE TODO EL PROGRAMA
public class ComunFunciones extends Activity implements Serializable {

	DatabaseConnection ConexionSqlServer = null;

	// ACTUALIZA EL REGISTRO LOCAL CORRESPONDIENTE AL MISMO, EN PARTICULAR O EN GENERAL
	public Boolean HazModificaciones(SQLiteDatabase db,String Operacion,String Tabla,
									 String Codigo) throws SQLException{
		String MiSql = "";
		StringBuilder Temp = new StringBuilder();
		String Campos2 = "";
		Boolean Bien = true,b = false;

		if (Tabla.toUpperCase().equals("EMPLEADOS")) {
			Campos2 = "codEmpleado,Nombre,Apellidos,NumeroEnPDAs";
			MiSql = "SELECT "+Campos2+" From Empleados Where codEmpleado = " + Codigo;
		}else if (Tabla.toUpperCase().equals("IBUTTONS")) {
			Campos2 = "codButton,iButton,iButton2";
			MiSql = "SELECT "+Campos2+" From iButtons Where codButton = " + Codigo;
		}else if (Tabla.toUpperCase().equals("TAREAS")){
			Campos2 = "CodTarea,Descripcion,patron,Tiempo,Kg,Envasesmarcaje,kgEnvase,segunda";
			MiSql = "SELECT "+Campos2+" From Tareas Where codTarea = " + Codigo;
		}else if (Tabla.toUpperCase().equals("HISTOIBUTTONS")){
			Campos2 = "Codigo,codButton,Fechaini,FechaFin,codEmpleado,codTarea";
			MiSql = "SELECT "+Campos2+" From HistoIButtons Where Codigo = " + Codigo;
		}
		int f = Campos2.indexOf(",",0);
		String Temp2 = Campos2.substring(0,f); // CAMPO CLAVE DEL REGISTRO
		if (db != null){
			try {
				if (Operacion.equals("D")) {
					db.execSQL("delete from "+ Tabla + " where " + Temp2 + "=" + Codigo);
				}else{	// ALTA O MODIFICACION
					ResultSet Rs=ConexionSqlServer.select(MiSql);
					if (Rs != null && Rs.first()){
						if (Tabla.toUpperCase().equals("EMPLEADOS")){
							if (Operacion.equals("I")){
								Temp.append("insert into empleados(codempleado,Nombre,Apellidos,CodigoDentroCuadrilla) values ('" + Rs.getString(1) + "','" + Rs.getString(2) + "','" + Rs.getString(3) + "'," + Rs.getInt(4) + ")");
							}else if (Operacion.equals("U")){
								Temp.append("update empleados set codempleado='" + Rs.getString(1) + "',Nombre='" + Rs.getString(2) + "',Apellidos='" + Rs.getString(3) + "',CodigoDentroCuadrilla=" + Rs.getInt(4) + " ");
								Temp.append(" where " + Temp2 + "=" + Codigo);
							}
						}else if (Tabla.toUpperCase().equals("IBUTTONS")){
							if (Operacion.equals("I")){
								b = true;
								Cursor c = db.rawQuery("Select codButton from iButtons Where " + Temp2 + "=" + Codigo, null);
								if (c != null && c.moveToFirst()){
									b = false;
								}
								c.close();
								Temp = new StringBuilder();
								if (b){
									Temp.append("insert into ibuttons (codbutton,ibutton,ibutton2) values ('"+ Rs.getString(1));
									Temp.append("','" + Rs.getString(2) + "',");
									if (Rs.getString(3) == null){
										Temp.append("Null)");
									}else{
										Temp.append("'" + Rs.getString(3) + "')");
									}
								}
							}else if (Operacion.equals("U")){
								Temp.append("update ibuttons set codbutton='" + Rs.getString(1) + "',ibutton='"+ Rs.getString(2) +"',ibutton2=");
								if (Rs.getString(3) == null){
									Temp.append("Null");
								}else{
									Temp.append("'" + Rs.getString(3) + "' ");
								}
								Temp.append(" where " + Temp2 + "=" + Codigo);
							}
						}else if (Tabla.toUpperCase().equals("TAREAS")){
							if (Operacion.equals("I")){
								Temp.append("insert into tareas (CodTarea, Descripcion, patron, Tiempo, Kg, Envasesmarcaje, kgEnvase, segunda) values ");
								Temp.append("('" + Rs.getString(1) + "','"+ Rs.getString(2) + "','"+ Rs.getString(3) + "',"+ Rs.getInt(4) + ","+floattostrmio(Rs.getDouble(5)) + ","+ Rs.getInt(6) + ","+floattostrmio(Rs.getDouble(7)));
								if (Rs.getBoolean(8)){
									Temp.append(",1)");
								}else{
									Temp.append(",0)");
								}						
							}else if (Operacion.equals("U")){
								Temp.append("update tareas set Descripcion='" + Rs.getString(2) + "', patron='"+ Rs.getString(3) + "', " +
										"Tiempo=" + Rs.getInt(4) + ", Kg=" + floattostrmio(Rs.getDouble(5)) + "," +
										"Envasesmarcaje=" + Rs.getInt(6) + ", kgEnvase="+floattostrmio(Rs.getDouble(7)));
								Temp.append(", segunda=");
								if (Rs.getBoolean(8)){
									Temp.append("1");
								}else{
									Temp.append("0");
								}
								Temp.append(" where " + Temp2 + "=" + Codigo);
							}	
						}else if (Tabla.toUpperCase().equals("HISTOIBUTTONS")){
							if (Operacion.equals("I")){
								b = true;
								Cursor c = db.rawQuery("Select Codigo from Histoibuttons Where " + Temp2 + "=" + Codigo, null);
								if (c != null && c.moveToFirst()){
									b = false;
								}
								c.close();
								Temp = new StringBuilder();
								if (b){
									Temp.append("insert into Histoibuttons (Codigo, codButton, FechaIni,codEmpleado,codtarea, " +
											"FechaFin) values (" + Rs.getInt(1) + ",'"+ Rs.getString(2) + "','"+ FechaSqlServeraSqlLite(Rs.getString(3)) + "',");
									if (Rs.getString(5) != null){
										Temp.append("'" + Rs.getString(5) + "',");
									}else{
										Temp.append("Null,");
									}
									if (Rs.getString(6) != null){
										Temp.append("'" + Rs.getString(6) + "',");
									}else{
										Temp.append("Null,");
									}
									if (Rs.getString(4) == null){
										Temp.append("Null)");
									}else{
										Temp.append("'" + FechaSqlServeraSqlLite(Rs.getString(4)) + "')");
									}
								}
							}else if (Operacion.equals("U")){
								Temp.append("update Histoibuttons set codButton='" + Rs.getString(2) + "', FechaIni='"+ FechaSqlServeraSqlLite(Rs.getString(3)) + "',codEmpleado=");
								if (Rs.getString(5) != null){
									Temp.append("'" + Rs.getString(5) + "',codtarea=");
								}else{
									Temp.append("Null,Codtarea=");
								}
								if (Rs.getString(6) != null){
									Temp.append("'" + Rs.getString(6) + "'," + "FechaFin=");
								}else{
									Temp.append("Null,FechaFin=");
								}
								if (Rs.getString(4) == null){
									Temp.append("Null");
								}else{
									Temp.append("'" + FechaSqlServeraSqlLite(Rs.getString(4)) + "'");
								}			
								Temp.append(" where " + Temp2 + "=" + Codigo);
							}
						}
					}
					if (Temp.length() != 0){
						if (!EjecutaCadena(db,Temp.toString())){
							Bien = false;
						}
					}
					Rs.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				Bien = false;
				ShowMessage("Error","Error al actualizar un registro en la tablet");
			}
		}
		return Bien;
	}	
	// COMPROBACION DE QUE LISTADO DE TAREAS Y EMPLEADOS ASIGNADOS EN HOY DEL WEB COINCIDE CON EL DE LA TABLET
	public boolean Comprobaributtons(SQLiteDatabase db,String CodCentro,Boolean Manual){
		Boolean Resultado = true;
		long valor,valor2;
		try{
			// CONSULTA PARA COMPROBAR EL LISTADO DEL WEB
			String comprobacionsql = "SELECT sum(HistoIbuttons.Codigo)  FROM EMPLEADOS INNER JOIN " +
					"HistoIbuttons ON EMPLEADOS.CodEmpleado = HistoIbuttons.codEmpleado INNER JOIN " +
					"Ibuttons ON HistoIbuttons.CodButton = Ibuttons.CodButton  WHERE (EMPLEADOS.ActivoEnPDA = 1) and " +
					"(HistoIbuttons.Fechaini <= { fn NOW() }) AND " +
					"(HistoIbuttons.Fechafin IS NULL OR  HistoIbuttons.Fechafin >= { fn NOW() })";
			if (CodCentro.length()>0){
				// FILTRO POR CENTRO
				comprobacionsql = comprobacionsql + " and Empleados.codcentro=" + CodCentro;
			}
			comprobacionsql = comprobacionsql + " union all  select SUM(dbo.HistoIbuttons.Codigo) AS Expr1                     " +
					"FROM               HistoIbuttons  INNER JOIN                     " +
					"Ibuttons ON HistoIbuttons.CodButton = Ibuttons.CodButton  INNER JOIN " +
					"Tareas ON HistoIbuttons.codtarea = Tareas.CodTarea                     " +
					"WHERE        (HistoIbuttons.Fechaini <= { fn NOW() }) AND " +
					"(HistoIbuttons.Fechafin IS NULL OR                     " +
					"HistoIbuttons.Fechafin >= { fn NOW() }) and Histoibuttons.codtarea is not null  AND (Tareas.ActivoEnPDA = 1) AND (Ibuttons.ibutton NOT LIKE '01%')";
			// RECUENTO DE REGISTROS EN EL WEB AFECTADOS (2 filas)
			ResultSet resultado = ConexionSqlServer.select(comprobacionsql);
			if (resultado != null && resultado.first()){
				valor = 0;
				try{valor = resultado.getInt(1);}catch (Exception e){}
				if (resultado.next()){
					try{valor = valor + resultado.getInt(1);}catch (Exception e){}
				}
				// RECUENTO DE LOS REGISTROS QUE HAY EN LA TABLET EN ESE MISMO DIA
				String comprobacionsql2 = "SELECT        sum(HistoIbuttons.Codigo)  FROM            HistoIbuttons INNER JOIN " +
						"                        Ibuttons ON HistoIbuttons.CodButton = Ibuttons.CodButton " +
						"WHERE        (HistoIbuttons.Fechaini <='" + FechaASqlLite(Hoy()) + "') AND " +
						"(HistoIbuttons.Fechafin IS NULL OR " +
						"                        HistoIbuttons.Fechafin >='" + FechaASqlLite(Hoy()) + "' )";
				Cursor rs = db.rawQuery(comprobacionsql2, null);
				if (rs != null && rs.moveToFirst()){
					valor2 = rs.getInt(0);
					if (valor2 != valor){
						resultado.close();
						// EN LA TABLA IBUTTONS QUE TENGA TODOS LOS HISTOIBUTTONS DE HOY
						String ErrorGraves = insertaributtons(ConexionSqlServer, db,true,CodCentro,Manual);
						if (ErrorGraves.length() == 0){
							// INSERTO LOS HISTOIBUTTONS DE HOY
							ErrorGraves = insertarHistoibuttons(ConexionSqlServer,db, true, CodCentro,Manual);
							if (ErrorGraves.length() != 0){
								// DIO ERROR AL ACTUALIZAR LA TABLA HISTOIBUTTONS 
								Resultado = false;
							}
						}else{
							// DIO ERROR AL EJECUTAR LA INSERCION EN LA TABLA IBUTTONS
							rs.close();
							resultado.close();
							return false;
						}
					}	
				}
				rs.close();
				resultado.close();
			}	
		}catch (Exception e){
			Resultado = false;
		}

		return Resultado;
	}			
	public String insertaributtons(DatabaseConnection D, SQLiteDatabase db,Boolean BorradoPrevio,
								   String Zona,Boolean Manual){
		// DEFINICION DE VARIABLES
		Boolean Bien = true;
		String MensajeError = "";
		Integer i;
		String Temp2;
		try{
			if (BorradoPrevio){
				// BORRAMOS TABLA IBUTTONS
				EjecutaCadena(db, "delete from ibuttons",Manual);
			}
			ResultSet Rs;
			StringBuilder Temp = new StringBuilder();
			if (Zona.length()<=0){
				Rs=D.select("SELECT DISTINCT Ibuttons.CodButton, Ibuttons.Ibutton, Ibuttons.ibutton2 FROM " +
						"EMPLEADOS INNER JOIN HistoIbuttons ON EMPLEADOS.CodEmpleado = HistoIbuttons.codEmpleado " +
						"INNER JOIN Ibuttons ON HistoIbuttons.CodButton = Ibuttons.CodButton " +
						"WHERE (EMPLEADOS.ActivoEnPDA = 1)  AND (HistoIbuttons.Fechaini <= { fn NOW() }) AND " +
						"(HistoIbuttons.Fechafin >= { fn NOW() } OR HistoIbuttons.Fechafin IS NULL)");
			}else{
				Rs=D.select("SELECT DISTINCT Ibuttons.CodButton, Ibuttons.Ibutton, Ibuttons.ibutton2 FROM " +
						"EMPLEADOS INNER JOIN HistoIbuttons ON EMPLEADOS.CodEmpleado = HistoIbuttons.codEmpleado " +
						"INNER JOIN Ibuttons ON HistoIbuttons.CodButton = Ibuttons.CodButton " +
						"WHERE (EMPLEADOS.ActivoEnPDA = 1) AND (EMPLEADOS.codCentro=" + Zona+")"+
						" AND (HistoIbuttons.Fechaini <= { fn NOW() }) AND " +
						"(HistoIbuttons.Fechafin >= { fn NOW() } OR HistoIbuttons.Fechafin IS NULL)");
			}
			Temp.append("insert into ibuttons (codbutton,ibutton,ibutton2) values ");
			i = 0;
			while (Rs.next()){
				Temp.append("('" + Rs.getString(1) + "','"+ Rs.getString(2) + "',");
				if (Rs.getString(3) == null){
					Temp.append("Null),");
				}else{
					Temp.append("'" + Rs.getString(3) + "'),");
				}					
				i = i + 1;
				if (i == 300){	// LOTES DE 300 REGISTROS
					i = 0;
					Temp2 = Temp.toString();
					Temp2 = Temp2.substring(0, Temp2.length()-1);
					try{
						if (!EjecutaCadena(db,Temp2,Manual)){
							Bien = false;
						}
					}catch (Exception e){
						Bien = false;
						MensajeError = "Descripción del error: " + e.getMessage();
					}
					Temp = new StringBuilder();
					Temp.append("insert into ibuttons (codbutton,ibutton,ibutton2) values ");	
				}
			}
			if ((Bien) && (i > 0)){  // RESTO DEL ULTIMO LOTE
				try{
					Temp2 = Temp.toString();
					Temp2 = Temp2.substring(0, Temp2.length()-1);
					if (!EjecutaCadena(db,Temp2,Manual)){
						Bien = false;
					}
				}catch (Exception e){
					Bien = false;
					MensajeError = "Descripción del error: " + e.getMessage();
				}
			}
			Rs.close();
			// AHORA LOS IBUTTONS ASIGNADOS A TAREAS ACTIVAS
			if (Bien){
				Rs=D.select("SELECT DISTINCT Ibuttons.CodButton, Ibuttons.Ibutton, Ibuttons.ibutton2 " +
						"FROM HistoIbuttons INNER JOIN Ibuttons ON HistoIbuttons.CodButton = Ibuttons.CodButton " +
						"INNER JOIN Tareas ON HistoIbuttons.codtarea = Tareas.CodTarea " +
						"WHERE (Tareas.ActivoEnPDA = 1)  AND (Ibuttons.Ibutton NOT LIKE '01%')" +
						" AND (HistoIbuttons.Fechaini <= { fn NOW() }) AND (HistoIbuttons.Fechafin >= { fn NOW() } OR HistoIbuttons.Fechafin IS NULL)");
				Temp = new StringBuilder();
				Temp.append("insert into ibuttons (codbutton,ibutton,ibutton2) values ");
				i = 0;
				while (Rs.next()){
					Temp.append("('" + Rs.getString(1) + "','"+ Rs.getString(2) + "',");
					if (Rs.getString(3) == null){
						Temp.append("Null),");
					}else{
						Temp.append("'" + Rs.getString(3) + "'),");
					}						
					i = i + 1;
					if (i == 300){	// LOTES DE 300 REGISTROS
						i = 0;
						Temp2 = Temp.toString();
						Temp2 = Temp2.substring(0, Temp2.length()-1);
						try{
							if (!EjecutaCadena(db,Temp2,Manual)){
								Bien = false;
							}
						}catch (Exception e){
							Bien = false;
							MensajeError = "Descripción del error: " + e.getMessage();
						}
						Temp = new StringBuilder();
						Temp.append("insert into ibuttons (codbutton,ibutton,ibutton2) values ");	
					}
				}
				if ((Bien) && (i > 0)){  // RESTO DEL ULTIMO LOTE
					try{
						Temp2 = Temp.toString();
						Temp2 = Temp2.substring(0, Temp2.length()-1);
						if (!EjecutaCadena(db,Temp2,Manual)){
							Bien = false;
						}
					}catch (Exception e){
						Bien = false;
						MensajeError = "Descripción del error: " + e.getMessage();
					}
				}
				Rs.close();
			}
			
		}catch (Exception e){
			MensajeError = "Se produce el error " + e.getMessage();
		}
		return MensajeError;
	}
}
