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
        new Dbg();
        usdbh = new DbHelper(contextoheredado, "recodattablet.s3db", null, 16);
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
        if (!blnerror) {
            MediaPlayer reproSonido = MediaPlayer.create(contextoheredado, R.raw.ok);
            reproSonido.start();
        } else {
            MediaPlayer reproSonido = MediaPlayer.create(contextoheredado, R.raw.error1);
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
        Integer dia = horaActual.getDay() + 1;
        String mb;//año final de campaña
        String mmb;//año inicial de campaña
        String campana;
        if (mes >= mesini && dia >= diaini)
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
}
