/*
 * Lets snapping be switched at runtime by attaching or detaching one LinearSnapHelper, which
 * settles the item nearest the centre after a fling or scroll.
 */
package com.belreria.toureazy.main.customuis;

import android.content.Context;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that, once snapping is enabled, stops scrolling on a whole item.
 */
public class SnappyRecyclerView extends RecyclerView {
    private LinearSnapHelper snapHelper;

    public SnappyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSnapEnabled(boolean enabled) {
        // The null checks make repeated calls with the same value do nothing, so the helper is
        // never attached twice.
        if (enabled && snapHelper == null) {
            snapHelper = new LinearSnapHelper();
            snapHelper.attachToRecyclerView(this);
        } else if (!enabled && snapHelper != null) {
            snapHelper.attachToRecyclerView(null);
            snapHelper = null;
        }
    }
}
