package com.brareno.ui.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareno.ui.R;

/**
 * The title bar of the white screens (layout pp_white_title).
 */
public class PPWhiteTitle extends LinearLayout {
    public PPWhiteTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this bar.
        LayoutInflater.from(context).inflate(R.layout.pp_white_title, this, true);
    }

    /**
     * The text view is looked up on each call. It always exists, since the constructor inflates
     * the layout.
     */
    public void setTitle(String title) {
        ((TextView) findViewById(R.id.pp_white_title_text)).setText(title);
    }
}
