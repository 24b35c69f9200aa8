/*
 * Shows the stored "Variedades" text from the ConfiguracionRecodat preferences in an editable
 * field. When the accept button is pressed, it writes the field back under the same key and closes
 * the screen.
 */
package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class DefinirVariedad extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_definir_variedad);

		
		final TextView txtVariedades = (TextView) findViewById(R.id.txtEmpresas);
		final Button bAceptar = (Button) findViewById(R.id.bGuardarEmpresas);
		
		SharedPreferences prefs = getSharedPreferences("ConfiguracionRecodat", Context.MODE_PRIVATE);
		// Falls back to an empty field when the key has never been saved.
		txtVariedades.setText(prefs.getString("Variedades", ""));
		

		bAceptar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences prefs = getSharedPreferences("ConfiguracionRecodat", Context.MODE_PRIVATE);
				SharedPreferences.Editor editorR= prefs.edit();
				editorR.putString("Variedades", txtVariedades.getText().toString());
				// commit writes synchronously, so the value is stored before finish closes the
				// activity.
				editorR.commit();
				
				finish();
				
			}
		});
		
	}

}
