// Stand-in for the StatusBarUtil library (com.jaeger.library, not served by any registry):
// setColorNoTranslucent(activity, color) gives the status bar that solid colour, on the platform's window.
package com.jaeger.library;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {
    /**
     * There is no version branch, unlike the library, which on Android 4.4 colours a view it adds
     * in place of the bar.
     */
    public static void setColorNoTranslucent(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
