// Stand-in for the handheld's PowerManagerUtils (device library, not served anywhere): open and
// close switch a numbered power line of the handheld, such as line 5 of the LF reader, on and off.
// The PowerManager given is the device's way to the lines; here the lines are this class's own
// record, for the whole process as the hardware is, and isOpen reads one back (for a start or a
// test).
package com.ixsaria.libs.utils;

import android.os.PowerManager;

public class PowerManagerUtils {
    private static long openLines;

    public static synchronized void open(PowerManager pm, int line) {
        openLines |= 1L << line;
    }

    public static synchronized void close(PowerManager pm, int line) {
        openLines &= ~(1L << line);
    }

    public static synchronized boolean isOpen(PowerManager pm, int line) {
        return (openLines & 1L << line) != 0;
    }
}
