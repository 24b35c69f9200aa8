/*
 * Drives the main menu screen. onCreate reads configuration through ComunFunciones_2 into the
 * shared ComunPropiedades object, migrates older preference files, checks in the background for a
 * newer published version, and wires the menu buttons to child activities. Each child activity
 * receives ComunPropiedades as the "clase" extra; when started for a result, it hands back an
 * updated copy that onActivityResult adopts. A repeating timer counts rows waiting in
 * PendienteEnvio and pauses while Enviando is set. Screen brightness, a wake lock and optional
 * clock setting are also handled here, and finish ends the whole process.
 */
package com.lannetor.jesus.sqlitem;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.os.StrictMode;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.net.time.TimeTCPClient;

/**
 * Main menu activity. ComunPropiedades holds the settings and session state that travel to every
 * child screen. ComunFunciones_2 does the database and server work and keeps its own copies of
 * many of the same fields, so both must be updated together.
 */
public class PrincipalMini extends AppCompatActivity {
    Button bfinca,binijornadas,bfinjornadas,bRecolectar,bSalir,bdesplazamientos,bdestajo;
    Button BEnvasesCompuestos,bRanking,BFaenas, bCosteHec;
    Button bDescanso,bParte,bParteT,bParteR,bselecfinca,bRejilla,botrastareasini,botrastareasfin,bcambiotareas,bOpciones;
    LinearLayout BandaExtra;
    Space EspacioExtra;
    /**
     * Boolean wrappers such as this one start as null unless assigned, so unboxing one before it
     * is set throws.
     */
    Boolean Casque;
    /**
     * Set to true by CrearBD once the empty database has been built. The error handlers around
     * CrearBD read it to show a restart prompt instead of an error message.
     */
    Boolean anulamensaje = false;
    private ComunFunciones ComunFunciones_2;
    ProgressDialog pDialog; // Diálogo de progreso
    private ComunPropiedades ComunPropiedades;
    /**
     * Preference key under which quitarPublicidad stores "SI".
     */
    String publi="46";
    String finca="";
    private NfcAdapter mNfcAdapter;
    /**
     * Single task instance shared by the repeating schedule in onCreate and the direct run calls
     * in onResume and onActivityResult.
     */
    final TimerPendientesTimer myTimerTask1= new TimerPendientesTimer();
    /**
     * Lets onResume skip its refresh on the first resume, which follows directly after onCreate
     * has already set everything up.
     */
    private boolean primeravez = true;
    private mBatInfoReceiver myBatInfoReceiver;
    /**
     * Becomes true only when the screen-width test in onCreate matches one size. It is passed as
     * the "nfc" extra to the screens that start work days and harvesting.
     */
    private boolean nfcTablet = false; //no tiene dispositivo nfc
    private TextView LEstado;
    /**
     * ErrorMostrado and llegaError are used together by ProgressReceiver: llegaError counts error
     * broadcasts, and ErrorMostrado keeps the communication error message to a single showing.
     */
    Boolean ErrorMostrado=false;
    Integer llegaError=0;
    PowerManager pm;
    /**
     * Acquired in onCreate and released in finish, so the screen only dims and does not turn off
     * while this activity runs.
     */
    PowerManager.WakeLock wl;
    Timer TimerPendientes= new Timer();
    /**
     * Request codes for startActivityForResult. onActivityResult switches on them to decide
     * whether to take back ComunPropiedades from the returned intent.
     */
    static final int FORMULARIOINIJ = 1;
    static final int FORMULARIOfinJ = 2;
    static final int FORMULARIOINIO = 3;
    static final int FORMULARIOFINO = 4;
    static final int FORMULARIOCONSUL = 5;
    static final int FORMULARIOREC = 6;
    static final int FORMULARIODES = 7;
    static final int FORMULARIOOPC = 8;
    static final int FORMULARIOREJ = 9;
    static final int FORMULARIOENV = 10;
    static final int FORMULARIOFAENAS = 11;
    static final int FORMULARIOSELFINCAS = 12;
    static final int FORMULARIODESPLA = 13;
    /**
     * SQLite helper for the local database file, built at field initialisation with schema version
     * 16. cargafinca, SSID and the pending-count timer all open their connections through it.
     */
    DbHelper usdbh=new DbHelper(this,"recodattablet.s3db",null,16);
    String password;
    /**
     * Filled on the background thread by CargarXmlTask and read afterwards in its onPostExecute on
     * the UI thread.
     */
    String VersionXml;
    /**
     * Feature and state flags. The shown code reads hilo, agrupar, licenciaIndividual, logBateria
     * and pcambiartareas, and sets hilo and manejaFecha. The rest keep their false defaults here.
     */
    Boolean hilo=true,hayAct=false,modobasico=false,logBateria=false,agrupar=false,partes=false,pcambiartareas=false,
            licenciaIndividual=false, GPS=false,california=false,manejaFecha=false,manejaCamion=false,manejaReales=false,
            manejaValoraciones=false,gestionGastos=false,costeHT=false;
    /**
     * Runs when the date picker from onCreateDialog(999) is confirmed. It moves the device clock
     * to the chosen day and then reloads configuration the same way onCreate does.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {// the callback received when the user "sets" the date in the dialog

          public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
          // Keeps the current hour, minute and second and replaces only the date. For example,
          // picking 3 March at 14:05:09 gives 3 March 14:05:09 in milliseconds.
          Calendar calendar = Calendar.getInstance();
          long time = System.currentTimeMillis();
          calendar.setTimeInMillis(time);
          int hours = calendar.get(Calendar.HOUR_OF_DAY);
          int minutes = calendar.get(Calendar.MINUTE);
          int seconds = calendar.get(Calendar.SECOND);
          calendar.set(year, month, dayOfMonth, hours, minutes, seconds);
          long startTime = calendar.getTimeInMillis();
          // setTime only changes the clock when a root shell is available. Otherwise the clock
          // stays as it was and the label below shows today.
          setTime(startTime);
          ((LinearLayout)findViewById(R.id.LinearFecha)).setVisibility(View.VISIBLE);
          Button tFecha = findViewById(R.id.bcualfecha);
          // Reads the clock after setTime, so the label shows the chosen date only if the clock
          // really moved.
          tFecha.setText(getDate(System.currentTimeMillis(), "dd/MM/yyyy"));
              SharedPreferences prefss = PrincipalMini.this.getSharedPreferences("ConfiguracionRecodat", PrincipalMini.MODE_PRIVATE);
              // The default task is fetched from the server only while the stored value is still
              // the placeholder "NO". Once a value has been saved, this step is skipped.
              if (prefss.getString("TAREARECOLECCION", "NO").equalsIgnoreCase("NO")) {
                  PrincipalMini.this.cargarTareaPorDefecto(PrincipalMini.this.ComunPropiedades.RutaLocal);
                 }
              PrincipalMini.this.ComunPropiedades.HoraInicio = prefss.getString("Hora", "23:59");
              PrincipalMini.this.ComunPropiedades.setGblnprimerapuntegrupo(true);
              PrincipalMini.this.ComunPropiedades.setGgrupo(-1);
              PrincipalMini.this.ComunFunciones_2.HoraInicio = PrincipalMini.this.ComunPropiedades.HoraInicio;
              // obtenergrupo works from the HoraInicio copied into ComunFunciones_2 on the
              // previous line, so that copy has to come first. The fields read back below are the
              // ones it fills on ComunFunciones_2.
              PrincipalMini.this.ComunPropiedades.ggrupo = PrincipalMini.this.ComunFunciones_2.obtenergrupo();
              if (PrincipalMini.this.ComunFunciones_2.gblnprimerapuntegrupo) {
                           }
              PrincipalMini.this.ComunPropiedades.CodTarea = PrincipalMini.this.ComunFunciones_2.CodTarea;
              PrincipalMini.this.ComunPropiedades.gFechaGrupo = PrincipalMini.this.ComunFunciones_2.gFechaGrupo;
              PrincipalMini.this.ComunPropiedades.gHoraTopeGrupo = PrincipalMini.this.ComunFunciones_2.gHoraTopeGrupo;
              PrincipalMini.this.ComunPropiedades.gblnprimerapuntegrupo = PrincipalMini.this.ComunFunciones_2.gblnprimerapuntegrupo;
              PrincipalMini.this.ComunPropiedades.CodZona = PrincipalMini.this.ComunFunciones_2.CodZona;
              PrincipalMini.this.ComunPropiedades.CodVariedad = PrincipalMini.this.ComunFunciones_2.CodVariedad;
              PrincipalMini.this.ComunPropiedades.CodEnvase = PrincipalMini.this.ComunFunciones_2.CodEnvase;
              PrincipalMini.this.ComunPropiedades.gtiempo = PrincipalMini.this.ComunFunciones_2.gtiempo;
              PrincipalMini.this.ComunPropiedades.gkg = PrincipalMini.this.ComunFunciones_2.gkg;
              PrincipalMini.this.ComunPropiedades.genvasesmarcaje = PrincipalMini.this.ComunFunciones_2.genvasesmarcaje;
              PrincipalMini.this.ComunPropiedades.gkgenvase = PrincipalMini.this.ComunFunciones_2.gkgenvase;
              PrincipalMini.this.ComunPropiedades.setGstrgrupojornadaprevia(PrincipalMini.this.ComunFunciones_2.getGstrgrupojornadaprevia());
                  SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
              if (pref.getBoolean("FechaRecodat", false)) {
                  PrincipalMini.this.ComunPropiedades.TipoTablet = "WinAnd";
              } else {
                  PrincipalMini.this.ComunPropiedades.TipoTablet = "";
                  }
              PrincipalMini.this.ComunPropiedades.EnvasesCompuestos = pref.getBoolean("EnvasesCompuestos", false);
              // Unlike onCreate, which always sets PriorizarCodEmpleado to true, this path takes
              // it from the preference.
              PrincipalMini.this.ComunPropiedades.PriorizarCodEmpleado = pref.getBoolean("PriorizarCodEmpleado",
                      false);
              PrincipalMini.this.ComunPropiedades.RutaLocal = pref.getBoolean("RutaLocal", false);
              PrincipalMini.this.ComunPropiedades.SoloLlaveros = pref.getBoolean("SoloLlaveros", false);
              PrincipalMini.this.ComunPropiedades.CAJASSEGUNAGROMARTIN = pref.getBoolean("CAJASSEGUNAGROMARTIN", false);
              PrincipalMini.this.ComunPropiedades.ConfirmacionSalidaRecoleccion = pref.getBoolean("ConfirmacionSalidaRecoleccion", false);
              PrincipalMini.this.ComunPropiedades.SoloDestajo = pref.getBoolean("SoloDestajo", false);
              PrincipalMini.this.ComunPropiedades.FueraHorario = pref.getBoolean("FueraHorario", false);
              PrincipalMini.this.ComunPropiedades.UnidadesEnPantalla = pref.getBoolean("UnidadesEnPantalla", false);
              PrincipalMini.this.ComunPropiedades.permitido = pref.getBoolean("PermitirCero", false);
              PrincipalMini.this.ComunPropiedades.cuadrilla = pref.getBoolean("CodigoCuadrilla", false);
              PrincipalMini.this.ComunPropiedades.agrupar = PrincipalMini.this.agrupar;
              PrincipalMini.this.ComunPropiedades.licenciaIndividual = PrincipalMini.this.licenciaIndividual;
              PrincipalMini.this.ComunPropiedades.CodEmpleado = prefss.getString("Empleado", "-1");
              PrincipalMini.this.ComunPropiedades.GPS = prefss.getBoolean("GPS", false);
              PrincipalMini.this.ComunPropiedades.manejaCamion =pref.getBoolean("Camion", false);
              // Mirrors every flag back into ComunFunciones_2, which keeps separate copies. A new
              // flag added above needs a matching line here, or the two objects drift apart.
              PrincipalMini.this.ComunFunciones_2.RutaLocal = PrincipalMini.this.ComunPropiedades.RutaLocal;
              PrincipalMini.this.ComunFunciones_2.EnvasesCompuestos = PrincipalMini.this.ComunPropiedades.EnvasesCompuestos;
              PrincipalMini.this.ComunFunciones_2.SoloLlaveros = PrincipalMini.this.ComunPropiedades.SoloLlaveros;
              PrincipalMini.this.ComunFunciones_2.PriorizarCodEmpleado = PrincipalMini.this.ComunPropiedades.PriorizarCodEmpleado;
              PrincipalMini.this.ComunFunciones_2.CAJASSEGUNAGROMARTIN = PrincipalMini.this.ComunPropiedades.CAJASSEGUNAGROMARTIN;
              PrincipalMini.this.ComunFunciones_2.ConfirmacionSalidaRecoleccion = PrincipalMini.this.ComunPropiedades.ConfirmacionSalidaRecoleccion;
              PrincipalMini.this.ComunFunciones_2.SoloDestajo = PrincipalMini.this.ComunPropiedades.SoloDestajo;
              PrincipalMini.this.ComunFunciones_2.FueraHorario = PrincipalMini.this.ComunPropiedades.FueraHorario;
              PrincipalMini.this.ComunFunciones_2.UnidadesEnPantalla = PrincipalMini.this.ComunPropiedades.UnidadesEnPantalla;
              PrincipalMini.this.ComunFunciones_2.permitido = PrincipalMini.this.ComunPropiedades.permitido;
              PrincipalMini.this.ComunFunciones_2.cuadrilla = PrincipalMini.this.ComunPropiedades.cuadrilla;
              PrincipalMini.this.ComunFunciones_2.agrupar = PrincipalMini.this.ComunPropiedades.agrupar;
              PrincipalMini.this.ComunFunciones_2.licenciaIndividual = PrincipalMini.this.ComunPropiedades.licenciaIndividual;
              PrincipalMini.this.ComunFunciones_2.CodEmpleado = PrincipalMini.this.ComunPropiedades.CodEmpleado;
              PrincipalMini.this.ComunFunciones_2.GPS = PrincipalMini.this.ComunPropiedades.GPS;
              PrincipalMini.this.ComunFunciones_2.TipoTablet = PrincipalMini.this.ComunPropiedades.TipoTablet;
              PrincipalMini.this.ComunFunciones_2.manejaCamion = PrincipalMini.this.ComunPropiedades.manejaCamion;
              }
      };
    /**
     * Single countdown used by turnOn to dim the screen after the idle time set in the
     * preferences.
     */
    TimerON tON = new TimerON();

    /**
     * Turns bytes into an upper-case hex string of exactly two digits per byte. BigInteger(1,
     * data) reads the bytes as a positive number, and the zero-padded width keeps leading zero
     * bytes. For example, {0x0A, 0xFF} gives "%04X" and "0AFF", and {0x00, 0x01} gives "0001".
     */
    static String bin2hex(byte[] data) {
        return String.format("%0" + (data.length * 2) + "X", new BigInteger(1, data));
    }
    /**
     * Called when the user declines the update in CargarXmlTask. It only shows the message and
     * leaves the app running.
     */
    public void noQuieroActualizar() {
        ComunFunciones_2.ShowMessage2("Error","La actualización es obligatoria");

    }
    /**
     * Asks the system to open the file at path as an Android package, which hands it to the
     * package installer.
     */
    public void instalarApk(String path) {
        Intent i = new Intent();
        Uri uri = Uri.fromFile(new File(path));
        i.setAction(Intent.ACTION_VIEW);
        i.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(i);
    }



    /**
     * Shows the name of the farm stored under "Finca" in ConfiguracionRecodat on the bcualfinca
     * button. The stored value is the farm code, looked up in the fincas2 table. If no row
     * matches, the button keeps whatever text it had.
     */
    private void cargafinca() {
        SharedPreferences config = getSharedPreferences("ConfiguracionRecodat", Context.MODE_PRIVATE);
        finca = config.getString("Finca", "NO");
        if (finca.equalsIgnoreCase("NO")) {
                bfinca = findViewById(R.id.bcualfinca);
                bfinca.setText("Finca no seleccionada");
            } else {
            bfinca = findViewById(R.id.bcualfinca);
                SQLiteDatabase db2 = usdbh.getReadableDatabase();
                if (db2 != null) {
                    // The cursor is not closed here. Only the database connection is closed below.
                    Cursor d = db2.rawQuery("Select Nombre from fincas2 where codfinca = ?", new String[]{finca});
                    if (d != null && d.moveToFirst()) {
                        bfinca.setText(d.getString(0));
                    }
                    db2.close();
                }
            }
        }

    /**
     * Checks the saved licence key against the device's reduced identifier. The stored "Clave" is
     * upper-cased and passed through Encript with 81, and the result must equal getIMEIReducido.
     * On a mismatch the user is asked for a key, unless the Wi-Fi network has one particular name,
     * in which case the key is created without asking. The user is also asked for the licence
     * type, which is stored as the boolean "Tipo" in the "Licencia" preferences.
     */
    private void CompruebaLicencia()
    {
        Boolean infonet = false;
        SharedPreferences prefes = getSharedPreferences("ConfiguracionRecodat", MODE_PRIVATE);
        ComunPropiedades.TAREARECOLECCION = prefes.getString("TAREARECOLECCION", "");
        final SharedPreferences prefesLic = getSharedPreferences("Licencia", MODE_PRIVATE);
        String clave = prefesLic.getString("Clave","NO");
        clave=ComunFunciones_2.Encript(clave.toUpperCase(), 81);
        if (!clave.equalsIgnoreCase(ComunFunciones.getIMEIReducido(this))) {

            String ssid = "NO";
            WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // The SSID is only read once the Wi-Fi association has completed. Otherwise the
            // placeholder "NO" is kept.
            if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                ssid = wifiInfo.getSSID();//nombre de la red wifi a la que estás conectado
            }
            // Drops the first and last character, which strips the quotes that getSSID puts around
            // a readable network name. The placeholder "NO" becomes "N".
            String finalSsid= ssid.substring(1, ssid.length() - 1);
            LayoutInflater layoutInflater = LayoutInflater.from(PrincipalMini.this);
            View promptView = layoutInflater.inflate(R.layout.uinputbox, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PrincipalMini.this);
            alertDialogBuilder.setView(promptView);

            final TextView Texto;
            Texto = (TextView) promptView.findViewById(R.id.textoinputbox);
            // On the named network, creaclave runs straight away and no key is asked for. The
            // input dialog below is built and shown only in the else branch.
            if (finalSsid.equalsIgnoreCase("InfonetN")) {
                infonet=true;
                ComunFunciones_2.creaclave(this);
            } else {
                Texto.setText("Introduzca la clave asociada a la licencia " + ComunFunciones.getIMEIReducido(this) + " (Versión " + Integer.toString(81) + ")");

            final EditText editTexto;
            editTexto = (EditText) promptView.findViewById(R.id.edittextinputbox);
            alertDialogBuilder.setCancelable(false).setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    String claveaux=editTexto.getText().toString();
                    // The typed key goes through the same upper-casing and Encript(…, 81) step as
                    // the stored key, so both are compared in the same form.
                    claveaux=ComunFunciones_2.Encript(claveaux.toUpperCase(), 81);
                    if (!claveaux.equalsIgnoreCase(ComunFunciones.getIMEIReducido(PrincipalMini.this))) {
                        ComunFunciones_2.ShowMessage2("Error","Clave incorrecta");
                } else {
                        ComunFunciones_2.creaclave(PrincipalMini.this);
               }
                    dialog.cancel();
            }
            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    ComunFunciones_2.ShowMessage2("Error", "Clave incorrecta");
                                    dialog.cancel();
                                }
                            });

            AlertDialog alert = alertDialogBuilder.create();
            alert.show();
        }
            // This block runs whenever the key did not match. On the named network it stores
            // "Tipo" as false (normal licence) without asking. Elsewhere it opens a second dialog,
            // alongside the key dialog, to choose between Normal (false) and Individual (true).
            if (infonet) {
                SharedPreferences.Editor editorR = prefesLic.edit();
                editorR.putBoolean("Tipo", false);
                editorR.commit();
            } else {
                new AlertDialog.Builder(this).setTitle("Selección tipo de licencia").setCancelable(false)
                        .setMessage("¿Que tipo de licencia ha adquirido?")
                        .setPositiveButton("Normal", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences.Editor editorR = prefesLic.edit();
                                editorR.putBoolean("Tipo", false);
                                editorR.commit();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("Individual", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences.Editor editorR = prefesLic.edit();
                                editorR.putBoolean("Tipo", true);
                                editorR.commit();
                                dialog.cancel();
                            }
                        })
                        .show();

            }
        }
    }

    /**
     * One-time migration of settings from three older preference files into ConfiguracionRecodat.
     * It runs only while ConfigurationRecodat.xml does not yet exist on disk. The commit below
     * creates that file, so the next start skips this step.
     */
    public void pasarXML() {
        File f = new File("/data/data/com.lannetor.jesus.sqlitem/shared_prefs/ConfiguracionRecodat.xml");

        if (!f.exists()) {
            try {

                SharedPreferences config = getSharedPreferences("ConfiguracionRecodat", MODE_PRIVATE);
                SharedPreferences.Editor editorR = config.edit();
                // Rewrites "Hora" with its own value, or "23:59" if absent. Its main effect is
                // that the commit always writes the file, even when the old files are empty.
                editorR.putString("Hora", config.getString("Hora", "23:59"));

                SharedPreferences prefs = getSharedPreferences("finca", MODE_PRIVATE);
                editorR.putString("Finca", prefs.getString("Finca", "NO"));

                prefs = getSharedPreferences("iniciocampana", MODE_PRIVATE);
                editorR.putString("Dia", prefs.getString("Dia", "1"));
                editorR.putString("Mes", prefs.getString("Mes", "1"));

                prefs = getSharedPreferences("envasescompuestos", MODE_PRIVATE);
                // Five numbered container slots, each with a code, a description and an integer
                // count, defaulting to "NO", "NO" and 0.
                editorR.putString("Env1", prefs.getString("Env1", "NO"));
                editorR.putString("Env1D", prefs.getString("Env1D", "NO"));
                editorR.putInt("Env1C", prefs.getInt("Env1C", 0));
                editorR.putString("Env2", prefs.getString("Env2", "NO"));
                editorR.putString("Env2D", prefs.getString("Env2D", "NO"));
                editorR.putInt("Env2C", prefs.getInt("Env2C", 0));
                editorR.putString("Env3", prefs.getString("Env3", "NO"));
                editorR.putString("Env3D", prefs.getString("Env3D", "NO"));
                editorR.putInt("Env3C", prefs.getInt("Env3C", 0));
                editorR.putString("Env4", prefs.getString("Env4", "NO"));
                editorR.putString("Env4D", prefs.getString("Env4D", "NO"));
                editorR.putInt("Env4C", prefs.getInt("Env4C", 0));
                editorR.putString("Env5", prefs.getString("Env5", "NO"));
                editorR.putString("Env5D", prefs.getString("Env5D", "NO"));
                editorR.putInt("Env5C", prefs.getInt("Env5C", 0));
                editorR.commit();

                // The old files are removed only after commit has returned, so their values are
                // already saved in the new file.
                File ficheroFinca = new File("/data/data/com.lannetor.jesus.sqlitem/shared_prefs/finca.xml");
                if (ficheroFinca.exists()) {
                    ficheroFinca.delete();
                }
                File ficheroInicioCampana = new File("/data/data/com.lannetor.jesus.sqlitem/shared_prefs/iniciocampana.xml");
                if (ficheroInicioCampana.exists()) {
                    ficheroInicioCampana.delete();
                }
                File ficheroEnvasesCompuestos = new File("/data/data/com.lannetor.jesus.sqlitem/shared_prefs/envasescompuestos.xml");
                if (ficheroEnvasesCompuestos.exists()) {
                    ficheroEnvasesCompuestos.delete();
                }

            } catch (Exception e) {
                // Any exception is dropped, and the method returns as if the migration had
                // finished.
                e.getMessage();
            }

        }
    }

    /**
     * Fetches the company's default harvest task from the SQL Server and stores it as
     * "TAREARECOLECCION". It only connects when RutaLocal is true and SSID returns a value other
     * than -1. If RutaLocal is null or false, intaux stays -1 and nothing happens.
     */
    public void cargarTareaPorDefecto(Boolean RutaLocal) {
        int intaux = -1;
        Boolean BlnServidorLocal = false;
        if (RutaLocal != null) {
            // SSID result 1 means the current network is marked local, so the local server is
            // used. 0 and 2 keep BlnServidorLocal false. -1 means the network is not in the redes
            // table, and the query is skipped.
            if (RutaLocal) {
                intaux = SSID(true);
                if (intaux == 0) {
                    BlnServidorLocal = false;
                }
                if (intaux == 1) {
                    BlnServidorLocal = true;
                }
            }
        }
        if (intaux != -1) {
            try {
                Boolean Bien = ComunFunciones_2.ConectarSqlServer(true, BlnServidorLocal);
                if (Bien) {
                    // Turns off auto-commit on the connection right after a successful connect,
                    // before the query.
                    ComunFunciones_2.ConexionSqlServer.Conexion.setAutoCommit(false);
                }
                if (Bien) {
                    try {
                        ResultSet rs = ComunFunciones_2.ConexionSqlServer.select("SELECT tarearecoleccion FROM empresa");
                        if (rs != null) {
                            // Only the first row of empresa is used. If the table is empty,
                            // nothing is stored, and the next caller sees "NO" again and retries.
                            if (rs.next()) {
                                SharedPreferences prefsuni = getSharedPreferences("ConfiguracionRecodat", MODE_PRIVATE);
                                SharedPreferences.Editor editorRss = prefsuni.edit();
                                editorRss.putString("TAREARECOLECCION", rs.getString(1));
                                editorRss.commit();
                            }

                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                }
            }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the caller's preferences with "SI" under the key held in publi. It writes to whichever
     * preferences object is passed in.
     */
    public void quitarPublicidad(SharedPreferences prefs)
    {
        SharedPreferences.Editor editorR = prefs.edit();
        editorR.putString(publi,"SI");
        editorR.commit();
    }

    /**
     * Formats a millisecond timestamp with the given SimpleDateFormat pattern in the device's
     * default time zone. For example, getDate(now, "dd/MM/yyyy") gives today as day/month/year.
     */
    public static String getDate(long milliSeconds, String dateFormat)
    {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * Legacy dialog hook. Id 999 builds a date picker opened on today and tied to myDateListener.
     * Any other id returns null, so no dialog is created.
     */
    @Override
    protected Dialog onCreateDialog(int id) { // the dialog creation method
        if (id == 999) {
            Calendar calendar = Calendar.getInstance();
            long time = System.currentTimeMillis();
            calendar.setTimeInMillis(time);
            return new DatePickerDialog(this, myDateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        return null;
    }

    /**
     * Sets the brightness from a percentage and starts the countdown that later calls turnOff.
     * brillo "50" becomes 0.5, and ahorro "30" becomes a 30 000 ms countdown. Both strings must
     * parse as numbers. Nothing happens if the layout has no Brillo button.
     */
    public void turnOn(String ahorro,String brillo) {

        Button br = (Button) findViewById(R.id.Brillo);
        if (br != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Assigns the keep-screen-on flag outright, replacing any other window flags set
            // earlier.
            params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            params.screenBrightness = Float.parseFloat(brillo) / 100;
            getWindow().setAttributes(params);
            // Hides the Brillo button while the screen is bright. turnOff shows it again.
            br.setVisibility(View.GONE);
            Integer tiempo=Integer.parseInt(ahorro);
            tON.createNewTimer(tiempo * 1000);
        }
    }

    /**
     * Called from the countdown's onFinish. It sets the brightness to 0 while the screen stays on,
     * then shows the Brillo button.
     */
    public void turnOff() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.screenBrightness = 0;
        getWindow().setAttributes(params);
        Button br=(Button)findViewById(R.id.Brillo);
        if (br != null) {
            br.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Only type 0 does anything: it hides the linea6 band and the three parte buttons, each button
     * only if it exists in the layout. Any other value leaves the screen unchanged.
     */
    public void cargaTipoCalifornia(int tipo) {
        if (tipo == 0) {
            LinearLayout banda = (LinearLayout) findViewById(R.id.linea6);
            banda.setVisibility(View.GONE);
            bParte = (Button) findViewById(R.id.bParte);
            bParteT = (Button) findViewById(R.id.bParteT);
            bParteR = (Button) findViewById(R.id.bParteR);
            if (bParte != null) {
                bParte.setVisibility(View.GONE);
            }
            if (bParteT != null) {
                bParteT.setVisibility(View.GONE);
            }
            if (bParteR != null) {
                bParteR.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the whole screen inside one try block. Any exception here, from layout to
     * configuration to database access, ends in the catch at the bottom, which offers to delete
     * and rebuild the database.
     */
    protected void onCreate(Bundle savedInstanceState) {
        try {
        super.onCreate(savedInstanceState);

        final SharedPreferences prefesLic=getSharedPreferences("Licencia",MODE_PRIVATE);
        setContentView(R.layout.activity_principal);
        // A fresh object is needed first because ComunFunciones is built around it. It is replaced
        // two lines later by what Leeerconfiguracion returns.
        ComunPropiedades=new ComunPropiedades();

        Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Recodat Mini");
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens ScrollingActivity and then calls finish, which here ends the process
                    // with System.exit(0).
                    Intent i = new Intent(getApplicationContext(), ScrollingActivity.class);
                    startActivity(i);
                    finish();
                }
            });
            ComunPropiedades.gblncambios=false;
            ComunFunciones_2=new ComunFunciones(this,ComunPropiedades);

            // From here on ComunPropiedades is the object returned by the configuration read, not
            // the one created above.
            ComunPropiedades=ComunFunciones_2.Leeerconfiguracion();
            if (ComunPropiedades.NOMBRETABLET == null) {
                ComunPropiedades.NOMBRETABLET = "Recodat";
            }
            SharedPreferences prefss = getSharedPreferences("ConfiguracionRecodat", MODE_PRIVATE);
            // Starts the version check in the background. Its result is handled later on the UI
            // thread in onPostExecute, so the rest of onCreate does not wait for it.
            CargarXmlTask tarea = new CargarXmlTask();
            tarea.execute("http://updates.example/app/recodatmini.xml", "recodat");

        pasarXML();
        DisplayMetrics dm = new DisplayMetrics();
            PrincipalMini.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // x is the square of the screen width in inches: widthPixels divided by xdpi, then
        // squared. A width of 3.75 inches gives 14.0625, 3 gives 9, and about 3.333 gives 11.111…,
        // and these three set PULGADAS to 9 or 7. Every other width sets 4. A width of exactly 2.5
        // inches (6.25) also sets nfcTablet. The comparisons are exact, so a slightly different
        // density falls to the default.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
          if (x == 14.0625 || x == 9|| x == 11.111110581292053) {
              if (x== 11.111110581292053) {
                  ComunPropiedades.PULGADAS = 9;
              } else {
                  ComunPropiedades.PULGADAS = 7;
              }
            } else {
                ComunPropiedades.PULGADAS = 4;
              if (x == 6.25) {
                  nfcTablet=true;
                              }
             }

        pm = (PowerManager)getSystemService(POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "App");
            wl.acquire();
           // With no database, only the create-database prompt is shown. The configuration load,
           // the button handlers and the pending-count timer in the else branch are all skipped on
           // this run.
           if (ComunPropiedades.BlnnohayBd) {
            new AlertDialog.Builder(this).setTitle("Comprobación de creación de base de datos").setMessage("No se localiza la base de datos. Si sigue adelante se creará la base de datos . ¿Desea continuar? En caso afirmativo, deberá cerrar la aplicación.")
                    .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            try {
                                CrearBD();
                            } catch (Exception Otro) {

                                // anulamensaje is true only if CrearBD got past crearbdvacia
                                // before the exception. In that case the database exists, and a
                                // restart is asked for instead of showing the error.
                                if (anulamensaje == false) {
                                    ComunFunciones_2.ShowMessage("Error", Otro.getMessage());
                                    Otro.printStackTrace();
                                } else {
                                    new AlertDialog.Builder(PrincipalMini.this).setTitle("Reiniciar dispositivo.").setMessage("Deberá reiniciar el dispositivo para aplicar los cambios.")
                                            .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            })
                                            .show();
                                    finish();
                                }

                            }
                        }
                    })
                    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .show();
        } else {
                        // From here to the timer schedule, the same configuration load runs as in
                        // myDateListener, except that PriorizarCodEmpleado is always true.
                        if (prefss.getString("TAREARECOLECCION", "NO").equalsIgnoreCase("NO")) {
                            cargarTareaPorDefecto(ComunPropiedades.RutaLocal);
                        }
                        ComunPropiedades.HoraInicio = prefss.getString("Hora", "23:59");
                        ComunPropiedades.setGblnprimerapuntegrupo(true);
                        ComunPropiedades.setGgrupo(-1);
                        ComunFunciones_2.HoraInicio = ComunPropiedades.HoraInicio;
                        ComunPropiedades.ggrupo = ComunFunciones_2.obtenergrupo();
                        if (ComunFunciones_2.gblnprimerapuntegrupo) {
                        }
                        ComunPropiedades.CodTarea = ComunFunciones_2.CodTarea;
                        ComunPropiedades.gFechaGrupo = ComunFunciones_2.gFechaGrupo;
                        ComunPropiedades.gHoraTopeGrupo = ComunFunciones_2.gHoraTopeGrupo;
                        ComunPropiedades.gblnprimerapuntegrupo = ComunFunciones_2.gblnprimerapuntegrupo;
                        ComunPropiedades.CodZona = ComunFunciones_2.CodZona;
                        ComunPropiedades.CodVariedad = ComunFunciones_2.CodVariedad;
                        ComunPropiedades.CodEnvase = ComunFunciones_2.CodEnvase;
                        ComunPropiedades.gtiempo = ComunFunciones_2.gtiempo;
                        ComunPropiedades.gkg = ComunFunciones_2.gkg;
                        ComunPropiedades.genvasesmarcaje = ComunFunciones_2.genvasesmarcaje;
                        ComunPropiedades.gkgenvase = ComunFunciones_2.gkgenvase;
                        ComunPropiedades.setGstrgrupojornadaprevia(ComunFunciones_2.getGstrgrupojornadaprevia());
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    if (pref.getBoolean("FechaRecodat", false)) {
                        ComunPropiedades.TipoTablet = "WinAnd";
                    } else {
                        ComunPropiedades.TipoTablet = "";
                    }
                        ComunPropiedades.EnvasesCompuestos = pref.getBoolean("EnvasesCompuestos", false);
                        // Always true at start-up, whatever the PriorizarCodEmpleado preference
                        // says.
                        ComunPropiedades.PriorizarCodEmpleado =  true;
                        ComunPropiedades.RutaLocal = pref.getBoolean("RutaLocal", false);
                        ComunPropiedades.SoloLlaveros = pref.getBoolean("SoloLlaveros",false);
                        ComunPropiedades.CAJASSEGUNAGROMARTIN =pref.getBoolean("CAJASSEGUNAGROMARTIN",false);
                        ComunPropiedades.ConfirmacionSalidaRecoleccion = pref.getBoolean("ConfirmacionSalidaRecoleccion", false);
                        ComunPropiedades.SoloDestajo = pref.getBoolean("SoloDestajo", false);
                        ComunPropiedades.FueraHorario =pref.getBoolean("FueraHorario", false);
                        ComunPropiedades.UnidadesEnPantalla =pref.getBoolean("UnidadesEnPantalla", false);
                        ComunPropiedades.permitido = pref.getBoolean("PermitirCero", false);
                        ComunPropiedades.cuadrilla =pref.getBoolean("CodigoCuadrilla", false);
                        ComunPropiedades.agrupar = agrupar;
                        ComunPropiedades.licenciaIndividual = licenciaIndividual;
                        ComunPropiedades.CodEmpleado = prefss.getString("Empleado", "-1");
                        ComunPropiedades.GPS = prefss.getBoolean("GPS", false);
                        ComunPropiedades.manejaCamion =pref.getBoolean("Camion", false);
                        ComunFunciones_2.TipoTablet = ComunPropiedades.TipoTablet;
                        ComunFunciones_2.RutaLocal = ComunPropiedades.RutaLocal;
                        ComunFunciones_2.EnvasesCompuestos = ComunPropiedades.EnvasesCompuestos;
                        ComunFunciones_2.SoloLlaveros = ComunPropiedades.SoloLlaveros;
                        ComunFunciones_2.PriorizarCodEmpleado = ComunPropiedades.PriorizarCodEmpleado;
                        ComunFunciones_2.CAJASSEGUNAGROMARTIN = ComunPropiedades.CAJASSEGUNAGROMARTIN;
                        ComunFunciones_2.ConfirmacionSalidaRecoleccion = ComunPropiedades.ConfirmacionSalidaRecoleccion;
                        ComunFunciones_2.SoloDestajo = ComunPropiedades.SoloDestajo;
                        ComunFunciones_2.FueraHorario = ComunPropiedades.FueraHorario;
                        ComunFunciones_2.UnidadesEnPantalla = ComunPropiedades.UnidadesEnPantalla;
                        ComunFunciones_2.permitido = ComunPropiedades.permitido;
                        ComunFunciones_2.cuadrilla = ComunPropiedades.cuadrilla;
                        ComunFunciones_2.agrupar = ComunPropiedades.agrupar;
                        ComunFunciones_2.licenciaIndividual = ComunPropiedades.licenciaIndividual;
                        ComunFunciones_2.CodEmpleado = ComunPropiedades.CodEmpleado;
                        ComunFunciones_2.GPS = ComunPropiedades.GPS;
                        ComunFunciones_2.TipoTablet = ComunPropiedades.TipoTablet;
                        ComunFunciones_2.manejaCamion = ComunPropiedades.manejaCamion ;

                findViewById(R.id.biniciojornadas).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // hilo is cleared and Enviando is set before leaving. Enviando makes the
                    // pending-count timer skip its database reads until onResume clears it again.
                    hilo = false;
                    ComunPropiedades.Enviando = true;

                            Intent i = new Intent(getApplicationContext(), uJornadas.class);
                            i.putExtra("TIPOCUADRILLA", "Inicio");
                            // The properties object travels as a Serializable extra.
                            // onActivityResult reads the updated copy back under the same "clase"
                            // key.
                            i.putExtra("clase", ComunPropiedades);
                    i.putExtra("nfc", nfcTablet);
                    PrincipalMini.this.startActivityForResult(i, FORMULARIOINIJ);
                }
            });

            findViewById(R.id.bfinjornadas).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ComunPropiedades.Enviando = true;

                    Intent i = new Intent(getApplicationContext(), uJornadas.class);
                    i.putExtra("TIPOCUADRILLA", "Fin");
                    i.putExtra("clase", ComunPropiedades);
                    i.putExtra("nfc", nfcTablet);
                    PrincipalMini.this.startActivityForResult(i, FORMULARIOfinJ);
                }
            });
            findViewById(R.id.brecolectar).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {

                            hilo = false;
                            ComunPropiedades.Enviando = true;

                            // Harvest screen. Its result comes back under FORMULARIOREC, and
                            // onActivityResult adopts the returned properties.
                            Intent i = new Intent(getApplicationContext(), urecoleccion.class);
                            i.putExtra("clase", ComunPropiedades);
                            i.putExtra("TipoPantalla", "RECOLECCION");
                            i.putExtra("nfc", nfcTablet);
                            PrincipalMini.this.startActivityForResult(i, FORMULARIOREC);
                        }
                    });

                    findViewById(R.id.bexportar).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Snackbar.make(view, "El modo exportación no está disponible en la versión demo.", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                    });

                    findViewById(R.id.bconsultas).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            hilo = false;
                            ComunPropiedades.Enviando = true;

                            // Started without a result, so any changes the ranking screen makes to
                            // its copy of ComunPropiedades do not come back here. onResume still
                            // clears Enviando on return.
                            Intent i = new Intent(getApplicationContext(), uRanking.class);
                            i.putExtra("TipoPantalla", "RECOLECCION");
                            i.putExtra("clase", ComunPropiedades);
                            PrincipalMini.this.startActivity(i);

                        }
                    });

                    findViewById(R.id.bintroduccion).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {

                            final CharSequence[] items = {"Crear empleados", "Crear envases", "Crear llaveros", "Asignar llaveros"};

                            new AlertDialog.Builder(PrincipalMini.this)
                                    .setTitle("Seleccione opción")
                                    .setItems(items, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int item) {
                                            // Items 0 and 1 only show a toast. Items 2 and 3 open
                                            // the key-fob screens with "KGS" as TipoPantalla.
                                            if(item == 0){

                                                muestraToast("No es posible crear empleados en el modo demo");
                                             }else if(item == 1) {

                                                    muestraToast("No es posible crear envases en el modo demo");

                                            } else if(item == 2) {

                                                    Intent i = new Intent(getApplicationContext(), uCrearLlavero.class);
                                                    i.putExtra("TipoPantalla", "KGS");
                                                    i.putExtra("clase", ComunPropiedades);
                                                    PrincipalMini.this.startActivity(i);


                                            }else{

                                                    Intent i = new Intent(getApplicationContext(), uAsignarLlavero.class);
                                                    i.putExtra("TipoPantalla", "KGS");
                                                    i.putExtra("clase", ComunPropiedades);
                                                    PrincipalMini.this.startActivity(i);


                                            }
                                        }
                                    }).show();

                        }
                    });
                    findViewById(R.id.bsalir).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // Exits through the overridden finish, which releases the wake lock,
                            // may set the clock, and ends the process.
                            finish();
                        }
                    });
                    findViewById(R.id.bopciones).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Snackbar.make(view, "El modo que permite configurar las diferentes parámetros de la aplicación no está disponible en la versión demo.", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                    });
                    // First count after 1 second, then every 10 seconds, on the Timer's own
                    // thread. The task itself moves the work to the UI thread.
                    TimerPendientes.schedule(myTimerTask1, 1000, 10 * 1000);


                    }
        } catch (Exception e) {
        	// Shows the raw exception text and then treats the failure as a corrupt database.
        	Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        	new AlertDialog.Builder(this).setTitle("Problema con la base de datos").setMessage("La base de datos se encuentra corrupta. ¿Desea reiniciar los datos para continuar utilizando la aplicación? (Debe crear base de datos tras este proceso.")
    							.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
    								public void onClick(DialogInterface dialog, int which) {
    									dialog.dismiss();
    									try {
    										// Drops every table first and then builds an empty
    										// database. If BorrarBD fails, it reports its own
    										// error and returns false, and CrearBD still runs.
    										BorrarBD();
   	                                     CrearBD();
                                       } catch (Exception Otro) {

                                     	if (anulamensaje==false){
                                      	 ComunFunciones_2.ShowMessage("Error", Otro.getMessage());
                                         Otro.printStackTrace();
                                     	}else {
                                     			new AlertDialog.Builder(PrincipalMini.this).setTitle("Reiniciar dispositivo.").setMessage("Deberá reiniciar el dispositivo para aplicar los cambios.")
                                                    .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                                      	public void onClick(DialogInterface dialog, int which) {
                                                        	dialog.dismiss();
                                                        	finish();
                                                       	}
                                                    })
                                                    .show();
                                     			finish();
                                     	}

                                     }
    								}
    							})
    							.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
    								public void onClick(DialogInterface dialog, int which) {
    									dialog.cancel();
    								}
    							})
    							.show();
        }
    }

    /**
     * Short toast helper used by the data-entry menu items.
     */
    public void muestraToast(String mensaje){
        Toast.makeText(this,mensaje,Toast.LENGTH_SHORT).show();
      }


    /**
     * Turns piecework-only mode on (true) or off (false). It is refused with a message when
     * switching on while puedeserdestajo reports workers already entered in work days. Otherwise
     * it disables or re-enables the buttons that do not belong to piecework, persists the state
     * and time, and sets ESTOYENDESTAJO on both shared objects.
     */
    private void solodestajo(Boolean Poner) {
		if ((Poner) && (!ComunFunciones_2.puedeserdestajo())) {
   	       ComunFunciones_2.ShowMessage("ERROR","No se puede establecer modo de trabajo sólo destajo, pues hay trabajadores introducidos en jornadas");
		} else {
            binijornadas.setEnabled(!Poner);
            bfinjornadas.setEnabled(!Poner);
            botrastareasini.setEnabled(!Poner);
            botrastareasfin.setEnabled(!Poner);
            // These buttons are toggled only when their feature flag is on, matching the features
            // that show them.
            if (pcambiartareas) {
                bcambiotareas.setEnabled(!Poner);
            }
            if (ComunPropiedades.Desplazamientos) {
                bdesplazamientos.setEnabled(!Poner);
            }
            bDescanso.setEnabled(!Poner);
            if (ComunPropiedades.Faenas) {
                BFaenas.setEnabled(!Poner);
            }
            if (ComunPropiedades.EnvasesCompuestos) {
                BEnvasesCompuestos.setEnabled(!Poner);
            }
			if (Poner) {
				bdestajo.setText("Quitar Destajo");
			} else {
				bdestajo.setText("Destajo");
			}
			SharedPreferences config=getSharedPreferences("ConfiguracionRecodat", MODE_PRIVATE);
			SharedPreferences.Editor editorR=config.edit();
			if (Poner) {
				editorR.putString("EstadoDestajo", "SI");
		        // Saves the start time of piecework mode. Turning the mode off resets it to
		        // "00:00:00".
		        editorR.putString("HoraDestajo", ComunFunciones_2.HoraActual());
		        editorR.commit();
		        // Reads the value back from the preferences just committed, so ComunPropiedades
		        // and ComunFunciones_2 hold exactly what was stored.
		        ComunPropiedades.HoraDestajo=config.getString("HoraDestajo", "00:00:00");
		        ComunFunciones_2.HoraDestajo=ComunPropiedades.HoraDestajo;
			} else {
				editorR.putString("EstadoDestajo", "NO");
		        editorR.putString("HoraDestajo", "00:00:00");
		        editorR.commit();
		        ComunPropiedades.HoraDestajo=config.getString("HoraDestajo", "00:00:00");
		        ComunFunciones_2.HoraDestajo=ComunPropiedades.HoraDestajo;
			}
			ComunFunciones_2.ESTOYENDESTAJO = Poner;
			ComunPropiedades.ESTOYENDESTAJO = Poner;
		}
	}

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // The first resume comes straight after onCreate, so nothing is refreshed. Later
            // resumes follow a return from a child screen or from the background.
            if (primeravez) {
                primeravez = false;
            } else {
                // Clears the flag set before a child screen was opened, then refreshes the pending
                // count at once instead of waiting up to 10 seconds.
                ComunPropiedades.Enviando = false;
                myTimerTask1.run();
                SharedPreferences ahorro = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                String Ahorro = ahorro.getString("Ahorro", "0");
                String Brillo = ahorro.getString("Brillo", "50");
                // "Ahorro" is the idle time in seconds before dimming. "0" turns dimming off, "1"
                // is treated as 10 seconds, and any other value is used as given.
                if (!Ahorro.equalsIgnoreCase("0")) {
                    if (Ahorro.equalsIgnoreCase("1")) {
                        turnOn("10",Brillo);
                    } else {
                        turnOn(Ahorro,Brillo);
                      }
                }
            }
            if (ComunPropiedades.NFC == 1) {
            }
            // The receiver is registered on every resume and unregistered in onPause. The two must
            // stay paired under the same logBateria flag.
            if (logBateria) {
                myBatInfoReceiver = new mBatInfoReceiver();
                registerReceiver(myBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }
        } catch (Exception e) {
            Toast.makeText(this,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
        }

    @Override
    protected void onPause() {
         try {
            if (ComunPropiedades.NFC == 1) {
            }
            if (logBateria) {
                unregisterReceiver(myBatInfoReceiver);
            }
            super.onPause();
        } catch (Exception e ) {
            Toast.makeText(this,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        if (ComunPropiedades.NFC == 1) {
            }
        }

    /**
     * Drops all local tables one by one through EjecutaCadena and returns true if no call threw.
     * The first exception skips the remaining drops, shows the error and returns false.
     */
    public  Boolean BorrarBD() {
    	Boolean Resultado=true;
    	try {
            String Temp = "Drop table desplazamientos  ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table ApuntesKgs  ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table logErrores  ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table Fincas2  ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table FincasZonas  ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table FincasZonasLineas  ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table ApuntesJornada  ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table TiposOperaciones  ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table Tablas  ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table logFincas  ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table ApuntesJornadaOtrasTareas  ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table EnvasesCompuestos  ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table DESCANSOS  ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table ApuntesRecogida ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table ApuntesFaena  ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table Empleados ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table Histoibuttons ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table Ibuttons ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table PendienteEnvio ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table Tareas";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table TempGrupoApuntes";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table Opciones ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table Modificaciones ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table grupos ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table composiciongrupos ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table PartePlantacion ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table Malla ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table Sustrato ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table TareasPlantacion ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table Camiones ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table ApuntesValoraciones ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table CategoriasGastos ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table CategoriasIngresos ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table ConceptosGastos ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table Gastos ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table Ingresos ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table Cultivos ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table ApuntesPrevisiones ";
            ComunFunciones_2.EjecutaCadena(Temp);
            Temp = "Drop table ApuntesCosteHectarea ";
            ComunFunciones_2.EjecutaCadena(Temp);}
        catch (Exception e) {
                Resultado=false;
            ComunFunciones_2.ShowMessage("Error","Se produce el error " + e.getMessage());
        }


    return Resultado;
    }

    /**
     * Builds an empty database through crearbdvacia(true), sets anulamensaje, and asks for a
     * restart. Accepting calls finish, which ends the process.
     */
    public void CrearBD() {
        ComunFunciones_2.crearbdvacia(true);
        anulamensaje=true;
       new AlertDialog.Builder(this).setTitle("Reiniciar dispositivo.").setMessage("Deberá reiniciar el dispositivo para aplicar los cambios.")
    							.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
    								public void onClick(DialogInterface dialog, int which) {
    									dialog.dismiss();
    									finish();
    								}
    							})
    							.show();
    }


/**
 * Brings one local SQLite row in line with the SQL Server copy for Empleados, iButtons, Tareas or
 * HistoIButtons. Operacion "D" deletes locally, "I" inserts (or, for some tables, updates or
 * skips), and "U" updates. Returns false when the statement fails or a SQLException occurs. It
 * returns true when db is null, when the remote row is missing, or when nothing needs doing.
 */
public Boolean HazModificaciones(SQLiteDatabase db,String Operacion,String Tabla,String Codigo) throws SQLException {
    String MiSql = "";
    StringBuilder Temp = new StringBuilder();
    ArrayList<Object> Valores = new ArrayList<Object>();
    String Campos2 = "";
    Boolean Bien = true;
    Cursor c;
    // Tabla must be one of the four names. Otherwise Campos2 stays empty, indexOf below returns
    // -1, and substring(0, -1) throws.
    if (Tabla.toUpperCase().equals("EMPLEADOS")) {
        Campos2 = "codEmpleado,Nombre,Apellidos,NumeroEnPDAs";
        MiSql = "SELECT " + Campos2 + " From Empleados Where codEmpleado = ?";
    } else if (Tabla.toUpperCase().equals("IBUTTONS")) {
        Campos2 = "codButton,iButton,iButton2";
        MiSql = "SELECT " + Campos2 + " From iButtons Where codButton = ?";
    } else if (Tabla.toUpperCase().equals("TAREAS")) {
        Campos2 = "CodTarea,Descripcion,patron,Tiempo,Kg,Envasesmarcaje,kgEnvase,segunda,abreviatura";
        MiSql = "SELECT " + Campos2 + " From Tareas Where codTarea = ?";
    } else if (Tabla.toUpperCase().equals("HISTOIBUTTONS")) {
        Campos2 = "Codigo,codButton,Fechaini,FechaFin,codEmpleado,codTarea";
        MiSql = "SELECT " + Campos2 + " From HistoIButtons Where Codigo = ?";
    }
    // The key column is the first name in the list. For
    // "codEmpleado,Nombre,Apellidos,NumeroEnPDAs", Temp2 becomes "codEmpleado" and is used in
    // every WHERE clause.
    int f = Campos2.indexOf(",", 0);
    String Temp2 = Campos2.substring(0, f);
    if (db != null) {
        try {
            ResultSet Rs;
            Boolean HacerInsert;
            if (Operacion.equals("D")) {
                // A delete needs no remote read. The row is removed locally by its key.
                db.execSQL("delete from " + Tabla + " where " + Temp2 + "=?", new Object[]{Codigo});
            } else {
                Rs = ComunFunciones_2.ConexionSqlServer.select(MiSql, Codigo);
                // Nothing is written locally when the remote row no longer exists.
                if (Rs != null && Rs.first()) {
                    if (Tabla.toUpperCase().equals("EMPLEADOS")) {
                        if (Operacion.equals("I")) {
                            HacerInsert = true;
                            // "I" on Empleados acts as an upsert: it inserts when the code is new
                            // and updates when it already exists locally.
                            c = db.rawQuery("Select codempleado from empleados Where " + Temp2 + "=?", new String[]{Codigo});
                            if (c != null && c.moveToFirst()) {
                                HacerInsert = false;
                            }
                            c.close();
                            if (HacerInsert) {
                                Temp.append("insert into empleados(codempleado,Nombre,Apellidos,CodigoDentroCuadrilla) values (?,?,?,?)");
                                // The local column CodigoDentroCuadrilla takes the fourth remote
                                // column, NumeroEnPDAs.
                                Collections.addAll(Valores, Rs.getString(1), Rs.getString(2), Rs.getString(3), Rs.getInt(4));
                            } else {
                                Temp.append("update empleados set codempleado=?,Nombre=?,Apellidos=?,CodigoDentroCuadrilla=? ");
                                Temp.append(" where " + Temp2 + "=?");
                                Collections.addAll(Valores, Rs.getString(1), Rs.getString(2), Rs.getString(3), Rs.getInt(4), Codigo);
                            }
                        } else if (Operacion.equals("U")) {
                            Temp.append("update empleados set codempleado=?,Nombre=?,Apellidos=?,CodigoDentroCuadrilla=? ");
                            Temp.append(" where " + Temp2 + "=?");
                            // For Codigo "7", this builds "update empleados set … where
                            // codEmpleado=?" with the four remote values followed by "7".
                            Collections.addAll(Valores, Rs.getString(1), Rs.getString(2), Rs.getString(3), Rs.getInt(4), Codigo);
                        }
                    } else if (Tabla.toUpperCase().equals("IBUTTONS")) {
                        if (Operacion.equals("I")) {
                            HacerInsert = true;
                            c = db.rawQuery("Select codButton from iButtons Where " + Temp2 + "=?", new String[]{Codigo});
                            if (c != null && c.moveToFirst()) {
                                HacerInsert = false;
                            }
                            c.close();
                            Temp = new StringBuilder();
                            // When the iButton already exists, Temp stays empty, so the length
                            // check below skips execution and the row is left unchanged.
                            if (HacerInsert) {
                                Temp.append("insert into ibuttons (codbutton,ibutton,ibutton2) values (?,?,");
                                Collections.addAll(Valores, Rs.getString(1), Rs.getString(2));
                                // A null third column is written as the literal Null instead of a
                                // placeholder. This keeps the number of "?" marks equal to the
                                // size of Valores.
                                if (Rs.getString(3) == null) {
                                    Temp.append("Null)");
                                } else {
                                    Temp.append("?)");
                                    Valores.add(Rs.getString(3));
                                }
                            }
                        } else if (Operacion.equals("U")) {
                            Temp.append("update ibuttons set codbutton=?,ibutton=?,ibutton2=");
                            Collections.addAll(Valores, Rs.getString(1), Rs.getString(2));
                            if (Rs.getString(3) == null) {
                                Temp.append("Null");
                            } else {
                                Temp.append("? ");
                                Valores.add(Rs.getString(3));
                            }
                            Temp.append(" where " + Temp2 + "=?");
                            Valores.add(Codigo);
                        }
                    } else if (Tabla.toUpperCase().equals("TAREAS")) {
                        if (Operacion.equals("I")) {
                            // Tareas inserts without checking whether the code already exists
                            // locally.
                            Temp.append("insert into tareas (CodTarea, Descripcion, patron, Tiempo, Kg, Envasesmarcaje, kgEnvase, segunda,abreviatura) values (?,?,?,?,?,?,?");
                            Collections.addAll(Valores, Rs.getString(1), Rs.getString(2), Rs.getString(3), Rs.getInt(4), Rs.getDouble(5), Rs.getInt(6), Rs.getDouble(7));
                            // The boolean "segunda" goes in as a literal 1 or 0, not as a bound
                            // value. Only the following "?" (abreviatura) is bound.
                            if (Rs.getBoolean(8)) {
                                Temp.append(",1,");
                            } else {
                                Temp.append(",0,");
                            }
                            Temp.append("?)");
                            Valores.add(Rs.getString(9));
                        } else if (Operacion.equals("U")) {
                            // The update leaves CodTarea unchanged and rewrites every other column
                            // from the remote row.
                            Temp.append("update tareas set Descripcion=?, patron=?, Tiempo=?, Kg=?,Envasesmarcaje=?, kgEnvase=?");
                            Collections.addAll(Valores, Rs.getString(2), Rs.getString(3), Rs.getInt(4), Rs.getDouble(5), Rs.getInt(6), Rs.getDouble(7));
                            Temp.append(", segunda=");
                            if (Rs.getBoolean(8)) {
                                Temp.append("1,");
                            } else {
                                Temp.append("0,");
                            }
                            Temp.append("Abreviatura=?");
                            Temp.append(" where " + Temp2 + "=?");
                            Collections.addAll(Valores, Rs.getString(9), Codigo);
                        }
                    } else if (Tabla.toUpperCase().equals("HISTOIBUTTONS")) {
                        if (Operacion.equals("I")) {
                            HacerInsert = true;
                            c = db.rawQuery("Select Codigo from Histoibuttons Where " + Temp2 + "=?", new String[]{Codigo});
                            if (c != null && c.moveToFirst()) {
                                HacerInsert = false;
                            }
                            c.close();
                            Temp = new StringBuilder();
                            if (HacerInsert) {
                                // The remote select order is Codigo, codButton, Fechaini,
                                // FechaFin, codEmpleado, codTarea. The insert order puts FechaFin
                                // last, so the remote columns are bound as 1, 2, 3, 5, 6, 4. Dates
                                // are converted with FechaSqlServeraSqlLite.
                                Temp.append("insert into Histoibuttons (Codigo, codButton, FechaIni,codEmpleado,codtarea, FechaFin) values (?,?,?,");
                                Collections.addAll(Valores, Rs.getInt(1), Rs.getString(2), ComunFunciones_2.FechaSqlServeraSqlLite(Rs.getString(3)));
                                if (Rs.getString(5) != null) {
                                    Temp.append("?,");
                                    Valores.add(Rs.getString(5));
                                } else {
                                    Temp.append("Null,");
                                }
                                if (Rs.getString(6) != null) {
                                    Temp.append("?,");
                                    Valores.add(Rs.getString(6));
                                } else {
                                    Temp.append("Null,");
                                }
                                // An open history entry with no end date gets a Null FechaFin.
                                if (Rs.getString(4) == null) {
                                    Temp.append("Null)");
                                } else {
                                    Temp.append("?)");
                                    Valores.add(ComunFunciones_2.FechaSqlServeraSqlLite(Rs.getString(4)));
                                }
                            }
                        } else if (Operacion.equals("U")) {
                            Temp.append("update Histoibuttons set codButton=?, FechaIni=?,codEmpleado=");
                            Collections.addAll(Valores, Rs.getString(2), ComunFunciones_2.FechaSqlServeraSqlLite(Rs.getString(3)));
                            if (Rs.getString(5) != null) {
                                Temp.append("?,codtarea=");
                                Valores.add(Rs.getString(5));
                            } else {
                                Temp.append("Null,Codtarea=");
                            }
                            if (Rs.getString(6) != null) {
                                Temp.append("?,FechaFin=");
                                Valores.add(Rs.getString(6));
                            } else {
                                Temp.append("Null,FechaFin=");
                            }
                            if (Rs.getString(4) == null) {
                                Temp.append("Null");
                            } else {
                                Temp.append("?");
                                Valores.add(ComunFunciones_2.FechaSqlServeraSqlLite(Rs.getString(4)));
                            }
                            Temp.append(" where " + Temp2 + "=?");
                            Valores.add(Codigo);
                        }
                    }
                    // Only runs when a statement was built. For example, an unknown Operacion
                    // other than "D", or an existing iButton on "I", leaves Temp empty.
                    if (Temp.length() != 0) {
                        if (!ComunFunciones_2.EjecutaCadena(db, Temp.toString(), Valores.toArray())) {
                            Bien = false;
                        }
                    }
                }
                if (Rs != null) {
                    Rs.close();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Bien = false;
            ComunFunciones_2.ShowMessage("Error", "Error al actualizar un registro en la tablet"); }
    }

    return Bien;
}
    /**
     * Adopts the ComunPropiedades copy returned under "clase" for the codes that hand one back.
     * The options screen can ask to close the app, and the farm-selection screen triggers a reload
     * of the farm name. The container, task, and travel codes take nothing back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case FORMULARIOINIJ:
            ComunPropiedades = (ComunPropiedades) data.getExtras().getSerializable("clase");
            break;
            case FORMULARIOfinJ:
            ComunPropiedades = (ComunPropiedades) data.getExtras().getSerializable("clase");
            break;
            case FORMULARIOINIO:
            ComunPropiedades = (ComunPropiedades) data.getExtras().getSerializable("clase");
            break;
            case FORMULARIOREC:
            // FORMULARIOREC and FORMULARIOREJ share this case and both take back the returned
            // properties.
            case FORMULARIOREJ:
            ComunPropiedades = (ComunPropiedades) data.getExtras().getSerializable("clase");
            break;
            case FORMULARIOFINO:
                ComunPropiedades = (ComunPropiedades) data.getExtras().getSerializable("clase");
                break;
            case FORMULARIOCONSUL:
                ComunPropiedades = (ComunPropiedades) data.getExtras().getSerializable("clase");
                break;
            case FORMULARIOOPC:
                ComunPropiedades = (ComunPropiedades) data.getExtras().getSerializable("clase");
                if (ComunPropiedades.gbCerrarAplicacion) {
                    finish();
            }
                break;
            case FORMULARIODES:
                ComunPropiedades = (ComunPropiedades) data.getExtras().getSerializable("clase");
                break;
            case FORMULARIOENV:
                break;
            case FORMULARIOFAENAS:
                break;
            case FORMULARIOSELFINCAS:
                cargafinca();
                break;
            case FORMULARIODESPLA:
                break;
        }
        // gblncambios is read from the object just adopted, so a child screen that changed data
        // gets an immediate pending-count refresh. The flag is then cleared for the next round.
        if (ComunPropiedades.gblncambios==true) {
            myTimerTask1.run();
        }
            ComunPropiedades.gblncambios=false;
    }


	/**
	 * Sets the device clock to a time derived from the given milliseconds. It first turns
	 * automatic time on if the setting is "0". The clock is changed only when a root shell is
	 * available: /dev/alarm is made writable for the call and its mode is restored afterwards.
	 */
	public void setTime(long time) {
		long date = time -  ((time / 1000) % 60) - ((time / 60000) % 60) - ((System.currentTimeMillis()/3600000)%24);
		if (android.provider.Settings.System.getString(getContentResolver(), android.provider.Settings.System.AUTO_TIME).contentEquals("0")){
		        android.provider.Settings.System.putString(getContentResolver(), android.provider.Settings.System.AUTO_TIME, "1");
		}
	    if (ShellInterface.isSuAvailable()){
	        ShellInterface.runCommand("chmod 666 /dev/alarm");
	        SystemClock.setCurrentTimeMillis(date);
	        ShellInterface.runCommand("chmod 664 /dev/alarm");
	    }
	}

	/**
	 * Ends the process instead of just the activity. After super.finish, it releases the wake lock
	 * and, when the "FechaRecodat" preference is on, sets the clock from a network time server. It
	 * then calls System.exit(0). An exception before the exit call is shown as a toast and skips
	 * the exit.
	 */
	@Override
	public void finish() {
        try {
          	super.finish();
           	wl.release();
            hilo = false;
            final SharedPreferences config = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            manejaFecha=config.getBoolean("FechaRecodat", false);
            if (manejaFecha) {
                // permitAll lets the blocking time-server connection run on the main thread
                // without StrictMode stopping it.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                try {
                    TimeTCPClient client = new TimeTCPClient();
                    try {
                        // Waits up to 60 000 ms. An IOException is printed and the exit still goes
                        // ahead.
                        client.setDefaultTimeout(60000);
                        // Connecting to time server
                        client.connect("time-b.nist.gov");
                        Date tiempoInternet = client.getDate();
                        setTime(tiempoInternet.getTime());
                    } finally {
                        client.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            System.exit(0);
        } catch (Exception e) {
            Toast.makeText(this,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Classifies the current Wi-Fi network using the redes table. It returns 1 when the row's
     * local column is 1, 2 for any other value, and -1 with a message when the network has no row.
     * It returns 0 when the SSID is "<unknown ssid>" or no database opens. The SSID is matched
     * exactly as getSSID returns it, so rows in redes must be stored in that form.
     */
    public int SSID (Boolean Manual) {
        WifiManager wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        WifiInfo Infowifi = wifi.getConnectionInfo();
        int resultado = 0;
        Cursor sqlcomm;
        if (!Infowifi.getSSID().equalsIgnoreCase("<unknown ssid>")) {
            SQLiteDatabase db = usdbh.getWritableDatabase();
            if (db != null) {
                sqlcomm = db.rawQuery("select local from redes where ssid=?", new String[]{Infowifi.getSSID()});
                if (sqlcomm != null && sqlcomm.moveToFirst()) {
                    if (sqlcomm.getInt(0) == 1) {
                        resultado = 1;
                    } else {
                        resultado = 2;
                    }
                    sqlcomm.close();
                } else {
                    ComunFunciones_2.ShowMessage("Redes", "Debe establecer comunicación para configurar las redes por primera vez");
                    return -1;
                    }
                }
            db.close();
            }
        return resultado;
        }

    /**
     * Runs ConectarServidor(true, false) on a background thread behind a progress dialog that
     * cannot be cancelled or dismissed by touch. The dialog closes when the work ends, whether or
     * not a SQLException was thrown.
     */
    private class BackgroundTaskConectar extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;

        public BackgroundTaskConectar(PrincipalMini activity){
            this.dialog = new ProgressDialog(activity);
        }

        protected void onPreExecute() {
            this.dialog.setMessage("Enviando datos.");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            this.dialog.show();
        }

        protected void onPostExecute(final Void result) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                ComunFunciones_2.ConectarServidor(true,false);
            } catch (SQLException e) {
                return null;           }
            return null;
        }
    }
    /**
     * Same server call as BackgroundTaskConectar, but it reports progress through the pDialog
     * field, which must be created before execute. Otherwise onPreExecute fails on the null field.
     * It reports 0 before the call and 100 after, and always returns true, so the dialog is always
     * dismissed.
     */
    private class MiAsyncPD extends AsyncTask<Void, Integer, Boolean> {
        protected Boolean doInBackground(Void... params) {
            publishProgress(0);
            try {
                ComunFunciones_2.ConectarServidor(true,false);
            } catch (SQLException e) {
            }
            publishProgress(100);
            return true;
        }
        protected void onPostExecute(Boolean result) {

            if (result)
                pDialog.dismiss();
        }
        protected void onPreExecute() {
            pDialog.setProgress(0);
            pDialog.show();
        }

        protected void onProgressUpdate(Integer... values) {
            pDialog.setProgress(values[0]);
        }
    }

    /**
     * Refreshes the "Pendiente: N" label with the row count of PendienteEnvio. The work is posted
     * to the UI thread because the Timer calls run on its own thread, and the label can only be
     * changed from the UI thread. While Enviando is true the database is not touched, so a child
     * screen can use it undisturbed.
     */
    class TimerPendientesTimer extends TimerTask
    {
      public void  run()
      {
          runOnUiThread(new Runnable()
          {
              public void run() {
                  try {
                    if (!ComunPropiedades.Enviando) {
                      SQLiteDatabase db = usdbh.getReadableDatabase();
                      if (db != null) {
                            Cursor c = db.rawQuery("select Count(Operacion) From PendienteEnvio", null);
                            if (c != null && c.moveToFirst()) {

                                TextView lPendientes = (TextView)findViewById(R.id.lPendientes);
                                lPendientes.setText("Pendiente: " + Integer.toString(c.getInt(0)));
                            }
                        db.close();
                       }
                    }
                  } catch (Exception e) {
                        e.getMessage();
                     }
              }

          });
      }
    }

    /**
     * Wraps a single CountDownTimer that calls turnOff when it expires. It ticks once a second to
     * record the time left, so addTime can restart it with the remaining time plus the extra.
     */
    class TimerON {
        private CountDownTimer timer;
        private long remainingTime;
        public void addTime(long addedTimeInMillis) {
            createNewTimer(remainingTime + addedTimeInMillis);
        }

        public void createNewTimer(long timeInMillis) {
            // Cancelling the previous timer keeps only one countdown running. Otherwise an older
            // timer could dim the screen early.
            if (timer != null) {
                timer.cancel();
            }
            timer = new CountDownTimer(timeInMillis, 1000) {

                public void onTick(long millisUntilFinished) {
                     remainingTime = millisUntilFinished;
                }

                public void onFinish() {
                    turnOff();
                }
            }.start();
        }
    }

    // Comprueba en segundo plano si hay una versión más reciente publicada
    private class CargarXmlTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {

            // params[0] is the address of the version file and params[1] the element name passed
            // to parse. The returned text, which may be a version number, empty, or start with
            // "ERROR", is stored for onPostExecute.
            ComprobarVersion Ver=new ComprobarVersion(params[0]);
            VersionXml=Ver.parse(params[1]);
             return true;
        }

        protected void onPostExecute(Boolean result) {
            // An empty result or one starting with "ERROR" shows nothing. Anything else that
            // differs from "1.01" must parse as a float. For example, "1.02" is greater than 1.01
            // and opens the update prompt, while "1.00" shows nothing.
            if (VersionXml.length()!=0) {
                if (VersionXml.length()>=5 && VersionXml.substring(0, 5).equalsIgnoreCase("ERROR")) {
                        if (VersionXml.indexOf("Unable to resolve host")==-1) {
                        }
                            } else if (!VersionXml.equalsIgnoreCase("1.01")) {
                                    Float verN = Float.parseFloat(VersionXml);
                                    Float verA = Float.parseFloat("1.01");
                                    if (verN > verA) {
                                        new AlertDialog.Builder(PrincipalMini.this).setTitle("Actualización de aplicación").setMessage("Existe la versión de la aplicación " + VersionXml + ". ¿Desea proceder a la actualización?")
                                                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        try {
                                                            // Makes sure the download folder exists and deletes
                                                            // any earlier apk there. Then it opens the download
                                                            // address with ACTION_VIEW, which hands it to the
                                                            // browser.
                                                            String PATH = "/mnt/sdcard/MyFavorite/";
                                                            File file = new File(PATH);
                                                            file.mkdirs();
                                                            File outputFile = new File(file, "recodatmini.apk");
                                                            if (outputFile.exists()) {
                                                                outputFile.delete();
                                                            }
                                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://updates.example/app/recodatmini.apk"));
                                                            startActivity(browserIntent);
                                                        } catch (Exception e) {
                                                        }
                                                    }
                                                })
                                                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                        // Declining only shows the mandatory-update message
                                                        // and does not close the app.
                                                        noQuieroActualizar();

                                                    }
                                                })
                                                .show();
                                    }
                            }
            }
        }

    }
    /**
     * Reacts to the app's progress, end, and error broadcasts. Only errors do anything: each
     * increments llegaError. From the fifth error on, the communication message is shown, and
     * ErrorMostrado makes sure it appears only once.
     */
    public class ProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getAction().equals("com.lannetor.jesus.sqlitem.action.PROGRESO")) {

            } else if(intent.getAction().equals("com.lannetor.jesus.sqlitem.action.FIN")) {

            } else if(intent.getAction().equals("com.lannetor.jesus.sqlitem.action.ERROR")) {

                llegaError++;
                if (llegaError>=5) {

                    if (ErrorMostrado == false) {
                        ComunFunciones_2.ShowMessage("Error en la comunicación", "Se ha producido un error en la comunicación, active el modo manual para conocer más acerca del mismo. La comunicación online se desactivará hasta la próxima ejecución de Recodat.");
                        ErrorMostrado = true;

                    }
                }

            }
        }
    }
}
