/*
 * Lets the user pick a farm from the local SQLite table fincas2 and records that choice. onCreate
 * fills the spinner in name order and preselects the farm saved under "Finca", and each selection
 * updates codFinca through SelectingItem. Pressing Aceptar runs anadeLog, which saves codFinca,
 * inserts a logFincas row, queues it in pendienteenvio and finishes. The caller then gets
 * ComunPropiedades back with Enviando cleared. rellenaVariedad fills a second spinner with
 * varieties from Tareas.
 */
package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class Selecfinca extends Activity {
	
	
	    DbHelper usdbh;
	    public Selecfinca() {
	    	// The helper is built in the constructor, before onCreate, with this activity as its
	    	// context; each query here opens its own database from it and closes it afterwards.
	    	usdbh =  new DbHelper(this,"recodattablet.s3db", null, new Dbg().verDB);
		}			
	    
	    Spinner ListaFincas;
	    Spinner ListaVariedades;
	    String codFinca ="";
	    LinkedList<ObjetosFincas> Fincas;
	    LinkedList<ObjetosVariedades> Variedades;
	    SharedPreferences prefs;
	    Button bAceptar;
	    private ComunPropiedades ComunPropiedades;
		private ComunFunciones ComunFunciones;
		public String TipoCuadrilla;
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_selecfinca);
	        Fincas =  new LinkedList<ObjetosFincas>();
	        bAceptar = (Button)findViewById (R.id.bAceptarFinca);
	        // The caller must pass ComunPropiedades as a serializable extra "clase"; with no
	        // extras, getExtras() returns null and this line throws.
	        ComunPropiedades = (ComunPropiedades)getIntent().getExtras().getSerializable("clase");
    		ComunFunciones = new ComunFunciones(this, ComunPropiedades);
    		prefs = getSharedPreferences("ConfiguracionRecodat",Context.MODE_PRIVATE );
    		// The default "NO" matches only a farm whose code equals it ignoring case, so normally
    		// nothing is preselected.
    		codFinca =prefs.getString("Finca", "NO");
    		bAceptar.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				anadeLog();
    				
    			}	
	        });
        	SQLiteDatabase BaseDatos =usdbh.getReadableDatabase();
	        Integer k =0;
        	Integer P= -1;
        	if (BaseDatos !=null)
	        
	        {
	        	// Column 0 is taken as the farm code and column 1 as its display name. k counts
	        	// rows, so P ends as the spinner position of the saved farm: a match on the third
	        	// row gives P = 2.
	        	Cursor c = BaseDatos.rawQuery("Select * from fincas2 order by nombre", null);
				
				if (c != null && c.moveToFirst()) {
					 
			        do {
			    	 	Fincas.add(new ObjetosFincas (c.getString(0),c.getString(1)));
			    	 	if (codFinca.equalsIgnoreCase(c.getString(0)))
			    	 	{
			    	 		P =k;
			    	 		
			    	 	}
			    	 	k=k+1;
			       } while(c.moveToNext());
			       
			    }
			       c.close();
			       BaseDatos.close();
	        }
	        ArrayAdapter<ObjetosFincas> spinner_adapter = new ArrayAdapter<ObjetosFincas>(this, android.R.layout.simple_spinner_item, Fincas);
	        spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        ListaFincas = (Spinner) findViewById(R.id.listafincas); 
	        ListaFincas.setAdapter(spinner_adapter);
	        ListaFincas.setOnItemSelectedListener(new SelectingItem()); 
	        // Without a saved match, the spinner shows its first item, and the listener then sets
	        // codFinca to it.
	        if (P !=-1)
	        {	
	        	ListaFincas.setSelection(P);	
	        }
	    }
	    public void anadeLog()
    	{
			
			// commit() writes synchronously, so the choice is stored before the log row is
			// written.
			SharedPreferences.Editor editorR = prefs.edit();
    		editorR.putString("Finca", codFinca);
    		editorR.commit();
    		Time now = new Time();
    		String Hora;
    		//Comprobamos minutos de la hora
            Date horaActual= new Date();
           
            
           // Only the minutes are padded: hour 9 minute 5 gives "9:05", and hour 14 minute 30
           // gives "14:30".
           if (horaActual.getMinutes()<10)
           {
        	   Hora=horaActual.getHours()+":0"+horaActual.getMinutes();		  
        	}
           else
           {
        	   Hora=horaActual.getHours()+":"+horaActual.getMinutes();
           }
    		// Values are joined straight into the SQL, so a quote inside codFinca or NOMBRETABLET
    		// breaks the statement.
    		ComunFunciones.EjecutaCadena("insert into logFincas (codFinca, Fecha, Hora, nombretablet,grupo) values ('"+codFinca+"', '"+FechaASqlLite(Hoy())+"', '"+HoraASqlLite(Hora)+"', '"+ComunPropiedades.NOMBRETABLET+"',"+ComunPropiedades.ggrupo+")"); 
    		SQLiteDatabase BaseDatos =usdbh.getReadableDatabase();
    		String cadena;
    	    if (BaseDatos !=null)
    	    {
    		   // The highest codigo is taken as the row just inserted, and that code is queued in
    		   // pendienteenvio as operation 'I' on table 'L'.
    		   Cursor c = BaseDatos.rawQuery("Select max(codigo) from logFincas ", null);
    			
   		    	if (c != null && c.moveToFirst())
   		    	{
   		    	 	cadena ="insert into pendienteenvio (Operacion, Tabla, CodigoTablet) values ('I', 'L', '"+c.getString(0)  +"')";
   		    	 	ComunFunciones.EjecutaCadena(cadena);
   		    	 	c.close();
   		    	 	
   		    	 }
   		    	
   		    	BaseDatos.close();
    	    }
   		// finish() below attaches ComunPropiedades as the result, so leaving through Aceptar
   		// reports RESULT_OK.
   		finish();
    	}
		@Override
	    public void finish() { 
	        Intent i = new Intent("");
	        // Enviando is cleared before the object is sent back, so the caller receives it with
	        // that flag false.
	        ComunPropiedades.Enviando = false;
	        i.putExtra("clase", ComunPropiedades);
	        setResult(RESULT_OK, i);
	        super.finish(); 
	    }
	    public String FechaASqlLite (String fecha) {
			
			// This expects the dd/MM/yyyy form from Hoy(). The slashes sit at 2 and 5, so the year
			// is characters 6–9, the month 3–4 and the day 0–1, giving yyyy-MM-dd. The fixed end
			// index 10 needs the year to end exactly there.
			Integer p = fecha.indexOf("/");
			Integer p2 =fecha.indexOf("/",p+1);
			String año=fecha.substring(p2+1,10);
			String Mes=fecha.substring(p+1,p2);
			String Dia=fecha.substring(0,p);
			String Fechaformateada=año+"-"+Mes+"-"+Dia;
			return Fechaformateada;
			
		}
		public String HoraASqlLite (String Hora)
		{
			//Formato de entrada: xx:xx
			//SQlite queremos que sea:   yyyy-mm-dd hh:mm:ss.sss
			String Hforma;
			// An "H:mm" or "HH:mm" value gets ":00" seconds; only an 8-character value is taken as
			// already having them. Hour 9 minute 5 gives today's date plus " 9:05:00.000".
			if (Hora.length() !=8)
			{
				Hforma=Hora+":00";
			}
			else
			{
				Hforma=Hora;
			}
			return FechaASqlLite(Hoy())+" "+Hforma+".000";
			
			
		}
		public String Hoy(){    
			Date hoy = new Date();
			SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy");
			return formateador.format(hoy);
		}

	     // Clase de datos
	    public class ObjetosFincas {
				
	        String id, nombre;
	        public ObjetosFincas (String id, String nombre){
	            this.id = id;
	            this.nombre = nombre;
	        }
	        public String toString(){ return nombre ;}
	        public String getId(){ return id ;}
	    }
	    public class ObjetosVariedades {
			
	        String id, nombre;
	        public ObjetosVariedades (String id, String nombre){
	            this.id = id;
	            this.nombre = nombre;
	        }
	        public String toString(){ return nombre ;}
	        public String getId(){ return id ;}
	    }
	    public class SelectingItem implements AdapterView.OnItemSelectedListener 
		 {
		        @Override
		        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) 
		        {
		        	// The same listener is also set on the varieties spinner, but only the farm
		        	// spinner changes codFinca.
		        	if (parent.getId()==R.id.listafincas)
		        	{
		        		codFinca =((ObjetosFincas) parent.getItemAtPosition(pos)).getId();	
		        	}
		        }
		         
		         @Override
		        public void onNothingSelected(AdapterView<?> parent) 
		        {
		        }
		 }
		public void rellenaVariedad(String codigo) {
			String filtro="";
			// Code "01" keeps descriptions containing C and "02" those containing A. Any other
			// code leaves the filter empty, so LIKE '%%' keeps every row.
			if (codigo.equalsIgnoreCase("01")) 
			{
				filtro ="C";
			}
			else
			{
				if (codigo.equalsIgnoreCase("02"))
					filtro ="A";
				
			}
					
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			
			Variedades =  new LinkedList<ObjetosVariedades>();
			
			//Rellenamos el combo de variedades
	        Integer K =0;
	        Integer P= -1;
	        SQLiteDatabase d =usdbh.getReadableDatabase();
	        if (d !=null)
	        
	        {
	        	String sqlQuery = "SELECT        CodTarea, Descripcion\nFROM            Tareas\nWHERE        (patron = '5') AND (Descripcion LIKE '%"+filtro+"%') AND (CodTarea <> 'V-')";
            	Cursor c = d.rawQuery(sqlQuery, null);
	    	    if (c != null && c.moveToFirst()) {
	                 
	            do {
	                

	        		Variedades.add(new ObjetosVariedades (c.getString(0),c.getString(1)));
	        		
	        	
	        			// K advances only while ComunFunciones.CodVariedad is set, so P is the
	        			// position of the matching variety. It stays -1 when no code is set or
	        			// none matches.
	        			if (ComunFunciones.CodVariedad !=null)
	            		{
	            			String Temp =c.getString(0);
	            			if (Temp.equals(ComunFunciones.CodVariedad))
	            			{
	            				P=K;
	            			}
	            			K=K+1;
	            		 }
	                
	                
	            	} while(c.moveToNext());
		            
	            }
	    	    c.close();
	    	    d.close();
	        }
	        ArrayAdapter<ObjetosVariedades> spinner_adapter2 = new ArrayAdapter<ObjetosVariedades>(this, android.R.layout.simple_spinner_item, Variedades);
	        spinner_adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        ListaVariedades = (Spinner) findViewById(R.id.sVariedad); 
	        ListaVariedades.setAdapter(spinner_adapter2);
	        ListaVariedades.setOnItemSelectedListener(new SelectingItem()); 
	        if (P !=-1)
	        {	
	        	ListaVariedades.setSelection(P);	
	        }
		}
		
}
