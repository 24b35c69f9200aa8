/*
 * Screen that registers new fobs. The shared reader runs with nuevos set, and the receptor inserts
 * each unknown code into Ibuttons with the number after the highest CodButton. It then shows the
 * number given, or the existing number when the fob is already known.
 */
package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Reads a fob (LectorLlaveros) that is not in Ibuttons yet and adds it with codButton =
 * iButtonMax()+1, so that uAsignarLlavero offers it.
 */
public class uCrearLlavero extends Activity {
    private ComunPropiedades ComunPropiedades;
    private ComunFunciones ComunFunciones;
    private LectorLlaveros lector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_llavero);
        ComunPropiedades = (ComunPropiedades) getIntent().getExtras().getSerializable("clase");
        ComunFunciones = new ComunFunciones(this, ComunPropiedades);
        final TextView tResultado = (TextView) findViewById(R.id.tResultado);
        lector = new LectorLlaveros(this, ComunFunciones, new LectorLlaveros.Receptor() {
            public void llavero(Busqueda b) {
                // Any result other than -1 means the fob is already known, so its button number is
                // shown and nothing is inserted.
                if (b.resultado != -1) {
                    tResultado.setText("El llavero ya existe (Boton " + b.codbutton + ")");
                    return;
                }
                // If iButtonMax() returns 41, the new fob gets CodButton "42".
                String codButton = String.valueOf(ComunFunciones.iButtonMax() + 1);
                SQLiteDatabase db = ComunFunciones.usdbh.getWritableDatabase();
                // lector.codigo is the converted code that leer stored just before calling this
                // receptor.
                db.execSQL("insert into Ibuttons (CodButton, Ibutton) values (?,?)", new Object[]{codButton, lector.codigo});
                db.close();
                tResultado.setText("Llavero creado: Boton " + codButton);
            }
        });
        // Set before any read, so leer sounds ok for unknown fobs and the error for known ones.
        lector.nuevos = true;
        lector.teclado((EditText) findViewById(R.id.eCodigo), findViewById(R.id.bLeer));
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        lector.onNewIntent(intent);
    }
}
