/*
 * Converts between dp, px and sp using the context's display density. dp and px conversions round
 * to the nearest integer.
 */
package com.linecorp.linegameadvertise.utils;

import android.content.Context;

public final class UiUtils {
    private UiUtils() {
    }

    public static int dp2Px(Context context, double dp) {
        // Adding 0.5 before truncating rounds the result. For example, 10.5 dp at density 1.5
        // gives 15.75 plus 0.5, which becomes 16.
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5);
    }

    public static int px2dp(Context context, double px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5);
    }

    public static float pxToSp(Context context, Float px) {
        // Not rounded. A null px throws when it is unboxed.
        return (px / context.getResources().getDisplayMetrics().scaledDensity);
    }
}
