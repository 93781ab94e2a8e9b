/*
 * Takes its address from the static CommonUtilities.URI rather than its intent, so it shows
 * whatever was set last; a null URI leaves a blank page.
 */
package com.dorviren.Rape_is_a_Crime;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/** The in-app browser: loads CommonUtilities.URI under the label it is given. */
public class WebbrowserActivity extends AppCompatActivity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        if (getIntent().getStringExtra("label") != null) {
            setTitle(getIntent().getStringExtra("label"));
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        if (CommonUtilities.URI != null) {
            webView.loadUrl(CommonUtilities.URI.toString());
        }
    }
}
