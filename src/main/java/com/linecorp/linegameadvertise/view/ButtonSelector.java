/*
 * Builds a two-state button drawable from two PopupImages names: the clicked image while pressed
 * and the base image in every other state.
 */
package com.linecorp.linegameadvertise.view;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;

import com.linecorp.linegameadvertise.utils.PopupImages;

public class ButtonSelector extends StateListDrawable {

  public ButtonSelector(Context ctx, String base, String clicked) {
    addState(new int[] { android.R.attr.state_pressed },
        PopupImages.getDrawable(ctx, clicked));
    // The empty state set matches any state. StateListDrawable uses the first entry that matches,
    // so this entry must come after the pressed one.
    addState(new int[] {}, PopupImages.getDrawable(ctx, base));
  }
}
