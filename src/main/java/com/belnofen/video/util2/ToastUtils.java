/*
 * Shows the given message as a short Android toast, so callers pass only the text.
 */
package com.belnofen.video.util2;

import android.widget.Toast;

import com.e4a.runtime.android.E4Aapplication;

public class ToastUtils {
    /**
     * 吐司
     *
     */
    public static void showToast(String msg) {
        Toast.makeText(E4Aapplication.c(), msg, Toast.LENGTH_SHORT).show();
    }
}
