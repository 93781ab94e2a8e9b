/*
 * Robolectric tests that drive the Home activity against a ShopBackend server, which is started
 * before each test and stopped after it. Each test stores the server's URL as the app's base URL
 * before building Home. The filter tests open the product filter destination with "category" or
 * "search" arguments and wait for its loading view to hide. They then change the price, colour,
 * category and brand choices, press Apply, and check the arguments the next destination receives.
 * The order tests build Home with or without a user id and check the order history rows, their
 * expansion and the messages shown when there is nothing to list.
 */
package com.dravitec.supplyapply.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.dravitec.supplyapply.Home;
import com.dravitec.supplyapply.R;
import com.dravitec.supplyapply.stuff.SupplyApplyPref;
import com.dravitec.supplyapply.ui.orders.OrderHistoryAdaptor;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ShopBackend;

// FilterFragment and OrdersFragment in Home, against the shop backend stand-in.
@RunWith(RobolectricTestRunner.class)
public class FilterAndOrdersTest {
    /**
     * A fresh server for each test. It is stopped in tearDown, so its port and state do not carry
     * over to the next test.
     */
    ShopBackend shop;
    Home home;

    @Before
    public void setUp() {
        shop = ShopBackend.start();
        // This must run before any Home is built, because the app's requests go to this base URL.
        SupplyApplyPref.INSTANCE.PUTCENTRALIZE_BASEURL(shop.url());
    }

    @After
    public void tearDown() {
        shop.stop();
    }

    /**
     * Runs up to 500 rounds: each round idles the main looper by 20 ms and then sleeps 20 ms of
     * real time, so the wait is about 20 seconds at most. The real sleep is needed because replies
     * come from a real HTTP server on other threads, and idleFor only moves Robolectric's clock.
     */
    void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // One more idle after the loop lets work posted by the reply that met the condition run.
        // The assert then fails the test if the loop ran out first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(done.getAsBoolean());
    }

    <T extends View> T view(int id) {
        // The generic return lets callers assign the result to any View subtype without a cast. A
        // wrong type fails with ClassCastException at the assignment.
        return home.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    NavController openFilter(String name, String id, String call) throws InterruptedException {
        // Customer 1 is set before Home is built, so the app starts signed in.
        SupplyApplyPref.INSTANCE.PUTUSERID("1");
        home = Robolectric.buildActivity(Home.class).setup().get();
        NavController nav = Navigation.findNavController(home, R.id.nav_host_fragment);
        Bundle args = new Bundle();
        args.putString("finalcatname", name);
        args.putString("finalcatid", id);
        args.putString("filtercall", call);
        // "filtercall" selects the flow, and the tests use only "category" or "search". For the
        // search calls, "finalcatname" and "finalcatid" carry the same keyword.
        nav.navigate(R.id.nav_product_filter, args);
        // The view can be null right after navigate, until the fragment's view exists. The tests
        // take the loading view turning GONE to mean the filter data has loaded.
        await(() -> view(R.id.filterloading) != null && view(R.id.filterloading).getVisibility() == View.GONE);
        return nav;
    }

    // Presses a thumb of the price bar at fraction `from` of its width and lets go at `to`.
    void drag(RangeSeekBar<?> bar, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // Both events use the bar's vertical middle. For example, with a width of 1000, from 0.05
        // and to 0.5 press at x=50 and release at x=500.
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() * from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.getWidth() * to, y, 0));
        // Idling runs the listeners the bar posted, so the price labels are updated before the
        // caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void tapItem(int recycler, int position) {
        RecyclerView list = view(recycler);
        // The position must be a row that has already been laid out. Otherwise
        // findViewHolderForAdapterPosition returns null and this throws.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void categoryFiltersApplyToTheCategoryProductList() throws Exception {
        NavController nav = openFilter("Safety", "20", "category");
        assertEquals("Safety Filter", home.getSupportActionBar().getTitle().toString());
        // $6 and $12 are the lowest and highest prices the server sends for category 20. The min
        // and max labels start at these bounds.
        assertEquals("$6", text(R.id.filterminprice));
        assertEquals("$12", text(R.id.filtermaxprice));
        // The category list is only shown for the search flow, as the next test shows.
        assertEquals(View.GONE, view(R.id.filtercatrecycler).getVisibility());
        assertEquals(2, ((RecyclerView) view(R.id.filtercolorrecycler)).getAdapter().getItemCount());
        tapItem(R.id.filtercolorrecycler, 1);
        RangeSeekBar<Integer> bar = view(R.id.filterseekBar);
        // Pressing at 5% grabs the min thumb near $6, and releasing at 50% leaves it between the
        // bounds. The exact value depends on the bar's layout, so the test only checks that it
        // lies strictly inside the range and that the label matches.
        drag(bar, 0.05f, 0.5f);
        int min = bar.getSelectedMinValue();
        assertTrue(min > 6 && min < 12);
        assertEquals("$" + min, text(R.id.filterminprice));
        view(R.id.filterApply).performClick();

        // A category filter hands over to the category product list, not to the search results.
        assertEquals(R.id.nav_catproduct, nav.getCurrentDestination().getId());
        Bundle args = nav.getBackStackEntry(R.id.nav_catproduct).getArguments();
        assertEquals("20", args.getString("filterid"));
        assertEquals(String.valueOf(min), args.getString("filter_min"));
        // The max stays at "12" because only the min thumb moved. Both values are passed as
        // strings.
        assertEquals("12", args.getString("filter_max"));
        // Colour row 1 has the id "52".
        assertEquals(Collections.singletonList("52"), args.getSerializable("filter_color"));
        assertNull(args.getString("filter_brand"));
        // With no brand chosen, filter_brand is null. filter_cat is not put in the bundle at all
        // for a category filter.
        assertFalse(args.containsKey("filter_cat"));
    }

    @Test
    public void searchFiltersSendTheChosenCategoriesAndBrand() throws Exception {
        NavController nav = openFilter("e", "e", "search");
        assertEquals("$15", text(R.id.filtermaxprice));
        RecyclerView categories = view(R.id.filtercatrecycler);
        assertEquals(View.VISIBLE, categories.getVisibility());
        assertEquals(2, categories.getAdapter().getItemCount());
        // Row 1 is tapped once and row 0 twice, so row 0 is toggled on and then off again. Only
        // row 1's id "21" remains in filter_cat.
        tapItem(R.id.filtercatrecycler, 1);
        tapItem(R.id.filtercatrecycler, 0);
        tapItem(R.id.filtercatrecycler, 0);
        AppCompatSpinner brands = view(R.id.filterbrand);
        assertEquals("Brightway", brands.getItemAtPosition(2));
        brands.setSelection(2);
        // The spinner reports a selection through a posted callback. Idling makes that callback
        // run before Apply reads the brand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        view(R.id.filterApply).performClick();

        assertEquals(R.id.nav_result, nav.getCurrentDestination().getId());
        Bundle args = nav.getBackStackEntry(R.id.nav_result).getArguments();
        assertEquals(Collections.singletonList("21"), args.getSerializable("filter_cat"));
        // When no colour is tapped, the fragment passes an empty list rather than leaving the key
        // out.
        assertEquals(Collections.emptyList(), args.getSerializable("filter_color"));
        assertEquals("Brightway", args.getString("filter_brand"));
    }

    @Test
    public void equalPricesAreRefusedAndAFilterlessSearchShowsTheServerMessage() throws Exception {
        openFilter("Safety", "20", "category");
        RangeSeekBar<Integer> bar = view(R.id.filterseekBar);
        // Releasing at 100% puts the min thumb on the max, so the two prices become equal. The
        // fragment answers with the dialog and disables the bar until the dialog is dismissed.
        drag(bar, 0.05f, 1f);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Min and max price Should be Different!", shadowOf(dialog).getMessage().toString());
        assertFalse(bar.isEnabled());
        // The negative button dismisses the dialog and re-enables the bar. The idle lets that work
        // run before the asserts.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bar.isEnabled());
        assertFalse(dialog.isShowing());

        // A second Home is built within the same test. A search with no matches shows the server's
        // message and hides the filter form.
        openFilter("zzz", "zzz", "search");
        assertEquals("No products found for zzz.", text(R.id.txt_filtererror));
        assertEquals(View.GONE, view(R.id.filterconslay).getVisibility());
    }

    @Test
    public void orderHistoryListsTheCustomersOrdersAndExpandsOne() throws Exception {
        SupplyApplyPref.INSTANCE.PUTUSERID("1");
        // With a user id set, Home's first screen loads the order history list on its own.
        home = Robolectric.buildActivity(Home.class).setup().get();
        RecyclerView list = view(R.id.ordershistoryrecycler);
        // Customer 1 has two orders on the server.
        await(() -> list.getChildCount() == 2);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Orders #1001", ((TextView) row.findViewById(R.id.orderhistoryIds)).getText().toString());
        assertEquals("Complete", ((TextView) row.findViewById(R.id.orderhistoryStatus)).getText().toString());
        View more = row.findViewById(R.id.order_expend);
        assertEquals(View.GONE, more.getVisibility());
        // Tapping the order id toggles the details panel, and the expanded panel then shows
        // product lines and prices.
        row.findViewById(R.id.orderhistoryIds).performClick();
        assertEquals(View.VISIBLE, more.getVisibility());
        assertTrue(((TextView) row.findViewById(R.id.orderhistoryTitle)).getText().toString().startsWith("Face Mask\n"));
        assertTrue(((TextView) row.findViewById(R.id.orderhistoryOtherPrice)).getText().toString().contains("$29.00"));
        // the row's view bound again for the other order, as when recycled, then for its own
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(1);
        ((OrderHistoryAdaptor) list.getAdapter()).bindViewHolder(holder, 0);
        // Binding position 0 into the same holder collapses the panel, and binding position 1
        // again reopens it. This shows the expanded state is kept per adapter position, not per
        // view, so recycled rows show the right state.
        assertEquals(View.GONE, more.getVisibility());
        ((OrderHistoryAdaptor) list.getAdapter()).bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, more.getVisibility());
        row.findViewById(R.id.orderhistoryIds).performClick();
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void aGuestAndACustomerWithoutOrdersAreTold() throws Exception {
        // No user id is stored here, so Home treats the user as a guest and only shows a toast.
        home = Robolectric.buildActivity(Home.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sorry, you cannot continue as a Guest User. Please SignUp/SignIn with an App",
                ShadowToast.getTextOfLatestToast());

        // Customer 2 has no orders, so the list's empty message becomes visible after the reply
        // arrives.
        SupplyApplyPref.INSTANCE.PUTUSERID("2");
        home = Robolectric.buildActivity(Home.class).setup().get();
        await(() -> view(R.id.txt_ordersproduct).getVisibility() == View.VISIBLE);
        assertEquals("You have not placed any orders yet. \uD83D\uDE13", text(R.id.txt_ordersproduct));
    }
}
