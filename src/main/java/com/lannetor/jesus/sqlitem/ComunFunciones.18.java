package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Funciones comunes: redondeo de horas, aritm&eacute;tica de fechas, redes wifi, IMEI
 * y copia de las tablas maestras de SQL Server a la base de datos SQLite local.
 */
public class ComunFunciones extends Activity implements Serializable {

    DatabaseConnection ConexionSqlServer=null;
    Context contextoheredado;

    DbHelper usdbh;
    String NOMBRETABLET;
    Integer ggrupo;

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
        if (! Tipo.equalsIgnoreCase("M") && ! Tipo.equalsIgnoreCase("MM") && ! Tipo.equalsIgnoreCase("YY") && ! Tipo.equalsIgnoreCase("Y"))
        {
            calendar.add(Calendar.SECOND, Cantidad);
        }
        else
        {
            if (Tipo.equalsIgnoreCase("M") || Tipo.equalsIgnoreCase("MM")) calendar.add(Calendar.MONTH,Cantidad);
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
                                            cadena = cadena + rsmd.getColumnName(i) + " TEXT (" + rsmd.getColumnDisplaySize(i) + "),";
                                            break;
                                        case Types.BIT:
                                        case Types.BOOLEAN:
                                            cadena = cadena + rsmd.getColumnName(i) + " boolean ,";
                                            break;


                                        case Types.INTEGER:
                                        case Types.SMALLINT:
                                            cadena = cadena + rsmd.getColumnName(i) + " INTeger ,";
                                            break;
                                        case Types.DOUBLE:
                                        case Types.FLOAT:
                                        case Types.DECIMAL:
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
                                Bien = importarmaestras(aplicacion,db,rs.getString(1),false,Manual);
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
        return true;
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
                                        tt.append("'"+rs2.getString(i).replace("'", "''")+"'");
                                        break;
                                        case Types.BIT:
                                        case Types.BOOLEAN:
                                            tt.append(rs2.getInt(i));
                                        break;
                                        case Types.INTEGER:
                                        case Types.SMALLINT:
                                            tt.append(rs2.getString(i));
                                        break;
                                        case Types.DOUBLE:
                                        case Types.FLOAT:
                                        case Types.DECIMAL:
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
        return true;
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
        boolean z=false;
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
            z=true;
        }
        return z;
    }

    private GoogleApiClient client;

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
