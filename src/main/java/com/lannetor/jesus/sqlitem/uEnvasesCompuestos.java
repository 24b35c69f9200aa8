/*
 * Keeps the composite-container table EnvasesCompuestos in step with what the user adds or
 * removes. onCreate loads the containers into one shared list that backs three spinners, wires the
 * add and delete buttons, and draws the table through verLista. verLista refills codigos in step
 * with the shown rows, so borrar can map a checked position to a code. anadir checks each
 * container and quantity pair, then inserts only a code not already stored. After either change,
 * gblncambios is set and the list is rebuilt, and finish hands ComunPropiedades back under
 * "clase".
 */
package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;

/**
 * The composite containers of table EnvasesCompuestos (code, description, up to three containers
 * with their quantities, abbreviation), offered elsewhere as 'EC-' containers: lists, adds and
 * removes them. A removed one also leaves the quick containers (prefs Env1..Env5). Returns "clase".
 */
public class uEnvasesCompuestos extends Activity {
    /**
     * Slot n pairs spinner ENVASES[n] with quantity field CANTIDADES[n]; anadir stores them in
     * valores[3+2n] and valores[4+2n], so slot 1 (n=1) fills envase2 and cantidad2.
     */
    static final int[] ENVASES = {R.id.sEnvase1, R.id.sEnvase2, R.id.sEnvase3};
    static final int[] CANTIDADES = {R.id.eCantidad1, R.id.eCantidad2, R.id.eCantidad3};

    private ComunPropiedades ComunPropiedades;
    private ComunFunciones ComunFunciones;
    /**
     * Each method opens its own connection from this helper and closes it before returning.
     */
    DbHelper usdbh = new DbHelper(this, "recodattablet.s3db", null, 16);
    /**
     * Index 0 is the blank entry, and rows from tareas follow; the same list backs all three
     * spinner adapters.
     */
    ArrayList<urecoleccion.Elemento> Envases = new ArrayList<urecoleccion.Elemento>();
    /**
     * Codes of the shown rows in display order, so list position p maps to codigos.get(p); cleared
     * and refilled by verLista.
     */
    ArrayList<String> codigos = new ArrayList<String>();
    ListView MiLista;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u_envases_compuestos);
        ComunPropiedades = (ComunPropiedades) getIntent().getExtras().getSerializable("clase");
        ComunFunciones = new ComunFunciones(this, ComunPropiedades);
        MiLista = (ListView) findViewById(R.id.listaCompuestos);
        MiLista.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // A container slot may stay empty
        Envases.add(new urecoleccion.Elemento("", ""));
        SQLiteDatabase db = usdbh.getReadableDatabase();
        // Only tareas rows with patron '6' are offered as containers, ordered by upper-cased
        // description.
        Cursor c = db.rawQuery("select codtarea, upper(descripcion) from tareas where patron='6' order by upper(descripcion)", null);
        while (c.moveToNext()) {
            Envases.add(new urecoleccion.Elemento(c.getString(0), c.getString(1)));
        }
        c.close();
        db.close();
        // Each spinner gets its own adapter over the shared list, so each keeps its own selection.
        for (int id : ENVASES) {
            ArrayAdapter<urecoleccion.Elemento> adaptador = new ArrayAdapter<urecoleccion.Elemento>(this, android.R.layout.simple_spinner_item, Envases);
            adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ((Spinner) findViewById(id)).setAdapter(adaptador);
        }

        findViewById(R.id.bAnadir).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                anadir();
            }
        });
        findViewById(R.id.bBorrar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                borrar();
            }
        });
        verLista();
    }

    /**
     * Trimmed text of the field, so a field holding only spaces reads as "".
     */
    static String texto(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString().trim();
    }

    void anadir() {
        String codigo = texto(this, R.id.eCodigo);
        String descripcion = texto(this, R.id.eDescripcion);
        Object[] valores = new Object[9];
        valores[0] = codigo;
        valores[1] = descripcion;
        valores[2] = texto(this, R.id.eAbreviatura);
        for (int n = 0; n < 3; n++) {
            String envase = urecoleccion.elegido((Spinner) findViewById(ENVASES[n]), Envases);
            String cantidad = texto(this, CANTIDADES[n]);
            // A container and its quantity must be both blank or both filled; a container with no
            // quantity shows the message and nothing is written.
            if (envase.equals("") != cantidad.equals("")) {
                ComunFunciones.ShowMessage("Error", "Cada envase necesita su cantidad");
                return;
            }
            // Blank slots go to the database as NULL, filled ones as the container code and a
            // Double.
            valores[3 + 2 * n] = envase.equals("") ? null : envase;
            valores[4 + 2 * n] = cantidad.equals("") ? null : Double.valueOf(cantidad);
        }
        // Only the first slot is required; because the pair check already passed, a non-null
        // valores[3] also means cantidad1 is set.
        if (codigo.equals("") || descripcion.equals("") || valores[3] == null) {
            ComunFunciones.ShowMessage("Error", "Debe indicar código, descripción y al menos el primer envase");
            return;
        }
        SQLiteDatabase db = usdbh.getWritableDatabase();
        // Duplicate check on the same connection; for an existing code the insert is skipped and
        // the error shows only after the database is closed.
        Cursor c = db.rawQuery("select codtarea from EnvasesCompuestos where codtarea=?", new String[]{codigo});
        boolean existe = c.moveToFirst();
        c.close();
        if (!existe) {
            db.execSQL("insert into EnvasesCompuestos (codtarea, descripcion, abreviatura, envase1, cantidad1, envase2, cantidad2, envase3, cantidad3) values (?,?,?,?,?,?,?,?,?)", valores);
        }
        db.close();
        if (existe) {
            ComunFunciones.ShowMessage("Error", "Ya existe un envase compuesto con ese código");
            return;
        }
        // The flag travels back to the caller inside "clase" when finish runs.
        ComunPropiedades.gblncambios = true;
        verLista();
    }

    void borrar() {
        // Returns -1 when no row is checked.
        int p = MiLista.getCheckedItemPosition();
        if (p < 0) {
            ComunFunciones.ShowMessage("Error", "Debe seleccionar un envase compuesto de la lista");
            return;
        }
        // p indexes codigos because verLista adds exactly one code per shown row, in the same
        // order.
        String codigo = codigos.get(p);
        SQLiteDatabase db = usdbh.getWritableDatabase();
        db.execSQL("delete from EnvasesCompuestos where codtarea=?", new Object[]{codigo});
        db.close();
        SharedPreferences prefs = getSharedPreferences("ConfiguracionRecodat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Each of Env1..Env5 that holds "EC-" plus this code is reset: the code and its EnvnD key
        // to "NO", and its EnvnC key to 0.
        for (int n = 1; n <= 5; n++) {
            if (prefs.getString("Env" + n, "NO").equals("EC-" + codigo)) {
                editor.putString("Env" + n, "NO");
                editor.putString("Env" + n + "D", "NO");
                editor.putInt("Env" + n + "C", 0);
            }
        }
        editor.commit();
        ComunPropiedades.gblncambios = true;
        verLista();
    }

    void verLista() {
        codigos.clear();
        ArrayList<String> filas = new ArrayList<String>();
        SQLiteDatabase db = usdbh.getReadableDatabase();
        // ifnull keeps the concatenation non-null when a slot is empty, so an empty slot shows as
        // a bare " x".
        Cursor c = db.rawQuery("select codtarea, descripcion, ifnull(envase1,'') || ' x' || ifnull(cantidad1,'') || ' ' || ifnull(envase2,'') || ' x' || ifnull(cantidad2,'')"
                + " || ' ' || ifnull(envase3,'') || ' x' || ifnull(cantidad3,'') from EnvasesCompuestos order by codtarea", null);
        while (c.moveToNext()) {
            codigos.add(c.getString(0));
            filas.add(c.getString(0) + " " + c.getString(1) + ": " + c.getString(2));
        }
        c.close();
        db.close();
        MiLista.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, filas));
    }

    @Override
    public void finish() {
        // The result carries the possibly changed ComunPropiedades, with Enviando reset to false.
        Intent i = new Intent("");
        ComunPropiedades.Enviando = false;
        i.putExtra("clase", ComunPropiedades);
        setResult(RESULT_OK, i);
        super.finish();
    }
}
