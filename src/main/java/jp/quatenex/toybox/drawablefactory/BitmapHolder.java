/*
 * Owns one CachedBitmap shared by drawables, guarded by a ReentrantLock and a reference count.
 * Readers call getBitmap, which returns with the lock held, and must call unlock afterwards even
 * when it returned null. acquire raises the count and releaseRef lowers it. A negative count marks
 * the holder as released, -1 after a deferred release and -2 after an immediate one, and attach
 * and acquire refuse such a holder. When the count falls to zero, an owned holder has it set back
 * to 1 and keeps its bitmap, while an unowned holder recycles at once.
 */
package jp.quatenex.toybox.drawablefactory;

import android.os.Build;

import java.util.concurrent.locks.ReentrantLock;

/**
 * {@link CachedBitmap}のホルダー。
 * 参照カウントとロックでスレッド間の受け渡しを管理する。
 */
public final class BitmapHolder {

    /** 解放時にビットマップをリサイクルするかどうか */
    private boolean recycleOnRelease = true;

    /** ビットマップ */
    private CachedBitmap bitmap;

    /** 横サイズ */
    private int width;

    /** 縦サイズ */
    private int height;

    /** ユーザ数 */
    private volatile int refCount;

    /**
     * Held by getBitmap callers for as long as they use the bitmap; being reentrant, it lets one
     * thread nest getBitmap, acquire and releaseRef.
     */
    private final ReentrantLock lock = new ReentrantLock();

    private DrawableFactory owner;

    /**
     * A holder built here has no owner, so releaseRef frees it itself; release needs an owner
     * because it reads the owner's fields.
     */
    public BitmapHolder() {
        super();
        owner = null;
        recycleOnRelease = true;
    }

    BitmapHolder(DrawableFactory owner, boolean recycleOnRelease) {
        super();
        this.owner = owner;
        this.recycleOnRelease = recycleOnRelease;
    }

    /** Bitmapを取得(ロックしたまま返す) */
    public final CachedBitmap getBitmap() {
        // The lock is taken on every path, including the null return, so the caller's unlock
        // always has a matching lock.
        lock.lock();
        final CachedBitmap current = bitmap;
        if (current == null || current.isRecycled()) {
            return null;
        }
        return current;
    }

    final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** リソース解放 */
    final void release(boolean immediate) {
        lock.lock();
        try {
            DrawableFactory f = owner;
            // A non-immediate release of a holder still among the factory's requests is handed to
            // the dispatcher for later; otherwise the holder is reported as evicted.
            if (f.requests.contains(this) && !immediate) {
                f.dispatcher.releaseLater(this);
            } else {
                f.dispatcher.notifyEvicted(this);
            }

            // Only holders created with recycleOnRelease recycle here; the others just drop their
            // reference.
            if (recycleOnRelease && bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (immediate) {
                // -2 marks an immediate release, which isReleased reports, and -1 a deferred one;
                // either value makes attach and acquire refuse the holder.
                refCount = -2;
            } else {
                refCount = -1;
            }
            bitmap = null;
        } finally {
            lock.unlock();
        }
    }

    /** Bitmapをセット */
    public final boolean attach(CachedBitmap bitmap) {
        lock.lock();
        try {
            // A released holder rejects the bitmap and returns false.
            if (refCount < 0) {
                this.bitmap = null;
                return false;
            }
            this.bitmap = bitmap;
            return true;
        } finally {
            lock.unlock();
        }
    }

    /** ロックを外す */
    public final void unlock() {
        lock.unlock();
    }

    /** リソース取得 */
    public final void acquire() {
        lock.lock();
        try {
            if (refCount < 0) {
                throw new IllegalStateException("Alread released BitmapHolder.");
            }
            refCount++;
        } finally {
            lock.unlock();
        }
    }

    /** 参照カウント取得 */
    public final int getRefCount() {
        return refCount;
    }

    /** 参照カウントと紐づくリソースの解放を行う */
    public final void releaseRef() {
        lock.lock();
        try {
            // Does nothing when there are no references, so extra calls cannot push the count
            // negative.
            if (refCount <= 0) {
                return;
            }
            refCount--;
            if (refCount <= 0) {
                if (owner != null) {
                    // An owned holder is not freed here: the count goes back to 1 and the bitmap
                    // stays attached.
                    refCount = 1;
                } else {
                    // ReentrantLock allows this second lock; the hold count rises to 2 and the two
                    // finally blocks bring it back to 0.
                    lock.lock();
                    try {
                        if (recycleOnRelease && bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        refCount = -1;
                        bitmap = null;
                    } finally {
                        lock.unlock();
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /** {@link DrawableFactory}の取得 */
    public final DrawableFactory getOwner() {
        return owner;
    }

    /** Bitmap分のバイト数 */
    final long getByteCount() {
        final CachedBitmap current = bitmap;
        if (current != null) {
            if (current.isRecycled()) {
                throw new IllegalStateException(getClass().getName() 
                        + "ABitmap has been recycled. Remove recycle logic on out of DrawableFactory."
                        );
            }
            int byteCount;
            // Up to HONEYCOMB the size is row bytes × height, and later versions use getByteCount;
            // a negative result counts as 0.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
                final int rowBytes = current.getRowBytes();
                byteCount = rowBytes * current.getHeight();
            } else {
                byteCount = current.getByteCount();
            }
            return byteCount >= 0 ? byteCount : 0;
        }

        // 未読み込みの場合は推定値
        return width * height * 3;
    }

    final boolean isRecycleOnRelease() {
        return recycleOnRelease;
    }

    final boolean isReleased() {
        return refCount == -2;
    }
}
