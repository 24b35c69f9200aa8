/*
 * Puts the group's estimated kilos, from ApuntesRecogida, beside its real kilos, from ApuntesKgs,
 * one row per zone, variety and container. It uses a single UNION ALL query in which each side
 * puts zero in the other's column, so summing per group merges both sources into one row. The
 * three descriptions come from Tareas through three aliased joins. The list is read once in
 * onCreate and never refreshed.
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
 * Kilos of the group per zone, variety and container: those estimated from the harvest entries
 * (ApuntesRecogida) beside the real ones of ApuntesKgs.
 */
public class uRankingKgs extends Activity {
    DbHelper usdbh = new DbHelper(this, "recodattablet.s3db", null, 16);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u_ranking_kgs);
        ComunPropiedades comun = (ComunPropiedades) getIntent().getExtras().getSerializable("clase");
        String grupo = String.valueOf(comun.ggrupo);
        ArrayList<String> filas = new ArrayList<String>();
        SQLiteDatabase db = usdbh.getReadableDatabase();
        // Example: two entries of 30 and 20 kg and a real record of 48 kg for the same triple give
        // "50.0 kg estimados, 48.0 kg reales". A triple found in only one source shows 0 on the
        // other side. Rows are sorted by the three descriptions.
        Cursor c = db.rawQuery("select Zonas.Descripcion, Variedades.Descripcion, Envases.Descripcion, round(sum(K.Estimados), 2), round(sum(K.Reales), 2) from"
                + " (select Zona, Variedad, Envase, Kg as Estimados, 0 as Reales from ApuntesRecogida where Grupo = ?"
                + " union all select CodZona, CodVariedad, CodEnvase, 0, kgsR from ApuntesKgs where Grupo = ?) K"
                + " left join Tareas Zonas on K.Zona = Zonas.CodTarea left join Tareas Variedades on K.Variedad = Variedades.CodTarea"
                + " left join Tareas Envases on K.Envase = Envases.CodTarea group by K.Zona, K.Variedad, K.Envase order by 1, 2, 3",
                new String[]{grupo, grupo});
        while (c.moveToNext()) {
            filas.add(c.getString(0) + " / " + c.getString(1) + " / " + c.getString(2) + ": "
                    + c.getString(3) + " kg estimados, " + c.getString(4) + " kg reales");
        }
        c.close();
        db.close();
        ((ListView) findViewById(R.id.MiLista1)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, filas));
    }
}
