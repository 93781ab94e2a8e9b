/*
 * Gson model of the sign-up reply: an int status code, the form's Setting, and its list of Fields
 * in server order.
 */
package com.dorviren.Rape_is_a_Crime.model.signupdetail;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// Reply of the sign-up fields call (RetrofitHelper.callSignUpDetail).
public class SignUpDetail {
    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("setting")
    @Expose
    private Setting setting;
    @SerializedName("fields")
    @Expose
    private List<Fields> fields;

    public int getCode() {
        return code;
    }

    public Setting getSetting() {
        return setting;
    }

    public List<Fields> getFields() {
        return fields;
    }
}
