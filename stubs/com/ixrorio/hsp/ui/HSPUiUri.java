package com.ixrorio.hsp.ui;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the game platform SDK (outside code): the address of one of its platform screens, with parameters. */
public class HSPUiUri {
	final String name;
	final Map<String, String> parameters = new LinkedHashMap<String, String>();

	HSPUiUri(String name) {
		this.name = name;
	}

	public void setParameter(String key, String value) {
		parameters.put(key, value);
	}

	/** The screen's name and its parameters, as {@code name?key=value&key=value}. */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(name);
		for (Map.Entry<String, String> parameter : parameters.entrySet())
			text.append(text.length() == name.length() ? '?' : '&').append(parameter.getKey()).append('=')
					.append(parameter.getValue());
		return text.toString();
	}
}
