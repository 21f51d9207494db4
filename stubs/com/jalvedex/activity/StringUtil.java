// Stand-in for the social SDK's string helpers.
package com.jalvedex.activity;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static String nullAsEmpty(String s) {
        return s == null ? "" : s;
    }

    /** 0 for text that is not a whole number. */
    public static int intValue(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static byte[] getBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    public static String format(String format, Object[] args) {
        return String.format(Locale.US, format, args);
    }
}
