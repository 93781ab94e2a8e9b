/*
 * Main activity hosting a navigation graph under a toolbar, with a bottom navigation bar and a
 * cart counter. The bottom bar and the options menu both navigate by menu item id. On every
 * destination change, the title is set from the destination's label and the toolbar and bar are
 * reset. Screens then adjust themselves through the DynamicToolbar and ToolbarTitleListener
 * methods. On creation, CartCounter posts one Volley request and shows the returned count.
 */
package com.dravitec.supplyapply

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.dravitec.supplyapply.networking.Config
import com.dravitec.supplyapply.stuff.RootUtil.ABHIToast
import com.dravitec.supplyapply.stuff.SupplyApplyPref
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import org.json.JSONException
import org.json.JSONObject

class Home : AppCompatActivity(), DynamicToolbar, ToolbarTitleListener {
    /**
     * All three lateinit fields are set in onCreate, and the toolbar and navigation callbacks need
     * them before they run.
     */
    private lateinit var navController: NavController
    private lateinit var toolbar: Toolbar
    private lateinit var bottomNav: BottomNavigationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        toolbar = findViewById(R.id.home_toolbar)
        // Must come before any use of supportActionBar, which stays null until a toolbar is
        // installed.
        setSupportActionBar(toolbar)
        bottomNav = findViewById(R.id.home_bottomnav)
        // The cast throws if nav_host_fragment is not a NavHostFragment.
        navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        // Each bottom item id must also be a destination or action id in the graph, or navigate
        // throws. Returning true marks the item as selected.
        bottomNav.setOnNavigationItemSelectedListener { item ->
            navController.navigate(item.itemId)
            true
        }
        // Each screen starts with the default chrome; the screen then sets its title, colours and bottom navigation.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            supportActionBar?.title = destination.label
            updateStatusBarColor("", true)
            hideBottomNavigationView(false)
        }
        // Runs once per activity creation, so the badge does not refresh by itself after cart
        // changes.
        CartCounter()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.home_menu, menu)
        // Returning true makes the inflated menu appear.
        return true
    }

    // Search and Scan name destinations of the nav graph, as the bottom navigation's items do.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        navController.navigate(item.itemId)
        return true
    }

    override fun updateTitle(title: String) {
        supportActionBar?.title = title
    }

    override fun updateStatusBarColor(color: String, flag: Boolean) {
        // An empty string picks the default dark colour. Any other value goes to Color.parseColor,
        // which throws IllegalArgumentException on text it cannot read, such as "green1".
        window.statusBarColor = if (color.isEmpty()) ContextCompat.getColor(this, R.color.colorPrimaryspDarksp)
        else Color.parseColor(color)
        // With flag false, only the status bar changes and the toolbar keeps its current colour.
        if (flag) toolbar.setBackgroundColor(
            if (color.isEmpty()) ContextCompat.getColor(this, R.color.colorPrimarysp) else Color.parseColor(color)
        )
    }

    override fun hideBottomNavigationView(hide: Boolean) {
        bottomNav.visibility = if (hide) View.GONE else View.VISIBLE
    }

    /**
     * A message dialog whose OK button has no listener, so pressing it only dismisses the dialog.
     */
    fun GuestPopUp() {
        MaterialAlertDialogBuilder(this)
            .setMessage(R.string.guest_message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    // Shows the number of items in the customer's cart; a guest has no cart.
    fun CartCounter() {
        val cartcount = findViewById<TextView>(R.id.home_cartcount)
        val custid = SupplyApplyPref.GETUSERID()
        // A missing user id hides the badge and sends no request.
        if (custid == null) {
            cartcount.visibility = View.GONE
            return
        }
        // POSTs the customer id as a form parameter to END_POINTS plus "cart/count". Replies
        // arrive on the main thread, so the listener can touch the view directly.
        val cartrequest = object : StringRequest(Request.Method.POST, Config.END_POINTS + "cart/count",
            Response.Listener { response ->
                try {
                    val jsonObject = JSONObject(response)
                    // For example, {"success":true,"count":3} fills the cart_count string with 3
                    // and shows the badge. A false success shows the server's message instead.
                    if (jsonObject.getBoolean("success")) {
                        cartcount.text = getString(R.string.cart_count, jsonObject.getInt("count"))
                        cartcount.visibility = View.VISIBLE
                    } else {
                        ABHIToast(jsonObject.getString("message"))
                    }
                } catch (e: JSONException) {
                    // Covers a body that is not JSON and a missing success, count or message key;
                    // the badge is left unchanged.
                    Log.d("Home", "cart count error: " + e.localizedMessage)
                }
            },
            Response.ErrorListener { error -> Log.d("Home", "cart count error: " + error.localizedMessage) }) {
            // custid was null-checked above and is a val, so it can go into the map as a non-null
            // String.
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["customer_id"] = custid
                return params
            }

            // Sends the stored cookie value in a cookie_id header on every count request.
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["cookie_id"] = SupplyApplyPref.GETJSONCOOKIEE()
                return headers
            }
        }
        // The "Home" tag lets the queue cancel this request by tag.
        SupplyApply.getInstance().addToRequestQueue(cartrequest, "Home")
    }
}
