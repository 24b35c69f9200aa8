/*
 * Drives the workday screens end to end under Robolectric. Fob reads are injected through the
 * LfManager from LfService.install, buttons are clicked, and results are checked as row counts,
 * screen texts, toasts and the last sound played. preparar builds a new empty database for each
 * test, with group 1 dated today, two tasks, and four fobs: two for workers 001 and 002 and two
 * for tasks T1 and T2. abrir pauses the previous screen before opening the next, so only one
 * screen reads fobs at a time.
 */
package com.lannetor.jesus.sqlitem;

import static com.lannetor.jesus.sqlitem.PantallasDatosTest.idle;
import static com.lannetor.jesus.sqlitem.PantallasDatosTest.ultimoMensaje;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixsaria.lf.LfManager;

import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JornadasTest {
    /**
     * Codes as the reader delivers them. preparar registers the first four through ConvertRfidID
     * and leaves DESCONOCIDO unregistered.
     */
    static final String FOB1 = "0A1B2C3D4E", FOB2 = "0A1B2C5F4E", FOBTAREA = "0A1B2C6A4E", FOBT2 = "0A1B2C7B4E", DESCONOCIDO = "0A1B2C994E";
    ComunFunciones cf;
    ComunPropiedades comun;
    LfManager lf;
    /**
     * Each data source the media player is asked about is appended here, so the last element is
     * the most recent sound.
     */
    List<DataSource> sonidos = new ArrayList<>();
    /**
     * Controller of the screen opened last, kept so that it can be paused when the next screen
     * opens.
     */
    ActivityController<?> abierta;

    @Before
    public void preparar() {
        Context ctx = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> {
            sonidos.add(fuente);
            return new ShadowMediaPlayer.MediaInfo();
        });
        lf = LfService.install();
        cf = new ComunFunciones(ctx, new ComunPropiedades());
        cf.crearbdvacia(true);
        comun = cf.Leeerconfiguracion();
        comun.ggrupo = 1;
        // Group 1 is dated today with an end hour of 23:59:59, and rounding is off so written
        // times keep their exact value.
        comun.gFechaGrupo = cf.Hoy();
        comun.gHoraTopeGrupo = "23:59:59";
        comun.BlnRedondeo = false;
        comun.TipoTablet = "";
        String hoy = cf.FechaASqlLite(cf.Hoy());
        // Today's row for group 1; the group break correction later checks its break columns.
        sql("insert into TempGrupoApuntes (Grupo, FechaDescarga, Desde, Hasta) values (1,'" + hoy + "','" + hoy + "','" + hoy + "')");
        sql("insert into Tareas (Codtarea, Descripcion, patron, tiempo) values ('T1','Poda','7',0), ('T2','Riego','7',0)");
        // Fobs are stored in their converted form under button codes 1 to 4.
        sql("insert into Ibuttons (CodButton, Ibutton) values ('1','" + cf.ConvertRfidID(FOB1) + "'), ('2','" + cf.ConvertRfidID(FOB2)
                + "'), ('3','" + cf.ConvertRfidID(FOBTAREA) + "'), ('4','" + cf.ConvertRfidID(FOBT2) + "')");
        // History rows from 2000 map buttons 1 and 2 to workers 001 and 002, and buttons 3 and 4
        // to tasks T1 and T2, with the other column null.
        sql("insert into HistoIbuttons (FechaIni, CodEmpleado, CodTarea, CodButton) values ('2000-01-01','001',null,'1'), ('2000-01-01','002',null,'2'),"
                + " ('2000-01-01',null,'T1','3'), ('2000-01-01',null,'T2','4')");
    }

    void sql(String s) {
        // Each statement opens and closes its own writable connection.
        SQLiteDatabase db = cf.usdbh.getWritableDatabase();
        db.execSQL(s);
        db.close();
    }

    int cuenta(String s) {
        return ComunFuncionesTest.cuenta(cf, s);
    }

    <T extends Activity> T abrir(Class<T> pantalla, String tipo) {
        // The screen receives the shared ComunPropiedades as clase and its kind as TIPOCUADRILLA.
        // Screens opened without a kind get null.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), pantalla).putExtra("clase", comun).putExtra("TIPOCUADRILLA", tipo);
        if (abierta != null) abierta.pause(); // stops reading fobs
        // setup runs the lifecycle up to resume, and idle then runs the posted work so the screen
        // is ready for reads.
        ActivityController<T> c = Robolectric.buildActivity(pantalla, i).setup();
        abierta = c;
        idle();
        return c.get();
    }

    void leer(String codigo) {
        try {
            // If the read is interrupted it becomes an AssertionError and the test fails. The idle
            // that follows delivers the read to the screen.
            lf.read(codigo);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** Opens uJornadas of that kind, reads the fobs and presses Grabar. */
    uJornadas grabar(String tipo, String... fobs) {
        uJornadas a = abrir(uJornadas.class, tipo);
        for (String f : fobs) leer(f);
        a.findViewById(R.id.bGrabar).performClick();
        idle();
        return a;
    }

    static DataSource sonido(int raw) {
        // Builds the same URI form the player receives for a raw resource, so it compares equal to
        // entries in sonidos.
        return DataSource.toDataSource("android.resource://com.lannetor.jesus.sqlitem/" + raw);
    }

    static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void workdayStartsByFobAndEmployeeCodeEndsAndIsNotStartedTwice() {
        uJornadas a = abrir(uJornadas.class, "Inicio");
        leer(FOB1);
        // The second worker is added by code. The search screen is built from the intent uJornadas
        // asked to start, 002 is typed, the first row is picked and the result is handed back.
        a.findViewById(R.id.bEmpleado).performClick();
        ShadowActivity.IntentForResult pedido = shadowOf(a).getNextStartedActivityForResult();
        uBuscar b = Robolectric.buildActivity(uBuscar.class, pedido.intent).setup().get();
        ((EditText) b.findViewById(R.id.eBuscar)).setText("002");
        ((ListView) b.findViewById(R.id.listaBuscar)).performItemClick(null, 0, 0);
        shadowOf(a).receiveResult(pedido.intent, Activity.RESULT_OK, shadowOf(b).getResultIntent());
        idle();
        assertEquals("Uno Prueba\nDos Prueba", texto(a, R.id.tLeidos));
        a.findViewById(R.id.bGrabar).performClick();
        // Saving writes one open workday row per worker in group 1 and queues one insert for each.
        assertEquals(2, cuenta("select count(*) from ApuntesJornada where grupo=1 and empleado in ('001','002') and horafin is null"));
        assertEquals(2, cuenta("select count(*) from PendienteEnvio where operacion='I' and tabla='J'"));
        assertEquals(2, ((ListView) a.findViewById(R.id.lApuntes)).getCount());

        // Reading 001 again and saving is refused with the already-registered message, and the
        // table still holds two rows.
        leer(FOB1);
        a.findViewById(R.id.bGrabar).performClick();
        assertTrue(ultimoMensaje().startsWith("Ya tiene registrada la entrada"));
        assertEquals(2, cuenta("select count(*) from ApuntesJornada"));
        a.finish();
        // Closing the screen returns the properties with gblncambios set after a save.
        assertTrue(((ComunPropiedades) shadowOf(a).getResultIntent().getSerializableExtra("clase")).gblncambios);

        // Fin for 001 closes only his row, and 002's workday stays open.
        grabar("Fin", FOB1);
        assertEquals(1, cuenta("select count(*) from ApuntesJornada where empleado='001' and horafin is not null"));
        assertEquals(1, cuenta("select count(*) from ApuntesJornada where empleado='002' and horafin is null"));
    }

    @Test
    public void unknownFobSoundsTheErrorAndWritesNothing() {
        uJornadas a = abrir(uJornadas.class, "Inicio");
        leer(DESCONOCIDO);
        // The unknown fob plays error1 and adds no worker, so saving writes nothing. A known fob
        // read right after plays ok, so reading goes on after the error.
        assertEquals(sonido(R.raw.error1), sonidos.get(sonidos.size() - 1));
        a.findViewById(R.id.bGrabar).performClick();
        assertEquals("", texto(a, R.id.tLeidos));
        assertEquals(0, cuenta("select count(*) from ApuntesJornada"));
        leer(FOB1);
        assertEquals(sonido(R.raw.ok), sonidos.get(sonidos.size() - 1));
    }

    @Test
    public void otherTaskStartsChangesAndEnds() {
        grabar("Inicio", FOB1);
        // The workday is started first. Saving InicioOtras before any task is read only asks for
        // one.
        uJornadas a = grabar("InicioOtras", FOB1);
        assertEquals("Seleccione la tarea.", ultimoMensaje());
        // A task fob sets the task instead of adding a worker, and the next save opens a T1 row.
        leer(FOBTAREA);
        assertEquals("Poda", texto(a, R.id.tTarea));
        a.findViewById(R.id.bGrabar).performClick();
        assertEquals(1, cuenta("select count(*) from ApuntesJornadaOtrasTareas where empleado='001' and codtarea='T1' and horafin is null"));

        // Reading the T2 fob and then the worker closes his T1 row and opens a T2 row.
        grabar("CambioOtras", FOBT2, FOB1);
        assertEquals(1, cuenta("select count(*) from ApuntesJornadaOtrasTareas where codtarea='T1' and horafin is not null"));
        assertEquals(1, cuenta("select count(*) from ApuntesJornadaOtrasTareas where codtarea='T2' and horafin is null"));

        grabar("FinOtras", FOB1);
        assertEquals(0, cuenta("select count(*) from ApuntesJornadaOtrasTareas where horafin is null"));
    }

    @Test
    public void breakStartsAndEndsAndGroupBreakAndEntriesAreCorrected() {
        grabar("Inicio", FOB1);
        grabar("DESCANSO", FOB1);
        assertEquals(1, cuenta("select count(*) from Descansos where empleado='001' and horafindescanso is null"));
        grabar("DESCANSOFIN", FOB1);
        assertEquals(1, cuenta("select count(*) from Descansos where empleado='001' and horafindescanso is not null"));

        // The Descanso kind corrects the group break, and hours typed as HH:mm are stored with
        // seconds and milliseconds.
        ujornadasmodificar m = abrir(ujornadasmodificar.class, "Descanso");
        ((EditText) m.findViewById(R.id.eIniDescanso)).setText("10:00");
        ((EditText) m.findViewById(R.id.eFinDescanso)).setText("10:30");
        m.findViewById(R.id.bDescanso).performClick();
        assertEquals(1, cuenta("select count(*) from TempGrupoApuntes where HoraIniDescanso like '% 10:00:00.000' and HoraFinDescanso like '% 10:30:00.000'"));

        // Reading the fob lists the worker's workday and his break. The test does not rely on
        // their order and picks the row by its kind in filas, J for the workday and D for the
        // break.
        leer(FOB1);
        ListView l = (ListView) m.findViewById(R.id.lApuntes);
        assertEquals(2, l.getCount());
        l.performItemClick(null, m.filas.get(0)[0].equals("J") ? 0 : 1, 0);
        ((EditText) m.findViewById(R.id.eFin)).setText("23:58");
        m.findViewById(R.id.bModificar).performClick();
        // Changing the workday end to 23:58 updates the row and queues an update ('U' on 'J').
        assertEquals(1, cuenta("select count(*) from ApuntesJornada where horafin like '% 23:58:00.000'"));
        assertEquals(1, cuenta("select count(*) from PendienteEnvio where operacion='U' and tabla='J'"));
        l.performItemClick(null, m.filas.get(0)[0].equals("D") ? 0 : 1, 0);
        // Deleting the break removes its row from Descansos and its line from the list.
        m.findViewById(R.id.bBorrar).performClick();
        assertEquals(0, cuenta("select count(*) from Descansos"));
        assertEquals(1, l.getCount());
        m.finish();
        assertTrue(((ComunPropiedades) shadowOf(m).getResultIntent().getSerializableExtra("clase")).gblncambios);
    }

    @Test
    public void groupStartsAndEnds() {
        // Starting the group with both fobs writes two open memberships under group 1 and idgrupo
        // 1, plus a single Grupos row.
        grabar("GRUPOI", FOB1, FOB2);
        assertEquals(2, cuenta("select count(*) from ComposicionGrupos where grupo=1 and idgrupo=1 and horafin is null"));
        assertEquals(1, cuenta("select count(*) from Grupos where grupo=1 and id=1"));
        // GRUPOF read with FOB2 closes 002's membership.
        grabar("GRUPOF", FOB2);
        assertEquals(1, cuenta("select count(*) from ComposicionGrupos where empleado='002' and horafin is not null"));
    }

    @Test
    public void newFobIsOfferedByAsignarLlaveroAndUChipsNamesTheWorker() {
        uCrearLlavero c = abrir(uCrearLlavero.class, null);
        leer(DESCONOCIDO);
        // The unknown fob becomes button Boton 5 with the ok sound. Reading it again reports that
        // it exists and plays error1.
        assertEquals("Llavero creado: Boton 5", texto(c, R.id.tResultado));
        assertEquals(sonido(R.raw.ok), sonidos.get(sonidos.size() - 1));
        leer(DESCONOCIDO);
        assertEquals("El llavero ya existe (Boton 5)", texto(c, R.id.tResultado));
        assertEquals(sonido(R.raw.error1), sonidos.get(sonidos.size() - 1));
        Spinner botones = (Spinner) abrir(uAsignarLlavero.class, null).findViewById(R.id.listavariedades);
        // The new button is the only one listed, while buttons 1 to 4 already have history rows.
        assertEquals(1, botones.getCount());
        assertEquals("Boton 5", botones.getItemAtPosition(0).toString());

        uChips u = abrir(uChips.class, null);
        leer(FOB1);
        // uChips names what the fob belongs to: a worker, a task or an unassigned button.
        assertEquals("Trabajador: Uno Prueba (001)", texto(u, R.id.tResultado));
        leer(FOBTAREA);
        assertEquals("Tarea: Poda (T1)", texto(u, R.id.tResultado));
        leer(DESCONOCIDO);
        assertEquals("Llavero sin asignar (Boton 5)", texto(u, R.id.tResultado));

        // An NFC tablet: the screen takes the tags in front of it, and reads the tag's id
        ShadowNfcAdapter.setNfcHardwareExists(true);
        // Both the NFC hardware flag and the system feature are set before the NFC screen opens.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // Pauses the uChips screen opened through abrir, so the fob reader no longer feeds it.
        abierta.pause();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), uChips.class).putExtra("clase", comun).putExtra("nfc", true);
        ActivityController<uChips> n = Robolectric.buildActivity(uChips.class, i).setup();
        ShadowNfcAdapter nfc = shadowOf(NfcAdapter.getDefaultAdapter(n.get()));
        // Opening the screen with the nfc extra enables foreground dispatch for this activity.
        assertEquals(n.get(), nfc.getEnabledActivity());
        // The hidden createMockTag is called by reflection. It builds a tag whose id bytes match
        // FOB1, with no technologies and no extras.
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag", from(byte[].class, new byte[]{0x0A, 0x1B, 0x2C, 0x3D, 0x4E}),
                from(int[].class, new int[0]), from(Bundle[].class, new Bundle[0]), from(long.class, 0L));
        // Delivered as a new intent, the tag resolves to worker 001, just as reading FOB1 does.
        n.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        idle();
        assertEquals("Trabajador: Uno Prueba (001)", texto(n.get(), R.id.tResultado));
        n.pause();
        // Pausing the screen disables the dispatch again.
        assertEquals(n.get(), nfc.getDisabledActivity());
    }
}
