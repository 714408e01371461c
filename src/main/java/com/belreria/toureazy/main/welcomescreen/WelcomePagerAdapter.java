/*
 * Supplies the welcome slides to a ViewPager, inflating one page per entry of
 * WelcomeScreenActivity.layouts, so that static array must be filled before this adapter is set.
 * Each page's view is also its own key object, which is why isViewFromObject compares by identity.
 */
package com.belreria.toureazy.main.welcomescreen;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class WelcomePagerAdapter extends PagerAdapter{

    private Context context;

    public WelcomePagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot is false, so the container's layout params are applied without attaching;
        // the view is then added to the container explicitly.
        ViewGroup layout = (ViewGroup) layoutInflater.inflate(WelcomeScreenActivity.layouts[position], container, false);
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View)object;
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return WelcomeScreenActivity.layouts.length;
    }
}
