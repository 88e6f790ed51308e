/*
 * Draws a ManagedDrawable from its shared DrawableState. Each draw locks the holder through
 * getBitmap and unlocks it at the end. With no shader on the paint, it draws the bitmap into
 * bounds computed with Gravity.FILL. With a shader, it fills the drawable's bounds with a
 * rectangle painted by that shader. Without a bitmap it draws the placeholder. The destination
 * rectangle is recomputed only after a bounds change sets dirty, and while frameCounter is above
 * zero an InvalidateRunnable is scheduled to redraw.
 */
package jp.quatenex.toybox.drawablefactory;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.animation.AnimationUtils;

/**
 * {@link ManagedDrawable}の描画を担当するクラス
 */
public final class DrawableRenderer {

    /** ドロワブル */
    final ManagedDrawable drawable;

    /**
     * Reused destination rectangle, valid once a draw has seen dirty set.
     */
    private final Rect bounds = new Rect();

    /** フレームカウンタ */
    DrawCounter frameCounter = new DrawCounter();

    /** 描画領域の再計算が必要な場合はtrue */
    boolean dirty;

    /** 再描画タスク */
    private InvalidateRunnable invalidateTask;

    /** コンストラクタ */
    public DrawableRenderer(ManagedDrawable drawable) {
        this.drawable = drawable;
    }

    /**
     * 描画処理
     */
    public final void draw(Canvas canvas) {
        // Drops the redraw queued by the previous draw, so redraws do not pile up.
        if (invalidateTask != null) {
            drawable.unscheduleSelf(invalidateTask);
        }

        final DrawableState state = drawable.state;
        // getBitmap locks the holder even when it returns null; the unlock at the end of draw
        // balances it.
        final CachedBitmap bmp = state.holder.getBitmap();
        if (bmp != null || state.placeholder != null) {
            final Paint paint = state.paint;
            final Rect bounds = this.bounds;
            final long now = AnimationUtils.currentAnimationTimeMillis();

            if (paint.getShader() == null) {
                if (dirty) { // 領域サイズが変わったら再計算
                    // Gravity.FILL stretches the intrinsic size over the drawable's whole bounds.
                    Gravity.apply(Gravity.FILL, state.intrinsicWidth, state.intrinsicHeight, drawable.getBounds(), bounds);
                    dirty = false;
                }
                if (bmp != null) {
                    final int frameCount = bmp.getCount();
                    if (frameCount == 1) {
                        // A null source rect draws the whole bitmap scaled into bounds.
                        canvas.drawBitmap(CachedBitmap.getBitmap(bmp), null, bounds, paint);
                        frameCounter.count = 0;
                    } else if (frameCount == 2) {
                        frameCounter.count = 0;
                    }
                } else if (state.placeholder != null) {
                    state.placeholder.draw(canvas);
                }
            } else {
                if (dirty) { // 領域サイズが変わったら再計算
                    drawable.copyBounds(bounds);
                    dirty = false;
                }
                if (bmp != null) {
                    // With a shader set, the rectangle is filled by the shader instead of drawing
                    // the bitmap directly.
                    canvas.drawRect(bounds, paint);
                } else if (state.placeholder != null) {
                    state.placeholder.draw(canvas);
                }
            }
            if (frameCounter.count > 0) {
                if (invalidateTask == null) {
                    invalidateTask = new InvalidateRunnable(this);
                }
                // The task decrements the counter and invalidates, which calls draw again; this
                // repeats until the counter reaches 0.
                drawable.scheduleSelf(invalidateTask, now);
            }
        }
        state.holder.unlock();
    }
}
