/*
 * Robolectric tests that drive HomeScreen against an AppBackend and a ShopBackend, both started
 * once for the whole class, and check the tab list, search, routing of tab taps, notification and
 * deal syncing, and the drawer counts. Most tests build the activity, wait with await while idling
 * the main looper until the list has an adapter, then compare HomeScreenModel titles with the tabs
 * in backend.data. Constants.backendUrl, CommonUtilities.outletId and HomeScreen.notiCount are
 * static and shared between tests, so setUp resets them. Tests that edit backend.data or
 * backend.actions put the old value back in a finally block, because later tests use the same
 * backend.
 */
package com.dorviren.Rape_is_a_Crime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;


import com.dorviren.Rape_is_a_Crime.model.HomeScreenModel;
import com.dorviren.Rape_is_a_Crime.multi_tab_option.ContactListActivity;
import com.dravitec.supplyapply.SplashOnBoarding;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import standin.AppBackend;
import standin.ShopBackend;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Started before the app backend, because AppBackend.start takes its url; the tests later
     * expect that url as the mm_baseurl extra.
     */
    static ShopBackend shop;
    /**
     * Serves the tabs, pages and notifications. Its data, actions, posts and taps fields are read
     * and changed directly by the tests.
     */
    static AppBackend backend;
    Application app;

    @BeforeClass
    public static void startBackend() {
        shop = ShopBackend.start();
        // The app backend receives the shop's url so it can hand that url out in the shop tab it
        // serves.
        backend = AppBackend.start(shop.url());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        shop.stop();
        // Cleared so the static URL does not keep pointing at the stopped backend.
        Constants.backendUrl = null;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These statics are reset for each test. The nested-outlet test moves outletId to 2 and
        // back, and several tests wait for notiCount to become non-null to know the sync has
        // finished.
        Constants.backendUrl = backend.url();
        CommonUtilities.outletId = "1";
        HomeScreen.notiCount = null;
        // Grants location permission and sets a last known GPS fix of 28.5, 77.25. The police
        // tab's URL is expected to carry these as lat=28.5&lng=77.25.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.5);
        here.setLongitude(77.25);
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /**
     * Polls the condition every 20 ms and runs queued main-looper work between checks, so
     * responses posted to the UI thread are delivered. It fails the test after 10 seconds.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Takes the activity through its whole start-up and returns once the list has an adapter,
     * which is the sign that the tabs have loaded.
     */
    HomeScreen open(Intent intent) throws InterruptedException {
        final HomeScreen a = Robolectric.buildActivity(HomeScreen.class, intent).setup().get();
        await(() -> a.listView.getAdapter() != null);
        return a;
    }

    /**
     * Reads whatever adapter the list holds now, so after a search it returns only the rows that
     * are still shown.
     */
    static List<String> titles(HomeScreen a) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = a.listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((HomeScreenModel) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    /**
     * Expected titles are read from the same JSON the backend serves (outlets, then the outlet id,
     * then tabs, then title), so editing the seed data does not break the equality checks.
     */
    static List<String> seedTitles(String outlet) {
        List<String> titles = new ArrayList<>();
        for (JsonElement tab : backend.data.getAsJsonObject("outlets").getAsJsonObject(outlet).getAsJsonArray("tabs")) {
            titles.add(tab.getAsJsonObject().get("title").getAsString());
        }
        return titles;
    }

    /**
     * Builds a fresh view for the row with that title instead of using the one on screen. The
     * title must be in the current list, because indexOf gives -1 otherwise.
     */
    static View row(HomeScreen a, String title) {
        int i = titles(a).indexOf(title);
        return a.listView.getAdapter().getView(i, null, a.listView);
    }

    /**
     * Clicks the row, runs the work the click posted, and returns the intent of the next activity
     * started. It returns null when the tap starts nothing, as with login-gated tabs while signed
     * out.
     */
    static Intent tap(HomeScreen a, String title) {
        row(a, title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Saves a profile list and IS_LOGIN = true, as the app does for a signed-in user. The fourth
     * value, the email, is the one later expected as mm_email.
     */
    void signIn() {
        new CommonUtilities().saveUserProfileInfo(app, new ArrayList<>(Arrays.asList("demo", "Demo", "User", "demo@backend.example")), "1", "101");
        Prefs.saveBoolean(app, "IS_LOGIN", true);
    }

    /**
     * Checks outlet 1's tabs, search field and top ticker. Then it checks that Support Centres
     * opens a nested HomeScreen for outlet 2 with neither ticker, that its Shelters tab opens a
     * contact list, and that tearing down the nested screen sets outletId back to 1.
     */
    @Test
    public void opensWithTheBackendTabsSearchAndTickerAndNestsAnOutlet() throws Exception {
        HomeScreen a = open(new Intent(app, HomeScreen.class));
        assertEquals(seedTitles("1"), titles(a));
        EditText search = a.findViewById(R.id.etSearch);
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals("Search", search.getHint().toString());
        WebView top = a.findViewById(R.id.webViewTicker);
        assertEquals(View.VISIBLE, top.getVisibility());
        // The top ticker loads the backend page named ticker; for outlet 1 the bottom ticker stays
        // hidden.
        assertEquals(backend.url() + "/page?name=ticker", shadowOf(top).getLastLoadedUrl());
        assertEquals(View.GONE, a.findViewById(R.id.webViewTickerBottom).getVisibility());

        Intent nested = tap(a, "Support Centres");
        assertEquals("homescreen", nested.getStringExtra("type"));
        // The tap itself switches the global outlet id, before the nested screen is ever built.
        assertEquals("2", CommonUtilities.outletId);
        // Built through a controller so the nested screen can later be taken through pause, stop
        // and destroy.
        ActivityController<HomeScreen> c = Robolectric.buildActivity(HomeScreen.class, nested).setup();
        HomeScreen b = c.get();
        await(() -> b.listView.getAdapter() != null);
        assertEquals(seedTitles("2"), titles(b));
        assertEquals(View.GONE, b.findViewById(R.id.webViewTicker).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.webViewTickerBottom).getVisibility());
        // Contact Us with several numbers lists them
        Intent list = tap(b, "Shelters");
        assertEquals(ContactListActivity.class.getName(), list.getComponent().getClassName());
        // The tab's JSON reaches the contact list in the xtra extra; its first entry's number must
        // be 181.
        assertEquals("181", new JSONObject(list.getStringExtra("xtra")).getJSONArray("list").getJSONObject(0).getString("no"));
        // Destroying the nested screen must restore the parent's outlet id, 1; otherwise outletId
        // would still be 2.
        c.pause().stop().destroy();
        assertEquals("1", CommonUtilities.outletId);
    }

    /**
     * Each tab is routed by its cName: a web page, a sub-item, a phone call, a login alert or the
     * shop splash, and signing in changes where the gated tabs go.
     */
    @Test
    public void tapsRouteByCName() throws Exception {
        // CALL_PHONE is granted because the helpline tap is expected to start ACTION_CALL
        // directly.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        HomeScreen a = open(new Intent(app, HomeScreen.class));

        Intent web = tap(a, "Nearest Police Station");
        assertEquals(WebbrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("Nearest Police Station", web.getStringExtra("label"));
        // The web page URL is read from CommonUtilities.URI rather than from the intent. It
        // carries the GPS fix set in setUp.
        assertEquals(backend.url() + "/page?name=police&lat=28.5&lng=77.25", CommonUtilities.URI.toString());
        // The tap is also reported to the backend in the background, with tab id 11 and source
        // "list", so it is awaited.
        await(() -> backend.taps.stream().anyMatch(t -> t.get("id").equals("11") && t.get("source").equals("list")));

        // a multi row's sub-item routes through navigateOnTouch
        ((ViewGroup) row(a, "Know Your Rights").findViewById(R.id.llRowSub)).getChildAt(0).performClick();
        // Only the first sub-item of the Know Your Rights row is clicked; it must open the page
        // labelled Legal Aid.
        assertEquals("Legal Aid", shadowOf(a).getNextStartedActivity().getStringExtra("label"));

        Intent call = tap(a, "Women Helpline");
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:1091", call.getDataString());

        // signed out, a login-gated tab only alerts
        assertEquals(null, tap(a, "Self-Defence Classes"));
        // The gated tab started no activity; the alert it showed instead carries the title Alert
        // and the login message.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Alert", shadowOf(alert).getTitle().toString());
        assertEquals("Please login to view this feature.", shadowOf(alert).getMessage().toString());
        // The shop tab opens SplashOnBoarding even when signed out, with the shop's URL and no
        // mm_email extra.
        Intent splash = tap(a, "Safety Shop");
        assertEquals(SplashOnBoarding.class.getName(), splash.getComponent().getClassName());
        assertEquals(shop.url(), splash.getStringExtra("mm_baseurl"));
        assertEquals(null, splash.getStringExtra("mm_email"));

        // After signIn, the same gated tab opens LoyaltyDescription with Id 5. The shop splash now
        // gets the saved email, outlet 1 and an empty mm_livechat.
        signIn();
        Intent punch = tap(a, "Self-Defence Classes");
        assertEquals(LoyaltyDescription.class.getName(), punch.getComponent().getClassName());
        assertEquals("5", punch.getStringExtra("Id"));
        splash = tap(a, "Safety Shop");
        assertEquals(shop.url(), splash.getStringExtra("mm_baseurl"));
        assertEquals("demo@backend.example", splash.getStringExtra("mm_email"));
        assertEquals("1", splash.getStringExtra("mm_outlet"));
        assertEquals("", splash.getStringExtra("mm_livechat"));
    }

    /**
     * Points outlet 1's Ecommerce tab at "shop", which is not a URL. A signed-in tap must then
     * start nothing and only show a toast that names the bad value.
     */
    @Test
    public void ecommerceWithABadUrlOnlyToasts() throws Exception {
        JsonObject tab = null;
        for (JsonElement t : backend.data.getAsJsonObject("outlets").getAsJsonObject("1").getAsJsonArray("tabs")) {
            // The last tab with cName Ecommerce is used. If there is none, tab stays null and the
            // addProperty below throws NullPointerException.
            if (t.getAsJsonObject().get("cName").getAsString().equals("Ecommerce")) {
                tab = t.getAsJsonObject();
            }
        }
        // The backend serves backend.data as it is at request time, so this edit shows up when the
        // screen opens.
        tab.addProperty("xtra", "shop");
        try {
            signIn();
            HomeScreen a = open(new Intent(app, HomeScreen.class));
            assertEquals(null, tap(a, "Safety Shop"));
            assertEquals("Try after sometime! found invalid base url shop", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restored in finally so that a failed assertion does not leave the bad URL for the
            // later tests that share this backend.
            tab.addProperty("xtra", shop.url());
        }
    }

    /**
     * Search filters while the text changes. "Shop" matches the Safety Shop title, "Call" matches
     * Women Helpline through its description, and empty text brings back every tab of outlet 1.
     */
    @Test
    public void liveSearchFiltersByTitleOrDescriptionAndTheTapOpensTheFilteredRow() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        HomeScreen a = open(new Intent(app, HomeScreen.class));
        EditText search = a.findViewById(R.id.etSearch);
        search.setText("Shop");
        assertEquals(Arrays.asList("Safety Shop"), titles(a));
        search.setText("Call");
        assertEquals(Arrays.asList("Women Helpline"), titles(a));
        // Position 0 of the filtered adapter is the helpline, so the click must act on the
        // filtered row and not on outlet 1's first tab.
        a.listView.getAdapter().getView(0, null, a.listView).performClick();
        assertEquals("tel:1091", shadowOf(a).getNextStartedActivity().getDataString());
        search.setText("");
        assertEquals(seedTitles("1"), titles(a));
    }

    /**
     * Seeds the local database, opens HomeScreen and waits for the sync. It then checks the unread
     * and deal counts and the notification and deal tables the sync wrote.
     */
    @Test
    public void syncStoresNotificationsAndDealsAndCountsTheUnread() throws Exception {
        DBAdapter db = DBAdapter.getDBAdapterInstance(app);
        db.createDataBase();
        db.openDataBase();
        // selectRecordsFromDBList also runs the inserts. n1 is marked as read, and d3 is a deal
        // that exists only locally.
        db.selectRecordsFromDBList("insert into ReadNotification (p_id) values (?)", new String[]{"n1"});
        db.selectRecordsFromDBList("insert into special_deal (sId, sName) values (?, ?)", new String[]{"d3", "Self-defence class"});
        db.close();

        open(new Intent(app, HomeScreen.class));
        await(() -> HomeScreen.notiCount != null);
        // The backend has two notifications and n1 is already read, so one is unread; the deal
        // count is the backend's two deals.
        assertEquals("1", HomeScreen.notiCount);
        assertEquals("2", HomeScreen.sDealCount);
        db.openDataBase();
        assertEquals("[[n1, Helpline hours, 1], [n2, New support centre, 1]]",
                db.selectRecordsFromDBList("select nId, notificationName, outId from notification order by nId", null).toString());
        // d3 is gone after the sync, so the deal table is replaced by the backend's d1 and d2
        // rather than merged with them.
        assertEquals("[[d1, Pepper spray], [d2, Personal alarm]]",
                db.selectRecordsFromDBList("select sId, sName from special_deal order by sId", null).toString());
        db.close();
        // The sync saves when it last hit the notification URL. The check is only that the stored
        // value starts with 20, as a current year does.
        assertTrue(new CommonUtilities().getUrlHitDatesInfo(app, "noti_hit_date").startsWith("20"));
    }

    /**
     * Removes the handler for homemultilinkandvideo so that request fails. The screen must stay
     * without an adapter, close its progress dialog and not finish when the menu key is pressed.
     */
    @Test
    public void anErrorStatusForTheListAndTheMenuKeyLeaveItStanding() throws Exception {
        AppBackend.Action home = backend.actions.remove("homemultilinkandvideo");
        try {
            HomeScreen a = Robolectric.buildActivity(HomeScreen.class, new Intent(app, HomeScreen.class)).setup().get();
            // Waits until the request has reached the backend and no dialog is still showing,
            // which means the failure has been handled.
            await(() -> backend.posts.stream().anyMatch(r -> r.get("action").equals("homemultilinkandvideo"))
                    && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
            assertEquals(null, a.listView.getAdapter());
            // the menu key, as the system delivers it
            a.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            a.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(a.isFinishing());
        } finally {
            // Puts the handler back in finally so the later tests get the tab list again.
            backend.actions.put("homemultilinkandvideo", home);
        }
    }

    /**
     * Stores a Profile row in the local homeScreenTable while nobody is signed in. Opening the
     * screen must show the login alert, and the unread count must still load.
     */
    @Test
    public void signedOutAProfileRowAlertsAndTheUnreadCountsStillLoad() throws Exception {
        DBAdapter db = DBAdapter.getDBAdapterInstance(app);
        db.createDataBase();
        db.openDataBase();
        db.selectRecordsFromDBList("insert into homeScreenTable (cName, title, taborder) values (?, ?, ?)", new String[]{"Profile", "My Profile", "4"});
        db.close();

        open(new Intent(app, HomeScreen.class));
        await(() -> HomeScreen.notiCount != null);
        // No ReadNotification row is inserted in this test, so both notifications count as unread.
        assertEquals("2", HomeScreen.notiCount);
        assertEquals("Please login to view this feature.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    // Opens the drawer (without the slide, which Robolectric does not draw) and lists its row texts.
    static List<String> drawer(HomeScreen a) {
        a.mDrawerLayout.openDrawer(Gravity.START, false);
        assertTrue(a.mDrawerLayout.isDrawerOpen(Gravity.START));
        // The drawer rows come from the navigation_drawer fragment's ListView, and each item is a
        // plain string.
        ListAdapter rows = ((ListView) a.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView()).getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            texts.add((String) rows.getItem(i));
        }
        return texts;
    }

    /**
     * Signs in through the Login screen and opens the intent it starts. It checks that the drawer
     * labels carry both counts, then adds a third notification and checks that a new screen shows
     * 3.
     */
    @Test
    public void signedInTheDrawerShowsTheUnreadCountsWhenItOpens() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText("demo@backend.example");
        ((EditText) login.findViewById(R.id.login_password)).setText("demo");
        login.findViewById(R.id.sign_in).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = shadowOf(login).getNextStartedActivity();
        HomeScreen a = open(home);
        await(() -> HomeScreen.notiCount != null);
        assertEquals(Arrays.asList("Notifications (2)", "Special Deals (2)", "Refer Friend"), drawer(a));

        JsonArray notifications = backend.data.getAsJsonObject("outlets").getAsJsonObject("1").getAsJsonArray("notifications");
        // The copy of the first notification gets id n3 and a modified time one minute from now,
        // in yyyy-MM-dd HH:mm:ss form.
        JsonObject third = notifications.get(0).getAsJsonObject().deepCopy();
        third.addProperty("notId", "n3");
        third.addProperty("modified", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(System.currentTimeMillis() + 60000)));
        notifications.add(third);
        try {
            HomeScreen b = open(home);
            // notiCount still holds 2 from the first screen, so the wait is for the exact value 3
            // and not just for non-null.
            await(() -> "3".equals(HomeScreen.notiCount));
            assertTrue(drawer(b).contains("Notifications (3)"));
        } finally {
            // Removed in finally so that the seed data is back to two notifications.
            notifications.remove(third);
        }
    }
}
