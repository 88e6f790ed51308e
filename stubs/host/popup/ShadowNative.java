package popup;

import android.content.Intent;

import com.linecorp.linegameadvertise.android.LineGameAdvertiseNative;
import com.linecorp.linegameadvertise.interop.lineadvertise.UnityNativePlugin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The Android host's link to the Unity native plug-in linegameadvertise_unity: under Robolectric the
 * lifecycle bridge's native methods come here and go on to the plug-in's stand-in, UnityNativePlugin.
 */
@Implements(LineGameAdvertiseNative.class)
public class ShadowNative {

    @Implementation
    protected static void nativeOnActivityPaused() {
        UnityNativePlugin.nativeOnActivityPaused();
    }

    @Implementation
    protected static void nativeOnActivityResume() {
        UnityNativePlugin.nativeOnActivityResume();
    }

    @Implementation
    protected static void nativeOnActivityResult(int requestCode, int resultCode, Intent data) {
        UnityNativePlugin.nativeOnActivityResult(requestCode, resultCode, data);
    }

    @Implementation
    protected static void nativeOnAndroidUiThread(long id) {
        UnityNativePlugin.nativeOnAndroidUiThread(id);
    }
}
