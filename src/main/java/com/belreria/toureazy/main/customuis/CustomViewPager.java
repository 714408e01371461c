/*
 * A ViewPager that never intercepts or consumes touches, so swipes go to its children or parent
 * and pages change only through code such as setCurrentItem.
 */
package com.belreria.toureazy.main.customuis;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The home pager: its pages are chosen by the bottom navigation and the code, so swipes are
 * ignored.
 */
public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Returning false also stops drags that reach the pager from scrolling it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
