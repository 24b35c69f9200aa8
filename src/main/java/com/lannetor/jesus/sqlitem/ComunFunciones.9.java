package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.io.Serializable;

public class ComunFunciones extends Activity implements Serializable {

	DbHelper usdbh;

	Boolean ESTOYENDESTAJO;
	Boolean CAJASSEGUNAGROMARTIN;
	String CodZona;
	String CodVariedad;
	String CodEmpleado;
	String gFechaGrupo;
	Integer ggrupo;
	Integer Malarecoleccionpuntual;
	Integer Tiempotranscurridopuntual;
	Double Numenvasespuntual;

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



}
