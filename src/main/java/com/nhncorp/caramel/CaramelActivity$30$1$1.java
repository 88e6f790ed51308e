package com.nhncorp.caramel;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Sets the mate flag to 8 when the first returned value equals the second id, otherwise 0.
 */
class CaramelActivity$30$1$1 implements InvocationHandler {
	CaramelActivity$30$1$1(CaramelActivity$30$1 outer) {}
	
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (method.getName().equals("onFailure")) {
			// On failure or success the id pair is always dropped, which marks the lookup as
			// finished.
			CaramelActivity._assoc._ids = null;
		} else {
			CaramelActivity._assoc._mate = (args[2] != null) && (Array.get(args[2], 0).equals(CaramelActivity._assoc._ids.get(1))) ? 8 : 0;
			CaramelActivity._assoc._ids = null;
		}
		return null;
	}
}
