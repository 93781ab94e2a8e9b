/*
 * Reply listing the available payment methods, with a success flag and the server's message.
 */
package com.dravitec.supplyapply.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PayMethodModel(
    @Expose
    @SerializedName("success")
    val success: Boolean,
    @Expose
    @SerializedName("payment_methods")
    val paymentMethods: List<PaymentMethods>,
    @Expose
    @SerializedName("message")
    val message: String
)
