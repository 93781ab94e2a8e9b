/*
 * Shipping quote reply holding a single "flat" entry. QuoteFlat gives its code, title, cost string
 * and display text.
 */
package com.dravitec.supplyapply.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Quote(
    @Expose
    @SerializedName("flat")
    val flat: QuoteFlat
)

data class QuoteFlat(
    @Expose
    @SerializedName("code")
    val code: String,
    @Expose
    @SerializedName("title")
    val title: String,
    @Expose
    @SerializedName("cost")
    val cost: String,
    @Expose
    @SerializedName("text")
    val text: String
)
