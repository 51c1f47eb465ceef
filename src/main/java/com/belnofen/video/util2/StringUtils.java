/*
 * Small substring helpers that fall back to the head, the tail or the whole string when delimiters
 * are missing or counts are out of range.
 */
package com.belnofen.video.util2;

public class StringUtils {

    /**
     * 截取字符串source中指定字符 start、end之间的字符串
     * @param source
     * @param start
     * @param end
     * @return start没找到取头部，end没找到取尾部
     */
    public static String substringBetween(String source, String start, String end) {
        int from = 0;
        if (start != null && !start.isEmpty()) {
            // The first occurrence of start is used; if it is absent, extraction begins at 0.
            int i = source.indexOf(start);
            if (i > -1) {
                from = i + start.length();
            }
        }

        // end is searched only from after start. For example, source "a[b]c" with start "[" and
        // end "]" gives from=2 and endFrom=3, so the result is "b".
        int endFrom = (end == null || end.isEmpty()) ? -1 : source.indexOf(end, from);
        if (endFrom < 0 || end == null || end.isEmpty()) {
            endFrom = source.length();
        }

        return source.substring(from, endFrom);
    }

    public static String left(String string, int count) {
        if ("".equals(string) || count <= 0) {
            return "";
        }
        // A count longer than the string returns the string whole.
        if (count > string.length()) {
            return string;
        } else {
            return string.substring(0, count);
        }
    }

    public static String right(String string, int count) {
        if ("".equals(string) || count <= 0) {
            return "";
        }
        if (count > string.length()) {
            return string;
        } else {
            // Takes the last count characters: right("hello", 3) is substring(2, 5), which is
            // "llo".
            return string.substring(string.length()-count, string.length());
        }
    }
}
