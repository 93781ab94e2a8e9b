/*
 * Bundles an order summary (products, totals, a complete total, payment details and the payment
 * method) that Gson parses and that can be passed as a Parcelable. Each list is written as a count
 * followed by each element's own writeToParcel output. createFromParcel reads the same sequence
 * back, handing nested records to the SummaryProduct, SummaryTotal and SummaryPayment creators, so
 * the read order must match the write order exactly.
 */
package com.dravitec.supplyapply.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SummaryData(
        @Expose
        @SerializedName("products")
        val products : List<SummaryProduct>,
        @Expose
        @SerializedName("totals")
        val totals : List<SummaryTotal>,
        @Expose
        @SerializedName("complete_total")
        val completetotal : String,
        @Expose
        @SerializedName("payment")
        val payment : SummaryPayment,
        @Expose
        @SerializedName("payment_method")
        val paymentMethod : String
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The size prefix tells the reader how many product records follow; for example, 2 is
        // followed by two product blocks.
        parcel.writeInt(products.size);
        for (summaryProduct in products){
            summaryProduct.writeToParcel(parcel,0)
        }

        parcel.writeInt(totals.size);
        for (summaryTotals in totals){
            summaryTotals.writeToParcel(parcel,0)
        }
        parcel.writeString(completetotal)
        payment.writeToParcel(parcel,0)
        parcel.writeString(paymentMethod)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SummaryData> {
        override fun createFromParcel(parcel: Parcel): SummaryData {


            val products:MutableList<SummaryProduct> = ArrayList<SummaryProduct>()
            val totals:MutableList<SummaryTotal> = ArrayList<SummaryTotal>()

            var product_len = parcel.readInt();
            // This loop counts down from the stored size and reads one product on each pass, so a
            // count of 0 leaves the list empty.
            while (product_len != 0){
                products.add(SummaryProduct.CREATOR.createFromParcel(parcel))
                product_len--;
            }

            var totals_len = parcel.readInt();
            while (totals_len != 0){
                totals.add(SummaryTotal.CREATOR.createFromParcel(parcel))
                totals_len--;
            }


            // Both lists have been read by this point, so the next values are completetotal, the
            // payment block and the payment method, in write order.
            return SummaryData(
                    products,
                    totals,
                    parcel.readString()!!,
                    SummaryPayment.CREATOR.createFromParcel(parcel),
                    parcel.readString()!!
                    )


        }

        override fun newArray(size: Int): Array<SummaryData?> {
            return arrayOfNulls(size)
        }
    }
}
