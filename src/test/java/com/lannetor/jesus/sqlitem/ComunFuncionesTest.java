package com.lannetor.jesus.sqlitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComunFuncionesTest {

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

        int codigo = cf.insertariniciojornada("001", true, -1, "");
        assertTrue(codigo > 0);
        assertEquals(1, cuenta(cf, "select count(*) from ApuntesJornada where empleado='001' and horafin is null"));
        assertEquals(1, cuenta(cf, "select count(*) from PendienteEnvio where operacion='I' and tabla='J' and codigotablet=" + codigo));

        assertEquals(-1, (int) cf.insertariniciojornada("001", true, -1, ""));
        assertEquals(1, cuenta(cf, "select count(*) from ApuntesJornada where empleado='001'"));
    }
}
