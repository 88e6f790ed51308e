/*
 * Holds a conversion key and a referrer and renders them as a three-field JSON object string; both
 * fields are set once in the constructor and never change.
 */
package com.linecorp.advertise.conversion.model;

public final class ConversionPayload {

    private final String conversionKey;
    private final String ref;

    /**
     * Constructor
     * @param conversionKey Conversion key
     * @param ref referrer
     */
    public ConversionPayload(final String conversionKey, final String ref) {
        this.conversionKey = conversionKey;
        this.ref = ref;
    }

    public final String toJson() {
        final StringBuilder json = new StringBuilder();
        json.append("{");
        json.append("\"conversionKey\":").append("\"").append(conversionKey).append("\"");
        json.append(",");
        // The isFirst field is a fixed "Y" on every payload, not taken from any input.
        json.append("\"isFirst\":").append("\"Y\"");
        json.append(",");
        json.append("\"ref\":").append("\"").append(ref).append("\"");
        json.append("}");
        return json.toString();
    }

    @Override
    public final String toString() {
        // Delegates to Object's default form, so the key and referrer do not appear in the output.
        return super.toString();
    }

}
