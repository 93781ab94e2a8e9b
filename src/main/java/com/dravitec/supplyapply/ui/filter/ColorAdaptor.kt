/*
 * Lists the filter colours as checkboxes bound to each FilterColor's isSelected flag. A click
 * toggles the flag on the model object itself, so the selection lives in the list passed in and
 * survives rebinding. Whatever reads those colours later sees the toggled flags.
 */
package com.dravitec.supplyapply.ui.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.dravitec.supplyapply.R
import com.dravitec.supplyapply.model.FilterColor

class ColorAdaptor(private val colors: List<FilterColor>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.filter_option_item, parent, false))
    }

    override fun getItemCount(): Int {
        return colors.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val color = colors[position]
        val option = holder.itemView.findViewById<CheckBox>(R.id.filteroption)
        option.text = color.name
        // On a recycled row this resets the box to this colour's state before the new listener is
        // attached.
        option.isChecked = color.isSelected
        option.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                color.isSelected = !color.isSelected
                option.isChecked = color.isSelected
            }
        })
    }
}
