/*
 * Runs the app's main list screen. It reads template and outlet data from the local SQLite
 * database, then asks the server for the tab list through Retrofit once the location permission is
 * settled, and hands the tabs to HomeScreenAdapter. A background HomeTask first syncs
 * notifications and special deals: it POSTs with Apache HttpClient, parses the XML reply with SAX
 * and rewrites the matching database rows. Taps on list rows, taps on sub-items and a one-time
 * server routing record are all sent by their cName to other activities, many of them gated on the
 * IS_LOGIN preference. The screen also opens new instances of itself for nested outlets and
 * categories, swapping the static CommonUtilities.outletId and restoring it from preferences when
 * the nested instance is destroyed.
 */
package com.dorviren.Rape_is_a_Crime;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dorviren.Rape_is_a_Crime.adapter.HomeScreenAdapter;
import com.dorviren.Rape_is_a_Crime.calender.EventCalenderActivity;
import com.dorviren.Rape_is_a_Crime.dialogs.AlertRequestDialog;
import com.dorviren.Rape_is_a_Crime.lochelper.GridentHeaderBg;
import com.dorviren.Rape_is_a_Crime.model.HomeScreenData;
import com.dorviren.Rape_is_a_Crime.model.HomeScreenModel;
import com.dorviren.Rape_is_a_Crime.model.HomeScreenSubModel;
import com.dorviren.Rape_is_a_Crime.model.PunchDetailModel;
import com.dorviren.Rape_is_a_Crime.model.ScreenRoutingModel;
import com.dorviren.Rape_is_a_Crime.model.SearchModel;
import com.dorviren.Rape_is_a_Crime.model.Ticker;
import com.dorviren.Rape_is_a_Crime.model.Xtraarray;
import com.dorviren.Rape_is_a_Crime.multi_tab_option.ContactListActivity;
import com.dorviren.Rape_is_a_Crime.multi_tab_option.GalleryChoiceActivity;
import com.dorviren.Rape_is_a_Crime.multi_tab_option.InformationActivity;
import com.dorviren.Rape_is_a_Crime.multi_tab_option.SingleDynamicFormActivity;
import com.dorviren.Rape_is_a_Crime.multi_tab_option.StoreDetailActivity;
import com.dorviren.Rape_is_a_Crime.podcast.PodAudioActivity;
import com.dorviren.Rape_is_a_Crime.scratchimage.ScratchImageActivity;
import com.dorviren.Rape_is_a_Crime.spinwheel.SpinWheelActivity;
import com.bumptech.glide.Glide;
import com.dravitec.supplyapply.SplashOnBoarding;
import com.dravitec.supplyapply.stuff.RootUtil;
import com.test.myaarlibrary.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import okhttp3.HttpUrl;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the drawer callbacks so that a drawer selection replaces the content container.
 * onCreate looks up the drawer fragment and the DrawerLayout, and nested instances lock that
 * drawer closed.
 */
public class HomeScreen extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {
    private NavigationDrawerFragment mNavigationDrawerFragment;
    public DrawerLayout mDrawerLayout;
    /**
     * Holds getPackageName(). Most routes build their target as this name plus a suffix such as
     * ".Profile", so those activities must sit directly in the app package.
     */
    public String packegename;
    private DBAdapter dbAdapter;
    /**
     * Rows of dnm_outlet_template. Only column 2 of the first row is used, and it becomes tempId.
     */
    public ArrayList<ArrayList<String>> temp_data;
    /**
     * Static, so whichever HomeScreen instance ran onCreate last decides its value. When it is
     * "4", Gallery taps open TemplateFour instead of PhotoGallery, in all three dispatch paths and
     * in loadList.
     */
    public static String tempId;
    TextView tvLabel;
    ImageView ivMenu;
    private EditText etSearch;
    /**
     * Request fields for the XML sync. Index 0 is sent as oId, and indexes 1 and 2 as emailAddress
     * and password when fbUSERID is "0".
     */
    private ArrayList<String> parsingArray;
    ConnectionDetector cd;
    /**
     * Stays 0.0 until requestForCurrentLocation gets a fix. These values fill the
     * {##LATITUDE##}/{##LONGITUDE##} placeholders in Website links and go with category and
     * outlet-search requests.
     */
    double latitude;
    double longitude;
    GPSTracker gps;
    /**
     * Request code matched in onRequestPermissionsResult. When CALL_PHONE is granted there, the
     * stored contectNo is dialled.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 200;
    /**
     * The xtra column of homeScreenTable in taborder. Its first value becomes the static webURL
     * when HomeTask finishes.
     */
    public ArrayList<ArrayList<String>> store_data = new ArrayList<>();
    private WebView webViewTicker, webViewTickerBottom;
    /**
     * Request code for the coarse-plus-fine location request; a grant there re-enters
     * requestForCurrentLocation.
     */
    private static final int REQUEST_CODE_LOCATION = 202;
    /**
     * Static value set from the first store_data row in HomeTask.onPostExecute. Other classes can
     * read it without holding this instance.
     */
    public static String webURL;
    public ArrayList<ArrayList<String>> noti_data;
    public ArrayList<ArrayList<String>> sDeal_data;

    /**
     * Static counts of notifications and deals that have no matching row in ReadNotification or
     * ReadDeal. HomeTask stores them as the strings returned by count(*).
     */
    public static String notiCount, sDealCount;
    /**
     * Colour rows from getTemplateColorArray. Row 0 supplies the header gradient (columns 0 and
     * 1), the title and back text colour (column 2) and the list background (column 3). Each goes
     * through Color.parseColor, so an unparsable value throws.
     */
    public ArrayList<ArrayList<String>> templateData = new ArrayList<>();
    ArrayList<NotificationGetterSetter> notiList;
    ArrayList<DealGetterSetter> dealList = null;
    /**
     * A value of "0" makes the sync requests send email and password. Any other value is sent as
     * fbid instead.
     */
    private String fbUSERID;
    NotificationHandler notiXMLHandler;
    DealHandler dealXMLHandler;
    /**
     * Indexes 2 and 5 are passed to every Retrofit call, and index 5 also as mm_email. onCreate
     * fills this list before any location-driven fetch reads it.
     */
    ArrayList<String> user_credentials = new ArrayList<>();
    /**
     * Tabs from the latest server response. Search filtering, the ticker's full-height mode and
     * the chat URL scan all read it.
     */
    ArrayList<HomeScreenModel> modelList = new ArrayList<>();
    /**
     * Copied from the static outlet id when the instance is constructed, before onCreate. Later
     * changes to CommonUtilities.outletId don't reach it, so rows synced by this instance carry
     * the outlet that was current at construction.
     */
    private String oId = CommonUtilities.outletId;
    /**
     * Folder that download() writes into: the external storage root plus
     * Constants.appImageDirName.
     */
    private File direct = new File(Environment.getExternalStorageDirectory() + "/" + Constants.appImageDirName);
    /**
     * Last-sync markers read from CommonUtilities. The notification and deal dates are sent as
     * ldate, and each parse replaces them with the date the server returns.
     */
    public String noti_hit_date, deal_hit_date, home_hit_date;
    private HomeScreenAdapter newAdapter;
    private ArrayList<ArrayList<String>> home_data = new ArrayList<>();
    public ListView listView;
    private CommonUtilities commonObj = new CommonUtilities();
    SearchModel searchModel;
    private Ticker tickerModel;
    /**
     * Kept in a field so the call can still be placed from onRequestPermissionsResult after
     * CALL_PHONE is granted.
     */
    String contectNo;
    /**
     * Redirect target from the latest response. profileRedirection reads it when the CAN_REDIRECT
     * flag allows.
     */
    ScreenRoutingModel routingModel;

    /**
     * Casts the application object to MyApplication. headerSettings and restoreActionBar need it
     * to look up the outlet logo.
     */
    public MyApplication getApp() {
        return ((MyApplication) this.getApplication());
    }

    /**
     * Map keys filled by loadList; each map in its result describes one homeScreenTable row.
     */
    public static final String KEY_NAME = "KEY_NAME";
    public static final String KEY_IMAGE = "KEY_IMAGE";
    public static final String KEY_VIDEO_ATTRIBUTE = "KEY_VIDEO_ATTRIBUTE";
    public static final String KEY_LABEL = "KEY_LABEL";
    public static final String KEY_CLASS = "KEY_CLASS";
    public static final String KEY_XTRA = "KEY_XTRA";
    /**
     * Static handle set to each new instance in onCreate and set to null in onDestroy of any
     * instance.
     */
    public static HomeScreen context;
    /**
     * Set by PunchSingle taps. getPunchCardResultCallback uses it as the cpId for all of its
     * database writes.
     */
    private String punchSingleId;
    /**
     * Result of the couponProgramme/redeemcount join in getPunchCardResultCallback. Column 2 of
     * the first row is passed on as count.
     */
    private ArrayList<ArrayList<String>> loyalty_data;

    /**
     * Setup order matters here. The template row and templateData must be loaded before
     * headerSettings parses the colours and assigns ivMenu, and ivMenu is used further down for
     * nested screens. Any exception in the setup block is only printed, which leaves the later
     * fields unset.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homescreen);
        // Published first, so code that reads HomeScreen.context during the rest of setup sees
        // this instance.
        context = this;
        cd = new ConnectionDetector(this);
        try {
            mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            tvLabel = (TextView) findViewById(R.id.tvLabel);
            etSearch = (EditText) findViewById(R.id.etSearch);
            webViewTicker = (WebView) findViewById(R.id.webViewTicker);
            webViewTickerBottom = (WebView) findViewById(R.id.webViewTickerBottom);
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Bebas_Regular.ttf");
            tvLabel.setTypeface(tf);
            tvLabel.setTextSize(18);
            packegename = this.getPackageName();
            // A failing createDataBase is logged, and openDataBase still runs against whatever
            // database exists.
            dbAdapter = DBAdapter.getDBAdapterInstance(this);
            try {
                dbAdapter.createDataBase();
            } catch (IOException e) {
                Log.e("login Exception", "" + e);
                e.printStackTrace();
            }
            dbAdapter.openDataBase();
            // Assumes at least one template row. With an empty table, get(0) throws, the outer
            // catch swallows it, and tempId keeps the value an earlier instance set.
            temp_data = dbAdapter.selectRecordsFromDBList("select * from dnm_outlet_template", null);
            tempId = temp_data.get(0).get(2);
            dbAdapter.close();
            // Must precede headerSettings, which indexes row 0 of this list.
            templateData = commonObj.getTemplateColorArray(this);
            headerSettings();
            listView = (ListView) this.findViewById(R.id.homescreen_list);
            fbUSERID = commonObj.getFBUserId(this);
            parsingArray = commonObj.getParsingArray(this);
            // Each saved date is sent as ldate by the matching sync, so it has to be loaded before
            // HomeTask starts.
            home_hit_date = commonObj.getUrlHitDatesInfo(this, "home_hit_date");
            noti_hit_date = commonObj.getUrlHitDatesInfo(this, "noti_hit_date");
            deal_hit_date = commonObj.getUrlHitDatesInfo(this, "deal_hit_date");
            // Starts the notification and deal sync on a background thread. It shows its own
            // progress dialog, separate from the one getHomeData creates.
            new HomeTask(this).execute("homeScreen");

            // Assigned after HomeTask starts but before requestForCurrentLocation below, which
            // reads indexes 2 and 5 when it triggers the fetch.
            user_credentials = commonObj.getUserProfileInfo(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null for the root screen. "homescreen" and "homescreencategory" mark nested instances
        // that selectItem, navigateOnTouch or profileRedirection started.
        String UrlType = getIntent().getStringExtra("type");

        // The home fetch starts from here when location is already granted, or from
        // onRequestPermissionsResult after the user grants it.
        if (UrlType != null && (UrlType.equals("homescreencategory") || UrlType.equals("homescreen"))) {
            String orderBy = Prefs.getString(this, "ORDER_BY_PREFERENCE", "");
            if (orderBy.equalsIgnoreCase("distance")) {
                requestForCurrentLocation(true);
            } else {
                requestForCurrentLocation(true);
            }
        } else {
            requestForCurrentLocation(true);
        }

        // Nested screens hide the drawer button, lock the drawer shut, and show a back label in
        // the template text colour. Tapping the label finishes only this instance.
        if (UrlType != null && (UrlType.equals("homescreencategory") || UrlType.equals("homescreen"))) {
            ivMenu.setVisibility(View.GONE);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            TextView tv = findViewById(R.id.tvBack);
            // Column 2 of template row 0 is the same text colour headerSettings applies to the
            // title.
            tv.setTextColor(Color.parseColor(templateData.get(0).get(2)));
            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }


    /**
     * Checks only ACCESS_FINE_LOCATION. If it is missing, both location permissions are requested
     * and the fetch waits for onRequestPermissionsResult, which calls back here on a grant.
     * Otherwise coordinates are read when a provider is available; if none is, the settings alert
     * is shown and latitude and longitude keep their previous values (0.0 on first run).
     * getHomeData runs in both cases.
     */
    private void requestForCurrentLocation(boolean isRRequestFromMoveded) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);
        } else {
            gps = new GPSTracker(this);
            // gps is replaced on every call, so a repeat grant builds a fresh tracker rather than
            // reusing an old one.
            if (gps.canGetLocation()) {
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
            } else {

                gps.showSettingsAlert();
            }
            // Runs even without a fix. Category screens then send "0.0" coordinates.
            getHomeData();
        }
    }

    private ProgressDialog mProgressDialog;

    /**
     * Needs a live connection. Without one, only an alert is shown and the list stays empty. The
     * spinner is kept in a field so that getResultCallback, or onFailure, can dismiss it.
     */
    private void getHomeData() {
        if (cd.isConnectingToInternet()) {
            mProgressDialog = new ProgressDialog(HomeScreen.this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(getResources().getString(R.string.loading));
            // The dialog can't be dismissed by an outside tap; only the response or failure
            // callback closes it.
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = getResources().getDisplayMetrics().density;
            //Width in pixels
            int width = outMetrics.widthPixels;
            // The fifth argument is "2" when the screen is under 960 px wide and "3" otherwise; a
            // 720-px phone sends "2" and a 1200-px tablet "3". Only homescreencategory screens
            // send coordinates and the xtra extra, which falls back to this empty string. Other
            // screens send empty strings for all three.
            String xtra = "";
            if (width < 960) {
                if (getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equals("homescreencategory")) {
                    // Arguments in order: the outlet id, profile index 5, profile index 2, the
                    // fixed mode "homemultilinkandvideo", the column mode, the coordinates, the
                    // category and an empty search value.
                    RetrofitHelper.getInstance().callHomeInformation(getResultCallback, CommonUtilities.outletId, user_credentials.get(5), user_credentials.get(2), "homemultilinkandvideo", "2", "" + latitude, "" + longitude, getIntent().getStringExtra("xtra") != null ? getIntent().getStringExtra("xtra") : xtra, "");
                } else {
                    RetrofitHelper.getInstance().callHomeInformation(getResultCallback, CommonUtilities.outletId, user_credentials.get(5), user_credentials.get(2), "homemultilinkandvideo", "2", "", "", "", "");
                }
            } else {
                if (getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equals("homescreencategory")) {
                    RetrofitHelper.getInstance().callHomeInformation(getResultCallback, CommonUtilities.outletId, user_credentials.get(5), user_credentials.get(2), "homemultilinkandvideo", "3", "" + latitude, "" + longitude, getIntent().getStringExtra("xtra") != null ? getIntent().getStringExtra("xtra") : xtra, "");
                } else {
                    RetrofitHelper.getInstance().callHomeInformation(getResultCallback, CommonUtilities.outletId, user_credentials.get(5), user_credentials.get(2), "homemultilinkandvideo", "3", "", "", "", "");
                }
            }

        } else {
            AlertDialogManager.showAlertDialog(this, "Internet Connection Error", "Please connect to working Internet connection", false);
        }
    }

    /**
     * Lets other classes set the drawer-button image through Glide. It needs ivMenu, which
     * headerSettings assigns in onCreate.
     */
    public void setMenuImage(String url) {
        Glide.with(this).load(url).into(ivMenu);
    }

    /**
     * Lets other classes hide the drawer button; it also depends on headerSettings having run.
     */
    public void setMenuImageGone() {
        ivMenu.setVisibility(View.GONE);
    }

    /**
     * Builds the header gradient from template colours 0, 1 and 1 (the second colour repeated)
     * with SetTransparency(10). The root screen shows the outlet logo only when the local logo
     * file exists. Nested screens hide the logo and show the title extra in the template text
     * colour instead.
     */
    private void headerSettings() {
        RelativeLayout rlHead = (RelativeLayout) findViewById(R.id.rlHead);
        ImageView ivHome = (ImageView) findViewById(R.id.ivHome);
        // Assigned here, so headerSettings must run before anything touches ivMenu.
        ivMenu = (ImageView) findViewById(R.id.ivMenu);
        rlHead.setBackgroundDrawable(new GridentHeaderBg(new int[]{Color.parseColor(templateData.get(0).get(0)), Color.parseColor(templateData.get(0).get(1)), Color.parseColor(templateData.get(0).get(1))}, 0).SetTransparency(10));
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });
        // Any failure reading logo info is only printed, and the header keeps its layout defaults.
        try {
            ArrayList<String> logoPath = commonObj.getOutletHomeLogoNameUrl(getApp());
            String imagePath = CommonUtilities.getImagePath(logoPath.get(0));
            if (getIntent().getStringExtra("type") == null) {
                // The existence check uses the local image path, but Glide loads the URL stored in
                // the outletHomeLogoUrl preference.
                if (new File(imagePath).exists()) {
                    SharedPreferences pereferences = getSharedPreferences(CommonUtilities.prefTemplate, MODE_PRIVATE);
                    Glide.with(this).load(Uri.parse(pereferences.getString("outletHomeLogoUrl", ""))).into(ivHome);
                }
            } else {
                ivHome.setVisibility(View.GONE);
                tvLabel.setVisibility(View.VISIBLE);
                tvLabel.setText(getIntent().getStringExtra("title"));
                tvLabel.setTextColor(Color.parseColor(templateData.get(0).get(2)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles every home-data response, including outlet searches re-sent from
     * searchFunctionality. Each successful response rebuilds the adapter and the click handling
     * from the new tabs.
     */
    Callback<HomeScreenData> getResultCallback = new Callback<HomeScreenData>() {
        @Override
        public void onResponse(Call<HomeScreenData> call, Response<HomeScreenData> response) {
            // Guarded because a search-triggered request can arrive after the dialog was already
            // dismissed.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // an error status has no body: nothing to show
            if (response.body() == null) {
                return;
            }
            searchModel = response.body().getSearch();
            System.out.println("test dev serach modelList  " + modelList);
            // With code 1, the box is shown with the server's label and searchFunctionality wires
            // it for the returned cname. A null search model or any other code hides the box.
            if (searchModel == null) {
                etSearch.setVisibility(View.GONE);
            } else {
                if (searchModel.getCode() == 1) {
                    etSearch.setVisibility(View.VISIBLE);
                    etSearch.setHint(searchModel.getLabel());
                    // Runs on every response with a code-1 search, so each response attaches the
                    // listener again.
                    searchFunctionality(searchModel.getCname());
                } else {
                    etSearch.setVisibility(View.GONE);
                }
            }
            // tickerModel and modelList must both be set before setTicker runs, because
            // full-height ticker mode reads the first tab's height.
            tickerModel = response.body().getTicker();
            modelList = response.body().getTabs();
            // A new adapter replaces the old one on each response. listtype is passed through
            // unchanged.
            newAdapter = new HomeScreenAdapter(HomeScreen.this, modelList, response.body().getListtype());
            // Column 3 of template row 0 is the list background.
            listView.setBackgroundColor(Color.parseColor(templateData.get(0).get(3)));//list view backgroud color
            listView.setAdapter(newAdapter);
            setTicker();

            routingModel = response.body().getScreenrouting();

            // A redirect needs a routing record with a non-empty cName and a set CAN_REDIRECT
            // flag. The flag is cleared first, so later responses don't repeat the redirect until
            // a nested homescreen instance's onDestroy sets it again.
            if (routingModel != null) {
                if (routingModel.getCName() != null && !routingModel.getCName().isEmpty()) {
                    if (Prefs.getBoolean(HomeScreen.this, "CAN_REDIRECT", false)) {
                        Prefs.saveBoolean(HomeScreen.this, "CAN_REDIRECT", false);
                        profileRedirection();
                    }
                }
            }

            // Rows whose class_ is AlertRequestAccess with a non-empty xtra go through
            // AlertRequestDialog first, and only its onSuccess continues to selectItem. All other
            // rows dispatch at once.
            newAdapter.onMyItemClickListner(new HomeScreenAdapter.MyClickListner() {
                @Override
                public void onMyItemClick(int position, View item) {
                    HomeScreenModel model = (HomeScreenModel) newAdapter.getItem(position);
                    System.out.println("test dev HomeScreen newAdapter click " + model);
                    if (model.getClass_().equalsIgnoreCase("AlertRequestAccess") && model.getXtra() != null && !model.getXtra().isEmpty()) {
                        AlertRequestDialog dialog = new AlertRequestDialog(HomeScreen.this, model.getXtra(), new AlertRequestDialog.AlertRequestListener() {
                            @Override
                            public void onSuccess() {
                                selectItem(position);
                            }
                        });
                        dialog.show();
                    } else {
                        selectItem(position);
                    }

                }

                // Reports the tap as a "list" hotspot when the row has an id, then picks a
                // destination by cName. The first matching branch wins, and a name that matches
                // nothing does nothing. Most branches compare with equalsIgnoreCase, but "weblink"
                // and "PunchSingle" match any cName that contains them, case-sensitively.
                private void selectItem(int position) {
                    HomeScreenModel model = (HomeScreenModel) newAdapter.getItem(position);
                    Log.d("home screen", "home model: " + model.toString());
                    if (model != null) {
                        if (model.getId() != null && !model.getId().isEmpty()) {
                            // The request is fire-and-forget: hotSpotCallBack only logs, so
                            // navigation doesn't wait for it.
                            RetrofitHelper.getInstance().submitHotSpot(hotSpotCallBack, CommonUtilities.outletId, "tapevent", model.getId(), user_credentials.get(2), user_credentials.get(5), "list", "", "");
                        }
                    }
                    // Coordinates are substituted only when both placeholders are present. With a
                    // fix of 12.5, 77.1, "lat={##LATITUDE##}&lng={##LONGITUDE##}" becomes
                    // "lat=12.5&lng=77.1". The URL reaches WebbrowserActivity through the static
                    // CommonUtilities.URI, not as an intent extra.
                    if (model.getCName().equalsIgnoreCase("Website")) {
                        Uri uri;
                        if (model.getXtra().contains("{##LATITUDE##}") && model.getXtra().contains("{##LONGITUDE##}")) {
                            String remform = model.getXtra().replace("{##LATITUDE##}", "" + latitude).replace("{##LONGITUDE##}", "" + longitude);
                            uri = Uri.parse(remform);
                        } else {
                            uri = Uri.parse(model.getXtra());
                        }

                        if (uri != null) {
                            CommonUtilities.URI = uri;
                        }
                        Intent loadWebPage = new Intent(HomeScreen.this, WebbrowserActivity.class).putExtra("label", model.getTitle());
                        startActivity(loadWebPage);
                    } //web link opens
                    else if (model.getCName().contains("weblink")) {
                        Uri uri = Uri.parse(model.getXtra());
                        CommonUtilities.URI = uri;
                        Intent loadWebPage = new Intent(HomeScreen.this, WebbrowserActivity.class).putExtra("label", model.getTitle());
                        startActivity(loadWebPage);
                        Log.d("homescreen","dev block called homescreenmodel: "+uri);
                    }
                    else if (model.getCName().equalsIgnoreCase("homescreen")) {
                        Prefs.saveString(HomeScreen.this, "OUTLET_ID", CommonUtilities.outletId);
                        CommonUtilities.outletId = model.getXtra();
                        Intent homeIntent = new Intent(HomeScreen.this, HomeScreen.class);
                        homeIntent.putExtra("type", "homescreen");
                        homeIntent.putExtra("title", model.getTitle());

                        startActivity(homeIntent);
                    } else if (model.getCName().equalsIgnoreCase("homescreencategory")) {
                        Intent mainIntent = new Intent(HomeScreen.this, HomeScreen.class);
                        mainIntent.putExtra("type", "homescreencategory");
                        mainIntent.putExtra("xtra", model.getXtra());
                        mainIntent.putExtra("title", model.getTitle());
                        startActivity(mainIntent);
                    } else if (model.getCName().equalsIgnoreCase("Notification")) {
                        Intent intent = new Intent();
                        intent.putExtra("class", "homescreen");
                        intent.putExtra("label", model.getTitle());
                        intent.setClassName(packegename, packegename + ".NotificationListing");
                        startActivity(intent);
                    } else if (model.getCName().equalsIgnoreCase("SpecialDeals")) {
                        Intent intent = new Intent();
                        intent.putExtra("class", "homescreen");
                        intent.putExtra("label", model.getTitle());
                        intent.setClassName(packegename, packegename + ".NotificationListing");
                        startActivity(intent);
                    } else if (model.getCName().equalsIgnoreCase("Gallery")) {
                        Intent intent = new Intent();
                        intent.putExtra("class", "HomeScreen");
                        if (tempId.equals("4")) {
                            intent.setClassName(packegename, packegename + ".TemplateFour");
                        } else {
                            intent.setClassName(packegename, packegename + ".PhotoGallery");
                        }
                        intent.putExtra("label", model.getTitle());
                        intent.putExtra("xtra", model.getXtra());
                        startActivity(intent);
                    } else if (model.getCName().equalsIgnoreCase("Information Tab")) {
                        Intent intent = new Intent();
                        intent.putExtra("class", "HomeScreen");
                        intent.setClassName(packegename, packegename + ".Information");
                        intent.putExtra("label", model.getTitle());
                        intent.putExtra("xtra", model.getXtra());
                        startActivity(intent);
                    } else if (model.getCName().equalsIgnoreCase("Scratch Card")) {
                        if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                            Intent intent = new Intent(HomeScreen.this, ScratchImageActivity.class);
                            intent.putExtra("class", "ScratchImageActivity");
                            intent.putExtra("label", model.getTitle());
                            intent.putExtra("xtra", model.getXtra());
                            startActivity(intent);
                        } else {
                            AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
                        }
                    } else if (model.getCName().equalsIgnoreCase("QrScanpoints")) {
                        Intent intent = new Intent(HomeScreen.this, QrScanpointsActivity.class);
                        intent.putExtra("cName", model.getCName());
                        startActivity(intent);
                    } else if (model.getCName().equalsIgnoreCase("QrScanwallet")) {
                        Intent intent = new Intent(HomeScreen.this, QrScanpointsActivity.class);
                        intent.putExtra("cName", model.getCName());
                        startActivity(intent);
                    } else if (model.getCName().equalsIgnoreCase("QrScanwebsite")) {
                        Intent intent = new Intent(HomeScreen.this, QrScanpointsActivity.class);
                        intent.putExtra("cName", model.getCName());
                        intent.putExtra("label", model.getTitle());
                        intent.putExtra("xtra", model.getXtra());
                        startActivity(intent);
                    }else if (model.getCName().equalsIgnoreCase("Spin to Win")) {
                        if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                            Intent intent = new Intent(HomeScreen.this, SpinWheelActivity.class);
                            intent.putExtra("class", "SpinWheelActivity");
                            intent.putExtra("label", model.getTitle());
                            intent.putExtra("xtra", model.getXtra());
                            startActivity(intent);
                        } else {
                            AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
                        }
                    } else if (model.getCName().equalsIgnoreCase("gallerytab")) {
                        Intent intent = new Intent(HomeScreen.this, GalleryChoiceActivity.class);
                        intent.putExtra("xtra", model.getXtra());
                        intent.putExtra("label", model.getTitle());
                        startActivity(intent);
                    } else if (model.getCName().equalsIgnoreCase("StoreDetail")) {
                        Intent intent = new Intent(HomeScreen.this, StoreDetailActivity.class);
                        intent.putExtra("xtra", model.getXtra());
                        intent.putExtra("label", model.getTitle());
                        startActivity(intent);
                    } else if (model.getCName().equalsIgnoreCase("Contact Us")) {
                        List<Xtraarray> xtraarrayList = model.getXtraarray();
                        try {
                            if (xtraarrayList.size() > 1) {
                                Intent intent = new Intent(HomeScreen.this, ContactListActivity.class);
                                JSONArray array = new JSONArray();
                                for (int i = 0; i < xtraarrayList.size(); i++) {
                                    JSONObject object = new JSONObject();
                                    object.put("no", xtraarrayList.get(i).getNo());
                                    object.put("title", xtraarrayList.get(i).getTitle());
                                    array.put(object);
                                }
                                JSONObject object1 = new JSONObject();
                                object1.put("list", array);
                                intent.putExtra("xtra", object1.toString());
                                intent.putExtra("label", model.getTitle());
                                startActivity(intent);
                            } else if (xtraarrayList.size() == 1) {
                                contectNo = xtraarrayList.get(0).getNo();
                                checkphonepermission(HomeScreen.this, contectNo);
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    } else if (model.getCName().equalsIgnoreCase("singleform")) {
                        if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                            Intent intent = new Intent(HomeScreen.this, SingleDynamicFormActivity.class);
                            intent.putExtra("xtra", model.getXtra());
                            intent.putExtra("label", model.getTitle());
                            startActivity(intent);
                        } else {
                            AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
                        }
                    } else if (model.getCName().equalsIgnoreCase("back")) {
                        finish();
                    } else if (model.getCName().equalsIgnoreCase("quee")) {
                        if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                            Intent intent = new Intent(HomeScreen.this, SingleDynamicFormActivity.class);
                            intent.putExtra("redirectType", "QUEUE_REQUEST");
                            intent.putExtra("xtra", model.getXtra());
                            intent.putExtra("label", model.getTitle());
                            startActivity(intent);
                        } else {
                            AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
                        }
                    } else if (model.getCName().equalsIgnoreCase("form")) {
                        if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                            Intent intent = new Intent(HomeScreen.this, InformationActivity.class);
                            intent.putExtra("xtra", model.getXtra());
                            intent.putExtra("label", model.getTitle());
                            startActivity(intent);
                        } else {
                            AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
                        }
                    } else if (model.getCName().equalsIgnoreCase("Points")) {
                        if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                            Intent intent = new Intent();
                            intent.putExtra("class", "HomeScreen");
                            intent.setClassName(packegename, packegename + ".MyDenimDoller");
                            intent.putExtra("label", model.getTitle());
                            intent.putExtra("webTabId", model.getXtra());
                            startActivity(intent);
                        } else {
                            AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
                        }
                    } else if (model.getCName().equalsIgnoreCase("Reedem")) {
                        if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                            Intent intent = new Intent();
                            intent.putExtra("class", "HomeScreen");
                            intent.setClassName(packegename, packegename + ".MyRedeem");
                            intent.putExtra("label", model.getTitle());
                            intent.putExtra("webTabId", model.getXtra());
                            startActivity(intent);
                        } else {
                            AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
                        }
                    } else if (model.getCName().equalsIgnoreCase("Reward Level")) {
                        if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                            Intent intent = new Intent();
                            intent.putExtra("class", "HomeScreen");
                            intent.setClassName(packegename, packegename + ".SettingsNext");
                            intent.putExtra("label", model.getTitle());
                            intent.putExtra("webTabId", model.getXtra());
                            startActivity(intent);
                        } else {
                            AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
                        }
                    } else if (model.getCName().equalsIgnoreCase("Submit Receipt")) {
                        if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                            Intent intent = new Intent();
                            intent.putExtra("class", "HomeScreen");
                            intent.setClassName(packegename, packegename + ".ReceiptSubmit");
                            intent.putExtra("label", model.getTitle());
                            intent.putExtra("webTabId", model.getXtra());
                            startActivity(intent);
                        } else {
                            AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
                        }
                    } else if (model.getCName().equalsIgnoreCase("Profile")) {
                        if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                            Intent intent = new Intent();
                            intent.putExtra("class", "HomeScreen");
                            intent.setClassName(packegename, packegename + ".Profile");
                            intent.putExtra("label", model.getTitle());
                            intent.putExtra("webTabId", model.getXtra());
                            startActivity(intent);
                        } else {
                            AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
                        }
                    } else if (model.getCName().equalsIgnoreCase("Deals")) {
                        Intent intent = new Intent();
                        intent.putExtra("class", "HomeScreen");
                        intent.setClassName(packegename, packegename + ".SpecialDeals");
                        intent.putExtra("label", model.getTitle());
                        intent.putExtra("webTabId", model.getXtra());
                        startActivity(intent);
                    } else if (model.getCName().equalsIgnoreCase("Refer Friend")) {
                        if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                            try {
                                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                                String shareBody = "\nLet me recommend you this application\n\n";
                                shareBody = shareBody + "https://play.google.com/store/apps/details?id=" + "com.dorviren.Rape_is_a_Crime" + "\n\n";
                                sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                                startActivity(Intent.createChooser(sendIntent, "choose one"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
                        }
                    } else if (model.getCName().equalsIgnoreCase("Store Locator")) {
                        if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                            Intent intent = new Intent();
                            intent.putExtra("class", "HomeScreen");
                            intent.setClassName(packegename, packegename + ".StoreLocator");
                            intent.putExtra("label", model.getTitle());
                            intent.putExtra("webTabId", model.getXtra());
                            startActivity(intent);
                        } else {
                            AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
                        }
                    } else if (model.getCName().equalsIgnoreCase("Social Media")) {
                        Intent intent = new Intent();
                        intent.putExtra("class", "HomeScreen");
                        intent.setClassName(packegename, packegename + ".SocialMedia");
                        intent.putExtra("label", model.getTitle());
                        intent.putExtra("webTabId", model.getXtra());
                        startActivity(intent);
                    } else if (model.getCName().equalsIgnoreCase("Punch Card")) {
                        if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                            Intent intent = new Intent();
                            intent.putExtra("class", "HomeScreen");
                            intent.setClassName(packegename, packegename + ".Loyalty");
                            intent.putExtra("label", model.getTitle());
                            intent.putExtra("webTabId", model.getXtra());
                            startActivity(intent);
                        } else {
                            AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
                        }
                    } else if (model.getCName().equalsIgnoreCase("GPS Coupon")) {
                        if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                            Intent intent = new Intent();
                            intent.putExtra("class", "HomeScreen");
                            intent.setClassName(packegename, packegename + ".GPRSCoupon");
                            intent.putExtra("label", model.getTitle());
                            intent.putExtra("webTabId", model.getXtra());
                            startActivity(intent);
                        } else {
                            AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
                        }
                    } else if (model.getCName().equalsIgnoreCase("Settings")) {
                        Intent intent = new Intent();
                        intent.putExtra("class", "HomeScreen");
                        intent.setClassName(packegename, packegename + ".SettingsDenim");
                        intent.putExtra("label", model.getTitle());
                        intent.putExtra("webTabId", model.getXtra());
                        startActivity(intent);
                    } else if (model.getCName().equalsIgnoreCase("Testimonial")) {
                        Intent intent = new Intent();
                        intent.putExtra("class", "HomeScreen");
                        intent.setClassName(packegename, packegename + ".Testimonial");
                        intent.putExtra("label", model.getTitle());
                        intent.putExtra("webTabId", model.getXtra());
                        startActivity(intent);
                    } else if (model.getCName().equalsIgnoreCase("eventcalendar")) {
                        Intent intent = new Intent(HomeScreen.this,EventCalenderActivity.class);
                        intent.putExtra("class", "HomeScreen");
                        intent.putExtra("label", model.getTitle());
                        intent.putExtra("webTabId", model.getXtra());
                        startActivity(intent);
                    } else if (model.getCName().contains("PunchSingle")) {
                        if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                            punchSingleId = model.getXtra();
                            Intent intent = new Intent(HomeScreen.this, LoyaltyDescription.class);
                            intent.putExtra("Id", punchSingleId);
                            startActivity(intent);

                        } else {
                            AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
                        }
                    } else if (model.getCName().equalsIgnoreCase("audionotes")) {
                        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                        startActivity(intent);
                    } else if (model.getCName().equalsIgnoreCase("OutletMaps")) {
                        if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                            Intent intent = new Intent();
                            intent.putExtra("class", "HomeScreen");
                            intent.setClassName(packegename, packegename + ".MamonMaps");
                            intent.putExtra("label", model.getTitle());
                            intent.putExtra("webTabId", model.getXtra());
                            startActivity(intent);
                        } else {
                            AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
                        }
                    } else if (model.getCName().equalsIgnoreCase("PodcastAudio")) {
                        if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                            Intent intent = new Intent(HomeScreen.this, PodAudioActivity.class);
                            intent.putExtra("class", "HomeScreen");
                            intent.putExtra("label", model.getTitle());
                            intent.putExtra("cName", model.getCName());
                            intent.putExtra("id", model.getXtra());
                            startActivity(intent);
                        } else {
                            AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
                        }
                    } else if (model.getCName().equalsIgnoreCase("Ecommerce")) {
                        if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                            try {
                                Uri uri = Uri.parse(model.getXtra());
                                CommonUtilities.URI = uri;
                                if (uri.toString().isEmpty()) {
                                    RootUtil.ABHIToast("Try after sometime! found empty base url " + uri.toString());
                                    return;
                                } else if (!URLUtil.isValidUrl(uri.toString())) {
                                    RootUtil.ABHIToast("Try after sometime! found invalid base url " + uri.toString());
                                    return;
                                } else if (!Patterns.WEB_URL.matcher(uri.toString()).matches()) {
                                    RootUtil.ABHIToast("Try after sometime! found invalid base url " + uri.toString());
                                    return;
                                } else if (HttpUrl.parse(uri.toString()) == null) {
                                    RootUtil.ABHIToast("Try after sometime! found invalid base url " + uri.toString());
                                    return;
                                } else if ((!uri.toString().substring(0, 7).contains("http://") & !uri.toString().substring(0, 8).contains("https://"))) {
                                    RootUtil.ABHIToast("Try after sometime! http not found in base url " + uri.toString());
                                    return;
                                }
                                // Re-reads profile info instead of using user_credentials. Index 5
                                // becomes mm_email, and the chat URL saved by the scan below
                                // becomes mm_livechat.
                                ArrayList<String> userProfileInfo = commonObj.getUserProfileInfo(HomeScreen.this);
                                Log.d("DEVLOG", "Dev sp data 662: " + userProfileInfo.toString() + " mm_baseurl " + uri.toString());
                                String mm_email = userProfileInfo.get(5);
                                String mm_livechat = commonObj.getChatActivityUrl(getApplicationContext());
                                String mm_outlet = CommonUtilities.outletId;
                                Intent intent = new Intent(HomeScreen.this, SplashOnBoarding.class);
                                intent.putExtra("mm_email", mm_email);
                                intent.putExtra("mm_outlet", mm_outlet);
                                intent.putExtra("mm_livechat", mm_livechat);
                                intent.putExtra("mm_baseurl", uri.toString());
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Uri uri = Uri.parse(model.getXtra());
                            CommonUtilities.URI = uri;
                            Intent intent = new Intent(HomeScreen.this, SplashOnBoarding.class);
                            intent.putExtra("mm_outlet", CommonUtilities.outletId);
                            intent.putExtra("mm_baseurl", uri.toString());
                            startActivity(intent);
                        }
                    }
                }
            });

            // Scans only "multi" tabs. A sub-item whose cName contains Website, whose title is
            // Chat in any case, and whose xtra contains the fixed chat prefix has its URL saved
            // for later Ecommerce launches. A later match overwrites an earlier one, and any
            // exception stops the scan.
            try {
                Log.d("home screen", "modellist :" + modelList);
                if (modelList != null) {
                    for (int i = 0; i < modelList.size(); i++) {
                        if (modelList.get(i).getType().equals("multi")) {
                            List<HomeScreenSubModel> list = modelList.get(i).getList();
                            for (HomeScreenSubModel model : list) {
                                if (model.getCName().contains("Website") && model.getTitle().equalsIgnoreCase("Chat") && model.getXtra().contains("https://appvendor.example/angularChat/chat/")) {
                                    Uri uri = Uri.parse(model.getXtra());
                                    commonObj.saveChatActivityUrl(HomeScreen.this, uri.toString());
                                } else {
                                    Log.d("home screen", "chat activity url not found:");
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Call<HomeScreenData> call, Throwable t) {
            // A network or conversion failure is only logged, and the list keeps whatever the
            // previous response showed.
            mProgressDialog.dismiss();
            Log.d("exception", "*******failure" + t.getMessage());
        }
    };
    /**
     * On code 1, replaces the couponProgramme row for punchSingleId by deleting and then inserting
     * it, with "you'll" expanded to "you will" in the description. It adds a redeemcount row of 0
     * if the programme has none, then opens LoyaltyDescription with redeemNumber from the first
     * row of the LEFT JOIN. All writes go through selectRecordsFromDBList, and their return values
     * are ignored.
     */
    Callback<PunchDetailModel> getPunchCardResultCallback = new Callback<PunchDetailModel>() {
        @Override
        public void onResponse(Call<PunchDetailModel> call, Response<PunchDetailModel> response) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            try {
                dbAdapter.createDataBase();
                dbAdapter.openDataBase();
                PunchDetailModel mainModel = response.body();
                if (response.body().getCode() == 1) {
                    String deleteQuery = "delete from couponProgramme where cpId=?";
                    ArrayList<ArrayList<String>> deleteStatus = dbAdapter.selectRecordsFromDBList(deleteQuery, new String[]{String.valueOf(punchSingleId)});
                    String savequery = "insert into couponProgramme(cpId,name,description,validno,activeNew)values(?,?,?,?,?)";
                    ArrayList<ArrayList<String>> itemSaveStatus = dbAdapter.selectRecordsFromDBList(savequery, new String[]{String.valueOf(punchSingleId), String.valueOf(mainModel.getName()), String.valueOf(mainModel.getDescription().replace("you'll", "you will")), String.valueOf(mainModel.getValidno()), String.valueOf(mainModel.getActiveno())});
                    String selectNo = "select cpId from redeemcount where cpId=?";
                    ArrayList<ArrayList<String>> selectedNo = dbAdapter.selectRecordsFromDBList(selectNo, new String[]{String.valueOf(punchSingleId)});
                    // Seeds the counter only once. An existing redeemNumber survives the programme
                    // row being replaced.
                    if (selectedNo.size() <= 0) {
                        String insertNo = "insert into redeemcount(cpId,redeemNumber)values(?,'0')";
                        ArrayList<ArrayList<String>> savecountNo = dbAdapter.selectRecordsFromDBList(insertNo, new String[]{String.valueOf(punchSingleId)});
                    }

                    // The LEFT JOIN keeps programmes that have no counter row, giving a null
                    // redeemNumber for them.
                    String selectQuery = "select couponProgramme.cpId,couponProgramme.name,redeemcount.redeemNumber from couponProgramme LEFT JOIN redeemcount ON couponProgramme.cpId=redeemcount.cpId";

                    loyalty_data = dbAdapter.selectRecordsFromDBList(selectQuery, null);
                    Intent intent = new Intent(HomeScreen.this, LoyaltyDescription.class);
                    intent.putExtra("Id", punchSingleId);
                    intent.putExtra("count", loyalty_data.get(0).get(2));
                    startActivity(intent);
                }
                // Reached only when no exception occurs; an IOException skips the close.
                dbAdapter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(Call<PunchDetailModel> call, Throwable t) {
            mProgressDialog.dismiss();
            Log.d("exception", "*******failure" + t.getMessage());
        }
    };

    /**
     * The body is empty, so calls have no effect.
     */
    public static void closeDrawable() {
    }

    /**
     * An empty result array, as from an interrupted request, shows a toast. For CALL_PHONE, a
     * denial requests the permission again and a grant dials contectNo. For location, a grant
     * re-enters requestForCurrentLocation, which now finds the permission and fetches. Only
     * grantResults[0], the coarse permission requested first, is checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                if (grantResults.length == 0) {
                    Toast.makeText(this, "Please enable phone call permission from setting", Toast.LENGTH_SHORT).show();
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (contectNo != null) {
                        startCallService(contectNo);
                    }
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            MY_PERMISSIONS_REQUEST_CALL_PHONE);
                }
                break;
            case REQUEST_CODE_LOCATION: {
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestForCurrentLocation(true);
                } else {
                    Toast.makeText(this, "unable to get location", Toast.LENGTH_SHORT).show();
                }
                // Returns here rather than breaking; the effect is the same because nothing
                // follows the switch.
                return;
            }
            default:
                break;
        }
    }

    /**
     * Copies the URL's stream into direct/fname in 1 KB chunks until read returns -1. Both streams
     * close in finally, the output first. It does network I/O, so it must not run on the main
     * thread. Any failure, including a missing folder, is only printed and can leave a partial
     * file behind.
     */
    public void download(String url, String fname) {
        try {
            URL imgURL = new URL(url);
            InputStream myFileInputStream = imgURL.openStream();
            OutputStream output = new FileOutputStream(new File(direct, fname));
            try {
                byte[] buffer = new byte[1024];
                int n;
                while ((n = myFileInputStream.read(buffer, 0, buffer.length)) >= 0) {
                    output.write(buffer, 0, n);
                }
            } finally {
                output.close();
                myFileInputStream.close();

            }

        } catch (Exception e) {
            System.out.println("Execption in e Saving Image-" + e);
        }

    }

    /**
     * Matches a case-sensitive substring against title or desc: typing "Off" keeps a tab titled
     * "Offers" but not one titled "offers". It returns a new list and leaves modelList untouched,
     * so clearing the box can restore the full list.
     */
    private ArrayList<HomeScreenModel> filterHomeData(String displayStatus) {
        ArrayList<HomeScreenModel> updateHomeData = new ArrayList<>();
        for (HomeScreenModel homeScreenModel : modelList) {
            if (homeScreenModel.getTitle().contains(displayStatus) || homeScreenModel.getDesc().contains(displayStatus)) {
                updateHomeData.add(homeScreenModel);
            }
        }
        return updateHomeData;
    }

    /**
     * The sync runs here instead of in onCreate because both XML requests block on the network.
     */
    public class HomeTask extends AsyncTask<String, String, String> {
        private Activity context;
        /**
         * Shadows the activity's mProgressDialog field of the same name. It is created when the
         * task is constructed, which happens on the UI thread in onCreate.
         */
        ProgressDialog mProgressDialog = new ProgressDialog(HomeScreen.this);

        public HomeTask(Activity context) {
            this.context = context;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(getResources().getString(R.string.wait));
            mProgressDialog.show();
        }

        /**
         * Runs both network syncs before querying, so the unread counts include rows just
         * inserted. It then reads the tab rows, their xtra column, and the counts of notifications
         * and deals with no matching Read row, found by the LEFT JOIN with "p_id is null".
         */
        @Override
        protected String doInBackground(String... array) {
            // Each sync catches its own exceptions, so a failed notification request doesn't stop
            // the deal request.
            parseNotification(noti_hit_date);
            parseSpecialDeals(deal_hit_date);
            try {
                dbAdapter.createDataBase();
                dbAdapter.openDataBase();
                String homeQuery = "select cName,ImageName,title,xtra,imageUrl from homeScreenTable ORDER BY taborder";
                home_data = dbAdapter.selectRecordsFromDBList(homeQuery, null);
                // loadList is built here only for this log line. As a side effect it can post the
                // login alert to the UI thread when a Profile row exists and the user is logged
                // out.
                System.out.println("homeScreen selection Data data---" + loadList(home_data));
                String storequery = "select xtra from homeScreenTable ORDER BY taborder";
                store_data = dbAdapter.selectRecordsFromDBList(storequery, null);
                System.out.println("store_data----------: " + store_data);
                String notiCountQuery = "SELECT count(*) FROM notification left join ReadNotification on notification.nId=ReadNotification.p_id where p_id is null";
                noti_data = dbAdapter.selectRecordsFromDBList(notiCountQuery, null);
                // count(*) always returns one row, so index [0][0] is present whenever the query
                // itself succeeds.
                if (!noti_data.get(0).get(0).equalsIgnoreCase("0") || !noti_data.get(0).get(0).equalsIgnoreCase("null")) {
                    notiCount = noti_data.get(0).get(0);
                }
                String sDealCountQuery = "SELECT count(*) FROM special_deal left join ReadDeal on special_deal.sId=ReadDeal.p_id where p_id is null";
                sDeal_data = dbAdapter.selectRecordsFromDBList(sDealCountQuery, null);
                if (!sDeal_data.get(0).get(0).equalsIgnoreCase("0") || !sDeal_data.get(0).get(0).equalsIgnoreCase("null")) {
                    sDealCount = sDeal_data.get(0).get(0);
                }
                dbAdapter.close();
            } catch (Exception e) {
                System.out.println("Exception in Select HomeScreen Data--" + e);
                e.printStackTrace();
            }
            return null;
        }


        /**
         * webURL is set only inside the isShowing check, so it is skipped if this task's dialog
         * was already gone when the task finished.
         */
        @Override
        protected void onPostExecute(String result) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                if (store_data.size() > 0) {
                    webURL = store_data.get(0).get(0);
                }
            }
        }

    }


    /**
     * Runs on HomeTask's background thread. It posts action=notification with the last hit date,
     * or "0" when IS_GROUP_OF_APP_REQUIRED is set, together with oId from parsingArray and either
     * fbid or email and password depending on fbUSERID.
     */
    public void parseNotification(String hitDate) {
        try {
            //http client
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Constants.backend("https://appvendor.example/xml.php?"));
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            if (!fbUSERID.equals("0")) {
                nameValuePairs.add(new BasicNameValuePair("action", "notification"));
                nameValuePairs.add(new BasicNameValuePair("ldate", Prefs.getBoolean(HomeScreen.this, "IS_GROUP_OF_APP_REQUIRED", false) ? "0" : hitDate));
                nameValuePairs.add(new BasicNameValuePair("oId", parsingArray.get(0)));
                nameValuePairs.add(new BasicNameValuePair("fbid", fbUSERID));
            } else {
                nameValuePairs.add(new BasicNameValuePair("action", "notification"));
                nameValuePairs.add(new BasicNameValuePair("ldate", Prefs.getBoolean(HomeScreen.this, "IS_GROUP_OF_APP_REQUIRED", false) ? "0" : hitDate));
                nameValuePairs.add(new BasicNameValuePair("oId", parsingArray.get(0)));
                nameValuePairs.add(new BasicNameValuePair("emailAddress", parsingArray.get(1)));
                nameValuePairs.add(new BasicNameValuePair("password", parsingArray.get(2)));
            }
            try {
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            }
            try {
                //getting server response
                String response = httpclient.execute(httppost, new BasicResponseHandler());
                Log.d("Http Response:", response);
                //creating new sax parser
                SAXParserFactory saxPF = SAXParserFactory.newInstance();
                SAXParser saxP = saxPF.newSAXParser();
                XMLReader xmlR = saxP.getXMLReader();
                // refuse external entities in the server XML where the parser supports it
                try {
                    xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xmlR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (SAXException ignored) {
                }
                //initializing our handler
                notiXMLHandler = new NotificationHandler();
                xmlR.setContentHandler(notiXMLHandler);
                xmlR.parse(new InputSource(new StringReader(response)));
                //getting the list from xml parser
                notiList = notiXMLHandler.getItemsList();
                // The handler reports status and date through static fields. The date is saved
                // whatever the status, so the next request starts from it.
                String notiUpdateStatus = NotificationHandler.notiUpdateStatus;
                String updatedDate = NotificationHandler.notiUpdatedDate;
                commonObj.saveUrlHitDatesInfo(this, "noti_hit_date", updatedDate);
                // Rows are written only when the status is "1" and the list is non-empty. Each
                // notification replaces any row with the same nId, and the database is opened and
                // closed per item. A failure on one item is printed and the loop continues with
                // the next.
                if (notiList != null && notiList.size() != 0 && NotificationHandler.notiUpdateStatus.equalsIgnoreCase("1")) {
                    for (NotificationGetterSetter bean : notiList) {
                        try {
                            dbAdapter.createDataBase();
                            dbAdapter.openDataBase();
                            String deleteQuery = "delete from notification where nId=?";
                            ArrayList<ArrayList<String>> NotiDelete = dbAdapter.selectRecordsFromDBList(deleteQuery, new String[]{String.valueOf(bean.getNotId())});
                            String notiQuery = "insert into notification (status,nId,outId,notificationName,shortDescription,description,startDate,endDate) values " +
                                    "(?,?,?,?,?,?,?,?)";
                            ArrayList<ArrayList<String>> NoticationAllRecord = dbAdapter.selectRecordsFromDBList(notiQuery, new String[]{
                                    String.valueOf(bean.getNotificationstatus()), String.valueOf(bean.getNotId()), String.valueOf(oId),
                                    String.valueOf(bean.getNotName()), String.valueOf(bean.getShortDescription()), String.valueOf(bean.getDescription()),
                                    String.valueOf(bean.getStartDate()), String.valueOf(bean.getExpireDate())});
                            dbAdapter.close();
                        } catch (Exception e) {
                            System.out.println("Exception In Info Insertion-" + e);
                        }
                    }
                }
            } catch (ClientProtocolException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.e("log_tag", "Error in http connection " + e.toString());
        }
    }

    /**
     * Same request shape and flow as parseNotification, with action=deal; the results go to
     * special_deal.
     */
    public void parseSpecialDeals(String hitDate) {
        try {
            //http client
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Constants.backend("https://appvendor.example/xml.php?"));
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            if (!fbUSERID.equals("0")) {
                nameValuePairs.add(new BasicNameValuePair("action", "deal"));
                nameValuePairs.add(new BasicNameValuePair("ldate", Prefs.getBoolean(HomeScreen.this, "IS_GROUP_OF_APP_REQUIRED", false) ? "0" : hitDate));
                nameValuePairs.add(new BasicNameValuePair("oId", parsingArray.get(0)));
                nameValuePairs.add(new BasicNameValuePair("fbid", fbUSERID));

            } else {
                nameValuePairs.add(new BasicNameValuePair("action", "deal"));
                nameValuePairs.add(new BasicNameValuePair("ldate", Prefs.getBoolean(HomeScreen.this, "IS_GROUP_OF_APP_REQUIRED", false) ? "0" : hitDate));
                nameValuePairs.add(new BasicNameValuePair("oId", parsingArray.get(0)));
                nameValuePairs.add(new BasicNameValuePair("emailAddress", parsingArray.get(1)));
                nameValuePairs.add(new BasicNameValuePair("password", parsingArray.get(2)));
            }
            try {
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                //getting server response
                String response = httpclient.execute(httppost, new BasicResponseHandler());
                Log.d("Http Response:", response);
                //creating new sax parser
                SAXParserFactory saxPF = SAXParserFactory.newInstance();
                SAXParser saxP = saxPF.newSAXParser();
                XMLReader xmlR = saxP.getXMLReader();
                // refuse external entities in the server XML where the parser supports it
                try {
                    xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xmlR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (SAXException ignored) {
                }
                //initializing our handler
                dealXMLHandler = new DealHandler();
                xmlR.setContentHandler(dealXMLHandler);
                xmlR.parse(new InputSource(new StringReader(response)));
                //getting the list from xml parser
                dealList = dealXMLHandler.getItemsList();
                String dealUpdateStatus = DealHandler.dealUpdateStatus;
                String updatedDate = DealHandler.dealUpdateDateTime;
                // Saved before the status check, as for notifications, so an update status other
                // than "1" still advances the stored date.
                commonObj.saveUrlHitDatesInfo(this, "deal_hit_date", updatedDate);
                if (dealList != null && dealList.size() != 0 && dealUpdateStatus.equalsIgnoreCase("1")) {
                    // Opened once for the whole batch, unlike parseNotification, which opens the
                    // database per item.
                    dbAdapter.createDataBase();
                    dbAdapter.openDataBase();
                    for (DealGetterSetter bean : dealList) {

                        try {
                            // A deal status of "1" only deletes the row; any other status deletes
                            // and reinserts it. Status 1 for sId 7 removes deal 7, while status 0
                            // for sId 7 rewrites it with the new fields.
                            boolean dealstatus = bean.getDealstatus().equalsIgnoreCase("1");

                            if (dealstatus) {
                                String deleteQuery = "delete from special_deal where sId=?";
                                ArrayList<ArrayList<String>> NotiDelete = dbAdapter.selectRecordsFromDBList(deleteQuery, new String[]{String.valueOf(bean.getDealId())});
                            } else {
                                String deleteQuery = "delete from special_deal where sId=?";
                                ArrayList<ArrayList<String>> NotiDelete = dbAdapter.selectRecordsFromDBList(deleteQuery, new String[]{String.valueOf(bean.getDealId())});
                                String dealsQuery = "insert into special_deal (imageUrl,imageName,sId,sName,sShortDescription,sDescription," +
                                        "sStartDate,sEndDate,outId) values(?,?,?,?,?,?,?,?,?)";
                                ArrayList<ArrayList<String>> DealsSaveStatus = dbAdapter.selectRecordsFromDBList(dealsQuery, new String[]{
                                        String.valueOf(bean.getDealImageUrl()), String.valueOf(bean.getDealImageName()), String.valueOf(bean.getDealId()),
                                        String.valueOf(bean.getName()), String.valueOf(bean.getShortDescription()), String.valueOf(bean.getDescription()),
                                        String.valueOf(bean.getStartDate()), String.valueOf(bean.getExpireDate()), String.valueOf(oId)});
                            }
                        } catch (Exception e) {
                            System.out.println("Exception In Deal Insertion-" + e);
                        }
                    }
                    // Skipped if createDataBase or openDataBase throws, since the IOException
                    // jumps to the catch below.
                    dbAdapter.close();
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.e("log_tag", "Error in http connection " + e.toString());
        }
    }

    /**
     * Drawer positions are 0-based and section numbers 1-based, so position 0 shows section 1.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.container, PlaceholderFragment.newInstance(position + 1))
                .commit();
    }

    public void onSectionAttached(int number) {
    }

    /**
     * Called by onCreateOptionsMenu while the drawer is closed. It gives the action bar the same
     * gradient and logo as the rlHead header.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getActionBar();
        // none under this screen's NoActionBar theme (its header is rlHead): nothing to restore
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.home_titlebar_layout, null);
        ImageView imgTitle = (ImageView) v.findViewById(R.id.title_bar_image);

        try {
            // Uses the same colour order as headerSettings: colours 0, 1, 1 with
            // SetTransparency(10). A parse failure only leaves the default background.
            Drawable defaultTemplBackground = new GridentHeaderBg(new int[]{Color.parseColor(templateData.get(0).get(0)), Color.parseColor(templateData.get(0).get(1)), Color.parseColor(templateData.get(0).get(1))}, 0).SetTransparency(10);
            actionBar.setBackgroundDrawable(defaultTemplBackground);

        } catch (Exception e) {
            e.printStackTrace();
        }
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        try {
            ArrayList<String> logoPath = commonObj.getOutletHomeLogoNameUrl(getApp());
            String logoName = logoPath.get(0);
            File f = new File(CommonUtilities.getImagePath(logoName));
            // As in headerSettings, the local logo file gates the load, but the image comes from
            // the stored URL.
            if (f.exists()) {
                SharedPreferences pereferences = getSharedPreferences(CommonUtilities.prefTemplate, MODE_PRIVATE);
                String url = pereferences.getString("outletHomeLogoUrl", "");
                Glide.with(this).load(Uri.parse(url)).into(imgTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        actionBar.setCustomView(v);
    }

    /**
     * Fits the current bitmap inside a square box, keeping its aspect ratio by using the smaller
     * of the two scale factors. A 200×100 bitmap with a box of 50 gets xScale 0.25 and yScale 0.5,
     * so it is scaled by 0.25 to 50×25. The view is then set to MATCH_PARENT with 5 px margins.
     */
    private void scaleImage(ImageView view, int boundBoxInDp) {
        // Expects a BitmapDrawable to be set already; any other drawable throws
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float bounding = boundBoxInDp;
        float xScale = bounding / width;
        float yScale = bounding / height;
        float scale = (xScale <= yScale) ? xScale : yScale;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        BitmapDrawable result = new BitmapDrawable(scaledBitmap);
        width = scaledBitmap.getWidth();
        height = scaledBitmap.getHeight();
        view.setImageDrawable(result);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.setMargins(5, 5, 5, 5);
        view.setLayoutParams(params);
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which rounds to 28.
     */
    private int dpToPx(int dp) {
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * While the drawer is closed, it restyles the action bar and returns true without inflating a
     * menu. While the drawer is open, it defers to the superclass.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            restoreActionBar();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Handles taps on HomeScreenSubModel items with the same cName table as selectItem, but it
     * reports hotspot type "spot". It differs in that it requires login for Deals, Settings and
     * eventcalendar, reads ids from "PunchSingle-<id>" names, and passes cName to OutletMaps.
     */
    public void navigateOnTouch(HomeScreenSubModel model) {
        System.out.println("test dev HomeScreen navigateOnTouch " + model.toString());
        if (model != null) {
            if (model.getId() != null && !model.getId().isEmpty()) {
                RetrofitHelper.getInstance().submitHotSpot(hotSpotCallBack, CommonUtilities.outletId, "tapevent", model.getId(), user_credentials.get(2), user_credentials.get(5), "spot", "", "");
            }
        }
        // Same placeholder substitution and static URI handoff as in selectItem.
        if (model.getCName().equalsIgnoreCase("Website")) {
            Uri uri;
            if (model.getXtra().contains("{##LATITUDE##}") && model.getXtra().contains("{##LONGITUDE##}")) {
                String remform = model.getXtra().replace("{##LATITUDE##}", "" + latitude).replace("{##LONGITUDE##}", "" + longitude);
                uri = Uri.parse(remform);
            } else {
                uri = Uri.parse(model.getXtra());
            }

            if (uri != null) {
                CommonUtilities.URI = uri;
            }
            Intent loadWebPage = new Intent(HomeScreen.this, WebbrowserActivity.class).putExtra("label", model.getTitle());
            startActivity(loadWebPage);
        } //web link opens
        else if (model.getCName().contains("weblink")) {
            Uri uri = Uri.parse(model.getXtra());
            CommonUtilities.URI = uri;
            Intent loadWebPage = new Intent(HomeScreen.this, WebbrowserActivity.class).putExtra("label", model.getTitle());
            startActivity(loadWebPage);
        }
        else if (model.getCName().equalsIgnoreCase("homescreen")) {
            Prefs.saveString(this, "OUTLET_ID", CommonUtilities.outletId);
            CommonUtilities.outletId = model.getXtra();
            Intent homeIntent = new Intent(HomeScreen.this, HomeScreen.class);
            homeIntent.putExtra("type", "homescreen");
            homeIntent.putExtra("title", model.getTitle());
            startActivity(homeIntent);
        } else if (model.getCName().equalsIgnoreCase("homescreencategory")) {
            Intent mainIntent = new Intent(HomeScreen.this, HomeScreen.class);
            mainIntent.putExtra("type", "homescreencategory");
            mainIntent.putExtra("xtra", model.getXtra());
            mainIntent.putExtra("title", model.getTitle());
            startActivity(mainIntent);
        } else if (model.getCName().equalsIgnoreCase("Notification")) {
            Intent intent = new Intent();
            intent.putExtra("class", "homescreen");
            intent.putExtra("label", model.getTitle());
            intent.setClassName(packegename, packegename + ".NotificationListing");
            startActivity(intent);
        } else if (model.getCName().equalsIgnoreCase("SpecialDeals")) {
            Intent intent = new Intent();
            intent.putExtra("class", "homescreen");
            intent.putExtra("label", model.getTitle());
            intent.setClassName(packegename, packegename + ".NotificationListing");
            startActivity(intent);
        } else if (model.getCName().equalsIgnoreCase("Gallery")) {
            Intent intent = new Intent();
            intent.putExtra("class", "HomeScreen");
            if (tempId.equals("4")) {
                intent.setClassName(packegename, packegename + ".TemplateFour");
            } else {
                intent.setClassName(packegename, packegename + ".PhotoGallery");
            }
            intent.putExtra("label", model.getTitle());
            intent.putExtra("xtra", model.getXtra());
            startActivity(intent);
        } else if (model.getCName().equalsIgnoreCase("Information Tab")) {
            Intent intent = new Intent();
            intent.putExtra("class", "HomeScreen");
            intent.setClassName(packegename, packegename + ".Information");
            intent.putExtra("label", model.getTitle());
            intent.putExtra("xtra", model.getXtra());
            startActivity(intent);
        } else if (model.getCName().equalsIgnoreCase("Scratch Card")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent(HomeScreen.this, ScratchImageActivity.class);
                intent.putExtra("class", "ScratchImageActivity");
                intent.putExtra("label", model.getTitle());
                intent.putExtra("xtra", model.getXtra());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("Spin to Win")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent(HomeScreen.this, SpinWheelActivity.class);
                intent.putExtra("class", "SpinWheelActivity");
                intent.putExtra("label", model.getTitle());
                intent.putExtra("xtra", model.getXtra());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("gallerytab")) {
            Intent intent = new Intent(HomeScreen.this, GalleryChoiceActivity.class);
            intent.putExtra("xtra", model.getXtra());
            intent.putExtra("label", model.getTitle());
            startActivity(intent);
        } else if (model.getCName().equalsIgnoreCase("StoreDetail")) {
            Intent intent = new Intent(HomeScreen.this, StoreDetailActivity.class);
            intent.putExtra("xtra", model.getXtra());
            intent.putExtra("label", model.getTitle());
            startActivity(intent);
        } else if (model.getCName().equalsIgnoreCase("Contact Us")) {
            List<Xtraarray> xtraarrayList = model.getXtraarray();
            try {
                if (xtraarrayList.size() > 1) {
                    Intent intent = new Intent(HomeScreen.this, ContactListActivity.class);
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < xtraarrayList.size(); i++) {
                        JSONObject object = new JSONObject();
                        object.put("no", xtraarrayList.get(i).getNo());
                        object.put("title", xtraarrayList.get(i).getTitle());
                        array.put(object);
                    }
                    JSONObject object1 = new JSONObject();
                    object1.put("list", array);
                    intent.putExtra("xtra", object1.toString());
                    intent.putExtra("label", model.getTitle());
                    startActivity(intent);
                } else if (xtraarrayList.size() == 1) {
                    contectNo = xtraarrayList.get(0).getNo();
                    checkphonepermission(HomeScreen.this, contectNo);
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        } else if (model.getCName().equalsIgnoreCase("singleform")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent(HomeScreen.this, SingleDynamicFormActivity.class);
                intent.putExtra("xtra", model.getXtra());
                intent.putExtra("label", model.getTitle());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("form")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent(HomeScreen.this, InformationActivity.class);
                intent.putExtra("xtra", model.getXtra());
                intent.putExtra("label", model.getTitle());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("Points")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent();
                intent.putExtra("class", "HomeScreen");
                intent.setClassName(packegename, packegename + ".MyDenimDoller");
                intent.putExtra("label", model.getTitle());
                intent.putExtra("webTabId", model.getXtra());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("Reedem")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent();
                intent.putExtra("class", "HomeScreen");
                intent.setClassName(packegename, packegename + ".MyRedeem");
                intent.putExtra("label", model.getTitle());
                intent.putExtra("webTabId", model.getXtra());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("Reward Level")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent();
                intent.putExtra("class", "HomeScreen");
                intent.setClassName(packegename, packegename + ".SettingsNext");
                intent.putExtra("label", model.getTitle());
                intent.putExtra("webTabId", model.getXtra());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("Submit Receipt")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent();
                intent.putExtra("class", "HomeScreen");
                intent.setClassName(packegename, packegename + ".ReceiptSubmit");
                intent.putExtra("label", model.getTitle());
                intent.putExtra("webTabId", model.getXtra());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("Profile")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent();
                intent.putExtra("class", "HomeScreen");
                intent.setClassName(packegename, packegename + ".Profile");
                intent.putExtra("label", model.getTitle());
                intent.putExtra("webTabId", model.getXtra());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("Deals")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent();
                intent.putExtra("class", "HomeScreen");
                intent.setClassName(packegename, packegename + ".SpecialDeals");
                intent.putExtra("label", model.getTitle());
                intent.putExtra("webTabId", model.getXtra());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("Refer Friend")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    String shareBody = "\nLet me recommend you this application\n\n";
                    shareBody = shareBody + "https://play.google.com/store/apps/details?id=" + "com.dorviren.Rape_is_a_Crime" + "\n\n";
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sendIntent, "choose one"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("Store Locator")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent();
                intent.putExtra("class", "HomeScreen");
                intent.setClassName(packegename, packegename + ".StoreLocator");
                intent.putExtra("label", model.getTitle());
                intent.putExtra("webTabId", model.getXtra());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("Social Media")) {
            Intent intent = new Intent();
            intent.putExtra("class", "HomeScreen");
            intent.setClassName(packegename, packegename + ".SocialMedia");
            intent.putExtra("label", model.getTitle());
            intent.putExtra("webTabId", model.getXtra());
            startActivity(intent);
        } else if (model.getCName().equalsIgnoreCase("Punch Card")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent();
                intent.putExtra("class", "HomeScreen");
                intent.setClassName(packegename, packegename + ".Loyalty");
                intent.putExtra("label", model.getTitle());
                intent.putExtra("webTabId", model.getXtra());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("GPS Coupon")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent();
                intent.putExtra("class", "HomeScreen");
                intent.setClassName(packegename, packegename + ".GPRSCoupon");
                intent.putExtra("label", model.getTitle());
                intent.putExtra("webTabId", model.getXtra());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("Settings")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent();
                intent.putExtra("class", "HomeScreen");
                intent.setClassName(packegename, packegename + ".SettingsDenim");
                intent.putExtra("label", model.getTitle());
                intent.putExtra("webTabId", model.getXtra());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("quee")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent(HomeScreen.this, SingleDynamicFormActivity.class);
                intent.putExtra("redirectType", "QUEUE_REQUEST");
                intent.putExtra("xtra", model.getXtra());
                intent.putExtra("label", model.getTitle());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("Testimonial")) {
            Intent intent = new Intent();
            intent.putExtra("class", "HomeScreen");
            intent.setClassName(packegename, packegename + ".Testimonial");
            intent.putExtra("label", model.getTitle());
            intent.putExtra("webTabId", model.getXtra());
            startActivity(intent);
        } else if (model.getCName().equalsIgnoreCase("eventcalendar")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent(HomeScreen.this,EventCalenderActivity.class);
                intent.putExtra("class", "HomeScreen");
                intent.putExtra("label", model.getTitle());
                intent.putExtra("webTabId", model.getXtra());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("QrScanpoints")) {
            Intent intent = new Intent(HomeScreen.this, QrScanpointsActivity.class);
            intent.putExtra("cName", model.getCName());
            startActivity(intent);
        }else if (model.getCName().equalsIgnoreCase("QrScanwallet")) {
            Intent intent = new Intent(HomeScreen.this, QrScanpointsActivity.class);
            intent.putExtra("cName", model.getCName());
            startActivity(intent);
        } else if (model.getCName().equalsIgnoreCase("QrScanwebsite")) {
            Intent intent = new Intent(HomeScreen.this, QrScanpointsActivity.class);
            intent.putExtra("cName", model.getCName());
            intent.putExtra("label", model.getTitle());
            intent.putExtra("xtra", model.getXtra());
            startActivity(intent);
        } else if (model.getCName().contains("PunchSingle")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                if (model.getCName().contains("-")) {
                    punchSingleId = model.getCName().substring(model.getCName().indexOf("-") + 1);
                    Intent intent = new Intent(HomeScreen.this, LoyaltyDescription.class);
                    intent.putExtra("Id", punchSingleId);
                    startActivity(intent);
                } else if (model.getCName().equals("PunchSingle")) {

                    Intent intent = new Intent(HomeScreen.this, LoyaltyDescription.class);
                    intent.putExtra("Id", model.getXtra());
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("audionotes")) {
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(intent);
        } else if (model.getCName().equalsIgnoreCase("OutletMaps")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent();
                intent.putExtra("class", "HomeScreen");
                intent.setClassName(packegename, packegename + ".MamonMaps");
                intent.putExtra("label", model.getTitle());
                // Only this dispatcher passes cName to the map screen.
                intent.putExtra("cName", model.getCName());
                intent.putExtra("webTabId", model.getXtra());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("PodcastAudio")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent(HomeScreen.this, PodAudioActivity.class);
                intent.putExtra("class", "HomeScreen");
                intent.putExtra("label", model.getTitle());
                intent.putExtra("cName", model.getCName());
                intent.putExtra("id", model.getXtra());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("Ecommerce")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                try {
                    Uri uri = Uri.parse(model.getXtra());
                    CommonUtilities.URI = uri;
                    if (uri.toString().isEmpty()) {
                        RootUtil.ABHIToast("Try after sometime! found empty base url " + uri.toString());
                        return;
                    } else if (!URLUtil.isValidUrl(uri.toString())) {
                        RootUtil.ABHIToast("Try after sometime! found invalid base url " + uri.toString());
                        return;
                    } else if (!Patterns.WEB_URL.matcher(uri.toString()).matches()) {
                        RootUtil.ABHIToast("Try after sometime! found invalid base url " + uri.toString());
                        return;
                    } else if (HttpUrl.parse(uri.toString()) == null) {
                        RootUtil.ABHIToast("Try after sometime! found invalid base url " + uri.toString());
                        return;
                    } else if ((!uri.toString().substring(0, 7).contains("http://") & !uri.toString().substring(0, 8).contains("https://"))) {
                        RootUtil.ABHIToast("Try after sometime! http not found in base url " + uri.toString());
                        return;
                    }
                    ArrayList<String> userProfileInfo = commonObj.getUserProfileInfo(HomeScreen.this);
                    Log.d("DEVLOG", "Dev sp data 2005: " + userProfileInfo.toString() + " mm_baseurl " + uri.toString());
                    String mm_email = userProfileInfo.get(5);
                    String mm_livechat = commonObj.getChatActivityUrl(getApplicationContext());
                    String mm_outlet = CommonUtilities.outletId;
                    Intent intent = new Intent(HomeScreen.this, SplashOnBoarding.class);
                    intent.putExtra("mm_email", mm_email);
                    intent.putExtra("mm_outlet", mm_outlet);
                    intent.putExtra("mm_livechat", mm_livechat);
                    intent.putExtra("mm_baseurl", uri.toString());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Uri uri = Uri.parse(model.getXtra());
                CommonUtilities.URI = uri;
                Intent intent = new Intent(HomeScreen.this, SplashOnBoarding.class);
                intent.putExtra("mm_outlet", CommonUtilities.outletId);
                intent.putExtra("mm_baseurl", uri.toString());
                startActivity(intent);
            }
        }
    }

    /**
     * Dispatches the server's routing record through the same cName table, without a hotspot
     * report and with a backButtonLabel extra on most destinations. Website opens only when the
     * parsed URI is non-null. getResultCallback calls it only after checking routingModel and its
     * cName.
     */
    private void profileRedirection() {
        System.out.println("test dev HomeScreen profileRedirection " + this.routingModel);

        ScreenRoutingModel model = routingModel;

        if (model.getCName().equalsIgnoreCase("Website")) {
            Uri uri;
            if (model.getXtra().contains("{##LATITUDE##}") && model.getXtra().contains("{##LONGITUDE##}")) {
                String remform = model.getXtra().replace("{##LATITUDE##}", "" + latitude).replace("{##LONGITUDE##}", "" + longitude);
                uri = Uri.parse(remform);
            } else {
                uri = Uri.parse(model.getXtra());
            }
            if (uri != null) {
                CommonUtilities.URI = uri;
                Intent loadWebPage = new Intent(HomeScreen.this, WebbrowserActivity.class).putExtra("label", model.getTitle());
                startActivity(loadWebPage);
            }
        } //web link opens
        else if (model.getCName().contains("weblink")) {
            Uri uri = Uri.parse(model.getXtra());
            CommonUtilities.URI = uri;
            Intent loadWebPage = new Intent(HomeScreen.this, WebbrowserActivity.class).putExtra("label", model.getTitle());
            startActivity(loadWebPage);
            Log.d("homescreen", "dev block called ScreenRoutingModel : " + uri);
        } else if (model.getCName().equalsIgnoreCase("Notification")) {
            Intent intent = new Intent();
            intent.putExtra("class", "homescreen");
            intent.putExtra("label", model.getTitle());
            intent.setClassName(packegename, packegename + ".NotificationListing");
            // backButtonLabel lets the destination show the server-chosen back text. Notification,
            // SpecialDeals and most class-name routes receive it, but PodcastAudio, PunchSingle,
            // homescreen and Ecommerce do not.
            intent.putExtra("backButtonLabel", model.getBackbutton());
            startActivity(intent);
        } else if (model.getCName().equalsIgnoreCase("SpecialDeals")) {
            Intent intent = new Intent();
            intent.putExtra("class", "homescreen");
            intent.putExtra("label", model.getTitle());
            intent.setClassName(packegename, packegename + ".NotificationListing");
            intent.putExtra("backButtonLabel", model.getBackbutton());
            startActivity(intent);
        } else if (model.getCName().equalsIgnoreCase("Gallery")) {
            Intent intent = new Intent();
            intent.putExtra("class", "HomeScreen");
            if (tempId.equals("4")) {
                intent.setClassName(packegename, packegename + ".TemplateFour");
            } else {
                intent.setClassName(packegename, packegename + ".PhotoGallery");
            }
            intent.putExtra("label", model.getTitle());
            intent.putExtra("xtra", model.getXtra());
            intent.putExtra("backButtonLabel", model.getBackbutton());
            startActivity(intent);
        } else if (model.getCName().equalsIgnoreCase("Information Tab")) {
            Intent intent = new Intent();
            intent.putExtra("class", "HomeScreen");
            intent.setClassName(packegename, packegename + ".Information");
            intent.putExtra("label", model.getTitle());
            intent.putExtra("xtra", model.getXtra());
            intent.putExtra("backButtonLabel", model.getBackbutton());
            startActivity(intent);
        } else if (model.getCName().equalsIgnoreCase("Scratch Card")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent(HomeScreen.this, ScratchImageActivity.class);
                intent.putExtra("class", "ScratchImageActivity");
                intent.putExtra("label", model.getTitle());
                intent.putExtra("xtra", model.getXtra());
                intent.putExtra("backButtonLabel", model.getBackbutton());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("Spin to Win")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent(HomeScreen.this, SpinWheelActivity.class);
                intent.putExtra("class", "SpinWheelActivity");
                intent.putExtra("label", model.getTitle());
                intent.putExtra("xtra", model.getXtra());
                intent.putExtra("backButtonLabel", model.getBackbutton());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("gallerytab")) {
            Intent intent = new Intent(HomeScreen.this, GalleryChoiceActivity.class);
            intent.putExtra("xtra", model.getXtra());
            intent.putExtra("label", model.getTitle());
            intent.putExtra("backButtonLabel", model.getBackbutton());
            startActivity(intent);
        } else if (model.getCName().equalsIgnoreCase("StoreDetail")) {
            Intent intent = new Intent(HomeScreen.this, StoreDetailActivity.class);
            intent.putExtra("xtra", model.getXtra());
            intent.putExtra("label", model.getTitle());
            intent.putExtra("backButtonLabel", model.getBackbutton());
            startActivity(intent);
        } else if (model.getCName().equalsIgnoreCase("singleform")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent(HomeScreen.this, SingleDynamicFormActivity.class);
                intent.putExtra("xtra", model.getXtra());
                intent.putExtra("label", model.getTitle());
                intent.putExtra("backButtonLabel", model.getBackbutton());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("form")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent(HomeScreen.this, InformationActivity.class);
                intent.putExtra("xtra", model.getXtra());
                intent.putExtra("label", model.getTitle());
                intent.putExtra("backButtonLabel", model.getBackbutton());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("Points")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent();
                intent.putExtra("class", "HomeScreen");
                intent.setClassName(packegename, packegename + ".MyDenimDoller");
                intent.putExtra("label", model.getTitle());
                intent.putExtra("webTabId", model.getXtra());
                intent.putExtra("backButtonLabel", model.getBackbutton());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("Reedem")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent();
                intent.putExtra("class", "HomeScreen");
                intent.setClassName(packegename, packegename + ".MyRedeem");
                intent.putExtra("label", model.getTitle());
                intent.putExtra("webTabId", model.getXtra());
                intent.putExtra("backButtonLabel", model.getBackbutton());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("Reward Level")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent();
                intent.putExtra("class", "HomeScreen");
                intent.setClassName(packegename, packegename + ".SettingsNext");
                intent.putExtra("label", model.getTitle());
                intent.putExtra("webTabId", model.getXtra());
                intent.putExtra("backButtonLabel", model.getBackbutton());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("Submit Receipt")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent();
                intent.putExtra("class", "HomeScreen");
                intent.setClassName(packegename, packegename + ".ReceiptSubmit");
                intent.putExtra("label", model.getTitle());
                intent.putExtra("webTabId", model.getXtra());
                intent.putExtra("backButtonLabel", model.getBackbutton());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("Profile")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent();
                intent.putExtra("class", "HomeScreen");
                intent.putExtra("backButtonLabel", model.getBackbutton());
                intent.setClassName(packegename, packegename + ".Profile");
                intent.putExtra("label", model.getTitle());
                intent.putExtra("webTabId", model.getXtra());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("Deals")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent();
                intent.putExtra("class", "HomeScreen");
                intent.putExtra("backButtonLabel", model.getBackbutton());
                intent.setClassName(packegename, packegename + ".SpecialDeals");
                intent.putExtra("label", model.getTitle());
                intent.putExtra("webTabId", model.getXtra());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("Refer Friend")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    String shareBody = "\nLet me recommend you this application\n\n";
                    shareBody = shareBody + "https://play.google.com/store/apps/details?id=" + "com.dorviren.Rape_is_a_Crime" + "\n\n";
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sendIntent, "choose one"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("Store Locator")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent();
                intent.putExtra("class", "HomeScreen");
                intent.putExtra("backButtonLabel", model.getBackbutton());
                intent.setClassName(packegename, packegename + ".StoreLocator");
                intent.putExtra("label", model.getTitle());
                intent.putExtra("webTabId", model.getXtra());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("Social Media")) {
            Intent intent = new Intent();
            intent.putExtra("class", "HomeScreen");
            intent.putExtra("backButtonLabel", model.getBackbutton());
            intent.setClassName(packegename, packegename + ".SocialMedia");
            intent.putExtra("label", model.getTitle());
            intent.putExtra("webTabId", model.getXtra());
            startActivity(intent);
        } else if (model.getCName().equalsIgnoreCase("Punch Card")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent();
                intent.putExtra("class", "HomeScreen");
                intent.putExtra("backButtonLabel", model.getBackbutton());
                intent.setClassName(packegename, packegename + ".Loyalty");
                intent.putExtra("label", model.getTitle());
                intent.putExtra("webTabId", model.getXtra());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("GPS Coupon")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent();
                intent.putExtra("class", "HomeScreen");
                intent.putExtra("backButtonLabel", model.getBackbutton());
                intent.setClassName(packegename, packegename + ".GPRSCoupon");
                intent.putExtra("label", model.getTitle());
                intent.putExtra("webTabId", model.getXtra());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("Settings")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent();
                intent.putExtra("class", "HomeScreen");
                intent.putExtra("backButtonLabel", model.getBackbutton());
                intent.setClassName(packegename, packegename + ".SettingsDenim");
                intent.putExtra("label", model.getTitle());
                intent.putExtra("webTabId", model.getXtra());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("quee")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent(HomeScreen.this, SingleDynamicFormActivity.class);
                intent.putExtra("redirectType", "QUEUE_REQUEST");
                intent.putExtra("xtra", model.getXtra());
                intent.putExtra("backButtonLabel", model.getBackbutton());
                intent.putExtra("label", model.getTitle());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("Testimonial")) {
            Intent intent = new Intent();
            intent.putExtra("class", "HomeScreen");
            intent.setClassName(packegename, packegename + ".Testimonial");
            intent.putExtra("label", model.getTitle());
            intent.putExtra("webTabId", model.getXtra());
            intent.putExtra("backButtonLabel", model.getBackbutton());
            startActivity(intent);
        } else if (model.getCName().equalsIgnoreCase("eventcalendar")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent(HomeScreen.this,EventCalenderActivity.class);
                intent.putExtra("class", "HomeScreen");
                intent.putExtra("label", model.getTitle());
                intent.putExtra("webTabId", model.getXtra());
                intent.putExtra("backButtonLabel", model.getBackbutton());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().contains("PunchSingle")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                if (model.getCName().contains("-")) {
                    punchSingleId = model.getCName().substring(model.getCName().indexOf("-") + 1);
                    Intent intent = new Intent(HomeScreen.this, LoyaltyDescription.class);
                    intent.putExtra("Id", punchSingleId);
                    startActivity(intent);
                } else if (model.getCName().equals("PunchSingle")) {

                    Intent intent = new Intent(HomeScreen.this, LoyaltyDescription.class);
                    intent.putExtra("Id", model.getXtra());
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("homescreen")) {
            Prefs.saveString(this, "OUTLET_ID", CommonUtilities.outletId);
            CommonUtilities.outletId = model.getXtra();
            Intent homeIntent = new Intent(HomeScreen.this, HomeScreen.class);
            homeIntent.putExtra("type", "homescreen");
            homeIntent.putExtra("title", model.getTitle());
            startActivity(homeIntent);
        } else if (model.getCName().equalsIgnoreCase("OutletMaps")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent();
                intent.putExtra("class", "HomeScreen");
                intent.putExtra("backButtonLabel", model.getBackbutton());
                intent.setClassName(packegename, packegename + ".MamonMaps");
                intent.putExtra("label", model.getTitle());
                intent.putExtra("webTabId", model.getXtra());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("PodcastAudio")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                Intent intent = new Intent(HomeScreen.this, PodAudioActivity.class);
                intent.putExtra("class", "HomeScreen");
                intent.putExtra("label", model.getTitle());
                intent.putExtra("cName", model.getCName());
                intent.putExtra("id", model.getXtra());
                startActivity(intent);
            } else {
                AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
            }
        } else if (model.getCName().equalsIgnoreCase("Ecommerce")) {
            if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                try {
                    Uri uri = Uri.parse(model.getXtra());
                    CommonUtilities.URI = uri;
                    if (uri.toString().isEmpty()) {
                        RootUtil.ABHIToast("Try after sometime! found empty base url " + uri.toString());
                        return;
                    } else if (!URLUtil.isValidUrl(uri.toString())) {
                        RootUtil.ABHIToast("Try after sometime! found invalid base url " + uri.toString());
                        return;
                    } else if (!Patterns.WEB_URL.matcher(uri.toString()).matches()) {
                        RootUtil.ABHIToast("Try after sometime! found invalid base url " + uri.toString());
                        return;
                    } else if (HttpUrl.parse(uri.toString()) == null) {
                        RootUtil.ABHIToast("Try after sometime! found invalid base url " + uri.toString());
                        return;
                    } else if ((!uri.toString().substring(0, 7).contains("http://") & !uri.toString().substring(0, 8).contains("https://"))) {
                        RootUtil.ABHIToast("Try after sometime! http not found in base url " + uri.toString());
                        return;
                    }
                    ArrayList<String> userProfileInfo = commonObj.getUserProfileInfo(HomeScreen.this);
                    Log.d("DEVLOG", "Dev sp data 2426: " + userProfileInfo.toString() + " mm_baseurl " + uri.toString());
                    String mm_email = userProfileInfo.get(5);
                    String mm_livechat = commonObj.getChatActivityUrl(getApplicationContext());
                    String mm_outlet = CommonUtilities.outletId;
                    Intent intent = new Intent(HomeScreen.this, SplashOnBoarding.class);
                    intent.putExtra("mm_email", mm_email);
                    intent.putExtra("mm_outlet", mm_outlet);
                    intent.putExtra("mm_livechat", mm_livechat);
                    intent.putExtra("mm_baseurl", uri.toString());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Uri uri = Uri.parse(model.getXtra());
                CommonUtilities.URI = uri;
                Intent intent = new Intent(HomeScreen.this, SplashOnBoarding.class);
                intent.putExtra("mm_outlet", CommonUtilities.outletId);
                intent.putExtra("mm_baseurl", uri.toString());
                startActivity(intent);
            }
        }
    }

    /**
     * Turns homeScreenTable rows into key/value maps, one per row and in the same order. Each
     * known cName gets a display name, label, image and target class name.
     */
    public ArrayList<HashMap<String, String>> loadList(ArrayList<ArrayList<String>> update_list) {
        ArrayList<HashMap<String, String>> novideoupdate_list = new ArrayList<>();
        for (int i = 0; i < update_list.size(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            // Column order follows homeQuery: 0 cName, 1 ImageName, 2 title, 3 xtra, 4 imageUrl.
            // Every map gets ImageName as KEY_VIDEO_ATTRIBUTE, including rows that match no
            // branch.
            map.put(KEY_VIDEO_ATTRIBUTE, update_list.get(i).get(1));
            if (update_list.get(i).get(0).equalsIgnoreCase("Points")) {
                map.put(KEY_NAME, update_list.get(i).get(0));
                map.put(KEY_LABEL, update_list.get(i).get(2));
                map.put(KEY_IMAGE, update_list.get(i).get(4));
                map.put(KEY_CLASS, packegename + ".MyDenimDoller");
            } else if (update_list.get(i).get(0).equalsIgnoreCase("Reedem")) {
                map.put(KEY_NAME, update_list.get(i).get(0));
                map.put(KEY_LABEL, update_list.get(i).get(2));
                map.put(KEY_IMAGE, update_list.get(i).get(4));
                map.put(KEY_CLASS, packegename + ".MyRedeem");
            } else if (update_list.get(i).get(0).equalsIgnoreCase("Reward Level")) {
                map.put(KEY_NAME, update_list.get(i).get(0));
                map.put(KEY_LABEL, update_list.get(i).get(2));
                map.put(KEY_IMAGE, update_list.get(i).get(4));
                map.put(KEY_CLASS, packegename + ".SettingsNext");
            } else if (update_list.get(i).get(0).equalsIgnoreCase("Submit Receipt")) {
                map.put(KEY_NAME, update_list.get(i).get(0));
                map.put(KEY_LABEL, update_list.get(i).get(2));
                map.put(KEY_IMAGE, update_list.get(i).get(4));
                map.put(KEY_CLASS, packegename + ".ReceiptSubmit");
            } else if (update_list.get(i).get(0).equalsIgnoreCase("Profile")) {
                // Logged-out users get no Profile entries. The alert is posted to the UI thread
                // once for every such row.
                if (Prefs.getBoolean(HomeScreen.this, "IS_LOGIN", false)) {
                    map.put(KEY_NAME, update_list.get(i).get(0));
                    map.put(KEY_LABEL, update_list.get(i).get(2));
                    map.put(KEY_IMAGE, update_list.get(i).get(4));
                    map.put(KEY_CLASS, packegename + ".Profile");
                } else {
                    // on the main thread: HomeTask calls this from doInBackground
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialogManager.showAlertDialog(HomeScreen.this, "Alert", "Please login to view this feature.", false);
                        }
                    });
                }
            } else if (update_list.get(i).get(0).equalsIgnoreCase("Notification")) {
                map.put(KEY_NAME, update_list.get(i).get(0));
                map.put(KEY_LABEL, update_list.get(i).get(2));
                map.put(KEY_IMAGE, update_list.get(i).get(4));
                map.put(KEY_CLASS, packegename + ".NotificationListing");
            } else if (update_list.get(i).get(0).equalsIgnoreCase("Deals")) {
                map.put(KEY_NAME, update_list.get(i).get(0));
                map.put(KEY_LABEL, update_list.get(i).get(2));
                map.put(KEY_IMAGE, update_list.get(i).get(4));
                map.put(KEY_CLASS, packegename + ".SpecialDeals");
            } else if (update_list.get(i).get(0).equalsIgnoreCase("Gallery")) {
                map.put(KEY_NAME, update_list.get(i).get(0));
                map.put(KEY_LABEL, update_list.get(i).get(2));
                map.put(KEY_IMAGE, update_list.get(i).get(4));
                map.put(KEY_XTRA, update_list.get(i).get(3));
                if (tempId.equals("4")) {
                    map.put(KEY_CLASS, packegename + ".TemplateFour");
                } else {
                    map.put(KEY_CLASS, packegename + ".PhotoGallery");
                }
            } else if (update_list.get(i).get(0).equalsIgnoreCase("Refer Friend")) {
                map.put(KEY_NAME, update_list.get(i).get(0));
                map.put(KEY_LABEL, update_list.get(i).get(2));
                map.put(KEY_IMAGE, update_list.get(i).get(4));
                map.put(KEY_CLASS, packegename + ".ReferToFriend");
            } else if (update_list.get(i).get(0).contains("Store Locator")) {
                map.put(KEY_NAME, update_list.get(i).get(0));
                map.put(KEY_LABEL, update_list.get(i).get(2));
                map.put(KEY_XTRA, update_list.get(i).get(3));
                map.put(KEY_IMAGE, update_list.get(i).get(4));
                map.put(KEY_CLASS, packegename + ".StoreLocator");
            } else if (update_list.get(i).get(0).equalsIgnoreCase("Website")) {
                // Website rows get the fixed name "WebURL" and an empty class.
                map.put(KEY_NAME, "WebURL");
                map.put(KEY_LABEL, update_list.get(i).get(2));
                map.put(KEY_IMAGE, update_list.get(i).get(4));
                map.put(KEY_CLASS, "");
            } else if (update_list.get(i).get(0).equalsIgnoreCase("Social Media")) {
                map.put(KEY_NAME, update_list.get(i).get(0));
                map.put(KEY_LABEL, update_list.get(i).get(2));
                map.put(KEY_IMAGE, update_list.get(i).get(4));
                map.put(KEY_XTRA, update_list.get(i).get(3));
                map.put(KEY_CLASS, packegename + ".SocialMedia");
            } else if (update_list.get(i).get(0).equalsIgnoreCase("Information Tab")) {
                map.put(KEY_NAME, update_list.get(i).get(0));
                map.put(KEY_LABEL, update_list.get(i).get(2));
                map.put(KEY_IMAGE, update_list.get(i).get(4));
                map.put(KEY_CLASS, packegename + ".Information");
            } else if (update_list.get(i).get(0).equalsIgnoreCase("Scratch Card")) {
                map.put(KEY_NAME, update_list.get(i).get(0));
                map.put(KEY_LABEL, update_list.get(i).get(2));
                map.put(KEY_IMAGE, update_list.get(i).get(4));
                map.put(KEY_CLASS, "com.dorviren.Rape_is_a_Crime.scratchimage.ScratchImageActivity");
            } else if (update_list.get(i).get(0).equalsIgnoreCase("Spin to Win")) {
                map.put(KEY_NAME, update_list.get(i).get(0));
                map.put(KEY_LABEL, update_list.get(i).get(2));
                map.put(KEY_IMAGE, update_list.get(i).get(4));
                map.put(KEY_CLASS, "com.dorviren.Rape_is_a_Crime.spinwheel.Spin to Win");
            } else if (update_list.get(i).get(0).equalsIgnoreCase("Punch Card")) {
                map.put(KEY_NAME, update_list.get(i).get(0));
                map.put(KEY_LABEL, update_list.get(i).get(2));
                map.put(KEY_IMAGE, update_list.get(i).get(4));
                map.put(KEY_CLASS, packegename + ".Loyalty");
            } else if (update_list.get(i).get(0).equalsIgnoreCase("GPS Coupon")) {
                map.put(KEY_NAME, update_list.get(i).get(0));
                map.put(KEY_LABEL, update_list.get(i).get(2));
                map.put(KEY_IMAGE, update_list.get(i).get(4));
                map.put(KEY_CLASS, packegename + ".GPRSCoupon");
            } else if (update_list.get(i).get(0).equalsIgnoreCase("Testimonial")) {
                map.put(KEY_NAME, update_list.get(i).get(0));
                map.put(KEY_LABEL, update_list.get(i).get(2));
                map.put(KEY_IMAGE, update_list.get(i).get(4));
                map.put(KEY_CLASS, packegename + ".Testimonial");
            } else if (update_list.get(i).get(0).equalsIgnoreCase("Settings")) {
                map.put(KEY_NAME, update_list.get(i).get(0));
                map.put(KEY_LABEL, update_list.get(i).get(2));
                map.put(KEY_IMAGE, update_list.get(i).get(4));
                map.put(KEY_CLASS, packegename + ".SettingsDenim");
            } else if (update_list.get(i).get(0).equalsIgnoreCase("gallerytab")) {
                map.put(KEY_NAME, update_list.get(i).get(0));
                map.put(KEY_LABEL, update_list.get(i).get(2));
                map.put(KEY_IMAGE, update_list.get(i).get(4));
                map.put(KEY_XTRA, update_list.get(i).get(3));
            } else if (update_list.get(i).get(0).contains("StoreDetail")) {
                map.put(KEY_NAME, "StoreDetail");
                map.put(KEY_LABEL, update_list.get(i).get(2));
                map.put(KEY_IMAGE, update_list.get(i).get(4));
                map.put(KEY_XTRA, update_list.get(i).get(3));
            } else if (update_list.get(i).get(0).contains("Contact Us")) {
                map.put(KEY_NAME, "Contact Us");
                map.put(KEY_LABEL, update_list.get(i).get(2));
                map.put(KEY_IMAGE, update_list.get(i).get(4));
                map.put(KEY_XTRA, update_list.get(i).get(3));
            } else if (update_list.get(i).get(0).contains("singleform")) {
                map.put(KEY_NAME, "singleform");
                map.put(KEY_LABEL, update_list.get(i).get(2));
                map.put(KEY_IMAGE, update_list.get(i).get(4));
                map.put(KEY_XTRA, update_list.get(i).get(3));
            } else if (update_list.get(i).get(0).contains("form")) {
                map.put(KEY_NAME, "multiple_form");
                map.put(KEY_LABEL, update_list.get(i).get(2));
                map.put(KEY_IMAGE, update_list.get(i).get(4));
                map.put(KEY_XTRA, update_list.get(i).get(3));
            }
            // i always equals the current list size, so add(i, map) appends.
            novideoupdate_list.add(i, map);
        }
        return novideoupdate_list;
    }

    /**
     * Releases the adapter's player first. For a nested homescreen, it then restores the parent
     * outlet and re-arms the parent's one-time redirect.
     */
    @Override
    protected void onDestroy() {
        if (newAdapter != null) {
            newAdapter.releasePlayer();
        }
        // Only "homescreen" instances changed the static outlet id, so only they restore it from
        // OUTLET_ID and set CAN_REDIRECT for the next home response.
        if (getIntent().getStringExtra("type") != null && (getIntent().getStringExtra("type").equals("homescreen"))) {
            String outlet_id = Prefs.getString(this, "OUTLET_ID", "");
            CommonUtilities.outletId = outlet_id;
            Prefs.saveBoolean(this, "CAN_REDIRECT", true);
        }
        // Drops the static reference so the destroyed activity can't be reached through
        // HomeScreen.context.
        if (context != null) {
            context = null;
        }
        super.onDestroy();
    }

    /**
     * A cName of "homescreen" filters the current list on every keystroke. Any other cName acts
     * only on Enter or the IME search action.
     */
    private void searchFunctionality(String cName) {
        System.out.println("test dev serach cName " + cName);
        if (cName.equals("homescreen")) {
            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // An empty box restores the full modelList. Otherwise filterHomeData builds a
                    // fresh subset, so "Gal" keeps tabs whose title or desc contains "Gal".
                    if (s.length() < 1) {
                        newAdapter.changeDataList(modelList);
                    } else {
                        newAdapter.changeDataList(filterHomeData(s.toString()));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                    System.out.println("test dev serach afterTextChanged " + cName);
                }
            });
        } else {
            etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    System.out.println("test dev serach onEditorAction " + cName);
                    if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_SEARCH)) {
                        // Trims the text and encodes only spaces, so " red shoes " becomes
                        // "red%20shoes"; other characters are sent as typed.
                        String searchvalue = etSearch.getText().toString().trim().replace(" ", "%20");
                        if (searchvalue != null && !searchvalue.isEmpty()) {
                            // For Website, the keyword replaces {##KEYWORD##} in the server's xtra
                            // template and the result opens in the browser, after which the box is
                            // cleared. For outletsearch, home data is requested again with the
                            // keyword as the last argument, and getResultCallback handles the
                            // reply like any other fetch. Other cnames do nothing.
                            if (searchModel.getCname().equalsIgnoreCase("Website")) {
                                String searchUrl = searchModel.getXtra().replace("{##KEYWORD##}", searchvalue);
                                Log.e("url", searchUrl);
                                Uri uri = Uri.parse(searchUrl);
                                if (uri != null) {
                                    CommonUtilities.URI = uri;
                                }
                                Intent loadWebPage = new Intent(HomeScreen.this, WebbrowserActivity.class).putExtra("label", searchModel.getLabel());
                                startActivity(loadWebPage);
                                etSearch.setText("");
                            } else if (searchModel.getCname().equalsIgnoreCase("outletsearch")) {
                                // Always sends column mode "2" and the current coordinates,
                                // whatever the screen width.
                                RetrofitHelper.getInstance().callHomeInformation(getResultCallback, CommonUtilities.outletId, user_credentials.get(5), user_credentials.get(2), "homemultilinkandvideo", "2", "" + latitude, "" + longitude, getIntent().getStringExtra("xtra") != null ? getIntent().getStringExtra("xtra") : "", searchvalue);
                            }
                        } else {
                            Toast.makeText(HomeScreen.this, "Please enter some value in Search box.", Toast.LENGTH_SHORT).show();

                        }
                    }
                    // Returning false leaves the event unconsumed, so the editor's default action
                    // handling still runs.
                    return false;
                }
            });
        }

    }

    /**
     * Requests CALL_PHONE when it is missing. The call is then placed from
     * onRequestPermissionsResult using contectNo rather than phoneNumber, so callers store the
     * number there first, as both Contact Us branches do. The context is cast to Activity for the
     * request.
     */
    public void checkphonepermission(Context context, String phoneNumber) {
        boolean hasPermsion = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        if (!hasPermsion) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.CALL_PHONE},
                    MY_PERMISSIONS_REQUEST_CALL_PHONE);
        } else {
            startCallService(phoneNumber);
        }
    }

    /**
     * Rechecks the permission just before ACTION_CALL and asks again instead of calling if it is
     * no longer granted. Exceptions from starting the call are only printed.
     */
    private void startCallService(String phoneNumber) {
        try {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                checkphonepermission(HomeScreen.this, phoneNumber);
            } else {
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A display value of "2" uses the bottom WebView and hides the top one; any other value does
     * the reverse. A height of "0" sizes the ticker to the screen height minus the first tab's
     * height plus 50 dp, and any other height is read as dp. A null or empty height keeps the
     * layout's size, and a missing ticker or URL hides both views.
     */
    void setTicker() {
        if (tickerModel != null && tickerModel.getUrl() != null) {
            if (tickerModel.getDisplay().equals("2")) {
                if (tickerModel.getHeight() != null && !tickerModel.getHeight().isEmpty()) {
                    if (tickerModel.getHeight().equals("0")) {
                        try {
                            Display display = getWindowManager().getDefaultDisplay();
                            Point size = new Point();
                            display.getSize(size);
                            int height = size.y;
                            // With a 2400 px screen, a first-tab height of "200" and density 3,
                            // 250 dp becomes 750 px, so the ticker gets 1650 px. A parse or index
                            // failure is printed and the size is left unchanged.
                            int tickerHeight = height - (getPixelsFromDPs(HomeScreen.this, Integer.parseInt(modelList.get(0).getHeight()) + 50));
                            webViewTickerBottom.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tickerHeight));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A height of "60" at density 2.5 becomes 150 px. This parse sits outside
                        // any try, so a non-numeric height throws.
                        webViewTickerBottom.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPixelsFromDPs(HomeScreen.this, Integer.parseInt(tickerModel.getHeight()))));
                    }
                }
                webViewTickerBottom.setVisibility(View.VISIBLE);
                webViewTickerBottom.setWebViewClient(new TickerWebClient(this));
                WebSettings webSettings = webViewTickerBottom.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDomStorageEnabled(true);
                // Clearing the cache before each load makes the ticker fetch its page again on
                // every home response.
                webViewTickerBottom.clearCache(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
                webViewTickerBottom.loadUrl(tickerModel.getUrl());
                webViewTicker.setVisibility(View.GONE);
            } else {
                if (tickerModel.getHeight() != null && !tickerModel.getHeight().isEmpty()) {
                    if (tickerModel.getHeight().equals("0")) {
                        try {

                            Display display = getWindowManager().getDefaultDisplay();
                            Point size = new Point();
                            display.getSize(size);
                            int height = size.y;
                            // Same full-height calculation as the bottom ticker, applied to the
                            // top WebView.
                            int tickerHeight = height - (getPixelsFromDPs(HomeScreen.this, Integer.parseInt(modelList.get(0).getHeight()) + 50));
                            webViewTicker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tickerHeight));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        webViewTicker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPixelsFromDPs(HomeScreen.this, Integer.parseInt(tickerModel.getHeight()))));
                    }
                }
                webViewTicker.setVisibility(View.VISIBLE);
                webViewTicker.setWebViewClient(new TickerWebClient(this));
                WebSettings webSettings = webViewTicker.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDomStorageEnabled(true);
                webViewTicker.clearCache(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
                webViewTicker.loadUrl(tickerModel.getUrl());
                webViewTickerBottom.setVisibility(View.GONE);
            }
        } else {
            webViewTicker.setVisibility(View.GONE);
            webViewTickerBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Truncates instead of rounding: 10 dp at density 2.75 is 27.5, returned as 27, where dpToPx
     * would return 28.
     */
    public static int getPixelsFromDPs(Activity activity, int dps) {
        Resources r = activity.getResources();
        int px = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, r.getDisplayMetrics()));
        return px;
    }

    /**
     * Content fragment that drawer selections place in R.id.container. It stores its 1-based
     * section number in its arguments for onAttach.
     */
    public static class PlaceholderFragment extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";

        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * The framework needs this empty public constructor to recreate the fragment; the section
         * number survives through the arguments Bundle.
         */
        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            return rootView;
        }

        /**
         * Casts the host to HomeScreen, so the fragment only works inside this activity.
         * onSectionAttached has an empty body.
         */
        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            ((HomeScreen) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
        }
    }

    /**
     * Only logs the hotspot result, so success or failure never changes navigation.
     */
    Callback<Void> hotSpotCallBack = new Callback<Void>() {
        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
            System.out.println("test dev EventCalender response " + response.isSuccessful());
        }

        @Override
        public void onFailure(Call<Void> call, Throwable t) {
            System.out.println("test dev EventCalender t " + t.getMessage());
            t.printStackTrace();
        }
    };

    /**
     * Shifts the instant by the default zone's offset and then formats it in UTC, which yields
     * local wall-clock time. Timestamp 0 in a +05:30 zone returns "1970-01-01 05:30:00". The
     * timestamp must be in milliseconds, and any exception yields an empty string.
     */
    public String getDateCurrentTimeZone(long timestamp) {
        try {
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            calendar.setTimeInMillis(timestamp);
            // The offset is taken at the given instant, so daylight saving is applied as it stood
            // at that moment.
            calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // the offset is already added above
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date currenTimeZone = calendar.getTime();
            return sdf.format(currenTimeZone);
        } catch (Exception e) {
        }
        return "";
    }

}
