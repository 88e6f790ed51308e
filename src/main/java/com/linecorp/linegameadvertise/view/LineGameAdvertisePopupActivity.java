/*
 * Hosts the banner popup. onCreate picks a landscape or portrait layout by resource name from the
 * context held by LineGameAdvertiseConfig, reads the image, landing and market URLs from the
 * intent extras, finds the BannerView by tag, wires bannerEventListener to it and starts the load.
 * Banner events go to the BannerActionListener from LineGameAdvertiseConfig. A load is reported as
 * an impression, and a click or close as an action followed by finish. The back key is reported as
 * an action while the default back handling closes the activity. A static repeat flag, shared by
 * every instance, travels with each action.
 */
package com.linecorp.linegameadvertise.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.linecorp.linegameadvertise.commons.LogObject;
import com.linecorp.linegameadvertise.interop.lineadvertise.LineGameAdvertiseConfig;

/**
 * LineGameAdvertiseバナー専用プロジェクト ActivityのCustomizeクラス
 * 
 */
public class LineGameAdvertisePopupActivity extends Activity {

  public final static LogObject LOG = new LogObject("LGAdvertisePopup");

  /**
   * Static and volatile, so a value set through setRepeatOff from another thread, or before the
   * popup starts, is seen by the next action report. It starts as on.
   */
  private static volatile boolean isRepeatOn = true;

  private String imageUrl = null;
  private String landingUrl = null;
  private String marketUrl = null;
  private BannerView bannerView = null;
  private LineGameAdvertiseConfig.BannerActionListener bannerActionListener = null;

  @Override
  protected void onCreate(Bundle bundle) {
    LOG.debug("[onCreate] start");
    super.onCreate(bundle);
    
    // The layout is looked up by name through getIdentifier, against the configured context's
    // resources and package rather than this activity's.
    Context ctx = LineGameAdvertiseConfig.getContext();
    
    LayoutInflater inflater = LayoutInflater.from(ctx);
    View popupLayout = null;

    Configuration con = getResources().getConfiguration();
    if(con.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      popupLayout = inflater.inflate(ctx.getResources().getIdentifier("line_game_popup_land", "layout", ctx.getPackageName()), null);
    } else if (con.orientation == Configuration.ORIENTATION_PORTRAIT) {
      popupLayout = inflater.inflate(ctx.getResources().getIdentifier("line_game_popup_port", "layout", ctx.getPackageName()), null);
    }
    
    setContentView(popupLayout);

    // BannerActionListener
    bannerActionListener = LineGameAdvertiseConfig.getBannerActionListener();
    LOG.debug("[onCreate] check BannerActionListener:" + bannerActionListener);

    // 画像と着地URLをIntentから取り出す
    Bundle extras = getIntent().getExtras();
    imageUrl = extras.getString("imageUrl");
    landingUrl = extras.getString("landingUrl");
    marketUrl = extras.getString("marketUrl");
    LOG.debug("Check imageUrl:" + imageUrl);
    LOG.debug("Check landingUrl:" + landingUrl);
    LOG.debug("Check marketUrl:" + marketUrl);

    // xmlでタグを付けたBannerViewを取り出す。
    String viewTag = "advertise.game.view.BannerView";
    // The layout XML must tag the BannerView with exactly this string; if no view carries it, no
    // banner is shown and no events arrive.
    bannerView = (BannerView) popupLayout.findViewWithTag(viewTag);
    LOG.debug("[onCreate] bannerView:" + bannerView);

    if (bannerView != null) {
      // BannerViewに受け取っていたURLをセットする。
      LOG.debug("[onCreate] set url to bannerView:" + bannerView);
      bannerView.setOnBannerEventListener(this.bannerEventListener);
      bannerView.showBanner(imageUrl, landingUrl, marketUrl);
    }
    LOG.debug("[onCreate] end");
  }

  BannerView.BannerEventListener bannerEventListener = new BannerView.BannerEventListener() {

    @Override
    public void onBannerEvent(int type) {
      LOG.debug("onBannerEvent is called <type:" + type + ">");
      switch (type) {
      case 0:
        LOG.debug("send impress call.");
        // BannerView sends type 0 after a page finishes loading without an error.
        bannerActionListener.onBannerImpress();
        break;
      
      case LineGameAdvertiseConfig.ACTIONTYPE_CLICKED:
      case LineGameAdvertiseConfig.ACTIONTYPE_CLOSED:
        LOG.debug("onBannerAction. <type:" + type + ">");
        LOG.debug("onBannerAction. <repeat:" + getIsRepeatOn() + ">");
        LOG.debug("onBannerAction. <landingUrl:" + landingUrl + ">");
        LOG.debug("onBannerAction. <marketUrl:" + marketUrl + ">");
        // Click and close both report the current repeat flag with the stored URLs, then close the
        // popup.
        bannerActionListener.onBannerAction(type, getIsRepeatOn(), landingUrl, marketUrl);
        LOG.debug("onBannerAction. Do close PopupActivity.");
        finish();
        break;
      case LineGameAdvertiseConfig.ACTIONTYPE_BACKKEY:
        LOG.debug("onBannerAction. <type:" + type + ">");
        LOG.debug("onBannerAction. <repeat:" + getIsRepeatOn() + ">");
        LOG.debug("onBannerAction. <landingUrl:" + landingUrl + ">");
        LOG.debug("onBannerAction. <marketUrl:" + marketUrl + ">");
        LOG.debug("onBannerAction. <marketUrl:" + marketUrl + ">");
        LOG.debug("onBannerAction. PopupActivity will be closed automatically.");
        // There is no finish here, because onKeyDown passes the back key on to the default
        // handling after this returns.
        bannerActionListener.onBannerAction(type, getIsRepeatOn(), landingUrl, marketUrl);

        break;

      default:
        break;
      }
    }
  };
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
    // backキーが押されたとき
    case KeyEvent.KEYCODE_BACK:
      LOG.debug("User push back key. Popup view is canceled.");

      // The caller receives RESULT_OK with popupClosedByBackKey set to true.
      Intent intent = new Intent();
      Bundle bundle = new Bundle();

      bannerEventListener.onBannerEvent(LineGameAdvertiseConfig.ACTIONTYPE_BACKKEY);

      bundle.putBoolean("popupClosedByBackKey", true);
      intent.putExtras(bundle);
      setResult(RESULT_OK, intent);
      break;
    
    default:
      break;
    
    }
    // Every key, back included, still reaches Activity's default handling, which closes the
    // activity for the back key.
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Repeatフラグ
   */
  public static boolean getIsRepeatOn() {
    return isRepeatOn;
  }

  /**
   * RepeatのON/OFFを設定する。
   * 
   * @param isOff
   */
  public static void setRepeatOff(boolean isOff) {
    LOG.debug("setRepeatOff is called <isOff:" + isOff + ">");
    // The argument is inverted: setRepeatOff(true) turns repeating off, so getIsRepeatOn then
    // returns false.
    isRepeatOn = !isOff;
    LOG.debug("setRepeatOff is called <isRepeatOn:" + isRepeatOn + ">");
  }
}
