/*
 * Binds each SummaryProduct to a summary_product_item row: name, model, quantity times unit price,
 * and line total, all as the strings the server sent. The list starts empty and is replaced whole
 * by SetSummaryList.
 */
package com.dravitec.supplyapply.ui.checkout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dravitec.supplyapply.R
import com.dravitec.supplyapply.model.SummaryProduct

import kotlinx.android.synthetic.main.summary_product_item.view.*

// The cart's products on the order summary.
class SummaryAdapter : RecyclerView.Adapter<SummaryAdapter.SummaryViewholder>() {

    private var data: List<SummaryProduct> = emptyList()

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SummaryViewholder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.summary_product_item, parent, false)
        return SummaryViewholder(layout)
    }

    override fun onBindViewHolder(holder: SummaryViewholder, position: Int) {
        val item = data[position]
        holder.itemView.summary_product_name.text = item.name
        holder.itemView.summary_product_model.text = item.model
        // For example, quantity "2" and price "5.00" show as "2 x 5.00"; no arithmetic is done.
        holder.itemView.summary_product_qty.text = item.quantity + " x " + item.price
        holder.itemView.summary_product_total.text = item.total
    }

    // A plain holder; the row's views are reached through the Kotlin synthetic accessors on
    // itemView.
    class SummaryViewholder(containerView: View) : RecyclerView.ViewHolder(containerView)

    // Callers call notifyDataSetChanged afterwards.
    fun SetSummaryList(list: List<SummaryProduct>) {
        data = list
    }
}
