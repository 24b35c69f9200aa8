package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ComunFunciones extends Activity implements Serializable {
	
	String NOMBRETABLET;

	DbHelper usdbh;

	
	DatabaseConnection ConexionSqlServer=null;
	Boolean manejaCamion=false; //Indica si la empresa tiene varios camiones y el parte el supervisor elige el camión. 


	/**
	 * Cambia el empleado de los registros de la tabla y los marca como pendientes de envío (operación 'U')
	 */
	public Boolean renombraempleado(SQLiteDatabase db, String tabla, String codtabla, String nuevo, String antiguo,
			Boolean Manual)
	{
		String cadenaprev = "insert into pendienteenvio (operacion,tabla,codigotablet) select 'U',?,codigo from " + tabla + " where empleado=?";
		String cadena = "update " + tabla + " set empleado=? where empleado=?";
		try
		{
			db.execSQL(cadenaprev, new Object[] { codtabla, antiguo });
			db.execSQL(cadena, new Object[] { nuevo, antiguo });
		}
		catch (Exception e)
		{
			if (Manual)
			{
				ShowMessage("Error", "Se produce error al renombrar empleado");
			}
			registroError("ERROR: al renombrar empleado ");
			return false;
		}
		return true;
	}


	/**
	 * Envía al servidor los registros de logfincas pendientes de envío
	 * @return Bien es un booleano que indica si el proceso ha terminado bien o no
	 */
	public Boolean enviarLogFincas() {

		Boolean Bien;
		Bien = true;
		SQLiteDatabase db = usdbh.getWritableDatabase();
		StringBuilder SpParte = null;
		String sql = "";
		Integer num;
		StringBuilder strpartesinsertados = new StringBuilder();
		String strResultado;
		String cadenabuena="";
		Cursor rs;
					  sql="Select logfincas.codigo, logfincas.codfinca, logfincas.Fecha, logfincas.Hora, logfincas.Nombretablet,tempgrupoapuntes.gruposervidor "
					+"from Pendienteenvio inner join logfincas on Pendienteenvio.codigotablet=logfincas.codigo "
					+"inner join tempgrupopuntes.grupo=logfincas.grupo "
					+"WHERE Pendienteenvio.Tabla='L'"; //Cojo los registros pendientes de envio de la tabla logfincas
		
		rs = db.rawQuery(sql,null);
		if (rs != null) 
		{
			//Hago las agrupaciones de 900 registros
			SpParte = new StringBuilder();
			num = 0;
			SpParte.append("Insert into logfincas (codtablet, codfinca, fecha, hora, nombretablet,grupo) values ");
			while (rs.moveToNext()) 
			{
				//Añado el número del registro
				strpartesinsertados.append(rs.getString(0)+",");
				SpParte.append("(" + rs.getString(0) + ",'" + rs.getString(1) + "','" + FechaSqliteASqlServer(rs.getString(2)) + "','" + HoraSqliteASqlServer(rs.getString(3)) + "','" + NOMBRETABLET + "'," + rs.getInt(5) +"),");
				num++;
				if (num == 900) 
				{
					if (SpParte.length() != 0) 
					{
						//Quito la coma en el útlimo registro insertado (insert)
						cadenabuena= SpParte.toString();
						String aux=cadenabuena.substring(0, cadenabuena.length() - 1);
						cadenabuena=aux;
						strResultado = ConexionSqlServer.update2(cadenabuena);
						if(strResultado.length()!=0) //Algo ha ido mal
						{
							Bien=false;
							ShowMessage("Error","Se produce el error " + strResultado);
						}
						SpParte = new StringBuilder();
						SpParte.append("Insert into logfincas (codtablet, codfinca, fecha, hora, nombretablet,grupo) values ");

					}
					num = 0;
				}
			}
			//Envío los registros que quedan
			if(Bien && (num != 0))
			{
				if (SpParte.length() != 0) 
				{
					cadenabuena= SpParte.toString();
					String aux=cadenabuena.substring(0, cadenabuena.length() - 1);
					cadenabuena=aux;
					strResultado = ConexionSqlServer.update2(cadenabuena);
					SpParte = new StringBuilder();
					num = 0;
					if(strResultado.length()!=0) //Algo ha ido mal
					{
						Bien=false;
						ShowMessage("Error","Se produce el error " + strResultado);
					}

				}
			}
		}
		return Bien;
	}


	/**
	 * Se descarga las fincas para la creación del grupo
	 */
	public Boolean descargarFincas2(SQLiteDatabase db, Boolean Manual)
	{
		int i;
		Boolean Bien=true;
		try
		{

			if(Bien)
			{
				if(!BorrarContenidoMaestra(db,Manual))
				{
					Bien= false;
				}
				//No hay error al borrar
				//Finca2
				if(Bien)
				{
					if(Bien)
					{
						
						//**************fincas2**************
						
						java.sql.ResultSet Rs=ConexionSqlServer.select("SELECT codFinca, Nombre FROM Fincas2");
						
						i=0;
						StringBuilder Temp;
						String aux;
						Temp = new StringBuilder();
						Temp.append("insert into fincas2 (Codfinca, nombre) values ");
						while (Rs.next()) {
							//Añado el registro en la cadena
							Temp.append("('"+Rs.getString(1)+"','"+Rs.getString(2)+"'),");
							i=i+1;
							if(i==300)
							{
								i=0;
								aux= Temp.toString();
								aux=aux.substring(0, aux.length() - 1);
								try {
									if(!EjecutaCadena(db,aux,Manual))
									{
										Bien=false;
									}
								} catch (Exception e) {
									Bien=false;
									String s = "Descripción del error: " + e.getMessage();
								}
								Temp = new StringBuilder();
								Temp.append("insert into fincas2 (Codfinca, nombre) values ");
							}
						}
						if(Bien && i>0)
						{
							try {
								aux= Temp.toString();
								aux=aux.substring(0, aux.length() - 1);

								if(!EjecutaCadena(db,aux,Manual))
								{
									Bien=false;
								}
							} catch (Exception e) {
								Bien=false;
								String s = "Descripción del error: " + e.getMessage();
							}
						}
						//******************Fin fincas2*************************
						Rs.close();
					}
					//No ha habido error en fincas2
					if(Bien)
					{
						
						//**************fincaszonas**************
						java.sql.ResultSet Rs=ConexionSqlServer.select("SELECT codFinca, Campana FROM FincasZonas");
						
						i=0;
						StringBuilder Temp;
						String aux;
						Temp = new StringBuilder();
						Temp.append("insert into fincaszonas (Codfinca, Campana) values ");
						while (Rs.next()) {
							//Añado el registro en la cadena
							Temp.append("('"+Rs.getString(1)+"','"+Rs.getString(2)+"'),");
							i=i+1;
							if(i==300)
							{
								i=0;
								aux= Temp.toString();
								aux=aux.substring(0, aux.length() - 1);
								try {
									if(!EjecutaCadena(db,aux,Manual))
									{
										Bien=false;
									}
								} catch (Exception e) {
									Bien=false;
									String s = "Descripción del error: " + e.getMessage();
								}
								Temp = new StringBuilder();
								Temp.append("insert into fincaszonas (Codfinca, Campana) values ");
							}
						}
						if(Bien&&i>0)
						{
							try {
								aux= Temp.toString();
								aux=aux.substring(0, aux.length() - 1);
								if(!EjecutaCadena(db,aux,Manual))
								{
									Bien=false;
								}
							} catch (Exception e) {
								Bien=false;
								String s = "Descripción del error: " + e.getMessage();
							}
						}
						//******************Fin fincaszonas*************************
						Rs.close();
					}
					//No ha habido error en fincaszonas
					if(Bien)
					{
						
						//**************fincaszonaslíneas**************
						java.sql.ResultSet Rs=ConexionSqlServer.select("SELECT codFinca, Campana, codZona, codVariedad FROM FincasZonasLineas");
						
						i=0;
						StringBuilder Temp;
						String aux;
						Temp = new StringBuilder();
						Temp.append("insert into fincaszonaslineas (Codfinca, Campana, codzona, codvariedad) values ");
						while (Rs.next()) {
							//Añado el registro en la cadena
							Temp.append("('"+Rs.getString(1)+"','"+Rs.getString(2)+"','"+Rs.getString(3)+"','"+Rs.getString(4)+"'),");
							i=i+1;
							if(i==300)
							{
								i=0;
								aux= Temp.toString();
								aux=aux.substring(0, aux.length() - 1);
								try {
									if(!EjecutaCadena(db,aux,Manual))
									{
										Bien=false;
									}
								} catch (Exception e) {
									Bien=false;
									String s = "Descripción del error: " + e.getMessage();
								}
								Temp = new StringBuilder();
								Temp.append("insert into fincaszonaslineas (Codfinca, Campana, codzona, codvariedad) values  ");
							}
						}
						if (Bien&&i>0)
						{
							try {
								aux= Temp.toString();
								aux=aux.substring(0, aux.length() - 1);
								if(!EjecutaCadena(db,aux,Manual))
								{
									Bien=false;
								}
							} catch (Exception e) {
								Bien=false;
								String s = "Descripción del error: " + e.getMessage();
							}
						}
						//******************Fin fincaszonaslíneas*************************
						Rs.close();
					}
					if(manejaCamion && Bien)
					{
						
						//**************camiones**************
						java.sql.ResultSet Rs=ConexionSqlServer.select("SELECT codcamion, descripcion FROM tblcamiones");
						
						i=0;
						StringBuilder Temp;
						String aux;
						Temp = new StringBuilder();
						Temp.append("insert into camiones (codigo, descripcion) values ");
						while (Rs.next()) {
							//Añado el registro en la cadena
							Temp.append("("+Rs.getString(1)+",'"+Rs.getString(2)+"'),");
							i=i+1;
							if(i==300)
							{
								i=0;
								aux= Temp.toString();
								aux=aux.substring(0, aux.length() - 1);
								try {
									if(!EjecutaCadena(db,aux,Manual))
									{
										Bien=false;
									}
								} catch (Exception e) {
									Bien=false;
									String s = "Descripción del error: " + e.getMessage();
								}
								Temp = new StringBuilder();
								Temp.append("insert into camiones (codigo, descripcion) values  ");
							}
						}
						if (Bien&&i>0)
						{
							try {
								aux= Temp.toString();
								aux=aux.substring(0, aux.length() - 1);
								if(!EjecutaCadena(db,aux,Manual))
								{
									Bien=false;
								}
							} catch (Exception e) {
								Bien=false;
								String s = "Descripción del error: " + e.getMessage();
							}
						}
						//******************Fin camiones*************************
						Rs.close();
					}
				}
			}

		}
		catch (SQLException e) {

			e.printStackTrace();
			if (Manual)
			{
				ShowMessage("Error","Imposible añadir el terminal " + NOMBRETABLET + " al servidor. Saliendo...");
			}
			registroError("ERROR: En descargarFincas2 Imposible añadir el terminal " + NOMBRETABLET + " al servidor. Saliendo...");
			Bien=false;

		}


		return Bien;
	}

	/**
	 * Se descarga las mallas, sustratos y tareas de plantación
	 */
	public Boolean descargarPlantacion(SQLiteDatabase db, Boolean Manual)
	{
		int i;
		Boolean Bien=true;

		try
		{

			if(Bien)
			{
				if(!BorrarContenidoMaestraPlantacion(db,Manual))
				{
					Bien= false;
				}
				//No hay error al borrar
				//Mallas, sustratos y tareas de plantación
				if(Bien)
				{

					// ************Tabla Malla**********************
					java.sql.ResultSet Rs=ConexionSqlServer.select("SELECT CodMalla, Descripcion FROM tblMalla");

					i=0;
					StringBuilder Temp;
					String aux;
					Temp = new StringBuilder();
					Temp.append("insert into Malla (CodMalla, Descripcion) values ");
					while (Rs.next()) {
						//Añado el registro en la cadena
						Temp.append("('"+Rs.getString(1)+"','"+Rs.getString(2)+"'),");
						i=i+1;
						if(i==300)
						{
							i=0;
							aux= Temp.toString();
							aux=aux.substring(0, aux.length() - 1);
							try {
								if(!EjecutaCadena(db,aux,Manual))
								{
									Bien=false;
								}
							} catch (Exception e) {
								Bien=false;
								String s = "Descripción del error: " + e.getMessage();
							}
							Temp = new StringBuilder();
							Temp.append("insert into Malla (CodMalla, Descripcion) values ");
						}
					}
					if(Bien && i>0)
					{
						try {
							aux= Temp.toString();
							aux=aux.substring(0, aux.length() - 1);

							if(!EjecutaCadena(db,aux,Manual))
							{
								Bien=false;
							}
						} catch (Exception e) {
							Bien=false;
							String s = "Descripción del error: " + e.getMessage();
						}
					}
					//******************Fin tabla mallas*************************
					Rs.close();
				}
				//No ha habido error en mallas
				if(Bien)
				{
					if(Bien)
					{

						//**************Sustratos**************

						java.sql.ResultSet Rs=ConexionSqlServer.select("SELECT codSustrato, Descripcion FROM tblSustrato");

						i=0;
						StringBuilder Temp;
						String aux;
						Temp = new StringBuilder();
						Temp.append("insert into sustrato (codsustrato, Descripcion) values ");
						while (Rs.next()) {
							//Añado el registro en la cadena
							Temp.append("('"+Rs.getString(1)+"','"+Rs.getString(2)+"'),");
							i=i+1;
							if(i==300)
							{
								i=0;
								aux= Temp.toString();
								aux=aux.substring(0, aux.length() - 1);
								try {
									if(!EjecutaCadena(db,aux,Manual))
									{
										Bien=false;
									}
								} catch (Exception e) {
									Bien=false;
									String s = "Descripción del error: " + e.getMessage();
								}
								Temp = new StringBuilder();
								Temp.append("insert into sustrato (codsustrato, Descripcion) values ");
							}
						}
						if(Bien && i>0)
						{
							try {
								aux= Temp.toString();
								aux=aux.substring(0, aux.length() - 1);
								if(!EjecutaCadena(db,aux,Manual))
								{
									Bien=false;
								}
							} catch (Exception e) {
								Bien=false;
								String s = "Descripción del error: " + e.getMessage();
							}
						}
						//******************Fin sustratos*************************
						Rs.close();
					}
					//No ha habido error en Sustrato
					if(Bien)
					{
						//**************TAREASPLAN**************
						java.sql.ResultSet Rs=ConexionSqlServer.select("Select CodTarea, Descripcion, patron, Tiempo, Kg, Envasesmarcaje, kgEnvase, segunda,abreviatura, plantacion From Tareas Where ActivoEnPDA = 1 and (plantacion = 1)");

						i=0;
						StringBuilder Temp;
						String aux;
						Temp = new StringBuilder();
						Temp.append("insert into tareasplantacion (CodTarea, Descripcion, patron, Tiempo, Kg, Envasesmarcaje, kgEnvase, segunda,abreviatura) values ");
						while (Rs.next()) {
							//Añado el registro en la cadena
							Temp.append("('"+Rs.getString(1)+"','"+Rs.getString(2)+"','"+Rs.getString(3)+"',"+Rs.getInt(4)+","+floattostrmio(Rs.getDouble(5))+","+Rs.getInt(6)+","+floattostrmio(Rs.getDouble(7)));
							if(Rs.getBoolean(8))
							{
								Temp.append(",1,");
							}
							else
							{
								Temp.append(",0,");
							}
							Temp.append("'"+Rs.getString(9)+"'),");
							i=i+1;
							if(i==300)
							{
								i=0;
								aux= Temp.toString();
								aux=aux.substring(0, aux.length() - 1);
								try {
									if(!EjecutaCadena(db,aux,Manual))
									{
										Bien=false;
									}
								} catch (Exception e) {
									Bien=false;
									String s = "Descripción del error: " + e.getMessage();
								}
								Temp = new StringBuilder();
								Temp.append("insert into tareasplantacion (CodTarea, Descripcion, patron, Tiempo, Kg, Envasesmarcaje, kgEnvase, segunda,abreviatura) values ");
							}
						}
						if(Bien && i>0)
						{
							try {
								aux= Temp.toString();
								aux=aux.substring(0, aux.length() - 1);
								if(!EjecutaCadena(db,aux,Manual))
								{
									Bien=false;
								}
							} catch (Exception e) {
								Bien=false;
								String s = "Descripción del error: " + e.getMessage();
							}
						}
						//******************Fin TAREASPLAN*************************
						Rs.close();
					}
				}

			}
		}
		catch (SQLException e) {

			e.printStackTrace();
			if (Manual)
			{
				ShowMessage("Error","Imposible añadir el terminal " + NOMBRETABLET + " al servidor. Saliendo...");
			}
			registroError("ERROR: En descargarPlantaciones Imposible añadir el terminal " + NOMBRETABLET + " al servidor. Saliendo...");
			Bien=false;

		}
		return Bien;
	}


	/**
	 * Comprueba que los empleados y las tareas de los apuntes existen en el servidor
	 * @param TempEmpleados códigos de empleado separados por comas
	 * @param TempTareas códigos de tarea separados por comas
	 * @return true si hay códigos que no existen en el servidor
	 */
	public boolean Compruebaincongruencias(String TempEmpleados,String TempTareas,Boolean Manual)
	{
		Boolean Resultado=false;
		String texto="",cadena;
		ResultSet rs = null;
		//Copio en el servidor en una tabla los temporales
		if ((TempEmpleados.length() != 0) || (TempTareas.length() != 0)) 
		{
			try {
					ConexionSqlServer.update2("create table Tablettablatemp (codigo nvarchar(20))"); // Crear tabla
				
				if(TempEmpleados.length() != 0)
				{
					cadena= "insert into Tablettablatemp(codigo) values (" + TempEmpleados.replace(",","),(") + ")";
					ConexionSqlServer.update2(cadena);
	
						//Busco los códigos que no existen en el servidor
						cadena = "SELECT codigo FROM Tablettablatemp WHERE codigo NOT IN (SELECT CodEmpleado FROM EMPLEADOS)";
						
										
						rs = ConexionSqlServer.select(cadena);
						if (rs != null) 
						{
							while (rs.next()) 
							{
								texto = texto + rs.getString(1) + ",";
							}
						}
						rs.close();
						
						if (texto.length() != 0) 
						{
							texto.substring(0, texto.length() - 1);
							ShowMessage("Error", "Tiene apuntes para los siguientes empleados " + texto + " que en el servidor no existen");
							Resultado=true;
						} 
						
					ConexionSqlServer.update2("delete from TabletTablaTemp");
				} //Hasta aqui lo de los empleados
				
				//********************************TAREAS************************************************
				if (TempTareas.length() != 0) 
				{
					texto = "";
					cadena= "insert into Tablettablatemp(codigo) values (" + TempTareas.replace(",","),(") + ")";
					ConexionSqlServer.update2(cadena);
						//Busco los códigos que no existen en el servidor
						cadena = "SELECT codigo FROM Tablettablatemp WHERE codigo NOT IN (SELECT CodTarea FROM Tareas)";
						
										
						rs = ConexionSqlServer.select(cadena);
						if (rs != null) 
						{
							while (rs.next()) 
							{
								texto = texto + rs.getString(1) + ",";
							}
						}
						rs.close();
						
						if (texto.length() != 0) 
						{
							texto.substring(0, texto.length() - 1);
							if(Manual)
							{
								ShowMessage("Error", "Tiene apuntes para tareas, zonas, envases o variedades de código: " + texto + " que en el servidor no existen");
								registroError("ERROR: Tiene apuntes para tareas, zonas, envases o variedades de código: " + texto + " que en el servidor no existen");
							}
							else
							{
								registroError("ERROR: Tiene apuntes para tareas, zonas, envases o variedades de código: " + texto + " que en el servidor no existen");
							}
							Resultado=true;
						} 
						
					ConexionSqlServer.update2("delete from TabletTablaTemp");
				} //Bloque tareas
				
				
			} 
			catch (Exception e)
			{
				if(Manual)
				{
					ShowMessage("Error", "Se produce el error " + e.getMessage());
					registroError("ERROR: Se produce el error " + e.getMessage());
				}
				else
				{
					registroError("ERROR: Se produce el error " + e.getMessage());
				}

				
			}
			
		}
		return Resultado;
	}
	
}
