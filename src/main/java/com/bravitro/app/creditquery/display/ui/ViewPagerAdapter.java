/*
 * Serves a ViewPager from a list of ready-made views. setViews copies the list and tells the pager
 * to refresh. instantiateItem attaches the view at a position to the container and returns that
 * view as the page key, and destroyItem detaches it again.
 */
package com.bravitro.app.creditquery.display.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter over a fixed list of views.
 */
public class ViewPagerAdapter extends PagerAdapter {

    /**
     * Starts empty, so getCount is 0 until setViews is called.
     */
    private List<View> views = new ArrayList<>();

    public void setViews(List<View> views) {
        // A null argument becomes an empty list. The copy means later edits to the caller's list
        // reach the pager only through another setViews call.
        this.views = views == null ? new ArrayList<>() : new ArrayList<>(views);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
