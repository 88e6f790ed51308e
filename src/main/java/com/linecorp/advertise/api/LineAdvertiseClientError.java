/*
 * Error type handed to IAdvertiseEventListener.onError; it declares no members.
 */
package com.linecorp.advertise.api;

public class LineAdvertiseClientError {
}
