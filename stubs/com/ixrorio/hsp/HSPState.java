package com.ixrorio.hsp;

/** Stand-in for the game platform SDK (outside code): the session state of {@link HSPCore}. */
public enum HSPState {
	HSP_STATE_INIT,
	HSP_STATE_ONLINE,
	HSP_STATE_OFFLINE
}
