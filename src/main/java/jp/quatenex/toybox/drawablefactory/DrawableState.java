/*
 * Shared state behind ManagedDrawable: holder, paint, density, placeholder and intrinsic size.
 * newDrawable builds another ManagedDrawable over this same instance, so drawables from one state
 * share the holder and the paint, and each one acquires one more holder reference.
 */
package jp.quatenex.toybox.drawablefactory;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/**
 * {@link ManagedDrawable}の状態を表すクラス
 */
public final class DrawableState extends Drawable.ConstantState {

    /** {@link CachedBitmap}のホルダ */
    public final BitmapHolder holder;
    /** ペイント */
    public final Paint paint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
    /** Bitmap密度 */
    public int density = DisplayMetrics.DENSITY_DEFAULT;
    /** プレースホルダー */
    public Drawable placeholder;
    /** 横サイズ */
    public int intrinsicWidth;
    /** 縦サイズ */
    public int intrinsicHeight;

    /** コンストラクタ */
    DrawableState(BitmapHolder holder) {
        // Throws right after assigning, so no state is ever built with a null holder.
        super();
        this.holder = holder;
        if (holder == null) {
            throw new IllegalStateException("BitmapHolder could not be null.");
        }
    }

    @Override
    public final int getChangingConfigurations() {
        // Reports no configuration dependencies.
        return 0;
    }

    @Override
    public final Drawable newDrawable() {
        // Without Resources, the new drawable keeps the density already stored in the state.
        return new ManagedDrawable(this, null);
    }

    @Override
    public final Drawable newDrawable(Resources res) {
        return new ManagedDrawable(this, res);
    }
}
