/*
 * Changes the status bar's color and icon tone for an activity's window. Each method returns
 * without effect on platform versions older than the one that added its API.
 */
package com.belnofen.video.util2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarHelper {

    /** Paints the status bar in color, darkened toward black by alpha (0 = the color as is, 255 = black). */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        // keep is the share of each channel left, so alpha 51 gives 0.8 and a red of 200 becomes
        // 160. The result is always opaque.
        float keep = 1 - alpha / 255f;
        int shaded = Color.argb(255, (int) (Color.red(color) * keep), (int) (Color.green(color) * keep),
                (int) (Color.blue(color) * keep));
        Window window = activity.getWindow();
        // The bar color only shows while the window is not translucent and draws system bar
        // backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(shaded);
    }

    /** Dark icons and text, for a light status bar. */
    public static void setStatusBarDarkText(Activity activity) {
        setLightStatusBarFlag(activity, true);
    }

    /** Light icons and text, for a dark status bar. */
    public static void setStatusBarLightText(Activity activity) {
        setLightStatusBarFlag(activity, false);
    }

    private static void setLightStatusBarFlag(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes. The other system UI flags are kept.
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
