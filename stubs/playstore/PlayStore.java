package playstore;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Play Store's part after it installed the app: it sends the app the
 * INSTALL_REFERRER broadcast with the referrer of the install.
 */
public final class PlayStore {

    public static void installReferrer(Context context, String referrer) {
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(context.getPackageName()).putExtra("referrer", referrer));
    }
}
