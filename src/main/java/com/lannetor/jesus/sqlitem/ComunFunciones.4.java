package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.io.Serializable;

/**
 * Work-log helper that records shift starts and ends, breaks and other-task ends for the selected
 * group, and queues each change with insertarpendienteenviar. Every public entry point does
 * nothing once analizacambiagrupo() returns true.
 */
public class ComunFunciones extends Activity implements Serializable {
    DbHelper usdbh;
    Boolean gblnprimerapuntegrupo;

    Integer ggrupo;
    String gFechaGrupo;
    Boolean BlnRedondeo;
    int IntValorRedondeo;

    public Integer insertariniciojornada(String Empleado,Boolean CompruebaEmpleado,Integer Maximo,String strHoraFija){
        Integer resultado= -1;
        String strsql="";
        // The group's first entry of the run writes the group record once before any shift row is
        // added.
        if(!analizacambiagrupo()) {
            if (gblnprimerapuntegrupo) {
                insertargrupo();
                gblnprimerapuntegrupo=false;
            }
            if (Empleado.length() != 0) {
                SQLiteDatabase db =usdbh.getWritableDatabase();
                if (db != null) {
                    if(CompruebaEmpleado){
                        strsql = "Select Empleado, Time(HoraIni) from ApuntesJornada where empleado = ?" +
                                " and grupo= '" + ggrupo  + "' and horafin is null";
                        Cursor q_temp = db.rawQuery(strsql, new String[]{Empleado});
                        if (q_temp != null) {
                            if (q_temp.moveToFirst()) {
                                ShowMessage("Comprobacion Empleado", "Ya tiene registrada la entrada de este trabajador" +
                                        " a las " + q_temp.getString(1));
                                q_temp.close();
                                db.close();
                                return -1;
                            }
                        }
                        // If the rawQuery returned null, this close throws; the null branch above
                        // only skips the duplicate check.
                        q_temp.close();
                        db.close();
                    }
                    // The insert is refused when the group's date does not match today (Hoy()).
                    // This stops entries from landing in a stale day's group after midnight.
                    if(grupocorrecto(ggrupo,Hoy())){
                        db =usdbh.getWritableDatabase();
                        // An empty strHoraFija means "now". horainireal keeps the unrounded time,
                        // while horaini gets the rounded one when BlnRedondeo is set.
                        if(strHoraFija.length()==0)strHoraFija=HoraASqlLite(HoraActual());
                        String strHorainireal=strHoraFija;
                        if (BlnRedondeo) {
                            strHoraFija=RedondeaAlCuartoHoraMasCercano(strHoraFija,IntValorRedondeo);
                        }

                        // The overlap check runs on the rounded start, so it matches the value
                        // that is stored.
                        String tarea=comprobarsolape(db,'J','I',0,strHoraFija,"",Empleado);
                        if(!tarea.equalsIgnoreCase("")){
                            String descripcion="";
                            if (db != null) {
                                // The lookup reopened db with getWritableDatabase and closes it
                                // here, after comprobarsolape has run, so the insert below runs on
                                // a closed handle when a clash was found. That path returns -1
                                // before the insert, however.
                                String temp = "SELECT descripcion from tareas where codtarea ='" + tarea.substring(0,tarea.indexOf(',')) + "'";
                                Cursor c = db.rawQuery(temp, null);
                                if (c != null)
                                    if (c.moveToFirst())descripcion=c.getString(0);
                                db.close();
                            }

                            // tarea is expected as "codtarea,horario". The text before the first
                            // comma is looked up in tareas, and the rest is the clashing time
                            // span.
                            String horario=tarea.substring(tarea.indexOf(',')+1,tarea.length());
                            // A 41-character horario is read as a start/end datetime pair. The
                            // start is the five characters after its first space, and the end is
                            // the five characters ending four before its last character. Any other
                            // length is shown whole.
                            if(horario.length()==41){
                                String horai = horario.substring(horario.indexOf(' ') + 1, horario.indexOf(' ') + 6);
                                String horaf = horario.substring(horario.length() - 9, horario.length() - 4);
                                ShowMessage("Error", "Para el empleado (" +Empleado +
                                        ") existe un solape con entre jornadas en el horario (" +  horai + "-" + horaf + ")");

                            }
                            else
                                ShowMessage("Error", "Para el empleado (" +Empleado +
                                        ") existe un solape con la tarea " + descripcion + " en el horario " +
                                        tarea.substring(tarea.indexOf(',')+1,tarea.length()));
                            return -1;
                        }

                        strsql = "Insert into ApuntesJornada(fecha,horaini,empleado,grupo,horainireal)" +
                                " values (?,?,?,?,?)";
                        db.execSQL(strsql, new Object[]{FechaASqlLite(gFechaGrupo), strHoraFija, Empleado, ggrupo, strHorainireal});
                        // When Maximo is -1, the new row's code is read back as max(codigo)
                        // straight after the insert. Otherwise the caller's running code is
                        // advanced by one, which assumes codes are handed out consecutively in
                        // this batch.
                        if (Maximo == -1) {
                            Cursor q_temp = db.rawQuery("select max(codigo) as maxcodigo from ApuntesJornada", null);
                            if (q_temp != null) {
                                if (q_temp.moveToFirst()) {
                                    Maximo = q_temp.getInt(0);
                                }
                            }
                            q_temp.close();
                        } else {
                            Maximo = Maximo + 1;
                        }
                        // The insert is queued for sending as "I" on "J", with the code worked out
                        // above. Keep this after the insert so the queued code points at an
                        // existing row.
                        insertarpendienteenviar("I", "J", Maximo);
                        resultado=Maximo;
                    }
                    else ShowMessage("", "Al parecer la fecha del sistema " + Hoy() +
                            " no coincide con la del grupo de trabajo seleccionado. Operación cancelada." +
                            " Se recomienda salir de la aplicación, arrancarla de nuevo y fijarse en establecer correctamente el día de trabajo.");
                }
                // db is closed again even after the earlier branch closed it; the last handle from
                // getWritableDatabase is the one released.
                db.close();
            }
        }
        return resultado;
    }

    public Integer insertariniciodescanso(String Empleado, Boolean CompruebaEmpleado,Integer Maximo,String strHoraFija ) {
        Integer resultado=-1;
        String strsql="";
        if(!analizacambiagrupo()){
            // Unlike the shift start, the break time is never rounded.
            if(strHoraFija.length()==0)strHoraFija=HoraASqlLite(HoraActual());
            if(gblnprimerapuntegrupo){
                insertargrupo();
                gblnprimerapuntegrupo=false;
            }
            if (Empleado.length()!=0) {
                SQLiteDatabase db =usdbh.getWritableDatabase();
                if (db != null) {
                    if(CompruebaEmpleado) {
                        // The employee needs an open or covering shift at the given time.
                        // horaini<=t and (horafin>=t or open) compares datetime strings, so they
                        // must share the same sortable format.
                        strsql ="Select Empleado from ApuntesJornada where empleado = ?" +
                                " and grupo=" + ggrupo + " and " +
                                "horaini<=? and (horafin>=? or horafin is null)";
                        Cursor q_temp = db.rawQuery(strsql, new String[]{Empleado, strHoraFija, strHoraFija});
                        if (q_temp == null || !q_temp.moveToFirst()) {
                            ShowMessage("Comprobacion Empleado", "No tiene jornada de trabajo activa para dicho trabajador a las " + strHoraFija );
                            q_temp.close();
                            db.close();
                            return -1;
                        }
                        q_temp.close();
                        // Only one open break is allowed per employee in the group.
                        strsql = "Select Empleado,HoraIniDescanso from descansos where empleado = ?" +
                                " and grupo= " + ggrupo + " and horafindescanso is null";
                        q_temp = db.rawQuery(strsql, new String[]{Empleado});
                        if (q_temp != null) {
                            if (q_temp.moveToFirst()) {
                                ShowMessage("Comprobacion Empleado", "Ya tiene registrado un descanso," +
                                        " aun por cerrar para este trabajador a las " + q_temp.getString(1));
                                q_temp.close();
                                db.close();
                                return -1;
                            }
                        }
                        q_temp.close();
                        db.close();
                    }

                    if(grupocorrecto(ggrupo,Hoy())){
                        db =usdbh.getWritableDatabase();
                        // Breaks store no fecha and no real-time column, only the start time,
                        // employee and group.
                        strsql = "insert into descansos (horainidescanso,empleado,grupo) values (?,?," + ggrupo + ")";
                        db.execSQL(strsql, new Object[]{strHoraFija, Empleado});
                        if (Maximo == -1) {
                            Cursor q_temp = db.rawQuery("select max(codigo) as maxcodigo from Descansos", null);
                            if (q_temp != null) {
                                if (q_temp.moveToFirst()) {
                                    Maximo = q_temp.getInt(0);
                                }
                            }
                            q_temp.close();
                        } else {
                            Maximo = Maximo + 1;
                        }
                        // The break is queued as "I" on "D", with the same code numbering rule as
                        // shift starts.
                        insertarpendienteenviar("I", "D", Maximo);
                        resultado=Maximo;
                    }
                    else ShowMessage("", "Al parecer la fecha del sistema " + Hoy() +
                            " no coincide con la del grupo de trabajo seleccionado. Operación cancelada." +
                            " Se recomienda salir de la aplicación, arrancarla de nuevo y fijarse en establecer correctamente el día de trabajo.");
                }
                db.close();
            }
        }
        return resultado;
    }

    /**
     * Returns true even when db is null, since nothing failed; errors are shown to the user rather
     * than rethrown.
     */
    public Boolean EjecutaCadena(String Cadena){
        Boolean b=false;
        try {
            SQLiteDatabase db =usdbh.getWritableDatabase();
            if(db!=null) {
                db.execSQL(Cadena);
            }
            // With a null db this throws a NullPointerException, which the catch turns into a
            // message and false.
            db.close();
            b=true;
        }
        catch (Exception e) {
            ShowMessage("Error", "Se produce el error: " + e.getMessage());
            b=false;
        }
        return b;
    }

    /**
     * This variant leaves db open; the caller owns and closes it.
     */
    public Boolean EjecutaCadena(SQLiteDatabase db,String Cadena){
        Boolean b=false;
        try {
            if(db!=null) {
                db.execSQL(Cadena);
            }
            b=true;
        }
        catch (Exception e) {
            ShowMessage("Error", "Se produce el error: " + e.getMessage());
            b=false;
        }
        return b;
    }

    /**
     * Manual controls only whether the user sees the error; the error is always logged through
     * registroError with the statement text.
     */
    public Boolean EjecutaCadena(SQLiteDatabase db,String Cadena,Boolean Manual){
        Boolean b=false;
        try {
            if(db!=null) {
                db.execSQL(Cadena);
            }
            b=true;
        }
        catch (Exception e) {
            if(Manual)ShowMessage("Error", "Se produce el error: " + e.getMessage());
            registroError("Error en ejecuta cadena"+Cadena+" Se produce el error: " + e.getMessage());
            b=false;
        }
        return b;
    }

    /**
     * Returns true when an open row of the chosen table ("J" = shifts, anything else = other
     * tasks) starts after hora. A close time earlier than an open start counts as crossed. The
     * ordering does not change the existence check.
     */
    public Boolean horasCruzadasJoranda (SQLiteDatabase db,String hora,int grupo,String empleado,String tabla) {
        String temp,t;
        Cursor c;
        Boolean existe=false;
        if(tabla.equalsIgnoreCase("J"))t="APUNTESJORNADA";else t="APUNTESJORNADAOTRASTAREAS";
        if (db != null) {
            temp = "SELECT * FROM " + t + " WHERE horaini>?"+
                    " and horafin is null and empleado=? " +
                    "and grupo="  + grupo  + " order by horafin desc";
            c = db.rawQuery(temp, new String[]{hora, empleado});
            if(c!=null) if(c.moveToFirst())existe=true;
        }
        return existe;
    }

    /**
     * Closes the employee's single open other-task row in the group. porsilasmoscas=true makes a
     * missing open task a silent success, which lets insertarFinjornada call this unconditionally.
     * Returns false only on a rejected close.
     */
    public Boolean insertarfinjornadaotrastareas(String empleado,Boolean porsilasmoscas, String HORA) {
        Boolean Resultado=true;
        if (!analizacambiagrupo()) {
            if (empleado.length() != 0) {
                String strsql = "Select codigo, horaini from ApuntesJornadaotrastareas where empleado =? and grupo=" + ggrupo + " and horafin is null";
                SQLiteDatabase db = usdbh.getWritableDatabase();
                if (db != null) {
                    Cursor q_temp = db.rawQuery(strsql, new String[]{empleado});
                    if (q_temp != null && q_temp.moveToFirst()) {
                        Integer Codigo = q_temp.getInt(0);
                        String horaini =q_temp.getString(1);
                        String hora = "";
                        // An empty HORA means now, rounded when BlnRedondeo is set. Checks run in
                        // order: no later open start, the shift has begun, the time does not pass
                        // the shift end, then no overlap with other records.
                        if(HORA.length()==0)HORA=HoraASqlLite(HoraActual());
                        if (BlnRedondeo) {
                            HORA=RedondeaAlCuartoHoraMasCercano(HORA,IntValorRedondeo);
                        }
                        //Comprobamos que no haya horas cruzadas
                        if(!horasCruzadasJoranda(db,HORA,ggrupo,empleado,"O")){
                            //comprobamos que la fecha de la tarea es superior a la hora de entrada
                            if(hayJornadaAntes(db,HORA,ggrupo,empleado)) {
                                //comprobamos que la fecha de la tarea es inferior a la de fin de jornada (si existe)
                                if(hayJornadaDespues(db,HORA,ggrupo,empleado)) {
                                    String tarea=comprobarsolape(db,'O','U',Codigo,horaini,HORA,empleado);
                                    if(tarea.equalsIgnoreCase("")) {
                                        // The update goes through only after every check passes;
                                        // the change is queued as "U" on "O" for this code.
                                        strsql = "update apuntesjornadaotrastareas set horafin=? where codigo = " + Codigo;
                                        q_temp.close();
                                        db.execSQL(strsql, new Object[]{HORA});
                                        insertarpendienteenviar("U", "O", Codigo);
                                    }
                                    else {
                                        String descripcion="";
                                        if (db != null) {
                                            String temp = "SELECT descripcion from tareas where codtarea ='" + tarea.substring(0,tarea.indexOf(',')) + "'";
                                            Cursor c = db.rawQuery(temp, null);
                                            if (c != null)
                                                if (c.moveToFirst())descripcion=c.getString(0);
                                        }
                                        String horario=tarea.substring(tarea.indexOf(',')+1,tarea.length());
                                        if(horario.length()==41){
                                            String horai = horario.substring(horario.indexOf(' ') + 1, horario.indexOf(' ') + 6);
                                            String horaf = horario.substring(horario.length() - 9, horario.length() - 4);
                                            ShowMessage("Error", "Para el empleado (" +empleado +
                                                    ") existe un solape con la tarea " + descripcion + " en el horario (" +
                                                    horai + "-" + horaf + ")");

                                        }
                                        else
                                            ShowMessage("Error", "Para el empleado (" +empleado + ") existe un solape con la tarea " + descripcion + " en el horario " +
                                                    tarea.substring(tarea.indexOf(',')+1,tarea.length()));
                                        Resultado=false;
                                    }
                                }
                                else {
                                    ShowMessage("Error","Para el empleado (" +empleado + ") la hora de fin de la tarea es posterior al de fin de la jornada.");
                                    Resultado=false;
                                }
                            }
                            else {
                                ShowMessage("Error","Para el empleado (" +empleado + ") la hora de fin de la tarea es menor al de inicio de la jornada.");
                                Resultado=false;
                            }
                        }
                        else {
                            // Both times are assumed to be "date HH:MM..." strings; five
                            // characters after the first space give HH:MM.
                            hora=HORA.substring(HORA.indexOf(' ')+1,HORA.indexOf(' ')+6);
                            String horainicio = horaini.substring(horaini.indexOf(' ') + 1, horaini.indexOf(' ') + 6);
                            ShowMessage("Error", "Para el empleado (" +empleado + ") " +
                                    "la hora de finalización de la tarea introducida " + hora + " es inferior a la de inicio " +
                                    horainicio + ".");
                            Resultado=false;
                        }
                    }
                    else if (!porsilasmoscas){
                        ShowMessage("Error", "No se encuentra la entrada en otras tareas de este trabajador.");
                        Resultado=false;
                    }
                }
                db.close();
            }
        }
        return Resultado;
    }

    /**
     * Same as insertarfinjornadaotrastareas, except redCamb=true keeps HORA unrounded even when
     * rounding is on.
     */
    public Boolean insertarfinjornadaotrastareasMOD(String empleado,Boolean porsilasmoscas, String HORA,Boolean redCamb) {
        Boolean Resultado=true;
        if (!analizacambiagrupo()) {
            if (empleado.length() != 0) {
                String strsql = "Select codigo, horaini from ApuntesJornadaotrastareas where empleado =? and grupo=" + ggrupo + " and horafin is null";
                SQLiteDatabase db = usdbh.getWritableDatabase();
                if (db != null) {
                    Cursor q_temp = db.rawQuery(strsql, new String[]{empleado});
                    if (q_temp != null && q_temp.moveToFirst()) {
                        Integer Codigo = q_temp.getInt(0);
                        String horaini =q_temp.getString(1);
                        String hora = "";
                        if(HORA.length()==0)HORA=HoraASqlLite(HoraActual());
                        //Con redCamb activo la hora no se redondea
                        if (BlnRedondeo&&!redCamb) {
                            HORA=RedondeaAlCuartoHoraMasCercano(HORA,IntValorRedondeo);
                        }
                        //Comprobamos que no haya horas cruzadas
                        if(!horasCruzadasJoranda(db,HORA,ggrupo,empleado,"O")){
                            //comprobamos que la fecha de la tarea es superior a la hora de entrada
                            if(hayJornadaAntes(db,HORA,ggrupo,empleado)) {
                                //comprobamos que la fecha de la tarea es inferior a la de fin de jornada (si existe)
                                if(hayJornadaDespues(db,HORA,ggrupo,empleado)) {
                                    String tarea=comprobarsolape(db,'O','U',Codigo,horaini,HORA,empleado);
                                    if(tarea.equalsIgnoreCase("")) {
                                        strsql = "update apuntesjornadaotrastareas set horafin=? where codigo = " + Codigo;
                                        q_temp.close();
                                        db.execSQL(strsql, new Object[]{HORA});
                                        insertarpendienteenviar("U", "O", Codigo);
                                    }
                                    else {
                                        String descripcion="";
                                        if (db != null) {
                                            String temp = "SELECT descripcion from tareas where codtarea ='" + tarea.substring(0,tarea.indexOf(',')) + "'";
                                            Cursor c = db.rawQuery(temp, null);
                                            if (c != null)
                                                if (c.moveToFirst())descripcion=c.getString(0);
                                        }
                                        String horario=tarea.substring(tarea.indexOf(',')+1,tarea.length());
                                        if(horario.length()==41){
                                            String horai = horario.substring(horario.indexOf(' ') + 1, horario.indexOf(' ') + 6);
                                            String horaf = horario.substring(horario.length() - 9, horario.length() - 4);
                                            ShowMessage("Error", "Para el empleado (" +empleado +
                                                    ") existe un solape con la tarea " + descripcion + " en el horario (" +
                                                    horai + "-" + horaf + ")");

                                        }
                                        else
                                            ShowMessage("Error", "Para el empleado (" +empleado + ") existe un solape con la tarea " + descripcion + " en el horario " +
                                                    tarea.substring(tarea.indexOf(',')+1,tarea.length()));
                                        Resultado=false;
                                    }
                                }
                                else {
                                    ShowMessage("Error","Para el empleado (" +empleado + ") la hora de fin de la tarea es posterior al de fin de la jornada.");
                                    Resultado=false;
                                }
                            }
                            else {
                                ShowMessage("Error","Para el empleado (" +empleado + ") la hora de fin de la tarea es menor al de inicio de la jornada.");
                                Resultado=false;
                            }
                        }
                        else {
                            hora=HORA.substring(HORA.indexOf(' ')+1,HORA.indexOf(' ')+6);
                            String horainicio = horaini.substring(horaini.indexOf(' ') + 1, horaini.indexOf(' ') + 6);
                            ShowMessage("Error", "Para el empleado (" +empleado + ") " +
                                    "la hora de finalización de la tarea introducida " + hora + " es inferior a la de inicio " +
                                    horainicio + ".");
                            Resultado=false;
                        }
                    }
                    else if (!porsilasmoscas){
                        ShowMessage("Error", "No se encuentra la entrada en otras tareas de este trabajador.");
                        Resultado=false;
                    }
                }
                db.close();
            }
        }
        return Resultado;
    }

    /**
     * Closes the employee's open membership row in composiciongrupos. The time is never rounded,
     * and nothing is queued for sending.
     */
    public Boolean insertarFingrupo(String Empleado,String strHoraFija){
        Boolean Resultado=false;
        String strsql="";
        Integer Codigo;
        if(!analizacambiagrupo()) {
            if (Empleado.length() != 0) {
                strsql = "Select codigo from composiciongrupos where empleado=?"+
                        " and grupo = " + ggrupo +" and horafin is null";
                SQLiteDatabase db =usdbh.getWritableDatabase();
                if (db != null) {
                    Cursor q_temp = db.rawQuery(strsql, new String[]{Empleado});
                    if (q_temp != null) {
                        if (q_temp.moveToFirst()) {
                            Codigo = q_temp.getInt(0);
                            if(strHoraFija.length()==0)strHoraFija=HoraASqlLite(HoraActual());
                            strsql="update composiciongrupos set horafin =? where codigo= " + Codigo;
                            db.execSQL(strsql, new Object[]{strHoraFija});
                            Resultado=true;
                        }
                    }
                    // A null cursor would throw here.
                    q_temp.close();
                }
                db.close();
            }
        }
        return Resultado;
    }

    /**
     * Ends the open shift. The close time is rounded like the start, and must not precede an open
     * start and not overlap another shift. Any open other task is closed first at the same time.
     */
    public Boolean insertarFinjornada(String Empleado,String strHoraFija)
    {
        Boolean Resultado=false;
        String strsql="";
        Integer Codigo;
        String hora="";

        if(!analizacambiagrupo()) {
            if (Empleado.length() != 0) {
                strsql = "Select codigo,horaini from apuntesjornada where empleado=? "+
                        "and grupo = " + ggrupo +" and horafin is null";
                SQLiteDatabase db =usdbh.getWritableDatabase();
                if (db != null) {
                    Cursor q_temp = db.rawQuery(strsql, new String[]{Empleado});
                    if (q_temp != null && q_temp.moveToFirst()) {
                        Codigo = q_temp.getInt(0);
                        String horaini =q_temp.getString(1);
                        if(strHoraFija.length()==0)strHoraFija=HoraASqlLite(HoraActual());
                        if (BlnRedondeo) {
                            strHoraFija=RedondeaAlCuartoHoraMasCercano(strHoraFija,IntValorRedondeo);
                        }
                        //Comprobamos que no haya horas cruzadas
                        if(!horasCruzadasJoranda(db,strHoraFija,ggrupo,Empleado,"J")){
                            String tarea=comprobarsolape(db,'J','U',Codigo,horaini,strHoraFija,Empleado);
                            if(tarea.equalsIgnoreCase("")) {

                                // The shift is only closed if the other-task close succeeded. That
                                // call closes db, so a fresh handle is opened before the update.
                                if(insertarfinjornadaotrastareas(Empleado,true,strHoraFija)) {
                                    strsql = "update apuntesjornada set horafin =? where codigo= " + Codigo;
                                    db =usdbh.getWritableDatabase();
                                    db.execSQL(strsql, new Object[]{strHoraFija});
                                    insertarpendienteenviar("U", "J", Codigo);
                                    // After the shift row is updated and queued, the shift close
                                    // is recorded with insertarcierrejornada.
                                    insertarcierrejornada(Empleado);
                                    Resultado=true;
                                }
                            }
                            else {
                                String horario=tarea.substring(tarea.indexOf(',')+1,tarea.length());
                                if(horario.length()==41){
                                    String horai = horario.substring(horario.indexOf(' ') + 1, horario.indexOf(' ') + 6);
                                    String horaf = horario.substring(horario.length() - 9, horario.length() - 4);
                                    ShowMessage("Error", "Para el empleado (" +Empleado +
                                            ") existe un solape con otra jornada en el horario (" + horai + "-" + horaf + ")");

                                }
                                else
                                    ShowMessage("Error", "Para el empleado (" +Empleado + ") existe un solape con otra jornada en el horario " +
                                            tarea.substring(tarea.indexOf(',')+1,tarea.length()));

                            }
                        }
                        else {
                            hora=strHoraFija.substring(strHoraFija.indexOf(' ')+1,strHoraFija.indexOf(' ')+6);
                            String horainicio = horaini.substring(horaini.indexOf(' ') + 1, horaini.indexOf(' ') + 6);
                            ShowMessage("Error", "Para el empleado (" +Empleado + ") " +
                                    "la hora de finalización jornada introducida " + hora + " es inferior a la de inicio " +
                                    horainicio + ".");
                        }

                    }
                    else ShowMessage("Error","No se encuentra la entrada de este trabajador.");
                    // On the success path db has been replaced, but this cursor belongs to the
                    // earlier, already closed handle.
                    q_temp.close();
                }
                db.close();
            }
        }
        return Resultado;
    }


}
