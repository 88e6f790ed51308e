/*
 * Orders files by lastModified time, so older files sort first; arguments that are not File
 * objects fail the cast.
 */
package jp.quatenex.toybox.common.io;

import java.io.File;
import java.util.Comparator;

/**
 * ファイルのlastModified() を元に比較する
 */
public final class LastModifiedComparator implements Comparator {
	@Override
	public int compare(Object lhs, Object rhs) {
		File l = (File) lhs;
		File r = (File) rhs;
		long diff = l.lastModified() - r.lastModified();
		// Reduces the long difference to its sign, because casting it to int could change the
		// sign.
		return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
	}
}
