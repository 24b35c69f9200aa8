package com.lannetor.jesus.sqlitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;

import com.ixsaria.lf.LfManager;
import com.ixsaria.libs.lf.LfCallbackListener;
import com.ixsaria.libs.lf.LfManagerProxy;
import com.ixsaria.libs.utils.PowerManagerUtils;
import com.ixsaria.libs.utils.UartUtils;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LfManagerProxyTest {

    @Test
    public void fobCodeReachesRegisteredCallbackUntilUnregistered() throws Exception {
        // install must run before buildActivity, because only activities created after it get the
        // returned reader as their "lf" service.
        LfManager reader = LfService.install();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> codes = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();
        LfCallbackListener callback = new LfCallbackListener() {
            @Override
            public void onReceive(String code) {
                codes.add(code);
                // Records the delivering thread so the test can compare it with the main looper's
                // thread.
                threads.add(Thread.currentThread());
            }
        };
        LfManagerProxy proxy = LfManagerProxy.create();

        assertTrue(proxy.register(activity, callback));
        reader.read("0A1B2C3D4E");
        assertEquals(List.of("0A1B2C3D4E"), codes);
        // codes is checked straight after read with no looper idling, so the code has already
        // arrived, and on a thread other than the main one.
        assertNotSame(Looper.getMainLooper().getThread(), threads.get(0));

        assertTrue(proxy.unregister(activity, callback));
        // A pair that is already removed yields false.
        assertFalse(proxy.unregister(activity, callback));
        reader.read("0A1B2C3D4F");
        // The second code, which differs only in its last character, is not delivered, so the
        // count stays at 1.
        assertEquals(1, codes.size());
    }

    @Test
    public void powerSwitchesLineFiveOnlyWhileUart3IsClosed() {
        Context context = Robolectric.buildActivity(Activity.class).setup().get();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        LfManagerProxy proxy = LfManagerProxy.create();

        proxy.powerUp(context);
        assertTrue(PowerManagerUtils.isOpen(pm, 5));
        proxy.powerDown(context);
        assertFalse(PowerManagerUtils.isOpen(pm, 5));

        UartUtils.open(context, UartUtils.UART3_POWER);
        proxy.powerUp(context);
        assertFalse(PowerManagerUtils.isOpen(pm, 5));
        UartUtils.close(context, UartUtils.UART3_POWER);
        proxy.powerUp(context);
        UartUtils.open(context, UartUtils.UART3_POWER);
        proxy.powerDown(context);
        assertTrue(PowerManagerUtils.isOpen(pm, 5));
    }
}
