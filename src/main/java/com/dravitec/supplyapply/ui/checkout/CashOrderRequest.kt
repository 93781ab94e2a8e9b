/*
 * Volley calls getParams for the form body and getHeaders for the headers when it sends the
 * request. The body carries the customer, the coupon and the address, shipping and payment codes
 * gathered earlier in the checkout in Config. The stored session cookie goes in a cookie_id
 * header.
 */
package com.dravitec.supplyapply.ui.checkout

import android.view.View

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.dravitec.supplyapply.networking.Config
import com.dravitec.supplyapply.stuff.SupplyApplyPref

// Places a cash-on-delivery order: posted to the summary's payment action URL.
class CashOrderRequest(
    fragment: OrderSummary,
    private val code: String?,
    cashURL: String?,
    view: View,
    method: Int,
    url: String?,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(method, url, listener, errorListener) {

    override fun getParams(): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["customer_id"] = Config.custid
        // When there is no coupon, an empty string is sent.
        params["coupon"] = code ?: ""
        params["payment_method"] = Config.paycode
        params["shipping_method"] = Config.shipcode
        params["address_id"] = Config.delicode
        return params
    }

    override fun getHeaders(): Map<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        headers["cookie_id"] = SupplyApplyPref.GETJSONCOOKIEE()
        return headers
    }
}
