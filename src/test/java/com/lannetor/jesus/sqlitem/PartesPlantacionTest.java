/*
 * Drives the three work-report screens (uPartePlantacion, uParteTransplante and uParteReenvasado)
 * under Robolectric against a freshly emptied local database. It checks both the PartePlantacion
 * rows and the PendienteEnvio queue entries that each action leaves behind. preparar seeds a group
 * configuration and the catalog rows the spinners offer. abrir starts a screen with that
 * configuration as the "clase" extra, and rellenar fills every field so that the long row query in
 * the first test matches. One test takes every kind through insert, edit and delete; the other
 * shows that a blank field blocks the save entirely.
 */
package com.lannetor.jesus.sqlitem;

import static com.lannetor.jesus.sqlitem.PantallasDatosTest.escribir;
import static com.lannetor.jesus.sqlitem.PantallasDatosTest.idle;
import static com.lannetor.jesus.sqlitem.PantallasDatosTest.ultimoMensaje;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The work-report screens of PartePlantacion: plantation, transplant and repotting. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class PartesPlantacionTest {
    Context ctx;
    ComunFunciones cf;
    ComunPropiedades comun;

    @Before
    public void preparar() {
        ctx = RuntimeEnvironment.getApplication();
        // Gives every media source a default MediaInfo, so sounds the screens prepare can play
        // under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo());
        cf = new ComunFunciones(ctx, new ComunPropiedades());
        // Starts from an empty database, which is why the refusal test can expect zero reports and
        // zero queued rows.
        cf.crearbdvacia(true);
        comun = cf.Leeerconfiguracion();
        // Group 1, dated today, with a closing time at the end of the day; the saved reports must
        // carry this group and date for the fila query to find them.
        comun.ggrupo = 1;
        comun.gFechaGrupo = cf.Hoy();
        comun.gHoraTopeGrupo = "23:59:59";
        // a new group, as obtenergrupo leaves it
        comun.gblnprimerapuntegrupo = true;
        // The test expects the source container to be E1 and the destination container, at spinner
        // position 1, to be E2.
        sql("insert into TareasPlantacion (Codtarea, Descripcion, patron) values ('Z1','Zona Norte','4'), ('V1','Fresa','5'),"
                + " ('E1','Bandeja 40','6'), ('E2','Maceta','6')");
        sql("insert into Malla values ('M1','Malla 30')");
        sql("insert into Sustrato values ('S1','Turba')");
    }

    /**
     * Opens and closes its own writable connection, so each statement is committed on its own.
     */
    void sql(String s) {
        SQLiteDatabase db = cf.usdbh.getWritableDatabase();
        db.execSQL(s);
        db.close();
    }

    int cuenta(String s) {
        return ComunFuncionesTest.cuenta(cf, s);
    }

    /**
     * NUEVO opens an empty form and EXISTENTE lists the stored reports of that kind; idle runs the
     * queued main-thread work so the lists are loaded before any assertion.
     */
    uPartePlantacion abrir(Class<? extends uPartePlantacion> pantalla, String tipo) {
        Intent i = new Intent(ctx, pantalla).putExtra("clase", comun).putExtra("TipoPantalla", tipo);
        uPartePlantacion a = Robolectric.buildActivity(pantalla, i).setup().get();
        idle();
        return a;
    }

    /**
     * Hours are typed as 8:00 and 13:30 but compared against HoraASqlLite("08:00"), so the screen
     * must store the normalised form. The tunnel is a parameter: T3 and T4 tell an insert from an
     * update, and a blank tunnel triggers the refusal.
     */
    static void rellenar(uPartePlantacion a, String tunel) {
        escribir(a, R.id.eHoraI, "8:00");
        escribir(a, R.id.eHoraF, "13:30");
        ((Spinner) a.findViewById(R.id.listaenvasesdestino)).setSelection(1);
        escribir(a, R.id.eTunel, tunel);
        escribir(a, R.id.eBandejas, "40");
        escribir(a, R.id.eTotal, "1600");
    }

    /**
     * Counts queued operations for table code 'P' with the given letter; the tests use I, U and D.
     */
    static String pendientes(String operacion) {
        return "select count(*) from PendienteEnvio where tabla='P' and operacion='" + operacion + "'";
    }

    @Test
    public void eachKindAddsChangesAndDeletesItsReportWithItsQueuedOperations() {
        // Each screen class is paired with the TipoParte letter its reports must carry.
        Object[][] tipos = {{uPartePlantacion.class, "P"}, {uParteTransplante.class, "T"}, {uParteReenvasado.class, "R"}};
        // Matches every field rellenar sets and ends at "Tunel=", so the caller appends the tunnel
        // value and the kind.
        String fila = "select count(*) from PartePlantacion where Grupo=1 and Fecha='" + cf.FechaASqlLite(cf.Hoy())
                + "' and HoraI='" + cf.HoraASqlLite("08:00") + "' and HoraF='" + cf.HoraASqlLite("13:30") + "' and Zona='Z1' and Malla='M1'"
                + " and Variedad='V1' and Envase='E1' and EnvaseDestino='E2' and Sustrato='S1' and Bandejas=40 and Total=1600 and Tunel=";
        for (Object[] t : tipos) {
            uPartePlantacion nuevo = abrir((Class<? extends uPartePlantacion>) t[0], "NUEVO");
            rellenar(nuevo, "T3");
            nuevo.findViewById(R.id.bGuardarParte).performClick();
            // A successful save closes the screen.
            assertTrue(nuevo.isFinishing());
            assertEquals(1, cuenta(fila + "'T3' and TipoParte='" + t[1] + "'"));
            // The queue entry points at the newest report, found as the highest Codigo.
            assertEquals(1, cuenta(pendientes("I") + " and CodigoTablet=(select max(Codigo) from PartePlantacion)"));
        }
        // Three saves in the same group leave a single TempGrupoApuntes row.
        assertEquals(1, cuenta("select count(*) from TempGrupoApuntes where Grupo=1"));
        // The sync sent them
        sql("delete from PendienteEnvio");

        for (Object[] t : tipos) {
            // Only this kind's report is listed; a tap loads it, Guardar changes it
            uPartePlantacion existente = abrir((Class<? extends uPartePlantacion>) t[0], "EXISTENTE");
            ListView lista = (ListView) existente.findViewById(R.id.listaPartes);
            assertEquals(1, lista.getCount());
            // Tapping position 0 reloads the stored values, including position 1 of the
            // destination spinner.
            lista.performItemClick(null, 0, 0);
            assertEquals("13:30", ((EditText) existente.findViewById(R.id.eHoraF)).getText().toString());
            assertEquals(1, ((Spinner) existente.findViewById(R.id.listaenvasesdestino)).getSelectedItemPosition());
            escribir(existente, R.id.eTunel, "T4");
            existente.findViewById(R.id.bGuardarParte).performClick();
            // Each kind has exactly one row at this point, so this subquery picks that row's code.
            String codigo = " and CodigoTablet=(select Codigo from PartePlantacion where TipoParte='" + t[1] + "')";
            assertEquals(1, cuenta(fila + "'T4' and TipoParte='" + t[1] + "'"));
            assertEquals(1, cuenta(pendientes("U") + codigo));

            existente.findViewById(R.id.bEliminarParte).performClick();
            // Confirms the deletion dialog; idle then lets the delete and the list refresh run
            // before the counts are read.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(0, cuenta("select count(*) from PartePlantacion where TipoParte='" + t[1] + "'"));
            assertEquals(0, lista.getCount());
        }
        // Each deletion replaced its queued update
        assertEquals(3, cuenta(pendientes("D")));
        // A total of three means nothing besides the deletions is left in the queue.
        assertEquals(3, cuenta("select count(*) from PendienteEnvio"));
    }

    @Test
    public void aReportWithAnEmptyFieldIsRefusedAndNothingWritten() {
        uPartePlantacion a = abrir(uParteTransplante.class, "NUEVO");
        // Every other field is valid, so the blank tunnel alone causes the refusal.
        rellenar(a, "");
        a.findViewById(R.id.bGuardarParte).performClick();
        assertEquals("No ha rellenado todos los campos correctamente.", ultimoMensaje());
        assertFalse(a.isFinishing());
        assertEquals(0, cuenta("select count(*) from PartePlantacion"));
        assertEquals(0, cuenta("select count(*) from PendienteEnvio"));
    }
}
