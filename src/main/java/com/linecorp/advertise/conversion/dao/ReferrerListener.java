/*
 * Receives the stored install referrer, or an empty string when reading it fails.
 */
package com.linecorp.advertise.conversion.dao;

public interface ReferrerListener {

    void onReferrerReceived(String referrer);
}
