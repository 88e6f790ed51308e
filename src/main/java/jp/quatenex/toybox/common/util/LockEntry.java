/*
 * Holds one lock and the count of callers sharing it in RefCountedLockMap.
 */
package jp.quatenex.toybox.common.util;

import java.util.concurrent.locks.ReentrantLock;

final class LockEntry {
    final ReentrantLock lock = new ReentrantLock();
    int refCount = 0;
}
