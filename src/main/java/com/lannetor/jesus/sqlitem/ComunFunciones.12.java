package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.Time;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;

public class ComunFunciones extends Activity implements java.io.Serializable{

// Variables normales
	DbHelper usdbh;
	Integer ggrupo;
	Boolean gblnprimerapuntegrupo;

	Context contextoheredado;
	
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
		new Dbg(); 
		
		Date DateAndTime = new Date();
		new Time();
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
		new Dbg(); 
		
		Date DateAndTime = new Date();
		new Time();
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
        new Time();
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

}
