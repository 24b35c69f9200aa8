package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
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
	    	// What EscribirConfigXML saved is read when it exists; the bundled raw resource otherwise.
	    	InputStream is = aux.getFileStreamPath("prueba.xml").exists() ? aux.openFileInput("prueba.xml") : aux.getResources().openRawResource(R.raw.config);
	        SAXParser parser = factory.newSAXParser();

	        Config handler = new Config();
	        parser.parse(is, handler);
	        
	        return handler.getConfig();
	 
	    } catch (Exception e) {
	        // Any parse or I/O failure is rethrown unchecked, so callers get no partial
	        // configuration.
	        throw new RuntimeException(e);
	    }
    
	}

	// Escapes the characters that XML reserves, which the parser turns back into the value.
	private static String xml(String valor) {
		return TextUtils.htmlEncode(String.valueOf(valor));
	}

	//Parametros configuracion
	public boolean EscribirConfigXML(ElementosConfig Elem) {
        try {
        	// MODE_PRIVATE replaces the file each time. openFileOutput needs a
        	// context attached to this Activity, so calling it on a bare instance fails.
        	OutputStreamWriter fout= new OutputStreamWriter(openFileOutput("prueba.xml", Context.MODE_PRIVATE));
        	

        	// Values go in escaped, so a value containing '<' or '&' is read back as it was.
        	String SERVIDOR= "<"+"SERVIDOR>"+xml(Elem.getSERVIDOR())+"</SERVIDOR>";
        	String BASEDATOS= "<"+"BASEDATOS>"+xml(Elem.getBASEDATOS())+"</BASEDATOS>";
        	String USUARIO= "<"+"USUARIO>"+xml(Elem.getUSUARIO())+"</USUARIO>";
        	String CLAVE= "<"+"CLAVE>"+xml(Elem.getCLAVE())+"</CLAVE>";
        	String NOMBRETABLET="<"+"NOMBRETABLET>"+xml(Elem.getNOMBRETABLET())+"</NOMBRETABLET>";
        	String DIASBORRAR="<"+"DIASBORRAR>"+xml(Elem.getDIASBORRAR())+"</DIASBORRAR>";
        	String INSTANCIA="<"+"INSTANCIA>"+xml(Elem.getINSTANCIA())+"</INSTANCIA>";
        	String MENSAJESTIEMPO="<"+"MENSAJESTIEMPO>"+xml(Elem.getMENSAJESTIEMPO())+"</MENSAJESTIEMPO>";
        	String OTRASTAREAS="<"+"OTRASTAREAS>"+xml(Elem.getOTRASTAREAS())+"</OTRASTAREAS>";

			// The order of elements here is the order in the file; a reader matching on tag names
			// is unaffected by it.
			String Todo = "<datos>"+
                           SERVIDOR+BASEDATOS+USUARIO+CLAVE+NOMBRETABLET+
                           DIASBORRAR+INSTANCIA+MENSAJESTIEMPO+OTRASTAREAS+
                          "</datos>";

        	
    		fout.write(Todo);
    		fout.close();

    		// On failure a log line is written and false returned; the writer is not closed on
    		// that path.
    		Log.i("XmlTips", "Fichero XML creado correctamente.");
    		return true;
    		} 
    		catch (Exception ex) { 
    			Log.e("XmlTips", "Error al escribir fichero XML."); 
    			return false;
    		}

	}
}
