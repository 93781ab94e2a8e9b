/*
 * Shows a product filter screen. It posts to the category/filters endpoint, lets the user choose a
 * price range on a two-thumb seek bar, and on Apply sends the chosen colors, categories, brand and
 * price bounds to the next screen. onViewCreated reads the navigation arguments, queues a
 * FilterRequest and FilterResponseListener that are both given this fragment and its view, and
 * wires up the seek bar and the Apply button. Errors reach the screen through the view model's
 * text LiveData. Selected colors, categories and prices are also copied into static fields on
 * Config.
 */
package com.dravitec.supplyapply.ui.filter

import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSpinner
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.transition.TransitionInflater

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.google.android.material.button.MaterialButton
import com.dravitec.supplyapply.R
import com.dravitec.supplyapply.SupplyApply
import com.dravitec.supplyapply.ToolbarTitleListener
import com.dravitec.supplyapply.model.FilterModel
import com.dravitec.supplyapply.networking.Config
import com.dravitec.supplyapply.stuff.RootUtil

import org.florescu.android.rangeseekbar.RangeSeekBar

class FilterFragment : Fragment(),View.OnClickListener {

    private lateinit var viewModel: FilterViewModel
    private lateinit var filtername: String
    lateinit var filtercallid: String
    lateinit var filter_type: String
    /**
     * Category ids ticked by the user, rebuilt on each Apply that takes the non-category path.
     */
    private var selectedcat: ArrayList<String>? = null
    /**
     * Color option ids ticked by the user, rebuilt from an empty list on each Apply.
     */
    private var selectedcolor: ArrayList<String?>? = null
    lateinit var currency_type: String
    /**
     * Read on Apply, where colors come from filterData[0] and categories from filterData[4].
     */
    var filterList: FilterModel? = null
    var brandlist: ArrayList<String>? = null
    /**
     * Passed unchanged as filter_brand in both navigation bundles and may be null.
     */
    var brand_selection: String? = null
    var maxvalue: Int = 0
    var minvalue: Int = 0
    var seekBar: RangeSeekBar<Int>? = null
    /**
     * Last accepted thumb positions, used to roll back a move that makes min equal max; both stay
     * -1 until a range with max above min is reported.
     */
    private var preMin = -1
    private var preMax = -1
    var coloradaptor: ColorAdaptor? = null
    var catadaptor: FILCATAdaptor? = null

    companion object {
        const val TAG = "FilterFragment"
        fun newInstance() = FilterFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)
        setHasOptionsMenu(true)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.filter_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(FilterViewModel::class.java)
        // The observer is bound to viewLifecycleOwner, so it stops receiving updates once this
        // view is destroyed.
        viewModel.get_text().observe(viewLifecycleOwner, FilterTextObserver(view))

        arguments?.let {
            // A missing name or id defaults to an empty string; a missing filtercall becomes the
            // text "null" through toString, which onClick treats as not "category".
            filtername = it.getString("finalcatname", "")
            filtercallid = it.getString("finalcatid", "")
            filter_type = it.getString("filtercall").toString()
            // The hosting activity must implement ToolbarTitleListener, or this cast throws
            // ClassCastException.
            val navListener = activity as ToolbarTitleListener
            navListener.updateTitle(filtername + " " + getString(R.string.filter))

        }
        seekBar = view.findViewById<RangeSeekBar<Int>>(R.id.filterseekBar)
        seekBar!!.setTextAboveThumbsColorResource(R.color.colorPrimaryspDarksp)
        try {
            showProgress(true,view)
            // On a network error the message goes to the view model, the error text is shown, the
            // filter layout is hidden and the loading view is removed.
            val filterrequest = FilterRequest(this,view,
                Request.Method.POST,
                Config.END_POINTS + "category/filters",
                FilterResponseListener(this,view),
                Response.ErrorListener { error ->
                    viewModel.get_text().value = error.message.toString()
                    view.findViewById<TextView>(R.id.txt_filtererror).visibility=View.VISIBLE
                    view.findViewById<ConstraintLayout>(R.id.filterconslay).visibility=View.GONE
                    showProgress(false,view)

                })
            // Each attempt waits up to 9000 ms, while the retry count and backoff multiplier keep
            // Volley's defaults.
            filterrequest.retryPolicy = DefaultRetryPolicy(
                9000, //9 seconds
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
            // With this tag, the queue can cancel the request by TAG.
            filterrequest.tag = TAG
            SupplyApply.instance.addToRequestQueue(filterrequest)
        } catch (e: Exception) {
            viewModel.get_text().value = e.localizedMessage
            view.findViewById<TextView>(R.id.txt_filtererror).visibility=View.VISIBLE
            showProgress(false,view)
            view.findViewById<ConstraintLayout>(R.id.filterconslay).visibility = View.GONE
        }
        seekBar!!.visibility = View.VISIBLE

        // Values are reported on every drag step, not only on release, so the labels and the
        // equality check run continuously.
        if (seekBar != null) seekBar!!.isNotifyWhileDragging = true
        seekBar!!.setOnRangeSeekBarChangeListener(object : RangeSeekBar.OnRangeSeekBarChangeListener<Int> {
            override fun onRangeSeekBarValuesChanged(
                bar: RangeSeekBar<*>?,
                minValue: Int,
                maxValue: Int
            ) {
                // For example, with an accepted range of 10..80, dragging min onto 80 gives diff
                // 0; minValue 80 differs from preMin 10, so the min thumb is reset to 10.
                val diff = maxValue - minValue

                // Writes the reported values back to the bar first, so the rejection branch below
                // can overwrite just the thumb that moved.
                seekBar!!.setSelectedMaxValue(maxValue)
                seekBar!!.setSelectedMinValue(minValue)
                // equal min and max are rejected: reset the moved thumb and warn
                if (diff < 1) {
                    // The bar stays disabled until the dialog's OK handler runs; the dialog cannot
                    // be cancelled, so OK is the only way to close it.
                    bar!!.isEnabled = false
                    if (minValue != preMin) {
                        seekBar!!.setSelectedMinValue(preMin)
                    } else if (maxValue != preMax) {
                        seekBar!!.setSelectedMaxValue(preMax)
                    }
                    val builder = AlertDialog.Builder(context, R.style.MyDialogTheme)
                    builder.setNegativeButton(
                        resources.getString(android.R.string.ok),
                        FilterDialogClickListener(bar)
                    )
                    builder.setCancelable(false)
                    builder.setMessage("Min and max price Should be Different!")
                        .show()
                } else {
                    // Only a range with max above min becomes the new rollback point.
                    preMin = minValue
                    preMax = maxValue
                }
                view.findViewById<TextView>(R.id.filterminprice).text = currency_type + "" + minValue.toString()
                view.findViewById<TextView>(R.id.filtermaxprice).text = currency_type + "" + maxValue.toString()
            }
        })
        view.findViewById<MaterialButton>(R.id.filterApply).setOnClickListener(this)

    }

    override fun onClick(v: View?) {

        when (v?.id) {

            R.id.filterApply ->
            {
                // filterList!! throws if it has not been filled yet; an empty filterData only
                // shows a toast and does not navigate.
                if (filterList!!.filterData.isEmpty())
                {
                    RootUtil.ABHIToast("Filter data found empty!.. please select filter option.")
                }
                else {
                    selectedcolor = ArrayList()
                    Config.selColor = ArrayList()
                    // Collects the optionValueId of every selected color, both for the bundle and
                    // for the static Config list.
                    for (i in 0 until filterList!!.filterData[0].color.size) {
                        if (filterList!!.filterData[0].color[i].isSelected) {
                            selectedcolor!!.add(filterList!!.filterData[0].color[i].optionValueId)
                            Config.selColor!!.add(filterList!!.filterData[0].color[i].optionValueId)
                        }
                    }
                    // Any filter type other than "category" goes to the result screen and also
                    // sends the selected categories.
                    if (filter_type != "category") {
                        selectedcat = ArrayList()
                        Config.selcategory = ArrayList()
                        // Categories are read from filterData[4], so at least five entries are
                        // needed on this path, and categories!! throws if that entry has none.
                        for (i in 0 until filterList!!.filterData[4].categories!!.size) {
                            if (filterList!!.filterData[4].categories!![i].isCatSelected) {
                                selectedcat!!.add(filterList!!.filterData[4].categories!![i].categoryId)
                                Config.selcategory!!.add(filterList!!.filterData[4].categories!![i].categoryId)
                            }
                            Log.d("filter", "filter category auto: " + Config.selcategory)

                        }

                        // Prices are passed as strings, while the color and category lists are
                        // passed as ArrayLists.
                        val bundle = bundleOf(
                            "filterid" to filtercallid,
                            "filtername" to filtername,
                            "filter_brand" to brand_selection,
                            "filter_min" to seekBar!!.selectedMinValue.toString(),
                            "filter_max" to seekBar!!.selectedMaxValue.toString(),
                            "filter_color" to selectedcolor,
                            "filter_cat" to selectedcat
                        )
                        findNavController().navigate(
                            R.id.action_nav_product_filter_to_nav_result,
                            bundle
                        )
                        // The selected bounds are also kept as Ints on Config after navigating.
                        Config.selMinPrice = seekBar!!.selectedMinValue
                        Config.selMaxprice = seekBar!!.selectedMaxValue

                    } else {

                        // On the category path no category list is sent, and Config.selcategory
                        // keeps whatever it held before.
                        val bundle = bundleOf(
                            "filterid" to filtercallid,
                            "filtername" to filtername,
                            "filter_brand" to brand_selection,
                            "filter_min" to seekBar!!.selectedMinValue.toString(),
                            "filter_max" to seekBar!!.selectedMaxValue.toString(),
                            "filter_color" to selectedcolor
                        )
                        findNavController().navigate(
                            R.id.action_nav_product_filter_to_nav_catproduct,
                            bundle
                        )
                        Config.selMinPrice = seekBar!!.selectedMinValue
                        Config.selMaxprice = seekBar!!.selectedMaxValue
                    }
                }
            }
        }

    }

    override fun onPrepareOptionsMenu(menu: Menu)
    {
        // Hides the search and scan items while this screen is shown; the safe calls skip any item
        // missing from the menu.
        menu.findItem(R.id.nav_search)?.setVisible(false)
        menu.findItem(R.id.nav_scan)?.setVisible(false)
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Only shows or hides the loading view; callers change the content and error views separately.
     */
    fun showProgress(show: Boolean, view: View) {
        val visibility = if (show) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.filterloading).visibility = visibility
    }

    /**
     * Returns the position of the first item whose text matches myString ignoring case; when
     * nothing matches it returns 0, the same as a match at position 0.
     */
    fun getIndex(spinner: AppCompatSpinner, myString: String): Int {
        var index = 0
        for (i in 0 until spinner.count) {
            if (spinner.getItemAtPosition(i).toString().equals(myString, ignoreCase = true)) {
                index = i
                break
            }
        }
        return index
    }
}
