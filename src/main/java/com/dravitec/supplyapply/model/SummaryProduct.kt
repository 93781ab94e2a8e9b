/*
 * Gson fills each product row of the order summary from the JSON keys in the @SerializedName
 * annotations, keeping every value, price and quantity included, as the string the server sent. As
 * a Parcelable it can be passed between Android components: writeToParcel writes the fields and
 * CREATOR rebuilds them, and the two must agree on the field order.
 */
package com.dravitec.supplyapply.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SummaryProduct(
    @Expose
    @SerializedName("product_id")
    val productId: String,
    @Expose
    @SerializedName("name")
    val name: String,
    @Expose
    @SerializedName("model")
    val model: String,
    @Expose
    @SerializedName("thumb")
    val thumb: String,
    @Expose
    @SerializedName("quantity")
    val quantity: String,
    @Expose
    @SerializedName("price")
    val price: String,
    @Expose
    @SerializedName("total")
    val total: String
) : Parcelable {
    /**
     * Writes the seven strings in constructor order. createFromParcel reads them back by position,
     * so adding or reordering a field means changing both methods.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productId)
        parcel.writeString(name)
        parcel.writeString(model)
        parcel.writeString(thumb)
        parcel.writeString(quantity)
        parcel.writeString(price)
        parcel.writeString(total)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SummaryProduct> {
        override fun createFromParcel(parcel: Parcel): SummaryProduct {
            // Each !! requires a non-null string in its slot, since every constructor parameter is
            // a non-null String.
            return SummaryProduct(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SummaryProduct?> {
            return arrayOfNulls(size)
        }
    }
}
