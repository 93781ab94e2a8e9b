/*
 * Gson model of one home tab, read through plain getters; a missing key leaves its field null. A
 * tab can carry a class name, a type, extra data, contact numbers in xtraarray and nested
 * sub-items in list. Height arrives as a string, so callers parse it themselves.
 */
package com.dorviren.Rape_is_a_Crime.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// One tab of the home list.
public class HomeScreenModel {
    /**
     * The JSON key "class" is a Java keyword, so the field is named _class.
     */
    @SerializedName("class")
    @Expose
    private String _class;
    @SerializedName("xtra")
    @Expose
    private String xtra;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("cName")
    @Expose
    private String cName;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("xtraarray")
    @Expose
    private List<Xtraarray> xtraarray;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("list")
    @Expose
    private List<HomeScreenSubModel> list;
    @SerializedName("desc")
    @Expose
    private String desc;
    @SerializedName("height")
    @Expose
    private String height;

    /**
     * Named getClass_ so it does not clash with Object.getClass().
     */
    public String getClass_() {
        return _class;
    }

    public String getXtra() {
        return xtra;
    }

    public String getId() {
        return id;
    }

    public String getCName() {
        return cName;
    }

    public String getTitle() {
        return title;
    }

    public List<Xtraarray> getXtraarray() {
        return xtraarray;
    }

    public String getType() {
        return type;
    }

    public List<HomeScreenSubModel> getList() {
        return list;
    }

    public String getDesc() {
        return desc;
    }

    public String getHeight() {
        return height;
    }
}
