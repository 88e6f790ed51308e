package com.linecorp.advertise.callback;

import java.util.List;

import com.linecorp.advertise.delivery.db.model.EventPayload;

public interface EntryListCallback {
	public void onEntries(List<EventPayload> entries);
}
