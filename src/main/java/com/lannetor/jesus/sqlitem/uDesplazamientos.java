/*
 * Screen that keeps the trip counts of the current group. The spinner holds the workers with
 * entries in apuntesjornada for the group, and the list shows the group's rows of desplazamientos.
 * codigos keeps the row keys in the same order, so a checked position maps to a row. Each button
 * checks its inputs and asks ComunFunciones to add, change or delete; only when that returns true
 * does it mark gblncambios and reload the list. finish hands "clase" back with RESULT_OK.
 */
package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;

/**
 * Trips per worker of the group (table Desplazamientos): adds one for the chosen worker, changes
 * the number of the chosen row or removes it. Returns "clase".
 */
public class uDesplazamientos extends Activity {
    private ComunPropiedades ComunPropiedades;
    private ComunFunciones ComunFunciones;
    DbHelper usdbh = new DbHelper(this, "recodattablet.s3db", null, 16);
    /**
     * Workers of the group as code and name pairs, in the same order as the spinner's items.
     */
    ArrayList<urecoleccion.Elemento> Empleados = new ArrayList<urecoleccion.Elemento>();
    /**
     * Holds the key d.codigo of each row in MiLista, index for index, and verLista rebuilds it
     * along with the rows.
     */
    ArrayList<Integer> codigos = new ArrayList<Integer>();
    Spinner ListaEmpleados;
    ListView MiLista;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u_desplazamientos);
        ComunPropiedades = (ComunPropiedades) getIntent().getExtras().getSerializable("clase");
        ComunFunciones = new ComunFunciones(this, ComunPropiedades);
        ListaEmpleados = (Spinner) findViewById(R.id.listaempleados);
        MiLista = (ListView) findViewById(R.id.listaDesplazamientos);
        MiLista.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        SQLiteDatabase db = usdbh.getReadableDatabase();
        // The query uses distinct so that a worker with several entries in the group appears only
        // once.
        Cursor c = db.rawQuery("select distinct e.codempleado, e.apellidos || ' ' || e.nombre from empleados e inner join apuntesjornada j on j.empleado = e.codempleado"
                + " where j.grupo = ? order by e.apellidos, e.nombre", new String[]{String.valueOf(ComunPropiedades.ggrupo)});
        while (c.moveToNext()) {
            Empleados.add(new urecoleccion.Elemento(c.getString(0), c.getString(1)));
        }
        c.close();
        db.close();
        ArrayAdapter<urecoleccion.Elemento> adaptador = new ArrayAdapter<urecoleccion.Elemento>(this, android.R.layout.simple_spinner_item, Empleados);
        adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ListaEmpleados.setAdapter(adaptador);

        findViewById(R.id.bAnadir).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Integer numero = numero();
                String empleado = urecoleccion.elegido(ListaEmpleados, Empleados);
                // Nothing is written unless both a number and a worker were given, because the &&
                // stops before insertardesplazamientos otherwise.
                if (numero != null && !empleado.equals("") && ComunFunciones.insertardesplazamientos(empleado, numero)) {
                    cambiado();
                }
            }
        });
        findViewById(R.id.bModificar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Integer numero = numero();
                Integer codigo = elegida();
                // Both helpers run before the check, so with neither a number nor a checked row
                // the user gets both error messages.
                if (numero != null && codigo != null && ComunFunciones.modificardesplazamientos(codigo, numero)) {
                    cambiado();
                }
            }
        });
        findViewById(R.id.bBorrar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Integer codigo = elegida();
                // Deletes the checked row by its key, and no number is needed.
                if (codigo != null && ComunFunciones.borrardesplazamientos(codigo)) {
                    cambiado();
                }
            }
        });
        verLista();
    }

    /**
     * Returns null after an error message when the field is empty. Text that is not an integer
     * makes Integer.valueOf throw NumberFormatException.
     */
    Integer numero() {
        String texto = uEnvasesCompuestos.texto(this, R.id.eNumero);
        if (texto.equals("")) {
            ComunFunciones.ShowMessage("Error", "Debe indicar el número de desplazamientos");
            return null;
        }
        return Integer.valueOf(texto);
    }

    Integer elegida() {
        int p = MiLista.getCheckedItemPosition();
        // getCheckedItemPosition gives -1 when no row is checked.
        if (p < 0) {
            ComunFunciones.ShowMessage("Error", "Debe seleccionar un desplazamiento de la lista");
            return null;
        }
        // Positions match because verLista fills codigos and the adapter from the same cursor
        // rows.
        return codigos.get(p);
    }

    void cambiado() {
        // Tells the calling screen, through the returned "clase", that the group's data changed.
        ComunPropiedades.gblncambios = true;
        verLista();
    }

    void verLista() {
        codigos.clear();
        ArrayList<String> filas = new ArrayList<String>();
        SQLiteDatabase db = usdbh.getReadableDatabase();
        // A left join keeps a trip whose worker is missing from empleados; its name is then null.
        // A row with key 7, worker "Pérez Ana" and 3 trips shows "Pérez Ana: 3" and adds 7 to
        // codigos.
        Cursor c = db.rawQuery("select d.codigo, e.apellidos || ' ' || e.nombre, d.numero from desplazamientos d left join empleados e on e.codempleado = d.empleado"
                + " where d.grupo = ? order by e.apellidos, e.nombre", new String[]{String.valueOf(ComunPropiedades.ggrupo)});
        while (c.moveToNext()) {
            codigos.add(c.getInt(0));
            filas.add(c.getString(1) + ": " + c.getInt(2));
        }
        c.close();
        db.close();
        MiLista.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, filas));
    }

    @Override
    public void finish() {
        // Back also ends here, so the caller always gets RESULT_OK with this object.
        Intent i = new Intent("");
        ComunPropiedades.Enviando = false;
        i.putExtra("clase", ComunPropiedades);
        setResult(RESULT_OK, i);
        super.finish();
    }
}
