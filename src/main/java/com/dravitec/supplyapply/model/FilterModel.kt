package com.dravitec.supplyapply.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The filters of a category or a search (category/filters). filter_data holds five entries:
 * 0 colours, 1 price range, 2 currency, 3 brands, 4 categories.
 */
data class FilterModel(
    @Expose
    @SerializedName("success")
    val success: Boolean,
    @Expose
    @SerializedName("message")
    val message: String,
    @Expose
    @SerializedName("filter_data")
    val filterData: List<FilterDatum>
)
