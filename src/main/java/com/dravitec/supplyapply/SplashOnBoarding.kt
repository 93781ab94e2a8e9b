/*
 * Runs the app's launch hand-off: it reads a base URL, an outlet and an email from the launching
 * intent, then signs that email in against the backend before opening the next screen. onCreate
 * checks the extras and creates the request queue, and SPMobileSignIn then sends two chained
 * Volley calls: a GET for the Stripe public key and, only once that succeeds, a POST to
 * customer/supplyapplycheck. The sign-in reply is written into SupplyApplyPref and Config, and its
 * license flags decide between UploadLicense, Home or closing the activity. showProgress fades the
 * splash spinner in while the calls run and out when they end.
 */
package com.dravitec.supplyapply

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.ActivityOptions.makeSceneTransitionAnimation
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.dravitec.supplyapply.ApplicationContext.get
import com.dravitec.supplyapply.networking.Config
import com.dravitec.supplyapply.stuff.RootUtil.ABHIToast
import com.dravitec.supplyapply.stuff.SupplyApplyPref.GETCENTRALIZE_BASEURL
import com.dravitec.supplyapply.stuff.SupplyApplyPref.GETFCMTOKEN
import com.dravitec.supplyapply.stuff.SupplyApplyPref.GETSIGNIN_STATUS
import com.dravitec.supplyapply.stuff.SupplyApplyPref.PUTAPPTOKEN
import com.dravitec.supplyapply.stuff.SupplyApplyPref.PUTCENTRALIZE_BASEURL
import com.dravitec.supplyapply.stuff.SupplyApplyPref.PUTJSONCOOKIEE
import com.dravitec.supplyapply.stuff.SupplyApplyPref.PUTSIGNIN_STATUS
import com.dravitec.supplyapply.stuff.SupplyApplyPref.PUTUSEREMAIL
import com.dravitec.supplyapply.stuff.SupplyApplyPref.PUTUSERID
import com.dravitec.supplyapply.stuff.SupplyApplyPref.PUTUSERNAME
import com.dravitec.supplyapply.stuff.SupplyApplyPref.PUTUSERPHONE
import com.dravitec.supplyapply.ui.auth.UploadLicense
import com.stripe.android.PaymentConfiguration
import org.json.JSONException
import org.json.JSONObject

class SplashOnBoarding : AppCompatActivity() {
    /**
     * Set from the mm_email extra in onCreate before SPMobileSignIn is called, so the !! at the
     * call site only runs once the empty check has passed.
     */
    private var mmEmail: String? = null
    private var mmLivechat: String? = null
    /**
     * Owned by this activity: created in onCreate, used by both sign-in requests and stopped in
     * onDestroy.
     */
    private var requestQueue: RequestQueue? =
        null

    /**
     * The extras are checked in a fixed order: the base URL must come first because it is stored
     * before any request is built. An empty email skips sign-in and goes straight to Home.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_on_boarding)
        val extras = intent.extras
        if (extras != null) {
            // A null or empty mm_baseurl closes the activity before any network work starts, and
            // the message includes whatever base URL is already stored.
            if (!extras.getString("mm_baseurl")
                    .isNullOrEmpty()
            ) {
                PUTCENTRALIZE_BASEURL(extras.getString("mm_baseurl"))
            } else {
                ABHIToast(
                    "Base Url Found Empty! try after some time..."
                            + GETCENTRALIZE_BASEURL()
                )
                finishAfterTransition()
                return
            }
            // mm_outlet is optional. When it is missing, Config.outletIDMM keeps its earlier
            // value, which is later sent as the outlet form field.
            if (!extras.getString("mm_outlet")
                    .isNullOrEmpty()
            ) Config.outletIDMM = extras.getString("mm_outlet")
            // With no email there is nothing to sign in, so Home opens with a shared-element
            // transition and this screen finishes.
            if (extras.getString("mm_email")
                    .isNullOrEmpty()
            ) {
                startActivity(
                    Intent(this, Home::class.java),
                    makeSceneTransitionAnimation(this).toBundle()
                )
                finishAfterTransition()
                return
            }
            mmEmail = extras.getString("mm_email")
            if (!extras.getString("mm_livechat")
                    .isNullOrEmpty()
            ) mmLivechat = extras.getString("mm_livechat")
            Log.d(
                "splash",
                "mm data : " + extras.getString("mm_email")
                    .toString() + extras.getString("mm_outlet").toString()
                        + extras.getString("mm_livechat")
                    .toString() + extras.getString("mm_baseurl").toString()
            )
            try {
                // The queue must exist before SPMobileSignIn, because both of its add calls use
                // requestQueue?. and would quietly do nothing on null.
                requestQueue = Volley.newRequestQueue(get())
                requestQueue?.start()
                // The base URL is checked again from preferences after the extra was stored, and
                // the activity closes if it is still null.
                if (GETCENTRALIZE_BASEURL() != null) {
                    SPMobileSignIn(mmEmail!!)
                } else {
                    ABHIToast("App preference base url found empty! try after some time...")
                    finishAfterTransition()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // No extras at all means there is no base URL to use, so the activity closes at once.
            ABHIToast("User info null or empty..please try after some time.....")
            supportFinishAfterTransition()
        }
    }

    /**
     * Stopping the queue halts its dispatchers, so requests still queued are not processed after
     * the activity is gone.
     */
    override fun onDestroy() {
        requestQueue?.stop()
        super.onDestroy()
    }

    /**
     * On API 21 and above, the spinner fades to alpha 1 or 0 over 200 ms, and its visibility
     * changes only when the fade ends. Older versions switch the visibility at once.
     */
    fun showProgress(show: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<View>(R.id.splashloading).animate().setDuration(200)
                .alpha((if (show) 1 else 0).toFloat()).setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        val progressBar = findViewById<View>(R.id.splashloading)
                        progressBar.visibility = if (show) View.VISIBLE else View.GONE
                    }
                })
        } else {
            val progressBar = findViewById<View>(R.id.splashloading)
            progressBar.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * Needs a stored FCM token, a started requestQueue and a stored base URL. Every failure path
     * hides the spinner where it was shown, reports the error through ABHIToast and closes the
     * activity. The only success path that leaves this screen open is the UploadLicense branch.
     */
    protected fun SPMobileSignIn(useremail: String) {
        showProgress(true)
        var FCMToken: String? = null
        // The token is read once here and captured for getParams. If it is null, sign-in stops
        // before any request is queued.
        if (GETFCMTOKEN() != null) {
            FCMToken = GETFCMTOKEN()
        } else {
            ABHIToast("Device token found null! Please try after some time..")
            finishAfterTransition()
            return
        }
        // The key request runs first because PaymentConfiguration must be initialised before later
        // screens take payments. The sign-in POST is built only inside this success listener.
        val getpublickeyrequest = JsonObjectRequest(
            Request.Method.GET, (Config.END_POINTS
                    + "checkout/getStripePublicKey"), null,
            Response.Listener { response: JSONObject ->
                try {
                    Log.d("SplashSupplyApply", "public url: $response")
                    // getString throws if payment_stripepro_public_key is absent, and the catch
                    // block further down handles that case. A present but empty key takes the else
                    // branch.
                    val stripepublickey = response.getString("payment_stripepro_public_key")
                    if (!stripepublickey.isEmpty()) {
                        PaymentConfiguration.init(
                            get(),
                            stripepublickey
                        )
                        // A form-encoded POST whose success listener parses the reply as JSON and
                        // routes the user according to the customer object and the license flags.
                        val getuserinforequest: StringRequest = object : StringRequest(
                            Method.POST, (Config.END_POINTS
                                    + "customer/supplyapplycheck"), Response.Listener { response: String? ->
                                // The body carries the app token and cookie id, so it is not logged.
                                Log.d("SplashSupplyApply", "Supply Apply check response received")
                                try {
                                    showProgress(false)
                                    val jsonObject = JSONObject(response)
                                    // The success field is compared as the string "true". Any
                                    // other value shows the server message and closes the
                                    // activity.
                                    if (jsonObject.getString("success") == "true") {
                                        val dobj = jsonObject.getJSONObject("data")
                                        val apptokn = dobj.getString("app_token")
                                        // Preferences are written only when data.customer exists
                                        // and is not JSON null, so a reply without a customer
                                        // stores no token or user fields.
                                        if (dobj.has("customer") && !dobj.isNull("customer")) {
                                            val customerObj: JSONObject = dobj.getJSONObject("customer")
                                            PUTAPPTOKEN(apptokn)
                                            PUTUSERID(customerObj.getString("customer_id"))
                                            PUTUSERNAME(customerObj.getString("first_name"))
                                            PUTUSEREMAIL(useremail)
                                            PUTUSERPHONE(customerObj.getString("telephone"))
                                            PUTJSONCOOKIEE(dobj.getString("cookie_id"))
                                            // Both license flags are read from the top-level
                                            // object, not from data. A missing flag throws a
                                            // JSONException, which closes the activity through the
                                            // catch below. Order: license not uploaded opens
                                            // UploadLicense, uploaded but not verified closes, and
                                            // both true opens Home.
                                            if (!jsonObject.getBoolean("license_upload")) {
                                                ABHIToast(jsonObject.getString("message"))
                                                Config.custid = customerObj.getString("customer_id")
                                                val intent: Intent = Intent(
                                                    this@SplashOnBoarding,
                                                    UploadLicense::class.java
                                                )
                                                // Config.custid was assigned on the line above, so
                                                // the !! cannot fail here. This branch does not
                                                // finish the splash.
                                                intent.putExtra("userid", Config.custid!!)
                                                startActivity(intent)
                                            } else if (!jsonObject.getBoolean("license_verify")) {
                                                ABHIToast(jsonObject.getString("message"))
                                                finishAfterTransition()
                                            } else {
                                                ABHIToast(jsonObject.getString("message"))
                                                if (GETSIGNIN_STATUS()) {
                                                    startActivity(
                                                        Intent(this@SplashOnBoarding, Home::class.java),
                                                        makeSceneTransitionAnimation(this@SplashOnBoarding).toBundle()
                                                    )
                                                    finishAfterTransition()
                                                } else {
                                                    // The sign-in flag is set only the first time.
                                                    // Otherwise both branches do the same thing: open
                                                    // Home and finish.
                                                    PUTSIGNIN_STATUS()
                                                    startActivity(
                                                        Intent(this@SplashOnBoarding, Home::class.java),
                                                        makeSceneTransitionAnimation(this@SplashOnBoarding).toBundle()
                                                    )
                                                    finishAfterTransition()
                                                }
                                            }
                                        } else {
                                            ABHIToast(
                                                "Customer object is null or empty: " + dobj.getString(
                                                    "customer"
                                                )
                                            )
                                        }
                                    } else {
                                        ABHIToast(jsonObject.getString("message"))
                                        finishAfterTransition()
                                    }
                                } catch (e: JSONException) {
                                    showProgress(false)
                                    ABHIToast(e.localizedMessage)
                                    finishAfterTransition()
                                }
                            }, Response.ErrorListener { error: VolleyError ->
                                showProgress(false)
                                ABHIToast(error.localizedMessage)
                                finishAfterTransition()
                            }) {
                            @Throws(AuthFailureError::class)
                            override fun getBodyContentType(): String {
                                // Matches getParams: Volley form-encodes that map as the body, so
                                // the content type must say urlencoded.
                                return "application/x-www-form-urlencoded; charset=UTF-8"
                            }

                            @Throws(AuthFailureError::class)
                            override fun getParams(): Map<String, String> {
                                // getParams runs when Volley builds the body, so these shared
                                // Config fields are overwritten at send time as well as read into
                                // the form.
                                Config.STATION = "account_login"
                                Config.entityid = "email"
                                Config.entityidval = useremail
                                Config.SPUID = "MMSupply_App"
                                val args: MutableMap<String, String> = HashMap()
                                args["token"] = Config.GETBEARERTOKEN()
                                args["station"] = Config.STATION
                                args["entityid"] = Config.entityid
                                args["entityidval"] = Config.entityidval
                                args["spuid"] = Config.SPUID
                                args["outlet"] = Config.outletIDMM
                                // FCMToken was checked for null before this request was created,
                                // so the !! holds.
                                args["fcm_id"] = FCMToken!!
                                return args
                            }
                        }
                        // With an initial timeout of 9000 ms, one retry and a backoff multiplier
                        // of 1.0, the retry waits 9000 + 9000 × 1.0 = 18000 ms.
                        getuserinforequest.retryPolicy = DefaultRetryPolicy(9000, 1, 1.0f)
                        requestQueue?.add(getuserinforequest)
                    } else {
                        ABHIToast("Something not right! please try after some time $response")
                        Log.d("SplashSupplyApply", "public url error: $response")
                        finishAfterTransition()
                    }
                } catch (e: Exception) {
                    showProgress(false)
                    ABHIToast(e.localizedMessage)
                    Log.d("SplashSupplyApply", "public url error: " + e.localizedMessage)
                    finishAfterTransition()
                }
            },
            Response.ErrorListener { error: VolleyError ->
                showProgress(false)
                ABHIToast(error.localizedMessage)
                Log.d("SplashSupplyApply", "public url error: " + error.localizedMessage)
                finishAfterTransition()
            })
        getpublickeyrequest.retryPolicy = DefaultRetryPolicy(9000, 1, 1.0f)
        requestQueue?.add(getpublickeyrequest)
        // Runs right after queueing, without waiting for a reply, to hide any open soft keyboard.
        val view = this.currentFocus
        if (view != null) {
            val imm: InputMethodManager? =
                getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
