package com.ixrorio.hsp;

import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the game platform SDK (outside code): the launching answer (state, service domain, URLs and
 * server addresses). No launching server is asked: the answer is read from the settings file,
 * hsp.properties beside this class, or the file named by the system property hsp.settings.
 */
public class HSPServiceProperties {
	public enum HSPLaunchingState {
		HSP_LAUNCHINGSTATE_OK,
		HSP_LAUNCHINGSTATE_CLIENT_LATESET_VERSION_EXIST,
		HSP_LAUNCHINGSTATE_IXRORIO_INSPECTION,
		HSP_LAUNCHINGSTATE_GAME_INSPECTION,
		HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION,
		HSP_LAUNCHINGSTATE_NOT_AVAILABLE
	}

	public enum HSPWebName {
		HSP_WEBNAME_DOWNLOAD_URL("downloadUrl");

		final String key;

		HSPWebName(String key) {
			this.key = key;
		}
	}

	public enum HSPServerName {
		HSP_SERVERNAME_GAMESVR("gameServer"),
		HSP_SERVERNAME_LCS("lcsServer"),
		HSP_SERVERNAME_PHOTO("photoServer");

		final String key;

		HSPServerName(String key) {
			this.key = key;
		}
	}

	public interface HSPLoadServicePropertiesCB {
		void onServicePropertiesLoad(HSPResult result);
	}

	private volatile Map<String, Object> properties = readSettings();

	/** Reads the settings file; a missing or unreadable file gives no entries. */
	static Map<String, Object> readSettings() {
		Properties settings = new Properties();
		String path = System.getProperty("hsp.settings");
		try (InputStream in = path != null ? new FileInputStream(path)
				: HSPServiceProperties.class.getResourceAsStream("hsp.properties")) {
			if (in != null)
				settings.load(new InputStreamReader(in, "UTF-8"));
		} catch (IOException e) {
			settings.clear();
		}
		return new HashMap<String, Object>((Map) settings);
	}

	/** Launches again: the answer is read anew. */
	void launch() {
		properties = readSettings();
	}

	public Object getValue(String name) {
		return properties.get(name);
	}

	public Map<String, Object> getServicePropertiesMap() {
		return properties;
	}

	public HSPLaunchingState getLaunchingState() {
		String state = (String) properties.get("state");
		if ("00".equals(state))
			return HSPLaunchingState.HSP_LAUNCHINGSTATE_OK;
		if ("03".equals(state))
			return HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_LATESET_VERSION_EXIST;
		if ("04".equals(state))
			return HSPLaunchingState.HSP_LAUNCHINGSTATE_IXRORIO_INSPECTION;
		if ("08".equals(state))
			return HSPLaunchingState.HSP_LAUNCHINGSTATE_GAME_INSPECTION;
		if ("10".equals(state))
			return HSPLaunchingState.HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION;
		return HSPLaunchingState.HSP_LAUNCHINGSTATE_NOT_AVAILABLE;
	}

	/** Whether a member may log in in the current launching state. */
	boolean isLoginable() {
		HSPLaunchingState state = getLaunchingState();
		return state == HSPLaunchingState.HSP_LAUNCHINGSTATE_OK
				|| state == HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_LATESET_VERSION_EXIST;
	}

	public String getWebURL(HSPWebName name) {
		return (String) properties.get(name.key);
	}

	public String getServerAddress(HSPServerName name) {
		return (String) properties.get(name.key);
	}

	public void loadServiceProperties(final HSPLoadServicePropertiesCB cb) {
		launch();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				cb.onServicePropertiesLoad(new HSPResult(0, 0, null));
			}
		});
	}
}
