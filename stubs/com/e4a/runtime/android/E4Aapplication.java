// Stand-in for the E4A runtime's application base class (com.e4a.runtime.android, not served by any
// registry): keeps the application context for c(), and the cast SDK's bind flag. Nothing binds the
// cast SDK in this build (its stand-in refuses), so the flag is false unless a test sets it itself.
package com.e4a.runtime.android;

import android.app.Application;
import android.content.Context;

public class E4Aapplication extends Application {
    private static Context context;
    private static volatile boolean castBound;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        context = base;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context c() {
        return context;
    }

    public static boolean isBindSucceeded() {
        return castBound;
    }

    public static boolean isCastInitialized() {
        return castBound;
    }

    /** Called by tests that bind the cast stand-in themselves, and by its unBindSdk (false). */
    public static void setBindSucceeded(boolean bound) {
        castBound = bound;
    }
}
