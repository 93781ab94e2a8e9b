/*
 * Robolectric tests for signing in, registering and signing up. Each test runs against its own
 * AppBackend, started in up and stopped in down, with Constants.backendUrl pointing at it
 * meanwhile. Tests type into fields, click, then poll with waitFor while idling the main looper
 * until an activity starts or an alert appears. They check both the screen and what the backend
 * recorded, through posts, userWith, data and referrals. pick and pickGender drive the picker
 * activities and the gender dialog that the forms open.
 */
package com.dorviren.Rape_is_a_Crime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppBackend;

// Login, Registration and SignUpActivity against the app backend stand-in.
@RunWith(RobolectricTestRunner.class)
public class LoginRegistrationTest {
    /**
     * A new backend for each test, so a user registered in one test does not exist in the next.
     */
    AppBackend backend;

    @Before
    public void up() {
        // Started with null, where HomeScreenTest passes the shop's url; no shop is needed here.
        backend = AppBackend.start(null);
        Constants.backendUrl = backend.url();
    }

    @After
    public void down() {
        // Cleared before stopping so the static URL never points at a stopped backend between
        // tests.
        Constants.backendUrl = null;
        backend.stop();
    }

    /**
     * Polls every 20 ms, running queued main-looper work between checks, and fails after 10
     * seconds. The condition may throw, which ends the test.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The latest alert dialog's message as a String; String.valueOf turns a null message into
     * "null".
     */
    static String alert() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /**
     * Counts the POSTs with action register, which shows whether validation stopped a form before
     * it reached the network.
     */
    int registerPosts() {
        int n = 0;
        for (AppBackend.Request r : backend.posts) if (r.get("action").equals("register")) n++;
        return n;
    }

    // Opens the activity the caller started for a result, lets act work on it, and hands its result back.
    static <T extends Activity> T pick(Activity caller, Class<T> c, Consumer<T> act) throws Exception {
        // Takes the intent the caller started for a result and checks that it targets the expected
        // picker class.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(c.getName(), started.intent.getComponent().getClassName());
        T picker = Robolectric.buildActivity(c, started.intent).setup().get();
        act.accept(picker);
        // Waits until the picker calls finish, then hands its result code and intent back to the
        // caller's onActivityResult.
        waitFor(picker::isFinishing);
        shadowOf(caller).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    // Opens the gender dialog, picks the row and confirms it.
    static void pickGender(Registration reg, int row) {
        reg.findViewById(R.id.gender).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog gender = ShadowAlertDialog.getLatestAlertDialog();
        // The row is clicked by position; the tests that pass row 1 expect Female.
        gender.getListView().performItemClick(null, row, row);
        // The choice is applied only when the positive button is pressed.
        gender.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills the required fields plus address and gender, then registers. Login must open, the
     * backend must store the user, and the local profile must hold the backend's userId at index 1
     * and the email at index 5. The device's Firebase token must also reach the backend.
     */
    @Test
    public void registrationPostsTheFormSavesTheProfileAndOpensLogin() throws Exception {
        Registration reg = Robolectric.buildActivity(Registration.class).setup().get();
        type(reg, R.id.fname, "Asha");
        type(reg, R.id.email, "asha@example.com");
        type(reg, R.id.password, "secret");
        type(reg, R.id.confirmpassword, "secret");
        type(reg, R.id.address, "12 Park Road");
        pickGender(reg, 1);
        reg.findViewById(R.id.register).performClick();
        waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);

        assertEquals(Login.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        JsonObject user = backend.userWith("email", "asha@example.com");
        assertEquals("Female", user.get("gender").getAsString());
        assertEquals("12 Park Road", user.get("address").getAsString());
        ArrayList<String> profile = new CommonUtilities().getUserProfileInfo(reg);
        assertEquals(user.get("userId").getAsString(), profile.get(1));
        assertEquals("asha@example.com", profile.get(5));
        // The token only has to appear somewhere in the backend's devices array.
        assertTrue(backend.data.getAsJsonArray("devices").toString().contains(FirebaseInstanceId.getInstance().getToken()));
    }

    /**
     * Validation runs in this order: email, then password, then confirm password. Each failure
     * shows an alert and posts nothing, so the first click fails on the email even though a
     * password is set.
     */
    @Test
    public void registrationRefusesAnIncompleteFormAndATakenEmail() throws Exception {
        Registration reg = Robolectric.buildActivity(Registration.class).setup().get();
        type(reg, R.id.password, "secret");
        reg.findViewById(R.id.register).performClick();
        assertEquals("Please enter email", alert());
        type(reg, R.id.email, "demo@backend.example");
        type(reg, R.id.password, "");
        reg.findViewById(R.id.register).performClick();
        assertEquals("Please enter password", alert());
        type(reg, R.id.password, "secret");
        type(reg, R.id.confirmpassword, "secrets");
        reg.findViewById(R.id.register).performClick();
        assertEquals("Re-enter conform password", alert());
        // Gives any stray request time to arrive before checking that none did.
        Thread.sleep(200);
        assertEquals(0, registerPosts());

        type(reg, R.id.confirmpassword, "secret");
        reg.findViewById(R.id.register).performClick();
        // A valid form with an already registered email is posted once, and the backend's refusal
        // is shown as an alert.
        waitFor(() -> alert().equals("This user is already a member of this App"));
        assertEquals(1, registerPosts());
    }

    /**
     * Cancelling the gender dialog once must not stop a later pick from filling the field.
     */
    @Test
    public void genderIsTakenAfterTheDialogWasCancelledOnce() throws Exception {
        Registration reg = Robolectric.buildActivity(Registration.class).setup().get();
        reg.findViewById(R.id.gender).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pickGender(reg, 1);
        assertEquals("Female", ((EditText) reg.findViewById(R.id.gender)).getText().toString());
    }

    /**
     * With the register action removed, the post fails and the error alert appears while Login
     * stays closed. After the alert is cancelled and the email corrected, a retry registers only
     * the corrected address.
     */
    @Test
    public void registrationShowsAFailedPostAsAnErrorThenSendsTheCorrectedForm() throws Exception {
        AppBackend.Action register = backend.actions.remove("register");
        Registration reg = Robolectric.buildActivity(Registration.class).setup().get();
        // asha@example passes Registration's own checks, because it is posted once below.
        type(reg, R.id.email, "asha@example");
        type(reg, R.id.password, "secret");
        type(reg, R.id.confirmpassword, "secret");
        reg.findViewById(R.id.register).performClick();
        waitFor(() -> alert().equals("Error in registration"));
        assertEquals(null, shadowOf(reg).peekNextStartedActivity());
        assertEquals(1, registerPosts());
        // closed with Back, not OK
        ShadowAlertDialog.getLatestAlertDialog().cancel();

        // Restored before the retry so that the second post succeeds.
        backend.actions.put("register", register);
        type(reg, R.id.email, "asha@example.com");
        reg.findViewById(R.id.register).performClick();
        waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        // The failed post stored nothing under the first address.
        assertEquals(null, backend.userWith("email", "asha@example"));
        assertTrue(backend.userWith("email", "asha@example.com") != null);
    }

    /**
     * SignUpActivity lays out its form as two children per field in container, with the EditText
     * of field i at child 2*i; field 3, Password, is child 6.
     */
    static EditText field(SignUpActivity sua, int i) {
        return (EditText) ((LinearLayout) sua.findViewById(R.id.container)).getChildAt(2 * i);
    }

    /**
     * The form is built from the backend's answer. The test checks its 13 hints, with required
     * fields ending in " *", the button text and colours, and then the local checks on email
     * format and password length.
     */
    @Test
    public void signUpBuildsTheBackendsFormAndChecksIt() throws Exception {
        SignUpActivity sua = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        LinearLayout container = (LinearLayout) sua.findViewById(R.id.container);
        // The form loads in the background, so the container has no children until the backend
        // answers.
        waitFor(() -> container.getChildCount() > 0);
        List<String> hints = new ArrayList<>();
        // Half the child count is the number of fields, since each field takes two children.
        for (int i = 0; i < container.getChildCount() / 2; i++) hints.add(field(sua, i).getHint().toString());
        assertEquals(Arrays.asList("First Name *", "Last Name", "Email *", "Password *", "Confirm Password *", "Gender",
                "Date of Birth", "Phone", "Address", "Country", "Province", "Referral Code", "Photo"), hints);
        Button signUp = (Button) sua.findViewById(R.id.btn_sign_up);
        assertEquals("Sign Up", signUp.getText().toString());
        assertEquals(Color.parseColor("#FFFFFF"), signUp.getCurrentTextColor());
        assertEquals("Cancel", ((TextView) sua.findViewById(R.id.txt_cancel)).getText().toString());
        assertEquals(Color.parseColor("#7B1FA2"), field(sua, 0).getCurrentTextColor());

        field(sua, 0).setText("Asha");
        field(sua, 2).setText("asha@");
        signUp.performClick();
        // "asha@" fails the email check, which here shows a toast and not an alert as in
        // Registration.
        assertEquals("Please enter valid email address.", ShadowToast.getTextOfLatestToast());
        field(sua, 2).setText("asha@example.com");
        // "abc" has 3 characters, one fewer than the minimum of 4.
        field(sua, 3).setText("abc");
        signUp.performClick();
        assertEquals("Password must contain minimum 4 characters.", ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertEquals(0, registerPosts());
    }

    /**
     * Adds a referral from user 101 for the new email and fills the form. It goes through the
     * country, province, referral and photo pickers, signs up, and checks what the backend and the
     * local profile stored.
     */
    @Test
    public void signUpRegistersWithTheAddressTheReferrerAndThePhoto() throws Exception {
        Map<String, String> referral = new HashMap<>();
        referral.put("userId", "101");
        referral.put("refFrndEid", "new.friend@example.com");
        backend.referrals.add(referral);
        SignUpActivity sua = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        waitFor(() -> ((LinearLayout) sua.findViewById(R.id.container)).getChildCount() > 0);
        field(sua, 0).setText("Ravi");
        field(sua, 2).setText("new.friend@example.com");
        field(sua, 3).setText("secret");
        field(sua, 4).setText("secret");
        field(sua, 8).setText("4 Lake View");
        field(sua, 9).performClick();
        // Country row 1 and province row 0 must give India and Delhi, as checked below.
        pick(sua, CountryStateParse.class, p -> p.getListView().performItemClick(null, 1, 1));
        field(sua, 10).performClick();
        pick(sua, StateList.class, p -> p.getListView().performItemClick(null, 0, 0));
        field(sua, 11).performClick();
        // The referral picker finishes without any input; the 101 it returns matches the referral
        // added above for this email.
        pick(sua, ReferFriend.class, p -> { });
        field(sua, 12).performClick();
        // TakePictureActivity starts the camera. The test writes a 4x4 JPEG to its photo file and
        // answers RESULT_OK as the camera would.
        TakePictureActivity camera = pick(sua, TakePictureActivity.class, p -> {
            ShadowActivity.IntentForResult shot = shadowOf(p).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
            try {
                ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", p.photo);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            shadowOf(p).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        });
        assertEquals("India", field(sua, 9).getText().toString());
        assertEquals("Delhi", field(sua, 10).getText().toString());
        assertEquals("101", field(sua, 11).getText().toString());
        // Forgets the activities the pickers started, so the wait below sees only the one that
        // sign-up starts.
        shadowOf(sua.getApplication()).clearNextStartedActivities();
        sua.findViewById(R.id.btn_sign_up).performClick();
        waitFor(() -> shadowOf(sua).peekNextStartedActivity() != null);

        Intent login = shadowOf(sua).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isFromSignUp", false));
        JsonObject user = backend.userWith("email", "new.friend@example.com");
        assertEquals("4 Lake View", user.get("address").getAsString());
        assertEquals("101", user.get("refercode").getAsString());
        assertEquals("Delhi", user.get("province").getAsString());
        // The backend's userimage value must equal the photo file's length in bytes.
        assertEquals(camera.photo.length(), user.get("userimage").getAsLong());
        ArrayList<String> profile = new CommonUtilities().getUserProfileInfo(sua);
        assertEquals(user.get("userId").getAsString(), profile.get(1));
        // In the saved profile the referral code is at index 2 + 11, matching field 11, Referral
        // Code.
        assertEquals("101", profile.get(2 + 11));
    }

    /**
     * A backend that is started and stopped at once leaves a URL that nothing answers, so the form
     * load fails and its progress dialog must close. Then, against the live backend with no
     * register action, a filled form's post fails once and shows the error alert.
     */
    @Test
    public void signUpClearsTheSpinnerWhenTheFormCannotLoadAndShowsAFailedPostAsAnError() throws Exception {
        AppBackend gone = AppBackend.start(null);
        gone.stop();
        Constants.backendUrl = gone.url();
        Robolectric.buildActivity(SignUpActivity.class).setup();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        Constants.backendUrl = backend.url();
        // Not restored afterwards, because down stops this per-test backend anyway.
        backend.actions.remove("register");
        SignUpActivity sua = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        waitFor(() -> ((LinearLayout) sua.findViewById(R.id.container)).getChildCount() > 0);
        field(sua, 0).setText("Ravi");
        field(sua, 2).setText("ravi@example.com");
        field(sua, 3).setText("secret");
        field(sua, 4).setText("secret");
        sua.findViewById(R.id.btn_sign_up).performClick();
        waitFor(() -> alert().equals("Error in registration"));
        assertEquals(null, shadowOf(sua).peekNextStartedActivity());
        assertEquals(1, registerPosts());
    }

    /**
     * Login.tempId is "1" as soon as the screen opens. A wrong password shows an alert and leaves
     * IS_LOGIN false. The right one opens HomeScreen, sets IS_LOGIN and saves the tempId, email
     * and password.
     */
    @Test
    public void loginSignsInARegisteredUserAndRefusesAWrongPassword() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals("1", Login.tempId);
        type(login, R.id.login_email, "demo@backend.example");
        type(login, R.id.login_password, "wrong");
        login.findViewById(R.id.sign_in).performClick();
        waitFor(() -> alert().equals("Invalid email or password"));
        assertFalse(Prefs.getBoolean(login, "IS_LOGIN", false));
        assertEquals(null, shadowOf(login).peekNextStartedActivity());

        type(login, R.id.login_password, "demo");
        login.findViewById(R.id.sign_in).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeScreen.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Prefs.getBoolean(login, "IS_LOGIN", false));
        // getParsingArray returns the saved id, email and password in that order.
        assertEquals(Arrays.asList("1", "demo@backend.example", "demo"), new CommonUtilities().getParsingArray(login));
    }
}
