/*
 * Describes a page indicator that follows a ViewPager. It binds to the pager, can start at a given
 * page, moves pager and indicator together, forwards page-change events to another listener, and
 * must be told when the page set changes.
 */
package com.evdazo.f3.android.module.shellh;

import android.support.v4.view.ViewPager;

/**
 * Extending OnPageChangeListener lets an implementation register itself on the bound pager and
 * receive its scroll, select and state events directly.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view
     */
    public void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view
     * @param initialPosition
     */
    public void setViewPager(ViewPager view, int initialPosition);

    /**
     * <p>
     * Set the current page of both the ViewPager and indicator.
     * </p>
     * <p>
     * This <strong>must</strong> be used if you need to set the page before the
     * views are drawn on screen (e.g., default start page).
     * </p>
     *
     * @param item
     */
    public void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     *
     * @param listener
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Notify the indicator that the fragment list has changed.
     */
    public void notifyDataSetChanged();
}
