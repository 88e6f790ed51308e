/*
 * Shows a horizontal strip of three small white-on-black labels, "I", "V" and "A", pinned to the
 * top of a RelativeLayout parent, for debugging. attachTo must run first, because it stores the
 * parent that each visibility setter checks. Before that call the setters do nothing. After it,
 * each visibility change also raises the strip above its siblings.
 */
package com.linecorp.advertise.delivery.client.view.debug;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.advertise.config.DeliveryUtils;

public final class DebugIndicatorView extends LinearLayout {

    private TextView aText;
    private TextView vText;
    private TextView iText;

    /**
     * Null until attachTo stores the group; every visibility setter checks it and does nothing
     * while it is null.
     */
    private ViewGroup parent;

    public DebugIndicatorView(Context context) {
        super(context);
        iText = createLabel("I");
        vText = createLabel("V");
        aText = createLabel("A");
        // The order of addView calls sets the left-to-right order: I, then V, then A.
        addView(iText);
        addView(vText);
        addView(aText);
    }

    private TextView createLabel(String name)
    {
        // Each label is a 15dp square with a 5dp left margin and 10dp top and bottom margins,
        // converted to pixels for the current context.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DeliveryUtils.dpToPx(getContext(), 15.f), DeliveryUtils.dpToPx(getContext(), 15.f));
        param.setMargins(DeliveryUtils.dpToPx(getContext(), 5.f), DeliveryUtils.dpToPx(getContext(), 10.f), 0, DeliveryUtils.dpToPx(getContext(), 10.f));
        TextView label = new TextView(getContext());
        label.setText(name);
        label.setBackgroundColor(Color.BLACK);
        label.setTextColor(Color.WHITE);
        label.setLayoutParams(param);
        label.setGravity(Gravity.CENTER);
        return label;
    }

    /**
     * Goes through the setters, so it has no effect until a parent has been attached.
     */
    public final void hideLabels() {
        setVVisibility(INVISIBLE);
        setIVisibility(INVISIBLE);
        setAVisibility(INVISIBLE);
    }

    public final void setIVisibility(int visibilityFlag) {
        if (parent != null) {
            iText.setVisibility(visibilityFlag);
            // Raising the strip on every change keeps it above views added to the parent after
            // attachTo.
            parent.bringChildToFront(this);
        }
    }


    public final void attachTo(ViewGroup bindToView) {
        // Only ALIGN_PARENT_TOP is applied, so the strip sits at the top of the group with its
        // horizontal position left to the default.
        final int[] bindRuleList = new int[]{RelativeLayout.ALIGN_PARENT_TOP};
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int rule : bindRuleList) {
            param.addRule(rule);
        }
        // Removing first lets attachTo be called again with the same group without adding the view
        // to it twice.
        bindToView.removeView(this);
        bindToView.addView(this, param);
        parent = bindToView;
        // This runs after parent is assigned, because the setters ignore calls while parent is
        // null; the labels start out invisible.
        hideLabels();
    }

    public final void setVVisibility(int visibilityFlag) {
        if (parent != null) {
            vText.setVisibility(visibilityFlag);
            parent.bringChildToFront(this);
        }
    }

    public final void setAVisibility(int visibilityFlag) {
        if (parent != null) {
            aText.setVisibility(visibilityFlag);
            parent.bringChildToFront(this);
        }
    }

}
