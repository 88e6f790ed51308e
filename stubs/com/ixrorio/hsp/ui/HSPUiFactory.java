package com.ixrorio.hsp.ui;

/** Stand-in for the game platform SDK (outside code): makes the addresses of its platform screens. */
public class HSPUiFactory {
	public static HSPUiUri getUiUri(String name) {
		return new HSPUiUri(name);
	}
}
