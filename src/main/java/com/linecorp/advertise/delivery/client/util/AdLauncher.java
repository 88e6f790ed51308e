/*
 * Turns an AdContentModel into an Android Intent, starts it and reports whether an activity was
 * launched. The link type picks the target. WEB opens the landing URL. APP launches the installed
 * app, or else opens the market URL. CAMPAIGN opens the landing URL when the app is installed, or
 * else the market URL. Installation is detected by asking the package manager for a launch intent
 * for the app id.
 */
package com.linecorp.advertise.delivery.client.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.linecorp.advertise.delivery.client.model.AdContentModel;
import com.linecorp.advertise.delivery.model.LinkType;

public final class AdLauncher {

    private Context context;

    /**
     * コンストラクタ
     */
    public AdLauncher(Context context) {
        this.context = context;
    }

    // 起動予定のアプリがインストールされているかをチェックする
    private boolean isAppInstalled(String appId) {
        return (getLaunchIntent(appId) != null);
    }

    // アプリを起動させるためのリンクIntent取得する
    private Intent getLaunchIntent(String appId) {
        // An empty or null app id counts as not installed.
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        return packageManager.getLaunchIntentForPackage(appId);
    }

    // 指定したuriを開くためのIntent取得する
    private static Intent createViewIntent(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // The stored Context need not be an Activity, and starting an activity from any other kind
        // of Context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 広告コンテンツを開く。 アプリダウンロードや、WebViewでのリンクを開くなど内容に応じて遷移する。
     *
     * @return true: 開けた / false: 開けなかった
     */
    public final boolean openAd(AdContentModel adv) {
        final String appId = adv.getAppId();
        final LinkType linkType = LinkType.parse(adv.getLinkType());

        boolean success = false;
        Intent intent = null;
        switch (linkType) {
            case WEB: {
                String landingUrl = adv.resolveLandingUrl(System.currentTimeMillis());
                intent = createViewIntent(landingUrl);
                break;
            }
            case APP: {
                // Both APP and CAMPAIGN need an app id; without one no intent is built and openAd
                // returns false.
                if (TextUtils.isEmpty(appId)) {
                    break;
                }
                if (this.isAppInstalled(appId)) {
                    intent = this.getLaunchIntent(appId);
                } else {
                    String marketUrl = adv.resolveMarketUrl(System.currentTimeMillis());
                    intent = createViewIntent(marketUrl);
                }
                break;
            }
            case CAMPAIGN: {
                if (TextUtils.isEmpty(appId)) {
                    break;
                }
                if (this.isAppInstalled(appId)) {
                    String landingUrl = adv.resolveLandingUrl(System.currentTimeMillis());
                    intent = createViewIntent(landingUrl);
                } else {
                    String marketUrl = adv.resolveMarketUrl(System.currentTimeMillis());
                    intent = createViewIntent(marketUrl);
                }
                break;
            }
            default: {
                break;
            }
        }

        // The intent stays null for an empty URL, an empty app id or a link type with no case
        // here, and then the result stays false.
        if (intent != null) {
            try {
                // ActivityNotFoundException is swallowed, so a URI or intent that no activity can
                // handle yields false instead of propagating.
                this.context.startActivity(intent);
                success = true;
            } catch (ActivityNotFoundException error) {
                // 指定されたアプリが起動できなかった場合なので、なにも実装しない。
            }
        }

        return success;
    }
}
