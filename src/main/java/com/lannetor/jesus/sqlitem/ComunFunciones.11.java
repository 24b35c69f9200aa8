package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ComunFunciones extends Activity implements Serializable
{
    //Indica si se debe cerrar la aplicación

    Boolean gbCerrarAplicacion = Boolean.FALSE;

    Boolean gblncambios = Boolean.FALSE; //Indica si se ha realizado algún cambio de importancia en la aplicación aún no traspasado al servidor
    String MENSAJESTIEMPO = "SI";
    String OTRASTAREAS = "SI";
    Boolean VerificadoTerminal = Boolean.FALSE;
    Boolean Enviando = Boolean.FALSE;
    String CodigoBuscado = "";
    String strSQLEmpleados = "";



    //Variables de la base de datos

    DbHelper usdbh;

    String BASEDATOS;
    String SERVIDOR;
    String CLAVE;
    String gsEnvaseSegunda;
    String DIASBORRAR;
    String INSTANCIA;
    String NOMBRETABLET;

    public String getGstrgrupojornadaprevia() {
        return Gstrgrupojornadaprevia;
    }

    public void setGstrgrupojornadaprevia(String gstrgrupojornadaprevia) {
        Gstrgrupojornadaprevia = gstrgrupojornadaprevia;
    }

    String USUARIO;

    //Para saber si estamos registrando un nuevo grupo o no.
    Boolean gblnprimerapuntegrupo;
    Integer ggrupo;

    //Para el grupo actual
    String CodZona;
    String CodVariedad;
    String CodEnvase;
    String Gstrgrupojornadaprevia;
    String gFechaGrupo;//Es la fecha del grupo

    Boolean BlnRedondeo;
    int IntValorRedondeo;

    public Boolean getGblncambios() {
        return gblncambios;
    }

    public void setGblncambios(Boolean gblncambios) {
        this.gblncambios = gblncambios;
    }

    public Boolean getEnviando() {
        return Enviando;
    }

    public void setEnviando(Boolean enviando) {
        Enviando = enviando;
    }

    public Boolean getVerificadoTerminal() {
        return VerificadoTerminal;
    }

    public void setVerificadoTerminal(Boolean verificadoterminal) {
        VerificadoTerminal = verificadoterminal;
    }

    Integer gtiempo;

    public Integer getGtiempo() {
        return gtiempo;
    }

    public void setGtiempo(Integer gtiempo) {
        this.gtiempo = gtiempo;
    }

    public String getBASEDATOS() {
        return BASEDATOS;
    }

    public void setBASEDATOS(String bASEDATOS) {
        BASEDATOS = bASEDATOS;
    }

    public String getNOMBRETABLET() {
        return NOMBRETABLET;
    }

    public void setNOMBRETABLET(String nOMBRETABLET) {
        NOMBRETABLET = nOMBRETABLET;
    }

    public String getDIASBORRAR() {
        return DIASBORRAR;
    }

    public void setDIASBORRAR(String dIASBORRAR) {
        DIASBORRAR = dIASBORRAR;
    }

    public String getMENSAJESTIEMPO() {
        return MENSAJESTIEMPO;
    }

    public void setMENSAJESTIEMPO(String mENSAJESTIEMPO) {
        MENSAJESTIEMPO = mENSAJESTIEMPO;
    }

    public String getOTRASTAREAS() {
        return OTRASTAREAS;
    }

    public void setOTRASTAREAS(String oTRASTAREAS) {
        OTRASTAREAS = oTRASTAREAS;
    }

    public String getUSUARIO() {
        return USUARIO;
    }

    public void setUSUARIO(String uSUARIO) {
        USUARIO = uSUARIO;
    }

    public String getCLAVE() {
        return CLAVE;
    }

    public void setCLAVE(String cLAVE) {
        CLAVE = cLAVE;
    }


    public String getINSTANCIA() {
        return INSTANCIA;
    }

    public void setINSTANCIA(String iNSTANCIA) {
        INSTANCIA = iNSTANCIA;
    }

    public String getSERVIDOR() {
        return SERVIDOR;
    }

    public void setSERVIDOR(String sERVIDOR) {
        SERVIDOR = sERVIDOR;
    }

    String CodTarea;

    public String getCodTarea() {
        return CodTarea;
    }

    public void setCodTarea(String codTarea) {
        CodTarea = codTarea;
    }

    public String getCodZona() {
        return CodZona;
    }

    public void setCodZona(String codZona) {
        CodZona = codZona;
    }

    public String getCodVariedad() {
        return CodVariedad;
    }

    public void setCodVariedad(String codVariedad) {
        CodVariedad = codVariedad;
    }

    public String getCodEnvase() {
        return CodEnvase;
    }

    public void setCodEnvase(String codEnvase) {
        CodEnvase = codEnvase;
    }

    String CodEmpleado;

    public String getCodEmpleado() {
        return CodEmpleado;
    }

    public void setCodEmpleado(String codEmpleado) {
        CodEmpleado = codEmpleado;
    }


    public String getCodigoBuscado() {
        return CodigoBuscado;
    }

    public void setCodigoBuscado(String codigoBuscado) {
        CodigoBuscado = codigoBuscado;
    }

    public String getstrSQLEmpleados() {
        return strSQLEmpleados;
    }

    public void setstrSQLEmpleados(String strSQLEmpleados1) {
        strSQLEmpleados = strSQLEmpleados1;
    }


    public Boolean getgbCerrarAplicacion() {
        return gbCerrarAplicacion;
    }

    public void setgbCerrarAplicacion(Boolean gbCerrarAplicacion1) {
        gbCerrarAplicacion = gbCerrarAplicacion1;
    }


    public void BorrarRegistrosTrasDias() {
        String strSQL = "";
        Cursor sqlcomm;
        SQLiteDatabase db;
        Boolean blnborrar = false;
        SimpleDateFormat formateador;
        String fechaborrar = "";
        Calendar myCal = null;
        Integer diasborrar;


        if (DIASBORRAR == null) blnborrar = false;
        else if (DIASBORRAR.length() == 0 || DIASBORRAR.equals("0")) blnborrar = false;
        else {
            formateador = new SimpleDateFormat("dd/MM/yyyy");
            diasborrar = Integer.parseInt(DIASBORRAR);
            myCal = Calendar.getInstance();
            myCal.setTime(new Date());
            myCal.add(Calendar.DAY_OF_YEAR, diasborrar * -1);
            fechaborrar = formateador.format(myCal.getTime());
            fechaborrar = FechaASqlLite(fechaborrar);
            strSQL = "select grupo from tempgrupoapuntes where desde<'" + fechaborrar + "'";
            db = usdbh.getWritableDatabase();
            sqlcomm = db.rawQuery(strSQL, null);
            if ((sqlcomm != null) && (sqlcomm.moveToFirst())) {
                if (!sqlcomm.isNull(0))
                    blnborrar = true;
            }
            sqlcomm.close();

            //Miro si se permite o no eliminar estos datos
            if (blnborrar) {

                strSQL = "Select TABLA FROM PENDIENTEENVIO INNER JOIN ApuntesRecogida ON PENDIENTEENVIO.CODIGOtablet = ApuntesRecogida.Codigo"
                        + " WHERe (PENDIENTEENVIO.TABLA = 'R') and fecha<='" + fechaborrar + "'";

                strSQL += " UNION ALL Select TABLA FROM PENDIENTEENVIO INNER JOIN Apuntesjornada ON PENDIENTEENVIO.CODIGOtablet = Apuntesjornada.Codigo"
                        + " WHERe (PENDIENTEENVIO.TABLA = 'J') and fecha<='" + fechaborrar + "'";

                sqlcomm = db.rawQuery(strSQL, null);
                if ((sqlcomm != null) && (sqlcomm.moveToFirst())) {
                    ShowMessage("Error", "Hay apuntes sin pasar al servidor de más de " + DIASBORRAR + " días. Operación de Borrado de apuntes antiguos cancelada. Debe traspasarlos al servidor");
                    blnborrar = false;
                }

                if (blnborrar) {

                    try {
                        db.beginTransaction();
                        //Se eliminan los registros con más de DIASBORRAR días de antigüedad
                        strSQL = "delete from apuntesrecogida where fecha<'" + fechaborrar + "'";
                        db.execSQL(strSQL);

                        strSQL = "DELETE FROM APUNTESJORNADA WHERE FECHA<'" + fechaborrar + "'";
                        db.execSQL(strSQL);

                        strSQL = "DELETE FROM APUNTESJORNADAOTRASTAREAS WHERE FECHA<'" + fechaborrar + "'";
                        db.execSQL(strSQL);

                        strSQL = "DELETE FROM apuntesfaena WHERE fecha<'" + fechaborrar + "'";
                        db.execSQL(strSQL);

                        strSQL = "delete from descansos where horainidescanso<'" + fechaborrar + "'";
                        db.execSQL(strSQL);

                        strSQL = "delete from logfincas where fecha<'" + fechaborrar + "'";
                        db.execSQL(strSQL);

                        strSQL = "DELETE FROM TEMPGRUPOAPUNTES WHERE desde<'" + fechaborrar + "'";
                        db.execSQL(strSQL);

                        strSQL = "DELETE FROM MODIFICACIONES WHERE FECHA<'" + fechaborrar + "'";
                        db.execSQL(strSQL);

                        db.setTransactionSuccessful();
                        db.endTransaction();
                    } catch (Exception err) {
                        ShowMessage("Error", "Se produce el error al borrar apuntes anteriores " + err.getMessage());
                        db.endTransaction();
                    }
                }
                db.close();
            }
        }
    }

    public Busqueda buscaributton(String ibutton, String fecha) {

        String auxibutton2;
        String Cadena;
        String[] parametros;
        Cadena = "";
        Busqueda resultado = new Busqueda();
        Boolean completar = false;
        SQLiteDatabase db = usdbh.getWritableDatabase();
        Cursor aux;
        if (db != null) {
            if (ibutton.substring(0, 6) != "FFFFFF") {
                Cadena = "SELECT CodButton,ibutton2 from ibuttons where (ibutton=? or ibutton2=?)";
                parametros = new String[]{ibutton, ibutton};
            } else {
                completar = true;
                Cadena = "SELECT CodButton,ibutton2 from ibuttons where (right(ibutton,6)=? or right(ibutton2,6)=?)";
                parametros = new String[]{ibutton.substring(ibutton.length() - 6), ibutton.substring(ibutton.length() - 6)};
            }


            aux = db.rawQuery(Cadena, parametros);
            if (!aux.moveToFirst()) {
                resultado.codbutton = "";
                resultado.resultado = -1;
                aux.close();
                db.close();
                return resultado;
            } else {
                auxibutton2 = aux.getString(1);
                resultado.codbutton = aux.getString(0);
                aux.close();
                Cadena = "Select Fechaini, Fechafin, codEmpleado, codtarea from HistoIbuttons where codbutton=? and fechaini<=? and (fechafin>=? or fechafin is null)";
                aux = db.rawQuery(Cadena, new String[]{resultado.codbutton, FechaASqlLite(fecha), FechaASqlLite(fecha)});
                if (aux.moveToFirst()) {
                    if (aux.isNull(2) || aux.getString(2).equalsIgnoreCase("NULL")) {    //No hay trabajador asignado
                        resultado.codigo = aux.getString(3); //Es una tarea
                        aux.close();
                        String Cadena1 = "select patron,descripcion,tiempo,kg,envasesmarcaje,segunda from tareas where codtarea=?";
                        aux = db.rawQuery(Cadena1, new String[]{resultado.codigo});
                        if ((aux != null) && (aux.moveToFirst())) {

                            resultado.patron = aux.getString(0);
                            resultado.descripcion = aux.getString(1);
                            if (resultado.patron.equals("6")) {
                                resultado.gtiempo = 0;
                                if ((aux.isNull(2)) || aux.getInt(2) == 0) {
                                } else {
                                    resultado.gtiempo = aux.getInt(2);
                                    gtiempo = aux.getInt(2);
                                }
                                resultado.kg = aux.getDouble(3);
                                resultado.envases = aux.getDouble(4);
                                resultado.gstrenvase2 = aux.getString(5);
                            }

                            if (resultado.patron.equals("8")) {
                                resultado.descuentoEnvases = aux.getDouble(5);
                            }
                            if (resultado.patron.equals("9")) {
                                resultado.envases = aux.getDouble(5);
                            }
                            if (resultado.patron.equals("N")) {
                                resultado.envases = aux.getDouble(5);
                            }

                            if (!resultado.gstrenvase2.equalsIgnoreCase("")) {
                                aux.close();
                                Cadena1 = "select kgEnvase from tareas where codtarea=?";
                                aux = db.rawQuery(Cadena1, new String[]{resultado.gstrenvase2});
                                if (aux != null && aux.moveToFirst()) {
                                    resultado.gkg2 = aux.getDouble(0);
                                } else {
                                    resultado.gstrenvase2 = "";
                                }
                            }

                            resultado.resultado = 2;
                        } else {
                            resultado.resultado = -2;
                        }
                    } else {
                        resultado.codigo = aux.getString(2);//Es un empleado
                        aux.close();
                        Cadena = "select EMPLEADOS.Apellidos || ' ' ||  EMPLEADOS.Nombre as Descripcion from empleados where codempleado=?";
                        aux = db.rawQuery(Cadena, new String[]{resultado.codigo});
                        if (aux.moveToFirst()) {
                            resultado.descripcion = aux.getString(0);
                            resultado.segunda = false;
                            if (auxibutton2 != null) {
                                if (!completar) {
                                    if (auxibutton2.equalsIgnoreCase(ibutton) && (!gsEnvaseSegunda.equalsIgnoreCase("") && !gsEnvaseSegunda.equalsIgnoreCase("0")))
                                        resultado.segunda = true;
                                } else {
                                    if (rightstr(auxibutton2, 6).equalsIgnoreCase(ibutton) && (!gsEnvaseSegunda.equalsIgnoreCase("") && !gsEnvaseSegunda.equalsIgnoreCase("0")))
                                        resultado.segunda = true;
                                }
                            }
                            resultado.resultado = 1;
                        } else {
                            resultado.resultado = -2;
                        }
                    }
                } else {
                    resultado.resultado = -2;
                }
                aux.close();


            }
        }
        db.close();
        return resultado;

    }

    public int iButtonMax() {
        int i = 0;
        String boton = "";
        SQLiteDatabase db = usdbh.getWritableDatabase();
        if (db != null) {
            Cursor aux = db.rawQuery("SELECT MAX(CODBUTTON) FROM IBUTTONS", null);
            if (!aux.moveToFirst()) {
                aux.close();
                db.close();
                return i;
            } else {
                boton = aux.getString(0);
                aux.close();
            }
        }
        db.close();
        if (boton == null) boton = "0";
        i = Integer.parseInt(boton);
        return i;
    }

    public String strTokenAt(String S, String Seperator, Integer At) {
        Integer L; //'String Length
        Integer J; //'Posicion en la cadena buscada
        Integer I; //'Posicion de la cadena buscada
        String Temp; // 'ALmacena la información del token de la búsqueda
        Temp = "";
        I = 0;
        J = 0;
        if (!(S == null)) {
            if (!S.isEmpty()) {
                L = S.length();
                while (I <= At) {
                    if ((J >= L)) break;
                    if (S.substring(J, J + 1).equals(Seperator)) {
                        I = I + 1;
                    } else if (I == At) Temp += S.substring(J, J + 1);
                    J += 1;
                }
            }
        }
        return Temp;
    }

    public String strToken(String S, String Seperator) {
        String JChar;
        String Temp;
        Temp = S;
        Integer I;


        I = S.indexOf(Seperator, 0);

        if (I != -1) {
            JChar = S.substring(0, I + 1);
            Temp = Temp.replace(JChar, "");
        } else {
            Temp = "";
        }
        return Temp;
    }

    public Integer strTokenCount(String S, String Seperator) {
        Integer K = 0;
        while (!S.isEmpty()) {
            S = strToken(S, Seperator);
            K = K + 1;
        }
        return K;
    }


    public Boolean insertariniciojornadamultiple(String Empleados, String strHoraFija) {
        Cursor rs;
        SQLiteDatabase db;
        Integer i;
        String strsql = "";
        Boolean resultado = false;
        Integer valor = 0;
        String Horainireal;
        if (Empleados.length() == 0) resultado = false;
        else {
            if (analizacambiagrupo()) resultado = false;
            else {
                if (gblnprimerapuntegrupo) {
                    //Tengo que insertar un nuevo grupo
                    insertargrupo();
                    gblnprimerapuntegrupo = false;
                }
                if (!grupocorrecto(ggrupo, Hoy())) {
                    resultado = false;
                } else {

                    i = Empleados.indexOf(",");
                    if (strHoraFija.length() == 0) strHoraFija = HoraASqlLite(HoraActual());

                    Horainireal = strHoraFija;
                    if (BlnRedondeo) {
                        strHoraFija = RedondeaAlCuartoHoraMasCercano(strHoraFija, IntValorRedondeo);
                    }

                    while (i > 0) {
                        strsql += "('" + FechaASqlLite(gFechaGrupo) + "','" + strHoraFija + "','" + Empleados.substring(0, i) + "'," + ggrupo + ",'" + Horainireal + "'),";
                        Empleados = Empleados.substring(i + 1);
                        i = Empleados.indexOf(",");

                    }
                    if (!(strsql.length() == 0)) {
                        strsql = strsql.substring(0, strsql.length() - 1);
                        db = usdbh.getWritableDatabase();
                        if (db != null) {
                            try {
                                rs = db.rawQuery("select max(codigo) from apuntesjornada", null);
                                if (rs != null && rs.moveToFirst()) {
                                    if (!rs.isNull(0)) valor = rs.getInt(0);
                                }
                                rs.close();
                                db.beginTransaction();
                                strsql = "Insert into ApuntesJornada(fecha,horaini,empleado,grupo,horainireal) values " + strsql;

                                db.execSQL(strsql);
                                strsql = "Insert into pendienteenvio(operacion,tabla,codigotablet) select 'I','J',Apuntesjornada.codigo from Apuntesjornada where grupo=" + ggrupo + " and horaini='" + strHoraFija + "' and codigo>" + valor;
                                db.execSQL(strsql);
                                db.setTransactionSuccessful();
                                db.endTransaction();
                                resultado = true;
                            } catch (Exception err) {
                                db.endTransaction();
                                ShowMessage("Error", "Se ha producido el error " + err.getMessage());
                            }
                        }
                        db.close();
                    }
                }
            }
        }
        return resultado;
    }


    public String insertarAgrupacion() {
        Cursor rs;
        SQLiteDatabase db;
        int codGrupoAntiguo = 0;
        db = usdbh.getWritableDatabase();
        if (db != null) {
            //obtenemos el ultimo código de la tabla grupos.
            try {
                rs = db.rawQuery("select max(id) from grupos where grupo =" + ggrupo, null);
                if (rs != null && rs.moveToFirst()) {
                    if (!rs.isNull(0)) codGrupoAntiguo = rs.getInt(0);
                }
                rs.close();
            } catch (Exception err) {
                ShowMessage("Error", "Se ha producido el error " + err.getMessage());
            }

            //Insertamos el nuevo código en la tabla Grupos.
            try {
                db.beginTransaction();
                String strsql = "Insert into grupos(id, grupo) values (" + (codGrupoAntiguo + 1) + "," + ggrupo + ")";
                db.execSQL(strsql);
                db.setTransactionSuccessful();
                db.endTransaction();
            } catch (Exception err) {
                db.endTransaction();
                ShowMessage("Error", "Se ha producido el error " + err.getMessage());
            }
        }
        db.close();
        //devolvemos el código que se nos ha creado, para su uso posterior.
        return "" + (codGrupoAntiguo + 1);
    }


    public Boolean insertarGrupoMultiple(String Empleados, String strHoraFija, String codGrupo) {
        Cursor rs;
        SQLiteDatabase db;
        Integer i;
        String strsql = "";
        Boolean resultado = false;
        Integer valor = 0;
        String Horainireal;
        if (Empleados.length() == 0) resultado = false;
        else if (analizacambiagrupo()) resultado = false;
        else if (!grupocorrecto(ggrupo, Hoy())) resultado = false;
        else {

                i = Empleados.indexOf(",");
                if (strHoraFija.length() == 0) strHoraFija = HoraASqlLite(HoraActual());

                Horainireal = strHoraFija;
                while (i > 0) {
                    strsql += "('" + FechaASqlLite(gFechaGrupo) + "','" + strHoraFija + "','" + Empleados.substring(0, i) + "'," + ggrupo + "," + codGrupo + ",'" + Horainireal + "'),";
                    Empleados = Empleados.substring(i + 1);
                    i = Empleados.indexOf(",");
                }
                if (!(strsql.length() == 0)) {
                    strsql = strsql.substring(0, strsql.length() - 1);
                    db = usdbh.getWritableDatabase();
                    if (db != null) {
                        try {
                            rs = db.rawQuery("select max(codigo) from composiciongrupos", null);
                            if (rs != null && rs.moveToFirst()) {
                                if (!rs.isNull(0)) valor = rs.getInt(0);
                            }
                            rs.close();
                            db.beginTransaction();
                            strsql = "Insert into composiciongrupos(fecha,horaini,empleado, grupo, idgrupo ,horainireal) values " + strsql;
                            db.execSQL(strsql);
                            db.setTransactionSuccessful();
                            db.endTransaction();
                            resultado = true;

                        } catch (Exception err) {
                            db.endTransaction();
                            ShowMessage("Error", "Se ha producido el error " + err.getMessage());
                        }
                    }
                    db.close();
                }

        }
        return resultado;
    }


}
