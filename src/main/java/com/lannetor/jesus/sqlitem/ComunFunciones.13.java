package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ComunFunciones extends Activity implements Serializable {

	Boolean Casque;
	Boolean FueraHorario;
	Boolean VerificadoTerminal = Boolean.FALSE;
	Boolean Enviando = Boolean.FALSE;
	Boolean manejaCamion = false;
	DatabaseConnection ConexionSqlServer = null;
	Context contextoheredado;
	DbHelper usdbh;
	String NOMBRETABLET;
	Boolean RutaLocal;
	String CodCentro;
	Boolean CAJASSEGUNAGROMARTIN;
	Boolean SoloDestajo;
	Boolean GPS;

	// Envía al servidor las operaciones pendientes del terminal y, si procede,
	// recibe las modificaciones pendientes del servidor.
	public Boolean ConectarServidor(Boolean Manual, Boolean pendientes) throws SQLException {
		String hora = hora();
		Boolean saltar = false;
		Boolean hayPendientes = false;
		Integer horario = Integer.parseInt(hora.substring(0, 2));
		// Fuera de horario (de 20 a 7) no se descargan las operaciones del servidor
		if ((horario.intValue() >= 20 && horario.intValue() <= 23 || horario.intValue() >= 0 && horario.intValue() <= 7)
				&& FueraHorario) {
			saltar = true;
		}
		if (pendientes) {
			saltar = true;
		}
		Boolean Bien = Boolean.TRUE;
		Boolean BlnServidorLocal = false;
		if (RutaLocal != null && RutaLocal) {
			int intaux = SSID(Manual);
			if (intaux == -1) {
				return false;
			}
			BlnServidorLocal = false;
			if (intaux == 1) {
				BlnServidorLocal = true;
			}
		}
		try {
			String Tabla = "";
			String Operacion = "";
			Integer MiGrupoServidor = 0;
			StringBuilder idDoc = new StringBuilder();
			String TempMasiva = "";
			StringBuilder SbEmpleados = new StringBuilder();
			StringBuilder SbTareas = new StringBuilder();
			StringBuilder SbTempMasiva = new StringBuilder();
			int OperacionesMasivas = 0;
			boolean fin = false;
			Casque = false;
			Enviando = Boolean.TRUE;
			registroError("");
			registroError("");
			registroError("********   INICIO COMUNICACIÓN  *********     ");
			registroError("");
			Bien = ConectarSqlServer(Manual, BlnServidorLocal);
			if (Bien) {
				ConexionSqlServer.Conexion.setAutoCommit(Boolean.FALSE);
			} else {
				registroError("ERROR: Conexión servidor");
			}
			if (Bien) {
				try {
					ResultSet rs = ConexionSqlServer.select("SELECT Gestiongastos,clienteaplicacion, tarearecoleccion FROM empresa");
					if (rs != null && rs.next()) {
						int gest = Integer.parseInt(rs.getString(1));
						if (gest == 1) {
							if (Manual) {
								ShowMessage("PROBLEMA DE SINCRONIZACIÓN TIPO 3",
										"Póngase en contacto con Servicio Técnico Ejemplo");
							}
							registroError("ERROR: Control gastos");
							Bien = Boolean.FALSE;
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
					Casque = true;
					if (Manual) {
						ShowMessage("Error", "Problema al leer de la base de datos SQL");
					}
					registroError("ERROR: Problema al leer de la base de datos SQL (Control de gastos)");
					Bien = Boolean.FALSE;
				}
			}
			if (Bien) {
				if (!VerificadoTerminal) {
					VerificadoTerminal = Boolean.TRUE;
					CodCentro = "";
					try {
						ResultSet resultado = ConexionSqlServer.select("SELECT Terminal,CodCentro, version, ultimaactualizacion, HoraCorte From Terminales Where Terminal = "
								+ QuotedStr(NOMBRETABLET));
						if (resultado != null) {
							if (!resultado.next()) {
								Integer Resultado = ConexionSqlServer.update("Insert Into Terminales (Terminal, Descripcion, EsPda, IP, version, ultimaactualizacion) Values ("
										+ QuotedStr(NOMBRETABLET) + ", " + QuotedStr(NOMBRETABLET) + ", "
										+ QuotedStr("True") + ", " + QuotedStr("Android") + ", '1.01', getDate() )");
								Bien = Resultado.intValue() != -1;
							} else {
								Bien = ConexionSqlServer.update("Update Terminales set version = '1.01', ultimaactualizacion = getDate() where Terminal = "
										+ QuotedStr(NOMBRETABLET)) != -1;
								if (resultado.getString(2) != null && resultado.getString(2).length() != 0) {
									CodCentro = "'" + resultado.getString(2) + "'";
								}
								try {
									resultado = ConexionSqlServer.select("SELECT Terminal,CodCentro, version, ultimaactualizacion, HoraCorte From Terminales Where Terminal = "
											+ QuotedStr(NOMBRETABLET));
									if (resultado != null && resultado.next()) {
										SharedPreferences.Editor editorR = contextoheredado.getSharedPreferences("ConfiguracionRecodat",
												0).edit();
										String HoraCorte = resultado.getString(5);
										editorR.putString("Hora", HoraCorte.substring(11, HoraCorte.length() - 5));
										editorR.commit();
									}
								} catch (Exception e) {}
							}
						} else {
							try {
								resultado = ConexionSqlServer.select("SELECT Terminal,CodCentro From Terminales Where Terminal = "
										+ QuotedStr(NOMBRETABLET));
								if (resultado != null) {
									if (!resultado.next()) {
										Bien = ConexionSqlServer.update("Insert Into Terminales (Terminal, Descripcion, EsPda, IP) Values ("
												+ QuotedStr(NOMBRETABLET) + ", " + QuotedStr(NOMBRETABLET) + ", "
												+ QuotedStr("True") + ", " + QuotedStr("Android") + ")") != -1;
									} else if (resultado.getString(2) != null && resultado.getString(2).length() != 0) {
										CodCentro = "'" + resultado.getString(2) + "'";
									}
								} else {
									Bien = Boolean.FALSE;
								}
							} catch (SQLException e) {
								e.printStackTrace();
								Casque = true;
								if (Manual) {
									ShowMessage("Error",
											"Imposible añadir el terminal " + NOMBRETABLET
											+ " al servidor. Saliendo...");
								}
								registroError("ERROR: Imposible añadir el terminal " + NOMBRETABLET
										+ " al servidor.");
								Bien = Boolean.FALSE;
							}
						}
					} catch (SQLException e) {
						e.printStackTrace();
						Casque = true;
						if (Manual) {
							ShowMessage("Error",
									"Imposible añadir el terminal " + NOMBRETABLET + " al servidor. Saliendo...");
						}
						registroError("ERROR: Imposible añadir el terminal " + NOMBRETABLET
								+ " al servidor. Saliendo...");
						Bien = Boolean.FALSE;
					}
					if (!Bien) {
						registroError("ERROR: Problema al insertar el terminal");
					}
				} else {
					Bien = ConexionSqlServer.update("Update Terminales set version = '1.01', ultimaactualizacion = getDate() where Terminal = "
							+ QuotedStr(NOMBRETABLET)) != -1;
					try {
						ResultSet resultado = ConexionSqlServer.select("SELECT Terminal,CodCentro, version, ultimaactualizacion, HoraCorte From Terminales Where Terminal = "
								+ QuotedStr(NOMBRETABLET));
						if (resultado != null && resultado.next()) {
							SharedPreferences.Editor editorR = contextoheredado.getSharedPreferences("ConfiguracionRecodat",
									0).edit();
							String HoraCorte = resultado.getString(5);
							editorR.putString("Hora", HoraCorte.substring(11, HoraCorte.length() - 5));
							editorR.commit();
						}
					} catch (Exception e) {}
				}
			}
			Boolean CosasNuevas = null;
			if (Bien) {
				SQLiteDatabase db = usdbh.getReadableDatabase();
				Cursor d = null;
				if (db != null) {
					Cursor c = db.rawQuery("select count(Tabla),max(codigounico) from pendienteenvio", null);
					String Temp;
					if (c != null && c.moveToFirst() && c.getInt(0) > 0) {
						int maximo = c.getInt(1);
						// Las modificaciones de registros que aún están pendientes de insertar sobran
						db.execSQL("delete from pendienteenvio where operacion='U' and Tabla='J' and Codigotablet in (select Codigotablet from PendienteEnvio where operacion='I' and tabla='J')");
						db.execSQL("delete from pendienteenvio where operacion='U' and Tabla='O' and Codigotablet in (select Codigotablet from PendienteEnvio where operacion='I' and tabla='O')");
						db.execSQL("delete from pendienteenvio where operacion='U' and Tabla='R' and Codigotablet in (select Codigotablet from PendienteEnvio where operacion='I' and tabla='R')");
						db.execSQL("delete from pendienteenvio where operacion='U' and Tabla='D' and Codigotablet in (select Codigotablet from PendienteEnvio where operacion='I' and tabla='D')");
						db.execSQL("delete from pendienteenvio where operacion='U' and Tabla='F' and Codigotablet in (select Codigotablet from PendienteEnvio where operacion='I' and tabla='F')");
						db.execSQL("delete from pendienteenvio where operacion='U' and Tabla='V' and Codigotablet in (select Codigotablet from PendienteEnvio where operacion='I' and tabla='V')");
						db.execSQL("delete from pendienteenvio where operacion='U' and Tabla='P' and Codigotablet in (select Codigotablet from PendienteEnvio where operacion='I' and tabla='P')");
						db.execSQL("delete from pendienteenvio where operacion='U' and Tabla='K' and Codigotablet in (select Codigotablet from PendienteEnvio where operacion='I' and tabla='K')");
						db.execSQL("delete from pendienteenvio where operacion='U' and Tabla='B' and Codigotablet in (select Codigotablet from PendienteEnvio where operacion='I' and tabla='B')");
						db.execSQL("delete from pendienteenvio where operacion='U' and Tabla='I' and Codigotablet in (select Codigotablet from PendienteEnvio where operacion='I' and tabla='I')");
						db.execSQL("delete from pendienteenvio where operacion='U' and Tabla='S' and Codigotablet in (select Codigotablet from PendienteEnvio where operacion='I' and tabla='S')");
						db.execSQL("delete from pendienteenvio where operacion='U' and Tabla='N' and Codigotablet in (select Codigotablet from PendienteEnvio where operacion='I' and tabla='N')");
						db.execSQL("delete from pendienteenvio where operacion='U' and Tabla='A' and Codigotablet in (select Codigotablet from PendienteEnvio where operacion='I' and tabla='A')");
						c = db.rawQuery("select Tabla,Operacion,CodigoTablet from pendienteenvio inner join TiposOperaciones on pendienteenvio.operacion=tiposoperaciones.tipo inner join tablas on pendienteenvio.tabla=tablas.tipo order by tablas.orden,tiposoperaciones.orden,CodigoTablet",
								null);
						int K = 0;
						if (c != null) {
							if (c.moveToFirst()) {
								String TempEmpleados;
								String TempTareas;
								do {
									// Al cambiar de tabla se abre el cursor con los datos de la nueva tabla
									if (!Tabla.equalsIgnoreCase(c.getString(0))) {
										if (!Tabla.equalsIgnoreCase("G") && !Tabla.equalsIgnoreCase("")) {
											d.close();
										}
										if (c.getString(0).equalsIgnoreCase("R") || c.getString(0).equalsIgnoreCase("J")
												|| c.getString(0).equalsIgnoreCase("O")
												|| c.getString(0).equalsIgnoreCase("F")
												|| c.getString(0).equalsIgnoreCase("D")
												|| c.getString(0).equalsIgnoreCase("L")
												|| c.getString(0).equalsIgnoreCase("V")
												|| c.getString(0).equalsIgnoreCase("P")
												|| c.getString(0).equalsIgnoreCase("K")
												|| c.getString(0).equalsIgnoreCase("B")
												|| c.getString(0).equalsIgnoreCase("S")
												|| c.getString(0).equalsIgnoreCase("I")
												|| c.getString(0).equalsIgnoreCase("N")
												|| c.getString(0).equalsIgnoreCase("A")) {
											fin = false;
											if (c.getString(0).equalsIgnoreCase("V")) {
												d = db.rawQuery("select distinct Cast(TempGrupoApuntes.Desde as text) As MiFecha, Desplazamientos.Empleado as Empleado,  GrupoServidor, Desplazamientos.Codigo As MiCodigo,Desplazamientos.Codigo as Codigo,Desplazamientos.Numero as Numero FROM TiposOperaciones INNER JOIN PendienteEnvio ON TiposOperaciones.Tipo = PendienteEnvio.Operacion INNER JOIN desplazamientos ON PendienteEnvio.CodigoTablet = desplazamientos.Codigo INNER JOIN  TempGrupoApuntes ON desplazamientos.grupo = TempGrupoApuntes.Grupo WHERE (PendienteEnvio.Tabla = 'V') and Pendienteenvio.codigounico<="
														+ maximo
														+ " ORDER BY TiposOperaciones.Orden, PendienteEnvio.CodigoTablet",
														null);
											} else if (c.getString(0).equalsIgnoreCase("D")) {
												d = db.rawQuery("select distinct Cast(TempGrupoApuntes.Desde as text) As MiFecha,descansos.HoraIniDescanso As MiHoraIni, descansos.HoraFinDescanso As MiHoraFin, Descansos.Empleado,  GrupoServidor, Descansos.Codigo As MiCodigo,Descansos.Codigo FROM TiposOperaciones INNER JOIN PendienteEnvio ON TiposOperaciones.Tipo = PendienteEnvio.Operacion INNER JOIN descansos ON PendienteEnvio.CodigoTablet = descansos.Codigo INNER JOIN  TempGrupoApuntes ON descansos.grupo = TempGrupoApuntes.Grupo and Pendienteenvio.codigounico<="
														+ maximo
														+ " WHERE (PendienteEnvio.Tabla = 'D') ORDER BY TiposOperaciones.Orden, PendienteEnvio.CodigoTablet",
														null);
											} else if (c.getString(0).equalsIgnoreCase("R")) {
												d = db.rawQuery("select Cast(fecha as text) As MiFecha, hora As MiHora, ApuntesRecogida.*, GrupoServidor, ApuntesRecogida.Codigo As MiCodigo,Apuntesrecogida.Malarecoleccion as Mrecoleccion FROM TiposOperaciones INNER JOIN PendienteEnvio ON TiposOperaciones.Tipo = PendienteEnvio.Operacion INNER JOIN  ApuntesRecogida ON PendienteEnvio.CodigoTablet = ApuntesRecogida.Codigo INNER JOIN  TempGrupoApuntes ON ApuntesRecogida.grupo = TempGrupoApuntes.Grupo WHERE (PendienteEnvio.Tabla = 'R') and Pendienteenvio.codigounico<="
														+ maximo
														+ " ORDER BY TiposOperaciones.Orden, PendienteEnvio.CodigoTablet",
														null);
												if (CAJASSEGUNAGROMARTIN) {
													// Se rehacen en el servidor los totales de cajas de los grupos y fechas enviados
													Cursor Cajas = db.rawQuery("select distinct grupo,fecha FROM PendienteEnvio INNER JOIN  ApuntesRecogida ON PendienteEnvio.CodigoTablet = ApuntesRecogida.Codigo WHERE (PendienteEnvio.Tabla = 'R') and Pendienteenvio.codigounico<="
															+ maximo, null);
													StringBuilder str = new StringBuilder();
													StringBuilder strf = new StringBuilder();
													if (Cajas != null && Cajas.moveToFirst()) {
														do {
															str.append(Cajas.getString(0) + ",");
															strf.append("'" + FechaSqliteASqlServer(Cajas.getString(1)
																	.toString()) + "',");
														} while (Cajas.moveToNext());
														Cajas.close();
														String aux = strf.toString();
														aux = aux.substring(0, aux.length() - 1);
														aux = "Delete from TblCajasAgromartin where terminal='"
																+ NOMBRETABLET + "' and fecha in (" + aux + ")";
														String strResultado = ConexionSqlServer.update2(aux);
														if (strResultado.length() != 0) {
															Bien = false;
															Log.e("ERROR PROGRAMA", "Error en línea DBG5014");
															if (Manual) {
																ShowMessage("Error",
																		"Se produce el error " + strResultado);
															}
															registroError("ERROR: Se produce el error " + strResultado);
														} else {
															aux = str.toString();
															aux = aux.substring(0, aux.length() - 1);
															Cajas = db.rawQuery("select GrupoServidor, Apuntesrecogida.fecha,empleado, sum(case when lotecom is null then envasesmarcaje else envasesmarcaje/cast(lotecom as float) end) as Suma from apuntesrecogida inner join tempgrupoapuntes on apuntesrecogida.grupo=tempgrupoapuntes.grupo  where tempgrupoapuntes.grupo in ("
																	+ aux
																	+ ") group by GrupoServidor,apuntesrecogida.fecha,empleado",
																	null);
															StringBuilder str1 = new StringBuilder();
															int cont = 0;
															if (Cajas != null && Cajas.moveToFirst()) {
																str1.append("insert into tblcajasagromartin(grupo,fecha,terminal,empleado,cajas) values ");
																do {
																	str1.append("(" + Cajas.getString(0) + ",'"
																			+ FechaSqliteASqlServer(Cajas.getString(1))
																			+ "','" + NOMBRETABLET + "','"
																			+ Cajas.getString(2) + "',"
																			+ Cajas.getString(3) + "),");
																	cont++;
																	// Se insertan en bloques de 400 filas
																	if (cont == 400) {
																		aux = str1.toString();
																		aux = aux.substring(0, aux.length() - 1);
																		str1 = new StringBuilder();
																		str1.append("insert into tblcajasagromartin(grupo,fecha,terminal,empleado,cajas) values ");
																		cont = 0;
																		strResultado = ConexionSqlServer.update2(aux);
																		if (strResultado.length() != 0) {
																			Bien = false;
																			Log.e("ERROR PROGRAMA",
																					"Error en línea DBG5042");
																			if (Manual) {
																				ShowMessage("Error",
																						"Se produce el error " + strResultado);
																			}
																			registroError("ERROR: Se produce el error "
																					+ strResultado);
																		}
																	}
																} while (Cajas.moveToNext());
																aux = str1.toString();
																aux = aux.substring(0, aux.length() - 1);
																strResultado = ConexionSqlServer.update2(aux);
																if (strResultado.length() != 0) {
																	Bien = false;
																	Log.e("ERROR PROGRAMA",
																			"Error en línea DBG5055");
																	if (Manual) {
																		ShowMessage("Error",
																				"Se produce el error " + strResultado);
																	}
																	registroError("ERROR: Se produce el error "
																			+ strResultado);
																}
																Cajas.close();
															}
														}
													}
												}
											} else if (c.getString(0).equalsIgnoreCase("F")) {
												d = db.rawQuery("select Cast(fecha as text) As MiFecha, hora As MiHora, Apuntesfaena.*, GrupoServidor, Apuntesfaena.Codigo As MiCodigo,Apuntesfaena.Malarecoleccion as Mrecoleccion FROM TiposOperaciones INNER JOIN PendienteEnvio ON TiposOperaciones.Tipo = PendienteEnvio.Operacion INNER JOIN  Apuntesfaena ON PendienteEnvio.CodigoTablet = Apuntesfaena.Codigo INNER JOIN  TempGrupoApuntes ON Apuntesfaena.grupo = TempGrupoApuntes.Grupo WHERE (PendienteEnvio.Tabla = 'F') and Pendienteenvio.codigounico<="
														+ maximo
														+ " ORDER BY TiposOperaciones.Orden, PendienteEnvio.CodigoTablet",
														null);
											} else if (c.getString(0).equalsIgnoreCase("J")) {
												d = db.rawQuery("select distinct Cast(fecha as text) As MiFecha, HoraIni As MiHoraIni, HoraFin As MiHoraFin, ApuntesJornada.Empleado,  GrupoServidor, ApuntesJornada.Codigo As MiCodigo,ApuntesJornada.Codigo FROM TiposOperaciones INNER JOIN PendienteEnvio ON TiposOperaciones.Tipo = PendienteEnvio.Operacion INNER JOIN ApuntesJornada ON PendienteEnvio.CodigoTablet = ApuntesJornada.Codigo INNER JOIN  TempGrupoApuntes ON ApuntesJornada.grupo = TempGrupoApuntes.Grupo WHERE (PendienteEnvio.Tabla = 'J') and Pendienteenvio.codigounico<="
														+ maximo
														+ " ORDER BY TiposOperaciones.Orden, PendienteEnvio.CodigoTablet",
														null);
											} else if (c.getString(0).equalsIgnoreCase("O")) {
												d = db.rawQuery("select distinct Cast(fecha as text) As MiFecha, HoraIni As MiHoraIni, HoraFin As MiHoraFin, ApuntesJornadaOtrasTareas.Empleado,  GrupoServidor, ApuntesJornadaOtrasTareas.Codigo As MiCodigo, ApuntesJornadaOtrasTareas.codTarea As MicodTarea, ApuntesJornadaOtrasTareas.codZona As MicodZona, ApuntesJornadaOtrasTareas.codVariedad As MicodVariedad,ApuntesJornadaOtrasTareas.Codigo FROM TiposOperaciones INNER JOIN PendienteEnvio ON TiposOperaciones.Tipo = PendienteEnvio.Operacion INNER JOIN ApuntesJornadaOtrasTareas ON PendienteEnvio.CodigoTablet = ApuntesJornadaOtrasTareas.Codigo INNER JOIN  TempGrupoApuntes ON ApuntesJornadaOtrasTareas.grupo = TempGrupoApuntes.Grupo WHERE (PendienteEnvio.Tabla = 'O') and Pendienteenvio.codigounico<="
														+ maximo
														+ " ORDER BY TiposOperaciones.Orden, PendienteEnvio.CodigoTablet",
														null);
											} else if (c.getString(0).equalsIgnoreCase("L")) {
												d = db.rawQuery("Select distinct Cast(Fecha as text) as Mifecha, logfincas.Codigo, logfincas.codfinca, logfincas.Hora, logfincas.Nombretablet,tempgrupoapuntes.GrupoServidor from Pendienteenvio inner join logfincas on Pendienteenvio.codigotablet=logfincas.codigo inner join tempgrupoapuntes on tempgrupoapuntes.grupo=logfincas.grupo WHERE Pendienteenvio.Tabla='L' and Pendienteenvio.codigounico<="
														+ maximo, null);
											} else if (c.getString(0).equalsIgnoreCase("P")) {
												d = db.rawQuery("Select distinct Cast(Fecha as text) as Mifecha, horai, horaf, parteplantacion.Codigo, parteplantacion.zona, parteplantacion.malla, parteplantacion.variedad, parteplantacion.envase, parteplantacion.tunel, parteplantacion.sustrato , parteplantacion.bandejas, parteplantacion.total, tempgrupoapuntes.GrupoServidor, parteplantacion.EnvaseDestino , parteplantacion.TipoParte from Pendienteenvio inner join parteplantacion on Pendienteenvio.codigotablet=parteplantacion.codigo inner join tempgrupoapuntes on tempgrupoapuntes.grupo=parteplantacion.grupo WHERE Pendienteenvio.Tabla='P' and Pendienteenvio.codigounico<="
														+ maximo, null);
											} else if (c.getString(0).equalsIgnoreCase("K")) {
												d = db.rawQuery("Select distinct Cast(Fecha as text) as Mifecha, CodZona, CodVariedad, CodEnvase, ApuntesKgs.Codigo, KgsR, EnvasesR,  tempgrupoapuntes.GrupoServidor from Pendienteenvio inner join ApuntesKgs on Pendienteenvio.codigotablet=ApuntesKgs.codigo inner join tempgrupoapuntes on tempgrupoapuntes.grupo=ApuntesKgs.grupo WHERE Pendienteenvio.Tabla='K' and Pendienteenvio.codigounico<="
														+ maximo, null);
											} else if (c.getString(0).equalsIgnoreCase("B")) {
												d = db.rawQuery("Select distinct Cast(Fecha as text) as Mifecha, CodEmpleado, CodTarea, apuntesvaloraciones.Codigo, puntos,  tempgrupoapuntes.GrupoServidor from Pendienteenvio inner join apuntesvaloraciones on Pendienteenvio.codigotablet=apuntesvaloraciones.codigo inner join tempgrupoapuntes on tempgrupoapuntes.grupo=apuntesvaloraciones.grupo WHERE Pendienteenvio.Tabla='B' and Pendienteenvio.codigounico<="
														+ maximo, null);
											} else if (c.getString(0).equalsIgnoreCase("A")) {
												d = db.rawQuery("Select distinct Cast(Fecha as text) as Mifecha, CodZona, CodTarea, ApuntesCosteHectarea.Codigo, CodVariedad, CosteHectarea, Hectareas,  tempgrupoapuntes.GrupoServidor from Pendienteenvio inner join ApuntesCosteHectarea on Pendienteenvio.codigotablet=ApuntesCosteHectarea.codigo inner join tempgrupoapuntes on tempgrupoapuntes.grupo=ApuntesCosteHectarea.grupo WHERE Pendienteenvio.Tabla='A' and Pendienteenvio.codigounico<="
														+ maximo, null);
											} else if (c.getString(0).equalsIgnoreCase("I")) {
												d = db.rawQuery("Select distinct Cast(Fecha as text) as Mifecha, Concepto, CodCategoria, Ingresos.CodIngresoTablet, CodFinca, CodZona, CodVariedad, Unidades, precio, importe from Pendienteenvio inner join Ingresos on Pendienteenvio.codigotablet=Ingresos.CodIngresoTablet WHERE Pendienteenvio.Tabla='I' and Pendienteenvio.codigounico<="
														+ maximo, null);
											} else if (c.getString(0).equalsIgnoreCase("S")) {
												d = db.rawQuery("Select distinct Cast(Fecha as text) as Mifecha, codConcepto, CodCategoria, Gastos.CodGastoTablet, CodFinca, CodZona, CodVariedad, Unidades, precio, importe from Pendienteenvio inner join Gastos on Pendienteenvio.codigotablet=Gastos.CodGastoTablet WHERE Pendienteenvio.Tabla='S' and Pendienteenvio.codigounico<="
														+ maximo, null);
											} else if (c.getString(0).equalsIgnoreCase("N")) {
												d = db.rawQuery("Select distinct Cast(FECHA as text) as Mifecha, Cultivo, Personas, ApuntesPrevisiones.Codigo, Kilos, PersonasMan, KilosMan, Personas2, Kilos2, Personas2Man, Kilos2Man, KilosFin, tempgrupoapuntes.GrupoServidor from Pendienteenvio inner join ApuntesPrevisiones on Pendienteenvio.codigotablet=ApuntesPrevisiones.Codigo inner join tempgrupoapuntes on tempgrupoapuntes.grupo=ApuntesPrevisiones.grupo WHERE Pendienteenvio.Tabla='N' and Pendienteenvio.codigounico<="
														+ maximo, null);
											}
											if (d != null && d.moveToFirst()) {}
										}
									}
									// Se envía el bloque acumulado al cambiar de tabla u operación o al llegar a 400 operaciones
									if (Operacion.length() != 0 && (!Operacion.equalsIgnoreCase(c.getString(1))
											|| OperacionesMasivas == 400 || !Tabla.equalsIgnoreCase(c.getString(0)))) {
										registroError("CORRECTO: Hemos cambiado de tabla, operación o hemos llegado a un bloque de 400");
										if (SbTempMasiva.length() != 0) {
											TempMasiva = SbTempMasiva.toString();
											TempEmpleados = SbEmpleados.toString();
											TempTareas = SbTareas.toString();
											if (TempEmpleados.length() != 0) {
												TempEmpleados = TempEmpleados.substring(0,
														TempEmpleados.length() - 1);
											}
											if (TempTareas.length() != 0) {
												TempTareas = TempTareas.substring(0, TempTareas.length() - 1);
											}
											if (Operacion.equals("I")) {
												TempMasiva = TempMasiva.substring(0, TempMasiva.length() - 1);
											} else if (Operacion.equals("D")) {
												TempMasiva = TempMasiva.substring(0, TempMasiva.length() - 1);
												TempMasiva = TempMasiva + ")";
											}
											if (!TempMasiva.isEmpty()) {
												try {
													String strResultado = ConexionSqlServer.update2(TempMasiva);
													if (strResultado.length() != 0) {
														Bien = false;
														Log.e("ERROR PROGRAMA", "Error en línea DBG5122");
														if (!Compruebaincongruencias(TempEmpleados, TempTareas,
																Manual) && Manual) {
															ShowMessage("Error",
																	"Se produce el error " + strResultado);
														}
														registroError("ERROR: Se produce el error " + strResultado);
													}
													TempMasiva = "";
													SbTempMasiva = new StringBuilder();
													SbEmpleados = new StringBuilder();
													SbTareas = new StringBuilder();
													OperacionesMasivas = 0;
												} catch (Exception e) {
													Casque = true;
													e.printStackTrace();
													if (Manual) {
														ShowMessage("Error",
																"Error al insertar o borrar apuntes masivos de tipo "
																+ Tabla);
													}
													registroError("ERROR: Problema al insertar o borrar apuntes masivos de tipo "
															+ Tabla);
													Bien = Boolean.FALSE;
													Log.e("ERROR PROGRAMA", "Error en línea DBG5142");
												}
											}
										}
									}
									if (Bien) {
										Tabla = c.getString(0);
										Operacion = c.getString(1);
										String CodigoTablet = c.getString(2);
										if (Tabla.equals("G") && Operacion.equals("I")) {
											d = db.rawQuery("Select Cast(fechaDescarga as text) As MiFechaDescarga, cast(Desde as text) As MiDesde, cast(Hasta as text) As MiHasta, Grupo As Codigo From TempGrupoApuntes Where Grupo = "
													+ CodigoTablet, null);
											if (d != null && d.moveToFirst()) {
												try {
													Boolean asociacion = false;
													boolean anularinserciongrupo = false;
													ResultSet resultado = ConexionSqlServer.select("SELECT codAsociaTerminal FROM LineasAsociaTerminal WHERE        (Terminal = '"
															+ NOMBRETABLET + "')");
													if (resultado != null && resultado.next()
															&& resultado.getString(1).length() != 0) {
														asociacion = true;
														resultado = ConexionSqlServer.select("SELECT grupo FROM qrygrupoterminales where desde='"
																+ FechaSqliteASqlServer(d.getString(1))
																+ "' and terminal='" + resultado.getString(1) + "'");
														if (resultado != null && resultado.next()) {
															anularinserciongrupo = true;
															MiGrupoServidor = resultado.getInt(1);
														}
													}
													resultado.close();
													if (!asociacion) {
														resultado = ConexionSqlServer.select("SELECT grupo FROM GrupoApuntes where desde='"
																+ FechaSqliteASqlServer(d.getString(1))
																+ "' and terminal='" + NOMBRETABLET + "'");
														if (resultado != null && resultado.next()) {
															anularinserciongrupo = true;
															MiGrupoServidor = resultado.getInt(1);
														}
														resultado.close();
													}
													if (!anularinserciongrupo) {
														resultado = ConexionSqlServer.select("SELECT MAX(Grupo) AS Maximo FROM GrupoApuntes");
														if (resultado != null) {
															if (resultado.next()) {
																MiGrupoServidor = resultado.getInt(1);
																MiGrupoServidor = MiGrupoServidor.intValue() + 1;
																Temp = "Insert Into GrupoApuntes (Grupo, Terminal, FechaDescarga, Desde, Hasta, Generado, GeneradoParcial, PDA, CodigoTablet, NombreTablet) Values ("
																		+ Integer.toString(MiGrupoServidor.intValue())
																		+ ", " + QuotedStr(NOMBRETABLET) + ", "
																		+ QuotedStr(FechaSqliteASqlServer(d.getString(0)))
																		+ ", "
																		+ QuotedStr(FechaSqliteASqlServer(d.getString(1)))
																		+ ", "
																		+ QuotedStr(FechaSqliteASqlServer(d.getString(2)))
																		+ ", " + QuotedStr("True") + ", "
																		+ QuotedStr("False") + ", "
																		+ QuotedStr(NOMBRETABLET) + ", "
																		+ d.getString(3) + ", "
																		+ QuotedStr(NOMBRETABLET) + ")";
																Integer Resultado = ConexionSqlServer.update(Temp);
																Bien = Resultado.intValue() != -1;
															}
														} else {
															Bien = Boolean.FALSE;
															Log.e("ERROR PROGRAMA", "Error en línea DBG5211");
														}
													}
												} catch (SQLException e) {
													e.printStackTrace();
													Casque = true;
													if (Manual) {
														ShowMessage("Error",
																"Error al crear un nuevo grupo en el servidor.");
													}
													registroError("ERROR: Problema al crear un nuevo grupo en el servidor.");
													Bien = Boolean.FALSE;
													Log.e("ERROR PROGRAMA", "Error en línea DBG5222");
												}
											}
											if (Bien) {
												try {
													ConexionSqlServer.Conexion.commit();
													ConexionSqlServer.Conexion.setAutoCommit(Boolean.TRUE);
													ConexionSqlServer.Conexion.setAutoCommit(Boolean.FALSE);
													ResultSet re = ConexionSqlServer.select("SELECT (Grupo) FROM GrupoApuntes where grupo = "
															+ MiGrupoServidor);
													if (re != null) {
														if (re.next()) {
															Bien = true;
														} else {
															Bien = false;
														}
														re.close();
													}
												} catch (SQLException e) {
													Bien = false;
												}
												if (Bien) {
													Temp = "Update TempGrupoApuntes Set GrupoServidor = "
															+ Integer.toString(MiGrupoServidor.intValue())
															+ " Where Grupo = " + CodigoTablet;
													db.execSQL(Temp);
													if (Bien) {
														db.execSQL("DELETE FROM PENDIENTEENVIO WHERE tabla = 'G' and codigotablet = "
																+ CodigoTablet);
													}
												}
											}
										} else {
											String Temp1;
											if (Tabla.equals("Z") && Operacion.equals("U")) {
												d = db.rawQuery("select HoraIniDescanso, HoraFinDescanso, Grupo As Codigo,cast(Desde as text) As MiDesde,GrupoServidor From tempgrupoapuntes Where Grupo = "
														+ CodigoTablet, null);
												if (d != null && d.moveToFirst() && (d.getString(0) != null
														&& !d.getString(0).isEmpty()
														|| d.getString(1) != null && !d.getString(1).isEmpty())) {
													if (d.getString(1) != null && !d.getString(1).isEmpty()) {
														Temp1 = QuotedStr(HoraSqliteASqlServer(d.getString(1)));
														SimpleDateFormat format = new SimpleDateFormat("kk:mm");
														try {
															Date HFin = format.parse(d.getString(1));
															Date HIni = format.parse(d.getString(0));
															String.valueOf(HFin.getTime() / 60000L
																	- HIni.getTime() / 60000L);
														} catch (ParseException e) {
															e.printStackTrace();
															Casque = true;
														}
													} else {
														Temp1 = "NULL";
													}
													Temp1 = "Update GrupoApuntes Set HoraIniDescanso = "
															+ QuotedStr(HoraSqliteASqlServer(d.getString(0)))
															+ ", HoraFinDescanso = " + Temp1 + " where grupo="
															+ d.getInt(4);
													try {
														Bien = ConexionSqlServer.update(Temp1) != -1;
													} catch (Exception e) {
														Casque = true;
														e.printStackTrace();
														if (Manual) {
															ShowMessage("Error",
																	"Error al modificar un grupo existente en el servidor.");
														}
														registroError("ERROR: Problema al modificar un grupo existente en el servidor.");
														Bien = Boolean.FALSE;
														Log.e("ERROR PROGRAMA", "Error en línea DBG5283");
													}
												}
											} else if (Tabla.equals("L")) {
												Temp1 = "";
												if (d != null && !fin && d.getCount() > 0
														&& d.getString(d.getColumnIndex("Codigo"))
														.equalsIgnoreCase(CodigoTablet)) {
													if (Operacion.equals("I")) {
														if (SbTempMasiva.length() == 0) {
															SbTempMasiva.append("Insert into logfincas (codtablet, fecha, hora, codfinca, nombretablet,grupo) values ");
															OperacionesMasivas = 0;
														}
														SbTempMasiva.append("(" + d.getString(1) + ",'"
																+ FechaSqliteASqlServer(d.getString(0)) + "','"
																+ HoraSqliteASqlServer(d.getString(3)) + "','"
																+ d.getString(2) + "','" + NOMBRETABLET + "',"
																+ d.getInt(5) + "),");
														OperacionesMasivas++;
													}
													if (!d.moveToNext()) {
														fin = true;
													}
												}
												if (!Temp1.isEmpty()) {
													try {
														Bien = ConexionSqlServer.update(Temp1) != -1;
													} catch (Exception e) {
														e.printStackTrace();
														if (Manual) {
															ShowMessage("Error", "Error al pasar logfincas");
														}
														registroError("ERROR: Problema al pasar logfincas");
														Bien = Boolean.FALSE;
														Log.e("ERROR PROGRAMA", "Error en línea DBG5321");
													}
												}
											} else if (Tabla.equals("P")) {
												Temp1 = "";
												if (d != null && !fin && d.getCount() > 0
														&& d.getString(d.getColumnIndex("Codigo"))
														.equalsIgnoreCase(CodigoTablet)) {
													if (Operacion.equals("I")) {
														if (SbTempMasiva.length() == 0) {
															SbTempMasiva.append("Insert into tblparteplantacion (codigotablet, fecha, horai, horaf, zona, malla , variedad, envase, tunel, sustrato, bandejas, total, grupo, envasedestino ,tipoparte, nombretablet) values ");
															OperacionesMasivas = 0;
														}
														SbTempMasiva.append("(" + d.getString(3) + ",'"
																+ FechaSqliteASqlServer(d.getString(0)) + "','"
																+ HoraSqliteASqlServer(d.getString(1)) + "','"
																+ HoraSqliteASqlServer(d.getString(2)) + "','"
																+ d.getString(4) + "','" + d.getString(5) + "','"
																+ d.getString(6) + "','" + d.getString(7) + "','"
																+ d.getString(8) + "','" + d.getString(9) + "',"
																+ d.getInt(10) + "," + d.getInt(11) + "," + d.getInt(12)
																+ ",'" + d.getString(13) + "','" + d.getString(14)
																+ "','" + NOMBRETABLET + "'),");
														OperacionesMasivas++;
													} else if (Operacion.equals("U")) {
														SbTempMasiva.append("Update tblparteplantacion Set  Fecha = '"
																+ FechaSqliteASqlServer(d.getString(0)) + "' ,HoraI='"
																+ HoraSqliteASqlServer(d.getString(1)) + "' ,HoraF='"
																+ HoraSqliteASqlServer(d.getString(2)) + "' ,Zona = '"
																+ d.getString(4) + "' ,Malla='" + d.getString(5)
																+ "' , Variedad='" + d.getString(6) + "' ,Envase='"
																+ d.getString(7) + "' , Tunel='" + d.getString(8)
																+ "' , Sustrato='" + d.getString(9) + "' ,Bandejas="
																+ d.getInt(10) + " ,Total=" + d.getInt(11)
																+ " , EnvaseDestino='" + d.getString(13)
																+ "'  Where CodigoTablet = " + d.getString(3)
																+ " And NombreTablet = " + QuotedStr(NOMBRETABLET)
																+ " And Grupo="
																+ d.getString(d.getColumnIndex("GrupoServidor")) + ";");
														OperacionesMasivas++;
													}
													if (!d.moveToNext()) {
														fin = true;
													}
												}
												if (Operacion.equals("D")) {
													if (SbTempMasiva.length() == 0) {
														SbTempMasiva.append("Delete From tblparteplantacion Where NombreTablet ="
																+ QuotedStr(NOMBRETABLET) + " and CodigoTablet in (");
														OperacionesMasivas = 0;
													}
													SbTempMasiva.append(CodigoTablet + ",");
													OperacionesMasivas++;
												}
												if (!Temp1.isEmpty()) {
													try {
														Bien = ConexionSqlServer.update(Temp1) != -1;
													} catch (Exception e) {
														e.printStackTrace();
														if (Manual) {
															ShowMessage("Error",
																	"Error al pasar los partes de plantación");
														}
														registroError("ERROR: Problema al pasar los partes de plantación");
														Bien = Boolean.FALSE;
														Log.e("ERROR PROGRAMA", "Error en línea DBG5378");
													}
												}
											} else if (Tabla.equals("K")) {
												Temp1 = "";
												if (d != null && !fin && d.getCount() > 0
														&& d.getString(d.getColumnIndex("Codigo"))
														.equalsIgnoreCase(CodigoTablet)) {
													if (Operacion.equals("I")) {
														if (SbTempMasiva.length() == 0) {
															SbTempMasiva.append("Insert into ApuntesKgsReales (codigotablet, fecha, CodZona, CodVariedad, CodEnvase, kgsR, envasesR, grupo, nombretablet) values ");
															OperacionesMasivas = 0;
														}
														SbTempMasiva.append("(" + d.getString(4) + ",'"
																+ FechaSqliteASqlServer(d.getString(0)) + "','"
																+ d.getString(1) + "','" + d.getString(2) + "','"
																+ d.getString(3) + "'," + d.getString(5) + ","
																+ d.getString(6) + "," + d.getString(7) + ",'"
																+ NOMBRETABLET + "'),");
														OperacionesMasivas++;
													}
													if (!d.moveToNext()) {
														fin = true;
													}
												}
												if (Operacion.equals("D")) {
													if (SbTempMasiva.length() == 0) {
														SbTempMasiva.append("Delete From ApuntesKgsReales Where NombreTablet ="
																+ QuotedStr(NOMBRETABLET) + " and CodigoTablet in (");
														OperacionesMasivas = 0;
													}
													SbTempMasiva.append(CodigoTablet + ",");
													OperacionesMasivas++;
												}
												if (!Temp1.isEmpty()) {
													try {
														Bien = ConexionSqlServer.update(Temp1) != -1;
													} catch (Exception e) {
														e.printStackTrace();
														if (Manual) {
															ShowMessage("Error",
																	"Error al pasar los apuntes de kilos reales");
														}
														registroError("ERROR: Problema al pasar los apuntes de kilos reales");
														Bien = Boolean.FALSE;
														Log.e("ERROR PROGRAMA", "Error en línea DBG5538");
													}
												}
											} else if (Tabla.equals("B")) {
												Temp1 = "";
												if (d != null && !fin && d.getCount() > 0
														&& d.getString(d.getColumnIndex("Codigo"))
														.equalsIgnoreCase(CodigoTablet)) {
													if (Operacion.equals("I")
															&& !d.getString(1).equalsIgnoreCase("null")
															&& !d.getString(2).equalsIgnoreCase("null")) {
														if (SbTempMasiva.length() == 0) {
															SbTempMasiva.append("Insert into ApuntesValoraciones (codigotablet, fecha, CodEmpleado, CodTarea, puntos, grupo, nombretablet) values ");
															OperacionesMasivas = 0;
														}
														SbTempMasiva.append("(" + d.getString(3) + ",'"
																+ FechaSqliteASqlServer(d.getString(0)) + "','"
																+ d.getString(1) + "','" + d.getString(2) + "',"
																+ d.getString(4) + "," + d.getString(5) + ",'"
																+ NOMBRETABLET + "'),");
														OperacionesMasivas++;
													}
													if (!d.moveToNext()) {
														fin = true;
													}
												}
												if (Operacion.equals("D")) {
													if (SbTempMasiva.length() == 0) {
														SbTempMasiva.append("Delete From ApuntesValoraciones Where NombreTablet ="
																+ QuotedStr(NOMBRETABLET) + " and CodigoTablet in (");
														OperacionesMasivas = 0;
													}
													SbTempMasiva.append(CodigoTablet + ",");
													OperacionesMasivas++;
												}
												if (!Temp1.isEmpty()) {
													try {
														Bien = ConexionSqlServer.update(Temp1) != -1;
													} catch (Exception e) {
														e.printStackTrace();
														if (Manual) {
															ShowMessage("Error",
																	"Error al pasar los apuntes de valoraciones");
														}
														registroError("ERROR: Problema al pasar los apuntes de valoraciones");
														Bien = Boolean.FALSE;
														Log.e("ERROR PROGRAMA", "Error en línea DBG5585");
													}
												}
											} else if (Tabla.equals("A")) {
												Temp1 = "";
												if (d != null && !fin && d.getCount() > 0
														&& d.getString(d.getColumnIndex("Codigo"))
														.equalsIgnoreCase(CodigoTablet)) {
													if (Operacion.equals("I")
															&& !d.getString(1).equalsIgnoreCase("null")
															&& !d.getString(2).equalsIgnoreCase("null")) {
														if (SbTempMasiva.length() == 0) {
															SbTempMasiva.append("Insert into ApuntesCosteHectarea (codigotablet, fecha, CodZona, CodTarea, CodVariedad, CosteHectarea, Hectareas, grupo, nombretablet) values ");
															OperacionesMasivas = 0;
														}
														SbTempMasiva.append("(" + d.getString(3) + ",'"
																+ FechaSqliteASqlServer(d.getString(0)) + "','"
																+ d.getString(1) + "','" + d.getString(2) + "','"
																+ d.getString(4) + "'," + d.getString(5) + ","
																+ d.getString(6) + "," + d.getString(7) + ",'"
																+ NOMBRETABLET + "'),");
														OperacionesMasivas++;
													}
													if (!d.moveToNext()) {
														fin = true;
													}
												}
												if (Operacion.equals("D")) {
													if (SbTempMasiva.length() == 0) {
														SbTempMasiva.append("Delete From ApuntesCosteHectarea Where NombreTablet ="
																+ QuotedStr(NOMBRETABLET) + " and CodigoTablet in (");
														OperacionesMasivas = 0;
													}
													SbTempMasiva.append(CodigoTablet + ",");
													OperacionesMasivas++;
												}
												if (!Temp1.isEmpty()) {
													try {
														Bien = ConexionSqlServer.update(Temp1) != -1;
													} catch (Exception e) {
														e.printStackTrace();
														if (Manual) {
															ShowMessage("Error",
																	"Error al pasar los apuntes de valoraciones");
														}
														registroError("ERROR: Problema al pasar los apuntes de valoraciones");
														Bien = Boolean.FALSE;
														Log.e("ERROR PROGRAMA", "Error en línea DBG5585");
													}
												}
											} else if (Tabla.equals("I")) {
												Temp1 = "";
												if (d != null && !fin && d.getCount() > 0
														&& d.getString(d.getColumnIndex("CodIngresoTablet"))
														.equalsIgnoreCase(CodigoTablet)) {
													if (Operacion.equals("I")) {
														if (SbTempMasiva.length() == 0) {
															SbTempMasiva.append("Insert into Ingresos (Fecha, concepto, codcategoria, codfinca, codzona, codvariedad, unidades, precio, importe, campana, codigotablet, nombretablet) values ");
															OperacionesMasivas = 0;
														}
														SbTempMasiva.append("('" + FechaSqliteASqlServer(d.getString(0))
																+ "','" + d.getString(1) + "','" + d.getString(2)
																+ "','" + d.getString(4) + "','" + d.getString(5)
																+ "','" + d.getString(6) + "'," + d.getString(7) + ","
																+ d.getString(8) + "," + d.getString(9) + ",'"
																+ campanaActual(1, 6)
																+ "'," + d.getString(3) + ",'" + NOMBRETABLET + "'),");
														OperacionesMasivas++;
													}
													if (!d.moveToNext()) {
														fin = true;
													}
												}
												if (Operacion.equals("D")) {
													if (SbTempMasiva.length() == 0) {
														SbTempMasiva.append("Delete From Ingresos Where NombreTablet ="
																+ QuotedStr(NOMBRETABLET) + " and CodigoTablet in (");
														OperacionesMasivas = 0;
													}
													SbTempMasiva.append(CodigoTablet + ",");
													OperacionesMasivas++;
												}
												if (!Temp1.isEmpty()) {
													try {
														Bien = ConexionSqlServer.update(Temp1) != -1;
													} catch (Exception e) {
														e.printStackTrace();
														if (Manual) {
															ShowMessage("Error",
																	"Error al pasar los apuntes de ingresos");
														}
														registroError("ERROR: Problema al pasar los apuntes de ingresos");
														Bien = Boolean.FALSE;
														Log.e("ERROR PROGRAMA", "Error en línea DBG55984");
													}
												}
											} else if (Tabla.equals("S")) {
												Temp1 = "";
												if (d != null && !fin && d.getCount() > 0
														&& d.getString(d.getColumnIndex("CodGastoTablet"))
														.equalsIgnoreCase(CodigoTablet)) {
													if (Operacion.equals("I")) {
														if (SbTempMasiva.length() == 0) {
															SbTempMasiva.append("Insert into Gastos (Fecha, codconcepto, codcategoria, codfinca, codzona, codvariedad, unidades, precio, importe, campana, codigotablet, nombretablet) values ");
															OperacionesMasivas = 0;
														}
														SbTempMasiva.append("('" + FechaSqliteASqlServer(d.getString(0))
																+ "','" + d.getString(1) + "','" + d.getString(2)
																+ "','" + d.getString(4) + "','" + d.getString(5)
																+ "','" + d.getString(6) + "'," + d.getString(7) + ","
																+ d.getString(8) + "," + d.getString(9) + ",'"
																+ campanaActual(1, 6)
																+ "'," + d.getString(3) + ",'" + NOMBRETABLET + "'),");
														OperacionesMasivas++;
													}
													if (!d.moveToNext()) {
														fin = true;
													}
												}
												if (Operacion.equals("D")) {
													if (SbTempMasiva.length() == 0) {
														SbTempMasiva.append("Delete From Gastos Where NombreTablet ="
																+ QuotedStr(NOMBRETABLET) + " and CodigoTablet in (");
														OperacionesMasivas = 0;
													}
													SbTempMasiva.append(CodigoTablet + ",");
													OperacionesMasivas++;
												}
												if (!Temp1.isEmpty()) {
													try {
														Bien = ConexionSqlServer.update(Temp1) != -1;
													} catch (Exception e) {
														e.printStackTrace();
														if (Manual) {
															ShowMessage("Error", "Error al pasar los apuntes de gastos");
														}
														registroError("ERROR: Problema al pasar los apuntes de gastos");
														Bien = Boolean.FALSE;
														Log.e("ERROR PROGRAMA", "Error en línea DBG55984");
													}
												}
											} else if (Tabla.equals("N")) {
												Temp1 = "";
												if (d != null && !fin && d.getCount() > 0
														&& d.getString(d.getColumnIndex("Codigo"))
														.equalsIgnoreCase(CodigoTablet)) {
													if (Operacion.equals("I")) {
														if (SbTempMasiva.length() == 0) {
															SbTempMasiva.append("Insert into Apuntesprevisiones (Fecha, cultivo, personas, kilos, personasman, kilosman, personas2, kilos2, personas2man, kilos2man, kilosfin, codigotablet, nombretablet, grupo) values ");
															OperacionesMasivas = 0;
														}
														SbTempMasiva.append("('" + FechaSqliteASqlServer(d.getString(0))
																+ "','" + d.getString(1) + "'," + d.getString(2) + ","
																+ d.getString(4) + "," + d.getString(5) + ","
																+ d.getString(6) + "," + d.getString(7) + ","
																+ d.getString(8) + "," + d.getString(9) + ","
																+ d.getString(10) + "," + d.getString(11) + ","
																+ d.getString(3) + ",'" + NOMBRETABLET + "',"
																+ d.getString(12) + "),");
														OperacionesMasivas++;
													} else if (Operacion.equals("U")) {
														SbTempMasiva.append("Update Apuntesprevisiones Set  Personas2 = "
																+ d.getString(d.getColumnIndex("Personas2"))
																+ ", Kilos2=" + d.getString(d.getColumnIndex("Kilos2"))
																+ ", Personas2Man = "
																+ d.getString(d.getColumnIndex("Personas2Man"))
																+ ", KilosFin = "
																+ d.getString(d.getColumnIndex("KilosFin"))
																+ ", Kilos2Man="
																+ d.getString(d.getColumnIndex("Kilos2Man"))
																+ "  Where CodigoTablet = "
																+ d.getString(d.getColumnIndex("Codigo"))
																+ " And NombreTablet = " + QuotedStr(NOMBRETABLET)
																+ " And Grupo="
																+ d.getString(d.getColumnIndex("GrupoServidor")) + ";");
														OperacionesMasivas++;
													}
													if (!d.moveToNext()) {
														fin = true;
													}
												}
												if (Operacion.equals("D")) {
													if (SbTempMasiva.length() == 0) {
														SbTempMasiva.append("Delete From Apuntesprevisiones Where NombreTablet ="
																+ QuotedStr(NOMBRETABLET) + " and CodigoTablet in (");
														OperacionesMasivas = 0;
													}
													SbTempMasiva.append(CodigoTablet + ",");
													OperacionesMasivas++;
												}
												if (!Temp1.isEmpty()) {
													try {
														Bien = ConexionSqlServer.update(Temp1) != -1;
													} catch (Exception e) {
														e.printStackTrace();
														if (Manual) {
															ShowMessage("Error", "Error al pasar los apuntes de gastos");
														}
														registroError("ERROR: Problema al pasar los apuntes de gastos");
														Bien = Boolean.FALSE;
														Log.e("ERROR PROGRAMA", "Error en línea DBG55984");
													}
												}
											} else if (Tabla.equals("V")) {
												Temp1 = "";
												if (d != null && !fin && d.getCount() > 0
														&& d.getString(d.getColumnIndex("Codigo"))
														.equalsIgnoreCase(CodigoTablet)) {
													if (Operacion.equals("I")) {
														if (SbTempMasiva.length() == 0) {
															SbTempMasiva.append("Insert into desplazamientos (Empleado, grupo, Fecha,Numero, CodigoTablet, NombreTablet) Values ");
															OperacionesMasivas = 0;
														}
														SbTempMasiva.append("("
																+ QuotedStr(d.getString(d.getColumnIndex("Empleado")))
																+ ", ");
														SbEmpleados.append(QuotedStr(d.getString(d.getColumnIndex("Empleado")))
																+ ",");
														SbTempMasiva.append(d.getString(d.getColumnIndex("GrupoServidor"))
																+ ", ");
														SbTempMasiva.append(QuotedStr(FechaSqliteASqlServer(d.getString(d.getColumnIndex("MiFecha"))))
																+ ", ");
														SbTempMasiva.append(String.valueOf(d.getDouble(d.getColumnIndex("Numero")))
																+ ",");
														SbTempMasiva.append(d.getString(d.getColumnIndex("MiCodigo"))
																+ ", ");
														SbTempMasiva.append(QuotedStr(NOMBRETABLET) + "),");
														OperacionesMasivas++;
													} else if (Operacion.equals("U")) {
														SbTempMasiva.append("Update Desplazamientos Set  Empleado = "
																+ QuotedStr(d.getString(d.getColumnIndex("Empleado")))
																+ ",Fecha="
																+ QuotedStr(FechaSqliteASqlServer(d.getString(d.getColumnIndex("MiFecha"))))
																+ ", Numero="
																+ String.valueOf(d.getDouble(d.getColumnIndex("Numero")))
																+ " Where CodigoTablet = "
																+ d.getString(d.getColumnIndex("MiCodigo"))
																+ " And NombreTablet = " + QuotedStr(NOMBRETABLET)
																+ " And Grupo="
																+ d.getString(d.getColumnIndex("GrupoServidor")) + ";");
														SbEmpleados.append(QuotedStr(d.getString(d.getColumnIndex("Empleado")))
																+ ",");
														OperacionesMasivas++;
													}
													if (!d.moveToNext()) {
														fin = true;
													}
												}
												if (Operacion.equals("D")) {
													if (SbTempMasiva.length() == 0) {
														SbTempMasiva.append("Delete From desplazamientos Where NombreTablet ="
																+ QuotedStr(NOMBRETABLET) + " and CodigoTablet in (");
														OperacionesMasivas = 0;
													}
													SbTempMasiva.append(CodigoTablet + ",");
													OperacionesMasivas++;
												}
												if (!Temp1.isEmpty()) {
													try {
														Bien = ConexionSqlServer.update(Temp1) != -1;
													} catch (Exception e) {
														e.printStackTrace();
														if (Manual) {
															ShowMessage("Error",
																	"Error al modificar, insertar o borrar un apunte de desplamiento.");
														}
														registroError("ERROR: Problema al modificar, insertar o borrar un apunte de desplamiento.");
														Bien = Boolean.FALSE;
														Log.e("ERROR PROGRAMA", "Error en línea DBG5437");
													}
												}
											} else if (Tabla.equals("D")) {
												Temp1 = "";
												if (d != null && !fin && d.getCount() > 0
														&& d.getString(d.getColumnIndex("Codigo"))
														.equalsIgnoreCase(CodigoTablet)) {
													String HoraFin = d.getString(d.getColumnIndex("MiHoraFin"));
													String HoraIni = d.getString(d.getColumnIndex("MiHoraIni"));
													String HoraFinSC;
													if (HoraFin != null && !HoraFin.isEmpty()) {
														HoraFinSC = HoraSqliteASqlServer(HoraFin);
														HoraFin = QuotedStr(HoraFinSC);
													} else {
														HoraFin = "NULL";
														HoraFinSC = "NULL";
													}
													String HoraIniSC = HoraSqliteASqlServer(HoraIni);
													HoraIni = QuotedStr(HoraIniSC);
													if (Operacion.equals("I")) {
														if (SbTempMasiva.length() == 0) {
															SbTempMasiva.append("Insert into descansos (HoraIniDescanso, HoraFinDescanso,duracion, Empleado, grupo, CodigoTablet, NombreTablet) Values ");
															OperacionesMasivas = 0;
														}
														SbTempMasiva.append(TempMasiva + "(");
														SbTempMasiva.append(HoraIni + ", " + HoraFin + ", ");
														SbTempMasiva.append(minutosEntreHoras(HoraIniSC, HoraFinSC)
																+ ",");
														SbTempMasiva.append(QuotedStr(d.getString(d.getColumnIndex("Empleado")))
																+ ", ");
														SbEmpleados.append(QuotedStr(d.getString(d.getColumnIndex("Empleado")))
																+ ",");
														SbTempMasiva.append(d.getString(d.getColumnIndex("GrupoServidor"))
																+ ", ");
														SbTempMasiva.append(d.getString(d.getColumnIndex("MiCodigo"))
																+ ", ");
														SbTempMasiva.append(QuotedStr(NOMBRETABLET) + "),");
														OperacionesMasivas++;
													} else if (Operacion.equals("U")) {
														SbTempMasiva.append("Update Descansos Set  HoraIniDescanso = "
																+ HoraIni + ", HoraFinDescanso = " + HoraFin
																+ ",duracion=" + minutosEntreHoras(HoraIniSC, HoraFinSC)
																+ ", Empleado = "
																+ QuotedStr(d.getString(d.getColumnIndex("Empleado")))
																+ " Where CodigoTablet = "
																+ d.getString(d.getColumnIndex("MiCodigo"))
																+ " And NombreTablet = " + QuotedStr(NOMBRETABLET)
																+ " And Grupo="
																+ d.getString(d.getColumnIndex("GrupoServidor")) + ";");
														SbEmpleados.append(QuotedStr(d.getString(d.getColumnIndex("Empleado")))
																+ ",");
														OperacionesMasivas++;
													}
													if (!d.moveToNext()) {
														fin = true;
													}
												}
												if (Operacion.equals("D")) {
													if (SbTempMasiva.length() == 0) {
														SbTempMasiva.append("Delete From descansos Where NombreTablet ="
																+ QuotedStr(NOMBRETABLET) + " and CodigoTablet in (");
														OperacionesMasivas = 0;
													}
													SbTempMasiva.append(CodigoTablet + ",");
													OperacionesMasivas++;
												}
												if (!Temp1.isEmpty()) {
													try {
														Bien = ConexionSqlServer.update(Temp1) != -1;
													} catch (Exception e) {
														e.printStackTrace();
														if (Manual) {
															ShowMessage("Error",
																	"Error al modificar, insertar o borrar un apunte de descanso.");
														}
														registroError("ERROR: Problema al modificar, insertar o borrar un apunte de descanso.");
														Bien = Boolean.FALSE;
														Log.e("ERROR PROGRAMA", "Error en línea DBG5514");
													}
												}
											} else if (Tabla.equals("R")) {
												Temp1 = "";
												if (d != null && !fin && d.getCount() > 0
														&& d.getString(d.getColumnIndex("Codigo"))
														.equalsIgnoreCase(CodigoTablet)) {
													String campoD = "";
													if (SoloDestajo) {
														campoD = ",destajo";
													}
													if (Operacion.equals("I")) {
														if (SbTempMasiva.length() == 0) {
															if (manejaCamion) {
																if (GPS) {
																	SbTempMasiva.append("Insert into apuntesrecogida(fecha, Hora, Zona, Variedad, Envase, Empleado, grupo, Kg, TiempoTranscurrido, Envasesmarcaje, CodigoTablet, NombreTablet,AnuladoPorTiempo,Malarecoleccion, Longitud, Latitud, Camion"
																			+ campoD + ") Values ");
																} else {
																	SbTempMasiva.append("Insert into apuntesrecogida(fecha, Hora, Zona, Variedad, Envase, Empleado, grupo, Kg, TiempoTranscurrido, Envasesmarcaje, CodigoTablet, NombreTablet,AnuladoPorTiempo,Malarecoleccion, Camion"
																			+ campoD + ") Values ");
																}
															} else if (GPS) {
																SbTempMasiva.append("Insert into apuntesrecogida(fecha, Hora, Zona, Variedad, Envase, Empleado, grupo, Kg, TiempoTranscurrido, Envasesmarcaje, CodigoTablet, NombreTablet,AnuladoPorTiempo,Malarecoleccion, Longitud, Latitud"
																		+ campoD + ") Values ");
															} else {
																SbTempMasiva.append("Insert into apuntesrecogida(fecha, Hora, Zona, Variedad, Envase, Empleado, grupo, Kg, TiempoTranscurrido, Envasesmarcaje, CodigoTablet, NombreTablet,AnuladoPorTiempo,Malarecoleccion"
																		+ campoD + ") Values ");
															}
															OperacionesMasivas = 0;
														}
														SbTempMasiva.append("("
																+ QuotedStr(FechaSqliteASqlServer(d.getString(d.getColumnIndex("MiFecha"))))
																+ ", ");
														SbTempMasiva.append(QuotedStr(HoraSqliteASqlServer(d.getString(d.getColumnIndex("MiHora"))))
																+ ", ");
														SbTempMasiva.append(QuotedStr(d.getString(d.getColumnIndex("Zona")))
																+ ", ");
														SbTempMasiva.append(QuotedStr(d.getString(d.getColumnIndex("Variedad")))
																+ ", ");
														SbTempMasiva.append(QuotedStr(d.getString(d.getColumnIndex("Envase")))
																+ ", ");
														SbTempMasiva.append(QuotedStr(d.getString(d.getColumnIndex("Empleado")))
																+ ", ");
														SbEmpleados.append(QuotedStr(d.getString(d.getColumnIndex("Empleado")))
																+ ",");
														SbTareas.append(QuotedStr(d.getString(d.getColumnIndex("Zona")))
																+ ",");
														SbTareas.append(QuotedStr(d.getString(d.getColumnIndex("Envase")))
																+ ",");
														SbTareas.append(QuotedStr(d.getString(d.getColumnIndex("Variedad")))
																+ ",");
														SbTempMasiva.append(d.getString(d.getColumnIndex("GrupoServidor"))
																+ ", ");
														SbTempMasiva.append(String.valueOf(d.getDouble(d.getColumnIndex("Kg")))
																+ ", ");
														SbTempMasiva.append(d.getString(d.getColumnIndex("TiempoTranscurrido"))
																+ ", ");
														SbTempMasiva.append(d.getString(d.getColumnIndex("EnvasesMarcaje"))
																+ ", ");
														SbTempMasiva.append(d.getString(d.getColumnIndex("MiCodigo"))
																+ ", " + QuotedStr(NOMBRETABLET) + ",");
														if (!d.isNull(d.getColumnIndex("codigobueno"))
																&& d.getInt(d.getColumnIndex("codigobueno")) == 1) {
															SbTempMasiva.append(QuotedStr("True") + ",");
														} else {
															SbTempMasiva.append(QuotedStr("False") + ",");
														}
														if (manejaCamion) {
															if (GPS) {
																SbTempMasiva.append(d.getInt(d.getColumnIndex("Mrecoleccion"))
																		+ ", ");
																SbTempMasiva.append(d.getDouble(d.getColumnIndex("longitud"))
																		+ ", ");
																SbTempMasiva.append(d.getDouble(d.getColumnIndex("latitud"))
																		+ ", ");
																SbTempMasiva.append(d.getDouble(d.getColumnIndex("Camion")));
															} else {
																SbTempMasiva.append(d.getInt(d.getColumnIndex("Mrecoleccion"))
																		+ ", ");
																SbTempMasiva.append(d.getDouble(d.getColumnIndex("Camion")));
															}
														} else if (GPS) {
															SbTempMasiva.append(d.getInt(d.getColumnIndex("Mrecoleccion"))
																	+ ", ");
															SbTempMasiva.append(d.getDouble(d.getColumnIndex("longitud"))
																	+ ", ");
															SbTempMasiva.append(d.getDouble(d.getColumnIndex("latitud")));
														} else {
															SbTempMasiva.append(d.getInt(d.getColumnIndex("Mrecoleccion")));
														}
														if (SoloDestajo) {
															if (d.getInt(d.getColumnIndex("Destajo")) == 1) {
																SbTempMasiva.append(", 'True'");
															} else {
																SbTempMasiva.append(", 'False'");
															}
														}
														SbTempMasiva.append("),");
														OperacionesMasivas++;
													} else if (Operacion.equals("U")) {
														SbTempMasiva.append("Update apuntesrecogida Set fecha = "
																+ QuotedStr(FechaSqliteASqlServer(d.getString(d.getColumnIndex("MiFecha"))))
																+ ", Hora = "
																+ QuotedStr(HoraSqliteASqlServer(d.getString(d.getColumnIndex("MiHora"))))
																+ ", Zona = "
																+ QuotedStr(d.getString(d.getColumnIndex("Zona")))
																+ ", Variedad = "
																+ QuotedStr(d.getString(d.getColumnIndex("Variedad")))
																+ ", Envase = "
																+ QuotedStr(d.getString(d.getColumnIndex("Envase")))
																+ ", Empleado = "
																+ QuotedStr(d.getString(d.getColumnIndex("Empleado")))
																+ ", Kg = "
																+ String.valueOf(d.getDouble(d.getColumnIndex("Kg")))
																+ ", TiempoTranscurrido = "
																+ d.getString(d.getColumnIndex("TiempoTranscurrido"))
																+ ", Envasesmarcaje = "
																+ d.getString(d.getColumnIndex("EnvasesMarcaje"))
																+ ",Malarecoleccion="
																+ d.getInt(d.getColumnIndex("Mrecoleccion"))
																+ " Where CodigoTablet = "
																+ d.getString(d.getColumnIndex("MiCodigo"))
																+ " And NombreTablet = " + QuotedStr(NOMBRETABLET)
																+ " And Grupo="
																+ d.getString(d.getColumnIndex("GrupoServidor")) + ";");
														SbEmpleados.append(QuotedStr(d.getString(d.getColumnIndex("Empleado")))
																+ ",");
														SbTareas.append(QuotedStr(d.getString(d.getColumnIndex("Zona")))
																+ ",");
														SbTareas.append(QuotedStr(d.getString(d.getColumnIndex("Envase")))
																+ ",");
														SbTareas.append(QuotedStr(d.getString(d.getColumnIndex("Variedad")))
																+ ",");
														OperacionesMasivas++;
													}
													if (!d.moveToNext()) {
														fin = true;
													}
												}
												if (Operacion.equals("D")) {
													if (SbTempMasiva.length() == 0) {
														SbTempMasiva.append("Delete From apuntesrecogida Where NombreTablet="
																+ QuotedStr(NOMBRETABLET) + " and  CodigoTablet in (");
														OperacionesMasivas = 0;
													}
													SbTempMasiva.append(CodigoTablet + ",");
													OperacionesMasivas++;
												}
												if (!Temp1.isEmpty()) {
													try {
														Bien = ConexionSqlServer.update(Temp1) != -1;
													} catch (Exception e) {
														Casque = true;
														e.printStackTrace();
														if (Manual) {
															ShowMessage("Error",
																	"Error al modificar un apunte de recogida.");
														}
														registroError("ERROR: Problema al modificar un apunte de recogida.");
														Bien = Boolean.FALSE;
														Log.e("ERROR PROGRAMA", "Error en línea DBG5628");
													}
												}
											} else if (Tabla.equals("F")) {
												Temp1 = "";
												if (d != null && !fin && d.getCount() > 0
														&& d.getString(d.getColumnIndex("Codigo"))
														.equalsIgnoreCase(CodigoTablet)) {
													if (Operacion.equals("I")) {
														if (SbTempMasiva.length() == 0) {
															if (GPS) {
																SbTempMasiva.append("Insert into apuntesfaena(fecha, Hora, Zona, Variedad, TipoTarea, Empleado, grupo, Kg, TiempoTranscurrido, Envasesmarcaje, CodigoTablet, NombreTablet,AnuladoPorTiempo,Malarecoleccion, Longitud, Latitud) Values ");
															} else {
																SbTempMasiva.append("Insert into apuntesfaena(fecha, Hora, Zona, Variedad, TipoTarea, Empleado, grupo, Kg, TiempoTranscurrido, Envasesmarcaje, CodigoTablet, NombreTablet,AnuladoPorTiempo,Malarecoleccion) Values ");
															}
															OperacionesMasivas = 0;
														}
														SbTempMasiva.append("("
																+ QuotedStr(FechaSqliteASqlServer(d.getString(d.getColumnIndex("MiFecha"))))
																+ ", ");
														SbTempMasiva.append(QuotedStr(HoraSqliteASqlServer(d.getString(d.getColumnIndex("MiHora"))))
																+ ", ");
														SbTempMasiva.append(QuotedStr(d.getString(d.getColumnIndex("Zona")))
																+ ", ");
														SbTempMasiva.append(QuotedStr(d.getString(d.getColumnIndex("Variedad")))
																+ ", ");
														SbTempMasiva.append(QuotedStr(d.getString(d.getColumnIndex("TipoTarea")))
																+ ", ");
														SbTempMasiva.append(QuotedStr(d.getString(d.getColumnIndex("Empleado")))
																+ ", ");
														SbEmpleados.append(QuotedStr(d.getString(d.getColumnIndex("Empleado")))
																+ ",");
														SbTareas.append(QuotedStr(d.getString(d.getColumnIndex("Zona")))
																+ ",");
														SbTareas.append(QuotedStr(d.getString(d.getColumnIndex("TipoTarea")))
																+ ",");
														SbTareas.append(QuotedStr(d.getString(d.getColumnIndex("Variedad")))
																+ ",");
														SbTempMasiva.append(d.getString(d.getColumnIndex("GrupoServidor"))
																+ ", ");
														SbTempMasiva.append(String.valueOf(d.getDouble(d.getColumnIndex("Kg")))
																+ ", ");
														SbTempMasiva.append(d.getString(d.getColumnIndex("TiempoTranscurrido"))
																+ ", ");
														SbTempMasiva.append(d.getString(d.getColumnIndex("EnvasesMarcaje"))
																+ ", ");
														SbTempMasiva.append(d.getString(d.getColumnIndex("MiCodigo"))
																+ ", " + QuotedStr(NOMBRETABLET) + ",");
														if (!d.isNull(d.getColumnIndex("codigobueno"))
																&& d.getInt(d.getColumnIndex("codigobueno")) == 1) {
															SbTempMasiva.append(QuotedStr("True") + ",");
														} else {
															SbTempMasiva.append(QuotedStr("False") + ",");
														}
														if (GPS) {
															SbTempMasiva.append(d.getInt(d.getColumnIndex("Mrecoleccion"))
																	+ ",");
															SbTempMasiva.append(d.getString(d.getColumnIndex("longitud"))
																	+ ", ");
															SbTempMasiva.append(d.getString(d.getColumnIndex("latitud")));
														} else {
															SbTempMasiva.append(d.getInt(d.getColumnIndex("Mrecoleccion")));
														}
														SbTempMasiva.append("),");
														OperacionesMasivas++;
													} else if (Operacion.equals("U")) {
														SbTempMasiva.append("Update apuntesfaena Set fecha = "
																+ QuotedStr(FechaSqliteASqlServer(d.getString(d.getColumnIndex("MiFecha"))))
																+ ", Hora = "
																+ QuotedStr(HoraSqliteASqlServer(d.getString(d.getColumnIndex("MiHora"))))
																+ ", Zona = "
																+ QuotedStr(d.getString(d.getColumnIndex("Zona")))
																+ ", Variedad = "
																+ QuotedStr(d.getString(d.getColumnIndex("Variedad")))
																+ ", TipoTarea = "
																+ QuotedStr(d.getString(d.getColumnIndex("TipoTarea")))
																+ ", Empleado = "
																+ QuotedStr(d.getString(d.getColumnIndex("Empleado")))
																+ ", Kg = "
																+ String.valueOf(d.getDouble(d.getColumnIndex("Kg")))
																+ ", TiempoTranscurrido = "
																+ d.getString(d.getColumnIndex("TiempoTranscurrido"))
																+ ", Envasesmarcaje = "
																+ d.getString(d.getColumnIndex("EnvasesMarcaje"))
																+ ",Malarecoleccion="
																+ d.getInt(d.getColumnIndex("Mrecoleccion"))
																+ " Where CodigoTablet = "
																+ d.getString(d.getColumnIndex("MiCodigo"))
																+ " And NombreTablet = " + QuotedStr(NOMBRETABLET)
																+ " And Grupo="
																+ d.getString(d.getColumnIndex("GrupoServidor")) + ";");
														SbEmpleados.append(QuotedStr(d.getString(d.getColumnIndex("Empleado")))
																+ ",");
														SbTareas.append(QuotedStr(d.getString(d.getColumnIndex("Zona")))
																+ ",");
														SbTareas.append(QuotedStr(d.getString(d.getColumnIndex("TipoTarea")))
																+ ",");
														SbTareas.append(QuotedStr(d.getString(d.getColumnIndex("Variedad")))
																+ ",");
														OperacionesMasivas++;
													}
													if (!d.moveToNext()) {
														fin = true;
													}
												}
												if (Operacion.equals("D")) {
													if (SbTempMasiva.length() == 0) {
														SbTempMasiva.append("Delete From apuntesfaena Where NombreTablet="
																+ QuotedStr(NOMBRETABLET) + " and  CodigoTablet in (");
														OperacionesMasivas = 0;
													}
													SbTempMasiva.append(CodigoTablet + ",");
													OperacionesMasivas++;
												}
												if (!Temp1.isEmpty()) {
													try {
														Bien = ConexionSqlServer.update(Temp1) != -1;
													} catch (Exception e) {
														Casque = true;
														e.printStackTrace();
														if (Manual) {
															ShowMessage("Error",
																	"Error al modificar un apunte de faena.");
														}
														registroError("ERROR: Problema al modificar un apunte de faena.");
														Bien = Boolean.FALSE;
														Log.e("ERROR PROGRAMA", "Error en línea DBG5716");
													}
												}
											} else if (Tabla.equals("J")) {
												Temp1 = "";
												if (d != null && !fin && d.getCount() > 0
														&& d.getString(d.getColumnIndex("Codigo"))
														.equalsIgnoreCase(CodigoTablet)) {
													String HoraFin = d.getString(d.getColumnIndex("MiHoraFin"));
													String HoraIni = d.getString(d.getColumnIndex("MiHoraIni"));
													if (HoraFin != null && !HoraFin.isEmpty()) {
														HoraFin = QuotedStr(HoraSqliteASqlServer(HoraFin));
													} else {
														HoraFin = "NULL";
													}
													if (HoraIni != null && !HoraIni.isEmpty()) {
														HoraIni = QuotedStr(HoraSqliteASqlServer(HoraIni));
													} else {
														HoraIni = "NULL";
													}
													if (Operacion.equals("I")) {
														if (SbTempMasiva.length() == 0) {
															SbTempMasiva.append("Insert into ApuntesJornada (Fecha, HoraIni, HoraFin, Empleado, grupo, Tipo, CodigoTablet, NombreTablet) Values ");
															OperacionesMasivas = 0;
														}
														SbTempMasiva.append(TempMasiva + "(");
														SbTempMasiva.append(QuotedStr(FechaSqliteASqlServer(d.getString(d.getColumnIndex("MiFecha"))))
																+ ", ");
														// Corrige horas de inicio mal grabadas
														if (HoraIni.equalsIgnoreCase("'09/04/2016  117:45:00.000'")
																|| HoraIni.equalsIgnoreCase("'09/04/2016  117417:45:00.000'")) {
															HoraIni = "'09/04/2016  17:45:00.000'";
														}
														SbTempMasiva.append(HoraIni + ", " + HoraFin + ", ");
														SbTempMasiva.append(QuotedStr(d.getString(d.getColumnIndex("Empleado")))
																+ ", ");
														SbEmpleados.append(QuotedStr(d.getString(d.getColumnIndex("Empleado")))
																+ ",");
														SbTempMasiva.append(d.getString(d.getColumnIndex("GrupoServidor"))
																+ ", ");
														SbTempMasiva.append(QuotedStr("C") + ", "
																+ d.getString(d.getColumnIndex("MiCodigo")) + ", ");
														SbTempMasiva.append(QuotedStr(NOMBRETABLET) + "),");
														OperacionesMasivas++;
													} else if (Operacion.equals("U")) {
														SbTempMasiva.append("Update ApuntesJornada Set fecha = "
																+ QuotedStr(FechaSqliteASqlServer(d.getString(d.getColumnIndex("MiFecha"))))
																+ ", HoraIni = " + HoraIni + ", HoraFin = " + HoraFin
																+ ", Empleado = "
																+ QuotedStr(d.getString(d.getColumnIndex("Empleado")))
																+ " Where CodigoTablet = "
																+ d.getString(d.getColumnIndex("MiCodigo"))
																+ " And NombreTablet = " + QuotedStr(NOMBRETABLET)
																+ " And Grupo="
																+ d.getString(d.getColumnIndex("GrupoServidor")) + ";");
														SbEmpleados.append(QuotedStr(d.getString(d.getColumnIndex("Empleado")))
																+ ",");
														OperacionesMasivas++;
													}
													if (!d.moveToNext()) {
														fin = true;
													}
												}
												if (Operacion.equals("D")) {
													if (SbTempMasiva.length() == 0) {
														SbTempMasiva.append("Delete From ApuntesJornada Where NombreTablet ="
																+ QuotedStr(NOMBRETABLET) + " and CodigoTablet in (");
														OperacionesMasivas = 0;
													}
													SbTempMasiva.append(CodigoTablet + ",");
													OperacionesMasivas++;
												}
												if (!Temp1.isEmpty()) {
													try {
														Bien = ConexionSqlServer.update(Temp1) != -1;
													} catch (Exception e) {
														e.printStackTrace();
														Casque = true;
														if (Manual) {
															ShowMessage("Error",
																	"Error al modificar, insertar o borrar un apunte de jornada.");
														}
														registroError("ERROR: Problema al modificar, insertar o borrar un apunte de jornada.");
														Bien = Boolean.FALSE;
														Log.e("ERROR PROGRAMA", "Error en línea DBG5797");
													}
												}
											} else if (Tabla.equals("O")) {
												Temp1 = "";
												if (d != null && !fin && d.getCount() > 0
														&& d.getString(d.getColumnIndex("Codigo"))
														.equalsIgnoreCase(CodigoTablet)) {
													String HoraFin = d.getString(d.getColumnIndex("MiHoraFin"));
													String HoraIni = d.getString(d.getColumnIndex("MiHoraIni"));
													if (HoraFin != null && !HoraFin.isEmpty()) {
														HoraFin = QuotedStr(HoraSqliteASqlServer(d.getString(d.getColumnIndex("MiHoraFin"))));
													} else {
														HoraFin = "NULL";
													}
													if (HoraIni != null && !HoraIni.isEmpty()) {
														HoraIni = QuotedStr(HoraSqliteASqlServer(HoraIni));
													} else {
														HoraIni = "NULL";
													}
													if (Operacion.equals("I")) {
														if (SbTempMasiva.length() == 0) {
															SbTempMasiva.append("Insert into ApuntesJornadaOtrasTareas (Fecha, HoraIni, HoraFin, Empleado, grupo, codTarea, codZona, codVariedad, CodigoTablet, NombreTablet) Values ");
															OperacionesMasivas = 0;
														}
														SbTempMasiva.append("("
																+ QuotedStr(FechaSqliteASqlServer(d.getString(d.getColumnIndex("MiFecha"))))
																+ ", ");
														SbTempMasiva.append(HoraIni + ", ");
														SbTempMasiva.append(HoraFin + ", ");
														SbTempMasiva.append(QuotedStr(d.getString(d.getColumnIndex("Empleado")))
																+ ", ");
														SbTempMasiva.append(d.getString(d.getColumnIndex("GrupoServidor"))
																+ ", ");
														SbTempMasiva.append(QuotedStr(d.getString(d.getColumnIndex("MicodTarea")))
																+ ", ");
														SbTempMasiva.append(QuotedStr(d.getString(d.getColumnIndex("MicodZona")))
																+ ", ");
														SbTempMasiva.append(QuotedStr(d.getString(d.getColumnIndex("MicodVariedad")))
																+ ", ");
														SbEmpleados.append(QuotedStr(d.getString(d.getColumnIndex("Empleado")))
																+ ",");
														SbTareas.append(QuotedStr(d.getString(d.getColumnIndex("MicodZona")))
																+ ",");
														SbTareas.append(QuotedStr(d.getString(d.getColumnIndex("MicodTarea")))
																+ ",");
														SbTareas.append(QuotedStr(d.getString(d.getColumnIndex("MicodVariedad")))
																+ ",");
														SbTempMasiva.append(d.getString(d.getColumnIndex("MiCodigo"))
																+ ", ");
														SbTempMasiva.append(QuotedStr(NOMBRETABLET) + "),");
														OperacionesMasivas++;
													} else if (Operacion.equals("U")) {
														SbTempMasiva.append("Update ApuntesJornadaOtrasTareas Set fecha = "
																+ QuotedStr(FechaSqliteASqlServer(d.getString(d.getColumnIndex("MiFecha"))))
																+ ", HoraIni = " + HoraIni + ", HoraFin = " + HoraFin
																+ ", Empleado = "
																+ QuotedStr(d.getString(d.getColumnIndex("Empleado")))
																+ ", codTarea = "
																+ QuotedStr(d.getString(d.getColumnIndex("MicodTarea")))
																+ ", codZona = "
																+ QuotedStr(d.getString(d.getColumnIndex("MicodZona")))
																+ ", codVariedad = "
																+ QuotedStr(d.getString(d.getColumnIndex("MicodVariedad")))
																+ " Where CodigoTablet = "
																+ d.getString(d.getColumnIndex("MiCodigo"))
																+ " And NombreTablet = " + QuotedStr(NOMBRETABLET)
																+ " And Grupo="
																+ d.getString(d.getColumnIndex("GrupoServidor")) + ";");
														SbEmpleados.append(QuotedStr(d.getString(d.getColumnIndex("Empleado")))
																+ ",");
														SbTareas.append(QuotedStr(d.getString(d.getColumnIndex("MicodZona")))
																+ ",");
														SbTareas.append(QuotedStr(d.getString(d.getColumnIndex("MicodTarea")))
																+ ",");
														SbTareas.append(QuotedStr(d.getString(d.getColumnIndex("MicodVariedad")))
																+ ",");
														OperacionesMasivas++;
													}
													if (!d.moveToNext()) {
														fin = true;
													}
												}
												if (Operacion.equals("D")) {
													if (SbTempMasiva.length() == 0) {
														SbTempMasiva.append("Delete From ApuntesJornadaOtrasTareas where NombreTablet ="
																+ QuotedStr(NOMBRETABLET) + " and CodigoTablet in (");
														OperacionesMasivas = 0;
													}
													SbTempMasiva.append(CodigoTablet + ",");
													OperacionesMasivas++;
												}
												if (!Temp1.isEmpty()) {
													try {
														Bien = ConexionSqlServer.update(Temp1) != -1;
													} catch (Exception e) {
														Casque = true;
														e.printStackTrace();
														if (Manual) {
															ShowMessage("Error",
																	"Error al modificar, insertar o borrar un apunte de otras tareas.");
														}
														registroError("ERROR: Problema al modificar, insertar o borrar un apunte de otras tareas.");
														Bien = Boolean.FALSE;
														Log.e("ERROR PROGRAMA", "Error en línea DBG5876");
													}
												}
											}
										}
										K++;
									}
								} while (Bien && c.moveToNext());
								// Se envía el último bloque acumulado
								if (SbTempMasiva.length() != 0) {
									TempMasiva = SbTempMasiva.toString();
									TempEmpleados = SbEmpleados.toString();
									TempTareas = SbTareas.toString();
									if (TempEmpleados.length() != 0) {
										TempEmpleados = TempEmpleados.substring(0, TempEmpleados.length() - 1);
									}
									if (TempTareas.length() != 0) {
										TempTareas = TempTareas.substring(0, TempTareas.length() - 1);
									}
									if (Operacion.equals("I")) {
										TempMasiva = TempMasiva.substring(0, TempMasiva.length() - 1);
									} else if (Operacion.equals("D")) {
										TempMasiva = TempMasiva.substring(0, TempMasiva.length() - 1);
										TempMasiva = TempMasiva + ")";
									}
									if (!TempMasiva.isEmpty()) {
										try {
											String strResultado = ConexionSqlServer.update2(TempMasiva);
											if (strResultado.length() != 0) {
												Bien = false;
												Log.e("ERROR PROGRAMA", "Error en línea DBG5918");
												if (!Compruebaincongruencias(TempEmpleados, TempTareas, Manual)
														&& Manual) {
													ShowMessage("Error", "Se produce el error " + strResultado);
												}
												registroError("ERROR: Se produce el error " + strResultado);
											}
										} catch (Exception e) {
											Casque = true;
											e.printStackTrace();
											if (Manual) {
												ShowMessage("Error",
														"Error al insertar o borrar apuntes masivos de tipo " + Tabla);
											}
											registroError("ERROR: Problema al insertar o borrar apuntes masivos de tipo "
													+ Tabla);
											Bien = Boolean.FALSE;
											Log.e("ERROR PROGRAMA", "Error en línea DBG5935");
										}
									}
								}
							}
						}
						if (Bien) {
							try {
								db.beginTransaction();
								Temp = "Delete From PendienteEnvio where codigounico<=" + maximo;
								db.execSQL(Temp);
							} catch (Exception e) {
								e.printStackTrace();
								Bien = Boolean.FALSE;
								Log.e("ERROR PROGRAMA", "Error en línea DBG5958");
								registroError("ERROR: Eliminamos tabla operaciones pendientes");
							}
						}
						if (Bien) {
							ConexionSqlServer.Conexion.commit();
							db.setTransactionSuccessful();
							db.endTransaction();
						} else {
							try {
								db.endTransaction();
							} catch (Exception e) {}
							ConexionSqlServer.Conexion.rollback();
							registroError("ERROR: Se ha producido un fallo al enviar los datos");
						}
					} else {
						ConexionSqlServer.Conexion.commit();
						ConexionSqlServer.Conexion.setAutoCommit(true);
					}
					// Descarga de las operaciones pendientes del servidor para este terminal
					if (Bien && !saltar) {
						ConexionSqlServer.Conexion.setAutoCommit(false);
						ResultSet resultado = ConexionSqlServer.select("SELECT count(Operacion) from operacionespendientes where Terminal ="
								+ QuotedStr(NOMBRETABLET));
						if (resultado != null && resultado.first() && resultado.getInt(1) > 0) {
							String cadenaFincas = "select OperacionesPendientes.Operacion, OperacionesPendientes.idDoc, OperacionesPendientes.Codigo FROM OperacionesPendientes Where Terminal = "
									+ QuotedStr(NOMBRETABLET) + " And Tabla = " + QuotedStr("F") + " Order By idDoc";
							String cadenaPlantacion = "select OperacionesPendientes.Operacion, OperacionesPendientes.idDoc, OperacionesPendientes.Codigo FROM OperacionesPendientes Where Terminal = "
									+ QuotedStr(NOMBRETABLET) + " And Tabla = " + QuotedStr("P") + " Order By idDoc";
							String cadenaRenombrar = "select Operacionespendientes.operacion,OperacionesPendientes.idDoc, OperacionesPendientes.Codigo,OperacionesPendientes.CodigoAntiguo FROM OperacionesPendientes where  Terminal = "
									+ QuotedStr(NOMBRETABLET) + " And Tabla = " + QuotedStr("X") + " Order By idDoc";
							db.beginTransaction();
							String Mensajeerror;
							if (!Manual) {
								CosasNuevas = Boolean.FALSE;
								Mensajeerror = HazModificacionesMasivas("EMPLEADOS", db, Manual);
								if (Mensajeerror.length() != 0) {
									if (Mensajeerror.substring(0, 2).equals("-1")) {
										Bien = false;
										if (Manual) {
											ShowMessage("Error",
													"No se ha podido recibir información del servidor."
													+ Mensajeerror.substring(2));
										}
										registroError("Error: No se ha podido recibir información del servidor."
												+ Mensajeerror.substring(2));
									} else {
										idDoc.append(Mensajeerror);
									}
								}
								if (Bien) {
									Mensajeerror = HazModificacionesMasivas("IBUTTONS", db, Manual);
									if (Mensajeerror.length() != 0) {
										if (Mensajeerror.substring(0, 2).equals("-1")) {
											Bien = false;
											if (Manual) {
												ShowMessage("Error",
														"No se ha podido recibir información del servidor."
														+ Mensajeerror.substring(2));
											}
											registroError("Error:No se ha podido recibir información del servidor."
													+ Mensajeerror.substring(2));
										} else {
											idDoc.append(Mensajeerror);
										}
									}
								}
								if (Bien) {
									Mensajeerror = HazModificacionesMasivas("HISTOIBUTTONS", db, Manual);
									if (Mensajeerror.length() != 0) {
										if (Mensajeerror.substring(0, 2).equals("-1")) {
											Bien = false;
											if (Manual) {
												ShowMessage("Error",
														"No se ha podido recibir información del servidor."
														+ Mensajeerror.substring(2));
											}
											registroError("Error:No se ha podido recibir información del servidor."
													+ Mensajeerror.substring(2));
										} else {
											idDoc.append(Mensajeerror);
										}
									}
								}
							}
							if (Bien) {
								Mensajeerror = HazModificacionesMasivas("TAREAS", db, Manual);
								if (Mensajeerror.length() != 0) {
									if (Mensajeerror.substring(0, 2).equals("-1")) {
										Bien = false;
										if (Manual) {
											ShowMessage("Error",
													"No se ha podido recibir información del servidor."
													+ Mensajeerror.substring(2));
										}
										registroError("Error:No se ha podido recibir información del servidor."
												+ Mensajeerror.substring(2));
									} else {
										idDoc.append(Mensajeerror);
									}
								}
							}
							if (Bien) {
								try {
									resultado = ConexionSqlServer.select(cadenaFincas);
									if (resultado != null && resultado.first()) {
										idDoc.append("," + resultado.getString(2));
										Bien = descargarFincas2(db, Manual);
										if (!Bien) {
											db.endTransaction();
											registroError("ERROR: Problema al traer las Fincas2, FincasZonas y FincasZonasLineas");
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									db.endTransaction();
									Casque = true;
									if (Manual) {
										ShowMessage("Error", "Error al importar estructura de fincas.");
									}
									registroError("ERROR: Problema al importar la estructura de fincas");
									Bien = Boolean.FALSE;
								}
							}
							if (Bien) {
								try {
									resultado = ConexionSqlServer.select(cadenaPlantacion);
									if (resultado != null && resultado.first()) {
										idDoc.append("," + resultado.getString(2));
										Bien = descargarPlantacion(db, Manual);
										if (!Bien) {
											db.endTransaction();
											registroError("ERROR: Problema al traer las Plantaciones, FincasZonas y FincasZonasLineas");
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									db.endTransaction();
									Casque = true;
									if (Manual) {
										ShowMessage("Error", "Error al importar estructura de fincas.");
									}
									registroError("ERROR: Problema al importar la estructura de fincas");
									Bien = Boolean.FALSE;
								}
							}
							if (Bien) {
								try {
									resultado = ConexionSqlServer.select(cadenaRenombrar);
									if (resultado != null && resultado.first()) {
										do {
											Bien = renombraempleado(db, "apuntesjornada", "J", resultado.getString(3),
													resultado.getString(4), Manual);
											if (Bien) {
												Bien = renombraempleado(db, "apuntesjornadaotrastareas", "O",
														resultado.getString(3), resultado.getString(4), Manual);
											}
											if (Bien) {
												Bien = renombraempleado(db, "apuntesfaena", "F", resultado.getString(3),
														resultado.getString(4), Manual);
											}
											if (Bien) {
												Bien = renombraempleado(db, "apuntesrecogida", "R",
														resultado.getString(3), resultado.getString(4), Manual);
											}
											if (Bien) {
												Bien = renombraempleado(db, "desplazamientos", "V",
														resultado.getString(3), resultado.getString(4), Manual);
											}
											if (Bien) {
												Bien = renombraempleado(db, "descansos", "D", resultado.getString(3),
														resultado.getString(4), Manual);
											}
											CosasNuevas = Boolean.TRUE;
											idDoc.append("," + resultado.getString(2));
										} while (Bien && resultado.next());
										if (!Bien) {
											db.endTransaction();
											registroError("ERROR: Problema al renombrar los empleados");
										} else {
											hayPendientes = true;
										}
									}
								} catch (SQLException e) {
									e.printStackTrace();
									db.endTransaction();
									Casque = true;
									if (Manual) {
										ShowMessage("Error", "Error al renombrar los empleados.");
									}
									registroError("ERROR: Empleados renombrados de forma errónea");
									Bien = Boolean.FALSE;
								}
							}
							if (Bien) {
								Bien = creartablasmaestras("RECODAT", db, false, Manual);
								if (Bien) {
									Bien = importarmaestras("RECODAT", db, "", false, Manual);
									if (!Bien) {
										registroError("ERROR: Tablas maestras importadas erróneamente");
									}
								} else {
									registroError("ERROR: Problema al crear las tablas maestras");
								}
							}
							if (Manual) {
								refrescarEmpleados(db);
							}
							if (Bien) {
								if (idDoc.length() != 0) {
									Temp = idDoc.toString();
									if (Temp.substring(0, 1).equals(",")) {
										StringBuffer Texto = new StringBuffer(Temp);
										Texto.replace(0, 1, "");
										Temp = Texto.toString();
									}
									Temp = "Delete From OperacionesPendientes Where idDoc In (" + Temp + ")";
									try {
										ConexionSqlServer.update(Temp);
										if (!Comprobaributtons(db, CodCentro, Manual)) {
											if (Manual) {
												ShowMessage("Advertencia",
														"Se ha sincronizado pero ha habido problemas al traer las actualizaciones del servidor");
											}
											registroError("ERROR: Se ha sincronizado pero ha habido problemas al traer las actualizaciones del servidor");
											db.endTransaction();
											ConexionSqlServer.Conexion.rollback();
											Casque = true;
											Bien = false;
										} else {
											ConexionSqlServer.Conexion.commit();
											db.setTransactionSuccessful();
											db.endTransaction();
										}
									} catch (Exception e) {
										db.endTransaction();
										ConexionSqlServer.Conexion.rollback();
										ConexionSqlServer.Conexion.setAutoCommit(true);
										Casque = true;
										e.printStackTrace();
										if (Manual) {
											ShowMessage("Error",
													"Error al borrar operaciones pendientes en el servidor.");
										}
										registroError("ERROR: Problema al borrar las operaciones pendientes");
										Bien = Boolean.FALSE;
									}
								} else {
									db.setTransactionSuccessful();
									db.endTransaction();
								}
							} else {
								registroError("ERROR: Problema al importar las tablas maestras");
								try {
									db.endTransaction();
								} catch (Exception e) {}
								ConexionSqlServer.Conexion.rollback();
								ConexionSqlServer.Conexion.setAutoCommit(true);
							}
						} else {
							db.beginTransaction();
							if (!Comprobaributtons(db, CodCentro, Manual)) {
								if (Manual) {
									ShowMessage("Advertencia",
											"Se ha sincronizado pero ha habido problemas al traer las actualizaciones del servidor");
								}
								registroError("ERROR: Problema al traer actualizaciones del servidor, pero se han enviado");
								db.endTransaction();
								ConexionSqlServer.Conexion.rollback();
								Casque = true;
								Bien = false;
							} else {
								ConexionSqlServer.Conexion.commit();
								db.setTransactionSuccessful();
								db.endTransaction();
							}
						}
					}
					db.close();
				}
			}
			if (ConexionSqlServer != null) {
				ConexionSqlServer.disconnect();
			}
			if (CosasNuevas != null) {
				CosasNuevas.booleanValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (Manual) {
				ShowMessage("Error", "Error al procesar las operaciones." + e.getMessage());
			}
			registroError("ERROR: Problema al procesar las operaciones." + e.getMessage());
			try {
				ConexionSqlServer.Conexion.rollback();
			} catch (Exception e1) {}
			Casque = true;
		}
		// Tras renombrar empleados se repite la sincronización sin descargar de nuevo
		if (Bien && hayPendientes) {
			ConectarServidor(Manual, true);
		}
		return Bien;
	}
}
