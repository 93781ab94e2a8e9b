/*
 * Receives the order-placement reply to CashOrderRequest. It first hides the fragment's progress,
 * then reads the JSON flag "success". Any failure, whether the server's message or a JSON parse
 * error, goes to showError, which puts it in the summary's error text and a toast and enables the
 * Checkout button.
 */
package com.dravitec.supplyapply.ui.checkout

import android.util.Log
import android.view.View

import androidx.navigation.findNavController

import com.android.volley.Response
import com.google.android.material.button.MaterialButton
import com.dravitec.supplyapply.R
import com.dravitec.supplyapply.networking.Config
import com.dravitec.supplyapply.stuff.RootUtil

import org.json.JSONException
import org.json.JSONObject

// The placed order ends the checkout: on to the order-success screen, with the checkout codes cleared.
class CashOrderListener(private val fragment: OrderSummary, private val code: String?, private val view: View) : Response.Listener<String> {

    override fun onResponse(response: String?) {
        Log.d("summary", "cash order status (coupon $code): $response")
        fragment.showProgress(false, view)
        try {
            val json = JSONObject(response!!)
            if (json.getBoolean("success")) {
                view.findNavController().navigate(R.id.action_nav_order_summary_to_nav_order_success)
                // Cleared after navigating, so a new checkout starts without the old address,
                // shipping and payment codes.
                Config.delicode = ""
                Config.shipcode = ""
                Config.paycode = ""
            } else {
                showError(json.getString("message"))
            }
        } catch (e: JSONException) {
            // Covers a reply that is not JSON or lacks the expected keys.
            showError(e.localizedMessage)
        }
    }

    private fun showError(message: String?) {
        fragment.summaryerror.text = message
        fragment.summaryerror.visibility = View.VISIBLE
        RootUtil.ABHIToast(message)
        view.findViewById<MaterialButton>(R.id.summary_checkout).isEnabled = true
    }
}
