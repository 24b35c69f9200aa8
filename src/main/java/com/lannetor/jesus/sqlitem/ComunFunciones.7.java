package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Activity that holds the per-entry state (zone, variety, container, worker, counts) shared by the
 * three insert methods; each call overwrites these fields before calling the confirming insert
 * helpers, which read them back.
 */
public class ComunFunciones extends Activity implements Serializable {
    String NOGRABARPORTIEMPO;
    String TAREARECOLECCION;
    String CodZona, CodVariedad, CodEnvase, CodEmpleado, strHoraActual;
    String MENSAJESTIEMPO = "SI";
    Double Numenvasespuntual;
    Boolean Terminado;
    Boolean Anuladoportiempo;
    Integer Tiempotranscurridopuntual;
    Integer Malarecoleccionpuntual;
    DbHelper usdbh;
    Integer gtiempo;
    Integer ggrupo;
    Double genvasesmarcaje;
    Boolean BlnRedondeo;
    Boolean ESTOYENDESTAJO;
    Boolean permitido;
    Boolean gblnprimerapuntegrupo;
    Boolean agrupar;


    public Boolean insertarapunterecogida(String zona, String variedad, String envase, String Empleado, Double numenvases,
                                          int Malarecoleccion, double longitud, double latitud, String codCamion, boolean segunda) {
        Boolean salida = true;
        Boolean pertene = false;
        ArrayList<String> Lista = new ArrayList<String>();
        Boolean especial = false;
        // Splitting among group members applies only when grouping is on, the worker belongs to a
        // group, and that group has other members.
        if (agrupar == true) {
            String grupo = perteneceGrupo(Empleado);
            if (!grupo.equalsIgnoreCase(""))
                pertene = true;
            if (pertene == true)
                Lista = componentesGrupo(grupo, Empleado);
            if (pertene == true && !grupo.equalsIgnoreCase("") && Lista.size() != 0)
                especial = true;
        }

        if (especial) {
            // The entered quantity is split evenly between the worker and the other group members,
            // e.g. 10 containers over a worker plus 3 members gives 2.5 each.
            numenvases = numenvases / (Lista.size() + 1);
            // String.format uses the default locale, which may write a comma as the decimal
            // separator; it is turned into a point so Double.valueOf can parse it.
            String redondeado = String.format("%.3f", numenvases);
            numenvases = Double.valueOf(redondeado.replace(',', '.'));
        }

        CodZona = zona;
        CodVariedad = variedad;
        CodEnvase = envase;
        CodEmpleado = Empleado;
        Numenvasespuntual = numenvases;
        Terminado = true;
        Anuladoportiempo = false;
        Malarecoleccionpuntual = Malarecoleccion;
        // A quantity of zero is refused with the error sound and no database access.
        if (numenvases == 0) {
            reproducir(true);
            salida = false;
        } else if (!analizacambiagrupo()) {
            Integer Tiempotranscurrido = 0;
            // The group record is created only once, on the first entry after the flag is set.
            if (gblnprimerapuntegrupo) {
                insertargrupo();
                gblnprimerapuntegrupo = false;
            }
            try {
                if (numenvases != 0) {
                    SQLiteDatabase db = usdbh.getWritableDatabase();
                    strHoraActual = HoraActual();
                    String empleadoArg = String.valueOf(Empleado);
                    String strsql;
                    String[] args;
                    if (ESTOYENDESTAJO == false) {
                        if (!(TAREARECOLECCION == null || TAREARECOLECCION.length() == 0) && (BlnRedondeo)) {
                            Cursor sqlaux = db.rawQuery("SELECT        ApuntesJornadaOtrasTareas.codZona, ApuntesJornadaOtrasTareas.codvariedad,  EMPLEADOS.Apellidos || \" \" || EMPLEADOS.Nombre || \"(\" || codEmpleado || \")\" AS Trabajador, Tareas.Descripcion AS ZonaDes,  Tareas_1.Descripcion as VariedadDes " +
                                    "FROM            ApuntesJornadaOtrasTareas INNER JOIN " +
                                    " EMPLEADOS ON ApuntesJornadaOtrasTareas.Empleado = EMPLEADOS.CodEmpleado INNER JOIN\n" +
                                    " Tareas ON ApuntesJornadaOtrasTareas.codZona = Tareas.CodTarea INNER JOIN\n" +
                                    " Tareas AS Tareas_1 ON ApuntesJornadaOtrasTareas.codvariedad = Tareas_1.CodTarea where " +
                                    "ApuntesJornadaOtrasTareas.empleado=? and ApuntesJornadaOtrasTareas.horaini<=? and (" +
                                    "ApuntesJornadaOtrasTareas.horafin>=? or ApuntesJornadaOtrasTareas.horafin is null) and ApuntesJornadaOtrasTareas.codtarea=? and grupo=" + ggrupo,
                                    new String[]{empleadoArg, String.valueOf(HoraASqlLite(strHoraActual)), String.valueOf(HoraASqlLite(strHoraActual)), TAREARECOLECCION});

                            if (sqlaux != null) {
                                if (sqlaux.moveToFirst()) {
                                    // Blocks the entry when the worker has an open or covering
                                    // harvest task for this time but in another zone or variety.
                                    if (!sqlaux.getString(0).equalsIgnoreCase(zona) || !sqlaux.getString(1).equalsIgnoreCase(variedad)) {
                                        reproducir(true);
                                        ShowMessage("Error", "Tiene marcada la tarea recolección para el trabajador " + sqlaux.getString(2) + " pero en una zona y/o variedad distinta (Zona: " + sqlaux.getString(3) + " - Variedad: " + sqlaux.getString(4) + "). Corrija este dato antes de anotar la recolección");
                                        sqlaux.close();
                                        db.close();
                                        // -5 in Tiempotranscurridopuntual marks an entry refused
                                        // before any insert; callers can tell it apart from a real
                                        // elapsed time.
                                        Tiempotranscurridopuntual = -5;
                                        salida = false;
                                        return salida;
                                    }
                                }
                            }
                            sqlaux.close();
                        }
                        // Collects the latest time recorded for the worker in this group across
                        // harvest, workday end, other tasks and workday real start; the descending
                        // order puts the newest first so only the first row is read.
                        strsql = "select max(hora) as horau from apuntesrecogida where empleado=? and grupo=" + ggrupo;
                        strsql += " union all select max(horafin) as horau from apuntesjornada where empleado=? and grupo=" + ggrupo;
                        strsql += " union all select max(horafin) as horau from apuntesjornadaotrastareas where empleado=? and grupo=" + ggrupo;
                        strsql += " union all select max(horainireal) as horau from apuntesjornada where empleado=? and grupo=" + ggrupo + " order by horaU desc";
                        args = new String[]{empleadoArg, empleadoArg, empleadoArg, empleadoArg};
                    } else {
                        // In piecework mode only earlier piecework harvest entries count for the
                        // time check.
                        strsql = "select hora as horaU from apuntesrecogida where empleado=? and destajo = 1 and grupo=" + ggrupo;
                        strsql += " order by horaU desc limit 1";
                        args = new String[]{empleadoArg};
                    }

                    if (db != null) {
                        Cursor sqlcomm = db.rawQuery(strsql, args);
                        // With no previous time at all the entry is inserted at once with an
                        // elapsed time of 0.
                        if (sqlcomm != null && sqlcomm.moveToFirst()) {
                            if (!sqlcomm.isNull(0)) {
                                // The stored timestamp is cut from index 11, past the date part,
                                // to drop the date and a trailing fraction; when that leaves only
                                // 4 characters, one fewer character is removed from the end so the
                                // time keeps its full form.
                                String Horaanterior = sqlcomm.getString(0).substring(11, sqlcomm.getString(0).length() - 4);
                                if (Horaanterior.length() == 4)
                                    Horaanterior = sqlcomm.getString(0).substring(11, sqlcomm.getString(0).length() - 3);
                                Tiempotranscurrido = Segundosentrehoras(Horaanterior, strHoraActual);
                                // Two entries at the same moment are refused unless permitido
                                // allows it.
                                if (Tiempotranscurrido == 0 && permitido == false) {
                                    sqlcomm.close();
                                    db.close();
                                    Tiempotranscurridopuntual = -5;
                                    salida = false;
                                    return salida;
                                } else
                                    Tiempotranscurridopuntual = Tiempotranscurrido;

                                // Expected time scales with the containers being recorded: with
                                // genvasesmarcaje 2, gtiempo 10 and 3 containers, diferencia is
                                // 1.5 and the minimum gap is 10*60*1.5 = 900 seconds.
                                double diferencia = numenvases / genvasesmarcaje;
                                // Too little time since the previous entry leaves Terminado false
                                // and inserts nothing; a second entry (segunda true) always skips
                                // this check.
                                if (Tiempotranscurrido < gtiempo * 60 * diferencia && numenvases > 0 && segunda == false) {
                                    Terminado = false;
                                } else {
                                    insertarapunterecogidayaconfirmado(0, longitud, latitud, codCamion, segunda);
                                    if (especial) {
                                        for (int i = 0; i < Lista.size(); i++) {
                                            // Each extra member reuses the same position, truck
                                            // and divided quantity; only CodEmpleado changes, so
                                            // CodEmpleado ends holding the last member.
                                            setCodEmpleado(Lista.get(i));
                                            insertarapunterecogidayaconfirmado(0, longitud, latitud, codCamion, segunda);
                                        }
                                    }
                                }
                            } else {
                                Tiempotranscurridopuntual = 0;
                                insertarapunterecogidayaconfirmado(0, longitud, latitud, codCamion, segunda);
                                if (especial) {
                                    for (int i = 0; i < Lista.size(); i++) {
                                        setCodEmpleado(Lista.get(i));
                                        insertarapunterecogidayaconfirmado(0, longitud, latitud, codCamion, segunda);
                                    }
                                }
                            }
                        } else {
                            Tiempotranscurridopuntual = 0;
                            insertarapunterecogidayaconfirmado(0, longitud, latitud, codCamion, segunda);
                            if (especial) {
                                for (int i = 0; i < Lista.size(); i++) {
                                    setCodEmpleado(Lista.get(i));
                                    insertarapunterecogidayaconfirmado(0, longitud, latitud, codCamion, segunda);
                                }
                            }
                        }
                    }
                    db.close();
                }
            } catch (Exception e) {
                e.getMessage();
                ShowMessage("Error", "Se produjo error en la creación del apunte de recolección " + e.getMessage());
                salida = false;
                reproducir(true);
            }
        }
        return salida;
    }

    /**
     * Records a task entry: checks the elapsed time since the worker's latest entry and either
     * saves, asks for confirmation or cancels depending on the message and no-save settings.
     */
    public Boolean insertarapuntefaena(String zona, String variedad, String envase, String Empleado,
                                       Double numenvases, int Malarecoleccion, Double longitud, Double latitud) {
        Boolean salida = true;
        CodZona = zona;
        CodVariedad = variedad;
        CodEnvase = envase;
        CodEmpleado = Empleado;
        Numenvasespuntual = numenvases;
        Terminado = true;
        Anuladoportiempo = false;
        Malarecoleccionpuntual = Malarecoleccion;
        if (numenvases == 0) {
            reproducir(true);
            salida = false;
        } else if (!analizacambiagrupo()) {
            Integer Tiempotranscurrido = 0;
            if (gblnprimerapuntegrupo) {
                insertargrupo();
                gblnprimerapuntegrupo = false;
            }
            try {
                if (numenvases != 0) {
                    strHoraActual = HoraActual();
                    String empleadoArg = String.valueOf(Empleado);
                    String strsql = "select max(horainireal) as horau from apuntesjornada where empleado=? and grupo=" + ggrupo;
                    strsql += " union all select max(horafin) as horau from apuntesjornada where empleado=? and grupo=" + ggrupo;
                    strsql += " union all select max(horafin) as horau from apuntesjornadaotrastareas where empleado=? and grupo=" + ggrupo;
                    strsql += " union all select max(hora) as horau from apuntesfaena where empleado=? and grupo=" + ggrupo + " order by horaU desc";
                    SQLiteDatabase db = usdbh.getWritableDatabase();
                    if (db != null) {
                        Cursor sqlcomm = db.rawQuery(strsql, new String[]{empleadoArg, empleadoArg, empleadoArg, empleadoArg});
                        if (sqlcomm != null && sqlcomm.moveToFirst()) {
                            if (!sqlcomm.isNull(0)) {
                                String Horaanterior = sqlcomm.getString(0).substring(11, sqlcomm.getString(0).length() - 4);
                                if (Horaanterior.length() == 4)
                                    Horaanterior = sqlcomm.getString(0).substring(11, sqlcomm.getString(0).length() - 3);
                                Tiempotranscurrido = Segundosentrehoras(Horaanterior, strHoraActual);
                                if (Tiempotranscurrido == 0 && permitido == false) {
                                    sqlcomm.close();
                                    db.close();
                                    Tiempotranscurridopuntual = -5;
                                    salida = false;
                                    return salida;
                                } else
                                    Tiempotranscurridopuntual = Tiempotranscurrido;

                                double diferencia = numenvases / genvasesmarcaje;
                                // When the entry comes too soon: with MENSAJESTIEMPO "SI" it waits
                                // for confirmation (Terminado false); otherwise NOGRABARPORTIEMPO
                                // "SI" cancels it, and any other value saves it flagged with 1.
                                if (Tiempotranscurrido < gtiempo * 60 * diferencia && numenvases > 0) {
                                    if (MENSAJESTIEMPO.equalsIgnoreCase("SI"))
                                        Terminado = false;
                                    else if (NOGRABARPORTIEMPO.equalsIgnoreCase("SI")) {
                                        Anuladoportiempo = true;
                                        salida = false;
                                        reproducir(true);
                                    } else {
                                        insertarapuntefaenayaconfirmado(1, longitud, latitud);
                                    }
                                } else {
                                    insertarapuntefaenayaconfirmado(0, longitud, latitud);
                                }
                            } else
                                insertarapuntefaenayaconfirmado(0, longitud, latitud);
                        } else
                            insertarapuntefaenayaconfirmado(0, longitud, latitud);
                    }
                    db.close();
                }
            } catch (Exception e) {
                ShowMessage("Error", "Se produjo error en la creación del apunte de faena " + e.getMessage());
                salida = false;
                reproducir(true);
            }
        }
        return salida;
    }

    /**
     * Records a harvest entry made of up to three container types with their counts and kilograms;
     * the time rule here ignores the quantity and needs only gtiempo minutes since the latest
     * entry.
     */
    public Boolean insertarapunterecogidacompuesto(String zona, String variedad, String Empleado, Double numenvases,
                                                   String envase1, Double envases1, Double kgenvase1, Double kg1,
                                                   String envase2, Double envases2, Double kgenvase2, Double kg2,
                                                   String envase3, Double envases3, Double kgenvase3, Double kg3, int Malarecoleccion, String envase, Double longitud, Double latitud) {
        Boolean salida = true;
        CodZona = zona;
        CodVariedad = variedad;
        CodEmpleado = Empleado;
        Numenvasespuntual = numenvases;
        Terminado = true;
        Anuladoportiempo = false;
        Malarecoleccionpuntual = Malarecoleccion;
        if (numenvases == 0) {
            reproducir(true);
            salida = false;
        } else if (!analizacambiagrupo()) {
            Integer Tiempotranscurrido = 0;
            if (gblnprimerapuntegrupo) {
                insertargrupo();
                gblnprimerapuntegrupo = false;
            }
            try {
                if (numenvases != 0) {
                    String empleadoArg = String.valueOf(Empleado);
                    String strsql;
                    String[] args;
                    if (ESTOYENDESTAJO == false) {
                        strsql = "select max(hora) as horau from apuntesrecogida where empleado=? and grupo=" + ggrupo;
                        strsql += " union all select max(horafin) as horau from apuntesjornada where empleado=? and grupo=" + ggrupo;
                        strsql += " union all select max(horafin) as horau from apuntesjornadaotrastareas where empleado=? and grupo=" + ggrupo;
                        strsql += " union all select max(horainireal) as horau from apuntesjornada where empleado=? and grupo=" + ggrupo + " order by horaU desc";
                        args = new String[]{empleadoArg, empleadoArg, empleadoArg, empleadoArg};
                    } else {
                        strsql = "select hora as horaU from apuntesrecogida where empleado=? and destajo = 1 and grupo=" + ggrupo;
                        strsql += " order by horaU desc limit 1";
                        args = new String[]{empleadoArg};
                    }
                    SQLiteDatabase db = usdbh.getWritableDatabase();
                    if (db != null) {
                        Cursor sqlcomm = db.rawQuery(strsql, args);
                        if (sqlcomm != null && sqlcomm.moveToFirst()) {
                            if (!sqlcomm.isNull(0)) {
                                String Horaanterior = sqlcomm.getString(0).substring(11, sqlcomm.getString(0).length() - 4);
                                if (Horaanterior.length() == 4)
                                    Horaanterior = sqlcomm.getString(0).substring(11, sqlcomm.getString(0).length() - 3);
                                // Unlike the other methods, a zero elapsed time is not refused
                                // here, and strHoraActual is not updated.
                                Tiempotranscurrido = Segundosentrehoras(Horaanterior, HoraActual());
                                Tiempotranscurridopuntual = Tiempotranscurrido;
                                // The minimum gap is gtiempo*60 seconds regardless of how many
                                // containers are recorded, e.g. 10 minutes is 600 seconds.
                                if (Tiempotranscurrido < gtiempo * 60 && numenvases > 0) {
                                    if (MENSAJESTIEMPO.equalsIgnoreCase("SI"))
                                        Terminado = false;
                                    else if (NOGRABARPORTIEMPO.equalsIgnoreCase("SI")) {
                                        Anuladoportiempo = true;
                                        salida = false;
                                        reproducir(true);
                                    } else {
                                        insertarapunterecogidayaconfirmadocompuesto(1, envase1, envases1, kgenvase1, kg1, envase2, envases2, kgenvase2, kg2, envase3, envases3, kgenvase3, kg3, envase, longitud, latitud);
                                    }
                                } else {
                                    insertarapunterecogidayaconfirmadocompuesto(0, envase1, envases1, kgenvase1, kg1, envase2, envases2, kgenvase2, kg2, envase3, envases3, kgenvase3, kg3, envase, longitud, latitud);
                                }
                            } else
                                insertarapunterecogidayaconfirmadocompuesto(0, envase1, envases1, kgenvase1, kg1, envase2, envases2, kgenvase2, kg2, envase3, envases3, kgenvase3, kg3, envase, longitud, latitud);
                        } else
                            insertarapunterecogidayaconfirmadocompuesto(0, envase1, envases1, kgenvase1, kg1, envase2, envases2, kgenvase2, kg2, envase3, envases3, kgenvase3, kg3, envase, longitud, latitud);
                    }
                    db.close();
                }
            } catch (Exception e) {
                ShowMessage("Error", "Se produjo error en la creación del apunte de recolección " + e.getMessage());
                salida = false;
                reproducir(true);
            }
        }
        return salida;
    }


}
