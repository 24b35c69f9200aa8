package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Search list. TIPOCUADRILLA picks what it lists: Zona (tasks with patron '4'), Variedad (patron
 * '5', only the zone's lines in FincasZonasLineas when the extra "CodZona" is not empty), Tarea
 * (patron '7'), Valoracion (patron 'A', the tasks of uValoraciones), Envase (patron '6', plus the
 * composite containers as 'EC-' codes when EnvasesCompuestos), Empleado (the rows of
 * strSQLEmpleados: code, name; a ? in it takes the group) or FAENAS (the tasks of the group's other-task entries). The text
 * field filters the list by name or code. A tap returns "clase" with CodigoBuscado set to the
 * chosen code; Back returns it with CodigoBuscado "".
 */
public class uBuscar extends Activity {
    private ComunPropiedades ComunPropiedades;
    DbHelper usdbh = new DbHelper(this, "recodattablet.s3db", null, 16);
    ArrayList<String> codigos = new ArrayList<String>();
    ArrayList<String> nombres = new ArrayList<String>();
    // Codes of the rows shown now, in the order of the list
    ArrayList<String> codigosVisibles = new ArrayList<String>();
    ArrayAdapter<String> adaptador;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ubuscar);
        ComunPropiedades = (ComunPropiedades) getIntent().getExtras().getSerializable("clase");
        // Cleared first so that Back, which also ends through finish, returns "" as the choice.
        ComunPropiedades.CodigoBuscado = "";
        String tipo = (String) getIntent().getExtras().getSerializable("TIPOCUADRILLA");
        String codZona = (String) getIntent().getExtras().getSerializable("CodZona");

        String sql;
        String[] args = null;
        if (tipo.equalsIgnoreCase("Zona")) {
            sql = "select codtarea, descripcion from tareas where patron='4' order by upper(descripcion)";
        } else if (tipo.equalsIgnoreCase("Variedad") && codZona != null && !codZona.isEmpty()) {
            sql = "select distinct Tareas.CodTarea, Tareas.Descripcion from Tareas inner join FincasZonasLineas on FincasZonasLineas.codVariedad = Tareas.CodTarea where Tareas.patron = '5' and FincasZonasLineas.codZona = ? order by upper(Tareas.Descripcion)";
            args = new String[]{codZona};
        } else if (tipo.equalsIgnoreCase("Variedad")) {
            sql = "select codtarea, descripcion from tareas where patron='5' order by upper(descripcion)";
        } else if (tipo.equalsIgnoreCase("Tarea")) {
            sql = "select codtarea, descripcion from tareas where patron='7' order by upper(descripcion)";
        } else if (tipo.equalsIgnoreCase("Valoracion")) {
            sql = "select codtarea, descripcion from tareas where patron='A' order by upper(descripcion)";
        } else if (tipo.equalsIgnoreCase("Envase")) {
            // Names are upper-cased in the query, and "order by 2" sorts both parts of the union
            // together by name.
            sql = "select codtarea, upper(descripcion) from tareas where patron='6'";
            if (ComunPropiedades.EnvasesCompuestos) {
                // The 'EC-' prefix marks a chosen code as a composite container from
                // EnvasesCompuestos, not a row of Tareas.
                sql = sql + " union all select 'EC-' || codtarea, upper(descripcion) from EnvasesCompuestos";
            }
            sql = sql + " order by 2";
        } else if (tipo.equalsIgnoreCase("Empleado")) {
            sql = ComunPropiedades.strSQLEmpleados;
            // strSQLEmpleados may hold at most one ?, and it is bound to the group.
            if (sql.contains("?")) args = new String[]{String.valueOf(ComunPropiedades.ggrupo)};
        } else {
            // FAENAS
            sql = "select distinct Tareas.CodTarea, Tareas.Descripcion from Tareas inner join ApuntesJornadaOtrasTareas on ApuntesJornadaOtrasTareas.CodTarea = Tareas.CodTarea where ApuntesJornadaOtrasTareas.Grupo = ? order by upper(Tareas.Descripcion)";
            args = new String[]{String.valueOf(ComunPropiedades.ggrupo)};
        }

        SQLiteDatabase db = usdbh.getReadableDatabase();
        Cursor c = db.rawQuery(sql, args);
        while (c.moveToNext()) {
            // Every query must return the code in column 0 and the name in column 1.
            codigos.add(c.getString(0));
            nombres.add(c.getString(1));
        }
        c.close();
        db.close();

        // The adapter gets its own list, which filtrar fills; codigos and nombres keep the full
        // result.
        adaptador = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView lista = (ListView) findViewById(R.id.listaBuscar);
        lista.setAdapter(adaptador);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes codigosVisibles, which filtrar keeps in step with the adapter
                // rows.
                ComunPropiedades.CodigoBuscado = codigosVisibles.get(position);
                finish();
            }
        });
        ((EditText) findViewById(R.id.eBuscar)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filtrar(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // An empty filter matches every row, so the full list shows first.
        filtrar("");
    }

    /** Shows the rows whose name or code contains the text, ignoring case. */
    void filtrar(String texto) {
        // Both sides are upper-cased, so the match ignores case, e.g. "pe" finds "PERA".
        texto = texto.toUpperCase();
        codigosVisibles.clear();
        adaptador.clear();
        for (int i = 0; i < codigos.size(); i++) {
            // Every row needs a non-null code and name for this comparison.
            if (nombres.get(i).toUpperCase().contains(texto) || codigos.get(i).toUpperCase().contains(texto)) {
                codigosVisibles.add(codigos.get(i));
                adaptador.add(nombres.get(i));
            }
        }
    }

    @Override
    public void finish() {
        // Every exit, tap or Back, passes here, so the result always carries "clase" with Enviando
        // cleared.
        Intent i = new Intent("");
        ComunPropiedades.Enviando = false;
        i.putExtra("clase", ComunPropiedades);
        setResult(RESULT_OK, i);
        super.finish();
    }
}
