/*
 * onCreate reads the email extra and starts AsyncData. AsyncData shows a spinner, posts the lookup
 * off the main thread, and parses the reply on the main thread. A parsable reply becomes the
 * RESULT_OK data. Any other reply shows a toast. The activity finishes in both cases, so without a
 * referral the caller gets the default RESULT_CANCELED.
 */
package com.dorviren.Rape_is_a_Crime;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

// Looks up, from the backend (action=referrer), who referred the "email" it is given, and returns
// the referrer's "referal_code" and "referal_code_user_id".
public class ReferFriend extends Activity {
    /**
     * Null when the caller passed no "email" extra.
     */
    String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        email = getIntent().getStringExtra("email");
        new AsyncData().execute();
    }

    // The reply is {"referal_code", "referal_code_user_id"}, or "0" when nobody referred the email.
    public String postReferrerData() {
        // Stays empty on any failure, which later makes the JSON parse fail and takes the
        // no-referral path.
        String result = "";
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Constants.backend("https://appvendor.example/xml.php?"));
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("action", "referrer"));
            nameValuePairs.add(new BasicNameValuePair("oId", CommonUtilities.outletId));
            nameValuePairs.add(new BasicNameValuePair("emailAddress", email));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // BasicResponseHandler returns the body as text and throws for a status of 300 or
            // above, so such replies end in the catch below.
            result = httpclient.execute(httppost, new BasicResponseHandler());
        } catch (Exception e) {
            Log.e("log_tag", "Error in http connection " + e.toString());
        }
        return result;
    }

    class AsyncData extends AsyncTask<String, String, String> {
        /**
         * Created when AsyncData is constructed in onCreate, on the main thread.
         */
        ProgressDialog mProgressDialog = new ProgressDialog(ReferFriend.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(getResources().getString(R.string.loading));
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return postReferrerData();
        }

        @Override
        protected void onPostExecute(String reply) {
            mProgressDialog.dismiss();
            try {
                // Example: a reply of "0" is not a JSON object, so this throws JSONException and
                // the toast shows; a reply missing either key throws the same way.
                JSONObject referrer = new JSONObject(reply);
                Intent data = new Intent();
                data.putExtra("referal_code", referrer.getString("referal_code"));
                data.putExtra("referal_code_user_id", referrer.getString("referal_code_user_id"));
                setResult(RESULT_OK, data);
            } catch (JSONException e) {
                Toast.makeText(ReferFriend.this, "No referral found for " + email, Toast.LENGTH_SHORT).show();
            }
            // Runs on both paths, so the activity never stays open after the lookup.
            finish();
        }
    }
}
