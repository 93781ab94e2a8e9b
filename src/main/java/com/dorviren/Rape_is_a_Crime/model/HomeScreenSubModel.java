/*
 * Gson model of one nested sub-item inside a tab's list. It carries the same id, cName, title,
 * xtra and xtraarray keys as a tab, but has no type, description or height. A missing key leaves
 * its field null.
 */
package com.dorviren.Rape_is_a_Crime.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// A sub-item of a "multi" tab.
public class HomeScreenSubModel {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("cName")
    @Expose
    private String cName;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("xtra")
    @Expose
    private String xtra;
    @SerializedName("xtraarray")
    @Expose
    private List<Xtraarray> xtraarray;

    public String getId() {
        return id;
    }

    public String getCName() {
        return cName;
    }

    public String getTitle() {
        return title;
    }

    public String getXtra() {
        return xtra;
    }

    public List<Xtraarray> getXtraarray() {
        return xtraarray;
    }
}
