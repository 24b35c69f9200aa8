/*
 * An Android screen for recording harvest entries as a box count and kilos. It loads zones and
 * containers from the local SQLite database into spinners, and choosing a zone reloads the variety
 * spinner. The kilos field is recalculated as boxes times the chosen container's kilos per box.
 * The selected codes are written into the shared ComunFunciones and ComunPropiedades objects;
 * adding an entry reads those codes back, and the entries list at the bottom is rebuilt after each
 * add or delete. The search buttons open uBuscar, and onActivityResult moves the matching spinner
 * to the code that comes back.
 */
package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class KgsReales extends Activity {
	private ComunPropiedades ComunPropiedades;
	private ComunFunciones ComunFunciones;
	/**
	 * Database helper for this screen; each method here opens a readable database, reads its rows
	 * and closes it before returning.
	 */
	DbHelper usdbh = new DbHelper(this, "recodattablet.s3db", null, 16);
	Spinner ListaEnvases;
	Spinner ListaVariedades;
	Spinner ListaZonas;
	LinkedList<ObjetosZonas> Zonas;
	LinkedList<ObjetosVariedades> Variedades;
	LinkedList<ObjetosEnvases> Envases;
	
	Integer diaini;
	Integer mesini;
	Boolean excluyeZonas=false;
	public String codZona="";
	String TipoPantalla="";
	String codVariedad="";
	String codEnvase="";
	public char quotes=34;
	Integer anterior=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kgs_reales);
		
		// A stored Finca of "Pendien" switches the zone and variety queries to their wider forms;
		// any other value is used as the farm code in the joins. Dia and Mes must be numeric
		// strings, because Integer.parseInt throws on anything else.
		SharedPreferences prefes = getSharedPreferences("ConfiguracionRecodat", Context.MODE_PRIVATE);
		String finca = prefes.getString("Finca","NO");
		diaini = Integer.parseInt(prefes.getString("Dia","1"));
		mesini = Integer.parseInt(prefes.getString("Mes","1"));
		
		SharedPreferences basico = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// When this setting is true, the zone loop below drops zones whose tiempo column is -1.
		excluyeZonas = basico.getBoolean("ExcluirPordefecto", false);
		
		// The activity must be started with extras holding "clase" and "TipoPantalla"; without
		// extras, getExtras() returns null and these lookups fail.
		ComunPropiedades = (ComunPropiedades)getIntent().getExtras().getSerializable("clase");
    	ComunFunciones = new ComunFunciones(this, ComunPropiedades);

    	TipoPantalla = (String) getIntent().getExtras().getSerializable("TipoPantalla");
    	TipoPantalla = TipoPantalla.toUpperCase();
    	
    	final EditText edit = (EditText)findViewById(R.id.editText);
		edit.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					
					// Recomputes kilos as boxes times the kilos per box of the selected container;
					// for example, 12 boxes of an 18.5 kg container gives "222.0". It relies on
					// the container spinner having a selection.
					if (!edit.getText().toString().equalsIgnoreCase("")) {
						Integer actual = Integer.parseInt(edit.getText().toString());
						EditText total = (EditText)findViewById(R.id.cCajasRecoleccion) ;
						Float kilos = Envases.get(ListaEnvases.getSelectedItemPosition()).kg;
						
						total.setText(""+ (actual * kilos.floatValue()));
					} else {
						((EditText)findViewById(R.id.cCajasRecoleccion)).setText("0");
					}
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
					// Keeps the box count as it was before the edit, with an empty field counted
					// as 0.
					if (!edit.getText().toString().equalsIgnoreCase("")) {
						anterior = Integer.parseInt(edit.getText().toString());
					} else {
						anterior = 0;
					} 
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});		
		
		SQLiteDatabase db = usdbh.getReadableDatabase(); 
		
		Zonas = new LinkedList<ObjetosZonas>();
		Integer K =0;
		Integer P=-1;
		
		if (db != null) {
			Cursor c = null;
			
			// For "Pendien", every zone task (patron '4') is listed. Otherwise the list is limited
			// to zones of the stored farm in the campaign that campanaActual derives from the
			// start day and month; that value fills both Campana placeholders.
			if (finca.equalsIgnoreCase("Pendien")) {
				c = db.rawQuery("Select codtarea, descripcion, tiempo from tareas where patron='4'", null); 
			} else {
				c = db.rawQuery("SELECT DISTINCT Tareas.CodTarea, Tareas.Descripcion, Tareas.Tiempo FROM "+
									 "Tareas INNER JOIN FincasZonasLineas ON FincasZonasLineas.codZona = Tareas.CodTarea "+
									 "INNER JOIN FincasZonas ON FincasZonas.codFinca = FincasZonasLineas.codFinca WHERE  (Tareas.patron = '4') "+
									 "AND FincasZonasLineas.Campana =? AND (FincasZonas.Campana = ?)"+
									 " AND (FincasZonasLineas.codFinca = ?)",
						new String[] {String.valueOf(ComunFunciones.campanaActual(mesini, diaini)),
								String.valueOf(ComunFunciones.campanaActual(mesini, diaini)), finca});
			}

			if (c != null) {
				if (c.moveToFirst()) {
					do {
						// Because of the short-circuit, tiempo is only parsed when exclusion is
						// on, so a non-numeric tiempo matters only in that case.
						if (!excluyeZonas || Integer.parseInt(c.getString(2)) != -1)
						{
							Zonas.add(new ObjetosZonas(c.getString(0), c.getString(1)));
							// K counts only the zones that are kept, so P ends up as the index in
							// Zonas of the previously chosen zone. This works because CodZona
							// stays the same for the whole loop.
							if (ComunFunciones.CodZona != null) {
								String Temp = c.getString(0);
								if (Temp.equals(ComunFunciones.CodZona)) {
									P=K;
								}
								K++;
							}
						}	
					} while (c.moveToNext());
				}
			}
			db.close();
		}
		
		ArrayAdapter<ObjetosZonas> spinner_adapter = new ArrayAdapter<ObjetosZonas>(
				this, android.R.layout.simple_spinner_item, Zonas);
		
		spinner_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ListaZonas = (Spinner) findViewById(R.id.listazonas);
		ListaZonas.setAdapter(spinner_adapter);
		ListaZonas.setOnItemSelectedListener(new SelectingItem());
		// Without a stored match the spinner stays on its first item. In either case the selection
		// listener then loads the varieties for the zone shown.
		if (P != -1) {
			ListaZonas.setSelection(P);
		}
		
		
		//Se llena el combo de envases
		K =0;
		P=-1;
		Envases = new LinkedList<ObjetosEnvases>();
		
		
		SQLiteDatabase db3 = usdbh.getReadableDatabase(); 
		if (db3 != null) {
			Cursor d = null;
			
			// The third column flags composite containers with 1. These come from
			// EnvasesCompuestos, with their code prefixed by 'EC-' and a kilos value of 0, so the
			// kilos field shows 0 for them. The ORDER BY sorts the whole union by name.
			String strSql = " Select codtarea, upper(descripcion),0, Kg from tareas where patron='6' ";
			if (ComunPropiedades.EnvasesCompuestos) {
				strSql = strSql + " union all Select 'EC-'||codtarea, upper(descripcion),1, 0 from EnvasesCompuestos order by upper(descripcion) ";
			}
			
			d = db3.rawQuery(strSql, null);
			if (d != null) {
				if (d.moveToFirst()) {
					do {
						
						Boolean compuesto = false;
						if (d.getInt(2) == 1) {compuesto=true;}
						
						Envases.add(new ObjetosEnvases(d.getString(0), d.getString(1), d.getFloat(3), compuesto));
						if (ComunPropiedades.CodEnvase != null) {
							String Temp = d.getString(0);
							// P is the index of the row whose code matches
							// ComunFunciones.CodEnvase; here K advances for every row, so it
							// always equals the list index.
							if (Temp.equals(ComunFunciones.CodEnvase)) {
								P=K;
							}			
						}
						K++;
					} while (d.moveToNext());
				}
			}
			db3.close();
		}
		ArrayAdapter<ObjetosEnvases> spinner_adapter3 = new ArrayAdapter<ObjetosEnvases>(
				this, android.R.layout.simple_spinner_item, Envases);
		spinner_adapter3
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ListaEnvases = (Spinner) findViewById(R.id.listaenvases);
		ListaEnvases.setAdapter(spinner_adapter3);
		ListaEnvases.setOnItemSelectedListener(new SelectingItem());
		if (P != -1) {
			ListaEnvases.setSelection(P);
		}
		
		Button anadirPeso = (Button)findViewById(R.id.bAnadirRecoleccion);
		// After the insert, the list is reloaded with no filters and in the default order, so the
		// new entry appears.
		anadirPeso.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				anadirPesoCajas();
				RellenaRejillasMod("-1","-1","-1",0,0);
				
			}
		});	
		
		findViewById(R.id.bEliminarKgs).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				ListView MiLista3 = (ListView)findViewById(R.id.MiLista3);
				int t = MiLista3.getCheckedItemPosition();
				
				if (t==ListView.INVALID_POSITION) {
					Toast toast1 =Toast.makeText(getApplicationContext(), "Debe seleccionar un elemento en la rejilla inferior.", Toast.LENGTH_LONG);
            		toast1.show();
				} else {
					
					// Each list item is the HashMap built in buildDataMod, and its toString has
					// the form "{Codigo=15, Cajas=3, ...}". HashMap key order is not fixed, so the
					// value may end at a comma or at the closing brace. For "{Codigo=15,
					// Cajas=3}", i points at "Codigo=", f moves back to the comma, and
					// substring(i+7, f) gives "15".
					String Temp = MiLista3.getAdapter().getItem(t).toString();
					String Codigo = "";
					if (Temp.length() > 0) {
						
						int i = Temp.indexOf("Codigo=");
						int f = Temp.indexOf("}", i);
						// The code may be followed by other entries of the row map
						int coma = Temp.indexOf(",", i);
						if (coma != -1 && coma < f) {
							f = coma;
						}
						if (i != -1) {
							Codigo = Temp.substring(i+7, f);
						}
						
						eliminarKgs(Codigo);
					} else {
						Toast toast1 =Toast.makeText(getApplicationContext(), "Ha ocurrido algún error al mostrar el trabajador seleccionado.", Toast.LENGTH_LONG);
						toast1.show();
					}
				}			
			}
		});			
		
		RellenaRejillasMod("-1","-1","-1",0,0);
	}	
	
	/**
	 * Asks for confirmation before deleting. The code must be an integer string, because it is
	 * parsed when the deletion is queued.
	 */
	public void eliminarKgs(String Codigo) {
		
		final String MiCodigo = Codigo;
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
	       
		// Setting Dialog Title
		alertDialog.setTitle("Atención");
	 
		// Setting Dialog Message
		alertDialog.setMessage("Este procedimiento borra el apunte seleccionado ¿Desea continuar?");
		
		// Setting Positive "Yes" Button
		alertDialog.setPositiveButton("SI", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
			            Boolean mostrar= false;
			            // Only a successful delete sets the change flag, queues a pending "D"/"K"
			            // record for the entry's code and refreshes the list; on failure nothing
			            // else happens.
			            if (ComunFunciones.borrarapuntekgs(MiCodigo))
						{
							ComunFunciones.gblncambios = true;
							ComunFunciones.insertarpendienteenviar("D", "K", Integer.parseInt(MiCodigo));
							RellenaRejillasMod("-1","-1","-1",0,0);
						} 
			            
		        }
		});
		// Setting Negative "NO" Button
		alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	Toast toast1 =Toast.makeText(getApplicationContext(), "Se ha cancelado la operación.", Toast.LENGTH_SHORT);
					toast1.show();   
					
		        	dialog.cancel();
		        }
		});
		
		// Showing Alert Message
		alertDialog.show();		
	}
	
	
	/**
	 * Rebuilds the entries list. A filter value of "-1" means no filter. campoorden 1, 3 and 4
	 * sort by Envase, Cajas and Kg, and any other value sorts by Fecha; for example, campoorden 2
	 * gives Fecha. ordenar 1 sorts ascending and anything else sorts descending.
	 */
	public void  RellenaRejillasMod(String zona, String variedad, String envase, Integer campoorden, Integer ordenar) {
		
		String orden="Desc";
		if (ordenar==1) {	orden="asc";	}
		
		String campo="Fecha";
		if (campoorden==1) {
			campo="Envase";
		} else if (campoorden==3) {
			campo="Cajas";
		} else if (campoorden==4) {
			campo="Kg";
		}
		
		ListView MiLista3 = (ListView)findViewById(R.id.MiLista3);
	    ArrayList<Map<String, String>> list = buildDataMod(zona,variedad,envase,campo,orden);
		
	    // Only Envase, Cajas and Kg are shown, but each row map also holds Codigo, which the
	    // delete button reads back.
	    MiLista3.setAdapter(new SimpleAdapter( this, list, R.layout.listakgs,
		      new String[] {"Envase","Cajas","Kg"},
		      new int[] { R.id.FilaHora, R.id.FilaCajas,R.id.FilaKg}));
	    
	    // Single choice mode is what lets the delete button read a position from
	    // getCheckedItemPosition.
	    MiLista3.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}
	
	private ArrayList<Map<String, String>> buildDataMod(String zona, String variedad, String envase, String campo, String orden) {
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		
		SQLiteDatabase db=usdbh.getReadableDatabase();
		String filtro = "";
		ArrayList<String> parametros = new ArrayList<String>();
		
		
		// Each filter adds "column = ? and ", so the grupo condition that follows always closes
		// the WHERE clause. Parameters are added in the same order as the placeholders: variety,
		// then zone, then container. For example, only zone "Z1" gives "ApuntesKgs.CodZona = ? and
		// grupo=..." with one parameter.
		if (!variedad.equalsIgnoreCase("-1")) {
			filtro = filtro + "ApuntesKgs.CodVariedad = ? and ";
			parametros.add(variedad);
		}
		if (!zona.equalsIgnoreCase("-1")) {
			filtro=filtro + "ApuntesKgs.CodZona = ? and ";
			parametros.add(zona);
		}
		if (!envase.equalsIgnoreCase("-1")) {
			filtro=filtro + "ApuntesKgs.CodEnvase = ? and ";
			parametros.add(envase);
		}
		
		if (db != null) {
			Cursor c = null;
			
			// The inner join brings in the container description, so entries with no matching
			// Tareas row are left out. Sort field and direction come only from the fixed values
			// chosen above, and codigo desc orders ties.
			String strSQL ="SELECT ApuntesKgs.codigo, ApuntesKgs.Fecha, Tareas.Descripcion, ApuntesKgs.envasesR, ApuntesKgs.kgsR " +
			 			  "FROM ApuntesKgs INNER JOIN TAREAS ON APUNTESKGS.CodENVASE = TAREAS.CODTAREA where "+filtro+" grupo="+Integer.toString(ComunFunciones.ggrupo)+" order by "+campo+" "+orden+",codigo desc";
			c = db.rawQuery(strSQL, parametros.toArray(new String[0])); 
			
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						HashMap<String, String> map = new HashMap<String, String>();
				        map.put("Codigo", c.getString(0));
						map.put("Envase", c.getString(2));
						map.put("Cajas", c.getString(3));
						
						// Kilos text is cut to its first five characters; for example, "123.456"
						// shows as "123.4".
						if (c.getString(4).length() >= 5) {
							map.put("Kg", c.getString(4).substring(0,5));
						} else {
							map.put("Kg", c.getString(4));
						}
						
						list.add(map);
						
					} while (c.moveToNext());
				}	
			}	
			db.close();
		}	
		return list;
	}
	
	
	
	
	/**
	 * One listener class serves all three spinners and tells them apart by view id. Each branch
	 * writes the chosen code into both shared objects, where anadirPesoCajas and the search
	 * screens read it.
	 */
	public class SelectingItem implements AdapterView.OnItemSelectedListener {
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			
			if (parent.getId()== R.id.listazonas) {
				
				codZona = ((KgsReales.ObjetosZonas) parent.getItemAtPosition(pos)).getId();	
				ComunFunciones.CodZona = codZona;
				ComunPropiedades.CodZona = codZona;
				
				// Changing the zone rebuilds the variety spinner, which fires this listener again
				// for its own selection.
				rellenaVariedad(codZona);
				
			} else if (parent.getId()== R.id.listavariedades) {

				codVariedad = ((KgsReales.ObjetosVariedades) parent.getItemAtPosition(pos)).getId();
				ComunFunciones.CodVariedad = codVariedad;	
				ComunPropiedades.CodVariedad = codVariedad;
				
			} else if (parent.getId()== R.id.listaenvases) {

				codEnvase = ((KgsReales.ObjetosEnvases) parent.getItemAtPosition(pos)).getId();
				// The container code is kept as CodTarea, which is the field anadirPesoCajas reads
				// when it inserts an entry.
				ComunPropiedades.CodTarea = codEnvase;
				ComunFunciones.CodTarea = codEnvase;

				final EditText edit = (EditText)findViewById(R.id.editText);
				// An empty box field counts as 0, as in beforeTextChanged.
				Integer actual = edit.getText().toString().equalsIgnoreCase("") ? 0 : Integer.parseInt(edit.getText().toString());
				EditText total = (EditText)findViewById(R.id.cCajasRecoleccion) ;
				// The parent here is ListaEnvases, so this is the container that was just chosen.
				Float kilos = Envases.get(ListaEnvases.getSelectedItemPosition()).kg;
				total.setText(""+ (actual * kilos.floatValue()));
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// Do Nothing
		}
	}
	
	/**
	 * toString returns the name, which is what ArrayAdapter shows in the spinner. The id is the
	 * code used for selection and filtering.
	 */
	public class ObjetosZonas  {
		
		String id;
		String nombre;
		
		public ObjetosZonas(String id, String nombre) {
			this.id = id;
			this.nombre = nombre;
		}

		public String toString(){
			return this.nombre;	
		}
		
		public String getId () {
			return this.id;
		} 
	}
	
	public class ObjetosVariedades  {
		
		String id;
		String nombre;
		
		public ObjetosVariedades(String id, String nombre) {
			this.id = id;
			this.nombre = nombre;
		}

		public String toString(){
			return this.nombre;	
		}
		
		public String getId () {
			return this.id;
		} 
	}
	
	/**
	 * kg is the weight per box used in the kilos calculation; compuesto comes from the query's 0/1
	 * flag.
	 */
	public class ObjetosEnvases  {
		
		String id;
		String nombre;
		Float kg;
		Boolean compuesto;
		
		public ObjetosEnvases(String id, String nombre, Float kg, Boolean compuesto) {
			this.id = id;
			this.nombre = nombre;
			this.compuesto = compuesto;
			this.kg = kg;
		}

		public String toString(){
			return this.nombre;	
		}
		
		public String getId () {
			return this.id;
		} 
		
		public Boolean EsCompuesto() {
			return this.compuesto;
		}
	}
	
	/**
	 * Both text fields must be non-empty. Zone, variety and container come from the codes the
	 * spinner listener last stored in ComunFunciones, not from the spinners themselves, and the
	 * counts are passed on as text.
	 */
	public void anadirPesoCajas() {
		EditText envases = (EditText)findViewById(R.id.editText);
		EditText Kgs = (EditText)findViewById(R.id.cCajasRecoleccion);
		
		if (Kgs.getText().toString().equalsIgnoreCase("") || envases.getText().toString().equalsIgnoreCase("")) {
			ComunFunciones.ShowMessage("Error", "No puede introducir un apunte sin rellenar los campos");
		} else {
			String nEnvases = ""+ envases.getText().toString();
			String nKgs = ""+ Kgs.getText().toString() ;
			String codZona = ComunFunciones.CodZona;
			String codVariedad = ComunFunciones.CodVariedad;
			String codEnvase = ComunFunciones.CodTarea;
			
			ComunFunciones.insertarApunteKgsReales(nEnvases, nKgs, codZona, codVariedad, codEnvase);
		}
	}
	
	/**
	 * Rebuilds the variety spinner for a zone.
	 */
	public void rellenaVariedad(String zonaCodigo) {
		
		SharedPreferences opciones = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		Variedades = new LinkedList<ObjetosVariedades>();
		Integer K=0;
		Integer P=-1;
		
		SQLiteDatabase db2 = usdbh.getReadableDatabase(); 
		
		SharedPreferences prefes = getSharedPreferences("ConfiguracionRecodat", Context.MODE_PRIVATE);
		String finca = prefes.getString("Finca","NO");
		
		if (db2 != null) {
			Cursor d = null;
			
			// When VariedadEstructura is off, both the "Pendien" and the farm branch list every
			// variety (patron '5'). When it is on, varieties are limited to the zone's lines in
			// the current campaign, and outside "Pendien" also to the stored farm.
			if (finca.equalsIgnoreCase("Pendien") && opciones.getBoolean("VariedadEstructura", false)==false) {
				d = db2.rawQuery("Select codtarea, descripcion from tareas where patron='5'", null);
			} else if (!finca.equalsIgnoreCase("Pendien") && opciones.getBoolean("VariedadEstructura", false)==false) {
				d = db2.rawQuery("Select codtarea, descripcion from tareas where patron='5'", null);
			} else if (finca.equalsIgnoreCase("Pendien") && opciones.getBoolean("VariedadEstructura", false)==true) {
				d = db2.rawQuery("SELECT DISTINCT Tareas.CodTarea, Tareas.Descripcion "+
								 "FROM Tareas INNER JOIN FincasZonasLineas ON FincasZonasLineas.codVariedad = Tareas.CodTarea "+
								 "WHERE  (Tareas.patron = '5') AND FincasZonasLineas.Campana =? AND "+
								 "(FincasZonasLineas.codZona =?)",
						new String[] {String.valueOf(ComunFunciones.campanaActual(mesini, diaini)), String.valueOf(zonaCodigo)});
			}else {
				d = db2.rawQuery("SELECT DISTINCT Tareas.CodTarea, Tareas.Descripcion "+
								 "FROM Tareas INNER JOIN FincasZonasLineas ON FincasZonasLineas.codVariedad = Tareas.CodTarea "+
								 "INNER JOIN FincasZonas ON FincasZonas.codFinca = FincasZonasLineas.codFinca WHERE  (Tareas.patron = '5') "+
								 "AND FincasZonasLineas.Campana =? AND (FincasZonas.Campana = ?)"+
								 " AND (FincasZonasLineas.codFinca = ?) AND (FincasZonasLineas.codZona =?)",
						new String[] {String.valueOf(ComunFunciones.campanaActual(mesini, diaini)),
								String.valueOf(ComunFunciones.campanaActual(mesini, diaini)), finca, String.valueOf(zonaCodigo)});
			}
				
			if (d !=null) { 
				if (d.moveToFirst()) {
					do {
						Variedades.add(new ObjetosVariedades(d.getString(0), d.getString(1)));
						// As with zones, K advances only while a stored variety code exists, so P
						// is the index of that variety for restoring it.
						if (ComunFunciones.CodVariedad != null) {
							String Temp = d.getString(0);
							if (Temp.equals(ComunFunciones.CodVariedad)) {
								P=K;
							}			
							K++;
						}	
					} while (d.moveToNext());
				}
			}
		
			db2.close();
		}
			
		ArrayAdapter<ObjetosVariedades> spinner_adapter2 = new ArrayAdapter<ObjetosVariedades>(
				this, android.R.layout.simple_spinner_item, Variedades);
		spinner_adapter2
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// A new adapter and listener are attached on every zone change, so this spinner always
		// shows only the varieties for the current zone.
		ListaVariedades = (Spinner) findViewById(R.id.listavariedades);
		ListaVariedades.setAdapter(spinner_adapter2);
		ListaVariedades.setOnItemSelectedListener(new SelectingItem());
		if (P != -1) {
			ListaVariedades.setSelection(P);
		}		
	}
	
	/**
	 * Each search button sets Enviando and opens uBuscar with the shared object. Request codes are
	 * 91 for zone, 92 for variety and 93 for container; in FAENAS mode the container search uses
	 * 193, which onActivityResult leaves to its default branch, so no selection is applied.
	 */
	public void bBuscarZonaRecolecciononClick(View v) {
		
		ComunPropiedades.Enviando = true;
		
		Intent i = new Intent(getApplicationContext(), uBuscar.class);
		i.putExtra("TIPOCUADRILLA", "Zona");
		i.putExtra("clase", ComunPropiedades);
		
		startActivityForResult(i, 91);
	}
	
	public void bBuscarVariedadRecolecciononClick(View v) {
		
		ComunPropiedades.Enviando = true;
		
		Intent i = new Intent(getApplicationContext(), uBuscar.class);
		i.putExtra("TIPOCUADRILLA", "Variedad");
		// The variety search also receives the current zone code.
		i.putExtra("CodZona", codZona);
		i.putExtra("clase", ComunPropiedades);
		startActivityForResult(i, 92);
	}
	
	public void bBuscarEnvaseRecolecciononClick(View v) {
		
		ComunPropiedades.Enviando = true;		
		Intent i = new Intent(getApplicationContext(), uBuscar.class);
		i.putExtra("clase", ComunPropiedades);
		
		if (TipoPantalla.equalsIgnoreCase("FAENAS")) { 
			i.putExtra("TIPOCUADRILLA", "FAENAS");
			startActivityForResult(i, 193);
		} else {
			i.putExtra("TIPOCUADRILLA", "Envase");
			startActivityForResult(i, 93);
		}		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case (91):
				// The returned object replaces the local ComunPropiedades. This needs data with a
				// "clase" extra.
				ComunPropiedades = (ComunPropiedades) data.getExtras().getSerializable("clase");
				
				if (!ComunPropiedades.CodigoBuscado.isEmpty()) {
					Integer T = Zonas.size();
					
					// Picks the first item whose id matches the returned code. setSelection then
					// fires the spinner listener, which stores the code, and for zones reloads the
					// varieties.
					for (Integer K = 0; K < T; K++) {
						String Temp = Zonas.get(K).id;
						if (!Temp.isEmpty() && Temp.equals(ComunPropiedades.CodigoBuscado)) {
							ListaZonas.setSelection(K);
							break;
						}
					}
				}
				break;
			case (92):
				ComunPropiedades = (ComunPropiedades) data.getExtras().getSerializable("clase");
				
				if (!ComunPropiedades.CodigoBuscado.isEmpty()) {
					Integer T = Variedades.size();
					
					// Same lookup as for zones, over the varieties loaded for the current zone.
					for (Integer K = 0; K < T; K++) {
						String Temp = Variedades.get(K).id;
						if (!Temp.isEmpty() && Temp.equals(ComunPropiedades.CodigoBuscado)) {
							ListaVariedades.setSelection(K);
							break;
						}
					}
				}
				break;
			case (93):
				ComunPropiedades = (ComunPropiedades) data.getExtras().getSerializable("clase");
				
				if (!ComunPropiedades.CodigoBuscado.isEmpty()) {
					Integer T = Envases.size();
					
					// Same lookup over the container list, including any 'EC-' composite codes.
					for (Integer K = 0; K < T; K++) {
						String Temp = Envases.get(K).id;
						if (!Temp.isEmpty() && Temp.equals(ComunPropiedades.CodigoBuscado)) {
							ListaEnvases.setSelection(K);
							break;
						}
					}
				}
				break;	
			default:
				break;
		}
	}



}
