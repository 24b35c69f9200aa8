package com.lannetor.jesus.sqlitem;

/** Órdenes de shell como root, a través de su, en los dispositivos que lo tienen. */
public class ShellInterface {

    public static boolean isSuAvailable() {
        // A probe: true only if su runs and the command exits 0.
        return runCommand("id");
    }

    /** Ejecuta cmd con su -c; true si termina bien. */
    public static boolean runCommand(String cmd) {
        try {
            // waitFor blocks the caller until su exits.
            return Runtime.getRuntime().exec(new String[] { "su", "-c", cmd }).waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
