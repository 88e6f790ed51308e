/*
 * Accepts every file except one named exactly .nomedia, so listings skip that marker.
 */
package jp.quatenex.toybox.common.io;

import java.io.File;
import java.io.FileFilter;

public final class NoMediaFilter implements FileFilter {
	@Override
	public final boolean accept(File f) {
		return ".nomedia".equals(f.getName()) == false;
	}
}
