package jp.quatenex.toybox.common.util;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A lock manager features a lazy, reference counted ReentrantLock per key.
 * 
 */
public final class RefCountedLockMap<K> {

    // Lazy allocation.
    private final HashMap<K, LockEntry> locks = new HashMap<K, LockEntry>();

    /**
     * Obtain the lock for key. It's may be the same instance from previous
     * invocation until the key is released sufficient times.
     */
    public final synchronized ReentrantLock acquire(K key) {
        LockEntry e = locks.get(key);
        if (e == null) {
            e = new LockEntry();
            locks.put(key, e);
        }
        // Counts holders, not lock ownership; the caller still has to lock and unlock the returned
        // lock itself.
        ++e.refCount;
        return e.lock;
    }

    /**
     * Indicate the invocator no more need the lock for key.
     */
    public final synchronized void release(K key) {
        // Throws NullPointerException if the key was never acquired or has already been fully
        // released.
        LockEntry e = locks.get(key);
        --e.refCount;
        // The entry is dropped at zero, so a later acquire for the same key gets a fresh lock.
        if (e.refCount <= 0) {
            locks.remove(key);
        }
    }
}
