/*
 * Screen that identifies a fob. LectorLlaveros reads it from the LF reader, an NFC tag or the
 * typed field, and the receptor here turns the Busqueda into one line of text. The reader is
 * started in onResume and stopped in onPause, and NFC intents reach it through onNewIntent.
 */
package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Reads a fob (LectorLlaveros) and shows whose it is: the worker, the task of a task fob, or that
 * it is unknown or unassigned.
 */
public class uChips extends Activity {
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
                // A result of -1, or any other value not handled above, falls to "Llavero
                // desconocido".
                if (b.resultado == 1) tResultado.setText("Trabajador: " + b.descripcion + " (" + b.codigo + ")");
                else if (b.resultado == 2) tResultado.setText("Tarea: " + b.descripcion + " (" + b.codigo + ")");
                else if (b.resultado == -2) tResultado.setText("Llavero sin asignar (Boton " + b.codbutton + ")");
                else tResultado.setText("Llavero desconocido");
            }
        });
        lector.teclado((EditText) findViewById(R.id.eCodigo), findViewById(R.id.bLeer));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reader is started after super.onResume and stopped before super.onPause, so the LF
        // reader or NFC dispatch is active only while the screen is in front.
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
        // Forwards tags delivered to this screen; LectorLlaveros ignores them unless the extra
        // "nfc" is true.
        lector.onNewIntent(intent);
    }
}
