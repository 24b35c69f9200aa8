/*
 * Shows the current group's workers whose workday has no end time as a grid and sends a tap on an
 * active worker to the inherited apuntar path with his code. verRejilla refills two lists in the
 * same order as the adapter's cells, so one cell position indexes both the worker and his active
 * flag. It runs on create and again after every long press, and the long press writes the flipped
 * flag through ComunFunciones first.
 */
package com.lannetor.jesus.sqlitem;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * The harvest screen (TipoPantalla REJILLA, or FAENAS for task entries) with a grid of the
 * group's workers whose workday is open: a tap adds one entry of the chosen container for that
 * worker, a long press takes him out of the grid's active workers or back in
 * (insertaractivoenrejilla). Fobs are read as in urecoleccion.
 */
public class urejilla extends urecoleccion {
    /**
     * Only verRejilla fills this list, together with Activos, so the two lists hold one entry per
     * grid cell.
     */
    ArrayList<Elemento> Trabajadores = new ArrayList<Elemento>();
    /**
     * Active flag for each cell, at the same index as Trabajadores. A tap reads it to refuse the
     * worker, and a long press writes its opposite.
     */
    ArrayList<Boolean> Activos = new ArrayList<Boolean>();
    GridView Rejilla;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Rejilla = (GridView) findViewById(R.id.rejilla);
        Rejilla.setVisibility(View.VISIBLE);
        Rejilla.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An inactive worker only gets the toast, and nothing is recorded until a long
                // press makes him active again.
                if (!Activos.get(position)) {
                    Toast.makeText(getApplicationContext(), "El trabajador no está activo en la rejilla", Toast.LENGTH_LONG).show();
                    return;
                }
                tTrabajador.setText(Trabajadores.get(position).nombre);
                apuntar(Trabajadores.get(position).id, false);
            }
        });
        Rejilla.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ComunFunciones.insertaractivoenrejilla(Trabajadores.get(position).id, !Activos.get(position));
                // The grid is rebuilt after the write so that the cell text and Activos match the
                // stored flag.
                verRejilla();
                return true;
            }
        });
        verRejilla();
    }

    void verRejilla() {
        Trabajadores.clear();
        Activos.clear();
        ArrayList<String> celdas = new ArrayList<String>();
        SQLiteDatabase db = usdbh.getReadableDatabase();
        // distinct keeps one cell per worker even when he has several open workday rows in the
        // group.
        Cursor c = db.rawQuery("select distinct e.codempleado, e.apellidos || ' ' || e.nombre, e.destajo from empleados e inner join apuntesjornada j on j.empleado = e.codempleado"
                + " where j.grupo = ? and j.horafin is null order by e.apellidos, e.nombre", new String[]{String.valueOf(ComunPropiedades.ggrupo)});
        while (c.moveToNext()) {
            // Only the text False, in any letter case, marks a worker inactive. A null destajo
            // counts as active, because equalsIgnoreCase(null) is false.
            boolean activo = !"False".equalsIgnoreCase(c.getString(2));
            Trabajadores.add(new Elemento(c.getString(0), c.getString(1)));
            Activos.add(activo);
            celdas.add(c.getString(1) + (activo ? "" : " (inactivo)"));
        }
        c.close();
        db.close();
        Rejilla.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, celdas));
    }
}
