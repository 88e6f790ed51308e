/*
 * Maps an int config type to an Android Bitmap.Config: 0 gives RGB_565, 1 gives ALPHA_8, 3 gives
 * ARGB_8888, and any other value gives RGB_565.
 */
package jp.quatenex.toybox.drawablefactory;

import android.graphics.Bitmap;

/**
 * Bitmapのフォーマットを指定するエニュリメーション
 */
public enum BitmapConfigType {
    RGB_565,
    ALPHA_8,
    ARGB_8888;

    /** タイプの値から{@link Bitmap.Config}を取得する */
    public static Bitmap.Config toBitmapConfig(int configType) {
        // RGB_565's ordinal is 0, so 0 returns before the switch.
        if (configType == RGB_565.ordinal()) {
            return Bitmap.Config.RGB_565;
        }
        switch (configType) {
        case 3:
            return Bitmap.Config.ARGB_8888;
        case 1:
            return Bitmap.Config.ALPHA_8;
        case 2: // fall through
        default:
            break;
        }
        return Bitmap.Config.RGB_565;
    }
}
