package com.ixrorio.hsp;

/**
 * Stand-in for the game platform SDK (outside code): its messages; whether push notifications are wanted
 * is taken and left aside.
 */
public class HSPMessage {
	public static void setPushNotification(boolean enable) {
	}
}
