/*
 * Gson reads each key in either snake_case or camelCase through the alternate names; a missing key
 * leaves its field null.
 */
package com.dravitec.supplyapply.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SecretModel(
    @Expose
    @SerializedName("client_secret", alternate = ["clientSecret"])
    val clientSecret: String?,
    @Expose
    @SerializedName("publishable_key", alternate = ["publishableKey"])
    val publishableKey: String?
)
