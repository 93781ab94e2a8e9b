/*
 * Parses the server reply as JSON, switches the pdesc_wishlist background to the filled heart when
 * success reads "true", and toasts the server's message. A reply that is not JSON, or that lacks
 * success or message, raises JSONException, whose text is toasted instead.
 */
package com.dravitec.supplyapply.ui.product

import android.view.View
import com.android.volley.Response
import com.dravitec.supplyapply.R
import com.dravitec.supplyapply.stuff.RootUtil
import kotlinx.android.synthetic.main.product_fragment.view.*
import org.json.JSONException
import org.json.JSONObject

class WishlistSuccessListener(private val view: View) : Response.Listener<String> {
    override fun onResponse(response: String?) {
        try {
            val obj = JSONObject(response)
            // On success the heart turns filled.
            if (obj.getString("success") == "true") view.pdesc_wishlist.setBackgroundResource(R.drawable.ic_added_wishlist)
            // This runs after the background change, so a reply with success "true" but no message
            // still fills the heart before the exception text is toasted.
            RootUtil.ABHIToast(obj.getString("message"))
        } catch (e: JSONException) {
            RootUtil.ABHIToast(e.localizedMessage)
        }
    }
}
