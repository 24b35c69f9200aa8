// Stand-in for the handheld's LF fob reader service, com.ixsaria.lf.LfManager, the "lf" system
// service (device firmware, not served anywhere): it keeps the registered callbacks and hands each
// code that the reader reads to every one of them through onReceive. As a binder call from the
// service would, the code arrives on a thread of its own, and read waits until the callbacks return.
// A start or a test registers it as the "lf" service and calls read with a fob's code.
package com.ixsaria.lf;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.ixsaria.callback.ILfCallbackListener;

public class LfManager {
    private final RemoteCallbackList<ILfCallbackListener> listeners = new RemoteCallbackList<>();

    /** False when the callback could not be kept. */
    public boolean register(ILfCallbackListener callback) {
        return listeners.register(callback);
    }

    /** False when the callback was not registered. */
    public boolean unregister(ILfCallbackListener callback) {
        return listeners.unregister(callback);
    }

    /** The reader read a fob with this code. */
    public void read(String code) throws InterruptedException {
        Thread binder = new Thread(() -> {
            int n = listeners.beginBroadcast();
            for (int i = 0; i < n; i++) {
                try {
                    listeners.getBroadcastItem(i).onReceive(code);
                } catch (RemoteException e) {
                    // a callback whose process has died: the list drops it
                }
            }
            listeners.finishBroadcast();
        }, "Binder:lf");
        binder.start();
        binder.join();
    }
}
