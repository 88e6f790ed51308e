package com.nhncorp.caramel;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Listener for loading the first user; on success it asks whether that user is ignoring the second
 * id.
 */
class CaramelActivity$30$1 implements InvocationHandler {
	CaramelActivity$30$1(CaramelActivity$30 outer) {}
	
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (method.getName().equals("onFailure")) {
			CaramelActivity._assoc._ids = null;
		} else {
			// Assumes args[2] is a non-null array with at least one element holding the loaded
			// user.
			CaramelActivity.callMethod(Array.get(args[2], 0), "isIgnoringUserWithId", new Object[] { CaramelActivity._assoc._ids.get(1), CaramelActivity.proxyHandler("net.gree.asdk.api.GreeUser$GreeIgnoredUserListener", new CaramelActivity$30$1$1(this)) });
		}
		return null;
	}
}
