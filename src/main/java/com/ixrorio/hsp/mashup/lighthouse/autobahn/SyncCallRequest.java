/*
 * Pairs a blocking request with its response by transaction id. The constructor registers the
 * request in a shared map; setResponse removes the entry, stores the bytes and unlocks its
 * MutexLock; waitResponse blocks on that lock until the response arrives or the timeout passes.
 */
package com.ixrorio.hsp.mashup.lighthouse.autobahn;

import com.ixrorio.hsp.util.MutexLock;

import java.util.LinkedHashMap;
import java.util.Map;

final class SyncCallRequest {
	/**
	 * Shared by all requests and guarded by its own monitor. A second request with the same id
	 * replaces the first in the map.
	 */
	private final static Map<Long, SyncCallRequest> syncCallRequestMap = new LinkedHashMap<Long, SyncCallRequest>();

	private final MutexLock lock = MutexLock.createLock();
	private byte[] mResponseMessage;

	SyncCallRequest(long transactionId) {
    	synchronized(syncCallRequestMap) {
    		syncCallRequestMap.put(transactionId, this);
    	}
	}

    /**
     * An id with no entry, because it was already answered or timed out, is ignored.
     */
    static void setResponse(long transactionId, byte[] responseMessage) {
    	synchronized(syncCallRequestMap) {
    		SyncCallRequest syncCallData = syncCallRequestMap.remove(transactionId);
    		if (syncCallData != null) {
    			syncCallData.setResponseMessage(responseMessage);
    		}
    	}
    }

	  void waitResponse(long timeout) {
	    	lock.lock(timeout);
	    	// A request that timed out leaves the table, so a late response is dropped.
	    	synchronized(syncCallRequestMap) {
	    		// Removal by value needs no id; after a normal response the entry is already gone,
	    		// so this does nothing.
	    		syncCallRequestMap.values().remove(this);
	    	}
	    }

	/**
	 * Null if nothing arrived before the timeout, or if setResponse was given null.
	 */
	byte[] getResponseMessage() {
		return mResponseMessage;
	}

	private void setResponseMessage(byte[] responseMessage) {
		mResponseMessage = responseMessage;
        lock.unlock();
    }
}
