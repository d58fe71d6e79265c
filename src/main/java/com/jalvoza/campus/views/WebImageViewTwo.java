/*
 * Adds no behavior to WebImageView; the two constructors let it be built in code or inflated from
 * a layout.
 */
package com.jalvoza.campus.views;

import android.content.Context;
import android.util.AttributeSet;

import com.cmcc.campus.plus.core.views.WebImageView;

/**
 * The app's name for the core WebImageView (setURLAsync loads the picture from a URL).
 */
public class WebImageViewTwo extends WebImageView {

    public WebImageViewTwo(Context context) {
        super(context);
    }

    public WebImageViewTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
