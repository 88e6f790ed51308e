/*
 * Draws the holder's bitmap inside a rounded rectangle of the given corner radius by painting it
 * through a BitmapShader. The shader and image size are taken from the first bitmap seen and
 * reused on later draws. Each draw stretches that image to the current bounds and clips it with
 * drawRoundRect. When no bitmap is available, the default ManagedDrawable drawing is used.
 */
package com.linecorp.advertise.delivery.client.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Shader;

import jp.quatenex.toybox.drawablefactory.BitmapHolder;
import jp.quatenex.toybox.drawablefactory.CachedBitmap;
import jp.quatenex.toybox.drawablefactory.LoadListener;
import jp.quatenex.toybox.drawablefactory.ManagedDrawable;

/**
 * ドラワブルを角丸画像にする
 */
public final class RoundedImageDrawable extends ManagedDrawable {
    private float cornerRadius;

    private BitmapShader shader;
    private Matrix matrix = new Matrix();
    private RectF viewRect = new RectF();
    private RectF imageRect;

    /**
     * コストラクタ
     *
     * @param cornerRadius
     *            角丸の半径
     */
    public RoundedImageDrawable(float cornerRadius, Resources resources,
            BitmapHolder holder, LoadListener listener) {
        super(resources, holder, listener);
        this.cornerRadius = cornerRadius;
    }

    @Override
    public final void draw(Canvas canvas) {
        boolean success = false;
        CachedBitmap cache = state.holder.getBitmap();
        if (cache != null) {
            Bitmap bitmap = CachedBitmap.getBitmap(cache);
            if (bitmap != null) {
                if (shader == null) {
                    shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    state.paint.setAntiAlias(true);
                    // セットした画像をバイリニアフィルタリングする
                    state.paint.setFilterBitmap(true);
                    // シェーダーの設定
                    state.paint.setShader(shader);
                    imageRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                }
                // Only right and bottom are set; left and top stay 0, so the shape is drawn from
                // the canvas origin at the bounds' size.
                viewRect.right = this.getBounds().width();
                viewRect.bottom = this.getBounds().height();
                // FILL scales each axis on its own, so aspect ratio is not kept: a 200x100 bitmap
                // in 100x100 bounds is scaled by 0.5 horizontally and 1 vertically.
                matrix.setRectToRect(imageRect, viewRect, Matrix.ScaleToFit.FILL);
                shader.setLocalMatrix(matrix);
                canvas.drawRoundRect(viewRect, cornerRadius, cornerRadius, state.paint);
                success = true;
            }
        }
        // Runs on both paths, before any fallback drawing.
        state.holder.unlock();
        // 角丸で描画できなかった場合は既定の描画を行う
        if (!success) {
            super.draw(canvas);
        }
    }
}
