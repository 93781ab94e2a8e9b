package com.dorviren.Rape_is_a_Crime.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// The ticker page: display "2" at the bottom, else at the top; height in dp ("0" fills).
public class Ticker {
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("display")
    @Expose
    private String display;
    @SerializedName("height")
    @Expose
    private String height;

    public String getUrl() {
        return url;
    }

    public String getDisplay() {
        return display;
    }

    public String getHeight() {
        return height;
    }
}
