/*
 * Records harvest or task entries for the current group. onCreate fills the zone, variety,
 * container-or-task and truck spinners through cargar, preselects the last codes kept in
 * ComunPropiedades, and hides the controls the settings turn off. Choosing a container runs
 * elegirEnvase, which loads its time, containers per entry and kilos into ComunFunciones and
 * ComunPropiedades and puts the default count in cEnvases. A worker identified through the reader
 * reaches llavero, and apuntar calls one of three insert methods; a too-early entry waits for a
 * confirmation that calls the matching yaconfirmado method. After a saved entry, apuntado keeps
 * zone and variety and verApuntes refreshes the list.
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
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Harvest entries (TipoPantalla RECOLECCION) or task entries (FAENAS): zone, variety and container
 * (or task) from the spinners or the uBuscar searches, the worker from a fob (LectorLlaveros) or by
 * employee code, and the number of containers. 'EC-' containers are composite ones
 * (EnvasesCompuestos). Returns "clase" on every exit.
 */
public class urecoleccion extends Activity implements LectorLlaveros.Receptor {
    /**
     * Distinct request codes let onActivityResult tell the searches apart; SELECCIONENVASES is
     * handled on its own, before "clase" is read back.
     */
    static final int BUSCARZONA = 1, BUSCARVARIEDAD = 2, BUSCARENVASE = 3, BUSCAREMPLEADO = 4, SELECCIONENVASES = 5;
    /**
     * Button n-1 shows quick container n, whose code and label come from the preferences Env n and
     * Env nD.
     */
    static final int[] BOTONESENVASE = {R.id.bEnv1, R.id.bEnv2, R.id.bEnv3, R.id.bEnv4, R.id.bEnv5};

    ComunPropiedades ComunPropiedades;
    ComunFunciones ComunFunciones;
    DbHelper usdbh = new DbHelper(this, "recodattablet.s3db", null, 16);
    LectorLlaveros lector;
    String TipoPantalla;
    Spinner ListaZonas, ListaVariedades, ListaEnvases, ListaCamiones;
    /**
     * Each list is parallel to its spinner's adapter and must stay the same object that cargar
     * bound. Camiones stays null when manejaCamion is off, and is then never read.
     */
    ArrayList<Elemento> Zonas, Variedades, Envases, Camiones;
    EditText cEnvases;
    TextView tTrabajador;

    /** Spinner row: shows nombre, keeps the code in id. */
    public static class Elemento {
        /**
         * ArrayAdapter shows toString, so the spinner displays nombre while seleccionar and
         * elegido work with id.
         */
        String id;
        String nombre;

        public Elemento(String id, String nombre) {
            this.id = id;
            this.nombre = nombre;
        }

        public String toString() {
            return nombre;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_urecoleccion);
        ComunPropiedades = (ComunPropiedades) getIntent().getExtras().getSerializable("clase");
        TipoPantalla = (String) getIntent().getExtras().getSerializable("TipoPantalla");
        ComunFunciones = new ComunFunciones(this, ComunPropiedades);
        lector = new LectorLlaveros(this, ComunFunciones, this);

        ListaZonas = (Spinner) findViewById(R.id.listazonas);
        ListaVariedades = (Spinner) findViewById(R.id.listavariedades);
        ListaEnvases = (Spinner) findViewById(R.id.listaenvases);
        ListaCamiones = (Spinner) findViewById(R.id.listacamiones);
        cEnvases = (EditText) findViewById(R.id.cEnvases);
        tTrabajador = (TextView) findViewById(R.id.tTrabajador);

        // The last used zone and variety are preselected; a code not in the list leaves the
        // spinner at its first row.
        Zonas = cargar(ListaZonas, "select codtarea, descripcion from tareas where patron='4' order by upper(descripcion)", null, ComunPropiedades.gzona);
        Variedades = cargar(ListaVariedades, "select codtarea, descripcion from tareas where patron='5' order by upper(descripcion)", null, ComunPropiedades.gvariedad);
        // Only tasks that already occur in the group's other-task entries are offered, so the task
        // list is empty when there are none.
        if (esFaena()) {
            // The tasks of the group's other-task entries, as uBuscar "FAENAS" lists them
            Envases = cargar(ListaEnvases, "select distinct Tareas.CodTarea, Tareas.Descripcion from Tareas inner join ApuntesJornadaOtrasTareas on ApuntesJornadaOtrasTareas.CodTarea = Tareas.CodTarea where ApuntesJornadaOtrasTareas.Grupo = ? order by upper(Tareas.Descripcion)",
                    new String[]{String.valueOf(ComunPropiedades.ggrupo)}, ComunPropiedades.CodTarea);
        } else {
            // Descriptions are upper-cased, and composite containers get the 'EC-' prefix, which
            // elegirEnvase and apuntar test to switch to EnvasesCompuestos. "order by 2" sorts the
            // whole union by description.
            String sql = "select codtarea, upper(descripcion) from tareas where patron='6'";
            if (ComunPropiedades.EnvasesCompuestos) {
                sql = sql + " union all select 'EC-' || codtarea, upper(descripcion) from EnvasesCompuestos";
            }
            Envases = cargar(ListaEnvases, sql + " order by 2", null, ComunPropiedades.genvase);
        }
        ListaEnvases.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Runs for the user's choices and also when seleccionar moves the spinner, so
                // every way of choosing a container reloads its values.
                elegirEnvase(Envases.get(pos).id);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Loads the preselected container's values right away instead of waiting for the spinner's
        // callback; an empty list gives position -1 and skips this.
        if (ListaEnvases.getSelectedItemPosition() >= 0) {
            elegirEnvase(Envases.get(ListaEnvases.getSelectedItemPosition()).id);
        }

        if (ComunPropiedades.manejaCamion) {
            // No preselection: a null code matches nothing in seleccionar, so the first truck
            // stays chosen.
            Camiones = cargar(ListaCamiones, "select codigo, descripcion from camiones order by descripcion", null, null);
        } else {
            ListaCamiones.setVisibility(View.GONE);
        }
        if (!ComunPropiedades.MalaRecoleccion) {
            findViewById(R.id.cMalaRecoleccion).setVisibility(View.GONE);
        }
        if (ComunPropiedades.SoloLlaveros) {
            findViewById(R.id.bBuscarEmpleado).setVisibility(View.GONE);
        }

        findViewById(R.id.bBuscarZona).setOnClickListener(buscar(BUSCARZONA, "Zona"));
        findViewById(R.id.bBuscarVariedad).setOnClickListener(buscar(BUSCARVARIEDAD, "Variedad"));
        findViewById(R.id.bBuscarEnvase).setOnClickListener(buscar(BUSCARENVASE, esFaena() ? "FAENAS" : "Envase"));
        findViewById(R.id.bBuscarEmpleado).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ComunPropiedades.strSQLEmpleados = "SELECT distinct codempleado, upper(EMPLEADOS.Apellidos) || ' ' || upper(EMPLEADOS.Nombre) || '(' || codEmpleado || ')' AS Trabajador FROM EMPLEADOS INNER JOIN ApuntesJornada ON EMPLEADOS.CodEmpleado = ApuntesJornada.Empleado where grupo = ?"
                        + " and (horafin is null) ORDER BY Trabajador";
                buscar(BUSCAREMPLEADO, "Empleado").onClick(v);
            }
        });
        findViewById(R.id.bLeer).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                lector.leer(((EditText) findViewById(R.id.eLlavero)).getText().toString());
            }
        });

        // The buttons stay hidden until the SELECCIONENVASES result gives each a container code as
        // its tag. A tap selects that code in the container spinner.
        for (int n = 1; n <= 5; n++) {
            final Button b = (Button) findViewById(BOTONESENVASE[n - 1]);
            b.setVisibility(View.GONE);
            b.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    seleccionar(ListaEnvases, Envases, (String) b.getTag());
                }
            });
        }
        // The quick-button setup opens only for harvest and only when the setting is "SI", in any
        // letter case.
        if ("SI".equalsIgnoreCase(ComunPropiedades.SELECCIONENVASES) && !esFaena()) {
            Intent i = new Intent(getApplicationContext(), useleccionenvases.class);
            i.putExtra("clase", ComunPropiedades);
            startActivityForResult(i, SELECCIONENVASES);
        }
        verApuntes();
    }

    boolean esFaena() {
        return "FAENAS".equalsIgnoreCase(TipoPantalla);
    }

    /**
     * Reads (code, name) rows, binds them to the spinner and preselects seleccionado. The returned
     * list is the one elegido and seleccionar must later be given for this spinner.
     */
    ArrayList<Elemento> cargar(Spinner s, String sql, String[] args, String seleccionado) {
        ArrayList<Elemento> lista = new ArrayList<Elemento>();
        SQLiteDatabase db = usdbh.getReadableDatabase();
        Cursor c = db.rawQuery(sql, args);
        while (c.moveToNext()) {
            lista.add(new Elemento(c.getString(0), c.getString(1)));
        }
        c.close();
        db.close();
        ArrayAdapter<Elemento> adaptador = new ArrayAdapter<Elemento>(this, android.R.layout.simple_spinner_item, lista);
        adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(adaptador);
        seleccionar(s, lista, seleccionado);
        return lista;
    }

    static void seleccionar(Spinner s, ArrayList<Elemento> lista, String codigo) {
        // There is no break, so the last match wins; with no match the current selection stays.
        for (int k = 0; k < lista.size(); k++) {
            if (lista.get(k).id.equals(codigo)) {
                s.setSelection(k);
            }
        }
    }

    static String elegido(Spinner s, ArrayList<Elemento> lista) {
        int p = s.getSelectedItemPosition();
        // An empty spinner gives "", which apuntar treats as a missing choice.
        return p < 0 ? "" : lista.get(p).id;
    }

    /** Takes time, containers per entry and kilos per container of the chosen container or task. */
    void elegirEnvase(String codigo) {
        // with the second-quality container (Tareas.segunda) and its kilos, when it exists
        String sql = "select t.tiempo, t.envasesmarcaje, t.kgenvase, upper(t.descripcion), s.codtarea, s.kgenvase from tareas t"
                + " left join tareas s on s.codtarea = t.segunda where t.codtarea=?";
        // Composite codes are looked up without their 'EC-' prefix. A composite has no kilos per
        // container and no second-quality container.
        String cod = codigo;
        if (codigo.startsWith("EC-")) {
            sql = "select tiempo, envasesmarcaje, 0, upper(descripcion), null, 0 from EnvasesCompuestos where codtarea=?";
            cod = codigo.substring(3);
        }
        SQLiteDatabase db = usdbh.getReadableDatabase();
        Cursor c = db.rawQuery(sql, new String[]{cod});
        // If the code has no row, nothing changes and cEnvases keeps its previous count.
        if (c.moveToFirst()) {
            ComunFunciones.gtiempo = c.getInt(0);
            // A count of 0, or a null read as 0, falls back to 1 container per entry.
            ComunFunciones.genvasesmarcaje = c.getDouble(1) > 0 ? c.getDouble(1) : 1.0;
            ComunFunciones.gkgenvase = c.getDouble(2);
            if (esFaena()) {
                // The full code, prefix included, is stored as the task (faenas) or as the
                // container (harvest) for the next visit to this screen.
                ComunPropiedades.CodTarea = codigo;
            } else {
                ComunPropiedades.genvase = codigo;
                ComunPropiedades.gdesenvase = c.getString(3);
                // A worker's second fob enters one container of its second quality
                ComunFunciones.gsEnvaseSegunda = c.isNull(4) ? "" : c.getString(4);
                ComunFunciones.gKg2 = c.getDouble(5);
            }
            // Copied into ComunPropiedades so the values travel back to the caller in "clase".
            ComunPropiedades.gtiempo = ComunFunciones.gtiempo;
            ComunPropiedades.genvasesmarcaje = ComunFunciones.genvasesmarcaje;
            ComunPropiedades.gkgenvase = ComunFunciones.gkgenvase;
            cEnvases.setText(ComunFunciones.floattostrmio(ComunFunciones.genvasesmarcaje));
        }
        c.close();
        db.close();
    }

    View.OnClickListener buscar(final int peticion, final String tipo) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                // Enviando stays true while uBuscar is open, and finish clears it again.
                ComunPropiedades.Enviando = true;
                Intent i = new Intent(getApplicationContext(), uBuscar.class);
                i.putExtra("TIPOCUADRILLA", tipo);
                i.putExtra("CodZona", "");
                i.putExtra("clase", ComunPropiedades);
                startActivityForResult(i, peticion);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        // Quick containers come back through preferences, not through "clase": a missing or "NO"
        // code hides that button.
        if (requestCode == SELECCIONENVASES) {
            SharedPreferences prefs = getSharedPreferences("ConfiguracionRecodat", Context.MODE_PRIVATE);
            for (int n = 1; n <= 5; n++) {
                Button b = (Button) findViewById(BOTONESENVASE[n - 1]);
                String codigo = prefs.getString("Env" + n, "NO");
                b.setTag(codigo);
                b.setText(prefs.getString("Env" + n + "D", ""));
                b.setVisibility(codigo.equals("NO") ? View.GONE : View.VISIBLE);
            }
            return;
        }
        // A search returns a new copy of ComunPropiedades, which replaces the field. An empty
        // CodigoBuscado means the search was cancelled.
        ComunPropiedades = (ComunPropiedades) data.getExtras().getSerializable("clase");
        String codigo = ComunPropiedades.CodigoBuscado;
        if (codigo.equals("")) return;
        if (requestCode == BUSCARZONA) seleccionar(ListaZonas, Zonas, codigo);
        if (requestCode == BUSCARVARIEDAD) seleccionar(ListaVariedades, Variedades, codigo);
        // Selecting a container this way also fires the spinner listener, which reloads its
        // values.
        if (requestCode == BUSCARENVASE) seleccionar(ListaEnvases, Envases, codigo);
        // The employee code goes to the reader, which reports back through llavero like a fob
        // read.
        if (requestCode == BUSCAREMPLEADO) lector.empleado(codigo);
    }

    /** A fob or an employee code: a worker gets an entry, a container fob chooses the container. */
    public void llavero(Busqueda b) {
        if (b.resultado == 1) {
            tTrabajador.setText(b.descripcion);
            apuntar(b.codigo, b.segunda);
        } else if (b.resultado == 2 && "6".equals(b.patron) && !esFaena()) {
            seleccionar(ListaEnvases, Envases, b.codigo);
        } else {
            tTrabajador.setText(b.resultado == -2 ? "Llavero sin asignar" : "Llavero desconocido");
        }
    }

    /** One entry of the chosen container (or task) for the worker; asks when it comes too soon. */
    void apuntar(String empleado, final boolean segunda) {
        final String zona = elegido(ListaZonas, Zonas);
        final String variedad = elegido(ListaVariedades, Variedades);
        final String envase = elegido(ListaEnvases, Envases);
        // Zone, variety, container and a count are all required before any insert is tried.
        if (zona.equals("") || variedad.equals("") || envase.equals("") || cEnvases.getText().toString().equals("")) {
            ComunFunciones.ShowMessage("Error", "Debe elegir zona, variedad y envase y el número de envases");
            return;
        }
        Double numero = Double.valueOf(cEnvases.getText().toString());
        // Passed as 1 or 0; the checkbox is hidden when MalaRecoleccion is off, so it then stays
        // unchecked.
        int mala = ((CheckBox) findViewById(R.id.cMalaRecoleccion)).isChecked() ? 1 : 0;
        final String camion = ComunPropiedades.manejaCamion ? elegido(ListaCamiones, Camiones) : "";
        // posicion[0] is longitude and posicion[1] latitude, passed in that order to every insert.
        final double[] posicion = posicion();
        // Sized for up to three components and declared final, so the confirmation listener reuses
        // the values componentes filled in.
        final String[] hijos = new String[3];
        final Double[] cantidades = new Double[3], kgenvases = new Double[3], kgs = new Double[3];
        Boolean bien;
        // Reset so that a -5 left by an earlier entry is not read as this entry's result.
        ComunFunciones.Tiempotranscurridopuntual = 0;
        if (esFaena()) {
            bien = ComunFunciones.insertarapuntefaena(zona, variedad, envase, empleado, numero, mala, posicion[0], posicion[1]);
        } else if (envase.startsWith("EC-")) {
            componentes(envase.substring(3), hijos, cantidades, kgenvases, kgs);
            bien = ComunFunciones.insertarapunterecogidacompuesto(zona, variedad, empleado, numero,
                    hijos[0], cantidades[0], kgenvases[0], kgs[0], hijos[1], cantidades[1], kgenvases[1], kgs[1],
                    hijos[2], cantidades[2], kgenvases[2], kgs[2], mala, envase.substring(3), posicion[0], posicion[1]);
        } else {
            bien = ComunFunciones.insertarapunterecogida(zona, variedad, envase, empleado, numero, mala, posicion[0], posicion[1], camion, segunda);
        }
        if (!bien) {
            // -5 marks an entry for this worker at this same moment, and only that failure gets a
            // toast here.
            if (ComunFunciones.Tiempotranscurridopuntual == -5) {
                Toast.makeText(getApplicationContext(), "Ya hay un apunte de este trabajador en este momento", Toast.LENGTH_LONG).show();
            }
            return;
        }
        // Terminado means the entry was saved without asking.
        if (ComunFunciones.Terminado) {
            apuntado();
            return;
        }
        // The confirmed calls pass no zone, variety or worker, so they rely on what the first
        // insert call left in ComunFunciones. NO saves nothing and leaves the list as it is.
        new AlertDialog.Builder(this)
                .setTitle("Confirmación")
                .setMessage("Sólo han pasado " + ComunFunciones.HorasMinutosSegundos(ComunFunciones.Tiempotranscurridopuntual)
                        + " desde el último apunte de " + tTrabajador.getText() + ". ¿Desea grabarlo?")
                .setPositiveButton("SI", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (esFaena()) {
                            ComunFunciones.insertarapuntefaenayaconfirmado(1, posicion[0], posicion[1]);
                        } else if (envase.startsWith("EC-")) {
                            ComunFunciones.insertarapunterecogidayaconfirmadocompuesto(1, hijos[0], cantidades[0], kgenvases[0], kgs[0],
                                    hijos[1], cantidades[1], kgenvases[1], kgs[1], hijos[2], cantidades[2], kgenvases[2], kgs[2],
                                    envase.substring(3), posicion[0], posicion[1]);
                        } else {
                            ComunFunciones.insertarapunterecogidayaconfirmado(1, posicion[0], posicion[1], camion, segunda);
                        }
                        apuntado();
                    }
                })
                .setNegativeButton("NO", null).show();
    }

    /** The up to three containers of a composite one, with count, kilos per container and kilos. */
    void componentes(String codigo, String[] hijos, Double[] cantidades, Double[] kgenvases, Double[] kgs) {
        SQLiteDatabase db = usdbh.getReadableDatabase();
        Cursor c = db.rawQuery("select envase1, cantidad1, envase2, cantidad2, envase3, cantidad3 from EnvasesCompuestos where codtarea=?", new String[]{codigo});
        // Columns come in (code, count) pairs: for n = 1 these are envase2 and cantidad2.
        c.moveToFirst();
        for (int n = 0; n < 3; n++) {
            // A null component code becomes "", which finds no Tareas row, so that slot keeps 0
            // kilos.
            hijos[n] = c.isNull(2 * n) ? "" : c.getString(2 * n);
            cantidades[n] = c.getDouble(2 * n + 1);
            kgenvases[n] = 0.0;
            kgs[n] = 0.0;
            // Each component's kilos per container and kilos come from Tareas; the inner cursor is
            // closed before the next slot.
            Cursor t = db.rawQuery("select kgenvase, kg from tareas where codtarea=?", new String[]{hijos[n]});
            if (t.moveToFirst()) {
                kgenvases[n] = t.getDouble(0);
                kgs[n] = t.getDouble(1);
            }
            t.close();
        }
        c.close();
        db.close();
    }

    /** The last GPS position when the GPS setting is on, 0,0 (no position) otherwise. */
    double[] posicion() {
        double[] p = {0, 0};
        // Position is read only when the GPS setting is on; a null last location keeps 0, 0.
        if (ComunPropiedades.GPS) {
            try {
                Location l = ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (l != null) {
                    p[0] = l.getLongitude();
                    p[1] = l.getLatitude();
                }
            } catch (SecurityException e) {
                // without the location permission the entry goes without position
            }
        }
        return p;
    }

    void apuntado() {
        // Zone and variety are kept in ComunPropiedades so cargar preselects them next time; the
        // container was already kept by elegirEnvase.
        ComunPropiedades.gblncambios = true;
        ComunPropiedades.gzona = elegido(ListaZonas, Zonas);
        ComunPropiedades.gvariedad = elegido(ListaVariedades, Variedades);
        verApuntes();
    }

    /** The group's entries, newest first. */
    void verApuntes() {
        // Table and container column are pasted into the SQL text, and each comes from one of two
        // fixed names.
        String tabla = esFaena() ? "apuntesfaena" : "apuntesrecogida";
        String envase = esFaena() ? "tipotarea" : "envase";
        ArrayList<String> filas = new ArrayList<String>();
        SQLiteDatabase db = usdbh.getReadableDatabase();
        // substr(hora, 12, 8) keeps the HH:MM:SS part of a "yyyy-MM-dd HH:MM:SS" text. The raw
        // container or task code is shown, not its description. Entries with the same time are
        // listed by Codigo, newest first.
        Cursor c = db.rawQuery("select substr(a.hora, 12, 8), e.apellidos || ' ' || e.nombre, a." + envase + ", a.envasesmarcaje from " + tabla
                + " a left join empleados e on e.codempleado = a.empleado where a.grupo = ? order by a.hora desc, a.codigo desc",
                new String[]{String.valueOf(ComunPropiedades.ggrupo)});
        while (c.moveToNext()) {
            filas.add(c.getString(0) + "  " + c.getString(1) + "  " + c.getString(2) + " x " + c.getString(3));
        }
        c.close();
        db.close();
        ((ListView) findViewById(R.id.MiLista)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, filas));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reader follows the activity's lifecycle: it resumes after super and pauses before
        // it.
        lector.onResume();
    }

    @Override
    protected void onPause() {
        lector.onPause();
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents delivered to this running activity go to the reader.
        lector.onNewIntent(intent);
    }

    @Override
    public void finish() {
        // Every exit returns ComunPropiedades with Enviando cleared and RESULT_OK, so gblncambios
        // reaches the caller.
        Intent i = new Intent("");
        ComunPropiedades.Enviando = false;
        i.putExtra("clase", ComunPropiedades);
        setResult(RESULT_OK, i);
        super.finish();
    }
}
