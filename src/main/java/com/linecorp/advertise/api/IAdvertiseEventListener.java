/*
 * Callbacks for a loaded ad list, a finished send, and errors.
 */
package com.linecorp.advertise.api;

import java.util.List;

public interface IAdvertiseEventListener {
	void onLoadResult(List<IAdvertiseContent> advertises);
	void onSendResult();
	void onError(LineAdvertiseClientError error);
}
