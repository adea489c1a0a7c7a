/*
 * Contract for an indicator tied to a ViewPager: it receives page changes as a listener, binds to
 * a pager at an optional starting position, can pass changes on to another listener, and refreshes
 * after data changes.
 */
package com.evdazo.f3.android.module.shellp;

import android.support.v4.view.ViewPager;

/**
 * Page indicator bound to a ViewPager.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();

}
