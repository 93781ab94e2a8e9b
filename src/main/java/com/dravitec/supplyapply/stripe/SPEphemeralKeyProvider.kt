/*
 * Stripe's SDK calls createEphemeralKey when it needs a key. A Volley request to the backend's
 * checkout/ephemeralkey sends the API version, the stored user id and the account id as form
 * fields, and the raw response body goes back to the listener as the key. Each request is tagged
 * with the provider, so destroy can cancel any that are still queued.
 */
package com.dravitec.supplyapply.stripe

import android.content.Context
import android.util.Log

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.dravitec.supplyapply.SupplyApply
import com.dravitec.supplyapply.networking.Config
import com.dravitec.supplyapply.stuff.SupplyApplyPref
import com.stripe.android.EphemeralKeyProvider
import com.stripe.android.EphemeralKeyUpdateListener

// Gets the Stripe customer's ephemeral key from the shop backend for the CustomerSession.
class SPEphemeralKeyProvider(context: Context, private val stripeAccountId: String) : EphemeralKeyProvider {

    override fun createEphemeralKey(apiVersion: String, keyUpdateListener: EphemeralKeyUpdateListener) {
        val request = object : StringRequest(Request.Method.POST, Config.END_POINTS + "checkout/ephemeralkey",
            Response.Listener { response ->
                keyUpdateListener.onKeyUpdate(response)
            },
            Response.ErrorListener { error ->
                val body = error.networkResponse?.data?.let { String(it) }
                Log.d("summary", "ephemeral key error: $body")
                // With no HTTP response, as on a timeout, the status passed on is 0 and the
                // message is the Volley error's own text.
                keyUpdateListener.onKeyUpdateFailure(error.networkResponse?.statusCode ?: 0, body ?: error.toString())
            }) {
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["api_version"] = apiVersion
                // An empty id is sent when no user id is stored.
                params["customer_id"] = SupplyApplyPref.GETUSERID() ?: ""
                params["stripe_account"] = stripeAccountId
                return params
            }
        }
        request.tag = this
        SupplyApply.getInstance().requestQueue.add(request)
    }

    fun destroy() {
        SupplyApply.getInstance().cancelPendingRequests(this)
    }
}
