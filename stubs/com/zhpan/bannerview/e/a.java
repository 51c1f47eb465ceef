// Stand-in for the BannerViewPager library's BannerUtils (not served by any registry).
package com.zhpan.bannerview.e;

import android.content.res.Resources;

public final class a {
    /** dp2px. */
    public static int a(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
