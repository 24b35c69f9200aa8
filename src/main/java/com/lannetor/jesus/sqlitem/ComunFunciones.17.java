package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.Toast;
import java.io.Serializable;
import java.sql.ResultSet;

public class ComunFunciones extends Activity  implements Serializable
{
	DatabaseConnection ConexionSqlServer=null;
	String NOMBRETABLET;

    public String HazModificacionesMasivas(String Tabla, SQLiteDatabase db, Boolean Manual) {
//Construyo las modificaiones masivas
        String MiSql = "", Temp = "", TempAux = "";
        String Campos2 = "";
        Boolean Bien = true;
        String operacion = "";
        Integer operacionesmasivas = 0;
        String IdDoc = "", ultimo = "";
        String Resultado = "";


        if (Tabla.toUpperCase().equals("EMPLEADOS")) {
            MiSql = "SELECT        OperacionesPendientes.Operacion, OperacionesPendientes.idDoc, OperacionesPendientes.Codigo, OperacionesPendientes.Codigo as Expr1, EMPLEADOS.Nombre,  EMPLEADOS.Apellidos, EMPLEADOS.NumeroEnPDAs,CASE operacion WHEN 'I' THEN 1 " +
                    "WHEN 'U' THEN 2 ELSE 3 END AS orden FROM            OperacionesPendientes left JOIN EMPLEADOS ON OperacionesPendientes.Codigo = EMPLEADOS.CodEmpleado  Where Terminal = " + QuotedStr(NOMBRETABLET) + " And Tabla = " + QuotedStr("E") + " Order By Orden,codigo, idDoc";
            Campos2 = "codEmpleado,Nombre,Apellidos,NumeroEnPDAs";
        } else if (Tabla.toUpperCase().equals("IBUTTONS")) {
            MiSql = "SELECT        OperacionesPendientes.Operacion, OperacionesPendientes.idDoc, OperacionesPendientes.Codigo, OperacionesPendientes.Codigo as Expr1, Ibuttons.Ibutton, Ibuttons.ibutton2," +

                    "                          CASE operacion WHEN 'I' THEN 1 WHEN 'U' THEN 2 ELSE 3 END AS orden FROM            OperacionesPendientes left JOIN                         Ibuttons ON OperacionesPendientes.Codigo = Ibuttons.CodButton Where Terminal = " + QuotedStr(NOMBRETABLET) + " And Tabla = " + QuotedStr("I") + " Order By Orden,codigo, idDoc";
            Campos2 = "codButton,iButton,iButton2";
        } else if (Tabla.toUpperCase().equals("TAREAS")) {
            MiSql = "SELECT        OperacionesPendientes.Operacion, OperacionesPendientes.idDoc, OperacionesPendientes.Codigo, OperacionesPendientes.Codigo as Expr1, Tareas.Descripcion, Tareas.patron,  Tareas.Tiempo, Tareas.Kg, Tareas.Envasesmarcaje, Tareas.kgEnvase, Tareas.segunda,Tareas.Abreviatura, CASE operacion WHEN 'I' THEN 1 WHEN 'U' THEN 2 ELSE 3 END AS orden  FROM            OperacionesPendientes left JOIN Tareas ON OperacionesPendientes.Codigo = Tareas.CodTarea  Where Terminal = " + QuotedStr(NOMBRETABLET) + " And Tabla = " + QuotedStr("T") + " Order By Orden,codigo, idDoc";
            Campos2 = "CodTarea,Descripcion,patron,Tiempo,Kg,Envasesmarcaje,kgEnvase,segunda";
        } else if (Tabla.toUpperCase().equals("HISTOIBUTTONS")) {
            MiSql = "SELECT        OperacionesPendientes.Operacion, OperacionesPendientes.idDoc, OperacionesPendientes.Codigo, OperacionesPendientes.Codigo AS Expr1, HistoIbuttons.CodButton,                          HistoIbuttons.Fechaini, HistoIbuttons.Fechafin, HistoIbuttons.codEmpleado, HistoIbuttons.codtarea," +
                    "                          CASE operacion WHEN 'I' THEN 1 WHEN 'U' THEN 2 ELSE 3 END AS orden  FROM            OperacionesPendientes left JOIN                          HistoIbuttons ON OperacionesPendientes.Codigo = HistoIbuttons.Codigo  Where Terminal = " + QuotedStr(NOMBRETABLET) + " And Tabla = " + QuotedStr("H") + " Order By Orden,codigo, idDoc";
            Campos2 = "Codigo,codButton,Fechaini,FechaFin,codEmpleado,codTarea";
        }

        int f = Campos2.indexOf(",", 0);
        String elegidomio = Campos2.substring(0, f);

        try {

            ResultSet Rs = ConexionSqlServer.select(MiSql);


            if (Rs == null) {
                return Resultado;
            }

            while (Rs.next()) {
                if (Bien == false) {
                    break;
                }

                // obtenemos los datos

                if (Temp.length() == 0) {
                    operacion = Rs.getString(1);

                    if (Tabla.toUpperCase().equals("EMPLEADOS")) {
                        if (operacion.equals("I")) {
                            Temp = "insert into empleados(codempleado,Nombre,Apellidos,CodigoDentroCuadrilla) values ";
                            TempAux = "Delete from empleados where codempleado in (";
                        } else
                        if (operacion.equals("D")) {
                            Temp = "Delete from empleados where codempleado in (";
                        } else
                        if (operacion.equals("U")) {
                            Temp = "insert into empleados(codempleado,Nombre,Apellidos,CodigoDentroCuadrilla) values ";
                            TempAux = "Delete from empleados where codempleado in (";
                        }
                    } else
                    if (Tabla.toUpperCase().equals("IBUTTONS")) {
                        if (operacion.equals("I")) {
                            Temp = "insert into ibuttons (codbutton,ibutton,ibutton2) values ";
                            TempAux = "Delete from ibuttons where codbutton in (";
                        } else
                        if (operacion.equals("D")) {
                            Temp = "Delete from ibuttons where codbutton in (";
                        } else
                        if (operacion.equals("U")) {
                            Temp = "insert into ibuttons (codbutton,ibutton,ibutton2) values ";
                            TempAux = "Delete from ibuttons where codbutton in (";
                        }

                    } else
                    if (Tabla.toUpperCase().equals("TAREAS")) {
                        if (operacion.equals("I")) {
                            Temp = "insert into tareas (CodTarea, Descripcion, patron, Tiempo, Kg, Envasesmarcaje, kgEnvase, segunda,abreviatura) values ";
                            TempAux = "Delete from tareas where codtarea in (";
                        } else
                        if (operacion.equals("D")) {
                            Temp = "Delete from tareas where codtarea in (";
                        } else
                        if (operacion.equals("U")) {
                            Temp = "insert into tareas (CodTarea, Descripcion, patron, Tiempo, Kg, Envasesmarcaje, kgEnvase, segunda,abreviatura) values ";
                            TempAux = "Delete from tareas where codtarea in (";
                        }

                    } else
                    if (Tabla.toUpperCase().equals("HISTOIBUTTONS")) {
                        if (operacion.equals("I")) {
                            Temp = "insert into Histoibuttons (Codigo, codButton, FechaIni,codEmpleado,codtarea, FechaFin) values ";
                            TempAux = "Delete from Histoibuttons where codigo in (";
                        } else
                        if (operacion.equals("D")) {
                            Temp = "Delete from Histoibuttons where codigo in (";
                        } else
                        if (operacion.equals("U")) {
                            Temp = "insert into Histoibuttons (Codigo, codButton, FechaIni,codEmpleado,codtarea, FechaFin) values ";
                            TempAux = "Delete from Histoibuttons where codigo in (";
                        }

                    }

                }
                if (!Rs.getString(1).equalsIgnoreCase(operacion) && operacion.length() != 0 || operacionesmasivas == 300) { //Si me he pasado doy por sentado que son muchos registros y voy liberando tramos que pueden no formar parte de la operación
                        //Ahora ejecuto lo que tenía antes
                        if (operacion.equalsIgnoreCase("I") || operacion.equalsIgnoreCase("U")) {
                            TempAux = TempAux.substring(0, TempAux.length() - 1);
                            TempAux = TempAux + ")";
                            try {
                                if (operacionesmasivas != 0)
                                    if (EjecutaCadena(db, TempAux, Manual) == false) {
                                        Bien = false;
                                        Resultado = "-1";
                                    }

                            } catch (Exception e) {
                                Bien = false;
                                Resultado = "-1Descripción del error: " + e.getMessage();
                            }
                        }

                        if (Bien) {
                            Temp = Temp.substring(0, Temp.length() - 1);
                            if (operacion.equalsIgnoreCase("D")) {
                                Temp = Temp + ")";
                            }
                            try {
                                if (operacionesmasivas != 0)
                                if (EjecutaCadena(db, Temp, Manual) == false) {
                                    Bien = false;
                                    Resultado = "-1";
                                }

                            } catch (Exception e) {
                                Bien = false;
                                Resultado = "-1Descripción del error: " + e.getMessage();
                            }
                        }
                        operacionesmasivas = 0;
                    if (!Rs.getString(1).equalsIgnoreCase(operacion)) {
                        operacion = Rs.getString(1);
                   }

                    Temp = "";
                    TempAux = "";
                    if (Tabla.toUpperCase().equals("EMPLEADOS")) {
                        if (operacion.equals("I")) {
                            Temp = "insert into empleados(codempleado,Nombre,Apellidos,CodigoDentroCuadrilla) values ";
                            TempAux = "Delete from empleados where codempleado in (";
                        } else
                        if (operacion.equals("D")) {
                            Temp = "Delete from empleados where codempleado in (";
                        } else
                        if (operacion.equals("U")) {
                            Temp = "insert into empleados(codempleado,Nombre,Apellidos,CodigoDentroCuadrilla) values ";
                            TempAux = "Delete from empleados where codempleado in (";
                        }
                    } else
                    if (Tabla.toUpperCase().equals("IBUTTONS")) {
                        if (operacion.equals("I")) {
                            Temp = "insert into ibuttons (codbutton,ibutton,ibutton2) values ";
                            TempAux = "Delete from ibuttons where codbutton in (";
                        } else
                        if (operacion.equals("D")) {
                            Temp = "Delete from ibuttons where codbutton in (";
                        } else
                        if (operacion.equals("U")) {
                            Temp = "insert into ibuttons (codbutton,ibutton,ibutton2) values ";
                            TempAux = "Delete from ibuttons where codbutton in (";
                        }

                    } else
                    if (Tabla.toUpperCase().equals("TAREAS")) {
                        if (operacion.equals("I")) {
                            Temp = "insert into tareas (CodTarea, Descripcion, patron, Tiempo, Kg, Envasesmarcaje, kgEnvase, segunda,abreviatura) values ";
                            TempAux = "Delete from tareas where codtarea in (";
                        } else
                        if (operacion.equals("D")) {
                            Temp = "Delete from tareas where codtarea in (";
                        } else
                        if (operacion.equals("U")) {
                            Temp = "insert into tareas (CodTarea, Descripcion, patron, Tiempo, Kg, Envasesmarcaje, kgEnvase, segunda,abreviatura) values ";
                            TempAux = "Delete from tareas where codtarea in (";
                        }

                    } else
                    if (Tabla.toUpperCase().equals("HISTOIBUTTONS")) {
                        if (operacion.equals("I")) {
                            Temp = "insert into Histoibuttons (Codigo, codButton, FechaIni,codEmpleado,codtarea, FechaFin) values ";
                            TempAux = "Delete from Histoibuttons where codigo in (";
                        } else
                        if (operacion.equals("D")) {
                            Temp = "Delete from Histoibuttons where codigo in (";
                        } else
                        if (operacion.equals("U")) {
                            Temp = "insert into Histoibuttons (Codigo, codButton, FechaIni,codEmpleado,codtarea, FechaFin) values ";
                            TempAux = "Delete from Histoibuttons where codigo in (";
                        }

                    }                }
                    operacionesmasivas++;

                IdDoc = IdDoc + "," + Rs.getString(2);


                if (Tabla.toUpperCase().equals("EMPLEADOS")) {
                    if (operacion.equals("I") || operacion.equals("U")) {
                        if (Rs.getString(4).equalsIgnoreCase(ultimo) == false && Rs.getString(5) != null) {

                            Temp = Temp + "('" + Rs.getString(4) + "','" + Rs.getString(5) + "','" + Rs.getString(6) + "'," + Rs.getInt(7) + "),";
                            TempAux = TempAux + QuotedStr(Rs.getString(4)) + ",";
                            ultimo = Rs.getString(4);
                        } else {
                            operacionesmasivas--;
                        }
                    } else
                        Temp = Temp + QuotedStr(Rs.getString(4)) + ",";

                } else
                if (Tabla.toUpperCase().equals("IBUTTONS")) {
                    if (operacion.equals("I") || operacion.equals("U")) {
                        if (Rs.getString(4).equalsIgnoreCase(ultimo) == false && Rs.getString(5) != null) {
                            ultimo = Rs.getString(4);
                            TempAux = TempAux + "'" + Rs.getString(4) + "',";
                            Temp = Temp + "('" + Rs.getString(4) + "','" + Rs.getString(5) + "',";
                            if (Rs.getString(6) == null)
                                Temp = Temp + "Null),";
                            else
                                Temp = Temp + "'" + Rs.getString(6) + "'),";
                        } else
                            operacionesmasivas--;

                    } else
                        Temp = Temp + "'" + Rs.getString(4) + "',";

                } else
                if (Tabla.toUpperCase().equals("TAREAS")) {
                    if (operacion.equals("I") || operacion.equals("U")) {
                        if (Rs.getString(4).equalsIgnoreCase(ultimo) == false && Rs.getString(5) != null) {
                            ultimo = Rs.getString(4);
                            TempAux = TempAux + "'" + Rs.getString(4) + "',";
                            Temp = Temp + "('" + Rs.getString(4) + "','" + Rs.getString(5) + "','" + Rs.getString(6) + "'," + Rs.getInt(7) + "," + floattostrmio(Rs.getDouble(8)) + "," + Rs.getInt(9) + "," + floattostrmio(Rs.getDouble(10));
                            if (Rs.getBoolean(11))
                                Temp = Temp + ",1,";
                            else
                                Temp = Temp + ",0,";

                            Temp = Temp + "'" + Rs.getString(12) + "'),";
                        } else
                            operacionesmasivas--;

                    } else
                        Temp = Temp + "'" + Rs.getString(4) + "',";

                } else
                if (Tabla.toUpperCase().equals("HISTOIBUTTONS")) {
                    if (operacion.equals("I") || operacion.equals("U")) {
                        if (Rs.getString(4).equalsIgnoreCase(ultimo) == false && Rs.getString(5) != null) {
                            ultimo = Rs.getString(4);
                            TempAux = TempAux + Rs.getInt(4) + ",";
                            Temp = Temp + " (" + Rs.getInt(4) + ",'" + Rs.getString(5) + "','" + FechaSqlServeraSqlLite(Rs.getString(6)) + "',";
                            if (!(Rs.getString(8) == null)) {
                                Temp = Temp + "'" + Rs.getString(8) + "',";
                            } else
                                Temp = Temp + "Null,";
                            if (!(Rs.getString(9) == null)) {
                                Temp = Temp + "'" + Rs.getString(9) + "',";
                            } else
                                Temp = Temp + "Null,";
                            if (Rs.getString(7) == null) {
                                Temp = Temp + "Null),";
                            } else {
                                Temp = Temp + "'" + FechaSqlServeraSqlLite(Rs.getString(7)) + "'),";
                            }
                        } else
                            operacionesmasivas--;
                    } else
                        Temp = Temp + Rs.getInt(4) + ",";

                }

            }

            if (Bien == true) {
                if (operacionesmasivas > 0) {
                    if (operacion.equalsIgnoreCase("I") || operacion.equalsIgnoreCase("U")) {
                        TempAux = TempAux.substring(0, TempAux.length() - 1);
                        TempAux = TempAux + ")";

                        try {
                            if (EjecutaCadena(db, TempAux, Manual) == false) {
                                Bien = false;
                                Resultado = "-1";
                            }

                        } catch (Exception e) {
                            Bien = false;
                            Resultado = "-1Descripción del error: " + e.getMessage();
                        }
                    }

                    if (Bien) {
                        Temp = Temp.substring(0, Temp.length() - 1);
                        if (operacion.equalsIgnoreCase("D")) {
                            Temp = Temp + ")";
                        }
                        try {
                            if (EjecutaCadena(db, Temp, Manual) == false) {
                                Bien = false;
                                Resultado = "-1";
                            }

                        } catch (Exception e) {
                            Bien = false;
                            Resultado = "-1Descripción del error: " + e.getMessage();
                        }
                    }
                }
            }
            if (Bien) {
                Resultado = IdDoc;
            }

        } catch (Exception e) {
            Resultado = "-1Se produce el error " + e.getMessage();
            Bien = false;

        }
        return Resultado;
    }


    public void ActualizarAplicacion() {

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/app/recodat.apk"));
        startActivity(browserIntent);
    }

    public boolean ValidarHora(String Hora) {
// Es válida si tiene la forma HH:MM con las horas entre 0 y 24 y los minutos entre 0 y 60
        boolean z = false;
        Integer i = Hora.indexOf(":");
        try {
            if (i!=-1) {
                Integer Horas = Integer.parseInt(Hora.substring(0, i));
                if (Horas >= 0 && Horas <= 24) {
                    Integer j = Hora.indexOf(":", i + 1);
                    if (j!=-1) {
                        Toast.makeText(getApplicationContext(), "El formato de la hora es HH:MM", Toast.LENGTH_LONG).show();
                    } else {
                        Integer Minutos = Integer.parseInt(Hora.substring(i + 1));
                        if (Minutos >= 0 && Minutos <= 60) {
                            z = true;
                        }

                    }
                }
            }

        } catch (Exception e) {
        }

        return z;
    }

}
