/*
 * Drives the uOpciones settings screen. Each test builds an intent with a ComunPropiedades "clase"
 * extra and a "root" level, fills views found by their tags and presses bGuardar. It then checks
 * the result intent, the default SharedPreferences and the Opciones row read back by
 * Leeerconfiguracion. Level 1 writes the Opciones row, level 0 hides the lOpciones block and
 * stores preferences only, and level 2 covers the start-up settings. PantallasSencillasTest.bd
 * prepares the local database before each screen is opened.
 */
package com.lannetor.jesus.sqlitem;

import static com.lannetor.jesus.sqlitem.ComunFuncionesTest.cuenta;
import static com.lannetor.jesus.sqlitem.PantallasSencillasTest.bd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class uOpcionesTest {

    static uOpciones abre(int root) {
        ComunPropiedades comun = new ComunPropiedades();
        // A distinctive group number, so a test can check that it survives the round trip into the
        // result.
        comun.ggrupo = 4;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), uOpciones.class)
                .putExtra("clase", comun).putExtra("root", root);
        return Robolectric.buildActivity(uOpciones.class, i).setup().get();
    }

    static View v(Activity a, String tag) {
        // Each input carries a tag equal to the setting name, so lookup by tag on the decor view
        // finds it.
        return a.getWindow().getDecorView().findViewWithTag(tag);
    }

    static ComunPropiedades guarda(uOpciones a) {
        // Saving must finish the screen with RESULT_OK. The properties handed back in the result's
        // "clase" extra are returned for checking.
        a.findViewById(R.id.bGuardar).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return (ComunPropiedades) shadowOf(a).getResultIntent().getSerializableExtra("clase");
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void level1SavesServerSettingsThatLeeerconfiguracionReadsBack() {
        ComunFunciones cf = bd();
        uOpciones a = abre(1);
        ((TextView) v(a, "SERVIDOR")).setText("localhost:9092");
        ((TextView) v(a, "NOMBRETABLET")).setText("T7");
        ((CheckBox) v(a, "Faenas")).setChecked(true);
        ((CheckBox) v(a, "SELECCIONENVASES")).setChecked(true);
        ComunPropiedades r = guarda(a);
        assertEquals("localhost:9092", r.SERVIDOR);
        // ggrupo is passed through from the opening intent to the result.
        assertEquals(4, (int) r.ggrupo);
        assertTrue(r.gbCerrarAplicacion);

        ComunPropiedades c = cf.Leeerconfiguracion();
        // The ticked SELECCIONENVASES box is stored as "SI", while MENSAJESTIEMPO, never touched,
        // reads back as "NO".
        assertEquals("localhost:9092|T7|SI|NO", String.join("|", c.SERVIDOR, c.NOMBRETABLET, c.SELECCIONENVASES, c.MENSAJESTIEMPO));
        assertTrue(c.Faenas);
        // ManejarHoraFija and IntValorRedondeo were never set on the screen, so these values come
        // from the save and read path itself.
        assertTrue(c.ManejarHoraFija);
        assertEquals(5, c.IntValorRedondeo);
        // Saving updates the single Opciones row rather than adding another.
        assertEquals(1, cuenta(cf, "select count(*) from Opciones"));
    }

    @Test
    public void level0SavesPreferencesButNotTheOpcionesRow() {
        ComunFunciones cf = bd();
        uOpciones a = abre(0);
        // At level 0 the block of Opciones fields is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.lOpciones).getVisibility());
        ((TextView) v(a, "SERVIDOR")).setText("otro");
        ((CheckBox) v(a, "SoloLlaveros")).setChecked(true);
        ((TextView) v(a, "Brillo")).setText("80");
        guarda(a);
        assertTrue(prefs().getBoolean("SoloLlaveros", false));
        assertEquals("80", prefs().getString("Brillo", ""));
        // The SERVIDOR typed at level 0 never reaches the Opciones row, which still reads back
        // empty.
        assertEquals("", cf.Leeerconfiguracion().SERVIDOR);
    }

    @Test
    public void onlyStartUpSettingsCloseTheMainScreen() {
        bd();
        uOpciones a = abre(2);
        a.finish();
        // Leaving without saving still sets a result, with gbCerrarAplicacion false.
        assertFalse(((ComunPropiedades) shadowOf(a).getResultIntent().getSerializableExtra("clase")).gbCerrarAplicacion);

        a = abre(2);
        ((CheckBox) v(a, "ExcluirPordefecto")).setChecked(true);
        // ExcluirPordefecto is saved to preferences without asking the main screen to close.
        assertFalse(guarda(a).gbCerrarAplicacion);
        assertTrue(prefs().getBoolean("ExcluirPordefecto", false));

        a = abre(2);
        // Reopening shows the box checked from the stored preference.
        assertTrue(((CheckBox) v(a, "ExcluirPordefecto")).isChecked());
        ((CheckBox) v(a, "ModoBasico")).setChecked(true);
        // ModoBasico does ask the main screen to close.
        assertTrue(guarda(a).gbCerrarAplicacion);
        assertTrue(prefs().getBoolean("ModoBasico", false));
    }

    @Test
    public void settingsButtonsOpenTheirScreens() {
        bd();
        uOpciones a = abre(1);
        // Parallel arrays: button, expected screen and expected "Tipo" extra. bModificados and
        // bEliminados open the same registroEliminados screen, told apart by "MM" and "EE".
        int[] botones = {R.id.bHoraFinDia, R.id.bVariedades, R.id.bEmpresas, R.id.bModificados, R.id.bEliminados};
        Class<?>[] pantallas = {cambiarHoraFinDia.class, DefinirVariedad.class, Empresas.class,
                registroEliminados.class, registroEliminados.class};
        String[] tipos = {null, null, null, "MM", "EE"};
        for (int i = 0; i < botones.length; i++) {
            a.findViewById(botones[i]).performClick();
            Intent abierta = shadowOf(a).getNextStartedActivity();
            assertEquals(pantallas[i].getName(), abierta.getComponent().getClassName());
            assertEquals(tipos[i], abierta.getStringExtra("Tipo"));
        }
    }
}
