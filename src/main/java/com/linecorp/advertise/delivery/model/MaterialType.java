/*
 * Material kinds. parse needs an exact, case-sensitive name match and falls back to IMAGE for null
 * or unmatched text.
 */
package com.linecorp.advertise.delivery.model;

public enum MaterialType {
    IMAGE, ICON_TEXT;

    public static MaterialType parse(final String val) {
        if (val != null) {
            for (final MaterialType m : MaterialType.values().clone()) {
                if (m.name().equals(val)) {
                    return m;
                }
            }
        }
        return IMAGE;
    }
}
