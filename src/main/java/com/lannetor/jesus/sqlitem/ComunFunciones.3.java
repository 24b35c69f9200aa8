package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.text.format.Time;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ComunFunciones extends Activity implements Serializable {

	Context contextoheredado;
	DbHelper usdbh;
    String NOMBRETABLET;
    Boolean gblnprimerapuntegrupo;
    Integer ggrupo;
    String gFechaGrupo;
    String gHoraTopeGrupo;

	Double genvasesmarcaje;
	Double gkgenvase;
	String gzona;
	String gdeszona;
	String gvariedad;
	String gdesvariedad;
	String genvase;
	String gdesenvase;
	Integer gtiempo;
	Double gkg;
	String CodTarea;
	String CodZona;
	String CodEnvase;
	String CodVariedad;
	String Gstrgrupojornadaprevia;
	Boolean BlnRedondeo;
    String HoraInicio;

	/**
	 * Reorders "d-M-yyyy" into "yyyy/M/d" without re-padding. The year is read up to index 10, so
	 * a full "dd-MM-yyyy" is expected.
	 */
	public String FechaSqliteASqlServer(String fecha) {
		Integer p, p2;
		String año;
		String Mes;
		String Dia;
		String Fechaformateada;
		
		p = fecha.indexOf("-");
		p2 = fecha.indexOf("-",p + 1);
		año = fecha.substring(p2 + 1,10);
		Mes = fecha.substring(p+1,p2);
		Dia = fecha.substring(0,p);
		Fechaformateada = año + "/" + Mes + "/" + Dia;
		
		return Fechaformateada;
	}

	public String HoraSqliteASqlServer(String fechahora) {
		int p, p2, i;

		String año;
		String Mes;
		String Dia;
		String Fechaformateada;
		String Fecha;
		String Hora;
		
		//formato "dd-MM-yyyy hh:mm:ss.SSS" al recibirlo de sql

		if (fechahora.length() >= 33) {
			int a = fechahora.indexOf(" ");
		
			if (a != -1) {
				fechahora = fechahora.substring(a + 1);
			}
		}

		i = fechahora.indexOf(" ");
		
		Fecha = fechahora.substring(0, i);

		p = Fecha.indexOf("-");
		p2 = Fecha.indexOf("-",p + 1);
		año = Fecha.substring(p2 + 1,10);
		Mes = Fecha.substring(p+1,p2);
		Dia = Fecha.substring(0,p);
		Fechaformateada = año + "/" + Mes + "/" + Dia;
		
		Hora = fechahora.substring(i);

		return Fechaformateada + " " + Hora;
	}
	
	/**
	 * Builds a SQLite datetime for today: "<date> HH:mm:ss.000". "HH:mm" input gets ":00"
	 * appended, and hour 24 becomes 00.
	 */
	public String HoraASqlLite(String Hora) {
		
		if (Hora.length()!=8) Hora = Hora + ":00";

		if (Hora.substring(0,2).equalsIgnoreCase("24")) {
			Hora = "00" + Hora.substring(2);
		}
		
		return FechaASqlLite(Hoy()) + " " + Hora + ".000";
	}

	/**
	 * Same as HoraASqlLite, but dated on the group date instead of today.
	 */
	public String HoraASqlLiteAyer(String Hora) {
		
		if (Hora.length()!=8) Hora = Hora + ":00";
		
		if (Hora.substring(0,2).equalsIgnoreCase("24")) {
			Hora = "00" + Hora.substring(2);
		}

		return FechaASqlLite(gFechaGrupo) + " " + Hora + ".000";
	}

	/**
	 * Same as HoraASqlLite, but dated on the day after the group date. The group date's slashes
	 * are swapped for dashes so stringToDateManana can parse it.
	 */
	public String HoraASqlLiteMañana(String Hora) {

		if (Hora.length() != 8) Hora = Hora + ":00";

		if (Hora.substring(0, 2).equalsIgnoreCase("24")) {
			Hora = "00" + Hora.substring(2);
		}

		return FechaASqlLite(stringToDateManana(gFechaGrupo.replace("/","-"))) + " " + Hora + ".000";
	}

	/**
	 * Takes "dd-MM-yyyy" and returns the next day as "dd/MM/yyyy". Calendar handles month and year
	 * rollover here. For example, "31-12-2023" gives "01/01/2024".
	 */
	public String stringToDateManana(String fecha) {

		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
		Date date = null;
		try {
			date = format.parse(fecha);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DATE, 1);
		date = c.getTime();

		String fechaFin=DateFormat.format("dd/MM/yyy", date).toString();

		return fechaFin;
	}

	public boolean analizacambiagrupo() {
		boolean resultado;
		
		resultado = tocacambiagrupo();
    	
    	if (resultado == true)  {
    		ShowMessage("Error", "Está intentando introducir un apunte en un grupo de un día que no corresponde. Debe reiniciar la aplicación para obtener el grupo correcto.");
    	}
    	
    	return resultado;
	}

	/**
	 * Returns true when the stored group belongs to a working day that is already over. The group
	 * stays valid only on its own date, or on the next calendar day up to gHoraTopeGrupo. A cutoff
	 * of "23:59:59" means the group never crosses midnight.
	 */
	public boolean tocacambiagrupo() {
		boolean mismogrupo=true;
		
		String FechaCompleta = gFechaGrupo;
		String hora = gHoraTopeGrupo;
		String StrHoy = Hoy();
		int dia;
		int dia2;
		String hora2 = HoraActual();
		if (hora2.substring(0,2).equalsIgnoreCase("24")) { hora2 = "00:" + hora2.substring(2,hora2.length());}
		
		if (!FechaCompleta.equalsIgnoreCase(StrHoy)) {

			int i = FechaCompleta.indexOf("/");
			int j = StrHoy.indexOf("/");
			
			if (i != -1 && j != -1) {

				// Day after the group date, worked out by hand from "dd/MM/yyyy". The day number
				// is wrapped to 1 at month end, while the month and year are never compared. For
				// example, 31/01 gives 32, which becomes 1. February counts as leap whenever the
				// year is divisible by 4.
				dia = (Integer.parseInt(FechaCompleta.substring(0,i)) + 1);

				if (FechaCompleta.substring(3,5).equalsIgnoreCase("01") || FechaCompleta.substring(3,5).equalsIgnoreCase("03") || FechaCompleta.substring(3,5).equalsIgnoreCase("05") || FechaCompleta.substring(3,5).equalsIgnoreCase("07") ||
					FechaCompleta.substring(3,5).equalsIgnoreCase("08") || FechaCompleta.substring(3,5).equalsIgnoreCase("10") || FechaCompleta.substring(3,5).equalsIgnoreCase("12")) {
					if (dia == 32) {
						dia = 1;
					}
				}
				else if (FechaCompleta.substring(3,5).equalsIgnoreCase("02")) {
					if (Integer.parseInt(FechaCompleta.substring(6,10)) % 4 == 0) {
						if (dia == 30) {
							dia = 1;
						}
					}
					else {
						if (dia == 29) {
							dia = 1;
						}
					}
				}
				else {
					if (dia == 31) {
						dia = 1;
					}
				}

				dia2 = Integer.parseInt(StrHoy.substring(0,j));
				
				if (dia == dia2) {
					// Times are compared as "HH:mm:ss" strings, which only order correctly because
					// both are zero-padded. HoraActual uses "kk", so hour 24 is rewritten to 00
					// above.
					if (hora2.compareTo(hora)>0 || hora.equalsIgnoreCase("23:59:59")) {
						mismogrupo = false;
					}
				}
				else {
					mismogrupo = false;
				}
			}
			else {
				ShowMessage("Error", "Fechas incorrectas, no obtengo correctamente el día");
			}
		}
		
		return !mismogrupo;
	}

	/**
	 * Works out the day's group and its cutoff from HoraInicio ("HH:mm"). The cutoff is one second
	 * before the start time. For example, a start of "06:00" gives "05:59:59", and "06:30" gives
	 * "06:29:59". A start of "00:00" or "23:59" means the day runs to "23:59:59" and never spills
	 * past midnight.
	 */
	public Integer obtenergrupo(){

		String StrSQL;
		String horafinal;

		String FechaCompleta = Hoy();
        String horainicio = HoraInicio.substring(0,2);
        String minutosinicio = HoraInicio.substring(3,5);

		if (HoraInicio.equalsIgnoreCase("23:59")) {
			horafinal = "23:59:59";
		}
		else {
			if (minutosinicio.equalsIgnoreCase("00") && horainicio.equalsIgnoreCase("00")) {
				horafinal = "23:59:59";
			}
			else {
				if (minutosinicio.equalsIgnoreCase("00")) {

					// Only the hour is decremented, so the leading zero has to be added back. For
					// example, "10" becomes "09". Above 10, the result already has two digits.
					if (Integer.parseInt(horainicio) <= 10) {
						horafinal = "0" + (Integer.parseInt(horainicio) - 1) + ":59:59";
					} else {
						horafinal = (Integer.parseInt(horainicio) - 1) + ":59:59";
					}
				} else {
					if (Integer.parseInt(minutosinicio) <= 10) {
						horafinal = horainicio + ":0" + (Integer.parseInt(minutosinicio) - 1) + ":59";
					} else {
						horafinal = horainicio + ":" + (Integer.parseInt(minutosinicio) - 1) + ":59";
					}
				}
			}
		}

		gFechaGrupo = FechaCompleta;
		gHoraTopeGrupo = horafinal;
		
		try{
			Gstrgrupojornadaprevia = "-1";

			// Before the cutoff time, entries still belong to the previous day's group, so the
			// group date is moved back one day.
			if (!gHoraTopeGrupo.equalsIgnoreCase("23:59:59")) {
				String horaC = HoraActual();
				if (horaC.substring(0,2).equalsIgnoreCase("24")) { horaC = "00:" + horaC.substring(2,horaC.length());}
				if (horaC.compareTo(gHoraTopeGrupo) < 0) {
					Date fecha = new Date();
					fecha = DateAdd("D",-1,fecha);
					SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy");
					FechaCompleta = formateador.format(fecha);
					gFechaGrupo = FechaCompleta;
				}
			}

			//Averiguo el grupo
			StrSQL = "select grupo from TempGrupoApuntes where fechadescarga='" + FechaASqlLite(FechaCompleta) + "'";
			SQLiteDatabase db = usdbh.getWritableDatabase();
			if (db != null) {
				Cursor sqlcomm = db.rawQuery(StrSQL, null);
				if (sqlcomm != null && sqlcomm.moveToFirst()) {
					//EXISTE EL GRUPO, GUARDO EN VARIABLE GLOBAL EL GRUPO ACTUAL
					ggrupo = sqlcomm.getInt(0);
					// Group numbers are consecutive, so the previous working day's group is taken
					// as one less. For group 1 the value stays "-1", meaning there is no previous
					// group.
					if (ggrupo != 1) {
						Gstrgrupojornadaprevia = Integer.toString(ggrupo - 1);
					}
					gblnprimerapuntegrupo = false;
					sqlcomm.close();


					//ESTE ES EL SELECT PARA OBTENER LOS DATOS DEL ÚLTIMO APUNTE DEL GRUPO (ZONA, VARIEDAD, ENVASE...)
					StrSQL = "SELECT Tareas.CodTarea AS CodEnvase, Tareas.Descripcion AS Envase, Tareas.Tiempo, Tareas.Kg, Tareas.Envasesmarcaje, Tareas.kgEnvase, Tareas_1.CodTarea AS CodZona, Tareas_1.Descripcion AS Zona, Tareas_2.CodTarea AS Codvariedad, Tareas_2.Descripcion AS Variedad FROM ((ApuntesRecogida INNER JOIN Tareas ON ApuntesRecogida.Envase = Tareas.CodTarea) INNER JOIN Tareas AS Tareas_1 ON ApuntesRecogida.Zona = Tareas_1.CodTarea) INNER JOIN Tareas AS Tareas_2 ON ApuntesRecogida.Variedad = Tareas_2.CodTarea where grupo=" + ggrupo.toString() + " order by hora desc Limit 1";
					sqlcomm = db.rawQuery(StrSQL, null);
					if (sqlcomm != null && sqlcomm.moveToFirst()) {
						gzona = sqlcomm.getString(6);
						CodZona = gzona;
						gdeszona = sqlcomm.getString(7);
						gvariedad = sqlcomm.getString(8);
						CodVariedad = gvariedad;
						gdesvariedad = sqlcomm.getString(9);
						genvase = sqlcomm.getString(0);
						CodEnvase = genvase;
						gdesenvase = sqlcomm.getString(1);
						gtiempo = sqlcomm.getInt(2);
						gkg = sqlcomm.getDouble(3);
						genvasesmarcaje = sqlcomm.getDouble(4);
						gkgenvase = sqlcomm.getDouble(5);
                    }

					sqlcomm.close();

					StrSQL = "SELECT Tareas.CodTarea FROM ApuntesFaena INNER JOIN Tareas ON ApuntesFaena.TipoTarea = Tareas.CodTarea where grupo=" + ggrupo.toString() + " order by hora desc Limit 1";
					sqlcomm = db.rawQuery(StrSQL, null);
					if (sqlcomm != null && sqlcomm.moveToFirst()) {
						CodTarea = sqlcomm.getString(0);
					}

					sqlcomm.close();
				}
				else {

					//ES LA PRIMERA VEZ DEL DÍA. OBTIENE ÚLTIMO GRUPO DEL DÍA ANTERIOR
					ggrupo = 1;
					sqlcomm.close();
					gblnprimerapuntegrupo = true;

					String StrSQL1 = "select max(grupo) as maximo,max(fechadescarga) as fecha from tempgrupoapuntes";

					sqlcomm = db.rawQuery(StrSQL1, null);

					if (sqlcomm != null && sqlcomm.moveToFirst()) {
						try  {
							if (!sqlcomm.isNull(0)) {
								ggrupo = sqlcomm.getInt(0) + 1;
								Gstrgrupojornadaprevia = Integer.toString(sqlcomm.getInt(0));
								sqlcomm.getString(1);
								sqlcomm.close();

								// The previous jornada group is taken from the latest
								// ApuntesJornada row below the new group. This can differ from
								// max(grupo), because days may have no jornada entries.
								StrSQL1 = "SELECT grupo AS ultimogrupocontios FROM ApuntesJornada WHERE grupo <" + ggrupo + " order by fecha desc Limit 1";

								sqlcomm = db.rawQuery(StrSQL1, null);

								if (sqlcomm != null && sqlcomm.moveToFirst()) {
									if (sqlcomm.isNull(0)) {
										Gstrgrupojornadaprevia = "-1";
									}
									else {
										Gstrgrupojornadaprevia = sqlcomm.getString(0);
                                    }
                                }
                            }
						}
						catch (Exception e) {
							ShowMessage("Error","Se produce el error " + e.getMessage());
							ggrupo = -1;
						}
                    }

					sqlcomm.close();
                }

				// Runs on every path that gets the database, whether the group was found or newly
				// numbered.
				BorrarRegistrosTrasDias();
			}
			else {
				ggrupo = -1;
			}
			db.close();

		}
		catch (Exception e) {
			ShowMessage("Error","Se produce error en la obtención de grupo " + e.getMessage());
			ggrupo = -1;
		}

		return ggrupo;
	}

	//Obtiene la hora actual formateada
	public String HoraActual(){
		Date ahora = new Date();
		SimpleDateFormat formateador = new SimpleDateFormat("kk:mm:ss");
        return formateador.format(ahora);
	}

	public void ShowMessage(String Titulo,String Message){
		new AlertDialog.Builder(contextoheredado)
		.setTitle(Titulo)
		.setMessage(Message)
		.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		}).show();
	}

	public void ShowMessage2(String Titulo,String Message){
		new AlertDialog.Builder(contextoheredado)
		.setTitle(Titulo)
		.setMessage(Message)
		.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				System.exit(0);
			}
		}).show();
	}

	/**
	 * Queues a change for sending. Tabla and operacion are single letters: "I", "U" and "D" are
	 * operations, and the codes include "O", "J", "E", "G" and "L".
	 */
	public void insertarpendienteenviar(String operacion,String Tabla,Integer codigo){
		SQLiteDatabase db = usdbh.getWritableDatabase();
		if (db != null){
			// When a deletion arrives for a row whose insert is still queued, the row never
			// reached the server. Dropping every queued entry for it is then enough, and no "D" is
			// recorded.
			if (operacion.equals("D")) {
				String strsql = "select * from pendienteenvio where operacion='I' and tabla='" + Tabla + "' and CodigoTablet = " + codigo;
				Cursor sqlcomm = db.rawQuery(strsql, null);
				if (sqlcomm!=null && sqlcomm.moveToFirst()) {
					sqlcomm.close();
					db.execSQL("delete from pendienteenvio where tabla = '" + Tabla + "' And CodigoTablet = " + codigo);
					db.close();
					return;
				}
				sqlcomm.close();
				// Any earlier queued updates for this row are dropped, so only the deletion is
				// sent.
				db.execSQL("delete from pendienteenvio where tabla='" + Tabla + "' and codigotablet=" + codigo);
			}
			// With rounding on, a change to an "O" row also marks the matching jornada row ("J",
			// same employee and group) as updated. This is needed because its totals depend on it.
			if (this.BlnRedondeo==true) {
				if (Tabla.equalsIgnoreCase("O")){
					String strsql = "select apuntesjornada.codigo from apuntesjornada inner join apuntesjornadaotrastareas on apuntesjornada.empleado=apuntesjornadaotrastareas.empleado and apuntesjornada.grupo=apuntesjornadaotrastareas.grupo where apuntesjornadaotrastareas.codigo=" + codigo;
					Cursor sqlcomm = db.rawQuery(strsql, null);
					if (sqlcomm!=null && sqlcomm.moveToFirst()) {
						db.execSQL("insert into pendienteenvio(operacion,tabla,codigotablet) values ('U','J'," + sqlcomm.getInt(0) + ")");
					}
					sqlcomm.close();
				}
			}
			// Deletions of "E" rows are never queued.
			if (!(Tabla.equals("E") && operacion.equals("D"))){
				db.execSQL("insert into pendienteenvio(operacion,tabla,codigotablet) values ('" + operacion + "','" + Tabla + "'," + codigo + ")");
			}
		}
		db.close();
	}
	 
	public Date StrToDate(String fecha){
		SimpleDateFormat formatoDelTexto = new SimpleDateFormat("dd/MM/yyyy");
		Date fechaEnviar;

		
		try {
			fechaEnviar = formatoDelTexto.parse(fecha);
			return fechaEnviar;
		} catch (ParseException ex) {
	          ex.printStackTrace();
	          return null;
		}
	}
	
	public Date StrToTime(String hora) {
		SimpleDateFormat formatoDelTexto = new SimpleDateFormat("kk:mm:ss");
		Date fechaEnviar;

		
		try {
			fechaEnviar = formatoDelTexto.parse(hora);
			return fechaEnviar;
		} catch (ParseException ex) {
	          ex.printStackTrace();
	          return null;
		}
	}

	public Boolean grupocorrecto(Integer grupo,String fecha){
		String strsql;
		String fechaAyer;
		Boolean resultado=false;
		String hora;
		
		SQLiteDatabase db = usdbh.getWritableDatabase();
		if (db != null){
			// HoraActual uses "kk", where midnight is hour 24. Any time past "24:00:00" is mapped
			// to "00" so that it orders before the cutoff.
			if (HoraActual().compareTo("24:00:00") > 0) {
				hora = "00" + HoraActual().substring(2,HoraActual().length());
			}
			else {
				hora = HoraActual();
			}
			
			// Before the cutoff, the group being checked started the day before. The previous date
			// is built by hand in "dd/MM/yyyy". For example, "05/03/2024" gives "04/03/2024". On
			// day 1, the previous month's last day is used, with February always taken as 28.
			if (hora.compareTo(this.gHoraTopeGrupo)<0 && !this.gHoraTopeGrupo.equalsIgnoreCase("23:59:59")) {
				int dia;
				
				if (Integer.parseInt(fecha.substring(0,2)) - 1 < 10) {
					if (Integer.parseInt(fecha.substring(0,2)) - 1 == 0) {
						if (Integer.parseInt(fecha.substring(3,5)) - 1  == 4 || Integer.parseInt(fecha.substring(3,5)) - 1 == 6 || Integer.parseInt(fecha.substring(3,5)) - 1 == 9 || Integer.parseInt(fecha.substring(3,5)) - 1 == 11) {
							dia = 30;
						}
						else {
							if (Integer.parseInt(fecha.substring(3,5)) - 1 == 2){
								dia = 28;
							}
							else {
								dia = 31;
							}
						}
						if (Integer.parseInt(fecha.substring(3,5)) - 1 < 10) {
							fechaAyer = dia + "/0" + (Integer.parseInt(fecha.substring(3,5)) - 1) + "/" + Integer.parseInt(fecha.substring(6,10));
						}
						else {
							fechaAyer = dia + "/" + (Integer.parseInt(fecha.substring(3,5)) - 1) + "/" + Integer.parseInt(fecha.substring(6,10));
						}
					}
					else {
						fechaAyer = "0" + (Integer.parseInt(fecha.substring(0,2)) - 1) + fecha.substring(2,fecha.length());
					}
				}
				else {
					// Days 11 and above keep two digits once decremented, so no zero padding is
					// needed.
					fechaAyer =  (Integer.parseInt(fecha.substring(0,2)) - 1) + fecha.substring(2,fecha.length());
				}
				
				strsql = "Select * from tempgrupoapuntes where grupo= " + grupo + " and desde='" + FechaASqlLite(fechaAyer) + "'";
				Cursor sqlcomm = db.rawQuery(strsql, null);
				
				if (sqlcomm!=null && sqlcomm.moveToFirst()) {
					resultado= true;
				}
				sqlcomm.close();
			}
			else {
				strsql = "Select * from tempgrupoapuntes where grupo= " + grupo + " and desde='" + FechaASqlLite(fecha) + "'";
				Cursor sqlcomm = db.rawQuery(strsql, null);
				if (sqlcomm!=null && sqlcomm.moveToFirst()) {
					resultado= true;
				}
				sqlcomm.close();
			}
		}
		db.close();
		return resultado;
	}
	
	public void insertargrupo(){
		SQLiteDatabase db;
		String strsql;

		//ESTA ES LA CREACIÓN DE GRUPO

		if (this.ggrupo == -1) {
			ShowMessage("Error","Indique qué estaba haciendo.");
		}

		try{
			// Inserts the group only once per group date. If the row already exists, this is just
			// a later entry in the same group.
			strsql = "select * from tempgrupoapuntes where fechadescarga='" + FechaASqlLite(gFechaGrupo) + "'";
			db = usdbh.getWritableDatabase();
			if (db != null){
				Cursor sqlcomm = db.rawQuery(strsql, null);
				if (sqlcomm!=null && sqlcomm.moveToFirst()) {
					gblnprimerapuntegrupo = false;
					sqlcomm.close();
				}
				else{
					sqlcomm.close();
					// desde and fechadescarga hold the group date, which may be yesterday before
					// the cutoff. hasta holds today's date.
					db.execSQL("insert into tempgrupoapuntes(grupo,terminal,fechadescarga,desde,hasta) values (" + this.ggrupo + ",'" + this.NOMBRETABLET + "','" + FechaASqlLite(gFechaGrupo) + "','" + FechaASqlLite(gFechaGrupo) + "','" + FechaASqlLite(this.Hoy()) + "')");

					insertarpendienteenviar("I","G",this.ggrupo);

					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(contextoheredado);

					// With farm management on and a farm configured, every new group also logs the
					// farm and the time. The new log row is then queued as "L" using the highest
					// logFincas codigo.
					if (pref.getBoolean("GestionFinca", false)) {

						SharedPreferences prefs = contextoheredado.getSharedPreferences("ConfiguracionRecodat", Context.MODE_PRIVATE);
						String codZona = prefs.getString("Finca", "NO");

						if (!codZona.equalsIgnoreCase("NO")) {

							new Time();
							Date horaActual = new Date();

							String time = "";
							// Only the minutes are padded. HoraASqlLite then appends ":00" because
							// the string length is not 8.
							if (horaActual.getMinutes() < 10){
								time = horaActual.getHours () + ":0" + horaActual.getMinutes();
							} else {
								time = horaActual.getHours () + ":" + horaActual.getMinutes();
							}

							EjecutaCadena("insert into logFincas (codFinca, Fecha, Hora, nombretablet,grupo) values ('" + codZona + "', '" + FechaASqlLite(Hoy()) + "', '" + HoraASqlLite(time) + "', '" + NOMBRETABLET + "'," + this.ggrupo + ")");

							SQLiteDatabase db2 = usdbh.getReadableDatabase();
							if (db != null){
								String cadena = "";

								Cursor c = db2.rawQuery("Select max(codigo) from logFincas ",null);
								if (c != null && c.moveToFirst()){

									cadena = "insert into pendienteenvio (Operacion, Tabla, CodigoTablet) values ('I', 'L', '" + c.getString(0) + "')";

									EjecutaCadena(cadena);

									c.close();
								}
								db2.close();
							}
						}
					}
				}
			}
			db.close();
		}
		catch (Exception e){
			ShowMessage("Error","Se produjo error en la creación de grupo " + e.getMessage());
		}

	}
	
}
