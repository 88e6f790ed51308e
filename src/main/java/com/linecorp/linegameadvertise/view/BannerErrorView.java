/*
 * Builds a grey panel entirely in code, with a small retry icon to the left of a two-line apology
 * message, centred vertically near the left edge. Both constructors run initView. It nests a
 * horizontal row holding the icon and a vertical column with the two text lines, then adds that
 * row to this frame.
 */
package com.linecorp.linegameadvertise.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.linegameadvertise.utils.PopupImages;
import com.linecorp.linegameadvertise.utils.UiUtils;

public class BannerErrorView extends FrameLayout {
  Button btnRetry;
  
  public BannerErrorView(Context context) {
    super(context, null);
    
    initView(context);
  }

  public BannerErrorView(Context context, AttributeSet attrs) {
    super(context, attrs);
    
    initView(context);
  }
  
  public void initView(Context ctx) {
    this.setBackgroundColor(0xffe5e5e5);
    
    LinearLayout layout1 = new LinearLayout(ctx);
    // The row wraps its content and is centred vertically in the frame. Its only margin is on the
    // left, so it hugs the left side rather than the centre.
    LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
    params1.setMargins(UiUtils.dp2Px(ctx, 22.67), 0, 0, 0);
    layout1.setOrientation(LinearLayout.HORIZONTAL);
    {
      
      ImageView img = new ImageView(ctx);
      img.setImageDrawable(PopupImages.getDrawable(ctx, PopupImages.IMAGE_ERROR_RETRY_ICON_SMALL));
      img.setScaleType(ImageView.ScaleType.FIT_CENTER);
      // The icon gets a fixed box of 13.33 by 37.33 dp, and FIT_CENTER scales the drawable to fit
      // inside that box without distortion.
      LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
          UiUtils.dp2Px(ctx, 13.33), UiUtils.dp2Px(ctx, 37.33));
      
      LinearLayout layout2 = new LinearLayout(ctx);
      LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      // This 16 dp left margin sets the gap between the icon and the text column.
      params3.setMargins(UiUtils.dp2Px(ctx, 16), 0, 0, 0);
      layout2.setOrientation(LinearLayout.VERTICAL);
      {
        TextView tView1 = new TextView(ctx);
        tView1.setText("Sorry!");
        tView1.setTextSize(13);
        tView1.setTextColor(0xff17181a);
        tView1.setTypeface(null, Typeface.BOLD);
        
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        
        TextView tView2 = new TextView(ctx);
        tView2.setText("The page can not be displayed.");
        tView2.setTextSize(13);
        tView2.setTextColor(0xff17181a);
        
        LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A 1 dp top margin leaves a small gap between the bold heading and the message line.
        params6.setMargins(0, UiUtils.dp2Px(ctx, 1), 0, 0);
        
        layout2.addView(tView1, params5);
        layout2.addView(tView2, params6);
      }
      
      layout1.addView(img, params2);
      layout1.addView(layout2, params3);
    }
    this.addView(layout1, params1);
  }
}
