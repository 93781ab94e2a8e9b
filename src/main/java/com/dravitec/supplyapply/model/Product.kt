/*
 * Gson model of one product in a list. Prices, special price and minimum quantity are strings as
 * sent; rating is an Int, so an absent rating reads as 0.
 */
package com.dravitec.supplyapply.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Product(
    @Expose
    @SerializedName("product_id")
    val productId: String,
    @Expose
    @SerializedName("thumb")
    val thumb: String,
    @Expose
    @SerializedName("name")
    val name: String,
    @Expose
    @SerializedName("price")
    val price: String,
    @Expose
    @SerializedName("special")
    val special: String,
    @Expose
    @SerializedName("minimum")
    val minimum: String,
    @Expose
    @SerializedName("rating")
    val rating: Int
)
