/*
 * Checks ComunFunciones against a newly created empty database inside a Robolectric activity. The
 * tests cover the default configuration, workday start and its send queue, season labels, the date
 * and token helpers, fob lookup, the guard on writing a group, and releasing the sound player.
 * Each test builds its own instance, most of them through nueva, and reads results back through
 * cuenta.
 */
package com.lannetor.jesus.sqlitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Looper;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ComunFuncionesTest {

    /**
     * Reads the first column of the first row as an int, so the query must return a row, as
     * count(*) does. The connection is left open.
     */
    static int cuenta(ComunFunciones cf, String sql) {
        SQLiteDatabase db = cf.usdbh.getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void freshInstallHasNoDatabaseUntilCreated() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComunFunciones cf = new ComunFunciones(activity, new ComunPropiedades());
        assertTrue(cf.Leeerconfiguracion().BlnnohayBd);

        // Once the empty database exists, its defaults are read back: rounding on with a step of
        // 5, fixed hour handling on and task mode off.
        cf.crearbdvacia(true);
        ComunPropiedades comun = cf.Leeerconfiguracion();
        assertFalse(comun.BlnnohayBd);
        assertTrue(comun.BlnRedondeo);
        assertEquals(5, comun.IntValorRedondeo);
        assertTrue(comun.ManejarHoraFija);
        assertFalse(comun.Faenas);
        assertEquals("1", comun.INICIOPARARECOLECCION);
        assertEquals("", comun.getSERVIDOR());
    }

    @Test
    public void workdayStartIsWrittenAndQueuedOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComunFunciones cf = new ComunFunciones(activity, new ComunPropiedades());
        cf.crearbdvacia(true);
        cf.Leeerconfiguracion();
        cf.HoraInicio = "23:59";
        cf.ggrupo = cf.obtenergrupo();

        // A positive return is the new row's code. Exactly one open row for 001 is expected, plus
        // one queued insert ('I' on table 'J') whose codigotablet equals that code.
        int codigo = cf.insertariniciojornada("001", true, -1, "");
        assertTrue(codigo > 0);
        assertEquals(1, cuenta(cf, "select count(*) from ApuntesJornada where empleado='001' and horafin is null"));
        assertEquals(1, cuenta(cf, "select count(*) from PendienteEnvio where operacion='I' and tabla='J' and codigotablet=" + codigo));

        // Starting a workday for a worker who already has one open returns -1 and adds no row.
        assertEquals(-1, (int) cf.insertariniciojornada("001", true, -1, ""));
        assertEquals(1, cuenta(cf, "select count(*) from ApuntesJornada where empleado='001'"));
    }

    /**
     * Each call gives a new instance with its own empty database and its configuration loaded.
     */
    ComunFunciones nueva() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComunFunciones cf = new ComunFunciones(activity, new ComunPropiedades());
        cf.crearbdvacia(true);
        cf.Leeerconfiguracion();
        return cf;
    }

    @Test
    public void seasonRunsFromItsStartDayOfTheMonth() {
        ComunFunciones cf = nueva();
        Calendar hoy = Calendar.getInstance();
        int mes = hoy.get(Calendar.MONTH) + 1;
        int aa = hoy.get(Calendar.YEAR) % 100;
        // The label is the two-digit year followed by the next one: 2024 gives "24-25", and 2099
        // gives "99-00" through % 100.
        String actual = String.format("%02d-%02d", aa, (aa + 1) % 100);
        assertEquals(actual, cf.campanaActual(mes, hoy.get(Calendar.DAY_OF_MONTH)));
        // In January the previous month falls in the year before, so this check only runs from
        // February on. Day 31 is passed even for shorter months.
        if (mes > 1) {
            assertEquals(actual, cf.campanaActual(mes - 1, 31));
        }
    }

    @Test
    public void dateAddTakesLowercaseMAsMinutes() {
        // Lowercase m means minutes: 5 minutes from the epoch is 5 × 60000 = 300000 ms.
        assertEquals(5 * 60000L, nueva().DateAdd("m", 5, new Date(0)).getTime());
    }

    @Test
    public void tokenCountKeepsARepeatedFirstToken() {
        // "1,2,1," gives 3 tokens: the repeated 1 counts again, and the trailing comma adds none.
        assertEquals(3, (int) nueva().strTokenCount("1,2,1,", ","));
    }

    @Test
    public void fobCodeWithFillerPrefixIsFoundByItsLastSixCharacters() {
        ComunFunciones cf = nueva();
        cf.EjecutaCadena("insert into Empleados (CodEmpleado, Nombre, Apellidos) values ('107', 'Ana', 'Ruiz')");
        cf.EjecutaCadena("insert into Ibuttons (CodButton, Ibutton) values ('000107', '00000000AB0107')");
        cf.EjecutaCadena("insert into Histoibuttons (Codigo, CodButton, FechaIni, CodEmpleado) values (5, '000107', '2020-01-01', '107')");
        // The read code and the stored code differ only in their leading filler, and their last
        // six characters, AB0107, match. Through the history row they resolve to worker 107 with
        // resultado 1.
        Busqueda b = cf.buscaributton("FFFFFFFFAB0107", cf.Hoy());
        assertEquals(1, b.resultado);
        assertEquals("107", b.codigo);
    }

    @Test
    public void noGroupIsWrittenWhenTheGroupCouldNotBeObtained() {
        ComunFunciones cf = nueva();
        cf.HoraInicio = "23:59";
        cf.obtenergrupo();
        // Sets the failure value after obtenergrupo, so insertargrupo must write neither a group
        // row nor a queued send.
        cf.ggrupo = -1;
        cf.insertargrupo();
        assertEquals(0, cuenta(cf, "select count(*) from TempGrupoApuntes"));
        assertEquals(0, cuenta(cf, "select count(*) from PendienteEnvio"));
    }

    @Test
    public void soundPlayerIsReleasedWhenItHasPlayed() {
        // Every source is accepted as playable, and each created player is captured so that its
        // final state can be checked.
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo());
        List<MediaPlayer> creados = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, sombra) -> creados.add(player));
        nueva().reproducir(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // END is the state after release, which must be reached within two simulated seconds.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(creados.get(0)).getState());
    }
}
