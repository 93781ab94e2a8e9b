/*
 * Shows the sign-in screen, reads the outlet template id from the database before anything else,
 * and wires four buttons. Sign-in copies both fields on the UI thread. AsyncData then posts them
 * off the UI thread through postLoginData and handles the reply back on the UI thread. A user id
 * other than "0" is stored as the profile together with the password and email, the IS_LOGIN flag
 * is set, and HomeScreen replaces Login; an empty or "0" reply shows an error and the screen
 * stays.
 */
package com.dorviren.Rape_is_a_Crime;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

// The start: signs in with the backend (action=login), or opens Registration, SignUpActivity, or
// HomeScreen without signing in.
public class Login extends Activity {
    // the outlet template's id ("1".."7"), read as HomeScreen reads it
    public static String tempId = "";
    EditText email, password;
    Button signIn, openRegistration, openSignUp, skipSignIn;
    String emailVal, passwordVal;
    CommonUtilities commonObj = new CommonUtilities();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // On first run the database is created from its script before it is opened; a failed
        // creation is only printed.
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(this);
        try {
            dbAdapter.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        dbAdapter.openDataBase();
        // Takes the third column of the first template row, so the table must hold at least one
        // row.
        tempId = dbAdapter.selectRecordsFromDBList("select * from dnm_outlet_template", null).get(0).get(2);
        dbAdapter.close();
        email = (EditText) findViewById(R.id.login_email);
        password = (EditText) findViewById(R.id.login_password);
        signIn = (Button) findViewById(R.id.sign_in);
        openRegistration = (Button) findViewById(R.id.open_registration);
        openSignUp = (Button) findViewById(R.id.open_sign_up);
        skipSignIn = (Button) findViewById(R.id.skip_sign_in);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read here because doInBackground runs off the UI thread and reads
                // only emailVal and passwordVal.
                emailVal = email.getText().toString();
                passwordVal = password.getText().toString();
                new AsyncData().execute();
            }
        });
        openRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this, Registration.class));
            }
        });
        openSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this, SignUpActivity.class));
            }
        });
        skipSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this, HomeScreen.class));
            }
        });
    }

    // Posts the sign-in; the reply is the user's id, or "0" when the email and password don't match.
    public String postLoginData() {
        String result = "";
        try {
            HttpClient httpclient = new DefaultHttpClient();
            // With the backend setting unset, the URL stays as written; when it is set, only the
            // host part is replaced.
            HttpPost httppost = new HttpPost(Constants.backend("https://appvendor.example/xml.php?"));
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("action", "login"));
            nameValuePairs.add(new BasicNameValuePair("oId", CommonUtilities.outletId));
            nameValuePairs.add(new BasicNameValuePair("emailAddress", emailVal));
            nameValuePairs.add(new BasicNameValuePair("password", passwordVal));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // BasicResponseHandler returns the body as text and throws for an error status, which
            // the catch turns into an empty result.
            result = httpclient.execute(httppost, new BasicResponseHandler());
            System.out.println("Login Response--" + result);
        } catch (Exception e) {
            Log.e("log_tag", "Error in http connection " + e.toString());
        }
        return result;
    }

    class AsyncData extends AsyncTask<String, String, String> {
        /**
         * Created with the task, so each sign-in tap gets its own spinner, shown before the post
         * and dismissed after it.
         */
        ProgressDialog mProgressDialog = new ProgressDialog(Login.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(getResources().getString(R.string.loading));
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return postLoginData();
        }

        @Override
        protected void onPostExecute(String userId) {
            mProgressDialog.dismiss();
            // An empty result covers network failures and error statuses as well as an empty
            // reply.
            if (userId.equals("") || userId.equals("0")) {
                AlertDialogManager.showAlertDialog(Login.this, "Login Error", "Invalid email or password", false);
                return;
            }
            // Saved as Registration saves it: 0 password, 3 email.
            ArrayList<String> loginData = new ArrayList<String>();
            loginData.add(passwordVal);
            loginData.add("");
            loginData.add("");
            loginData.add(emailVal);
            // Stored as [outletId, userId, password, "", "", email], which getParsingArray reads
            // back with the email at 5 and the password at 2.
            commonObj.saveUserProfileInfo(Login.this, loginData, CommonUtilities.outletId, userId);
            Prefs.saveBoolean(Login.this, "IS_LOGIN", true);
            startActivity(new Intent(Login.this, HomeScreen.class));
            // Finishing removes sign-in from the back stack, so Back from HomeScreen does not
            // return here.
            finish();
        }
    }
}
