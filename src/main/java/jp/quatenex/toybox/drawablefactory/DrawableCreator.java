package jp.quatenex.toybox.drawablefactory;

import android.content.Context;

/**
 * Base implementation for creating {@link ManagedDrawable}.
 * 
 * This creator doesn't interpret the Object argument. 
 * But if you override this, you also can use the Object argument.
 */
public class DrawableCreator {
    public ManagedDrawable createDrawable(Context context, String key, Object obj, BitmapHolder holder, LoadListener listener) {
        // The key and obj arguments are ignored here; subclasses may use them.
        return new ManagedDrawable(context.getResources(), holder, listener);
    }
}
