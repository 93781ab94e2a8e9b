/*
 * Runs the referral screen under Robolectric against an in-memory contacts provider and a local
 * AppBackend, and checks the contact list, search filtering, the email or SMS choice, the contacts
 * permission request and the manual referral form. Before each test, setUp registers the provider,
 * grants READ_CONTACTS, starts the backend and points Constants.backendUrl at it, saves a
 * signed-in profile, builds the activity and waits until refralMessage is set. Tests read results
 * from the adapter of activity.list, the latest toast or dialog, and backend.referrals. tearDown
 * stops the backend and clears the URL so no test sees another's server. waitFor and waitForToast
 * poll the main looper because some results appear only after later looper work.
 */
package com.dorviren.Rape_is_a_Crime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.AppBackend;

@RunWith(RobolectricTestRunner.class)
public class ReferToFriendTest {

    /** The device's contacts: Contacts, Email and Phone rows as ContactsContract names them. */
    public static class Contacts extends ContentProvider {
        /**
         * In-memory database built in onCreate; it lives only as long as this provider instance,
         * so each test's provider starts with the same four contacts.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The nocase collation makes name comparisons ignore case, so a query sorted by
            // display_name gives Anna, Dan, sam, Zoe; a plain binary order would put "sam Lee"
            // after "Zoe Kim".
            db.execSQL("create table contacts (_id integer, display_name text collate nocase)");
            db.execSQL("create table emails (contact_id integer, display_name text, data1 text)");
            db.execSQL("create table phones (contact_id integer, display_name text, data1 text, has_phone_number text)");
            // Each row is id, name, email, phone, and an empty string means no row in that table:
            // sam has only an email, Anna and Zoe only a phone, Dan both.
            String[][] rows = {{"1", "sam Lee", "sam@friends.test", ""}, {"2", "Anna Bell", "", "5550101"},
                    {"3", "Dan Brown", "dan@friends.test", "5550102"}, {"4", "Zoe Kim", "", "5550103"}};
            for (String[] r : rows) {
                db.execSQL("insert into contacts values (?, ?)", new Object[]{r[0], r[1]});
                if (!r[2].isEmpty()) db.execSQL("insert into emails values (?, ?, ?)", new Object[]{r[0], r[1], r[2]});
                if (!r[3].isEmpty()) db.execSQL("insert into phones values (?, ?, ?, '1')", new Object[]{r[0], r[1], r[3]});
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Reads fail with a SecurityException unless READ_CONTACTS is granted, which lets the
            // permission test show an empty list while it is denied.
            if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("reading contacts requires " + Manifest.permission.READ_CONTACTS);
            }
            // The URI's last path segment picks the table, so URIs ending in contacts, emails or
            // phones (as the ContactsContract content URIs do) map to the matching table; grouping
            // is ignored and the caller's sort is passed through.
            return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, sort);
        }

        /**
         * The remaining operations do nothing, because the screen only reads contacts.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    ReferToFriend activity;
    AppBackend backend;
    /**
     * Kept so the permission test can build a second activity from the same intent.
     */
    Intent open;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registering under the "com.android.contacts" authority sends the app's ContactsContract
        // queries to the Contacts class above.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        backend = AppBackend.start(null);
        // Points the app's network calls at the local backend; tearDown resets it to null.
        Constants.backendUrl = backend.url();
        // signed in as the backend's user: [0] password, [3] email
        new CommonUtilities().saveUserProfileInfo(app,
                new ArrayList<>(Arrays.asList("demo", "Demo", "User", "demo@backend.example")), "1", "101");
        open = new Intent(app, ReferToFriend.class).putExtra("label", "Refer Friend")
                .putExtra("xtra", "").putExtra("from", "NavigationDrawerFragment");
        // setup() drives the activity through create, start and resume, and the wait that follows
        // makes every test start after the referral message has loaded.
        activity = Robolectric.buildActivity(ReferToFriend.class, open).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.refralMessage != null;
            }
        });
    }

    @After
    public void tearDown() {
        backend.stop();
        Constants.backendUrl = null;
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // Ten-second limit, measured from the first call.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs queued main-looper tasks before each check so that posted callbacks have run.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            // The time check comes after the condition, so a condition met on the last pass still
            // succeeds.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Returns the names in adapter order, which is the order the list shows; the cast assumes
     * every adapter item is a String.
     */
    List<String> shown() {
        ListAdapter a = activity.list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) names.add((String) a.getItem(i));
        return names;
    }

    /**
     * Only the latest toast is compared, so the text must differ from whatever toast was last
     * shown before the action, or the wait returns at once.
     */
    void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    void tapContact(String name) {
        // The position is looked up in the shown list; a name that isn't shown gives -1.
        activity.list.performItemClick(null, shown().indexOf(name), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsContactsAToZAndSearchNarrowsCaseInsensitively() {
        assertEquals(Arrays.asList("Anna Bell", "Dan Brown", "sam Lee", "Zoe Kim"), shown());
        SearchView search = (SearchView) activity.findViewById(R.id.friendserach);
        // "AN" matches Anna Bell and Dan Brown in any case but not sam Lee or Zoe Kim; passing
        // false changes the text without submitting, so the list filters as the text changes.
        search.setQuery("AN", false);
        assertEquals(Arrays.asList("Anna Bell", "Dan Brown"), shown());
        // Clearing the query brings back all four contacts.
        search.setQuery("", false);
        assertEquals(4, shown().size());
    }

    @Test
    public void emailChoicePostsTheReferral() throws Exception {
        tapContact("sam Lee");
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button is the email choice.
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("A referral email has successfully sent.");
        // userId 101 comes from the profile saved in setUp, and an email referral posts an empty
        // type.
        assertEquals("[{userId=101, refFrndEid=sam@friends.test, refFrndName=sam Lee, type=}]", backend.referrals.toString());
    }

    @Test
    public void smsChoiceOpensTheSmsAppWithTheNumberAndNamedMessage() throws Exception {
        // Registers one activity for this view intent of type vnd.android-dir/mms-sms so the
        // package manager can resolve it.
        Intent sms = new Intent(Intent.ACTION_VIEW).setType("vnd.android-dir/mms-sms");
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "sms.app";
        app.activityInfo.name = "Compose";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(sms, app);
        tapContact("Anna Bell");
        // The negative button is the SMS choice; Anna has only a phone number.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("5550101", started.getStringExtra("address"));
        assertTrue(started.getStringExtra("sms_body").startsWith("Anna Bell, I use Rape is a Crime"));
        // For SMS the phone number goes in refFrndEid and the type is sms.
        assertEquals("[{userId=101, refFrndEid=5550101, refFrndName=Anna Bell, type=sms}]", backend.referrals.toString());
    }

    @Test
    public void withoutTheContactsPermissionItAsksAgainAfterADenialAndListsTheContactsOnceGranted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Denies the permission and asks for a rationale, as after an earlier refusal, before
        // building a fresh activity.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        activity = Robolectric.buildActivity(ReferToFriend.class, open).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS), Arrays.asList(asked.requestedPermissions));
        // Nothing is listed while the permission is denied.
        assertEquals(0, shown().size());

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Delivers the system's answer with the same request code and permission the activity
        // asked for, once the grant is in place.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("Anna Bell", "Dan Brown", "sam Lee", "Zoe Kim"), shown());
        tapContact("sam Lee");
        // A tap after the grant opens the same choice dialog as in the other tests.
        assertEquals("Send Referral By", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    // Types as the soft keyboard does, through the field's input connection.
    static void type(LinearLayout box, String text) {
        // Assumes the field is the first child of its layout.
        EditText field = (EditText) box.getChildAt(0);
        field.requestFocus();
        // Committing through the input connection puts the cursor after the text and goes through
        // the same path as keyboard input.
        field.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
    }

    void fillForm(String name, String email) {
        // right_btn opens the referral form dialog.
        activity.findViewById(R.id.right_btn).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        type((LinearLayout) form.findViewById(R.id.linreferralName), name);
        type((LinearLayout) form.findViewById(R.id.linEmail), email);
        form.findViewById(R.id.btnSubmit).performClick();
        // Runs the work posted by the submit click before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sendReferralFormPostsAValidEntryAndRejectsTheOthers() throws Exception {
        fillForm("", "");
        // With both fields empty the email check fails first and shows a toast.
        assertEquals("Please enter a valid mail", ShadowToast.getTextOfLatestToast());
        fillForm("", "kim@friends.test");
        // A valid email with an empty name produces this alert instead.
        assertEquals("Fill mandatory fields",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Neither rejected entry reaches the backend.
        assertEquals(0, backend.referrals.size());
        fillForm("Kim", "kim@friends.test");
        waitForToast("A referral email has successfully sent.");
        // The form posts the name and email as typed, with an empty type as for the email choice.
        assertEquals("[{userId=101, refFrndEid=kim@friends.test, refFrndName=Kim, type=}]", backend.referrals.toString());
    }
}
