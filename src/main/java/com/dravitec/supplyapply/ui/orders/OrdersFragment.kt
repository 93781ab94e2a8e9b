/*
 * Shows the signed-in user's order history in a list that loads when the view is created and again
 * on each swipe-to-refresh. OrderLoad posts a Volley request to the order endpoint. It parses the
 * reply first as a JSONObject and then with Gson into OrderHistoryModel, and passes the orders to
 * OrderHistoryAdaptor. The reply's message travels through the view model's text LiveData into
 * order_msg, which is hidden on success and shown on failure. Every outcome, including the guest
 * case, ends the refreshing spinner that onViewCreated turns on.
 */
package com.dravitec.supplyapply.ui.orders

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.dravitec.supplyapply.R
import com.dravitec.supplyapply.SupplyApply
import com.dravitec.supplyapply.model.OrderHistoryModel
import com.dravitec.supplyapply.networking.Config
import com.dravitec.supplyapply.stuff.RootUtil
import com.dravitec.supplyapply.stuff.SupplyApplyPref
import org.json.JSONException
import org.json.JSONObject

class OrdersFragment : Fragment() {

    private lateinit var viewModel: OrdersViewModel
    private lateinit var mOrderData: OrderHistoryModel
    private var mAdapter: OrderHistoryAdaptor? = null
    private lateinit var order_msg: TextView

    companion object {
        fun newInstance() = OrdersFragment()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.orders_fragment, container, false)
    }

    @SuppressLint("ResourceAsColor")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be assigned before OrderLoad runs, because the response paths write to
        // viewModel._text.
        viewModel = ViewModelProvider(this).get(OrdersViewModel::class.java)
        order_msg = view.findViewById(R.id.txt_ordersproduct)
        // Bound to viewLifecycleOwner so the observer stops when the view is destroyed; each
        // message is shown with a fixed suffix appended.
        viewModel.text.observe(viewLifecycleOwner, Observer {
            order_msg.text = "$it \uD83D\uDE13"
        })

        view.findViewById<SwipeRefreshLayout>(R.id.ordershistory_swipe).setEnabled(true);
        // Starts in the refreshing state because OrderLoad is called straight away; every result
        // path of the request clears it.
        view.findViewById<SwipeRefreshLayout>(R.id.ordershistory_swipe).setRefreshing(true);
        // The spread operator passes the colour array from resources as the varargs list.
        view.findViewById<SwipeRefreshLayout>(R.id.ordershistory_swipe).setColorSchemeColors(*resources.getIntArray(R.array.swipe_colors));

        val recyclerView = view.findViewById<RecyclerView>(R.id.ordershistoryrecycler)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
        recyclerView.setHasFixedSize(true)
        mAdapter = OrderHistoryAdaptor()
        recyclerView.adapter = mAdapter
        // This only catches exceptions thrown while building or queueing the request. The response
        // and error listeners run later, outside this try.
        try {
            OrderLoad(view)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A refresh reuses the same view and adapter, and a successful load replaces the adapter's
        // list rather than appending to it.
        view.findViewById<SwipeRefreshLayout>(R.id.ordershistory_swipe).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                try {
                    OrderLoad(view)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

    }

    /**
     * Requires a stored user id. Without one, it only stops the spinner and shows the guest toast,
     * and no request is sent.
     */
    private fun OrderLoad(view: View) {
        if (SupplyApplyPref.GETUSERID() != null) {
            // The id is written to Config.custid before the request is built.
            Config.custid = SupplyApplyPref.GETUSERID()
            val orderLoadRequest = OrderLoadRequest(this@OrdersFragment, view, Request.Method.POST, Config.END_POINTS + "order/orders", Response.Listener { response ->
                Log.d("order history", "order history response: $response")
                try {
                    // Throws JSONException for a body that is not a JSON object, and getBoolean
                    // below throws it when success is missing; both cases reach the JSONException
                    // catch.
                    val responses = JSONObject(response)
                    if (responses.getBoolean("success")) {
                        val gson = GsonBuilder().serializeNulls().create()
                        // Parses the re-serialised object, so a field whose type does not match
                        // OrderHistoryModel raises JsonParseException.
                        mOrderData = gson.fromJson(responses.toString(), OrderHistoryModel::class.java)
                        // The model's own success flag is checked as well; when it is false the
                        // list stays unchanged, but order_msg is still hidden.
                        if (mOrderData.success) {
                            if (mAdapter != null) mAdapter!!.SetOrderList(mOrderData.orders)
                            if (mAdapter != null) mAdapter!!.notifyDataSetChanged()
                        }
                        order_msg.visibility = View.GONE
                        viewModel._text.value = responses.getString("message");
                    } else {
                        // A reply with success false is shown both as a toast and in order_msg.
                        RootUtil.ABHIToast(responses.getString("message"))
                        order_msg.visibility = View.VISIBLE
                        viewModel._text.value = responses.getString("message");
                    }
                    // Both branches reach this line; if getString("message") throws, the catch
                    // blocks stop the spinner instead.
                    view.findViewById<SwipeRefreshLayout>(R.id.ordershistory_swipe).setRefreshing(false);
                } catch (e: JSONException) {
                    viewModel._text.value = e.localizedMessage;
                    view.findViewById<SwipeRefreshLayout>(R.id.ordershistory_swipe).setRefreshing(false);
                    order_msg.visibility = View.VISIBLE
                } catch (e: JsonParseException) {
                    viewModel._text.value = e.localizedMessage;
                    view.findViewById<SwipeRefreshLayout>(R.id.ordershistory_swipe).setRefreshing(false);
                    order_msg.visibility = View.VISIBLE
                }
            }, Response.ErrorListener { error ->
                view.findViewById<SwipeRefreshLayout>(R.id.ordershistory_swipe).setRefreshing(false);
                viewModel._text.value = error.message
                RootUtil.ABHIToast(error.message)
                order_msg.visibility = View.VISIBLE
            }
            )
            // Queued on the request queue held by the SupplyApply singleton.
            SupplyApply.getInstance().addToRequestQueue(orderLoadRequest)
        } else {
            view.findViewById<SwipeRefreshLayout>(R.id.ordershistory_swipe).setRefreshing(false);
            RootUtil.ABHIToast("Sorry, you cannot continue as a Guest User. Please SignUp/SignIn with an App");
        }
    }
}
