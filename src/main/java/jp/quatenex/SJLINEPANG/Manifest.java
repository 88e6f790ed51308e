/*
 * Holds two permission name strings as constants, grouped in a nested permission class.
 */
package jp.quatenex.SJLINEPANG;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="jp.quatenex.SJLINEPANG.permission.C2D_MESSAGE";
        public static final String NNI_MESSAGE="jp.quatenex.SJLINEPANG.permission.NNI_MESSAGE";
    }
}
