// Stand-in for the XPopup library's util class (not served by any registry): m = the window's height in pixels.
package com.lxj.xpopup.util;

import android.content.Context;

public class d_2 {
    public static int m(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
