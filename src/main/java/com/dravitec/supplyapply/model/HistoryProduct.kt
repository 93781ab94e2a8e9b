/*
 * One product line of a placed order; quantity and total stay as the server's strings.
 */
package com.dravitec.supplyapply.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class HistoryProduct(
    @Expose
    @SerializedName("name")
    val name: String,
    @Expose
    @SerializedName("quantity")
    val quantity: String,
    @Expose
    @SerializedName("total")
    val total: String
)
