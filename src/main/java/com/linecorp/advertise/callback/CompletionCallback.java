/*
 * Single no-argument callback, such as the one appInstalled takes.
 */
package com.linecorp.advertise.callback;

public interface CompletionCallback {
	public void onComplete();
}
