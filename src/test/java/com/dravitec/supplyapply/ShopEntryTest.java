/*
 * Runs the splash sign-in flow and several app-level backend calls against a local ShopBackend
 * that up() starts once for the class and down() stops, so all tests share its state. splash
 * builds SplashOnBoarding with a base URL, outlet "7" and an optional email, then waits until the
 * activity finishes or starts another one. Tests then check the next started activity, the latest
 * toast, values in SupplyApplyPref and the backend's sessions and devices maps. await polls for up
 * to ten seconds, advancing the main looper clock between checks.
 */
package com.dravitec.supplyapply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.dravitec.supplyapply.stuff.SupplyApplyPref;
import com.dravitec.supplyapply.ui.auth.UploadLicense;
import com.google.firebase.iid.FirebaseInstanceId;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.ShopBackend;
import standin.Start;

@RunWith(RobolectricTestRunner.class)
public class ShopEntryTest {
    /**
     * Static because the backend is started once and shared by every test in the class.
     */
    static ShopBackend shop;
    final SupplyApplyPref pref = SupplyApplyPref.INSTANCE;

    @BeforeClass
    public static void up() {
        shop = ShopBackend.start();
    }

    @AfterClass
    public static void down() {
        shop.stop();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Each pass checks the condition, fails after ten seconds, advances the looper clock 20 ms
        // so delayed tasks that fall due can run, then sleeps 20 ms for work on other threads.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    SplashOnBoarding splash(String baseUrl, String email) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashOnBoarding.class)
                .putExtra("mm_baseurl", baseUrl).putExtra("mm_outlet", "7");
        // With a null email the extra is left out entirely, which is the guest case.
        if (email != null) intent.putExtra("mm_email", email);
        SplashOnBoarding a = Robolectric.buildActivity(SplashOnBoarding.class, intent).setup().get();
        // Either outcome ends the wait, because failing paths finish the splash without starting
        // anything.
        await(() -> a.isFinishing() || shadowOf(a).peekNextStartedActivity() != null);
        return a;
    }

    @Test
    public void knownCustomerSignsInAndOpensHome() throws Exception {
        SplashOnBoarding a = splash(shop.url(), "ada@shop.test");
        // ada is known to the backend and signs in as user "1"; her session cookie and device
        // token both map to that user in the backend's state.
        assertEquals(Home.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals("Welcome Ada!", ShadowToast.getTextOfLatestToast());
        assertEquals("1", pref.GETUSERID());
        assertTrue(pref.GETSIGNIN_STATUS());
        assertEquals("1", shop.state.sessions.get(pref.GETJSONCOOKIEE()));
        assertEquals("1", shop.state.devices.get(FirebaseInstanceId.getInstance().getToken()));
    }

    @Test
    public void licenceNotUploadedOpensUploadLicense() throws Exception {
        SplashOnBoarding a = splash(shop.url(), "ben@shop.test");
        Intent next = shadowOf(a).getNextStartedActivity();
        // ben has no license uploaded, so the next screen is UploadLicense with his user id "2".
        assertEquals(UploadLicense.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("userid"));
        assertEquals("Please upload your license to continue.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unverifiedOrUnknownCustomerGetsTheMessageAndTheSplashEnds() throws Exception {
        // cleo's license awaits verification; the unknown address gets a not-found message, and in
        // both cases nothing else starts.
        SplashOnBoarding a = splash(shop.url(), "cleo@shop.test");
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("Your license is awaiting verification.", ShadowToast.getTextOfLatestToast());

        a = splash(shop.url(), "nobody@shop.test");
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("No customer found for nobody@shop.test.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutEmailHomeOpensForAGuest() throws Exception {
        SplashOnBoarding a = splash(shop.url(), null);
        assertEquals(Home.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A guest gets no user id, but the base URL is still stored.
        assertNull(pref.GETUSERID());
        assertEquals(shop.url(), pref.GETCENTRALIZE_BASEURL());
    }

    @Test
    public void emptyBaseUrlStopsTheSplash() throws Exception {
        SplashOnBoarding a = splash("", "ada@shop.test");
        assertTrue(a.isFinishing());
        // startsWith allows extra text after the fixed message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Base Url Found Empty! try after some time..."));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void withoutADeviceTokenTheSplashStopsBeforeSigningIn() throws Exception {
        // Swaps the object in FirebaseInstanceId's static instance field for one whose getToken
        // returns null; the finally block puts the original back so later tests keep a real token.
        Field held = FirebaseInstanceId.class.getDeclaredField("instance");
        held.setAccessible(true);
        Object instance = held.get(null);
        held.set(null, new FirebaseInstanceId() {
            @Override
            public String getToken() {
                return null; // no token handed out yet
            }
        });
        try {
            // The count taken before the splash shows that no sign-in request added a session.
            int sessions = shop.state.sessions.size();
            SplashOnBoarding a = splash(shop.url(), "ada@shop.test");
            assertTrue(a.isFinishing());
            assertEquals("Device token found null! Please try after some time..", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());
            assertEquals(sessions, shop.state.sessions.size());
        } finally {
            held.set(null, instance);
        }
    }

    @Test
    public void aShopWithoutAStripeKeyIsLoggedNotThrown() throws Exception {
        String key = shop.state.stripe_public_key;
        // With the key cleared, StripePKey must log "public url error" under the SupplyApply tag,
        // and the wait checks only for that log entry.
        shop.state.stripe_public_key = null;
        try {
            pref.PUTCENTRALIZE_BASEURL(shop.url());
            SupplyApply.Companion.getInstance().StripePKey();
            await(() -> ShadowLog.getLogsForTag("SupplyApply").stream().anyMatch(l -> l.msg.startsWith("public url error")));
        } finally {
            shop.state.stripe_public_key = key;
        }
    }

    @Test
    public void searchDeliversTheBackendsMatches() throws Exception {
        pref.PUTCENTRALIZE_BASEURL(shop.url());
        // A one-element array serves as a mutable holder because lambdas can only capture
        // effectively final locals.
        String[] reply = new String[1];
        // The error callback also fills the holder, so the wait ends either way, and an error then
        // fails at the JSON parse.
        SupplyApply.Companion.getInstance().make("glove", r -> reply[0] = r, e -> reply[0] = "error " + e);
        await(() -> reply[0] != null);
        JSONObject json = new JSONObject(reply[0]);
        assertEquals(1, json.getJSONArray("products").length());
        assertEquals("Nitrile Gloves", json.getJSONArray("products").getJSONObject(0).getString("name"));
    }

    @Test
    public void signOutEndsTheSessionOnBothSides() throws Exception {
        // Signs ada in first so there is a session and device to remove.
        splash(shop.url(), "ada@shop.test");
        SupplyApply.Companion.getInstance().SIGNOUTSupplyApply();
        await(() -> pref.GETUSERID() == null);
        // After sign-out the cookie is an empty string, not null, while the user id is null.
        assertEquals("", pref.GETJSONCOOKIEE());
        assertFalse(pref.GETSIGNIN_STATUS());
        assertFalse(shop.state.devices.containsKey(FirebaseInstanceId.getInstance().getToken()));
    }

    @Test
    public void homeShowsTheCartCountAndAPlainDestination() throws Exception {
        // Signing in as ada first gives the cart the two items shown in the count.
        splash(shop.url(), "ada@shop.test");
        Bundle args = new Bundle();
        args.putString("order_id", "1001");
        Home home = Robolectric.buildActivity(Home.class, Start.homeAt("nav_order_success", args)).setup().get();
        TextView count = home.findViewById(R.id.home_cartcount);
        // Waits until the cart count text has been filled in.
        await(() -> count.getText().length() > 0);
        assertEquals("Cart: 2", count.getText().toString());
        assertEquals("Order Success", home.getSupportActionBar().getTitle().toString());
        // The order_id argument is shown on the plain destination as "key: value".
        assertEquals("order_id: 1001", ((TextView) home.findViewById(R.id.plain_args)).getText().toString());
    }
}
