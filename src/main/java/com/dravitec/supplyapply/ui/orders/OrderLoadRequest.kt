/*
 * A Volley string request that sends Config.custid as the form parameter customer_id and the saved
 * cookie as a cookie_id header. Volley sends getParams as a body only for POST or PUT, so the
 * method given decides whether customer_id reaches the server.
 */
package com.dravitec.supplyapply.ui.orders

import android.view.View
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.dravitec.supplyapply.networking.Config
import com.dravitec.supplyapply.stuff.SupplyApplyPref

class OrderLoadRequest(
    fragment: OrdersFragment,
    view: View,
    method: Int,
    url: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(method, url, listener, errorListener) {

    override fun getParams(): Map<String, String> {
        val params = HashMap<String, String>()
        // Set by OrdersFragment from the stored user just before the request is built.
        params["customer_id"] = Config.custid
        return params
    }

    override fun getHeaders(): Map<String, String> {
        return mapOf("cookie_id" to SupplyApplyPref.GETJSONCOOKIEE())
    }
}
