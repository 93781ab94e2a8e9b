/*
 * Shows the device's contacts in a searchable list and lets the user refer a friend, either by
 * picking a contact or by typing a name with an email address or mobile number. onCreate loads
 * profile and template data from CommonUtilities, asks for the READ_CONTACTS permission, and
 * fetches a referral message through RetrofitHelper; that message arrives in onResponse. It then
 * fills the list through InitListViewData, which each change to the search text runs again with a
 * filter. Picking a contact or submitting a form stores the recipient in the shared fields name,
 * email, number and via. The code then either opens the SMS app directly or runs AsyncData, whose
 * background step posts those fields with postReferData. The fields must be set before AsyncData
 * starts, because its background step reads them and not its execute argument.
 */
package com.dorviren.Rape_is_a_Crime;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dorviren.Rape_is_a_Crime.lochelper.GridentHeaderBg;
import com.dorviren.Rape_is_a_Crime.scratchimage.model.ScratchModel;
import com.bumptech.glide.Glide;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements Callback<ScratchModel> so that onResponse and onFailure can take the referral message
 * fetched in onCreate. Implements OnQueryTextListener so that typing in the search box rebuilds
 * the contact list.
 */
public class ReferToFriend extends Activity implements View.OnClickListener,
        NavigationDrawerFragment.NavigationDrawerCallbacks,
        SearchView.OnQueryTextListener, Callback<ScratchModel> {

    /**
     * Static, so one value is shared by every instance and outlives this activity. onCreate sets
     * it from index 4 of the first template row.
     */
    static String title_hex;
    /**
     * Rows of color strings, of which only row 0 is read. Index 0 and index 1 feed the header
     * gradient, index 2 is the text color and index 3 the background. Each goes through
     * Color.parseColor, so each must be a color string that method accepts.
     */
    public ArrayList<ArrayList<String>> templateData;
    ListView list;
    TextView label;
    /**
     * Copied from Login.tempId when the activity object is built, so later changes to Login.tempId
     * are not seen here. The value "7" selects the drawer-button header in onCreate and
     * headerSettings.
     */
    public String tempId = Login.tempId;
    /**
     * Recipient email and phone. The contact click handler or a form writes them, and
     * openReferDialog, AsyncData and postReferData read them.
     */
    String email, number;
    Button right_btn;
    EditText refFrndName, refFrndEmail, refFrndMobile;
    TextView tvBack;
    RelativeLayout subheader;

    /**
     * name is the recipient name that AsyncData posts. clickedName keeps the picked contact's
     * display name for building refer_text.
     */
    String refFrndNameVal, refFrndEmailVal, clickedName, name;
    /**
     * refralMessage stays null until onResponse succeeds, so every reader swaps in "" for null.
     * refralMessagesend is the copy that the two forms put into an SMS body.
     */
    String refralMessage, refralMessagesend;

    /**
     * Read once in onCreate. In postReferData, null or "0" selects the credential fields from
     * parsingArray; any other value is sent as fbid.
     */
    String fbUSERID;
    Context mContext = this;
    AlertDialogManager alert = new AlertDialogManager();
    ConnectionDetector cd;
    String labelString;

    // Get the Url
    String url = Constants.backend("https://referrals.example/xml.php?");
    /**
     * Filled in onCreate from CommonUtilities. postReferData always reads index 0, and reads
     * indexes 1 and 2 only when no fbUSERID is used.
     */
    ArrayList<String> parsingArray = new ArrayList<String>();
    ArrayList<String> nameArray = new ArrayList<String>();
    ArrayList<String> emailArray = new ArrayList<String>();
    ArrayList<String> numberArray = new ArrayList<String>();
    /**
     * The list the adapter currently shows. InitListViewData replaces it on every rebuild, so a
     * clicked position always indexes the list on screen.
     */
    ArrayList<String> stringList = new ArrayList<String>();

    CommonUtilities commonObj = new CommonUtilities();

    /**
     * Spinner shown while the referral message loads. onResponse or onFailure closes it, whichever
     * runs.
     */
    ProgressDialog pProgressDialog;
    /**
     * Fragment managing the behaviors, interactions and presentation of the
     * navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;
    private CharSequence mTitle;
    private SearchView mSearchView;
    ReferToFriendAdapter adapter;
    boolean isTab;
    TextView textOr;
    private static final int MY_PERMISSIONS_REQUEST_SEND_SMS = 0;

    /**
     * Profile values from CommonUtilities. onCreate passes indexes 5 and 2 to the message service,
     * so the list needs at least six entries or get throws.
     */
    ArrayList<String> user_credentials = new ArrayList<>();
    String refer_text;
    /**
     * via holds "email" or "SMS". It is set just before AsyncData runs, and both postReferData and
     * onPostExecute branch on it with equalsIgnoreCase.
     */
    String phoneNo, message, via;

    DrawerLayout mDrawerLayout;
    LinearLayout dashboard_top_container;

    public MyApplication getApp() {
        return ((MyApplication) getApplication());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.refertofriend);
        // Loaded first because the message request below reads indexes 5 and 2.
        this.user_credentials = commonObj.getUserProfileInfo(ReferToFriend.this);
        // The permission dialog does not block. On a first launch InitListViewData below finds the
        // permission missing and lists nothing until onRequestPermissionsResult rebuilds the list.
        checkPermission();
        pProgressDialog = new ProgressDialog(ReferToFriend.this);
        pProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pProgressDialog.setMessage(getResources().getString(R.string.wait));
        pProgressDialog.show();
        tvBack = (TextView) findViewById(R.id.tvBack);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Only a first setting; headerSettings runs at the end of onCreate and decides the final
        // visibility of both back controls.
        findViewById(R.id.img_back_button).setVisibility(View.GONE);
        // When the screen is opened from the navigation drawer, the text back button is hidden.
        // Otherwise it is shown and finishes the activity.
        if (getIntent() != null && getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("NavigationDrawerFragment")) {
            tvBack.setVisibility(View.GONE);
        }else {
            tvBack.setVisibility(View.VISIBLE);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }


        // Both lists are loaded here because the delayed task and headerSettings read
        // templateData.
        parsingArray = commonObj.getParsingArray(ReferToFriend.this);
        templateData = commonObj.getTemplateColorArray(ReferToFriend.this);

        // Apply the template colors once the views are in place.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // subheader and label are still null when this task is posted. onCreate assigns
                // them further down and returns long before the 100 ms delay ends, all on the main
                // thread. A null view, a missing index or a bad color string lands in the catch
                // and leaves the default colors in place.
                Log.e("parsingArray", parsingArray.toString());
                try {

                    // Index 0 is passed first and index 1 twice as the gradient colors for
                    // GridentHeaderBg. Index 2 colors the label and back text, and index 3 the
                    // drawer background.
                    subheader.setBackgroundDrawable(new GridentHeaderBg(new int[]{Color.parseColor(templateData.get(0).get(0)), Color.parseColor(templateData.get(0).get(1)), Color.parseColor(templateData.get(0).get(1))}, 0).SetTransparency(10));
                    label.setTextColor(Color.parseColor(templateData.get(0).get(2)));
                    tvBack.setTextColor(Color.parseColor(templateData.get(0).get(2)));
                    mDrawerLayout.setBackgroundColor(Color.parseColor(templateData.get(0).get(3)));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);

        // Requests the "refermsg" text. The reply comes back in onResponse, which stores it and
        // closes the spinner shown above.
        RetrofitHelper.getInstance().callGetMessageService(this,CommonUtilities.outletId,user_credentials.get(5),user_credentials.get(2),"refermsg");

        try {
            subheader = (RelativeLayout) findViewById(R.id.subheader);
            label = (TextView) findViewById(R.id.label);
            findViewById(R.id.img_back_button).setVisibility(View.GONE);
            // The drawer fragment found here is later read by onCreateOptionsMenu.
            mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager()
                    .findFragmentById(R.id.navigation_drawer);

            try {
                // mTitle becomes the action bar title in restoreActionBar and is reset by
                // onSectionAttached.
                mTitle = getIntent().getStringExtra("label");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The drawer is locked closed unless the template is "7" and the screen was not opened
            // from HomeScreen. For example, tempId "7" with class "HomeScreen" locks it, while
            // tempId "7" with no class extra leaves it usable.
            if (!tempId.equalsIgnoreCase("7") || (getIntent().getStringExtra("class") != null && getIntent().getStringExtra("class").equalsIgnoreCase("HomeScreen"))) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                label.setVisibility(View.VISIBLE);
                // API levels below 16 lack SYSTEM_UI_FLAG_FULLSCREEN, so they use the window flag
                // instead.
                if (Build.VERSION.SDK_INT < 16) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            }
            // Get Intent label
            labelString = getIntent().getExtras().getString("label");
            isTab = getApp().isTablet(mContext);
            cd = new ConnectionDetector(getApplicationContext());
            // headerSettings later replaces this text with "Refer Friends".
            label.setText(labelString);
            mSearchView = (SearchView) findViewById(R.id.friendserach);
            list = (ListView) findViewById(R.id.friendlist);
            right_btn = (Button) findViewById(R.id.right_btn);
            right_btn.setVisibility(View.VISIBLE);
            right_btn.setText(R.string.send_referral);
            right_btn.setOnClickListener(this);
            // Filtering does not go through this text filter. onQueryTextChange rebuilds the
            // adapter on a newly scanned list instead.
            list.setTextFilterEnabled(true);

            list.setFastScrollEnabled(true);
            list.setFastScrollAlwaysVisible(true);

            // The first fill of the list. It is empty when READ_CONTACTS is not yet granted.
            stringList = InitListViewData(null);

            ContactListSideBar mListSideBar = (ContactListSideBar) findViewById(R.id.sideBar);
            mListSideBar.setListView(list);

            getContactList();

            setupSearchView();

            // Read once. postReferData later picks which credentials to send from this value.
            fbUSERID = commonObj.getFBUserId(this);

            try {
                dashboard_top_container = (LinearLayout) findViewById(R.id.dashboard_top_container);
                // Index 9 is only tested for being non-empty, and when it is set both branches
                // apply index 3. Without it, tempId "1" to "4" each pick a drawable, and any other
                // id leaves the layout's own background.
                if (templateData.get(0).get(9) != null && !templateData.get(0).get(9).equals("")) {
                    if (tempId.equals("5") || tempId.equals("6")) {
                        dashboard_top_container.setBackgroundColor(Color.parseColor(templateData.get(0)
                                .get(3)));
                    } else {
                        dashboard_top_container.setBackgroundColor(Color.parseColor(templateData.get(0)
                                .get(3)));
                    }
                } else if (tempId.equals("1")) {
                    dashboard_top_container
                            .setBackgroundResource(R.drawable.bgtempone);
                } else if (tempId.equals("2")) {
                    dashboard_top_container
                            .setBackgroundResource(R.drawable.bg);
                } else if (tempId.equals("3")) {
                    dashboard_top_container
                            .setBackgroundResource(R.drawable.bgtempfive);
                } else if (tempId.equals("4")) {
                    dashboard_top_container
                            .setBackgroundResource(R.drawable.bgtempfour);
                }
                title_hex = templateData.get(0).get(4);
            } catch (Exception e) {
                e.printStackTrace();
            }
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // Checked before any contact lookup, so with no connection the user sees only
                    // the alert.
                    if (!cd.isConnectingToInternet()) {
                        // Internet Connection is not present
                        alert.showAlertDialog(ReferToFriend.this,
                                "Internet Connection Error",
                                "Please connect to working Internet connection",
                                false);
                        // stop executing code by return
                        return;
                    }

                    // The position refers to the list currently shown, because every search change
                    // replaces stringList.
                    name = stringList.get(position);

                    System.out.println("name clicked=" + name);


                    clickedName = name;
                    // For example, contact "ABC" with a stored message ", join us" gives "ABC,
                    // join us". This text becomes the SMS body in AsyncData.onPostExecute.
                    refer_text = clickedName + (refralMessage == null ? "" : refralMessage);


                    ContentResolver cr = getContentResolver();
                    // Matches the exact display name. Several contacts can share one name, and the
                    // loop visits each of them in turn.
                    Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                            null,
                            "DISPLAY_NAME = ?", new String[]{name},
                            "display_name ASC");


                    if ((cur.getCount()) > 0) {
                        while (cur.moveToNext()) {
                            String id1 = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));

                            System.out.println("id=" + id1);

                            // Emails of one contact. The loop overwrites email, so the last row
                            // wins, and a contact with no email rows gets "".
                            Cursor emailCur = cr.query(
                                    ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                                    new String[]{id1}, "display_name ASC");

                            System.out.println("size of emailCur=" + emailCur.getCount());
                            if (emailCur.getCount() != 0) {
                                while (emailCur.moveToNext()) {
                                    System.out.println("inside emailcursor");
                                    email = emailCur
                                            .getString(emailCur
                                                    .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                                    System.out.println("email value=" + email);
                                }

                            } else {
                                email = "";
                            }
                            emailCur.close();

                            Cursor phoneCur = cr.query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                    new String[]{id1}, "display_name ASC");
                            // Phone rows of the same contact. As with email, the last row with
                            // HAS_PHONE_NUMBER above zero sets number, and no rows gives "".
                            if (phoneCur.getCount() != 0) {
                                while (phoneCur
                                        .moveToNext()) {

                                    // get the phone number
                                    Integer hasPhone = Integer.parseInt(phoneCur
                                            .getString(phoneCur
                                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER)));

                                    if (hasPhone > 0) {
                                        number = phoneCur
                                                .getString(phoneCur
                                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));
                                    } else {
                                        number = "";
                                    }
                                    System.out.println("number=" + number);

                                }
                            } else {
                                number = "";
                            }
                            phoneCur.close();

                        }
                    }
                    cur.close();

                    // The channel chooser opens only when at least one channel is known. When
                    // several contacts share the name, email and number come from the last one
                    // visited.
                    if ((email.length() != 0) || (number.length() != 0))
                        openReferDialog();

                }
            });

        } catch (Exception e) {
            System.out.println("Exception in ReferToFriend" + e);
        }

        try {

            FlurryAgent.setReportLocation(false);
            // Crash capture and location reporting are off. The session is opened, one "Refer
            // Friend" event is logged, and the session is closed at once. Any failure is only
            // printed, so the screen still opens.
            new FlurryAgent.Builder().withCaptureUncaughtExceptions(false).build(getApplicationContext(), Constants.flurryKey);
            FlurryAgent.onStartSession(getApplicationContext());

            FlurryAgent.logEvent("Refer Friend");

            FlurryAgent.onEndSession(getApplicationContext());

        } catch (Exception e) {
            System.out.println("Exception In Social Flurry()-"+e.getMessage());
        }

        // Runs last, so the label text and back-control visibility it sets override the values set
        // earlier in onCreate.
        headerSettings();
    }

    private void headerSettings() {
        label.setText("Refer Friends");
        TextView tvBack = (TextView) findViewById(R.id.tvBack);
        ImageView imgBack = (ImageView) findViewById(R.id.img_back_button);
        try {
            TextView tvBackText = (TextView) findViewById(R.id.tvBackTitle);
            // tvBackTitle takes template index 2 as its color and the "backButtonLabel" extra as
            // its text. A missing view or missing template data is caught and logged.
            tvBackText.setTextColor(Color.parseColor(templateData.get(0).get(2)));
            tvBackText.setText(getIntent().getStringExtra("backButtonLabel"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // In template "7", when the screen was not opened from HomeScreen, the image button opens
        // the drawer. Its picture is loaded with Glide from the MENU_IMAGE_URL preference, or the
        // built-in drawer icon is used when that preference is empty.
        if (tempId.equalsIgnoreCase("7") && (!(getIntent().getStringExtra("class") != null && getIntent().getStringExtra("class").equalsIgnoreCase("HomeScreen")))) {
            imgBack.setVisibility(View.VISIBLE);
            tvBack.setVisibility(View.GONE);
            if (Prefs.getString(this, "MENU_IMAGE_URL", "").isEmpty()) {
                imgBack.setImageDrawable(getResources().getDrawable(R.drawable.drawer));
            } else {
                Glide.with(ReferToFriend.this).load(Prefs.getString(this, "MENU_IMAGE_URL", "")).into(imgBack);
            }
            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            });
        } else {
            imgBack.setVisibility(View.GONE);
            tvBack.setVisibility(View.VISIBLE);
        }
        // Runs after the branch above, so whichever branch ran, imgBack ends hidden and tvBack
        // ends visible with a finish() listener.
        if (imgBack != null)
            imgBack.setVisibility(View.GONE);
        if (tvBack != null) {
            tvBack.setVisibility(View.VISIBLE);
            tvBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

    }

    public void onClickBack(View v) {
        finish();
    }


    /**
     * The search box stays expanded. Its query events go to onQueryTextSubmit and
     * onQueryTextChange in this class.
     */
    private void setupSearchView() {
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setSubmitButtonEnabled(true);
        mSearchView.setQueryHint("Search Here");
    }

    /**
     * Returning false leaves submit handling to SearchView; filtering has already happened in
     * onQueryTextChange.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {

        return false;
    }

    // Fills the list with contact names, filtered by the given text if any
    private ArrayList<String> InitListViewData(String name) {
        // Each branch assigns new lists to nameArray and stringList instead of clearing the old
        // ones. The shared tail then builds a new adapter on stringList and returns that same
        // object, so the field and the returned value are one list.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            // Not granted (yet): nothing is listed; onRequestPermissionsResult lists them once it is.
            nameArray = new ArrayList<String>();
            stringList = new ArrayList<String>();
        } else if (name != null && !name.equalsIgnoreCase("")) {
            // A case-insensitive substring match: the query "an" keeps "Daniel" and "ANNA" but
            // drops "Bob". Rows with a null or empty name are skipped here and in the unfiltered
            // branch.
            nameArray = new ArrayList<String>();
            stringList = new ArrayList<String>();

            // Get the application's ContentResolver, and query the Display Name
            // for each contact
            ContentResolver cr = getContentResolver();
            // Every contact is read, sorted by display name, and filtered in Java, so each search
            // keystroke costs a full scan.
            Cursor names = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
                    null, null, "display_name ASC");
            if (names.getCount() > 0) {
                while (names.moveToNext()) {
                    String displayName = names.getString(
                            names.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    if (displayName != null && !displayName.equalsIgnoreCase("")) {
                        if (displayName.toLowerCase().contains(name.toLowerCase())) {
                            System.out.println("display name=" + displayName + " : " + name);
                            nameArray.add(displayName);
                            stringList.add(displayName);
                        }
                    }
                }
            }
            names.close();

        } else {
            nameArray = new ArrayList<String>();
            stringList = new ArrayList<String>();

            // Get the application's ContentResolver, and query the Display Name
            // for each contact
            ContentResolver cr = getContentResolver();
            // The same full query with no filter. Names keep the ascending display-name order.
            Cursor names = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
                    null, null, "display_name ASC");

            if (names.getCount() > 0) {
                while (names.moveToNext()) {
                    String displayName = names.getString(
                            names.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    if (displayName != null && !displayName.equalsIgnoreCase("")) {
                        nameArray.add(displayName);
                        stringList.add(displayName);
                    }
                }
            }
            names.close();
        }
        System.out.println("String List------" + stringList);

        // A new adapter each time, bound straight to the list view.
        adapter = new ReferToFriendAdapter(this, stringList);
        list.setAdapter(adapter);

        return stringList;

    }


    /**
     * Posts the referral off the main thread and then reports the result or opens the SMS app. It
     * has its own spinner, separate from pProgressDialog.
     */
    class AsyncData extends AsyncTask<String, String, String> {
        String registerResponse;

        ProgressDialog mProgressDialog = new ProgressDialog(ReferToFriend.this);
        String alertMess = "";

        private Activity context;

        public AsyncData(Activity activity) {
            this.context = activity;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(getResources().getString(R.string.wait));
            mProgressDialog.show();

        }

        @Override
        protected String doInBackground(String... aurl) {

            // Reads the fields name and email, and inside postReferData also via and number. They
            // must not change while the task runs.
            return postReferData(parsingArray, name, email);

        }

        @Override
        protected void onPostExecute(String registerResponse) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // For SMS, the messaging app opens after the server post whatever the server replied.
            // It gets the contact number and refer_text, and resolveActivity catches the case of
            // no app to handle it.
            if (via.equalsIgnoreCase("SMS")) {

                Intent sms_intent = new Intent(Intent.ACTION_VIEW);
                sms_intent.setType("vnd.android-dir/mms-sms");
                sms_intent.putExtra("address", number);
                sms_intent.putExtra("sms_body", refer_text);
                if (sms_intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(sms_intent);
                } else {
                    Toast.makeText(ReferToFriend.this, "Unable to send message.", Toast.LENGTH_SHORT).show();
                }
            } else {

                // Only the value "success", which postReferData returns for a server body of "1",
                // shows a toast. Any other reply on the email path shows nothing.
                if (registerResponse.equals("success")) {
                    Toast.makeText(ReferToFriend.this, "A referral email has successfully sent.", Toast.LENGTH_SHORT).show();
                }
            }


        }

    }

    @Override
    public void onResponse(Call<ScratchModel> call, Response<ScratchModel> response) {
        // Closes the spinner shown in onCreate before the message is read.
        if(pProgressDialog.isShowing())
            pProgressDialog.dismiss();

        try {
            refralMessage = response.body().getMessage();
            // Only the exact text "{##TO-NAME##}," is replaced, by a lone comma. "{##TO-NAME##},
            // join us" becomes ", join us", which the contact click appends to the name. A null
            // body or message lands in the catch and leaves refralMessage as it was.
            refralMessage = refralMessage.replace("{##TO-NAME##},",",");
            Log.d("checkraefreal_message","***"+refralMessage);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onFailure(Call<ScratchModel> call, Throwable t) {
        // On failure refralMessage stays null, so later referral bodies carry only the name.
        if(pProgressDialog.isShowing())
            pProgressDialog.dismiss();
    }

    /**
     * Runs on AsyncData's background thread and sends a form-encoded POST to url. It returns
     * "success" when the body is "1", the raw body otherwise, and "" when the request fails.
     */
    public String postReferData(ArrayList<String> getArray, String fullname,
                                String emailid) {
        String result = "";
        System.out.println("----Post Name----" + fullname);
        System.out.println("----Post Email----" + emailid);
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);

            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // A usable fbUSERID sends fbid. Otherwise indexes 1 and 2 of the given list go as
            // emailAddress and password.
            if (fbUSERID != null && !fbUSERID.equals("0")) {
                nameValuePairs.add(new BasicNameValuePair("action",
                        "refer"));
                nameValuePairs.add(new BasicNameValuePair("oId",
                        getArray.get(0)));
                nameValuePairs.add(new BasicNameValuePair("fbid", fbUSERID));
                // refFrndEid carries the email for via "email". For any other via it carries the
                // phone number taken from the number field, not a parameter, plus type=sms.
                if (via.equalsIgnoreCase("email")) {
                    nameValuePairs.add(new BasicNameValuePair("refFrndEid", emailid));
                } else {
                    nameValuePairs.add(new BasicNameValuePair("refFrndEid",
                            number));
                    nameValuePairs.add(new BasicNameValuePair("type",
                            "sms"));
                }
                nameValuePairs.add(new BasicNameValuePair("refFrndName",
                        fullname));
            } else {
                nameValuePairs.add(new BasicNameValuePair("action",
                        "refer"));
                nameValuePairs.add(new BasicNameValuePair("oId",
                        getArray.get(0)));
                nameValuePairs.add(new BasicNameValuePair("emailAddress",
                        getArray.get(1)));
                nameValuePairs
                        .add(new BasicNameValuePair("password", getArray
                                .get(2)));
                if (via.equalsIgnoreCase("email")) {
                    nameValuePairs.add(new BasicNameValuePair("refFrndEid", emailid));
                } else {
                    nameValuePairs.add(new BasicNameValuePair("refFrndEid",
                            number));
                    nameValuePairs.add(new BasicNameValuePair("type",
                            "sms"));
                }
                nameValuePairs.add(new BasicNameValuePair("refFrndName",
                        fullname));
            }
            try {
                // Without a charset argument, Apache's UrlEncodedFormEntity encodes as ISO-8859-1.
                // If building the entity fails, the POST below goes out without a body.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            }
            try {
                // Execute HTTP Post Request
                ResponseHandler<String> responseHandler;

                responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body for status codes below 300. For other
                // codes it throws HttpResponseException, a ClientProtocolException, which is
                // caught below and leaves result "".
                String response = httpclient.execute(httppost, responseHandler);
                result = response;
                System.out.println("Registration Response--" + response);
                // For example, a body "1" returns "success", while "0" is returned unchanged as
                // "0".
                if (response.equals("1")) {
                    result = "success";
                }
            } catch (ClientProtocolException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            }

        } catch (Exception e) {
            // Errors while building the request return the current result, which is "" at that
            // point.
            Log.e("log_tag", "Error in http connection " + e.toString());
            return result;
        }
        return result;

    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // An empty query restores the full list and clears any text filter. Any other text lists
        // only the matching contacts.
        if (TextUtils.isEmpty(newText)) {
            list.clearTextFilter();
            ArrayList<String> sList = InitListViewData(null);

            adapter = new ReferToFriendAdapter(ReferToFriend.this, sList);
            list.setAdapter(adapter);
        } else {
            ArrayList<String> sList = InitListViewData(newText);

            adapter = new ReferToFriendAdapter(ReferToFriend.this, sList);
            list.setAdapter(adapter);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the header button is handled, and it opens the layout-based form in showDialog.
        switch (v.getId()) {
            case R.id.right_btn:
                showDialog(this);
                break;
            default:
                break;
        }

    }

    /**
     * Builds a referral form entirely in code inside an AlertDialog. Its submit rules match those
     * of the Submit button in showDialog.
     */
    public void showSendReferAlert() {

        final AlertDialog.Builder alertValueDialog = new AlertDialog.Builder(
                this);

        final RelativeLayout rl = new RelativeLayout(this);

        textOr = new TextView(this);
        // textOr and refFrndName get ids so that RelativeLayout BELOW rules can refer to them.
        textOr.setId(R.id.amt);

        refFrndName = new EditText(this);
        refFrndName.setId(R.id.refFrndNameId);

        refFrndEmail = new EditText(this);

        refFrndMobile = new EditText(this);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        refFrndName.setPadding(10, 10, 0, 0);
        rl.addView(refFrndName, params);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.BELOW, refFrndName.getId());
        refFrndEmail.setPadding(10, 30, 0, 0);
        rl.addView(refFrndEmail, params2);

        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.BELOW, refFrndEmail.getId());
        textOr.setText("OR");
        textOr.setPadding(0, 10, 0, 10);
        textOr.setGravity(Gravity.CENTER);
        rl.addView(textOr, params3);

        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params4.addRule(RelativeLayout.BELOW, textOr.getId());
        refFrndMobile.setPadding(10, 10, 0, 10);
        rl.addView(refFrndMobile, params4);

        // Numeric keyboard for the phone field.
        refFrndMobile.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Typing a mobile number hides the email field, and vice versa
        refFrndMobile.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // count is the number of characters just inserted. Typing "9" gives 1 and hides
                // the email field and "OR". A deletion reports 0 and shows all three again, even
                // if text remains.
                if (count >= 1) {
                    refFrndEmail.setVisibility(View.GONE);
                    textOr.setVisibility(View.GONE);
                } else {
                    refFrndMobile.setVisibility(View.VISIBLE);
                    refFrndEmail.setVisibility(View.VISIBLE);
                    textOr.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        refFrndEmail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Mirrors the mobile watcher: typing an email hides the mobile field and "OR", and
                // a deletion shows them again.
                if (count >= 1) {
                    refFrndMobile.setVisibility(View.GONE);
                    textOr.setVisibility(View.GONE);
                } else {
                    refFrndEmail.setVisibility(View.VISIBLE);
                    textOr.setVisibility(View.VISIBLE);
                    refFrndMobile.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        refFrndName.setHint("Referral Name");
        refFrndEmail.setHint("Email Id");
        refFrndMobile.setHint("Mobile No");
        refFrndEmail.setSingleLine();
        refFrndMobile.setSingleLine();


        alertValueDialog.setPositiveButton(R.string.submit,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog,
                                        int which) {
                        // The dialog closes before the input is checked, so after a validation
                        // message the typed values are gone.
                        dialog.cancel();

                        name = refFrndName.getText().toString();
                        email = refFrndEmail.getText().toString();
                        refralMessagesend = refralMessage == null ? "" : refralMessage;

                        // First check: either emailValidator accepts the email, or a mobile number
                        // is present. For example, email "a@b" with no mobile shows the "valid
                        // mail" toast, while an empty email with mobile "98" goes to the SMS
                        // branch.
                        if (emailValidator(email) || !refFrndMobile.getText().toString().isEmpty()) {
                            // A non-empty email takes the email path even when a mobile number was
                            // also typed.
                            if (!email.equals("")) {
                                // The email must also match this second pattern and the name must
                                // be non-empty. Only then is via set and AsyncData started.
                                if (email.matches("[a-zA-Z0-9._-]+@[a-z]+.[a-z]+") && name.trim() != null && name.length() != 0) {

                                    via = "email";
                                    new AsyncData(ReferToFriend.this)
                                            .execute("SendRefToFrnd");

                                } else {
                                    String alertMessage = "";
                                    if (!email.matches("[a-zA-Z0-9._-]+@[a-z]+.[a-z]+")) {
                                        alertMessage = "Enter a valid email address";

                                    } else if (name.trim() == null || name.length() == 0) {
                                        alertMessage = "Fill mandatory fields";
                                    }
                                    AlertDialogManager.showAlertDialog(ReferToFriend.this, "", alertMessage, false);
                                }

                            } else {
                                // This path opens the messaging app directly, with the typed
                                // number and name + " " + message as the body. Nothing is posted
                                // to the server here.
                                if (!refFrndMobile.getText().toString().equals("")) {
                                    Intent sms_intent = new Intent(Intent.ACTION_VIEW);
                                    sms_intent.setType("vnd.android-dir/mms-sms");
                                    sms_intent.putExtra("address", refFrndMobile.getText().toString());
                                    sms_intent.putExtra("sms_body", name + " " + refralMessagesend);
                                    if (sms_intent.resolveActivity(getPackageManager()) != null) {
                                        startActivity(sms_intent);
                                    } else {
                                        Toast.makeText(ReferToFriend.this, "Unable to send message.", Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    Toast toast = Toast.makeText(getApplicationContext(),
                                            "Please enter valid mobile no", Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            }

                        } else {
                            Toast toast = Toast.makeText(getApplicationContext(),
                                    "Please enter a valid mail", Toast.LENGTH_LONG);
                            toast.show();

                        }

                    }
                });

        alertValueDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });


        alertValueDialog.setView(rl);
        alertValueDialog.create().show();


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // On tablets the back key is consumed and nothing happens. On phones it goes to
        // onBackPressed. Returning true stops default handling in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (isTab) {
                // Do Nothing
                System.out.println("Dnt Go Back from Settings");
            } else {
                onBackPressed();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called only when email or number is non-empty, so the dialog always has at least one button.
     */
    public void openReferDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(ReferToFriend.this);

        alert.setTitle("Send Referral By");

        // Each channel's button is added only when that channel has a value. Both buttons set via
        // and then start AsyncData.
        if (email.length() != 0) {
            alert.setPositiveButton("E-Mail",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            via = "email";
                            new AsyncData(ReferToFriend.this)
                                    .execute("SendRefToFriend");
                        }
                    });
        }

        if (number.length() != 0) {
            alert.setNegativeButton("SMS",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // via is "SMS" here and "email" elsewhere. Every check uses
                            // equalsIgnoreCase, so the case does not matter.
                            via = "SMS";
                            new AsyncData(ReferToFriend.this)
                                    .execute("SendRefToFriend");

                        }
                    });
        }


        alert.show();
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // update the main content by replacing fragments
        FragmentManager fragmentManager = getFragmentManager();
        // Positions are shifted by one, so drawer position 0 opens section 1 in R.id.container.
        fragmentManager
                .beginTransaction()
                .replace(R.id.container,
                        PlaceholderFragment.newInstance(position + 1)).commit();
    }

    public void onSectionAttached(int number) {
        // The section number is ignored; mTitle is always reset to the label extra.
        mTitle = labelString;
    }

    public void restoreActionBar() {
        // Finds the platform's action_bar_title view by name so the title can be centered across
        // the full screen width.
        try {
            int actionBarTitleId;
            if (Build.VERSION.SDK_INT >= 11) {
                actionBarTitleId = getResources().getIdentifier(
                        "action_bar_title", "id", "android");
            } else {
                // Below API 11 no lookup is done; an id of 0 skips centering.
                actionBarTitleId = 0;
            }
            if (actionBarTitleId > 0) {
                TextView title = (TextView) findViewById(actionBarTitleId);

                DisplayMetrics metrics = getResources().getDisplayMetrics();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) title
                        .getLayoutParams();
                params.gravity = Gravity.CENTER_HORIZONTAL;
                // The title is as wide as the display, so CENTER gravity centers it across the
                // whole bar. A missing view or a different layout-params type is caught.
                params.width = metrics.widthPixels;
                title.setLayoutParams(params);
                title.setGravity(Gravity.CENTER);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);

        // Template colors apply only after onCreate has loaded templateData. Index 2 colors the
        // title text through a span over all of it.
        if (templateData != null) {
            actionBar.setBackgroundDrawable(new GridentHeaderBg(new int[]{Color.parseColor(templateData.get(0).get(0)), Color.parseColor(templateData.get(0).get(1)), Color.parseColor(templateData.get(0).get(1))}, 0).SetTransparency(10));
        }
        SpannableString s = new SpannableString(mTitle);

        if (templateData != null)
            s.setSpan(new ForegroundColorSpan(Color.parseColor(templateData
                    .get(0).get(2))), 0, s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When the drawer is closed, only the action bar is set up and true is returned without
        // inflating any menu.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            // Only set up the action bar for this screen
            // if the drawer is not showing.
            restoreActionBar();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 100;

    /**
     * The permission is requested whenever it is not granted, also after a denial (when the system
     * says a rationale is due). The request returns at once, so onCreate lists no contact until
     * onRequestPermissionsResult reports the grant.
     */
    private void checkPermission(){
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(ReferToFriend.this,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    MY_PERMISSIONS_REQUEST_READ_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant rebuilds the contact list. A denial leaves it empty, and the next onCreate asks
        // again.
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_CONTACTS && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            stringList = InitListViewData(null);
        }
    }



    public boolean emailValidator(String email) {
        Pattern pattern;
        Matcher matcher;
        final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public void showDialog(Activity activity) {
        // Not cancelable, so only its Cancel and Submit buttons close it. The transparent window
        // background lets the layout's own background show.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.refer_friend_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        final EditText editRefName = new EditText(this);
        // One drawable is shared by all three fields, so any change to it shows on each of them.
        GradientDrawable gdName = new GradientDrawable();
        gdName.setColor(Color.parseColor(CommonUtilities.screenSetting.getBoxcolorhex()));
        gdName.setCornerRadius(20);
        gdName.setStroke(0, Color.WHITE);
        editRefName.setBackground(gdName);
        // One params object is shared by all three fields, each R.dimen._45sdp high and full
        // width.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelSize(R.dimen._45sdp));

        editRefName.setInputType(InputType.TYPE_CLASS_TEXT);
        editRefName.setCursorVisible(false);
        editRefName.setClickable(true);
        editRefName.setLayoutParams(linearLayoutParams);
        editRefName.setPadding(20, 20, 20, 20);
        editRefName.setSingleLine(false);
        editRefName.setTextSize(14);


        final EditText editemail = new EditText(this);
        // TYPE_NULL is replaced later: this field becomes TYPE_CLASS_TEXT and mobileNo becomes
        // TYPE_CLASS_NUMBER, so those later calls decide the keyboards.
        editemail.setInputType(InputType.TYPE_NULL);
        editemail.setCursorVisible(false);
        editemail.setClickable(true);
        editemail.setBackground(gdName);
        editemail.setLayoutParams(linearLayoutParams);

        editemail.setPadding(20, 20, 20, 20);
        editemail.setSingleLine(false);
        editemail.setTextSize(14);

        final EditText mobileNo = new EditText(this);

        mobileNo.setBackground(gdName);

        mobileNo.setInputType(InputType.TYPE_NULL);
        mobileNo.setCursorVisible(false);
        mobileNo.setClickable(true);
        mobileNo.setLayoutParams(linearLayoutParams);
        mobileNo.setPadding(20, 20, 20, 20);
        mobileNo.setSingleLine(false);
        mobileNo.setTextSize(14);


        Button btncancel = (Button) dialog.findViewById(R.id.btnCancel);
        LinearLayout linearLayoutMobileNo = (LinearLayout) dialog.findViewById(R.id.linMobileNo);
        LinearLayout linearLayoutEmailNo = (LinearLayout) dialog.findViewById(R.id.linEmail);
        LinearLayout linearLayoutReferralName = (LinearLayout) dialog.findViewById(R.id.linreferralName);
        LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.lin_ref_dialog);

        linearLayoutEmailNo.addView(editemail);
        linearLayoutMobileNo.addView(mobileNo);
        linearLayoutReferralName.addView(editRefName);
        // Background, text and hint colors come from hex strings in CommonUtilities.screenSetting;
        // a bad value makes parseColor throw here.
        linearLayout.setBackgroundColor(Color.parseColor(CommonUtilities.screenSetting.getBackgroundhex()));

        editemail.setTextColor(Color.parseColor(CommonUtilities.screenSetting.getLabeltexthex()));
        editemail.setHintTextColor(Color.parseColor(CommonUtilities.screenSetting.getLabeltexthex()));
        mobileNo.setTextColor(Color.parseColor(CommonUtilities.screenSetting.getLabeltexthex()));
        mobileNo.setHintTextColor(Color.parseColor(CommonUtilities.screenSetting.getLabeltexthex()));
        editRefName.setTextColor(Color.parseColor(CommonUtilities.screenSetting.getLabeltexthex()));
        editRefName.setHintTextColor(Color.parseColor(CommonUtilities.screenSetting.getLabeltexthex()));

        editRefName.setHint("Referral Name");
        editemail.setHint("Email Id");
        mobileNo.setHint("Mobile No");

        editRefName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cursor is hidden, so a tap explicitly requests focus for the field.
                editRefName.requestFocus();
            }
        });

        editemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editemail.requestFocus();
            }
        });


        mobileNo.setInputType(InputType.TYPE_CLASS_NUMBER);

        mobileNo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editemail.setInputType(InputType.TYPE_CLASS_TEXT);
        editemail.addTextChangedListener(
                new TextWatcher() {

                    @Override
                    public void afterTextChanged(Editable s) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }
                });

        editemail.setSingleLine();
        editRefName.setSingleLine();
        mobileNo.setSingleLine();

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();


            }
        });

        Button btnsubmit = (Button) dialog.findViewById(R.id.btnSubmit);
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same checks as the positive button in showSendReferAlert: a valid email
                // posts through AsyncData, a mobile number opens the SMS app, and anything else
                // shows a toast or alert.
                dialog.cancel();
                name = editRefName.getText().toString();
                email = editemail.getText().toString();
                refralMessagesend = refralMessage == null ? "" : refralMessage;

                if (emailValidator(email) || !mobileNo.getText().toString().isEmpty()) {
                    if (!email.equals("")) {
                        if (email.matches("[a-zA-Z0-9._-]+@[a-z]+.[a-z]+") && name.trim() != null && name.length() != 0) {

                            via = "email";
                            new AsyncData(ReferToFriend.this)
                                    .execute("SendRefToFrnd");

                        } else {
                            String alertMessage = "";
                            if (!email.matches("[a-zA-Z0-9._-]+@[a-z]+.[a-z]+")) {
                                alertMessage = "Enter a valid email address";

                            } else if (name.trim() == null || name.length() == 0) {
                                alertMessage = "Fill mandatory fields";
                            }
                            AlertDialogManager.showAlertDialog(ReferToFriend.this, "", alertMessage, false);
                        }

                    } else {
                        if (!mobileNo.getText().toString().equals("")) {
                            Intent sms_intent = new Intent(Intent.ACTION_VIEW);
                            sms_intent.setType("vnd.android-dir/mms-sms");
                            sms_intent.putExtra("address", mobileNo.getText().toString());
                            sms_intent.putExtra("sms_body", name + " " + refralMessagesend);
                            if (sms_intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(sms_intent);
                            } else {
                                Toast.makeText(ReferToFriend.this, "Unable to send message.", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast toast = Toast.makeText(getApplicationContext(),
                                    "Please enter valid mobile no", Toast.LENGTH_LONG);
                            toast.show();
                        }
                    }

                } else {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "Please enter a valid mail", Toast.LENGTH_LONG);
                    toast.show();
                }


            }
        });
        dialog.show();
        // Let the dialog take focus and keep the soft keyboard shown.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // Once the dialog is focusable, the soft keyboard is kept shown while it is open.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);


    }

    /**
     * Inflates fragment_main. On attach it reports its section number to the host activity, which
     * must be a ReferToFriend or the cast fails.
     */
    public static class PlaceholderFragment extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";

        public PlaceholderFragment() {
        }

        /**
         * The number is kept in the arguments bundle, which the framework restores when it
         * recreates the fragment.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main, container,
                    false);
            return rootView;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            ((ReferToFriend) activity).onSectionAttached(getArguments().getInt(
                    ARG_SECTION_NUMBER));
        }
    }

    public void getContactList() {

    }
}
