/*
 * Robolectric tests of the product detail screen inside Home, run against a ShopBackend server
 * started for each test. Each test opens product 43 at the nav_product destination, passing the
 * product id under "finalcatid", and waits until its title is filled. The tests check the rendered
 * fields, option lists, images and the image viewer that a tap opens. They also cover adding to
 * the cart with a chosen size and quantity, the sign-in prompt for guests, and the wishlist
 * heart's colour, confirming through the server's state what the app sent.
 */
package com.dravitec.supplyapply.ui.product;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.NetworkImageView;

import com.dravitec.supplyapply.Home;
import com.dravitec.supplyapply.R;
import com.dravitec.supplyapply.stuff.image_stuff.Customviewpager;
import com.dravitec.supplyapply.stuff.image_stuff.ImageVisuals;
import com.dravitec.supplyapply.stuff.SupplyApplyPref;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ShopBackend;
import standin.Start;

@RunWith(RobolectricTestRunner.class)
public class ProductFragmentTest {
    /**
     * A fresh server for each test, stopped in tearDown.
     */
    private ShopBackend shop;
    private Home home;

    @Before
    public void setUp() {
        shop = ShopBackend.start();
        SupplyApplyPref.INSTANCE.PUTCENTRALIZE_BASEURL(shop.url());
    }

    @After
    public void tearDown() {
        shop.stop();
    }

    // Opens the product in Home and waits until it has loaded.
    private void open(String productId) {
        Bundle args = new Bundle();
        args.putString("finalcatid", productId);
        args.putString("finalcatname", "Vests");
        // The user id, when a test needs one, must be stored before this build, because Home reads
        // it as it starts.
        home = Robolectric.buildActivity(Home.class, Start.homeAt("nav_product", args)).setup().get();
        // A non-empty title is taken to mean the product reply has been applied.
        waitFor(() -> text(R.id.pdesc_title).length() > 0);
    }

    /**
     * Up to 500 rounds of a 20 ms looper idle plus a 20 ms real sleep, about 20 seconds in all.
     * The real sleep lets network replies arrive, and the interrupt is rethrown unchecked so the
     * tests need not declare it.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private RecyclerView recycler(int id) {
        RecyclerView r = home.findViewById(id);
        // This fails fast when the list has not been set up yet, before its counts are read.
        assertNotNull(r.getLayoutManager());
        return r;
    }

    private void click(int id) {
        home.findViewById(id).performClick();
    }

    private int heartColour() {
        // The heart's colour is the default colour of its GradientDrawable background. Any other
        // background type throws ClassCastException.
        return ((GradientDrawable) home.findViewById(R.id.pdesc_wishlist).getBackground()).getColor().getDefaultColor();
    }

    private int colourOf(int drawable) {
        // Reads the default colour of a drawable resource, to compare against heartColour().
        return ((GradientDrawable) ContextCompat.getDrawable(home, drawable)).getColor().getDefaultColor();
    }

    @Test
    public void showsTheProductWithItsOptions() {
        open("43");
        assertEquals("Hi-Vis Vest", text(R.id.pdesc_title));
        assertEquals("Product Code: HV-7", text(R.id.pdesc_model));
        // Non-breaking spaces are turned into plain spaces and the ends trimmed, so only the
        // visible text is compared.
        assertEquals("CDN 6.50 /Vest", text(R.id.pdesc_pricepc).replace('\u00a0', ' ').trim());
        assertEquals("CDN 110.00 /Case of 20", text(R.id.pdesc_pricecase).replace('\u00a0', ' ').trim());
        assertEquals("Availability: In Stock", text(R.id.pdesc_stock));
        assertEquals("10 or more $5.50\n\n", text(R.id.pdesc_discount));
        assertEquals("Reflective safety vest.", text(R.id.pdesc_uselist).trim());
        assertEquals("\n\nSize\n\nWidth: 60 cm\n\n", text(R.id.pdesc_specification));
        assertEquals("Size", text(R.id.pdesc_size_title));
        // The adapter count includes every size, while the getChildCount checks below count only
        // rows that are laid out.
        assertEquals(3, recycler(R.id.pdesc_size_recycler).getAdapter().getItemCount());
        assertEquals("Product content", text(R.id.pdesc_checkbox_title));
        assertEquals(2, recycler(R.id.pdesc_checkbox_recycler).getChildCount());
        assertEquals(2, recycler(R.id.similiar_recycler).getChildCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.pdesc_BycasePc).getVisibility());
        NetworkImageView picture = (NetworkImageView) ((Customviewpager) home.findViewById(R.id.pdesc_images)).getChildAt(0);
        // The image is fetched from the server after the text loads, so the test waits for it. The
        // bitmap's 128 px width comes from the image the server sends.
        waitFor(() -> picture.getDrawable() != null);
        assertEquals(128, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

        // Tapping the details title collapses the description that was open.
        click(R.id.pdesc_detailTitle);
        assertEquals(View.GONE, home.findViewById(R.id.pdesc_uselist).getVisibility());
    }

    @Test
    public void tappingAnImageOpensTheViewerAtIt() {
        open("43");
        Customviewpager images = home.findViewById(R.id.pdesc_images);
        // false turns off the animation, so page 1 is current as soon as this returns.
        images.setCurrentItem(1, false);
        long now = SystemClock.uptimeMillis();
        images.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // A down and an up at the same point 10 ms apart count as a tap, which opens the viewer
        // with every image and the current index.
        images.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 20, 20, 0));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(2, intent.getStringArrayListExtra("images").size());
        // The viewer is built from the Intent that was captured, so it starts at page 1 of 2 as
        // the Intent asks.
        ImageVisuals viewer = Robolectric.buildActivity(ImageVisuals.class, intent).setup().get();
        assertEquals("Product", viewer.getTitle().toString());
        ViewPager pager = viewer.findViewById(R.id.visuals_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void addsToCartWithTheChosenOption() {
        SupplyApplyPref.INSTANCE.PUTUSERID("1");
        open("43");
        // With no size chosen, adding to the cart is refused with a toast.
        click(R.id.pdesc_addtocart);
        assertEquals("Please select product options to add into cart.", ShadowToast.getTextOfLatestToast());

        // Decrease at 1 stays at 1. The two increases bring the quantity to 3, as the server
        // records.
        click(R.id.pdesc_decrease);
        assertEquals("1", text(R.id.pdesc_qtyupdate));
        click(R.id.pdesc_increase);
        click(R.id.pdesc_increase);
        RecyclerView sizes = recycler(R.id.pdesc_size_recycler);
        sizes.getChildAt(1).performClick();
        // A tap selects the row through a posted update, so the test waits for the selected state
        // before adding.
        waitFor(() -> sizes.findViewHolderForAdapterPosition(1).itemView.isSelected());
        click(R.id.pdesc_addtocart);

        // The cart badge is rebuilt from the cart_count string once the add reply arrives. It is
        // compared with that string formatted with 5.
        waitFor(() -> text(R.id.home_cartcount).equals(home.getString(R.string.cart_count, 5)));
        assertEquals("Success: You have added Hi-Vis Vest to your shopping cart!", ShadowToast.getTextOfLatestToast());
        // Index 1, because customer 1's cart already holds an item and the new one is appended
        // after it.
        ShopBackend.CartItem added = shop.state.carts.get("1").get(1);
        assertEquals("43", added.product_id);
        assertEquals(3, added.quantity);
        // The option map pairs the product's option id "301" with the chosen size's value "31".
        assertEquals(Collections.singletonMap("301", "31"), added.option);
    }

    @Test
    public void aGuestIsAskedToSignIn() {
        // No user id is stored, so the add goes to the guest prompt dialog and not to the server.
        open("43");
        click(R.id.pdesc_addtocart);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(home.getString(R.string.guest_message),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void addsToTheWishlist() {
        SupplyApplyPref.INSTANCE.PUTUSERID("1");
        open("43");
        assertEquals(colourOf(R.drawable.ic_wishlist), heartColour());
        click(R.id.pdesc_wishlist);
        // The server records the wish first, and the heart colour changes only after the reply, so
        // there are two separate waits.
        waitFor(() -> shop.state.wishlists.get("1").contains("43"));
        waitFor(() -> heartColour() == colourOf(R.drawable.ic_added_wishlist));
    }
}
