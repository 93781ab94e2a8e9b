/*
 * Checks that BestSeller, SimilarProduct and a SummaryData holding nested product, total and
 * payment objects come back equal after a Bundle round trip through a Parcel, so their Parcelable
 * code and equals agree.
 */
package com.dravitec.supplyapply.model;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelRoundTripTest {

    @Test
    public void modelsComeBackEqualFromABundle() {
        BestSeller best = new BestSeller("40", "t.png", "Gloves", "$5.00", true, false, "2", 4);
        SimilarProduct similar = new SimilarProduct("41", "s.png", "Mask", "$3.00", false, true, "1", 5);
        SummaryData summary = new SummaryData(
                Arrays.asList(new SummaryProduct("40", "Gloves", "G-1", "t.png", "2", "$5.00", "$10.00"),
                        new SummaryProduct("41", "Mask", "M-1", "s.png", "1", "$3.00", "$3.00")),
                Arrays.asList(new SummaryTotal("Sub-Total", "$13.00"), new SummaryTotal("Total", "$18.00")),
                "$18.00", new SummaryPayment("http://shop/order/confirm", false), "cod");

        Bundle bundle = new Bundle();
        bundle.putParcelable("best", best);
        bundle.putParcelable("similar", similar);
        bundle.putParcelable("summary", summary);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);
        // Rewinds to the start so the read sees what was just written.
        parcel.setDataPosition(0);
        // The test's class loader lets the Bundle find the model classes while unparcelling.
        Bundle back = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();

        assertEquals(best, back.getParcelable("best"));
        assertEquals(similar, back.getParcelable("similar"));
        assertEquals(summary, back.getParcelable("summary"));
    }
}
