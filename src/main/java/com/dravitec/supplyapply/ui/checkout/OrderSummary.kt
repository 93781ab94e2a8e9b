/*
 * Shows the final order summary and runs checkout for the payment method the server reports. On
 * view creation it posts the customer id and chosen payment code to the checkout endpoint, fills
 * the product list and total texts from the parsed SummaryModel, and wires the checkout button to
 * that payment method. Cash orders go to a server-given URL, either in a custom tab or as a Volley
 * POST; card orders open Stripe's payment-method picker. Its result comes back through
 * onActivityResult, which fetches a PaymentIntent secret over Retrofit, confirms it with Stripe,
 * and reports a succeeded intent to a confirm endpoint before navigating on. The steps share the
 * saved view, summary model and Stripe instance held in fields, plus Config's static codes, which
 * are cleared after a confirmed order.
 */
package com.dravitec.supplyapply.ui.checkout

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.dravitec.supplyapply.DynamicToolbar
import com.dravitec.supplyapply.R
import com.dravitec.supplyapply.model.SecretModel
import com.dravitec.supplyapply.model.SummaryModel
import com.dravitec.supplyapply.networking.Config
import com.dravitec.supplyapply.networking.RetrofitClient
import com.dravitec.supplyapply.stripe.SPEphemeralKeyProvider
import com.dravitec.supplyapply.stripe.Settings
import com.dravitec.supplyapply.stuff.ABHIWeb
import com.dravitec.supplyapply.stuff.RootUtil
import com.dravitec.supplyapply.stuff.SupplyApplyPref
import com.stripe.android.ApiResultCallback
import com.stripe.android.CustomerSession
import com.stripe.android.PaymentConfiguration
import com.stripe.android.PaymentIntentResult
import com.stripe.android.Stripe
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.StripeIntent
import com.stripe.android.view.PaymentMethodsActivityStarter
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback

class OrderSummary : Fragment() {

    companion object {
        fun newInstance() = OrderSummary()
    }

    private lateinit var viewModel: OrderSummaryViewModel
    /**
     * Built fresh in each onViewCreated and stopped in onDestroyView; the summary, cash-order and
     * Stripe-confirm requests all go through it.
     */
    var requestQueue: RequestQueue? = null
    var mSummaryAdapter: SummaryAdapter? = null
    /**
     * Filled by the summary response and read again later by the checkout button's click listener,
     * so that listener always sees the latest parsed summary.
     */
    var mSummaryModel: SummaryModel? = null
    /**
     * Kept because onActivityResult and the Retrofit and Stripe callbacks have no view parameter
     * but must toggle progress and read the displayed total.
     */
    lateinit var osview: View
    /**
     * Stays null until the PaymentIntent secret arrives; while it is null, the Stripe-result block
     * at the end of onActivityResult is skipped.
     */
    private var stripe: Stripe? = null
    /**
     * Assigned only in the createStripeIntent success callback, just before confirmPayment reads
     * it.
     */
    private lateinit var paymentIntentClientSecret: String
    /**
     * Lazy because requireContext only works once the fragment is attached; the stripe account id
     * is read from here.
     */
    private val settings by lazy { Settings(requireContext()) }
    private val ephemeralKeyProvider: SPEphemeralKeyProvider by lazy {
        SPEphemeralKeyProvider(requireContext(), settings.stripeAccountId)
    }
    lateinit var summaryerror: TextView


    /**
     * Without this the host would not call onPrepareOptionsMenu for this fragment, and the search
     * and scan items would stay visible.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.order_summary, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        osview = view
        // The ViewModel is scoped to this fragment, and its text is observed with the view
        // lifecycle, so updates stop once the view is destroyed. Error and status messages are
        // written straight to its _text and reach summaryerror through this observer.
        viewModel = ViewModelProvider(this).get(OrderSummaryViewModel::class.java)
        viewModel.text.observe(viewLifecycleOwner, Observer {
            summaryerror.text = it
        })
        (activity as DynamicToolbar).updateStatusBarColor("", false)
        (activity as DynamicToolbar).hideBottomNavigationView(true)
        // Looked up before any request is queued, so every Volley callback that writes it finds it
        // set.
        summaryerror = view.findViewById(R.id.txt_summary_error)

        // The summary tab inside the shared header gets the highlighted colors to mark the current
        // checkout step.
        val header = view.findViewById<View>(R.id.summary_header)
        val smtab = header.findViewById<MaterialButton>(R.id.summaryTab)
        smtab.backgroundTintList =  ContextCompat.getColorStateList(requireContext(), R.color.colorPrimaryspDarksp)
        smtab.iconTint =  ContextCompat.getColorStateList(requireContext(), R.color.windowBackgroundSp)
        val mRecyclerView= view.findViewById<RecyclerView>(R.id.summaryrecyclerview)
        mRecyclerView.layoutManager = LinearLayoutManager(
            mRecyclerView.context,
            RecyclerView.VERTICAL,
            false
        )
        mSummaryAdapter = SummaryAdapter()
        mRecyclerView.adapter = mSummaryAdapter

        this.requestQueue = Volley.newRequestQueue(context)
        this.requestQueue?.start()

        // Anything thrown while the request is being built, for example a null Config.paycode at
        // the next check, lands in the outer catch, which only prints the stack trace.
        try {
            showProgress(true,view)
            // The user id is copied into Config.custid only for a non-empty payment code; with an
            // empty code, whatever custid already holds is sent.
            if (Config.paycode!!.isNotEmpty()) {
                if (SupplyApplyPref.GETUSERID() != null ) {
                    Config.custid = SupplyApplyPref.GETUSERID()
                }else{
                    RootUtil.ABHIToast("Something wrong---- customer id not found")
                    return
                }
            }

            val request: StringRequest = object : StringRequest(Method.POST, Config.END_POINTS + "checkout/submitpaymentmethod",
                Response.Listener {
                        response ->
                    try {
                        Log.d("shipping", "submit payment method: "+ response)
                        val jsonObject = JSONObject(response)
                        // getBoolean throws JSONException when "success" is absent; that case is
                        // handled by the catch below, which shows the error text.
                        val successCode = jsonObject.getBoolean("success")
                        if(successCode) {
                            Log.d("shipping", "submit payment method: "+ jsonObject)
                            val gson = GsonBuilder().serializeNulls().create()
                            // The same JSON is parsed a second time with Gson into SummaryModel;
                            // serializeNulls affects only serialization, not this parse.
                            mSummaryModel = gson.fromJson(jsonObject.toString(), SummaryModel::class.java)
                            if(mSummaryModel!!.success){
                                if(mSummaryModel!!.data.products.isNotEmpty()){
                                    mSummaryAdapter?.SetSummaryList(mSummaryModel!!.data.products)
                                    mSummaryAdapter?.notifyDataSetChanged()
                                }
                                // Titles and amounts go into two separate TextViews, one entry per
                                // row. Each entry adds "\n" and then appendLine adds another
                                // break, so totals [Sub-Total/$10, Total/$12] give
                                // "Sub-Total\n\nTotal\n\n" and "$10\n\n$12\n\n", and the rows stay
                                // aligned.
                                if(mSummaryModel!!.data.totals.isNotEmpty()){
                                    val stext_string: StringBuilder = StringBuilder()
                                    val vtext_string: StringBuilder = StringBuilder()
                                    for (total in mSummaryModel!!.data.totals)
                                    {
                                        stext_string.append(total.title).append("\n").appendLine()
                                        vtext_string.append(total.text).append("\n").appendLine()
                                    }
                                    view.findViewById<TextView>(R.id.summarysubtotal).text = stext_string
                                    view.findViewById<TextView>(R.id.summarysubtotalamount).text = vtext_string
                                    view.findViewById<TextView>(R.id.summarycarttotaldata).text = mSummaryModel!!.data.completetotal
                                }

                                // The Stripe CustomerSession is set up as soon as the summary
                                // loads, so it is ready before the checkout click opens Stripe's
                                // payment-method picker.
                                if(mSummaryModel!!.data.paymentMethod == "stripepro"){
                                    setupCustomerSession(settings.stripeAccountId)
                                }

                                // The listener is attached only when the summary parsed with
                                // success true. The button is disabled on the first tap to block
                                // repeat submits; the card-picker result handler turns it back on
                                // when no method was picked.
                                view.findViewById<MaterialButton>(R.id.summary_checkout).setOnClickListener {
                                    if(mSummaryModel!!.success){
                                        view.findViewById<MaterialButton>(R.id.summary_checkout).isEnabled = false

                                        if (mSummaryModel!!.data.paymentMethod == "stripepro") {
                                            PaymentMethodsActivityStarter(this).startForResult(PaymentMethodsActivityStarter.Args.Builder().build())
                                        }else if (mSummaryModel!!.data.paymentMethod == "pp_standard") {
                                            // pp_standard is rejected with a toast and nothing
                                            // else happens.
                                            RootUtil.ABHIToast(mSummaryModel!!.data.paymentMethod + " - please choose different method")
                                        } else if (mSummaryModel!!.data.paymentMethod == "cod") {
                                            val couponCode = view.findViewById<TextInputEditText>(R.id.summary_couponcode).text.toString()
                                            val cashURL: String = mSummaryModel!!.data.payment.action
                                            // The server decides through payment.webview whether
                                            // the cash order opens in a custom tab at the action
                                            // URL or is posted directly from the app.
                                            if(mSummaryModel!!.data.payment.webview) {
                                                ABHIWeb(requireContext()).redirectUsingCustomTab(cashURL)
                                            }else{
                                                if (cashURL.isNotEmpty()) {
                                                    // An empty coupon field is sent as an empty string.
                                                    if (TextUtils.isEmpty(couponCode)) {
                                                        CashOrder(view, cashURL, "")
                                                    } else {
                                                        CashOrder(view, cashURL, couponCode)
                                                    }
                                                } else {
                                                    RootUtil.ABHIToast("Something! wrong with placing order $cashURL")
                                                }
                                            }
                                        }
                                    }else{
                                        RootUtil.ABHIToast(mSummaryModel!!.message)
                                    }
                                }
                            }
                            // On success the server message still reaches the ViewModel, but the
                            // error view is hidden.
                            viewModel._text.value = (jsonObject.getString("message"))
                            summaryerror.visibility = View.GONE
                        } else {
                            viewModel._text.value = (jsonObject.getString("message"))
                            summaryerror.visibility = View.VISIBLE

                            RootUtil.ABHIToast(jsonObject.getString("message"))
                        }
                        // Progress is hidden on both the success and failure branches, and in each
                        // catch below, so the spinner never outlasts a parsed response.
                        showProgress(false,view)
                    }catch (ex: JsonParseException) {
                        viewModel._text.value = (ex.localizedMessage)
                        summaryerror.visibility = View.VISIBLE
                        showProgress(false,view)
                    } catch (e: JSONException) {
                        viewModel._text.value = (e.localizedMessage)
                        summaryerror.visibility = View.VISIBLE
                        showProgress(false,view)
                    }
                }, Response.ErrorListener { error ->
                    viewModel._text.value = (error.message)
                    summaryerror.visibility = View.VISIBLE
                    showProgress(false,view)
                })  {
                // Volley sends this map as the form-encoded POST body; custid!! throws here if no
                // customer id was ever set.
                @Throws(AuthFailureError::class)
                override fun getParams(): Map<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    params["customer_id"] = Config.custid!!
                    params["payment_method"] = Config.paycode!!
                    return params
                }
            }
            // DefaultRetryPolicy(9000, 1, 1.0f) allows one retry, and Volley grows the timeout by
            // timeout × multiplier, so the first try waits 9000 ms and the retry 18000 ms.
            val socketTimeout = 9000 //9 seconds
            val policy: RetryPolicy = DefaultRetryPolicy(socketTimeout, 1, 1.0f)
            request.retryPolicy = policy
            // The tag lets the queue cancel this request by name with cancelAll.
            request.tag = "Order Shipping"
            requestQueue?.add(request)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Safe calls are used because the host's menu may not contain these items.
        val actionSearchItem = menu.findItem(R.id.nav_search)
        actionSearchItem?.isVisible = false

        val actionScanItem = menu.findItem(R.id.nav_scan)
        actionScanItem?.isVisible = false

        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Shows progress and then posts to the server-given cash URL. CashOrderRequest gets the coupon
     * code, and CashOrderListener handles the reply; failures go to the same error view as the
     * summary request.
     */
    fun CashOrder(view: View, cashURL: String?, code: String?){
        showProgress(true,view)
        val request: StringRequest = CashOrderRequest(this, code, cashURL, view,
            Request.Method.POST,
            cashURL,
            CashOrderListener(this, code, view),
            Response.ErrorListener { error ->
                viewModel._text.value = (error.message)
                summaryerror.visibility = View.VISIBLE
                showProgress(false,view)
            })
        requestQueue?.add(request)
    }

    /**
     * On API 21 and above, the container and loading views are faded over 200 ms through animated
     * alpha, and each fade gets its own listener; below that, the two views only switch
     * visibility.
     */
    fun showProgress(show: Boolean, view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.findViewById<ConstraintLayout>(R.id.summarycontainer).visibility = if (show) View.GONE else View.VISIBLE
            view.findViewById<ConstraintLayout>(R.id.summarycontainer).animate()
                .setDuration(200)
                .alpha((if (show) 0 else 1).toFloat())
                .setListener(ContainerFadeListener(view, show))

            view.findViewById<ConstraintLayout>(R.id.summarycontainer).visibility = if (show) View.VISIBLE else View.GONE
            view.findViewById<View>(R.id.summaryloading).animate()
                .setDuration(200)
                .alpha((if (show) 1 else 0).toFloat())
                .setListener(LoadingFadeListener(view, show))
        } else {
            view.findViewById<View>(R.id.summaryloading).visibility = if (show) View.VISIBLE else View.GONE
            view.findViewById<ConstraintLayout>(R.id.summarycontainer).visibility = if (show) View.GONE else View.VISIBLE
        }
    }

    /**
     * Two flows end up here. The picker result (PaymentMethodsActivityStarter.REQUEST_CODE) starts
     * PaymentIntent creation. Once stripe is set, the result of Stripe's confirmation activity is
     * passed to the block after this if.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PaymentMethodsActivityStarter.REQUEST_CODE && data != null) {
            showProgress(true,osview)
            val result = PaymentMethodsActivityStarter.Result.fromIntent(data)
            val paymentMethod = result?.paymentMethod
            // With no method picked (for example the user backed out), the checkout button is
            // turned back on so another attempt can be made.
            if (paymentMethod == null) {
                showProgress(false,osview)
                osview.findViewById<MaterialButton>(R.id.summary_checkout).isEnabled = true
                RootUtil.ABHIToast("Please select card for payment processing : - $paymentMethod")
                return
            }
            Log.d("summary","stripe state session result : "+ data +" "+ paymentMethod)
            // Retrofit multipart parts: the payment method id goes in the slot named customer, the
            // user id doubles as the cart id, and the bill amount is the total exactly as
            // displayed, including any formatting.
            val customer: RequestBody = createPartFromString(paymentMethod.id!!)
            val cartid: RequestBody = createPartFromString(SupplyApplyPref.GETUSERID()!!)
            val billamount: RequestBody = createPartFromString(osview.findViewById<TextView>(R.id.summarycarttotaldata).text.toString())
            RetrofitClient.getInstance().api.createStripeIntent(cartid,billamount, customer).enqueue(object :
                Callback<SecretModel> {
                override fun onFailure(call: Call<SecretModel>, t: Throwable) {
                    Log.d("summary","stripe secret key error : "+ t.localizedMessage)
                    showProgress(false,osview)
                    RootUtil.ABHIToast("stripe secret key error : ${t.localizedMessage}")
                    showSuccessDialog("stripe secret key error : ${t.localizedMessage}")
                }
                override fun onResponse(call: Call<SecretModel>, response: retrofit2.Response<SecretModel>) {
                    if (response.isSuccessful) {
                        Log.d("summary","stripe secret response : "+ response.body())
                        val stripeSecretId = response.body()!!
                        // The server returns both the client secret and the publishable key, and
                        // the Stripe instance is built from that key. After this, stripe is
                        // non-null, so the next onActivityResult is routed to the payment-result
                        // block.
                        paymentIntentClientSecret = stripeSecretId.clientSecret!!

                        stripe = Stripe(requireContext(), stripeSecretId.publishableKey!!)
                        confirmPayment(paymentIntentClientSecret, paymentMethod.id!!)
                    }
                    else{
                        Log.d("summary","stripe secret response : "+ response.body())
                        showProgress(false,osview)
                        showSuccessDialog("stripe payment intent error : ${response.body()}")
                    }
                }
            })
        }

        // Runs for every activity result once stripe exists; onPaymentResult receives the request
        // code and data as given.
        stripe?.let {
            data?.let {
                showProgress(true,osview)
                this.stripe!!.onPaymentResult(
                    requestCode,
                    data,
                    object : ApiResultCallback<PaymentIntentResult> {
                        override fun onSuccess(result: PaymentIntentResult) {
                            val paymentIntent = result.intent
                            if (paymentIntent.status == StripeIntent.Status.Succeeded) {
                                Log.d("summary", "stripe payment succeeded ${paymentIntent.id} ")
                                // Live mode and status are captured outside getParams as strings,
                                // so the request body can be built from them later.
                                val stripeLive = paymentIntent.isLiveMode.toString()
                                val stripeStatus = paymentIntent.status.toString()
                                val request: StringRequest = object : StringRequest(Method.POST, Config.END_POINTS + "checkout/stripeconfirm",
                                    Response.Listener { response: String ->
                                        showProgress(false,osview)
                                        try {
                                            Log.d("summary", "summary order status: "+ response)
                                            val json = JSONObject(response)
                                            if (json.getBoolean("success")) {
                                                // Navigation to the success screen is delayed by 500
                                                // ms, while the static delivery, shipping and
                                                // payment codes are cleared at once, so the next
                                                // checkout starts without them.
                                                Handler().postDelayed({
                                                    osview.findNavController().navigate(R.id.action_nav_order_summary_to_nav_order_success)
                                                },500)
                                                Config.delicode = ""
                                                Config.shipcode = ""
                                                Config.paycode = ""
                                            }else{
                                                RootUtil.ABHIToast(json.getString("message"))
                                                showSuccessDialog("order confirm status : "+ json.getString("message"))
                                                Log.d("summary","stripe confirm status: "+ json.getString("message"))
                                            }
                                        } catch (ex: Exception) {
                                            showSuccessDialog("order confirm status: "+ ex.localizedMessage)
                                        }
                                    }, Response.ErrorListener { error ->
                                        showProgress(false,osview)
                                        Log.d("summary","stripe confirm status: "+ error.localizedMessage)
                                        showSuccessDialog("order confirm status: "+ error.localizedMessage)
                                    })  {
                                    @Throws(AuthFailureError::class)
                                    override fun getParams(): Map<String, String> {
                                        val params: MutableMap<String, String> = HashMap()
                                        // The whole PaymentIntent is sent as a Gson-serialized
                                        // JSON string in a single form field.
                                        params["payment_intent"] = Gson().toJson(paymentIntent)
                                        params["userid"] = SupplyApplyPref.GETUSERID()!!
                                        params["stripeLive"] = stripeLive
                                        params["stripeStatus"] = stripeStatus
                                        return params
                                    }
                                }
                                // requestQueue!! assumes the view, and so the queue, still exists
                                // when Stripe returns.
                                requestQueue!!.add(request)
                            } else {
                                showProgress(false,osview)
                                Log.d("summary","stripe payment failed  ${paymentIntent.lastPaymentError} ")
                                showSuccessDialog("stripe payment failed: ${paymentIntent.lastPaymentError?.message}")
                            }
                        }

                        override fun onError(e: Exception) {
                            showProgress(false,osview)
                            Log.d("summary","stripe payment failed error $e ")
                            showSuccessDialog("stripe payment failed error $e ")
                        }
                    })
            }
        }
    }
    /**
     * Wraps a plain string as a multipart form part for the Retrofit createStripeIntent call.
     */
    private fun createPartFromString(string: String): RequestBody {
        return string.toRequestBody(MultipartBody.FORM)
    }

    /**
     * Passing this fragment as the host makes Stripe deliver the confirmation result to this
     * fragment's onActivityResult. Progress is hidden right after the launch, because the outcome
     * arrives later in onActivityResult.
     */
    private fun confirmPayment(clientSecret: String, paymentMethodId: String) {
        this.stripe!!.confirmPayment(
            this,
            ConfirmPaymentIntentParams.createWithPaymentMethodId(
                paymentMethodId = paymentMethodId,
                clientSecret = clientSecret
            )
        )
        showProgress(false,osview)
    }

    /**
     * The dialog cannot be cancelled, so it closes only through OK, which runs
     * SuccessDialogClickListener. It is used for error and status messages as well.
     */
    fun showSuccessDialog(message: String? = null) {
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(message)
            .setPositiveButton(
                android.R.string.ok,
                SuccessDialogClickListener(this)
            )
            .setCancelable(false)
            .create()
            .show()
    }

    fun setupCustomerSession(stripeAccountId: String) {
        // Re-initializes PaymentConfiguration with the publishable key it already holds, adding
        // the connected account id. This relies on an earlier init having stored that key. The
        // true flag makes CustomerSession prefetch an ephemeral key through ephemeralKeyProvider.
        PaymentConfiguration.init(requireContext(), PaymentConfiguration.getInstance(requireContext()).publishableKey, stripeAccountId)
        CustomerSession.initCustomerSession(
            requireContext(),
            ephemeralKeyProvider,
            true
        )

    }
    /**
     * The lazy ephemeralKeyProvider is created here if it was never used, and then destroyed.
     * Stopping the queue halts its dispatchers once the view is gone.
     */
    override fun onDestroyView() {
        ephemeralKeyProvider.destroy()
        requestQueue?.stop()
        super.onDestroyView()
    }

}
