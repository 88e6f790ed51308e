/*
 * Reuses up to seven StringBuilders: obtain pops the last released one, cleared to length zero, or
 * makes a new one of capacity 512 when the pool is empty; release pushes one back while there is
 * room.
 */
package jp.quatenex.toybox.common.lang;

public final class StringBuilderPool {
    private static volatile StringBuilderPool instance;

    private int size = 0;
    private final StringBuilder[] pool = new StringBuilder[7];

    private StringBuilderPool() {}

    public static StringBuilderPool getInstance() {
        StringBuilderPool instance = StringBuilderPool.instance;
        if (instance == null) {
            instance = new StringBuilderPool();
            StringBuilderPool.instance = instance;
        }
        return instance;
    }

    public final void release(StringBuilder sb) {
        // Builders whose capacity grew past 512 are dropped rather than pooled.
        if (sb != null && 512 >= sb.capacity() && size < 7) {
            synchronized (this) {
                // Rechecked under the lock, since another thread may fill the pool after the
                // unlocked test.
                if (size < 7) {
                    pool[size++] = sb;
                }
            }
        }
    }

    public final StringBuilder obtain() {
        StringBuilder sb = null;
        synchronized (this) {
            if (size > 0) {
                sb = pool[--size];
                pool[size] = null;
            }
        }
        if (sb == null) {
            sb = new StringBuilder(512);
        } else {
            sb.setLength(0);
        }
        return sb;
    }
}
