package com.zalrato.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view, inflated from layouts.
 */
public class DETextView extends TextView {
    public DETextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
