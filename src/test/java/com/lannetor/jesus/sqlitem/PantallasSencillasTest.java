/*
 * Robolectric tests for the smaller screens: farm choice, fob assignment, container choice, the
 * deleted and modified record lists, the variety and company texts, the end-of-day hour, XML
 * configuration, the prueba screen and the battery receiver. bd builds the database for a test and
 * abre opens a screen with its settings under "clase" and its mode under "Tipo". espera advances
 * the main looper by one second so that posted work and spinner selection callbacks run; elige
 * depends on it after each pick. Results are checked in the database, in SharedPreferences files
 * read through prefs, and in the activities' result intents.
 */
package com.lannetor.jesus.sqlitem;

import static com.lannetor.jesus.sqlitem.ComunFuncionesTest.cuenta;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import java.time.Duration;
import javax.xml.parsers.SAXParserFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PantallasSencillasTest {

    static ComunFunciones bd(String... sql) {
        // Runs each given statement through EjecutaCadena after crearbdvacia(true), and returns cf
        // so the test can count rows later.
        ComunFunciones cf = new ComunFunciones(RuntimeEnvironment.getApplication(), new ComunPropiedades());
        cf.crearbdvacia(true);
        for (String s : sql) cf.EjecutaCadena(s);
        return cf;
    }

    static <T extends Activity> T abre(Class<T> c, ComunPropiedades comun, String tipo) {
        // The mode key here is "Tipo", and comun may be null, as in the registroEliminados test.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("clase", comun).putExtra("Tipo", tipo);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static SharedPreferences prefs(String nombre) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(nombre, 0);
    }

    static void espera() {
        // Runs the tasks that fall due within the next second of the main looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // Selects the spinner item shown as texto, as a user's pick does.
    static void elige(Spinner s, String texto) {
        // Matches items by toString; if several match, the last one stays selected, and if none
        // does, the selection is left unchanged.
        for (int i = 0; i < s.getCount(); i++)
            if (s.getItemAtPosition(i).toString().equals(texto)) s.setSelection(i);
        espera();
    }

    static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void choosingAFarmSavesItAndQueuesItsLog() {
        ComunFunciones cf = bd("insert into Fincas2 values ('01','Norte'), ('02','Sur')");
        // The stored farm "02" makes "Sur" the first selection.
        prefs("ConfiguracionRecodat").edit().putString("Finca", "02").commit();
        ComunPropiedades comun = new ComunPropiedades();
        comun.ggrupo = 7;
        comun.NOMBRETABLET = "T1";
        // Enviando is set so that the result can be checked for having it cleared.
        comun.Enviando = true;
        Selecfinca a = abre(Selecfinca.class, comun, null);
        Spinner fincas = a.findViewById(R.id.listafincas);
        assertEquals("Sur", fincas.getSelectedItem().toString());

        elige(fincas, "Norte");
        a.findViewById(R.id.bAceptarFinca).performClick();
        assertEquals("01", prefs("ConfiguracionRecodat").getString("Finca", ""));
        assertEquals(1, cuenta(cf, "select count(*) from logFincas where codfinca='01' and grupo=7 and nombretablet='T1'"));
        // The pending-send entry is tied to the log row through codigotablet = codigo, with table
        // letter 'L'.
        assertEquals(1, cuenta(cf, "select count(*) from PendienteEnvio p join logFincas l on p.codigotablet=l.codigo"
                + " where p.operacion='I' and p.tabla='L'"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertFalse(((ComunPropiedades) shadowOf(a).getResultIntent().getSerializableExtra("clase")).Enviando);
    }

    @Test
    public void assigningAFobRecordsItAndTakesItOffTheList() {
        ComunFunciones cf = bd();
        uAsignarLlavero a = abre(uAsignarLlavero.class, new ComunPropiedades(), null);
        // With no fobs in the database, accepting is refused with this message.
        a.findViewById(R.id.bAceptar).performClick();
        assertEquals("No se ha seleccionado el botón a asignar o el empleado.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        cf.EjecutaCadena("insert into Ibuttons (CodButton, Ibutton) values ('7','A7'), ('12','A12')");
        // The screen is reopened so that it loads the fobs just inserted.
        a = abre(uAsignarLlavero.class, new ComunPropiedades(), null);
        Spinner botones = a.findViewById(R.id.listavariedades);
        // Fob lines read "Boton " followed by CodButton.
        elige(botones, "Boton 12");
        elige((Spinner) a.findViewById(R.id.listaenvases), "Dos");
        a.findViewById(R.id.bAceptar).performClick();
        // The test expects worker "Dos" to be employee 002.
        assertEquals(1, cuenta(cf, "select count(*) from Histoibuttons where codbutton='12' and codempleado='002'"));
        assertEquals(1, cuenta(cf, "select count(*) from Histoibuttons"));
        // The assigned fob leaves the list, so only "Boton 7" remains.
        assertEquals(1, botones.getCount());
        assertEquals("Boton 7", botones.getItemAtPosition(0).toString());

        // the last free fob, once assigned, can't be assigned again to the worker still chosen
        elige((Spinner) a.findViewById(R.id.listaenvases), "Uno");
        a.findViewById(R.id.bAceptar).performClick();
        a.findViewById(R.id.bAceptar).performClick();
        assertEquals(1, cuenta(cf, "select count(*) from Histoibuttons where codbutton='7' and codempleado='001'"));
        // The second click added nothing, so the total stays at 2.
        assertEquals(2, cuenta(cf, "select count(*) from Histoibuttons"));
    }

    @Test
    public void choosingContainersSavesThemAndMoreThanThreeIsRefused() {
        // Adds containers 03 and 04 (patron '6'); the saved prefs below show that 01 and 02 are
        // listed as well.
        bd("insert into Tareas (Codtarea, Descripcion, patron, abreviatura) values ('03','3 KG','6','C3'), ('04','4 KG','6','C4')");
        useleccionenvases a = abre(useleccionenvases.class, new ComunPropiedades(), null);
        ListView lista = a.findViewById(R.id.listView);
        shadowOf(lista).populateItems();
        // Ticks the first four checkboxes through their views.
        for (int i = 0; i < 4; i++) lista.getChildAt(i).findViewById(R.id.check).performClick();
        a.findViewById(R.id.bAceptar).performClick();
        // Accepting with four ticked is refused, the screen stays open and nothing is saved.
        assertEquals("No se pueden seleccionar más de 3 envases ", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertFalse(prefs("ConfiguracionRecodat").contains("Env1"));

        // Ticking a fourth row through the item click is refused at once, with a different text,
        // and leaves that row unticked.
        shadowOf(lista).performItemClick(3);
        assertEquals("No puede seleccionar mas de 3 envases ", ShadowToast.getTextOfLatestToast());
        shadowOf(lista).populateItems();
        assertFalse(((CheckBox) lista.getChildAt(3).findViewById(R.id.check)).isChecked());
        a.findViewById(R.id.bAceptar).performClick();
        assertTrue(a.isFinishing());
        SharedPreferences p = prefs("ConfiguracionRecodat");
        // Three chosen containers fill Env1 to Env3, Env4 is stored as "NO", and Env3D holds the
        // third container's abbreviation, C3.
        assertEquals("01 02 03 NO C3", String.join(" ", p.getString("Env1", ""), p.getString("Env2", ""),
                p.getString("Env3", ""), p.getString("Env4", ""), p.getString("Env3D", "")));
        ClaseEnvasesseleccionados r = (ClaseEnvasesseleccionados) shadowOf(a).getResultIntent().getSerializableExtra("clase");
        assertTrue(r.Aceptado);
        assertEquals("03", r.Codigo3);
        // The result leaves the fourth code empty, while the prefs store "NO".
        assertEquals("", r.Codigo4);
    }

    static String fila(ListView l, int i) {
        // Builds the row view straight from the adapter, so the row does not need to be laid out.
        View v = l.getAdapter().getView(i, null, l);
        return String.join("|", texto(v, R.id.FilaActual), texto(v, R.id.FilaCodigo), texto(v, R.id.FilaTrabajador),
                texto(v, R.id.FilaFecha), texto(v, R.id.FilaHora), texto(v, R.id.FilaCajas), texto(v, R.id.FilaKg));
    }

    @Test
    public void deletedAndModifiedListsShowTheirRows() {
        // Two changes on the same codes: an 'EE' row for code 12345 and an 'MM' row for code 5,
        // plus a current ApuntesRecogida row for code 5.
        String mod = "insert into Modificaciones (CodigoOriginal, Fecha, Hora, Zona, Variedad, Envase, Empleado, EnvasesMarcaje, Tipo) values ";
        bd("insert into Tareas (Codtarea, Descripcion, patron, abreviatura) values ('Z1','Zona','4',''), ('V1','Var','5',''), ('E1','Caja','6','CJ')",
                mod + "(12345, '2024-03-07', '2024-03-07 09:05:00', 'Z1', 'V1', 'E1', '001', 2.5, 'EE')",
                mod + "(5, '2024-03-08', '2024-03-08 10:15:00', 'Z1', 'V1', 'E1', '002', 3.5, 'MM')",
                "insert into ApuntesRecogida (Codigo, Fecha, Hora, Zona, Variedad, Envase, Empleado, EnvasesMarcaje)"
                        + " values (5, '2024-03-08', '2024-03-08 10:20:00', 'Z1', 'V1', 'E1', '002', 4.5)");

        registroEliminados a = abre(registroEliminados.class, null, "EE");
        ListView l = a.findViewById(R.id.MiLista3);
        assertEquals("Registro eliminados", texto(a.getWindow().getDecorView(), R.id.lTitulo));
        assertEquals(1, l.getCount());
        // Code 12345 is expected as "345", the date as day-month and the time as hours:minutes.
        assertEquals(" |345|Uno Prueba|07-03|09:05|CJ|2.5", fila(l, 0));

        a = abre(registroEliminados.class, null, "MM");
        l = a.findViewById(R.id.MiLista3);
        assertEquals("Registro modificados", texto(a.getWindow().getDecorView(), R.id.lTitulo));
        assertEquals(2, l.getCount());
        assertEquals(" |5|Dos Prueba|08-03|10:15|CJ|3.5", fila(l, 0));
        // The modified list adds the current row for code 5 after the change, marked "--", with
        // its own time of 10:20 and 4.5 containers.
        assertEquals("--|5|Dos Prueba|08-03|10:20|CJ|4.5", fila(l, 1));
    }

    @Test
    public void varietiesAndCompaniesSaveTheirText() {
        SharedPreferences p = prefs("ConfiguracionRecodat");
        p.edit().putString("Variedades", "V1").commit();
        DefinirVariedad v = Robolectric.buildActivity(DefinirVariedad.class).setup().get();
        TextView t = v.findViewById(R.id.txtEmpresas);
        assertEquals("V1", t.getText().toString());
        // Save stores the text as typed, commas included, and closes the screen.
        t.setText("V1,V2");
        v.findViewById(R.id.bGuardarEmpresas).performClick();
        assertEquals("V1,V2", p.getString("Variedades", null));
        assertTrue(v.isFinishing());

        Empresas e = Robolectric.buildActivity(Empresas.class).setup().get();
        ((TextView) e.findViewById(R.id.txtEmpresas)).setText("E1");
        e.findViewById(R.id.bGuardarEmpresas).performClick();
        assertEquals("E1", p.getString("Empresas", null));
        // Saving companies leaves the varieties text untouched.
        assertEquals("V1,V2", p.getString("Variedades", null));
    }

    @Test
    public void endOfDayHourIsPickedAndSaved() {
        cambiarHoraFinDia a = Robolectric.buildActivity(cambiarHoraFinDia.class).setup().get();
        TextView hora = a.findViewById(R.id.eCambioHoraDia);
        // "23:59" is shown when no hour has been saved.
        assertEquals("23:59", hora.getText().toString());
        hora.performClick();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(0, 5);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Picking hour 0, minute 5 shows zero-padded "00:05".
        assertEquals("00:05", hora.getText().toString());
        a.findViewById(R.id.bAceptarFinca).performClick();
        assertEquals("00:05", prefs("ConfiguracionRecodat").getString("Hora", null));
    }

    static String todo(ElementosConfig c) {
        // Joins the nine configuration fields with '|', so an empty field shows as two adjacent
        // bars.
        return String.join("|", c.getSERVIDOR(), c.getBASEDATOS(), c.getUSUARIO(), c.getCLAVE(), c.getNOMBRETABLET(),
                c.getDIASBORRAR(), c.getINSTANCIA(), c.getMENSAJESTIEMPO(), c.getOTRASTAREAS());
    }

    @Test
    public void configIsReadFromRawConfigInTheFormItIsWritten() throws Exception {
        LeerConfig l = Robolectric.buildActivity(LeerConfig.class).setup().get();
        ElementosConfig c = l.LeerConfigXML(l);
        // The raw configuration gives an empty key and an empty instance.
        assertEquals("localhost|recodat|sa||TABLET1|30||SI|SI", todo(c));

        c.setCLAVE("x");
        c.setNOMBRETABLET("T2");
        l.EscribirConfigXML(c);
        Config leido = new Config();
        // The written file, prueba.xml in the app's files, is parsed separately with the Config
        // SAX handler, to check the format of what was written.
        SAXParserFactory.newInstance().newSAXParser().parse(l.openFileInput("prueba.xml"), leido);
        assertEquals("localhost|recodat|sa|x|T2|30||SI|SI", todo(leido.getConfig()));
    }

    @Test
    public void savedConfigIsReadBackWithReservedCharacters() {
        LeerConfig l = Robolectric.buildActivity(LeerConfig.class).setup().get();
        ElementosConfig c = l.LeerConfigXML(l);
        c.setCLAVE("a&b<c");
        l.EscribirConfigXML(c);
        // '&' and '<' in the key survive a write and a read-back unchanged.
        assertEquals("localhost|recodat|sa|a&b<c|TABLET1|30||SI|SI", todo(l.LeerConfigXML(l)));
    }

    @Test
    public void pruebaCommitsTheDeleteOfItsTransaction() {
        ComunFunciones cf = bd("insert into PendienteEnvio (Operacion, Tabla, CodigoTablet) values ('I','L',1)");
        prueba a = Robolectric.buildActivity(prueba.class).setup().get();
        // The second button deletes inside the transaction the first one began; the checks below
        // expect that the transaction has ended and the delete is committed.
        a.findViewById(R.id.bhiloinitransac).performClick();
        a.findViewById(R.id.bhilodelete).performClick();
        assertFalse(a.dbhilo.inTransaction());
        assertEquals(0, cuenta(cf, "select count(*) from PendienteEnvio"));
    }

    @Test
    public void pruebaShowsThePendingCount() {
        bd("insert into PendienteEnvio (Operacion, Tabla, CodigoTablet) values ('I','L',1), ('I','J',2)");
        prueba a = Robolectric.buildActivity(prueba.class).setup().get();
        a.findViewById(R.id.bconsulta).performClick();
        // The count appears both in the text view and in a toast.
        assertEquals("2", texto(a.getWindow().getDecorView(), R.id.txtcuenta));
        assertEquals("hay 2", ShadowToast.getTextOfLatestToast());
    }

    static void bateria(int temperatura) {
        // The temperature extra is in tenths of a degree, so 315 stands for 31.5.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", temperatura));
        espera();
    }

    @Test
    public void batteryLogRecordsOnlyTemperatureChanges() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the receiver directly for battery broadcasts.
        app.registerReceiver(new mBatInfoReceiver(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        SharedPreferences log = prefs("LogBateria");
        log.edit().putFloat("Ultima", 31.5f).commit();
        bateria(315);
        // A reading equal to "Ultima" (31.5) adds nothing, so only that key remains.
        assertEquals(1, log.getAll().size());

        bateria(320);
        assertEquals(32.0f, log.getFloat("Ultima", 0), 0);
        // A change updates "Ultima" and adds one entry whose value is the new reading as the
        // string "32.0".
        assertEquals(2, log.getAll().size());
        assertTrue(log.getAll().containsValue("32.0"));
    }
}
