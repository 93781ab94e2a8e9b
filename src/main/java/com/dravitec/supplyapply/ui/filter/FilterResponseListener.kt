/*
 * Turns the category/filters reply into the filter screen's state. Gson parses the whole body into
 * a FilterModel kept on the fragment, and from it the listener sets the price bar's range, the
 * brand spinner and the colour and category lists. The brand choice is written back to the
 * fragment, and colour and category choices go to the model objects the adaptors hold. Progress is
 * hidden at the end whatever happens.
 */
package com.dravitec.supplyapply.ui.filter

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.dravitec.supplyapply.R
import com.dravitec.supplyapply.model.FilterModel
import com.google.gson.GsonBuilder
import org.json.JSONObject

/**
 * Fills the filter screen from category/filters: filter_data[0] colours, [1] price range,
 * [2] currency, [3] brands, [4] categories (listed only when not filtering a category).
 */
class FilterResponseListener(private val fragment: FilterFragment, private val view: View) : Response.Listener<String> {

    override fun onResponse(response: String?) {
        val filtererror = view.findViewById<TextView>(R.id.txt_filtererror)
        try {
            val responses = JSONObject(response!!)
            if (responses.getBoolean("success")) {
                // The body is parsed twice: first as a JSONObject for the success flag, then by
                // Gson into the model.
                val filters = GsonBuilder().create().fromJson(response, FilterModel::class.java)
                val filterData = filters.filterData
                fragment.filterList = filters
                // A null currency becomes an empty prefix, so prices show as plain numbers.
                fragment.currency_type = filterData[2].currency ?: ""
                // The minimum is truncated and the maximum rounded up, so the bar covers every
                // price: "12.70" gives 12 and "99.20" gives 100.
                fragment.minvalue = filterData[1].minPrice!!.toDouble().toInt()
                fragment.maxvalue = Math.ceil(filterData[1].maxPrice!!.toDouble()).toInt()
                fragment.seekBar!!.setRangeValues(fragment.minvalue, fragment.maxvalue)
                view.findViewById<TextView>(R.id.filterminprice).text = fragment.currency_type + fragment.minvalue
                view.findViewById<TextView>(R.id.filtermaxprice).text = fragment.currency_type + fragment.maxvalue

                // The first entry stands for no brand chosen.
                val brandlist = arrayListOf(view.context.getString(R.string.filter_all_brands))
                brandlist.addAll(filterData[3].brands ?: emptyList())
                fragment.brandlist = brandlist
                val spinner = view.findViewById<AppCompatSpinner>(R.id.filterbrand)
                spinner.adapter = ArrayAdapter(view.context, android.R.layout.simple_spinner_dropdown_item, brandlist)
                // A stored brand_selection is selected again in the new spinner.
                if (fragment.brand_selection != null) spinner.setSelection(fragment.getIndex(spinner, fragment.brand_selection!!))
                spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                        // Position 0 is the all-brands entry, so it clears the choice; position 2
                        // stores the second brand from the server.
                        fragment.brand_selection = if (position == 0) null else brandlist[position]
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                        fragment.brand_selection = null
                    }
                }

                fragment.coloradaptor = ColorAdaptor(filterData[0].color)
                view.findViewById<RecyclerView>(R.id.filtercolorrecycler).adapter = fragment.coloradaptor
                // Index 4 is read only here, so a category filter needs no categories entry.
                if (fragment.filter_type != "category") {
                    fragment.catadaptor = FILCATAdaptor(filterData[4].categories!!)
                    val catrecycler = view.findViewById<RecyclerView>(R.id.filtercatrecycler)
                    catrecycler.adapter = fragment.catadaptor
                    catrecycler.visibility = View.VISIBLE
                }
                view.findViewById<ConstraintLayout>(R.id.filterconslay).visibility = View.VISIBLE
                filtererror.visibility = View.GONE
            } else {
                filtererror.text = responses.getString("message")
                filtererror.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            filtererror.text = e.localizedMessage
            filtererror.visibility = View.VISIBLE
        }
        // Runs after both branches and the catch, so the loading view is always dismissed.
        fragment.showProgress(false, view)
    }
}
