/*
 * Badge kinds. parse matches a name ignoring case and falls back to Nothing for null or unmatched
 * text.
 */
package com.linecorp.advertise.delivery.model;

public enum BadgeType {
    Nothing, New, Update, Event;

    public static BadgeType parse(final String val) {
        if (val != null) {
            for (final BadgeType b : BadgeType.values().clone()) {
                if (b.name().equalsIgnoreCase(val)) {
                    return b;
                }
            }
        }
        return Nothing;
    }
}
