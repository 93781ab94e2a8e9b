package com.dravitec.supplyapply.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** One entry of filter_data; each entry fills only its own field. */
data class FilterDatum(
    @Expose
    @SerializedName("color")
    val color: List<FilterColor>,
    @Expose
    @SerializedName("min_price")
    val minPrice: String?,
    @Expose
    @SerializedName("max_price")
    val maxPrice: String?,
    @Expose
    @SerializedName("currency")
    val currency: String?,
    @Expose
    @SerializedName("brands")
    val brands: List<String>?,
    @Expose
    @SerializedName("categories")
    val categories: List<FilterCategory>?
)
