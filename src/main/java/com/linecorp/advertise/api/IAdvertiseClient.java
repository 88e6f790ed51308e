/*
 * Contract for an ad client: load, report impress, click and active events with gdata, and return
 * three ID strings.
 */
package com.linecorp.advertise.api;

public interface IAdvertiseClient {
	void load();
	void impress(IAdvertiseContent content, String gdata);
	void click(IAdvertiseContent content, String gdata);
	void active(IAdvertiseContent content, String gdata);
	String getTaId();
	String getTsId();
	String getTdId();
}
