package com.linecorp.linegameadvertise.commons;

import java.util.Locale;

/**
 * Builds language tags.
 */
public final class LanguageTagBuilder {

    private LanguageTagBuilder() {
        /* empty */
    }

    /**
     * Builds a language tag of the form {@code "language" ("-" "script")} from a Locale.<br />
     * A script is only added for Chinese: "Hans" for simplified Chinese or no country, "Hant" otherwise.
     *
     * @param aLocale locale to build the tag from
     * @return the language tag, or an empty string if the locale or its language is missing
     */
    public static String build(final Locale aLocale) {
        // A null locale yields an empty tag rather than an exception, so callers can pass
        // Locale.getDefault() results unchecked.
        if (aLocale == null) {
            return "";
        }
        String language = aLocale.getLanguage();
        if (StringUtils.isEmpty(language)) {
            return "";
        }

        /* Indonesian: replace the legacy code "in" with "id" */
        if ("in".equals(language))
            language = "id";

        // Stays null for every language but Chinese, so build(language, null, null) returns the
        // bare language, e.g. "ja".
        String script = null;
        // Chinese needs a script to tell simplified from traditional
        if ("zh".equals(language)) {
            final String country = aLocale.getCountry();
            if (StringUtils.isEmpty(country)) {
                script = "Hans";
            }else if(!Locale.SIMPLIFIED_CHINESE.getCountry().equals(country)) {
                script = "Hant";
            }else{
                script = "Hans";
            }
        }

        return LanguageTagBuilder.build(language, script, /*no extension*/null);
    }

    /**
     * Joins language and script into a tag.
     *
     * @param aLanguage  language code
     * @param script     script code, may be empty
     * @param aExtension unused
     * @return the tag, or an empty string if the language is empty
     */
    static String build(final String aLanguage, final String script, final String aExtension) {
        if (StringUtils.isEmpty(aLanguage)) {
            return "";
        }

        // Ten chars fit the longest shown result, such as "zh-Hans"; longer input just grows the
        // buffer.
        final StringBuilder buffer = new StringBuilder(10);

        buffer.append(aLanguage);

        if (StringUtils.isNotEmpty(script)) {
            buffer.append('-').append(script);
        }

        return buffer.toString();
    }

}
