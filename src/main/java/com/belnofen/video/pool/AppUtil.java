/*
 * Reads a value from this package's own manifest meta-data. Every failure path ends in an empty
 * string rather than null.
 */
package com.belnofen.video.pool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppUtil {

    /** The manifest's CHANNEL meta-data, or "" when it can't be read. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("CHANNEL");
                // toString covers meta-data values that the system stores as numbers, so a value
                // of 5 comes back as "5".
                if (channel != null) return channel.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
