package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.io.Serializable;

/*
 * Database update and delete routines for work-shift, rest, task, harvest and related records,
 * plus the accessors for the shared working fields.
 */
public class ComunFunciones extends Activity implements Serializable {

    Integer ggrupo;
    Boolean gblnprimerapuntegrupo;
    Double genvasesmarcaje;
    Double gkgenvase;
    String gzona;
    String gdeszona;
    String gvariedad;
    String gdesvariedad;
    String genvase;
    String gdesenvase;
    Double gkg;
    String gHoraTopeGrupo;

    DbHelper usdbh;
    Boolean BlnRedondeo;
    int IntValorRedondeo;
	String TipoTablet;


    /**
     * Updates one workday record. Both times get the same wrap, day-shift and optional rounding
     * steps, and each side has its own error message so a failure names the field that failed.
     * When TipoTablet is "WinAnd", the linked other-tasks record is updated first. The whole
     * change is then queued for sending as ("U", "J", code). The method returns FALSE and writes
     * nothing if either time cannot be converted.
     */
    public Boolean ModificarApunteJornada(String Codigo, String Fecha, String HoraIni, String HoraFin) {
        Boolean blnretornar;
        String strSql;
        SQLiteDatabase db;
        String horainireal = null;
        String strHoraFin;
        try {
            if (!(HoraIni.equals("") || HoraIni.equalsIgnoreCase("NULL"))) {
                if (HoraIni.compareTo("24:00")>=0)
                {
                    // Hours of 24 or more are wrapped onto the next day by keeping the minutes and
                    // replacing the hour digits with "00", so "24:30" becomes "00:30". The test is
                    // a plain string comparison, so it only works for zero-padded "HH:mm" input;
                    // "9:00" compares as greater than "24:00" and would be rewritten too.
                    HoraIni="00"+HoraIni.substring(2,HoraIni.length());
                }

                // The time is matched against the group's cut-off hour, gHoraTopeGrupo, by string
                // comparison after ":00" is appended. At or after the cut-off, or whenever the
                // cut-off is "23:59:59", the time is stamped with the earlier date
                // (HoraASqlLiteAyer); before it, with the later date (HoraASqlLiteMañana). With a
                // cut-off of "06:00:00", "22:15" goes to the earlier day and "03:10" to the later
                // one. The "< 00:00:00" branch never matches, because no "HH:mm:00" string sorts
                // below it.
                if ((gHoraTopeGrupo.equalsIgnoreCase("23:59:59")) || ((HoraIni + ":00").compareTo(gHoraTopeGrupo) >= 0) || ((HoraIni + ":00").compareTo("00:00:00") < 0)) {
                    HoraIni = HoraASqlLiteAyer(HoraIni);
                } else {
                    HoraIni = HoraASqlLiteMañana(HoraIni);
                }
                // The unrounded start time is saved here, before any rounding, so that HOrainireal
                // always holds the time as entered while HoraIni may be rounded.
                horainireal = HoraIni;
                if (BlnRedondeo) {
                    HoraIni = RedondeaAlCuartoHoraMasCercano(HoraIni, IntValorRedondeo);

                }
            } else {
                // An empty input or the literal "NULL" in any letter case is stored as SQL NULL
                // and skips both the day shift and the rounding.
                HoraIni = null;
            }
        } catch (Exception e) {
            ShowMessage("Error", "Se produjo error en la actualización del apunte de jornada, error en fecha de inicio: " + e.getMessage());
            return Boolean.FALSE;
        }

        try {
            if (!(HoraFin.equals("") || HoraFin.equalsIgnoreCase("NULL"))) {
                if (HoraFin.compareTo("24:00")>=0)
                {
                    HoraFin="00"+HoraFin.substring(2,HoraFin.length());
                }

                if ((gHoraTopeGrupo.equalsIgnoreCase("23:59:59")) || ((HoraFin + ":00").compareTo(gHoraTopeGrupo) >= 0) || ((HoraFin + ":00").compareTo("00:00:00") < 0)) {
                    strHoraFin = HoraASqlLiteAyer(HoraFin);
                } else {
                    strHoraFin = HoraASqlLiteMañana(HoraFin);
                }

                if (BlnRedondeo) {
                    strHoraFin = RedondeaAlCuartoHoraMasCercano(strHoraFin, IntValorRedondeo);
                }

            } else {
                strHoraFin = null;
            }
        } catch (Exception e) {
            ShowMessage("Error", "Se produjo error en la actualización del apunte de jornada, error en fecha fin: " + e.getMessage());
            return Boolean.FALSE;
        }
        try {
            db = usdbh.getWritableDatabase();
            if (TipoTablet.equalsIgnoreCase("WinAnd")) {
                // Looks up the other-tasks record whose end time equals this workday's stored end
                // time, on the same date and for the same employee. Only the first matching row is
                // updated.
                strSql = "select apuntesjornadaotrastareas.codigo,apuntesjornadaotrastareas.horaini,Apuntesjornadaotrastareas.codtarea,Apuntesjornadaotrastareas.codzona,Apuntesjornadaotrastareas.codvariedad from apuntesjornadaotrastareas inner join apuntesjornada on apuntesjornada.fecha=apuntesjornadaotrastareas.fecha and apuntesjornada.empleado=apuntesjornadaotrastareas.empleado and apuntesjornadaotrastareas.horafin=apuntesjornada.horafin where apuntesjornada.codigo=" + Integer.parseInt(Codigo);
                Cursor c = db.rawQuery(strSql, null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        // The stored start time is a full date-time value. Skipping the first 11
                        // characters keeps the time part, and dropping the last 3 removes the
                        // seconds, so "2020-01-01 07:30:00" becomes "07:30". That is the "HH:mm"
                        // format ModificarApunteJornadaOtrasTareas expects.
                        String horainiaux = c.getString(1).substring(11);
                        String horai = horainiaux.substring(0, horainiaux.length() - 3);
                        // The raw HoraFin is passed here, not strHoraFin, because the called
                        // method applies its own wrap, day shift and rounding.
                        ModificarApunteJornadaOtrasTareas(c.getString(0), Fecha, horai, HoraFin, c.getString(2), c.getString(3), c.getString(4));
                        c.close();
                        // The nested update opens and closes its own database handle, so this
                        // method reopens one afterwards before running its own UPDATE.
                        db.close();
                        db = usdbh.getWritableDatabase();
                    }
                } else {
                    // This branch is only reached when c is null, so calling close() here throws.
                    // The outer catch then reports a workday update error.
                    c.close();
                }
            }
            strSql = "Update ApuntesJornada Set Fecha = ?, HoraIni = ?, HoraFin = ?, HOrainireal = ? Where Codigo = ?";
            db.execSQL(strSql, new Object[]{FechaASqlLite(Fecha), HoraIni, strHoraFin, horainireal, Integer.parseInt(Codigo)});

            insertarpendienteenviar("U", "J", Integer.parseInt(Codigo));

            db.close();
            blnretornar = Boolean.TRUE;


        } catch (Exception e) {
            ShowMessage("Error", "Se produjo error en la actualización del apunte de jornada " + e.getMessage());
            blnretornar = Boolean.FALSE;
        }

        return blnretornar;
    }

    /**
     * Updates the start and end of an individual rest. It uses the same wrap and day-shift rules
     * as the workday, but never rounds. The change is queued as ("U", "D", code).
     */
    public Boolean ModificarDescanso(String Codigo, String HoraIni, String HoraFin) {


        String strSql;
        SQLiteDatabase db;
        try {
            if (!(HoraIni.equals("") || HoraIni.equalsIgnoreCase("NULL"))) {
                if (HoraIni.compareTo("24:00")>=0)
                {
                    HoraIni="00"+HoraIni.substring(2,HoraIni.length());
                }

                if ((gHoraTopeGrupo.equalsIgnoreCase("23:59:59")) || ((HoraIni + ":00").compareTo(gHoraTopeGrupo) >= 0) || ((HoraIni + ":00").compareTo("00:00:00") < 0)) {
                    HoraIni = HoraASqlLiteAyer(HoraIni);
                } else {
                    HoraIni = HoraASqlLiteMañana(HoraIni);
                }
            } else {
                HoraIni = null;
            }
        } catch (Exception e) {
            ShowMessage("Error", "Se produjo error en la actualización del descanso individual (campo horaini): " + e.getMessage());
            return Boolean.FALSE;
        }

        try {
            if (!(HoraFin.equals("") || HoraFin.equalsIgnoreCase("NULL"))) {
                if (HoraFin.compareTo("24:00")>=0)
                {
                    HoraFin="00"+HoraFin.substring(2,HoraFin.length());
                }

                if ((gHoraTopeGrupo.equalsIgnoreCase("23:59:59")) || ((HoraFin + ":00").compareTo(gHoraTopeGrupo) >= 0) || ((HoraFin + ":00").compareTo("00:00:00") < 0)) {
                    HoraFin = HoraASqlLiteAyer(HoraFin);
                } else {
                    HoraFin = HoraASqlLiteMañana(HoraFin);
                }
            } else {
                HoraFin = null;
            }
        } catch (Exception e) {
            ShowMessage("Error", "Se produjo error en la actualización del descanso individual(campo horafin): " + e.getMessage());
            return Boolean.FALSE;
        }
        try {
            db = usdbh.getWritableDatabase();
            strSql = "Update descansos Set HoraInidescanso = ?, HoraFindescanso = ? Where Codigo = ?";
            db.execSQL(strSql, new Object[]{HoraIni, HoraFin, Integer.parseInt(Codigo)});

            insertarpendienteenviar("U", "D", Integer.parseInt(Codigo));

            db.close();
            return Boolean.TRUE;
        } catch (Exception e) {
            ShowMessage("Error", "Se produjo error en la actualización del descanso individual " + e.getMessage());
            return Boolean.FALSE;
        }
    }

    /**
     * Updates an other-tasks record. Both times are wrapped, day-shifted and rounded when
     * BlnRedondeo is set.
     */
    public Boolean ModificarApunteJornadaOtrasTareas(String Codigo, String Fecha, String HoraIni, String HoraFin, String codTarea, String codZona, String codVariedad) {
        Boolean blnretornar;
        String strSql;
        SQLiteDatabase db;
        try {
            if (!(HoraIni.equals("") || HoraIni.equalsIgnoreCase("NULL"))) {
                if (HoraIni.compareTo("24:00")>=0)
                {
                    HoraIni="00"+HoraIni.substring(2,HoraIni.length());
                }

                if ((gHoraTopeGrupo.equalsIgnoreCase("23:59:59")) || ((HoraIni + ":00").compareTo(gHoraTopeGrupo) >= 0) || ((HoraIni + ":00").compareTo("00:00:00") < 0)) {
                    HoraIni = HoraASqlLiteAyer(HoraIni);
                } else {
                    HoraIni = HoraASqlLiteMañana(HoraIni);
                }
                if (BlnRedondeo) {
                    HoraIni = RedondeaAlCuartoHoraMasCercano(HoraIni, IntValorRedondeo);
                }

            } else {
                HoraIni = null;
            }
        } catch (Exception e) {
            ShowMessage("Error", "Se produjo error en la actualización del apunte de otras tareas, error en hora de inicio: " + e.getMessage());
            return Boolean.FALSE;
        }

        try {
            if (!(HoraFin.equals("") || HoraFin.equalsIgnoreCase("NULL"))) {
                if (HoraFin.compareTo("24:00")>=0)
                {
                    HoraFin="00"+HoraFin.substring(2,HoraFin.length());
                }

                if ((gHoraTopeGrupo.equalsIgnoreCase("23:59:59")) || ((HoraFin + ":00").compareTo(gHoraTopeGrupo) >= 0) || ((HoraFin + ":00").compareTo("00:00:00") < 0)) {
                    HoraFin = HoraASqlLiteAyer(HoraFin);
                } else {
                    HoraFin = HoraASqlLiteMañana(HoraFin);
                }
                if (BlnRedondeo) {
                    HoraFin = RedondeaAlCuartoHoraMasCercano(HoraFin, IntValorRedondeo);
                }

            } else {
                HoraFin = null;
            }
        } catch (Exception e) {
            ShowMessage("Error", "Se produjo error en la actualización del apunte de otras tareas, error en hora fin: " + e.getMessage());
            return Boolean.FALSE;
        }

        // An empty variety code is stored as the text "Null". It is a bound parameter, not SQL
        // NULL.
        if (codVariedad.equals("")) {
            codVariedad = "Null";
        }
        try {
            db = usdbh.getWritableDatabase();
            strSql = "Update ApuntesJornadaOtrasTareas Set Fecha = ?, HoraIni = ?, HoraFin = ?, codTarea = ?, codZona = ?, codVariedad = ? Where Codigo = ?";
            db.execSQL(strSql, new Object[]{FechaASqlLite(Fecha), HoraIni, HoraFin, codTarea, codZona, codVariedad, Integer.parseInt(Codigo)});

            insertarpendienteenviar("U", "O", Integer.parseInt(Codigo));

            db.close();
            blnretornar = Boolean.TRUE;


        } catch (Exception e) {
            ShowMessage("Error", "Se produjo error en la actualización del apunte de jornada " + e.getMessage());
            blnretornar = Boolean.FALSE;
        }

        return blnretornar;
    }

    /**
     * Updates the rest times of the current group, ggrupo, in tempGRUPOAPUNTES and queues the
     * change as ("U", "Z", ggrupo). If ggrupo is null, the SQL text reads "GRUPO =null", which
     * matches no rows.
     */
    public Boolean modificaDESCANSO(String HoraIni, String HoraFin) {
        Boolean blnretornar;
        String strSql;
        SQLiteDatabase db;
        try {
            if (!(HoraIni.equals("") || HoraIni.equalsIgnoreCase("NULL"))) {
                if (HoraIni.compareTo("24:00")>=0)
                {
                    HoraIni="00"+HoraIni.substring(2,HoraIni.length());
                }

                if ((gHoraTopeGrupo.equalsIgnoreCase("23:59:59")) || ((HoraIni + ":00").compareTo(gHoraTopeGrupo) >= 0) || ((HoraIni + ":00").compareTo("00:00:00") < 0)) {
                    HoraIni = HoraASqlLiteAyer(HoraIni);
                } else {
                    HoraIni = HoraASqlLiteMañana(HoraIni);
                }
            } else {
                HoraIni = null;
            }
        } catch (Exception e) {
            ShowMessage("Error", "Se produjo error en la actualización del apunte de jornada, error en fecha de inicio: " + e.getMessage());
            return Boolean.FALSE;
        }

        try {
            if (!(HoraFin.equals("") || HoraFin.equalsIgnoreCase("NULL"))) {
                if (HoraFin.compareTo("24:00")>=0)
                {
                    HoraFin="00"+HoraFin.substring(2,HoraFin.length());
                }

                if ((gHoraTopeGrupo.equalsIgnoreCase("23:59:59")) || ((HoraFin + ":00").compareTo(gHoraTopeGrupo) >= 0) || ((HoraFin + ":00").compareTo("00:00:00") < 0)) {
                    HoraFin = HoraASqlLiteAyer(HoraFin);
                } else {
                    HoraFin = HoraASqlLiteMañana(HoraFin);
                }
            } else {
                HoraFin = null;
            }
        } catch (Exception e) {
            ShowMessage("Error", "Se produjo error en la actualización del apunte de jornada, error en fecha fin: " + e.getMessage());
            return Boolean.FALSE;
        }
        try {
            // A readable handle is used for this UPDATE. On SQLite it is normally the same
            // writable connection unless the disk is full.
            db = usdbh.getReadableDatabase();
            strSql = "Update tempGRUPOAPUNTES set horainiDESCANSO = ?, horafinDESCANSO = ? where GRUPO =" + ggrupo;
            db.execSQL(strSql, new Object[]{HoraIni, HoraFin});

            insertarpendienteenviar("U", "Z", ggrupo);

            db.close();
            blnretornar = Boolean.TRUE;
        } catch (Exception e) {
            ShowMessage("Error", "Se produjo error en la creación del descanso.");
            blnretornar = Boolean.FALSE;
        }
        return blnretornar;
    }

    /**
     * Deletes a group composition record. When BlnRedondeo is set, the delete is first refused if
     * the worker has harvest records inside that composition's time span. Nothing is queued for
     * sending.
     */
    public Boolean borrarapuntegrupo(String codigo) {
        Boolean blnRetorno;
        String sql;
        SQLiteDatabase db;
        try {
            if (BlnRedondeo) {
                db = usdbh.getReadableDatabase();

				// Comprueba que el trabajador no tenga apuntes antes de eliminar su jornada

                sql = "select O.codigo from apuntesjornadaotrastareas as O inner join composiciongrupos as A on a.grupo=O.grupo and a.empleado=o.empleado where o.horaini>=a.horaini and (o.horaini<=a.horafin or a.horafin is null) and a.codigo=" + Integer.parseInt(codigo);
                // This query replaces the other-tasks query assigned just above, so only harvest
                // records block the delete.
                sql = "select O.codigo from apuntesrecogida as O inner join composiciongrupos as A on a.grupo=O.grupo and a.empleado=o.empleado where o.hora>=a.horaini and (o.hora<=a.horafin or a.horafin is null) and a.codigo=" + Integer.parseInt(codigo) + " Limit 1";

                Cursor rs = db.rawQuery(sql, null);
                if (rs != null) {
                    if (rs.moveToFirst()) {
                        ShowMessage("Eliminación cancelada", "Dispone de apuntes para dicho trabajador. No se puede eliminar su jornada si no elimina antes sus apuntes");
                        rs.close();
                        db.close();

                        return Boolean.FALSE;
                    }
                }
                // When rs is null this close() throws, and the catch reports a deletion error
                // instead of deleting.
                rs.close();
                db.close();
            }


            // The delete result is ignored, and the method returns TRUE even if EjecutaCadena
            // reports failure.
            if (EjecutaCadena("Delete from composiciongrupos where codigo =" + Integer.parseInt(codigo))) {
            }

            blnRetorno = Boolean.TRUE;
        } catch (Exception e) {
            ShowMessage("Error", "Se produjo error en la eliminación de la jornada de trabajo " + e.getMessage());
            blnRetorno = Boolean.FALSE;
        }
        return blnRetorno;
    }

    /**
     * Returns TRUE when the current group has at least one row in tempGRUPOAPUNTES. A failed query
     * is not caught here and propagates to the caller.
     */
    public Boolean hayApuntes() {
        String sql;
        SQLiteDatabase db;
        db = usdbh.getReadableDatabase();
        sql = "select * from tempGRUPOAPUNTES where GRUPO =" + ggrupo;
        Cursor rs = db.rawQuery(sql, null);
        if (rs != null) {
            if (rs.moveToFirst()) {
                rs.close();
                db.close();

                return Boolean.TRUE;
            }
        }
        rs.close();
        db.close();
        return Boolean.FALSE;
    }

    /**
     * Deletes a workday. When BlnRedondeo is set, it first checks for other-tasks or harvest
     * records between the workday's start and end (an open end counts as unbounded). The send
     * queue entry is added only if the delete succeeds.
     */
    public Boolean borrarapuntejornada(String codigo) {
        Boolean blnRetorno;
        String sql;
        SQLiteDatabase db;
        try {
            if (BlnRedondeo) {
                db = usdbh.getReadableDatabase();

				// Comprueba que el trabajador no tenga apuntes de otras tareas ni de recogida antes de eliminar su jornada

                sql = "select O.codigo from apuntesjornadaotrastareas as O inner join apuntesjornada as A on a.grupo=O.grupo and a.empleado=o.empleado where o.horaini>=a.horaini and (o.horaini<=a.horafin or a.horafin is null) and a.codigo=" + Integer.parseInt(codigo);
                // In SQLite, LIMIT applies to the whole UNION ALL, so one row from either query is
                // enough to block the delete.
                sql += " union all select O.codigo from apuntesrecogida as O inner join apuntesjornada as A on a.grupo=O.grupo and a.empleado=o.empleado where o.hora>=a.horaini and (o.hora<=a.horafin or a.horafin is null) and a.codigo=" + Integer.parseInt(codigo)+ " Limit 1";

                Cursor rs = db.rawQuery(sql, null);
                if (rs != null) {
                    if (rs.moveToFirst()) {
                        ShowMessage("Eliminación cancelada", "Dispone de apuntes para dicho trabajador. No se puede eliminar su jornada si no elimina antes sus apuntes");
                        rs.close();
                        db.close();

                        return Boolean.FALSE;
                    }
                }
                rs.close();
                db.close();
            }


            if (EjecutaCadena("Delete from apuntesjornada where codigo =" + Integer.parseInt(codigo))) {
                insertarpendienteenviar("D", "J", Integer.parseInt(codigo));
            }

            blnRetorno = Boolean.TRUE;
        } catch (Exception e) {
            ShowMessage("Error", "Se produjo error en la eliminación de la jornada de trabajo " + e.getMessage());
            blnRetorno = Boolean.FALSE;
        }
        return blnRetorno;
    }

    /**
     * The delete methods below queue a ("D", type, code) entry only when EjecutaCadena reports
     * success. A non-numeric code throws in parseInt and returns FALSE.
     */
    public Boolean borrardescansoindividual(String codigo) {
        Boolean blnRetorno;

        try {
            if (EjecutaCadena("Delete from descansos where codigo =" + Integer.parseInt(codigo))) {
                insertarpendienteenviar("D", "D", Integer.parseInt(codigo));
            }

            blnRetorno = Boolean.TRUE;
        } catch (Exception e) {
            ShowMessage("Error", "Se produjo error en la eliminación del descanso individual " + e.getMessage());
            blnRetorno = Boolean.FALSE;
        }
        return blnRetorno;
    }

    public Boolean borrarapuntejornadaotrastareas(String codigo) {
        Boolean blnRetorno;

        try {
            if (EjecutaCadena("Delete from apuntesjornadaotrastareas where codigo =" + Integer.parseInt(codigo))) {
                insertarpendienteenviar("D", "O", Integer.parseInt(codigo));
            }

            blnRetorno = Boolean.TRUE;
        } catch (Exception e) {
            ShowMessage("Error", "Se produjo error en la eliminación de la tarea o labor: " + e.getMessage());
            blnRetorno = Boolean.FALSE;
        }
        return blnRetorno;
    }

    public Boolean borrarapunterecogida(String codigo) {
        Boolean blnRetorno;
        try {
            if (EjecutaCadena("Delete from apuntesrecogida where codigo =" + Integer.parseInt(codigo))) {
                insertarpendienteenviar("D", "R", Integer.parseInt(codigo));
            }

            blnRetorno = Boolean.TRUE;
        } catch (Exception e) {
            ShowMessage("Error", "Se produjo error en la eliminación de apunte de recogida " + e.getMessage());
            blnRetorno = Boolean.FALSE;
        }
        return blnRetorno;
    }

    /**
     * Kgs, evaluation and cost-per-hectare deletes queue nothing for sending, and return TRUE
     * whatever EjecutaCadena returns.
     */
    public Boolean borrarapuntekgs(String codigo) {
        Boolean blnRetorno;
        try {
            EjecutaCadena("Delete from apunteskgs where codigo =" + Integer.parseInt(codigo));

            blnRetorno = Boolean.TRUE;
        } catch (Exception e) {
            ShowMessage("Error", "Se produjo error en la eliminación de apunte de kgs " + e.getMessage());
            blnRetorno = Boolean.FALSE;
        }
        return blnRetorno;
    }

    public Boolean borrarapuntevaloraciones(String codigo) {
        Boolean blnRetorno;
        try {
            EjecutaCadena("Delete from apuntesvaloraciones where codigo =" + Integer.parseInt(codigo));

            blnRetorno = Boolean.TRUE;
        } catch (Exception e) {
            ShowMessage("Error", "Se produjo error en la eliminación de apunte de kgs " + e.getMessage());
            blnRetorno = Boolean.FALSE;
        }
        return blnRetorno;
    }

    public Boolean borraraoybtecostehectareas(String codigo) {
        Boolean blnRetorno;
        try {
            EjecutaCadena("Delete from ApuntesCosteHectarea where codigo =" + Integer.parseInt(codigo));

            blnRetorno = Boolean.TRUE;
        } catch (Exception e) {
            ShowMessage("Error", "Se produjo error en la eliminación de apunte de kgs " + e.getMessage());
            blnRetorno = Boolean.FALSE;
        }
        return blnRetorno;
    }

    public Boolean borrarapuntefaena(String codigo) {
        Boolean blnRetorno;
        try {
            if (EjecutaCadena("Delete from apuntesfaena where codigo =" + Integer.parseInt(codigo))) {
                insertarpendienteenviar("D", "F", Integer.parseInt(codigo));
            }

            blnRetorno = Boolean.TRUE;
        } catch (Exception e) {
            ShowMessage("Error", "Se produjo error en la eliminación de apunte de recogida " + e.getMessage());
            blnRetorno = Boolean.FALSE;
        }
        return blnRetorno;
    }

    public Integer getGgrupo() {
        return ggrupo;
    }

    public void setGgrupo(Integer ggrupo) {
        this.ggrupo = ggrupo;
    }

    public Boolean getGblnprimerapuntegrupo() {
        return gblnprimerapuntegrupo;
    }

    public void setGblnprimerapuntegrupo(Boolean gblnprimerapuntegrupo) {
        this.gblnprimerapuntegrupo = gblnprimerapuntegrupo;
    }

    public Double getGenvasesmarcaje() {
        return genvasesmarcaje;
    }

    public void setGenvasesmarcaje(Double genvasesmarcaje) {
        this.genvasesmarcaje = genvasesmarcaje;
    }

    public Double getGkgenvase() {
        return gkgenvase;
    }

    public void setGkgenvase(Double gkgenvase) {
        this.gkgenvase = gkgenvase;
    }

    public String getGzona() {
        return gzona;
    }

    public void setGzona(String gzona) {
        this.gzona = gzona;
    }

    public String getGdeszona() {
        return gdeszona;
    }

    public void setGdeszona(String gdeszona) {
        this.gdeszona = gdeszona;
    }

    public String getGvariedad() {
        return gvariedad;
    }

    public void setGvariedad(String gvariedad) {
        this.gvariedad = gvariedad;
    }

    public String getGdesvariedad() {
        return gdesvariedad;
    }

    public void setGdesvariedad(String gdesvariedad) {
        this.gdesvariedad = gdesvariedad;
    }

    public String getGenvase() {
        return genvase;
    }

    public void setGenvase(String genvase) {
        this.genvase = genvase;
    }

    public String getGdesenvase() {
        return gdesenvase;
    }

    public void setGdesenvase(String gdesenvase) {
        this.gdesenvase = gdesenvase;
    }

    public Double getGkg() {
        return gkg;
    }

    public void setGkg(Double gkg) {
        this.gkg = gkg;
    }
}
