/*
 * Holds one page of category products parsed by Gson, together with the product total and paging
 * data.
 */
package com.dravitec.supplyapply.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * totalPage is an Int while currentPage and limit are Strings, so comparing the current page with
 * the last one needs a conversion. timeTaken is a Double here.
 */
data class CatProductModel(
    @Expose
    @SerializedName("success")
    val success: Boolean,
    @Expose
    @SerializedName("message")
    val message: String,
    @Expose
    @SerializedName("products")
    val products: List<Product>,
    @Expose
    @SerializedName("filter_available")
    val filterAvailable: Boolean,
    @Expose
    @SerializedName("total_product")
    val totalProduct: String,
    @Expose
    @SerializedName("total_page")
    val totalPage: Int,
    @Expose
    @SerializedName("current_page")
    val currentPage: String,
    @Expose
    @SerializedName("limit")
    val limit: String,
    @Expose
    @SerializedName("time_taken")
    val timeTaken: Double
)
