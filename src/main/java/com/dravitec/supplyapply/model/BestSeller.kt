/*
 * Describes one product entry that Gson parses from JSON and Android passes between components as
 * a Parcelable. writeToParcel writes the fields in a fixed order and Creator reads them back in
 * that same order, so both lists must change together. Booleans travel as int flags.
 */
package com.dravitec.supplyapply.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BestSeller(
        @Expose
        @SerializedName("product_id")
        val productId: String,
        @Expose
        @SerializedName("thumb")
        val thumb: String,
        @Expose
        @SerializedName("name")
        val name: String,
        @Expose
        @SerializedName("price")
        val price: String,
        @Expose
        @SerializedName("special")
        val special: Boolean,
        @Expose
        @SerializedName("tax")
        val tax: Boolean,
        @Expose
        @SerializedName("minimum")
        val minimum: String,
        @Expose
        @SerializedName("rating")
        val rating: Int

) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productId)
        parcel.writeString(thumb)
        parcel.writeString(name)
        parcel.writeString(price)
        // true is written as 1 and false as 0, and the reader treats any non-zero int as true.
        parcel.writeInt(if (special) 1 else 0)
        parcel.writeInt(if (tax) 1 else 0)
        parcel.writeString(minimum)
        parcel.writeInt(rating)
    }

    class Creator : Parcelable.Creator<BestSeller> {
        override fun createFromParcel(parcel: Parcel): BestSeller {
            // Each readString()!! throws if a null string was written, for example a field that
            // Gson left null.
            return BestSeller(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<BestSeller?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BestSeller> = Creator()
    }
}
