package com.linecorp.linegameadvertise.utils;

import com.linecorp.linegameadvertise.commons.LogObject;
import com.linecorp.linegameadvertise.commons.StringUtils;
import com.linecorp.linegameadvertise.interop.lineadvertise.LineGameAdvertiseConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PopupLanguage {

    /**
     * Key whose English fallback is built in rather than a single space.
     */
    public static final String KEY_BANNER_REPEAT = "banner_repeat";

    /**
     * Shared cache of the loaded strings; rebuilt when either configured language changes.
     */
    static HashMap<String, String> currentMap = null;
    static String defaultLanguage = "";
    static String currentLanguage = "";

    final static LogObject LOG = new LogObject("LGAdvertise-Lang");


    private static String getDefaultLanguageResPath() {
        return "languages/values/strings.xml";
    }

    private static String getLanguageResPath(String languageCode) {
        return "languages/values-" + languageCode + "/strings.xml";
    }

    private static InputStream getLanguageResourceAsStream(String path) {
        String resPath = LineGameAdvertiseConfig.getResPath() + path;

        InputStream is = null;
        try {
            is = LineGameAdvertiseConfig.getResourceAsStream(resPath);
        } catch (Exception e) {
            LOG.error("getNoticeResourceAsStream " + resPath, e);
        }
        return is;
    }

    /**
     * Compares the configured current and default languages with the loaded ones.
     * If they differ, the language resources are loaded again.
     */
    private static void setCurrentLanguageMap() {
        String newDefaultLanguage = LineGameAdvertiseConfig.getDefaultLanguage();
        String newLanguage = LineGameAdvertiseConfig.getLanguage();

        // On the first call, or when the current or default language has changed,
        // load all strings of the language resource again.
        if (currentMap == null || !newLanguage.equals(currentLanguage)
                || !newDefaultLanguage.equals(defaultLanguage)) {
            try {
                // From the settings (current or default) to determine a language code, get the
                // path of the language resources.
                String path = getPathFromConfig();
                // Create a new configuration language.
                currentMap = getStringMapFromAsset(path);
                // The languages are recorded even if the map came back null, because the resource
                // could not be opened.
                currentLanguage = newLanguage;
                defaultLanguage = newDefaultLanguage;
            } catch (IOException e) {
                LOG.error("setDefaultMap IOException " + newLanguage, e);
            } catch (XmlPullParserException e) {
                LOG.error("setDefaultMap XmlPullParserException " + newLanguage, e);
            }
        }
    }

    /**
     * Get the path of the resource language.
     * @return the resource path
     */
    private static String getPathFromConfig() {
        // The current setting of language.
        String path = getPathFromLanguageCode(LineGameAdvertiseConfig.getLanguage());
        // The double negation means "if the path is empty", i.e. the language is not supported.
        if (!StringUtils.isNotEmpty(path)) {
            // If not, the default setting language.
            path = getPathFromLanguageCode(LineGameAdvertiseConfig.getDefaultLanguage());
            if (!StringUtils.isNotEmpty(path)) {
                // If that, the default language (en)
                path = getDefaultLanguageResPath();
            }
        }
        return path;
    }

    /**
     * Get the path of the resource language code.
     * @return the resource path, or an empty string if the language is not supported
     */
    private static String getPathFromLanguageCode(String code) {
        LOG.debug("getPathFromLanguageCode " + code);
        // The language code is en.
        if (code.equalsIgnoreCase("en")) {
            // Language code is the default language in English (en).
            return getDefaultLanguageResPath();
        }

        // Depending on the language to determine the language code.
        String languageCode = "";
        // Script subtags map to Android region folders: zh-Hans to values-zh-rCN, zh-Hant to
        // values-zh-rTW.
        if (code.equalsIgnoreCase("zh-Hans")) {
            languageCode = "zh-rCN";
        } else if (code.equalsIgnoreCase("zh-Hant")) {
            languageCode = "zh-rTW";
        } else if (code.equalsIgnoreCase("ko") || code.equalsIgnoreCase("ja")
                || code.equalsIgnoreCase("es") || code.equalsIgnoreCase("in")
                || code.equalsIgnoreCase("th")) {
            // Supported codes become part of the folder name in lower case, as the folders are named.
            languageCode = code.toLowerCase(Locale.ENGLISH);
        }

        String path = "";
        if (StringUtils.isNotEmpty(languageCode)) {
            path = getLanguageResPath(languageCode);
        }
        return path;
    }

    /**
     * Gets the character string of the current language settings (created a text display on the dialog)
     * @param key key
     * @return char
     */
    public static String getString(String key) {
        // If the initial call and the current language has changed, read the new strings value.
        setCurrentLanguageMap();

        // A key missing from the loaded map, or a map that failed to load, falls back to the
        // built-in English text.
        if (currentMap != null) {
            String value = currentMap.get(key);
            if (value != null) {
                return value;
            }
        }

        return getDefaultEnString(key);
    }

    /**
     * Gets the character string for English corresponding to the key.
     * @param key key
     * @return char
     */
    private static String getDefaultEnString(String key) {
        // Unknown keys fall back to a single space.
        if (key.equals(KEY_BANNER_REPEAT)) {
            return LineGameAdvertiseConfig.BANNER_REPEAT_DEFAULT_VALUE;
        }

        // A space rather than an empty string or null, so callers always get a non-empty value.
        return " ";
    }

    /**
     * Load the XML resource file and parse the string elements, it returns a map instance of the data.
     * Data is key-value pair, the key becomes name attribute of the element, the value becomes
     * the text of the element.
     * @param path path
     * @return the hashmap instance (null if the resource could not be opened)
     * @throws IOException IOException
     * @throws XmlPullParserException XmlPullParserException
     */
    private static HashMap<String, String> getStringMapFromAsset(String path) throws IOException,
            XmlPullParserException {
        LOG.debug("getStringMapFromAsset " + path);
        InputStream stream = getLanguageResourceAsStream(path);
        if (stream == null) {
            LOG.debug("resource stream null");
            return null;
        }

        HashMap<String, String> newMap = new HashMap<String, String>();

        XmlPullParserFactory factory;
        factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xmlPullParser = factory.newPullParser();
        xmlPullParser.setInput(stream, "UTF-8");

        String tag = "";
        String name = "";
        String text = "";

        while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT) {
            if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
                // Tag and name are kept until the next END_TAG; a START_TAG without a name
                // attribute gives null, and its END_TAG registers nothing.
                tag = xmlPullParser.getName();

                name = xmlPullParser.getAttributeValue(null, "name");

            } else if (xmlPullParser.getEventType() == XmlPullParser.TEXT) {
                if (tag.equals("string")) {
                    String newText = xmlPullParser.getText();
                    // Whitespace-free empty text is ignored, so an earlier non-empty text is not
                    // lost.
                    if (newText != null && newText.length() > 0) {
                        text = newText;
                    }
                }

            } else if (xmlPullParser.getEventType() == XmlPullParser.END_TAG) {
                // For or the end tag element, which has the attribute name,
                // it is registered in the table (text is key-value pair).
                if (name != null && name.length() > 0) {
                    newMap.put(name, toNewLineProperty(text));
                }

                // Reset per element so text is not carried into the next entry.
                tag = "";
                name = "";
                text = "";
            }
            xmlPullParser.next();
        }

        // Closed only when parsing completes; if the parser throws, the stream is left open.
        stream.close();

        return newMap;
    }

    /**
     * The pattern that "\\n" is included in consider the source (value) is converted to a new line character sequence.
     * @param value value
     * @return the value of the converted
     */
    private static String toNewLineProperty(String value) {
        // The two characters backslash and n become the platform line separator, e.g. "a\\nb"
        // turns into two lines.
        return value.replace("\\n", System.getProperty("line.separator"));
    }
}
