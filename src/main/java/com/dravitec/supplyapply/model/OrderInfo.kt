/*
 * The contents of a placed order: its product lines and its totals rows, both in server order.
 */
package com.dravitec.supplyapply.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OrderInfo(
    @Expose
    @SerializedName("products")
    val products: List<HistoryProduct>,
    @Expose
    @SerializedName("totals")
    val totals: List<HistoryTotal>
)
