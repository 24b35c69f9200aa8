/*
 * Lists records of the Modificaciones table in a ListView, either modifications or deletions
 * depending on the "Tipo" extra the screen is started with. onCreate stores that extra in tipo and
 * sets the title, then RellenaRejillas asks buildData for one map per row and binds the maps to
 * the list through a SimpleAdapter. buildData picks one of two SQL queries from tipo, reads every
 * cursor row into a map keyed by the adapter's column names and closes the database before
 * returning.
 */
package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class registroEliminados extends Activity {
    /**
     * Built in the constructor against the recodattablet.s3db file with schema version 16;
     * buildData opens a readable database from it and closes it on each call.
     */
    DbHelper usdbh;
    /**
     * Filled in onCreate; "MM" in any case selects the modifications view and any other value the
     * deletions view, both for the title and for the query.
     */
    String tipo = "";

    public registroEliminados() {
        usdbh = new DbHelper(this, "recodattablet.s3db", null, 16);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro_eliminados);
        // The starting Intent must carry extras with a "Tipo" string; without them this line or
        // the equalsIgnoreCase checks below throw.
        tipo = (String) this.getIntent().getExtras().getSerializable("Tipo");

        TextView titulo = (TextView) findViewById(R.id.lTitulo);

        if (tipo.equalsIgnoreCase("MM")) {
            titulo.setText("Registro modificados");
        } else {
            titulo.setText("Registro eliminados");
        }

        RellenaRejillas();
    }


    public void RellenaRejillas() {
        ListView MiLista3 = (ListView) findViewById(R.id.MiLista3);

        ArrayList<Map<String, String>> list = buildData();
        // from and to are matched by position, so "Actual" fills R.id.FilaActual, "Codigo" fills
        // FilaCodigo and so on; the keys must match those buildData puts in each map.
        String[] from = new String[]{"Actual", "Codigo", "Trabajador", "Fecha", "Hora", "Cajas", "Kg"};
        int[] to = new int[]{R.id.FilaActual, R.id.FilaCodigo, R.id.FilaTrabajador, R.id.FilaFecha, R.id.FilaHora, R.id.FilaCajas, R.id.FilaKg};

        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.listaregistro, from, to);
        MiLista3.setAdapter(adapter);
        MiLista3.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
    }

    private ArrayList<Map<String, String>> buildData() {

        ArrayList<Map<String, String>> list = new ArrayList<>();
        SQLiteDatabase db = usdbh.getReadableDatabase();
        Cursor c;


        // Concatenated into the SQL so each strftime format is written between double quotes, as
        // in strftime("%H:%M", ...).
        char Comilla = 34; //comilla doble
        String strSQL = "";

        if (tipo.equalsIgnoreCase("MM")) {
            // Modifications view: the first SELECT takes type 'MM' rows of Modificaciones and the
            // UNION ALL adds the ApuntesRecogida rows whose codigo appears as a codigoOriginal,
            // tagged with the constant id 100000. Sorting by codigoO descending and then id
            // ascending keeps each original code's rows together. Both halves return the same
            // seven columns in the same order, which the loop below reads by index.
            strSQL = " SELECT Modificaciones.codigoOriginal as codigoO, Empleados.Apellidos|| ' ' || Empleados.nombre" +
                    " as Trabajador, " +
                    "strftime(" + Comilla + "%H:%M" + Comilla + ", Modificaciones.Hora) AS Horau, Envases.abreviatura, " +
                    "Modificaciones.envasesmarcaje, strftime(" + Comilla + "%d-%m" + Comilla + ", Modificaciones.Fecha) AS " +
                    "Fecha, Modificaciones.codigo as id FROM " +
                    "MODIFICACIONES INNER JOIN Tareas as Zonas on modificaciones.zona=Zonas.codtarea " +
                    "INNER JOIN Tareas as Variedades on modificaciones.variedad=Variedades.codtarea " +
                    "INNER JOIN Tareas as Envases on modificaciones.envase=Envases.codtarea " +
                    "INNER JOIN Empleados on modificaciones.empleado=Empleados.codEmpleado " +
                    "WHERE Modificaciones.tipo = 'MM' UNION ALL  SELECT ApuntesRecogida.codigo as codigoO, " +
                    "Empleados.Apellidos|| ' ' || Empleados.nombre " +
                    "as Trabajador, " +
                    "strftime(" + Comilla + "%H:%M" + Comilla + ", ApuntesRecogida.Hora) AS Horau, Envases.abreviatura, " +
                    "ApuntesRecogida.envasesmarcaje, strftime(" + Comilla + "%d-%m" + Comilla + ", ApuntesRecogida.Fecha) AS " +
                    "Fecha, 100000 as id FROM " +
                    "ApuntesRecogida INNER JOIN Tareas as Zonas on ApuntesRecogida.zona=Zonas.codtarea " +
                    "INNER JOIN Tareas as Variedades on ApuntesRecogida.variedad=Variedades.codtarea " +
                    "INNER JOIN Tareas as Envases on ApuntesRecogida.envase=Envases.codtarea " +
                    "INNER JOIN Empleados on ApuntesRecogida.empleado=Empleados.codEmpleado " +
                    "WHERE ApuntesRecogida.codigo in (SELECT Modificaciones.codigooriginal FROM Modificaciones) " +
                    "ORDER BY CodigoO desc, id asc";
        } else {
            // Deletions view: only type 'EE' rows of Modificaciones, with the same seven columns
            // and ordering as the first half of the modifications query.
            strSQL = " SELECT Modificaciones.codigoOriginal as codigoO, Empleados.Apellidos|| ' ' || Empleados.nombre" +
                    " as Trabajador, " +
                    "strftime(" + Comilla + "%H:%M" + Comilla + ", Modificaciones.Hora) AS Horau, Envases.abreviatura, " +
                    "Modificaciones.envasesmarcaje, strftime(" + Comilla + "%d-%m" + Comilla + ", Modificaciones.Fecha) AS " +
                    "Fecha, Modificaciones.codigo as id FROM " +
                    "MODIFICACIONES INNER JOIN Tareas as Zonas on modificaciones.zona=Zonas.codtarea " +
                    "INNER JOIN Tareas as Variedades on modificaciones.variedad=Variedades.codtarea " +
                    "INNER JOIN Tareas as Envases on modificaciones.envase=Envases.codtarea " +
                    "INNER JOIN Empleados on modificaciones.empleado=Empleados.codEmpleado " +
                    "WHERE Modificaciones.tipo = 'EE' " +
                    "ORDER BY CodigoO desc, id asc";
        }

        c = db.rawQuery(strSQL, null);
        if (c != null) {
            //Recorremos el cursor hasta que no haya más registros
            if (c.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("Trabajador", c.getString(1));
                    // Only the last three characters of the code are shown, so "12345" becomes
                    // "345"; codes of three characters or fewer are kept whole.
                    if (c.getString(0).length() > 3) {
                        map.put("Codigo", c.getString(0).substring(c.getString(0).length() - 3, c.getString(0).length()));
                    } else {
                        map.put("Codigo", c.getString(0));
                    }

                    map.put("Hora", c.getString(2));
                    // The Cajas column shows column 3, the container abbreviation, and Kg shows
                    // column 4, envasesmarcaje.
                    map.put("Cajas", c.getString(3));
                    map.put("Kg", c.getString(4));
                    map.put("Fecha", c.getString(5));


                    if (c.getString(6).equalsIgnoreCase("100000")) { //100000 marca las filas que vienen de ApuntesRecogida.
                        map.put("Actual", "--");
                    } else {
                        map.put("Actual", " ");
                    }


                    list.add(map);
                } while (c.moveToNext());
            }
        }
        // The list holds plain strings, so the adapter keeps working after the database is closed.
        db.close();
        return list;
    }
}
