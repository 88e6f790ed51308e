/*
 * Pairs a required prefix with an optional suffix and joins them into one dotted key.
 */
package com.linecorp.advertise.delivery.model;

import com.linecorp.advertise.config.DeliveryUtils;

public class CompoundKey {
    private final String prefix;
    private final String suffix;

    public CompoundKey(String prefix, String suffix) {
        assert prefix != null;
        this.prefix = prefix;
        this.suffix = suffix;
    }

    public final String getPrefix() {
        return this.prefix;
    }

    public final String getSuffix() {
        return this.suffix;
    }

    /**
     * A dot and the suffix are added only when DeliveryUtils.isNotEmpty accepts the suffix. For
     * example, prefix ad and suffix 1 give ad.1, while a rejected suffix gives just ad.
     */
    public final String getFullKey() {
        final StringBuilder builder = new StringBuilder();
        builder.append(this.prefix);
        if (DeliveryUtils.isNotEmpty(this.suffix)) {
            builder.append(".").append(this.suffix);
        }

        return builder.toString();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
