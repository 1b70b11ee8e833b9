package com.brareno.test;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * A posted page is loaded as a requested one, so getLastLoadedUrl tells it, and its body is kept;
 * Robolectric's own WebView records only loadUrl. Installed for every test by
 * robolectric.properties.
 */
@Implements(WebView.class)
public class WebViewPostShadow extends ShadowWebView {
    @RealObject
    private WebView webView;

    /**
     * Body of the last postUrl, null until a page is posted.
     */
    public byte[] postData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        this.postData = postData;
        // loadUrl records the URL, so getLastLoadedUrl reports the posted page.
        webView.loadUrl(url);
    }
}
