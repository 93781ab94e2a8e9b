/*
 * Gson model of a colour filter value. isSelected carries no Gson annotations and holds the UI's
 * selection state, defaulting to false.
 */
package com.dravitec.supplyapply.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FilterColor(
    @Expose
    @SerializedName("option_value_id")
    val optionValueId: String,
    @Expose
    @SerializedName("name")
    val name: String?,
    var isSelected: Boolean = false
)
