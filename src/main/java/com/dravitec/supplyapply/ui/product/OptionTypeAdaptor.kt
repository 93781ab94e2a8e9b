/*
 * A RecyclerView adapter that lists product option values by name and price and marks one selected
 * row. A tap redraws the old and the new selected rows, then passes the new position to the
 * callback set with setOnItemClick. SetOptionsType swaps in a new list and redraws every row but
 * leaves the selected index as it was, so a position picked in the old list stays marked in the
 * new one.
 */
package com.dravitec.supplyapply.ui.product

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dravitec.supplyapply.R
import com.dravitec.supplyapply.model.ProductOptionValue
import kotlinx.android.synthetic.main.option_type_item.view.*

class OptionTypeAdaptor : RecyclerView.Adapter<OptionTypeAdaptor.OptionTypeViewHolder>() {

    // Position of the value last tapped, or -1 before any tap.
    private var selected: Int = -1
    private var onItemClick: ((Int) -> Unit)? = null
    private var data: List<ProductOptionValue> = listOf()

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionTypeViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.option_type_item, parent, false)
        return OptionTypeViewHolder(view)
    }

    override fun onBindViewHolder(holder: OptionTypeViewHolder, position: Int) {
        holder.itemView.option_type_name.text = data[position].name
        holder.itemView.option_type_price.text = data[position].price
        // Selection is shown through the row view's selected state; with selected = 2, only the
        // third row is drawn as selected.
        holder.itemView.isSelected = position == selected
        holder.itemView.setOnClickListener {
            notifyItemChanged(selected)
            // adapterPosition is read at tap time instead of the bound position, so the index is
            // still right if rows moved after binding.
            selected = holder.adapterPosition
            notifyItemChanged(selected)
            onItemClick?.invoke(selected)
        }
    }

    fun SetOptionsType(values: List<ProductOptionValue>) {
        data = values
        notifyDataSetChanged()
    }

    fun setOnItemClick(listener: (position: Int) -> Unit) {
        onItemClick = listener
    }

    inner class OptionTypeViewHolder(containerView: View) : RecyclerView.ViewHolder(containerView)
}
