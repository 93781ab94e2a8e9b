/*
 * Sends every link the ticker page would load to WebbrowserActivity through the shared
 * CommonUtilities.URI. Returning true keeps the ticker WebView on its own page.
 */
package com.dorviren.Rape_is_a_Crime;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The ticker WebViews' client: a tapped ticker link opens in the in-app browser. */
public class TickerWebClient extends WebViewClient {
    private Activity activity;

    public TickerWebClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // This must be set before startActivity, because the browser reads it in onCreate.
        CommonUtilities.URI = Uri.parse(url);
        activity.startActivity(new Intent(activity, WebbrowserActivity.class).putExtra("label", view.getTitle()));
        return true;
    }
}
