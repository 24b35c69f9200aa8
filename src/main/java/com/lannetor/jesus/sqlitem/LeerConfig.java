package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStreamWriter;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class LeerConfig extends Activity {
	//***************************************
	
	public ElementosConfig LeerConfigXML(Context aux) {
	    
		SAXParserFactory factory = SAXParserFactory.newInstance();
		 
	    try {
	    	InputStream is = aux.getResources().openRawResource(R.raw.config);
	        SAXParser parser = factory.newSAXParser();

	        Config handler = new Config();
	        // Parses the bundled raw resource, which is read-only; whatever EscribirConfigXML
	        // writes is never read back here.
	        parser.parse(is, handler);
	        
	        return handler.getConfig();
	 
	    } catch (Exception e) {
	        // Any parse or I/O failure is rethrown unchecked, so callers get no partial
	        // configuration.
	        throw new RuntimeException(e);
	    }
    
	}

	//Parametros configuracion
	public void EscribirConfigXML(ElementosConfig Elem) {
        try {
        	// Mode 0 is MODE_PRIVATE and replaces the file each time. openFileOutput needs a
        	// context attached to this Activity, so calling it on a bare instance fails.
        	OutputStreamWriter fout= new OutputStreamWriter(openFileOutput("prueba.xml", 0));
        	

        	// Values go in unescaped, so a value containing '<' or '&' yields XML that a parser
        	// will reject.
        	String SERVIDOR= "<"+"SERVIDOR>"+Elem.getSERVIDOR()+"</SERVIDOR>";
        	String BASEDATOS= "<"+"BASEDATOS>"+Elem.getBASEDATOS()+"</BASEDATOS>";
        	String USUARIO= "<"+"USUARIO>"+Elem.getUSUARIO()+"</USUARIO>";
        	String CLAVE= "<"+"CLAVE>"+Elem.getCLAVE()+"</CLAVE>";
        	String NOMBRETABLET="<"+"NOMBRETABLET>"+Elem.getNOMBRETABLET()+"</NOMBRETABLET>";
        	String DIASBORRAR="<"+"DIASBORRAR>"+Elem.getDIASBORRAR()+"</DIASBORRAR>";
        	String INSTANCIA="<"+"INSTANCIA>"+Elem.getINSTANCIA()+"</INSTANCIA>";
        	String MENSAJESTIEMPO="<"+"MENSAJESTIEMPO>"+Elem.getMENSAJESTIEMPO()+"</MENSAJESTIEMPO>";
        	String OTRASTAREAS="<"+"OTRASTAREAS>"+Elem.getOTRASTAREAS()+"</OTRASTAREAS>";

			// The order of elements here is the order in the file; a reader matching on tag names
			// is unaffected by it.
			String Todo = "<datos>"+
                           SERVIDOR+BASEDATOS+USUARIO+CLAVE+NOMBRETABLET+
                           DIASBORRAR+INSTANCIA+MENSAJESTIEMPO+OTRASTAREAS+
                          "</datos>";

        	
    		fout.write(Todo);
    		fout.close();

    		// On failure only a log line is written; the caller is never told, and the writer is
    		// not closed on that path.
    		Log.i("XmlTips", "Fichero XML creado correctamente.");
    		} 
    		catch (Exception ex) { 
    			Log.e("XmlTips", "Error al escribir fichero XML."); 
    		}

	}
}
