/*
 * Link kinds. parse matches names ignoring case and returns NONE for null or unmatched text, and
 * allValues returns a fresh copy of the constants array.
 */
package com.linecorp.advertise.delivery.model;

public enum LinkType {
    NONE, APP, CAMPAIGN, WEB;


    public static LinkType parse(final String val) {
        if (val != null) {
            for (final LinkType linkType : allValues()) {
                if (linkType.name().equalsIgnoreCase(val)) {
                    return linkType;
                }
            }
        }
        return NONE;
    }

    public static LinkType[] allValues() {
        return LinkType.values().clone();
    }
}
