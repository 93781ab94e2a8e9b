/*
 * Gson model of one sign-up form field. required is an int that can be compared with 1, and
 * position is a string, so sorting by it needs parsing first.
 */
package com.dorviren.Rape_is_a_Crime.model.signupdetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// One field of the sign-up form: its key, label, required (1) and position.
public class Fields {
    @SerializedName("field")
    @Expose
    private String field;
    @SerializedName("label")
    @Expose
    private String label;
    @SerializedName("required")
    @Expose
    private int required;
    @SerializedName("position")
    @Expose
    private String position;

    public String getField() {
        return field;
    }

    public String getLabel() {
        return label;
    }

    public int getRequired() {
        return required;
    }

    public String getPosition() {
        return position;
    }
}
