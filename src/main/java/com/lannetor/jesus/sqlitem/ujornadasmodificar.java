/*
 * Holds two separate edits. The top fields load the group's break times from TempGrupoApuntes and
 * save them through modificaDESCANSO. Below, mostrarApuntes merges the workday, other-task and
 * break tables into the filas arrays and the adapter rows, optionally filtered to one worker. A
 * tap keeps the row in elegida and loads its times; Modify and Delete dispatch on the row's kind
 * to ComunFunciones, and cambiado clears the selection and reloads. The worker filter is set only
 * by the reader's llavero callback, reached from a fob, a typed code or a uBuscar result.
 */
package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The group's break (TIPOCUADRILLA "Descanso"): its start and end in tempGrupoApuntes
 * (modificaDESCANSO). Below, the group's workday, other-task and break entries, or only a worker's
 * once read by fob or chosen by employee code: a tapped entry's times can be corrected or the
 * entry deleted. Times are "HH:mm", through the setTime picker.
 */
public class ujornadasmodificar extends Activity {
    /**
     * Only request code this activity uses, so onActivityResult does not check it.
     */
    static final int BUSCAREMPLEADO = 1;

    private ComunPropiedades ComunPropiedades;
    private ComunFunciones ComunFunciones;
    private LectorLlaveros lector;
    /**
     * Empty means no filter; mostrarApuntes binds it as ?2, and ?2 = '' lets every worker's rows
     * through.
     */
    String empleado = "";
    // per row of the list: kind (J workday, O other task, D break), code, task, zone, variety
    ArrayList<String[]> filas = new ArrayList<String[]>();
    /**
     * Indices 5 and 6 hold the start and end as "HH:mm". It is null until a tap and again after
     * every modify or delete, which makes both buttons do nothing.
     */
    String[] elegida;
    /**
     * Kept as a field so mostrarApuntes can clear and refill it in place instead of building a new
     * adapter.
     */
    ArrayAdapter<String> apuntes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ujornadasmodificar);
        ComunPropiedades = (ComunPropiedades) getIntent().getExtras().getSerializable("clase");
        ComunFunciones = new ComunFunciones(this, ComunPropiedades);

        lector = new LectorLlaveros(this, ComunFunciones, new LectorLlaveros.Receptor() {
            public void llavero(Busqueda b) {
                // Only a result of 1 changes the filter; any other result leaves the list as it
                // is.
                if (b.resultado == 1) {
                    empleado = b.codigo;
                    mostrarApuntes();
                }
            }
        });
        lector.teclado((EditText) findViewById(R.id.eCodigo), findViewById(R.id.bLeer));
        if (ComunPropiedades.SoloLlaveros) findViewById(R.id.bEmpleado).setVisibility(View.GONE);
        findViewById(R.id.bEmpleado).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The query is set on the shared object before it is serialized into the intent,
                // so uBuscar offers every employee, sorted by name.
                ComunPropiedades.strSQLEmpleados = "select CodEmpleado, Apellidos || ' ' || Nombre from Empleados order by 2";
                Intent i = new Intent(getApplicationContext(), uBuscar.class);
                i.putExtra("TIPOCUADRILLA", "Empleado");
                i.putExtra("clase", ComunPropiedades);
                startActivityForResult(i, BUSCAREMPLEADO);
            }
        });

        final EditText eIniDescanso = (EditText) findViewById(R.id.eIniDescanso);
        final EditText eFinDescanso = (EditText) findViewById(R.id.eFinDescanso);
        new setTime(eIniDescanso, this);
        new setTime(eFinDescanso, this);
        SQLiteDatabase db = ComunFunciones.usdbh.getReadableDatabase();
        // strftime gives the same "HH:MM" form the pickers use, and ifnull turns an unset time
        // into an empty field. If the group has no TempGrupoApuntes row, both fields stay empty.
        Cursor c = db.rawQuery("select ifnull(strftime('%H:%M', HoraIniDescanso), ''), ifnull(strftime('%H:%M', HoraFinDescanso), '') from TempGrupoApuntes where Grupo = ?",
                new String[]{String.valueOf(ComunPropiedades.ggrupo)});
        if (c.moveToFirst()) {
            eIniDescanso.setText(c.getString(0));
            eFinDescanso.setText(c.getString(1));
        }
        c.close();
        db.close();
        findViewById(R.id.bDescanso).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // gblncambios is raised only when modificaDESCANSO reports success.
                if (ComunFunciones.modificaDESCANSO(eIniDescanso.getText().toString(), eFinDescanso.getText().toString())) {
                    ComunPropiedades.gblncambios = true;
                }
            }
        });

        final EditText eIni = (EditText) findViewById(R.id.eIni);
        final EditText eFin = (EditText) findViewById(R.id.eFin);
        new setTime(eIni, this);
        new setTime(eFin, this);
        apuntes = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView lista = (ListView) findViewById(R.id.lApuntes);
        lista.setAdapter(apuntes);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                elegida = filas.get(position);
                // The row's times were already cut to "HH:mm" in mostrarApuntes.
                eIni.setText(elegida[5]);
                eFin.setText(elegida[6]);
            }
        });
        findViewById(R.id.bModificar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (elegida == null) return;
                String ini = eIni.getText().toString(), fin = eFin.getText().toString();
                boolean bien;
                // "J" edits a workday and "O" an other-task entry, passing its task, zone and
                // variety back unchanged. Any other kind, which here is only "D", is edited as a
                // break.
                if (elegida[0].equals("J")) {
                    bien = ComunFunciones.ModificarApunteJornada(elegida[1], ComunPropiedades.gFechaGrupo, ini, fin);
                } else if (elegida[0].equals("O")) {
                    bien = ComunFunciones.ModificarApunteJornadaOtrasTareas(elegida[1], ComunPropiedades.gFechaGrupo, ini, fin, elegida[2], elegida[3], elegida[4]);
                } else {
                    bien = ComunFunciones.ModificarDescanso(elegida[1], ini, fin);
                }
                cambiado(bien);
            }
        });
        findViewById(R.id.bBorrar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (elegida == null) return;
                boolean bien;
                if (elegida[0].equals("J")) bien = ComunFunciones.borrarapuntejornada(elegida[1]);
                else if (elegida[0].equals("O")) bien = ComunFunciones.borrarapuntejornadaotrastareas(elegida[1]);
                else bien = ComunFunciones.borrardescansoindividual(elegida[1]);
                cambiado(bien);
            }
        });
        mostrarApuntes();
    }

    /**
     * The selection and time fields are cleared even when the call failed, so a retry needs a new
     * tap.
     */
    void cambiado(boolean bien) {
        if (bien) ComunPropiedades.gblncambios = true;
        elegida = null;
        ((EditText) findViewById(R.id.eIni)).setText("");
        ((EditText) findViewById(R.id.eFin)).setText("");
        mostrarApuntes();
    }

    void mostrarApuntes() {
        filas.clear();
        apuntes.clear();
        // The numbered parameter ?1 binds the same group value in all three parts. Columns: kind,
        // code, task, zone, variety, start, end, employee.
        String sql = "select 'J', Codigo, '', '', '', HoraIni, HoraFin, Empleado from ApuntesJornada where Grupo = ?1"
                + " union all select 'O', Codigo, CodTarea, CodZona, CodVariedad, HoraIni, HoraFin, Empleado from ApuntesJornadaOtrasTareas where Grupo = ?1"
                + " union all select 'D', Codigo, '', '', '', HoraIniDescanso, HoraFinDescanso, Empleado from Descansos where Grupo = ?1";
        // The outer query adds the worker's name as column 9 (index 8), falling back to the code
        // when the name is null. "order by 8, 6" groups rows by employee, then sorts them by
        // start.
        sql = "select a.*, ifnull(Empleados.Apellidos || ' ' || Empleados.Nombre, a.Empleado) from (" + sql + ") a"
                + " left join Empleados on Empleados.CodEmpleado = a.Empleado where ?2 = '' or a.Empleado = ?2 order by 8, 6";
        SQLiteDatabase db = ComunFunciones.usdbh.getReadableDatabase();
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(ComunPropiedades.ggrupo), empleado});
        while (c.moveToNext()) {
            String[] f = new String[7];
            // Null columns become "", so the kind checks and labels never meet null.
            for (int n = 0; n < 5; n++) f[n] = c.isNull(n) ? "" : c.getString(n);
            // substring(11, 16) keeps the HH:mm part of a text stored as a date, a space and a
            // time (yyyy-MM-dd HH:mm:ss). The stored value must be at least 16 characters long.
            f[5] = c.isNull(5) ? "" : c.getString(5).substring(11, 16);
            f[6] = c.isNull(6) ? "" : c.getString(6).substring(11, 16);
            filas.add(f);
            String tipo = f[0].equals("J") ? "Jornada" : f[0].equals("O") ? "Tarea " + f[2] : "Descanso";
            apuntes.add(c.getString(8) + "  " + tipo + "  " + f[5] + " - " + f[6]);
        }
        c.close();
        db.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving uBuscar without a result gives null data, which is ignored.
        if (data == null) return;
        // Only CodigoBuscado is read from the returned copy; this activity keeps its own
        // ComunPropiedades. An empty code means nothing was chosen.
        String codigo = ((ComunPropiedades) data.getExtras().getSerializable("clase")).CodigoBuscado;
        if (!codigo.equals("")) lector.empleado(codigo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reader is resumed after super and paused before super, so it is active only while
        // the activity is in the foreground.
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
        // New intents delivered to this running activity are passed on to the reader.
        lector.onNewIntent(intent);
    }

    @Override
    public void finish() {
        // Same exit as every screen here: clears Enviando and returns ComunPropiedades with
        // RESULT_OK, carrying gblncambios.
        Intent i = new Intent("");
        ComunPropiedades.Enviando = false;
        i.putExtra("clase", ComunPropiedades);
        setResult(RESULT_OK, i);
        super.finish();
    }
}
