/*
 * Menu activity: onCreate reads feature flags from the default preferences and from the
 * ConfiguracionRecodat and Licencia preference files, picks one of several layouts, loads
 * configuration into the shared ComunPropiedades object userp and its ComunFunciones helper userf,
 * and wires each menu button to open another screen with userp passed as the "clase" extra.
 * Screens opened for a result send an updated userp back through onActivityResult, which replaces
 * the field. A Timer runs TimerPendientesTimer every ten seconds to show how many PendienteEnvio
 * rows remain; most buttons set userp.Enviando to pause that count, and onResume clears it again.
 * Helper methods check for a newer app version, test the stored licence key, move old preference
 * files into one, rebuild the local SQLite schema, copy single server rows into SQLite and set the
 * device clock, and finish() also exits the process.
 */
package com.lannetor.jesus.sqlitem;

import android.app.Activity;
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
import android.graphics.Rect;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.os.StrictMode;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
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

public class uPrincipal extends Activity {
  /**
   * Menu buttons looked up in onCreate. Some are looked up only when a flag allows it
   * (bcambiotareas needs pcambiartareas, bCosteHec needs costeHT, BFaenas and BEnvasesCompuestos
   * need one of their flags), so they stay null in other configurations and any code that touches
   * them must check the same flags.
   */
  Button bRecolectar, botrastareasini, botrastareasfin, bcambiotareas, bfinca, bRanking, binijornadas, bfinjornadas, bOpciones, bdesplazamientos, bdestajo, bDescanso, bParte, bParteT, bParteR, bCosteHec, BEnvasesCompuestos,
      BFaenas, bRejilla, bSalir, bselecfinca;
  LinearLayout BandaExtra;
  Boolean Casque;
  Space EspacioExtra;
  MiAsyncPD tareaPD;
  private ComunFunciones userf;
  /**
   * Code of the selected finca as read by cargafinca. It starts as "" and stays so when cargafinca
   * is not called, and the button guards test only for "NO", so "" lets every screen open.
   * password holds the text typed into the options prompt.
   */
  String finca = "", password;
  private ComunPropiedades userp;

  /**
   * Battery broadcast receiver, created and registered only when the LogBateria preference is on;
   * onPause unregisters it under the same flag.
   */
  private mBatInfoReceiver myBatInfoReceiver;
  private TextView LEstado;
  private NfcAdapter mNfcAdapter;
  /**
   * Request codes for startActivityForResult. onActivityResult switches on them to decide whether
   * to read userp back from the result, reload the finca, or close the app.
   */
  static final int FORMULARIOINIJ = 1; // assign a unique number for each
                                       // activity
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
   * One progress dialog shared by actualizarApp and MiAsyncPD. Neither task creates it, so
   * crearDialog (or another assignment) must run before either task reaches its callbacks.
   */
  ProgressDialog pDialog;
  PowerManager pm;
  /**
   * True until the first onResume, which follows onCreate. That first call skips the pending-count
   * refresh and brightness setup because onCreate has just done the equivalent work.
   */
  private boolean primeravez = true;
  /**
   * Set when the squared display width equals 6.25 (a width of 2.5 inches by xdpi). It picks the
   * fprincipalnfc layout and is passed as the "nfc" extra to the recording and jornada screens.
   */
  private boolean nfcTablet = false;
  /**
   * llegaError counts ERROR broadcasts from the background service; ErrorMostrado makes sure the
   * error dialog appears only once, on the fifth such broadcast.
   */
  Boolean ErrorMostrado = false;
  Integer llegaError = 0;

  /**
   * The same TimerTask instance is scheduled on TimerPendientes and also run by hand from the UI
   * (onResume, onActivityResult, the switch); its run only posts work to the UI thread, so both
   * paths are allowed.
   */
  final TimerPendientesTimer myTimerTask1 = new TimerPendientesTimer();
  Timer TimerPendientes = new Timer();
  /**
   * Preference key in ConfiguracionRecodat; the value "SI" under this key means the novedades
   * panel was dismissed and its button is not wired again on later starts.
   */
  String publi = "46";
  /**
   * Screen wake lock acquired in onCreate and released in finish().
   */
  PowerManager.WakeLock wl;

  DbHelper usdbh;
  {
    // Instance initializer: runs before the constructor body, so usdbh is ready before onCreate.
    // The database file name is fixed and the schema version comes from Dbg.verDB; DbHelper
    // receives the activity as its context.
    Dbg mio = new Dbg();
    usdbh = new DbHelper(uPrincipal.this, "recodattablet.s3db", null, mio.verDB);
  }
  /**
   * Set false by buttons that open other screens and by finish(), set true when online
   * communication starts from the switch.
   */
  Boolean hilo = true;

  /**
   * Version string returned by the update check. It is written in doInBackground and read in
   * onPostExecute of CargarXmlTask, which runs after it.
   */
  String VersionXml = "";

  /**
   * Feature flags filled in onCreate from the default SharedPreferences (licenciaIndividual comes
   * from the Licencia file). They choose the layout and which buttons are visible and wired, and
   * agrupar and licenciaIndividual are copied into userp and userf.
   */
  Boolean hayAct = false, modobasico = false, logBateria = false, agrupar = false, partes = false, pcambiartareas = false, licenciaIndividual = false, GPS = false, california = false,
      manejaFecha = false, manejaCamion = false, manejaReales = false, manejaValoraciones = false, gestionGastos = false, costeHT = false;

  /**
   * Hands the file at path to the system installer through an ACTION_VIEW intent typed as an
   * Android package archive; the user still confirms the install.
   */
  public void instalarApk(String path) {
    Intent i = new Intent();
    i.setAction(Intent.ACTION_VIEW);
    i.setDataAndType(Uri.fromFile(new File(path)),
        "application/vnd.android.package-archive");
    startActivity(i);
  }

  /**
   * Downloads the APK from a fixed URL into path in the background, publishes percent progress to
   * pDialog, and on completion starts the installer. pDialog must already exist; crearDialog sets
   * it up with a 0–100 range to match.
   */
  class actualizarApp extends AsyncTask<String, Integer, Boolean> {

    private Exception exception;

    /**
     * Fixed download target; the install step in onPostExecute reads the same path.
     */
    String path = "/mnt/sdcard/MyFavorite/recodat.apk";

    @Override
    protected Boolean doInBackground(String... sUrl) {
      try {
        URL url = new URL(
            "https://updates.example/app/recodat.apk");
        URLConnection connection = url.openConnection();
        connection.connect();
        // this will be useful so that you can show a typical 0-100% progress
        // bar
        int fileLength = connection.getContentLength();

        // download the file
        InputStream input = new BufferedInputStream(url.openStream());
        OutputStream output = new FileOutputStream(path);

        // Copies 1024 bytes per read until input.read returns -1, adding each chunk to total for
        // the percentage.
        byte data[] = new byte[1024];
        long total = 0;
        int count;
        // Progress is total*100/fileLength in long arithmetic before the int cast, so the multiply
        // does not overflow for large files. Example: 524288 bytes read of 2097152 gives
        // 52428800/2097152 = 25.
        while ((count = input.read(data)) != -1) {
          total += count;
          // publishing the progress....
          publishProgress((int) (total * 100 / fileLength));
          output.write(data, 0, count);
        }
        output.flush();
        output.close();
        input.close();

      } catch (Exception e) {
      }
      // Any exception is swallowed and true is returned anyway, so onPostExecute launches the
      // installer whether or not the download finished.
      return true;
    }

    @Override
    protected void onProgressUpdate(final Integer... values) {
      // Runs on the UI thread with the percentage from doInBackground; values[0] is the only value
      // published.
      pDialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
      // Aquí llamamos a la función para instalar el nuevo apk
      instalarApk(path);
      // Called after instalarApk has started the installer activity, closing the non-cancelable
      // download dialog.
      pDialog.dismiss();
    }
  }

  /**
   * Reached when the user refuses the update; it only shows a message and the menu stays usable.
   */
  public void noQuieroActualizar() {
    userf.ShowMessage2("Error", "La actualizaci\u00f3n es obligatoria");
  }

  /**
   * Horizontal style with max 100 matches the percentage values that actualizarApp publishes;
   * setCancelable(false) keeps the dialog up until a task dismisses it.
   */
  public void crearDialog() {
    pDialog = new ProgressDialog(uPrincipal.this);
    pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    pDialog.setProgress(0);
    pDialog.setMessage("Descargando");
    pDialog.setCancelable(false);
    pDialog.setMax(100);
    pDialog.show();
  }

  /**
   * Fetches the published version through ComprobarVersion off the UI thread, then compares it on
   * the UI thread with the running version "1.01" and offers the update.
   */
  private class CargarXmlTask extends AsyncTask<String, Integer, Boolean> {
    @Override
    protected Boolean doInBackground(String... params) {
      ComprobarVersion Ver;
      // params[0] is the URL of the version file and params[1] the name passed to parse, as given
      // in onCreate's execute call.
      Ver = new ComprobarVersion(params[0]);
      VersionXml = Ver.parse(params[1]);
      return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
      // An empty result means nothing to compare and the method ends silently.
      if (VersionXml.length() != 0) {
        if (VersionXml.length() >= 5) {
          // A reply starting with "ERROR" (any case) means the check failed; the length test
          // guards substring, which would throw on strings shorter than five characters.
          if (VersionXml.substring(0, 5).equalsIgnoreCase("ERROR")) {
            return;
          }
        }
        // Equal strings skip the numeric parse. Any other reply must parse as a float, since
        // parseFloat throws on text that is not a number.
        if (!VersionXml.equalsIgnoreCase("1.01")) {
          Float verN, verA;
          verN = Float.parseFloat(VersionXml);
          verA = Float.parseFloat("1.01");
          // Only a strictly newer number prompts. Example: "1.02" parses to 1.02 > 1.01 and the
          // dialog appears; "1.00" parses lower and nothing happens.
          if (verN > verA) {
            new AlertDialog.Builder(uPrincipal.this)
                .setTitle("Actualizaci\u00f3n de aplicaci\u00f3n")
                .setMessage(
                    "Existe la versi\u00f3n de la aplicaci\u00f3n " + VersionXml
                        + ". \u00bfDesea proceder a la actualizaci\u00f3n?")
                .setPositiveButton("Aceptar",
                    new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog,
                          int which) {
                        dialog.dismiss();
                        try {
                          // Any older recodat.apk in the download folder is removed before the
                          // browser is pointed at the APK URL, so the browser saves a fresh file.
                          final String PATH = "/mnt/sdcard/MyFavorite/";
                          File file = new File(PATH);
                          file.mkdirs();
                          File outputFile = new File(file, "recodat.apk");
                          if (outputFile.exists()) {
                            outputFile.delete();
                          }
                          // Accepting opens the download URL in the browser instead of running
                          // actualizarApp; any exception on this path is ignored.
                          Intent browserIntent = new Intent(
                              Intent.ACTION_VIEW,
                              Uri.parse("https://updates.example/app/recodat.apk"));
                          startActivity(browserIntent);
                        } catch (Exception e) {
                        }
                      }
                    })
                .setNegativeButton("Cancelar",
                    new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog,
                          int which) {
                        // Declining closes the dialog and shows the mandatory-update message, but
                        // nothing blocks further use.
                        dialog.cancel();
                        noQuieroActualizar();
                      }
                    }).show();
          }
        }
      }
    }
  }

  /**
   * Checks the stored licence key against the device identifier from userf.getIMEIReducido. If
   * they differ, it either creates the key at once (on one specific Wi‑Fi network) or prompts for
   * it, and it also asks for the licence type, which onCreate reads on the next start.
   */
  private void CompruebaLicencia() {
    Boolean infonet = false;
    SharedPreferences prefes = getSharedPreferences("ConfiguracionRecodat",
        Context.MODE_PRIVATE);
    // Loads the stored default task into userp before the licence test, so it is set even when the
    // key matches and the method returns early.
    userp.TAREARECOLECCION = prefes.getString("TAREARECOLECCION", "");
    final SharedPreferences prefesLic = getSharedPreferences("Licencia",
        Context.MODE_PRIVATE);
    // With no stored key the default "NO" is uppercased, passed through userf.Encript with 81 and
    // compared like any other value.
    String clave = prefesLic.getString("Clave", "NO");
    clave = userf.Encript(clave.toUpperCase(), 81);
    // The whole rest of the method runs only on a mismatch; a matching key leaves the Licencia
    // file untouched.
    if (!clave.equalsIgnoreCase(userf.getIMEIReducido(this))) {
      // Obtenemos el nombre de la red wifi a la que estamos conectados
      String ssid = "NO";
      WifiManager wifiManager = (WifiManager) this
          .getSystemService(Context.WIFI_SERVICE);
      WifiInfo wifiInfo = wifiManager.getConnectionInfo();
      // The SSID is read only when the supplicant state is COMPLETED; otherwise ssid keeps the
      // "NO" fallback.
      if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
        ssid = wifiInfo.getSSID();
      }
      // getSSID returns the name wrapped in double quotes, so the first and last characters are
      // cut off. The "NO" fallback is cut down to a string that never equals the network name
      // tested next.
      final String finalSsid = ssid.substring(1, ssid.length() - 1);
      LayoutInflater layoutInflater = LayoutInflater.from(this);
      View promptView = layoutInflater.inflate(R.layout.uinputbox, null);
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
          this);
      alertDialogBuilder.setView(promptView);
      TextView Texto = (TextView) promptView
          .findViewById(R.id.textoinputbox);
      // On that one network the key is created directly by userf.creaclave without a prompt, and
      // infonet makes the licence type default to normal below.
      if (finalSsid.equalsIgnoreCase("RedOficinaN")) {
        infonet = true;
        userf.creaclave(this);
      } else {
        // The prompt shows the device identifier so the user can request the matching key.
        Texto.setText("Introduzca la clave asociada a la licencia "
            + userf.getIMEIReducido(this) + " (Versi\u00f3n 81)");
        final EditText editTexto = (EditText) promptView
            .findViewById(R.id.edittextinputbox);
        alertDialogBuilder
            .setCancelable(false)
            .setPositiveButton("Aceptar",
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                    // Actualizamos y comprobamos la clave
                    String claveaux = editTexto.getText().toString();
                    // The typed key goes through the same uppercase-and-Encript transformation as
                    // the stored one and must equal getIMEIReducido; only then does creaclave
                    // store it.
                    claveaux = userf.Encript(claveaux.toUpperCase(),
                        81);
                    if (!claveaux.equalsIgnoreCase(userf
                        .getIMEIReducido(uPrincipal.this))) {
                      userf.ShowMessage2("Error",
                          "Clave incorrecta");
                    } else {
                      userf.creaclave(uPrincipal.this);
                    }
                    // The dialog closes after both outcomes; a wrong key leaves the licence
                    // unchanged and this check runs again on the next start.
                    dialog.cancel();
                  }
                })
            .setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                    userf.ShowMessage2("Error", "Clave incorrecta");
                    dialog.cancel();
                  }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
      }
      // For the non-office case the type question is built and shown right after the key prompt,
      // without waiting for it, so both dialogs are on screen together.
      if (infonet) {
        SharedPreferences.Editor editorR = prefesLic.edit();
        editorR.putBoolean("Tipo", false);
        editorR.commit();
      } else {
        // Preguntamos el tipo de licencia
        new AlertDialog.Builder(this)
            .setTitle("Selecci\u00f3n tipo de licencia")
            .setCancelable(false)
            .setMessage("\u00bfQue tipo de licencia ha adquirido?")
            .setPositiveButton("Normal",
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog,
                      int which) {
                    SharedPreferences.Editor editorR = prefesLic
                        .edit();
                    // Tipo false is the normal licence; onCreate reads it into licenciaIndividual
                    // on the next start to choose the layout.
                    editorR.putBoolean("Tipo", false);
                    editorR.commit();
                    dialog.dismiss();
                  }
                })
            .setNegativeButton("Individual",
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog,
                      int which) {
                    SharedPreferences.Editor editorR = prefesLic
                        .edit();
                    // Tipo true selects the individual licence, which on the next start loads
                    // fprincipalindividual and skips the finca and advertising setup.
                    editorR.putBoolean("Tipo", true);
                    editorR.commit();
                    dialog.cancel();
                  }
                }).show();
      }

    }
  }

  /**
   * One-time move of older separate preference files (finca, iniciocampana, envasescompuestos)
   * into ConfiguracionRecodat. It runs only while ConfiguracionRecodat.xml does not exist on disk,
   * so once that file has been written it is a no-op.
   */
  public void pasarXML() {
    File f = new File(getApplicationInfo().dataDir,
        "shared_prefs/ConfiguracionRecodat.xml");
    // The presence test reads the XML file that SharedPreferences keeps under the app's data
    // directory.
    if (!f.exists()) {
      try {
        SharedPreferences Config = getSharedPreferences(
            "ConfiguracionRecodat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorR = Config.edit();
        SharedPreferences prefs;
        // Hora is seeded from ConfiguracionRecodat itself with "23:59" as the fallback; later
        // readers of Hora use the same default.
        editorR.putString("Hora",
            Config.getString("Hora", "23:59"));
        // Recuperamos finca
        prefs = getSharedPreferences("finca", Context.MODE_PRIVATE);
        // Each old value is read with a default ("NO", "1", 0) so missing keys still produce a
        // complete set in the new file.
        editorR.putString("Finca", prefs.getString("Finca", "NO"));
        // Recuperamos inicio campaña
        prefs = getSharedPreferences("iniciocampana", Context.MODE_PRIVATE);
        editorR.putString("Dia", prefs.getString("Dia", "1"));
        editorR.putString("Mes", prefs.getString("Mes", "1"));
        // Recuperamos envases compuestos
        prefs = getSharedPreferences("envasescompuestos",
            Context.MODE_PRIVATE);
        // Five compound-container slots, each with three keys: the code, a second string ending in
        // D, and an int ending in C.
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
        // The new file is committed before the old files are deleted, so a failure between the two
        // steps leaves the old data in place.
        editorR.commit();
        // Borramos los xml de las configuraciones
        f = new File(
            "/data/data/com.lannetor.jesus.sqlitem/shared_prefs/finca.xml");
        // The old files are removed by fixed paths; a missing file is simply skipped.
        if (f.exists()) {
          f.delete();
        }
        f = new File(
            "/data/data/com.lannetor.jesus.sqlitem/shared_prefs/iniciocampana.xml");
        if (f.exists()) {
          f.delete();
        }
        f = new File(
            "/data/data/com.lannetor.jesus.sqlitem/shared_prefs/envasescompuestos.xml");
        if (f.exists()) {
          f.delete();
        }
      } catch (Exception e) {
        e.getMessage();
      }
    }
  }

  /**
   * Reads the default task from the SQL Server table empresa and stores it as TAREARECOLECCION in
   * ConfiguracionRecodat. It does anything only when RutaLocal is true and SSID(true) returns a
   * valid result.
   */
  public void cargarTareaPorDefecto(Boolean RutaLocal) {
    Boolean BlnServidorLocal = false;
    int intaux = -1;
    // A null or false RutaLocal leaves intaux at -1, so no connection is attempted.
    if (RutaLocal != null) {
      if (RutaLocal) {
        // SSID returns 0 (no known network), 1 (network marked local) or 2 (network not local), or
        // -1 when the network is not in the redes table. Only 1 selects the local server; 0 and 2
        // both keep BlnServidorLocal false, and -1 skips the query.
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
        // Connects through userf; the first argument is passed as true and the second says whether
        // to use the local server.
        Boolean Bien = userf.ConectarSqlServer(true, BlnServidorLocal);
        if (Bien) {
          // Autocommit is turned off only after a successful connection, before the select runs.
          userf.ConexionSqlServer.Conexion.setAutoCommit(false);
        }
        ResultSet rs;
        if (Bien) {
          try {
            // Only the first row of empresa is used; a null ResultSet or an empty table leaves the
            // stored task unchanged.
            rs = userf.ConexionSqlServer
                .select("SELECT tarearecoleccion FROM empresa");
            if (rs != null) {
              if (rs.next()) {
                SharedPreferences prefsuni;
                prefsuni = getSharedPreferences("ConfiguracionRecodat",
                    Context.MODE_PRIVATE);
                SharedPreferences.Editor editorRss = prefsuni.edit();
                // The value is stored under TAREARECOLECCION; onCreate and the date listener call
                // this method only while that key still reads "NO".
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
   * Writes "SI" under the publi key so the novedades panel's button is not wired on the next
   * start.
   */
  public void quitarPublicidad(SharedPreferences prefs) {
    SharedPreferences.Editor editorR = prefs.edit();
    editorR.putString(publi, "SI");
    editorR.commit();
  }

  /**
   * Formats a millisecond timestamp in the default time zone and locale with the given pattern;
   * used for the date button label and the options prompt.
   */
  public static String getDate(long milliSeconds, String dateFormat) {
    // Create a DateFormatter object for displaying date in specified format.
    SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
    // Create a calendar object that will convert the date and time value in
    // milliseconds to date.
    Calendar calendar = Calendar.getInstance();
    // setTimeInMillis converts the epoch milliseconds into calendar fields in the default time
    // zone, which the formatter then prints.
    calendar.setTimeInMillis(milliSeconds);
    return formatter.format(calendar.getTime());
  }

  /**
   * Called when a date is chosen in dialog 999. It moves the device clock to that date, refreshes
   * the date label, and reloads the same configuration fields that onCreate loads, so userp and
   * userf match after the change.
   */
  private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
      // Ponemos la fecha elegida manteniendo la hora actual
      Calendar c = Calendar.getInstance();
      // The current time of day is taken just before building the new value so only the date
      // changes.
      long millis = System.currentTimeMillis();
      c.setTimeInMillis(millis);
      int hour = c.get(Calendar.HOUR_OF_DAY);
      int minute = c.get(Calendar.MINUTE);
      int second = c.get(Calendar.SECOND);
      // DatePicker months are 0-based like Calendar's, so they pass through unchanged. Example:
      // choosing 15 March at 10:20:30 gives year, 2, 15, 10, 20, 30 and the clock keeps 10:20:30.
      c.set(year, month, dayOfMonth, hour, minute, second);
      millis = c.getTimeInMillis();
      // setTime changes the clock only where su is available; without it the clock stays as it
      // was.
      setTime(millis);

      // Assumes the fprincipalbionestwindows layout, the only one where dialog 999 can be opened,
      // since it provides LinearFecha and bcualfecha.
      LinearLayout linearfecha = (LinearLayout) findViewById(R.id.LinearFecha);
      linearfecha.setVisibility(View.VISIBLE);
      Button tFecha = (Button) findViewById(R.id.bcualfecha);
      // The label reads the clock after setTime, so it shows the chosen date only if the clock was
      // actually moved.
      tFecha.setText(getDate(System.currentTimeMillis(), "dd/MM/yyyy"));

      SharedPreferences prefss = getSharedPreferences("ConfiguracionRecodat",
          Context.MODE_PRIVATE);
      // The default task is fetched again only while none is stored.
      if (prefss.getString("TAREARECOLECCION", "NO").equalsIgnoreCase("NO")) {
        cargarTareaPorDefecto(userp.RutaLocal);
      }

      // Same reload sequence as in onCreate: obtenergrupo computes the current group in userf,
      // whose results are then copied one by one into userp.
      userp.HoraInicio = prefss.getString("Hora", "23:59");
      userp.setGblnprimerapuntegrupo(true);
      userp.setGgrupo(-1); // tendrá el valor del grupo que se
                           // viene desarrollando en este momento
      userf.HoraInicio = userp.HoraInicio;
      // userp.ggrupo was just set to -1 and the flag to true; obtenergrupo's result replaces the
      // -1.
      userp.ggrupo = userf.obtenergrupo();
      if (userf.gblnprimerapuntegrupo) {
      }

      // These values are filled inside userf by obtenergrupo and only copied here, so this block
      // must follow that call.
      userp.CodTarea = userf.CodTarea;
      userp.gFechaGrupo = userf.gFechaGrupo;
      userp.gHoraTopeGrupo = userf.gHoraTopeGrupo;
      userp.gblnprimerapuntegrupo = userf.gblnprimerapuntegrupo;
      userp.CodZona = userf.CodZona;
      userp.CodVariedad = userf.CodVariedad;
      userp.CodEnvase = userf.CodEnvase;
      userp.gtiempo = userf.gtiempo;
      userp.gkg = userf.gkg;
      userp.genvasesmarcaje = userf.genvasesmarcaje;
      userp.gkgenvase = userf.gkgenvase;
      // Obtenemos la previa o trabajadores que se han colocado
      userp.setGstrgrupojornadaprevia(userf.getGstrgrupojornadaprevia());

      SharedPreferences pref = PreferenceManager
          .getDefaultSharedPreferences(getApplicationContext());
      // FechaRecodat switches TipoTablet between "WinAnd" and the empty string.
      if (pref.getBoolean("FechaRecodat", false)) {
        userp.TipoTablet = "WinAnd";
      } else {
        userp.TipoTablet = "";
      }
      userp.EnvasesCompuestos = pref.getBoolean("EnvasesCompuestos", false);
      userp.PriorizarCodEmpleado = pref.getBoolean("PriorizarCodEmpleado",
          false);
      userp.RutaLocal = pref.getBoolean("RutaLocal", false);
      userp.SoloLlaveros = pref.getBoolean("SoloLlaveros", false);
      userp.CAJASSEGUNAGROMARTIN = pref.getBoolean("CAJASSEGUNAGROMARTIN",
          false);
      userp.ConfirmacionSalidaRecoleccion = pref.getBoolean(
          "ConfirmacionSalidaRecoleccion", false);
      userp.SoloDestajo = pref.getBoolean("SoloDestajo", false);
      userp.FueraHorario = pref.getBoolean("FueraHorario", false);
      userp.UnidadesEnPantalla = pref.getBoolean("UnidadesEnPantalla", false);
      userp.permitido = pref.getBoolean("PermitirCero", false);
      userp.cuadrilla = pref.getBoolean("CodigoCuadrilla", false);
      userp.agrupar = agrupar;
      userp.licenciaIndividual = licenciaIndividual;
      // Empleado and GPS come from ConfiguracionRecodat while the other flags come from the
      // default preferences.
      userp.CodEmpleado = prefss.getString("Empleado", "-1");
      userp.GPS = prefss.getBoolean("GPS", false);
      userp.manejaCamion = pref.getBoolean("Camion", false);

      // userf keeps its own copy of every flag, so each new value has to be written to both
      // objects.
      userf.RutaLocal = userp.RutaLocal;
      userf.EnvasesCompuestos = userp.EnvasesCompuestos;
      userf.SoloLlaveros = userp.SoloLlaveros;
      userf.PriorizarCodEmpleado = userp.PriorizarCodEmpleado;
      userf.CAJASSEGUNAGROMARTIN = userp.CAJASSEGUNAGROMARTIN;
      userf.ConfirmacionSalidaRecoleccion = userp.ConfirmacionSalidaRecoleccion;
      userf.SoloDestajo = userp.SoloDestajo;
      userf.FueraHorario = userp.FueraHorario;
      userf.UnidadesEnPantalla = userp.UnidadesEnPantalla;
      userf.permitido = userp.permitido;
      userf.cuadrilla = userp.cuadrilla;
      userf.agrupar = userp.agrupar;
      userf.licenciaIndividual = userp.licenciaIndividual;
      userf.CodEmpleado = userp.CodEmpleado;
      userf.GPS = userp.GPS;
      userf.TipoTablet = userp.TipoTablet;
      userf.manejaCamion = userp.manejaCamion;
    }
  };

  /**
   * Builds dialog 999 as a date picker opened on today, with myDateListener as its callback; any
   * other id returns null.
   */
  @Override
  protected Dialog onCreateDialog(int id) {
    DatePickerDialog ddp = null;
    Calendar c;

    switch (id) {
      // 999 is the id passed to showDialog by bSelectFecha.
      case 999:
        // Obtenemos la fecha actual
        c = Calendar.getInstance();
        long millis = System.currentTimeMillis();
        c.setTimeInMillis(millis);
        ddp = new DatePickerDialog(this, myDateListener,
            c.get(Calendar.YEAR), c.get(Calendar.MONTH),
            c.get(Calendar.DAY_OF_MONTH));
        break;
    }
    return ddp;
  }

  /**
   * Brightens the screen and starts a countdown that dims it again. brillo is a percentage and
   * ahorro a number of seconds; nothing happens when the layout has no Brillo button.
   */
  public void turnOn(final String ahorro, final String brillo) {
    // Configuramos el brillo de la pantalla
    Button br = (Button) findViewById(R.id.Brillo);
    if (br != null) {
      final WindowManager.LayoutParams params = getWindow().getAttributes();
      params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
      // Example: brillo "50" gives 50/100 = 0.5 brightness; parseFloat throws on a non-numeric
      // preference, which onResume's catch turns into a toast.
      params.screenBrightness = Float.parseFloat(brillo) / 100;
      getWindow().setAttributes(params);
      br.setVisibility(View.GONE);
      // Creamos un timer con el tiempo para apagar y encender
      Integer tiempo = Integer.parseInt(ahorro);
      // Example: ahorro "30" gives a 30000 ms countdown; TimerON cancels any running countdown,
      // and its onFinish calls turnOff.
      tON.createNewTimer(tiempo * 1000);
    }
  }

  /**
   * Called by TimerON when the countdown ends: sets brightness to 0 while keeping the screen on,
   * and shows the Brillo button again.
   */
  public void turnOff() {
    // Atenuamos el brillo
    final WindowManager.LayoutParams params = getWindow().getAttributes();
    params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    // A brightness of 0 dims the window only; the keep-screen-on flag and the wake lock still keep
    // the display awake.
    params.screenBrightness = 0f;
    getWindow().setAttributes(params);

    Button br = (Button) findViewById(R.id.Brillo);
    if (br != null) {
      br.setVisibility(View.VISIBLE);
    }
  }
  
  /**
   * Used by the California layout's dialog. Only tipo 0 changes anything: it hides the linea6 band
   * and the three parte buttons; any other value leaves the layout as it is.
   */
  public void cargaTipoCalifornia(int tipo) { 
    // The dialog passes 0 for its first choice and 1 for the other two, so the second and third
    // choices behave the same.
    if(tipo == 0){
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
   * Builds the menu in order: reads flags and picks a layout, reads userp through userf, starts
   * the version check and preference migration, measures the screen, takes the wake lock, then
   * either offers database creation or wires every button and starts the pending-count timer. The
   * licence check runs last. Any exception lands in the final catch, which offers recovery.
   */
  @Override
  protected void onCreate(Bundle bundle) {
    try {
      super.onCreate(bundle);

      // The licence type must be known before the layout is chosen, because the individual licence
      // uses its own layout.
      SharedPreferences prefesLic = getSharedPreferences("Licencia",
          Context.MODE_PRIVATE);
      licenciaIndividual = prefesLic.getBoolean("Tipo", false);
      // Comprobamos si estamos en modo básico
      SharedPreferences basico = PreferenceManager
          .getDefaultSharedPreferences(getApplicationContext());
      // Every flag defaults to false when the preference is missing, so a fresh install gets the
      // plain full layout.
      modobasico = basico.getBoolean("ModoBasico", false);
      logBateria = basico.getBoolean("LogBateria", false);
      agrupar = basico.getBoolean("TrabajoGrupo", false);
      partes = basico.getBoolean("ParteLabores", false);
      california = basico.getBoolean("California", false);
      pcambiartareas = basico.getBoolean("CambioTareas", false);
      manejaFecha = basico.getBoolean("FechaRecodat", false);
      manejaReales = basico.getBoolean("Reales", false);
      manejaValoraciones = basico.getBoolean("Valoraciones", false);
      gestionGastos = basico.getBoolean("GestionGastos", false);
      costeHT = basico.getBoolean("CosteHt", false);
      // Layout order of precedence: basic mode, then California, then date handling, then the
      // individual licence, then the NFC or normal layout by screen size.
      if (modobasico) {
        setContentView(R.layout.fprincipalbasico);
      } else {
        // The California layout first asks for a work type; the dialog cannot be cancelled, so a
        // choice must be made.
        if (california) {
          setContentView(R.layout.fprincipalcalifornia);
          String[] items = new String[3];
          items[0] = "Procesado";
          items[1] = "Pl Fresa Rd";
          items[2] = "Invernaderos";
          new AlertDialog.Builder(this)
              .setTitle("Seleccione el tipo de trabajo a desarrollar")
              .setCancelable(false)
              .setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                  if (item == 0) {
                    cargaTipoCalifornia(0);
                  } else if (item == 1) {
                    cargaTipoCalifornia(1);
                  } else {
                    cargaTipoCalifornia(1);
                  }
                }
              }).show();
        } else {
          // The date layout shows today's date on bcualfecha; bSelectFecha opens dialog 999 to
          // change it.
          if (manejaFecha) {
            setContentView(R.layout.fprincipalbionestwindows);

            long millis = System.currentTimeMillis();
            Button tFecha = (Button) findViewById(R.id.bcualfecha);
            tFecha.setText(getDate(millis, "dd/MM/yyyy"));

            Button bFecha = (Button) findViewById(R.id.bSelectFecha);
            bFecha.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                showDialog(999);
              }
            });

            // On one device model the date selector is hidden, so the date cannot be changed
            // there.
            if (Build.MODEL.equalsIgnoreCase("ASUS_T00J")) {
              bFecha.setVisibility(View.GONE);
            }
          } else {
            if (licenciaIndividual) {
              setContentView(R.layout.fprincipalindividual);
            } else {
              // Comprobamos el tamaño de la pantalla
              DisplayMetrics dm = new DisplayMetrics();
              // The display metrics feed the same size calculation used again after
              // setContentView.
              getWindowManager().getDefaultDisplay().getMetrics(dm);
              // Width in pixels divided by the horizontal dpi is the width in inches, squared.
              // Example: 600 px at 240 dpi gives 2.5, squared 6.25.
              double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
              // Exact comparisons with fixed doubles: 14.0625, 9 and 11.111110581292053 are
              // excluded, and only exactly 6.25 sets nfcTablet.
              if (x != 14.0625 && x != 9 && x != 11.111110581292053) {
                if (x == 6.25) {
                  nfcTablet = true;
                }
              }
              // nfcTablet picks between the two non-individual layouts.
              if (nfcTablet) {
                setContentView(R.layout.fprincipalnfc);
              } else {
                setContentView(R.layout.fprincipal);
              }
              // bReales exists only in these two layouts, which is why its listener is wired later
              // only when the date and California layouts are not in use.
              if (manejaReales) {
                Button kgReales = (Button) findViewById(R.id.bReales);
                kgReales.setVisibility(View.VISIBLE);
              }
              // The valoraciones button offers two screens, both started without a result, so
              // userp is not read back afterwards.
              if (manejaValoraciones) {
                Button b = (Button) findViewById(R.id.bvaloraciones);
                b.setVisibility(View.VISIBLE);
                // acciones
                b.setOnClickListener(new Button.OnClickListener() {
                  public void onClick(View v) {
                    String[] items = new String[2];
                    items[0] = "Valorar trabajadores";
                    items[1] = "Visualizar valoraciones";
                    // userp is assigned later in onCreate, but this dialog only runs on a click,
                    // by which time userp is set.
                    new AlertDialog.Builder(uPrincipal.this)
                        .setTitle("Seleccione opci\u00f3n")
                        .setItems(items,
                            new DialogInterface.OnClickListener() {
                              public void onClick(
                                  DialogInterface dialog,
                                  int item) {
                                if (item == 0) {
                                  // hilo false and Enviando true pause communication and the
                                  // pending count while the other screen is open.
                                  hilo = false;
                                  userp.Enviando = true;
                                  Intent i = new Intent(
                                      getApplicationContext(),
                                      uValoraciones.class);
                                  i.putExtra("TipoPantalla",
                                      "RECOLECCION");
                                  i.putExtra("clase", userp);
                                  startActivity(i);
                                } else {
                                  hilo = false;
                                  userp.Enviando = true;
                                  Intent i = new Intent(
                                      getApplicationContext(),
                                      uRankingValoraciones.class);
                                  i.putExtra("TipoPantalla",
                                      "RECOLECCION");
                                  i.putExtra("clase", userp);
                                  startActivity(i);
                                }
                              }
                            }).show();
                  }
                });
              }
              // The gastos button opens uGastos in either "GASTOS" or "INGRESOS" mode, passed as
              // TipoPantalla.
              if (gestionGastos) {
                Button b = (Button) findViewById(R.id.gGastos);
                b.setVisibility(View.VISIBLE);
                // acciones
                b.setOnClickListener(new Button.OnClickListener() {
                  public void onClick(View v) {
                    String[] items = new String[2];
                    items[0] = "Gastos";
                    items[1] = "Ingresos";
                    new AlertDialog.Builder(uPrincipal.this)
                        .setTitle("Seleccione opci\u00f3n")
                        .setItems(items,
                            new DialogInterface.OnClickListener() {
                              public void onClick(
                                  DialogInterface dialog,
                                  int item) {
                                if (item == 0) {
                                  hilo = false;
                                  userp.Enviando = true;
                                  Intent i = new Intent(
                                      getApplicationContext(),
                                      uGastos.class);
                                  i.putExtra("TipoPantalla", "GASTOS");
                                  i.putExtra("clase", userp);
                                  startActivity(i);
                                } else {
                                  hilo = false;
                                  userp.Enviando = true;
                                  Intent i = new Intent(
                                      getApplicationContext(),
                                      uGastos.class);
                                  i.putExtra("TipoPantalla", "INGRESOS");
                                  i.putExtra("clase", userp);
                                  startActivity(i);
                                }
                              }
                            }).show();
                  }
                });
              }
            }
          }
        }
      }
      // An Ahorro value other than "0" enables the dimming feature, whose countdown is started by
      // turnOn from onResume.
      SharedPreferences ahorro = PreferenceManager
          .getDefaultSharedPreferences(getApplicationContext());
      String Ahorro = ahorro.getString("Ahorro", "0");
      // Configuramos el modo ahorro
      if (!Ahorro.equalsIgnoreCase("0")) {
        // post delays the setup until the view has been laid out, so findViewById for the Brillo
        // button works on the attached hierarchy.
        final View parentView = findViewById(R.id.principal);
        if (parentView != null){
          parentView.post(new Runnable() {
            public void run() {
              final Rect parentRect = new Rect();
              Button myButton = (Button) findViewById(R.id.Brillo);
              if (myButton != null) {
                // Habilitamos al botón para recibir eventos
                myButton.setEnabled(true);
                // Returning false leaves each touch unconsumed, so the button's normal touch
                // handling still runs.
                myButton.setOnTouchListener(new View.OnTouchListener() {
                  @Override
                  public boolean onTouch(View v, MotionEvent event) {
                    return false;
                  }
                });
              }
            }
          });
        }
      }

      // A fresh ComunPropiedades is needed before ComunFunciones is built from it;
      // Leeerconfiguracion then replaces it.
      userp = new ComunPropiedades();
      // The receiver is registered here when battery logging is on, and onResume registers it
      // again on every resume.
      if (logBateria) {
        // Comprobamos la energía en su inicio
        myBatInfoReceiver = new mBatInfoReceiver();
        registerReceiver(myBatInfoReceiver, new IntentFilter(
            Intent.ACTION_BATTERY_CHANGED));
      }

      // These lookups return null for buttons that are missing from the chosen layout; later code
      // checks some of them and calls others directly.
      binijornadas = (Button) findViewById(R.id.biniciojornadas);
      bfinjornadas = (Button) findViewById(R.id.bfinjornadas);
      bRecolectar = (Button) findViewById(R.id.bRecolectar);
      bRanking = (Button) findViewById(R.id.bconsultas);
      botrastareasini = (Button) findViewById(R.id.botrastareasini);
      botrastareasfin = (Button) findViewById(R.id.botrastareasfin);
      bOpciones = (Button) findViewById(R.id.bOpciones);
      bDescanso = (Button) findViewById(R.id.bDescanso);
      bRejilla = (Button) findViewById(R.id.bRejilla);
      bSalir = (Button) findViewById(R.id.bSalirPrincipal);
      bselecfinca = (Button) findViewById(R.id.bselecfinca);

      Switch Interruptor = (Switch) findViewById(R.id.Interruptor);

      userp.gblncambios = false;
      // userf receives the activity and the current userp; the configuration read by
      // Leeerconfiguracion becomes the userp used from here on.
      userf = new ComunFunciones(this, userp);
      userp = userf.Leeerconfiguracion();
      // NOMBRETABLET "-1" is the marker for "no tablet name": the jornada, other-task and descanso
      // buttons are then left unwired and the label says no employee.
      if (userp.NOMBRETABLET == null) {
        userp.NOMBRETABLET = "-1";
      }

      // Actualizamos la publicidad o la eliminamos
      if (!licenciaIndividual) {
        // Only the shared licence shows the novedades panel; a key still reading "NO" means it has
        // not been dismissed.
        final SharedPreferences prefss = getSharedPreferences(
            "ConfiguracionRecodat", Context.MODE_PRIVATE);
        // A value of "SI" means the panel was dismissed earlier, so its button is not wired.
        if (prefss.getString(publi, "NO").equalsIgnoreCase("NO")) {
          final LinearLayout novedades = (LinearLayout) findViewById(R.id.novedades);
          if (novedades != null) {
            Button quitar = (Button) findViewById(R.id.bQuitarPublicidad);
            // quitar is looked up without a null check; the novedades test above only confirms the
            // panel exists.
            quitar.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                LinearLayout novedades = (LinearLayout) findViewById(R.id.novedades);
                novedades.setVisibility(View.GONE);
                // Hides the panel now and stores "SI" so later starts skip this block.
                quitarPublicidad(prefss);
              }
            });
          }
        }
      }

      // Comprobamos si hay actualizaciones
      CargarXmlTask tarea = new CargarXmlTask();
      // Starts the background version check; the dialog, if any, appears whenever the task
      // completes.
      tarea.execute("http://updates.example/app/versiones.xml", "recodat");

      // Paso del fichero
      pasarXML();
      // Runs the migration before the ConfiguracionRecodat values are read below.
      DisplayMetrics dm = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(dm);
      // Same squared-width value as in the layout choice, computed again because the first
      // measurement was taken only on the normal-layout path.
      double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
      // Example: a width of 3.75 inches squares to 14.0625 and a width of 3 to 9, both giving
      // PULGADAS 7; 11.111110581292053 gives 9; any other value gives 4.
      if (x == 14.0625 || x == 9 || x == 11.111110581292053) {
        if (x == 11.111110581292053) {
          userp.PULGADAS = 9;
        } else {
          userp.PULGADAS = 7;
        }
      } else {
        // Within the 4 group, exactly 6.25 also marks the tablet as NFC.
        userp.PULGADAS = 4;
        if (x == 6.25) {
          nfcTablet = true;
        }
      }

      // Bloqueamos pantalla
      pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
      // SCREEN_DIM_WAKE_LOCK keeps the screen at least dimly on while the app runs; it is released
      // in finish().
      wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "App");
      wl.acquire();

      // BlnnohayBd is set by the configuration read; with no database only the creation dialog is
      // shown and none of the buttons are wired.
      if (userp.BlnnohayBd) {
        new AlertDialog.Builder(this)
            .setTitle("Comprobaci\u00f3n de creaci\u00f3n de base de datos")
            .setMessage(
                "No se localiza la base de datos. Si sigue adelante se crear\u00e1 la base de datos . \u00bfDesea continuar? En caso afirmativo, deber\u00e1 cerrar la aplicaci\u00f3n.")
            .setPositiveButton("Aceptar",
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog,
                      int which) {
                    dialog.dismiss();
                    try {
                      // CrearBD builds the empty database and then asks for a restart.
                      CrearBD();
                    }
                    catch (Exception Otro) {
                      // anulamensaje is set by CrearBD after crearbdvacia succeeds. An exception
                      // before that shows its message; one after it shows the restart prompt and
                      // finishes.
                      if (anulamensaje == false) {
                        userf.ShowMessage("Error", Otro.getMessage());
                        Otro.printStackTrace();
                      } else {
                        new AlertDialog.Builder(uPrincipal.this)
                            .setTitle("Reiniciar dispositivo.")
                            .setMessage(
                                "Deber\u00e1 reiniciar el dispositivo para aplicar los cambios.")
                            .setPositiveButton(
                                "Aceptar",
                                new DialogInterface.OnClickListener() {
                                  public void onClick(
                                      DialogInterface dialog,
                                      int which) {
                                    dialog.dismiss();
                                    finish();
                                  }
                                }).show();
                        finish();
                      }
                    }
                  }
                })
            .setNegativeButton("Cancelar",
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog,
                      int which) {
                    dialog.cancel();
                  }
                }).show();
      }
      // Si no hay tarea_Recoleccion la cargará
      else {
        // From here on the database exists: the task, group and flags are loaded and the buttons
        // wired.
        final SharedPreferences prefss = getSharedPreferences(
            "ConfiguracionRecodat", Context.MODE_PRIVATE);
        // The default task is fetched from the server only while none is stored.
        if (prefss.getString("TAREARECOLECCION", "NO").equalsIgnoreCase("NO")) {
          cargarTareaPorDefecto(userp.RutaLocal);
        }

        // Hora defaults to "23:59" when it was never set.
        userp.HoraInicio = prefss.getString("Hora", "23:59");
        userp.setGblnprimerapuntegrupo(true);
        // Group state starts at -1 with the first-entry flag set; obtenergrupo then computes the
        // actual group in userf.
        userp.setGgrupo(-1); // tendrá el valor del grupo que se viene
                             // desarrollando en este momento
        userf.HoraInicio = userp.HoraInicio;
        // The values copied next are filled inside userf by obtenergrupo, so they must be read
        // after this call.
        userp.ggrupo = userf.obtenergrupo();
        if (userf.gblnprimerapuntegrupo) {
        }
        userp.CodTarea = userf.CodTarea;
        userp.gFechaGrupo = userf.gFechaGrupo;
        userp.gHoraTopeGrupo = userf.gHoraTopeGrupo;
        userp.gblnprimerapuntegrupo = userf.gblnprimerapuntegrupo;
        userp.CodZona = userf.CodZona;
        userp.CodVariedad = userf.CodVariedad;
        userp.CodEnvase = userf.CodEnvase;
        userp.gtiempo = userf.gtiempo;
        userp.gkg = userf.gkg;
        userp.genvasesmarcaje = userf.genvasesmarcaje;
        userp.gkgenvase = userf.gkgenvase;
        // Obtenemos la previa o trabajadores que se han colocado
        userp.setGstrgrupojornadaprevia(userf.getGstrgrupojornadaprevia());

        // Same flag reload as in myDateListener; a change to one of the two copies has to be made
        // to the other as well.
        SharedPreferences pref = PreferenceManager
            .getDefaultSharedPreferences(getApplicationContext());
        if (pref.getBoolean("FechaRecodat", false)) {
          userp.TipoTablet = "WinAnd";
        } else {
          userp.TipoTablet = "";
        }
        userp.EnvasesCompuestos = pref.getBoolean("EnvasesCompuestos", false);
        userp.PriorizarCodEmpleado = pref.getBoolean("PriorizarCodEmpleado",
            false);
        userp.RutaLocal = pref.getBoolean("RutaLocal", false);
        userp.SoloLlaveros = pref.getBoolean("SoloLlaveros", false);
        userp.CAJASSEGUNAGROMARTIN = pref.getBoolean("CAJASSEGUNAGROMARTIN",
            false);
        userp.ConfirmacionSalidaRecoleccion = pref.getBoolean(
            "ConfirmacionSalidaRecoleccion", false);
        userp.SoloDestajo = pref.getBoolean("SoloDestajo", false);
        userp.FueraHorario = pref.getBoolean("FueraHorario", false);
        userp.UnidadesEnPantalla = pref.getBoolean("UnidadesEnPantalla", false);
        userp.permitido = pref.getBoolean("PermitirCero", false);
        userp.cuadrilla = pref.getBoolean("CodigoCuadrilla", false);
        // agrupar and licenciaIndividual come from this activity's fields rather than from the
        // preferences read here.
        userp.agrupar = agrupar;
        userp.licenciaIndividual = licenciaIndividual;
        userp.CodEmpleado = prefss.getString("Empleado", "-1");
        userp.GPS = prefss.getBoolean("GPS", false);
        userp.manejaCamion = pref.getBoolean("Camion", false);

        // Every flag is mirrored into userf, which keeps its own copy.
        userf.TipoTablet = userp.TipoTablet;
        userf.RutaLocal = userp.RutaLocal;
        userf.EnvasesCompuestos = userp.EnvasesCompuestos;
        userf.SoloLlaveros = userp.SoloLlaveros;
        userf.PriorizarCodEmpleado = userp.PriorizarCodEmpleado;
        userf.CAJASSEGUNAGROMARTIN = userp.CAJASSEGUNAGROMARTIN;
        userf.ConfirmacionSalidaRecoleccion = userp.ConfirmacionSalidaRecoleccion;
        userf.SoloDestajo = userp.SoloDestajo;
        userf.FueraHorario = userp.FueraHorario;
        userf.UnidadesEnPantalla = userp.UnidadesEnPantalla;
        userf.permitido = userp.permitido;
        userf.cuadrilla = userp.cuadrilla;
        userf.agrupar = userp.agrupar;
        userf.licenciaIndividual = userp.licenciaIndividual;
        userf.CodEmpleado = userp.CodEmpleado;
        userf.GPS = userp.GPS;
        userf.TipoTablet = userp.TipoTablet;
        userf.manejaCamion = userp.manejaCamion;

        // en funcion del parametro que no haya que coger la finca
        if (!pref.getBoolean("GestionFinca", false)) {
          // Without finca management the stored Finca is set to "Pendien" and the finca row is
          // hidden; the finca field stays "", so the guards on the buttons still pass.
          SharedPreferences prefff = getSharedPreferences("ConfiguracionRecodat",
              Context.MODE_PRIVATE);
          SharedPreferences.Editor editorR = prefff.edit();
          editorR.putString("Finca", "Pendien");
          editorR.commit();
          if (!userp.licenciaIndividual) {
            LinearLayout lFinca = (LinearLayout) findViewById(R.id.LinearFinca);
            if (lFinca != null) {
              lFinca.setVisibility(View.GONE);
            }

          }
        } else {
          // With finca management cargafinca fills the finca field and label; the individual
          // licence skips this.
          if (!userp.licenciaIndividual) {
            cargafinca();
          }
        }

        // COMUNICACIONONLINE decides between the background service (when "SI") and the manual
        // switch.
        if (userp.getCOMUNICACIONONLINE() != null) {
          // Online mode hides the switch and its label, since the service handles communication.
          if (userp.getCOMUNICACIONONLINE().equalsIgnoreCase("SI")) {
            // Ponemos inactivo el interruptor
            Interruptor.setVisibility(View.INVISIBLE);

            TextView texto = (TextView) findViewById(R.id.textViewActivarComunicacion);
            texto.setVisibility(View.INVISIBLE);

            // Cargamos el receptor de mensajes enviados por el servicio
            IntentFilter filter = new IntentFilter();
            // The receiver listens for all three service actions, but only ERROR changes anything.
            filter.addAction("com.lannetor.jesus.sqlitem.action.PROGRESO");
            filter.addAction("com.lannetor.jesus.sqlitem.action.FIN");
            filter.addAction("com.lannetor.jesus.sqlitem.action.ERROR");
            ProgressReceiver rcv = new ProgressReceiver();
            registerReceiver(rcv, filter);
            // The service is started with the current userp as its "clase" extra.
            Intent msgIntent = new Intent(this, MiIntentService.class);
            msgIntent.putExtra("clase", userp);
            startService(msgIntent);

          } else {
            // Basic mode shows the connect row and renumbers the three main buttons so the connect
            // button comes first.
            if (modobasico) {
              // Conectamos con sql server
              LinearLayout linearconectar = (LinearLayout) findViewById(R.id.linea5);
              linearconectar.setVisibility(View.VISIBLE);
              Button b = (Button) findViewById(R.id.biniciojornadas);
              // The labels use the ordinal sign to number the steps 2 to 4.
              b.setText("2\u00ba Iniciar jornada");
              b = (Button) findViewById(R.id.bRecolectar);
              b.setText("3\u00ba Recolectar");
              b = (Button) findViewById(R.id.bfinjornadas);
              b.setText("4\u00ba Finalizar jornada");

              // Connects on the UI thread and then always shows the end message; a SQLException is
              // swallowed.
              b = (Button) findViewById(R.id.bConectarServidor);
              b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  try {
                    userf.ConectarServidor(true, false);
                  } catch (SQLException e) {
                  }
                  userf.ShowMessage("Fin de la comunicaci\u00f3n",
                      "La comunicaci\u00f3n ha finalizado.");
                }
              });
            }
            // The switch works as a push button: it is always set back to unchecked at the end of
            // the handler, which calls the listener once more with false.
            Interruptor
                .setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                  @Override
                  public void onCheckedChanged(CompoundButton buttonView,
                      boolean isChecked) {
                    // This listener is only attached when COMUNICACIONONLINE is not "SI", so a
                    // check normally connects right away through ConectarServidor.
                    if (isChecked) { // True
                      if (userp.getCOMUNICACIONONLINE().equalsIgnoreCase("SI")) {
                        // hayHilo 0 means no online loop is running; the early return leaves the
                        // switch on instead of resetting it.
                        if (userp.hayHilo == 0) {
                          userp.hayHilo = 1;
                          hilo = true;
                          // run posts the pending-count refresh to the UI thread.
                          myTimerTask1.run();
                          return;
                        }
                      } else {
                        // Manual connection runs on the UI thread; SQLExceptions are ignored.
                        try {
                          userf.ConectarServidor(true, false);
                        } catch (SQLException e) {
                        }
                      }
                      // After a manual send the default task is fetched again from the server.
                      cargarTareaPorDefecto(userp.RutaLocal);
                    } else {
                      // Turning the switch off only changes anything when online mode was on,
                      // which it then turns off for this run.
                      if (userp.getCOMUNICACIONONLINE().equalsIgnoreCase("SI")) {
                        Toast.makeText(
                            uPrincipal.this,
                            "Se ha desactivado la comunicaci\u00f3n online",
                            Toast.LENGTH_SHORT).show();
                        userp.setCOMUNICACIONONLINE("NO");
                        hilo = false;
                      }
                    }
                    ((Switch) findViewById(R.id.Interruptor))
                        .setChecked(false);
                    // Enviando is cleared so the count runs again, and the count is refreshed
                    // straight away.
                    userp.Enviando = false;
                    myTimerTask1.run();
                  }
                });
          }
        }

        // The extra buttons are wired for PULGADAS 7 or 9, and for PULGADAS 4 only while
        // mNfcAdapter is null.
        if (userp.PULGADAS == 7 || userp.PULGADAS == 9
            || (userp.PULGADAS == 4 && mNfcAdapter == null)) {
          // bDesplazamientos opens the trip screen for a result; onActivityResult does nothing for
          // its request code.
          bdesplazamientos = (Button) findViewById(R.id.bDesplazamientos);
          if (bdesplazamientos != null) {
            bdesplazamientos.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                userp.Enviando = true;
                Intent i = new Intent(getApplicationContext(),
                    uDesplazamientos.class);
                i.putExtra("clase", userp);
                startActivityForResult(i, FORMULARIODESPLA);
              }
            });
          }

          // A null Desplazamientos flag leaves the trips button and the linea6 band as the layout
          // has them.
          if (userp.Desplazamientos != null) {
            if (!userp.Desplazamientos) {
              if (bdesplazamientos != null) {
                bdesplazamientos.setVisibility(View.GONE);
              }
              // The linea6 band is hidden only when SoloDestajo is off, so in destajo mode the
              // band stays visible for the destajo button.
              if (!userp.SoloDestajo) {
                LinearLayout desplazamientos = (LinearLayout) findViewById(R.id.linea6);
                if (desplazamientos != null) {
                  desplazamientos.setVisibility(View.GONE);
                }
              }
            }
          }
          // With partes on, linea6 is shown again, even if the check above hid it.
          if (!modobasico) {
            if (partes) {
              LinearLayout desplazamientos = (LinearLayout) findViewById(R.id.linea6);
              desplazamientos.setVisibility(View.VISIBLE);
            }
          }

          // The destajo button is visible only in SoloDestajo mode and toggles the piece-work
          // state.
          bdestajo = (Button) findViewById(R.id.bDestajo);
          // SoloDestajo off hides the button, so solodestajo can only run from the stored
          // EstadoDestajo at the end of onCreate.
          if (!userp.SoloDestajo) {
            if (bdestajo != null) {
              bdestajo.setVisibility(View.GONE);
            }
          } else {
            if (bdestajo != null) {
              bdestajo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // The label decides the direction: solodestajo(false) writes "Destajo", which
                  // also matches "DESTAJO" ignoring case, so the next click offers activation
                  // again.
                  if (bdestajo.getText().toString()
                      .equalsIgnoreCase("DESTAJO")) {
                    new AlertDialog.Builder(uPrincipal.this)
                        .setTitle(
                            "Comprobaci\u00f3n de activaci\u00f3n de DESTAJO")
                        .setMessage(
                            "\u00bfDesea realmente activar el m\u00f3do de trabajo de SOLO DESTAJO?")
                        .setPositiveButton(
                            "Aceptar",
                            new DialogInterface.OnClickListener() {
                              public void onClick(
                                  DialogInterface dialog, int which) {
                                // Activation can still be refused by solodestajo if workers are
                                // already in jornadas.
                                solodestajo(true);
                              }
                            })
                        .setNegativeButton(
                            "Cancelar",
                            new DialogInterface.OnClickListener() {
                              public void onClick(
                                  DialogInterface dialog, int which) {
                              }
                            }).show();
                  } else {
                    // Preguntamos si se quiere desactivar
                    new AlertDialog.Builder(uPrincipal.this)
                        .setTitle(
                            "Comprobaci\u00f3n de desactivaci\u00f3n de DESTAJO")
                        .setMessage(
                            "\u00bfDesea realmente desactivar el m\u00f3do de trabajo de SOLO DESTAJO?")
                        .setPositiveButton(
                            "Aceptar",
                            new DialogInterface.OnClickListener() {
                              public void onClick(
                                  DialogInterface dialog, int which) {
                                // Deactivation re-enables the buttons and resets the stored
                                // HoraDestajo.
                                solodestajo(false);
                              }
                            })
                        .setNegativeButton(
                            "Cancelar",
                            new DialogInterface.OnClickListener() {
                              public void onClick(
                                  DialogInterface dialog, int which) {
                              }
                            }).show();
                  }
                }
              });
            }
          }
          // The coste and parte buttons belong to the full layouts only.
          if (!modobasico) {
            // Abrir el coste de desarrollo de hectárea
            if (costeHT) {
              // costeHT makes the button visible and opens CosteHectarea without a result.
              bCosteHec = (Button) findViewById(R.id.bCosteHec);
              bCosteHec.setVisibility(View.VISIBLE);
              if (bCosteHec != null) {
                bCosteHec.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    hilo = false;
                    userp.Enviando = true;
                    Intent i = new Intent(getApplicationContext(),
                        CosteHectarea.class);
                    i.putExtra("TipoPantalla", "RECOLECCION");
                    i.putExtra("clase", userp);
                    startActivity(i);
                  }
                });
              }
            }
            // The three parte buttons share one pattern: a two-item dialog opens the same screen
            // with TipoPantalla "NUEVO" or "EXISTENTE".
            bParte = (Button) findViewById(R.id.bParte);
            bParteT = (Button) findViewById(R.id.bParteT);
            bParteR = (Button) findViewById(R.id.bParteR);
            // With partes off the buttons are hidden; with it on each one that exists gets a
            // listener.
            if (!partes) {
              if (bParte != null) {
                bParte.setVisibility(View.GONE);
              }
              if (bParteT != null) {
                bParteT.setVisibility(View.GONE);
              }
              if (bParteR != null) {
                bParteR.setVisibility(View.GONE);
              }
            } else {
              // Plantacion, transplante and reenvasado parts differ only in the activity class
              // that is started.
              if (bParte != null) {
                bParte.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    String[] items = new String[2];
                    items[0] = "A\u00f1adir parte nuevo";
                    items[1] = "Modificar parte existente";
                    new AlertDialog.Builder(uPrincipal.this)
                        .setTitle("Seleccione opci\u00f3n")
                        .setItems(items,
                            new DialogInterface.OnClickListener() {
                              public void onClick(
                                  DialogInterface dialog,
                                  int item) {
                                // Item 0 adds a new part and item 1 edits an existing one; both
                                // start without a result.
                                if (item == 0) {
                                  userp.Enviando = true;
                                  Intent i = new Intent(
                                      getApplicationContext(),
                                      uPartePlantacion.class);
                                  i.putExtra("TipoPantalla", "NUEVO");
                                  i.putExtra("clase", userp);
                                  startActivity(i);
                                } else {
                                  userp.Enviando = true;
                                  Intent i = new Intent(
                                      getApplicationContext(),
                                      uPartePlantacion.class);
                                  i.putExtra("TipoPantalla",
                                      "EXISTENTE");
                                  i.putExtra("clase", userp);
                                  startActivity(i);
                                }
                              }
                            }).show();
                  }
                });
              }

              // Same two-choice dialog as bParte, opening uParteTransplante.
              if (bParteT != null) {
                bParteT.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    String[] items = new String[2];
                    items[0] = "A\u00f1adir parte nuevo";
                    items[1] = "Modificar parte existente";
                    new AlertDialog.Builder(uPrincipal.this)
                        .setTitle("Seleccione opci\u00f3n")
                        .setItems(items,
                            new DialogInterface.OnClickListener() {
                              public void onClick(
                                  DialogInterface dialog,
                                  int item) {
                                if (item == 0) {
                                  userp.Enviando = true;
                                  Intent i = new Intent(
                                      getApplicationContext(),
                                      uParteTransplante.class);
                                  i.putExtra("TipoPantalla", "NUEVO");
                                  i.putExtra("clase", userp);
                                  startActivity(i);
                                } else {
                                  userp.Enviando = true;
                                  Intent i = new Intent(
                                      getApplicationContext(),
                                      uParteTransplante.class);
                                  i.putExtra("TipoPantalla",
                                      "EXISTENTE");
                                  i.putExtra("clase", userp);
                                  startActivity(i);
                                }
                              }
                            }).show();
                  }
                });
              }

              // Same two-choice dialog as bParte, opening uParteReenvasado.
              if (bParteR != null) {
                bParteR.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    String[] items = new String[2];
                    items[0] = "A\u00f1adir parte nuevo";
                    items[1] = "Modificar parte existente";
                    new AlertDialog.Builder(uPrincipal.this)
                        .setTitle("Seleccione opci\u00f3n")
                        .setItems(items,
                            new DialogInterface.OnClickListener() {
                              public void onClick(
                                  DialogInterface dialog,
                                  int item) {
                                if (item == 0) {
                                  userp.Enviando = true;
                                  Intent i = new Intent(
                                      getApplicationContext(),
                                      uParteReenvasado.class);
                                  i.putExtra("TipoPantalla", "NUEVO");
                                  i.putExtra("clase", userp);
                                  startActivity(i);
                                } else {
                                  userp.Enviando = true;
                                  Intent i = new Intent(
                                      getApplicationContext(),
                                      uParteReenvasado.class);
                                  i.putExtra("TipoPantalla",
                                      "EXISTENTE");
                                  i.putExtra("clase", userp);
                                  startActivity(i);
                                }
                              }
                            }).show();
                  }
                });
              }
            }

            // The kg button is wired only in the layouts where it was made visible: not California
            // and not the date layout.
            if (!california) {
              if (manejaReales) {
                if (!manejaFecha) {
                  Button kgReales = (Button) findViewById(R.id.bReales);
                  if (kgReales != null) {
                    kgReales.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                        hilo = false;
                        userp.Enviando = true;
                        Intent i = new Intent(getApplicationContext(),
                            KgsReales.class);
                        i.putExtra("TipoPantalla", "RECOLECCION");
                        i.putExtra("clase", userp);
                        startActivity(i);
                      }
                    });
                  }
                }
              }
            }
          }

          // The extra band appears when compound containers or faenas are on, outside basic mode.
          if (userp.EnvasesCompuestos || userp.Faenas) {
            if (!modobasico) {
              BandaExtra = (LinearLayout) findViewById(R.id.BandaExtra);
              BandaExtra.setVisibility(View.VISIBLE);

              BEnvasesCompuestos = (Button) findViewById(R.id.bEnvasesCompuestos);
              BFaenas = (Button) findViewById(R.id.bFaenas);

              // Only the enabled one of the two buttons stays visible, but both get listeners.
              if (!userp.EnvasesCompuestos) {
                BEnvasesCompuestos.setVisibility(View.GONE);
              }
              if (!userp.Faenas) {
                BFaenas.setVisibility(View.GONE);
              }

              // Opens compound containers for a result; onActivityResult ignores its request code.
              BEnvasesCompuestos
                  .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      // The finca guard reacts only to "NO", the value cargafinca stores when no
                      // finca is chosen.
                      if (finca.equalsIgnoreCase("NO")) {
                        userf.ShowMessage("Error", "No hay finca seleccionada");
                      } else {
                        userp.Enviando = true;
                        Intent i = new Intent(getApplicationContext(),
                            uEnvasesCompuestos.class);
                        i.putExtra("clase", userp);
                        startActivityForResult(i, FORMULARIOENV);
                      }
                    }
                  });

              BFaenas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  if (finca.equalsIgnoreCase("NO")) {
                    userf.ShowMessage("Error", "No hay finca seleccionada");
                  } else {
                    userp.Enviando = true;
                    // Creamos un popup para ver si vamos en modo líneas o
                    // modo rejilla
                    String[] items = new String[2];
                    items[0] = "Modo lineas";
                    items[1] = "Modo rejilla";
                    // Faenas are recorded either in lines (urecoleccion) or in a grid (urejilla);
                    // both use the FAENAS mode and request code.
                    new AlertDialog.Builder(uPrincipal.this)
                        .setTitle("Seleccione opci\u00f3n")
                        .setItems(items,
                            new DialogInterface.OnClickListener() {
                              public void onClick(
                                  DialogInterface dialog,
                                  int item) {
                                // Only the line mode receives the nfc extra.
                                if (item == 0) {
                                  Intent i = new Intent(
                                      getApplicationContext(),
                                      urecoleccion.class);
                                  i.putExtra("TipoPantalla", "FAENAS");
                                  i.putExtra("clase", userp);
                                  i.putExtra("nfc", nfcTablet);
                                  startActivityForResult(i,
                                      FORMULARIOFAENAS);
                                } else {
                                  Intent i = new Intent(
                                      getApplicationContext(),
                                      urejilla.class);
                                  i.putExtra("TipoPantalla", "FAENAS");
                                  i.putExtra("clase", userp);
                                  startActivityForResult(i,
                                      FORMULARIOFAENAS);
                                }
                              }
                            }).show();
                  }
                }
              });
            }
          }
        }

        // Without a tablet name the jornada buttons are left without listeners and do nothing when
        // tapped.
        if (!userp.NOMBRETABLET.equalsIgnoreCase("-1")) {
          binijornadas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (finca.equalsIgnoreCase("NO")) {
                userf.ShowMessage("Error", "No hay finca seleccionada");
              } else {
                hilo = false;
                // Without grouping the start screen opens directly; with it the user chooses
                // between workers and groups.
                if (!agrupar) {
                  userp.Enviando = true;
                  Intent i = new Intent(getApplicationContext(),
                      uJornadas.class);
                  i.putExtra("TIPOCUADRILLA", "Inicio");
                  i.putExtra("clase", userp);
                  i.putExtra("nfc", nfcTablet);
                  startActivityForResult(i, FORMULARIOINIJ);
                } else {
                  String[] items = new String[2];
                  items[0] = "Iniciar trabajadores";
                  items[1] = "Iniciar grupos";
                  new AlertDialog.Builder(uPrincipal.this)
                      .setTitle("Seleccione opci\u00f3n")
                      .setItems(items,
                          new DialogInterface.OnClickListener() {
                            public void onClick(
                                DialogInterface dialog,
                                int item) {
                              if (item == 0) {
                                userp.Enviando = true;
                                Intent i = new Intent(
                                    getApplicationContext(),
                                    uJornadas.class);
                                i.putExtra("TIPOCUADRILLA",
                                    "Inicio");
                                i.putExtra("clase", userp);
                                i.putExtra("nfc", nfcTablet);
                                startActivityForResult(i,
                                    FORMULARIOINIJ);
                              } else {
                                // The group start opens with TIPOCUADRILLA "GRUPOI" without a
                                // result, so userp is not read back from it.
                                userp.Enviando = true;
                                Intent i = new Intent(
                                    getApplicationContext(),
                                    uJornadas.class);
                                i.putExtra("TIPOCUADRILLA",
                                    "GRUPOI");
                                i.putExtra("clase", userp);
                                i.putExtra("nfc", nfcTablet);
                                startActivity(i);
                              }
                            }
                          }).show();
                }
              }
            }
          });
        }

        // bselecfinca may be missing from the layout; its result makes onActivityResult reload the
        // finca.
        if (bselecfinca != null) {
          bselecfinca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              hilo = false;
              userp.Enviando = true;
              Intent i = new Intent(getApplicationContext(),
                  Selecfinca.class);
              i.putExtra("clase", userp);
              startActivityForResult(i, FORMULARIOSELFINCAS);
            }
          });
        }

        // Recording is always wired, whatever the tablet name, and needs a finca other than "NO".
        bRecolectar.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Same finca guard as the other work buttons.
            if (finca.equalsIgnoreCase("NO")) {
              userf.ShowMessage("Error", "No hay finca seleccionada");
            } else {
              hilo = false;
              userp.Enviando = true;
              Intent i = new Intent(getApplicationContext(),
                  urecoleccion.class);
              i.putExtra("clase", userp);
              i.putExtra("TipoPantalla", "RECOLECCION");
              i.putExtra("nfc", nfcTablet);
              startActivityForResult(i, FORMULARIOREC);
            }
          }
        });

        // End of jornada mirrors the start button: "Fin" for workers or "GRUPOF" for groups, the
        // latter without a result.
        if (!userp.NOMBRETABLET.equalsIgnoreCase("-1")) {
          bfinjornadas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (finca.equalsIgnoreCase("NO")) {
                userf.ShowMessage("Error", "No hay finca seleccionada");
              } else {
                hilo = false;
                if (!agrupar) {
                  userp.Enviando = true;
                  Intent i = new Intent(getApplicationContext(),
                      uJornadas.class);
                  i.putExtra("TIPOCUADRILLA", "Fin");
                  i.putExtra("clase", userp);
                  i.putExtra("nfc", nfcTablet);
                  startActivityForResult(i, FORMULARIOfinJ);
                } else {
                  String[] items = new String[2];
                  items[0] = "Finalizar trabajadores";
                  items[1] = "Finalizar grupos";
                  new AlertDialog.Builder(uPrincipal.this)
                      .setTitle("Seleccione opci\u00f3n")
                      .setItems(items,
                          new DialogInterface.OnClickListener() {
                            public void onClick(
                                DialogInterface dialog,
                                int item) {
                              if (item == 0) {
                                userp.Enviando = true;
                                Intent i = new Intent(
                                    getApplicationContext(),
                                    uJornadas.class);
                                i.putExtra("TIPOCUADRILLA", "Fin");
                                i.putExtra("clase", userp);
                                i.putExtra("nfc", nfcTablet);
                                startActivityForResult(i,
                                    FORMULARIOfinJ);
                              } else {
                                userp.Enviando = true;
                                Intent i = new Intent(
                                    getApplicationContext(),
                                    uJornadas.class);
                                i.putExtra("TIPOCUADRILLA", "GRUPOF");
                                i.putExtra("nfc", nfcTablet);
                                i.putExtra("clase", userp);
                                startActivity(i);
                              }
                            }
                          }).show();
                }
              }
            }
          });
        }

        // Other-task start opens uJornadas with "InicioOtras"; unlike most buttons it leaves
        // Enviando as it is.
        if (!userp.NOMBRETABLET.equalsIgnoreCase("-1")) {
          botrastareasini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (finca.equalsIgnoreCase("NO")) {
                userf.ShowMessage("Error", "No hay finca seleccionada");
              } else {
                hilo = false;
                Intent i = new Intent(getApplicationContext(),
                    uJornadas.class);
                i.putExtra("TIPOCUADRILLA", "InicioOtras");
                i.putExtra("nfc", nfcTablet);
                i.putExtra("clase", userp);
                startActivityForResult(i, FORMULARIOINIO);
              }
            }
          });
        }

        // The task-change button exists only in the full layouts and is shown when the
        // CambioTareas preference is on.
        if (!modobasico) {
          if (pcambiartareas) {
            bcambiotareas = (Button) findViewById(R.id.botrastareascambio);
            bcambiotareas.setVisibility(View.VISIBLE);
            bcambiotareas.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                if (finca.equalsIgnoreCase("NO")) {
                  userf.ShowMessage("Error", "No hay finca seleccionada");
                } else {
                  hilo = false;
                  Intent i = new Intent(getApplicationContext(),
                      uJornadas.class);
                  i.putExtra("TIPOCUADRILLA", "CambioOtras");
                  i.putExtra("clase", userp);
                  i.putExtra("nfc", nfcTablet);
                  startActivityForResult(i, FORMULARIOINIO);
                }
              }
            });
          }
        }

        // Other-task end opens uJornadas with "FinOtras" and request code FORMULARIOFINO.
        if (!userp.NOMBRETABLET.equalsIgnoreCase("-1")) {
          botrastareasfin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (finca.equalsIgnoreCase("NO")) {
                userf.ShowMessage("Error", "No hay finca seleccionada");
              } else {
                hilo = false;
                Intent i = new Intent(getApplicationContext(),
                    uJornadas.class);
                i.putExtra("TIPOCUADRILLA", "FinOtras");
                i.putExtra("clase", userp);
                i.putExtra("nfc", nfcTablet);
                startActivityForResult(i, FORMULARIOFINO);
              }
            }
          });
        }

        // Rest periods are handled on ujornadasmodificar unless rests are per worker.
        if (!userp.NOMBRETABLET.equalsIgnoreCase("-1")) {
          bDescanso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (finca.equalsIgnoreCase("NO")) {
                userf.ShowMessage("Error", "No hay finca seleccionada");
              } else {
                hilo = false;
                userp.Enviando = true;
                // With individual rests the user picks start or end; both use uJornadas and the
                // FORMULARIOINIJ code, so the result is read like a jornada start.
                if (!userp.DescansoIndividual) {
                  Intent i = new Intent(getApplicationContext(),
                      ujornadasmodificar.class);
                  i.putExtra("TIPOCUADRILLA", "Descanso");
                  i.putExtra("nfc", nfcTablet);
                  i.putExtra("clase", userp);
                  startActivityForResult(i, FORMULARIODES);
                } else {
                  // Mostramos un popup con Inicio y Fin
                  String[] items = new String[2];
                  items[0] = "Inicio Descanso";
                  items[1] = "Fin Descanso";
                  new AlertDialog.Builder(uPrincipal.this)
                      .setTitle("Seleccione opci\u00f3n")
                      .setItems(items,
                          new DialogInterface.OnClickListener() {
                            public void onClick(
                                DialogInterface dialog,
                                int item) {
                              if (item == 0) {
                                Intent i = new Intent(
                                    getApplicationContext(),
                                    uJornadas.class);
                                i.putExtra("TIPOCUADRILLA",
                                    "DESCANSO");
                                i.putExtra("clase", userp);
                                i.putExtra("nfc", nfcTablet);
                                startActivityForResult(i,
                                    FORMULARIOINIJ);
                              } else {
                                Intent i = new Intent(
                                    getApplicationContext(),
                                    uJornadas.class);
                                i.putExtra("TIPOCUADRILLA",
                                    "DESCANSOFIN");
                                i.putExtra("clase", userp);
                                i.putExtra("nfc", nfcTablet);
                                startActivityForResult(i,
                                    FORMULARIOINIJ);
                              }
                            }
                          }).show();
                }
              }
            }
          });
        }

        // Options wiring for screens other than PULGADAS 7 or 9; the two branches differ only in
        // the root value for one accepted password.
        if (userp.PULGADAS != 7 && userp.PULGADAS != 9) {
          String ssid = "NO";
          WifiManager wifiManager = (WifiManager) this
              .getSystemService(Context.WIFI_SERVICE);
          WifiInfo wifiInfo = wifiManager.getConnectionInfo();
          if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
            ssid = wifiInfo.getSSID();
          }
          // The SSID is read once while the menu is built, so a later change of network does not
          // affect the prompt decision.
          final String finalSsid = ssid.substring(1, ssid.length() - 1);
          bOpciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              String[] items = new String[2];
              items[0] = "Reconocer botones";
              items[1] = "Configuraci\u00f3n";
              new AlertDialog.Builder(uPrincipal.this)
                  .setTitle("Seleccione opci\u00f3n")
                  .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                      if (item == 0) {
                        Intent i = new Intent(getApplicationContext(),
                            uChips.class);
                        i.putExtra("clase", userp);
                        startActivity(i);
                      } else {
                        hilo = false;
                        userp.Enviando = true;
                        // Fuera de la red de la oficina se pide clave
                        if (finalSsid.equalsIgnoreCase("RedOficinaN")) {
                          Intent i = new Intent(getApplicationContext(),
                              uOpciones.class);
                          i.putExtra("clase", userp);
                          i.putExtra("root", 2);
                          startActivityForResult(i, FORMULARIOOPC);
                        } else {
                          LayoutInflater li = LayoutInflater
                              .from(uPrincipal.this);
                          View promptsView = li
                              .inflate(R.layout.prompt, null);
                          AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                              uPrincipal.this);
                          alertDialogBuilder.setView(promptsView);
                          final EditText nombreUsuario = (EditText) promptsView
                              .findViewById(R.id.Contraseña);
                          alertDialogBuilder
                              .setCancelable(false)
                              .setPositiveButton("OK",
                                  new DialogInterface.OnClickListener() {
                                    public void onClick(
                                        DialogInterface dialog,
                                        int id) {
                                      // The typed text decides access; any entry not accepted
                                      // below closes the dialog without opening the options.
                                      password = nombreUsuario.getText()
                                          .toString();
                                      // This accepted entry opens uOpciones with root 1 in this
                                      // branch.
                                      if (password.equalsIgnoreCase("I")) {
                                        Intent i = new Intent(
                                            getApplicationContext(),
                                            uOpciones.class);
                                        i.putExtra("clase", userp);
                                        i.putExtra("root", 1);
                                        startActivityForResult(i,
                                            FORMULARIOOPC);
                                      } else {
                                        // Another set of accepted entries; one of them is built
                                        // from the current day of the month, so it changes daily.
                                        if (password
                                            .equalsIgnoreCase("i81")
                                            || password
                                                .equalsIgnoreCase("biorc")
                                            || password
                                                .equalsIgnoreCase(getDate(
                                                    System.currentTimeMillis(),
                                                    "dd/MM/yyyy")
                                                    .substring(
                                                        0,
                                                        2)
                                                    + "rc")) {
                                          Intent i = new Intent(
                                              getApplicationContext(),
                                              uOpciones.class);
                                          i.putExtra("clase", userp);
                                          i.putExtra("root", 1);
                                          startActivityForResult(
                                              i,
                                              FORMULARIOOPC);
                                        }
                                      }
                                    }
                                  })
                              .setNegativeButton("Cancelar",
                                  new DialogInterface.OnClickListener() {
                                    public void onClick(
                                        DialogInterface dialog,
                                        int id) {
                                      dialog.cancel();
                                    }
                                  });
                          AlertDialog alertDialog = alertDialogBuilder
                              .create();
                          alertDialog.show();
                        }
                      }
                    }
                  }).show();
            }
          });
        } else {
          // Options wiring for PULGADAS 7 or 9, the same flow with a different root for the first
          // accepted entry.
          String ssid = "NO";
          WifiManager wifiManager = (WifiManager) this
              .getSystemService(Context.WIFI_SERVICE);
          WifiInfo wifiInfo = wifiManager.getConnectionInfo();
          if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
            ssid = wifiInfo.getSSID();
          }
          final String finalSsid = ssid.substring(1, ssid.length() - 1);
          bOpciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              String[] items = new String[2];
              items[0] = "Reconocer botones";
              items[1] = "Configuraci\u00f3n";
              new AlertDialog.Builder(uPrincipal.this)
                  .setTitle("Seleccione opci\u00f3n")
                  .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                      if (item == 0) {
                        Intent i = new Intent(getApplicationContext(),
                            uChips.class);
                        i.putExtra("clase", userp);
                        startActivity(i);
                      } else {
                        hilo = false;
                        userp.Enviando = true;
                        // Fuera de la red de la oficina se pide clave
                        if (finalSsid.equalsIgnoreCase("RedOficinaN")) {
                          Intent i = new Intent(getApplicationContext(),
                              uOpciones.class);
                          i.putExtra("clase", userp);
                          i.putExtra("root", 2);
                          startActivityForResult(i, FORMULARIOOPC);
                        } else {
                          LayoutInflater li = LayoutInflater
                              .from(uPrincipal.this);
                          View promptsView = li
                              .inflate(R.layout.prompt, null);
                          AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                              uPrincipal.this);
                          alertDialogBuilder.setView(promptsView);
                          final EditText nombreUsuario = (EditText) promptsView
                              .findViewById(R.id.Contraseña);
                          alertDialogBuilder
                              .setCancelable(false)
                              .setPositiveButton("OK",
                                  new DialogInterface.OnClickListener() {
                                    public void onClick(
                                        DialogInterface dialog,
                                        int id) {
                                      password = nombreUsuario.getText()
                                          .toString();
                                      if (password.equalsIgnoreCase("I")) {
                                        Intent i = new Intent(
                                            getApplicationContext(),
                                            uOpciones.class);
                                        i.putExtra("clase", userp);
                                        // Here the first accepted entry gives root 0, while the
                                        // second check still gives root 1.
                                        i.putExtra("root", 0);
                                        startActivityForResult(i,
                                            FORMULARIOOPC);
                                      } else {
                                        if (password
                                            .equalsIgnoreCase("i81")
                                            || password
                                                .equalsIgnoreCase("biorc")
                                            || password
                                                .equalsIgnoreCase(getDate(
                                                    System.currentTimeMillis(),
                                                    "dd/MM/yyyy")
                                                    .substring(
                                                        0,
                                                        2)
                                                    + "rc")) {
                                          Intent i = new Intent(
                                              getApplicationContext(),
                                              uOpciones.class);
                                          i.putExtra("clase", userp);
                                          i.putExtra("root", 1);
                                          startActivityForResult(
                                              i,
                                              FORMULARIOOPC);
                                        }
                                      }
                                    }
                                  })
                              .setNegativeButton("Cancelar",
                                  new DialogInterface.OnClickListener() {
                                    public void onClick(
                                        DialogInterface dialog,
                                        int id) {
                                      dialog.cancel();
                                    }
                                  });
                          AlertDialog alertDialog = alertDialogBuilder
                              .create();
                          alertDialog.show();
                        }
                      }
                    }
                  }).show();
            }
          });
        }

        // The consultation menu depends on Faenas and manejaReales: one screen directly, or a
        // dialog of two or three choices.
        bRanking.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (finca.equalsIgnoreCase("NO")) {
              userf.ShowMessage("Error", "No hay finca seleccionada");
            } else {
              // Without faenas and without real kg the ranking opens directly in RECOLECCION mode.
              if (!userp.Faenas) {
                hilo = false;
                userp.Enviando = true;
                // Real kg adds the uRankingKgs comparison, which opens without a result.
                if (manejaReales) {
                  String[] items = new String[2];
                  items[0] = "Recolecci\u00f3n";
                  items[1] = "Comparativa Kg estimados y reales";
                  new AlertDialog.Builder(uPrincipal.this)
                      .setTitle("Seleccione opci\u00f3n")
                      .setItems(items,
                          new DialogInterface.OnClickListener() {
                            public void onClick(
                                DialogInterface dialog,
                                int item) {
                              if (item == 0) {
                                Intent i = new Intent(
                                    getApplicationContext(),
                                    uRanking.class);
                                i.putExtra("TipoPantalla",
                                    "RECOLECCION");
                                i.putExtra("clase", userp);
                                startActivityForResult(i,
                                    FORMULARIOCONSUL);
                              } else {
                                Intent i = new Intent(
                                    getApplicationContext(),
                                    uRankingKgs.class);
                                i.putExtra("TipoPantalla", "KGS");
                                i.putExtra("clase", userp);
                                startActivity(i);
                              }
                            }
                          }).show();
                } else {
                  Intent i = new Intent(getApplicationContext(),
                      uRanking.class);
                  i.putExtra("TipoPantalla", "RECOLECCION");
                  i.putExtra("clase", userp);
                  startActivityForResult(i, FORMULARIOCONSUL);
                }
              } else {
                // With faenas and real kg there are three choices, indexed 0 recoleccion, 1
                // faenas, 2 kg comparison.
                if (manejaReales) {
                  String[] items = new String[3];
                  items[0] = "Recolecci\u00f3n";
                  items[1] = "Faenas";
                  items[2] = "Comparativa Kg estimados y reales";
                  new AlertDialog.Builder(uPrincipal.this)
                      .setTitle("Seleccione opci\u00f3n")
                      .setItems(items,
                          new DialogInterface.OnClickListener() {
                            public void onClick(
                                DialogInterface dialog,
                                int item) {
                              if (item == 0) {
                                Intent i = new Intent(
                                    getApplicationContext(),
                                    uRanking.class);
                                i.putExtra("TipoPantalla",
                                    "RECOLECCION");
                                i.putExtra("clase", userp);
                                startActivityForResult(i,
                                    FORMULARIOCONSUL);
                              } else if (item == 1) {
                                Intent i = new Intent(
                                    getApplicationContext(),
                                    uRanking.class);
                                i.putExtra("TipoPantalla", "FAENAS");
                                i.putExtra("clase", userp);
                                startActivityForResult(i,
                                    FORMULARIOCONSUL);
                              } else {
                                Intent i = new Intent(
                                    getApplicationContext(),
                                    uRankingKgs.class);
                                i.putExtra("TipoPantalla", "KGS");
                                i.putExtra("clase", userp);
                                startActivity(i);
                              }
                            }
                          }).show();
                } else {
                  String[] items = new String[2];
                  items[0] = "Recolecci\u00f3n";
                  items[1] = "Faenas";
                  new AlertDialog.Builder(uPrincipal.this)
                      .setTitle("Seleccione opci\u00f3n")
                      .setItems(items,
                          new DialogInterface.OnClickListener() {
                            public void onClick(
                                DialogInterface dialog,
                                int item) {
                              if (item == 0) {
                                Intent i = new Intent(
                                    getApplicationContext(),
                                    uRanking.class);
                                i.putExtra("TipoPantalla",
                                    "RECOLECCION");
                                i.putExtra("clase", userp);
                                startActivityForResult(i,
                                    FORMULARIOCONSUL);
                              } else {
                                Intent i = new Intent(
                                    getApplicationContext(),
                                    uRanking.class);
                                i.putExtra("TipoPantalla", "FAENAS");
                                i.putExtra("clase", userp);
                                startActivityForResult(i,
                                    FORMULARIOCONSUL);
                              }
                            }
                          }).show();
                }
              }
            }
          }
        });

        // Grid recording opens urejilla in REJILLA mode; its result updates userp like recording.
        bRejilla.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (finca.equalsIgnoreCase("NO")) {
              userf.ShowMessage("Error", "No hay finca seleccionada");
            } else {
              hilo = false;
              userp.Enviando = true;
              Intent i = new Intent(getApplicationContext(), urejilla.class);
              i.putExtra("clase", userp);
              i.putExtra("TipoPantalla", "REJILLA");
              startActivityForResult(i, FORMULARIOREJ);
            }
          }

        });

        // Exit calls the overridden finish(), which also releases the wake lock and exits the
        // process.
        bSalir.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            finish();
          }
        });

        // "-1" is the same no-name marker that left the jornada buttons unwired.
        TextView txt = (TextView) findViewById(R.id.txtNombreTablet);
        if (userp.NOMBRETABLET.equalsIgnoreCase("-1")) {
          txt.setText("Tablet: No hay empleado");
        } else {
          txt.setText("Tablet: " + userp.NOMBRETABLET);
        }

        TextView version = (TextView) findViewById(R.id.txtVersion);
        version.setText("Versi\u00f3n: 1.01");
        if (userp.PULGADAS != 7 || userp.PULGADAS != 9) {
          version.setVisibility(View.GONE);
        }

        // First count after one second, then every ten seconds on the Timer's own thread; the task
        // hands the work to the UI thread.
        TimerPendientes.schedule(myTimerTask1, 1000, 10 * 1000);

        // A stored destajo state is applied again at start so the buttons match it.
        SharedPreferences prefs = getSharedPreferences("ConfiguracionRecodat",
            Context.MODE_PRIVATE);
        // solodestajo(true) checks puedeserdestajo again and may refuse, in which case the buttons
        // stay enabled.
        if (prefs.getString("EstadoDestajo", "NO").equalsIgnoreCase("SI")) {
          solodestajo(true);
        }
      }

      // Si no he tenido problemas, comprobamos la licencia individual
      CompruebaLicencia();
    }
    catch (Exception e) {
      // Any exception during onCreate is shown as a short toast before recovery is offered.
      Toast.makeText(uPrincipal.this, e.getMessage(), Toast.LENGTH_SHORT).show();
      // The individual licence is treated as the cause and reset to normal; the app then closes so
      // the next start uses the normal layout.
      if (licenciaIndividual) {
        // Si era individual, paso a normal
        SharedPreferences prefesLic = getSharedPreferences("Licencia",
            Context.MODE_PRIVATE);
        SharedPreferences.Editor editorR = prefesLic.edit();
        editorR.putBoolean("Tipo", false);
        editorR.commit();
        new AlertDialog.Builder(uPrincipal.this)
            .setTitle("Problema con la aplicaci\u00f3n")
            .setMessage(
                "Se ha producido un problema al iniciar la aplicaci\u00f3n, pero se ha recuperado. Pulse aceptar para reiniciar la aplicaci\u00f3n.")
            .setPositiveButton("Aceptar",
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                  }
                }).show();
      } else {
        // For the normal licence the failure is treated as a damaged database; accepting drops all
        // tables and recreates an empty schema.
        new AlertDialog.Builder(uPrincipal.this)
            .setTitle("Problema con la base de datos")
            .setMessage(
                "La base de datos se encuentra corrupta. \u00bfDesea reiniciar los datos para continuar utilizando la aplicaci\u00f3n? (Debe crear base de datos tras este proceso.")
            .setPositiveButton("Aceptar",
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    try {
                      // BorrarBD reports failure through its return value, which is ignored here,
                      // so CrearBD runs in any case.
                      BorrarBD();
                      CrearBD();
                    }
                    catch (Exception Otro) {
                      if (anulamensaje == false) {
                        userf.ShowMessage("Error", Otro.getMessage());
                        Otro.printStackTrace();
                      } else {
                        new AlertDialog.Builder(uPrincipal.this)
                            .setTitle("Reiniciar dispositivo.")
                            .setMessage(
                                "Deber\u00e1 reiniciar el dispositivo para aplicar los cambios.")
                            .setPositiveButton(
                                "Aceptar",
                                new DialogInterface.OnClickListener() {
                                  public void onClick(
                                      DialogInterface dialog,
                                      int which) {
                                    dialog.dismiss();
                                    finish();
                                  }
                                }).show();
                        finish();
                      }
                    }
                  }
                })
            .setNegativeButton("Cancelar",
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                  }
                }).show();
      }
    }
  }

  /**
   * Turns piece-work-only mode on or off: toggles the jornada-type buttons, relabels the destajo
   * button, stores the state and time in ConfiguracionRecodat and mirrors them into userp and
   * userf.
   */
  private void solodestajo(Boolean Poner) {
    // Only turning the mode on is checked; puedeserdestajo must allow it, otherwise nothing
    // changes.
    if (Poner && !userf.puedeserdestajo()) {
      userf.ShowMessage("ERROR", "No se puede establecer modo de trabajo s\u00f3lo destajo, pues hay trabajadores introducidos en jornadas");
      return;
    }
    
    // Each button is enabled exactly when the mode is off.
    binijornadas.setEnabled(!Poner);
    bfinjornadas.setEnabled(!Poner);
    botrastareasini.setEnabled(!Poner);
    botrastareasfin.setEnabled(!Poner);
    
    // Buttons that exist only under a flag are touched only under that same flag.
    if (pcambiartareas) {
      bcambiotareas.setEnabled(!Poner);
    }
    if (userp.Desplazamientos) {
      bdesplazamientos.setEnabled(!Poner);
    }
    bDescanso.setEnabled(!Poner);
    if (userp.Faenas) {
      BFaenas.setEnabled(!Poner);
    }
    if (userp.EnvasesCompuestos) {
      BEnvasesCompuestos.setEnabled(!Poner);
    }
    
    // The label must read "Destajo" (any case matches "DESTAJO") when off, because the click
    // handler chooses its dialog by the label.
    if (Poner)
      bdestajo.setText("Quitar Destajo");
    else
      bdestajo.setText("Destajo");

    // EstadoDestajo is what onCreate reads to restore the mode on the next start.
    SharedPreferences Config = getSharedPreferences("ConfiguracionRecodat", Context.MODE_PRIVATE);
    SharedPreferences.Editor editorR = Config.edit();
    
    // The start time comes from userf.HoraActual and is read back from preferences so both objects
    // get the committed value; turning off stores "00:00:00".
    if (Poner) {
      editorR.putString("EstadoDestajo", "SI");
      editorR.putString("HoraDestajo", userf.HoraActual());
      editorR.commit();
      userp.HoraDestajo = Config.getString("HoraDestajo", "00:00:00");
      userf.HoraDestajo = userp.HoraDestajo;
    }
    else {
      editorR.putString("EstadoDestajo", "NO");
      editorR.putString("HoraDestajo", "00:00:00");
      editorR.commit();
      userp.HoraDestajo = Config.getString("HoraDestajo", "00:00:00");
      userf.HoraDestajo = userp.HoraDestajo;
    }
    // Both objects carry the flag so screens started later with userp see the mode.
    userf.ESTOYENDESTAJO = Poner;
    userp.ESTOYENDESTAJO = Poner;
   }

  /**
   * Refreshes the pending count and restarts the dimming countdown each time the menu comes back,
   * skipping the first call after onCreate, and registers the battery receiver when logging is on.
   */
  @Override
  protected void onResume() {
    try {
      super.onResume();
      // The first resume only clears primeravez.
      if (primeravez) {
        primeravez = false;
      } else {
        // No screen is in front any more: the pending count runs again
        userp.Enviando = false;
        myTimerTask1.run();
        // Volvemos a encender las luces
        SharedPreferences ahorro = PreferenceManager
            .getDefaultSharedPreferences(getApplicationContext());
        // The same Ahorro preference gates the Brillo button setup in onCreate; Brillo defaults to
        // 50 percent.
        String Ahorro = ahorro.getString("Ahorro", "0");
        String Brillo = ahorro.getString("Brillo", "50");
        // Configuramos el modo ahorro
        if (!Ahorro.equalsIgnoreCase("0")) {
          // "1" is mapped to a 10-second countdown; any other value is used as the number of
          // seconds. Example: "60" with Brillo "50" gives 0.5 brightness for 60000 ms.
          if (Ahorro.equalsIgnoreCase("1")) {
            turnOn("10", Brillo);
          } else {
            turnOn(Ahorro, Brillo);
          }
        }
      }
      if (userp.NFC == 1) {
      }
      // Registers the battery receiver under the same flag that onPause uses to unregister it.
      if (logBateria) {
        // Comprobamos la energía en su inicio
        myBatInfoReceiver = new mBatInfoReceiver();
        registerReceiver(myBatInfoReceiver, new IntentFilter(
            Intent.ACTION_BATTERY_CHANGED));
      }
    }
    catch (Exception e) {
      Toast.makeText(uPrincipal.this, e.getMessage(), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Unregisters the battery receiver under the flag that registered it; an exception is shown as a
   * toast.
   */
  @Override
  protected void onPause() {
    try {
      if (userp.NFC == 1) {
      }
      // unregisterReceiver throws if the receiver is not registered, which the catch turns into a
      // toast.
      if (logBateria) {
        unregisterReceiver(myBatInfoReceiver);
      }
      super.onPause();
    }
    catch (Exception e) {
      Toast.makeText(uPrincipal.this, e.getMessage(), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * New intents are received here, but nothing is done with them.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    if (userp.NFC == 1) {
    }
  }

  /**
   * Drops every application table in a fixed order through userf.EjecutaCadena. It returns false
   * if a drop throws, and the drops after the failing one are then skipped.
   */
  public Boolean BorrarBD() {
    Boolean Resultado = true;
    String Temp;
    // Each statement is run on its own, so drops before a failure stay done.
    try {
      // Eliminamos las tablas
      Temp = "Drop table desplazamientos  ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table ApuntesKgs  ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table logErrores  ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table Fincas2  ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table FincasZonas  ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table FincasZonasLineas  ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table ApuntesJornada  ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table TiposOperaciones  ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table Tablas  ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table logFincas  ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table ApuntesJornadaOtrasTareas  ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table EnvasesCompuestos  ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table DESCANSOS  ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table ApuntesRecogida ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table ApuntesFaena  ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table Empleados ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table Histoibuttons ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table Ibuttons ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table PendienteEnvio ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table Tareas";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table TempGrupoApuntes";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table Opciones ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table Modificaciones ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table grupos ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table composiciongrupos ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table PartePlantacion ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table Malla ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table Sustrato ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table TareasPlantacion ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table Camiones ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table ApuntesValoraciones ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table CategoriasGastos ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table CategoriasIngresos ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table ConceptosGastos ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table Gastos ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table Ingresos ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table Cultivos ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table ApuntesPrevisiones ";
      userf.EjecutaCadena(Temp);
      Temp = "Drop table ApuntesCosteHectarea ";
      userf.EjecutaCadena(Temp);
    }
    catch (Exception e) {
      // The error message is shown to the user besides being returned as false.
      Resultado = false;
      userf.ShowMessage("Error", "Se produce el error " + e.getMessage());
    }
    return Resultado;
  }

  /**
   * Creates the empty schema through userf.crearbdvacia and asks for a restart; accepting closes
   * the app through finish().
   */
  public void CrearBD() {
    // Any exception from here reaches the caller, whose catch shows the message because
    // anulamensaje is still false.
    userf.crearbdvacia(true);
    // Set only after the schema was created, so the callers' catch blocks can tell an error during
    // creation from one afterwards.
    anulamensaje = true;
    new AlertDialog.Builder(uPrincipal.this)
        .setTitle("Reiniciar dispositivo.")
        .setMessage("Deber\u00e1 reiniciar el dispositivo para aplicar los cambios.")
        .setPositiveButton("Aceptar",
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
              }
            }).show();
  }

  /**
   * Copies one row, identified by Codigo, from the SQL Server connection in userf into the local
   * SQLite database db. Operacion "D" deletes, "I" inserts (or updates an existing employee) and
   * "U" updates, for four table names only. It returns false on a failed write or a SQLException.
   */
  public Boolean HazModificaciones(SQLiteDatabase db, String Operacion,
      String Tabla, String Codigo) throws SQLException {
    String MiSql = "";
    StringBuilder Temp = new StringBuilder();
    ArrayList<Object> Valores = new ArrayList<Object>();
    Boolean HacerInsert;
    String Campos2 = "";
    Boolean Bien = true;

    // Table names are compared after uppercasing, so any capitalisation of the four names is
    // accepted.
    if (Tabla.toUpperCase().equals("EMPLEADOS")) {
      Campos2 = "codEmpleado,Nombre,Apellidos,NumeroEnPDAs";
      MiSql = "SELECT " + Campos2 + " From Empleados"
          + " Where codEmpleado = ?";
    } else if (Tabla.toUpperCase().equals("IBUTTONS")) {
      Campos2 = "codButton,iButton,iButton2";
      MiSql = "SELECT " + Campos2 + " From iButtons" + " Where codButton = ?";
    } else if (Tabla.toUpperCase().equals("TAREAS")) {
      Campos2 = "CodTarea,Descripcion,patron,Tiempo,Kg,Envasesmarcaje,kgEnvase,segunda,abreviatura";
      MiSql = "SELECT " + Campos2 + " From Tareas" + " Where codTarea = ?";
    } else if (Tabla.toUpperCase().equals("HISTOIBUTTONS")) {
      Campos2 = "Codigo,codButton,Fechaini,FechaFin,codEmpleado,codTarea";
      MiSql = "SELECT " + Campos2 + " From HistoIButtons"
          + " Where Codigo = ?";
    }

    // Temp2 is the key column: the text before the first comma of Campos2.
    String Temp2;
    // Example: "codEmpleado,Nombre,Apellidos,NumeroEnPDAs" has its first comma at index 11, so
    // Temp2 is "codEmpleado". A table outside the four leaves Campos2 empty, indexOf returns -1,
    // and substring throws.
    int f = Campos2.indexOf(",", 0);
    Temp2 = Campos2.substring(0, f);
    if (db != null) {
      try {
        // Deletion uses only the key and does not query the server.
        if (Operacion.equals("D")) {
          db.execSQL("delete from " + Tabla + " where " + Temp2 + "=?",
              new Object[] { Codigo });
        } else {
          // The server row is fetched with Codigo as the single bound value of the select.
          ResultSet Rs = userf.ConexionSqlServer.select(MiSql, Codigo);
          if (Rs != null) {
            // An empty server result leaves the local row unchanged and Bien true.
            if (Rs.first()) {
              if (Tabla.toUpperCase().equals("EMPLEADOS")) {
                // For employees "I" becomes an update when the code already exists locally, so a
                // repeated insert does not create a duplicate.
                if (Operacion.equals("I")) {
                  HacerInsert = true;
                  Cursor c = db.rawQuery("Select codempleado from empleados"
                      + " Where " + Temp2 + "=?", new String[] { Codigo });
                  if (c != null) {
                    if (c.moveToFirst()) {
                      HacerInsert = false;
                    }
                  }
                  c.close();
                  // The fourth server column (NumeroEnPDAs) is written to the local
                  // CodigoDentroCuadrilla column.
                  if (HacerInsert) {
                    Temp.append("insert into empleados(codempleado,Nombre,Apellidos,CodigoDentroCuadrilla) values (?,?,?,?)");
                    Collections.addAll(Valores, Rs.getString(1), Rs.getString(2),
                        Rs.getString(3), Rs.getInt(4));
                  } else {
                    Temp.append("update empleados set codempleado=?,Nombre=?,Apellidos=?,CodigoDentroCuadrilla=? ");
                    Temp.append(" where " + Temp2 + "=?");
                    Collections.addAll(Valores, Rs.getString(1), Rs.getString(2),
                        Rs.getString(3), Rs.getInt(4), Codigo);
                  }
                } else if (Operacion.equals("U")) {
                  Temp.append("update empleados set codempleado=?,Nombre=?,Apellidos=?,CodigoDentroCuadrilla=? ");
                  Temp.append(" where " + Temp2 + "=?");
                  Collections.addAll(Valores, Rs.getString(1), Rs.getString(2),
                      Rs.getString(3), Rs.getInt(4), Codigo);
                }
              } else if (Tabla.toUpperCase().equals("IBUTTONS")) {
                // For iButtons an "I" whose code already exists writes nothing: Temp is reset to
                // empty and the length check below skips the write.
                if (Operacion.equals("I")) {
                  HacerInsert = true;
                  Cursor c = db.rawQuery(
                      "Select codButton from iButtons" + " Where " + Temp2
                          + "=?", new String[] { Codigo });
                  if (c != null) {
                    if (c.moveToFirst()) {
                      HacerInsert = false;
                    }
                  }
                  c.close();
                  // A new builder is started here, and no value has been added to Valores at this
                  // point.
                  Temp = new StringBuilder();
                  if (HacerInsert) {
                    Temp.append("insert into ibuttons (codbutton,ibutton,ibutton2) values (?,?,");
                    Collections.addAll(Valores, Rs.getString(1), Rs.getString(2));
                    // A null third column is written as a literal Null instead of a placeholder,
                    // so the number of ? marks always equals the size of Valores.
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
                // CodTarea,Descripcion,patron,Tiempo,Kg,Envasesmarcaje,kgEnvase
                if (Operacion.equals("I")) {
                  // Tareas inserts do not check for an existing row first.
                  Temp.append("insert into tareas (CodTarea, Descripcion, patron, Tiempo, Kg, Envasesmarcaje, kgEnvase, segunda,abreviatura) "
                      + "values (?,?,?,?,?,?,?");
                  Collections.addAll(Valores, Rs.getString(1), Rs.getString(2),
                      Rs.getString(3), Rs.getInt(4), Rs.getDouble(5), Rs.getInt(6),
                      Rs.getDouble(7));
                  // segunda is written as a literal 1 or 0 from the server's boolean, not as a
                  // bound value.
                  if (Rs.getBoolean(8)) {
                    Temp.append(",1,");
                  } else {
                    Temp.append(",0,");
                  }
                  Temp.append("?)");
                  Valores.add(Rs.getString(9));
                } else if (Operacion.equals("U")) {
                  Temp.append("update tareas set Descripcion=?, patron=?, Tiempo=?, Kg=?,Envasesmarcaje=?, kgEnvase=?");
                  Collections.addAll(Valores, Rs.getString(2), Rs.getString(3),
                      Rs.getInt(4), Rs.getDouble(5), Rs.getInt(6), Rs.getDouble(7));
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
                // Histoibuttons behaves like iButtons: an existing Codigo on "I" writes nothing.
                if (Operacion.equals("I")) {
                  HacerInsert = true;
                  Cursor c = db.rawQuery("Select Codigo from Histoibuttons"
                      + " Where " + Temp2 + "=?", new String[] { Codigo });
                  if (c != null) {
                    if (c.moveToFirst()) {
                      HacerInsert = false;
                    }
                  }
                  c.close();
                  Temp = new StringBuilder();
                  if (HacerInsert) {
                    // "Codigo,codButton,Fechaini,FechaFin,codEmpleado,codTarea";
                    Temp.append("insert into Histoibuttons (Codigo, codButton, FechaIni,codEmpleado,codtarea, FechaFin) values (?,?,?,");
                    // The server select lists Codigo, codButton, Fechaini, FechaFin, codEmpleado,
                    // codTarea, while the insert lists FechaFin last. So columns 1, 2, 3 bind
                    // first, then 5, 6 and 4, with dates passed through FechaSqlServeraSqlLite.
                    Collections.addAll(Valores, Rs.getInt(1), Rs.getString(2),
                        userf.FechaSqlServeraSqlLite(Rs.getString(3)));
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
                    // FechaFin (server column 4) goes last and becomes a literal Null when absent.
                    if (Rs.getString(4) == null) {
                      Temp.append("Null)");
                    } else {
                      Temp.append("?)");
                      Valores.add(userf.FechaSqlServeraSqlLite(Rs.getString(4)));
                    }
                  }
                } else if (Operacion.equals("U")) {
                  // "Codigo,codButton,Fechaini,FechaFin,codEmpleado,codTarea";
                  Temp.append("update Histoibuttons set codButton=?, FechaIni=?,codEmpleado=");
                  // The update follows the same order: codButton, FechaIni, then codEmpleado (5),
                  // codtarea (6), FechaFin (4), each missing value written as a literal Null.
                  Collections.addAll(Valores, Rs.getString(2),
                      userf.FechaSqlServeraSqlLite(Rs.getString(3)));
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
                    Valores.add(userf.FechaSqlServeraSqlLite(Rs.getString(4)));
                  }
                  Temp.append(" where " + Temp2 + "=?");
                  Valores.add(Codigo);
                }
              }
              // An empty builder means there is nothing to run (an "I" on an existing row, or an
              // unknown Operacion).
              if (Temp.length() != 0) {
                if (!userf.EjecutaCadena(db, Temp.toString(), Valores.toArray())) {
                  Bien = false;
                }
              }
            }
            // The server result set is closed once the row has been handled, whatever the table.
            Rs.close();
          }
        }
      }
      catch (SQLException e) {
        e.printStackTrace();
        // A SQLException returns false and shows a message; a false from EjecutaCadena returns
        // false without one.
        Bien = false;
        userf.ShowMessage("Error", "Error al actualizar un registro en la tablet");
      }
    }
    return Bien;
  }

  /**
   * Set by CrearBD once the empty schema exists; read by the catch blocks that call CrearBD.
   */
  Boolean anulamensaje = false;

  /**
   * Takes the updated userp back from screens that return it in the "clase" extra, reloads the
   * finca after finca selection, closes the app when options asks for it, and then refreshes the
   * pending count if anything changed.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Every branch that reads extras assumes a non-null data intent carrying "clase".
    super.onActivityResult(requestCode, resultCode, data);

    // The request code alone decides what to read, not resultCode.
    switch (requestCode) {
      case FORMULARIOINIJ:
        Bundle extras = data.getExtras();
        userp = (ComunPropiedades) extras.getSerializable("clase");
        break;

      case FORMULARIOfinJ:
        extras = data.getExtras();
        userp = (ComunPropiedades) extras.getSerializable("clase");
        break;

      case FORMULARIOINIO:
        extras = data.getExtras();
        userp = (ComunPropiedades) extras.getSerializable("clase");
        break;

      case FORMULARIOFINO:
        extras = data.getExtras();
        userp = (ComunPropiedades) extras.getSerializable("clase");
        break;
        
      // Trips, faenas and compound-container screens return nothing that is used here.
      case FORMULARIODESPLA:
        break;
        
      case FORMULARIOFAENAS:
        break;
        
      case FORMULARIOENV:
        break;
        
      case FORMULARIOCONSUL:
        extras = data.getExtras();
        userp = (ComunPropiedades) extras.getSerializable("clase");
        break;

      // The finca screen writes the choice to preferences; cargafinca reads it again and refreshes
      // the label and the finca field.
      case FORMULARIOSELFINCAS:
        cargafinca();
        break;
        
      case FORMULARIODES:
        extras = data.getExtras();
        userp = (ComunPropiedades) extras.getSerializable("clase");
        break;

      // Recording and grid results are handled the same way.
      case FORMULARIOREC:
      case FORMULARIOREJ:
        extras = data.getExtras();
        userp = (ComunPropiedades) extras.getSerializable("clase");
        break;
      case FORMULARIOOPC:
        extras = data.getExtras();
        userp = (ComunPropiedades) extras.getSerializable("clase");
        // The options screen can ask the whole app to close by setting gbCerrarAplicacion in the
        // returned userp.
        if (userp.gbCerrarAplicacion == true) {
          finish();
        }
        break;
    }
    // gblncambios is read from the userp just received, and cleared after the count refresh so the
    // next result starts fresh.
    if (userp.gblncambios) {
      myTimerTask1.run();
    }
    userp.gblncambios = false;
  }

  /**
   * Sets the device clock to an adjusted form of time. Automatic time is turned on first when it
   * was off, and the clock is written only when su is available.
   */
  public void setTime(long time) {
    time = time - (time / 1000) % 60 - (time / (60 * 1000)) % 60
        - (System.currentTimeMillis() / (60 * 60 * 1000)) % 24;
    // AUTO_TIME is read as a string and changed from "0" to "1".
    if (android.provider.Settings.System.getString(getContentResolver(),
        android.provider.Settings.System.AUTO_TIME).contentEquals("0")) {
      android.provider.Settings.System.putString(getContentResolver(),
          android.provider.Settings.System.AUTO_TIME, "1");
    }
    // Without su the method returns without touching the clock.
    if (ShellInterface.isSuAvailable()) {
      ShellInterface.runCommand("chmod 666 /dev/alarm");
      // /dev/alarm's mode is widened before setCurrentTimeMillis and restored to 664 after it.
      SystemClock.setCurrentTimeMillis(time);
      ShellInterface.runCommand("chmod 664 /dev/alarm");
    }
  }

  /**
   * Closes the activity, releases the wake lock and stops communication. With date handling on it
   * first syncs the clock from a public time server, then exits the process.
   */
  @Override
  public void finish() {
    try {
      // super.finish runs first, so the activity is marked finishing even when a later step
      // throws.
      super.finish();
      // Releases the lock acquired in onCreate; release throws if it is not held, and the catch
      // turns that into a toast.
      wl.release();
      hilo = false;

      SharedPreferences pref = PreferenceManager
          .getDefaultSharedPreferences(getApplicationContext());
      manejaFecha = pref.getBoolean("FechaRecodat", false);
      if (manejaFecha) {

        // The time query runs on the UI thread, so the thread policy is relaxed to allow network
        // access there.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
            .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        try {
          // TimeTCPClient from Apache Commons Net gets the current time over TCP; disconnect runs
          // in finally even when the connect or read fails.
          TimeTCPClient client = new TimeTCPClient();
          try {
            // The socket timeout is 60000 ms, so an unreachable server can hold up exiting for up
            // to a minute.
            client.setDefaultTimeout(60000);
            client.connect("time-b.nist.gov");
            Date date = client.getDate();
            // The server time goes through setTime, which applies it only where su is available.
            setTime(date.getTime());
          } finally {
            client.disconnect();
          }
        } catch(IOException e){
          e.printStackTrace();
        }
      }
      // Ends the whole process, which also stops the TimerPendientes thread and any other
      // background work.
      System.exit(0);
    }
    catch (Exception e) {
      Toast.makeText(uPrincipal.this, e.getMessage(), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Connects to the server in the background while pDialog shows 0 then 100 percent; pDialog must
   * already exist before execute.
   */
  private class MiAsyncPD extends AsyncTask<Void, Integer, Boolean> {
    @Override
    protected Boolean doInBackground(Void... params) {
      // Only two progress steps exist, before and after the connection attempt.
      publishProgress(0);
      try {
        userf.ConectarServidor(true, false);
      } catch (SQLException e) {
      }
      publishProgress(100);
      return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
      // doInBackground always returns true, so the dialog is always dismissed here.
      if (result) {
        pDialog.dismiss();
      }
    }

    @Override
    protected void onPreExecute() {
      // Resets and shows the shared dialog on the UI thread before the work starts.
      pDialog.setProgress(0);
      pDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
      pDialog.setProgress(values[0]);
    }
  }

  /**
   * Classifies the current Wi‑Fi network with the local redes table: 0 when the SSID is unknown, 1
   * for a row with local 1, 2 for a row with any other value, and -1 when the network has no row.
   * Manual is not read.
   */
  public int SSID(Boolean Manual) {
    int resultado;
    WifiManager wifi = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
    WifiInfo Infowifi = wifi.getConnectionInfo();
    resultado = 0;
    // The raw getSSID value is compared and queried, quotes included, so redes rows must store the
    // SSID in that quoted form.
    if (!Infowifi.getSSID().equalsIgnoreCase("<unknown ssid>")) {
      // Comprobamos si es local o no
      SQLiteDatabase db = usdbh.getWritableDatabase();
      if (db != null) {
        // Only the first matching row is read.
        Cursor sqlcomm = db.rawQuery("select local from redes where ssid=?",
            new String[] { Infowifi.getSSID() });
        // An unknown network shows a message and returns -1, which makes cargarTareaPorDefecto
        // skip the server query.
        if (sqlcomm == null || !sqlcomm.moveToFirst()) {
          userf.ShowMessage("Redes", "Debe establecer comunicaci\u00f3n para configurar las redes por primera vez");
          return -1;
        }
        // Example: local = 1 returns 1 and selects the local server; local = 0 returns 2.
        if (sqlcomm.getInt(0) == 1) {
          resultado = 1;
        } else {
          resultado = 2;
        }
        sqlcomm.close();
      }
      db.close();
    }
    return resultado;
  }

  /**
   * Counts the rows waiting in PendienteEnvio and shows the total in lPendientes. It is run every
   * ten seconds by TimerPendientes and directly after sends, results and resumes.
   */
  class TimerPendientesTimer extends TimerTask {
    @Override
    public void run() {
      // Timer runs tasks on its own thread, and views may only be touched on the UI thread, so the
      // work is posted there.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Nos metemos en la base de datos para contar cuantos datos quedan
          // por sincronizar
          try {
            // While another screen is open (Enviando true) the count is skipped.
            if (!userp.Enviando) {
              SQLiteDatabase db = usdbh.getReadableDatabase();
              if (db != null) {
                // Count(Operacion) counts only rows with a non-null Operacion.
                Cursor c = db
                    .rawQuery("select Count(Operacion) From PendienteEnvio",
                        null);
                if (c != null) {
                  if (c.moveToFirst()) {
                    TextView lPendientes = (TextView) findViewById(R.id.lPendientes);
                    // Example: 12 such rows show "Pendiente: 12". Any exception, such as a missing
                    // label, is swallowed.
                    lPendientes.setText("Pendiente: " + Integer.toString(c.getInt(0)));
                  }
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
   * Runs a server connection in the background behind a modal "Enviando datos." dialog that cannot
   * be dismissed by the user.
   */
  private class BackgroundTaskConectar extends AsyncTask<Void, Void, Void> {
    private ProgressDialog dialog;

    /**
     * The dialog is built with the activity as context, so the task must be created on the UI
     * thread.
     */
    public BackgroundTaskConectar(uPrincipal activity) {
      dialog = new ProgressDialog(activity);
    }

    @Override
    protected void onPreExecute() {
      dialog.setMessage("Enviando datos.");
      // Neither touch outside nor back closes the dialog; onPostExecute dismisses it when it is
      // still showing.
      dialog.setCanceledOnTouchOutside(false);
      dialog.setCancelable(false);
      dialog.show();
    }

    @Override
    protected void onPostExecute(Void result) {
      if (dialog.isShowing()) {
        dialog.dismiss();
      }
    }

    @Override
    protected Void doInBackground(Void... params) {
      try {
        userf.ConectarServidor(true, false);
      } catch (SQLException e) {
      }
      return null;
    }
  }

  /**
   * Counts error broadcasts from the communication service and shows one error message once five
   * have arrived.
   */
  public class ProgressReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The first two tests only rule out actions the third one already excludes, so the block
      // runs exactly for the ERROR action.
      if (!intent.getAction().equals("com.lannetor.jesus.sqlitem.action.PROGRESO")
          && !intent.getAction().equals("com.lannetor.jesus.sqlitem.action.FIN")
          && intent.getAction().equals("com.lannetor.jesus.sqlitem.action.ERROR")) {
        llegaError++;
        // Example: the fifth ERROR broadcast shows the message and sets ErrorMostrado; the sixth
        // and later ones only increase the counter.
        if (llegaError >= 5) {
          if (!ErrorMostrado) {
            userf.ShowMessage("Error en la comunicaci\u00f3n",
                    "Se ha producido un error en la comunicaci\u00f3n, active el modo manual para conocer m\u00e1s acerca del mismo. La comunicaci\u00f3n online se desactivar\u00e1 hasta la pr\u00f3xima ejecuci\u00f3n de Recodat.");
            ErrorMostrado=true;
          }
        }
      }
    }
  }

  /**
   * Holds one CountDownTimer for the dimming timeout; starting a new one cancels the old one, and
   * the end of the countdown calls turnOff.
   */
  class TimerON {
    private CountDownTimer timer = null;
    /**
     * Updated once per second by onTick; addTime adds to it.
     */
    private long remainingTime;

    /**
     * Example: with 4000 ms left, addTime(10000) starts a new 14000 ms countdown.
     */
    public void addTime(long addedTimeInMillis) {
      createNewTimer(remainingTime + addedTimeInMillis);
    }

    /**
     * A previous countdown is cancelled first, so only the latest one can dim the screen.
     */
    public void createNewTimer(long timeInMillis) {
      if (timer != null)
        timer.cancel();
      // The one-second interval makes remainingTime accurate to about a second.
      timer = new CountDownTimer(timeInMillis, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
          // remainingTime keeps the last tick's value after the countdown finishes.
          remainingTime = millisUntilFinished;
        }

        @Override
        public void onFinish() {
          // Dims the screen when the time runs out.
          turnOff();
        }
      }.start();
    }
  }

  /**
   * Created during construction, before any onResume that calls turnOn.
   */
  TimerON tON = new TimerON();

  /**
   * Reads the stored finca code into the finca field and shows its name from fincas2 on
   * bcualfinca, or "Finca no seleccionada" when the code is "NO".
   */
  private void cargafinca() {
    finca = "";
    SharedPreferences prefs = getSharedPreferences("ConfiguracionRecodat",
        Context.MODE_PRIVATE);
    finca = prefs.getString("Finca", "NO");
    // "NO" is both the default and the marker tested by every button guard.
    if (finca.equalsIgnoreCase("NO")) {
      bfinca = (Button) findViewById(R.id.bcualfinca);
      bfinca.setText("Finca no seleccionada");
    } else {
      bfinca = (Button) findViewById(R.id.bcualfinca);
      SQLiteDatabase db = usdbh.getReadableDatabase();
      if (db != null) {
        // The name is looked up by codfinca; when there is no row the button keeps whatever text
        // it already had.
        Cursor c = db.rawQuery("Select Nombre from fincas2"
            + " where codfinca = ?", new String[] { finca });
        if (c != null) {
          if (c.moveToFirst()) {
            // The first matching name is shown.
            bfinca.setText(c.getString(0));
          }
        }
        db.close();
      }
    }
  }
}
