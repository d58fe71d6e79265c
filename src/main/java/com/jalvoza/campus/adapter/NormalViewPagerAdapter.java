/*
 * Wraps a fixed list of page views, passing null for the parent constructor's first and third
 * arguments.
 */
package com.jalvoza.campus.adapter;

import android.view.View;

import com.cmcc.campus.plus.core.views.CommonPageAdapter;

import java.util.ArrayList;

/**
 * PagerAdapter over fixed views, without titles.
 */
public class NormalViewPagerAdapter extends CommonPageAdapter {

    public NormalViewPagerAdapter(ArrayList<View> views) {
        super(null, views, null);
    }
}
