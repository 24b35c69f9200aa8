/*
 * An Android screen that records cost-per-hectare entries for a work group. Spinners filled from
 * the local SQLite database let the user pick a zone, a variety for that zone and a task. The cost
 * and hectares typed in are saved through ComunFunciones, and a list below shows the group's saved
 * entries and can delete one after a confirmation. Each spinner's selection is copied into both
 * the ComunFunciones and ComunPropiedades instances, and the save step reads the codes back from
 * there. Search buttons open uBuscar, and onActivityResult reselects the spinner item whose code
 * comes back in the returned ComunPropiedades.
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Activity that owns the spinners, the 1 to 10 unit buttons and the entries list, and keeps the
 * selected codes in its own fields as well as in the shared ComunFunciones and ComunPropiedades
 * objects.
 */
public class CosteHectarea extends Activity {

    /**
     * Spinner item that pairs an employee code with the text to display. ArrayAdapter draws each
     * item through toString, and the listener reads the code back with getId.
     */
    public class ObjetosEmpleados {
        String nombre;
        String id;

        public ObjetosEmpleados(String id, String nombre) {
            this.id = id;
            this.nombre = nombre;
        }

        @Override
        public String toString()// Esto es lo que realmente se va a visualizar en el combo.
        {
            return nombre;
        }

        public String getId() {
            return id;
        }
    } // Clase objetosEmpleados
    /**
     * Spinner item for a task, holding its code and description. Instances fill the spinner whose
     * layout id is listaenvases.
     */
    public class ObjetosTareas {
        String nombre;
        String id;

        public ObjetosTareas(String id, String nombre) {
            this.id = id;
            this.nombre = nombre;
        }

        @Override
        public String toString()// Esto es lo que realmente se va a visualizar en el combo.
        {
            return nombre;
        }

        public String getId() {
            return id;
        }
    } // Clase objetosTareas


    /**
     * Spinner item for a zone, filled from the tasks with patron '4' in onCreate.
     */
    public class ObjetosZonas {
        String nombre;
        String id;

        public ObjetosZonas(String id, String nombre) {
            this.id = id;
            this.nombre = nombre;
        }

        @Override
        public String toString()// Esto es lo que realmente se va a visualizar en el combo.
        {
            return nombre;
        }

        public String getId() {
            return id;
        }
    } // Clase objetosZonas
    /**
     * Spinner item for a variety, rebuilt by rellenaVariedad each time the zone or the employee
     * changes.
     */
    public class ObjetosVariedades {
        String nombre;
        String id;

        public ObjetosVariedades(String id, String nombre) {
            this.id = id;
            this.nombre = nombre;
        }

        @Override
        public String toString()// Esto es lo que realmente se va a visualizar en el combo.
        {
            return nombre;
        }

        public String getId() {
            return id;
        }
    } // Clase objetosVariedades
    /**
     * Spinner item for a container, which also carries the compuesto flag returned by EsCompuesto.
     * The flag is a Boolean object, so it can be null if it is built with null.
     */
    public class ObjetosEnvases {
        String nombre;
        String id;
        Boolean compuesto;
        public ObjetosEnvases(String id, String nombre, Boolean compuesto) {
            this.id = id;
            this.nombre = nombre;
            this.compuesto = compuesto;
        }

        @Override
        public String toString()// Esto es lo que realmente se va a visualizar en el combo.
        {
            return nombre;
        }

        public String getId() {
            return id;
        }

        public Boolean EsCompuesto() {
            return compuesto;
        }

    } // Clase objetosEnvases

    /**
     * One listener class serves every spinner and branches on the parent view's id. The cast in
     * each branch must match the item type in that spinner's adapter, or a ClassCastException is
     * thrown.
     */
    public class SelectingItem implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            if (parent.getId() == R.id.listaempleados)
            {
                // Here "ComunFunciones" and "ComunPropiedades" resolve to the activity's private
                // fields and not to the classes, because Java gives a variable name precedence
                // over a type name.
                codEmpleado = ((ObjetosEmpleados) parent.getItemAtPosition(pos)).getId();
                ComunFunciones.CodEmpleado=codEmpleado;
                ComunPropiedades.CodEmpleado=codEmpleado;
                // A new employee also refreshes the variety list, using the zone code selected
                // most recently.
                rellenaVariedad(codZona);
            } else if (parent.getId() == R.id.listaenvases) {
                // The listaenvases spinner holds ObjetosTareas, so this is the task code.
                // anadirPesoCajas later reads it from ComunFunciones.CodTarea.
                codEnvase = ((ObjetosTareas) parent.getItemAtPosition(pos)).getId();
                ComunPropiedades.CodTarea = codEnvase;
                ComunFunciones.CodTarea = codEnvase;
            } else if (parent.getId() == R.id.listazonas) {
                // A Spinner also reports its first selection after setAdapter is called. Because
                // of that, this branch fills the variety spinner when the screen first loads, not
                // only when the user changes the zone.
                codZona = ((ObjetosZonas) parent.getItemAtPosition(pos)).getId();
                ComunFunciones.CodZona = codZona;
                ComunPropiedades.CodZona = codZona;
                rellenaVariedad(codZona);
            } else if (parent.getId() == R.id.listavariedades) {
                // The variety code stored here is what anadirPesoCajas saves with the entry.
                codVariedad = ((ObjetosVariedades) parent.getItemAtPosition(pos)).getId();
                ComunFunciones.CodVariedad = codVariedad;
                ComunPropiedades.CodVariedad = codVariedad;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    Spinner ListaTareas;

    LinkedList<ObjetosTareas> Tareas;
    /** Esto se hace para consultar la base de datos. */
    DbHelper usdbh;
    Spinner ListaEmpleados;
    LinkedList<ObjetosEmpleados> Empleados;
    Spinner ListaZonas;
    LinkedList<ObjetosZonas> Zonas;
    Spinner ListaVariedades;
    LinkedList<ObjetosVariedades> Variedades;
    Spinner ListaEnvases;
    LinkedList<ObjetosEnvases> Envases;
    /**
     * The helper is built while the activity is being constructed, before onCreate, with the
     * activity itself as its context and the version taken from Dbg.
     */
    public CosteHectarea() {
        usdbh = new DbHelper(this, "recodattablet.s3db", null, new Dbg().verDB);
    }
    private ComunFunciones ComunFunciones;
    Integer diaini;
    Integer mesini;
    /**
     * Read in onCreate from the default preferences. When it is true, zones whose Tiempo column is
     * -1 are left out of the zone spinner.
     */
    Boolean excluyeZonas = false;
    Boolean costeHT = false;
    /**
     * Copied from ComunFunciones in onCreate. It is the group number used to filter the employee
     * queries.
     */
    public int ggrupo;
    public String codZona;
    String codEmpleado;

    TextView puntos;

    /**
     * Upper-cased in onCreate. The value "FAENAS" changes both the task search and the employee
     * query.
     */
    String TipoPantalla = "";
    /**
     * Both codes start as empty strings. RellenaEmpleados tests codEnvase with isEmpty, so it must
     * not be null.
     */
    String codVariedad="";
    String codEnvase="";

    public char quotes = '"';
    Button b1;Button b2;Button b3;Button b4;Button b5;Button b6;Button b7;Button b8;Button b9;Button b10;

    /**
     * The unit button that is currently highlighted, or null when none is. unidadesoriginal keeps
     * the value puntos had before the first button was pressed, so that it can be put back when
     * the user deselects.
     */
    Button Botonpulsadounidad=null;
    int unidadesoriginal;
    /**
     * An ARGB colour with full alpha, used to return a unit button to its normal look.
     */
    int COLORBOTONUNIDAD = 0xFFCECACA;

    /**
     * Works the ten unit buttons as a single-choice toggle that overrides the number shown in
     * puntos. For example, with puntos showing "1": pressing b3 saves 1, turns b3 red and shows
     * "3". Pressing b5 then greys b3, turns b5 red and shows "5". Pressing b5 again greys it,
     * clears the selection and shows "1" again. The original value is saved only when nothing is
     * selected yet, so switching between buttons keeps the first value.
     */
    public void BotonPulsado(View v)
    {
        if (Botonpulsadounidad != null)
        {
            // The old button is greyed before anything else, so that at most one button is ever
            // red.
            Botonpulsadounidad.setBackgroundColor(COLORBOTONUNIDAD);
            if (Botonpulsadounidad.getId()== v.getId())
            {
                Botonpulsadounidad=null; // lo he deseleccionado
                puntos.setText(Integer.toString(unidadesoriginal));
                return;
            }
        } else {
            // guardamos las unidades originales para poder restaurarlas al deseleccionar
            unidadesoriginal = Integer.parseInt(puntos.getText().toString());
        }
        // The pressed button is highlighted before the switch records it as the selected one.
        v.setBackgroundColor(Color.RED);
        // Maps the pressed view's id to its button field and to the value written into puntos. An
        // unknown id leaves the view red but records no button.
        switch (v.getId())
        {
            case R.id.b1: Botonpulsadounidad=b1;puntos.setText("1");
                break;
            case R.id.b2: Botonpulsadounidad=b2;puntos.setText("2");
                break;
            case R.id.b3: Botonpulsadounidad=b3;puntos.setText("3");
                break;
            case R.id.b4: Botonpulsadounidad=b4;puntos.setText("4");
                break;
            case R.id.b5: Botonpulsadounidad=b5;puntos.setText("5");
                break;
            case R.id.b6: Botonpulsadounidad=b6;puntos.setText("6");
                break;
            case R.id.b7: Botonpulsadounidad=b7;puntos.setText("7");
                break;
            case R.id.b8: Botonpulsadounidad=b8;puntos.setText("8");
                break;
            case R.id.b9: Botonpulsadounidad=b9;puntos.setText("9");
                break;
            case R.id.b10: Botonpulsadounidad=b10;puntos.setText("10");
                break;
            default:
                break;
        }
    }



    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coste_hectarea);

        // The private "ConfiguracionRecodat" preferences supply the finca code (default "NO") and
        // the campaign's start day and month, which are passed to campanaActual. Stored text that
        // is not a number makes parseInt throw.
        SharedPreferences prefes = getSharedPreferences("ConfiguracionRecodat", Context.MODE_PRIVATE);
        String finca = prefes.getString("Finca", "NO");
        diaini = Integer.parseInt(prefes.getString("Dia", "1"));
        mesini = Integer.parseInt(prefes.getString("Mes", "1"));
        SharedPreferences basico = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        excluyeZonas = basico.getBoolean("ExcluirPordefecto", false);
        costeHT = basico.getBoolean("CosteHt", false);

        // onCreate needs the extras "clase" and "TipoPantalla". Without them getExtras returns
        // null, and onCreate fails here.
        ComunPropiedades = (ComunPropiedades) getIntent().getExtras().getSerializable("clase");
        // ComunFunciones is built around the ComunPropiedades received in the intent. The
        // listeners later write the same selected codes into both objects.
        ComunFunciones = new ComunFunciones(this, ComunPropiedades);

        TipoPantalla = (String) getIntent().getExtras().getSerializable("TipoPantalla");
        TipoPantalla = TipoPantalla.toUpperCase();
        ggrupo = ComunFunciones.ggrupo;

        // Variables generales
        puntos = (TextView) findViewById(R.id.puntos);
        // The unit count starts at 1. BotonPulsado parses this text when the first button is
        // pressed.
        puntos.setText("1");
        b1 = (Button) findViewById(R.id.b1);b2 = (Button) findViewById(R.id.b2);b3 = (Button) findViewById(R.id.b3);b4 = (Button) findViewById(R.id.b4);b5 = (Button) findViewById(R.id.b5);b6 = (Button) findViewById(R.id.b6);b7 = (Button) findViewById(R.id.b7);b8 = (Button) findViewById(R.id.b8);b9 = (Button) findViewById(R.id.b9);b10 = (Button) findViewById(R.id.b10);

        // All ten buttons forward to BotonPulsado, which tells them apart by view id.
        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BotonPulsado(v);
            }
        });

        b2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BotonPulsado(v);
            }
        });

        b3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BotonPulsado(v);
            }
        });

        b4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BotonPulsado(v);
            }
        });

        b5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BotonPulsado(v);
            }
        });

        b6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BotonPulsado(v);
            }
        });

        b7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BotonPulsado(v);
            }
        });

        b8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BotonPulsado(v);
            }
        });

        b9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BotonPulsado(v);
            }
        });

        b10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BotonPulsado(v);
            }
        });

        // Fills the zone spinner. K counts the rows added and P records the index to preselect,
        // where -1 means no preselection.
        SQLiteDatabase db = usdbh.getReadableDatabase();// Abrimos la base de datos en lectura
        Zonas = new LinkedList<CosteHectarea.ObjetosZonas>();
        Integer K = 0;
        Integer P = -1;
        if (db != null) {
            Cursor c;
            // For the finca "Pendien", every task with patron '4' becomes a zone. For any other
            // finca, only zones listed in FincasZonasLineas and FincasZonas for that finca and the
            // current campaign are used, and DISTINCT removes duplicates from the joins.
            if (finca.equalsIgnoreCase("Pendien")) {
                c = db.rawQuery("Select codtarea, descripcion, tiempo from tareas where patron='4'", null);
            } else {
                c = db.rawQuery("SELECT DISTINCT Tareas.CodTarea, Tareas.Descripcion, Tareas.Tiempo FROM Tareas INNER JOIN FincasZonasLineas ON FincasZonasLineas.codZona = Tareas.CodTarea INNER JOIN FincasZonas ON FincasZonas.codFinca = FincasZonasLineas.codFinca WHERE  (Tareas.patron = '4') AND FincasZonasLineas.Campana ='"+ComunFunciones.campanaActual(mesini,diaini)+"' AND (FincasZonas.Campana = '"+ComunFunciones.campanaActual(mesini,diaini)+"') AND (FincasZonasLineas.codFinca = '" + finca + "')", null);
            }
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        // Column 2 is Tiempo. When excluyeZonas is false, every row is kept.
                        if (excluyeZonas == false || Integer.parseInt(c.getString(2))!=-1)
                        {
                            Zonas.add(new ObjetosZonas(c.getString(0),c.getString(1)));
                            // K only advances while a previous zone code exists. The index of the
                            // matching row becomes the preselected one: for example, with rows A,
                            // B, C and a saved zone B, P becomes 1.
                            if (ComunFunciones.CodZona != null) {
                                String Temp = c.getString(0);
                                if (Temp.equals(ComunFunciones.CodZona)) // CUIDADO, la posición puede estar bien o mal
                                {
                                    P = K;
                                }
                                K++;
                            }
                        }
                    }
                    while (c.moveToNext());
                }

            }

            // The database is closed here, and it is opened again further down for the task query.
            db.close();
        }

        // The adapter wraps the Zonas list itself and shows each zone through its toString.
        ArrayAdapter<ObjetosZonas> spinner_adapter = new ArrayAdapter<ObjetosZonas>(this, android.R.layout.simple_spinner_item, Zonas);
        spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        ListaZonas = (Spinner) findViewById(R.id.listazonas);
        ListaZonas.setAdapter(spinner_adapter);
        ListaZonas.setOnItemSelectedListener(new SelectingItem());

        // Setting the selection makes SelectingItem store that zone's code and refill the
        // varieties.
        if (P != -1) {
            ListaZonas.setSelection(P);
        }

        ListaTareas = (Spinner) findViewById(R.id.listaenvases);
        // P is reset to -1, so a task is preselected only when a row matches the saved CodTarea.
        P=0;
        P=-1;
        Tareas = new LinkedList<CosteHectarea.ObjetosTareas>();
        K=0;
        db = usdbh.getReadableDatabase();// Abrimos la base de datos en lectura
        if (db != null) {
            // Tasks with patron '7', sorted by description without regard to case.
            Cursor d = db.rawQuery("Select codtarea, descripcion from tareas where patron='7' Order By upper(descripcion)", null);
            if (d != null) {
                if (d.moveToFirst()) {
                    do {
                            Tareas.add(new ObjetosTareas(d.getString(0),d.getString(1)));
                            if (ComunFunciones.CodTarea != null) {
                                String Temp = d.getString(0);
                                if (Temp.equals(ComunFunciones.CodTarea)) // CUIDADO, la posición puede estar bien o mal
                                {
                                    P = K;
                                }
                                K++;
                            }
                    }
                    while (d.moveToNext());
                }
            }
            db.close();
        }

        ArrayAdapter<ObjetosTareas> spinner_adapter3 = new ArrayAdapter<ObjetosTareas>(this, android.R.layout.simple_spinner_item, Tareas);
        spinner_adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ListaTareas.setAdapter(spinner_adapter3);
        ListaTareas.setOnItemSelectedListener(new SelectingItem());

        if (P != -1) {
            ListaTareas.setSelection(P);
        }






        // Saves the entry, then redraws the list with no filters and date descending, so the new
        // row shows at the top.
        Button anadirPeso = (Button) findViewById(R.id.bAnadirRecoleccion);

        anadirPeso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                anadirPesoCajas();
                RellenaRejillasMod("-1", "-1", 0, 0);
            }
        });

        Button eliminarPeso = (Button) findViewById(R.id.bEliminarKgs);

                eliminarPeso.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String Codigo = "";

                        // vamos a extraer el código. Obtendré el objeto del adaptador.
                        ListView MiLista3 = (ListView) findViewById(R.id.MiLista3);

                        // getCheckedItemPosition works because RellenaRejillasMod sets
                        // CHOICE_MODE_SINGLE on this list.
                        int t = MiLista3.getCheckedItemPosition();
                        if (t == ListView.INVALID_POSITION) {
                            Toast.makeText(getApplicationContext(), "Debe seleccionar un elemento en la rejilla inferior.", Toast.LENGTH_LONG).show();
                        } else {
                            // The row item is the HashMap built in buildDataMod, and its toString
                            // text is searched for "Codigo=". The 7 skips the length of "Codigo=",
                            // and the code ends at the next "," or "}". For example "{Tarea=Poda,
                            // Codigo=17}" gives "17". If the key is not found, Codigo is passed on
                            // as an empty string.
                            String Temp = MiLista3.getAdapter().getItem(t).toString();
                            if (Temp.length() > 0) {
                                int i = Temp.indexOf("Codigo=");
                                int f = Temp.indexOf("}", i);
                                int coma = Temp.indexOf(",", i);
                                if (coma != -1 && coma < f) { f = coma; }
                                if (i!=-1){
                                Codigo = Temp.substring(i + 7, f);
                                }
                                // eliminarKgs only asks for confirmation. The row is deleted
                                // inside its dialog.
                                eliminarKgs(Codigo);
                            } else {
                                Toast.makeText(getApplicationContext(), "Ha ocurrido algún error al mostrar el trabajador seleccionado.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });

        // First load of the entries list, unfiltered and newest first.
        RellenaRejillasMod("-1","-1",0,0);
    }

    /**
     * Shows a yes/no dialog. On "SI" it asks ComunFunciones to delete the entry. If that succeeds,
     * it marks that there are changes, queues a "D"/"A" record with the numeric code for sending,
     * and redraws the list. The code must be integer text, because parseInt runs on it after the
     * deletion succeeds.
     */
    public void eliminarKgs(String Codigo)
    {
        // A final copy, so the anonymous listener can capture the code.
        final String MiCodigo=Codigo;
        /* aqui mostrar el cuadro de diálogo. */
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // Setting Dialog Title
        alertDialog.setTitle("Atención");
        // Setting Dialog Message
        alertDialog.setMessage("Este procedimiento borra el apunte seleccionado ¿Desea continuar?");

        // Si es que sí, entonces...
        alertDialog.setPositiveButton("SI", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


                        Boolean fallo = false;
                        // The list is refreshed only when the deletion reports success. Otherwise
                        // the dialog simply closes.
                        if (ComunFunciones.borrarapuntecostehectareas(MiCodigo))
                        {
                            ComunFunciones.gblncambios = true;
                            ComunFunciones.insertarpendienteenviar("D", "A", Integer.parseInt(MiCodigo));
                            RellenaRejillasMod("-1", "-1", 0, 0);
                        }
            }
        });
        // Si es que no, entonces...
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            // Cancelling leaves the data as it is and only reports it with a short toast.
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getApplicationContext(), "Se ha cancelado la operación.", Toast.LENGTH_SHORT).show();
                dialog.cancel();
            }
        });
        // Vamos a mostrar el mensaje en pantalla.
        alertDialog.show();
    }

    /**
     * Opens uBuscar to search for employees, passing the query built by RellenaEmpleados through
     * ComunPropiedades. Request 94 is ignored when the result comes back.
     */
    public void bBuscarEmpleadoRecolecciononClick(View v) {
        // Enviando is set to true before every launch of uBuscar on this screen.
        ComunPropiedades.Enviando = true;
        ComunPropiedades.strSQLEmpleados = strSQLEmpleados;
        Intent i = new Intent(getApplicationContext(), uBuscar.class);
        i.putExtra("TIPOCUADRILLA", "Empleado");
        i.putExtra("clase", ComunPropiedades);

        startActivityForResult(i, 94);//lanzamos la nueva vista esperando el ok

    }

    /**
     * The "-1" arguments mean no employee or task filter. campoorden picks the sort column: 1 is
     * Envase, 3 is Cajas, 4 is Kg and anything else is Fecha. ordenar 1 means ascending and
     * anything else descending, so (0, 0) sorts by Fecha, newest first.
     */
    public void RellenaRejillasMod(String empleado, String tarea, Integer campoorden, Integer ordenar) {
        String orden = "Desc";
        if (ordenar == 1) {
            orden = "asc";
        }
        String campo = "Fecha";
        if (campoorden == 1) {
            campo = "Envase";
        } else if (campoorden == 3) {
            campo = "Cajas";
        } else if (campoorden == 4) {
            campo = "Kg";
        }
        ListView MiLista3 = (ListView) findViewById(R.id.MiLista3);
        final ArrayList<Map<String, String>> list = buildDataMod(empleado, tarea, campo, orden);
        // Only Tarea, Hectareas and Coste are bound to the row views. Codigo stays in each map
        // unseen, and the delete button reads it back from the map's text.
        final SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.listakgs,// Este es el control a rellenar, el layout con filas de celdas en el que se va a pasar cada elemento de data.
                new String[]{"Tarea", "Hectareas", "Coste"}, new int[]{R.id.FilaHora, R.id.FilaCajas,
                R.id.FilaKg});// Claves de cada fila que rellenan los campos FilaHora, FilaCajas y FilaKg
        MiLista3.setAdapter(adapter);
        // Single-choice mode is what lets the delete button find the checked row.
        MiLista3.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    /**
     * Runs the query and turns each row into a map keyed Codigo, Tarea, Hectareas and Coste. Every
     * filter piece ends in "and ", so it joins straight onto the grupo condition. With both
     * arguments at "-1", filtro stays empty and the clause is just grupo=<ggrupo>.
     */
    private ArrayList<Map<String, String>> buildDataMod(String empleado, String tarea, String campo, String orden) {
        final ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        SQLiteDatabase db = usdbh.getReadableDatabase();
        String filtro = "";
        if (!(empleado.equalsIgnoreCase("-1"))) {
            filtro = filtro + "ApuntesValoraciones.codempleado = '" + empleado + "' and ";
        }
        if (!(tarea.equalsIgnoreCase("-1"))) {
            filtro = filtro + "ApuntesValoraciones.codtarea = '" + tarea + "' and ";
        }

        if (db != null) {
            // The column order is codigo, Fecha, Descripcion, Hectareas, costehectarea. After the
            // chosen column, rows are ordered by codigo descending as a tiebreak.
            String strSQL = "SELECT ApuntesCosteHectarea.codigo, ApuntesCosteHectarea.Fecha, T1.Descripcion, Hectareas, costehectarea FROM ApuntesCosteHectarea INNER JOIN Tareas T1 on T1.codTarea=ApuntesCosteHectarea.codtarea where " + filtro + " grupo=" + Integer.toString(ComunFunciones.ggrupo) + " order by "+ campo +" "+orden+",codigo desc";
            Cursor c = db.rawQuery(strSQL, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("Codigo", c.getString(0));
                        map.put("Tarea", c.getString(2));
                        // Values are cut to their first 5 characters for display. For example
                        // "12.3456" becomes "12.34", while "7.5" is kept whole.
                        if (c.getString(3).length() >=5)
                        {
                            map.put("Hectareas", c.getString(3).substring(0,5));
                        } else
                        {
                            map.put("Hectareas", c.getString(3));
                        }

                        if (c.getString(4).length() >=5)
                        {
                            map.put("Coste", c.getString(4).substring(0,5));
                        } else
                        {
                            map.put("Coste", c.getString(4));
                        }
                        list.add(map);
                    }
                    while (c.moveToNext());
                }
            }

            // An empty result still returns an empty list, which leaves the list view blank.
            db.close();
        }

        return list;
    }


    /**
     * Saves one entry when both the cost and the hectares fields contain text. The texts are
     * passed on as typed, together with the task, variety and zone codes that the spinner listener
     * stored in ComunFunciones.
     */
    public void anadirPesoCajas(){
        TextView coste = (TextView) findViewById(R.id.eCosteH);
        TextView hectareas = (TextView) findViewById(R.id.eHectareas);

        if (coste.getText().toString().equalsIgnoreCase("") == false && hectareas.getText().toString().equalsIgnoreCase("") == false) {

            String costeh = coste.getText().toString();
            String ht = hectareas.getText().toString();
            // These locals hide the activity fields of the same name. The values come from
            // ComunFunciones, not from the activity's own fields.
            String codTarea = ComunFunciones.CodTarea;
            String codZona = ComunFunciones.CodZona;
            String codVariedad = ComunFunciones.CodVariedad;


            // A field left empty never reaches this call. The else branch shows an error instead.
            ComunFunciones.insertarapuntecostehectarea(costeh,ht,codTarea,codVariedad,codZona);
        } else {
            // error al añadir
            ComunFunciones.ShowMessage("Error", "No ha rellenado todos los campos correctamente.");
        }
    }

    /**
     * Received in onCreate, and replaced by the copy returned from uBuscar in onActivityResult.
     */
    private ComunPropiedades ComunPropiedades;

    /**
     * Built by RellenaEmpleados and handed to the employee search through ComunPropiedades.
     */
    String strSQLEmpleados;
    /**
     * Rebuilds the variety spinner. Without the VariedadEstructura preference, both of the first
     * two branches list every task with patron '5' and ignore the zone. With it, the varieties
     * come from FincasZonasLineas for the given zone and the current campaign, and for any finca
     * other than "Pendien" they are also limited to that finca through FincasZonas.
     */
    public void rellenaVariedad(String zonaCodigo)
    {
        SharedPreferences basico = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // A new list and adapter are built on each call, so the earlier varieties are dropped.
        Variedades = new LinkedList<CosteHectarea.ObjetosVariedades>();
        Integer K = 0;
        Integer P = -1;
        SQLiteDatabase db2 = usdbh.getReadableDatabase();// Abrimos la base de datos en lectura
        SharedPreferences  prefes = getSharedPreferences("ConfiguracionRecodat", Context.MODE_PRIVATE );
        String finca = prefes.getString("Finca", "NO");
        if (db2 != null) {
            Cursor d;
            if (finca.equalsIgnoreCase("Pendien") && basico.getBoolean("VariedadEstructura",false) == false) {
                d = db2.rawQuery("Select codtarea, descripcion from tareas where patron='5'", null);
            } else if (finca.equalsIgnoreCase("Pendien") == false && basico.getBoolean("VariedadEstructura",false) == false) {
                d = db2.rawQuery("Select codtarea, descripcion from tareas where patron='5'", null);
            } else if (finca.equalsIgnoreCase("Pendien") && basico.getBoolean("VariedadEstructura",false)) {
                d = db2.rawQuery(
                    "SELECT DISTINCT Tareas.CodTarea, Tareas.Descripcion FROM Tareas INNER JOIN FincasZonasLineas ON FincasZonasLineas.codVariedad = Tareas.CodTarea " +
                            "WHERE  (Tareas.patron = '5') " +
                            "AND FincasZonasLineas.Campana ='"+ComunFunciones.campanaActual(mesini,diaini)+"' " +
                            "AND (FincasZonasLineas.codZona ='" + zonaCodigo + "')", null);
            } else {
                d = db2.rawQuery(
                    "SELECT DISTINCT Tareas.CodTarea, Tareas.Descripcion " +
                            "FROM Tareas INNER JOIN FincasZonasLineas ON FincasZonasLineas.codVariedad = Tareas.CodTarea INNER JOIN FincasZonas ON FincasZonas.codFinca = FincasZonasLineas.codFinca " +
                            "WHERE  (Tareas.patron = '5') " +
                            "AND FincasZonasLineas.Campana ='"+ComunFunciones.campanaActual(mesini,diaini)+"' " +
                            "AND (FincasZonas.Campana = '"+ComunFunciones.campanaActual(mesini,diaini)+"') " +
                            "AND (FincasZonasLineas.codFinca = '" + finca + "') " +
                            "AND (FincasZonasLineas.codZona ='" + zonaCodigo + "')", null);
            }
            if (d != null) {
                if (d.moveToFirst()) {
                    do {
                        Variedades.add(new ObjetosVariedades(d.getString(0),d.getString(1)));
                        // The saved variety is preselected only if it appears among the rows of
                        // the new zone.
                        if (ComunFunciones.CodVariedad != null) {
                            String Temp = d.getString(0);
                            if (Temp.equals(ComunFunciones.CodVariedad)) // CUIDADO, la posición puede estar bien o mal
                            {
                                P = K;
                            }
                            K++;
                        }
                    }
                    while (d.moveToNext());
                }
            }
            db2.close();
        }

        ArrayAdapter<ObjetosVariedades> spinner_adapter2 = new ArrayAdapter<ObjetosVariedades>(this, android.R.layout.simple_spinner_item, Variedades);
        spinner_adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ListaVariedades = (Spinner) findViewById(R.id.listavariedades);
        ListaVariedades.setAdapter(spinner_adapter2);

        // A new listener instance is attached each time the adapter is replaced.
        ListaVariedades.setOnItemSelectedListener(new SelectingItem());
        if (P!=-1)
        {
            ListaVariedades.setSelection(P);
        }
    }
    /**
     * Builds strSQLEmpleados in layers, runs it and fills the employee spinner. The base query
     * lists the group's employees with an open ApuntesJornada (horafin null) who have no open
     * other task apart from TAREARECOLECCION. Later branches replace or extend that query.
     */
    public void RellenaEmpleados() {
        Empleados = new LinkedList<CosteHectarea.ObjetosEmpleados>();
        SQLiteDatabase db4 = usdbh.getReadableDatabase();// Abrimos la base de datos en lectura
        if (db4 != null) {
            strSQLEmpleados = "SELECT distinct codempleado, upper(EMPLEADOS.Apellidos) || ' ' || upper(EMPLEADOS.Nombre) || '(' || codEmpleado || ')' AS Trabajador FROM EMPLEADOS INNER JOIN ApuntesJornada ON EMPLEADOS.CodEmpleado = ApuntesJornada.Empleado where grupo = " + Integer.toString(ggrupo) + " and (horafin is null) AND (EMPLEADOS.CodEmpleado not in(SELECT codempleado FROM apuntesjornadaotrastareas WHERE grupo = "+ Integer.toString(ggrupo) +" and codtarea<>'"+ComunPropiedades.TAREARECOLECCION+"' and empleado=empleados.codempleado and (horafin is null) )) ";
            // On the FAENAS screen, once a task is chosen, the query is replaced with the
            // employees assigned to that task.
            if (TipoPantalla.equalsIgnoreCase("FAENAS")==true && codEnvase.isEmpty()==false)
            {
                strSQLEmpleados = "select distinct codempleado, upper(EMPLEADOS.Apellidos) || ' ' || upper(EMPLEADOS.Nombre) || '(' || codEmpleado || ')' AS Trabajador from empleados inner join apuntesjornadaotrastareas on empleados.codempleado=apuntesjornadaotrastareas.empleado where apuntesjornadaotrastareas.codtarea='" + codEnvase + "' and grupo= " + ComunPropiedades.ggrupo;
            }
            // For a crew, the query is replaced again, even over the FAENAS version, with a label
            // that shows CodigoDentroCuadrilla instead of the employee code.
            if (ComunFunciones.cuadrilla)
            {
                strSQLEmpleados = "SELECT distinct codempleado, upper(EMPLEADOS.Apellidos) || ' ' || upper(EMPLEADOS.Nombre) || '(' || CodigoDentroCuadrilla || ')' AS Trabajador FROM EMPLEADOS INNER JOIN ApuntesJornada ON EMPLEADOS.CodEmpleado = ApuntesJornada.Empleado where grupo = " + Integer.toString(ggrupo) + " and (horafin is null) AND (EMPLEADOS.CodEmpleado not in(SELECT codempleado FROM apuntesjornadaotrastareas WHERE grupo = "+ Integer.toString(ggrupo) +" and codtarea<>'"+ComunPropiedades.TAREARECOLECCION+"' and empleado=empleados.codempleado and (horafin is null) )) ";
            }
            // Unless INICIOPARARECOLECCION is "SI" without piecework, employees who only have
            // ApuntesRecogida rows and are not in the base set are appended with UNION ALL.
            if (ComunFunciones.INICIOPARARECOLECCION.equals("SI") == false || ComunFunciones.ESTOYENDESTAJO == true) {
                strSQLEmpleados = strSQLEmpleados + " union all SELECT DISTINCT codempleado, upper(EMPLEADOS.Apellidos) || ' ' || upper(EMPLEADOS.Nombre) || '(' || codEmpleado || ')' AS Trabajador " +
                    "FROM EMPLEADOS INNER JOIN ApuntesRecogida ON EMPLEADOS.CodEmpleado = ApuntesRecogida.Empleado " +
                    "WHERE grupo ="+Integer.toString(ggrupo)+" AND codEmpleado NOT IN ( " +
                        "SELECT DISTINCT codempleado " +
                        "FROM EMPLEADOS INNER JOIN ApuntesJornada ON EMPLEADOS.CodEmpleado = ApuntesJornada.Empleado  " +
                        "WHERE grupo = "+Integer.toString(ggrupo)+" AND ( horafin IS NULL ) AND ( EMPLEADOS.CodEmpleado NOT IN ( SELECT codempleado FROM apuntesjornadaotrastareas WHERE grupo = "+Integer.toString(ggrupo)+" and codtarea<>'"+ComunPropiedades.TAREARECOLECCION+"' AND empleado = empleados.codempleado AND ( horafin IS NULL )))" +
                    ")";
                if (ComunFunciones.cuadrilla)
                {
                    strSQLEmpleados = strSQLEmpleados + " union all SELECT DISTINCT codempleado, upper(EMPLEADOS.Apellidos) || ' ' || upper(EMPLEADOS.Nombre) || '(' || CodigoDentroCuadrilla || ')' AS Trabajador " +
                            "FROM EMPLEADOS INNER JOIN ApuntesRecogida ON EMPLEADOS.CodEmpleado = ApuntesRecogida.Empleado " +
                            "WHERE grupo ="+Integer.toString(ggrupo)+" AND codEmpleado NOT IN ( " +
                                "SELECT DISTINCT codempleado " +
                                "FROM EMPLEADOS INNER JOIN ApuntesJornada ON EMPLEADOS.CodEmpleado = ApuntesJornada.Empleado  " +
                                "WHERE grupo = "+Integer.toString(ggrupo)+" AND ( horafin IS NULL ) AND ( EMPLEADOS.CodEmpleado NOT IN ( SELECT codempleado FROM apuntesjornadaotrastareas WHERE grupo = "+Integer.toString(ggrupo)+" and codtarea<>'"+ComunPropiedades.TAREARECOLECCION+"' AND empleado = empleados.codempleado AND ( horafin IS NULL )))" +
                            ")";
                }
            }
            // The ORDER BY is added last, so it applies to the whole union. PriorizarCodEmpleado
            // decides whether the code or the name sorts first.
            if (ComunPropiedades.PriorizarCodEmpleado == false) {
                strSQLEmpleados = strSQLEmpleados + " ORDER BY Trabajador, EMPLEADOS.CodEmpleado";
            } else {
                strSQLEmpleados = strSQLEmpleados + " ORDER BY EMPLEADOS.CodEmpleado,Trabajador";
            }

            // Columns 0 and 1 become the item's code and label.
            Cursor f = db4.rawQuery(strSQLEmpleados, null);
            if (f != null) {
                if (f.moveToFirst()) {
                    do {
                        Empleados.add(new ObjetosEmpleados(f.getString(0),f.getString(1)));
                    } while (f.moveToNext());
                }
            }
            db4.close();
        }

        ArrayAdapter<ObjetosEmpleados> spinner_adapter4 = new ArrayAdapter<ObjetosEmpleados>(this, android.R.layout.simple_spinner_item, Empleados);
        spinner_adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ListaEmpleados = (Spinner) findViewById(R.id.listaempleados);
        ListaEmpleados.setAdapter(spinner_adapter4);
        ListaEmpleados.setOnItemSelectedListener(new SelectingItem());
    }


    /**
     * Opens uBuscar for a zone. Request 91 reselects the returned code in the zone spinner.
     */
    public void bBuscarZonaRecolecciononClick(View v) {
        ComunPropiedades.Enviando = true;
        Intent i = new Intent(getApplicationContext(), uBuscar.class);
        i.putExtra("TIPOCUADRILLA", "Zona");
        i.putExtra("clase", ComunPropiedades);
        startActivityForResult(i, 91);//lanzamos la nueva vista esperando el ok
    }
    /**
     * Passes the current zone, so the search can work within it. Request 92 reselects in the
     * variety spinner.
     */
    public void bBuscarVariedadRecolecciononClick(View v) {
        ComunPropiedades.Enviando = true;
        Intent i = new Intent(getApplicationContext(), uBuscar.class);
        i.putExtra("TIPOCUADRILLA", "Variedad");
        i.putExtra("CodZona", codZona);
        i.putExtra("clase", ComunPropiedades);
        startActivityForResult(i, 92);//lanzamos la nueva vista esperando el ok
    }

    /**
     * On the FAENAS screen the search runs in FAENAS mode with request 193. Otherwise it searches
     * tasks with request 90, which reselects in the task spinner.
     */
    public void bBuscarEnvaseRecolecciononClick(View v) {
        ComunPropiedades.Enviando = true;
        // vamos a rellenar la lista
        Intent i = new Intent(getApplicationContext(), uBuscar.class);
        i.putExtra("clase", ComunPropiedades);
        if (TipoPantalla.equalsIgnoreCase("FAENAS")==true) {
            i.putExtra("TIPOCUADRILLA", "FAENAS");
            startActivityForResult(i, 193);
        }
        else {
            i.putExtra("TIPOCUADRILLA", "Tarea");
            startActivityForResult(i, 90);//lanzamos la nueva vista esperando el ok
        }
    }

    /**
     * For requests 90 to 93, the ComunPropiedades returned by uBuscar replaces the current one.
     * The first item whose id equals CodigoBuscado is then selected, and its spinner listener
     * copies the code into the shared objects. An empty CodigoBuscado leaves the selection as it
     * was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case 94:
                break;
            case 92:
                ComunPropiedades = (ComunPropiedades) data.getExtras().getSerializable("clase");
                // ahora selecciono el objeto
                if (ComunPropiedades.CodigoBuscado.isEmpty() == false) {
                    // A linear search that stops at the first match. If no item matches, nothing
                    // is selected.
                    Integer K = 0;
                    Integer T = Variedades.size();
                    for (K = 0; K < T; K++) {
                        String Temp = Variedades.get(K).id;
                        if (Temp.isEmpty() == false && Temp.equals(ComunPropiedades.CodigoBuscado)) {
                            ListaVariedades.setSelection(K); // ok. Ya he encontrado el elemento.
                            break;
                        }
                    }
                }

                break;
            case 91:
                ComunPropiedades = (ComunPropiedades) data.getExtras().getSerializable("clase");
                // ahora selecciono el objeto
                if (ComunPropiedades.CodigoBuscado.isEmpty() == false) {
                    // Selecting a zone here also refills the variety spinner through
                    // SelectingItem.
                    Integer K = 0;
                    Integer T = Zonas.size();
                    for (K = 0; K < T; K++) {
                        String Temp = Zonas.get(K).id;
                        if (Temp.isEmpty() == false && Temp.equals(ComunPropiedades.CodigoBuscado)) {
                            ListaZonas.setSelection(K); // ok. Ya he encontrado el elemento.
                            break;
                        }
                    }
                }
                break;
            case 90:
                ComunPropiedades = (ComunPropiedades) data.getExtras().getSerializable("clase");
                // ahora selecciono el objeto
                if (ComunPropiedades.CodigoBuscado.isEmpty() == false) {
                    Integer K = 0;
                    Integer T = Tareas.size();
                    for (K = 0; K < T; K++) {
                        String Temp = Tareas.get(K).id;
                        if (Temp.isEmpty() == false && Temp.equals(ComunPropiedades.CodigoBuscado)) {
                            ListaTareas.setSelection(K); // ok. Ya he encontrado el elemento.
                            break;
                        }
                    }
                }
                break;
            case 93:
                ComunPropiedades = (ComunPropiedades) data.getExtras().getSerializable("clase");
                // ahora selecciono el objeto
                if (ComunPropiedades.CodigoBuscado.isEmpty() == false) {
                    Integer K = 0;
                    Integer T = Envases.size();
                    for (K = 0; K < T; K++) {
                        String Temp = Envases.get(K).id;
                        if (Temp.isEmpty() == false && Temp.equals(ComunPropiedades.CodigoBuscado)) {
                            ListaEnvases.setSelection(K); // ok. Ya he encontrado el elemento.
                            break;
                        }
                    }
                }
                break;
        }
    }


}
