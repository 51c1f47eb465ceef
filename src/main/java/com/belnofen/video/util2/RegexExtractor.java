/*
 * Pulls capture group 1 out of text and never returns null.
 */
package com.belnofen.video.util2;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexExtractor {

    /** Group 1 of the first match of regex in text; "" when there is none or the pattern is empty. */
    public static String extract(String text, String regex) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(regex)) return "";
        Matcher matcher = Pattern.compile(regex).matcher(text);
        // groupCount guards against a pattern with no group, and the null check guards against an
        // optional group that did not take part. For example, "id=42" with id=(\d+) gives "42".
        if (matcher.find() && matcher.groupCount() >= 1 && matcher.group(1) != null) {
            return matcher.group(1);
        }
        return "";
    }
}
