// Stand-in for the downloader library's log helper (com.jeffmony.downloader, a fork no registry
// serves): b(tag, msg) writes a debug line.
package com.jeffmony.downloader.s;

import android.util.Log;

public class e_2 {
    public static void b(String tag, String msg) {
        Log.d(tag, msg);
    }
}
