/*
 * Tests the tablet's sync with the company's SQL Server by running ComunFunciones against an H2
 * TCP server in SQL Server mode, one fresh in-memory database per test built from
 * stubs/sqlserver/schema.sql. setUp starts the shared server once, creates the next numbered
 * database, publishes PATRON as the recodat.sqlserver.url system property and keeps a direct JDBC
 * connection open for seeding and checking server rows. A test records work through cf's entry
 * methods, or seeds server tables such as OperacionesPendientes, then calls ConectarServidor or
 * the online service and compares both sides. opciones must run before a sync, because it writes
 * the server address into the tablet's Opciones row and reloads it into cf.
 */
package com.lannetor.jesus.sqlitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import org.h2.tools.RunScript;
import org.h2.tools.Server;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The sync with the company's SQL Server, against the stand-in of stubs/sqlserver (H2). */
@RunWith(RobolectricTestRunner.class)
public class SincronizacionTest {
    static final String PATRON = "jdbc:h2:tcp://{0}/mem:{1};MODE=MSSQLServer;SCHEMA=DBO";
    /**
     * Shared by every test of the class: started by the first setUp and stopped once by tearDown.
     */
    static Server servidor;
    /**
     * Pre-incremented in each setUp, so the first test gets central1 and the next central2. Each
     * in-memory database lives until the server stops, so reusing a name would carry over the rows
     * of an earlier test.
     */
    static int bases;

    /**
     * The host:port of the H2 server, in the form stored in Opciones.SERVIDOR.
     */
    String servidorSustituto;
    String basedatos;
    /**
     * Open for the whole test and used only by enServidor and alServidor. It is opened after the
     * schema script has run, so every table already exists.
     */
    Connection sustituto;
    /**
     * The tablet-side code under test, rebuilt on a new activity for each test.
     */
    ComunFunciones cf;

    @Before
    public void setUp() throws Exception {
        // Inside Robolectric's sandbox DriverManager only hands out a driver loaded there
        Class.forName("org.h2.Driver");
        // Port 0 lets the server pick a free port. -ifNotExists lets a TCP client create a
        // database by connecting, and -tcpDaemon keeps the server's threads from holding the JVM
        // open.
        if (servidor == null) {
            servidor = Server.createTcpServer("-tcpPort", "0", "-ifNotExists", "-tcpDaemon").start();
        }
        servidorSustituto = "localhost:" + servidor.getPort();
        basedatos = "central" + (++bases);
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the script's own connection
        // closes. Without it, the schema would be gone before any other client connects. The final
        // false makes a failing statement abort setUp instead of being skipped.
        RunScript.execute("jdbc:h2:tcp://" + servidorSustituto + "/mem:" + basedatos + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1",
                "sa", "", "stubs/sqlserver/schema.sql", StandardCharsets.UTF_8, false);
        // Set before cf exists, so it is already in place when any sync in the test runs.
        System.setProperty("recodat.sqlserver.url", PATRON);
        sustituto = DriverManager.getConnection(MessageFormat.format(PATRON, servidorSustituto, basedatos), "sa", "");

        // The ok/error sounds the entries play
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo());
        // A plain activity only supplies cf with a real Context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        cf = new ComunFunciones(activity, new ComunPropiedades());
        // The empty local database, with its Opciones row, must exist before opciones updates that
        // row.
        cf.crearbdvacia(true);
        opciones(servidorSustituto);
    }

    @AfterClass
    public static void tearDown() {
        System.clearProperty("recodat.sqlserver.url");
        if (servidor != null) {
            servidor.stop();
            servidor = null;
        }
    }

    /** The Opciones row as the options screen leaves it, read back as the main screen does. */
    void opciones(String servidorSql) {
        // Only these four connection fields are written; CLAVE is left as crearbdvacia created it.
        cf.EjecutaCadena("update Opciones set SERVIDOR='" + servidorSql + "', BASEDATOS='" + basedatos
                + "', USUARIO='sa', NOMBRETABLET='TABLET1'");
        cf.Leeerconfiguracion();
        // Assigned after Leeerconfiguracion, so whatever the read puts in this flag cannot carry
        // into the sync.
        cf.FueraHorario = false;
    }

    String unreachable() throws Exception {
        // Binding port 0 yields a free port, and closing the socket leaves nothing listening
        // there. A connection to the returned address, such as "localhost:51234", is then refused.
        try (ServerSocket libre = new ServerSocket(0)) {
            return "localhost:" + libre.getLocalPort();
        }
    }

    /**
     * Returns the first column of the first row as an int, for single-value queries such as
     * count(*).
     */
    int enServidor(String sql) throws Exception {
        try (Statement st = sustituto.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    void alServidor(String sql) throws Exception {
        // JDBC connections auto-commit by default, so the change is visible at once to cf's own
        // connection.
        try (Statement st = sustituto.createStatement()) {
            st.executeUpdate(sql);
        }
    }

    int enTablet(String sql) {
        // Same kind of query as enServidor, but run on the tablet's local database through
        // ComunFuncionesTest.cuenta.
        return ComunFuncionesTest.cuenta(cf, sql);
    }

    /** A workday start for worker 001 and 3 containers '01' (2 kg each) for 002, as the screens record them. */
    int registrarJornadaYRecogida() {
        cf.HoraInicio = "23:59";
        cf.ggrupo = cf.obtenergrupo();
        // A return above zero is the success condition for inserting the workday start.
        assertTrue(cf.insertariniciojornada("001", true, -1, "") > 0);
        // With 2 kg per container, the 3 containers recorded next give Kg=6, which the sync test
        // checks on the server row.
        cf.gkgenvase = 2.0;
        assertTrue(cf.insertarapunterecogida("Z1", "V1", "01", "002", 3.0, 0, 0, 0, "", false));
        // The highest local code is the row just inserted. The server copy must carry it in
        // CodigoTablet.
        return enTablet("select max(codigo) from ApuntesRecogida");
    }

    @Test
    public void manualSyncSendsTheRecordedWorkAndLaterDeletions() throws Exception {
        int recogida = registrarJornadaYRecogida();

        assertTrue(cf.ConectarServidor(true, false));
        assertEquals(1, enServidor("select count(*) from Terminales where Terminal='TABLET1'"));
        assertEquals(1, enServidor("select count(*) from GrupoApuntes where NombreTablet='TABLET1'"));
        assertEquals(1, enServidor("select count(*) from ApuntesJornada where Empleado='001' and HoraFin is null and NombreTablet='TABLET1'"));
        assertEquals(1, enServidor("select count(*) from apuntesrecogida where Empleado='002' and Zona='Z1' and Envasesmarcaje=3 and Kg=6 and CodigoTablet=" + recogida));
        // A successful send empties the tablet's PendienteEnvio queue.
        assertEquals(0, enTablet("select count(*) from PendienteEnvio"));
        // After the send, the local group row holds the group code assigned by the server.
        assertEquals(1, enTablet("select count(*) from TempGrupoApuntes where GrupoServidor is not null"));

        // Deleted from the ranking after it was sent: the next sync deletes it on the server
        assertTrue(cf.borrarapunterecogida(String.valueOf(recogida)));
        // The second sync sends only the deletion queued by borrarapunterecogida. The collection
        // row goes, while the workday row sent earlier stays.
        assertTrue(cf.ConectarServidor(true, false));
        assertEquals(0, enServidor("select count(*) from apuntesrecogida"));
        assertEquals(1, enServidor("select count(*) from ApuntesJornada"));
        assertEquals(0, enTablet("select count(*) from PendienteEnvio"));
    }

    @Test
    public void manualSyncBringsFarmsTasksWorkersAndFobs() throws Exception {
        alServidor("insert into Fincas2 values ('F7', 'La Vega')");
        alServidor("insert into Tareas values ('Z7', 'Zona Vega', '4', 0, 0, 0, 0, 0, 'ZV', 1, 0)");
        alServidor("insert into Empleados values ('107', 'Ana', 'Ruiz', 7, 1, 1, null)");
        alServidor("insert into iButtons values ('000107', '01AB0107', null)");
        alServidor("insert into HistoIbuttons values (5, '000107', '2020-01-01', null, '107', null)");
        alServidor("insert into Cultivos values (3, 'Fresa')");
        alServidor("insert into OperacionesPendientes (Terminal, Tabla, Operacion, Codigo) values"
                + " ('TABLET1', 'F', 'I', 'F7'), ('TABLET1', 'T', 'I', 'Z7'), ('TABLET1', 'CU', 'I', '3')");

        assertTrue(cf.ConectarServidor(true, false));
        assertEquals(1, enTablet("select count(*) from Fincas2 where Codfinca='F7' and Nombre='La Vega'"));
        assertEquals(1, enTablet("select count(*) from Tareas where Codtarea='Z7' and patron='4'"));
        // Workers, fobs and fob history arrive with no OperacionesPendientes rows of their own.
        assertEquals(1, enTablet("select count(*) from Empleados"));
        assertEquals(1, enTablet("select count(*) from Empleados where CodEmpleado='107' and CodigoDentroCuadrilla=7"));
        assertEquals(1, enTablet("select count(*) from Ibuttons where Ibutton='01AB0107'"));
        assertEquals(1, enTablet("select count(*) from Histoibuttons where CodButton='000107' and CodEmpleado='107'"));
        assertEquals(1, enTablet("select count(*) from Cultivos where Nombre='Fresa'"));
        // Every pending operation for the terminal is consumed once it has been applied.
        assertEquals(0, enServidor("select count(*) from OperacionesPendientes"));
        // The fob copied from the server resolves on today's date through the history row that
        // links it to worker 107.
        assertEquals(1, cf.buscaributton("01AB0107", cf.Hoy()).resultado);
    }

    @Test
    public void unreachableServerReportsItAndKeepsTheQueue() throws Exception {
        registrarJornadaYRecogida();
        // The queue size is taken before the failed sync, to show that the failure leaves it
        // intact.
        int pendientes = enTablet("select count(*) from PendienteEnvio");
        // Rewrites Opciones to point at a port with nothing listening.
        opciones(unreachable());

        assertFalse(cf.ConectarServidor(true, false));
        // The failure is reported to the user through an alert dialog carrying this exact message.
        assertEquals("Error al abrir una conexión con la base de datos del servidor.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(pendientes, enTablet("select count(*) from PendienteEnvio"));
    }

    @Test
    public void manualSyncBringsATaskAndAFarmWhoseNamesHaveAnApostrophe() throws Exception {
        // In an SQL literal, the doubled apostrophe stores a single one. The tablet side must
        // quote such values itself when it builds its own inserts.
        alServidor("insert into Tareas values ('Z8', 'Zona d''Alt', '4', 0, 0, 0, 0, 0, 'ZA', 1, 0)");
        alServidor("insert into Fincas2 values ('F8', 'L''Horta')");
        alServidor("insert into OperacionesPendientes (Terminal, Tabla, Operacion, Codigo) values"
                + " ('TABLET1', 'T', 'I', 'Z8'), ('TABLET1', 'F', 'I', 'F8')");

        assertTrue(cf.ConectarServidor(true, false));
        assertEquals(1, enTablet("select count(*) from Tareas where Descripcion='Zona d''Alt'"));
        assertEquals(1, enTablet("select count(*) from Fincas2 where Nombre='L''Horta'"));

        // One record at a time
        alServidor("insert into Empleados values ('107', 'Ana', 'O''Neil', 7, 1, 1, null)");
        // HazModificaciones is called here outside ConectarServidor, so the server connection is
        // opened by hand first.
        cf.ConexionSqlServer = new DatabaseConnection();
        assertTrue(cf.ConexionSqlServer.connect(servidorSustituto, "", basedatos, "sa", ""));
        assertTrue(cf.HazModificaciones(cf.usdbh.getWritableDatabase(), "I", "EMPLEADOS", "107"));
        assertEquals(1, enTablet("select count(*) from Empleados where Apellidos='O''Neil'"));
    }

    @Test
    public void aForecastMadeAfterChangingAnEarlierOneIsSentToo() throws Exception {
        cf.HoraInicio = "23:59";
        cf.ggrupo = cf.obtenergrupo();
        // The first forecast is sent by the sync that follows.
        cf.insertarapunteprevision("3", "10", "100", "12", "120");
        assertTrue(cf.ConectarServidor(true, false));

        // Changes the end kilos of the forecast already sent to 90. A new forecast is then made,
        // and the next sync must send both the change and the new row.
        cf.modificarFinPrevision("90");
        cf.insertarapunteprevision("3", "11", "110", "13", "130");
        assertTrue(cf.ConectarServidor(true, false));
        assertEquals(2, enServidor("select count(*) from Apuntesprevisiones"));
        // The sent forecast now carries the changed value, not its original 100.
        assertEquals(1, enServidor("select count(*) from Apuntesprevisiones where kilosfin=90"));
    }

    @Test
    public void farmLogIsSentToTheServer() throws Exception {
        // GestionFinca enables the farm log, and the Finca value in ConfiguracionRecodat (F7) is
        // the farm code expected on the server row.
        PreferenceManager.getDefaultSharedPreferences(cf.contextoheredado).edit().putBoolean("GestionFinca", true).commit();
        cf.contextoheredado.getSharedPreferences("ConfiguracionRecodat", 0).edit().putString("Finca", "F7").commit();
        registrarJornadaYRecogida();
        // enviarLogFincas is called on its own, so it needs a connection opened beforehand.
        cf.ConexionSqlServer = new DatabaseConnection();
        assertTrue(cf.ConexionSqlServer.connect(servidorSustituto, "", basedatos, "sa", ""));

        assertTrue(cf.enviarLogFincas());
        assertEquals(1, enServidor("select count(*) from logfincas where codfinca='F7' and nombretablet='TABLET1'"));
    }

    @Test
    public void masterTableWithCharAndBigintColumnsIsCopied() throws Exception {
        // This table exists only on the server. Its tablasmaestras row names it, gives code CA,
        // key column CodCalibre and the select the sync runs. The pending row then asks for key 1.
        alServidor("create table Calibres (CodCalibre BIGINT, Nombre CHAR(5))");
        alServidor("insert into Calibres values (1, 'Extra')");
        alServidor("insert into tablasmaestras values ('RECODAT', 'Calibres', 'CA', 'CodCalibre', 'SELECT CodCalibre, Nombre FROM Calibres')");
        alServidor("insert into OperacionesPendientes (Terminal, Tabla, Operacion, Codigo) values ('TABLET1', 'CA', 'I', '1')");

        assertTrue(cf.ConectarServidor(true, false));
        // The sync creates the table on the tablet and copies the row. 'Extra' fills all 5
        // characters of the CHAR column, so no padding is involved.
        assertEquals(1, enTablet("select count(*) from Calibres where CodCalibre=1 and Nombre='Extra'"));
    }

    @Test
    public void masterTableTheServerCannotSelectFailsTheSync() throws Exception {
        // A real pending operation, so the sync does reach the master-table step.
        alServidor("insert into OperacionesPendientes (Terminal, Tabla, Operacion, Codigo) values ('TABLET1', 'CU', 'I', '3')");
        // A new master table: it can't be created
        alServidor("insert into tablasmaestras values ('RECODAT', 'Calibres', 'CA', 'CodCalibre', 'SELECT * FROM Calibres')");
        // Calibres does not exist in this test's fresh server database, so its select fails and
        // the whole sync reports failure.
        assertFalse(cf.ConectarServidor(true, false));

        // An existing one: its rows stay on the tablet
        alServidor("delete from tablasmaestras where nombretabla='Calibres'");
        // A local crop row that the failed sync must leave in place.
        cf.EjecutaCadena("insert into Cultivos values (3, 'Fresa')");
        // Points the existing Cultivos entry at a table the server does not have.
        alServidor("update tablasmaestras set Sql='SELECT CodCultivo, Nombre FROM CultivosViejos' where nombretabla='Cultivos'");
        assertFalse(cf.ConectarServidor(true, false));
        // The failed refresh of an existing master table keeps its old local rows.
        assertEquals(1, enTablet("select count(*) from Cultivos"));
    }

    @Test
    public void fobHandedTodayFromAWorkerToATaskFailsTheFobReload() throws Exception {
        alServidor("insert into Empleados values ('107', 'Ana', 'Ruiz', 7, 1, 1, null)");
        alServidor("insert into Tareas values ('T1', 'Poda', '7', 0, 0, 0, 0, 0, 'PO', 1, 0)");
        alServidor("insert into iButtons values ('000107', 'AB0107', null)");
        // Two history rows for fob 000107 are open on today's date. Row 5 gives it to worker 107
        // until tomorrow, and row 6 gives it to task T1 from today. That overlap makes the fob
        // reload, and so the sync, fail.
        alServidor("insert into HistoIbuttons values (5, '000107', '2020-01-01', DATEADD('DAY', 1, CURRENT_DATE), '107', null),"
                + " (6, '000107', CURRENT_DATE, null, null, 'T1')");

        assertFalse(cf.ConectarServidor(true, false));
    }

    /** Runs the online sync once: a non-numeric MINCOMUNICACION ends the service's loop. */
    List<String> servicio(String servidorSql) {
        // The call counter makes the first call return "0", so the loop runs one sync with no
        // wait. The second call returns "fin", whose parse throws and ends the loop.
        ComunPropiedades comun = new ComunPropiedades() {
            int esperas;

            @Override
            public String getMINCOMUNICACION() {
                return esperas++ == 0 ? "0" : "fin";
            }
        };
        comun.SERVIDOR = servidorSql;
        comun.BASEDATOS = basedatos;
        comun.USUARIO = "sa";
        comun.CLAVE = "";
        comun.INSTANCIA = "";
        comun.NOMBRETABLET = "TABLET1";
        Application app = RuntimeEnvironment.getApplication();
        // Earlier broadcasts are cleared, so the list holds only this run's actions.
        shadowOf(app).clearBroadcastIntents();
        // The properties travel as the serializable "clase" extra, the same way the main screen
        // starts the service.
        Intent intent = new Intent(app, MiIntentService.class).putExtra("clase", comun);
        // handleIntent runs the service body synchronously on the test thread, so the
        // NumberFormatException reaches assertThrows.
        assertThrows(NumberFormatException.class,
                () -> Robolectric.buildIntentService(MiIntentService.class, intent).create().handleIntent());
        List<String> acciones = new ArrayList<>();
        // Collects the broadcast actions in the order they were sent.
        for (Intent enviado : shadowOf(app).getBroadcastIntents()) {
            acciones.add(enviado.getAction());
        }
        return acciones;
    }

    @Test
    public void onlineServiceBroadcastsFinAfterAGoodSyncAndErrorAfterAFailedOne() throws Exception {
        // A good sync broadcasts progress and then FIN, and registers the terminal on the server.
        assertEquals(List.of(MiIntentService.ACTION_PROGRESO, MiIntentService.ACTION_FIN), servicio(servidorSustituto));
        assertEquals(1, enServidor("select count(*) from Terminales where Terminal='TABLET1'"));
        // Against a closed port, the progress broadcast is followed by ERROR instead.
        assertEquals(List.of(MiIntentService.ACTION_PROGRESO, MiIntentService.ACTION_ERROR), servicio(unreachable()));
    }
}
