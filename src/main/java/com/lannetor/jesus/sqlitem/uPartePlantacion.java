/*
 * Creates, edits and deletes plantation work reports for the current group. onCreate fills six
 * spinners through rellenar, which keeps each spinner's codes in its tag; codigo and seleccionar
 * map between a code and a position. guardar collects twelve values in a fixed order, rejects any
 * empty one and converts the date and times. It then inserts when codigoParte is null or updates
 * the loaded report, and eliminar deletes it after a confirmation. Every insert, update and delete
 * queues an operation through insertarpendienteenviar. rellenarLista keeps codigosPartes in step
 * with the list rows so a tap maps to a code.
 */
package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Plantation work report (table PartePlantacion, TipoParte "P"); uParteTransplante ("T") and
 * uParteReenvasado ("R") are this screen with their own TipoParte. TipoPantalla NUEVO adds a
 * report to today's group; EXISTENTE lists the group's reports of this kind, a tap loads one to
 * change (Guardar) or delete (Eliminar). Each write queues its PendienteEnvio operation, Tabla
 * 'P'. Zones, varieties and containers are the plantation tasks (TareasPlantacion, patron '4',
 * '5' and '6').
 */
public class uPartePlantacion extends Activity {
    /**
     * Filters the list and is stored with each new report.
     */
    String TipoParte = "P";
    private ComunPropiedades ComunPropiedades;
    private ComunFunciones ComunFunciones;
    /**
     * Each method opens its own connection from this helper and closes it before returning.
     */
    DbHelper usdbh = new DbHelper(this, "recodattablet.s3db", null, 16);
    /**
     * Upper-cased when read, so "nuevo" and "NUEVO" behave the same; any value other than NUEVO
     * shows the list.
     */
    String TipoPantalla;
    // Codigo of the report loaded from the list; null while none is
    String codigoParte;
    /**
     * Codes of the list rows, in display order, refilled by rellenarLista.
     */
    ArrayList<String> codigosPartes = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parte_plantacion);
        ComunPropiedades = (ComunPropiedades) getIntent().getExtras().getSerializable("clase");
        ComunFunciones = new ComunFunciones(this, ComunPropiedades);
        TipoPantalla = ((String) getIntent().getExtras().getSerializable("TipoPantalla")).toUpperCase();

        // One query serves zones, varieties and both container spinners, told apart by the patron
        // argument.
        String tareas = "select codtarea, descripcion from tareasplantacion where patron=? order by upper(descripcion)";
        rellenar(R.id.listazonas, tareas, "4");
        rellenar(R.id.listamallas, "select codmalla, descripcion from malla order by upper(descripcion)");
        rellenar(R.id.listavariedades, tareas, "5");
        rellenar(R.id.listaenvases, tareas, "6");
        rellenar(R.id.listaenvasesdestino, tareas, "6");
        rellenar(R.id.listasustratos, "select codsustrato, descripcion from sustrato order by upper(descripcion)");
        ((EditText) findViewById(R.id.eFecha)).setText(ComunFunciones.gFechaGrupo);

        findViewById(R.id.bGuardarParte).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                guardar();
            }
        });
        ListView lista = (ListView) findViewById(R.id.listaPartes);
        // In NUEVO mode codigoParte is never set, so guardar always inserts.
        if (TipoPantalla.equals("NUEVO")) {
            lista.setVisibility(View.GONE);
            findViewById(R.id.bEliminarParte).setVisibility(View.GONE);
        } else {
            lista.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped position maps to a code because rellenarLista adds one code per
                    // row, in the same order.
                    cargar(codigosPartes.get(position));
                }
            });
            findViewById(R.id.bEliminarParte).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    eliminar();
                }
            });
            rellenarLista();
        }
    }

    /** Fills a spinner with the rows' names (column 1); its tag keeps their codes (column 0). */
    void rellenar(int id, String sql, String... args) {
        // Codes and names are filled in the same loop, so position p of the spinner is
        // codigos.get(p).
        ArrayList<String> codigos = new ArrayList<String>();
        ArrayList<String> nombres = new ArrayList<String>();
        SQLiteDatabase db = usdbh.getReadableDatabase();
        Cursor c = db.rawQuery(sql, args);
        while (c.moveToNext()) {
            codigos.add(c.getString(0));
            nombres.add(c.getString(1));
        }
        c.close();
        db.close();
        ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, nombres);
        adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner lista = (Spinner) findViewById(id);
        lista.setAdapter(adaptador);
        // The tag holds the codes; codigo and seleccionar cast it back.
        lista.setTag(codigos);
    }

    /** The code chosen in a spinner, "" when it has none. */
    @SuppressWarnings("unchecked")
    String codigo(int id) {
        Spinner lista = (Spinner) findViewById(id);
        int p = lista.getSelectedItemPosition();
        // An empty spinner returns "", which fails the all-fields check in guardar.
        return p < 0 ? "" : ((ArrayList<String>) lista.getTag()).get(p);
    }

    @SuppressWarnings("unchecked")
    void seleccionar(int id, String codigo) {
        Spinner lista = (Spinner) findViewById(id);
        // A code not in the spinner, null included, leaves the current selection unchanged.
        int p = ((ArrayList<String>) lista.getTag()).indexOf(codigo);
        if (p != -1) {
            lista.setSelection(p);
        }
    }

    String texto(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    /** A time as the other entries store it: "yyyy-MM-dd HH:mm:ss.000"; "HH:mm" gets ":00", "H:mm" a leading 0 too. */
    String hora(String fecha, String hora) {
        // Traces: "08:05" becomes "08:05:00" here; "8:05" becomes "8:05:00" and then "08:05:00"; a
        // full "08:05:00" is kept, so hora(f, "8:05") gives f + " 08:05:00.000".
        if (hora.length() != 8) hora = hora + ":00";
        if (hora.length() == 7) hora = "0" + hora;
        return fecha + " " + hora + ".000";
    }

    /** The group's reports of this kind, oldest first. */
    void rellenarLista() {
        codigosPartes.clear();
        ArrayList<String> filas = new ArrayList<String>();
        SQLiteDatabase db = usdbh.getReadableDatabase();
        // Rows show the date, start-end times, tunnel, trays and total; the query's Codigo column
        // goes to codigosPartes.
        Cursor c = db.rawQuery("select Codigo, strftime('%d/%m/%Y', Fecha) || ' ' || strftime('%H:%M', HoraI) || '-' || strftime('%H:%M', HoraF)"
                + " || '  Túnel ' || Tunel || '  Bandejas ' || Bandejas || '  Total ' || Total from PartePlantacion"
                + " where Grupo = ? and TipoParte = ? order by Codigo", new String[]{String.valueOf(ComunFunciones.ggrupo), TipoParte});
        while (c.moveToNext()) {
            codigosPartes.add(c.getString(0));
            filas.add(c.getString(1));
        }
        c.close();
        db.close();
        ((ListView) findViewById(R.id.listaPartes)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, filas));
    }

    /** Loads a report of the list into the fields. */
    void cargar(String codigo) {
        SQLiteDatabase db = usdbh.getReadableDatabase();
        // The date and times come back in the same form the fields are typed in, so guardar can
        // convert them again.
        Cursor c = db.rawQuery("select strftime('%d/%m/%Y', Fecha), strftime('%H:%M', HoraI), strftime('%H:%M', HoraF), Zona, Malla, Variedad,"
                + " Envase, EnvaseDestino, Tunel, Sustrato, Bandejas, Total from PartePlantacion where Codigo = ?", new String[]{codigo});
        if (c.moveToFirst()) {
            // codigoParte changes only when the row is found.
            codigoParte = codigo;
            ((EditText) findViewById(R.id.eFecha)).setText(c.getString(0));
            ((EditText) findViewById(R.id.eHoraI)).setText(c.getString(1));
            ((EditText) findViewById(R.id.eHoraF)).setText(c.getString(2));
            seleccionar(R.id.listazonas, c.getString(3));
            seleccionar(R.id.listamallas, c.getString(4));
            seleccionar(R.id.listavariedades, c.getString(5));
            seleccionar(R.id.listaenvases, c.getString(6));
            seleccionar(R.id.listaenvasesdestino, c.getString(7));
            ((EditText) findViewById(R.id.eTunel)).setText(c.getString(8));
            seleccionar(R.id.listasustratos, c.getString(9));
            ((EditText) findViewById(R.id.eBandejas)).setText(c.getString(10));
            ((EditText) findViewById(R.id.eTotal)).setText(c.getString(11));
        }
        c.close();
        db.close();
    }

    /**
     * Adds the report (NUEVO, then the screen closes) or changes the loaded one (EXISTENTE). Every
     * field must be filled.
     */
    void guardar() {
        // Outside NUEVO mode a report must be loaded before saving.
        if (!TipoPantalla.equals("NUEVO") && codigoParte == null) {
            Toast.makeText(getApplicationContext(), "Debe seleccionar un parte de la lista.", Toast.LENGTH_LONG).show();
            return;
        }
        String fecha = texto(R.id.eFecha);
        // Positions 0 to 11 match the column order of both the insert and the update below.
        String[] valores = {fecha, texto(R.id.eHoraI), texto(R.id.eHoraF), codigo(R.id.listazonas), codigo(R.id.listamallas),
                codigo(R.id.listavariedades), codigo(R.id.listaenvases), codigo(R.id.listaenvasesdestino), texto(R.id.eTunel),
                codigo(R.id.listasustratos), texto(R.id.eBandejas), texto(R.id.eTotal)};
        for (String valor : valores) {
            // Text fields are trimmed, so a field of spaces counts as empty.
            if (valor.isEmpty()) {
                ComunFunciones.ShowMessage("Error", "No ha rellenado todos los campos correctamente.");
                return;
            }
        }
        // The date is converted only after the checks, and both times are built on the converted
        // date.
        fecha = ComunFunciones.FechaASqlLite(fecha);
        valores[0] = fecha;
        valores[1] = hora(fecha, valores[1]);
        valores[2] = hora(fecha, valores[2]);

        if (codigoParte == null) {
            // When analizacambiagrupo returns true, nothing is written.
            if (ComunFunciones.analizacambiagrupo()) {
                return;
            }
            // The first report of a group creates the group row; the flag is then cleared so this
            // happens once.
            if (ComunFunciones.gblnprimerapuntegrupo) {
                ComunFunciones.insertargrupo();
                ComunFunciones.gblnprimerapuntegrupo = false;
            }
            SQLiteDatabase db = usdbh.getWritableDatabase();
            db.execSQL("insert into PartePlantacion (Fecha, HoraI, HoraF, Zona, Malla, Variedad, Envase, EnvaseDestino, Tunel, Sustrato,"
                    + " Bandejas, Total, Grupo, TipoParte) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{valores[0], valores[1], valores[2], valores[3], valores[4], valores[5], valores[6], valores[7],
                            valores[8], valores[9], valores[10], valores[11], ComunFunciones.ggrupo, TipoParte});
            // The new report's code is taken as the highest Codigo, read on the same connection
            // right after the insert.
            Cursor c = db.rawQuery("select max(codigo) from PartePlantacion", null);
            c.moveToFirst();
            int maximo = c.getInt(0);
            c.close();
            db.close();
            // Queues an insert ("I") for table "P" with the new code.
            ComunFunciones.insertarpendienteenviar("I", "P", maximo);
            // In NUEVO mode the screen closes after adding.
            finish();
        } else {
            SQLiteDatabase db = usdbh.getWritableDatabase();
            db.execSQL("update PartePlantacion set Fecha = ?, HoraI = ?, HoraF = ?, Zona = ?, Malla = ?, Variedad = ?, Envase = ?,"
                    + " EnvaseDestino = ?, Tunel = ?, Sustrato = ?, Bandejas = ?, Total = ? where Codigo = ?",
                    new Object[]{valores[0], valores[1], valores[2], valores[3], valores[4], valores[5], valores[6], valores[7],
                            valores[8], valores[9], valores[10], valores[11], codigoParte});
            db.close();
            // codigoParte stays loaded, so pressing Guardar again updates the same report and
            // queues another "U".
            ComunFunciones.insertarpendienteenviar("U", "P", Integer.parseInt(codigoParte));
            // The list is rebuilt to show the change; the fields keep their values.
            rellenarLista();
        }
    }

    /** Deletes the loaded report after a confirmation. */
    void eliminar() {
        if (codigoParte == null) {
            Toast.makeText(getApplicationContext(), "Debe seleccionar un parte de la lista.", Toast.LENGTH_LONG).show();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("Atención")
                .setMessage("Este procedimiento borra el parte seleccionado ¿Desea continuar?")
                .setPositiveButton("SI", new DialogInterface.OnClickListener() {
                    // Runs after eliminar has returned, so it uses codigoParte as it stands when
                    // SI is tapped.
                    public void onClick(DialogInterface dialog, int which) {
                        SQLiteDatabase db = usdbh.getWritableDatabase();
                        db.execSQL("delete from PartePlantacion where Codigo = ?", new Object[]{codigoParte});
                        db.close();
                        // The delete is queued before codigoParte is cleared, since the queue call
                        // needs the code.
                        ComunFunciones.insertarpendienteenviar("D", "P", Integer.parseInt(codigoParte));
                        // Clearing it makes Guardar and Eliminar require a new selection; the
                        // fields still show the deleted report.
                        codigoParte = null;
                        rellenarLista();
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // NO closes the dialog and changes nothing.
                        dialog.cancel();
                    }
                })
                .show();
    }
}
