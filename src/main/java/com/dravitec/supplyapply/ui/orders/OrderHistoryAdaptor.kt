/*
 * Shows each past order as a row whose product and total columns are built from the order's lists,
 * with a detail area that the order id toggles. The owner passes in a list through SetOrderList
 * and must then call notifyDataSetChanged itself. The expanded state is kept in each
 * HistoryOrder's isSelected flag: binding reads it, and the click listener flips it.
 */
package com.dravitec.supplyapply.ui.orders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.dravitec.supplyapply.R
import com.dravitec.supplyapply.model.HistoryOrder
import kotlinx.android.synthetic.main.order_history_item.view.*

class OrderHistoryAdaptor : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Starts empty, so getItemCount is 0 and nothing binds until SetOrderList is called.
    private var orderhislist: List<HistoryOrder> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.order_history_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return orderhislist.size
    }

    // Replaces the list reference without notifying the adapter; the fragment calls
    // notifyDataSetChanged right after this.
    fun SetOrderList(orderList: List<HistoryOrder>) {
        this.orderhislist = orderList
    }

    // Indexes directly, so a position outside 0 until getItemCount throws
    // IndexOutOfBoundsException.
    fun getItem(position: Int): HistoryOrder {
        return orderhislist[position]
    }

    // Holds no view references; binding reaches the row's children through the synthetic
    // properties on itemView.
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val orderHistoryListData = orderhislist[position]

        holder.itemView.orderhistoryIds.text = "Orders #" + orderHistoryListData.orderId
        var orderhistoryTitles = StringBuilder()
        var orderhistoryTitlesqty = StringBuilder()
        var orderhistoryTitlesPrices = StringBuilder()
        /**
         * Each product appends to all three builders in the same pattern, so name, quantity and
         * total stay on matching lines across the three columns. Each entry is followed by "\n"
         * plus the separator from appendln, so products A and B give the lines A, blank, B, blank.
         */
        for (product in orderHistoryListData.orderInfo.products) {
            orderhistoryTitles.append(product.name)
            orderhistoryTitles.append("\n")
            orderhistoryTitles.appendln()

            orderhistoryTitlesqty.append(product.quantity)
            orderhistoryTitlesqty.append("\n")
            orderhistoryTitlesqty.appendln()

            orderhistoryTitlesPrices.append(product.total)
            orderhistoryTitlesPrices.append("\n")
            orderhistoryTitlesPrices.appendln()
        }

        holder.itemView.orderhistoryTitle.text = orderhistoryTitles.toString()
        holder.itemView.orderhistoryQty.text = orderhistoryTitlesqty.toString()
        holder.itemView.orderhistoryPrice.text = orderhistoryTitlesPrices.toString()

        /**
         * Totals use the same layout as products: a title column and a value column that are kept
         * line for line.
         */
        var orderhistoryTitle = StringBuilder()
        var orderhistorytPrices = StringBuilder()

        for (total in orderHistoryListData.orderInfo.totals) {
            orderhistoryTitle.append(total.title)
            orderhistoryTitle.append("\n")
            orderhistoryTitle.appendln()

            orderhistorytPrices.append(total.text)
            orderhistorytPrices.append("\n")
            orderhistorytPrices.appendln()
        }

        holder.itemView.orderhistoryOther.text = orderhistoryTitle.toString()
        holder.itemView.orderhistoryOtherPrice.text = orderhistorytPrices.toString()
        holder.itemView.orderhistoryStatus.text = orderHistoryListData.status
        /**
         * Restores the expanded state from the model, because a recycled row may still show the
         * state of the order it last displayed.
         */
        holder.itemView.order_expend.visibility = if (orderHistoryListData.isSelected) View.VISIBLE else View.GONE

        // Tapping the order id toggles the expanded details of the order
        holder.itemView.orderhistoryIds.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Flips the flag on the model so the choice survives rebinding; the visibility is
                // then set directly instead of notifying the adapter.
                orderHistoryListData.isSelected = !orderHistoryListData.isSelected
                if (orderHistoryListData.isSelected) {
                    holder.itemView.order_expend.visibility = View.VISIBLE
                } else {
                    holder.itemView.order_expend.visibility = View.GONE
                }
            }
        })
        holder.itemView.orderhistoryTrack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                view.findNavController().navigate(R.id.action_nav_order_to_nav_order_tracking)
            }
        })
    }

    // Cancels any animation still running on the row as it leaves the window.
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.itemView.clearAnimation()
    }

}
