package com.brareno.ui.activity.login;

import android.os.Bundle;

import com.brareno.ui.activity.PPBaseActivity;
import com.brareno.ui.activity.PPWhiteTitle;

/**
 * Base of the white screens: a title bar above the content layout of the subclass, with optional
 * bottom and footer layouts.
 */
public abstract class PPWhiteBaseActivity extends PPBaseActivity {

    protected PPWhiteTitle titleView;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        throw new UnsupportedOperationException("PPWhiteBaseActivity.onCreate: issue 5 (screens)");
    }

    /**
     * Removes the padding around the content.
     */
    protected void setNoPadding() {
        throw new UnsupportedOperationException("PPWhiteBaseActivity.setNoPadding: issue 5 (screens)");
    }

    /**
     * Lets the content fill its parent.
     */
    protected void setContentLayoutFullParent() {
        throw new UnsupportedOperationException("PPWhiteBaseActivity.setContentLayoutFullParent: issue 5 (screens)");
    }

    /**
     * Lays the screen out for a web page as its content.
     */
    protected void setWebViewLayout() {
        throw new UnsupportedOperationException("PPWhiteBaseActivity.setWebViewLayout: issue 5 (screens)");
    }

    /**
     * Shows the text in the title bar.
     */
    public void setTitle(String title) {
        throw new UnsupportedOperationException("PPWhiteBaseActivity.setTitle: issue 5 (screens)");
    }
}
