/*
 * Generic callback that receives a list of entries of type T.
 */
package com.linecorp.advertise.callback;

import java.util.List;

public interface EntryListCallback<T> {
	public void onEntries(List<T> entries);
}
