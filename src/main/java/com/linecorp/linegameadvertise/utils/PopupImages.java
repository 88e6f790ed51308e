/*
 * Loads bundled images from the configured resource path and turns them into Drawables sized for
 * the screen. Nine-patch images become NinePatchDrawables. Other images get an extra scaling step
 * and become BitmapDrawables. Both methods return null when the resource cannot be opened or
 * decoded.
 */
package com.linecorp.linegameadvertise.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.util.DisplayMetrics;

import com.linecorp.linegameadvertise.commons.LogObject;
import com.linecorp.linegameadvertise.interop.lineadvertise.LineGameAdvertiseConfig;

import java.io.IOException;
import java.io.InputStream;

public final class PopupImages {
    public static final String IMAGE_POPUP_SHADOW_BACKGROUND = "images/popup_shadow.9.png";
    public static final String IMAGE_POPUP_ICON = "images/popup_notice_icon.png";
    public static final String IMAGE_POPUP_NEW_CLOSE_BTN = "images/btn_close_normal.png";
    public static final String IMAGE_POPUP_NEW_CLOSE_PRESSED_BTN = "images/btn_close_pressed.png";

    public static final String IMAGE_POPUP_NEW_CLOSE_BTN_SMALL = "images/btn_close_normal_s.png";
    public static final String IMAGE_POPUP_NEW_CLOSE_PRESSED_BTN_SMALL = "images/btn_close_pressed_s.png";

    public static final String IMAGE_BOARD_HEADER_BACKGROUND = "images/img_topbar_bg.9.png";

    public static final String IMAGE_ERROR_RETRY_ICON = "images/retry_icon.png";
    public static final String IMAGE_ERROR_RETRY_BTN_NORMAL = "images/btn_retry_normal.9.png";
    public static final String IMAGE_ERROR_RETRY_BTN_PRESSED = "images/btn_retry_pressed.9.png";

    public static final String IMAGE_ERROR_RETRY_ICON_SMALL = "images/retry_icon_s.png";

    public static final LogObject LOG = new LogObject("LGAdvertise-Img");

    /**
     * Prefixes the path with the configured resource root. Any exception from the lookup is logged
     * and null is returned, so callers must check for null.
     */
    public static InputStream getResourceAsStream(String path) {
        String resPath = LineGameAdvertiseConfig.getResPath() + path;
        LOG.debug("getResourceAsStream >>>>>>>>>>>>>>>>>>>>>>>>>> " + resPath);

        InputStream is = null;
        try {
            is = LineGameAdvertiseConfig.getResourceAsStream(resPath);
        } catch (Exception e) {
            LOG.error("getResourceAsStream " + resPath, e);
        }

        return is;
    }

    public static Drawable getDrawable(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Source images are authored for 240 dpi
        options.inDensity = DisplayMetrics.DENSITY_HIGH;
        // Decoding scales from 240 dpi to the device density. For example, a 100 px wide image
        // decodes to 200 px wide on a 480 dpi screen.
        options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
        options.inScreenDensity = context.getResources().getDisplayMetrics().densityDpi;
        options.inDither = true;
        options.inScaled = true;

        // A missing resource gives a null Drawable rather than an exception.
        InputStream is = getResourceAsStream(path);
        if (is == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(is, null, options);
            // The stream is closed here, or below if decoding throws.
            is.close();
            // decodeStream returns null for data it cannot decode, and that case also returns
            // null.
            if (bitmap == null) {
                return null;
            }
        } catch (Exception e) {
            LOG.error("decodeStream ", e);
            try {
                is.close();
            } catch (IOException ignored) {
            }
            return null;
        }

        byte[] ninePatchChunk = bitmap.getNinePatchChunk();
        Drawable drawable;
        // A chunk is present only when the image holds nine-patch data. Such bitmaps keep their
        // decoded size, stretch by the chunk and get zero padding from the empty Rect.
        if (NinePatch.isNinePatchChunk(ninePatchChunk)) {
            drawable = new NinePatchDrawable(bitmap, ninePatchChunk, new Rect(), null);
        } else {
            // for compatibility with AndroidManifest Target version of resource
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info;

            // Stays 0 if the package lookup fails, which skips the extra scaling below.
            int targetSdkVersion = 0;

            try {
                info = packageManager.getPackageInfo(context.getPackageName(), 0);
                targetSdkVersion = info.applicationInfo.targetSdkVersion;
            } catch (PackageManager.NameNotFoundException e) {
                LOG.error("NameNotFoundException ", e);
            }

            // DONUT is API level 4, so nearly every app takes this branch.
            if (targetSdkVersion >= Build.VERSION_CODES.DONUT) {
                float scale = context.getResources().getDisplayMetrics().scaledDensity;
                // Applied on top of the density scaling already done by decoding. Each side is
                // multiplied by scaledDensity and rounded half up. For example, 150 px at
                // scaledDensity 2.0 becomes 300 px.
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale + 0.5f),
                        (int) (bitmap.getHeight() * scale + 0.5f), true);
            }

            drawable = new BitmapDrawable(bitmap);
        }

        return drawable;
    }

}
