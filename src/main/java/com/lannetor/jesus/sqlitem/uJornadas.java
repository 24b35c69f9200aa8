/*
 * Records workday entries of the kind named by extra TIPOCUADRILLA for a batch of workers. Fob
 * reads arrive through the LectorLlaveros callback, and employee searches return from uBuscar and
 * go to lector.empleado. Workers collect in the parallel lists empleados and nombres, and the task
 * is kept in tarea. grabar turns the batch into either one multiple insert or one ComunFunciones
 * call per worker, clears the batch and reloads the entry list through mostrarApuntes. The
 * activity's resume, pause and new-intent events are forwarded to the reader, and finish returns
 * ComunPropiedades.
 */
package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Workday entries of the group. TIPOCUADRILLA: Inicio, Fin, InicioOtras, CambioOtras, FinOtras,
 * GRUPOI, GRUPOF, DESCANSO, DESCANSOFIN. Workers are read by fob (LectorLlaveros) or chosen by
 * employee code, gathered in a list, and bGrabar writes the entry of that kind for all of them at
 * the time of eHora (empty: now). The list below shows the group's entries of that kind.
 */
public class uJornadas extends Activity {
    /**
     * Request codes passed to uBuscar; onActivityResult treats BUSCAREMPLEADO as a worker and any
     * other code as a task.
     */
    static final int BUSCAREMPLEADO = 1;
    static final int BUSCARTAREA = 2;

    private ComunPropiedades ComunPropiedades;
    private ComunFunciones ComunFunciones;
    private LectorLlaveros lector;
    String tipo;
    /**
     * Code of the chosen task, "" until one is read or searched; grabar requires it only for kinds
     * where conTarea is true.
     */
    String tarea = "";
    /**
     * empleados and nombres are added to and cleared together, so index i in one matches index i
     * in the other.
     */
    ArrayList<String> empleados = new ArrayList<String>();
    ArrayList<String> nombres = new ArrayList<String>();
    ArrayAdapter<String> apuntes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ujornadas);
        ComunPropiedades = (ComunPropiedades) getIntent().getExtras().getSerializable("clase");
        ComunFunciones = new ComunFunciones(this, ComunPropiedades);
        // The kind decides which buttons show, which insert grabar runs and which table
        // mostrarApuntes reads.
        tipo = (String) getIntent().getExtras().getSerializable("TIPOCUADRILLA");
        ((TextView) findViewById(R.id.tTitulo)).setText(tipo);

        lector = new LectorLlaveros(this, ComunFunciones, new LectorLlaveros.Receptor() {
            public void llavero(Busqueda b) {
                // A result of 1 adds the worker unless the code is already in the batch, so
                // reading the same fob twice adds it once.
                if (b.resultado == 1 && !empleados.contains(b.codigo)) {
                    empleados.add(b.codigo);
                    nombres.add(b.descripcion);
                    ((TextView) findViewById(R.id.tLeidos)).setText(android.text.TextUtils.join("\n", nombres));
                } else if (b.resultado == 2 && conTarea()) {
                    tarea = b.codigo;
                    ((TextView) findViewById(R.id.tTarea)).setText(b.descripcion);
                }
            }
        });

        lector.teclado((EditText) findViewById(R.id.eCodigo), findViewById(R.id.bLeer));
        // With SoloLlaveros set, workers can only be added by fob.
        if (ComunPropiedades.SoloLlaveros) findViewById(R.id.bEmpleado).setVisibility(View.GONE);
        findViewById(R.id.bEmpleado).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buscar("Empleado", BUSCAREMPLEADO);
            }
        });
        // Kinds without a task hide the task search; the listener is still attached.
        if (!conTarea()) findViewById(R.id.bTarea).setVisibility(View.GONE);
        findViewById(R.id.bTarea).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buscar("Tarea", BUSCARTAREA);
            }
        });
        // When fixed times are off the hour field is hidden, stays empty, and grabar passes "" as
        // the time.
        if (!ComunPropiedades.ManejarHoraFija) findViewById(R.id.eHora).setVisibility(View.GONE);
        new setTime((EditText) findViewById(R.id.eHora), this);
        findViewById(R.id.bGrabar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                grabar();
            }
        });

        apuntes = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.lApuntes)).setAdapter(apuntes);
        mostrarApuntes();
    }

    boolean conTarea() {
        return tipo.equalsIgnoreCase("InicioOtras") || tipo.equalsIgnoreCase("CambioOtras");
    }

    void buscar(String que, int pedido) {
        // The employee query is set before either search, the task search included.
        ComunPropiedades.strSQLEmpleados = "select CodEmpleado, Apellidos || ' ' || Nombre from Empleados order by 2";
        Intent i = new Intent(getApplicationContext(), uBuscar.class);
        i.putExtra("TIPOCUADRILLA", que);
        i.putExtra("clase", ComunPropiedades);
        startActivityForResult(i, pedido);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No result Intent, as after backing out, leaves the batch and task unchanged.
        if (data == null) return;
        // uBuscar returns the whole ComunPropiedades; the chosen code is in CodigoBuscado, and ""
        // means nothing was picked.
        String codigo = ((ComunPropiedades) data.getExtras().getSerializable("clase")).CodigoBuscado;
        if (codigo.equals("")) return;
        if (requestCode == BUSCAREMPLEADO) {
            // A searched worker is handed to the reader instead of being added here.
            lector.empleado(codigo);
        } else {
            // A task found by search shows its code, while a task read by fob shows its
            // description.
            tarea = codigo;
            ((TextView) findViewById(R.id.tTarea)).setText(codigo);
        }
    }

    /** Writes the entry of this screen's kind for the workers read, one by one or all at once. */
    void grabar() {
        // An empty batch does nothing and shows no message.
        if (empleados.isEmpty()) return;
        if (conTarea() && tarea.equals("")) {
            ComunFunciones.ShowMessage("Error", "Seleccione la tarea.");
            return;
        }
        String hora = ((EditText) findViewById(R.id.eHora)).getText().toString();
        // A typed time is converted with HoraASqlLite; an empty one stays "".
        if (hora.length() > 0) hora = ComunFunciones.HoraASqlLite(hora);
        String lista = "";
        // Builds a comma list with a trailing comma: codes 12 and 7 give "12,7,".
        for (String e : empleados) lista = lista + e + ",";
        boolean escrito = false;
        // GRUPOI always uses the multiple insert, even for one worker; insertarAgrupacion() runs
        // first because it is the call's argument.
        if (tipo.equalsIgnoreCase("GRUPOI")) {
            escrito = ComunFunciones.insertarGrupoMultiple(lista, hora, ComunFunciones.insertarAgrupacion());
        } else if (tipo.equalsIgnoreCase("Inicio") && empleados.size() > 1) {
            escrito = ComunFunciones.insertariniciojornadamultiple(lista, hora);
        } else if (tipo.equalsIgnoreCase("DESCANSO") && empleados.size() > 1) {
            escrito = ComunFunciones.insertariniciodescansomultiple(lista, hora);
        } else {
            // For CambioOtras with no typed time, the current time is taken once before the loop,
            // so every worker ends and starts at the same moment.
            if (tipo.equalsIgnoreCase("CambioOtras") && hora.length() == 0) {
                hora = ComunFunciones.HoraASqlLite(ComunFunciones.HoraActual());
            }
            // The zone stored with InicioOtras and CambioOtras entries is the session's CodZona.
            String zona = ComunPropiedades.CodZona;
            for (String e : empleados) {
                boolean bien;
                if (tipo.equalsIgnoreCase("Inicio")) {
                    bien = ComunFunciones.insertariniciojornada(e, true, -1, hora) > 0;
                } else if (tipo.equalsIgnoreCase("Fin")) {
                    bien = ComunFunciones.insertarFinjornada(e, hora);
                } else if (tipo.equalsIgnoreCase("InicioOtras")) {
                    bien = ComunFunciones.insertariniciojornadaOtrasTareas(e, tarea, zona, "", hora, true, -1) > 0;
                } else if (tipo.equalsIgnoreCase("CambioOtras")) {
                    // the task in course ends and the new one starts at the same, unrounded time
                    bien = ComunFunciones.insertarfinjornadaotrastareasMOD(e, true, hora, true)
                            && ComunFunciones.insertariniciojornadaOtrasTareasMOD(e, tarea, zona, "", hora, true, -1, true) > 0;
                } else if (tipo.equalsIgnoreCase("FinOtras")) {
                    bien = ComunFunciones.insertarfinjornadaotrastareas(e, false, hora);
                } else if (tipo.equalsIgnoreCase("GRUPOF")) {
                    bien = ComunFunciones.insertarFingrupo(e, hora);
                } else if (tipo.equalsIgnoreCase("DESCANSO")) {
                    bien = ComunFunciones.insertariniciodescanso(e, true, -1, hora) > 0;
                } else {
                    bien = ComunFunciones.insertarFinDESCANSO(e, hora);
                }
                // escrito becomes true if at least one worker's write reports success.
                escrito = escrito || bien;
            }
        }
        // The batch is cleared whatever the outcome, so a worker whose write failed must be read
        // again.
        if (escrito) ComunPropiedades.gblncambios = true;
        empleados.clear();
        nombres.clear();
        ((TextView) findViewById(R.id.tLeidos)).setText("");
        mostrarApuntes();
    }

    /** The group's entries of this screen's kind: worker, start and end. */
    void mostrarApuntes() {
        // Inicio and Fin use the defaults: ApuntesJornada with HoraIni and HoraFin.
        String tabla = "ApuntesJornada", ini = "HoraIni", fin = "HoraFin";
        // "OTRAS" is tested first, so InicioOtras, CambioOtras and FinOtras read
        // ApuntesJornadaOtrasTareas; GRUPOI and GRUPOF read ComposicionGrupos with the default
        // columns, and DESCANSO and DESCANSOFIN read Descansos.
        if (tipo.toUpperCase().contains("OTRAS")) tabla = "ApuntesJornadaOtrasTareas";
        else if (tipo.toUpperCase().startsWith("GRUPO")) tabla = "ComposicionGrupos";
        else if (tipo.toUpperCase().startsWith("DESCANSO")) {
            tabla = "Descansos";
            ini = "HoraIniDescanso";
            fin = "HoraFinDescanso";
        }
        apuntes.clear();
        // Reads through the helper of ComunFunciones, not one of this activity's own.
        SQLiteDatabase db = ComunFunciones.usdbh.getReadableDatabase();
        // The left join keeps entries whose worker is missing from Empleados and shows the code
        // instead of a name; an entry with no end shows an empty end time.
        Cursor c = db.rawQuery("select ifnull(Empleados.Apellidos || ' ' || Empleados.Nombre, a.Empleado), strftime('%H:%M', a." + ini
                + "), ifnull(strftime('%H:%M', a." + fin + "), '') from " + tabla + " a left join Empleados on Empleados.CodEmpleado = a.Empleado"
                + " where a.Grupo = ? order by a.Codigo", new String[]{String.valueOf(ComunPropiedades.ggrupo)});
        while (c.moveToNext()) {
            apuntes.add(c.getString(0) + "  " + c.getString(1) + " - " + c.getString(2));
        }
        c.close();
        db.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reader is resumed after the activity and paused before it.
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
        // Intents delivered to the running activity are handed to the reader.
        lector.onNewIntent(intent);
    }

    @Override
    public void finish() {
        Intent i = new Intent("");
        ComunPropiedades.Enviando = false;
        // ComunFunciones may change this flag while writing, so it is copied back before the
        // result is sent.
        ComunPropiedades.gblnprimerapuntegrupo = ComunFunciones.gblnprimerapuntegrupo;
        i.putExtra("clase", ComunPropiedades);
        setResult(RESULT_OK, i);
        super.finish();
    }
}
