/*
 * Drawable that shows the bitmap of a shared BitmapHolder, with an optional placeholder until
 * loading ends, and forwards load events to an optional LoadListener. Construction takes one
 * holder reference, releaseHolder gives it back, and drawing is delegated to a DrawableRenderer.
 * Each bitmap access here calls getBitmap, which locks the holder, and is followed by unlock.
 * onFinished drops the placeholder, recomputes the intrinsic size and redraws. The paint setters
 * change the paint shared through DrawableState and invalidate.
 */
package jp.quatenex.toybox.drawablefactory;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * {@link CachedBitmap}を設定するためのTOYBOX用ドロワブル。
 */
public class ManagedDrawable extends Drawable implements LoadListener {

    protected final DrawableState state;
    private LoadListener listener;
    private String cacheKey;
    private DrawableRenderer renderer;

    public ManagedDrawable(Resources res,
            BitmapHolder holder, LoadListener listener) {
        // The listener is set only after the delegated constructor has already acquired the holder
        // and invalidated.
        this(new DrawableState(holder), res);
        this.listener = listener;
    }

    /** コンストラクタ */
    protected ManagedDrawable(DrawableState state, Resources res) {
        super();
        // Created before state is assigned; the renderer's constructor only stores this drawable.
        renderer = new DrawableRenderer(this);
        this.state = state;
        if (res != null) {
            // Replaces the default density with the display's, so scaled sizes use the real
            // density.
            this.state.density = res.getDisplayMetrics().densityDpi;
        }

        if (this.state.holder != null) {
            // Takes this drawable's reference; acquire throws IllegalStateException if the holder
            // was already released.
            this.state.holder.acquire();
            // Computes the intrinsic size right away through updateSize.
            invalidateSelf();
        }
    }

    /** サイズの更新 */
    private void updateSize() {
        if (state.holder == null) {
            // -1 is the Drawable convention for having no intrinsic size.
            state.intrinsicWidth = -1;
            state.intrinsicHeight = -1;
        } else {
            CachedBitmap cacheBitmap = state.holder.getBitmap();
            if (cacheBitmap != null) {
                // Scaled to the state's density, so one bitmap can report different sizes under
                // different densities.
                state.intrinsicWidth = cacheBitmap.getScaledWidth(state.density);
                state.intrinsicHeight = cacheBitmap.getScaledHeight(state.density);
            } else if (state.placeholder != null) {
                state.intrinsicWidth = state.placeholder.getIntrinsicWidth();
                state.intrinsicHeight = state.placeholder.getIntrinsicHeight();
            } else {
                state.intrinsicWidth = -1;
                state.intrinsicHeight = -1;
            }
            // Balances the lock taken by getBitmap, on both the bitmap path and the null path.
            state.holder.unlock();
        }
    }

    /** {@link DrawableFactory}を取得 */
    public final DrawableFactory getFactory() {
        return state.holder.getOwner();
    }

    /** プレースホルダを設定する */
    public final void setPlaceholder(Drawable placeholder) {
        // The placeholder is stored only while no bitmap is attached; the unlock below runs either
        // way.
        if (state.holder.getBitmap() == null) {
            state.placeholder = placeholder;
            invalidateSelf();
        }
        state.holder.unlock();
    }

    protected final void setCacheKey(String key) {
        cacheKey = key;
    }

    @Override
    public final void onStarted(DrawableFactory factory) {
        if (listener != null) {
            listener.onStarted(factory);
        }
    }

    @Override
    public final void onError(DrawableFactory factory, Exception ex) {
        if (listener != null) {
            listener.onError(factory, ex);
        }
    }

    @Override
    public final void onSuccess(DrawableFactory factory, ManagedDrawable drawable) {
        if (listener != null) {
            // Reports this drawable rather than the drawable passed in.
            listener.onSuccess(factory, this);
        }
    }

    @Override
    public final void onFinished(DrawableFactory factory, boolean alreadyLoaded) {
        // Dropped before updateSize, so the size comes from the bitmap or becomes -1.
        state.placeholder = null;
        updateSize();

        if (listener != null) {
            listener.onFinished(factory, alreadyLoaded);
        }
        final Callback callback = getCallback();
        if (callback != null) {
            // Only a DrawableImageView callback gets requestRecycle.
            if (callback instanceof DrawableImageView) {
                ((DrawableImageView) callback).requestRecycle();
            }
        }

        // Calls the parent directly because updateSize already ran above.
        super.invalidateSelf();
    }

    /** {@link BitmapHolder}を取得 */
    public final BitmapHolder getHolder() {
        return state.holder;
    }

    protected final String getCacheKey() {
        return cacheKey;
    }

    protected final void releaseHolder() {
        if (state.holder != null) {
            // Gives back the reference taken in the constructor and clears the shader, so the
            // renderer draws the bitmap directly again.
            state.holder.releaseRef();
            state.paint.setShader(null);
        }
    }

    /** Drawableの描画処理 */
    @Override
    public void draw(Canvas canvas) {
        renderer.draw(canvas);
    }

    /** コールバック取得 */
    @Override
    public Callback getCallback() {
        int sdkInt = Build.VERSION.SDK_INT;
        // Below HONEYCOMB no callback is reported, so onFinished skips its callback step there.
        if (sdkInt < Build.VERSION_CODES.HONEYCOMB) {
            return null;
        }
        return super.getCallback();
    }

    /** ステート */
    @Override
    public final ConstantState getConstantState() {
        return state;
    }

    /** 縦サイズ */
    @Override
    public int getIntrinsicHeight() {
        return state.intrinsicHeight;
    }

    /** 横サイズ */
    @Override
    public int getIntrinsicWidth() {
        return state.intrinsicWidth;
    }

    /** 不透明取得 */
    @Override
    public int getOpacity() {
        final BitmapHolder holder = state.holder;
        try {
            // getBitmap locks even when it returns null; the finally unlocks on every return.
            CachedBitmap bitmap = holder.getBitmap();
            if (bitmap == null) {
                return PixelFormat.TRANSLUCENT;
            }
            // Opaque only when the bitmap has no alpha channel and the paint alpha is 255.
            if (!bitmap.hasAlpha() && state.paint.getAlpha() >= 0xFF) {
                return PixelFormat.OPAQUE;
            }
            return PixelFormat.TRANSLUCENT;
        } finally {
            holder.unlock();
        }
    }

    /** 自身を無効化する */
    @Override
    public void invalidateSelf() {
        // Every invalidation first recomputes the intrinsic size from the current bitmap or
        // placeholder.
        updateSize();
        super.invalidateSelf();
    }

    /** {@link #mutate()}処理 */
    @Override
    public Drawable mutate() {
        // Returns the same instance, so the state stays shared with every drawable built from it.
        return this;
    }

    /** バウンド変更時の処理 */
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (state.placeholder != null) {
            // Keeps the placeholder on this drawable's bounds.
            state.placeholder.setBounds(bounds);
        }
        // Makes the renderer recompute its destination rectangle on the next draw.
        renderer.dirty = true;
    }

    /** {@link android.graphics.Paint}にアルファ値のセット */
    @Override
    public void setAlpha(int alpha) {
        // Skips invalidation when the alpha is unchanged.
        if (alpha != state.paint.getAlpha()) {
            state.paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    /** カラーフィルタのセット */
    @Override
    public void setColorFilter(ColorFilter cf) {
        // The paint is shared through the state, so this reaches every drawable built from it.
        state.paint.setColorFilter(cf);
        invalidateSelf();
    }

    /** dither属性のセット */
    @Override
    public void setDither(boolean dither) {
        state.paint.setDither(dither);
        invalidateSelf();
    }

    /** FilterBitmap属性のセット */
    @Override
    public void setFilterBitmap(boolean filter) {
        state.paint.setFilterBitmap(filter);
        invalidateSelf();
    }

}
