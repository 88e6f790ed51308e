/*
 * Empty final class with no members.
 */
package jp.quatenex.toybox.common.util;

public final class Utils {
}
