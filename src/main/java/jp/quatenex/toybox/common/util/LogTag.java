/*
 * Checks that a log tag is non-null and at most 23 characters, and throws an exception otherwise.
 */
package jp.quatenex.toybox.common.util;

public final class LogTag {
    public LogTag() {
    }

    public LogTag(String tag) {
        if (tag == null) {
            throw new NullPointerException("tag is null.");
        }
        
        if (23 < tag.length()) {
            throw new IllegalArgumentException("tag's length is over 23. : " + tag);
        }
    }
}
