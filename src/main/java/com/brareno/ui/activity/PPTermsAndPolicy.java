package com.brareno.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.request.RequestProcessor;
import com.brareno.ui.R;

/**
 * Screen showing the terms of service and the privacy policy of the configured target server,
 * whose links open in place. Back closes it.
 */
public class PPTermsAndPolicy extends PPBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_terms_and_policy);

        // DEV is served over http on its own port, the other servers over https.
        RequestProcessor.ApiHost host = RequestProcessor.ApiHost.getHostByApiServer(PPCore.getInstance().getConfig().targetServer);
        String server = host == RequestProcessor.ApiHost.DEV ? "http://" + host.host + ":" + host.port : "https://" + host.host;

        WebView webView = (WebView) findViewById(R.id.pp_policy_webview);
        webView.setWebViewClient(new WebViewClient());
        // Only the host and urlPrefix depend on the target server. The rest of the path is fixed.
        webView.loadUrl(server + host.urlPrefix + "/eula/6/terms");
    }
}
