/*
 * Copies plain text to the system clipboard and picks the API by platform version: a ClipData with
 * an empty label on Honeycomb and later, and the older setText call on earlier versions.
 */
package com.belnofen.video.util2;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

/**
 * Description : 剪贴板相关的工具类
 */
public class ClipboardUtils {

    /**
     * 复制到剪贴板
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipData clip = ClipData.newPlainText("", text);
            clipboard.setPrimaryClip(clip);
        } else {
            clipboard.setText(text);
        }
    }
}
