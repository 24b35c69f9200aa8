/*
 * Edits the settings kept in the Opciones row and in the default SharedPreferences. All views are
 * found by tag through vista, and poner and valor convert between stored values and CheckBox or
 * TextView state. onCreate fills every view and keeps the estado() snapshot in antes. guardar
 * always writes the preferences, writes the table row only when root is above 0, then copies each
 * reread setting into ComunPropiedades. The side buttons open other screens with the same
 * ComunPropiedades.
 */
package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Arrays;

/**
 * Opciones. Extra "root": 0 edita solo las preferencias; 1 y 2 también la fila de Opciones. Cada
 * vista lleva como tag la columna o la preferencia que edita. Guardar las escribe, relee la
 * configuración con Leeerconfiguracion y marca gbCerrarAplicacion si cambió algo que la pantalla
 * principal solo lee al arrancar: la fila de Opciones (la guarda en su ComunFunciones) y las
 * preferencias de PREFERENCIAS. Devuelve "clase" en toda salida.
 */
public class uOpciones extends Activity {
    private ComunPropiedades ComunPropiedades;
    /**
     * Each method opens its own connection from this helper and closes it afterwards.
     */
    DbHelper usdbh = new DbHelper(this, "recodattablet.s3db", null, 16);
    /**
     * Read from extra "root", default 0; only values above 0 write the Opciones row.
     */
    int root;
    /**
     * Snapshot of estado() taken once all views are filled in onCreate.
     */
    String antes;

    // Columnas de Opciones, en el orden de Leeerconfiguracion; las de SINO guardan "SI"/"NO"
    static final String[] COLUMNAS = {"SERVIDOR", "INSTANCIA", "BASEDATOS", "USUARIO", "CLAVE", "NOMBRETABLET",
            "DIASBORRAR", "MENSAJESTIEMPO", "OTRASTAREAS", "NOGRABARPORTIEMPO", "INICIOPARARECOLECCION",
            "COMUNICACIONONLINE", "MINCOMUNICACION", "SELECCIONENVASES", "Redondeo", "ValorRedondeo",
            "SERVIDORLocal", "Divisionporcentros", "UsaDescansosIndividuales", "ManejarHoraFija",
            "MalaRecoleccion", "Faenas", "desplazamientos"};
    /**
     * These columns store "SI"/"NO"; poner checks the box for "SI", and guardar writes them back
     * as "SI"/"NO". Other checkbox columns are written as "1"/"0".
     */
    static final String[] SINO = {"MENSAJESTIEMPO", "OTRASTAREAS", "NOGRABARPORTIEMPO", "INICIOPARARECOLECCION",
            "COMUNICACIONONLINE", "SELECCIONENVASES"};
    // Preferencias que la pantalla principal lee al arrancar
    static final String[] PREFERENCIAS = {"ModoBasico", "TrabajoGrupo", "ParteLabores", "California",
            "CambioTareas", "FechaRecodat", "Reales", "Valoraciones", "GestionGastos", "CosteHt", "GestionFinca",
            "EnvasesCompuestos", "PriorizarCodEmpleado", "RutaLocal", "SoloLlaveros", "CAJASSEGUNAGROMARTIN",
            "ConfirmacionSalidaRecoleccion", "SoloDestajo", "FueraHorario", "UnidadesEnPantalla", "PermitirCero",
            "CodigoCuadrilla", "Camion", "LogBateria"};
    // Preferencias que otras pantallas leen al abrirse
    static final String[] OTRAS = {"ExcluirPordefecto", "VariedadEstructura", "VariedadDefinida"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u_opciones);
        ComunPropiedades = (ComunPropiedades) getIntent().getExtras().getSerializable("clase");
        root = getIntent().getExtras().getInt("root", 0);
        if (root == 0) {
            // The hidden views stay in the layout, so poner, valor and estado still reach them.
            findViewById(R.id.lOpciones).setVisibility(View.GONE);
        }

        SQLiteDatabase db = usdbh.getReadableDatabase();
        // The select lists the columns in COLUMNAS order, so getString(i) belongs to COLUMNAS[i];
        // only the first row is read, and without a row the views keep their layout values.
        Cursor c = db.rawQuery("select " + TextUtils.join(",", COLUMNAS) + " from Opciones", null);
        if (c.moveToFirst()) {
            for (int i = 0; i < COLUMNAS.length; i++) {
                poner(COLUMNAS[i], c.getString(i));
            }
        }
        c.close();
        db.close();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing preference reads as false and leaves the box unchecked.
        for (String p : PREFERENCIAS) ((CheckBox) vista(p)).setChecked(pref.getBoolean(p, false));
        for (String p : OTRAS) ((CheckBox) vista(p)).setChecked(pref.getBoolean(p, false));
        // Ahorro defaults to "0" and Brillo to "50" when not yet stored.
        poner("Ahorro", pref.getString("Ahorro", "0"));
        poner("Brillo", pref.getString("Brillo", "50"));
        // Taken after every view is filled, so only the user's edits can change estado.
        antes = estado();

        findViewById(R.id.bGuardar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Saving comes first so the result of finish carries the reread configuration.
                guardar();
                finish();
            }
        });
        abre(R.id.bHoraFinDia, cambiarHoraFinDia.class, null);
        abre(R.id.bVariedades, DefinirVariedad.class, null);
        abre(R.id.bEmpresas, Empresas.class, null);
        abre(R.id.bModificados, registroEliminados.class, "MM");
        abre(R.id.bEliminados, registroEliminados.class, "EE");
    }

    /**
     * tipo is null for most screens; registroEliminados receives "MM" or "EE" under "Tipo".
     */
    void abre(int boton, final Class<?> pantalla, final String tipo) {
        findViewById(boton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), pantalla);
                i.putExtra("clase", ComunPropiedades);
                i.putExtra("Tipo", tipo);
                // Started without a result, so changes made there don't come back here.
                startActivity(i);
            }
        });
    }

    View vista(String tag) {
        return getWindow().getDecorView().findViewWithTag(tag);
    }

    void poner(String tag, String valor) {
        View v = vista(tag);
        // Checked for "1" or for "SI" in any case; null or any other value leaves the box
        // unchecked.
        if (v instanceof CheckBox) {
            ((CheckBox) v).setChecked("1".equals(valor) || "SI".equalsIgnoreCase(valor));
        } else {
            ((TextView) v).setText(valor);
        }
    }

    String valor(String tag) {
        View v = vista(tag);
        if (v instanceof CheckBox) {
            // A checkbox reads as "1" or "0", so every preference adds exactly one character to
            // estado.
            return ((CheckBox) v).isChecked() ? "1" : "0";
        }
        return ((TextView) v).getText().toString();
    }

    // Lo que la pantalla principal solo lee al arrancar
    String estado() {
        StringBuilder s = new StringBuilder();
        // The '|' after each column keeps neighbours apart: "A","BC" and "AB","C" give different
        // strings.
        for (String col : COLUMNAS) s.append(valor(col)).append('|');
        for (String p : PREFERENCIAS) s.append(valor(p));
        return s.toString();
    }

    void guardar() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        for (String p : PREFERENCIAS) editor.putBoolean(p, valor(p).equals("1"));
        for (String p : OTRAS) editor.putBoolean(p, valor(p).equals("1"));
        editor.putString("Ahorro", valor("Ahorro"));
        editor.putString("Brillo", valor("Brillo"));
        // commit writes synchronously, so Leeerconfiguracion below sees the new values.
        editor.commit();

        if (root > 0) {
            Object[] valores = new Object[COLUMNAS.length];
            for (int i = 0; i < COLUMNAS.length; i++) {
                valores[i] = valor(COLUMNAS[i]);
                // SINO columns turn from "1"/"0" into "SI"/"NO" before they are written.
                if (Arrays.asList(SINO).contains(COLUMNAS[i])) {
                    valores[i] = valores[i].equals("1") ? "SI" : "NO";
                }
            }
            SQLiteDatabase db = usdbh.getWritableDatabase();
            // The join builds "SERVIDOR=?,INSTANCIA=?,...,desplazamientos=?", one placeholder per
            // value; with no where clause, every Opciones row is updated.
            db.execSQL("update Opciones set " + TextUtils.join("=?,", COLUMNAS) + "=?", valores);
            db.close();
        }

        // The configuration is reread through a fresh ComunFunciones, and only these settings are
        // copied over, so other state in ComunPropiedades is kept.
        ComunPropiedades leido = new ComunFunciones(this, ComunPropiedades).Leeerconfiguracion();
        ComunPropiedades.SERVIDOR = leido.SERVIDOR;
        ComunPropiedades.INSTANCIA = leido.INSTANCIA;
        ComunPropiedades.BASEDATOS = leido.BASEDATOS;
        ComunPropiedades.USUARIO = leido.USUARIO;
        ComunPropiedades.CLAVE = leido.CLAVE;
        ComunPropiedades.NOMBRETABLET = leido.NOMBRETABLET;
        ComunPropiedades.DIASBORRAR = leido.DIASBORRAR;
        ComunPropiedades.MENSAJESTIEMPO = leido.MENSAJESTIEMPO;
        ComunPropiedades.OTRASTAREAS = leido.OTRASTAREAS;
        ComunPropiedades.NOGRABARPORTIEMPO = leido.NOGRABARPORTIEMPO;
        ComunPropiedades.INICIOPARARECOLECCION = leido.INICIOPARARECOLECCION;
        ComunPropiedades.COMUNICACIONONLINE = leido.COMUNICACIONONLINE;
        ComunPropiedades.MINCOMUNICACION = leido.MINCOMUNICACION;
        ComunPropiedades.SELECCIONENVASES = leido.SELECCIONENVASES;
        ComunPropiedades.BlnRedondeo = leido.BlnRedondeo;
        ComunPropiedades.IntValorRedondeo = leido.IntValorRedondeo;
        ComunPropiedades.SERVIDORLOCAL = leido.SERVIDORLOCAL;
        ComunPropiedades.Divisionporcentros = leido.Divisionporcentros;
        ComunPropiedades.DescansoIndividual = leido.DescansoIndividual;
        ComunPropiedades.ManejarHoraFija = leido.ManejarHoraFija;
        ComunPropiedades.MalaRecoleccion = leido.MalaRecoleccion;
        ComunPropiedades.Faenas = leido.Faenas;
        ComunPropiedades.Desplazamientos = leido.Desplazamientos;
        // OTRAS, Ahorro and Brillo are not part of estado, so changing only those never sets the
        // flag.
        if (!estado().equals(antes)) {
            ComunPropiedades.gbCerrarAplicacion = true;
        }
    }

    @Override
    public void finish() {
        Intent i = new Intent("");
        // Enviando is reset to false on every exit before ComunPropiedades is returned.
        ComunPropiedades.Enviando = false;
        i.putExtra("clase", ComunPropiedades);
        setResult(RESULT_OK, i);
        super.finish();
    }
}
