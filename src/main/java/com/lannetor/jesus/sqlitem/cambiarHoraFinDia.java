package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Edits the hour kept under "Hora" in the ConfiguracionRecodat preferences. The field shows the
 * stored value, or "23:59" when none is saved, and Aceptar stores the text exactly as entered and
 * closes.
 */
public class cambiarHoraFinDia extends Activity {
	SharedPreferences prefs;
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	 
	        setContentView(R.layout.activity_cambiarhorainiciodia);
	 
	        final SharedPreferences prefsuni = getSharedPreferences("ConfiguracionRecodat",Context.MODE_PRIVATE );
	        final EditText HoraIni = (EditText) findViewById(R.id.eCambioHoraDia);
	        new setTime(HoraIni,this);
	        HoraIni.setText(prefsuni.getString("Hora", "23:59"));
	        Button bAceptar = (Button)findViewById (R.id.bAceptarFinca);
	        bAceptar.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) 
	            {
	            	SharedPreferences.Editor editorR = prefsuni.edit();
	            	// No format check happens here, so whatever the field holds, including empty
	            	// text, becomes the saved hour.
	            	editorR.putString("Hora",HoraIni.getText().toString());
		    		editorR.commit();	
		    		finish();
	            }	
	        });			 
	 }
	 
	 @Override
	 public void finish() { 
	     // Adds nothing to the base behaviour, and closing sets no result.
	     super.finish(); 
	 }
}
