/*
 * Exercises the uPrincipal main screen over a local database prepared by bd and preferences set by
 * prefs. The helpers open the screen and confirm the licence prompt (abrir), find shown dialogs by
 * title (dialogo), click a button and capture the screen started for result (pulsar), and check
 * its class, request code and extras (abre). The tests cover the first-install dialog, each
 * button's target, the pending-count label after returns, six layout variants, and the sync switch
 * against an H2 server in SQL Server mode. They also check the online service, piecework start,
 * the battery receiver over pause/resume, a failed record update and ComprobarVersion.
 */
package com.lannetor.jesus.sqlitem;

import static com.lannetor.jesus.sqlitem.ComunFuncionesTest.cuenta;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.h2.tools.RunScript;
import org.h2.tools.Server;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The main screen as it starts: always behind the licence prompt, whose key is never given here. */
@RunWith(RobolectricTestRunner.class)
public class uPrincipalTest {
    Application app;
    ComunFunciones cf;

    @Before
    public void preparar() {
        app = RuntimeEnvironment.getApplication();
        // Built on the application context, so the test can prepare and query the local database
        // on its own.
        cf = new ComunFunciones(app, new ComunPropiedades());
    }

    /**
     * The argument is appended to the SET list, so it must start with a comma, as in ",
     * SERVIDOR='localhost:9092'", or be empty.
     */
    void bd(String opciones) {
        cf.crearbdvacia(true);
        cf.EjecutaCadena("update Opciones set NOMBRETABLET='T1'" + opciones);
    }

    void prefs(String... claves) {
        // Sets every given key to true in the default preferences.
        for (String c : claves) PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(c, true).commit();
    }

    static void idle() {
        // Runs everything already due on the main looper, so work posted by clicks and start-up
        // has happened before assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    uPrincipal abrir() {
        // Setup runs create, start and resume; idling then lets the screen post its licence
        // prompt, whose presence abrir requires.
        uPrincipal a = Robolectric.buildActivity(uPrincipal.class).setup().get();
        idle();
        TextView prompt = dialogo(null).findViewById(R.id.textoinputbox);
        assertTrue(prompt.getText().toString().startsWith("Introduzca la clave asociada a la licencia"));
        return a;
    }

    /** The dialog shown with that title; null: the licence prompt. */
    static Dialog dialogo(String titulo) {
        // Returns the first shown dialog that matches. Titles are compared only on AlertDialogs,
        // while the licence prompt is recognised by its textoinputbox view.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (titulo == null ? d.findViewById(R.id.textoinputbox) != null
                    : d instanceof AlertDialog && titulo.equals(shadowOf((AlertDialog) d).getTitle().toString())) return d;
        }
        return null;
    }

    static ShadowActivity.IntentForResult pulsar(uPrincipal a, int boton) {
        a.findViewById(boton).performClick();
        idle();
        // Null when the click started no screen for result.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    static void abre(ShadowActivity.IntentForResult p, Class<?> pantalla, int rc, String extra, Object valor) {
        assertEquals(pantalla.getName(), p.intent.getComponent().getClassName());
        assertEquals(rc, p.requestCode);
        assertTrue(p.intent.getSerializableExtra("clase") instanceof ComunPropiedades);
        // The extra is compared only when a name is given; a null name skips that check.
        if (extra != null) assertEquals(valor, p.intent.getExtras().get(extra));
    }

    static String texto(uPrincipal a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    ShadowActivity.IntentForResult opciones(uPrincipal a, String clave) {
        a.findViewById(R.id.bOpciones).performClick();
        // Item 1 of the options menu leads to the password prompt. The password entered decides
        // whether any screen starts.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prompt.findViewById(R.id.Contraseña)).setText(clave);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return shadowOf(a).getNextStartedActivityForResult();
    }

    @Test
    public void freshInstallOffersToCreateTheDatabaseAndAceptarCreatesIt() {
        abrir();
        // Before the database exists, the configuration read reports that it is missing.
        assertTrue(cf.Leeerconfiguracion().BlnnohayBd);
        ((AlertDialog) dialogo("Comprobaci\u00f3n de creaci\u00f3n de base de datos")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the creation dialog builds the database with its single Opciones row, and a
        // restart dialog follows.
        assertEquals(1, cuenta(cf, "select count(*) from Opciones"));
        assertTrue(dialogo("Reiniciar dispositivo.").isShowing());
    }

    @Test
    public void mainButtonsOpenTheirScreensAndAReturnRefreshesThePendingCount() {
        bd("");
        uPrincipal a = abrir();
        // Request codes 1 to 4 share the uJornadas screen and differ only in the TIPOCUADRILLA
        // extra.
        abre(pulsar(a, R.id.biniciojornadas), uJornadas.class, 1, "TIPOCUADRILLA", "Inicio");
        abre(pulsar(a, R.id.bfinjornadas), uJornadas.class, 2, "TIPOCUADRILLA", "Fin");
        abre(pulsar(a, R.id.botrastareasini), uJornadas.class, 3, "TIPOCUADRILLA", "InicioOtras");
        abre(pulsar(a, R.id.botrastareasfin), uJornadas.class, 4, "TIPOCUADRILLA", "FinOtras");
        abre(pulsar(a, R.id.bDescanso), ujornadasmodificar.class, 7, "TIPOCUADRILLA", "Descanso");
        abre(pulsar(a, R.id.bRejilla), urejilla.class, 9, "TipoPantalla", "REJILLA");
        abre(pulsar(a, R.id.bconsultas), uRanking.class, 5, "TipoPantalla", "RECOLECCION");
        abre(pulsar(a, R.id.bselecfinca), Selecfinca.class, 12, null, null);
        // A wrong password starts nothing, while "I" opens the options at level 1 with request
        // code 8.
        assertNull(opciones(a, "clave"));
        abre(opciones(a, "I"), uOpciones.class, 8, "root", 1);

        ShadowActivity.IntentForResult recoleccion = pulsar(a, R.id.bRecolectar);
        abre(recoleccion, urecoleccion.class, 6, "TipoPantalla", "RECOLECCION");
        // Queues one entry so the refreshed label has something to count.
        cf.insertarpendienteenviar("I", "J", 1);
        ComunPropiedades devuelta = (ComunPropiedades) recoleccion.intent.getSerializableExtra("clase");
        devuelta.Enviando = false;
        devuelta.gblncambios = true;
        // Result code -1 is RESULT_OK. Returning properties with gblncambios true and Enviando
        // false makes the screen recount, so the label shows the one queued entry.
        shadowOf(a).receiveResult(recoleccion.intent, -1, new Intent().putExtra("clase", devuelta));
        assertEquals("Pendiente: 1", texto(a, R.id.lPendientes));
    }

    /** The intent as a started screen gets it on a device: its "clase" a copy, not the opener's object. */
    static Intent copia(Intent i) {
        // Writing the intent to a Parcel and reading it back rebuilds its extras, so the "clase"
        // object becomes a separate copy.
        Parcel p = Parcel.obtain();
        i.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent c = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return c;
    }

    @Test
    public void thePendingCountRunsAgainWhenAScreenThatReturnsNothingCloses() {
        // The Reales preference is what puts the bReales button on the screen.
        prefs("Reales");
        bd("");
        ActivityController<uPrincipal> c = Robolectric.buildActivity(uPrincipal.class).setup();
        uPrincipal a = c.get();
        idle();
        a.findViewById(R.id.bReales).performClick();
        c.pause();
        // KgsReales is opened with its own copy of the intent and finished without setting a
        // result. The main screen is paused around it, as on a device.
        Robolectric.buildActivity(KgsReales.class, copia(shadowOf(a).getNextStartedActivity())).setup().get().finish();
        c.resume();
        cf.insertarpendienteenviar("I", "J", 1);
        // Runs the timer task directly instead of waiting for its schedule; the recount it
        // triggers must pick up the entry queued after the return.
        a.myTimerTask1.run();
        idle();
        assertEquals("Pendiente: 1", texto(a, R.id.lPendientes));
    }

    @Test
    public void eachOfTheSixLayoutsOpensWithItsPreferencesAndBands() {
        // Same day/month/year form as the bcualfecha button text checked below.
        String hoy = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // Each case holds the preference that selects a layout, or "" for the default, plus
        // optional resource qualifiers. "individual" is not a preference but the licence Tipo
        // flag.
        String[][] casos = { { "" }, { "nfc", "w400dp-mdpi" }, { "ModoBasico" }, { "California" }, { "FechaRecodat" }, { "individual" } };
        for (String[] caso : casos) {
            // Cleared every round, so one case's preferences cannot leak into the next.
            PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
            app.getSharedPreferences("Licencia", 0).edit().putBoolean("Tipo", caso[0].equals("individual")).commit();
            // Cases without their own qualifiers run on a 320dp-wide medium-density screen.
            RuntimeEnvironment.setQualifiers(caso.length > 1 ? caso[1] : "w320dp-mdpi");
            prefs(caso[0], "Reales", "Valoraciones", "GestionGastos", "CosteHt", "CambioTareas", "ParteLabores",
                    "EnvasesCompuestos", "SoloDestajo", "GestionFinca");
            app.getSharedPreferences("ConfiguracionRecodat", 0).edit().putString("Finca", "F1").commit();
            bd("");
            uPrincipal a = abrir();
            assertEquals(caso[0], "Tablet: T1", texto(a, R.id.txtNombreTablet));
            ShadowActivity.IntentForResult inicio = pulsar(a, R.id.biniciojornadas);
            // The nfc extra is true only in the nfc case.
            abre(inicio, uJornadas.class, 1, "nfc", caso[0].equals("nfc"));
            // Only the individual licence lacks the farm-selection button.
            assertEquals(caso[0].equals("individual"), a.findViewById(R.id.bselecfinca) == null);
            if (caso[0].equals("ModoBasico")) assertEquals(View.VISIBLE, a.findViewById(R.id.linea5).getVisibility());
            else assertEquals(View.VISIBLE, a.findViewById(R.id.BandaExtra).getVisibility());
            assertEquals(caso[0].equals("California"), dialogo("Seleccione el tipo de trabajo a desarrollar") != null);
            if (caso[0].equals("FechaRecodat")) assertEquals(hoy, texto(a, R.id.bcualfecha));
            // Clears the dialogs shown, so the next case cannot find the previous case's dialogs.
            ShadowDialog.reset();
        }
    }

    @Test
    public void theSwitchSendsPendingEntriesToTheStandInServerAndOnlineStartsTheService() throws Exception {
        Class.forName("org.h2.Driver");
        Server servidor = Server.createTcpServer("-tcpPort", "0", "-ifNotExists", "-tcpDaemon").start();
        String url = "jdbc:h2:tcp://localhost:" + servidor.getPort() + "/mem:principal;MODE=MSSQLServer;DB_CLOSE_DELAY=-1";
        try (Connection central = DriverManager.getConnection(url, "sa", "")) {
            // The creating connection stays open for the whole try block, so the in-memory
            // database and its schema stay available.
            RunScript.execute(central, Files.newBufferedReader(new File("stubs/sqlserver/schema.sql").toPath()));
            System.setProperty("recodat.sqlserver.url", "jdbc:h2:tcp://{0}/mem:{1};MODE=MSSQLServer;SCHEMA=DBO");
            bd(", SERVIDOR='localhost:" + servidor.getPort() + "', BASEDATOS='principal', USUARIO='sa'");
            cf.Leeerconfiguracion();
            cf.HoraInicio = "23:59";
            cf.ggrupo = cf.obtenergrupo();
            // A workday start that the switch must send to the server.
            assertTrue(cf.insertariniciojornada("001", true, -1, "") > 0);

            uPrincipal a = abrir();
            Switch interruptor = a.findViewById(R.id.Interruptor);
            // Turning the switch on runs a sync. After it, the entry is on the server, the label
            // shows nothing pending and the switch is off again.
            interruptor.setChecked(true);
            idle();
            ResultSet rs = central.createStatement().executeQuery("select count(*) from ApuntesJornada where Empleado='001'");
            rs.next();
            assertEquals(1, rs.getInt(1));
            assertEquals("Pendiente: 0", texto(a, R.id.lPendientes));
            assertFalse(interruptor.isChecked());

            // With COMUNICACIONONLINE set to SI, reopening hides the switch and starts
            // MiIntentService with the properties.
            cf.EjecutaCadena("update Opciones set COMUNICACIONONLINE='SI'");
            a = abrir();
            assertEquals(View.INVISIBLE, a.findViewById(R.id.Interruptor).getVisibility());
            Intent servicio = shadowOf(app).getNextStartedService();
            assertEquals(MiIntentService.class.getName(), servicio.getComponent().getClassName());
            assertTrue(servicio.getSerializableExtra("clase") instanceof ComunPropiedades);
            // The service's fifth error report brings up the message
            for (int i = 0; i < 5; i++) {
                // Checked before each broadcast, so the first four errors must leave the dialog
                // hidden.
                assertNull(dialogo("Error en la comunicaci\u00f3n"));
                app.sendBroadcast(new Intent(MiIntentService.ACTION_ERROR));
                idle();
            }
            assertTrue(dialogo("Error en la comunicaci\u00f3n").isShowing());
        } finally {
            // Runs even when an assertion fails, so later tests see neither the property nor a
            // running server.
            System.clearProperty("recodat.sqlserver.url");
            servidor.stop();
        }
    }

    @Test
    public void pieceworkStartKeepsTheCurrentTimeAndAPauseDropsTheBatteryReceiver() {
        // SoloDestajo shows the piecework button, and LogBateria is the preference under which the
        // battery receiver count is checked below.
        prefs("SoloDestajo", "LogBateria");
        bd("");
        ActivityController<uPrincipal> c = Robolectric.buildActivity(uPrincipal.class).setup();
        uPrincipal a = c.get();
        a.findViewById(R.id.bDestajo).performClick();
        ((AlertDialog) dialogo("Comprobaci\u00f3n de activaci\u00f3n de DESTAJO")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Once piecework is active, the workday-start button is disabled.
        assertFalse(a.findViewById(R.id.biniciojornadas).isEnabled());
        // The start time passed to the collection screen must equal the one saved in
        // ConfiguracionRecodat, and must be an actual time rather than "00:00:00".
        String hora = ((ComunPropiedades) pulsar(a, R.id.bRecolectar).intent.getSerializableExtra("clase")).HoraDestajo;
        assertEquals(app.getSharedPreferences("ConfiguracionRecodat", 0).getString("HoraDestajo", ""), hora);
        assertNotEquals("00:00:00", hora);

        long antes = receptoresBateria();
        c.pause().resume().pause().resume();
        // Two pause/resume cycles must leave the same number of battery receivers registered, so
        // receivers do not pile up with each resume.
        assertEquals(antes, receptoresBateria());
    }

    @Test
    public void aRecordUpdateWithTheServerDownEndsWithoutACrash() throws Exception {
        bd("");
        uPrincipal a = abrir();
        // Takes the screen's own ComunFunciones from its userf field, because the call must run on
        // the object the screen uses.
        ComunFunciones f = ReflectionHelpers.getField(a, "userf");
        f.ConexionSqlServer = new DatabaseConnection(); // not connected: its select returns null
        int antes = cuenta(cf, "select count(*) from Empleados");
        a.HazModificaciones(f.usdbh.getWritableDatabase(), "I", "EMPLEADOS", "107");
        // No worker row is added when the server select fails, and the call returns without
        // throwing.
        assertEquals(antes, cuenta(cf, "select count(*) from Empleados"));
    }

    long receptoresBateria() {
        return shadowOf(app).getRegisteredReceivers().stream().filter(w -> w.broadcastReceiver instanceof mBatInfoReceiver).count();
    }

    @Test
    public void comprobarVersionReadsTheVersionFileAndReportsAnUnreachableOneAsError() throws Exception {
        File f = File.createTempFile("versiones", ".xml");
        // A version file holding a recodat element with text 1.02.
        Files.write(f.toPath(), "<versiones><recodat>1.02</recodat></versiones>".getBytes(StandardCharsets.UTF_8));
        assertEquals("1.02", new ComprobarVersion(f.toURI().toString()).parse("recodat"));
        // A name with no element in the file gives an empty string.
        assertEquals("", new ComprobarVersion(f.toURI().toString()).parse("otra"));
        int libre;
        try (ServerSocket s = new ServerSocket(0)) {
            libre = s.getLocalPort();
        }
        // The port is closed when the socket is released, so the HTTP fetch fails and the result
        // starts with "ERROR".
        assertTrue(new ComprobarVersion("http://localhost:" + libre + "/versiones.xml").parse("recodat").startsWith("ERROR"));
    }
}
