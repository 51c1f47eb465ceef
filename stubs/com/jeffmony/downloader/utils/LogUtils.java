// Stand-in for the downloader library's log helper (com.jeffmony.downloader, a fork no registry
// serves): d(tag, msg) writes a debug line.
package com.jeffmony.downloader.utils;

import android.util.Log;

public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
