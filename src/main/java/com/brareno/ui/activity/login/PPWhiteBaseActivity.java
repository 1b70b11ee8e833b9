package com.brareno.ui.activity.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brareno.ui.R;
import com.brareno.ui.activity.PPBaseActivity;
import com.brareno.ui.activity.PPWhiteTitle;

/**
 * Base of the white screens: a title bar above the content layout of the subclass, with optional
 * bottom and footer layouts.
 */
public abstract class PPWhiteBaseActivity extends PPBaseActivity {

    protected PPWhiteTitle titleView;
    private ViewGroup contentBody;

    /**
     * @return the layout resource of the screen's content
     */
    protected abstract int getContentId();

    /**
     * Called once the content layout is in place.
     */
    protected abstract void init();

    /**
     * @return the layout resource of the bottom part, or 0 for none
     */
    protected abstract int getBottomId();

    /**
     * @return the layout resource of the footer, or 0 for none
     */
    protected abstract int getFooterId();

    /**
     * Lays out pp_white_base_screen: the title bar, the content layout in the content area, the
     * bottom and footer layouts when their id is not 0; then init().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_white_base_screen);
        // titleView exists only from here on. setTitle, and any init that uses it, relies on this
        // running first.
        titleView = new PPWhiteTitle(this, null);
        ((ViewGroup) findViewById(R.id.pp_white_title)).addView(titleView);

        contentBody = (ViewGroup) findViewById(R.id.pp_white_content_body);
        LayoutInflater inflater = getLayoutInflater();
        // With contentBody as root, the layout is attached as its first child;
        // setContentLayoutFullParent takes it as child 0.
        inflater.inflate(getContentId(), contentBody);
        // A bottom or footer id of 0 skips inflating, leaving that area empty.
        if (getBottomId() != 0)
            inflater.inflate(getBottomId(), (ViewGroup) findViewById(R.id.pp_white_content_bottom));
        if (getFooterId() != 0)
            inflater.inflate(getFooterId(), (ViewGroup) findViewById(R.id.pp_white_content_footer));
        // init runs last, so the content, bottom and footer views can all be looked up in it.
        init();
    }

    /**
     * Removes the padding around the content.
     */
    protected void setNoPadding() {
        contentBody.setPadding(0, 0, 0, 0);
    }

    /**
     * Lets the content fill its parent.
     */
    protected void setContentLayoutFullParent() {
        contentBody.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Both heights must be MATCH_PARENT, or the inner layout keeps its own height inside a
        // full-height area. Setting the fields alone does not lay out again, hence requestLayout.
        contentBody.getChildAt(0).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        contentBody.requestLayout();
    }

    /**
     * Lays the screen out for a web page as its content: a web page scrolls itself, so the
     * content area leaves the scroll view and takes its place.
     */
    protected void setWebViewLayout() {
        View scroll = findViewById(R.id.pp_scroll_content);
        ViewGroup main = (ViewGroup) scroll.getParent();
        // The scroll view's index is reused, so the content lands in the same place among its
        // siblings.
        int index = main.indexOfChild(scroll);
        ((ViewGroup) scroll).removeView(contentBody);
        // Call at most once: after this pp_scroll_content is gone and findViewById returns null.
        main.removeView(scroll);
        // Height 0 with weight 1 makes the content take the space the scroll view had; these
        // params fit a LinearLayout parent.
        main.addView(contentBody, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * Shows the text in the title bar.
     */
    public void setTitle(String title) {
        // Only valid after onCreate; before it titleView is null.
        titleView.setTitle(title);
    }
}
