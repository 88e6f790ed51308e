package jp.quatenex.toybox.drawablefactory.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cache that keeps the total size of its values (sizeOf) under a maximum, evicting the least
 * recently used entries first. Subclasses measure values and hear of each entry that leaves.
 */
public class SizeLimitedCache {
    /** Entries in access order: the eldest first. */
    protected final LinkedHashMap<Object, Object> map = new LinkedHashMap<Object, Object>(0, 0.75f, true);
    /**
     * Sum of sizeOf over the stored values; every change below keeps it in step with the map.
     */
    protected long size;
    protected long maxSize;

    public SizeLimitedCache(long maxSize) {
        this.maxSize = maxSize;
    }

    public synchronized Object get(Object key) {
        return map.get(key);
    }

    public synchronized boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    /** Stores the value, replacing and returning the previous one, then trims to the maximum. */
    public synchronized Object put(Object key, Object value) {
        // Added before map.put, so if sizeOf throws, nothing has changed yet.
        size += safeSizeOf(key, value);
        Object previous = map.put(key, value);
        if (previous != null) {
            // The replaced value leaves the total and is reported with evicted false, before
            // trimming runs.
            size -= safeSizeOf(key, previous);
            entryRemoved(false, key, previous, value);
        }
        trimToSize(maxSize);
        return previous;
    }

    /** Removes the entry that holds this very value; returns whether there was one. */
    public synchronized boolean removeValue(Object value) {
        for (Iterator<Map.Entry<Object, Object>> it = map.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Object, Object> entry = it.next();
            // Identity, not equals: only this very object counts, and the first match in access
            // order is removed.
            if (entry.getValue() == value) {
                it.remove();
                // Removal subtracts a fresh measure, so sizeOf must give the same number for a
                // value while it is stored.
                size -= safeSizeOf(entry.getKey(), value);
                entryRemoved(false, entry.getKey(), value, null);
                return true;
            }
        }
        return false;
    }

    /** Evicts the least recently used entries until the total is at most the given size. */
    public synchronized void trimToSize(long limit) {
        while (size > limit && !map.isEmpty()) {
            // Eldest first: with access order, this is the entry least recently read or written.
            Map.Entry<Object, Object> eldest = map.entrySet().iterator().next();
            map.remove(eldest.getKey());
            size -= safeSizeOf(eldest.getKey(), eldest.getValue());
            entryRemoved(true, eldest.getKey(), eldest.getValue(), null);
        }
    }

    protected final long safeSizeOf(Object key, Object value) {
        long result = sizeOf(value);
        // Rejects negative sizes; zero is allowed, and such values never push the total over the
        // maximum.
        if (result < 0) {
            throw new IllegalStateException("Negative size: " + key + "=" + value);
        }
        return result;
    }

    /** The size of a value; 1 by default, so that the maximum counts entries. */
    protected long sizeOf(Object value) {
        return 1;
    }

    /** Called when an entry leaves: evicted is true when trimming removed it. */
    protected void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
    }
}
