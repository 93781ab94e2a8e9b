/*
 * Shows each shipping option as a card with its title and flat quote text, the quote text again as
 * price, and a selection mark that is hidden by default. A tap shows that card's mark, asks the
 * previously ticked position to rebind and hands the item to onItemClick. On every bind, the card
 * whose flat code equals Config.shipcode gets its mark shown, so that shared value decides which
 * marks survive a rebind.
 */
package com.dravitec.supplyapply.ui.checkout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dravitec.supplyapply.R
import com.dravitec.supplyapply.model.ShippingList
import com.dravitec.supplyapply.networking.Config

import kotlinx.android.synthetic.main.ship_method_item.view.*

class ShipMethodAdapter : RecyclerView.Adapter<ShipMethodAdapter.ShipMethodModelViewholder>() {

    private var data: List<ShippingList> = emptyList()
    var onItemClick: ((ShippingList) -> Unit)? = null
    // The ticked card's position: the tapped one, or the one bound with the stored shipcode; -1
    // before either.
    private var lastCheckedSM = -1

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShipMethodModelViewholder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.ship_method_item, parent, false)
        return ShipMethodModelViewholder(layout)
    }

    override fun onBindViewHolder(holder: ShipMethodModelViewholder, position: Int) {
        val item = data[position]
        holder.itemView.ship_method_options.text = item.title + " - " + item.quote.flat.text
        holder.itemView.ship_method_price.text = item.quote.flat.text
        if (lastCheckedSM == -1)
            holder.itemView.ship_method_selection.visibility = View.GONE
        else if (lastCheckedSM == holder.adapterPosition) holder.itemView.ship_method_selection.visibility =
            View.VISIBLE
        else holder.itemView.ship_method_selection.visibility =
            View.GONE
        holder.itemView.ship_method_card.setOnClickListener {
            holder.itemView.ship_method_selection.visibility =
                View.VISIBLE
            if (lastCheckedSM != holder.adapterPosition) {
                // The rebind runs on a later layout pass, after onItemClick has stored the new
                // code, so the old card's mark is then hidden by the shipcode check.
                notifyItemChanged(lastCheckedSM)//redraw
                lastCheckedSM = holder.adapterPosition
            }
            onItemClick?.invoke(data[position])
        }
        // This check runs last in the bind, so it overrides the branch above: only a card matching
        // the stored code keeps its mark, and lastCheckedSM moves to it.
        if (Config.shipcode.isNullOrEmpty() == false && item.quote.flat.code == Config.shipcode) {
            holder.itemView.ship_method_selection.visibility =
                View.VISIBLE
            lastCheckedSM = position
        } else holder.itemView.ship_method_selection.visibility =
            View.GONE
    }

    class ShipMethodModelViewholder(containerView: View) : RecyclerView.ViewHolder(containerView)

    // Replaces the list without notifying; ShippingMethod calls notifyDataSetChanged right after.
    fun SetShipList(shipList: List<ShippingList>) {
        data = shipList
    }

    fun getItem(position: Int): ShippingList {
        return data[position]
    }
}
