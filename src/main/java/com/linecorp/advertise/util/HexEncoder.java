package com.linecorp.advertise.util;

/**
 * Writes bytes as lower-case hex text, two characters a byte.
 */
public final class HexEncoder {

    public static String encode(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Adding 0x100 keeps leading zeros: 0x0a gives "10a", then "0a".
            sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }
}
