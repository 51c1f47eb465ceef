// Stand-in for the downloader library's size helper (com.jeffmony.downloader, a fork no registry
// serves): a(bytes) gives a readable size such as "1.50MB".
package com.jeffmony.downloader.s;

import java.util.Locale;

public class f {
    public static String a(long bytes) {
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
