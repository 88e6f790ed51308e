package com.ixrorio.hsp;

import android.content.Context;

/**
 * Stand-in for the game platform SDK (outside code): its configuration, one per process. The debug level
 * is never null ("NONE" unless set); configuration items come from the settings file (hsp.properties).
 */
public class HSPConfiguration {
	private static HSPConfiguration instance;

	private String debugLevel = "NONE";
	private String launchingZone;
	private String marketCode;
	private String addressLaunching;
	private String locale;
	private boolean usePush;
	private boolean useAutoSuspend;
	private boolean showUiVersionCheck;
	private boolean showUiMaintenance;

	public static synchronized HSPConfiguration getInstance(Context context) {
		if (instance == null)
			instance = new HSPConfiguration();
		return instance;
	}

	public String getDebugLevel() {
		return debugLevel;
	}

	public void setDebugLevel(String debugLevel) {
		this.debugLevel = debugLevel != null ? debugLevel : "NONE";
	}

	public void setLaunchingZone(String launchingZone) {
		this.launchingZone = launchingZone;
	}

	public void setMarketCode(String marketCode) {
		this.marketCode = marketCode;
	}

	public void setAddressLaunching(String addressLaunching) {
		this.addressLaunching = addressLaunching;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public void setIsUsePush(boolean usePush) {
		this.usePush = usePush;
	}

	public void setUseAutoSuspend(boolean useAutoSuspend) {
		this.useAutoSuspend = useAutoSuspend;
	}

	public void setShowUiVersionCheck(boolean showUiVersionCheck) {
		this.showUiVersionCheck = showUiVersionCheck;
	}

	public void setShowUiMaintenance(boolean showUiMaintenance) {
		this.showUiMaintenance = showUiMaintenance;
	}

	public String getConfigurationItem(String name) {
		return (String) HSPServiceProperties.readSettings().get(name);
	}

	@Override
	public String toString() {
		return "HSPConfiguration(debugLevel=" + debugLevel + ", launchingZone=" + launchingZone + ", marketCode="
				+ marketCode + ", addressLaunching=" + addressLaunching + ", locale=" + locale + ", usePush="
				+ usePush + ", useAutoSuspend=" + useAutoSuspend + ", showUiVersionCheck=" + showUiVersionCheck
				+ ", showUiMaintenance=" + showUiMaintenance + ")";
	}
}
