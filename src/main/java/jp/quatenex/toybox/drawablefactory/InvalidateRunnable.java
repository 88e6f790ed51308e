/*
 * Scheduled by DrawableRenderer: each run lowers the frame counter by one, clamped at 0, and
 * invalidates the drawable so draw runs again and decides whether to reschedule.
 */
package jp.quatenex.toybox.drawablefactory;

/**
 * 再描画処理
 */
final class InvalidateRunnable implements Runnable {

    private DrawableRenderer renderer;

    /** コンストラクタ */
    InvalidateRunnable(DrawableRenderer renderer) {
        this.renderer = renderer;
    }

    /** 実行処理 */
    public final void run() {
        renderer.frameCounter.count--;
        if (renderer.frameCounter.count < 0) {
            renderer.frameCounter.count = 0;
        }

        renderer.drawable.invalidateSelf();
    }
}
