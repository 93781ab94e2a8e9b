/*
 * Sets up the application process: it records itself in two static holders, turns on
 * vector-resource compatibility, initialises the app preferences and installs a cookie manager
 * that accepts all cookies. It keeps one lazily created Volley request queue and an image loader
 * built on it, plus helpers that tag and queue requests. Other helpers use that queue for search
 * autocomplete, for loading the Stripe public key and for server logout. requestQueue reads
 * appContext, which needs mInstance, so the queue must not be touched before onCreate has run.
 */
package com.dravitec.supplyapply

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import android.util.LruCache
import androidx.appcompat.app.AppCompatDelegate
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.dravitec.supplyapply.ApplicationContext.get
import com.dravitec.supplyapply.networking.Config
import com.dravitec.supplyapply.stuff.RootUtil.ABHIToast
import com.dravitec.supplyapply.stuff.SupplyApplyPref.GETFCMTOKEN
import com.dravitec.supplyapply.stuff.SupplyApplyPref.InitSupplyApplyPref
import com.dravitec.supplyapply.stuff.SupplyApplyPref.SHAREDPREF_Clear
import com.stripe.android.PaymentConfiguration
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import org.json.JSONException
import org.json.JSONObject

open class SupplyApply : Application() {
    val TAG: String = SupplyApply::class.java.simpleName

    //Volley networking vars.
    val imageLoader: ImageLoader by lazy {
        // The LruCache does not override sizeOf, so its limit of 20 counts bitmaps, not bytes.
        ImageLoader(this.requestQueue, object : ImageLoader.ImageCache {
            private val cache = LruCache<String, Bitmap>(20)

            override fun getBitmap(url: String): Bitmap? {
                return cache.get(url)
            }

            override fun putBitmap(url: String, bitmap: Bitmap) {
                cache.put(url, bitmap)
            }
        })
    }
    val requestQueue: RequestQueue by lazy {
        Volley.newRequestQueue(appContext)
    }

    override fun onCreate() {
        super.onCreate()
        //preparing app configuration.
        INSTANCE = this // code for singleton.
        mInstance = this // code for accessing context from anywhere...
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        //preparing app shared preference.
        InitSupplyApplyPref(
            getApplicationContext()
        )
        //Cookie management.
        CookieHandler.setDefault(CookieManager(null, CookiePolicy.ACCEPT_ALL))
    }

    fun <T> addToRequestQueue(req: Request<T>, tag: String) {
        // An empty tag and a null tag both fall back to TAG, so every request queued here can be
        // cancelled by some tag.
        req.tag = if (TextUtils.isEmpty(tag)) TAG else tag
        requestQueue.add(req)
    }

    fun <T> addToRequestQueue(req: Request<T>) {
        // A tag the caller set beforehand is kept. Only an untagged request gets TAG.
        req.tag = req.tag ?: TAG
        requestQueue.add(req)
    }

    fun cancelPendingRequests(tag: Any) {
        requestQueue.cancelAll(tag)
    }

    /**
     * Sends query as a form field in a POST to search/autocomplete. The caller's listeners receive
     * the raw response string.
     */
    fun make(
        query: String,
        listener: Response.Listener<String>,
        errorListener: Response.ErrorListener
    ) {
        val url: String = Config.END_POINTS + "search/autocomplete"
        val request: StringRequest =
            object : StringRequest(Request.Method.POST, url, listener, errorListener) {
                override fun getParams(): Map<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    params["query"] = query
                    return params
                }
            }
        getInstance().addToRequestQueue(request)
    }

    fun StripePKey() {
        val getpublickeyrequest = JsonObjectRequest(
            Request.Method.GET, (Config.END_POINTS
                    + "checkout/getStripePublicKey"), null,
            Response.Listener { response ->
                Log.d(TAG, "public url: $response")
                // optString returns an empty string when the key is missing, so a missing key
                // takes the logging branch instead of throwing.
                val stripepublickey: String = response.optString("payment_stripepro_public_key")
                if (!stripepublickey.isEmpty()) {
                    PaymentConfiguration.init(get(), stripepublickey)
                } else {
                    Log.d(TAG, "public url error: $response")
                }
            },
            Response.ErrorListener { error -> Log.d(TAG, "public url error: " + error.localizedMessage) })
        getInstance().addToRequestQueue(getpublickeyrequest)
    }

    /**
     * Logout needs the stored FCM token, and preferences are cleared only when the server replies
     * with success "true". Network or parse errors are only logged, so the local session stays.
     */
    fun SIGNOUTSupplyApply() {
        if (GETFCMTOKEN() != null) {
            val FCMToken: String = GETFCMTOKEN()
            val signoutrequest: StringRequest =
                object : StringRequest(Request.Method.POST, (Config.END_POINTS
                        + "customer/logout"),
                    Response.Listener { response ->
                        try {
                            Log.d(TAG, "logout response: $response")
                            val jsonObject = JSONObject(response)
                            if (jsonObject.getString("success") == "true") {
                                SHAREDPREF_Clear()
                            }
                        } catch (e: JSONException) {
                            Log.d(TAG, "logout exception:")
                        }
                    },
                    Response.ErrorListener { error -> Log.d(TAG, error.message.toString()) }) {
                    override fun getParams(): Map<String, String> {
                        val args: MutableMap<String, String> = HashMap()
                        args["fcm_id"] = FCMToken
                        return args
                    }
                }
            signoutrequest.retryPolicy = DefaultRetryPolicy(9000, 1, 1.0f)
            // The "Setting" tag lets cancelPendingRequests("Setting") drop a logout that is still
            // pending.
            signoutrequest.setTag("Setting")
            getInstance().addToRequestQueue(signoutrequest)
        } else {
            ABHIToast("Device token found null! Please try again..")
        }
    }

    companion object {
        @Volatile
        private var INSTANCE: SupplyApply? = null
        fun getInstance(): SupplyApply {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: SupplyApply().also { INSTANCE = it }
            }
        }
        @get:JvmName("instance") val instance: SupplyApply get() = getInstance()

        //getting app context here..
        @Volatile
        lateinit var mInstance: SupplyApply
        val appContext: Context
            get() = mInstance.getApplicationContext()
    }
}
