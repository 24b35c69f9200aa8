package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.io.Serializable;
import java.util.ArrayList;

public class ComunFunciones extends Activity implements Serializable {
    DbHelper usdbh;
    Integer ggrupo;
    String gFechaGrupo;
    String CodEmpleado;
    String CodTarea;
    String CodZona;
    String CodVariedad;
    String CodEnvase;
    Boolean gblnprimerapuntegrupo;
    Boolean ESTOYENDESTAJO;

    /**
     * Recomputes tiempotranscurrido for the entry that follows codigo. The value is the seconds
     * from the latest earlier time found for the employee up to that entry's time, with negatives
     * clamped to 0. Returns false only when an exception was caught and shown to the user.
     */
    public boolean ReCalculartiempotranscurridoapunteposterior(String Empleado, int grupo, String codigo, String TipoPantalla) {
        Boolean Resultado = true;
        try {
            String HoraApunteActual = "";
            int codigoapunteamodificar = -1;
            String Tabla;
            if (TipoPantalla.equalsIgnoreCase("FAENAS")) {
                Tabla = "ApuntesFaena";
            } else {
                Tabla = "ApuntesRecogida";
            }
            // Restricts the earlier-time lookup to entries whose code is below the given one.
            String Excluye = " and codigo<?";
            int valor = 0;
            SQLiteDatabase db = usdbh.getWritableDatabase();
            if (db != null) {
                // Finds the earliest entry after the given code for this employee and group,
                // ordered by time. That entry is the one whose elapsed time gets recomputed.
                String sqlprev = "select hora ,codigo from " + Tabla + " where codigo>? and grupo=" + grupo + " and empleado=? order by hora asc limit 1";
                Cursor sqlcomm = db.rawQuery(sqlprev, new String[]{String.valueOf(codigo), String.valueOf(Empleado)});
                if (sqlcomm != null)
                    if (sqlcomm.moveToFirst())
                        if (!sqlcomm.isNull(0)) {
                            HoraApunteActual = sqlcomm.getString(0);
                            codigoapunteamodificar = sqlcomm.getInt(1);
                        }
                sqlcomm.close();
                // No later entry means there is nothing to recompute, so the method returns true
                // without running the update.
                if (HoraApunteActual.length() == 0) {
                    db.close();
                    return Resultado;
                }
                String strsql;
                String[] args;
                // Outside destajo mode, the end times and real start times from the jornada tables
                // also count as earlier times. In destajo mode only destajo = 1 entries from the
                // same table are considered.
                if (!ESTOYENDESTAJO) {
                    strsql = "select max(hora) as horau from " + Tabla + " where empleado=? and grupo=" + grupo + " " + Excluye;
                    strsql += " union all select max(horafin) as horau from apuntesjornada where empleado=? and grupo=" + ggrupo;
                    strsql += " union all select max(horafin) as horau from apuntesjornadaotrastareas where empleado=? and grupo=" + ggrupo;
                    // All four branches yield a single column named horau, and the descending
                    // order puts the latest of the candidate times first, so only the first row is
                    // read below. Two branches filter on the ggrupo field while the others use the
                    // grupo parameter.
                    strsql += " union all select max(horainireal) as horau from apuntesjornada where empleado=? and grupo=" + grupo + " order by horaU desc";
                    // Argument order must follow the placeholders: the employee for the first
                    // branch, then the code for the Excluye clause, then the employee once for
                    // each of the three remaining branches.
                    args = new String[]{String.valueOf(Empleado), String.valueOf(codigo), String.valueOf(Empleado), String.valueOf(Empleado), String.valueOf(Empleado)};
                } else {
                    strsql = "select max(hora) as horau from " + Tabla + " where empleado=? and destajo = 1 and grupo=" + grupo + " " + Excluye;
                    strsql += " order by horaU desc";
                    args = new String[]{String.valueOf(Empleado), String.valueOf(codigo)};
                }

                Cursor sqlcomm1 = db.rawQuery(strsql, args);
                if (sqlcomm1 != null)
                    if (sqlcomm1.moveToFirst())
                        if (!sqlcomm1.isNull(0)) {
                            // The stored value holds a date and time; characters from index 11
                            // onward are the time. Dropping the last 4 suits a time with a
                            // fractional part; when that leaves only 4 characters the value is cut
                            // 3 from the end instead.
                            String horaSinFecha = sqlcomm1.getString(0).substring(11, sqlcomm1.getString(0).length() - 4);
                            if (horaSinFecha.length() == 4) {
                                horaSinFecha = sqlcomm1.getString(0).substring(11, sqlcomm1.getString(0).length() - 3);
                            }
                            valor = Segundosentrehoras(horaSinFecha, HoraApunteActual);
                            if (valor < 0) {
                                valor = 0;
                            }
                        }
                sqlcomm1.close();

                // If the first query returned no row, or returned a null time, the update is
                // skipped entirely.
                if (codigoapunteamodificar != -1) {
                    db.execSQL("update " + Tabla + " set tiempotranscurrido=" + valor + " where codigo=" + codigoapunteamodificar);
                }
                db.close();
            }
        } catch (Exception e) {
            ShowMessage("Error", "Se ha producido el error " + e.getMessage() + ". La operación no continuará");
            Resultado = false;
        }

        return Resultado;
    }

    /**
     * Returns the idGrupo of the employee's open membership, meaning horafin is null and it
     * started no later than now. Returns an empty string when there is none.
     */
    public String perteneceGrupo(String Empleado){
        SQLiteDatabase db = usdbh.getReadableDatabase();
        String horaActual = HoraActual();
        String codGrupo = "";
        if(db!=null){
            String temp = "SELECT idGrupo FROM COMPOSICIONGRUPOS WHERE horaini<='"+ HoraASqlLite(horaActual) +"' and horafin is null and grupo="+ggrupo+" and empleado=?";
            Cursor c = db.rawQuery(temp, new String[]{String.valueOf(Empleado)});
            if(c!=null)if(c.moveToFirst()){
                codGrupo=c.getString(0);
            }
            db.close();
        }
        return codGrupo;
    }

    /**
     * Lists the other employees in the same open group, excluding the given employee. The list is
     * empty when no one else matches.
     */
    public ArrayList<String> componentesGrupo(String grupo, String Empleado){
        SQLiteDatabase db = usdbh.getReadableDatabase();
        String horaActual = HoraActual();
        ArrayList<String> componentes = new ArrayList<>();
        if(db!=null){
            String temp = "SELECT EMPLEADO FROM COMPOSICIONGRUPOS WHERE horaini<='"+ HoraASqlLite(horaActual) +"' and Empleado!=? and horafin is null and grupo="+ggrupo+" and idgrupo=?";
            Cursor c = db.rawQuery(temp, new String[]{String.valueOf(Empleado), String.valueOf(grupo)});
            if(c!=null)if(c.moveToFirst()){
                do{
                    componentes.add(c.getString(0));
                }while(c.moveToNext());

            }
            db.close();
        }
        return componentes;
    }

    /**
     * When suma is false the amount is stored negated by prefixing a minus sign. For example, "12"
     * becomes "-12".
     */
    public Boolean insertarApunteValoraciones (String nKgs, String codEmpleado, String codEnvase, Boolean suma) {
        CodEmpleado = codEmpleado;
        CodEnvase = codEnvase;
        if (!suma) {
            nKgs = "-" + nKgs;
        }
        String strsql;
        // Nothing is written when analizacambiagrupo reports a group change. In that case the
        // method still returns true.
        if (analizacambiagrupo() == false) {
            // The group record is inserted once, before the first entry of the group.
            if (gblnprimerapuntegrupo) {
                insertargrupo();
                gblnprimerapuntegrupo = false;
            }
            SQLiteDatabase db = usdbh.getWritableDatabase();
            if (db != null) {
                strsql = "insert into ApuntesValoraciones(fecha,grupo,codempleado,codtarea,puntos) " +
                        "values ('" + FechaASqlLite(gFechaGrupo) + "'," + ggrupo + ",?,?,?)";
                db.execSQL(strsql, new Object[]{CodEmpleado, CodEnvase, nKgs});
                //Obtener el máximo código
                strsql = "select max(codigo) as maxcodigo from ApuntesValoraciones";
                Cursor sqlcomm = db.rawQuery(strsql, null);
                if (sqlcomm != null && sqlcomm.moveToFirst()) {
                    insertarpendienteenviar("I", "B", sqlcomm.getInt(0));
                }
                reproducir (false);
                // The cursor is closed without a null check, so this relies on rawQuery returning
                // a cursor.
                sqlcomm.close();
                db.close();
            }
        }
        return true;
    }

    public Boolean insertarapuntecostehectarea (String coste, String hectareas,
                                                String codTarea, String codVaridad, String codZona){
        CodTarea = codTarea;
        CodZona = codZona;
        CodVariedad = codVaridad;
        String strsql;
        if (analizacambiagrupo() == false) {
            if (gblnprimerapuntegrupo) {
                insertargrupo();
                gblnprimerapuntegrupo = false;
            }
            SQLiteDatabase db = usdbh.getWritableDatabase();
            if (db != null) {
                strsql = "insert into ApuntesCosteHectarea(fecha,grupo,codtarea,codvariedad,codzona, " +
                        "costehectarea, hectareas) values ('" + FechaASqlLite(gFechaGrupo)
                        + "'," + ggrupo + ",?,?,?,?,?)";
                db.execSQL(strsql, new Object[]{CodTarea, CodVariedad, CodZona, coste, hectareas});
                //Obtener el máximo código
                strsql = "select max(codigo) as maxcodigo from ApuntesCosteHectarea";
                Cursor sqlcomm = db.rawQuery(strsql, null);
                if (sqlcomm != null && sqlcomm.moveToFirst()) {
                    insertarpendienteenviar("I", "A", sqlcomm.getInt(0));
                }
                reproducir (false);
                sqlcomm.close();
                db.close();
            }
        }
        return true;
    }

    public Boolean insertarapunteprevision(String cultivo, String phoy, String kghoy, String pman, String kgman){
        String strsql;
        if (analizacambiagrupo() == false) {
            if (gblnprimerapuntegrupo) {
                insertargrupo();
                gblnprimerapuntegrupo = false;
            }
            SQLiteDatabase db = usdbh.getWritableDatabase();
            if (db != null) {
                strsql = "insert into ApuntesPrevisiones(fecha,grupo,cultivo,Personas,Kilos,PersonasMan,KilosMan, personas2, kilos2, personas2man, kilos2man, kilosfin) " +
                        "values ('" + FechaASqlLite(gFechaGrupo) + "'," + ggrupo + ",?,?,?,?,?, -1, -1, -1, -1, -1)";
                db.execSQL(strsql, new Object[]{cultivo, phoy, kghoy, pman, kgman});
                //Obtener el máximo código
                strsql = "select max(codigo) as maxcodigo from ApuntesPrevisiones where grupo = " + ggrupo;
                Cursor sqlcomm = db.rawQuery(strsql, null);
                if (sqlcomm != null && sqlcomm.moveToFirst()) {
                    insertarpendienteenviar("I", "N", sqlcomm.getInt(0));
                }
                reproducir (false);
                sqlcomm.close();
                db.close();
            }
        }
        return true;
    }

    public Boolean modificarFinPrevision(String kgfin){
        String strsql;
        if (analizacambiagrupo() == false) {
            if (gblnprimerapuntegrupo) {
                insertargrupo();
                gblnprimerapuntegrupo = false;
            }
            SQLiteDatabase db = usdbh.getWritableDatabase();
            if (db != null) {
                // This updates every forecast row of the current group. Only the highest code is
                // then queued as a U change.
                strsql = "Update ApuntesPrevisiones set KilosFin = ? where grupo = " + ggrupo;
                db.execSQL(strsql, new Object[]{kgfin});
                //Obtener el máximo código
                strsql = "select max(codigo) as maxcodigo from ApuntesPrevisiones where grupo = " + ggrupo;
                Cursor sqlcomm = db.rawQuery(strsql, null);
                if (sqlcomm != null && sqlcomm.moveToFirst()) {
                    insertarpendienteenviar("U", "N", sqlcomm.getInt(0));
                }
                reproducir (false);
                sqlcomm.close();
                db.close();
            }
        }
        return true;
    }

    public Boolean modificarDesPrevision(String phoy, String kghoy, String pman, String kgman){
        String strsql;
        if (analizacambiagrupo() == false) {
            if (gblnprimerapuntegrupo) {
                insertargrupo();
                gblnprimerapuntegrupo = false;
            }
            SQLiteDatabase db = usdbh.getWritableDatabase();
            if (db != null) {
                strsql = "Update ApuntesPrevisiones set Personas2 = ?, Kilos2 = ?,Personas2Man = ?, Kilos2Man = ? where grupo = " + ggrupo;
                db.execSQL(strsql, new Object[]{phoy, kghoy, pman, kgman});
                //Obtener el máximo código
                strsql = "select max(codigo) as maxcodigo from ApuntesPrevisiones where grupo = " + ggrupo;
                Cursor sqlcomm = db.rawQuery(strsql, null);
                if (sqlcomm != null && sqlcomm.moveToFirst()) {
                    insertarpendienteenviar("U", "N", sqlcomm.getInt(0));
                }
                reproducir (false);
                sqlcomm.close();
                db.close();
            }
        }
        return true;
    }

    public Boolean eliminarGastos(String codigo){
        SQLiteDatabase db = usdbh.getWritableDatabase();
        if (db != null) {
            String strsql = "Delete from Gastos where codgastotablet = ?";
            db.execSQL(strsql, new Object[]{codigo});
            // The code must parse as an integer, otherwise a NumberFormatException escapes. The
            // delete is queued with operation D and type S.
            insertarpendienteenviar("D", "S", Integer.parseInt(codigo));
            db.close();
        }
        return true;
    }

    public Boolean eliminarIngresos(String codigo){
        SQLiteDatabase db = usdbh.getWritableDatabase();
        if (db != null) {
            String strsql = "Delete from Ingresos where codingresotablet = ?";
            db.execSQL(strsql, new Object[]{codigo});
            insertarpendienteenviar("D", "I", Integer.parseInt(codigo));
            db.close();
        }
        return true;
    }

    public Boolean insertarGastos (String codCategoria, String finca, String codConcepto,
                                   String codVariedad, String codZona, String Precio, String unidades){
        SQLiteDatabase db = usdbh.getWritableDatabase();
        if (db != null) {
            Float precio = Float.valueOf(Precio);
            Integer uds = Integer.valueOf(unidades);
            // Importe is the price times the units in float arithmetic. For example, 2.5 × 4 gives
            // 10.0.
            Float importe = precio * uds;
            String strsql = "insert into Gastos(fecha,codCategoria,codConcepto,CodFinca,CodZona, " +
                    "CodVariedad, Unidades, Precio, Importe) values ('" + FechaASqlLite(gFechaGrupo)
                    + "',?,?,?,?,?,"
                    + uds+","+precio+","+importe+")";
            db.execSQL(strsql, new Object[]{codCategoria, codConcepto, finca, codZona, codVariedad});
            //Obtener el máximo código
            strsql = "select max(CodGastoTablet) as maxcodigo from Gastos";
            Cursor sqlcomm = db.rawQuery(strsql, null);
            if (sqlcomm != null && sqlcomm.moveToFirst()) {
                insertarpendienteenviar("I", "S", sqlcomm.getInt(0));
            }
            reproducir (false);
            sqlcomm.close();
            db.close();
        }
        return true;
    }

    public Boolean insertarIngresos (String codCategoria, String finca, String concepto,
                                   String codVariedad, String codZona, String Precio, String unidades) {
        SQLiteDatabase db = usdbh.getWritableDatabase();
        if (db != null) {
            Float precio = Float.valueOf(Precio);
            Integer uds = Integer.valueOf(unidades);
            // Importe is computed the same way as in insertarGastos. The price and unit strings
            // must parse, or the exception escapes.
            Float importe = precio * uds;
            String strsql = "insert into Ingresos(fecha,codCategoria,concepto,CodFinca,CodZona, " +
                    "CodVariedad, Unidades, Precio, Importe) values ('" + FechaASqlLite(gFechaGrupo)
                    + "',?,?,?,?,?,"
                    + uds + "," + precio + "," + importe + ")";
            db.execSQL(strsql, new Object[]{codCategoria, concepto, finca, codZona, codVariedad});
            //Obtener el máximo código
            strsql = "select max(CodIngresoTablet) as maxcodigo from Ingresos";
            Cursor sqlcomm = db.rawQuery(strsql, null);
            if (sqlcomm != null && sqlcomm.moveToFirst()) {
                insertarpendienteenviar("I", "I", sqlcomm.getInt(0));
            }
            reproducir(false);
            sqlcomm.close();
            db.close();
        }
        return true;
    }

    public Boolean insertarApunteKgsReales(String nEnvases, String nKgs, String codZona,  String codVariedad, String codEnvase){
        CodZona = codZona;
        CodVariedad = codVariedad;
        CodEnvase = codEnvase;
        String strsql;
        if (analizacambiagrupo() == false) {
            if (gblnprimerapuntegrupo) {
                insertargrupo();
                gblnprimerapuntegrupo = false;
            }
            SQLiteDatabase db = usdbh.getWritableDatabase();
            if (db != null) {
                strsql = "insert into apunteskgs(fecha,grupo,codzona,codvariedad,codenvase,kgsR,envasesR) " +
                        "values ('" + FechaASqlLite(gFechaGrupo) + "'," + ggrupo + ",?,?,?,?,?)";
                db.execSQL(strsql, new Object[]{CodZona, CodVariedad, CodEnvase, nKgs, nEnvases});
                //Obtener el máximo código
                strsql = "select max(codigo) as maxcodigo from apunteskgs";
                Cursor sqlcomm = db.rawQuery(strsql, null);
                if (sqlcomm != null && sqlcomm.moveToFirst()) {
                    insertarpendienteenviar("I", "K", sqlcomm.getInt(0));
                }
                reproducir (false);
                sqlcomm.close();
                db.close();
            }
        }
        return true;
    }


}
