package com.dravitec.supplyapply.ui.product

import android.view.View
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.dravitec.supplyapply.stuff.SupplyApplyPref

class ProductRequest(
    private val fragment: ProductFragment,
    root: View,
    method: Int,
    url: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(method, url, listener, errorListener) {

    override fun getParams(): Map<String, String> {
        val params = HashMap<String, String>()
        // finalcatid holds the product id.
        params["product_id"] = fragment.finalcatid ?: ""
        // With a customer the server can tell whether the product is on the wishlist.
        SupplyApplyPref.GETUSERID()?.let { params["customer_id"] = it }
        return params
    }

    override fun getHeaders(): Map<String, String> {
        return mapOf("cookie_id" to SupplyApplyPref.GETJSONCOOKIEE())
    }
}
