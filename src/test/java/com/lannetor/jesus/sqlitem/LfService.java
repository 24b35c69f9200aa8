package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ixsaria.lf.LfManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Test helper, for the tests and a start under Robolectric: makes the LF reader stand-in the "lf"
 * system service of the application and of every activity created after this call (each context
 * has its own services here), and returns it so that a fob can be read with read(code).
 */
final class LfService {
    private LfService() {}

    static LfManager install() {
        // One manager for every context, so a read reaches callbacks registered through any of
        // them.
        final LfManager lf = new LfManager();
        Application app = RuntimeEnvironment.getApplication();
        // The application's base context gets it too, for code that asks the application rather
        // than an activity.
        serve(app.getBaseContext(), lf);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Pre-created runs before the activity's onCreate, so the screen finds "lf" on its
            // first lookup.
            @Override public void onActivityPreCreated(Activity a, Bundle b) { serve(a.getBaseContext(), lf); }
            @Override public void onActivityCreated(Activity a, Bundle b) {}
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityResumed(Activity a) {}
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            @Override public void onActivityDestroyed(Activity a) {}
        });
        return lf;
    }

    /**
     * Takes a base context, not the activity: the cast to ShadowContextImpl fails for anything
     * else.
     */
    private static void serve(Context contextImpl, LfManager lf) {
        ((ShadowContextImpl) Shadow.extract(contextImpl)).setSystemService("lf", lf);
    }
}
