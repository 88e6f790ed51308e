package jp.quatenex.toybox.drawablefactory;

import android.graphics.Bitmap;

/**
 * Wraps a Bitmap; wrap gives count 1 for a non-null bitmap.
 */
public final class CachedBitmap {
    
    private Bitmap bitmap;
    private int count;

    protected CachedBitmap() {
    }

    /**
     * @return : if cachedBitmap or its bitmap is NULL -> NULL
     */
    public static Bitmap getBitmap(CachedBitmap cachedBitmap) {
        // Null-safe, unlike the instance accessors, which throw when no bitmap is wrapped.
        return cachedBitmap != null && cachedBitmap.bitmap != null ? cachedBitmap.bitmap : null;
    }

    public static CachedBitmap wrap(Bitmap bitmap) {
        if (bitmap == null) {
            // A null bitmap gives no wrapper, so callers test the result for null instead of the
            // inner bitmap.
            return null;
        } else {
            CachedBitmap r = new CachedBitmap();
            r.bitmap = bitmap;
            r.count = 1;
            return r;
        }
    }
    
    public final int getCount() {
        return count;
    }
    /**
     * [See a {@link Bitmap} method]
     */
    public final int getScaledWidth(int density) {
        if (bitmap == null) throw new RuntimeException();

        return bitmap.getScaledWidth(density);
    }
    
    /**
     * [See a {@link Bitmap} method]
     */
    public final int getScaledHeight(int density) {
        if (bitmap == null) throw new RuntimeException();

        return bitmap.getScaledHeight(density);
    }

    /**
     * [See a {@link Bitmap} method]
     */
    public final void recycle() {
        // Unlike the other accessors, recycle does nothing when there is no bitmap, instead of
        // throwing.
        if (bitmap != null) bitmap.recycle();
    }
    
    /**
     * [See a {@link Bitmap} method]
     */
    public final boolean isRecycled() {
        // Throws on an empty wrapper; recycleBitmap calls it only after checking for null.
        if (bitmap == null) throw new RuntimeException();

        return bitmap.isRecycled();
    }
    /**
     * [See a {@link Bitmap} method]
     */
    public final int getHeight() {
        if (bitmap == null) throw new RuntimeException();

        return bitmap.getHeight();
    }
    
    /**
     * [See a {@link Bitmap} method]
     */
    public final int getRowBytes() {
        if (bitmap == null) throw new RuntimeException();

        return bitmap.getRowBytes();
    }

    /**
     * [See a {@link Bitmap} method]
     */
    public final int getByteCount() {
        if (bitmap == null) throw new RuntimeException();

        return bitmap.getByteCount();
    }

    /**
     * [See a {@link Bitmap} method]
     */
    public final boolean hasAlpha() {
        if (bitmap == null) throw new RuntimeException();

        return bitmap.hasAlpha();

    }
}
