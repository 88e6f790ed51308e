/*
 * Wraps an Android Context to read the app's cache directory and package name.
 */
package jp.quatenex.toybox.common.util;

import android.app.Application;
import android.content.Context;

import java.io.File;

public final class AppContextInfo {
    private Context context = null;

    public AppContextInfo() {
    }

    /**
     * A non-Application context is replaced by its application context, so the stored context is
     * the application-wide one. A null context throws on the getApplicationContext call.
     */
    public AppContextInfo(Context context) {
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        this.context = context;
    }

    public final File getCacheDirectory() {
        return context.getCacheDir();
    }

    public final String getPackageName() {
        return context.getPackageName();
    }
}
