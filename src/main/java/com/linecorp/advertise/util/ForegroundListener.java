/*
 * Single-method callback that implementers use to react to onForeground.
 */
package com.linecorp.advertise.util;

public interface ForegroundListener {
    void onForeground();
}
