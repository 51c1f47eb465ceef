/*
 * Wraps the private "ctcms" SharedPreferences behind static string getters and setters. The first
 * getInstance call opens the preferences. Until then getString returns "" and putString silently
 * does nothing.
 */
package com.belnofen.video.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsCache {
    private static PrefsCache instance;
    private static SharedPreferences prefs;

    private PrefsCache(Context ctx) {
        prefs = ctx.getSharedPreferences("ctcms", 0);
    }

    public static PrefsCache getInstance(Context ctx) {
        if (instance == null)
            instance = new PrefsCache(ctx);

        return instance;
    }

    public static String getString(String key) {
        return getStringOrDefault(key, "");
    }

    public static String getStringOrDefault(String key, String defaultVal) {
        if (prefs == null) {
            // Returns "" here, not defaultVal, when no instance has been created yet.
            return "";
        }

        return prefs.getString(key, defaultVal);
    }

    public static void putString(String key, String value) {
        if (prefs == null) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // apply writes asynchronously: the value is readable at once from memory, but is not yet
        // guaranteed on disk.
        editor.apply();
    }
}
