package com.linecorp.linegameadvertise.utils;

import com.linecorp.linegameadvertise.commons.LanguageTagBuilder;

import java.util.Locale;

/**
 * Utility class for Language
 */
public class LanguageUtil {

    /**
     * Gets the default language code.
     * @return the default language code
     */
    public static String getLanguageCode() {
        // Passing null selects Locale.getDefault().
        return getLanguageCode(null);
    }

    /**
     * Gets the language code of the specified locale.
     * @param locale the locale, or null for the default locale
     * @return the language code
     */
    public static String getLanguageCode(Locale locale) {
        // A null locale falls back to the process default locale.
        Locale targetLocale = locale == null ? Locale.getDefault() : locale;
        return LanguageTagBuilder.build(targetLocale);
    }
}
