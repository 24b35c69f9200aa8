/*
 * Opens one activity of the package by its simple name under Robolectric with native graphics and
 * runs its posted work. It then prints the visible texts and draws the screen, with every dialog
 * still showing on top, into one PNG. textos walks a view tree depth first and is used both for
 * the screen and for each dialog.
 */
package com.lannetor.jesus.sqlitem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command of the README, not a test (surefire runs it only when named with -Dtest):
 * launches one of the app's activities under Robolectric as a user does (-Dpantalla=NAME,
 * uPrincipal by default, PrincipalMini), prints what its screen and its open dialogs show and
 * saves the screen, dialogs on top, as target/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        String nombre = System.getProperty("pantalla", "uPrincipal");
        // An unknown name fails in Class.forName, and a class that is not an activity fails in
        // asSubclass, before anything is launched.
        Class<? extends Activity> clase = Class.forName(Arranque.class.getPackage().getName() + "." + nombre)
                .asSubclass(Activity.class);
        Activity actividad = Robolectric.buildActivity(clase).setup().get();
        // Runs whatever the activity posted to the main looper within one simulated second, such
        // as dialogs opened after startup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View pantalla = actividad.getWindow().getDecorView();
        System.out.println("== " + nombre);
        textos(pantalla);
        // The bitmap takes the decor view's laid-out size, and Bitmap.createBitmap rejects a zero
        // width or height.
        Bitmap imagen = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas lienzo = new Canvas(imagen);
        pantalla.draw(lienzo);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dialogs that were shown and later dismissed stay in the shown list, so only the ones
            // still showing are printed and drawn.
            if (!d.isShowing()) continue;
            View v = d.getWindow().getDecorView();
            System.out.println("== Di\u00e1logo");
            textos(v);
            lienzo.save();
            // Centres the dialog over the screen. restore undoes the translation so that the next
            // dialog is also placed from the origin.
            lienzo.translate((imagen.getWidth() - v.getWidth()) / 2f, (imagen.getHeight() - v.getHeight()) / 2f);
            v.draw(lienzo);
            lienzo.restore();
        }
        File png = new File("target", nombre + ".png");
        try (FileOutputStream salida = new FileOutputStream(png)) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("== PNG: " + png.getAbsolutePath());
    }

    static void textos(View v) {
        // A view that is invisible or gone is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textos(((ViewGroup) v).getChildAt(i));
        }
    }
}
