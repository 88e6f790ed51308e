/*
 * An IOException carrying a message; the two-argument constructor checks the type but never stores
 * it.
 */
package jp.quatenex.toybox.common.io;

import java.io.IOException;

public final class StorageIOException extends IOException {

	public StorageIOException() {
		super();
	}

	public StorageIOException(int type, String message) {
		super(message);
		switch (type) {
		case 1:
			break;
		case 2:
			break;
		// Any type other than 1 or 2 throws IllegalArgumentException naming that value.
		default:
			throw new IllegalArgumentException(String.valueOf(type));
		}
	}
}
