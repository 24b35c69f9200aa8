package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.io.Serializable;
import java.util.Date;

/**
 * Activity holding the shared data routines; every method works on the group in ggrupo and on the
 * flags set in the fields below, so those must be set before any call.
 */
public class ComunFunciones extends Activity implements Serializable {
    DbHelper usdbh;
    Boolean gblnprimerapuntegrupo;
    Integer ggrupo;
    String gFechaGrupo;
    Boolean DescansoIndividual;
    Boolean BlnRedondeo;
    int IntValorRedondeo;
    String HoraInicio;
    Boolean licenciaIndividual;

    /**
     * In individual-break mode, every break of the employee in this group is queued as an update
     * unless it is already pending. Otherwise the group itself is queued only once no jornada in
     * it remains open.
     */
    public void insertarcierrejornada(String Empleado) {
        Integer Codigo;

        SQLiteDatabase db = usdbh.getWritableDatabase();
        String strsql;
        if (DescansoIndividual) {
            strsql = "select codigo from descansos where grupo=" + ggrupo + " and empleado=? and codigo not in (select codigotablet from pendienteenvio where tabla='D')";
            if (db != null) {
                Cursor q_temp = db.rawQuery(strsql, new String[]{Empleado});
                if (q_temp != null) {
                    while (q_temp.moveToNext()) {
                        Codigo = q_temp.getInt(0);
                        insertarpendienteenviar("U", "D", Codigo);
                    }
                }
                q_temp.close();
            }
        } else {
            strsql = "select count(codigo) from apuntesjornada where grupo=" + ggrupo + " and horafin is null";
            if (db != null) {
                Cursor q_temp = db.rawQuery(strsql, null);
                if ((q_temp != null) && (q_temp.moveToFirst())) {
                    // Queues only when the count is zero, so closing one employee while others are
                    // still working sends nothing.
                    if (q_temp.getInt(0) == 0)
                        insertarpendienteenviar("U", "Z", ggrupo);
                }
                q_temp.close();
            }
        }
        db.close();
    }

    /**
     * Closes only the first open break found for the employee. An empty strHoraFija means the
     * current time. Returns false, and shows a message, when no open break exists.
     */
    public Boolean insertarFinDESCANSO(String Empleado, String strHoraFija) {
        Integer Codigo;

        Boolean Resultado = false;
        if (!analizacambiagrupo()) {
            if (Empleado.length() != 0) {
                String strsql = "Select codigo from descansos where empleado=? and grupo=" + ggrupo + " and horafindescanso is null";
                SQLiteDatabase db = usdbh.getWritableDatabase();
                if (db != null) {
                    Cursor q_temp = db.rawQuery(strsql, new String[]{Empleado});
                    if ((q_temp != null) && (q_temp.moveToFirst())) {
                        Codigo = q_temp.getInt(0);
                        strsql = "update descansos set horafindescanso = ? where codigo= " + Codigo;
                        db.execSQL(strsql, new Object[]{(strHoraFija.length() == 0) ? HoraASqlLite(HoraActual()) : strHoraFija});
                        insertarpendienteenviar("U", "D", Codigo);
                        Resultado = true;
                    } else ShowMessage("Error", "No se encuentra el comienzo del descanso de este trabajador.");
                    q_temp.close();
                }
                db.close();
            }
        }
        return Resultado;
    }

    /**
     * At most one row per employee and group: an existing row is left untouched and still counts
     * as success, so repeated calls are harmless.
     */
    public Boolean insertardesplazamientos(String Empleado, int Numero) {
        String strsql, strsql1;
        Integer Maximo = 0;

        Boolean Resultado = false;
        try {
            if (!analizacambiagrupo()) {
                if (Empleado.length() != 0) {
                    SQLiteDatabase db = usdbh.getWritableDatabase();
                    if (db != null) {
                        strsql = "select empleado from desplazamientos where grupo=" + ggrupo + " and empleado=?";
                        Cursor q_temp = db.rawQuery(strsql, new String[]{Empleado});
                        if ((q_temp != null) && (q_temp.moveToFirst())) {
                            q_temp.close();
                        } else {
                            strsql1 = "insert into desplazamientos (grupo,empleado,fecha,numero) values ("
                                    + ggrupo + ",?,?," + Numero + ")";
                            db.execSQL(strsql1, new Object[]{Empleado, FechaASqlLite(gFechaGrupo)});
                            // The new code is read back with max(codigo), which assumes codes only
                            // grow.
                            strsql1 = "select max(codigo) as maxcodigo from desplazamientos";
                            Cursor q_temp1 = db.rawQuery(strsql1, null);
                            if ((q_temp1 != null) && (q_temp1.moveToFirst())) {
                                Maximo = q_temp1.getInt(0);
                            }
                            q_temp1.close();
                            insertarpendienteenviar("I", "V", Maximo);
                        }
                        Resultado = true;
                    }
                    db.close();
                }
            }
        } catch (Exception e) {
            ShowMessage("Error en insercion de desplazamientos", "Se produce el error " + e.getMessage());
        }
        return Resultado;
    }

    /**
     * destajo is stored as the text 'True' or 'False', not as a number.
     */
    public Boolean insertaractivoenrejilla(String Empleado, Boolean activo) {
        String strsql;
        String bool = "False";
        if (activo) bool = "True";

        Boolean Resultado = false;
        try {
            if (!analizacambiagrupo()) {
                if (Empleado.length() != 0) {
                    SQLiteDatabase db = usdbh.getWritableDatabase();
                    if (db != null) {
                        strsql = "Update empleados set destajo = '" + bool + "' where codempleado = ? ";
                        db.execSQL(strsql, new Object[]{Empleado});
                        Resultado = true;
                    }
                    db.close();
                }
            }
        } catch (Exception e) {
            ShowMessage("Error en insercion de trabajadores activos en rejilla", "Se produce el error " + e.getMessage());
        }
        return Resultado;
    }

    /**
     * The delete is queued for sending with the same code, so the send queue can replay it.
     */
    public Boolean borrardesplazamientos(int codigo) {
        String strsql;

        Boolean Resultado = false;
        try {
            SQLiteDatabase db = usdbh.getWritableDatabase();
            if (db != null) {
                strsql = "delete from desplazamientos where codigo=" + codigo;
                db.execSQL(strsql);
                insertarpendienteenviar("D", "V", codigo);
                Resultado = true;
            }
            db.close();
        } catch (Exception e) {
            ShowMessage("Error en borrado de desplazamientos", "Se produce el error " + e.getMessage());
        }
        return Resultado;
    }

    /**
     * Only numero changes; the update is queued under the same code.
     */
    public Boolean modificardesplazamientos(int codigo, int numero) {
        String strsql;

        Boolean Resultado = false;
        try {
            SQLiteDatabase db = usdbh.getWritableDatabase();
            if (db != null) {
                strsql = "update desplazamientos set numero=" + numero + " where codigo=" + codigo;
                db.execSQL(strsql);
                insertarpendienteenviar("U", "V", codigo);
                Resultado = true;
            }
            db.close();
        } catch (Exception e) {
            ShowMessage("Error en modificación de desplazamientos", "Se produce el error " + e.getMessage());
        }
        return Resultado;
    }

    /**
     * True when any jornada of this employee and group starts at or before hora; the ordering does
     * not change the result.
     */
    public Boolean hayJornadaAntes(SQLiteDatabase db, String hora, int grupo, String empleado) {
        String temp;
        Boolean existe = false;

        if (db != null) {
            temp = "SELECT codigo FROM APUNTESJORNADA WHERE HORAINI<=? and empleado=? and grupo=" + grupo + " order by horafin desc";
            Cursor c = db.rawQuery(temp, new String[]{hora, empleado});
            if ((c != null) && (c.moveToFirst())) existe = true;
        }
        return existe;
    }

    /**
     * Without licenciaIndividual this always returns true and the database is not read. With it,
     * it needs an open jornada (no horafin) that started at or before hora.
     */
    public Boolean jornadaActiva(SQLiteDatabase db, String hora, int grupo, String empleado) {
        Boolean existe;

        if (licenciaIndividual) {
            existe = false;
            if (db != null) {
                String temp = "SELECT codigo FROM APUNTESJORNADA WHERE HORAINI<=? and horafin is null and empleado=? and grupo=" + grupo + " order by horafin desc";
                Cursor c = db.rawQuery(temp, new String[]{hora, empleado});
                if ((c != null) && (c.moveToFirst())) existe = true;
            }
        } else existe = true;
        return existe;
    }

    /**
     * True when any jornada of this employee and group has ended by hora or is still open.
     */
    public Boolean hayJornadaDespues(SQLiteDatabase db, String hora, int grupo, String empleado) {
        String temp;
        Boolean existe = false;

        if (db != null) {
            temp = "SELECT codigo FROM APUNTESJORNADA WHERE (HORAFIN<=? or HORAFIN is null) and empleado=? and grupo=" + grupo + " order by horafin desc";
            Cursor c = db.rawQuery(temp, new String[]{hora, empleado});
            if ((c != null) && (c.moveToFirst())) existe = true;
        }
        return existe;
    }

    /**
     * Returns "" when no overlap is found. Otherwise it returns "code,(start-end)" for the first
     * row found, and the caller splits this text on the first comma.
     */
    public String comprobarsolape(SQLiteDatabase db, char tabla, char operacion, int codigomodificado, String horaininuevo, String horafinnuevo, String empleado) {
        String strtabla, codigo;
        String codtarea = "";
        Boolean existe = false;
        String whereaux = "";

        String horaini = "";
        String horafin = "";
        String total = "";
        if (tabla == 'J') {
            strtabla = "apuntesjornada";
            codigo = "codigo";
        } else {
            strtabla = "apuntesjornadaotrastareas";
            codigo = "codtarea";
        }

        // On an update, the row being changed is left out so it does not overlap with itself; the
        // column name is always codigo.
        if (operacion == 'U') whereaux = " and codigo<>" + codigomodificado;
        // A stored span overlaps when it starts strictly before the new time and ends after it or
        // is still open. A null horafin therefore always overlaps anything later.
        String cadenasql = "select " + codigo + ", horaini, horafin from " + strtabla + " where" +
                " grupo=" + ggrupo + " and empleado=?" +
                " and ((horaini<? and (horafin>? or horafin is null))";

        String[] parametros;
        // With an end time, the new end is checked the same way. Parameter order must follow the
        // placeholders: employee, then start twice, then end twice.
        if (horafinnuevo.length() != 0) {
            cadenasql += " or (horaini<? and (horafin>? or horafin is null)))";
            parametros = new String[]{empleado, horaininuevo, horaininuevo, horafinnuevo, horafinnuevo};
        } else {
            cadenasql += ")";
            parametros = new String[]{empleado, horaininuevo, horaininuevo};
        }
        cadenasql += whereaux;
        if (db != null) {
            Cursor c = db.rawQuery(cadenasql, parametros);
            if ((c != null) && (c.moveToFirst())) {
                existe = true;
                codtarea = c.getString(0);
                horaini = c.getString(1);
                horafin = c.getString(2);
            }
        }

        if (existe) total = codtarea + ",(" + horaini + "-" + horafin + ")";
        return total;
    }

    /**
     * Returns the new row's code, or -1 when the entry is rejected. Rejected cases: an open entry
     * already exists, there is no active or earlier jornada, the time overlaps, or the group date
     * does not match today.
     */
    public Integer insertariniciojornadaOtrasTareas(String Empleado, String Tarea, String Zona, String Variedad, String HORA, Boolean CompruebaEmpleado, Integer Maximo) {
        String strsql;

        if (!analizacambiagrupo()) {
            if (gblnprimerapuntegrupo) {
                insertargrupo();
                gblnprimerapuntegrupo = false;
            }
            if (Empleado.length() != 0) {
                SQLiteDatabase db = usdbh.getWritableDatabase();
                if (db != null) {
                    if (CompruebaEmpleado) {
                        strsql = "Select Time(HoraIni) from apuntesjornadaotrastareas where empleado=? and grupo=" + ggrupo + " and horafin is null";
                        Cursor q_temp = db.rawQuery(strsql, new String[]{Empleado});
                        if ((q_temp != null) && (q_temp.moveToFirst())) {
                            ShowMessage("Error", "Ya tiene registrada la entrada a otras tareas de este trabajador a las " + q_temp.getString(0));
                            q_temp.close();
                            db.close();
                            return -1;
                        }
                        q_temp.close();
                    }
                    // An empty HORA means now. Rounding is applied after the default, so the
                    // current time is rounded too.
                    if (HORA.length() == 0)
                        HORA = HoraASqlLite(HoraActual());
                    if (BlnRedondeo)
                        HORA = RedondeaAlCuartoHoraMasCercano(HORA, IntValorRedondeo);
                    if (!jornadaActiva(db, HORA, ggrupo, Empleado)) {
                        ShowMessage("Error", "Para el empleado (" + Empleado + ") no existe una jornada activa para poder inicar otra tarea.");
                        return -1;
                    }
                    // The task must start at or after some jornada of the same employee and group;
                    // any such row is enough, whatever the ordering.
                    if (!hayJornadaAntes(db, HORA, ggrupo, Empleado)) {
                        ShowMessage("Error", "Para el empleado (" + Empleado + ") la hora de inicio de la tarea es menor al de inicio de la jornada.");
                        return -1;
                    }
                    // The overlap check is done only after rounding, so it sees the time that will
                    // be stored.
                    String tarea = comprobarsolape(db, 'O', 'I', 0, HORA, "", Empleado);
                    if (!tarea.equalsIgnoreCase("")) {
                        String descripcion = "";
                        String horai, horaf;
                        if (db != null) {
                            String temp = "SELECT descripcion from tareas where codtarea =?";
                            Cursor c = db.rawQuery(temp, new String[]{tarea.substring(0, tarea.indexOf(','))});
                            if ((c != null) && (c.moveToFirst())) descripcion = c.getString(0);
                            db.close();
                        }
                        String horario = tarea.substring(tarea.indexOf(',') + 1, tarea.length());
                        // The overlap text is "(start-end)" with two 19-character timestamps: 1 +
                        // 19 + 1 + 19 + 1 = 41. Only then are the "HH:mm" parts cut out: five
                        // characters after the first space for the start, and the five characters
                        // ending 4 before the close for the end. Any other length, for example
                        // when the end is null, is shown as it stands.
                        if (horario.length() == 41) {
                            horai = horario.substring(horario.indexOf(' ') + 1, horario.indexOf(' ') + 6);
                            horaf = horario.substring(horario.length() - 9, horario.length() - 4);
                            ShowMessage("Error", "Para el empleado (" + Empleado + ") existe un solape con la tarea " + descripcion + " en el horario (" + horai + "-" + horaf + ")");
                        } else ShowMessage("Error", "Para el empleado (" + Empleado + ") existe un solape con la tarea " + descripcion + " en el horario " + tarea.substring(tarea.indexOf(',') + 1, tarea.length()));
                        return -1;
                    }
                    Object[] valores;
                    if (!Variedad.equals("")) {
                        strsql = "insert into apuntesjornadaotrastareas(fecha,horaini,empleado,grupo,codtarea,codzona,codvariedad) values (?,?,?," + ggrupo + ",?,?,?)";
                        valores = new Object[]{FechaASqlLite(gFechaGrupo), HORA, Empleado, Tarea, Zona, Variedad};
                    } else {
                        strsql = "insert into apuntesjornadaotrastareas(fecha,horaini,empleado,grupo,codtarea,codzona) values (?,?,?," + ggrupo + ",?,?)";
                        valores = new Object[]{FechaASqlLite(gFechaGrupo), HORA, Empleado, Tarea, Zona};
                    }
                    // The statement and values are prepared first. The database is closed before
                    // the date check and opened again only if the check passes, so a rejected
                    // entry writes nothing.
                    db.close();
                    if (!grupocorrecto(ggrupo, Hoy())) {
                        ShowMessage("Error", "Al parecer la fecha del sistema " + HoraActual() +
                                "" + "no coincide con la del grupo de trabajo seleccionado. Operación cancelada." +
                                " Se recomienda salir de la aplicación, arrancarla de nuevo y fijarse en establecer correctamente el día de trabajo.");
                        return -1;
                    }
                    db = usdbh.getWritableDatabase();
                    db.execSQL(strsql, valores);
                    // -1 means "look up the code just inserted" via max(codigo). Any other value
                    // is taken as the previous code and simply incremented, which relies on codes
                    // being assigned one after another.
                    if (Maximo == -1) {
                        strsql = "select max(codigo) as maxcodigo from ApuntesJornadaOtrasTareas";
                        Cursor q_temp = db.rawQuery(strsql, null);
                        if ((q_temp != null) && (q_temp.moveToFirst())) {
                            Maximo = q_temp.getInt(0);
                        }
                        q_temp.close();
                    } else {
                        Maximo++;
                    }
                    // The change is queued for sending only after the row exists, using the code
                    // found above.
                    insertarpendienteenviar("I", "O", Maximo);
                }
                db.close();
            }
        }
        return Maximo;
    }

    /**
     * Same as insertariniciojornadaOtrasTareas, except that redCamb true skips the rounding of
     * HORA.
     */
    public Integer insertariniciojornadaOtrasTareasMOD(String Empleado, String Tarea, String Zona, String Variedad, String HORA, Boolean CompruebaEmpleado, Integer Maximo, Boolean redCamb) {
        String strsql;

        if (!analizacambiagrupo()) {
            if (gblnprimerapuntegrupo) {
                insertargrupo();
                gblnprimerapuntegrupo = false;
            }
            if (Empleado.length() != 0) {
                SQLiteDatabase db = usdbh.getWritableDatabase();
                if (db != null) {
                    if (CompruebaEmpleado) {
                        strsql = "Select Time(HoraIni) from apuntesjornadaotrastareas where empleado=? and grupo=" + ggrupo + " and horafin is null";
                        Cursor q_temp = db.rawQuery(strsql, new String[]{Empleado});
                        if ((q_temp != null) && (q_temp.moveToFirst())) {
                            ShowMessage("Error", "Ya tiene registrada la entrada a otras tareas de este trabajador a las " + q_temp.getString(0));
                            q_temp.close();
                            db.close();
                            return -1;
                        }
                        q_temp.close();
                    }
                    if (HORA.length() == 0)
                        HORA = HoraASqlLite(HoraActual());
                    // Rounding applies only when it is enabled and redCamb is false.
                    if (BlnRedondeo && !redCamb)
                        HORA = RedondeaAlCuartoHoraMasCercano(HORA, IntValorRedondeo);
                    if (!jornadaActiva(db, HORA, ggrupo, Empleado)) {
                        ShowMessage("Error", "Para el empleado (" + Empleado + ") no existe una jornada activa para poder inicar otra tarea.");
                        return -1;
                    }
                    if (!hayJornadaAntes(db, HORA, ggrupo, Empleado)) {
                        ShowMessage("Error", "Para el empleado (" + Empleado + ") la hora de inicio de la tarea es menor al de inicio de la jornada.");
                        return -1;
                    }
                    String tarea = comprobarsolape(db, 'O', 'I', 0, HORA, "", Empleado);
                    if (!tarea.equalsIgnoreCase("")) {
                        String descripcion = "";
                        String horai, horaf;
                        if (db != null) {
                            String temp = "SELECT descripcion from tareas where codtarea =?";
                            Cursor c = db.rawQuery(temp, new String[]{tarea.substring(0, tarea.indexOf(','))});
                            if ((c != null) && (c.moveToFirst())) descripcion = c.getString(0);
                            db.close();
                        }
                        String horario = tarea.substring(tarea.indexOf(',') + 1, tarea.length());
                        if (horario.length() == 41) {
                            horai = horario.substring(horario.indexOf(' ') + 1, horario.indexOf(' ') + 6);
                            horaf = horario.substring(horario.length() - 9, horario.length() - 4);
                            ShowMessage("Error", "Para el empleado (" + Empleado + ") existe un solape con la tarea " + descripcion + " en el horario (" + horai + "-" + horaf + ")");
                        } else ShowMessage("Error", "Para el empleado (" + Empleado + ") existe un solape con la tarea " + descripcion + " en el horario " + tarea.substring(tarea.indexOf(',') + 1, tarea.length()));
                        return -1;
                    }
                    Object[] valores;
                    if (!Variedad.equals("")) {
                        strsql = "insert into apuntesjornadaotrastareas(fecha,horaini,empleado,grupo,codtarea,codzona,codvariedad) values (?,?,?," + ggrupo + ",?,?,?)";
                        valores = new Object[]{FechaASqlLite(gFechaGrupo), HORA, Empleado, Tarea, Zona, Variedad};
                    } else {
                        strsql = "insert into apuntesjornadaotrastareas(fecha,horaini,empleado,grupo,codtarea,codzona) values (?,?,?," + ggrupo + ",?,?)";
                        valores = new Object[]{FechaASqlLite(gFechaGrupo), HORA, Empleado, Tarea, Zona};
                    }
                    db.close();
                    if (!grupocorrecto(ggrupo, Hoy())) {
                        ShowMessage("Error", "Al parecer la fecha del sistema " + HoraActual() +
                                "" + "no coincide con la del grupo de trabajo seleccionado. Operación cancelada." +
                                " Se recomienda salir de la aplicación, arrancarla de nuevo y fijarse en establecer correctamente el día de trabajo.");
                        return -1;
                    }
                    db = usdbh.getWritableDatabase();
                    db.execSQL(strsql, valores);
                    // Same code rule as in insertariniciojornadaOtrasTareas: -1 queries
                    // max(codigo), any other value is incremented.
                    if (Maximo == -1) {
                        strsql = "select max(codigo) as maxcodigo from ApuntesJornadaOtrasTareas";
                        Cursor q_temp = db.rawQuery(strsql, null);
                        if ((q_temp != null) && (q_temp.moveToFirst())) {
                            Maximo = q_temp.getInt(0);
                        }
                        q_temp.close();
                    } else {
                        Maximo++;
                    }
                    insertarpendienteenviar("I", "O", Maximo);
                }
                db.close();
            }
        }
        return Maximo;
    }

    /**
     * Returns the string form of cant; text containing a comma is rebuilt around a dot.
     */
    public String floattostrmio(Double cant) {
        String res = cant.toString();
        String resultado;
        Integer i = res.indexOf(",", 0);

        if (i != -1)
            resultado = res.substring(0, i) + "." + res.substring(i + 1) + res.substring(i + 2) + res.substring(i + 3);
        else resultado = res;
        return resultado;
    }

    /**
     * Returns the whole seconds between two times given as "HH:mm", "HH:mm:ss" or a 23-character
     * timestamp.
     */
    public Integer Segundosentrehoras(String horaini, String horafin) {
        // "HH:mm" is padded to "HH:mm:ss" so the string comparisons below line up character by
        // character.
        if (horaini.length() == 5) horaini += ":00";
        if (horafin.length() == 5) horafin += ":00";
        // A 23-character value is taken as "yyyy-MM-dd HH:mm:ss.SSS"; characters 11 to 19 keep
        // only "HH:mm:ss", so both ends are compared as plain times.
        if (horafin.length() == 23) horafin = horafin.substring(11, horafin.length() - 4);
        if (horaini.length() == 23) horaini = horaini.substring(11, horaini.length() - 4);
        // Hours above 24 are folded onto the "00" hour while keeping minutes and seconds, so
        // "25:30:00" becomes "00:30:00".
        if (horafin.compareTo("24:00:00") > 0) {
            horafin = "00" + horafin.substring(2, horafin.length());
        }
        if (horaini.compareTo("24:00:00") > 0) {
            horaini = "00" + horaini.substring(2, horaini.length());
        }
        Integer diffSegundos;
        // Treated as a span that crosses midnight when the start sorts after the end, unless
        // HoraInicio is "23:59". Example: 22:00:00 to 02:00:00 gives a raw gap of 72000000 ms, so
        // 86400000 - 72000000 = 14400000 ms, which is 14400 s.
        if ((!HoraInicio.equalsIgnoreCase("23:59") && horaini.compareTo(horafin) > 0) || (horafin.compareTo("24:00:00") > 0 && horaini.compareTo("24:00:00") < 0)) {
            Date h1 = StrToTime(horaini);
            Date h3 = StrToTime(horafin);
            //diff5 = 24 horas menos la diferencia ente horainici y horafin.
            long milis1 = h1.getTime();
            long milis3 = h3.getTime();
            long diff = milis1 - milis3;
            long diff5 = (24 * 60 * 60 * 1000) - diff;

            diffSegundos = (int) diff5 / 1000;
        } else {
            Date h1 = StrToTime(horaini);
            Date h2 = StrToTime(horafin);

            long milis1 = h1.getTime();
            long milis2 = h2.getTime();

            long diff = milis2 - milis1;
            diffSegundos = (int) diff / 1000;
        }
        // Turns a negative result into its positive value, so the result is never negative.
        if (diffSegundos < 0) diffSegundos = diffSegundos - (diffSegundos * 2);
        return diffSegundos;
    }
}
