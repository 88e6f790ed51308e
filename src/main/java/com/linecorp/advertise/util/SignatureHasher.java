/*
 * Produces MD5 hex signatures over three or five strings followed by a fixed salt. Parts are fed
 * in order with no separator, so only their concatenation matters: ab, c, d and a, bc, d give the
 * same digest. Strings are encoded with the platform default charset.
 */
package com.linecorp.advertise.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SignatureHasher {

    // placeholder for the 32-byte salt
    private static final byte[] salt = new byte[32];

    /**
     * A null part throws NullPointerException before any digest is produced.
     */
    public static String hashThreeParts(String part1, String part2, String part3) throws NoSuchAlgorithmException {
        final MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(part1.getBytes());
        md.update(part2.getBytes());
        md.update(part3.getBytes());
        md.update(salt);
        return HexEncoder.encode(md.digest());
    }

    public static String hashFiveParts(String part1, String part2, String part3, String part4, String part5) throws NoSuchAlgorithmException {
        final MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(part1.getBytes());
        md.update(part2.getBytes());
        md.update(part3.getBytes());
        md.update(part4.getBytes());
        md.update(part5.getBytes());
        md.update(salt);
        return HexEncoder.encode(md.digest());
    }
}
