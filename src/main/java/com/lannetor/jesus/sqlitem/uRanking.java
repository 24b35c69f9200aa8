/*
 * Ranks the group's workers by summed kilos, then containers, from ApuntesRecogida or
 * ApuntesFaena, and lists below it the entries of the last worker tapped. rellenar rebuilds both
 * lists together with the parallel lists empleados and codigos, which turn a list position back
 * into an employee code or an entry code. Modifying or deleting first copies the entry into
 * Modificaciones, then changes or removes it, sets gblncambios and calls rellenar again. finish
 * returns the shared ComunPropiedades so the caller can see that flag.
 */
package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Ranking of the group's workers (TipoPantalla RECOLECCION: ApuntesRecogida, FAENAS: ApuntesFaena):
 * containers and kilos per worker, best first. A tap on a worker lists his entries. A checked entry
 * can take another container count (harvest only) or be deleted; the old values go to
 * Modificaciones as 'MM' (corrected) or 'EE' (deleted), the rows registroEliminados lists.
 * Every exit returns "clase", with gblncambios set after a change.
 */
public class uRanking extends Activity {
    private ComunPropiedades ComunPropiedades;
    private ComunFunciones ComunFunciones;
    /**
     * Every method here that opens a connection from this helper closes it again before returning.
     */
    DbHelper usdbh = new DbHelper(this, "recodattablet.s3db", null, 16);
    /**
     * Set once in onCreate; any TipoPantalla other than FAENAS, in any letter case, means harvest.
     */
    Boolean faenas;
    /**
     * tabla and campoEnvase are pasted into the SQL text, not bound, so they must stay one of the
     * two fixed pairs onCreate chooses.
     */
    String tabla;
    String campoEnvase;
    /**
     * Starts empty, so until a worker is tapped the entry query matches only rows whose Empleado
     * is an empty string.
     */
    String empleado = "";
    /**
     * Both lists are parallel to the rows of MiLista1 and MiLista2: index k holds the code behind
     * row k, and rellenar refills them in the same loop that builds the rows.
     */
    ArrayList<String> empleados = new ArrayList<String>();
    ArrayList<String> codigos = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u_ranking);
        // The launching intent must carry the "clase" and "TipoPantalla" extras; getExtras() gives
        // null without extras and these lines would throw.
        ComunPropiedades = (ComunPropiedades) getIntent().getExtras().getSerializable("clase");
        ComunFunciones = new ComunFunciones(this, ComunPropiedades);
        faenas = ((String) getIntent().getExtras().getSerializable("TipoPantalla")).equalsIgnoreCase("FAENAS");
        tabla = faenas ? "ApuntesFaena" : "ApuntesRecogida";
        campoEnvase = faenas ? "TipoTarea" : "Envase";
        setTitle(faenas ? "Ranking faenas" : "Ranking recolección");
        if (faenas) {
            // Correcting a count writes to ApuntesRecogida only, so the button is hidden for task
            // entries.
            findViewById(R.id.bModificar).setVisibility(View.GONE);
        }
        ((ListView) findViewById(R.id.MiLista1)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid for empleados because MiLista1 was built in the same
                // rellenar call that filled it.
                empleado = empleados.get(position);
                rellenar();
            }
        });
        ((ListView) findViewById(R.id.MiLista2)).setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        rellenar();
    }

    public void rellenar() {
        String grupo = String.valueOf(ComunPropiedades.ggrupo);
        ArrayList<String> filas = new ArrayList<String>();
        ArrayList<String> apuntes = new ArrayList<String>();
        empleados.clear();
        codigos.clear();
        SQLiteDatabase db = usdbh.getReadableDatabase();
        // The left join keeps workers missing from Empleados in the ranking. Example: two workers
        // at 120.5 kg each are ordered by containers, so the one with 14 containers comes before
        // the one with 10.
        Cursor c = db.rawQuery("select A.Empleado, Empleados.Apellidos || ' ' || Empleados.Nombre, sum(A.EnvasesMarcaje), round(sum(A.Kg), 2) from "
                + tabla + " A left join Empleados on A.Empleado = Empleados.CodEmpleado where A.Grupo = ? group by A.Empleado"
                + " order by sum(A.Kg) desc, sum(A.EnvasesMarcaje) desc", new String[]{grupo});
        while (c.moveToNext()) {
            empleados.add(c.getString(0));
            filas.add(c.getString(1) + " (" + c.getString(0) + "): " + c.getString(2) + " envases, " + c.getString(3) + " kg");
        }
        c.close();
        // The join column is Envase or TipoTarea, depending on the table, and gives the
        // description from Tareas. Entries are listed newest first.
        c = db.rawQuery("select A.Codigo, strftime('%H:%M', A.Hora), Tareas.Descripcion, A.EnvasesMarcaje, A.Kg from " + tabla
                + " A left join Tareas on A." + campoEnvase + " = Tareas.CodTarea where A.Grupo = ? and A.Empleado = ? order by A.Hora desc",
                new String[]{grupo, empleado});
        while (c.moveToNext()) {
            codigos.add(c.getString(0));
            apuntes.add(c.getString(1) + "  " + c.getString(2) + ": " + c.getString(3) + " envases, " + c.getString(4) + " kg");
        }
        c.close();
        db.close();
        ((ListView) findViewById(R.id.MiLista1)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, filas));
        ListView lista = (ListView) findViewById(R.id.MiLista2);
        lista.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, apuntes));
        // Positions may now point at other entries, so any check is dropped and the user must
        // check an entry again after each change.
        lista.clearChoices();
    }

    // Code of the checked entry, or null (with a notice) when none is checked
    String apunteElegido() {
        int t = ((ListView) findViewById(R.id.MiLista2)).getCheckedItemPosition();
        if (t == ListView.INVALID_POSITION) {
            Toast.makeText(getApplicationContext(), "Debe seleccionar un apunte.", Toast.LENGTH_LONG).show();
            return null;
        }
        // codigos follows the adapter order, so the checked position picks that entry's Codigo.
        return codigos.get(t);
    }

    // Copies the entry's current values to Modificaciones with the given Tipo
    void guardarModificacion(SQLiteDatabase db, String tipo, String codigo) {
        // INSERT ... SELECT copies the row as it stands; a Codigo that no longer exists copies
        // nothing. For task entries, TipoTarea goes into the Envase column.
        db.execSQL("insert into Modificaciones (CodigoOriginal, Fecha, Hora, Zona, Variedad, Envase, Empleado, EnvasesMarcaje, Tipo)"
                + " select Codigo, Fecha, Hora, Zona, Variedad, " + campoEnvase + ", Empleado, EnvasesMarcaje, ? from " + tabla
                + " where Codigo = ?", new Object[]{tipo, codigo});
    }

    /**
     * The entry is checked first; with none checked only the toast from apunteElegido appears. An
     * empty count, or one equal to zero, is refused with a message.
     */
    public void bModificaronClick(View v) {
        String codigo = apunteElegido();
        String texto = ((EditText) findViewById(R.id.eCajas)).getText().toString();
        if (codigo == null) {
            return;
        }
        if (texto.isEmpty() || Double.parseDouble(texto) == 0) {
            ComunFunciones.ShowMessage("Error", "Indique el número de envases del apunte.");
            return;
        }
        Double envases = Double.parseDouble(texto);
        SQLiteDatabase db = usdbh.getWritableDatabase();
        // The old values are saved as 'MM' before the update overwrites them. The update then
        // recomputes kilos: 3 containers of a container with KgEnvase 12.5 give Kg 37.5.
        guardarModificacion(db, "MM", codigo);
        // Kilos as the insert computes them: the container's KgEnvase per container
        db.execSQL("update ApuntesRecogida set EnvasesMarcaje = ?, Kg = ? * (select KgEnvase from Tareas where CodTarea = ApuntesRecogida.Envase)"
                + " where Codigo = ?", new Object[]{envases, envases, codigo});
        db.close();
        // Queues the changed entry for sending; Integer.parseInt needs Codigo to be integer text.
        ComunFunciones.insertarpendienteenviar("U", "R", Integer.parseInt(codigo));
        ComunPropiedades.gblncambios = true;
        rellenar();
    }

    /**
     * After confirmation, the entry is copied as 'EE' before the delete, because once the row is
     * gone the INSERT ... SELECT would find nothing to copy.
     */
    public void bEliminaronClick(View v) {
        final String codigo = apunteElegido();
        if (codigo == null) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("Atención")
                .setMessage("Este procedimiento borra el apunte seleccionado ¿Desea continuar?")
                .setPositiveButton("SI", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SQLiteDatabase db = usdbh.getWritableDatabase();
                        guardarModificacion(db, "EE", codigo);
                        // The connection is closed before the ComunFunciones delete helpers run.
                        db.close();
                        if (faenas) {
                            ComunFunciones.borrarapuntefaena(codigo);
                        } else {
                            ComunFunciones.borrarapunterecogida(codigo);
                        }
                        ComunPropiedades.gblncambios = true;
                        rellenar();
                    }
                })
                .setNegativeButton("NO", null)
                .show();
    }

    /**
     * Every exit, the back key included, goes through finish. It clears Enviando and returns
     * ComunPropiedades with RESULT_OK, so the caller reads gblncambios from it.
     */
    @Override
    public void finish() {
        Intent i = new Intent("");
        ComunPropiedades.Enviando = false;
        i.putExtra("clase", ComunPropiedades);
        setResult(RESULT_OK, i);
        super.finish();
    }
}
