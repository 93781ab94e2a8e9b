/*
 * Holds the about-us response that Gson parses from JSON: a success flag and message, plus the
 * store's description, contact details, location and social links, each read from the key named in
 * its @SerializedName.
 */
package com.dravitec.supplyapply.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Coordinates arrive as Strings in storeLat and storeLong, so map code must parse them. Gson sets
 * fields reflectively, so a key missing from the JSON can leave null in these non-null types.
 */
data class AboutUsModel(
    @Expose
    @SerializedName("success")
    val success: Boolean,
    @Expose
    @SerializedName("message")
    val message: String,
    @Expose
    @SerializedName("description")
    val description: String,
    @Expose
    @SerializedName("store_telephone")
    val storeTelephone: String,
    @Expose
    @SerializedName("store_address")
    val storeAddress: String,
    @Expose
    @SerializedName("store_email")
    val storeEmail: String,
    @Expose
    @SerializedName("store_fax")
    val storeFax: String,
    @Expose
    @SerializedName("store_lat")
    val storeLat: String,
    @Expose
    @SerializedName("store_long")
    val storeLong: String,
    @Expose
    @SerializedName("facebook_url")
    val facebookUrl: String,
    @Expose
    @SerializedName("instagram_url")
    val instagramUrl: String,
    @Expose
    @SerializedName("whatsapp")
    val whatsapp: String,
    @Expose
    @SerializedName("messenger")
    val messenger: String,
    @Expose
    @SerializedName("time_taken")
    val timeTaken: String
)
