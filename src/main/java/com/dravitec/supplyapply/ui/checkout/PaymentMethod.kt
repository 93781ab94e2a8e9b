/*
 * Lets the user pick a payment method during checkout. Once the view exists and both Config.custid
 * and Config.shipcode are set, a Volley POST fetches the methods. Its reply is read with org.json
 * for success and message, then parsed with Gson into PayMethodModel, whose list feeds
 * PayMethodAdapter. The server message flows through the view model's LiveData into the error
 * TextView, and a loading indicator covers the content while the request runs. A tapped method is
 * stored in Config.paycode before the continue button moves on to the order summary.
 */
package com.dravitec.supplyapply.ui.checkout

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.google.android.material.button.MaterialButton
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.dravitec.supplyapply.DynamicToolbar
import com.dravitec.supplyapply.R
import com.dravitec.supplyapply.SupplyApply
import com.dravitec.supplyapply.model.PayMethodModel
import com.dravitec.supplyapply.networking.Config
import com.dravitec.supplyapply.stuff.RootUtil

import kotlinx.android.synthetic.main.payment_method_fragment.view.*

import org.json.JSONException
import org.json.JSONObject

class PaymentMethod : Fragment() {
    private var mAdapter: PayMethodAdapter? = null;
    /**
     * Bound in onViewCreated before any request is sent, because the response callbacks read it.
     */
    lateinit var payerror: TextView
    private var paymodel: PayMethodModel? = null
    private lateinit var viewModel: PaymentMethodViewModel


    companion object {
        fun newInstance() = PaymentMethod()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment's onPrepareOptionsMenu is not called.
        setHasOptionsMenu(true)
    }

    /**
     * Hides the activity's search and scan actions while this screen shows; each item is checked
     * for null in case the menu lacks it.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        val item: MenuItem? =
            menu.findItem(R.id.nav_search)
        if (item != null) {
            item.isVisible = false
        }
        val scaner: MenuItem? =
            menu.findItem(R.id.nav_scan)
        if (scaner != null) {
            scaner.isVisible = false
        }

        super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.payment_method_fragment, container, false)
    }

    override fun onViewCreated(payview: View, savedInstanceState: Bundle?) {
        super.onViewCreated(payview, savedInstanceState)
        payerror = payview.findViewById(R.id.txt_payment_error)
        // Created before PayMethodData runs because the response handlers write to
        // viewModel._text.
        viewModel = ViewModelProvider(this).get(PaymentMethodViewModel::class.java)
        viewModel.text.observe(viewLifecycleOwner, Observer {
            payerror.setText(it)
        })

        (activity as DynamicToolbar).updateStatusBarColor("", false);
        (activity as DynamicToolbar).hideBottomNavigationView(true);

        // Highlights the payment step in the shared header by tinting its button and icon.
        payview.payment_header.findViewById<MaterialButton>(R.id.paymentTab).backgroundTintList =
            ContextCompat.getColorStateList(requireContext(), R.color.colorPrimaryspDarksp)
        payview.payment_header.findViewById<MaterialButton>(R.id.paymentTab).iconTint =
            ContextCompat.getColorStateList(requireContext(), R.color.windowBackgroundSp)

        val pay_method_recycler = payview.findViewById<RecyclerView>(R.id.pay_method_recycler)
        // Two cards per row.
        pay_method_recycler.layoutManager = GridLayoutManager(pay_method_recycler.context, 2)
        pay_method_recycler.itemAnimator = DefaultItemAnimator()
        pay_method_recycler.setHasFixedSize(true)
        mAdapter = PayMethodAdapter()

        pay_method_recycler.adapter = mAdapter;


        try {
            // Both custid and shipcode must be non-empty before methods are requested; otherwise
            // the toast and no request.
            if (!Config.custid.isNullOrEmpty()) {
                if (!Config.shipcode.isNullOrEmpty()) {
                    //Shipping cust and ship code exsist here
                    PayMethodData(payview)
                } else {
                    RootUtil.ABHIToast("Shipping detail errr!");
                }

            } else {
                RootUtil.ABHIToast("Shipping detail errr!");
            }


        } catch (e: Exception) {
            // Any exception from the checks, or from building and queueing the request, is only
            // logged and the list stays empty.
            e.printStackTrace()
        }

        // Navigates whether or not a method was tapped; the choice is kept only in Config.paycode.
        payview.paymethod_continue.setOnClickListener { payview.findNavController().navigate(R.id.action_nav_payment_method_to_nav_order_summary) }

        // Assigned in the same main-thread pass that queues the request, so it is in place before
        // Volley's main-thread reply can fill the rows.
        mAdapter?.onItemClick = { selectedItem ->

            Config.paycode = selectedItem.code

        }


    }

    /**
     * Shows the loader and then posts to the getpaymentmethods endpoint; the response listener and
     * the error listener both hide the loader again.
     */
    fun PayMethodData(view: View) {
        showProgress(true, view)

        val request = object : StringRequest(Request.Method.POST,
            Config.END_POINTS + "checkout/getpaymentmethods",
            object : Response.Listener<String> {
                override fun onResponse(response: String?) {
                    Log.d("paymethod", "Pay method list: $response")
                    try {
                        // A reply that is not a JSON object, or lacks "success" or "message",
                        // throws JSONException and lands in the catch below, which shows that
                        // exception's text as the error.
                        val jsonResponse = JSONObject(response)
                        val success = jsonResponse.getBoolean("success")
                        if (success) {

                            val g = GsonBuilder().serializeNulls().create();

                            // The whole reply is parsed a second time into PayMethodModel, and its
                            // own success flag is checked again before the list is used.
                            paymodel =g.fromJson(jsonResponse.toString(), PayMethodModel::class.java)
                            if(paymodel!=null && paymodel!!.success)
                            {
                                // The adapter keeps this reference rather than a copy; Gson leaves
                                // paymentMethods null when the reply has no list: no rows then.
                                mAdapter?.SetPayList(paymodel!!.paymentMethods.orEmpty())
                                mAdapter?.notifyDataSetChanged()
                            }



                            // On success the server message still goes into the LiveData, but the
                            // error view is hidden, so it is not seen.
                            viewModel._text.value = jsonResponse.getString("message")
                            payerror.visibility = View.GONE

                        } else {

                            // When success is false, the message shows both in the error view and
                            // as a toast, and the list keeps whatever it held before.
                            viewModel._text.value = jsonResponse.getString("message")

                            payerror.visibility = View.VISIBLE
                            RootUtil.ABHIToast(jsonResponse.getString("message"));
                        }

                        showProgress(false, view)

                    }catch (ex: JsonParseException) {
                        // Gson throws JsonParseException, for example JsonSyntaxException, when
                        // the reply's fields do not fit PayMethodModel.
                        viewModel._text.value = ex.localizedMessage

                        payerror.visibility = View.VISIBLE
                        showProgress(false, view)
                        ex.printStackTrace()
                    } catch (e: JSONException) {
                        viewModel._text.value = e.localizedMessage

                        payerror.visibility = View.VISIBLE
                        showProgress(false, view)
                        e.printStackTrace()
                    }
                }
            },
            object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError?) {

                    // Network failures, timeouts and HTTP error codes land here; the loader is
                    // hidden and the Volley message is shown as a toast.
                    showProgress(false, view)
                    RootUtil.ABHIToast(error!!.message);
                }
            }) {}

        // Each attempt waits up to 9000 ms, while the retry count and backoff multiplier keep
        // Volley's defaults.
        request.setRetryPolicy(
            DefaultRetryPolicy(
                9000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )

        // The tag lets queued requests be cancelled by tag through the request queue.
        request.setTag("Payement method");

        SupplyApply.getInstance().addToRequestQueue(request)
    }

    // Cross-fades the content and the loading indicator on Lollipop and newer
    private fun showProgress(show: Boolean, view: View) {
        // Before Lollipop the two views are swapped without animation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            view.paymentloading.visibility = if (show) View.VISIBLE else View.GONE
            view.paymentcontainer.visibility = if (show) View.GONE else View.VISIBLE
        } else {
            // The visibility is set before the fade starts and again in onAnimationEnd, so the
            // content ends up in the state that matches show.
            view.paymentcontainer.visibility = if (show) View.GONE else View.VISIBLE
            view.paymentcontainer.animate()
                .setDuration(200L)
                .alpha((if (show) 0 else 1).toFloat())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        view.paymentcontainer.visibility = if (show) View.GONE else View.VISIBLE
                    }
                })
            view.paymentloading.visibility = if (show) View.VISIBLE else View.GONE

            // The loader fades to alpha 1 when shown and to 0 when hidden, over the same 200 ms as
            // the content.
            view.paymentloading.animate()
                .setDuration(200L)
                .alpha((if (show) 1 else 0).toFloat())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        view.paymentloading.visibility = if (show) View.VISIBLE else View.GONE
                    }
                })
        }
    }
}
