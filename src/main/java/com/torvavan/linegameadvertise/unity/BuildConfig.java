package com.torvavan.linegameadvertise.unity;

public final class BuildConfig {
	public final static boolean DEBUG = Boolean.parseBoolean("true");
}
