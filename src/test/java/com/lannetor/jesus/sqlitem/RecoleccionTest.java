/*
 * Drives the entry screens against a seeded database: urecoleccion in RECOLECCION and FAENAS
 * modes, urejilla, uEnvasesCompuestos and uDesplazamientos. The seed gives two workers an open
 * working day in group 1 and assigns one keyring to worker 001. Entries arrive from the simulated
 * reader (lf.read), from a code typed and read with Leer, from the worker search screen, or from
 * grid taps. Each check then reads the entry tables and the PendienteEnvio queue. Screens hand
 * their configuration back on finish, and devuelto asserts RESULT_OK before reading it.
 */
package com.lannetor.jesus.sqlitem;

import static com.lannetor.jesus.sqlitem.PantallasDatosTest.escribir;
import static com.lannetor.jesus.sqlitem.PantallasDatosTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.ixsaria.lf.LfManager;

import java.util.Date;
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
public class RecoleccionTest {
    /**
     * The keyring code the reader delivers; Ibuttons stores it in the form ConvertRfidID gives.
     */
    static final String LLAVERO = "0012345678AB";
    Context ctx;
    ComunFunciones cf;
    ComunPropiedades comun;
    LfManager lf;

    @Before
    public void preparar() {
        ctx = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo());
        // Installed before any screen opens, so lf.read can feed codes to the screen under test.
        lf = LfService.install();
        cf = new ComunFunciones(ctx, new ComunPropiedades());
        cf.crearbdvacia(true);
        comun = cf.Leeerconfiguracion();
        comun.ggrupo = 1;
        comun.gFechaGrupo = cf.Hoy();
        comun.gHoraTopeGrupo = "23:59:59";
        comun.HoraInicio = "23:59";
        String hoy = cf.FechaASqlLite(cf.Hoy());
        sql("insert into Tareas (Codtarea, Descripcion, patron, tiempo) values ('Z1','Zona Norte','4',0), ('V1','Variedad Uno','5',0), ('T1','Poda','7',0)");
        // Both workers start a working day in group 1; these two are the ones offered by the
        // search screen and the grid.
        sql("insert into ApuntesJornada (Fecha, HoraIni, Empleado, Grupo) values ('" + hoy + "', '08:00', '001', 1), ('" + hoy + "', '08:00', '002', 1)");
        // Keyring 000001 is linked to worker 001 through Histoibuttons.
        sql("insert into Ibuttons (CodButton, Ibutton) values ('000001', '" + cf.ConvertRfidID(LLAVERO) + "')");
        sql("insert into Histoibuttons (Codigo, CodButton, FechaIni, CodEmpleado) values (1, '000001', '2020-01-01', '001')");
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
        Intent i = new Intent(ctx, pantalla).putExtra("clase", comun).putExtra("TipoPantalla", tipo);
        T a = Robolectric.buildActivity(pantalla, i).setup().get();
        idle();
        return a;
    }

    /**
     * Goes through the manual path (typed code plus Leer) instead of the reader; idle lets the
     * save finish before counts are read.
     */
    static void teclear(Activity a, String codigo) {
        escribir(a, R.id.eLlavero, codigo);
        a.findViewById(R.id.bLeer).performClick();
        idle();
    }

    static ComunPropiedades devuelto(Activity a) {
        a.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return (ComunPropiedades) shadowOf(a).getResultIntent().getSerializableExtra("clase");
    }

    @Test
    public void recoleccionApuntaPorLlaveroYPorCodigoDeEmpleado() throws Exception {
        urecoleccion a = abrir(urecoleccion.class, "RECOLECCION");
        // The container count starts at 1.
        assertEquals("1.0", ((android.widget.EditText) a.findViewById(R.id.cEnvases)).getText().toString());
        lf.read(LLAVERO);
        idle();
        // A single read books one container '01' of 2 kg for worker 001 in Z1 and V1.
        assertEquals(1, cuenta("select count(*) from ApuntesRecogida where empleado='001' and zona='Z1' and variedad='V1' and envase='01' and envasesmarcaje=1 and kg=2"));

        a.findViewById(R.id.bBuscarEmpleado).performClick();
        Intent pedido = shadowOf(a).getNextStartedActivityForResult().intent;
        // The search screen lists the two working workers; picking position 0 and passing its
        // result back books an entry for 002.
        uBuscar b = Robolectric.buildActivity(uBuscar.class, pedido).setup().get();
        ListView l = (ListView) b.findViewById(R.id.listaBuscar);
        assertEquals(2, l.getCount());
        l.performItemClick(null, 0, 0);
        shadowOf(a).receiveResult(pedido, Activity.RESULT_OK, shadowOf(b).getResultIntent());
        idle();
        assertEquals(1, cuenta("select count(*) from ApuntesRecogida where empleado='002' and envase='01'"));
        assertEquals(2, cuenta("select count(*) from PendienteEnvio where operacion='I' and tabla='R'"));
        assertEquals(2, ((ListView) a.findViewById(R.id.MiLista)).getCount());
        assertTrue(devuelto(a).gblncambios);
    }

    @Test
    public void elSegundoLlaveroApuntaUnEnvaseDeSegunda() throws Exception {
        // Container '01' gets '02' as its second grade at 3 kg, and a second code is stored as the
        // keyring's Ibutton2; reading that code books 1 container at 3 kg.
        sql("update Tareas set segunda='02' where codtarea='01'");
        sql("update Tareas set kgEnvase=3 where codtarea='02'");
        sql("update Ibuttons set Ibutton2='" + cf.ConvertRfidID("0012345699CD") + "'");
        abrir(urecoleccion.class, "RECOLECCION");
        lf.read("0012345699CD");
        idle();
        assertEquals(1, cuenta("select count(*) from ApuntesRecogida where empleado='001' and envasesmarcaje=1 and kg=3"));
    }

    @Test
    public void segundoApunteEnElMismoMomentoSoloConPermitirCero() throws Exception {
        urecoleccion a = abrir(urecoleccion.class, "RECOLECCION");
        comun.permitido = true;
        // b is opened after permitido is set and a before it, and the two screens then behave
        // differently.
        urecoleccion b = abrir(urecoleccion.class, "RECOLECCION");
        // all three entries within one second of the clock
        while (new Date().getTime() % 1000 > 200) Thread.sleep(5);
        teclear(a, LLAVERO);
        teclear(a, LLAVERO);
        // The second read on a is refused, so only one entry exists.
        assertEquals("Ya hay un apunte de este trabajador en este momento", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cuenta("select count(*) from ApuntesRecogida"));

        // allowed, but it comes too soon for container '01' (1 minute): asks before saving
        teclear(b, LLAVERO);
        // Nothing is saved until the dialog is answered.
        assertEquals(1, cuenta("select count(*) from ApuntesRecogida"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, cuenta("select count(*) from ApuntesRecogida where codigobueno=1"));
        assertEquals(2, cuenta("select count(*) from ApuntesRecogida"));
    }

    @Test
    public void faenaApuntaLaTareaDelGrupo() {
        // Worker 001's other task for the group (T1 in Z1 and V1) is what a FAENAS read books.
        sql("insert into ApuntesJornadaOtrasTareas (Fecha, HoraIni, Empleado, Grupo, CodTarea, CodZona, CodVariedad) values (date('now'), '08:00', '001', 1, 'T1', 'Z1', 'V1')");
        urecoleccion a = abrir(urecoleccion.class, "FAENAS");
        teclear(a, LLAVERO);
        assertEquals(1, cuenta("select count(*) from ApuntesFaena where empleado='001' and tipotarea='T1' and zona='Z1' and envasesmarcaje=1"));
        assertEquals(1, cuenta("select count(*) from PendienteEnvio where operacion='I' and tabla='F'"));
    }

    @Test
    public void envaseCompuestoSeCreaSeApuntaYSeBorra() {
        uEnvasesCompuestos e = abrir(uEnvasesCompuestos.class, null);
        escribir(e, R.id.eCodigo, "C1");
        escribir(e, R.id.eDescripcion, "Caja doble");
        escribir(e, R.id.eCantidad1, "2");
        e.findViewById(R.id.bAnadir).performClick();
        // The first add is refused with this message; after containers at spinner positions 1 and
        // 2 are picked and the second gets its quantity, one row is stored with the third
        // container empty.
        assertEquals("Cada envase necesita su cantidad", PantallasDatosTest.ultimoMensaje());
        ((Spinner) e.findViewById(R.id.sEnvase1)).setSelection(1);
        ((Spinner) e.findViewById(R.id.sEnvase2)).setSelection(2);
        escribir(e, R.id.eCantidad2, "1");
        e.findViewById(R.id.bAnadir).performClick();
        assertEquals(1, cuenta("select count(*) from EnvasesCompuestos where codtarea='C1' and envase1='01' and cantidad1=2 and envase2='02' and cantidad2=1 and envase3 is null"));

        // quick containers chosen in useleccionenvases
        comun.EnvasesCompuestos = true;
        comun.SELECCIONENVASES = "SI";
        urecoleccion a = abrir(urecoleccion.class, "RECOLECCION");
        // With these settings, opening the screen immediately starts useleccionenvases for a
        // result.
        Intent pedido = shadowOf(a).getNextStartedActivityForResult().intent;
        useleccionenvases s = Robolectric.buildActivity(useleccionenvases.class, pedido).setup().get();
        // The composite appears under code EC-C1; only it is ticked.
        for (useleccionenvases.Model m : s.lista) m.setSelected(m.getCodigo().equals("EC-C1"));
        s.findViewById(R.id.bAceptar).performClick();
        shadowOf(a).receiveResult(pedido, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        a.findViewById(R.id.bEnv1).performClick();
        idle();
        // Quick button 1 selects the composite, shown by its description in capitals.
        assertEquals("CAJA DOBLE", ((Spinner) a.findViewById(R.id.listaenvases)).getSelectedItem().toString());
        teclear(a, LLAVERO);
        // One read splits the composite into an entry per part: 2 × '01' gives 4 kg and 1 × '02'
        // gives 2 kg.
        assertEquals(1, cuenta("select count(*) from ApuntesRecogida where envase='01' and envasesmarcaje=2 and kg=4"));
        assertEquals(1, cuenta("select count(*) from ApuntesRecogida where envase='02' and envasesmarcaje=1 and kg=2"));

        ListView l = (ListView) e.findViewById(R.id.listaCompuestos);
        l.performItemClick(null, 0, 0);
        e.findViewById(R.id.bBorrar).performClick();
        assertEquals(0, cuenta("select count(*) from EnvasesCompuestos"));
        assertEquals(0, l.getCount());
        // Deleting the composite also resets the quick slot Env1 in the saved preferences to "NO".
        assertEquals("NO", ctx.getSharedPreferences("ConfiguracionRecodat", Context.MODE_PRIVATE).getString("Env1", ""));
        assertTrue(devuelto(e).gblncambios);
    }

    @Test
    public void rejillaApuntaAlPulsarSoloTrabajadoresActivos() {
        urejilla a = abrir(urejilla.class, "REJILLA");
        GridView g = (GridView) a.findViewById(R.id.rejilla);
        // Only the two workers with an open day appear; position 0 is 002.
        assertEquals(2, g.getCount());
        g.performItemClick(null, 0, 0);
        assertEquals(1, cuenta("select count(*) from ApuntesRecogida where empleado='002' and envase='01'"));

        // A long press on position 1 marks 001 with destajo 'False' and relabels it as inactive; a
        // later tap books nothing for that worker.
        g.getOnItemLongClickListener().onItemLongClick(g, null, 1, 1);
        assertEquals(1, cuenta("select count(*) from Empleados where codempleado='001' and destajo='False'"));
        assertEquals("Uno Prueba (inactivo)", g.getAdapter().getItem(1));
        g.performItemClick(null, 1, 1);
        assertEquals(0, cuenta("select count(*) from ApuntesRecogida where empleado='001'"));
        assertTrue(devuelto(a).gblncambios);
    }

    @Test
    public void desplazamientoSeAnadeCambiaYBorra() {
        uDesplazamientos a = abrir(uDesplazamientos.class, null);
        escribir(a, R.id.eNumero, "2");
        a.findViewById(R.id.bAnadir).performClick();
        // The number is saved for worker 002 in group 1.
        assertEquals(1, cuenta("select count(*) from Desplazamientos where empleado='002' and grupo=1 and numero=2"));

        ListView l = (ListView) a.findViewById(R.id.listaDesplazamientos);
        l.performItemClick(null, 0, 0);
        escribir(a, R.id.eNumero, "3");
        a.findViewById(R.id.bModificar).performClick();
        assertEquals(1, cuenta("select count(*) from Desplazamientos where numero=3"));
        // A change is queued as U for table V.
        assertEquals(1, cuenta("select count(*) from PendienteEnvio where operacion='U' and tabla='V'"));

        l.performItemClick(null, 0, 0);
        a.findViewById(R.id.bBorrar).performClick();
        assertEquals(0, cuenta("select count(*) from Desplazamientos"));
        assertEquals(0, l.getCount());
        // Each add, change and delete marks the configuration as changed for the caller.
        assertTrue(devuelto(a).gblncambios);
    }
}
