/*
 * Toasts a wishlist request's Volley error: its message, or its string form when there is none
 * ("null" for a null error).
 */
package com.dravitec.supplyapply.ui.product

import com.android.volley.Response
import com.android.volley.VolleyError
import com.dravitec.supplyapply.stuff.RootUtil

object WishlistErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        RootUtil.ABHIToast(error?.message ?: error.toString())
    }
}
