/*
 * One static call posts the device token, outlet id and platform to the backend as a form. The
 * reply is only logged, and every exception is caught and logged, so callers cannot tell success
 * from failure.
 */
package com.dorviren.Rape_is_a_Crime;

import android.content.Context;
import android.util.Log;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class ServerUtilities {

    // Registers this device's push token with the app backend (action=registerdevice). Blocking:
    // call it off the UI thread.
    public static void register(Context context, String regId) {
        try {
            HttpClient httpclient = new DefaultHttpClient();
            // The same form endpoint the other action-based backend calls use, so the backend
            // setting applies here too.
            HttpPost httppost = new HttpPost(Constants.backend("https://appvendor.example/xml.php?"));
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("action", "registerdevice"));
            nameValuePairs.add(new BasicNameValuePair("oId", CommonUtilities.outletId));
            nameValuePairs.add(new BasicNameValuePair("devToken", regId));
            nameValuePairs.add(new BasicNameValuePair("platform", "android"));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // BasicResponseHandler throws for a status of 300 or above, which lands in the catch
            // below like any network error.
            String response = httpclient.execute(httppost, new BasicResponseHandler());
            Log.d("ServerUtilities", "register device: " + response);
        } catch (Exception e) {
            Log.e("ServerUtilities", "register device failed: " + e);
        }
    }
}
