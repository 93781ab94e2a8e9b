/*
 * Describes one shipping method parsed by Gson: its title, a Quote, its sort order kept as a
 * String, and an error flag.
 */
package com.dravitec.supplyapply.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ShippingList(
		@Expose
		@SerializedName("title")
		val title : String,
		@Expose
		@SerializedName("quote")
		val quote : Quote,
		@Expose
		@SerializedName("sort_order")
		val sortOrder : String,
		@Expose
		@SerializedName("error")
		val error : Boolean
)
