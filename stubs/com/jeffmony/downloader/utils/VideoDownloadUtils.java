// Stand-in for the downloader library's size helper (com.jeffmony.downloader, a fork no registry
// serves): getSizeStr(bytes) gives a readable size such as "1.50MB".
package com.jeffmony.downloader.utils;

import java.util.Locale;

public class VideoDownloadUtils {
    public static String getSizeStr(long bytes) {
        if (bytes < 1024) return Math.max(bytes, 0) + "B";
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", size, units[unit]);
    }
}
