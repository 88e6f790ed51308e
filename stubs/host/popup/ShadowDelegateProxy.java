package popup;

import com.linecorp.linegameadvertise.interop.lineadvertise.LineGameAdvertiseDelegateProxy;
import com.linecorp.linegameadvertise.interop.lineadvertise.UnityNativePlugin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The Android host's link to the Unity native plug-in linegameadvertise_unity: under Robolectric (the
 * package being listed in instrumentedPackages, robolectric.properties) the proxy's native method
 * comes here and goes on to the plug-in's stand-in, UnityNativePlugin.
 */
@Implements(LineGameAdvertiseDelegateProxy.class)
public class ShadowDelegateProxy {

    @Implementation
    protected static void nativeCall(long ctx, long id, boolean result, int event, String landingUrl, String marketUrl,
            boolean checked, int errCode, String errMsg) {
        UnityNativePlugin.nativeCall(ctx, id, result, event, landingUrl, marketUrl, checked, errCode, errMsg);
    }
}
