/*
 * One payment method: a code identifying it and a title to display.
 */
package com.dravitec.supplyapply.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PaymentMethods(
    @Expose
    @SerializedName("code")
    val code: String,
    @Expose
    @SerializedName("title")
    val title: String
)
