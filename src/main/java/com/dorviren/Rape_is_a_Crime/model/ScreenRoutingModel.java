/*
 * Gson model of a screen the server tells the app to open, named by cName with its xtra data and
 * title. backbutton arrives as a string, not a boolean, so callers compare its text.
 */
package com.dorviren.Rape_is_a_Crime.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// A screen the home list opens by itself (server-driven redirect).
public class ScreenRoutingModel {
    @SerializedName("cName")
    @Expose
    private String cName;
    @SerializedName("xtra")
    @Expose
    private String xtra;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("backbutton")
    @Expose
    private String backbutton;

    public String getCName() {
        return cName;
    }

    public String getXtra() {
        return xtra;
    }

    public String getTitle() {
        return title;
    }

    public String getBackbutton() {
        return backbutton;
    }
}
