package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ComunFunciones extends Activity implements Serializable {
    Context contextoheredado;
    DatabaseConnection ConexionSqlServer = null;
    String CodCentro;

    private static String literalSql(String valor) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
    }

    /**
     * ********************INSERTAR HISTOIBUTTONS**************************
     */

    public String insertarHistoibuttons(DatabaseConnection D, SQLiteDatabase db, Boolean Borradoprevio, String Zona, Boolean Manual) {
        Boolean Bien = true;
        String MensajeError = "";
        try {

            if (Borradoprevio)
                EjecutaCadena(db, "Delete from histoibuttons", Manual);

            ResultSet Rs;
            if (Zona.length() <= 0) {
                Rs = D.select("SELECT codButton, HistoIbuttons.Fechaini, HistoIbuttons.Fechafin, HistoIbuttons.codEmpleado,Histoibuttons.codigo FROM EMPLEADOS INNER JOIN HistoIbuttons ON EMPLEADOS.CodEmpleado = HistoIbuttons.codEmpleado WHERE EMPLEADOS.ActivoEnPDA = 1 AND (HistoIbuttons.Fechaini <= { fn NOW() }) AND (HistoIbuttons.Fechafin >= { fn NOW() } OR HistoIbuttons.Fechafin IS NULL)");
            } else {
                Rs = D.select("SELECT codButton, HistoIbuttons.Fechaini, HistoIbuttons.Fechafin, HistoIbuttons.codEmpleado,Histoibuttons.codigo FROM EMPLEADOS INNER JOIN HistoIbuttons ON EMPLEADOS.CodEmpleado = HistoIbuttons.codEmpleado WHERE EMPLEADOS.ActivoEnPDA = 1  AND (EMPLEADOS.codCentro=" + Zona + ") AND (HistoIbuttons.Fechaini <= { fn NOW() }) AND (HistoIbuttons.Fechafin >= { fn NOW() } OR HistoIbuttons.Fechafin IS NULL)");
            }

            StringBuilder Temp = new StringBuilder();
            Integer i = 0;
            Temp.append("insert into Histoibuttons (Codigo, codButton, FechaIni,codEmpleado,FechaFin) values ");
            while (Rs.next()) {
                Temp.append("(" + Rs.getInt(5) + "," + literalSql(Rs.getString(1)) + "," + literalSql(FechaSqlServeraSqlLite(Rs.getString(2))) + "," + literalSql(Rs.getString(4)) + ",");
                if (Rs.getString(3) == null) {
                    Temp.append("Null),");
                } else
                    Temp.append(literalSql(FechaSqlServeraSqlLite(Rs.getString(3))) + "),");


                i++;
                if (i == 300) {
                    i = 0;
                    String aux = Temp.toString();
                    aux = aux.substring(0, aux.length() - 1);
                    try {
                        if (!EjecutaCadena(db, aux, Manual))
                            Bien = false;
                    } catch (Exception e) {
                        Bien = false;
                        MensajeError = "Descripción del error: " + e.getMessage();
                    }
                    Temp = new StringBuilder();
                    Temp.append("insert into Histoibuttons (Codigo, codButton, FechaIni,codEmpleado,FechaFin) values ");
                }

            }
            if (Bien && i > 0) {
                try {
                    String aux = Temp.toString();
                    aux = aux.substring(0, aux.length() - 1);

                    if (!EjecutaCadena(db, aux, Manual))
                        Bien = false;
                } catch (Exception e) {
                    Bien = false;
                    MensajeError = "Descripción del error: " + e.getMessage();
                }

            }

            Rs.close();

            if (Bien) {
                Rs = D.select("SELECT HistoIbuttons.CodButton, HistoIbuttons.Fechaini, HistoIbuttons.Fechafin, HistoIbuttons.codtarea,Histoibuttons.Codigo  FROM HistoIbuttons INNER JOIN Ibuttons ON HistoIbuttons.CodButton = Ibuttons.CodButton INNER JOIN Tareas ON HistoIbuttons.codtarea = Tareas.CodTarea  WHERE Tareas.ActivoEnPDA = 1 AND (Ibuttons.Ibutton NOT LIKE '01%') AND (HistoIbuttons.Fechaini <= { fn NOW() }) AND (HistoIbuttons.Fechafin >= { fn NOW() } OR HistoIbuttons.Fechafin IS NULL)");

                StringBuilder Temp1 = new StringBuilder();
                i = 0;
                Temp1.append("insert into Histoibuttons (Codigo,codButton, FechaIni, codtarea,FechaFin) values ");
                while (Rs.next()) {
                    Temp1.append("(" + Rs.getInt(5) + "," + literalSql(Rs.getString(1)) + "," + literalSql(FechaSqlServeraSqlLite(Rs.getString(2))) + "," + literalSql(Rs.getString(4)) + ",");
                    if (Rs.getString(3) == null) {
                        Temp1.append("Null),");
                    } else
                        Temp1.append(literalSql(FechaSqlServeraSqlLite(Rs.getString(3))) + "),");
                    i++;
                    if (i == 300) {
                        i = 0;
                        String aux = Temp1.toString();
                        aux = aux.substring(0, aux.length() - 1);
                        try {
                            if (!EjecutaCadena(db, aux, Manual))
                                Bien = false;
                        } catch (Exception e) {
                            Bien = false;
                            MensajeError = "Descripción del error: " + e.getMessage();
                        }
                        Temp1 = new StringBuilder();
                        Temp1.append("insert into Histoibuttons (Codigo,codButton, FechaIni, codtarea,FechaFin) values ");
                    }
                }
                if (Bien && i > 0) {
                    try {
                        String aux = Temp1.toString();
                        aux = aux.substring(0, aux.length() - 1);

                        if (!EjecutaCadena(db, aux, Manual))
                            Bien = false;
                    } catch (Exception e) {
                        Bien = false;
                        MensajeError = "Descripción del error: " + e.getMessage();
                    }
                }
                Rs.close();
            }
        } catch (Exception e) {
            MensajeError = "Se produce el error " + e.getMessage();
        }


        return MensajeError;

    }

    /**
     * *BORRAMOS LAS BD EMPLEADOS,IBUTTONS Y HISTORICO DE IBUTTONS.
     */
    public Boolean borrarBDEmpleados(SQLiteDatabase db) {
        String Temp;
        Boolean Resultado = true;
        try {

            Temp = "Delete from Empleados ";
            EjecutaCadena(db, Temp);

            Temp = "Delete from IBUTTONS ";
            EjecutaCadena(db, Temp);

            Temp = "Delete from HISTOIBUTTONS ";
            EjecutaCadena(db, Temp);
        } catch (Exception e) {
            Resultado = false;
            ShowMessage("Error", "Se produce el error " + e.getMessage());
        }
        return Resultado;
    }


    /**
     * *****************REFRESCAR EMPLEADOS*******************
     */
    public java.lang.Boolean refrescarEmpleados(SQLiteDatabase db) throws SQLException {
        StringBuilder Temp = new StringBuilder();
        Boolean Bien = true;
        if (!borrarBDEmpleados(db)) {
            Bien = false;
        }


        if (Bien) {
            if (Bien) {

                Boolean manejaFecha = PreferenceManager.getDefaultSharedPreferences(contextoheredado).getBoolean("FechaRecodat", false);

                if (Bien) {
                    ResultSet Rs;
                    if (manejaFecha) {
                        Rs = ConexionSqlServer.select("SELECT codEmpleado, Nombre, Apellidos, NumeroEnPDAs From Empleados Where ActivoEnPDAWindows = 1");
                    } else {
                        if (CodCentro.length() <= 0) {
                            Rs = ConexionSqlServer.select("SELECT codEmpleado, Nombre, Apellidos, NumeroEnPDAs From Empleados Where ActivoEnPDA = 1");
                        } else {
                            Rs = ConexionSqlServer.select("SELECT codEmpleado, Nombre, Apellidos, NumeroEnPDAs From Empleados Where ActivoEnPDA = 1 and CodCentro = " + CodCentro);
                        }
                    }
                    Temp.append("insert into empleados(codempleado,Nombre,Apellidos,CodigoDentroCuadrilla) values ");
                    int i = 0;
                    while (Rs.next()) {

                        Temp.append("(" + literalSql(Rs.getString(1)) + "," + literalSql(Rs.getString(2)) + "," + literalSql(Rs.getString(3)) + "," + Rs.getInt(4) + "),");
                        i++;
                        if (i == 300) {
                            i = 0;
                            String aux = Temp.toString();
                            aux = aux.substring(0, aux.length() - 1);
                            try {
                                if (!EjecutaCadena(db, aux))
                                    Bien = false;
                            } catch (Exception e) {
                                Bien = false;
                            }
                            Temp = new StringBuilder();
                            Temp.append("insert into empleados(codempleado,Nombre,Apellidos,CodigoDentroCuadrilla) values ");
                        }
                    }
                    if (Bien && i > 0) {

                        String aux = Temp.toString();
                        aux = aux.substring(0, aux.length() - 1);

                        try {
                            if (!EjecutaCadena(db, aux))
                                Bien = false;
                        } catch (Exception e) {
                            Bien = false;
                        }
                    }

                    Rs.close();
                }
                if (Bien) { // Rellenamos la BD Ibuttons
                    String MensajeError = insertaributtons(ConexionSqlServer, db, false, CodCentro, true);
                    if (MensajeError.length() != 0) {
                        ShowMessage("Error", MensajeError);
                        Bien = false;
                    }
                }

                if (Bien) {//Rellenamos la BD Histoibuttons
                    String MensajeError = insertarHistoibuttons(ConexionSqlServer, db, false, CodCentro, true);
                    if (MensajeError.length() != 0) {
                        ShowMessage("Error", MensajeError);
                        Bien = false;
                    }

                }
            }
        }

        return Bien;
    }


}
