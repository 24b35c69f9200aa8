/*
 * Checks the ranking screens against entries seeded in preparar. uRanking lists workers with their
 * totals, loads one worker's entries, corrects or deletes a selected entry, queues the change and
 * records it for registroEliminados. uRankingKgs and uRankingValoraciones show per-group totals,
 * ignoring rows from other groups. The helpers open a screen with the group configuration, read
 * list rows through their adapters, open the log of changes or deletions, and read back the
 * configuration a finished screen returns.
 */
package com.lannetor.jesus.sqlitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {
    Context ctx;
    ComunFunciones cf;
    ComunPropiedades comun;

    @Before
    public void preparar() {
        ctx = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo());
        cf = new ComunFunciones(ctx, new ComunPropiedades());
        cf.crearbdvacia(true);
        comun = cf.Leeerconfiguracion();
        // Only group 1 and today are shown, which is why the group 2 rows added later must not
        // count.
        comun.ggrupo = 1;
        comun.gFechaGrupo = cf.Hoy();
        sql("insert into Tareas (Codtarea, Descripcion, patron) values ('Z1','Zona Norte','4'), ('V1','Variedad Uno','5'), ('T1','Poda','7')");
        // 001: one container of '01' (KgEnvase 2); 002: three of '02'
        sql("insert into ApuntesRecogida (Fecha, Hora, Zona, Variedad, Envase, Empleado, grupo, Kg, EnvasesMarcaje) values"
                + " (date('now'), '2026-01-01 08:00:00.000', 'Z1', 'V1', '01', '001', 1, 2, 1),"
                + " (date('now'), '2026-01-01 08:10:00.000', 'Z1', 'V1', '02', '002', 1, 6, 3)");
    }

    void sql(String s) {
        SQLiteDatabase db = cf.usdbh.getWritableDatabase();
        db.execSQL(s);
        db.close();
    }

    int cuenta(String s) {
        return ComunFuncionesTest.cuenta(cf, s);
    }

    <T extends Activity> T abrir(Class<T> pantalla, String tipo) {
        T a = Robolectric.buildActivity(pantalla, new Intent(ctx, pantalla).putExtra("clase", comun).putExtra("TipoPantalla", tipo)).setup().get();
        PantallasDatosTest.idle();
        return a;
    }

    static ListView lista(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /**
     * Returns the adapter item itself: the worker lists yield strings, and the log list yields
     * maps keyed by column.
     */
    static Object fila(Activity a, int id, int n) {
        return lista(a, id).getAdapter().getItem(n);
    }

    /**
     * Opens registroEliminados with the given Tipo; the tests use MM for corrections and EE for
     * deletions.
     */
    ListView eliminados(String tipo) {
        Intent i = new Intent(ctx, registroEliminados.class).putExtra("Tipo", tipo);
        return lista(Robolectric.buildActivity(registroEliminados.class, i).setup().get(), R.id.MiLista3);
    }

    /**
     * Finishes the screen and reads the configuration from its result; gblncambios tells the
     * caller that data changed.
     */
    static ComunPropiedades devuelta(Activity a) {
        a.finish();
        return (ComunPropiedades) shadowOf(a).getResultIntent().getSerializableExtra("clase");
    }

    @Test
    public void rankingOrdersWorkersAndCorrectsAnEntry() {
        uRanking a = abrir(uRanking.class, "RECOLECCION");
        // Worker 002, with the larger totals, comes first.
        assertEquals("Dos Prueba (002): 3 envases, 6 kg", fila(a, R.id.MiLista1, 0));
        assertEquals("Uno Prueba (001): 1 envases, 2 kg", fila(a, R.id.MiLista1, 1));

        // Row 1 is worker 001, whose single entry then fills MiLista2.
        lista(a, R.id.MiLista1).performItemClick(null, 1, 1);
        assertEquals(1, lista(a, R.id.MiLista2).getCount());
        a.findViewById(R.id.bModificar).performClick();
        // Modifying without a selected entry only shows this toast.
        assertEquals("Debe seleccionar un apunte.", ShadowToast.getTextOfLatestToast());
        lista(a, R.id.MiLista2).performItemClick(null, 0, 0);
        a.findViewById(R.id.bModificar).performClick();
        // Modifying with the count unchanged writes no Modificaciones row.
        assertEquals(0, cuenta("select count(*) from Modificaciones"));

        ((EditText) a.findViewById(R.id.eCajas)).setText("4");
        a.findViewById(R.id.bModificar).performClick();
        assertEquals(1, cuenta("select count(*) from ApuntesRecogida where codigo=1 and envasesmarcaje=4 and kg=8"));
        assertEquals(1, cuenta("select count(*) from PendienteEnvio where operacion='U' and tabla='R' and codigotablet=1"));
        assertEquals("Uno Prueba (001): 4 envases, 8 kg", fila(a, R.id.MiLista1, 0));
        assertTrue(fila(a, R.id.MiLista2, 0).toString().endsWith("1 KG: 4 envases, 8 kg"));
        assertTrue(devuelta(a).gblncambios);

        // the old values, then the entry as it stands now
        ListView l = eliminados("MM");
        assertEquals(2, l.getCount());
        // The log's Kg column reads 1 for the row before the change and 4 for the row after, and
        // only the current row is marked "--" under Actual.
        assertEquals("1", ((Map) l.getAdapter().getItem(0)).get("Kg"));
        assertEquals("4", ((Map) l.getAdapter().getItem(1)).get("Kg"));
        assertEquals("--", ((Map) l.getAdapter().getItem(1)).get("Actual"));
        // A correction adds nothing to the deletions log.
        assertEquals(0, eliminados("EE").getCount());
    }

    @Test
    public void deletedEntriesLeaveTheirTableAndAreListedAsDeleted() {
        // A single faena entry, for worker 003, gives the FAENAS list something to delete.
        sql("insert into ApuntesFaena (Fecha, Hora, Zona, Variedad, TipoTarea, Empleado, grupo, Kg, EnvasesMarcaje) values"
                + " (date('now'), '2026-01-01 09:00:00.000', 'Z1', 'V1', 'T1', '003', 1, 0, 5)");
        // In each mode this deletes the first entry of the first worker: for harvesting that is
        // 002's entry with code 2, and for faenas the only entry, with code 1.
        for (String tipo : new String[]{"RECOLECCION", "FAENAS"}) {
            uRanking a = abrir(uRanking.class, tipo);
            lista(a, R.id.MiLista1).performItemClick(null, 0, 0);
            lista(a, R.id.MiLista2).performItemClick(null, 0, 0);
            a.findViewById(R.id.bEliminar).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            PantallasDatosTest.idle();
            assertEquals(0, lista(a, R.id.MiLista2).getCount());
            assertTrue(devuelta(a).gblncambios);
        }
        assertEquals(0, cuenta("select count(*) from ApuntesRecogida where empleado='002'"));
        assertEquals(0, cuenta("select count(*) from ApuntesFaena"));
        // Each deletion is queued as D with its own table letter (R or F) and the entry's code.
        assertEquals(1, cuenta("select count(*) from PendienteEnvio where operacion='D' and tabla='R' and codigotablet=2"));
        assertEquals(1, cuenta("select count(*) from PendienteEnvio where operacion='D' and tabla='F' and codigotablet=1"));
        // The deletions log lists both workers in the order they were deleted.
        ListView l = eliminados("EE");
        assertEquals(2, l.getCount());
        assertEquals("Dos Prueba", ((Map) l.getAdapter().getItem(0)).get("Trabajador"));
        assertEquals("Tres Prueba", ((Map) l.getAdapter().getItem(1)).get("Trabajador"));
    }

    @Test
    public void kgsShowsEstimatedBesideRealKilos() {
        // The estimated 6 kg matches the seeded container-'02' entry and the real 7 kg matches the
        // group 1 row, while the group 2 row's 50 kg does not appear in that line.
        sql("insert into ApuntesKgs (Fecha, Grupo, CodZona, CodVariedad, CodEnvase, kgsR, envasesR) values (date('now'), 1, 'Z1', 'V1', '02', 7, 3), (date('now'), 2, 'Z1', 'V1', '02', 50, 9)");
        uRankingKgs a = abrir(uRankingKgs.class, "KGS");
        assertEquals(2, lista(a, R.id.MiLista1).getCount());
        assertEquals("Zona Norte / Variedad Uno / 2 KG: 6 kg estimados, 7 kg reales", fila(a, R.id.MiLista1, 1));
    }

    @Test
    public void valoracionesRankingSumsEachWorkersPoints() {
        // For group 1, worker 001 scores 3 + 5 = 8 and worker 002 scores 6; 002's 9 points in
        // group 2 are left out, which puts 001 first.
        sql("insert into ApuntesValoraciones (Fecha, Grupo, CodTarea, CodEmpleado, puntos) values"
                + " (date('now'), 1, 'A1', '001', 3), (date('now'), 1, 'A2', '001', 5), (date('now'), 1, 'A1', '002', 6), (date('now'), 2, 'A1', '002', 9)");
        uRankingValoraciones a = abrir(uRankingValoraciones.class, "RECOLECCION");
        assertEquals(2, lista(a, R.id.MiLista1).getCount());
        assertEquals("Uno Prueba (001): 8 puntos", fila(a, R.id.MiLista1, 0));
        assertEquals("Dos Prueba (002): 6 puntos", fila(a, R.id.MiLista1, 1));
    }
}
