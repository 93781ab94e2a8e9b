/*
 * Lists the filter categories as checkboxes bound to each FilterCategory's isCatSelected flag. A
 * click toggles the flag on the model object itself, so the selection stays in the list passed in
 * and survives rebinding. Whatever reads those categories later sees the toggled flags.
 */
package com.dravitec.supplyapply.ui.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.dravitec.supplyapply.R
import com.dravitec.supplyapply.model.FilterCategory

class FILCATAdaptor(private val categories: List<FilterCategory>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.filter_option_item, parent, false))
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val category = categories[position]
        val option = holder.itemView.findViewById<CheckBox>(R.id.filteroption)
        option.text = category.name
        option.isChecked = category.isCatSelected
        option.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                category.isCatSelected = !category.isCatSelected
                // A CheckBox toggles itself on a click, and setting it from the flag afterwards
                // keeps it equal to the model.
                option.isChecked = category.isCatSelected
            }
        })
    }
}
