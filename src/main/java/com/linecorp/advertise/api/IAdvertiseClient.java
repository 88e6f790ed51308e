package com.linecorp.advertise.api;

public interface IAdvertiseClient {
	void load();
	void impress(IAdvertiseContent content, String category);
	void click(IAdvertiseContent content, String category);
	void active(IAdvertiseContent content, String category);
	String getTaId();
	String getTsId();
	String getTdId();
}
