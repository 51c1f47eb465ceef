/*
 * Appends wsSecret and wsTime query parameters to an http or https URL, using a key and a time
 * offset stored in PrefsCache. Both methods return null for empty input or a URL containing
 * neither scheme.
 */
package com.belnofen.video.util;

import android.text.TextUtils;

public class UrlSigner {
    private static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    public static String signUrl(String url) {
        if (TextUtils.isEmpty(url) || !(url.contains("https://") || url.contains("http://"))) {
            return null;
        }

        String host_with_path = url.substring(url.indexOf(":") + 3);
        int index = host_with_path.indexOf("/");
        String host = host_with_path.substring(0, index);
        String path = host_with_path.substring(index, host_with_path.length());

        String key = PrefsCache.getString("prevent_steal_key");
        // wsTime is the current Unix time in seconds plus the stored offset, which must parse as
        // an integer.
        String wsTime = String.valueOf(currentTimeSeconds() + Integer.parseInt(PrefsCache.getString("prevent_steal_time")));

        // The digest input is the key, host, path and wsTime, concatenated in that order.
        String secret = SignHelper.digest(key + host + path + wsTime);
        StringBuilder sb = new StringBuilder();
        sb.append(url).append("?wsSecret=").append(secret).append("&wsTime=").append(wsTime);

        return sb.toString();
    }

    public static String signUrlWithPath(String url, String path) {
        if (TextUtils.isEmpty(url) || !(url.contains("https://") || url.contains("http://"))) {
            return null;
        }

        int index = url.indexOf(":") + 3;
        String protocol = url.substring(0, index);
        String host_with_path = url.substring(index);
        String host = host_with_path.substring(0, host_with_path.indexOf("/"));

        String key = PrefsCache.getString("prevent_steal_key");
        String wsTime = String.valueOf(currentTimeSeconds() + Integer.parseInt(PrefsCache.getString("prevent_steal_time")));
        String secret = SignHelper.digest(key + host + path + wsTime);
        StringBuilder sb = new StringBuilder();
        sb.append(protocol).append(host).append(path).append("?wsSecret=").append(secret).append("&wsTime=").append(wsTime);

        return sb.toString();
    }
}
