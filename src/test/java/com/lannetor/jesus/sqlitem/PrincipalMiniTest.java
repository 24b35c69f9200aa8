/*
 * Exercises the PrincipalMini main screen under Robolectric. It covers the first-run offer to
 * create the database, where each button leads (its screen, or a demo-mode refusal), the refresh
 * of the pending-upload count, the floating button, and pulling central-server records into the
 * tablet. The helpers pulsar, introduccion and aviso read what a click started or showed. The
 * server test swaps an in-memory H2 database, running in SQL Server mode and loaded from a schema
 * script, into the connection held by the screen's own helper object.
 */
package com.lannetor.jesus.sqlitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import org.h2.tools.RunScript;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PrincipalMiniTest {
    Context ctx;
    ComunFunciones cf;

    @Before
    public void preparar() {
        ctx = RuntimeEnvironment.getApplication();
        // The database is not created here: the first test needs a fresh install, and the other
        // tests call crearbdvacia themselves.
        cf = new ComunFunciones(ctx, new ComunPropiedades());
    }

    PrincipalMini abrir() {
        // Started with no extras, as the launcher would start it.
        PrincipalMini a = Robolectric.buildActivity(PrincipalMini.class).setup().get();
        PantallasDatosTest.idle();
        return a;
    }

    /**
     * Clicks the button, takes the next activity started for a result, and checks its class, its
     * request code and that the configuration travels as "clase". It returns the request so the
     * caller can read extras or feed a result back.
     */
    static ShadowActivity.IntentForResult pulsar(Activity a, int boton, Class<?> pantalla, int rc) {
        a.findViewById(boton).performClick();
        ShadowActivity.IntentForResult p = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(pantalla.getName(), p.intent.getComponent().getClassName());
        assertEquals(rc, p.requestCode);
        assertTrue(p.intent.getSerializableExtra("clase") instanceof ComunPropiedades);
        return p;
    }

    /** Picks an entry of the "Introducción" list. */
    static void introduccion(Activity a, int opcion) {
        a.findViewById(R.id.bintroduccion).performClick();
        // Index 0 is refused in demo mode, while indexes 2 and 3 open the keyring screens, as the
        // button test shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(opcion);
    }

    /** The text of the notice bar (Snackbar) last put at the bottom of the window. */
    static String aviso(Activity a) {
        // Takes the last child added to the content view as the notice bar and that bar's first
        // child as its text, so it only works right after the notice is shown.
        ViewGroup ventana = a.findViewById(android.R.id.content);
        ViewGroup barra = (ViewGroup) ventana.getChildAt(ventana.getChildCount() - 1);
        return ((TextView) barra.getChildAt(0)).getText().toString();
    }

    @Test
    public void freshInstallOffersToCreateTheDatabase() {
        PrincipalMini a = abrir();
        // On a fresh install the first dialog is the database-creation check.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Comprobación de creación de base de datos", shadowOf(d).getTitle().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PantallasDatosTest.idle();
        // BlnnohayBd false after accepting means the database now exists.
        assertFalse(cf.Leeerconfiguracion().BlnnohayBd);
        assertEquals("Deberá reiniciar el dispositivo para aplicar los cambios.", PantallasDatosTest.ultimoMensaje());
        assertEquals("Recodat Mini", ((TextView) a.findViewById(R.id.toolbar)).getText().toString());
    }

    @Test
    public void eachButtonOpensItsScreenOrItsDemoNotice() {
        cf.crearbdvacia(true);
        PrincipalMini a = abrir();
        // With a database already present, no dialog opens.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // uJornadas is opened with request codes 1 and 2, and TIPOCUADRILLA tells start from end;
        // harvesting uses request code 6.
        ShadowActivity.IntentForResult p = pulsar(a, R.id.biniciojornadas, uJornadas.class, 1);
        assertEquals("Inicio", p.intent.getStringExtra("TIPOCUADRILLA"));
        assertEquals("Fin", pulsar(a, R.id.bfinjornadas, uJornadas.class, 2).intent.getStringExtra("TIPOCUADRILLA"));
        assertEquals("RECOLECCION", pulsar(a, R.id.brecolectar, urecoleccion.class, 6).intent.getStringExtra("TipoPantalla"));
        shadowOf(a).clearNextStartedActivities(); // the three above stand in the list of plain starts too

        // A screen that wrote returns "clase" with gblncambios: the pending count is shown again.
        cf.EjecutaCadena("insert into PendienteEnvio (Operacion, Tabla, CodigoTablet) values ('I','J',1)");
        // Reuses the configuration that was sent out. Clearing Enviando and setting gblncambios
        // makes it look like a screen that wrote data, and receiveResult delivers it as that
        // request's result.
        ComunPropiedades vuelta = (ComunPropiedades) p.intent.getSerializableExtra("clase");
        vuelta.Enviando = false;
        vuelta.gblncambios = true;
        shadowOf(a).receiveResult(p.intent, Activity.RESULT_OK, new Intent().putExtra("clase", vuelta));
        PantallasDatosTest.idle();
        // The count reflects the row inserted just before the result arrived.
        assertEquals("Pendiente: 1", ((TextView) a.findViewById(R.id.lPendientes)).getText().toString());

        // Consultas uses a plain start, not a start for result, so it is read from the plain start
        // list.
        a.findViewById(R.id.bconsultas).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(uRanking.class.getName(), i.getComponent().getClassName());
        assertEquals("RECOLECCION", i.getStringExtra("TipoPantalla"));

        introduccion(a, 2);
        assertEquals(uCrearLlavero.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        introduccion(a, 3);
        assertEquals(uAsignarLlavero.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Option 0 shows a toast and starts nothing.
        introduccion(a, 0);
        assertEquals("No es posible crear empleados en el modo demo", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Export and options show a notice bar instead of opening a screen.
        a.findViewById(R.id.bexportar).performClick();
        assertEquals("El modo exportación no está disponible en la versión demo.", aviso(a));
        a.findViewById(R.id.bopciones).performClick();
        assertTrue(aviso(a).endsWith("no está disponible en la versión demo."));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void thePendingCountRunsOnItsTimerAndAgainAfterConsultas() throws InterruptedException {
        cf.crearbdvacia(true);
        cf.insertarpendienteenviar("I", "J", 1);
        ActivityController<PrincipalMini> c = Robolectric.buildActivity(PrincipalMini.class).setup();
        PrincipalMini a = c.get();
        TextView pendientes = a.findViewById(R.id.lPendientes);
        // The label is filled by the screen's timer rather than during setup, so this polls up to
        // 50 times at 100 ms (about 5 s) until text appears.
        for (int n = 0; n < 50 && pendientes.getText().length() == 0; n++) {
            Thread.sleep(100);
            PantallasDatosTest.idle();
        }
        assertEquals("Pendiente: 1", pendientes.getText().toString());

        a.findViewById(R.id.bconsultas).performClick();
        // Pauses the main screen, runs uRanking on a copy of the intent it started and finishes
        // it, then resumes, as a real visit to Consultas would.
        c.pause();
        Robolectric.buildActivity(uRanking.class, uPrincipalTest.copia(shadowOf(a).getNextStartedActivity())).setup().get().finish();
        c.resume();
        cf.insertarpendienteenviar("I", "J", 2);
        // Runs the timer task directly instead of waiting, so the second queued row shows up as
        // "Pendiente: 2".
        a.myTimerTask1.run();
        PantallasDatosTest.idle();
        assertEquals("Pendiente: 2", pendientes.getText().toString());
    }

    @Test
    public void floatingButtonOpensTheScrollingPage() {
        cf.crearbdvacia(true);
        PrincipalMini a = abrir();
        // The button's finish() ends in System.exit, which would end the test JVM: with the wake lock
        // already released, its second release throws and finish() stops there.
        a.wl.release();
        a.findViewById(R.id.fab).performClick();
        // Reaching isFinishing and the started ScrollingActivity shows the click ran up to the
        // point where finish() stops.
        assertTrue(a.isFinishing());
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ScrollingActivity.class.getName(), i.getComponent().getClassName());

        // The scrolling page, built from the intent the button sent, shows the same toolbar title.
        ScrollingActivity s = Robolectric.buildActivity(ScrollingActivity.class, i).setup().get();
        assertEquals("Recodat Mini", ((TextView) s.findViewById(R.id.toolbar)).getText().toString());
    }

    @Test
    public void aServerWorkerWithAnApostropheAndATaskWithALetterCodeReachTheTablet() throws Exception {
        // The in-memory database named mini lives while this connection is open; MODE=MSSQLServer
        // accepts SQL Server syntax.
        Class.forName("org.h2.Driver");
        Connection central = DriverManager.getConnection("jdbc:h2:mem:mini;MODE=MSSQLServer", "sa", "");
        // The schema path is relative to the working directory the tests run from.
        RunScript.execute(central, Files.newBufferedReader(new File("stubs/sqlserver/schema.sql").toPath()));
        // The doubled quote stores the surname O'Neil, so the copy onto the tablet must handle the
        // apostrophe.
        central.createStatement().executeUpdate("insert into Empleados values ('107', 'Ana', 'O''Neil', 7, 1, 1, null)");
        central.createStatement().executeUpdate("insert into Tareas values ('Z7', 'Zona Vega', '4', 0, 0, 0, 0, 0, 'ZV', 1, 0)");
        cf.crearbdvacia(true);
        PrincipalMini a = abrir();
        // Reads the screen's private helper by reflection and gives it a DatabaseConnection
        // wrapping the H2 connection, so HazModificaciones reads from it.
        ComunFunciones f = ReflectionHelpers.getField(a, "ComunFunciones_2");
        f.ConexionSqlServer = new DatabaseConnection();
        f.ConexionSqlServer.Conexion = central;
        // Operation "I" for table EMPLEADOS with key 107 inserts that server row locally and
        // returns true.
        assertTrue(a.HazModificaciones(a.usdbh.getWritableDatabase(), "I", "EMPLEADOS", "107"));
        assertTrue(a.HazModificaciones(a.usdbh.getWritableDatabase(), "I", "TAREAS", "Z7"));
        // The apostrophe survives the copy, and the letter-coded task Z7 arrives with its
        // abbreviation.
        assertEquals(1, ComunFuncionesTest.cuenta(cf, "select count(*) from Empleados where Apellidos='O''Neil'"));
        assertEquals(1, ComunFuncionesTest.cuenta(cf, "select count(*) from Tareas where Codtarea='Z7' and Abreviatura='ZV'"));
        central.close();
    }
}
