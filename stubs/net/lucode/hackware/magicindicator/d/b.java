// Stand-in for the MagicIndicator library's UIUtil (not served by any registry).
package net.lucode.hackware.magicindicator.d;

import android.content.Context;

public final class b {
    /** dip2px. */
    public static int a(Context context, double dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
