/*
 * Polls the server on a background worker thread for as long as the service lives. Each round
 * sleeps MINCOMUNICACION minutes, broadcasts PROGRESO and calls ConectarServidor, then broadcasts
 * either ERROR or FIN. Settings come from a serialized ComunPropiedades extra under "clase", which
 * must be present before the loop starts.
 */
package com.lannetor.jesus.sqlitem;

import android.app.IntentService;
import android.content.Intent;

import java.sql.SQLException;

public class MiIntentService extends IntentService{

	 public static final String ACTION_PROGRESO =
		         "com.lannetor.jesus.sqlitem.action.PROGRESO";
		 public static final String ACTION_FIN =
			         "com.lannetor.jesus.sqlitem.action.FIN";
		 public static final String ACTION_ERROR =
			         "com.lannetor.jesus.sqlitem.action.ERROR";
		 /**
		  * Counts consecutive failed rounds; one successful connection resets it to zero.
		  */
		 Integer numeroErrores=0;
		 ComunPropiedades ComunPropiedades;
		 ComunFunciones ComunFunciones;
		 
	public MiIntentService() {
        super("MiIntentService");
    }
	
    @Override
	protected void onHandleIntent(Intent intent) {
		Boolean correcto;
    	ComunPropiedades = (ComunPropiedades)intent.getExtras().getSerializable("clase");
    	ComunFunciones = new ComunFunciones(this, ComunPropiedades);
    	ComunFunciones.FueraHorario = ComunPropiedades.FueraHorario;
    	
    	//Conexion periodica con el servidor cada MINCOMUNICACION minutos
    	while (true) {	    
    		// MINCOMUNICACION is a string of minutes, so "5" gives 300000 ms; a non-numeric value
    		// throws NumberFormatException and ends the handler.
    		espera(Integer.parseInt(ComunPropiedades.getMINCOMUNICACION())*60000);
    		inicioConectar();
    		correcto = false;
    		
    		try {
    			// A SQLException leaves correcto false, so it is reported like any other failed
    			// connection.
    			correcto = ComunFunciones.ConectarServidor(false,false);
    		} catch (SQLException ex) {
    		       
    		}
	    	if (!correcto) {
	    	    //Enviar mensaje de error
	    		envioMensajeError();
	    		numeroErrores++;
	    	}
	    	else 
	    	{
	    		numeroErrores=0;
	    		finalizoConectar();
	    	}
    	}				
	}
	public void envioMensajeError () {
		Intent bcIntent = new Intent();
		bcIntent.setAction(ACTION_ERROR);
		sendBroadcast(bcIntent);
	}
	 public void espera (int tiempo) {
	        try {
	        	// An interrupt only prints its trace, so the loop goes straight on to the next
	        	// connection.
	        	Thread.sleep(tiempo);
	        } catch (InterruptedException e) {
	               e.printStackTrace();
	        }
			
			
		}
	 
	 private void inicioConectar(){
		 
	      Intent bcIntent = new Intent();
	      bcIntent.setAction(ACTION_PROGRESO);
	      sendBroadcast(bcIntent);
	    }
	 private void finalizoConectar(){
		 
	      Intent bcIntent = new Intent();
	      bcIntent.setAction(ACTION_FIN);
	      sendBroadcast(bcIntent);
	    }
	 
}
