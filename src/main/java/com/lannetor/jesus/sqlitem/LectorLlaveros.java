package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.view.View;
import android.widget.EditText;

import com.ixsaria.libs.lf.LfCallbackListener;
import com.ixsaria.libs.lf.LfManagerProxy;

import java.math.BigInteger;

/**
 * The one way from a fob to a worker, shared by the screens that identify workers. The code comes
 * from the LF reader (onResume/onPause of the screen), or from an NFC tag instead when the screen
 * was opened with extra "nfc" true (foreground dispatch, onNewIntent), or typed in (leer); a worker may also be chosen by employee
 * code (empleado). Each valid code goes through tagValido, ConvertRfidID and buscaributton, sounds
 * ok or error, and reaches the screen's Receptor on the UI thread.
 */
public class LectorLlaveros {

    public interface Receptor {
        /** b.resultado: 1 worker (b.codigo employee), 2 task fob (b.codigo task), -1 unknown, -2 unassigned. */
        void llavero(Busqueda b);
    }

    private final Activity actividad;
    private final ComunFunciones ComunFunciones;
    private final Receptor receptor;
    private final LfManagerProxy lf = LfManagerProxy.create();
    /** The last valid fob code read, as ConvertRfidID gives it (uCrearLlavero stores it). */
    String codigo;
    /** Reading fobs to add them (uCrearLlavero): an unknown fob sounds ok, a known one the error. */
    boolean nuevos;

    // The LF service calls onReceive on a binder thread.
    private final LfCallbackListener callback = new LfCallbackListener() {
        @Override
        public void onReceive(final String code) {
            actividad.runOnUiThread(new Runnable() {
                public void run() {
                    leer(code);
                }
            });
        }
    };

    public LectorLlaveros(Activity actividad, ComunFunciones comunFunciones, Receptor receptor) {
        this.actividad = actividad;
        this.ComunFunciones = comunFunciones;
        this.receptor = receptor;
    }

    static String bin2hex(byte[] data) {
        // Two hex digits per byte keep leading zero bytes that BigInteger would drop, e.g. bytes
        // 0x00 0xA1 give "00A1", not "A1".
        return String.format("%0" + (data.length * 2) + "X", new BigInteger(1,
                data));
    }

    // An NFC tablet (extra "nfc" true) reads tags through NFC; the others have the LF reader.
    private boolean nfc() {
        return actividad.getIntent().getBooleanExtra("nfc", false);
    }

    public void onResume() {
        if (nfc()) {
            NfcAdapter adapter = NfcAdapter.getDefaultAdapter(actividad);
            // SINGLE_TOP returns tags to this same screen through onNewIntent instead of starting
            // a new one. FLAG_MUTABLE lets the system add the tag extra.
            if (adapter != null) adapter.enableForegroundDispatch(actividad, PendingIntent.getActivity(actividad, 0,
                    new Intent(actividad, actividad.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE), null, null);
            // NFC screens never power up the LF reader, and onPause mirrors this.
            return;
        }
        lf.powerUp(actividad);
        lf.register(actividad, callback);
    }

    public void onPause() {
        if (nfc()) {
            NfcAdapter adapter = NfcAdapter.getDefaultAdapter(actividad);
            if (adapter != null) adapter.disableForegroundDispatch(actividad);
            return;
        }
        // Unregisters before powering down, the reverse of onResume.
        lf.unregister(actividad, callback);
        lf.powerDown(actividad);
    }

    /** An NFC tag discovered while the screen is in front. */
    public void onNewIntent(Intent intent) {
        // Ignored on LF tablets, so a stray intent never counts as a read.
        if (!nfc()) return;
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null) leer(bin2hex(tag.getId()));
    }

    /** A code typed into the field, read when the button is pressed; the field is emptied. */
    public void teclado(final EditText campo, View boton) {
        boton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                leer(campo.getText().toString());
                campo.setText("");
            }
        });
    }

    /** A fob code as the reader gives it; returns what it stands for, null when it isn't valid. */
    public Busqueda leer(String code) {
        if (code == null || !ComunFunciones.tagValido(code)) {
            ComunFunciones.reproducir(true);
            return null;
        }
        // Stored before the lookup so the receptor can read it; uCrearLlavero inserts this value.
        codigo = ComunFunciones.ConvertRfidID(code);
        Busqueda b = ComunFunciones.buscaributton(codigo, ComunFunciones.Hoy());
        // In normal reading, any result below 1 (unknown or unassigned) sounds the error. When
        // adding fobs, only a known one (not -1) does.
        ComunFunciones.reproducir(nuevos ? b.resultado != -1 : b.resultado < 1);
        // Runs on the caller's thread, which for LF reads is the UI thread via the callback.
        receptor.llavero(b);
        return b;
    }

    /** A worker chosen by employee code (uBuscar "Empleado"), unless only fobs are allowed. */
    public Busqueda empleado(String codEmpleado) {
        Busqueda b = new Busqueda();
        // Stays unknown when SoloLlaveros is true, the code is empty, or no employee matches.
        b.resultado = -1;
        b.codigo = codEmpleado;
        // Boolean.TRUE.equals treats a null SoloLlaveros as false.
        if (!Boolean.TRUE.equals(ComunFunciones.SoloLlaveros) && codEmpleado != null && !codEmpleado.equals("")) {
            SQLiteDatabase db = ComunFunciones.usdbh.getReadableDatabase();
            // In SQLite a null Apellidos or Nombre makes the whole concatenated name null.
            Cursor c = db.rawQuery("select Apellidos || ' ' || Nombre from Empleados where CodEmpleado=?", new String[]{codEmpleado});
            if (c.moveToFirst()) {
                b.resultado = 1;
                b.descripcion = c.getString(0);
            }
            c.close();
            db.close();
        }
        ComunFunciones.reproducir(b.resultado < 1);
        receptor.llavero(b);
        return b;
    }
}
