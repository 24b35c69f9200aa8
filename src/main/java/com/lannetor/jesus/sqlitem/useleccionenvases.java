/*
 * Shows the containers (envases) read from the local database as a checkable list, lets the user
 * pick a limited number of them, and returns the picks to the calling activity. getModel fills the
 * shared list lista, which the adapter also holds, so ticking a row's checkbox changes the same
 * Model objects that the click listener and elementos read. The limit is 3 unless PULGADAS is 7 or
 * 9, where it is 4. On Aceptar, elementos copies the picked items, in list order, into the
 * ClaseEnvasesseleccionados object and into the ConfiguracionRecodat preferences, and finish hands
 * that object back as the activity result.
 */
package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class useleccionenvases extends Activity {
	
    /**
     * Settings passed in by the caller under the "clase" extra. Its PULGADAS value picks the
     * selection limit, and EnvasesCompuestos decides whether compound containers are listed.
     */
    private ComunPropiedades ComunPropiedades;
	/**
	 * The database is opened only in getModel, which closes it after reading.
	 */
	DbHelper usdbh = new DbHelper(this, "recodattablet.s3db", null, 16);
    /**
     * Result object that elementos fills and finish returns. It is created at the end of onCreate,
     * so it exists before either button handler can run.
     */
    ClaseEnvasesseleccionados Envasesseleccionados;
      private ListView miLista;
      /**
       * Backing list shared with the adapter. Each entry's selected flag is the only record of
       * what the user ticked.
       */
      public List<Model> lista = new ArrayList<Model>();
      ArrayAdapter<Model> Adaptador;


      @Override
      protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fseleccionenvases);
		//Obtenemos los parametros iniciales
	    Bundle extras = getIntent().getExtras();
	    ComunPropiedades = (ComunPropiedades) extras.getSerializable("clase");
     // Creamos el ListView y la instanciamos 
        miLista = (ListView) findViewById(R.id.listView);

         miLista.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // Creamos un adaptador para asociar los elementos traidos de la Base de Datos con el listview
       Adaptador = new InteractiveArrayAdapter(this, getModel());
       miLista.setAdapter(Adaptador);


           // Enforces the limit at the moment an item becomes selected. It counts every selected
           // item, including this one, and unticks this item if the count is too high.
           miLista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                 public void onItemClick(AdapterView<?> parent, View view, 
                                   int position, long id) {
                           // Obtenemos el elemento clicado en la lista
                      if (lista.get(position).isSelected()) { // marcado
                           Integer numero = 0;
                    	   for (int i = 0; i < lista.size(); i++){
                               if ((lista.get(i).isSelected())){
                            	   numero = numero + 1;
                               }
                    	   }
                           // For PULGADAS other than 7 or 9, the limit is 3. For example, ticking
                           // a fourth item makes numero 4, so that item is unselected and the list
                           // is redrawn so its checkbox clears.
                           if (ComunPropiedades.PULGADAS != 7 && ComunPropiedades.PULGADAS != 9 )
                           {
                            	if (numero > 3) { //No puede tener mas de 3
		                    		//Salimos
	    		             		Toast.makeText(getApplicationContext(), 
	    	                               "No puede seleccionar mas de 3 envases ", 
	    	                                Toast.LENGTH_LONG).show();
	    		             		lista.get(position).selected = false;
	    		                    Adaptador.notifyDataSetChanged();
		                    	}
                            	
                           }
                           // This check runs for every PULGADAS value, so with 7 or 9 up to 4
                           // items can stay selected.
                           if (numero > 4) { //No puede tener mas de 4
	                    		//Salimos
    		             		Toast.makeText(getApplicationContext(), 
    	                               "No puede seleccionar mas de 4 envases ", 
    	                                Toast.LENGTH_LONG).show();
    		             		lista.get(position).selected = false;
    		                    Adaptador.notifyDataSetChanged();
	                    	}
                       }
                }
          });
          
          //Boton Aceptar
          Button bAceptar = (Button) findViewById(R.id.bAceptar);
          bAceptar.setOnClickListener(new View.OnClickListener(){
              public void onClick(View v) {
            	  // The activity stays open when elementos() rejects the count, and the
            	  // preferences are left as they were.
            	  if (elementos())
            	     //Salimos
            	     finish();        
              }
          });
          Envasesseleccionados = new ClaseEnvasesseleccionados();
      }
      
      /**
       * Loads the containers into lista and returns that same list object, which the adapter then
       * uses directly.
       */
      private List<Model> getModel() {
          
          // Rows from tareas with patron '6' get compuesto 0.
          String strSql = "select codtarea,upper(descripcion),upper(abreviatura), 0 as compuesto From tareas where patron = '6' ";
          if (ComunPropiedades.EnvasesCompuestos) {    	
        	  // Compound containers get compuesto 1 and a code prefixed with "EC-". A code such as
        	  // 12 that appears in both tables therefore becomes two distinct codes, 12 and EC-12.
        	  strSql = strSql + " union all select 'EC-' || codtarea,upper(descripcion),upper(abreviatura),1 as compuesto From EnvasesCompuestos ";
          }
        	// The sort applies to the whole union, so plain and compound items are mixed together
        	// by description.
        	strSql = strSql + " order by upper(descripcion)";
        	String Codigo = "";
        	String Nombre = "";
         	String Abreviatura = "";
         	int Compuesto = 0;
          //Añadimos los objetos modelo a la lista 
        	SQLiteDatabase db = usdbh.getReadableDatabase();
        	if (db != null)
        	{
        		// Clearing first stops repeated calls from duplicating rows. If the database
        		// cannot be opened, the list is returned unchanged.
        		lista.clear();
        		Cursor c = db.rawQuery(strSql, null);
	   		 
	   		//Si hemos obtenido resultados...
	   		 if (c != null) {
	  		  //Nos situamos en el primer registro de la consulta
	   			if (c.moveToFirst()){
	   			   
	   			   // Each row becomes one unselected Model. The column indexes follow the select
	   			   // list: code, description, abbreviation, compound flag.
	   			   do
	   			   {
	   				//Recorremos el cursor hasta que no haya mas registros
										
		   			 Codigo = c.getString(0);
		   		 	 Nombre = c.getString(1);
		   		 	 Abreviatura = c.getString(2);
		   		 	 Compuesto = c.getInt(3);
		   		 	  
	   				lista.add(get(Nombre,Codigo,Compuesto,Abreviatura));
	   				 
	   			   }while(c.moveToNext());
	   			}
	   			 
	   			c.close();
	   		 }
	   		 db.close();
        	} 
        return lista;
      }

      private Model get(String s,String Codigo,int compuesto,String Abreviatura) {
        return new Model(s,Codigo,compuesto,Abreviatura);
      }
      
      /**
       * Gathers the selected items into the result object and the preferences editor, then returns
       * whether the count is within the limit. The Aceptar handler uses this return value to
       * decide whether to close the activity.
       */
      private boolean elementos(){
    	  Integer t = lista.size();
    	  int numero = 0;
    	  
    	  // All five codes are blanked first, so slots from an earlier acceptance do not carry
    	  // over.
    	  Envasesseleccionados.Aceptado = true;
    	  Envasesseleccionados.Codigo1 = "";
    	  Envasesseleccionados.Codigo2 = "";
    	  Envasesseleccionados.Codigo3 = "";
    	  Envasesseleccionados.Codigo4 = "";
    	  Envasesseleccionados.Codigo5 = "";
    	  //Seguimos los parametros de Envases
          SharedPreferences prefs = getSharedPreferences("ConfiguracionRecodat",Context.MODE_PRIVATE);
          SharedPreferences.Editor editorR = prefs.edit();
	    	      // With an empty list nothing is reset, so the stored Env keys keep their
	    	      // previous values. Otherwise every slot is set to NO and 0 before the picks
	    	      // overwrite them.
	    	      if (t > 0){
	    	    	  //reiniciamos los parametros 
	    	    	  //1
	    			  editorR.putString("Env1", "NO");
	    			  editorR.putString("Env1D", "NO");
	    			  editorR.putInt("Env1C", 0);
	    			  //2
	    			  editorR.putString("Env2", "NO");
	    			  editorR.putString("Env2D", "NO");
	    			  editorR.putInt("Env2C", 0);
	    			  //3
	    			  editorR.putString("Env3", "NO");
	    			  editorR.putString("Env3D", "NO");
	    			  editorR.putInt("Env3C", 0);
	    			  //4
	    			  editorR.putString("Env4", "NO");
	    			  editorR.putString("Env4D", "NO");
	    			  editorR.putInt("Env4C", 0);
	    			  //5
	    			  editorR.putString("Env5", "NO");
	    			  editorR.putString("Env5D", "NO");
	    			  editorR.putInt("Env5C", 0);		    	    	  
	    	      }
           for (int i = 0; i < t; i++){
               if (lista.get(i).isSelected()){
                                
            	   // numero is incremented before the switch, so the n-th selected item in list
            	   // order fills slot n. For example, selections at positions 0, 2 and 5 fill
            	   // slots 1, 2 and 3, while slots 4 and 5 keep NO. A sixth selection matches no
            	   // case and is only counted.
            	   switch (++numero)
            		 {
            		 case 1:
		                 Envasesseleccionados.Codigo1 = lista.get(i).getCodigo();
		                 Envasesseleccionados.Descripcion1 = lista.get(i).getAbreviatura();
		                 Envasesseleccionados.Compuesto1 = lista.get(i).getcompuesto();
		                 //Seguimos los parametros de Envases
		    			 editorR.putString("Env1", lista.get(i).getCodigo());
		    			 editorR.putString("Env1D", lista.get(i).getAbreviatura());	
		    			 editorR.putInt("Env1C", lista.get(i).getcompuesto());
		                 break;
            		 case 2:
		                 Envasesseleccionados.Codigo2 = lista.get(i).getCodigo();
		                 Envasesseleccionados.Descripcion2 = lista.get(i).getAbreviatura();
		                 Envasesseleccionados.Compuesto2 = lista.get(i).getcompuesto();
		                 //Seguimos los parametros de Envases
		    			 editorR.putString("Env2", lista.get(i).getCodigo());
		    			 editorR.putString("Env2D", lista.get(i).getAbreviatura());	
		    			 editorR.putInt("Env2C", lista.get(i).getcompuesto());
		                 break;
            		 case 3:
		                 Envasesseleccionados.Codigo3 = lista.get(i).getCodigo();
		                 Envasesseleccionados.Descripcion3 = lista.get(i).getAbreviatura();
		                 Envasesseleccionados.Compuesto3 = lista.get(i).getcompuesto();
		                 //Seguimos los parametros de Envases
		    			 editorR.putString("Env3", lista.get(i).getCodigo());
		    			 editorR.putString("Env3D", lista.get(i).getAbreviatura());	
		    			 editorR.putInt("Env3C", lista.get(i).getcompuesto());		                 
		                 break;
            		 case 4:
		                 Envasesseleccionados.Codigo4 = lista.get(i).getCodigo();
		                 Envasesseleccionados.Descripcion4 = lista.get(i).getAbreviatura();
		                 Envasesseleccionados.Compuesto4 = lista.get(i).getcompuesto();
		                 //Seguimos los parametros de Envases
		    			 editorR.putString("Env4", lista.get(i).getCodigo());
		    			 editorR.putString("Env4D", lista.get(i).getAbreviatura());	
		    			 editorR.putInt("Env4C", lista.get(i).getcompuesto());			                 
		                 break;
            		 case 5:
		                 Envasesseleccionados.Codigo5 = lista.get(i).getCodigo();
		                 Envasesseleccionados.Descripcion5 = lista.get(i).getAbreviatura();
		                 Envasesseleccionados.Compuesto5 = lista.get(i).getcompuesto();
		                 //Seguimos los parametros de Envases
		    			 editorR.putString("Env5", lista.get(i).getCodigo());
		    			 editorR.putString("Env5D", lista.get(i).getAbreviatura());	
		    			 editorR.putInt("Env5C", lista.get(i).getcompuesto());	   			                 
		                 break;            		 
            		 }                
               }

           }
           
           
           boolean select = true;
           
           // The result object has already been filled by this point, even when the count is
           // rejected. Only the preferences are held back, because commit runs only while select
           // stays true.
           if (numero > 3 && ComunPropiedades.PULGADAS != 7 && ComunPropiedades.PULGADAS != 9 ) { //No puede tener mas de 3
				   Toast.makeText(getApplicationContext(),"No se pueden seleccionar más de 3 envases ",Toast.LENGTH_LONG).show();
				   select = false;   
  		   }
        	else if (numero > 4 ) { //No puede tener mas de 4
        		Toast.makeText(getApplicationContext(),"No se pueden seleccionar más de 4 envases ",Toast.LENGTH_LONG).show();
        		select = false;
        	}
        	// commit writes synchronously, so the stored values are in place before the Aceptar
        	// handler calls finish.
        	if (select) editorR.commit();
        	
        	return select;
    	  
    	  
    	
      }

      /**
       * Every call to finish, not only the one after Aceptar, returns RESULT_OK with the current
       * result object under the "clase" extra.
       */
      @Override 
      public void finish() { 
    	  Intent i=new Intent("");

    	    i.putExtra("clase", this.Envasesseleccionados);
    	    setResult(RESULT_OK,i); 
    	    super.finish();
      } 	

      
      /**
       * One list row. name is the upper-cased description shown in the row, Codigo is the value
       * saved as the pick, and compuesto is 1 for a compound container and 0 otherwise. selected
       * starts false.
       */
      public class Model {
    	  private String Codigo;
          private String name;
          private int compuesto;
          private String abreviatura;
          private boolean selected;

          public Model(String name,String Codigo,int compuesto,String Abreviatura) {
             this.Codigo = Codigo;
        	 this.name = name;
             this.compuesto = compuesto;
             this.abreviatura = Abreviatura;
             
            selected = false;
          }

          public String getName(){
        	  return name;
          }
          
          public void setName(String name){
        	  this.name = name;
          }

          public int getcompuesto(){
        	  return compuesto;
          }
          
          public void setcompuesto(int compuesto){
        	  this.compuesto = compuesto;
          }
          public String getCodigo(){
        	  return Codigo;
          }
          
          public String getAbreviatura(){
        	  return abreviatura;
          } 
          
          public void setCodigo(String Codigo){
        	  this.Codigo = Codigo;
          }
          
          public boolean isSelected() {
            return selected;
          }

          public void setSelected(boolean selected) {
            this.selected = selected;
          }
   }
      
      
      /**
       * Draws each Model as a checkbox labelled with its name and abbreviation. It keeps each
       * checkbox tied to the Model at its current position, so ticking the box updates that Model.
       */
      public class InteractiveArrayAdapter extends ArrayAdapter<Model> {

          private final List<Model> list;
          private final Activity context;

           public InteractiveArrayAdapter(Activity context, List<Model> list) {
                 super(context, R.layout.rowbuttonlayout, list);
                 this.context = context;
                 this.list = list;
           }

           public class ViewHolder {
                  protected TextView text;
                  protected CheckBox checkbox;
           }

           @Override
           public View getView(final int position, View view, ViewGroup parent) {
                 View rowView = view;
                 // A new row gets one listener for its whole lifetime. The listener finds its
                 // Model through the checkbox tag at click time, so it stays correct when the row
                 // is reused for another position.
                 if (rowView == null) {
                       LayoutInflater inflater = context.getLayoutInflater();
                       rowView = inflater.inflate(R.layout.rowbuttonlayout, null);
                       final ViewHolder viewHolder = new ViewHolder();
                       viewHolder.checkbox = (CheckBox) rowView.findViewById(R.id.check);
                       viewHolder.checkbox
                                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                 public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        Model element = (Model) viewHolder.checkbox.getTag();
                                        
                                        element.setSelected(buttonView.isChecked());
                                 }
                       });
                       
                      
                       
                       rowView.setTag(viewHolder);
                       viewHolder.checkbox.setTag(list.get(position));
                 } else {
                       ((ViewHolder) rowView.getTag()).checkbox.setTag(list.get(position));
                 }
                 ViewHolder holder = (ViewHolder) rowView.getTag();
                 holder.checkbox.setText(list.get(position).getName() + " (" + list.get(position).getAbreviatura() + ")");
                 
                 // The tag is updated before this call on purpose. setChecked fires the listener,
                 // which writes the state back into the tagged Model; with the old tag, the new
                 // row's state would be written into the previous item.
                 holder.checkbox.setChecked(list.get(position).isSelected());
                 
                 
                 return rowView;
           }
      } 
}
