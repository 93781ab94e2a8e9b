/*
 * Gson model of one contact entry: a number string and the title shown with it.
 */
package com.dorviren.Rape_is_a_Crime.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// A contact number of a tab.
public class Xtraarray {
    @SerializedName("no")
    @Expose
    private String no;
    @SerializedName("title")
    @Expose
    private String title;

    public String getNo() {
        return no;
    }

    public String getTitle() {
        return title;
    }
}
