/*
 * A RecyclerView adapter that shows product option values as colour swatches with their names and
 * keeps one selected swatch. A tap redraws the previously selected and the newly selected rows and
 * reports the new position to the callback from setOnItemClick. submitOptions replaces the list
 * and the label used in each swatch's accessibility description, then redraws all rows; the
 * selected index is kept across replacements.
 */
package com.dravitec.supplyapply.ui.product

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dravitec.supplyapply.R
import com.dravitec.supplyapply.model.ProductOptionValue
import kotlinx.android.synthetic.main.option_color_item.view.*

class OptionsColorAdaptor : RecyclerView.Adapter<OptionsColorAdaptor.OptionsColorViewHolder>() {

    // Position of the swatch last tapped, or -1 before any tap.
    private var selected: Int = -1
    private var onItemClick: ((Int) -> Unit)? = null
    private var data: List<ProductOptionValue> = listOf()
    private var label: String = ""

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionsColorViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.option_color_item, parent, false)
        return OptionsColorViewHolder(view)
    }

    // Every value's image must be a colour string Color.parseColor accepts, otherwise binding that
    // row throws IllegalArgumentException.
    override fun onBindViewHolder(holder: OptionsColorViewHolder, position: Int) {
        // A colour value's image is its colour, e.g. "#1976D2".
        holder.itemView.option_color_swatch.setBackgroundColor(Color.parseColor(data[position].image))
        // The description joins the label from submitOptions and the value name with a space, e.g.
        // label "Colour" and name "Blue" give "Colour Blue".
        holder.itemView.option_color_swatch.contentDescription = "$label ${data[position].name}"
        holder.itemView.option_color_name.text = data[position].name
        holder.itemView.isSelected = position == selected
        holder.itemView.setOnClickListener {
            notifyItemChanged(selected)
            selected = holder.adapterPosition
            notifyItemChanged(selected)
            onItemClick?.invoke(selected)
        }
    }

    fun submitOptions(values: List<ProductOptionValue>, label: String) {
        data = values
        this.label = label
        notifyDataSetChanged()
    }

    fun setOnItemClick(listener: (Int) -> Unit) {
        onItemClick = listener
    }

    inner class OptionsColorViewHolder(containerView: View) : RecyclerView.ViewHolder(containerView)
}
