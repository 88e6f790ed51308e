package com.linecorp.linegameadvertise.commons;

/**
 * String checks.
 */
public final class StringUtils {

    /**
     * Not instantiable; only static helpers.
     */
    private StringUtils() {
        /* empty */
    }

    /**
     * @return true if the string is null or has no characters
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * @return true if the string has at least one character
     */
    public static boolean isNotEmpty(String str) {
        // Whitespace counts as characters, so " " is not empty.
        return !isEmpty(str);
    }
}
