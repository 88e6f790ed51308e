/*
 * Shows an advertising banner image inside a WebView, stacked in one RelativeLayout with a shadow,
 * a progress spinner, an error panel, a transparent clickable overlay and a close button.
 * showBanner stores the URLs, loads a tiny HTML page holding the image and makes the view visible.
 * The WebViewClient then toggles the spinner and, if the page finishes while the error panel is
 * hidden, sends event type 0. Tapping the overlay after a completed load, or tapping the close
 * button, hides the banner and sends a clicked or closed event to the listener given to
 * setOnBannerEventListener.
 */
package com.linecorp.linegameadvertise.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.linecorp.linegameadvertise.commons.LogObject;
import com.linecorp.linegameadvertise.interop.lineadvertise.LineGameAdvertiseConfig;
import com.linecorp.linegameadvertise.utils.PopupImages;
import com.linecorp.linegameadvertise.utils.UiUtils;

public class BannerView extends RelativeLayout {
  
  /**
   * Receives event codes: 0 after a successful load, or ACTIONTYPE_CLICKED or ACTIONTYPE_CLOSED
   * from LineGameAdvertiseConfig after a tap.
   */
  public interface BannerEventListener {
    void onBannerEvent(final int type);
  }
  
  WebView bannerView;
  ProgressBar mProgress;
  BannerErrorView errorView;
  Button closeView;
  
  CheckBox mCheckBox;
  
  BannerEventListener eventListener = null;
  
  /**
   * Guards overlay taps: it is set false when a page starts loading, and true only when the page
   * finishes while the error panel is hidden.
   */
  boolean isLoadComplete = false;
  
  private String landingUrl;
  private String marketUrl;
  
  /**
   * These margins are in dp and pass through UiUtils.dp2Px before use. The shadow and close-button
   * values are offsets for those layers.
   */
  private final double LEFT_MARGIN = 9.5;
  private final double RIGHT_MARGIN = 9.5;
  private final double TOP_MARGIN = 14.5;
  private final double BOTTOM_MARGIN = 8.5;
  private final double RIGHT_MARGIN_SHADOW = 0;
  private final double TOP_MARGIN_SHADOW = 5;
  private final int RIGHT_MARGIN_CLOSE = 2; 
  private final int TOP_MARGIN_CLOSE = 2;
  private final int CLOSE_BTN_SIZE = 32;
  private final double CHECKBOX_MASK_HEIGHT = 33.5;
  
  private LogObject LOG = new LogObject("BannerView");
  
  private final boolean showCheckBox = false;
  
  public BannerView(Context ctx) {
    super(ctx, null);
    
    initView(ctx);
  }

  public BannerView(Context ctx, AttributeSet attrs) {
    super(ctx, attrs);
    
    initView(ctx);
  }
  
  private void initView(Context ctx) {

    // popup背景
    float[] r1 = new float[] {10, 10, 10, 10, 10, 10, 10, 10};
    float[] r2 = new float[] {7, 7, 7, 7, 7, 7, 7, 7};
    final RectF rectInset = new RectF(3, 3, 3, 3);
    
    // The shape is a ring: outer corners of radius 10, an inset of 3 on every side and inner
    // corners of radius 7, so only a 3-unit border band is filled. Its paint is transparent, so
    // the overlay draws nothing visible yet still takes touches.
    Shape shape1 = new RoundRectShape(r1, rectInset, r2);

    ShapeDrawable sbDrawable = new ShapeDrawable(shape1);
    Paint mpaint = sbDrawable.getPaint();
    mpaint.setAntiAlias(true);
    mpaint.setStrokeCap(Paint.Cap.ROUND);
    mpaint.setColor(Color.TRANSPARENT);
    
    int top_margin = UiUtils.dp2Px(ctx, TOP_MARGIN);
    int right_margin = UiUtils.dp2Px(ctx, RIGHT_MARGIN);
    int left_margin = UiUtils.dp2Px(ctx, LEFT_MARGIN);
    int bottom_margin = UiUtils.dp2Px(ctx, BOTTOM_MARGIN);
    
    RelativeLayout layout = new RelativeLayout(ctx);
    
    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    params.topMargin = top_margin;
    params.rightMargin = right_margin;
    params.leftMargin = left_margin;
    params.bottomMargin = bottom_margin;

    layout.setBackgroundDrawable(sbDrawable);
    
    // popup影
    int top_shadow = UiUtils.dp2Px(ctx, TOP_MARGIN_SHADOW);
    int right_shadow = UiUtils.dp2Px(ctx, RIGHT_MARGIN_SHADOW);
    
    RelativeLayout sLayout = new RelativeLayout(ctx);
    
    LayoutParams sparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    sparams.rightMargin = right_shadow;
    sparams.topMargin = top_shadow;
    
    sLayout.setBackgroundDrawable(PopupImages.getDrawable(ctx, PopupImages.IMAGE_POPUP_SHADOW_BACKGROUND));
    
    // WebView
    bannerView = new WebView(ctx);
    // The WebView sits 5 more pixels inside the overlay on each side. The +5 is added after
    // conversion, so it is raw pixels, not dp: if 14.5 dp converts to 29 px, the top margin
    // becomes 34 px.
    LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    params2.topMargin = top_margin + 5;
    params2.rightMargin = right_margin + 5;
    params2.leftMargin = left_margin + 5;
    params2.bottomMargin = bottom_margin + 5;

    bannerView.getSettings().setBuiltInZoomControls(false);
    bannerView.getSettings().setJavaScriptEnabled(false);
    bannerView.getSettings().setBlockNetworkImage(false);
    bannerView.setHorizontalScrollBarEnabled(false);
    bannerView.setVerticalScrollBarEnabled(false);
    // bannerViewをスクリーンにフィットさせる
    bannerView.getSettings().setLoadWithOverviewMode(true);
    bannerView.getSettings().setUseWideViewPort(true);

    bannerView.setWebViewClient(webViewClient);
    
    // mProgress
    mProgress = new ProgressBar(ctx, null, android.R.attr.progressBarStyleSmall);
    LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params3.addRule(RelativeLayout.CENTER_IN_PARENT);
    mProgress.setIndeterminate(true);
    
    
    // The spinner lives in the overlay layer, so it shows above the WebView while the page loads.
    layout.addView(mProgress, params3);
    
    // errorView
    errorView = new BannerErrorView(ctx);
    // Stays hidden until onReceivedError reveals it. It reuses the WebView's layout params, so it
    // covers exactly the same area.
    errorView.setVisibility(View.GONE);
    
    // Add order sets the z-order: shadow at the bottom, then the WebView, then the error panel,
    // then the tap-catching overlay. The close button is added later, so it lies above the overlay
    // and gets its own taps.
    this.addView(sLayout, sparams);
    this.addView(bannerView, params2);
    this.addView(errorView, params2);
    this.addView(layout, params);
    
    layout.setOnClickListener(new OnClickListener() {
      
      @Override
      public void onClick(View v) {
        // Taps before a successful load, or after a failed one, are only logged and send no event.
        if(isLoadComplete) {
          executeLink();
        } else {
          LOG.debug("loading is not completed");
        }
      }
    });
    
    LOG.debug("button load. errorView:"+errorView+", mProgress:"+mProgress);
    
    //close button
    closeView = new Button(ctx);
    
    int c_size = UiUtils.dp2Px(ctx, CLOSE_BTN_SIZE);
    int c_tmargin = UiUtils.dp2Px(ctx, TOP_MARGIN_CLOSE);
    int c_rmargin = UiUtils.dp2Px(ctx, RIGHT_MARGIN_CLOSE);
    
    LayoutParams cparams = new LayoutParams(c_size, c_size);
    // The button is a CLOSE_BTN_SIZE dp square, pinned to the right and offset 2 dp from the top
    // and right edges, so it sits over the frame's top-right corner.
    cparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    cparams.topMargin = c_tmargin;
    cparams.rightMargin = c_rmargin;
    
    closeView.setLayoutParams(cparams);
    
    // Shows the pressed image while the button is held and the normal image otherwise.
    ButtonSelector selector = new ButtonSelector(ctx, PopupImages.IMAGE_POPUP_NEW_CLOSE_BTN_SMALL, PopupImages.IMAGE_POPUP_NEW_CLOSE_PRESSED_BTN_SMALL);
    closeView.setBackgroundDrawable(selector);
    this.addView(closeView);
    
    closeView.setOnClickListener(new OnClickListener() {
      
      @Override
      public void onClick(View v) {
        onClickClose();
      }
    });
   
    LOG.debug("button load. closeView:"+ closeView +", selector:"+selector);
    
  }
  
  WebViewClient webViewClient = new WebViewClient() {
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
    
      // Each new load resets completion and shows the spinner, so a reload blocks taps until it
      // finishes.
      isLoadComplete = false;
      mProgress.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      
      // A page that failed shows the error view: it is neither complete nor reported.
      isLoadComplete = errorView.getVisibility() != View.VISIBLE;
      mProgress.setVisibility(View.GONE);
      
      if (isLoadComplete) bannerImageLoaded();
    }
        
    @Override
    public void onReceivedError(WebView view, int errorCode,
        String description, String failingUrl) {
      super.onReceivedError(view, errorCode, description, failingUrl);
      
      LOG.debug("BannerView onReceivedError " + errorCode + " description:" + description + " url:"+failingUrl );
      
      // Only reveals the error panel; onPageFinished later reads this visibility to decide whether
      // the load counts as complete.
      errorView.setVisibility(View.VISIBLE);
    }
    
  };
  
  public void bannerImageLoaded() {
    // Type 0 is the load event, which the popup activity handles as an impression.
    sendBannerEvent(0);
  }
  
  public void executeLink() {
    // The banner hides itself before notifying, so it is gone even when no listener is set.
    this.setVisibility(View.GONE);
    sendBannerEvent(LineGameAdvertiseConfig.ACTIONTYPE_CLICKED);
  }
  
  private void onClickClose() {
    this.setVisibility(View.GONE);
    sendBannerEvent(LineGameAdvertiseConfig.ACTIONTYPE_CLOSED);
  }
  
  /**
   * With no listener set, events are only logged and then dropped.
   */
  private void sendBannerEvent(int type) {
    LOG.debug("sendBannerLink. type: " + type);
    LOG.debug("showBannerLink. landingUrl:" + landingUrl + ", marketUrl:" + marketUrl);
    
    if(eventListener != null) {
      eventListener.onBannerEvent(type);
    } else {
      LOG.debug("eventListener null");
    }
  }
  
  /**
   * バナーを表示
   * @param imageUrl
   * @param landingUrl
   * @param marketUrl
   */
  public void showBanner(String imageUrl, String landingUrl, String marketUrl) {
    LOG.debug("showBanner imageUrl:" + imageUrl + " landingUrl:" + landingUrl + ", marketUrl:" + marketUrl);
    // URLを保存
    this.landingUrl = landingUrl;
    this.marketUrl = marketUrl;
    
    // The image sits in a minimal page, and its width and height of 100% stretch it to the page
    // size.
    String html = "<html><body><img src=\"" + imageUrl + "\" width=\"100%\" height=\"100%\"\"/></body></html>";
    bannerView.loadData(html, "text/html", null);
    // Visibility is restored here because executeLink and onClickClose leave the view GONE.
    setVisibility(VISIBLE);
  }
  
  public void setOnBannerEventListener(BannerEventListener listener) {
    eventListener = listener;
  }
}
