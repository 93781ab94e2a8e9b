package com.dorviren.Rape_is_a_Crime.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// The home list's search box: shown when code is 1; cname says what a search does.
public class SearchModel {
    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("label")
    @Expose
    private String label;
    @SerializedName("cname")
    @Expose
    private String cname;
    @SerializedName("xtra")
    @Expose
    private String xtra;

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String getCname() {
        return cname;
    }

    public String getXtra() {
        return xtra;
    }
}
