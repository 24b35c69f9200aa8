/*
 * Records expense or income entries, chosen by the TipoPantalla extra: "GASTOS" selects expenses
 * and any other value selects income. onCreate loads zones and categories from SQLite into
 * spinners. Picking a zone reloads the varieties, and picking an expense category reloads the
 * concepts, while SelectingItem copies each selected code into the cod* fields. The add button
 * checks those codes plus amount and units, inserts through ComunFunciones, and then
 * RellenaRejillasModOrden refreshes both lists; the lower list deletes one entry after
 * confirmation. Search buttons open uBuscar with request codes 91 and 92, and onActivityResult
 * selects the returned code in the zone or variety spinner.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class uGastos extends Activity {
    /**
     * Codes of the current spinner selections. An empty string means nothing is selected, and the
     * add button refuses to insert while a required one is empty. codConcepto is only required in
     * GASTOS mode.
     */
    public String codZona = "";
    public String codVariedad = "";
    public String codCategoria = "";
    public String codConcepto = "";
    EditText importe;
    EditText unidades;
    EditText conceptos;
    Button anadir;
    Spinner listaZonas;
    Spinner listaVariedades;
    Spinner listaCon;
    Spinner listaCat;
    /**
     * Farm code from the "ConfiguracionRecodat" preferences, "NO" by default. When it equals
     * "Pendien" (case ignored), the zone query skips the farm and campaign joins.
     */
    String finca;
    /**
     * diaini and mesini are parsed from string preferences that default to "1" and are passed to
     * campanaActual to pick the campaign filter. A stored value that is not an integer makes
     * parseInt throw inside onCreate.
     */
    Integer diaini;
    Integer mesini;
    /**
     * Read from the default preferences key "ExcluirPordefecto". When true, both zone queries drop
     * rows whose tiempo is -1.
     */
    Boolean excluyeZonas = false;
    /**
     * Upper-cased in onCreate. Every mode check compares it with "GASTOS", so any other value
     * means income.
     */
    String TipoCuadrilla;
    /**
     * The spinners' ArrayAdapters wrap these lists directly, so a list index equals a spinner
     * position. onActivityResult relies on this when it maps a searched code to a selection in
     * Zonas and Variedades.
     */
    LinkedList<ObjetosZonas> Zonas;
    LinkedList<ObjetosVariedades> Variedades;
    LinkedList<ObjetosCategorias> Categorias;
    LinkedList<ObjetosConceptosGastos> Conceptos;
    private ComunPropiedades ComunPropiedades;
    private ComunFunciones ComunFunciones;

    /**
     * One helper for the whole activity. Each query opens its own readable handle from it and
     * closes that handle after reading.
     */
    DbHelper usdbh = new DbHelper(this, "recodattablet.s3db", null, 16);

    /**
     * This same list object is given to Adaptador in onCreate and refilled in place by getModel.
     * Clearing and re-adding here therefore changes what the upper list shows.
     */
    public List<Model> lista = new ArrayList<Model>();
    /**
     * The query that the next getModel or buildData call runs. Callers must assign it before
     * calling either method.
     */
    public String strSql = "";
    ArrayAdapter<Model> Adaptador;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fgastos);
        // Recibir objeto ComunPropiedades
        ComunPropiedades = (ComunPropiedades) getIntent().getExtras().getSerializable("clase");
        ComunFunciones = new ComunFunciones(this, ComunPropiedades);
        TipoCuadrilla = (String) getIntent().getExtras().getSerializable("TipoPantalla");
        TipoCuadrilla = TipoCuadrilla.toUpperCase();

        TextView titulo = findViewById(R.id.lTitulo);
        titulo.setText(TipoCuadrilla);

        SharedPreferences basico = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        excluyeZonas = basico.getBoolean("ExcluirPordefecto", false);

        SharedPreferences prefes = getSharedPreferences("ConfiguracionRecodat", Context.MODE_PRIVATE);
        finca = prefes.getString("Finca", "NO");
        diaini = Integer.parseInt(prefes.getString("Dia", "1"));
        mesini = Integer.parseInt(prefes.getString("Mes", "1"));

        // A placeholder query used only so the adapter can be built around the shared lista.
        // RellenaRejillasModOrden at the end of onCreate replaces the query and the list contents.
        strSql = "select codEmpleado From EMPLEADOS where codEmpleado = '-1'";
        this.Adaptador = new InteractiveArrayAdapter(this, getModel());

        importe = findViewById(R.id.eImporte);
        unidades = findViewById(R.id.eUnidades);
        anadir = findViewById(R.id.bAnadirGastos);
        anadir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // In GASTOS mode the concept comes from the concept spinner as codConcepto. In
                // income mode it is free text from the conceptos field. Amount and units are
                // passed as raw text, and only emptiness is checked.
                if (TipoCuadrilla.equalsIgnoreCase("GASTOS")) {
                    if (!codCategoria.equalsIgnoreCase("") && !codConcepto.equalsIgnoreCase("")
                            && !codVariedad.equalsIgnoreCase("") && !codZona.equalsIgnoreCase("")
                            && !importe.getText().toString().equalsIgnoreCase("") && !unidades.getText().toString().equalsIgnoreCase("")) {
                        ComunFunciones.insertarGastos(codCategoria, finca, codConcepto, codVariedad,
                                codZona, importe.getText().toString(), unidades.getText().toString());
                        // The lists are refreshed before the inputs are cleared, and the zone,
                        // variety and category selections are kept, so several entries can be
                        // added for the same selection.
                        RellenaRejillasModOrden();
                        importe.setText("");
                        unidades.setText("");
                    }
                    else {
                        ComunFunciones.ShowMessage("Error", "No se han rellenado correctamente todos los campos");
                    }
                }
                else {
                    // conceptos is only looked up in the income branch of the layout setup, which
                    // is the only mode that reaches this check.
                    if (!codCategoria.equalsIgnoreCase("") && !conceptos.getText().toString().equalsIgnoreCase("")
                            && !codVariedad.equalsIgnoreCase("") && !codZona.equalsIgnoreCase("")
                            && !importe.getText().toString().equalsIgnoreCase("") && !unidades.getText().toString().equalsIgnoreCase("")) {
                        ComunFunciones.insertarIngresos(codCategoria, finca, conceptos.getText().toString(), codVariedad,
                                codZona, importe.getText().toString(), unidades.getText().toString());
                        RellenaRejillasModOrden();
                        importe.setText("");
                        unidades.setText("");
                        // Only income mode clears the typed concept. In expense mode the concept
                        // spinner keeps its selection.
                        conceptos.setText("");
                    }
                    else {
                        ComunFunciones.ShowMessage("Error", "No se han rellenado correctamente todos los campos");
                    }
                }

            }
        });

        listaZonas = (Spinner) findViewById(R.id.listazonas);
        listaVariedades = (Spinner) findViewById(R.id.listavariedades);
        listaCat = (Spinner) findViewById(R.id.listacategorias);

        // GASTOS mode shows the concept spinner band. Income mode shows the text-concept band and
        // hides the spinner band, so listaCon stays null there; rellenaConceptos is only called
        // from SelectingItem in GASTOS mode.
        if (TipoCuadrilla.equalsIgnoreCase("GASTOS")) {
            LinearLayout conceptoGastos = (LinearLayout) findViewById(R.id.bandaConceptoGastos);
            conceptoGastos.setVisibility(View.VISIBLE);
            listaCon = (Spinner) findViewById(R.id.listaconceptos);
        }
        else {
            LinearLayout conceptoGastos = (LinearLayout) findViewById(R.id.bandaConceptoIngresos);
            conceptoGastos.setVisibility(View.VISIBLE);

            LinearLayout conceptoGastos1 = (LinearLayout) findViewById(R.id.bandaConceptoGastos);
            conceptoGastos1.setVisibility(View.GONE);

            conceptos = (EditText) findViewById(R.id.editConcepto);
        }

        Zonas = new LinkedList<ObjetosZonas>();
        Integer K = 0;
        Integer P = -1;
        SQLiteDatabase db = usdbh.getReadableDatabase();
        Cursor c;
        if (db != null) {
            String filtroZonas = "";
            // A "Pendien" farm lists every patron '4' row from tareas. Any other farm keeps only
            // zones linked through FincasZonasLineas and FincasZonas to this farm in the current
            // campaign. Both queries sort by tiempo and then description, and excluyeZonas appends
            // the tiempo != -1 condition.
            if (finca.equalsIgnoreCase("Pendien")) {
                if(excluyeZonas) {
                    filtroZonas = "and tiempo != -1 ";
                }
                c = db.rawQuery("Select codtarea, descripcion from tareas where patron='4' " + filtroZonas + " order by tiempo asc, tareas.descripcion", null);
            } else {
                if(excluyeZonas) {
                    filtroZonas = "and Tareas.tiempo != -1";
                }

                // campanaActual is called twice with the same day and month, once for each table's
                // Campana column.
                c = db.rawQuery("SELECT DISTINCT Tareas.CodTarea, Tareas.Descripcion FROM Tareas " +
                        "INNER JOIN FincasZonasLineas ON FincasZonasLineas.codZona = Tareas.CodTarea " +
                        "INNER JOIN FincasZonas ON FincasZonas.codFinca = FincasZonasLineas.codFinca " +
                        "WHERE  (Tareas.patron = '4') " + filtroZonas + " AND FincasZonasLineas.Campana ='" + ComunFunciones.campanaActual(mesini, diaini) + "' "
                        + "AND (FincasZonas.Campana = '" + ComunFunciones.campanaActual(mesini, diaini) + "') AND (FincasZonasLineas.codFinca = '" + finca +"') " +
                        "order by tiempo asc, tareas.descripcion", null);
            }
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        Zonas.add(new ObjetosZonas(c.getString(0), c.getString(1)));
                    }
                    while (c.moveToNext());
                }
            }
            db.close();
        }
        // With a non-empty list the spinner selects the first entry. The resulting onItemSelected
        // sets codZona and loads the varieties for that zone.
        ArrayAdapter<ObjetosZonas> spinner_adapter = new ArrayAdapter<ObjetosZonas>(this, android.R.layout.simple_spinner_item, Zonas);
        spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        listaZonas.setAdapter(spinner_adapter);
        listaZonas.setOnItemSelectedListener(new SelectingItem());

        Categorias = new LinkedList<ObjetosCategorias>();
        db = usdbh.getReadableDatabase();
        if (db != null) {
            // The category table depends on the mode: CategoriasGastos for expenses and
            // CategoriasIngresos for income. No filter is applied.
            if (TipoCuadrilla.equalsIgnoreCase("GASTOS")) {
                c = db.rawQuery("SELECT codCategoria, Categoria FROM CategoriasGastos ", null);
            }
            else {
                c = db.rawQuery("SELECT codCategoria, Categoria FROM CategoriasIngresos ", null);
            }
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        Categorias.add( new ObjetosCategorias( c.getString(0), c.getString(1) ) );
                    } while (c.moveToNext());
                }
            }
            db.close();
        }
        ArrayAdapter<ObjetosCategorias> spinner_adapter2 = new ArrayAdapter<ObjetosCategorias>(this,android.R.layout.simple_spinner_item, Categorias);
        spinner_adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        listaCat.setAdapter(spinner_adapter2);
        // The same listener class serves every spinner and tells them apart by the view id of the
        // AdapterView.
        listaCat.setOnItemSelectedListener(new SelectingItem());

        // Borrar el apunte seleccionado en la rejilla inferior
        findViewById(R.id.bModificarJornadas).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ListView MiLista2 = (ListView) findViewById(R.id.MiLista2);
                // A checked position exists only because RellenaRejillasModOrden puts MiLista2 in
                // single-choice mode. Each refresh installs a new adapter, which clears the
                // previous check.
                int t = MiLista2.getCheckedItemPosition();
                if (t == ListView.INVALID_POSITION) {
                    Toast.makeText(getApplicationContext(), "Debe seleccionar un empleado en la rejilla inferior.", Toast.LENGTH_LONG).show();
                } else {
                    // The item is a HashMap from buildData, and its toString has the form
                    // {key=value, ...}. The code is the text after "Codigo=" up to the nearer of
                    // the next comma or closing brace, since key order in a HashMap is not fixed.
                    // Example: "{Precio=3, Codigo=17, Concepto=Abono}" gives i at "Codigo=", f at
                    // "}" and h at ", Concepto"; h is smaller, so substring(i+7, h) yields "17".
                    String Temp = MiLista2.getAdapter().getItem(t).toString();
                    int i;
                    int f;
                    int h;
                    String Codigo = "";

                    if (Temp.length() > 0) {
                        i = Temp.indexOf("Codigo=");

                        f = Temp.indexOf("}", i);
                        h = Temp.indexOf(",", i);
                        if (h != -1) {
                            if (h < f) {
                                f = h;
                            }
                        }
                        // When the key is absent, i is -1 and Codigo stays empty.
                        if (i != -1) {
                            Codigo = Temp.substring(i + 7, f);
                        }

                        // The anonymous dialog listener can only capture a final local, so the
                        // code is copied here.
                        final String codF = Codigo;

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(uGastos.this);

                        alertDialog.setTitle("Atención");
                        alertDialog.setMessage("Este procedimiento borra el apunte seleccionado ¿Desea continuar?");

                        alertDialog.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The mode decides whether the row is removed from expenses or
                                // income. Both lists are then reloaded so that neither one shows
                                // the deleted row.
                                if (TipoCuadrilla.equalsIgnoreCase("GASTOS")) {
                                    ComunFunciones.eliminarGastos(codF);
                                    RellenaRejillasModOrden();
                                } else {
                                    ComunFunciones.eliminarIngresos(codF);
                                    RellenaRejillasModOrden();
                                }
                            }
                        });

                        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(getApplicationContext(), "Se ha cancelado la operación.", Toast.LENGTH_SHORT).show();
                                dialog.cancel();
                            }
                        });
                        alertDialog.show();

                    } else {
                        Toast.makeText(getApplicationContext(), "Ha ocurrido algún error al mostrar el trabajador seleccionado.", Toast.LENGTH_LONG).show();
                    }

                }

            }

        });
        // The first fill of both lists runs last, after the spinners, the listeners and the
        // mode-dependent views are in place.
        RellenaRejillasModOrden();
    } // Fin onCreate

    /**
     * Fills the concept spinner with the concepts of one expense category. A new category replaces
     * the previous list entirely, and codConcepto with it. The selection event then sets
     * codConcepto, unless the list is empty, in which case it stays "".
     */
    public void rellenaConceptos(String categoria) {
        Integer K = 0;
        Integer P = -1;
        codConcepto = "";
        Conceptos = new LinkedList<ObjetosConceptosGastos>();
        SQLiteDatabase db = usdbh.getReadableDatabase();
        if (db != null) {
            Cursor c;
            c = db.rawQuery("SELECT codConcepto, Concepto FROM ConceptosGastos WHERE CODCATEGORIA = '" + categoria + "'", null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        Conceptos.add(new ObjetosConceptosGastos(c.getString(0), c.getString(1)));
                    } while (c.moveToNext());
                }
            }
            db.close();
        }
        ArrayAdapter<ObjetosConceptosGastos> spinner_adapter2 = new ArrayAdapter<ObjetosConceptosGastos>(this, android.R.layout.simple_spinner_item, Conceptos);
        spinner_adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        listaCon.setAdapter(spinner_adapter2);
        // The listener is attached again to each new adapter. The spinner's first-item selection
        // event then sets codConcepto.
        listaCon.setOnItemSelectedListener(new SelectingItem());

    }

    /**
     * Rebuilds the variety list for the given zone. It reads the finca from preferences again, not
     * from the field. The old codVariedad goes with the old list; the selection event sets it again.
     */
    public void rellenaVariedad(String zonaCodigo) {
        SharedPreferences opciones = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Variedades = new LinkedList<ObjetosVariedades>();
        codVariedad = "";
        Integer K = 0;
        Integer P = -1;
        SQLiteDatabase db2 = usdbh.getReadableDatabase();

        SharedPreferences prefes = getSharedPreferences("ConfiguracionRecodat", Context.MODE_PRIVATE);
        String finca = prefes.getString("Finca", "NO");

        String filtroVariedades = "";
        // When VariedadDefinida is set, the stored comma list becomes an IN filter on
        // Tareas.CodTarea. Example: "A,B" becomes "'A','B',"; the trailing comma is removed, ")"
        // is appended, and the result is " and Tareas.CodTarea in ('A','B') ". The values "NO" and
        // "" leave the filter empty.
        if (opciones.getBoolean("VariedadDefinida", false) == true) {
            String variedades = prefes.getString("Variedades", "");
            if (variedades.equalsIgnoreCase("NO") || variedades.equalsIgnoreCase("")) {}
            else {
                String[] arrayList = variedades.split(",");
                for (int i = 0; i < arrayList.length; i++) {
                    filtroVariedades = filtroVariedades + "'" + arrayList[i] + "',";
                }
                filtroVariedades = filtroVariedades.substring(0, filtroVariedades.length() - 1);
                filtroVariedades = filtroVariedades + ")";
                filtroVariedades = " and Tareas.CodTarea in (" + filtroVariedades + " ";
            }
        }

        if (db2 != null) {
            Cursor d;
            // Without VariedadEstructura, the first two branches run the same query, so the zone
            // and farm are ignored and every patron '5' row passing the filter is listed. With it,
            // varieties come from FincasZonasLineas for this zone and the current campaign, and a
            // farm other than "Pendien" also joins FincasZonas on farm code and campaign.
            if (finca.equalsIgnoreCase("Pendien") && !opciones.getBoolean("VariedadEstructura", false)) {
                d = db2.rawQuery("Select codtarea, descripcion from tareas where patron='5'" + filtroVariedades, null);
            } else if (!finca.equalsIgnoreCase("Pendien") && !opciones.getBoolean("VariedadEstructura", false)) {
                d = db2.rawQuery("Select codtarea, descripcion from tareas where patron='5'" + filtroVariedades, null);
            } else if (finca.equalsIgnoreCase("Pendien") && opciones.getBoolean("VariedadEstructura", false)) {
                d = db2.rawQuery("SELECT DISTINCT Tareas.CodTarea, Tareas.Descripcion FROM Tareas " +
                        "INNER JOIN FincasZonasLineas ON FincasZonasLineas.codVariedad = Tareas.CodTarea " +
                        "WHERE  (Tareas.patron = '5') AND FincasZonasLineas.Campana ='" + ComunFunciones.campanaActual(mesini, diaini) + "' " +
                        "AND (FincasZonasLineas.codZona ='" + zonaCodigo + "')" + filtroVariedades, null);
            } else {
                d = db2.rawQuery("SELECT DISTINCT Tareas.CodTarea, Tareas.Descripcion FROM Tareas " +
                        "INNER JOIN FincasZonasLineas ON FincasZonasLineas.codVariedad = Tareas.CodTarea " +
                        "INNER JOIN FincasZonas ON FincasZonas.codFinca = FincasZonasLineas.codFinca " +
                        "WHERE  (Tareas.patron = '5') AND FincasZonasLineas.Campana ='" + ComunFunciones.campanaActual(mesini, diaini) + "' " +
                        "AND (FincasZonas.Campana = '" + ComunFunciones.campanaActual(mesini, diaini) + "') AND (FincasZonasLineas.codFinca = '" + finca +"') " +
                        "AND (FincasZonasLineas.codZona ='" + zonaCodigo + "')" + filtroVariedades, null);
            }
            if (d != null) {
                if (d.moveToFirst()) {
                    do {
                        Variedades.add(new ObjetosVariedades(d.getString(0), d.getString(1)));
                        String Temp = d.getString(0);
                        // K counts the rows read, and P records the position of a row whose code
                        // equals "V-"; a later match replaces an earlier one. Example: codes "A",
                        // "V-", "B" give P = 1, and the spinner opens on the second entry. Without
                        // a match P stays -1 and the spinner keeps its first entry.
                        if (Temp.equals("V-")) {
                            P = K;
                        }
                        K = K + 1;
                    }
                    while (d.moveToNext());
                }
            }
            db2.close();
        }
        ArrayAdapter<ObjetosVariedades> spinner_adapter2 = new ArrayAdapter<ObjetosVariedades>(this, android.R.layout.simple_spinner_item, Variedades);
        spinner_adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        listaVariedades.setAdapter(spinner_adapter2);
        listaVariedades.setOnItemSelectedListener(new SelectingItem());
        // The selection is applied after setAdapter so that the position refers to the new list.
        // The selection event then stores codVariedad.
        if (P != -1) {
            listaVariedades.setSelection(P);
        }
    }

    //=====================
    // Rellenas rejillas
    //================================

    // Rellena las rejillas
    public ArrayAdapter<Model> RellenaRejillasModOrden() {

        // The upper list is filled from Buscar through the shared lista and Adaptador. Setting the
        // adapter again makes the ListView read the refilled list. strSql must be assigned before
        // getModel, because getModel reads the field.
        ListView MiLista1 = (ListView) findViewById(R.id.MiLista1);
        strSql = Buscar();
        this.lista = getModel();
        MiLista1.setAdapter(this.Adaptador);

//*******************
//Rellenamos Lista 2
        ListView MiLista2 = (ListView) findViewById(R.id.MiLista2);
        // The lower list gets its rows from buildData, which also reads strSql. Its query has the
        // same columns as Buscar's, so both lists show the same rows with the highest tablet code
        // first.
        strSql = rellenarejillaentradaModOrden();
        ArrayList<Map<String, String>> list = buildData();

        // Each row shows Concepto, Precio and Unidades in the three TextViews of listagi. The
        // Codigo entry stays in the map without being shown and is read back by the delete
        // handler.
        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.listagi,
                new String[]{"Concepto", "Precio", "Unidades"},
                new int[]{R.id.FilaTrabajadorJornada, R.id.FilaHoraIni, R.id.FilaHoraFin});
        MiLista2.setAdapter(adapter);
        MiLista2.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        return this.Adaptador;
    }

    /**
     * Runs the query in strSql (Buscar's columns: concept, units, price, row id) and reads column 3
     * as the code and column 0 as the shown name. The shared lista is cleared only when a database
     * handle is obtained.
     */
    private List<Model> getModel() {
        String Codigo;
        String Nombre;
        int i = 0;
        SQLiteDatabase db = usdbh.getReadableDatabase();
        if (db != null) {
            lista.clear();
            Cursor c = db.rawQuery(strSql, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        Codigo = c.getString(3);
                        Nombre = c.getString(0);
                        i = i + 1;
                        lista.add(get(Nombre, Codigo));
                    }
                    while (c.moveToNext());
                }
            }
            db.close();
        }
        return lista;
    }

    /**
     * The column order (concept, units, price, tablet code) is fixed because getModel and
     * buildData read columns by index. Expenses join ConceptosGastos on both category and concept
     * code to get the concept name. Income rows store their concept text directly.
     */
    public String Buscar() {
        String Temp;
        if (TipoCuadrilla.equalsIgnoreCase("GASTOS")) {
            Temp = "SELECT ConceptosGastos.Concepto, Unidades, Precio, codgastotablet  " +
                    "FROM Gastos " +
                    "INNER JOIN ConceptosGastos ON Gastos.CodCategoria = ConceptosGastos.CodCategoria " +
                    "AND Gastos.CodConcepto = ConceptosGastos.CodConcepto ORDER BY CODGASTOTABLET DESC";
        }
        else {
            Temp = "SELECT Concepto, Unidades, Precio, codingresotablet  " +
                    "FROM Ingresos ORDER BY CodIngresoTablet DESC";
        }
        return Temp;
    }

    /**
     * Builds the same query text as Buscar for each mode, and it is used for the lower list.
     */
    public String rellenarejillaentradaModOrden() {
        String Temp;
        if (TipoCuadrilla.equalsIgnoreCase("GASTOS")) {
            Temp = "SELECT ConceptosGastos.Concepto, Unidades, Precio, codgastotablet  " +
                    "FROM Gastos INNER JOIN ConceptosGastos ON Gastos.CodCategoria = ConceptosGastos.CodCategoria " +
                    "AND Gastos.CodConcepto = ConceptosGastos.CodConcepto ORDER BY CODGASTOTABLET DESC";
        }
        else {
            Temp = "SELECT Concepto, Unidades, Precio,codingresotablet  " +
                    "FROM Ingresos ORDER BY CodIngresoTablet DESC";
        }
        return Temp;
    }

    private Model get(String s, String c) {
        return new Model(s, c);
    }

    /**
     * Builds one map per row, keyed Codigo, Concepto, Precio and Unidades, for the SimpleAdapter.
     * An empty result or no database handle returns an empty list. The counter i is incremented
     * but not read.
     */
    private ArrayList<Map<String, String>> buildData() {
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        SQLiteDatabase db = usdbh.getReadableDatabase();
        Cursor c;
        String concepto;
        String precio;
        String nUnidades;
        int i = 0;
        if (db != null) {
            c = db.rawQuery(strSql, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        i = i + 1;
                        concepto = c.getString(0);
                        nUnidades = c.getString(1);
                        precio = c.getString(2);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("Codigo", c.getString(3));
                        map.put("Concepto", concepto);
                        map.put("Precio", precio);
                        map.put("Unidades", nUnidades);
                        list.add(map);
                    }
                    while (c.moveToNext());
                }
            }
            db.close();
        }

        return list;
    }

    /**
     * A row of the upper list. name becomes the checkbox text, Codigo holds the row's tablet code,
     * and selected holds the checkbox state so that a recycled row view can restore it.
     */
    public class Model {
        private String name;
        private String Codigo;
        private boolean selected;

        public Model(String name, String Codigo) {
            this.name = name;
            this.Codigo = Codigo;
            selected = false;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCodigo() {
            return Codigo;
        }

        public void setCodigo(String Codigo) {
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
     * A checkbox row adapter over the same list it is given, so changes to lista through getModel
     * appear here.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // A view is inflated and its listener bound only once per new view. The listener finds
            // its Model through the checkbox tag, so a recycled view updates whichever Model it
            // currently shows.
            if (convertView == null) {
                LayoutInflater inflator = context.getLayoutInflater();
                view = inflator.inflate(R.layout.rowbuttonlayout, null);
                final ViewHolder viewHolder = new ViewHolder();
                viewHolder.checkbox = (CheckBox) view.findViewById(R.id.check);
                viewHolder.checkbox
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                Model element = (Model) viewHolder.checkbox
                                        .getTag();
                                element.setSelected(buttonView.isChecked());

                            }
                        });
                view.setTag(viewHolder);
                // The tag is set before setChecked below. setChecked fires the listener, which
                // writes the state into the tagged Model; because the tag already points at this
                // position's Model, the write stores that Model's own value back and leaves other
                // rows untouched.
                viewHolder.checkbox.setTag(list.get(position));
            } else {
                view = convertView;
                ((ViewHolder) view.getTag()).checkbox.setTag(list.get(position));
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.checkbox.setText(list.get(position).getName());
            holder.checkbox.setChecked(list.get(position).isSelected());
            return view;
        }
    }

    //=====================
    // BOTONES BUSQUEDA
    //=====================
    // Buscar zona
    public void bBuscarZonaJornadasonClick(View v) {

        // Enviando is set before the properties object is put into the intent. Request code 91 is
        // the value that onActivityResult treats as a zone search.
        ComunPropiedades.Enviando = true;

        Intent i = new Intent(
                getApplicationContext(), uBuscar.class);
        i.putExtra("TIPOCUADRILLA", "Zona");

        // Enviar objeto ComunPropiedades
        ComunPropiedades.Enviando = true;
        i.putExtra("clase", ComunPropiedades);
        startActivityForResult(i, 91);
    }

    // Buscar variedad
    public void bBuscarVariedadJornadasonClick(View v) {

        ComunPropiedades.Enviando = true;

        Intent i = new Intent(
                getApplicationContext(), uBuscar.class);
        // The current codZona is sent as CodZona together with the search type. Request code 92
        // matches the variety case in onActivityResult.
        i.putExtra("TIPOCUADRILLA", "Variedad");
        i.putExtra("CodZona", codZona);

        // Enviar objeto ComunPropiedades
        ComunPropiedades.Enviando = true;
        i.putExtra("clase", ComunPropiedades);
        startActivityForResult(i, 92);
    }

    //===================================
    // ON ACTIVITY RESULT
    //===================================
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Integer T;
        Integer K;
        String Temp;

        // Both cases replace ComunPropiedades with the object returned by uBuscar. An empty
        // CodigoBuscado changes nothing. Otherwise the list is scanned in order, entries with an
        // empty id are skipped, and the first entry whose id equals the code becomes the spinner
        // selection.
        switch (requestCode) {

            case 91:
                ComunPropiedades = (ComunPropiedades) data
                        .getExtras().getSerializable("clase");

                // Zona
                if (ComunPropiedades.CodigoBuscado.isEmpty()) {
                } else {

                    T = Zonas.size();
                    K = 0;
                    while (K < T) {
                        Temp = Zonas.get(K).id;
                        if (Temp.isEmpty()) {
                        } else {
                            if (Temp.equals(ComunPropiedades.CodigoBuscado)) {
                                // A new zone selection fires SelectingItem, which stores codZona
                                // and reloads the varieties for it.
                                listaZonas.setSelection(K);
                                break;
                            }
                        }

                        K = K + 1;
                    }
                }

                break;

            case 92:
                ComunPropiedades = (ComunPropiedades) data
                        .getExtras().getSerializable("clase");

                // Variedad
                if (ComunPropiedades.CodigoBuscado.isEmpty()) {
                } else {

                    T = Variedades.size();
                    K = 0;
                    while (K < T) {
                        Temp = Variedades.get(K).id;
                        if (Temp.isEmpty()) {
                        } else {
                            if (Temp.equals(ComunPropiedades.CodigoBuscado)) {
                                // A new variety selection fires SelectingItem, which updates
                                // codVariedad.
                                listaVariedades.setSelection(K);
                                break;
                            }
                        }

                        K = K + 1;
                    }
                }

                break;
        }
    }

    /**
     * toString returns nombre, so the ArrayAdapter shows the description while getId supplies the
     * code that SelectingItem stores.
     */
    public class ObjetosConceptosGastos {
        String id;
        String nombre;

        public ObjetosConceptosGastos(String id, String nombre) {
            this.id = id;
            this.nombre = nombre;
        }

        public String toString() {
            return nombre;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * The id of the selected category becomes codCategoria and, in GASTOS mode, the filter passed
     * to rellenaConceptos.
     */
    public class ObjetosCategorias {
        String id;
        String nombre;

        public ObjetosCategorias(String id, String nombre) {
            this.id = id;
            this.nombre = nombre;
        }

        public String toString() {
            return nombre;
        }

        public String getId() {
            return id;
        }
    }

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

        public String getId() {
            return id;
        }
    }

    /**
     * These ids are the values onActivityResult compares with CodigoBuscado after a zone search.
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

        public String getId() {
            return id;
        }
    }

    public class SelectingItem implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // A zone choice stores codZona and rebuilds the varieties, which clears codVariedad
            // until the variety spinner reports its own selection. A category choice reloads
            // concepts only in GASTOS mode, and a concept choice stores codConcepto.
            if (parent.getId() == R.id.listazonas) {
                codZona = ((ObjetosZonas) parent.getItemAtPosition(pos)).getId();
                rellenaVariedad(codZona);
            } else {
                if (parent.getId() == R.id.listavariedades) {
                    codVariedad = ((ObjetosVariedades) parent.getItemAtPosition(pos)).getId();
                } else {
                    if (parent.getId() == R.id.listacategorias) {
                        codCategoria = ((ObjetosCategorias) parent.getItemAtPosition(pos)).getId();
                        if (TipoCuadrilla.equalsIgnoreCase("GASTOS")) {
                            rellenaConceptos(codCategoria);
                        }
                    }
                    else {
                        if (parent.getId() == R.id.listaconceptos) {
                            codConcepto = ((ObjetosConceptosGastos) parent.getItemAtPosition(pos)).getId();
                        }
                    }
                }
            }
        }

        /**
         * Left empty, so each code field keeps its last value when a spinner loses its selection.
         */
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

}
