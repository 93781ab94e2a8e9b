/*
 * Gson model with a numeric code plus a name, a description and two counts kept as strings. The
 * fields are public and also have getters, so callers can use either. An absent code reads as 0.
 */
package com.dorviren.Rape_is_a_Crime.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PunchDetailModel {
    @SerializedName("code")
    @Expose
    public int code;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("validno")
    @Expose
    public String validno;
    @SerializedName("activeno")
    @Expose
    public String activeno;

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getValidno() {
        return validno;
    }

    public String getActiveno() {
        return activeno;
    }
}
