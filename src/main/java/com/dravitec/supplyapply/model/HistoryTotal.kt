/*
 * One totals row of an order, such as a title paired with its display text.
 */
package com.dravitec.supplyapply.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class HistoryTotal(
    @Expose
    @SerializedName("title")
    val title: String,
    @Expose
    @SerializedName("text")
    val text: String
)
