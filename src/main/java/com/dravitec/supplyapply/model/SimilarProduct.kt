/*
 * Represents a similar product read from JSON by Gson and passed between Android components as a
 * Parcelable. writeToParcel writes the fields in declaration order, and the CREATOR's
 * createFromParcel reads them back in that same order, so the two must change together.
 */
package com.dravitec.supplyapply.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SimilarProduct(

        @Expose
        @SerializedName("product_id")
        val productId : String,

        @Expose
        @SerializedName("thumb")
        val thumb : String,

        @Expose
        @SerializedName("name")
        val name : String,

        @Expose
        @SerializedName("price")
        val price : String,

        @Expose
        @SerializedName("special")
        val special : Boolean,

        @Expose
        @SerializedName("tax")
        val tax : Boolean,

        @Expose
        @SerializedName("minimum")
        val minimum : String,

        @Expose
        @SerializedName("rating")
        val rating : Int

): Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productId)
        parcel.writeString(thumb)
        parcel.writeString(name)
        parcel.writeString(price)
        // The Boolean fields are written as 1 or 0, and createFromParcel turns any non-zero Int
        // back into true.
        parcel.writeInt(if (special) 1 else 0)
        parcel.writeInt(if (tax) 1 else 0)
        parcel.writeString(minimum)
        parcel.writeInt(rating)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SimilarProduct> {
        override fun createFromParcel(parcel: Parcel): SimilarProduct {
            // The arguments are read in the exact order they were written, and each readString
            // result is asserted non-null with !!, so a null string in the parcel throws.
            return SimilarProduct(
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

        override fun newArray(size: Int): Array<SimilarProduct?> {
            return arrayOfNulls(size)
        }
    }



}
