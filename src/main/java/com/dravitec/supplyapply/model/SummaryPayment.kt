/*
 * Payment step of an order summary, holding an action string and a flag for whether it opens in a
 * web view. It implements Parcelable by hand, so it can travel in a Bundle or Intent.
 * writeToParcel and createFromParcel must read and write in the same order: action first, then the
 * flag as an int, 1 for true and 0 for false.
 */
package com.dravitec.supplyapply.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SummaryPayment(
    @Expose
    @SerializedName("action")
    val action: String,
    @Expose
    @SerializedName("webview")
    val webview: Boolean
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(action)
        parcel.writeInt(if (webview) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must be named CREATOR for Android to find it when rebuilding the object from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<SummaryPayment> {
        override fun createFromParcel(parcel: Parcel): SummaryPayment {
            // readString()!! throws if a null string was written in the action slot.
            return SummaryPayment(parcel.readString()!!, parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<SummaryPayment?> {
            return arrayOfNulls(size)
        }
    }
}
