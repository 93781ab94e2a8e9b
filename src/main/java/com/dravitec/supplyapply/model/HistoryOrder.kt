package com.dravitec.supplyapply.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** One placed order; isSelected is the row's expanded state, not sent by the server. */
data class HistoryOrder(
    @Expose
    @SerializedName("order_id")
    val orderId: String,
    @Expose
    @SerializedName("status")
    val status: String,
    @Expose
    @SerializedName("order_info")
    val orderInfo: OrderInfo,
    var isSelected: Boolean = false
)
