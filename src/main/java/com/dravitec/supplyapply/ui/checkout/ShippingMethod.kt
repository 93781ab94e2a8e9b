/*
 * Lets the user pick a shipping method during checkout. On view creation it sets up a two-column
 * grid backed by ShipMethodAdapter and, when Config.delicode is set, posts to
 * checkout/getshippingmethods. A successful reply is mapped with Gson into ShipMethodModel and
 * given to the adapter, and the reply's message flows through ShippingViewModel's LiveData into
 * the error TextView. Tapping a card writes its code to Config.shipcode, which the Continue button
 * checks before posting to checkout/submitshippingmethod. showProgress swaps the loading view and
 * the content around each request.
 */
package com.dravitec.supplyapply.ui.checkout

import android.os.Build
import android.os.Bundle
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
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.android.material.button.MaterialButton
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.dravitec.supplyapply.DynamicToolbar
import com.dravitec.supplyapply.R
import com.dravitec.supplyapply.SupplyApply
import com.dravitec.supplyapply.model.ShipMethodModel
import com.dravitec.supplyapply.networking.Config
import com.dravitec.supplyapply.stuff.RootUtil
import com.dravitec.supplyapply.stuff.SupplyApplyPref

import org.json.JSONException
import org.json.JSONObject

class ShippingMethod : Fragment() {

    companion object {
        /**
         * Creates the fragment with no arguments, so addr_id is absent and addressId stays null
         * unless arguments are set afterwards.
         */
        fun newInstance() = ShippingMethod()
    }

    private lateinit var shareViewModel: ShippingViewModel
    /**
     * Shows the view model's message; it is made visible only for an unsuccessful reply, a parse
     * error or a network error.
     */
    lateinit var shiperror: TextView
    private var mAdapter: ShipMethodAdapter? = null
    /**
     * Set only when the addr_id argument is present and non-empty; otherwise it stays null.
     */
    private var addressId: String? = null
    /**
     * Holds the last successfully parsed reply; each new successful response replaces it.
     */
    private var abshiplist: ShipMethodModel?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so the fragment takes part in the options menu and onPrepareOptionsMenu is
        // called.
        setHasOptionsMenu(true)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val item = menu.findItem(R.id.nav_search)
        // findItem returns null when the menu has no such item, hence the ?. on both items.
        item?.isVisible = false

        val item1 = menu.findItem(R.id.nav_scan)
        item1?.isVisible = false

        super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_shipping, container, false)
        // Scoped to this fragment, so the view model and its LiveData outlive configuration
        // changes of the view.
        shareViewModel = ViewModelProvider(this).get(ShippingViewModel::class.java)
        shiperror = view.findViewById(R.id.txt_shipping_error)
        // Tied to viewLifecycleOwner, so updates stop once the view is destroyed; every _text
        // write below lands in shiperror.
        shareViewModel.text.observe(viewLifecycleOwner, Observer { 
            shiperror.text = it
        })
        (activity as DynamicToolbar).updateStatusBarColor("", false)
        (activity as DynamicToolbar).hideBottomNavigationView(true)
        val header = view.findViewById<View>(R.id.shipping_header)
        header.findViewById<MaterialButton>(R.id.shippingTab)
                .backgroundTintList = ContextCompat.getColorStateList(requireContext(), R.color.colorPrimaryspDarksp)
        header.findViewById<MaterialButton>(R.id.shippingTab)
                .iconTint = ContextCompat.getColorStateList(requireContext(), R.color.windowBackgroundSp)
        val bundle = getArguments()
        if (bundle != null) {
            // getString gives null when the key is missing; only a non-empty value is copied into
            // addressId.
            if (bundle.getString("addr_id").isNullOrEmpty() == false) {
                addressId = bundle.getString("addr_id", "")
            }
        }
        val mRecyclerView = view.findViewById<RecyclerView>(R.id.shippingrecycler)
        // Two cards per row.
        mRecyclerView.layoutManager = GridLayoutManager(mRecyclerView.getContext(), 2)

        mRecyclerView.itemAnimator = DefaultItemAnimator()
        // Tells RecyclerView that changes to its items do not change its own size.
        mRecyclerView.setHasFixedSize(true)

        mAdapter = ShipMethodAdapter()
        mRecyclerView.adapter = mAdapter

        view.findViewById<MaterialButton>(R.id.shipping_continue).setOnClickListener {
            // Passes only once something has written a non-empty Config.shipcode, such as a card
            // tap through onItemClick.
            if (Config.shipcode.isNullOrEmpty()) {
                RootUtil.ABHIToast("Select Shipping method! to continue.")
            } else {
                // Exceptions thrown while building or queuing the request are only printed;
                // network failures arrive in the request's ErrorListener instead.
                try {
                    SubmitShipData(view)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        try {
            // A null or empty delicode gets the toast and no request.
            if (!Config.delicode.isNullOrEmpty()) {
                ShipData(view)
            } else {
                RootUtil.ABHIToast("Delivery detail not found")
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // Assigned after the fetch is queued; it only has to be in place before a card is tapped,
        // and cards exist only after the reply has been bound.
        mAdapter?.onItemClick = {
            Config.shipcode = it.quote.flat.code

        }
        return view
    }

    internal fun showProgress(show: Boolean, view: View) {
        // Lollipop and later get a 200 ms fade; older versions just swap visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val shortAnimTime = 200

            // With show true the container is made GONE, faded out, then set back to VISIBLE
            // below; the final state is decided by the listeners passed in.
            view.findViewById<ConstraintLayout>(R.id.shippingcontainer).setVisibility(if (show) View.GONE else View.VISIBLE)
            view.findViewById<ConstraintLayout>(R.id.shippingcontainer).animate()
                    .setDuration(shortAnimTime.toLong())
                    .alpha((if (show) 0 else 1).toFloat())
                    .setListener(ShowProgressContainerListener(view, show))

            view.findViewById<ConstraintLayout>(R.id.shippingcontainer).setVisibility(if (show) View.VISIBLE else View.GONE)
            // The loading view fades to alpha 1 when showing and to 0 when hiding.
            view.findViewById<View>(R.id.shippingloading).animate().setDuration(shortAnimTime.toLong())
                    .alpha((if (show) 1 else 0).toFloat())
                    .setListener(ShowProgressLoadingListener(view, show))
        } else {
            view.findViewById<View>(R.id.shippingloading).visibility = if (show) View.VISIBLE else View.GONE
            view.findViewById<ConstraintLayout>(R.id.shippingcontainer).visibility = if (show) View.GONE else View.VISIBLE
        }
    }

    fun ShipData(view: View) {
        // Without a stored user id, the user gets a toast and the method returns before the
        // spinner is shown, so no request is made.
        if (SupplyApplyPref.GETUSERID() == null) {
            RootUtil.ABHIToast("Something wrong---- customer id not found")
            return
        }
        // Copied to Config.custid before the request is built; the success callback logs it with
        // the reply.
        Config.custid = SupplyApplyPref.GETUSERID()
        showProgress(true, view)
        val shipcallRequest = ShipCallRequest(this, view, Request.Method.POST, "${Config.END_POINTS}checkout/getshippingmethods", Response.Listener { response: String? ->
            Log.d("Shipping", "Shipping list: ${Config.custid} $response")
            try {
                // 'success' must be present, or getBoolean throws a JSONException, which the catch
                // below reports.
                val jsonObject = JSONObject(response!!)
                val success = jsonObject.getBoolean("success")
                if (success) {
                    val gson = GsonBuilder().serializeNulls().create()
                    // The whole reply is mapped, so the list and any other fields come from the
                    // same object.
                    abshiplist = gson.fromJson(jsonObject.toString(), ShipMethodModel::class.java)
                    if (abshiplist != null) {
                        if (mAdapter != null) {
                            // Gson leaves shippingMethods null when the reply has no list: no cards then.
                            mAdapter!!.SetShipList(abshiplist!!.shippingMethods.orEmpty())
                        }
                        mAdapter?.notifyDataSetChanged()
                    }
                    // On success the message is still pushed to the view model, but shiperror is
                    // hidden so it is not shown.
                    shareViewModel._text.value = jsonObject.getString("message")
                    shiperror.visibility = View.GONE
                } else {
                    shareViewModel._text.value = jsonObject.getString("message")
                    shiperror.visibility = View.VISIBLE
                }

                // Reached only after the reply was handled; the two catch blocks hide the spinner
                // themselves, so every handled path ends with the content shown again.
                showProgress(false, view)

            } catch (e: JsonParseException) {
                // JsonParseException comes from Gson, JSONException from org.json; both show the
                // exception text and hide the spinner.
                shareViewModel._text.value = e.localizedMessage
                shiperror.visibility = View.VISIBLE
                showProgress(false, view)
                e.printStackTrace()
            } catch (e: JSONException) {
                shareViewModel._text.value = e.localizedMessage
                shiperror.visibility = View.VISIBLE
                showProgress(false, view)
                e.printStackTrace()
            }
        }, Response.ErrorListener { error: VolleyError ->
            shareViewModel._text.value = error.message
            shiperror.visibility = View.VISIBLE
            showProgress(false, view)
            RootUtil.ABHIToast(error.message)
        })

        // 9000 ms timeout, one retry, backoff multiplier 1.0, so the retry waits 18000 ms,
        // roughly 27 s in total.
        shipcallRequest.setRetryPolicy(DefaultRetryPolicy(9000, 1, 1.0f))
        // Both requests in this fragment share this tag, so Volley can cancel them together by
        // tag.
        shipcallRequest.setTag("Shipping method")
        SupplyApply.getInstance().addToRequestQueue(shipcallRequest)
    }


    /**
     * Does not check Config.shipcode itself; the Continue button does that before calling. The
     * success reply goes to ShipSubmitListener, while an error hides the spinner and shows a
     * toast.
     */
    fun SubmitShipData(view: View) {
        showProgress(true, view)
        val shipSubmitRequest = ShipSubmitRequest(this, view, Request.Method.POST, "${Config.END_POINTS}checkout/submitshippingmethod", ShipSubmitListener(this, view),
                Response.ErrorListener { error ->
                    showProgress(false, view)
                    RootUtil.ABHIToast(error.message)
                })

        // Same policy as the fetch: a 9000 ms timeout and one retry with multiplier 1.0.
        shipSubmitRequest.setRetryPolicy(DefaultRetryPolicy(9000, 1, 1.0f))
        shipSubmitRequest.setTag("Shipping method")
        SupplyApply.getInstance().addToRequestQueue(shipSubmitRequest)
    }


}
