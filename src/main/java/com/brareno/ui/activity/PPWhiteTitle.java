package com.brareno.ui.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The title bar of the white screens.
 */
public class PPWhiteTitle extends LinearLayout {

    public PPWhiteTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
