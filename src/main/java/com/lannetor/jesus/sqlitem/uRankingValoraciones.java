/*
 * Lists each worker's summed ApuntesValoraciones points for the current group, highest first, read
 * once in onCreate.
 */
package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Each worker's total of ApuntesValoraciones points in the group, best first.
 */
public class uRankingValoraciones extends Activity {
    DbHelper usdbh = new DbHelper(this, "recodattablet.s3db", null, 16);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u_ranking_valoraciones);
        ComunPropiedades comun = (ComunPropiedades) getIntent().getExtras().getSerializable("clase");
        ArrayList<String> filas = new ArrayList<String>();
        SQLiteDatabase db = usdbh.getReadableDatabase();
        // Grouping by CodEmpleado adds up all of a worker's points. The left join still lists
        // codes that have no Empleados row.
        Cursor c = db.rawQuery("select V.CodEmpleado, Empleados.Apellidos || ' ' || Empleados.Nombre, sum(V.puntos) from ApuntesValoraciones V"
                + " left join Empleados on V.CodEmpleado = Empleados.CodEmpleado where V.Grupo = ? group by V.CodEmpleado order by sum(V.puntos) desc",
                new String[]{String.valueOf(comun.ggrupo)});
        while (c.moveToNext()) {
            filas.add(c.getString(1) + " (" + c.getString(0) + "): " + c.getString(2) + " puntos");
        }
        c.close();
        db.close();
        ((ListView) findViewById(R.id.MiLista1)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, filas));
    }
}
