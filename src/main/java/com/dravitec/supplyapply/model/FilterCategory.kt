/*
 * Gson model of a filter category. isCatSelected carries no Gson annotations and holds the UI's
 * selection state, defaulting to false.
 */
package com.dravitec.supplyapply.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FilterCategory(
    @Expose
    @SerializedName("category_id")
    val categoryId: String,
    @Expose
    @SerializedName("name")
    val name: String?,
    var isCatSelected: Boolean = false
)
