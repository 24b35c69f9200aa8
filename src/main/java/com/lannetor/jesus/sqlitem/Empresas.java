/*
 * Edits the "Empresas" entry of the ConfiguracionRecodat preferences, the same file
 * DefinirVariedad uses under another key. It loads the entry into a text field, then on the accept
 * button saves the field and closes.
 */
package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Empresas extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_empresas);

		
		final TextView txtEmpresas = (TextView) findViewById(R.id.txtEmpresas);
		final Button bAceptar = (Button) findViewById(R.id.bGuardarEmpresas);
		
		SharedPreferences prefs = getSharedPreferences("ConfiguracionRecodat", Context.MODE_PRIVATE);
		// Shows an empty field when no value has been saved yet.
		txtEmpresas.setText(prefs.getString("Empresas", ""));
		

		bAceptar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences prefs = getSharedPreferences("ConfiguracionRecodat", Context.MODE_PRIVATE);
				SharedPreferences.Editor editorR= prefs.edit();
				editorR.putString("Empresas", txtEmpresas.getText().toString());
				// commit blocks until the write finishes, so reopening this screen reads the new
				// value.
				editorR.commit();
				
				finish();
				
			}
		});
		
	}

}
