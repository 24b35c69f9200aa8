/*
 * Robolectric tests for the data-entry screens CosteHectarea, KgsReales, uGastos and
 * uValoraciones, and for the uBuscar search screen. Each test starts from the database and
 * settings prepared in preparar. It opens a screen with the shared ComunPropiedades under "clase"
 * and its mode under "TipoPantalla", drives the widgets, and counts rows in the data tables and in
 * PendienteEnvio. A search needs a fixed order of calls: the screen's search handler, then
 * abrirBusqueda building uBuscar from the request the screen started, a row click, and devolver
 * handing uBuscar's result back. The pedido field carries the request between abrirBusqueda and
 * devolver.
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
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PantallasDatosTest {
    Context ctx;
    ComunFunciones cf;
    ComunPropiedades comun;
    /**
     * Set by abrirBusqueda and read by devolver, so devolver is only valid after abrirBusqueda for
     * the same screen.
     */
    ShadowActivity.IntentForResult pedido;

    @Before
    public void preparar() {
        ctx = RuntimeEnvironment.getApplication();
        // Gives every media source an empty MediaInfo, because ShadowMediaPlayer rejects data
        // sources it has no info for and a screen that plays a sound would otherwise fail.
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo());
        cf = new ComunFunciones(ctx, new ComunPropiedades());
        cf.crearbdvacia(true);
        comun = cf.Leeerconfiguracion();
        // Group 1, dated today, with the last second of the day as its limit; the tests below
        // insert work rows for group 1 with date('now') so that they fall inside it.
        comun.ggrupo = 1;
        comun.gFechaGrupo = cf.Hoy();
        comun.gHoraTopeGrupo = "23:59:59";
        ctx.getSharedPreferences("ConfiguracionRecodat", Context.MODE_PRIVATE).edit().putString("Finca", "Pendien").commit();
        // Seeds tasks by patron: '4' rows Z1 and Z2 serve as zones, '5' rows V1 and V2 as
        // varieties, '7' row T1 as a task, and 'A' rows A1 and A2 as valuation items. The
        // assertions expect the first code of each to be the default pick, for example T1, Z1 and
        // V1 in CosteHectarea.
        sql("insert into Tareas (Codtarea, Descripcion, patron, tiempo) values ('Z1','Zona Norte','4',0), ('Z2','Zona Sur','4',0),"
                + " ('V1','Variedad Uno','5',0), ('V2','Variedad Dos','5',0), ('T1','Poda','7',0), ('A1','Calidad','A',0), ('A2','Limpieza','A',0)");
    }

    void sql(String s) {
        // Opens and closes the database around each statement, so every call stands alone and
        // leaves nothing open for the screens.
        SQLiteDatabase db = cf.usdbh.getWritableDatabase();
        db.execSQL(s);
        db.close();
    }

    int cuenta(String s) {
        return ComunFuncionesTest.cuenta(cf, s);
    }

    <T extends Activity> T abrir(Class<T> pantalla, String tipo) {
        // Whatever is set on comun before this call, such as EnvasesCompuestos in the search test,
        // is what the screen receives.
        Intent i = new Intent(ctx, pantalla).putExtra("clase", comun).putExtra("TipoPantalla", tipo);
        T a = Robolectric.buildActivity(pantalla, i).setup().get();
        // Lets the work the screen posted during setup run before the test reads its widgets.
        idle();
        return a;
    }

    static void idle() {
        // Three passes, so that work queued while one pass runs gets its turn in the next.
        for (int n = 0; n < 3; n++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void escribir(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    static String ultimoMensaje() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    uBuscar abrirBusqueda(Activity a) {
        // Takes the request the screen made with startActivityForResult and builds the search
        // screen from that same intent.
        pedido = shadowOf(a).getNextStartedActivityForResult();
        return Robolectric.buildActivity(uBuscar.class, pedido.intent).setup().get();
    }

    void devolver(Activity a, uBuscar b) {
        // Always answers with RESULT_OK, whatever result code uBuscar set, carrying uBuscar's
        // result intent, and then idles so the screen applies the choice.
        shadowOf(a).receiveResult(pedido.intent, Activity.RESULT_OK, shadowOf(b).getResultIntent());
        idle();
    }

    static ListView lista(uBuscar b) {
        return (ListView) b.findViewById(R.id.listaBuscar);
    }

    /** Checks the first row of the list, presses the delete button and answers SI. */
    static void borrarPrimeraFila(Activity a, int lista, int boton) {
        ListView l = (ListView) a.findViewById(lista);
        // A null view at position 0 is enough for the list's item-click listener to pick the first
        // row.
        l.performItemClick(null, 0, 0);
        a.findViewById(boton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void costeHectareaAddsAndDeletesAnEntry() {
        CosteHectarea a = abrir(CosteHectarea.class, "RECOLECCION");
        escribir(a, R.id.eHectareas, "2.5");
        a.findViewById(R.id.bAnadirRecoleccion).performClick();
        // With only hectares filled in, the add is refused with this message and no row is
        // written.
        assertEquals("No ha rellenado todos los campos correctamente.", ultimoMensaje());
        assertEquals(0, cuenta("select count(*) from ApuntesCosteHectarea"));

        escribir(a, R.id.eCosteH, "300");
        a.findViewById(R.id.bAnadirRecoleccion).performClick();
        // With the cost added, one entry is stored with the default task, zone and variety.
        assertEquals(1, cuenta("select count(*) from ApuntesCosteHectarea where codtarea='T1' and codzona='Z1' and codvariedad='V1' and hectareas=2.5 and costehectarea=300"));
        // Each insert also queues one pending-send entry, here with table letter 'A'.
        assertEquals(1, cuenta("select count(*) from PendienteEnvio where operacion='I' and tabla='A'"));

        // Deleting removes the entry and its pending-send entry, and empties the on-screen list.
        borrarPrimeraFila(a, R.id.MiLista3, R.id.bEliminarKgs);
        assertEquals(0, cuenta("select count(*) from ApuntesCosteHectarea"));
        assertEquals(0, cuenta("select count(*) from PendienteEnvio where tabla='A'"));
        assertEquals(0, ((ListView) a.findViewById(R.id.MiLista3)).getCount());
    }

    @Test
    public void kgsRealesOpensWithAnEmptyBoxCountAndAddsAndDeletesAnEntry() {
        KgsReales a = abrir(KgsReales.class, "RECOLECCION");
        EditText kilos = (EditText) a.findViewById(R.id.cCajasRecoleccion);
        a.findViewById(R.id.bAnadirRecoleccion).performClick();
        // An add with every field empty is refused.
        assertEquals("No puede introducir un apunte sin rellenar los campos", ultimoMensaje());
        assertEquals(0, cuenta("select count(*) from ApuntesKgs"));

        // second container of crearbdvacia: '02', 4 kg
        ((Spinner) a.findViewById(R.id.listaenvases)).setSelection(1);
        idle();
        escribir(a, R.id.editText, "3");
        // The kilos box is recomputed as the count changes: 3 containers of 4 kg give "12.0".
        assertEquals("12.0", kilos.getText().toString());
        a.findViewById(R.id.bAnadirRecoleccion).performClick();
        assertEquals(1, cuenta("select count(*) from ApuntesKgs where codenvase='02' and codzona='Z1' and envasesR=3 and kgsR=12"));
        assertEquals(1, cuenta("select count(*) from PendienteEnvio where operacion='I' and tabla='K'"));

        ListView l = (ListView) a.findViewById(R.id.MiLista3);
        l.performItemClick(null, 0, 0);
        idle();
        // Clicking the row marks it as activated before the delete.
        assertTrue(l.getChildAt(0).isActivated());
        borrarPrimeraFila(a, R.id.MiLista3, R.id.bEliminarKgs);
        assertEquals(0, cuenta("select count(*) from ApuntesKgs"));
        assertEquals(0, cuenta("select count(*) from PendienteEnvio where tabla='K'"));
    }

    @Test
    public void gastosAndIngresosAddAndDeleteAnEntry() {
        // One expense category with the concept Nitrato and one income category; the same steps
        // then run for both modes.
        sql("insert into CategoriasGastos values ('C1','Abonos')");
        sql("insert into ConceptosGastos values ('K1','Nitrato','C1')");
        sql("insert into CategoriasIngresos values ('I1','Ventas')");
        for (String modo : new String[]{"GASTOS", "INGRESOS"}) {
            // Maps each mode to its table and to its pending-send letter: Gastos/S and Ingresos/I.
            String tabla = modo.equals("GASTOS") ? "Gastos" : "Ingresos";
            String letra = modo.equals("GASTOS") ? "S" : "I";
            uGastos a = abrir(uGastos.class, modo);
            // Only INGRESOS needs the concept typed in; in GASTOS nothing is typed, and MiLista1
            // still shows Nitrato first in both modes.
            if (modo.equals("INGRESOS")) {
                escribir(a, R.id.editConcepto, "Nitrato");
            }
            escribir(a, R.id.eImporte, "2.5");
            a.findViewById(R.id.bAnadirGastos).performClick();
            // A price without units is refused.
            assertEquals("No se han rellenado correctamente todos los campos", ultimoMensaje());
            assertEquals(0, cuenta("select count(*) from " + tabla));

            escribir(a, R.id.eUnidades, "4");
            a.findViewById(R.id.bAnadirGastos).performClick();
            // 4 units at 2.5 are stored with importe 10, which is the product.
            assertEquals(modo, 1, cuenta("select count(*) from " + tabla + " where codzona='Z1' and codvariedad='V1' and unidades=4 and importe=10"));
            assertEquals(modo, 1, cuenta("select count(*) from PendienteEnvio where operacion='I' and tabla='" + letra + "'"));
            ListView l1 = (ListView) a.findViewById(R.id.MiLista1);
            assertEquals("Nitrato", ((uGastos.Model) l1.getAdapter().getItem(0)).getName());

            // These screens delete from MiLista2 through the bModificarJornadas button.
            borrarPrimeraFila(a, R.id.MiLista2, R.id.bModificarJornadas);
            assertEquals(modo, 0, cuenta("select count(*) from " + tabla));
            assertEquals(modo, 0, cuenta("select count(*) from PendienteEnvio where tabla='" + letra + "'"));
        }
    }

    @Test
    public void gastosForgetsTheConceptAndVarietyOfTheFormerChoice() {
        sql("insert into CategoriasGastos values ('C1','Abonos'), ('C2','Varios')");
        sql("insert into ConceptosGastos values ('K1','Nitrato','C1')");
        // Links zone Z1 to variety V1 for the current campaign of group 1; with VariedadEstructura
        // on, the test expects the variety list to follow these links.
        sql("insert into FincasZonasLineas values ('F1','" + cf.campanaActual(1, 1) + "','Z1','V1')");
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("VariedadEstructura", true).commit();
        uGastos a = abrir(uGastos.class, "GASTOS");
        // The screen opens on the only concept of C1 and the only variety linked to Z1.
        assertEquals("K1|V1", a.codConcepto + "|" + a.codVariedad);
        // a category with no concepts, a zone with no varieties
        ((Spinner) a.findViewById(R.id.listacategorias)).setSelection(1);
        ((Spinner) a.findViewById(R.id.listazonas)).setSelection(1);
        idle();
        // Both codes are empty after the new picks, so the joined string is just "|".
        assertEquals("|", a.codConcepto + "|" + a.codVariedad);
    }

    @Test
    public void valoracionesFaenasFollowsTheChosenTaskAndZone() {
        // Employee 001 worked on A2 (Limpieza) and 002 on A1 today in group 1.
        sql("insert into ApuntesJornadaOtrasTareas (Fecha, HoraIni, Empleado, Grupo, Codtarea) values (date('now'), '08:00', '001', 1, 'A2'), (date('now'), '08:00', '002', 1, 'A1')");
        uValoraciones a = abrir(uValoraciones.class, "FAENAS");
        Spinner empleados = a.findViewById(R.id.listaempleados);
        // The screen opens on the first valuation item, A1, so the employee list shows 002, who
        // worked on it.
        assertEquals("DOS PRUEBA(002)", String.valueOf(empleados.getSelectedItem()));

        a.bBuscarEnvaseRecolecciononClick(null);
        uBuscar b = abrirBusqueda(a);
        // Row 1 is the second valuation item, A2; after choosing it, the employee list switches to
        // 001.
        lista(b).performItemClick(null, 1, 1);
        devolver(a, b);
        assertEquals("Limpieza", ((Spinner) a.findViewById(R.id.listaenvases)).getSelectedItem().toString());
        assertEquals("UNO PRUEBA(001)", String.valueOf(empleados.getSelectedItem()));

        a.bBuscarZonaRecolecciononClick(null);
        b = abrirBusqueda(a);
        // Row 1 of the zone search is Z2.
        lista(b).performItemClick(null, 1, 1);
        devolver(a, b);
        assertEquals("Z2", a.codZona);
    }

    @Test
    public void valoracionesSearchesATaskAndAddsAndDeletesAnEntry() {
        // 002 is inserted before 001, and the search below lists them in that order.
        sql("insert into ApuntesJornada (Fecha, HoraIni, Empleado, Grupo) values (date('now'), '08:00', '002', 1), (date('now'), '08:00', '001', 1)");
        uValoraciones a = abrir(uValoraciones.class, "RECOLECCION");
        a.bBuscarEmpleadoRecolecciononClick(null);
        uBuscar b = abrirBusqueda(a);
        ListView l = lista(b);
        assertEquals(2, l.getCount());
        assertEquals("DOS PRUEBA(002)", l.getAdapter().getItem(0));
        // Row 1 picks 001, the second entry.
        l.performItemClick(null, 1, 1);
        devolver(a, b);
        assertEquals("UNO PRUEBA(001)", ((Spinner) a.findViewById(R.id.listaempleados)).getSelectedItem().toString());

        a.bBuscarEnvaseRecolecciononClick(null);
        b = abrirBusqueda(a);
        // The item search lists the two valuation items A1 and A2; row 1 is Limpieza.
        assertEquals(2, lista(b).getCount());
        lista(b).performItemClick(null, 1, 1);
        devolver(a, b);
        assertEquals("Limpieza", ((Spinner) a.findViewById(R.id.listaenvases)).getSelectedItem().toString());

        // After b4 is pressed, the added entry is expected to carry -4 points for A2 and employee
        // 001.
        a.findViewById(R.id.b4).performClick();
        a.findViewById(R.id.bAnadirRecoleccion).performClick();
        assertEquals(1, cuenta("select count(*) from ApuntesValoraciones where codtarea='A2' and codempleado='001' and puntos=-4"));
        // Valuation entries are queued with table letter 'B'.
        assertEquals(1, cuenta("select count(*) from PendienteEnvio where operacion='I' and tabla='B'"));

        borrarPrimeraFila(a, R.id.MiLista3, R.id.bEliminarKgs);
        assertEquals(0, cuenta("select count(*) from ApuntesValoraciones"));
        assertEquals(0, cuenta("select count(*) from PendienteEnvio where tabla='B'"));
    }

    @Test
    public void searchReturnsTheChosenCodeOrNothingOnBack() {
        // Links zone Z2 to variety V2, which the variety search relies on after Z2 is chosen.
        sql("insert into FincasZonasLineas (codfinca, campana, codzona, codvariedad) values ('F1','2024','Z2','V2')");
        sql("insert into EnvasesCompuestos (Codtarea, Descripcion) values ('X1','Caja mixta')");
        // Turns on composite containers, so the container search also lists the EnvasesCompuestos
        // row.
        comun.EnvasesCompuestos = true;
        KgsReales a = abrir(KgsReales.class, "RECOLECCION");

        a.bBuscarZonaRecolecciononClick(null);
        uBuscar b = abrirBusqueda(a);
        assertEquals(2, lista(b).getCount());
        // Typing "sur" keeps only "Zona Sur", so the filter ignores case.
        escribir(b, R.id.eBuscar, "sur");
        assertEquals(1, lista(b).getCount());
        lista(b).performItemClick(null, 0, 0);
        devolver(a, b);
        assertEquals("Z2", a.codZona);

        a.bBuscarEnvaseRecolecciononClick(null);
        b = abrirBusqueda(a);
        // The composite container comes after the plain ones, upper-cased, and picking it yields
        // its code with the "EC-" prefix.
        assertEquals(3, lista(b).getCount());
        assertEquals("CAJA MIXTA", lista(b).getAdapter().getItem(2));
        lista(b).performItemClick(null, 2, 2);
        devolver(a, b);
        assertEquals("EC-X1", a.codEnvase);

        // The variety search lists only the zone's varieties; Back returns ""
        a.bBuscarVariedadRecolecciononClick(null);
        b = abrirBusqueda(a);
        assertEquals(1, lista(b).getCount());
        assertEquals("Variedad Dos", lista(b).getAdapter().getItem(0));
        // Back ends in finish() on a device; Robolectric's Back skips an overriding finish()
        b.finish();
        // A search closed without a choice still returns a result, with CodigoBuscado set to "".
        assertEquals("", ((ComunPropiedades) shadowOf(b).getResultIntent().getSerializableExtra("clase")).CodigoBuscado);
        devolver(a, b);
    }
}
