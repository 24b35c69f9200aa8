/*
 * Records point scores from 1 to 10 given to employees for tasks, saving each one through
 * ComunFunciones and listing the group's ApuntesValoraciones rows in a grid. onCreate needs the
 * "clase" and "TipoPantalla" intent extras, then fills the task spinner, the employee spinner and
 * the grid in that order. Spinner choices go through SelectingItem into codEnvase and codEmpleado
 * and into the CodTarea and CodEmpleado fields of both ComunPropiedades and ComunFunciones, which
 * anadirPesoCajas later reads. Search buttons open uBuscar with a request code, and
 * onActivityResult selects the returned code in the matching spinner. Deleting reads the code from
 * the checked grid row, asks for confirmation and queues the deletion for sending.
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
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class uValoraciones extends Activity {
    /**
     * Replaced by the copy each search screen returns; ComunFunciones is built from the instance
     * received in onCreate.
     */
    private ComunPropiedades ComunPropiedades;
    private ComunFunciones ComunFunciones;
    /**
     * Built in the constructor; every fill method opens a readable database from it and closes
     * that database when it is done.
     */
    DbHelper usdbh;
    Spinner ListaVariedades,ListaEnvases,ListaZonas,ListaEmpleados,ListaTareas;
    LinkedList<ObjetosEnvases> Envases;
    /**
     * The only list created at declaration, so the zone loop in onActivityResult can read its size
     * without a null check.
     */
    LinkedList<ObjetosZonas> Zonas = new LinkedList<ObjetosZonas>();
    LinkedList<ObjetosVariedades> Variedades;
    LinkedList<ObjetosEmpleados> Empleados;
    LinkedList<ObjetosTareas> Tareas;
    /**
     * Start day and month read from preferences in onCreate; rellenaVariedad passes them to
     * campanaActual to get the campaign.
     */
    Integer diaini, mesini;
    public int ggrupo;
    Boolean excluyeZonas = false;
    /**
     * Zone code returned by the zone search; it stays empty until then and is passed to
     * rellenaVariedad on each employee choice.
     */
    public String codZona="";
    TextView puntos;
    /**
     * Points shown before the first press of a run of button presses, put back when the
     * highlighted button is pressed again.
     */
    int unidadesoriginal;
    /**
     * Last employee query built by RellenaEmpleados; the employee search hands it to uBuscar so
     * both screens list the same people.
     */
    String strSQLEmpleados;

    /**
     * Code of the employee last chosen in the employee spinner.
     */
    String codEmpleado;
    /**
     * One helper per activity instance, created before onCreate and shared by every query on this
     * screen.
     */
    public uValoraciones() {
        usdbh = new DbHelper(this, "recodattablet.s3db", null, 16);
    }

    /**
     * Spinner item: ArrayAdapter shows toString, so the list displays nombre while getId gives the
     * code used in queries and matching.
     */
    public class ObjetosZonas {
        String id;
        String nombre;
        public ObjetosZonas(String id, String nombre) {
            this.id = id;
            this.nombre = nombre;
        }

        public String toString() {
            return nombre;
        }

        public String getId(){
            return this.id;
        }
    }

    /**
     * Variety spinner item with the same id and nombre split as the other spinner items.
     */
    public class ObjetosVariedades {
        String id;
        String nombre;
        public ObjetosVariedades(String id, String nombre) {
            this.id = id;
            this.nombre = nombre;
        }

        public String toString() {
            return nombre;
        }

        public String getId(){
            return this.id;
        }
    }

    /**
     * Employee spinner item; getId is the code that SelectingItem publishes as CodEmpleado.
     */
    public class ObjetosEmpleados {
        String id;
        String nombre;
        public ObjetosEmpleados(String id, String nombre) {
            this.id = id;
            this.nombre = nombre;
        }

        public String toString() {
            return nombre;
        }

        public String getId(){
            return this.id;
        }
    }

    /**
     * Same id and nombre pair as the other items, plus a compuesto flag read through EsCompuesto.
     */
    public class ObjetosEnvases {
        String id;
        String nombre;
        Boolean compuesto;
        public ObjetosEnvases(String id, String nombre, Boolean compuesto) {
            this.id = id;
            this.nombre = nombre;
            this.compuesto = compuesto;
        }

        public String toString() {
            return nombre;
        }

        public String getId(){
            return id;
        }

        public Boolean EsCompuesto() {
            return compuesto;
        }
    }
        /**
         * One listener serves the task, employee and variety spinners and tells them apart by the
         * view id of the parent.
         */
        public class SelectingItem implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Choosing an employee publishes the code to both shared holders and reloads the
            // varieties for the current codZona.
            if(parent.getId() == R.id.listaempleados) {
                codEmpleado = ((ObjetosEmpleados)parent.getItemAtPosition(pos)).getId();
                ComunFunciones.CodEmpleado = codEmpleado;
                ComunPropiedades.CodEmpleado = codEmpleado;
                rellenaVariedad(codZona);
            } else if(parent.getId() == R.id.listaenvases) {
                // The tasks spinner uses the listaenvases view id, so its items are ObjetosTareas
                // and not ObjetosEnvases. The chosen task code is kept in codEnvase and copied
                // into both shared holders; in FAENAS mode the employees are those of that task.
                codEnvase = ((ObjetosTareas)parent.getItemAtPosition(pos)).getId();
                ComunPropiedades.CodTarea = codEnvase;
                ComunFunciones.CodTarea = codEnvase;
                // Only FAENAS reloads employees, because only that mode builds the employee query
                // from codEnvase.
                if (TipoPantalla.equalsIgnoreCase("FAENAS"))
                    RellenaEmpleados();

            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
    /**
     * Task spinner item; getId is the code stored in codEnvase and the shared CodTarea fields.
     */
    public class ObjetosTareas {
        String id;
        String nombre;

        public ObjetosTareas(String id, String nombre) {
            this.id = id;
            this.nombre = nombre;
        }

        public String toString() {
            return nombre;
        }

        public String getId(){
            return id;
        }
    }


    /**
     * Screen mode from the TipoPantalla extra; "FAENAS" changes the employee query and the request
     * code of the task search.
     */
    String TipoPantalla="";
    String codVariedad="";
    /**
     * Holds the chosen task code, not a container; RellenaEmpleados reads it in FAENAS mode.
     */
    String codEnvase="";

    public char quotes = '"';

    /**
     * Toggles the ten point buttons. For example, with puntos at 1: pressing b4 stores 1, turns b4
     * red and shows 4; pressing b7 restores b4's color and shows 7; pressing b7 again restores its
     * color, clears the selection and shows 1 again.
     */
    public void BotonPulsado(View v)
    {
        if(Botonpulsadounidad != null)
        {
            Botonpulsadounidad.setBackgroundColor(COLORBOTONUNIDAD);
            //ver si coincide con el id entonces lo dejamos como estaba porque retrocede unidad
            if(Botonpulsadounidad.getId() == v.getId())
            {
                //es el mismo botón luego se deja como estaba y se quita esta unidad
                Botonpulsadounidad = null;
                puntos.setText(Integer.toString( unidadesoriginal));
                return;
            }
        }
        else
        {
            // First press of a run: keep the shown value so a second press on the same button can
            // restore it; parseInt needs puntos to hold a whole number.
            unidadesoriginal = Integer.parseInt( puntos.getText().toString()) ;
        }

        // The pressed button is highlighted before the switch sets the selection and the shown
        // score.
        v.setBackgroundColor(Color.RED);
        switch(v.getId())
        {
            case R.id.b1:
                Botonpulsadounidad = b1;
                puntos.setText("1");
                break;
            case R.id.b2:
                Botonpulsadounidad = b2;
                puntos.setText("2");
                break;
            case R.id.b3:
                Botonpulsadounidad = b3;
                puntos.setText("3");
                break;
            case R.id.b4:
                Botonpulsadounidad = b4;
                puntos.setText("4");
                break;
            case R.id.b5:
                Botonpulsadounidad = b5;
                puntos.setText("5");
                break;
            case R.id.b6:
                Botonpulsadounidad = b6;
                puntos.setText("6");
                break;
            case R.id.b7:
                Botonpulsadounidad = b7;
                puntos.setText("7");
                break;
            case R.id.b8:
                Botonpulsadounidad = b8;
                puntos.setText("8");
                break;
            case R.id.b9:
                Botonpulsadounidad = b9;
                puntos.setText("9");
                break;
            case R.id.b10:
                Botonpulsadounidad = b10;
                puntos.setText("10");
                break;
        }

    }

    /**
     * Button that is highlighted now, or null when no point button is selected.
     */
    Button Botonpulsadounidad = null;
    /**
     * Background that the previously highlighted button gets back.
     */
    int COLORBOTONUNIDAD = 0xFFCECACA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u_valoraciones);
        SharedPreferences prefes = getSharedPreferences("ConfiguracionRecodat",Context.MODE_PRIVATE);
        String FincaSharedP = prefes.getString("Finca", "NO");
        diaini = Integer.parseInt(prefes.getString("Dia", "1"));
        mesini = Integer.parseInt(prefes.getString("Mes", "1"));
        SharedPreferences opciones = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        excluyeZonas = opciones.getBoolean("ExcluirPordefecto", false);

        // Both extras are read without a null check, so the starting intent must carry "clase" and
        // "TipoPantalla".
        ComunPropiedades = (ComunPropiedades) getIntent().getExtras().getSerializable("clase");
        ComunFunciones = new ComunFunciones(this, ComunPropiedades);
        TipoPantalla = (String) getIntent().getExtras().getSerializable("TipoPantalla");
        TipoPantalla = TipoPantalla.toUpperCase();


        // Copied once here; RellenaEmpleados uses this copy, the grid query reads
        // ComunFunciones.ggrupo and the FAENAS query reads ComunPropiedades.ggrupo.
        ggrupo = ComunFunciones.ggrupo;

        puntos = (TextView) findViewById(R.id.puntos);
        // The score starts at 1 until a point button is pressed.
        puntos.setText("1");
        b1 = (Button)findViewById(R.id.b1);
        b2 = (Button)findViewById(R.id.b2);
        b3 = (Button)findViewById(R.id.b3);
        b4 = (Button)findViewById(R.id.b4);
        b5 = (Button)findViewById(R.id.b5);
        b6 = (Button)findViewById(R.id.b6);
        b7 = (Button)findViewById(R.id.b7);
        b8 = (Button)findViewById(R.id.b8);
        b9 = (Button)findViewById(R.id.b9);
        b10 = (Button)findViewById(R.id.b10);

        // All ten buttons share BotonPulsado, which tells them apart by view id.
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BotonPulsado(v);
            }
        });
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BotonPulsado(v);
            }
        });
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BotonPulsado(v);
            }
        });
        b4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BotonPulsado(v);
            }
        });
        b5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BotonPulsado(v);
            }
        });
        b6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BotonPulsado(v);
            }
        });
        b7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BotonPulsado(v);
            }
        });
        b8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BotonPulsado(v);
            }
        });
        b9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BotonPulsado(v);
            }
        });
        b10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BotonPulsado(v);
            }
        });



        //region RellenaTareas
        ListaTareas = (Spinner) findViewById(R.id.listaenvases);
        // K counts rows and P keeps the row whose code matches the previous CodTarea. For tasks
        // T1, T2, T3 with CodTarea T2, P ends at 1 and that row is selected.
        Integer K = 0;
        Integer P = -1;
        String Temp="";

        K = 0;P=-1;
        Tareas = new LinkedList<ObjetosTareas>();
        SQLiteDatabase db3 = usdbh.getReadableDatabase();
        Cursor d;

        if (db3 != null) {
            d = db3.rawQuery("Select codtarea, descripcion from tareas where patron='A' Order By upper(descripcion)", null);
            if (d != null && d.moveToFirst()) {
                do {
                    Tareas.add(new ObjetosTareas(d.getString(0), d.getString(1)));
                    // Rows are counted only when a previous task code exists; otherwise P stays -1
                    // and the spinner keeps its first item.
                    if (ComunFunciones.CodTarea != null) {
                        Temp = d.getString(0);
                        if (Temp.equals(ComunFunciones.CodTarea)) {
                            P = K;
                        }
                        K++;
                    }
                } while (d.moveToNext());
            }
            db3.close();
        }

        ArrayAdapter<ObjetosTareas> spinner_adapter3 = new ArrayAdapter<ObjetosTareas>(this, android.R.layout.simple_spinner_item, Tareas);
        spinner_adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ListaTareas.setAdapter(spinner_adapter3);
        // Selection changes on this spinner reach SelectingItem, which stores the task code in
        // codEnvase and both shared holders.
        ListaTareas.setOnItemSelectedListener( new uValoraciones.SelectingItem());
        if (P != -1) {
            ListaTareas.setSelection(P);
        }
        //endregion

        //region RellenaEmpleados
        RellenaEmpleados();
        //endregion

        Button anadirPeso = (Button) findViewById(R.id.bAnadirRecoleccion);
        anadirPeso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                anadirPesoCajas();
                // Saves the entry, then reloads the grid with no employee or task filter so the
                // new entry shows.
                RellenaRejillasMod("-1","-1",0,0);
            }
        });

        findViewById(R.id.bEliminarKgs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int T; String Temp; String Codigo; int i,f;
                final ListView MiLista3 = (ListView) findViewById(R.id.MiLista3);
                // The grid is single-choice, set in RellenaRejillasMod, so at most one row is
                // checked.
                T = MiLista3.getCheckedItemPosition();
                if(T==ListView.INVALID_POSITION)
                    Toast.makeText(getApplicationContext(),"Debe seleccionar un elemento en la rejilla inferior.", Toast.LENGTH_LONG).show();
                else {
                    Temp=MiLista3.getAdapter().getItem(T).toString();
                    Codigo="";
                    if (Temp.length() > 0) {
                        // Each row's text is the map's string form. The code is the text after
                        // "Codigo=" (7 characters) up to the next "," or "}". If the key is
                        // missing, Codigo stays empty.
                        i = Temp.indexOf("Codigo=");
                        f = Temp.indexOf("}", i);
                        int coma = Temp.indexOf(",", i);
                        // The nearer of the two ends wins: for {Kg=4, Codigo=17, Cajas=...} the
                        // comma comes before the brace, so the code read is 17.
                        if (coma != -1 && coma < f) f = coma;
                        if (i  != -1)
                            Codigo = Temp.substring(i + 7, f);
                        eliminarKgs(Codigo);
                    } else
                        Toast.makeText(getApplicationContext(), "Ha ocurrido algún error al mostrar el trabajador seleccionado.", Toast.LENGTH_LONG).show();
                }
            }
        });
        // First fill of the grid, with no employee or task filter.
        RellenaRejillasMod("-1","-1",0,0);
    }

    /**
     * Asks for confirmation before deleting the entry with this code; the listeners capture the
     * code through MiCodigo.
     */
    public void eliminarKgs(String Codigo) {
        String MiCodigo = Codigo;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Atención");
        alertDialog.setMessage("Este procedimiento borra el apunte seleccionado ¿Desea continuar?");
        alertDialog.setPositiveButton("SI", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Boolean BorradoCorrecto = false;
                // Only a successful delete marks changes, queues the code for sending and
                // refreshes the grid; parseInt needs the code to be numeric.
                if(ComunFunciones.borrarapuntevaloraciones(MiCodigo)==true)
                {
                    ComunFunciones.gblncambios=true;
                    ComunFunciones.insertarpendienteenviar("D","B",Integer.parseInt( MiCodigo));
                    RellenaRejillasMod("-1","-1",0,0);
                }
            }
        });
        //region "NO"
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getApplicationContext(), "Se ha cancelado la operación.", Toast.LENGTH_SHORT).show();
                dialog.cancel();
            }
        });
        //endregion
        alertDialog.show();
    }

    /**
     * Opens uBuscar for employees with request code 94, sharing the current employee query through
     * ComunPropiedades.
     */
    public void bBuscarEmpleadoRecolecciononClick(View v) {
        ComunPropiedades.Enviando = true;
        ComunPropiedades.strSQLEmpleados=strSQLEmpleados;
        Intent i = new Intent(getApplicationContext(), uBuscar.class);
        i.putExtra("TIPOCUADRILLA","Empleado");
        i.putExtra("clase",ComunPropiedades);
        startActivityForResult(i,94);
    }

    /**
     * Every caller on this screen passes "-1", "-1", 0, 0, so the grid shows all of the group's
     * entries, newest Fecha first and then by codigo descending.
     */
    public void RellenaRejillasMod(String empleado, String tarea, Integer campoorden, Integer ordenar)
    {
        // campoorden: 1 envase, 3 cajas, 4 kg, otro fecha; ordenar: 1 asc, otro desc
        String orden = "Desc";
        if(ordenar==1)
            orden = "asc";
        String campo = "Fecha";
        if(campoorden==1)
            campo = "Envase";
        else if (campoorden==3)
            campo="Cajas";
        else if (campoorden==4)
            campo="Kg";
        ListView MiLista3 = (ListView) findViewById(R.id.MiLista3);
        ArrayList<Map<String, String>> list = buildDataMod(empleado,tarea,campo,orden);
        // Only three map values reach the row views; Codigo stays in the map so the delete button
        // can read it from the row text.
        String[] from = { "Envase","Cajas","Kg"};
        int[] to = { R.id.FilaHora, R.id.FilaCajas,R.id.FilaKg};
        SimpleAdapter adapter = new SimpleAdapter(this,list, R.layout.listakgs,from,to );
        MiLista3.setAdapter(adapter);
        // Single choice lets the delete button read the checked position.
        MiLista3.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    /**
     * Builds one map per ApuntesValoraciones row of the current group, joined to its task and
     * employee; "-1" for empleado or tarea means no filter on that column.
     */
    private ArrayList<Map<String, String>> buildDataMod(String empleado, String tarea, String campo, String orden)  {
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        SQLiteDatabase db = usdbh.getReadableDatabase();
        String filtro = "";
        ArrayList<String> args = new ArrayList<String>();
        // Each active filter adds a placeholder clause ending in "and", so the fixed grupo
        // condition closes the WHERE, and args keeps the same order as the placeholders.
        if(  (!empleado.equalsIgnoreCase("-1")) )
        {
            filtro += "ApuntesValoraciones.codempleado = ? and ";
            args.add(empleado);
        }
        if(  (!tarea.equalsIgnoreCase("-1")) )
        {
            filtro += "ApuntesValoraciones.codtarea = ? and ";
            args.add(tarea);
        }
        if (db != null) {
            String strSQL;
            strSQL = "SELECT ApuntesValoraciones.codigo, ApuntesValoraciones.Fecha, upper(EMPLEADOS.Apellidos) || ' ' || upper(EMPLEADOS.Nombre) || '(' || EMPLEADOS.codEmpleado || ')' AS Trabajador, Tareas.Descripcion, ApuntesValoraciones.puntos FROM ApuntesValoraciones INNER JOIN TAREAS ON ApuntesValoraciones.CodTarea = TAREAS.CODTAREA INNER JOIN EMPLEADOS ON EMPLEADOS.CODEMPLEADO=ApuntesValoraciones.CODEMPLEADO where "+filtro+" grupo=" + Integer.toString(ComunFunciones.ggrupo) + " order by " + campo + " " + orden + ",codigo desc";
            Cursor c=db.rawQuery(strSQL,args.toArray(new String[0]));
            if (c != null && c.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("Codigo", c.getString(0));
                    // Keys follow the row layout rather than the columns: Envase holds the worker
                    // label, Cajas the task description and Kg the points.
                    map.put("Envase", c.getString(2));
                    map.put("Cajas", c.getString(3));
                    // Points text is cut to five characters, so 7.3333333 shows as 7.333; shorter
                    // values pass through as they are.
                    if(c.getString(4).length() >= 5)
                        map.put("Kg", c.getString(4).substring(0,5));
                    else
                        map.put("Kg", c.getString(4));
                    list.add(map);
                } while ( c.moveToNext());
            }
            db.close();
        }
        return list;
    }

    /**
     * Saves the score shown in puntos for the task and employee that SelectingItem stored in
     * ComunFunciones; the switch state goes along as suma, and the local codEnvase hides the field
     * of the same name.
     */
    public void anadirPesoCajas() {
        TextView Kgs = (TextView) findViewById(R.id.puntos);
        String npuntos=Kgs.getText().toString();

        String codEnvase = ComunFunciones.CodTarea;
        String codTrabajador = ComunFunciones.CodEmpleado;
        Switch sw = (Switch) findViewById(R.id.switch1);
        Boolean suma = sw.isChecked();
        ComunFunciones.insertarApunteValoraciones(npuntos, codTrabajador, codEnvase, suma);
    }

    /**
     * Loads the variety spinner for a zone and preselects the entry whose code matches
     * ComunFunciones.CodVariedad, using the same counting as the task spinner.
     */
    public void rellenaVariedad(String zonaCodigo) {
        SharedPreferences opciones = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Cursor d;
        Integer K = 0;Integer P =-1;
        String Temp="";
        Variedades=new LinkedList<ObjetosVariedades>();
        SQLiteDatabase db2 = usdbh.getReadableDatabase();
        SharedPreferences sp= getSharedPreferences("ConfiguracionRecodat",Context.MODE_PRIVATE);
        String finca=sp.getString("Finca", "NO");

        if (db2 != null) {
            // The first two branches run the same query, so without VariedadEstructura every
            // patron '5' row is listed for any farm. With it, varieties come from
            // FincasZonasLineas for the current campaign and zone, and for farms other than
            // Pendien also for that farm with a matching FincasZonas campaign.
            if (finca.equalsIgnoreCase("Pendien") && !opciones.getBoolean("VariedadEstructura", false)) {
                d = db2.rawQuery("Select codtarea, descripcion from tareas where patron='5'", null);
            } else if (!finca.equalsIgnoreCase("Pendien") && !opciones.getBoolean("VariedadEstructura", false)) {
                d = db2.rawQuery("Select codtarea, descripcion from tareas where patron='5'", null);
            } else if (finca.equalsIgnoreCase("Pendien") && opciones.getBoolean("VariedadEstructura", false)) {
                d = db2.rawQuery("SELECT DISTINCT Tareas.CodTarea, Tareas.Descripcion FROM Tareas INNER JOIN FincasZonasLineas ON FincasZonasLineas.codVariedad = Tareas.CodTarea WHERE  (Tareas.patron = '5') AND FincasZonasLineas.Campana = ? AND (FincasZonasLineas.codZona = ?)",
                        new String[]{String.valueOf(ComunFunciones.campanaActual(mesini, diaini)), String.valueOf(zonaCodigo)});
            } else {
                d = db2.rawQuery("SELECT DISTINCT Tareas.CodTarea, Tareas.Descripcion FROM Tareas INNER JOIN FincasZonasLineas ON FincasZonasLineas.codVariedad = Tareas.CodTarea INNER JOIN FincasZonas ON FincasZonas.codFinca = FincasZonasLineas.codFinca WHERE  (Tareas.patron = '5') AND FincasZonasLineas.Campana = ? AND (FincasZonas.Campana = ?) AND (FincasZonasLineas.codFinca = ?) AND (FincasZonasLineas.codZona = ?)",
                        new String[]{String.valueOf(ComunFunciones.campanaActual(mesini, diaini)), String.valueOf(ComunFunciones.campanaActual(mesini, diaini)), finca, String.valueOf(zonaCodigo)});
            }

            if (d != null && d.moveToFirst()) {
                do {
                    Variedades.add(new ObjetosVariedades(d.getString(0), d.getString(1)));
                    if (ComunFunciones.CodVariedad != null) {
                        Temp = d.getString(0);
                        if (Temp.equals(ComunFunciones.CodVariedad)) {
                            P = K;
                        }
                        K++;
                    }
                } while (d.moveToNext());
            }
            db2.close();
        }

        ArrayAdapter<ObjetosVariedades> spinner_adapter2 = new ArrayAdapter<ObjetosVariedades>(this, android.R.layout.simple_spinner_item, Variedades);
        spinner_adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ListaVariedades = (Spinner) findViewById(R.id.listavariedades);
        ListaVariedades.setAdapter(spinner_adapter2);
        // SelectingItem has no branch for this spinner's id, so choosing a variety sets no field.
        ListaVariedades.setOnItemSelectedListener( new SelectingItem());
        if (P != -1) {
            ListaVariedades.setSelection(P);
        }
    }

    /**
     * Builds strSQLEmpleados in steps, each of which may replace or extend the last, then loads
     * the employee spinner from it.
     */
    public void RellenaEmpleados() {
        Cursor f;
        SQLiteDatabase db4;

        Empleados = new LinkedList<ObjetosEmpleados>();
        db4 = usdbh.getReadableDatabase();

        if (db4 != null) {
            // Base list: employees of the group with an open ApuntesJornada row and no open entry
            // in another task than TAREARECOLECCION.
            strSQLEmpleados = "SELECT distinct codempleado, upper(EMPLEADOS.Apellidos) || ' ' || upper(EMPLEADOS.Nombre) || '(' || codEmpleado || ')' AS Trabajador FROM EMPLEADOS INNER JOIN ApuntesJornada ON EMPLEADOS.CodEmpleado = ApuntesJornada.Empleado where grupo = " + Integer.toString(ggrupo)+" and (horafin is null) AND (EMPLEADOS.CodEmpleado not in(SELECT codempleado FROM apuntesjornadaotrastareas WHERE grupo = " + Integer.toString(ggrupo) + " and codtarea<>'"+ ComunPropiedades.TAREARECOLECCION+ "' and empleado=empleados.codempleado and (horafin is null) "+")) ";
            // In FAENAS mode with a task chosen, the list becomes the employees booked on that
            // task in apuntesjornadaotrastareas.
            if(TipoPantalla.equalsIgnoreCase("FAENAS") && !codEnvase.equalsIgnoreCase(""))
            {
                strSQLEmpleados = "select distinct codempleado, upper(EMPLEADOS.Apellidos) || ' ' || upper(EMPLEADOS.Nombre) || '(' || codEmpleado || ')' AS Trabajador from empleados inner join apuntesjornadaotrastareas on empleados.codempleado=apuntesjornadaotrastareas.empleado where apuntesjornadaotrastareas.codtarea='"+ codEnvase +"' and grupo= " + ComunPropiedades.ggrupo;
            }
            // Cuadrilla mode replaces any earlier query, FAENAS included, with the base list
            // labelled by CodigoDentroCuadrilla.
            if (ComunFunciones.cuadrilla) {
                strSQLEmpleados = "SELECT distinct codempleado, upper(EMPLEADOS.Apellidos) || ' ' || upper(EMPLEADOS.Nombre) || '(' || CodigoDentroCuadrilla || ')' AS Trabajador FROM EMPLEADOS INNER JOIN ApuntesJornada ON EMPLEADOS.CodEmpleado = ApuntesJornada.Empleado where grupo = " + Integer.toString(ggrupo)+" and (horafin is null) AND (EMPLEADOS.CodEmpleado not in(SELECT codempleado FROM apuntesjornadaotrastareas WHERE grupo = " + Integer.toString(ggrupo) + " and codtarea<>'"+ ComunPropiedades.TAREARECOLECCION+ "' and empleado=empleados.codempleado and (horafin is null) "+")) ";
            }
            // Unless INICIOPARARECOLECCION is "SI" without ESTOYENDESTAJO, employees with
            // ApuntesRecogida rows in the group who are not in the base list are appended.
            if(!ComunFunciones.INICIOPARARECOLECCION.equals("SI") || ComunFunciones.ESTOYENDESTAJO) {
                strSQLEmpleados = strSQLEmpleados + " union all " +
                        "SELECT DISTINCT codempleado, " +
                        "upper(EMPLEADOS.Apellidos) || ' ' || upper(EMPLEADOS.Nombre) " +
                        "|| '('" +
                        " || codEmpleado || ')' AS Trabajador FROM EMPLEADOS INNER JOIN ApuntesRecogida ON EMPLEADOS.CodEmpleado = ApuntesRecogida.Empleado " +
                        "WHERE grupo ="+ Integer.toString(ggrupo) +
                        " AND codEmpleado NOT IN (" +
                        " SELECT DISTINCT codempleado FROM EMPLEADOS INNER JOIN ApuntesJornada ON EMPLEADOS.CodEmpleado = ApuntesJornada.Empleado " +
                        " WHERE grupo = "+ Integer.toString(ggrupo)+ " AND (" +
                        " horafin IS NULL ) AND (" +
                        " EMPLEADOS.CodEmpleado NOT IN (" +
                        " SELECT codempleado FROM apuntesjornadaotrastareas WHERE grupo = "+ Integer.toString(ggrupo) + " and codtarea<>'"+ ComunPropiedades.TAREARECOLECCION+ "'"+ " AND empleado = empleados.codempleado AND ( horafin IS NULL ))))";

                if (ComunFunciones.cuadrilla) {

                    strSQLEmpleados = strSQLEmpleados + " union all " +
                            "SELECT DISTINCT codempleado, " +
                            "upper(EMPLEADOS.Apellidos) || ' ' || upper(EMPLEADOS.Nombre) " +
                            "|| '('" +
                            " || CodigoDentroCuadrilla || ')' AS Trabajador FROM EMPLEADOS INNER JOIN ApuntesRecogida ON EMPLEADOS.CodEmpleado = ApuntesRecogida.Empleado " +
                            "WHERE grupo ="+ Integer.toString(ggrupo) +
                            " AND codEmpleado NOT IN (" +
                            " SELECT DISTINCT codempleado FROM EMPLEADOS INNER JOIN ApuntesJornada ON EMPLEADOS.CodEmpleado = ApuntesJornada.Empleado " +
                            " WHERE grupo = "+ Integer.toString(ggrupo)+ " AND (" +
                            " horafin IS NULL ) AND (" +
                            " EMPLEADOS.CodEmpleado NOT IN (" +
                            " SELECT codempleado FROM apuntesjornadaotrastareas WHERE grupo = "+ Integer.toString(ggrupo)+ " and codtarea<>'"+ ComunPropiedades.TAREARECOLECCION+ "'"+ " AND empleado = empleados.codempleado AND ( horafin IS NULL ))))";
                }
            }
            // PriorizarCodEmpleado decides whether the code or the label is the main sort key.
            if(!ComunPropiedades.PriorizarCodEmpleado)
                strSQLEmpleados += " ORDER BY Trabajador, EMPLEADOS.CodEmpleado";
            else
                strSQLEmpleados += " ORDER BY EMPLEADOS.CodEmpleado,Trabajador";
            f = db4.rawQuery(strSQLEmpleados, null);
            if (f != null && f.moveToFirst()) {
                do {
                    Empleados.add(new ObjetosEmpleados(f.getString(0), f.getString(1)));
                } while (f.moveToNext());
            }
            db4.close();
        }
        ArrayAdapter<ObjetosEmpleados> spinner_adapter4 = new ArrayAdapter<ObjetosEmpleados>(this, android.R.layout.simple_spinner_item, Empleados);
        spinner_adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ListaEmpleados = (Spinner) findViewById(R.id.listaempleados);
        ListaEmpleados.setAdapter(spinner_adapter4);
        // A new adapter replaces the list, so the spinner starts again from its first employee.
        ListaEmpleados.setOnItemSelectedListener( new SelectingItem());
    }

    /**
     * Opens uBuscar for zones with request code 91; the result sets codZona.
     */
    public void bBuscarZonaRecolecciononClick(View v) {
        ComunPropiedades.Enviando = true;
        Intent i = new Intent(getApplicationContext(), uBuscar.class);
        i.putExtra("TIPOCUADRILLA","Zona");
        i.putExtra("clase",ComunPropiedades);
        startActivityForResult(i,91);
    }

    /**
     * Opens uBuscar for varieties with request code 92, passing the current zone code.
     */
    public void bBuscarVariedadRecolecciononClick(View v) {
        ComunPropiedades.Enviando = true;
        Intent i = new Intent(getApplicationContext(), uBuscar.class);
        i.putExtra("TIPOCUADRILLA","Variedad");
        i.putExtra("CodZona",codZona);
        i.putExtra("clase",ComunPropiedades);
        startActivityForResult(i,92);
    }

    /**
     * FAENAS screens search tasks with request code 193, others with 93; onActivityResult handles
     * both the same way.
     */
    public void bBuscarEnvaseRecolecciononClick(View v) {
        ComunPropiedades.Enviando = true;
        Intent i = new Intent(getApplicationContext(), uBuscar.class);
        i.putExtra("clase",ComunPropiedades);
        if(TipoPantalla.equalsIgnoreCase("FAENAS")){
            i.putExtra("TIPOCUADRILLA","FAENAS");
            startActivityForResult(i,193);
        }
        else {
            i.putExtra("TIPOCUADRILLA","Valoracion");
            startActivityForResult(i,93);
        }
    }

    Button b1,b2,b3,b4,b5,b6,b7,b8,b9,b10;

    /**
     * Request codes 91, 92, 93, 193 and 94 are handled here. Each replaces ComunPropiedades with the
     * copy returned by the search screen, so data must carry the "clase" extra.
     */
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        Integer T,K;String Temp;
        switch (requestCode){
            case 91: // zona
                ComunPropiedades =(ComunPropiedades)data.getExtras().getSerializable("clase");
                // An empty CodigoBuscado leaves the current zone unchanged. The chosen zone is
                // kept in codZona, which the varieties follow; the zone list (none on this
                // screen) selects the first item with a matching non-empty id.
                if(!ComunPropiedades.CodigoBuscado.isEmpty()) {
                    codZona = ComunPropiedades.CodigoBuscado;
                    rellenaVariedad(codZona);
                    T = Zonas.size();
                    for (K = 0; K < T; K++) {
                        Temp = Zonas.get(K).getId();
                        if (!Temp.isEmpty()) {
                            if (Temp.equals(ComunPropiedades.CodigoBuscado)) {
                                ListaZonas.setSelection(K);
                                break;
                            }
                        }
                    }
                }
                break;
            case 92: // variedad
                ComunPropiedades =(ComunPropiedades)data.getExtras().getSerializable("clase");
                // An empty CodigoBuscado keeps the current variety; otherwise the first row with
                // that non-empty id is selected.
                if(!ComunPropiedades.CodigoBuscado.isEmpty()) {
                    T = Variedades.size();
                    for (K = 0; K < T; K++) {
                        Temp = Variedades.get(K).getId();
                        if (!Temp.isEmpty()) {
                            if (Temp.equals(ComunPropiedades.CodigoBuscado)) {
                                ListaVariedades.setSelection(K);
                                break;
                            }
                        }
                    }
                }
                break;
            case 93: // tarea
            case 193: // tarea en FAENAS
                ComunPropiedades =(ComunPropiedades)data.getExtras().getSerializable("clase");
                // Selecting a different task lets SelectingItem store the new code and, in FAENAS
                // mode, reload the employees.
                if(!ComunPropiedades.CodigoBuscado.isEmpty()) {
                    T = Tareas.size();
                    for (K = 0; K < T; K++) {
                        Temp = Tareas.get(K).getId();
                        if (!Temp.isEmpty()) {
                            if (Temp.equals(ComunPropiedades.CodigoBuscado)) {
                                ListaTareas.setSelection(K);
                                break;
                            }
                        }
                    }
                }
                break;
            case 94: // empleado
                ComunPropiedades =(ComunPropiedades)data.getExtras().getSerializable("clase");
                // The employee list searched is the one loaded by the last RellenaEmpleados call.
                if(!ComunPropiedades.CodigoBuscado.isEmpty()) {
                    T = Empleados.size();
                    for (K = 0; K < T; K++) {
                        Temp = Empleados.get(K).getId();
                        if (!Temp.isEmpty()) {
                            if (Temp.equals(ComunPropiedades.CodigoBuscado)) {
                                ListaEmpleados.setSelection(K);
                                break;
                            }
                        }
                    }
                }
                break;
        }
    }
}
