// The start command (README): runs the program under Robolectric with the stand-in servers up, opens an
// activity with its extras (or Home at a nav destination with its arguments), follows the activities it
// starts, waits until the network settles, prints the texts the screen shows and writes a PNG of it.
// Not a test: surefire leaves it out unless asked for by name (-Dtest=Start).
// Properties (lists are "key=value;key=value"; "{shop}" in a value is the shop stand-in's URL):
//   start.activity     class to open (default: the manifest's launcher)
//   start.extras       its string extras; mm_baseurl defaults to the shop stand-in's URL
//   start.destination  instead: open Home at this nav destination (e.g. nav_order_success)
//   start.args         the destination's string arguments
//   start.user         first sign in to the shop as this customer e-mail (through SplashOnBoarding)
//   start.config       networking.Config String fields to set before opening (e.g. delicode=1)
//   start.png          where the PNG goes (default target/screen.png)
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravitec.supplyapply.Home;
import com.dravitec.supplyapply.SplashOnBoarding;
import com.dravitec.supplyapply.stuff.SupplyApplyPref;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class Start {
    static ShopBackend shop;
    static AppBackend backend;

    @Test
    public void start() throws Exception {
        shop = ShopBackend.start();
        backend = AppBackend.start(shop.url());
        com.dorviren.Rape_is_a_Crime.Constants.backendUrl = backend.url();
        try {
            run();
        } finally {
            backend.stop();
            shop.stop();
        }
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions a person grants at the prompts (HomeScreen waits for location).
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.READ_CONTACTS);
        SupplyApplyPref.INSTANCE.PUTCENTRALIZE_BASEURL(shop.url());
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) {
            Robolectric.buildActivity(SplashOnBoarding.class, new Intent(app, SplashOnBoarding.class)
                    .putExtra("mm_baseurl", shop.url()).putExtra("mm_email", user)).setup();
            settle();
            shadowOf(app).clearNextStartedActivities();
            System.out.println("signed in: customer " + SupplyApplyPref.INSTANCE.GETUSERID());
        }
        for (Map.Entry<String, String> e : pairs("start.config").entrySet()) {
            com.dravitec.supplyapply.networking.Config.class.getField(e.getKey()).set(null, e.getValue());
        }
        Bundle args = new Bundle();
        for (Map.Entry<String, String> e : pairs("start.args").entrySet()) args.putString(e.getKey(), e.getValue());
        String destination = System.getProperty("start.destination", "");
        Intent intent;
        if (!destination.isEmpty()) {
            intent = homeAt(destination, args);
        } else {
            String name = System.getProperty("start.activity", "");
            if (name.isEmpty()) {
                List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_MAIN)
                        .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0);
                if (launchers.isEmpty()) throw new IllegalStateException("No launcher activity: give -Dstart.activity=…");
                name = launchers.get(0).activityInfo.name;
            }
            intent = new Intent().setClassName(app, name).putExtra("mm_baseurl", shop.url());
        }
        for (Map.Entry<String, String> e : pairs("start.extras").entrySet()) intent.putExtra(e.getKey(), e.getValue());

        Activity shown = null;
        for (int hop = 0; intent != null && hop < 5; hop++) {
            System.out.println("== " + intent.getComponent().getClassName());
            int toasts = ShadowToast.shownToastCount();
            shown = open(intent);
            settle();
            if (ShadowToast.shownToastCount() > toasts) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            intent = shadowOf(shown).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null) intent = null;
        }
        if (shown.isFinishing()) System.out.println("(finished)");
        View root = shown.getWindow().getDecorView();
        texts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog");
            texts(dialog.getWindow().getDecorView());
        }
        String png = System.getProperty("start.png", "target/screen.png");
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("png: " + png);
    }

    // Home opened at a nav destination: the navigation library's explicit deep link (graph id, destination id).
    public static Intent homeAt(String destination, Bundle args) {
        Application app = RuntimeEnvironment.getApplication();
        int graph = app.getResources().getIdentifier("mobile_navigation", "id", app.getPackageName());
        int dest = app.getResources().getIdentifier(destination, "id", app.getPackageName());
        return new Intent(app, Home.class)
                .putExtra("android-support-nav:controller:deepLinkIds", new int[]{graph, dest})
                .putExtra("android-support-nav:controller:deepLinkExtras", args);
    }

    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    // Runs the main looper (and its clock) until it has had nothing to do for about a second.
    public static void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        for (int quiet = 0; quiet < 25 && System.currentTimeMillis() < end; ) {
            quiet = looper.isIdle() ? quiet + 1 : 0;
            looper.idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    static void texts(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
        }
    }

    static Map<String, String> pairs(String property) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String kv : System.getProperty(property, "").split(";")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(kv.substring(0, i).trim(), kv.substring(i + 1).replace("{shop}", shop.url()));
        }
        return m;
    }
}
