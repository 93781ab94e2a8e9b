/*
 * Asks for the filter options of a category or a search. The body names the id or text and the
 * filter type, both read from the FilterFragment when Volley builds the request. The stored
 * session cookie goes in a cookie_id header, and the reply goes to FilterResponseListener.
 */
package com.dravitec.supplyapply.ui.filter

import android.view.View
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.dravitec.supplyapply.stuff.SupplyApplyPref

class FilterRequest(
    private val fragment: FilterFragment,
    view: View,
    method: Int,
    url: String,
    listener: FilterResponseListener,
    errorListener: Response.ErrorListener
) : StringRequest(method, url, listener, errorListener) {

    override fun getParams(): Map<String, String> {
        val params = HashMap<String, String>()
        // The category id, or the search text when filter_type is not "category".
        params["filterid"] = fragment.filtercallid
        params["filtercall"] = fragment.filter_type
        return params
    }

    override fun getHeaders(): Map<String, String> {
        return mapOf("cookie_id" to SupplyApplyPref.GETJSONCOOKIEE())
    }
}
