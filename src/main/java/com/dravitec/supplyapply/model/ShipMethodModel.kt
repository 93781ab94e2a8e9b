/*
 * Holds a shipping-methods response parsed by Gson: a success flag, the list of methods, a message
 * and the time taken as a Double.
 */
package com.dravitec.supplyapply.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ShipMethodModel(
		@Expose
		@SerializedName("success")
		val success : Boolean,
		@Expose
		@SerializedName("shipping_methods")
		val shippingMethods : List<ShippingList>,
		@Expose
		@SerializedName("message")
		val message : String,
		@Expose
		@SerializedName("time_taken")
		val timeTaken : Double
)
