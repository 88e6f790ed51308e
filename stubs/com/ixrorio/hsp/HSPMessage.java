package com.ixrorio.hsp;

/** Stand-in for the game platform SDK (outside code): its messages; only whether push notifications are wanted. */
public class HSPMessage {
	static boolean pushNotification;

	public static void setPushNotification(boolean enable) {
		pushNotification = enable;
	}
}
