package jp.quatenex.toybox.drawablefactory;

/**
 * {@link ManagedDrawable}の再描画フレームを数えるカウンタ
 */
public final class DrawCounter {

    /** カウント */
    int count = 0;

}
