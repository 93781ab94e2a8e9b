/*
 * Robolectric tests of the shipping method, payment method and order summary screens inside Home,
 * run against a ShopBackend server started for each test. The screens pass the chosen address,
 * shipping and payment codes to each other through static Config fields, so up() resets them
 * before every test. toSummary walks from shipping to payment to the summary by tapping rows and
 * Continue. The tests then check the rendered lists and totals, and what the server recorded in
 * its checkouts, orders and carts. They cover coupon errors, the card flow through the Stripe
 * payment method picker, and the cases with no shipping methods or no address.
 */
package com.dravitec.supplyapply.ui.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.dravitec.supplyapply.Home;
import com.dravitec.supplyapply.R;
import com.dravitec.supplyapply.networking.Config;
import com.dravitec.supplyapply.stuff.SupplyApplyPref;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.view.PaymentMethodsActivity;
import com.stripe.android.view.PaymentMethodsActivityStarter;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ShopBackend;
import standin.Start;

// The checkout screens in Home, with customer 1 signed in, a cart in the stand-in and a delivery address
// chosen, as the sign-in, cart and address screens leave them.
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    ShopBackend shop;
    Home home;

    @Before
    public void up() {
        shop = ShopBackend.start();
        SupplyApplyPref.INSTANCE.PUTCENTRALIZE_BASEURL(shop.url());
        // Customer 1 is signed in before any Home is built. Their cart on the server holds the
        // products that the summary lists.
        SupplyApplyPref.INSTANCE.PUTUSERID("1");
        Config.delicode = "7";
        Config.shipcode = "";
        Config.paycode = "";
    }

    @After
    public void down() {
        shop.stop();
    }

    /**
     * Waits at most 10 seconds of wall time. Each round first asserts the deadline, then idles the
     * main looper by 20 ms, and sleeps 20 ms in the loop's update step. It returns as soon as the
     * condition holds, with no extra idle afterwards.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    <T extends View> T view(int id) {
        // The generic return lets callers assign to any View subtype. A wrong type throws
        // ClassCastException at the assignment.
        return home.findViewById(id);
    }

    // The list's row at position, once the list holds count rows.
    View row(int list, int count, int position) throws InterruptedException {
        // Three conditions must all hold: the list exists, its adapter has exactly count items,
        // and the row at position is laid out. For example, row(R.id.shippingrecycler, 2, 1) waits
        // until both shipping methods are loaded and the second is bound.
        await(() -> {
            RecyclerView r = view(list);
            return r != null && r.getAdapter().getItemCount() == count && r.findViewHolderForAdapterPosition(position) != null;
        });
        return ((RecyclerView) view(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    void atDestination(int id) throws InterruptedException {
        // The destination is looked up again on every poll, because navigation may happen after a
        // posted callback.
        await(() -> Navigation.findNavController(home, R.id.nav_host_fragment).getCurrentDestination().getId() == id);
    }

    // Shipping method at position, then payment method at position: the order summary opens.
    void toSummary(int shipping, int payment) throws InterruptedException {
        // Start.homeAt builds the Intent that opens Home directly at the shipping method
        // destination, with no arguments.
        home = Robolectric.buildActivity(Home.class, Start.homeAt("nav_shipping_method", null)).setup().get();
        row(R.id.shippingrecycler, 2, shipping).performClick();
        view(R.id.shipping_continue).performClick();
        atDestination(R.id.nav_payment_method);
        row(R.id.pay_method_recycler, 2, payment).performClick();
        view(R.id.paymethod_continue).performClick();
        atDestination(R.id.nav_order_summary);
        // Returning only once the summary's single product row is bound means the summary data has
        // loaded when callers assert on it.
        row(R.id.summaryrecyclerview, 1, 0);
    }

    @Test
    public void shippingMethodsAreListedAndTheChosenOneIsSubmitted() throws Exception {
        home = Robolectric.buildActivity(Home.class, Start.homeAt("nav_shipping_method", null)).setup().get();
        // Each row's text is the method's title, " - " and its cost.
        assertEquals("Flat Shipping Rate - $5.00", text(row(R.id.shippingrecycler, 2, 0), R.id.ship_method_options));
        assertEquals("Pick up From Store - $0.00", text(row(R.id.shippingrecycler, 2, 1), R.id.ship_method_options));
        // Continue with nothing tapped is refused with a toast, and the screen stays where it is.
        view(R.id.shipping_continue).performClick();
        assertEquals("Select Shipping method! to continue.", ShadowToast.getTextOfLatestToast());

        row(R.id.shippingrecycler, 2, 1).performClick();
        view(R.id.shipping_continue).performClick();
        atDestination(R.id.nav_payment_method);
        // The server keeps checkouts in a map, and only one has been made here, so the first value
        // is the submitted one.
        ShopBackend.Checkout checkout = shop.state.checkouts.values().iterator().next();
        assertEquals("pickup.pickup", checkout.shipping_method);
        assertEquals("7", checkout.address_id);
        assertEquals("Cash On Delivery", text(row(R.id.pay_method_recycler, 2, 0), R.id.pay_method_options));
        // For the payment rows, the price field of the second row holds the method's code.
        assertEquals("stripepro", text(row(R.id.pay_method_recycler, 2, 1), R.id.pay_method_price));
    }

    @Test
    public void aStoredShippingCodeTicksItsCardUntilAnotherIsTapped() throws Exception {
        // A stored code matching the first row, "flat.flat", makes that row show as ticked when
        // the list is first bound.
        Config.shipcode = "flat.flat";
        home = Robolectric.buildActivity(Home.class, Start.homeAt("nav_shipping_method", null)).setup().get();
        assertEquals(View.VISIBLE, row(R.id.shippingrecycler, 2, 0).findViewById(R.id.ship_method_selection).getVisibility());
        row(R.id.shippingrecycler, 2, 1).performClick();
        // Tapping another row changes the selection. The 500 ms idle lets the adapter rebind so
        // both ticks are updated before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, row(R.id.shippingrecycler, 2, 0).findViewById(R.id.ship_method_selection).getVisibility());
        assertEquals(View.VISIBLE, row(R.id.shippingrecycler, 2, 1).findViewById(R.id.ship_method_selection).getVisibility());
    }

    @Test
    public void aShopWithoutShippingMethodsListsNone() throws Exception {
        // The methods are cleared before Home is built, so the very first request already gets an
        // empty list.
        shop.state.shipping_methods.clear();
        home = Robolectric.buildActivity(Home.class, Start.homeAt("nav_shipping_method", null)).setup().get();
        await(() -> "No shipping methods are available for this address.".equals(((TextView) view(R.id.txt_shipping_error)).getText().toString()));
        // Once the error is shown, the spinner is hidden and the container is shown again with an
        // empty list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, ((RecyclerView) view(R.id.shippingrecycler)).getAdapter().getItemCount());
        assertEquals(View.GONE, view(R.id.shippingloading).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.shippingcontainer).getVisibility());
    }

    @Test
    public void cashOnDeliveryShowsTheSummaryAndPlacesTheOrderWithItsCoupon() throws Exception {
        // Row 0 on both screens: Flat Shipping Rate and Cash On Delivery.
        toSummary(0, 0);
        View product = row(R.id.summaryrecyclerview, 1, 0);
        assertEquals("Nitrile Gloves", text(product, R.id.summary_product_name));
        // 2 x $11.10 gives a $22.20 sub-total, and adding $5.00 shipping gives $27.20. The labels
        // and the amounts are two parallel text views, lined up by the blank lines after each
        // entry.
        assertEquals("2 x $11.10", text(product, R.id.summary_product_qty));
        assertEquals("Sub-Total\n\nFlat Shipping Rate\n\nTotal\n\n", ((TextView) view(R.id.summarysubtotal)).getText().toString());
        assertEquals("$22.20\n\n$5.00\n\n$27.20\n\n", ((TextView) view(R.id.summarysubtotalamount)).getText().toString());
        assertEquals("$27.20", ((TextView) view(R.id.summarycarttotaldata)).getText().toString());

        // an unknown coupon is refused and Checkout can be tried again
        ((EditText) view(R.id.summary_couponcode)).setText("NOPE");
        // The refused coupon leaves the error visible and the Checkout button enabled again, so
        // the same screen can submit another code.
        view(R.id.summary_checkout).performClick();
        TextView error = view(R.id.txt_summary_error);
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Warning: Coupon is either invalid, expired or reached its usage limit!", error.getText().toString());
        assertTrue(view(R.id.summary_checkout).isEnabled());

        // The order count is taken before checkout, so the new order is the one at index orders.
        int orders = shop.state.orders.size();
        ((EditText) view(R.id.summary_couponcode)).setText("SAVE10");
        view(R.id.summary_checkout).performClick();
        atDestination(R.id.nav_order_success);
        assertEquals(orders + 1, shop.state.orders.size());
        ShopBackend.Order order = shop.state.orders.get(orders);
        assertEquals("1", order.customer_id);
        assertEquals("SAVE10", order.coupon);
        assertEquals("Nitrile Gloves", order.products.get(0).name);
        assertEquals("Coupon (SAVE10)", order.totals.get(1).title);
        assertEquals("$24.98", order.totals.get(3).text);
        assertTrue(shop.cart("1").isEmpty());
        // After a placed order, all three Config codes are cleared, so their concatenation is
        // empty.
        assertEquals("", Config.paycode + Config.shipcode + Config.delicode);
    }

    @Test
    public void cardPaymentIsRefusedByTheBillingStandIn() throws Exception {
        // The Stripe SDK needs a publishable key before its picker can start, so the key is taken
        // from the server's state.
        PaymentConfiguration.init(RuntimeEnvironment.getApplication(), shop.state.stripe_public_key);
        // Payment row 1 is the card method, so Checkout opens Stripe's PaymentMethodsActivity
        // instead of placing the order.
        toSummary(0, 1);
        int orders = shop.state.orders.size();
        view(R.id.summary_checkout).performClick();
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(PaymentMethodsActivity.class.getName(), picker.getComponent().getClassName());

        PaymentMethod card = new PaymentMethod.Builder().setId("pm_card_visa").build();
        // The picker's result is faked with a card id, delivered through the activity's result
        // callback as the picker would deliver it.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtras(new PaymentMethodsActivityStarter.Result(card, false).toBundle()));
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The server does not create a payment intent, and the app shows the error in an
        // AlertDialog.
        assertEquals("stripe payment intent error : null",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // While the dialog is up, the loading view is hidden and the summary is shown again.
        assertEquals(View.GONE, view(R.id.summaryloading).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.summarycontainer).getVisibility());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the dialog re-enables Checkout. No order is added and the cart is kept.
        assertTrue(view(R.id.summary_checkout).isEnabled());
        assertEquals(orders, shop.state.orders.size());
        assertFalse(shop.cart("1").isEmpty());
    }

    @Test
    public void withoutADeliveryAddressNoShippingIsAskedFor() throws Exception {
        // With no address code, the shipping screen shows a toast and never posts a checkout to
        // the server.
        Config.delicode = "";
        home = Robolectric.buildActivity(Home.class, Start.homeAt("nav_shipping_method", null)).setup().get();
        await(() -> "Delivery detail not found".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shop.state.checkouts.isEmpty());
    }
}
