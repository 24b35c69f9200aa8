/*
 * Reads and writes per-UART power flags stored as integers in Settings.System under the
 * UART*_POWER keys. Open stores 1, close stores 0, and isOpen treats any nonzero value as open.
 */
package com.ixsaria.libs.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Description: UART工具类
 */

public class UartUtils {

    /** UART1电源设置项名称 */
    public static final String UART1_POWER = "uart1_power";
    /** UART2电源设置项名称 */
    public static final String UART2_POWER = "uart2_power";
    /** UART3电源设置项名称 */
    public static final String UART3_POWER = "uart3_power";
    /** UART4电源设置项名称 */
    public static final String UART4_POWER = "uart4_power";

    public static boolean isOpen(Context context, final String uart){
        // A missing setting defaults to 0, so a UART that was never written counts as closed.
        return Settings.System.getInt(context.getContentResolver(), uart, 0) != 0;
    }

    /**
     * Writing Settings.System needs the caller to hold the write-settings permission, or putInt
     * throws.
     */
    public static void open(Context context, final String uart){
        Settings.System.putInt(context.getContentResolver(), uart, 1);
    }

    public static void close(Context context, final String uart){
        Settings.System.putInt(context.getContentResolver(), uart, 0);
    }
}
