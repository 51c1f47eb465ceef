// Stand-in for the player library's log helper (com.dueeeke.videoplayer fork, not served by any registry).
package com.dueeeke.videoplayer.util;

import android.util.Log;

/**
 * Every message is logged, unlike the library's L, which logs only when logging is turned on in
 * the player config.
 */
public class L {
    private static final String TAG = "VideoPlayer";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
