package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.text.format.Time;
import com.google.android.gms.common.api.GoogleApiClient;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.database.Cursor;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.Collections;
import android.util.Log;
import java.io.IOException;
import java.io.OutputStreamWriter;
import android.database.DatabaseUtils;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;
import android.database.sqlite.SQLiteException;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import java.sql.ResultSetMetaData;
import java.sql.Types;

public class ComunFunciones extends Activity implements Serializable {
    String BASEDATOS;
    String SERVIDOR;
    String CLAVE;
    String gsEnvaseSegunda;
    Double gKg2;
    String DIASBORRAR;
    String INSTANCIA;
    String MENSAJESTIEMPO = "SI";
    String NOMBRETABLET;
    String OTRASTAREAS = "SI";
    String USUARIO;
    Boolean gbCerrarAplicacion = false;
    Boolean gblnprimerapuntegrupo;
    String gbuscado;
    String gstrbuscado;
    Integer ginttipobusqueda;
    Integer ggrupo;
    String INICIOPARARECOLECCION;
    String NOGRABARPORTIEMPO;
    String SELECCIONENVASES;
    Double genvasesmarcaje;
    Double gkgenvase;
    String gzona;
    String gdeszona;
    String gvariedad;
    String gdesvariedad;
    String genvase;
    String gdesenvase;
    Double gkg;
    String CodZona;
    String CodVariedad;
    String CodEnvase;
    String Gstrgrupojornadaprevia;
    String gstrcodigorecogida;
    Boolean gblncambios = false;
    Boolean gblnsimulacion;
    String COMUNICACIONONLINE;
    String MINCOMUNICACION;
    Boolean MODO_DEPURACION = false;
    Boolean Enviando = false;
    private GoogleApiClient client;
    Boolean licenciaIndividual;
    Boolean VerificadoTerminal = false;
    DatabaseConnection ConexionSqlServer = null;
    DbHelper usdbh;
    Boolean GPS;
    String TipoTablet;
    Context contextoheredado;
    Integer hayHilo;
    String gFechaGrupo;
    String gHoraTopeGrupo;
    Boolean EnvasesCompuestos;
    Boolean PriorizarCodEmpleado;
    Boolean ManejarHoraFija;
    Boolean DescansoIndividual;
    Boolean MalaRecoleccion;
    Boolean Faenas;
    Boolean BlnRedondeo;
    int IntValorRedondeo;
    String SERVIDORLOCAL;
    Boolean RutaLocal;
    Boolean Divisionporcentros;
    String CodCentro;
    Boolean SoloLlaveros;
    Boolean Desplazamientos;
    String TAREARECOLECCION;
    Boolean CAJASSEGUNAGROMARTIN;
    Boolean ConfirmacionSalidaRecoleccion;
    Boolean SoloDestajo;
    Boolean ESTOYENDESTAJO;
    Boolean UnidadesEnPantalla;
    String HoraInicio;
    Boolean permitido;
    Boolean cuadrilla;
    Boolean agrupar;
    String HoraDestajo = "00:00:00";
    String CodTareaC;
    Integer gtiempo;
    String CodEmpleado;
    String TipoCuadrilla;
    String CodTarea;
    String UltimacodTarea;
    Boolean manejaCamion = false;
    Integer MiMaximo;
    Boolean Anuladoportiempo;
    Integer Tiempotranscurridopuntual;
    Double Numenvasespuntual;
    Integer Malarecoleccionpuntual;
    String Ultimacodzona;
    String Ultimacodvariedad;
    String Ultimocodenvase;
    Boolean BlnnohayBd;
    Boolean FueraHorario;
    Boolean Terminado;
    Boolean Casque;
    String strHoraActual;
    String TROZOHORA = "30/12/1899 ";
    String CodigoBuscado = "";
    String strSQLEmpleados = "";

    public ComunFunciones(Context c, ComunPropiedades comun) {
        contextoheredado = c;
        usdbh = new DbHelper(contextoheredado, "recodattablet.s3db", null, new Dbg().verDB);
        BASEDATOS = comun.getBASEDATOS();
        SERVIDOR = comun.getSERVIDOR();
        CLAVE = comun.getCLAVE();
        gsEnvaseSegunda = comun.gsEnvaseSegunda;
        gKg2 = comun.gKg2;
        DIASBORRAR = comun.getDIASBORRAR();
        INSTANCIA = comun.getINSTANCIA();
        MENSAJESTIEMPO = comun.getMENSAJESTIEMPO();
        NOMBRETABLET = comun.getNOMBRETABLET();
        OTRASTAREAS = comun.getOTRASTAREAS();
        USUARIO = comun.getUSUARIO();
        gblnprimerapuntegrupo = comun.gblnprimerapuntegrupo;
        gbuscado = comun.gbuscado;
        gstrbuscado = comun.gstrbuscado;
        ginttipobusqueda = comun.ginttipobusqueda;
        ggrupo = comun.ggrupo;
        INICIOPARARECOLECCION = comun.INICIOPARARECOLECCION;
        NOGRABARPORTIEMPO = comun.NOGRABARPORTIEMPO;
        SELECCIONENVASES = comun.SELECCIONENVASES;
        genvasesmarcaje = comun.genvasesmarcaje;
        gkgenvase = comun.gkgenvase;
        gzona = comun.gzona;
        gdeszona = comun.gdeszona;
        gvariedad = comun.gvariedad;
        gdesvariedad = comun.gdesvariedad;
        genvase = comun.genvase;
        gdesenvase = comun.gdesenvase;
        gkg = comun.gkg;
        CodZona = comun.CodZona;
        CodVariedad = comun.CodVariedad;
        CodEnvase = comun.CodEnvase;
        Gstrgrupojornadaprevia = comun.Gstrgrupojornadaprevia;
        gstrcodigorecogida = comun.gstrcodigorecogida;
        gblncambios = comun.gblncambios;
        Enviando = comun.Enviando;
        VerificadoTerminal = comun.VerificadoTerminal;
        gblnsimulacion = comun.gblnsimulacion;
        COMUNICACIONONLINE = comun.COMUNICACIONONLINE;
        MINCOMUNICACION = comun.MINCOMUNICACION;
        hayHilo = comun.hayHilo;
        gFechaGrupo = comun.gFechaGrupo;
        gHoraTopeGrupo = comun.gHoraTopeGrupo;
        EnvasesCompuestos = comun.EnvasesCompuestos;
        PriorizarCodEmpleado = comun.PriorizarCodEmpleado;
        ManejarHoraFija = comun.ManejarHoraFija;
        DescansoIndividual = comun.DescansoIndividual;
        MalaRecoleccion = comun.MalaRecoleccion;
        Faenas = comun.Faenas;
        BlnRedondeo = comun.BlnRedondeo;
        IntValorRedondeo = comun.IntValorRedondeo;
        SERVIDORLOCAL = comun.SERVIDORLOCAL;
        RutaLocal = comun.RutaLocal;
        Divisionporcentros = comun.Divisionporcentros;
        CodCentro = comun.CodCentro;
        SoloLlaveros = comun.SoloLlaveros;
        Desplazamientos = comun.Desplazamientos;
        TAREARECOLECCION = comun.TAREARECOLECCION;
        CAJASSEGUNAGROMARTIN = comun.CAJASSEGUNAGROMARTIN;
        ConfirmacionSalidaRecoleccion = comun.ConfirmacionSalidaRecoleccion;
        SoloDestajo = comun.SoloDestajo;
        ESTOYENDESTAJO = comun.ESTOYENDESTAJO;
        UnidadesEnPantalla = comun.UnidadesEnPantalla;
        HoraInicio = comun.HoraInicio;
        permitido = comun.permitido;
        cuadrilla = comun.cuadrilla;
        agrupar = comun.agrupar;
        HoraDestajo = comun.HoraDestajo;
        CodTareaC = comun.CodTareaC;
        licenciaIndividual = comun.licenciaIndividual;
        GPS = comun.GPS;
        TipoTablet = comun.TipoTablet;
        manejaCamion = comun.manejaCamion;
    }

    /**
     * Lee la única fila de Opciones en la configuración de este objeto y la devuelve en un
     * ComunPropiedades nuevo. En una instalación nueva la tabla no existe: BlnnohayBd = true.
     */
    public ComunPropiedades Leeerconfiguracion() {
        ComunPropiedades comun = new ComunPropiedades();
        BlnnohayBd = false;
        SQLiteDatabase db = usdbh.getReadableDatabase();
        try {
            Cursor c = db.rawQuery("SELECT SERVIDOR,INSTANCIA,BASEDATOS,USUARIO,CLAVE,NOMBRETABLET,DIASBORRAR,"
                    + "MENSAJESTIEMPO,OTRASTAREAS,NOGRABARPORTIEMPO,INICIOPARARECOLECCION,COMUNICACIONONLINE,"
                    + "MINCOMUNICACION,SELECCIONENVASES,Redondeo,ValorRedondeo,SERVIDORLocal,Divisionporcentros,"
                    + "UsaDescansosIndividuales,ManejarHoraFija,MalaRecoleccion,Faenas,desplazamientos FROM Opciones", null);
            if (c.moveToFirst()) {
                SERVIDOR = c.getString(0);
                INSTANCIA = c.getString(1);
                BASEDATOS = c.getString(2);
                USUARIO = c.getString(3);
                CLAVE = c.getString(4);
                NOMBRETABLET = c.getString(5);
                DIASBORRAR = c.getString(6);
                MENSAJESTIEMPO = c.getString(7);
                OTRASTAREAS = c.getString(8);
                NOGRABARPORTIEMPO = c.getString(9);
                INICIOPARARECOLECCION = c.getString(10);
                COMUNICACIONONLINE = c.getString(11);
                MINCOMUNICACION = c.getString(12);
                SELECCIONENVASES = c.getString(13);
                BlnRedondeo = c.getInt(14) != 0;
                IntValorRedondeo = c.getInt(15);
                SERVIDORLOCAL = c.getString(16);
                Divisionporcentros = c.getInt(17) != 0;
                DescansoIndividual = c.getInt(18) != 0;
                ManejarHoraFija = c.getInt(19) != 0;
                MalaRecoleccion = c.getInt(20) != 0;
                Faenas = c.getInt(21) != 0;
                Desplazamientos = c.getInt(22) != 0;
            }
            c.close();
        } catch (SQLiteException e) {
            BlnnohayBd = true;
        }
        db.close();
        comun.SERVIDOR = SERVIDOR;
        comun.INSTANCIA = INSTANCIA;
        comun.BASEDATOS = BASEDATOS;
        comun.USUARIO = USUARIO;
        comun.CLAVE = CLAVE;
        comun.NOMBRETABLET = NOMBRETABLET;
        comun.DIASBORRAR = DIASBORRAR;
        comun.MENSAJESTIEMPO = MENSAJESTIEMPO;
        comun.OTRASTAREAS = OTRASTAREAS;
        comun.NOGRABARPORTIEMPO = NOGRABARPORTIEMPO;
        comun.INICIOPARARECOLECCION = INICIOPARARECOLECCION;
        comun.COMUNICACIONONLINE = COMUNICACIONONLINE;
        comun.MINCOMUNICACION = MINCOMUNICACION;
        comun.SELECCIONENVASES = SELECCIONENVASES;
        comun.BlnRedondeo = BlnRedondeo;
        comun.IntValorRedondeo = IntValorRedondeo;
        comun.SERVIDORLOCAL = SERVIDORLOCAL;
        comun.Divisionporcentros = Divisionporcentros;
        comun.DescansoIndividual = DescansoIndividual;
        comun.ManejarHoraFija = ManejarHoraFija;
        comun.MalaRecoleccion = MalaRecoleccion;
        comun.Faenas = Faenas;
        comun.Desplazamientos = Desplazamientos;
        comun.BlnnohayBd = BlnnohayBd;
        return comun;
    }

    public Boolean ConectarSqlServer(Boolean Manual, Boolean BlnServidorLocal) {

        Boolean Bien = true;

        if (BASEDATOS.equals("") || USUARIO.equals("") || NOMBRETABLET.equals("")
                || (!BlnServidorLocal && SERVIDOR.equals(""))
                || (BlnServidorLocal && SERVIDORLOCAL.equals("")) ) {
            if ( Manual ) {
                ShowMessage("Error", "Debe configurar el servidor en la pantalla de opciones.");
            }
            Bien = false;
        }

        if (Bien) {
            try {
                ConexionSqlServer = new DatabaseConnection();
            } catch (Exception e) {
                e.printStackTrace();
                if ( Manual ) {
                    ShowMessage("Error", "Error al crear un objeto de tipo conexión.");
                }
                registroError("ERROR: Al crear un objeto de tipo conexión.");
                Bien = false;
            }
        }

        if (Bien) {
            try {
                if (!BlnServidorLocal) {
                    Bien = ConexionSqlServer.connect(SERVIDOR, INSTANCIA, BASEDATOS, USUARIO, CLAVE);
                }else
                {
                    Bien = ConexionSqlServer.connect(SERVIDORLOCAL, INSTANCIA, BASEDATOS, USUARIO, CLAVE);
                }
                if (!Bien) {
                    if ( Manual ) {
                        ShowMessage("Error", "Error al abrir una conexión con la base de datos del servidor.");
                    }
                    registroError("Error al abrir una conexión con la base de datos del servidor.");
                    Bien = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if ( Manual ) {
                    ShowMessage("Error", "Error al abrir una conexión con la base de datos del servidor.");
                }
                registroError("Error al abrir una conexión con la base de datos del servidor.");
                Bien = false;
            }
        }

        return Bien;
    }

    public void finalice() {
        if (usdbh != null)
            usdbh.close();
    }

    public boolean tagValido(String tag) {

        boolean blnEsValido = false;

        if (tag.indexOf("A") >= 0 || tag.indexOf("B") >= 0 || tag.indexOf("D") >= 0 || tag.indexOf("E") >= 0 || tag.indexOf("1") >= 0
                || tag.indexOf("2") >= 0 || tag.indexOf("3") >= 0 || tag.indexOf("4") >= 0 || tag.indexOf("5") >= 0 || tag.indexOf("6") >= 0
                || tag.indexOf("7") >= 0 || tag.indexOf("8") >= 0 || tag.indexOf("9") >= 0) {
            String strtemporal = tag.replace("0", "");

            if (strtemporal.length() > 2) {
                // vamos a ver si todos los carácteres son iguales
                for (int i = 0; i < strtemporal.length(); i++) {
                    if (strtemporal.charAt(0) != strtemporal.charAt(i)) {
                        return true;
                    }
                }
            }
        }

        return blnEsValido;
    }

    public String ConvertRfidID(String RFID) {
        String strRFID = "";

        if (RFID.substring(0, 2).equalsIgnoreCase("00")) {
            strRFID = rightstr("00000000000000" + RFID.substring(0, RFID.length() - 2), 14);
        } else {
            strRFID = rightstr("00000000000000" + RFID.substring(2, RFID.length()), 14);
            int b = 0;
            while (strRFID.substring(b, b + 1).equalsIgnoreCase("0"))
                b++;
            if (b <= 7) {
                strRFID = "00" + strRFID.substring(0, strRFID.length() - 2);
            }
        }

        return strRFID;
    }

    public void reproducir(boolean blnerror) {
        // Each player is released when its sound has played
        MediaPlayer.OnCompletionListener liberar = new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        };
        if (!blnerror) {
            MediaPlayer reproSonido = MediaPlayer.create(contextoheredado, R.raw.ok);
            reproSonido.setOnCompletionListener(liberar);
            reproSonido.start();
        } else {
            MediaPlayer reproSonido = MediaPlayer.create(contextoheredado, R.raw.error1);
            reproSonido.setOnCompletionListener(liberar);
            reproSonido.start();
        }
    }

    public String rightstr(String valor, Integer i) {
        return valor.substring(valor.length() - i);
    }

    public Boolean BorrarContenidoMaestra() {
        Boolean Resultado = true;

        try {
            String Temp = "DELETE FROM Fincas2";
            EjecutaCadena(Temp);
            Temp = "DELETE FROM FincasZonas";
            EjecutaCadena(Temp);
            Temp = "DELETE FROM FincasZonasLineas";
            EjecutaCadena(Temp);
        } catch (Exception e) {
            Resultado = false;
            ShowMessage("Error", "Se produce el error " + e.getMessage());
        }

        return Resultado;
    }

    public Boolean BorrarContenidoMaestra(SQLiteDatabase db, Boolean Manual) {
        Boolean Resultado = true;

        try {
            String Temp = "DELETE FROM Fincas2";
            EjecutaCadena(db, Temp, Manual);
            Temp = "DELETE FROM FincasZonas";
            EjecutaCadena(db, Temp, Manual);
            Temp = "DELETE FROM FincasZonasLineas";
            EjecutaCadena(db, Temp, Manual);
            Temp = "DELETE FROM Camiones";
            EjecutaCadena(db, Temp, Manual);
        } catch (Exception e) {
            Resultado = false;
            if ( Manual ) {
                ShowMessage("Error", "Se produce el error " + e.getMessage());
            }
            registroError("ERROR: En BorrarContenidoMaestra se produce el error " + e.getMessage());
        }

        return Resultado;
    }
    public Boolean BorrarContenidoMaestraPlantacion(SQLiteDatabase db, Boolean Manual) {
        Boolean Resultado = true;

        try {
            String Temp = "DELETE FROM Malla";
            EjecutaCadena(db, Temp, Manual);
            Temp = "DELETE FROM Sustrato";
            EjecutaCadena(db, Temp, Manual);
            Temp = "DELETE FROM tareasplantacion";
            EjecutaCadena(db, Temp, Manual);
        } catch (Exception e) {
            Resultado = false;
            if ( Manual ) {
                ShowMessage("Error", "Se produce el error " + e.getMessage());
            }
            registroError("ERROR: En BorrarContenidoMaestra se produce el error " + e.getMessage());
        }

        return Resultado;
    }


    public String HorasMinutosSegundos(Integer numSegundos) {
        Integer Horas = numSegundos / 3600;
        Integer Minutos = numSegundos % 3600;
        Integer Segundos = Minutos % 60;
        Minutos = Minutos / 60;
        String temp = "";

        if (Horas == 0 && Minutos == 0 && Segundos == 0)
            temp = "";
        else {
            if (Horas < 10)
                temp = "0" + Horas.toString() + ":";
            else
                temp = Horas.toString() + ":";
            if (Minutos < 10)
                temp = temp + "0" + Minutos.toString() + ":";
            else
                temp = temp + Minutos.toString() + ":";
            if (Segundos < 10)
                temp = temp + "0" + Segundos.toString();
            else
                temp = temp + Segundos.toString();
        }
        return temp;
    }


    public String Hoy() {
        Date hoy = new Date();
        SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy");
        String fecha = formateador.format(hoy);
        return fecha;
    }

    public String Ayer() {
        Date hoy = new Date();
        Date ayer = new Date(hoy.getTime() - 86400000);
        SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy");
        String ayerL = formateador.format(ayer);
        return ayerL;
    }

    String servidorLicencias = "licencias.example:9133";
    String instanciaLicencias = "";
    String baseDatosLicencias = "RecodatLicencias";
    String usuarioLicencias = "sa";
    String contrasenaLicencias = "CONTRASENA_LICENCIAS";

    public Boolean licenciaValida() throws SQLException {
        //leemos las preferencias y comprobamos si hoy ya se ha comprobado
        SharedPreferences prefesLic = contextoheredado.getSharedPreferences("Licencia",
                contextoheredado.MODE_PRIVATE);
        String hoy = Hoy();
        String hoyXml = prefesLic.getString("Fecha", "01/01/2000");
        String empresa = prefesLic.getString("Empresa", "NO");
        if (empresa.equalsIgnoreCase("NO"))
            return true;//está validado
        // valores escapados para las consultas SQL
        String empresaSql = empresa.replace("'", "''");
        Boolean blnDevolver = true;
        if (!hoy.equalsIgnoreCase(hoyXml)) {
            DatabaseConnection D = new DatabaseConnection();
            try {

                Connection con = D.ObtenerConexion(servidorLicencias, instanciaLicencias, baseDatosLicencias, usuarioLicencias, contrasenaLicencias);

                if ( con == null )
                {
                    //se permiten 10 conexiones sin licencia; a partir de ahí se deniega
                    int veces = prefesLic.getInt("Veces", 0);

                    if (veces < 10) {
                        SharedPreferences.Editor editorR = prefesLic.edit();
                        editorR.putInt("Veces", veces + 1);
                        editorR.commit();
                        blnDevolver = true;
                    }
                    else {
                        //se sigue permitiendo si la última comprobación correcta fue ayer
                        Date hoyD = new Date();
                        Date ayerD = new Date(hoyD.getTime() - 86400000);
                        SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy");
                        String ayer = formateador.format(ayerD);
                        if (ayer.equalsIgnoreCase(hoyXml)) {
                            SharedPreferences.Editor editorR = prefesLic.edit();
                            editorR.putInt("Veces", veces + 1);
                            editorR.commit();
                            blnDevolver = true;
                        }
                        else
                        {
                            ShowMessage("Error", "Ha llegado al número máximo de conexiones sin licencia, para seguir usando el dispositivo contacte con Ejemplo Servicios S.L. Tlf: 900000000");
                            blnDevolver = false;
                        }
                    }
                    return blnDevolver;
                }
                con.setAutoCommit(false);
                ResultSet Rs = D.select("SELECT IMEI FROM TERMINALES WHERE EMPRESA = '" +
                        empresaSql + "' and IMEI = '" + String.valueOf(getIMEIReducido(contextoheredado)).replace("'", "''") + "'");
                if (Rs != null) {
                    if (Rs.next()) {
                        //terminal ya dado de alta
                        SharedPreferences.Editor editorR = prefesLic.edit();
                        editorR.putString("Fecha", hoy);
                        editorR.putInt("Veces", 0);
                        editorR.commit();
                        con.close();
                        D.disconnect();
                        return true;
                    } else {
                        //vamos a ver la licencia que le corresponde
                        Rs = D.select("SELECT Licencias from licencias where empresa = '" + empresaSql + "'");
                        if (Rs != null) {
                            if (Rs.next()) {
                                int num = Rs.getInt(1);
                                Rs = D.select("SELECT count(IMEI) from terminales where empresa = '" + empresaSql + "'");
                                if (Rs != null) {
                                    if (Rs.next()) {
                                        int numActual = Rs.getInt(1);
                                        if (numActual < num) {
                                            //pueden crearlo
                                            D.update("Insert Into Terminales (Empresa, IMEI, FechaAlta, NombreTablet) Values ('" +
                                                    empresaSql + "'," + QuotedStr(String.valueOf(getIMEIReducido(contextoheredado)).replace("'", "''")) + ",'" + Hoy() + "','" + String.valueOf(NOMBRETABLET).replace("'", "''") + "')");
                                            con.commit();
                                            con.close();
                                            D.disconnect();
                                            return true;
                                        } else {
                                            ShowMessage("Error", "Ha llegado al número máximo de licencias contratadas, para seguir usando el dispositivo contacte con Ejemplo Servicios S.L. Tlf: 900000000");
                                            con.close();
                                            D.disconnect();
                                            return false;
                                        }
                                    }
                                }

                            }
                        }
                    }
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return blnDevolver;
    }

    public String QuotedStr(String Cadena) {
        return "'" + Cadena + "'";
    }

    public String campanaActual(Integer mesini, Integer diaini)
    {
        Time hoy = new Time();
        Date horaActual = new Date();
        Integer mes = horaActual.getMonth() + 1;
        Integer dia = horaActual.getDate();
        String mb;//año final de campaña
        String mmb;//año inicial de campaña
        String campana;
        if (mes > mesini || (mes.equals(mesini) && dia >= diaini))
        {
            mb = ("" + (horaActual.getYear() + 1901)).substring(2, 4);
            mmb = ("" + (horaActual.getYear() + 1900)).substring(2, 4);
            campana = mmb + "-" + mb;
        }
        else
        {
            mb = ("" + (horaActual.getYear() + 1900)).substring(2, 4);
            mmb = ("" + (horaActual.getYear() + 1899)).substring(2, 4);
            campana = mmb + "-" + mb;
        }
        return campana;
    }

    /**
     * Creates every table and index in the local schema, one statement at a time through
     * EjecutaCadena. Each index is created right after its table, because CREATE INDEX fails if
     * the table is not there yet. Reference rows for TiposOperaciones and Tablas are always
     * inserted. The default Opciones row, the sample employees and the sample tasks are only
     * inserted when desde0 is true.
     */
    public void   crearbdvacia (boolean desde0) {
        String Temp;

        Temp="CREATE TABLE ApuntesJornada ( "
                + "Codigo      INTEGER     PRIMARY KEY AUTOINCREMENT, "
                + "Fecha       DATE, "
                + "HoraIni     DATETIME NOT NULL, "
                + "HoraFin     DATETIME, "
                + "Empleado    TEXT( 20 ), "
                + "Grupo       INTEGER, "
                + "CodigoBueno INTEGER,"
                + "HoraIniReal DATETIME"
                + ");";

        EjecutaCadena( Temp);


        Temp="CREATE TABLE ApuntesKgs"
                + "( "
                + "Codigo      INTEGER     PRIMARY KEY AUTOINCREMENT, "
                + "Fecha       DATE, "
                + "Grupo       INTEGER, "
                + "CodZona     TEXT( 2 ), "
                + "CodVariedad TEXT( 2 ), "
                + "CodEnvase TEXT( 2 ), "
                + "kgsR INTEGER,"
                + "envasesR INTEGER"
                + ");";

        EjecutaCadena(Temp);

        Temp="CREATE TABLE ApuntesValoraciones"
                + "( "
                + "Codigo      INTEGER     PRIMARY KEY AUTOINCREMENT, "
                + "Fecha       DATE, "
                + "Grupo       INTEGER, "
                + "CodTarea     TEXT( 2 ), "
                + "CodEmpleado TEXT( 20 ), "
                + "puntos INTEGER"
                + ");";

        EjecutaCadena( Temp);

        Temp="CREATE TABLE ApuntesCosteHectarea( "
            +"Codigo      INTEGER     PRIMARY KEY AUTOINCREMENT, "
            + "Fecha       DATE, "
            + "Grupo       INTEGER, "
            + "CodTarea     TEXT( 2 ), "
            + "CodVariedad     TEXT( 2 ), "
            + "CodZona     TEXT( 2 ), "
            + "CosteHectarea     REAL, "
            + "Hectareas REAL"
            + ");";


        EjecutaCadena( Temp);

        Temp="CREATE TABLE CategoriasGastos( "
                +"CodCategoria      TEXT(8)     PRIMARY KEY , "
                + "Categoria       TEXT(255)"
                + ");";


        EjecutaCadena( Temp);

        Temp="CREATE TABLE CategoriasIngresos( "
                +"CodCategoria      TEXT(8)     PRIMARY KEY , "
                + "Categoria       TEXT(255)"
                + ");";


        EjecutaCadena( Temp);

        Temp="CREATE TABLE ConceptosGastos( "
                +"CodConcepto      TEXT(8)     PRIMARY KEY , "
                + "Concepto       TEXT(255), "
                + "CodCategoria       TEXT(8)"
                + ");";

        EjecutaCadena( Temp);



        Temp="CREATE TABLE Ingresos( "
                +"CodIngresoTablet      INTEGER     PRIMARY KEY AUTOINCREMENT, "
                + "FECHA       DATETIME, "
                + "Concepto       TEXT(255), "
                + "CodCategoria       TEXT(8), "
                + "CodFinca       TEXT(8), "
                + "CodZona       TEXT(8), "
                + "CodVariedad       TEXT(8), "
                + "Unidades       DOUBLE, "
                + "Precio       DOUBLE, "
                + "Importe       DOUBLE"
                + ");";


        EjecutaCadena( Temp);

        Temp="CREATE TABLE Gastos( "
                +"CodGastoTablet      INTEGER     PRIMARY KEY AUTOINCREMENT, "
                + "FECHA       DATETIME, "
                + "CodConcepto       TEXT(8), "
                + "CodCategoria       TEXT(8), "
                + "CodFinca       TEXT(8), "
                + "CodZona       TEXT(8), "
                + "CodVariedad       TEXT(8), "
                + "Unidades       DOUBLE, "
                + "Precio       DOUBLE, "
                + "Importe       DOUBLE"
                + ");";

        EjecutaCadena( Temp);


        Temp="CREATE TABLE Camiones ( " +
                "Codigo      INTEGER     PRIMARY KEY AUTOINCREMENT, "
                +"Descripcion    TEXT( 50 ) "
                +");";

        EjecutaCadena( Temp);


        // Fecha and Hora are both NOT NULL. Every log insert must supply both values.
        Temp="CREATE TABLE logErrores ( " +
                "Codigo             INTEGER     PRIMARY KEY AUTOINCREMENT, " +
                "Descripcion        TEXT(200)," +
                "Fecha              DATE        NOT NULL, " +
                "Hora               DATETIME    NOT NULL " +
                ")";

        EjecutaCadena( Temp);

        // Crea la tabla Redes si todavía no existe
        try {
            // Looks for the Redes table on its own handle and creates it only if it is missing. It
            // is the one table here that is checked before being created.
            SQLiteDatabase db = null;

            // Needs usdbh to be set before this method runs.
            db = usdbh.getWritableDatabase();


            if (db != null) {
                // Selecting from the table is the test for whether Redes exists. If the table is
                // missing, rawQuery throws, and the catch below creates it.
                Cursor rs = db.rawQuery("select * from redes", null);
                if (rs == null) {
                    Temp = "Create Table Redes (SSID Text(20),Local boolean)";

                    EjecutaCadena(Temp);
                }
                rs.close();
            }

            db.close();
        }
        catch (Exception e) {
            // Reached when the probe query fails, taken here as Redes not existing yet.
            Temp = "Create Table Redes (SSID Text(20),Local boolean)";

            EjecutaCadena(Temp);
        }



        // Tareas con multiples envases
        Temp="CREATE TABLE EnvasesCompuestos ("
                +"Codtarea       TEXT( 2 )    PRIMARY KEY,"
                +"Descripcion    TEXT( 250 )  NOT NULL,"
                +"tiempo         INTEGER,"
                +"EnvasesMarcaje DOUBLE,"
                +"Envase1        TEXT( 2 ),"
                +"       Envase2        TEXT( 2 ),"
                +"       Envase3        TEXT( 2 ),"
                +"       Cantidad1      Real,"
                +"       Cantidad2      Real,"
                +"       Cantidad3      Real, Abreviatura text(10));" ;

        EjecutaCadena( Temp);


        Temp="CREATE TABLE DESCANSOS ("
                +"Codigo      INTEGER     PRIMARY KEY AUTOINCREMENT, "
                + "Grupo       INTEGER, "
                + "HoraIniDescanso     DATETIME, "
                + "HoraFinDescanso     DATETIME, "
                + "Duracion Integer,"
                +"Empleado    TEXT( 20 )); " ;

        EjecutaCadena( Temp);

        // Indexes on Grupo and on case-insensitive Empleado are repeated for each per-group,
        // per-employee table: DESCANSOS, ApuntesJornadaOtrasTareas, ApuntesRecogida, ApuntesFaena
        // and Desplazamientos.
        Temp="CREATE INDEX idx_DESCANSOS ON DESCANSOS (Grupo ASC);";

        EjecutaCadena( Temp);

        // A lookup only uses a NOCASE index if it compares with NOCASE collation too.
        Temp="CREATE INDEX idx_DESCANSOS2 ON DESCANSOS ( empleado COLLATE NOCASE ASC);";

        EjecutaCadena( Temp);


        Temp="CREATE TABLE ApuntesJornadaOtrasTareas ( "+
                "Codigo      INTEGER     PRIMARY KEY AUTOINCREMENT, "+
            "Fecha       DATE, "+
                "HoraIni     DATETIME NOT NULL, "+
                "HoraFin     DATETIME, "+
                "Empleado    TEXT( 20 ), "+
                "Grupo       INTEGER, "+
            "Codtarea    TEXT( 2 ), "+
            "CodigoBueno INTEGER, "+
            "CodZona     TEXT( 2 ), "+
                "CodVariedad TEXT( 2 ));";


        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_ApuntesJornadaOtrasTareas ON ApuntesJornadaOtrasTareas (Grupo ASC);";

        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_ApuntesJornadaOtrasTareas2 ON ApuntesJornadaOtrasTareas ( empleado COLLATE NOCASE ASC);";

        EjecutaCadena( Temp);

        // AUTOINCREMENT never reuses a Codigo, even after deletes, so codes stay stable for rows
        // queued in PendienteEnvio.
        Temp="CREATE TABLE ApuntesRecogida ( "+
                "Codigo             INTEGER     PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "+
                "Fecha              DATE        NOT NULL, "+
                "Hora               DATETIME    NOT NULL, "+
                "Zona               TEXT( 2 )   NOT NULL, "+
                "Variedad           TEXT( 2 )   NOT NULL, "+
                "Envase             TEXT( 2 )   NOT NULL, "+
                "Empleado           TEXT( 20 )  NOT NULL, "+
                "grupo              INTEGER, "+
                "Kg                 REAL, "+
                "TiempoTranscurrido INTEGER, "+
                "EnvasesMarcaje     DOUBLE, "+
                "codigobueno        INTEGER,"+
                "MalaRecoleccion    Boolean," +
                "longitud DOUBLE," +
                "latitud DOUBLE,"+
                "Lotecom Integer,"+
                "Camion Integer,"+
                "Destajo Boolean,"+
                "EnvaseCom Text(2)"+
                ");" ;

        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_ApuntesRecogida ON ApuntesRecogida (Grupo ASC);";

        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_ApuntesRecogida2 ON ApuntesRecogida ( empleado COLLATE NOCASE ASC);";

        EjecutaCadena( Temp);


        // Faenas
        Temp="CREATE TABLE ApuntesFaena ( "+
                "Codigo             INTEGER     PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "+
                "Fecha              DATE        NOT NULL, "+
                "Hora               DATETIME    NOT NULL, "+
                "Zona               TEXT( 2 )   NOT NULL, "+
                "Variedad           TEXT( 2 )   NOT NULL, "+
                "TipoTarea          TEXT( 2 )   NOT NULL, "+
                "Empleado           TEXT( 20 )  NOT NULL, "+
                "grupo              INTEGER, "+
                "Kg                 REAL, "+
                "TiempoTranscurrido INTEGER, "+
                "EnvasesMarcaje     DOUBLE, "+
                "codigobueno        INTEGER,"+
                "longitud DOUBLE," +
                "latitud DOUBLE,"+
                "MalaRecoleccion    Boolean"  +
                ");" ;

        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_ApuntesFaena ON ApuntesFaena (Grupo ASC);";

        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_ApuntesFaena2 ON ApuntesFaena ( empleado COLLATE NOCASE ASC);";

        EjecutaCadena( Temp);



        // CodEmpleado is the text key shared by the Empleado columns of the record tables. Other
        // tables declare it TEXT(20), except Desplazamientos, which declares text(10).
        Temp="CREATE TABLE Empleados "+
                "( "+
                "CodEmpleado           TEXT( 20 )  PRIMARY KEY, "+
                "Nombre                TEXT( 50 ), "+
                "Apellidos             TEXT( 50 ), "+
                "Destajo Boolean,"  +
                "CodigoDentroCuadrilla INTEGER" +
                ");";

        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_Empleados ON Empleados ( Nombre COLLATE NOCASE);";

        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_Empleados2 ON Empleados ( Apellidos COLLATE NOCASE);";

        EjecutaCadena( Temp);

        // Codigo is INTEGER PRIMARY KEY without AUTOINCREMENT, so an insert with no Codigo takes
        // max+1, and numbers of deleted top rows can be reused.
        Temp="CREATE TABLE Histoibuttons "+
                "( "+
                "Codigo      INTEGER     PRIMARY KEY, "+
                "FechaIni    DATETIME, "+
                "FechaFin    DATETIME, "+
                "CodEmpleado TEXT( 20 ), "+
                "CodTarea    TEXT( 2 ), "+
                "CodButton   TEXT( 6 )"+
                ");";

        EjecutaCadena( Temp);


        EjecutaCadena("CREATE TABLE TiposOperaciones (Tipo  TEXT( 1 )  PRIMARY KEY,Orden INT)");

        EjecutaCadena("insert into tiposoperaciones (Tipo,Orden) values ('I',1),('U',2),('D',3)");

        EjecutaCadena("CREATE TABLE Tablas (Tipo  TEXT( 1 )  PRIMARY KEY,Orden INT)");

        // One-letter table codes with their sort position, 1 to 16. The codes match
        // PendienteEnvio.Tabla TEXT(1). The Tipo primary key rejects a duplicate letter, so a new
        // code needs a new letter.
        EjecutaCadena("insert into tablas (Tipo,Orden) values ('G',1),('L',2), ('O',3),('J',4)," +
                "('R',5),('F',6),('D',7),('V',8),('Z',9),('P',10), ('K', 11), ('B', 12), ('S', 13), ('I', 14), ('N', 15) , ('A', 16)");


        Temp="CREATE INDEX idx_Histoibuttons ON Histoibuttons ( FechaIni COLLATE NOCASE ASC);";

        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_Histoibuttons2 ON Histoibuttons ( FechaFin COLLATE NOCASE ASC);";

        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_Histoibuttons3 ON Histoibuttons ( CodEmpleado COLLATE NOCASE ASC);";

        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_Histoibuttons4 ON Histoibuttons ( CodButton COLLATE NOCASE ASC);";

        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_Histoibuttons5 ON Histoibuttons ( CodTarea COLLATE NOCASE ASC);";

        EjecutaCadena( Temp);

        // A composite index for lookups by button within a date range. Its columns use the default
        // collation, unlike the single-column NOCASE indexes above.
        Temp="CREATE INDEX idx_Histoibuttons6 ON Histoibuttons ( CodButton, FechaIni, FechaFin);";

        EjecutaCadena( Temp);

        Temp="CREATE TABLE Ibuttons "+
                "( "+
                "CodButton TEXT( 6 )   PRIMARY KEY, "+
                "Ibutton   TEXT( 20 ), "+
                "ibutton2  TEXT( 20 )"+
                ");";

        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_Ibuttons ON Ibuttons ( Ibutton COLLATE NOCASE ASC);";

        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_Ibuttons2 ON Ibuttons ( ibutton2 COLLATE NOCASE ASC);";

        EjecutaCadena( Temp);

        // Queue of pending operations. Each row holds an operation code from TiposOperaciones, a
        // table code from Tablas and the local row key CodigoTablet. CodigoUnico keeps the order
        // in which rows were added.
        Temp="CREATE TABLE PendienteEnvio "+
                "( "+
                "Operacion    TEXT( 1 )  NOT NULL, "+
                "Tabla        TEXT( 1 )  NOT NULL, "+
                "CodigoTablet INTEGER, "+
                "CodigoUnico  INTEGER    PRIMARY KEY AUTOINCREMENT"+
                ");";

        EjecutaCadena( Temp);

        // The layout must stay column-for-column with TareasPlantacion. The seed inserts below
        // fill a subset of these columns by name.
        Temp="CREATE TABLE Tareas "+
                "( "+
                "Codtarea       TEXT( 2 )    PRIMARY KEY, "+
                "Descripcion    TEXT( 250 )  NOT NULL, "+
                "patron         TEXT( 1 ), "+
                "tiempo         INTEGER, "+
                "Kg             REAL, "+
                "EnvasesMarcaje INTEGER, "+
                "KgEnvase       REAL, "+
                "Variedad       TEXT( 2 ), "+
                "segunda        TEXT( 2 ), "+
                "codzonaaux     TEXT( 2 ), "+
                "CodVariedadAux TEXT( 2 ), "+
                " abreviatura text(10))";


        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_Tareas ON Tareas ( patron COLLATE NOCASE ASC);";

        EjecutaCadena( Temp);


        // Grupo is the local group key. GrupoServidor is kept apart from it, so the two numbers
        // can differ.
        Temp="CREATE TABLE TempGrupoApuntes "+
                "( "+
                "Grupo           INTEGER     PRIMARY KEY, "+
                "Terminal        TEXT( 10 ), "+
                "FechaDescarga   DATE, "+
                "Desde           DATE, "+
                "Hasta           DATE, "+
                "GrupoServidor   INT, "+
                "HoraIniDescanso DATETIME, "
                +			"HoraFinDescanso DATETIME"

                + ");";

        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_TempGrupoApuntes ON TempGrupoApuntes (Grupo ASC);";

        EjecutaCadena( Temp);



        // DIASBORRAR, MINCOMUNICACION and the other TEXT options hold numbers or flags as short
        // strings. Readers must parse them, and an empty string is possible after the default
        // insert.
        Temp="CREATE TABLE Opciones "+
                "( "+
                "SERVIDOR        TEXT(200),"+
                "INSTANCIA       TEXT(200)," +
                "BASEDATOS       TEXT(200 ), " +
                "USUARIO         TEXT(20), " +
                "CLAVE           TEXT(20),"+
                "NOMBRETABLET    TEXT(20),"+
                "DIASBORRAR      TEXT(5),"+
                "MENSAJESTIEMPO  TEXT(2),"+
                "OTRASTAREAS     TEXT(2),"+
                "NOGRABARPORTIEMPO TEXT(2),"+
                "INICIOPARARECOLECCION TEXT(2),"+
                "COMUNICACIONONLINE TEXT(2),"+
                "MINCOMUNICACION TEXT(3),"+
                "SELECCIONENVASES text(2),"+
                "Redondeo Boolean,"+
                "ValorRedondeo int,"+
                "SERVIDORLocal TEXT(200),"+
                "Divisionporcentros boolean," +
                "UsaDescansosIndividuales boolean, " +
                "ManejarHoraFija boolean," +
                "MalaRecoleccion boolean, "+
                "Faenas Boolean, "+
                " desplazamientos boolean"+
                ")";

        EjecutaCadena( Temp);


        // Fincas2, FincasZonas and FincasZonasLineas have no primary key, so repeated loads can
        // store duplicate rows.
        Temp="CREATE TABLE Fincas2 "+
                "( "+
                "Codfinca        TEXT(8),"+
                "Nombre       TEXT(150))";

        EjecutaCadena( Temp);

        Temp="CREATE TABLE FincasZonas "+
                "( "+
                "Codfinca        TEXT(8),"+
                "Campana         TEXT(8))";

        EjecutaCadena( Temp);

        Temp="CREATE TABLE FincasZonasLineas "+
                "( "+
                "Codfinca        TEXT(8),"+
                "campana      TEXT(8),"+
                "codzona       TEXT(2),"+
                "codvariedad       TEXT(2))";

        EjecutaCadena( Temp);

        Temp="CREATE TABLE logFincas" +
                " ( " +
                "Codigo             INTEGER     PRIMARY KEY AUTOINCREMENT, " +
                "Codfinca        TEXT(8),"+
                "Fecha              DATE        NOT NULL, " +
                "Hora               DATETIME    NOT NULL, " +
                "NombreTablet    TEXT(20), "+
                "grupo           INTEGER " +
                ")";

                EjecutaCadena( Temp);

        Temp="CREATE TABLE Desplazamientos"+
                "(codigo       INTEGER     PRIMARY KEY AUTOINCREMENT," +
                "Grupo int," +
                "Fecha date," +
                "Numero Real," +
                "Empleado text(10))";

        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_desplazamientos ON Desplazamientos ( empleado COLLATE NOCASE ASC);";

        EjecutaCadena( Temp);

        Temp="CREATE INDEX idx_Desplazamientos2 ON Desplazamientos (Grupo ASC);";

        EjecutaCadena( Temp);

        // CodigoOriginal holds the key of the row that was changed. Every descriptive column is
        // NOT NULL, so each insert must supply all of them.
        Temp="CREATE TABLE Modificaciones ( "+
                "Codigo             INTEGER     PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "+
                "CodigoOriginal INTEGER NOT NULL," +
                "Fecha              DATE        NOT NULL, "+
                "Hora               DATETIME    NOT NULL, "+
                "Zona               TEXT( 2 )   NOT NULL, "+
                "Variedad           TEXT( 2 )   NOT NULL, "+
                "Envase             TEXT( 2 )   NOT NULL, "+
                "Empleado           TEXT( 20 )  NOT NULL, "+
                "EnvasesMarcaje     DOUBLE NOT NULL, " +
                "    Tipo               TEXT(2)NOT NULL   " +
                "   );" ;

        EjecutaCadena( Temp);


        Temp="CREATE TABLE Grupos "+
                "( "+
                "Codigo             INTEGER     PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "+
                "Id INTEGER NOT NULL," +
                "grupo           INTEGER);";

        EjecutaCadena( Temp);


        Temp="CREATE TABLE ComposicionGrupos "+
                "( "+
                "Codigo      INTEGER     PRIMARY KEY AUTOINCREMENT, "+
                "Fecha       DATE, "+
                "HoraIni     DATETIME, "+
                "HoraFin     DATETIME, "+
                "Empleado    TEXT( 20 ), "+
                "Grupo       INTEGER, "+
                "IdGrupo INTEGER,"+
                "HoraIniReal DATETIME"
                + ");";

        EjecutaCadena( Temp);

        // Every descriptive column except Grupo, Bandejas and Total is NOT NULL. An insert missing
        // any of them fails.
        Temp="CREATE TABLE PartePlantacion "+
                "( "+
                "Codigo             INTEGER     PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "+
                "Fecha              DATE        NOT NULL, "+
                "HoraI              DATETIME    NOT NULL, "+
                "HoraF              DATETIME    NOT NULL, "+
                "Zona               TEXT( 2 )   NOT NULL, "+
                "Malla               TEXT( 2 )   NOT NULL, "+
                "Variedad           TEXT( 2 )   NOT NULL, "+
                "Envase             TEXT( 2 )   NOT NULL, "+
                "EnvaseDestino            TEXT( 2 )   NOT NULL, "+
                "TipoParte            TEXT( 1 )   NOT NULL, "+
                "Tunel              TEXT( 20 )  NOT NULL, "+
                "Sustrato           TEXT( 2 )  NOT NULL, "+
                "Grupo              INTEGER, "+
                "Bandejas              INTEGER, "+
                "Total              INTEGER "+
                ");" ;

        EjecutaCadena( Temp);

        Temp="CREATE TABLE Malla "+
                "( "+
                "CodMalla       TEXT( 2 )    PRIMARY KEY, "+
                "Descripcion    TEXT( 250 )  NOT NULL "+
                ")" ;

        EjecutaCadena( Temp);

        Temp="CREATE TABLE Sustrato "+
                "( "+
                "CodSustrato       TEXT( 2 )    PRIMARY KEY, "+
                "Descripcion    TEXT( 250 )  NOT NULL "+
                ")" ;

        EjecutaCadena( Temp);

        Temp="CREATE TABLE TareasPlantacion "+
                "( "+
                "Codtarea       TEXT( 2 )    PRIMARY KEY, "+
                "Descripcion    TEXT( 250 )  NOT NULL, "+
                "patron         TEXT( 1 ), "+
                "tiempo         INTEGER, "+
                "Kg             REAL, "+
                "EnvasesMarcaje INTEGER, "+
                "KgEnvase       REAL, "+
                "Variedad       TEXT( 2 ), "+
                "segunda        TEXT( 2 ), "+
                "codzonaaux     TEXT( 2 ), "+
                "CodVariedadAux TEXT( 2 ), "+
                " abreviatura text(10))";


        EjecutaCadena( Temp);

        Temp="CREATE TABLE Cultivos"+
                "( CodCultivo      INTEGER     PRIMARY KEY, " +
                "Nombre       TEXT(50));";

        EjecutaCadena(Temp);

        Temp="CREATE TABLE ApuntesPrevisiones"+
                "( Codigo      INTEGER     PRIMARY KEY AUTOINCREMENT, " +
                "FECHA       DATETIME, "+
                "Cultivo       INTEGER, "+
                "Personas       INTEGER, "+
                "Kilos       DOUBLE, "+
                "PersonasMan       INTEGER, "+
                "KilosMan       DOUBLE, "+
                "Personas2       INTEGER, "+
                "Kilos2       DOUBLE, "+
                "Personas2Man       INTEGER, "+
                "Kilos2Man       DOUBLE, "+
                "KilosFin       DOUBLE, "+
                "Grupo       INTEGER);";

        EjecutaCadena(Temp);



        if  (desde0) {
        // Only one Opciones row is written and no key is declared, so code that reads options
        // expects exactly one row. The 23 values follow the column list in order. For example,
        // INICIOPARARECOLECCION=1, redondeo=1, valorredondeo=5 and ManejarHoraFija=1, while the
        // other flags are 0 and the text settings are empty strings.
        Temp = "insert into Opciones (Servidor,instancia,Basedatos,Usuario,clave," +
                "NOMBRETABLET,DIASBORRAR,MENSAJESTIEMPO,OTRASTAREAS,NOGRABARPORTIEMPO," +
                "INICIOPARARECOLECCION,COMUNICACIONONLINE,MINCOMUNICACION," +
                "SELECCIONENVASES,redondeo,valorredondeo,SERVIDORLocal,"+
                "Divisionporcentros,UsaDescansosIndividuales,ManejarHoraFija,MalaRecoleccion,Faenas,desplazamientos)  " +
                "values ('','','','','','','','','','',1,'','','',1,5,'',0,0,1,0,0,0)";

        EjecutaCadena(Temp);


        // CodigoDentroCuadrilla is INTEGER, so SQLite's type affinity stores the text '001' as the
        // integer 1. CodEmpleado is TEXT and keeps '001' as written.
        Temp="Insert into Empleados (CodEmpleado, Nombre, Apellidos, CodigoDentroCuadrilla) " +
                "VALUES ('001', 'Prueba' ,'Uno', '001')";
        EjecutaCadena(Temp);

        Temp="Insert into Empleados (CodEmpleado, Nombre, Apellidos, CodigoDentroCuadrilla) " +
                "VALUES ('002', 'Prueba' ,'Dos', '002')";

        EjecutaCadena(Temp);

        Temp="Insert into Empleados (CodEmpleado, Nombre, Apellidos, CodigoDentroCuadrilla) " +
                "VALUES ('003', 'Prueba' ,'Tres', '003')";

        EjecutaCadena(Temp);

        // patron is given the number 6 in a TEXT(1) column, so affinity stores it as the text '6'.
        // segunda is given -1 and is stored as the text '-1'.
        Temp="Insert into Tareas (Codtarea, Descripcion, patron, tiempo, Kg, EnvasesMarcaje, KgEnvase, segunda) "+
            "VALUES ('01','1 KG', 6 , 1, 1, 1, 2, -1)";

        EjecutaCadena(Temp);

        Temp="Insert into Tareas (Codtarea, Descripcion, patron, tiempo, Kg, EnvasesMarcaje, KgEnvase, segunda) "+
            "VALUES ('02', '2 KG', 6 , 2, 4, 2, 2, -1)";

        EjecutaCadena(Temp);
        }
    }

    // Convierte una fecha dd/MM/yyyy al formato yyyy-MM-dd
    public String FechaASqlLite (String fecha) {

        // Converts a zero-padded dd/MM/yyyy string to yyyy-MM-dd, e.g. "05/03/2024" gives
        // "2024-03-05". A string with no slash gives -1 here, and the substring for the day then
        // throws.
        Integer posicionBarra = fecha.indexOf("/");
        Integer  segundaBarra= fecha.indexOf ("/", posicionBarra+1);
        // The year always ends at index 10, so the input must be at least 10 characters.
        // "5/3/2024" is only 8 long and throws here. Longer input such as "05/03/2024 10:00" keeps
        // just "2024".
        String     anio = fecha.substring(segundaBarra+1,10);
        // The day and month are copied as written, without padding, so the output is only
        // zero-padded if the input was.
        String     mes = fecha.substring(posicionBarra+1,segundaBarra);
        String      dia = fecha.substring(0,posicionBarra);

        String       Fechaformateada=anio+"-"+mes+"-"+dia;

         return Fechaformateada;
    }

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
		if (hora2.substring(0,2).equalsIgnoreCase("24")) { hora2 = "00:" + hora2.substring(3,hora2.length());}
		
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
				if (horaC.substring(0,2).equalsIgnoreCase("24")) { horaC = "00:" + horaC.substring(3,horaC.length());}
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
			return;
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
        return EjecutaCadena(db, Cadena, new Object[0]);
    }

    /**
     * The same with the statement's values as parameters.
     */
    public Boolean EjecutaCadena(SQLiteDatabase db,String Cadena,Object[] valores){
        Boolean b=false;
        try {
            if(db!=null) {
                db.execSQL(Cadena, valores);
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
    public Boolean horasCruzadasJornada (SQLiteDatabase db,String hora,int grupo,String empleado,String tabla) {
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
            if(c!=null) c.close();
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
                        if(!horasCruzadasJornada(db,HORA,ggrupo,empleado,"O")){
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
                    if (q_temp != null) q_temp.close();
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
                        if(!horasCruzadasJornada(db,HORA,ggrupo,empleado,"O")){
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
                    if (q_temp != null) q_temp.close();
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
                        if(!horasCruzadasJornada(db,strHoraFija,ggrupo,Empleado,"J")){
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
            if(c!=null)c.close();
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
            if(c!=null)c.close();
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
                                                String codTarea, String codVariedad, String codZona){
        CodTarea = codTarea;
        CodZona = codZona;
        CodVariedad = codVariedad;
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

    public Boolean insertarapunterecogida(String zona, String variedad, String envase, String Empleado, Double numenvases,
                                          int Malarecoleccion, double longitud, double latitud, String codCamion, boolean segunda) {
        Boolean salida = true;
        Boolean pertenece = false;
        ArrayList<String> Lista = new ArrayList<String>();
        Boolean especial = false;
        // Splitting among group members applies only when grouping is on, the worker belongs to a
        // group, and that group has other members.
        if (agrupar == true) {
            String grupo = perteneceGrupo(Empleado);
            if (!grupo.equalsIgnoreCase(""))
                pertenece = true;
            if (pertenece == true)
                Lista = componentesGrupo(grupo, Empleado);
            if (pertenece == true && !grupo.equalsIgnoreCase("") && Lista.size() != 0)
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
                                    new String[]{empleadoArg, HoraASqlLite(strHoraActual), HoraASqlLite(strHoraActual), TAREARECOLECCION});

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
                        if (sqlcomm != null) sqlcomm.close();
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
                        if (sqlcomm != null) sqlcomm.close();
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

    // Saves a confirmed harvest entry and queues it for sending.
    // A "segunda" entry counts as a single container weighing gKg2.
    public void insertarapunterecogidayaconfirmado(Integer Tiempoincorrecto, Double longitud, Double latitud, String codCamion, Boolean segunda){
        SQLiteDatabase db;
        db = usdbh.getWritableDatabase();
        Boolean destajo = ESTOYENDESTAJO;
        String campoD="";
        String valorD="";
        double EnvasesApuntados;
        EnvasesApuntados = Numenvasespuntual;
        Double KgCaja;
        KgCaja=gkgenvase;
        if (segunda){
            KgCaja=gKg2;
            EnvasesApuntados=1;
        }
        if (destajo){
            campoD = ",destajo";
            valorD = ",1";
        }
        if (db != null){
            if (Tiempotranscurridopuntual == null)
                Tiempotranscurridopuntual =0;
            if (codCamion.equalsIgnoreCase("")) {
                String strsql;
                // Coordinates 0,0 mean no position available
                if (longitud == 0 && latitud == 0)
                    strsql = "insert into apuntesrecogida(fecha,hora,empleado,grupo,zona,variedad,envase,kg,envasesmarcaje,tiempotranscurrido,codigobueno,malarecoleccion"+campoD+") values ('" + FechaASqlLite(gFechaGrupo) + "','" + HoraASqlLite(strHoraActual) + "','" + CodEmpleado + "','" + ggrupo + "','" + CodZona + "','" + CodVariedad + "','" + CodEnvase + "'," + floattostrmio(KgCaja * EnvasesApuntados) + "," + floattostrmio(EnvasesApuntados) + "," + Tiempotranscurridopuntual + "," + Tiempoincorrecto + "," + Malarecoleccionpuntual + valorD+ ")";
                else
                    strsql = "insert into apuntesrecogida(fecha,hora,empleado,grupo,zona,variedad,envase,kg,envasesmarcaje,tiempotranscurrido,codigobueno,malarecoleccion, longitud, latitud"+campoD+") values ('" + FechaASqlLite(gFechaGrupo) + "','" + HoraASqlLite(strHoraActual) + "','" + CodEmpleado + "','" + ggrupo + "','" + CodZona + "','" + CodVariedad + "','" + CodEnvase + "'," + floattostrmio(KgCaja * EnvasesApuntados) + "," + floattostrmio(EnvasesApuntados) + "," + Tiempotranscurridopuntual + "," + Tiempoincorrecto + "," + Malarecoleccionpuntual +"," + longitud + "," + latitud + valorD+")";
                db.execSQL(strsql);
            }
            else{
                String strsql= "";
                if (longitud == 0 && latitud == 0)
                    strsql = "insert into apuntesrecogida(fecha,hora,empleado,grupo,zona,variedad,envase,kg,envasesmarcaje,tiempotranscurrido,codigobueno,malarecoleccion,Camion"+campoD+") values ('"+FechaASqlLite(gFechaGrupo)+"','"+HoraASqlLite(strHoraActual)+"','"+CodEmpleado+"','"+ggrupo+"','"+CodZona+"','"+CodVariedad+"','"+CodEnvase+"',"+floattostrmio(KgCaja*EnvasesApuntados)+","+floattostrmio(EnvasesApuntados)+","+Tiempotranscurridopuntual+","+Tiempoincorrecto+","+Malarecoleccionpuntual+","+codCamion+valorD+")";
                else
                    strsql = "insert into apuntesrecogida(fecha,hora,empleado,grupo,zona,variedad,envase,kg,envasesmarcaje,tiempotranscurrido,codigobueno,malarecoleccion, longitud, latitud, Camion"+campoD+") values ('"+FechaASqlLite(gFechaGrupo)+"','"+HoraASqlLite(strHoraActual)+"','"+CodEmpleado+"','"+ggrupo+"','"+CodZona+"','"+CodVariedad+"','"+CodEnvase+"',"+floattostrmio(KgCaja*EnvasesApuntados)+","+floattostrmio(EnvasesApuntados)+","+Tiempotranscurridopuntual+","+Tiempoincorrecto+","+Malarecoleccionpuntual+","+longitud+ ","+latitud+","+codCamion+valorD+")";
                db.execSQL(strsql);
            }
            String strsql="";
            strsql="select max(codigo) as maxcodigo from apuntesrecogida";
            Cursor sqlcomm = db.rawQuery(strsql, null);
            if (sqlcomm!=null && sqlcomm.moveToFirst()){
                Integer valor = sqlcomm.getInt(0);
                insertarpendienteenviar("I", "R",valor);
            }
            reproducir(false);
            sqlcomm.close();
            db.close();
        }
    }

    // Saves a confirmed field-work entry and queues it for sending.
    public void insertarapuntefaenayaconfirmado(Integer Tiempoincorrecto, Double longitud, Double latitud){
        SQLiteDatabase db;
        db = usdbh.getWritableDatabase();
        if (db != null){
            if (Tiempotranscurridopuntual == null || Tiempotranscurridopuntual==-5)
                Tiempotranscurridopuntual =0;
            String strsql;
            if (longitud == 0 && latitud == 0)
                strsql = "insert into apuntesfaena(fecha,hora,empleado,grupo,zona,variedad,tipotarea,kg,envasesmarcaje,tiempotranscurrido,codigobueno,malarecoleccion) values ('"+FechaASqlLite(gFechaGrupo)+"','"+HoraASqlLite(strHoraActual)+"','"+CodEmpleado+"','" + ggrupo + "','" + CodZona + "','" + CodVariedad + "','" + CodEnvase + "'," + floattostrmio(gkgenvase*Numenvasespuntual) + "," + floattostrmio(Numenvasespuntual) + "," + Tiempotranscurridopuntual + "," + Tiempoincorrecto + "," + Malarecoleccionpuntual + ")";
            else strsql = "insert into apuntesfaena(fecha,hora,empleado,grupo,zona,variedad,tipotarea,kg,envasesmarcaje,tiempotranscurrido,codigobueno,malarecoleccion, longitud, latitud) values ('"+FechaASqlLite(gFechaGrupo)+"','"+HoraASqlLite(strHoraActual)+"','"+CodEmpleado+"','" + ggrupo + "','" + CodZona + "','" + CodVariedad + "','" + CodEnvase + "'," + floattostrmio(gkgenvase * Numenvasespuntual) + "," + floattostrmio(Numenvasespuntual) + "," + Tiempotranscurridopuntual + "," + Tiempoincorrecto + "," + Malarecoleccionpuntual +"," + longitud + "," + latitud + ")";

            db.execSQL(strsql);

            String strsql1="";
            strsql1="select max(codigo) as maxcodigo from apuntesfaena";

            Cursor sqlcomm1 = db.rawQuery(strsql1, null);
            if (sqlcomm1!=null && sqlcomm1.moveToFirst()){
                Integer valor = sqlcomm1.getInt(0);
                insertarpendienteenviar("I", "F", valor);
            }

            reproducir(false);
            sqlcomm1.close();
            db.close();
        }
    }

	// Inserts one collection record per non-empty child container and returns the total number of containers recorded
	public Double insertarapunterecogidayaconfirmadocompuesto(Integer Tiempoincorrecto,String EnvaseHijo1,Double EnvaseHijo1envasesmarcaje,Double EnvaseHijo1kgenvase,Double EnvaseHijo1kg,String EnvaseHijo2,Double EnvaseHijo2envasesmarcaje,Double EnvaseHijo2kgenvase,Double EnvaseHijo2kg,String EnvaseHijo3,Double EnvaseHijo3envasesmarcaje,Double EnvaseHijo3kgenvase,Double EnvaseHijo3kg,String EnvaseCompuesto,Double longitud,Double latitud) {
		Double result,Lotecom;
		String campoD="";
		String valorD="";
		Boolean destajo=ESTOYENDESTAJO;
		result=0.0;
		Lotecom=0.0;

		if (destajo)
		{
			campoD=",destajo";
			valorD=",1";
		}

		if (EnvaseHijo1.length()>0) {Lotecom=Lotecom+EnvaseHijo1envasesmarcaje;}

		if (EnvaseHijo2.length()>0) {Lotecom=Lotecom+EnvaseHijo2envasesmarcaje;}

		if (EnvaseHijo3.length()>0) {Lotecom=Lotecom+EnvaseHijo3envasesmarcaje;}

		SQLiteDatabase db;
		String strsql;

		if (Tiempotranscurridopuntual==null)
		{Tiempotranscurridopuntual=0;}

		if (EnvaseHijo1.length()>0) {

			db = usdbh.getWritableDatabase();
			if(!CAJASSEGUNAGROMARTIN)
		    {
				if(longitud==0 && latitud==0) {
				 strsql= "insert into apuntesrecogida(fecha,hora,empleado,grupo,zona,variedad,envase,kg,envasesmarcaje,tiempotranscurrido,codigobueno,malarecoleccion"+campoD+") values ('"+FechaASqlLite(gFechaGrupo)+"','"+HoraASqlLite(HoraActual())+"','"+CodEmpleado+"','"+ ggrupo+"','"+CodZona+"','"+CodVariedad+"','"+EnvaseHijo1+"',"+floattostrmio(EnvaseHijo1kgenvase*EnvaseHijo1envasesmarcaje*Numenvasespuntual)+","+floattostrmio(EnvaseHijo1envasesmarcaje*Numenvasespuntual)+","+Tiempotranscurridopuntual+","+Tiempoincorrecto+","+Malarecoleccionpuntual+valorD+")";}
				else{
				strsql= "insert into apuntesrecogida(fecha,hora,empleado,grupo,zona,variedad,envase,kg,envasesmarcaje,tiempotranscurrido,codigobueno,malarecoleccion, longitud, latitud"+campoD+") values ('"+FechaASqlLite(gFechaGrupo)+"','"+HoraASqlLite(HoraActual())+"','"+CodEmpleado+"','"+ ggrupo+"','"+CodZona+"','"+CodVariedad+"','"+EnvaseHijo1+"',"+floattostrmio(EnvaseHijo1kgenvase*EnvaseHijo1envasesmarcaje*Numenvasespuntual)+","+floattostrmio(EnvaseHijo1envasesmarcaje*Numenvasespuntual)+","+Tiempotranscurridopuntual+","+Tiempoincorrecto+","+Malarecoleccionpuntual+","+longitud+","+latitud+valorD+")";
				}
		    }
			else
			{// Composite container lot recorded
				if(longitud==0 && latitud==0) {
				strsql= "insert into apuntesrecogida(fecha,hora,empleado,grupo,zona,variedad,envase,kg,envasesmarcaje,tiempotranscurrido,codigobueno,malarecoleccion,lotecom,EnvaseCom"+campoD+") values ('"+FechaASqlLite(gFechaGrupo)+"','"+HoraASqlLite(HoraActual())+"','"+CodEmpleado+"','"+ ggrupo+"','"+CodZona+"','"+CodVariedad+"','"+EnvaseHijo1+"',"+floattostrmio(EnvaseHijo1kgenvase*EnvaseHijo1envasesmarcaje*Numenvasespuntual)+","+floattostrmio(EnvaseHijo1envasesmarcaje*Numenvasespuntual)+","+Tiempotranscurridopuntual+","+Tiempoincorrecto+","+Malarecoleccionpuntual+","+Math.round(Lotecom)+",'"+EnvaseCompuesto+"'"+valorD+")";}
				else{
				strsql= "insert into apuntesrecogida(fecha,hora,empleado,grupo,zona,variedad,envase,kg,envasesmarcaje,tiempotranscurrido,codigobueno,malarecoleccion,lotecom,EnvaseCom, longitud, latitud"+campoD+") values ('"+FechaASqlLite(gFechaGrupo)+"','"+HoraASqlLite(HoraActual())+"','"+CodEmpleado+"','"+ ggrupo+"','"+CodZona+"','"+CodVariedad+"','"+EnvaseHijo1+"',"+floattostrmio(EnvaseHijo1kgenvase*EnvaseHijo1envasesmarcaje*Numenvasespuntual)+","+floattostrmio(EnvaseHijo1envasesmarcaje*Numenvasespuntual)+","+Tiempotranscurridopuntual+","+Tiempoincorrecto+","+Malarecoleccionpuntual+","+Math.round(Lotecom)+",'"+EnvaseCompuesto+"',"+longitud+","+latitud+valorD+")";}
			}
			result=result+EnvaseHijo1envasesmarcaje*Numenvasespuntual;
				
			db.execSQL(strsql);
			
			strsql="select max(codigo) as maxcodigo from apuntesrecogida";    
			
			Cursor sqlcomm=db.rawQuery(strsql,null);
			
			if (sqlcomm!=null && sqlcomm.moveToFirst()) {

				Integer valor=sqlcomm.getInt(0);
			
				insertarpendienteenviar("I","R",valor);
			}
			sqlcomm.close();
			db.close();
		}
		if (EnvaseHijo2.length()>0) {
			db = usdbh.getWritableDatabase();
			if(!CAJASSEGUNAGROMARTIN)
		    {
				if(longitud==0 && latitud==0) {
				 strsql="insert into apuntesrecogida(fecha,hora,empleado,grupo,zona,variedad,envase,kg,envasesmarcaje,tiempotranscurrido,codigobueno,malarecoleccion"+campoD+") values ('"+FechaASqlLite(gFechaGrupo)+"','"+HoraASqlLite(HoraActual())+"','"+CodEmpleado+"','"+ ggrupo+"','"+CodZona+"','"+CodVariedad+"','"+EnvaseHijo2+"',"+floattostrmio(EnvaseHijo2kgenvase*EnvaseHijo2envasesmarcaje*Numenvasespuntual)+","+floattostrmio(EnvaseHijo2envasesmarcaje*Numenvasespuntual)+",0,"+Tiempoincorrecto+","+Malarecoleccionpuntual+valorD+")";}
				else {
				 strsql="insert into apuntesrecogida(fecha,hora,empleado,grupo,zona,variedad,envase,kg,envasesmarcaje,tiempotranscurrido,codigobueno,malarecoleccion, longitud, latitud"+campoD+") values ('"+FechaASqlLite(gFechaGrupo)+"','"+HoraASqlLite(HoraActual())+"','"+CodEmpleado+"','"+ ggrupo+"','"+CodZona+"','"+CodVariedad+"','"+EnvaseHijo2+"',"+floattostrmio(EnvaseHijo2kgenvase*EnvaseHijo2envasesmarcaje*Numenvasespuntual)+","+floattostrmio(EnvaseHijo2envasesmarcaje*Numenvasespuntual)+",0,"+Tiempoincorrecto+","+Malarecoleccionpuntual+","+longitud+","+latitud+valorD+")";}
			}
			else
			{// Composite container lot recorded
				if(longitud==0 && latitud==0) {
				strsql="insert into apuntesrecogida(fecha,hora,empleado,grupo,zona,variedad,envase,kg,envasesmarcaje,tiempotranscurrido,codigobueno,malarecoleccion,lotecom,EnvaseCom"+campoD+") values ('"+FechaASqlLite(gFechaGrupo)+"','"+HoraASqlLite(HoraActual())+"','"+CodEmpleado+"','"+ ggrupo+"','"+CodZona+"','"+CodVariedad+"','"+EnvaseHijo2+"',"+floattostrmio(EnvaseHijo2kgenvase*EnvaseHijo2envasesmarcaje*Numenvasespuntual)+","+floattostrmio(EnvaseHijo2envasesmarcaje*Numenvasespuntual)+",0,"+Tiempoincorrecto+","+Malarecoleccionpuntual+","+Math.round(Lotecom)+",'"+EnvaseCompuesto+"'"+valorD+")";}
				else{
				 strsql="insert into apuntesrecogida(fecha,hora,empleado,grupo,zona,variedad,envase,kg,envasesmarcaje,tiempotranscurrido,codigobueno,malarecoleccion,lotecom,EnvaseCom, longitud, latitud"+campoD+") values ('"+FechaASqlLite(gFechaGrupo)+"','"+HoraASqlLite(HoraActual())+"','"+CodEmpleado+"','"+ ggrupo+"','"+CodZona+"','"+CodVariedad+"','"+EnvaseHijo2+"',"+floattostrmio(EnvaseHijo2kgenvase*EnvaseHijo2envasesmarcaje*Numenvasespuntual)+","+floattostrmio(EnvaseHijo2envasesmarcaje*Numenvasespuntual)+",0,"+Tiempoincorrecto+","+Malarecoleccionpuntual+","+Math.round(Lotecom)+",'"+EnvaseCompuesto+"',"+longitud+","+latitud+valorD+")";}				
			}

		result=result+EnvaseHijo2envasesmarcaje*Numenvasespuntual;


			db.execSQL(strsql);
			
			strsql="select max(codigo) as maxcodigo from apuntesrecogida";    
			
			Cursor sqlcomm=db.rawQuery(strsql,null);
			
			if (sqlcomm!=null && sqlcomm.moveToFirst()) {
				Integer valor=sqlcomm.getInt(0);
				insertarpendienteenviar("I","R",valor);
			}
			sqlcomm.close();
			db.close();			
		}
		if (EnvaseHijo3.length()>0) {

			db = usdbh.getWritableDatabase();
			if(!CAJASSEGUNAGROMARTIN)
		    {
				if(longitud==0 && latitud==0) {
				strsql="insert into apuntesrecogida(fecha,hora,empleado,grupo,zona,variedad,envase,kg,envasesmarcaje,tiempotranscurrido,codigobueno,malarecoleccion"+campoD+") values ('"+FechaASqlLite(gFechaGrupo)+"','"+HoraASqlLite(HoraActual())+"','"+CodEmpleado+"','"+ ggrupo+"','"+CodZona+"','"+CodVariedad+"','"+EnvaseHijo3+"',"+floattostrmio(EnvaseHijo3kgenvase*EnvaseHijo3envasesmarcaje*Numenvasespuntual)+","+floattostrmio(EnvaseHijo3envasesmarcaje*Numenvasespuntual)+",0,"+Tiempoincorrecto+","+Malarecoleccionpuntual+valorD+")";}
				else{
				strsql="insert into apuntesrecogida(fecha,hora,empleado,grupo,zona,variedad,envase,kg,envasesmarcaje,tiempotranscurrido,codigobueno,malarecoleccion, longitud, latitud"+campoD+") values ('"+FechaASqlLite(gFechaGrupo)+"','"+HoraASqlLite(HoraActual())+"','"+CodEmpleado+"','"+ ggrupo+"','"+CodZona+"','"+CodVariedad+"','"+EnvaseHijo3+"',"+floattostrmio(EnvaseHijo3kgenvase*EnvaseHijo3envasesmarcaje*Numenvasespuntual)+","+floattostrmio(EnvaseHijo3envasesmarcaje*Numenvasespuntual)+",0,"+Tiempoincorrecto+","+Malarecoleccionpuntual+","+longitud+","+latitud+valorD+")";}				
			}
			else
			{
				if(longitud==0 && latitud==0) {
				strsql="insert into apuntesrecogida(fecha,hora,empleado,grupo,zona,variedad,envase,kg,envasesmarcaje,tiempotranscurrido,codigobueno,malarecoleccion,lotecom,EnvaseCom"+campoD+") values ('"+FechaASqlLite(gFechaGrupo)+"','"+HoraASqlLite(HoraActual())+"','"+CodEmpleado+"','"+ ggrupo+"','"+CodZona+"','"+CodVariedad+"','"+EnvaseHijo3+"',"+floattostrmio(EnvaseHijo3kgenvase*EnvaseHijo3envasesmarcaje*Numenvasespuntual)+","+floattostrmio(EnvaseHijo3envasesmarcaje*Numenvasespuntual)+",0,"+Tiempoincorrecto+","+Malarecoleccionpuntual+","+Math.round(Lotecom)+",'"+EnvaseCompuesto+"'"+valorD+")";}
				else{
				strsql="insert into apuntesrecogida(fecha,hora,empleado,grupo,zona,variedad,envase,kg,envasesmarcaje,tiempotranscurrido,codigobueno,malarecoleccion,lotecom,EnvaseCom, longitud, latitud"+campoD+") values ('"+FechaASqlLite(gFechaGrupo)+"','"+HoraASqlLite(HoraActual())+"','"+CodEmpleado+"','"+ ggrupo+"','"+CodZona+"','"+CodVariedad+"','"+EnvaseHijo3+"',"+floattostrmio(EnvaseHijo3kgenvase*EnvaseHijo3envasesmarcaje*Numenvasespuntual)+","+floattostrmio(EnvaseHijo3envasesmarcaje*Numenvasespuntual)+",0,"+Tiempoincorrecto+","+Malarecoleccionpuntual+","+Math.round(Lotecom)+",'"+EnvaseCompuesto +"',"+longitud+","+latitud+valorD+")";}				
			}
			result=result+EnvaseHijo3envasesmarcaje*Numenvasespuntual;
			
			db.execSQL(strsql);
			
			strsql="select max(codigo) as maxcodigo from apuntesrecogida";    
			
			Cursor sqlcomm=db.rawQuery(strsql,null);
			
			if (sqlcomm!=null && sqlcomm.moveToFirst()) {

				Integer valor=sqlcomm.getInt(0);
			
				insertarpendienteenviar("I","R",valor);
			}
			sqlcomm.close();
			db.close();
		}
		reproducir(false); 
		return result;
	}

	public String FechaSqlServeraSqlLite(String fecha) {
		String año,Mes,dia,Fechaformateada;
		Integer p,p2;
		p = fecha.indexOf("-"); 
		p2 = fecha.indexOf("-",p+1);
		dia=fecha.substring(p2+1,10);
		Mes=fecha.substring(p+1,p2);
		año=fecha.substring(0,p);
		Fechaformateada=año+"-"+Mes+"-"+dia; 
		return Fechaformateada;
	}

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
                    } else c.close();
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

        // An empty variety code is stored as SQL NULL, as the insert leaves it.
        if (codVariedad.equals("")) {
            codVariedad = null;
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

    public Boolean borrarapuntecostehectareas(String codigo) {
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

    public String getGstrgrupojornadaprevia() {
        return Gstrgrupojornadaprevia;
    }

    public void setGstrgrupojornadaprevia(String gstrgrupojornadaprevia) {
        Gstrgrupojornadaprevia = gstrgrupojornadaprevia;
    }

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
            if (!ibutton.substring(0, 6).equals("FFFFFF")) {
                Cadena = "SELECT CodButton,ibutton2 from ibuttons where (ibutton=? or ibutton2=?)";
                parametros = new String[]{ibutton, ibutton};
            } else {
                completar = true;
                Cadena = "SELECT CodButton,ibutton2 from ibuttons where (substr(ibutton,-6)=? or substr(ibutton2,-6)=?)";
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
                                    if (rightstr(auxibutton2, 6).equalsIgnoreCase(rightstr(ibutton, 6)) && (!gsEnvaseSegunda.equalsIgnoreCase("") && !gsEnvaseSegunda.equalsIgnoreCase("0")))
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

    public String strTokenAt(String S, String Separator, Integer At) {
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
                    if (S.substring(J, J + 1).equals(Separator)) {
                        I = I + 1;
                    } else if (I == At) Temp += S.substring(J, J + 1);
                    J += 1;
                }
            }
        }
        return Temp;
    }

    public String strToken(String S, String Separator) {
        String JChar;
        String Temp;
        Temp = S;
        Integer I;


        I = S.indexOf(Separator, 0);

        if (I != -1) {
            JChar = S.substring(0, I + 1);
            Temp = Temp.substring(JChar.length());
        } else {
            Temp = "";
        }
        return Temp;
    }

    public Integer strTokenCount(String S, String Separator) {
        Integer K = 0;
        while (!S.isEmpty()) {
            S = strToken(S, Separator);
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

	
	public Boolean insertariniciodescansomultiple(String Empleados, String strHoraFija) {
		String strsql="";

		Boolean resultado=false;
		Integer posicion,cod_max=0;
		if (Empleados.length()==0) return false;
		if (this.analizacambiagrupo()) return false;
		if (gblnprimerapuntegrupo){
			this.insertargrupo();
			gblnprimerapuntegrupo=false;
		}
		// The group is checked after it may have been inserted, so the first entry of a new group
		// is validated too.
		if (this.grupocorrecto(this.ggrupo,this.Hoy())==false) return false;
		posicion=Empleados.indexOf(",");
		if (strHoraFija.length()==0) strHoraFija=this.HoraASqlLite(this.HoraActual());
		// Comillas escapadas para los literales SQL
		strHoraFija=strHoraFija.replace("'","''");
		// Only items followed by a comma become rows. "A,B," yields A and B, but "A,B" yields only
		// A. An empty item, as in ",A", stops the loop.
		while (posicion>0){
			strsql=strsql + "('" + strHoraFija +"','"+Empleados.substring(0,posicion).replace("'","''") +"',"+this.ggrupo+"),";
			Empleados=Empleados.substring(posicion+1);
			posicion=Empleados.indexOf(",");
		}
		if (strsql.length()==0) return false;
		// Drops the trailing comma after the last value tuple.
		strsql=strsql.substring(0,strsql.length()-1);
		SQLiteDatabase db = usdbh.getWritableDatabase();
		if (db!=null) {
			try{
				// The previous maximum codigo, read before inserting, marks where this batch's
				// rows begin. An empty table leaves it at 0.
				Cursor rs=db.rawQuery("select max(codigo) from descansos", null);
				if (rs != null  && rs.moveToFirst()) if (rs.isNull(0)==false) cod_max=rs.getInt(0);
				rs.close();
				db.beginTransaction();
				strsql= "Insert into descansos(horainidescanso,empleado,grupo) values " + strsql; 
				db.execSQL(strsql);

				// Only rows of this call are queued: same group and start time, with codigo above
				// the maximum read before the insert. Row ids are not tracked, so earlier rows
				// with the same group and time stay out.
				strsql = "Insert into pendienteenvio(operacion,tabla,codigotablet) select 'I','D',descansos.codigo from descansos where grupo="+this.ggrupo +" and horainidescanso='"+strHoraFija +"' and codigo>" +cod_max.toString();
				db.execSQL(strsql);
				db.setTransactionSuccessful();
				db.endTransaction();
				resultado=true;
			} catch(Exception e){
				db.endTransaction();
				ShowMessage("Error","Se ha producido el error " + e.getMessage());
			}
		};
		db.close();
		return resultado;
	}

	
	public void registroError(String texto) {
		Date DateAndTime = new Date();
		String hora;
		// Only minutes are padded, so 9:05 gives "9:05", not "09:05".
		if(DateAndTime.getMinutes()<10) {
			hora=DateAndTime.getHours() + ":0" + DateAndTime.getMinutes();
		}else {
			hora=DateAndTime.getHours() + ":" + DateAndTime.getMinutes();
		}  
		try {
			// MODE_PRIVATE truncates the file, so only the latest error is kept. BD.txt uses
			// MODE_APPEND and accumulates.
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(contextoheredado.openFileOutput("Errores.txt", Context.MODE_PRIVATE));
			outputStreamWriter.write("\n\r");  
			if (!texto.equalsIgnoreCase("")) outputStreamWriter.write(texto +" "+ HoraASqlLite(hora));
			outputStreamWriter.close();
		}
		catch (IOException e) {
			Log.e("Exception", "File write failed: " + e.toString());
		} 
	}

	
	public void registroBD(String texto) {
		Date DateAndTime = new Date();
		String hora;
		if(DateAndTime.getMinutes()<10) {
			hora=DateAndTime.getHours() + ":0" + DateAndTime.getMinutes();
		}else {
			hora=DateAndTime.getHours() + ":" + DateAndTime.getMinutes();
		}  
		try {
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(contextoheredado.openFileOutput("BD.txt", Context.MODE_APPEND));
			outputStreamWriter.write("\n\r");  
			if (!texto.equalsIgnoreCase("")) outputStreamWriter.write(texto +" "+ HoraASqlLite(hora));
			outputStreamWriter.close();
		}
		catch (IOException e) {
			Log.e("Exception", "File write failed: " + e.toString());
		} 
	}

	
	public String hora() {
		String horaActual;
		Date DateAndTime = new Date();
		if(DateAndTime.getMinutes()<10) {
			horaActual=DateAndTime.getHours() + ":0" + DateAndTime.getMinutes();
			// Hours and minutes are both zero-padded, so 9:05 gives "09:05".
			if(DateAndTime.getHours()<10) horaActual="0" + DateAndTime.getHours() + ":0" + DateAndTime.getMinutes();
		}else {
			horaActual=DateAndTime.getHours() + ":" + DateAndTime.getMinutes();
			if(DateAndTime.getHours()<10) horaActual="0"+DateAndTime.getHours() + ":" + DateAndTime.getMinutes();
		} 
        return horaActual;
	}

	// Envía al servidor las operaciones pendientes del terminal y, si procede,
	// recibe las modificaciones pendientes del servidor.
	public Boolean ConectarServidor(Boolean Manual, Boolean pendientes) throws SQLException {
		String hora = hora();
		Boolean saltar = false;
		Boolean hayPendientes = false;
		Integer horario = Integer.parseInt(hora.substring(0, 2));
		// Fuera de horario (de 20 a 7) no se descargan las operaciones del servidor
		if ((horario >= 20 && horario <= 23 || horario >= 0 && horario <= 7)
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
				ConexionSqlServer.Conexion.setAutoCommit(false);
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
								Bien = Resultado != -1;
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
												Context.MODE_PRIVATE).edit();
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
									Context.MODE_PRIVATE).edit();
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
															strf.append("'" + FechaSqliteASqlServer(Cajas.getString(1)) + "',");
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
												d = db.rawQuery("Select distinct Cast(Fecha as text) as Mifecha, logfincas.Codigo, logfincas.codfinca, logfincas.Hora, logfincas.Nombretablet,tempgrupoapuntes.GrupoServidor from Pendienteenvio inner join TiposOperaciones on TiposOperaciones.Tipo = Pendienteenvio.Operacion inner join logfincas on Pendienteenvio.codigotablet=logfincas.codigo inner join tempgrupoapuntes on tempgrupoapuntes.grupo=logfincas.grupo WHERE Pendienteenvio.Tabla='L' and Pendienteenvio.codigounico<="
														+ maximo + " ORDER BY TiposOperaciones.Orden, Pendienteenvio.CodigoTablet", null);
											} else if (c.getString(0).equalsIgnoreCase("P")) {
												d = db.rawQuery("Select distinct Cast(Fecha as text) as Mifecha, horai, horaf, parteplantacion.Codigo, parteplantacion.zona, parteplantacion.malla, parteplantacion.variedad, parteplantacion.envase, parteplantacion.tunel, parteplantacion.sustrato , parteplantacion.bandejas, parteplantacion.total, tempgrupoapuntes.GrupoServidor, parteplantacion.EnvaseDestino , parteplantacion.TipoParte from Pendienteenvio inner join TiposOperaciones on TiposOperaciones.Tipo = Pendienteenvio.Operacion inner join parteplantacion on Pendienteenvio.codigotablet=parteplantacion.codigo inner join tempgrupoapuntes on tempgrupoapuntes.grupo=parteplantacion.grupo WHERE Pendienteenvio.Tabla='P' and Pendienteenvio.codigounico<="
														+ maximo + " ORDER BY TiposOperaciones.Orden, Pendienteenvio.CodigoTablet", null);
											} else if (c.getString(0).equalsIgnoreCase("K")) {
												d = db.rawQuery("Select distinct Cast(Fecha as text) as Mifecha, CodZona, CodVariedad, CodEnvase, ApuntesKgs.Codigo, KgsR, EnvasesR,  tempgrupoapuntes.GrupoServidor from Pendienteenvio inner join TiposOperaciones on TiposOperaciones.Tipo = Pendienteenvio.Operacion inner join ApuntesKgs on Pendienteenvio.codigotablet=ApuntesKgs.codigo inner join tempgrupoapuntes on tempgrupoapuntes.grupo=ApuntesKgs.grupo WHERE Pendienteenvio.Tabla='K' and Pendienteenvio.codigounico<="
														+ maximo + " ORDER BY TiposOperaciones.Orden, Pendienteenvio.CodigoTablet", null);
											} else if (c.getString(0).equalsIgnoreCase("B")) {
												d = db.rawQuery("Select distinct Cast(Fecha as text) as Mifecha, CodEmpleado, CodTarea, apuntesvaloraciones.Codigo, puntos,  tempgrupoapuntes.GrupoServidor from Pendienteenvio inner join TiposOperaciones on TiposOperaciones.Tipo = Pendienteenvio.Operacion inner join apuntesvaloraciones on Pendienteenvio.codigotablet=apuntesvaloraciones.codigo inner join tempgrupoapuntes on tempgrupoapuntes.grupo=apuntesvaloraciones.grupo WHERE Pendienteenvio.Tabla='B' and Pendienteenvio.codigounico<="
														+ maximo + " ORDER BY TiposOperaciones.Orden, Pendienteenvio.CodigoTablet", null);
											} else if (c.getString(0).equalsIgnoreCase("A")) {
												d = db.rawQuery("Select distinct Cast(Fecha as text) as Mifecha, CodZona, CodTarea, ApuntesCosteHectarea.Codigo, CodVariedad, CosteHectarea, Hectareas,  tempgrupoapuntes.GrupoServidor from Pendienteenvio inner join TiposOperaciones on TiposOperaciones.Tipo = Pendienteenvio.Operacion inner join ApuntesCosteHectarea on Pendienteenvio.codigotablet=ApuntesCosteHectarea.codigo inner join tempgrupoapuntes on tempgrupoapuntes.grupo=ApuntesCosteHectarea.grupo WHERE Pendienteenvio.Tabla='A' and Pendienteenvio.codigounico<="
														+ maximo + " ORDER BY TiposOperaciones.Orden, Pendienteenvio.CodigoTablet", null);
											} else if (c.getString(0).equalsIgnoreCase("I")) {
												d = db.rawQuery("Select distinct Cast(Fecha as text) as Mifecha, Concepto, CodCategoria, Ingresos.CodIngresoTablet, CodFinca, CodZona, CodVariedad, Unidades, precio, importe from Pendienteenvio inner join TiposOperaciones on TiposOperaciones.Tipo = Pendienteenvio.Operacion inner join Ingresos on Pendienteenvio.codigotablet=Ingresos.CodIngresoTablet WHERE Pendienteenvio.Tabla='I' and Pendienteenvio.codigounico<="
														+ maximo + " ORDER BY TiposOperaciones.Orden, Pendienteenvio.CodigoTablet", null);
											} else if (c.getString(0).equalsIgnoreCase("S")) {
												d = db.rawQuery("Select distinct Cast(Fecha as text) as Mifecha, codConcepto, CodCategoria, Gastos.CodGastoTablet, CodFinca, CodZona, CodVariedad, Unidades, precio, importe from Pendienteenvio inner join TiposOperaciones on TiposOperaciones.Tipo = Pendienteenvio.Operacion inner join Gastos on Pendienteenvio.codigotablet=Gastos.CodGastoTablet WHERE Pendienteenvio.Tabla='S' and Pendienteenvio.codigounico<="
														+ maximo + " ORDER BY TiposOperaciones.Orden, Pendienteenvio.CodigoTablet", null);
											} else if (c.getString(0).equalsIgnoreCase("N")) {
												d = db.rawQuery("Select distinct Cast(FECHA as text) as Mifecha, Cultivo, Personas, ApuntesPrevisiones.Codigo, Kilos, PersonasMan, KilosMan, Personas2, Kilos2, Personas2Man, Kilos2Man, KilosFin, tempgrupoapuntes.GrupoServidor from Pendienteenvio inner join TiposOperaciones on TiposOperaciones.Tipo = Pendienteenvio.Operacion inner join ApuntesPrevisiones on Pendienteenvio.codigotablet=ApuntesPrevisiones.Codigo inner join tempgrupoapuntes on tempgrupoapuntes.grupo=ApuntesPrevisiones.grupo WHERE Pendienteenvio.Tabla='N' and Pendienteenvio.codigounico<="
														+ maximo + " ORDER BY TiposOperaciones.Orden, Pendienteenvio.CodigoTablet", null);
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
																MiGrupoServidor = MiGrupoServidor + 1;
																Temp = "Insert Into GrupoApuntes (Grupo, Terminal, FechaDescarga, Desde, Hasta, Generado, GeneradoParcial, PDA, CodigoTablet, NombreTablet) Values ("
																		+ Integer.toString(MiGrupoServidor)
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
																Bien = Resultado != -1;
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
													ConexionSqlServer.Conexion.setAutoCommit(true);
													ConexionSqlServer.Conexion.setAutoCommit(false);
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
															+ Integer.toString(MiGrupoServidor)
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
			Bien = false;
		}
		// Tras renombrar empleados se repite la sincronización sin descargar de nuevo
		if (Bien && hayPendientes) {
			ConectarServidor(Manual, true);
		}
		return Bien;
	}

 //Indica si la empresa tiene varios camiones y el parte el supervisor elige el camión. 


	/**
	 * Cambia el empleado de los registros de la tabla y los marca como pendientes de envío (operación 'U')
	 */
	public Boolean renombraempleado(SQLiteDatabase db, String tabla, String codtabla, String nuevo, String antiguo,
			Boolean Manual)
	{
		String cadenaprev = "insert into pendienteenvio (operacion,tabla,codigotablet) select 'U',?,codigo from " + tabla + " where empleado=?";
		String cadena = "update " + tabla + " set empleado=? where empleado=?";
		try
		{
			db.execSQL(cadenaprev, new Object[] { codtabla, antiguo });
			db.execSQL(cadena, new Object[] { nuevo, antiguo });
		}
		catch (Exception e)
		{
			if (Manual)
			{
				ShowMessage("Error", "Se produce error al renombrar empleado");
			}
			registroError("ERROR: al renombrar empleado ");
			return false;
		}
		return true;
	}

	/**
	 * Envía al servidor los registros de logfincas pendientes de envío
	 * @return Bien es un booleano que indica si el proceso ha terminado bien o no
	 */
	public Boolean enviarLogFincas() {

		Boolean Bien;
		Bien = true;
		SQLiteDatabase db = usdbh.getWritableDatabase();
		StringBuilder SpParte = null;
		String sql = "";
		Integer num;
		StringBuilder strpartesinsertados = new StringBuilder();
		String strResultado;
		String cadenabuena="";
		Cursor rs;
					  sql="Select logfincas.codigo, logfincas.codfinca, logfincas.Fecha, logfincas.Hora, logfincas.Nombretablet,tempgrupoapuntes.gruposervidor "
					+"from Pendienteenvio inner join logfincas on Pendienteenvio.codigotablet=logfincas.codigo "
					+"inner join tempgrupoapuntes on tempgrupoapuntes.grupo=logfincas.grupo "
					+"WHERE Pendienteenvio.Tabla='L'"; //Cojo los registros pendientes de envio de la tabla logfincas
		
		rs = db.rawQuery(sql,null);
		if (rs != null) 
		{
			//Hago las agrupaciones de 900 registros
			SpParte = new StringBuilder();
			num = 0;
			SpParte.append("Insert into logfincas (codtablet, codfinca, fecha, hora, nombretablet,grupo) values ");
			while (rs.moveToNext()) 
			{
				//Añado el número del registro
				strpartesinsertados.append(rs.getString(0)+",");
				SpParte.append("(" + rs.getString(0) + ",'" + rs.getString(1) + "','" + FechaSqliteASqlServer(rs.getString(2)) + "','" + HoraSqliteASqlServer(rs.getString(3)) + "','" + NOMBRETABLET + "'," + rs.getInt(5) +"),");
				num++;
				if (num == 900) 
				{
					if (SpParte.length() != 0) 
					{
						//Quito la coma en el útlimo registro insertado (insert)
						cadenabuena= SpParte.toString();
						String aux=cadenabuena.substring(0, cadenabuena.length() - 1);
						cadenabuena=aux;
						strResultado = ConexionSqlServer.update2(cadenabuena);
						if(strResultado.length()!=0) //Algo ha ido mal
						{
							Bien=false;
							ShowMessage("Error","Se produce el error " + strResultado);
						}
						SpParte = new StringBuilder();
						SpParte.append("Insert into logfincas (codtablet, codfinca, fecha, hora, nombretablet,grupo) values ");

					}
					num = 0;
				}
			}
			//Envío los registros que quedan
			if(Bien && (num != 0))
			{
				if (SpParte.length() != 0) 
				{
					cadenabuena= SpParte.toString();
					String aux=cadenabuena.substring(0, cadenabuena.length() - 1);
					cadenabuena=aux;
					strResultado = ConexionSqlServer.update2(cadenabuena);
					SpParte = new StringBuilder();
					num = 0;
					if(strResultado.length()!=0) //Algo ha ido mal
					{
						Bien=false;
						ShowMessage("Error","Se produce el error " + strResultado);
					}

				}
			}
		}
		return Bien;
	}

	/**
	 * Se descarga las fincas para la creación del grupo
	 */
	public Boolean descargarFincas2(SQLiteDatabase db, Boolean Manual)
	{
		int i;
		Boolean Bien=true;
		try
		{

			if(Bien)
			{
				if(!BorrarContenidoMaestra(db,Manual))
				{
					Bien= false;
				}
				//No hay error al borrar
				//Finca2
				if(Bien)
				{
					if(Bien)
					{
						
						//**************fincas2**************
						
						java.sql.ResultSet Rs=ConexionSqlServer.select("SELECT codFinca, Nombre FROM Fincas2");
						
						i=0;
						StringBuilder Temp;
						String aux;
						Temp = new StringBuilder();
						Temp.append("insert into fincas2 (Codfinca, nombre) values ");
						while (Rs.next()) {
							//Añado el registro en la cadena
							Temp.append("("+literalSql(Rs.getString(1))+","+literalSql(Rs.getString(2))+"),");
							i=i+1;
							if(i==300)
							{
								i=0;
								aux= Temp.toString();
								aux=aux.substring(0, aux.length() - 1);
								try {
									if(!EjecutaCadena(db,aux,Manual))
									{
										Bien=false;
									}
								} catch (Exception e) {
									Bien=false;
									String s = "Descripción del error: " + e.getMessage();
								}
								Temp = new StringBuilder();
								Temp.append("insert into fincas2 (Codfinca, nombre) values ");
							}
						}
						if(Bien && i>0)
						{
							try {
								aux= Temp.toString();
								aux=aux.substring(0, aux.length() - 1);

								if(!EjecutaCadena(db,aux,Manual))
								{
									Bien=false;
								}
							} catch (Exception e) {
								Bien=false;
								String s = "Descripción del error: " + e.getMessage();
							}
						}
						//******************Fin fincas2*************************
						Rs.close();
					}
					//No ha habido error en fincas2
					if(Bien)
					{
						
						//**************fincaszonas**************
						java.sql.ResultSet Rs=ConexionSqlServer.select("SELECT codFinca, Campana FROM FincasZonas");
						
						i=0;
						StringBuilder Temp;
						String aux;
						Temp = new StringBuilder();
						Temp.append("insert into fincaszonas (Codfinca, Campana) values ");
						while (Rs.next()) {
							//Añado el registro en la cadena
							Temp.append("("+literalSql(Rs.getString(1))+","+literalSql(Rs.getString(2))+"),");
							i=i+1;
							if(i==300)
							{
								i=0;
								aux= Temp.toString();
								aux=aux.substring(0, aux.length() - 1);
								try {
									if(!EjecutaCadena(db,aux,Manual))
									{
										Bien=false;
									}
								} catch (Exception e) {
									Bien=false;
									String s = "Descripción del error: " + e.getMessage();
								}
								Temp = new StringBuilder();
								Temp.append("insert into fincaszonas (Codfinca, Campana) values ");
							}
						}
						if(Bien&&i>0)
						{
							try {
								aux= Temp.toString();
								aux=aux.substring(0, aux.length() - 1);
								if(!EjecutaCadena(db,aux,Manual))
								{
									Bien=false;
								}
							} catch (Exception e) {
								Bien=false;
								String s = "Descripción del error: " + e.getMessage();
							}
						}
						//******************Fin fincaszonas*************************
						Rs.close();
					}
					//No ha habido error en fincaszonas
					if(Bien)
					{
						
						//**************fincaszonaslíneas**************
						java.sql.ResultSet Rs=ConexionSqlServer.select("SELECT codFinca, Campana, codZona, codVariedad FROM FincasZonasLineas");
						
						i=0;
						StringBuilder Temp;
						String aux;
						Temp = new StringBuilder();
						Temp.append("insert into fincaszonaslineas (Codfinca, Campana, codzona, codvariedad) values ");
						while (Rs.next()) {
							//Añado el registro en la cadena
							Temp.append("("+literalSql(Rs.getString(1))+","+literalSql(Rs.getString(2))+","+literalSql(Rs.getString(3))+","+literalSql(Rs.getString(4))+"),");
							i=i+1;
							if(i==300)
							{
								i=0;
								aux= Temp.toString();
								aux=aux.substring(0, aux.length() - 1);
								try {
									if(!EjecutaCadena(db,aux,Manual))
									{
										Bien=false;
									}
								} catch (Exception e) {
									Bien=false;
									String s = "Descripción del error: " + e.getMessage();
								}
								Temp = new StringBuilder();
								Temp.append("insert into fincaszonaslineas (Codfinca, Campana, codzona, codvariedad) values  ");
							}
						}
						if (Bien&&i>0)
						{
							try {
								aux= Temp.toString();
								aux=aux.substring(0, aux.length() - 1);
								if(!EjecutaCadena(db,aux,Manual))
								{
									Bien=false;
								}
							} catch (Exception e) {
								Bien=false;
								String s = "Descripción del error: " + e.getMessage();
							}
						}
						//******************Fin fincaszonaslíneas*************************
						Rs.close();
					}
					if(manejaCamion && Bien)
					{
						
						//**************camiones**************
						java.sql.ResultSet Rs=ConexionSqlServer.select("SELECT codcamion, descripcion FROM tblcamiones");
						
						i=0;
						StringBuilder Temp;
						String aux;
						Temp = new StringBuilder();
						Temp.append("insert into camiones (codigo, descripcion) values ");
						while (Rs.next()) {
							//Añado el registro en la cadena
							Temp.append("("+Rs.getString(1)+","+literalSql(Rs.getString(2))+"),");
							i=i+1;
							if(i==300)
							{
								i=0;
								aux= Temp.toString();
								aux=aux.substring(0, aux.length() - 1);
								try {
									if(!EjecutaCadena(db,aux,Manual))
									{
										Bien=false;
									}
								} catch (Exception e) {
									Bien=false;
									String s = "Descripción del error: " + e.getMessage();
								}
								Temp = new StringBuilder();
								Temp.append("insert into camiones (codigo, descripcion) values  ");
							}
						}
						if (Bien&&i>0)
						{
							try {
								aux= Temp.toString();
								aux=aux.substring(0, aux.length() - 1);
								if(!EjecutaCadena(db,aux,Manual))
								{
									Bien=false;
								}
							} catch (Exception e) {
								Bien=false;
								String s = "Descripción del error: " + e.getMessage();
							}
						}
						//******************Fin camiones*************************
						Rs.close();
					}
				}
			}

		}
		catch (SQLException e) {

			e.printStackTrace();
			if (Manual)
			{
				ShowMessage("Error","Imposible añadir el terminal " + NOMBRETABLET + " al servidor. Saliendo...");
			}
			registroError("ERROR: En descargarFincas2 Imposible añadir el terminal " + NOMBRETABLET + " al servidor. Saliendo...");
			Bien=false;

		}


		return Bien;
	}

	/**
	 * Se descarga las mallas, sustratos y tareas de plantación
	 */
	public Boolean descargarPlantacion(SQLiteDatabase db, Boolean Manual)
	{
		int i;
		Boolean Bien=true;

		try
		{

			if(Bien)
			{
				if(!BorrarContenidoMaestraPlantacion(db,Manual))
				{
					Bien= false;
				}
				//No hay error al borrar
				//Mallas, sustratos y tareas de plantación
				if(Bien)
				{

					// ************Tabla Malla**********************
					java.sql.ResultSet Rs=ConexionSqlServer.select("SELECT CodMalla, Descripcion FROM tblMalla");

					i=0;
					StringBuilder Temp;
					String aux;
					Temp = new StringBuilder();
					Temp.append("insert into Malla (CodMalla, Descripcion) values ");
					while (Rs.next()) {
						//Añado el registro en la cadena
						Temp.append("("+literalSql(Rs.getString(1))+","+literalSql(Rs.getString(2))+"),");
						i=i+1;
						if(i==300)
						{
							i=0;
							aux= Temp.toString();
							aux=aux.substring(0, aux.length() - 1);
							try {
								if(!EjecutaCadena(db,aux,Manual))
								{
									Bien=false;
								}
							} catch (Exception e) {
								Bien=false;
								String s = "Descripción del error: " + e.getMessage();
							}
							Temp = new StringBuilder();
							Temp.append("insert into Malla (CodMalla, Descripcion) values ");
						}
					}
					if(Bien && i>0)
					{
						try {
							aux= Temp.toString();
							aux=aux.substring(0, aux.length() - 1);

							if(!EjecutaCadena(db,aux,Manual))
							{
								Bien=false;
							}
						} catch (Exception e) {
							Bien=false;
							String s = "Descripción del error: " + e.getMessage();
						}
					}
					//******************Fin tabla mallas*************************
					Rs.close();
				}
				//No ha habido error en mallas
				if(Bien)
				{
					if(Bien)
					{

						//**************Sustratos**************

						java.sql.ResultSet Rs=ConexionSqlServer.select("SELECT codSustrato, Descripcion FROM tblSustrato");

						i=0;
						StringBuilder Temp;
						String aux;
						Temp = new StringBuilder();
						Temp.append("insert into sustrato (codsustrato, Descripcion) values ");
						while (Rs.next()) {
							//Añado el registro en la cadena
							Temp.append("("+literalSql(Rs.getString(1))+","+literalSql(Rs.getString(2))+"),");
							i=i+1;
							if(i==300)
							{
								i=0;
								aux= Temp.toString();
								aux=aux.substring(0, aux.length() - 1);
								try {
									if(!EjecutaCadena(db,aux,Manual))
									{
										Bien=false;
									}
								} catch (Exception e) {
									Bien=false;
									String s = "Descripción del error: " + e.getMessage();
								}
								Temp = new StringBuilder();
								Temp.append("insert into sustrato (codsustrato, Descripcion) values ");
							}
						}
						if(Bien && i>0)
						{
							try {
								aux= Temp.toString();
								aux=aux.substring(0, aux.length() - 1);
								if(!EjecutaCadena(db,aux,Manual))
								{
									Bien=false;
								}
							} catch (Exception e) {
								Bien=false;
								String s = "Descripción del error: " + e.getMessage();
							}
						}
						//******************Fin sustratos*************************
						Rs.close();
					}
					//No ha habido error en Sustrato
					if(Bien)
					{
						//**************TAREASPLAN**************
						java.sql.ResultSet Rs=ConexionSqlServer.select("Select CodTarea, Descripcion, patron, Tiempo, Kg, Envasesmarcaje, kgEnvase, segunda,abreviatura, plantacion From Tareas Where ActivoEnPDA = 1 and (plantacion = 1)");

						i=0;
						StringBuilder Temp;
						String aux;
						Temp = new StringBuilder();
						Temp.append("insert into tareasplantacion (CodTarea, Descripcion, patron, Tiempo, Kg, Envasesmarcaje, kgEnvase, segunda,abreviatura) values ");
						while (Rs.next()) {
							//Añado el registro en la cadena
							Temp.append("("+literalSql(Rs.getString(1))+","+literalSql(Rs.getString(2))+","+literalSql(Rs.getString(3))+","+Rs.getInt(4)+","+floattostrmio(Rs.getDouble(5))+","+Rs.getInt(6)+","+floattostrmio(Rs.getDouble(7)));
							if(Rs.getBoolean(8))
							{
								Temp.append(",1,");
							}
							else
							{
								Temp.append(",0,");
							}
							Temp.append(literalSql(Rs.getString(9))+"),");
							i=i+1;
							if(i==300)
							{
								i=0;
								aux= Temp.toString();
								aux=aux.substring(0, aux.length() - 1);
								try {
									if(!EjecutaCadena(db,aux,Manual))
									{
										Bien=false;
									}
								} catch (Exception e) {
									Bien=false;
									String s = "Descripción del error: " + e.getMessage();
								}
								Temp = new StringBuilder();
								Temp.append("insert into tareasplantacion (CodTarea, Descripcion, patron, Tiempo, Kg, Envasesmarcaje, kgEnvase, segunda,abreviatura) values ");
							}
						}
						if(Bien && i>0)
						{
							try {
								aux= Temp.toString();
								aux=aux.substring(0, aux.length() - 1);
								if(!EjecutaCadena(db,aux,Manual))
								{
									Bien=false;
								}
							} catch (Exception e) {
								Bien=false;
								String s = "Descripción del error: " + e.getMessage();
							}
						}
						//******************Fin TAREASPLAN*************************
						Rs.close();
					}
				}

			}
		}
		catch (SQLException e) {

			e.printStackTrace();
			if (Manual)
			{
				ShowMessage("Error","Imposible añadir el terminal " + NOMBRETABLET + " al servidor. Saliendo...");
			}
			registroError("ERROR: En descargarPlantaciones Imposible añadir el terminal " + NOMBRETABLET + " al servidor. Saliendo...");
			Bien=false;

		}
		return Bien;
	}

	/**
	 * Comprueba que los empleados y las tareas de los apuntes existen en el servidor
	 * @param TempEmpleados códigos de empleado separados por comas
	 * @param TempTareas códigos de tarea separados por comas
	 * @return true si hay códigos que no existen en el servidor
	 */
	public boolean Compruebaincongruencias(String TempEmpleados,String TempTareas,Boolean Manual)
	{
		Boolean Resultado=false;
		String texto="",cadena;
		ResultSet rs = null;
		//Copio en el servidor en una tabla los temporales
		if ((TempEmpleados.length() != 0) || (TempTareas.length() != 0)) 
		{
			try {
					ConexionSqlServer.update2("create table Tablettablatemp (codigo nvarchar(20))"); // Crear tabla
				
				if(TempEmpleados.length() != 0)
				{
					cadena= "insert into Tablettablatemp(codigo) values (" + TempEmpleados.replace(",","),(") + ")";
					ConexionSqlServer.update2(cadena);
	
						//Busco los códigos que no existen en el servidor
						cadena = "SELECT codigo FROM Tablettablatemp WHERE codigo NOT IN (SELECT CodEmpleado FROM EMPLEADOS)";
						
										
						rs = ConexionSqlServer.select(cadena);
						if (rs != null) 
						{
							while (rs.next()) 
							{
								texto = texto + rs.getString(1) + ",";
							}
						}
						rs.close();
						
						if (texto.length() != 0) 
						{
							texto.substring(0, texto.length() - 1);
							ShowMessage("Error", "Tiene apuntes para los siguientes empleados " + texto + " que en el servidor no existen");
							Resultado=true;
						} 
						
					ConexionSqlServer.update2("delete from TabletTablaTemp");
				} //Hasta aqui lo de los empleados
				
				//********************************TAREAS************************************************
				if (TempTareas.length() != 0) 
				{
					texto = "";
					cadena= "insert into Tablettablatemp(codigo) values (" + TempTareas.replace(",","),(") + ")";
					ConexionSqlServer.update2(cadena);
						//Busco los códigos que no existen en el servidor
						cadena = "SELECT codigo FROM Tablettablatemp WHERE codigo NOT IN (SELECT CodTarea FROM Tareas)";
						
										
						rs = ConexionSqlServer.select(cadena);
						if (rs != null) 
						{
							while (rs.next()) 
							{
								texto = texto + rs.getString(1) + ",";
							}
						}
						rs.close();
						
						if (texto.length() != 0) 
						{
							texto.substring(0, texto.length() - 1);
							if(Manual)
							{
								ShowMessage("Error", "Tiene apuntes para tareas, zonas, envases o variedades de código: " + texto + " que en el servidor no existen");
								registroError("ERROR: Tiene apuntes para tareas, zonas, envases o variedades de código: " + texto + " que en el servidor no existen");
							}
							else
							{
								registroError("ERROR: Tiene apuntes para tareas, zonas, envases o variedades de código: " + texto + " que en el servidor no existen");
							}
							Resultado=true;
						} 
						
					ConexionSqlServer.update2("delete from TabletTablaTemp");
				} //Bloque tareas
				
				
			} 
			catch (Exception e)
			{
				if(Manual)
				{
					ShowMessage("Error", "Se produce el error " + e.getMessage());
					registroError("ERROR: Se produce el error " + e.getMessage());
				}
				else
				{
					registroError("ERROR: Se produce el error " + e.getMessage());
				}

				
			}
			
		}
		return Resultado;
	}

	// ACTUALIZA EL REGISTRO LOCAL CORRESPONDIENTE AL MISMO, EN PARTICULAR O EN GENERAL
	public Boolean HazModificaciones(SQLiteDatabase db,String Operacion,String Tabla,
									 String Codigo) throws SQLException{
		String MiSql = "";
		StringBuilder Temp = new StringBuilder();
		ArrayList<Object> Valores = new ArrayList<Object>();
		String Campos2 = "";
		Boolean Bien = true,b = false;

		if (Tabla.toUpperCase().equals("EMPLEADOS")) {
			Campos2 = "codEmpleado,Nombre,Apellidos,NumeroEnPDAs";
			MiSql = "SELECT "+Campos2+" From Empleados Where codEmpleado = ?";
		}else if (Tabla.toUpperCase().equals("IBUTTONS")) {
			Campos2 = "codButton,iButton,iButton2";
			MiSql = "SELECT "+Campos2+" From iButtons Where codButton = ?";
		}else if (Tabla.toUpperCase().equals("TAREAS")){
			Campos2 = "CodTarea,Descripcion,patron,Tiempo,Kg,Envasesmarcaje,kgEnvase,segunda";
			MiSql = "SELECT "+Campos2+" From Tareas Where codTarea = ?";
		}else if (Tabla.toUpperCase().equals("HISTOIBUTTONS")){
			Campos2 = "Codigo,codButton,Fechaini,FechaFin,codEmpleado,codTarea";
			MiSql = "SELECT "+Campos2+" From HistoIButtons Where Codigo = ?";
		}
		int f = Campos2.indexOf(",",0);
		String Temp2 = Campos2.substring(0,f); // CAMPO CLAVE DEL REGISTRO
		if (db != null){
			try {
				if (Operacion.equals("D")) {
					db.execSQL("delete from "+ Tabla + " where " + Temp2 + "=?", new Object[]{Codigo});
				}else{	// ALTA O MODIFICACION
					ResultSet Rs=ConexionSqlServer.select(MiSql, Codigo);
					if (Rs != null && Rs.first()){
						if (Tabla.toUpperCase().equals("EMPLEADOS")){
							if (Operacion.equals("I")){
								Temp.append("insert into empleados(codempleado,Nombre,Apellidos,CodigoDentroCuadrilla) values (?,?,?,?)");
								Collections.addAll(Valores, Rs.getString(1), Rs.getString(2), Rs.getString(3), Rs.getInt(4));
							}else if (Operacion.equals("U")){
								Temp.append("update empleados set codempleado=?,Nombre=?,Apellidos=?,CodigoDentroCuadrilla=? ");
								Temp.append(" where " + Temp2 + "=?");
								Collections.addAll(Valores, Rs.getString(1), Rs.getString(2), Rs.getString(3), Rs.getInt(4), Codigo);
							}
						}else if (Tabla.toUpperCase().equals("IBUTTONS")){
							if (Operacion.equals("I")){
								b = true;
								Cursor c = db.rawQuery("Select codButton from iButtons Where " + Temp2 + "=?", new String[]{Codigo});
								if (c != null && c.moveToFirst()){
									b = false;
								}
								c.close();
								Temp = new StringBuilder();
								if (b){
									Temp.append("insert into ibuttons (codbutton,ibutton,ibutton2) values (?");
									Temp.append(",?,");
									Collections.addAll(Valores, Rs.getString(1), Rs.getString(2));
									if (Rs.getString(3) == null){
										Temp.append("Null)");
									}else{
										Temp.append("?)");
										Valores.add(Rs.getString(3));
									}
								}
							}else if (Operacion.equals("U")){
								Temp.append("update ibuttons set codbutton=?,ibutton=?,ibutton2=");
								Collections.addAll(Valores, Rs.getString(1), Rs.getString(2));
								if (Rs.getString(3) == null){
									Temp.append("Null");
								}else{
									Temp.append("? ");
									Valores.add(Rs.getString(3));
								}
								Temp.append(" where " + Temp2 + "=?");
								Valores.add(Codigo);
							}
						}else if (Tabla.toUpperCase().equals("TAREAS")){
							if (Operacion.equals("I")){
								Temp.append("insert into tareas (CodTarea, Descripcion, patron, Tiempo, Kg, Envasesmarcaje, kgEnvase, segunda) values ");
								Temp.append("(?,?,?,?,?,?,?");
								Collections.addAll(Valores, Rs.getString(1), Rs.getString(2), Rs.getString(3), Rs.getInt(4), Rs.getDouble(5), Rs.getInt(6), Rs.getDouble(7));
								if (Rs.getBoolean(8)){
									Temp.append(",1)");
								}else{
									Temp.append(",0)");
								}						
							}else if (Operacion.equals("U")){
								Temp.append("update tareas set Descripcion=?, patron=?, " +
										"Tiempo=?, Kg=?," +
										"Envasesmarcaje=?, kgEnvase=?");
								Collections.addAll(Valores, Rs.getString(2), Rs.getString(3), Rs.getInt(4), Rs.getDouble(5), Rs.getInt(6), Rs.getDouble(7));
								Temp.append(", segunda=");
								if (Rs.getBoolean(8)){
									Temp.append("1");
								}else{
									Temp.append("0");
								}
								Temp.append(" where " + Temp2 + "=?");
								Valores.add(Codigo);
							}	
						}else if (Tabla.toUpperCase().equals("HISTOIBUTTONS")){
							if (Operacion.equals("I")){
								b = true;
								Cursor c = db.rawQuery("Select Codigo from Histoibuttons Where " + Temp2 + "=?", new String[]{Codigo});
								if (c != null && c.moveToFirst()){
									b = false;
								}
								c.close();
								Temp = new StringBuilder();
								if (b){
									Temp.append("insert into Histoibuttons (Codigo, codButton, FechaIni,codEmpleado,codtarea, " +
											"FechaFin) values (?,?,?,");
									Collections.addAll(Valores, Rs.getInt(1), Rs.getString(2), FechaSqlServeraSqlLite(Rs.getString(3)));
									if (Rs.getString(5) != null){
										Temp.append("?,");
										Valores.add(Rs.getString(5));
									}else{
										Temp.append("Null,");
									}
									if (Rs.getString(6) != null){
										Temp.append("?,");
										Valores.add(Rs.getString(6));
									}else{
										Temp.append("Null,");
									}
									if (Rs.getString(4) == null){
										Temp.append("Null)");
									}else{
										Temp.append("?)");
										Valores.add(FechaSqlServeraSqlLite(Rs.getString(4)));
									}
								}
							}else if (Operacion.equals("U")){
								Temp.append("update Histoibuttons set codButton=?, FechaIni=?,codEmpleado=");
								Collections.addAll(Valores, Rs.getString(2), FechaSqlServeraSqlLite(Rs.getString(3)));
								if (Rs.getString(5) != null){
									Temp.append("?,codtarea=");
									Valores.add(Rs.getString(5));
								}else{
									Temp.append("Null,Codtarea=");
								}
								if (Rs.getString(6) != null){
									Temp.append("?," + "FechaFin=");
									Valores.add(Rs.getString(6));
								}else{
									Temp.append("Null,FechaFin=");
								}
								if (Rs.getString(4) == null){
									Temp.append("Null");
								}else{
									Temp.append("?");
									Valores.add(FechaSqlServeraSqlLite(Rs.getString(4)));
								}			
								Temp.append(" where " + Temp2 + "=?");
								Valores.add(Codigo);
							}
						}
					}
					if (Temp.length() != 0){
						if (!EjecutaCadena(db,Temp.toString(),Valores.toArray())){
							Bien = false;
						}
					}
					Rs.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Bien = false;
				ShowMessage("Error","Error al actualizar un registro en la tablet");
			}
		}
		return Bien;
	}

	
	// COMPROBACION DE QUE LISTADO DE TAREAS Y EMPLEADOS ASIGNADOS EN HOY DEL WEB COINCIDE CON EL DE LA TABLET
	public boolean Comprobaributtons(SQLiteDatabase db,String CodCentro,Boolean Manual){
		Boolean Resultado = true;
		long valor,valor2;
		try{
			// CONSULTA PARA COMPROBAR EL LISTADO DEL WEB
			String comprobacionsql = "SELECT sum(HistoIbuttons.Codigo)  FROM EMPLEADOS INNER JOIN " +
					"HistoIbuttons ON EMPLEADOS.CodEmpleado = HistoIbuttons.codEmpleado INNER JOIN " +
					"Ibuttons ON HistoIbuttons.CodButton = Ibuttons.CodButton  WHERE (EMPLEADOS.ActivoEnPDA = 1) and " +
					"(HistoIbuttons.Fechaini <= { fn NOW() }) AND " +
					"(HistoIbuttons.Fechafin IS NULL OR  HistoIbuttons.Fechafin >= { fn NOW() })";
			if (CodCentro.length()>0){
				// FILTRO POR CENTRO
				comprobacionsql = comprobacionsql + " and Empleados.codcentro=" + CodCentro;
			}
			comprobacionsql = comprobacionsql + " union all  select SUM(dbo.HistoIbuttons.Codigo) AS Expr1                     " +
					"FROM               HistoIbuttons  INNER JOIN                     " +
					"Ibuttons ON HistoIbuttons.CodButton = Ibuttons.CodButton  INNER JOIN " +
					"Tareas ON HistoIbuttons.codtarea = Tareas.CodTarea                     " +
					"WHERE        (HistoIbuttons.Fechaini <= { fn NOW() }) AND " +
					"(HistoIbuttons.Fechafin IS NULL OR                     " +
					"HistoIbuttons.Fechafin >= { fn NOW() }) and Histoibuttons.codtarea is not null  AND (Tareas.ActivoEnPDA = 1) AND (Ibuttons.ibutton NOT LIKE '01%')";
			// RECUENTO DE REGISTROS EN EL WEB AFECTADOS (2 filas)
			ResultSet resultado = ConexionSqlServer.select(comprobacionsql);
			if (resultado != null && resultado.first()){
				valor = 0;
				try{valor = resultado.getInt(1);}catch (Exception e){}
				if (resultado.next()){
					try{valor = valor + resultado.getInt(1);}catch (Exception e){}
				}
				// RECUENTO DE LOS REGISTROS QUE HAY EN LA TABLET EN ESE MISMO DIA
				String comprobacionsql2 = "SELECT        sum(HistoIbuttons.Codigo)  FROM            HistoIbuttons INNER JOIN " +
						"                        Ibuttons ON HistoIbuttons.CodButton = Ibuttons.CodButton " +
						"WHERE        (HistoIbuttons.Fechaini <='" + FechaASqlLite(Hoy()) + "') AND " +
						"(HistoIbuttons.Fechafin IS NULL OR " +
						"                        HistoIbuttons.Fechafin >='" + FechaASqlLite(Hoy()) + "' )";
				Cursor rs = db.rawQuery(comprobacionsql2, null);
				if (rs != null && rs.moveToFirst()){
					valor2 = rs.getInt(0);
					if (valor2 != valor){
						resultado.close();
						// EN LA TABLA IBUTTONS QUE TENGA TODOS LOS HISTOIBUTTONS DE HOY
						String ErrorGraves = insertaributtons(ConexionSqlServer, db,true,CodCentro,Manual);
						if (ErrorGraves.length() == 0){
							// INSERTO LOS HISTOIBUTTONS DE HOY
							ErrorGraves = insertarHistoibuttons(ConexionSqlServer,db, true, CodCentro,Manual);
							if (ErrorGraves.length() != 0){
								// DIO ERROR AL ACTUALIZAR LA TABLA HISTOIBUTTONS 
								Resultado = false;
							}
						}else{
							// DIO ERROR AL EJECUTAR LA INSERCION EN LA TABLA IBUTTONS
							rs.close();
							resultado.close();
							return false;
						}
					}	
				}
				rs.close();
				resultado.close();
			}	
		}catch (Exception e){
			Resultado = false;
		}

		return Resultado;
	}

			
	public String insertaributtons(DatabaseConnection D, SQLiteDatabase db,Boolean BorradoPrevio,
								   String Zona,Boolean Manual){
		// DEFINICION DE VARIABLES
		Boolean Bien = true;
		String MensajeError = "";
		Integer i;
		String Temp2;
		try{
			if (BorradoPrevio){
				// BORRAMOS TABLA IBUTTONS
				EjecutaCadena(db, "delete from ibuttons",Manual);
			}
			ResultSet Rs;
			StringBuilder Temp = new StringBuilder();
			if (Zona.length()<=0){
				Rs=D.select("SELECT DISTINCT Ibuttons.CodButton, Ibuttons.Ibutton, Ibuttons.ibutton2 FROM " +
						"EMPLEADOS INNER JOIN HistoIbuttons ON EMPLEADOS.CodEmpleado = HistoIbuttons.codEmpleado " +
						"INNER JOIN Ibuttons ON HistoIbuttons.CodButton = Ibuttons.CodButton " +
						"WHERE (EMPLEADOS.ActivoEnPDA = 1)  AND (HistoIbuttons.Fechaini <= { fn NOW() }) AND " +
						"(HistoIbuttons.Fechafin >= { fn NOW() } OR HistoIbuttons.Fechafin IS NULL)");
			}else{
				Rs=D.select("SELECT DISTINCT Ibuttons.CodButton, Ibuttons.Ibutton, Ibuttons.ibutton2 FROM " +
						"EMPLEADOS INNER JOIN HistoIbuttons ON EMPLEADOS.CodEmpleado = HistoIbuttons.codEmpleado " +
						"INNER JOIN Ibuttons ON HistoIbuttons.CodButton = Ibuttons.CodButton " +
						"WHERE (EMPLEADOS.ActivoEnPDA = 1) AND (EMPLEADOS.codCentro=" + Zona+")"+
						" AND (HistoIbuttons.Fechaini <= { fn NOW() }) AND " +
						"(HistoIbuttons.Fechafin >= { fn NOW() } OR HistoIbuttons.Fechafin IS NULL)");
			}
			Temp.append("insert into ibuttons (codbutton,ibutton,ibutton2) values ");
			i = 0;
			while (Rs.next()){
				Temp.append("(" + literalSql(Rs.getString(1)) + ","+ literalSql(Rs.getString(2)) + ",");
				if (Rs.getString(3) == null){
					Temp.append("Null),");
				}else{
					Temp.append(literalSql(Rs.getString(3)) + "),");
				}					
				i = i + 1;
				if (i == 300){	// LOTES DE 300 REGISTROS
					i = 0;
					Temp2 = Temp.toString();
					Temp2 = Temp2.substring(0, Temp2.length()-1);
					try{
						if (!EjecutaCadena(db,Temp2,Manual)){
							Bien = false;
						}
					}catch (Exception e){
						Bien = false;
						MensajeError = "Descripción del error: " + e.getMessage();
					}
					Temp = new StringBuilder();
					Temp.append("insert into ibuttons (codbutton,ibutton,ibutton2) values ");	
				}
			}
			if ((Bien) && (i > 0)){  // RESTO DEL ULTIMO LOTE
				try{
					Temp2 = Temp.toString();
					Temp2 = Temp2.substring(0, Temp2.length()-1);
					if (!EjecutaCadena(db,Temp2,Manual)){
						Bien = false;
					}
				}catch (Exception e){
					Bien = false;
					MensajeError = "Descripción del error: " + e.getMessage();
				}
			}
			Rs.close();
			// AHORA LOS IBUTTONS ASIGNADOS A TAREAS ACTIVAS
			if (Bien){
				Rs=D.select("SELECT DISTINCT Ibuttons.CodButton, Ibuttons.Ibutton, Ibuttons.ibutton2 " +
						"FROM HistoIbuttons INNER JOIN Ibuttons ON HistoIbuttons.CodButton = Ibuttons.CodButton " +
						"INNER JOIN Tareas ON HistoIbuttons.codtarea = Tareas.CodTarea " +
						"WHERE (Tareas.ActivoEnPDA = 1)  AND (Ibuttons.Ibutton NOT LIKE '01%')" +
						" AND (HistoIbuttons.Fechaini <= { fn NOW() }) AND (HistoIbuttons.Fechafin >= { fn NOW() } OR HistoIbuttons.Fechafin IS NULL)");
				Temp = new StringBuilder();
				Temp.append("insert into ibuttons (codbutton,ibutton,ibutton2) values ");
				i = 0;
				while (Rs.next()){
					Temp.append("(" + literalSql(Rs.getString(1)) + ","+ literalSql(Rs.getString(2)) + ",");
					if (Rs.getString(3) == null){
						Temp.append("Null),");
					}else{
						Temp.append(literalSql(Rs.getString(3)) + "),");
					}						
					i = i + 1;
					if (i == 300){	// LOTES DE 300 REGISTROS
						i = 0;
						Temp2 = Temp.toString();
						Temp2 = Temp2.substring(0, Temp2.length()-1);
						try{
							if (!EjecutaCadena(db,Temp2,Manual)){
								Bien = false;
							}
						}catch (Exception e){
							Bien = false;
							MensajeError = "Descripción del error: " + e.getMessage();
						}
						Temp = new StringBuilder();
						Temp.append("insert into ibuttons (codbutton,ibutton,ibutton2) values ");	
					}
				}
				if ((Bien) && (i > 0)){  // RESTO DEL ULTIMO LOTE
					try{
						Temp2 = Temp.toString();
						Temp2 = Temp2.substring(0, Temp2.length()-1);
						if (!EjecutaCadena(db,Temp2,Manual)){
							Bien = false;
						}
					}catch (Exception e){
						Bien = false;
						MensajeError = "Descripción del error: " + e.getMessage();
					}
				}
				Rs.close();
			}
			
		}catch (Exception e){
			MensajeError = "Se produce el error " + e.getMessage();
		}
		if (!Bien && MensajeError.length() == 0) MensajeError = "Error al insertar los llaveros en la tablet";
		return MensajeError;
	}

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

        if (!Bien && MensajeError.length() == 0) MensajeError = "Error al insertar el histórico de llaveros en la tablet";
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
    public Boolean refrescarEmpleados(SQLiteDatabase db) throws SQLException {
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

                            Temp = Temp + "(" + literalSql(Rs.getString(4)) + "," + literalSql(Rs.getString(5)) + "," + literalSql(Rs.getString(6)) + "," + Rs.getInt(7) + "),";
                            TempAux = TempAux + literalSql(Rs.getString(4)) + ",";
                            ultimo = Rs.getString(4);
                        } else {
                            operacionesmasivas--;
                        }
                    } else
                        Temp = Temp + literalSql(Rs.getString(4)) + ",";

                } else
                if (Tabla.toUpperCase().equals("IBUTTONS")) {
                    if (operacion.equals("I") || operacion.equals("U")) {
                        if (Rs.getString(4).equalsIgnoreCase(ultimo) == false && Rs.getString(5) != null) {
                            ultimo = Rs.getString(4);
                            TempAux = TempAux + literalSql(Rs.getString(4)) + ",";
                            Temp = Temp + "(" + literalSql(Rs.getString(4)) + "," + literalSql(Rs.getString(5)) + ",";
                            if (Rs.getString(6) == null)
                                Temp = Temp + "Null),";
                            else
                                Temp = Temp + literalSql(Rs.getString(6)) + "),";
                        } else
                            operacionesmasivas--;

                    } else
                        Temp = Temp + literalSql(Rs.getString(4)) + ",";

                } else
                if (Tabla.toUpperCase().equals("TAREAS")) {
                    if (operacion.equals("I") || operacion.equals("U")) {
                        if (Rs.getString(4).equalsIgnoreCase(ultimo) == false && Rs.getString(5) != null) {
                            ultimo = Rs.getString(4);
                            TempAux = TempAux + literalSql(Rs.getString(4)) + ",";
                            Temp = Temp + "(" + literalSql(Rs.getString(4)) + "," + literalSql(Rs.getString(5)) + "," + literalSql(Rs.getString(6)) + "," + Rs.getInt(7) + "," + floattostrmio(Rs.getDouble(8)) + "," + Rs.getInt(9) + "," + floattostrmio(Rs.getDouble(10));
                            if (Rs.getBoolean(11))
                                Temp = Temp + ",1,";
                            else
                                Temp = Temp + ",0,";

                            Temp = Temp + literalSql(Rs.getString(12)) + "),";
                        } else
                            operacionesmasivas--;

                    } else
                        Temp = Temp + literalSql(Rs.getString(4)) + ",";

                } else
                if (Tabla.toUpperCase().equals("HISTOIBUTTONS")) {
                    if (operacion.equals("I") || operacion.equals("U")) {
                        if (Rs.getString(4).equalsIgnoreCase(ultimo) == false && Rs.getString(5) != null) {
                            ultimo = Rs.getString(4);
                            TempAux = TempAux + Rs.getInt(4) + ",";
                            Temp = Temp + " (" + Rs.getInt(4) + "," + literalSql(Rs.getString(5)) + "," + literalSql(FechaSqlServeraSqlLite(Rs.getString(6))) + ",";
                            if (!(Rs.getString(8) == null)) {
                                Temp = Temp + literalSql(Rs.getString(8)) + ",";
                            } else
                                Temp = Temp + "Null,";
                            if (!(Rs.getString(9) == null)) {
                                Temp = Temp + literalSql(Rs.getString(9)) + ",";
                            } else
                                Temp = Temp + "Null,";
                            if (Rs.getString(7) == null) {
                                Temp = Temp + "Null),";
                            } else {
                                Temp = Temp + literalSql(FechaSqlServeraSqlLite(Rs.getString(7))) + "),";
                            }
                        } else
                            operacionesmasivas--;
                    } else
                        Temp = Temp + Rs.getInt(4) + ",";

                }

            }
            Rs.getStatement().close();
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

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/app/recodat.apk"));
        startActivity(browserIntent);
    }

    public boolean ValidarHora(String Hora) {
// Es válida si tiene la forma HH:MM con las horas entre 0 y 24 y los minutos entre 0 y 60
        boolean esValida = false;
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
                            esValida = true;
                        }

                    }
                }
            }

        } catch (Exception e) {
        }

        return esValida;
    }

    /**
    * Funci&oacute;n para redondear al cuarto de hora m&aacute;s cercano
     */
    public String RedondeaAlCuartoHoraMasCercano(String Hora, Integer inter)
    {
        String HoraResult="";
        String Fecha="";
        if (Hora.length()> 12 )
        {
            int i= Hora.indexOf(" ");
            Fecha= Hora.substring(0,i);
            Hora= Hora.substring(i+1);
            Hora=Hora.substring(0,8);
        }
        Double inters=inter*60.0;

        String Temp=Hora;
        //probamos si falta la hora el cero. La hora 08:03:01
        if (Temp.length()<8) Temp="0"+Temp;
        Integer MiHora,MiMinuto, Trabajo;
        String s="";
        try
        {
            MiHora=Integer.parseInt(Temp.substring(0, 2));
            if (MiHora==24) MiHora=0;
            MiMinuto=Integer.parseInt(Temp.substring(3, 5));
            Trabajo=MiMinuto*60;
            Integer MiSegundo=Integer.parseInt(Temp.substring(6, 8));
            Trabajo=Trabajo+MiSegundo;
        }
        catch (Exception e)
        {
            return s;
        }
        if (Trabajo<inters/2) MiMinuto=0;
        else if (Trabajo>=inters/2 && Trabajo<inters+inters/2) MiMinuto=inter;
        else if (Trabajo>=inters+inters/2 && Trabajo<2*inters+inters/2)
        {
            MiMinuto=inter*2;
            if (MiMinuto>=60)
            {
                MiMinuto=0;
                MiHora=MiHora+1;
            }
        }
        else if (Trabajo>=2*inters+inters/2 && Trabajo<3*inters+inters/2)
        {
            MiMinuto=inter*3;
            if (MiMinuto>=60)
            {
                MiMinuto=0;
                MiHora=MiHora+1;
            }
        }
        else if (Trabajo>=3*inters+inters/2 && Trabajo<4*inters+inters/2)
        {
            MiMinuto=inter*4;
            if (MiMinuto>=60)
            {
                MiMinuto=0;
                MiHora=MiHora+1;
            }
        }
        else if (Trabajo>=4*inters+inters/2 && Trabajo<5*inters+inters/2)
        {
            MiMinuto=inter*5;
            if (MiMinuto>=60)
            {
                MiMinuto=0;
                MiHora=MiHora+1;
            }
        }
        else if (Trabajo>=5*inters+inters/2 && Trabajo<6*inters+inters/2)
        {
            MiMinuto=inter*6;
            if (MiMinuto>=60)
            {
                MiMinuto=0;
                MiHora=MiHora+1;
            }
        }
        else if (Trabajo>=6*inters+inters/2 && Trabajo<7*inters+inters/2)
        {
            MiMinuto=inter*7;
            if (MiMinuto>=60)
            {
                MiMinuto=0;
                MiHora=MiHora+1;
            }
        }
        else if (Trabajo>=7*inters+inters/2 && Trabajo<8*inters+inters/2)
        {
            MiMinuto=inter*8;
            if (MiMinuto>=60)
            {
                MiMinuto=0;
                MiHora=MiHora+1;
            }
        }
        else if (Trabajo>=8*inters+inters/2 && Trabajo<9*inters+inters/2)
        {
            MiMinuto=inter*9;
            if (MiMinuto>=60)
            {
                MiMinuto=0;
                MiHora=MiHora+1;
            }
        }
        else if (Trabajo>=9*inters+inters/2 && Trabajo<10*inters+inters/2)
        {
            MiMinuto=inter*10;
            if (MiMinuto>=60)
            {
                MiMinuto=0;
                MiHora=MiHora+1;
            }
        }
        else if (Trabajo>=10*inters+inters/2 && Trabajo<11*inters+inters/2)
        {
            MiMinuto=inter*11;
            if (MiMinuto>=60)
            {
                MiMinuto=0;
                MiHora=MiHora+1;
            }
        }
        else //Esto ya obliga a subir la hora
        {
            MiMinuto=0;
            MiHora=MiHora+1;
        }

        if (MiHora>=24)
        {
            MiHora=23;
            MiMinuto=59;
        }
        try
        {
             HoraResult = MiHora.toString();
            if (HoraResult.length()==1) HoraResult="0"+HoraResult;
        } catch (Exception e)
        {

        }
        try
        {

            Temp = MiMinuto.toString();
            if (Temp.length()==1) Temp="0"+Temp;
            HoraResult=HoraResult+":"+Temp;
        }
        catch (Exception e)
        {
        }
        String Result;
        if (MiHora==23 && MiMinuto==59)  {
            Result = HoraResult + ":59";
        }
        else  Result = HoraResult + ":" + "00";
        s=Fecha+" "+Result;
        return s;
    }

    public Date DateAdd(String Tipo, int Cantidad, Date fecha)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fecha);
        switch (Tipo)
        {
            case "s":
            case "S":
                break;
            case "m":
            case "n":
                Cantidad=Cantidad*60;
                break;
            case "h":
            case "H":
            case "hh":
                Cantidad=Cantidad*60*60;
                break;
            case "d":
            case "D":
            case "dd":
                Cantidad=Cantidad*60*60*24;
                break;
        }
        if (! Tipo.equals("M") && ! Tipo.equalsIgnoreCase("MM") && ! Tipo.equalsIgnoreCase("YY") && ! Tipo.equalsIgnoreCase("Y"))
        {
            calendar.add(Calendar.SECOND, Cantidad);
        }
        else
        {
            if (Tipo.equals("M") || Tipo.equalsIgnoreCase("MM")) calendar.add(Calendar.MONTH,Cantidad);
            else if (Tipo.equalsIgnoreCase("Y") || Tipo.equalsIgnoreCase("YY")) calendar.add(Calendar.YEAR,Cantidad);
            else ShowMessage("Error", "Tipo para DateADD no reconocido");
        }
        return calendar.getTime();
    }

    /**
     * Funci&oacute;n que nos determina si estamos en una red Wifi y a qui&eacute;n pertenece
     * @param Manual si se pregunta al usuario por el tipo de una red nueva
     * @return 0 si no estamos en una red wifi, 1 si pertenecemos a las redes locales de la empresa, 2 si pertenecemos a una red ajena a la empresa, -1 si la red es nueva
     */
    public int SSID(Boolean Manual)
    {

        WifiManager wifi=(WifiManager)contextoheredado.getSystemService(Context.WIFI_SERVICE);
        WifiInfo Infowifi = wifi.getConnectionInfo();
        int resultado=0;
        if (! Infowifi.getSSID().equalsIgnoreCase("<unknown ssid>"))
        {
            SQLiteDatabase db;
            db = usdbh.getWritableDatabase();
            Cursor sqlcomm;

            if (db != null) {
                sqlcomm = db.rawQuery("select local from redes where ssid=?", new String[]{Infowifi.getSSID()});
                if (sqlcomm != null && sqlcomm.moveToFirst()) {
                    if (sqlcomm.getInt(0)==1)
                    {
                        resultado=1; //Es una red propia
                    }
                    else resultado=2; //Es una red ajena
                } else if (! Infowifi.getSSID().equalsIgnoreCase("<unknown ssid>")) //Preguntamos que es esta red
                {
                    final String[] items = {"Entorno de la oficina", "Externo"};
                    final String Red=Infowifi.getSSID().replace("'", "''");
                    String mensaje="La red "  + Infowifi.getSSID() + " es nueva. Seleccione de que tipo es la red."     ;
                    if (Manual) mensaje=mensaje+ " Posteriormente deberá de nuevo intentar la comunicación";
                    if (Manual)
                    {
                        new AlertDialog.Builder(contextoheredado)
                            .setTitle(mensaje)
                            .setItems(items, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int item) {
                                    if (item==0)
                                    {
                                        EjecutaCadena("insert into redes (ssid,local) values ('" + Red + "',1)");
                                    }
                                    else {
                                        EjecutaCadena("insert into redes (ssid,local) values ('" + Red + "',0)");
                                    }
                                }
                            }).show();
                    }
                    resultado=-1; //La red es nueva y no esta clasificada
                }
                sqlcomm.close();
            }
            db.close();
        }
        return resultado;
    }

    /**
     * retorna el n&uacute;mero de minutos que hay entre dos horas
     */
    public long minutosEntreHoras(String HoraIni,String HoraFin){

        String dateStart = HoraIni;
        String dateStop = HoraFin;
        if (HoraFin.equalsIgnoreCase("NULL")) return 0;
        SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
        // Parseamos las fechas
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = format.parse(dateStart);
            d2 = format.parse(dateStop);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        // Se cogen los milisegundos de la fecha, se restan y se pasan a minutos.
        long minutos = (d2.getTime() - d1.getTime()) / (60 * 1000);
        return (minutos);
    }

    /**
     * retorna el IMEI completo
     */

    public static String getIMEICompleto(Context context){
        TelephonyManager mngr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imei = mngr.getDeviceId();
        return imei;
    }

    /**
     * retorna los 6 &uacute;ltimos caracteres del IMEI
     */
    public static String getIMEIReducido(Context context){
        TelephonyManager mngr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imei;
        if (mngr!=null) {
            //Si no hay imei, nos inventamos uno
            imei="918291";
            try
            {
                String completo=mngr.getDeviceId();
                imei=completo.substring(completo.length()-6);
            } catch(Exception ex) {//Si da excepción, dejamos el IMEI falso sin mensajes y sin paradas
            }
        }
        else imei="918291";
        return imei;
    }

    public String Encript(String texto,int version)
    {
        String Result="";
        int Clave=version;
        for (int I=0;I<texto.length();I++)
        {
            int caracterent=texto.codePointAt(I);
            int caractersal;
            if (caracterent>=48 && caracterent<=57) caracterent=caracterent-48 + 1;
            else if (caracterent>=65 && caracterent<=90) caracterent=caracterent-65 + 11;
             //letras mayúsculas
            int High=I+1;
            caractersal=37-caracterent+High*Clave;
            while (caractersal >36){caractersal=caractersal-36; }
            if (caractersal>=1 && caractersal <=10) caractersal+=48-1;
            else
            if (caractersal>=11 && caractersal<=36) caractersal+=65-11;
            Result=Result+(char)caractersal;
        }
        return Result;
    }

    public  boolean creartablasmaestras(String aplicacion, SQLiteDatabase db,  Boolean forzarcreacion, Boolean Manual)
    {
        ResultSet rs,rs2;
        Boolean Bien=true,noexiste;
        String cadena;
        if (Bien)
        {
            try {
                //primer select
                rs = ConexionSqlServer
                        .select("SELECT nombretabla,codigotabla,campoclave,Sql from tablasmaestras where aplicacion='" + aplicacion + "'");
                if (rs != null && db != null) {
                    while (rs.next()) {
                        Cursor c = null;
                        noexiste = false;
                        rs2 = ConexionSqlServer
                                .select(rs.getString(4));
                        try {
                            c = db.rawQuery("SELECT * from " + rs.getString(1)+ " limit 1", null);
                        } catch (SQLiteException e) {
                            noexiste = true;
                        }
                        if (!noexiste) //Si existe, le vemos el registro
                        {
                            if (c != null && c.moveToFirst()) {
                                noexiste = false;
                                c.close();
                            }
                            if (forzarcreacion) { //Si existe, borramos la tabla si hemos forzado
                                db.execSQL("drop table " + rs.getString(1));
                                noexiste = true;
                            }
                        }
                        if (noexiste) {
                            // creamos la tabla y a continuación la importamos
                            if (rs2 != null) {
                                ResultSetMetaData rsmd = rs2.getMetaData();
                                cadena = " create table " + rs.getString(1) + "(";
                                for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                                    switch (rsmd.getColumnType(i)) {
                                        case Types.NVARCHAR:

                                        case Types.VARCHAR:
                                        case Types.CHAR:
                                        case Types.NCHAR:
                                            cadena = cadena + rsmd.getColumnName(i) + " TEXT (" + rsmd.getColumnDisplaySize(i) + "),";
                                            break;
                                        case Types.BIT:
                                        case Types.BOOLEAN:
                                            cadena = cadena + rsmd.getColumnName(i) + " boolean ,";
                                            break;


                                        case Types.INTEGER:
                                        case Types.SMALLINT:
                                        case Types.BIGINT:
                                        case Types.TINYINT:
                                            cadena = cadena + rsmd.getColumnName(i) + " INTeger ,";
                                            break;
                                        case Types.DOUBLE:
                                        case Types.FLOAT:
                                        case Types.DECIMAL:
                                        case Types.NUMERIC:
                                        case Types.REAL:
                                            cadena = cadena + rsmd.getColumnName(i) + " float ,";
                                            break;
                                        case Types.DATE:
                                        case Types.TIMESTAMP:
                                        case Types.TIME:
                                            cadena = cadena + rsmd.getColumnName(i) + " datetime ,";
                                            break;
                                        case Types.CLOB:
                                            cadena = cadena + rsmd.getColumnName(i) + " TEXT,";
                                            break;
                                    }
                                }
                                cadena = cadena.substring(0, cadena.length() - 1) + ")";
                                db.execSQL(cadena);
                                //A continuación metemos todos los datos
                                if (!importarmaestras(aplicacion,db,rs.getString(1),false,Manual)) Bien = false;
                                rs2.close();
                            }
                            else
                            {
                                if (Manual) ShowMessage("Error", "No he podido ejecutar "+rs.getString(4));
                                registroError("Error, No he podido ejecutar "+rs.getString(4));
                                Bien = false;
                            }
                        }
                        if (rs2 != null) rs2.close();
                    }
                    rs.close();
                }
                else {
                    if (Manual) ShowMessage("Error", "No se puede abrir SQL o SqlLite");
                    registroError("Error. No se puede abrir SQL o SqlLite");
                }
            } catch (SQLException e) {
                e.printStackTrace();
                if (Manual) ShowMessage("Error", "Se produce el error " + e.getMessage());
                registroError("ERROR: Se produce el error "+e.getMessage() + " en creartablasmaestras");
                Bien = false;
            }
        }
        return Bien;
    }

    public  boolean importarmaestras(String aplicacion, SQLiteDatabase db, String Tablaconcreta, Boolean Forzar, Boolean Manual)
    {
        ResultSet rs,rs2;
        Boolean Bien=true,haydatos;
        StringBuilder Temp;
        String Base,Temps,nombretablapendientes;
        int numregistros;
        if (aplicacion.equalsIgnoreCase("CURRICULUMNS")) nombretablapendientes="operacionespendientescurri";
        else nombretablapendientes="operacionespendientes";
        if (Bien)
        {
            try {
                //primer select
                numregistros=0;
                if (Tablaconcreta.length()==0)
                {
                    if (!Forzar)    rs = ConexionSqlServer
                            .select("SELECT distinct nombretabla,sql from "+nombretablapendientes+"  inner join tablasmaestras on "+ nombretablapendientes +".tabla=tablasmaestras.codigotabla where terminal='" + NOMBRETABLET +"'");
                        else rs = ConexionSqlServer
                            .select("SELECT nombretabla,sql from tablasmaestras where aplicacion='"+aplicacion+"'");
                }
                else

                {
                    rs = ConexionSqlServer
                            .select("SELECT nombretabla,sql from tablasmaestras where nombretabla='" + Tablaconcreta +"'");
                }

                if (rs != null && db != null) {
                    while (rs.next()) {
                        //borramos los datos que pueda tener
                        db.execSQL("delete from " + rs.getString(1));

                        haydatos=false;
                           rs2 = ConexionSqlServer
                                .select(rs.getString(2));
                        if (rs2 == null) throw new SQLException("No he podido ejecutar " + rs.getString(2));
                        //Empezamos con los inserts
                        ResultSetMetaData rsmd = rs2.getMetaData();
                        rs2.setFetchSize(500);
                        Temp=new StringBuilder();
                        Temp.append("insert into " + rs.getString(1) + " (");
                        for (int i = 1; i <= rsmd.getColumnCount(); i++)
                        {
                            Temp.append(rsmd.getColumnName(i) + ",");

                        }
                        Temps=Temp.substring(0,Temp.length()-1);
                        Temps=Temps+") values (";
                        Base=Temps;
                        StringBuilder tt=new StringBuilder();
                        tt.append(Temps);
                        while (rs2.next()) {
                            haydatos=true;
                            for (int i = 1; i <= rsmd.getColumnCount(); i++)
                            {
                                if (rs2.getString(i)!=null) {
                                    switch (rsmd.getColumnType(i)) {
                                    case Types.NVARCHAR:
                                    case Types.VARCHAR:
                                    case Types.CHAR:
                                    case Types.NCHAR:
                                    case Types.CLOB:
                                        tt.append("'"+rs2.getString(i).replace("'", "''")+"'");
                                        break;
                                        case Types.BIT:
                                        case Types.BOOLEAN:
                                            tt.append(rs2.getInt(i));
                                        break;
                                        case Types.INTEGER:
                                        case Types.SMALLINT:
                                        case Types.BIGINT:
                                        case Types.TINYINT:
                                            tt.append(rs2.getString(i));
                                        break;
                                        case Types.DOUBLE:
                                        case Types.FLOAT:
                                        case Types.DECIMAL:
                                        case Types.NUMERIC:
                                        case Types.REAL:
                                            tt.append(rs2.getFloat(i));
                                        break;
                                        case Types.DATE:
                                        case Types.TIMESTAMP:
                                            tt.append("'"+FechaSqlServeraSqlLite(rs2.getString(i))+"'");
                                        break;
                                        case Types.TIME:
                                            tt.append("'"+rs2.getTime(i)+"'");
                                        break;
                                    }
                                }
                                else tt.append("NULL");
                                if (i<rsmd.getColumnCount()) tt.append (",");
                            }
                            tt.append ("),(");
                            numregistros++;
                            if (numregistros ==300)
                            {
                                Temps = tt.toString();
                                Temps=Temps.substring(0,Temps.length()-2);
                                db.execSQL(Temps);
                                tt= new StringBuilder();
                                tt.append(Base);
                                haydatos=false;
                                numregistros=0;
                            }
                        }
                        rs2.close();
                        if (haydatos)
                        {
                            Temps = tt.toString();
                            Temps=Temps.substring(0,Temps.length()-2);
                            db.execSQL(Temps);
                        }
                    }
                   rs.close();
                   if (Tablaconcreta.length()==0)  ConexionSqlServer
                        .update("delete from "+nombretablapendientes+" where terminal='" + NOMBRETABLET +"' AND tabla in (select codigotabla from tablasmaestras)");
                   else ConexionSqlServer
                            .update("delete from "+nombretablapendientes+" where terminal='" + NOMBRETABLET +"' AND tabla in (select codigotabla from tablasmaestras where nombretabla='"+Tablaconcreta +"')");
                }
                else {
                    if (Manual) ShowMessage("Error","No se puede abrir SQL o SqlLite");
                    registroError("Error, No se puede abrir SQL o SqlLite");
                }
            } catch (SQLException e) {
                e.printStackTrace();
                if (Manual) ShowMessage("Error","Se produce el error " + e.getMessage());
                registroError("Error. Se produce el error "+e.getMessage());
                Bien = false;
            }

        }
        return Bien;
    }

    public boolean creaclave(Context c)
    {
        boolean z = false;
        SharedPreferences prefes;
        SharedPreferences.Editor editorR2;
        try {
             prefes =    c.getSharedPreferences("Licencia",
                    Context.MODE_PRIVATE);
             editorR2 = prefes.edit();
            String clave =Encript(getIMEIReducido(contextoheredado).toUpperCase(),81); //Siendo 81 la clave de encriptación
            editorR2.putString("Clave", clave);
            editorR2.commit();
            z = true;
        } catch (Exception e) {
            //No hacemos mensajes en esta función
            z=false;
        }
        return z;

    }

    public boolean puedeserdestajo(){
        boolean esDestajo=false;
        String sql = "select count(codigo) from apuntesjornada where grupo="+ggrupo+" " +
                "and horafin is null";
        SQLiteDatabase db = usdbh.getReadableDatabase();
        Cursor rs = db.rawQuery(sql, null);
        if (rs!=null && rs.moveToNext() && (rs.getInt(0) > 0)){ //si hay algún apunte sin horafin, no es destajo
            rs.close();
            db.close();
        }
        else{ //se trata de destajo (no hay operaciones en proceso)
            rs.close();
            db.close();
            esDestajo=true;
        }
        return esDestajo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "ComunFunciones Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.lannetor.jesus.sqlitem/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    /**
     * convierte la fecha escrita con '/' a formato datetime escrita con '-'
     */
    public String convertirFecha(String fecha){
        return fecha.replace('/','-');
    }

    @Override
    public void onStop() {
        super.onStop();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "ComunFunciones Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.lannetor.jesus.sqlitem/http/host/path")
        );
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }
}
