package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.io.Serializable;

public class ComunFunciones extends Activity implements Serializable {
    String CodEmpleado;
    Integer Malarecoleccionpuntual;
    Double Numenvasespuntual;
    Integer Tiempotranscurridopuntual;
    String strHoraActual;
    DbHelper usdbh;
    Double gKg2;
    Integer ggrupo;
    Double gkgenvase;
    String CodZona;
    String CodVariedad;
    String CodEnvase;
    String gFechaGrupo;
    Boolean ESTOYENDESTAJO;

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
}
