/*
 * Colour strings for the referral form: box, background and label text. Unlike the other models,
 * it has a constructor, so code can build it directly as well as have Gson fill it.
 */
package com.dorviren.Rape_is_a_Crime.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// Colours of the referral form (CommonUtilities.screenSetting), #RRGGBB.
public class ScreenSetting {
    @SerializedName("boxcolorhex")
    @Expose
    private String boxcolorhex;
    @SerializedName("backgroundhex")
    @Expose
    private String backgroundhex;
    @SerializedName("labeltexthex")
    @Expose
    private String labeltexthex;

    /**
     * Stores the three strings as given, without checking their format; parsing them as colours is
     * left to whoever reads them.
     */
    public ScreenSetting(String boxcolorhex, String backgroundhex, String labeltexthex) {
        this.boxcolorhex = boxcolorhex;
        this.backgroundhex = backgroundhex;
        this.labeltexthex = labeltexthex;
    }

    public String getBoxcolorhex() {
        return boxcolorhex;
    }

    public String getBackgroundhex() {
        return backgroundhex;
    }

    public String getLabeltexthex() {
        return labeltexthex;
    }
}
