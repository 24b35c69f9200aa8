package com.lannetor.jesus.sqlitem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Logs battery temperature changes into the LogBateria preferences. Each broadcast's reading is
 * compared with the one stored under "Ultima", and only a different value is saved, both there and
 * under a date-and-time key.
 */
public class mBatInfoReceiver extends BroadcastReceiver {
	
	int temp = 0;
	float ultima = 0;

	
	//La temperatura llega en decimas de grado
	float get_temp(){
		return temp/10.0F;
	}
    
	@Override
	public void onReceive(Context context, Intent intent) {
		float TemperaturaBateria; 
		// A missing extra reads as 0, which logs 0.0 unless that was the last value; 312 tenths
		// becomes 31.2.
		temp = intent.getIntExtra("temperature", 0);
		TemperaturaBateria = get_temp();
		//Si es diferente de la ultima procedemos a registrar la nueva
		//Indicamos la clave, valor, fecha y hora
		SharedPreferences prefs = context.getSharedPreferences("LogBateria", Context.MODE_PRIVATE);
        ultima = prefs.getFloat("Ultima", 0);
        if (ultima != TemperaturaBateria) {
        	
        	SharedPreferences.Editor editorR = prefs.edit();
    		editorR.putFloat("Ultima", TemperaturaBateria);
    		editorR.putString(Hoy()+" " + HoraActual(), String.valueOf(TemperaturaBateria));
    		editorR.commit();
        }

	}

	public String HoraActual()
	{
        Date ahora= new Date();
        // kk gives hours 1–24, so midnight shows as 24. Two changes within the same second share
        // one key, and the later overwrites the earlier.
        SimpleDateFormat formateador = new SimpleDateFormat("kk:mm:ss");
        return formateador.format(ahora);
	}
	
	public String Hoy(){    
		Date hoy = new Date();
		SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy");
		return formateador.format(hoy);
	}
}
