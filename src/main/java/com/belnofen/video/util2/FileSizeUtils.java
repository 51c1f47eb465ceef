/*
 * Turns a byte count into a readable size string using Android's Formatter.formatFileSize.
 */
package com.belnofen.video.util2;

import android.text.format.Formatter;

import com.e4a.runtime.android.E4Aapplication;

public class FileSizeUtils {

    /**
     * 将字节大小格式化为可读字符串
     */
    public static String formatFileSize(long size) {
        return Formatter.formatFileSize(E4Aapplication.c(), size);
    }
}
