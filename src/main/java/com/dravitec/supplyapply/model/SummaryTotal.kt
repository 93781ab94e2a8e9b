/*
 * Gson reads each title and text pair of the summary totals from "title" and "text", and the pair
 * can be passed on as a Parcelable.
 */
package com.dravitec.supplyapply.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SummaryTotal(
    @Expose
    @SerializedName("title")
    val title: String,
    @Expose
    @SerializedName("text")
    val text: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(text)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SummaryTotal> {
        override fun createFromParcel(parcel: Parcel): SummaryTotal {
            // Reads title and then text, the order writeToParcel wrote them; both must be
            // non-null.
            return SummaryTotal(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<SummaryTotal?> {
            return arrayOfNulls(size)
        }
    }
}
