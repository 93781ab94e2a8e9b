/*
 * Handles the reply to ShipSubmitRequest. Progress is hidden first in every case. A true "success"
 * moves on, and a false one puts the server's message in the fragment's shipping error text and in
 * a toast.
 */
package com.dravitec.supplyapply.ui.checkout

import android.util.Log
import android.view.View

import androidx.navigation.findNavController

import com.android.volley.Response
import com.dravitec.supplyapply.R
import com.dravitec.supplyapply.stuff.RootUtil

import org.json.JSONException
import org.json.JSONObject

// On a stored shipping method the checkout goes on to the payment method.
class ShipSubmitListener(private val fragment: ShippingMethod, private val view: View) : Response.Listener<String> {

    override fun onResponse(response: String?) {
        Log.d("Shipping", "Submit shipping: $response")
        fragment.showProgress(false, view)
        try {
            val jsonObject = JSONObject(response!!)
            if (jsonObject.getBoolean("success")) {
                view.findNavController().navigate(R.id.action_nav_shipping_method_to_nav_payment_method)
            } else {
                fragment.shiperror.text = jsonObject.getString("message")
                fragment.shiperror.visibility = View.VISIBLE
                RootUtil.ABHIToast(jsonObject.getString("message"))
            }
        } catch (e: JSONException) {
            // A reply that is not JSON or lacks the keys is shown in the error text only, without
            // a toast.
            fragment.shiperror.text = e.localizedMessage
            fragment.shiperror.visibility = View.VISIBLE
        }
    }
}
