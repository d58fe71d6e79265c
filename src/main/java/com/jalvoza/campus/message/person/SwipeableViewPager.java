/*
 * A ViewPager whose dragging between pages can be switched off. When disabled, both touch hooks
 * return false, so the pager neither steals nor handles touches and they reach its children.
 * setCurrentItem is not overridden, so code can still change the page.
 */
package com.jalvoza.campus.message.person;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * <p>
 * 禁止滑动
 * </p>
 */
public class SwipeableViewPager extends ViewPager {
    private boolean isEnable = true;

    public SwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeableViewPager(Context context) {
        this(context, null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isEnable ? super.onInterceptTouchEvent(event) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isEnable ? super.onTouchEvent(event) : false;
    }

    public void setViewPagerEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }
}
