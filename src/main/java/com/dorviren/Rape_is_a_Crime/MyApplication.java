/*
 * The application class, built on SupplyApply. isTablet counts large and extra-large screen
 * layouts as tablets, and normal and small ones as not.
 */
package com.dorviren.Rape_is_a_Crime;

import android.content.Context;
import android.content.res.Configuration;

import com.dravitec.supplyapply.SupplyApply;

public class MyApplication extends SupplyApply {

    public boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
