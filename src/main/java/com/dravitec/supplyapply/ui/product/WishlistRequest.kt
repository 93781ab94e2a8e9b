/*
 * A Volley string request that sends the product and customer ids fixed at construction as the
 * form parameters product_id and customer_id, and the saved cookie as a cookie_id header.
 */
package com.dravitec.supplyapply.ui.product

import android.view.View
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.dravitec.supplyapply.stuff.SupplyApplyPref

class WishlistRequest(
    private val proid: String,
    private val custid: String,
    view: View,
    method: Int,
    url: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(method, url, listener, errorListener) {

    override fun getParams(): Map<String, String> {
        return mapOf("product_id" to proid, "customer_id" to custid)
    }

    override fun getHeaders(): Map<String, String> {
        return mapOf("cookie_id" to SupplyApplyPref.GETJSONCOOKIEE())
    }
}
