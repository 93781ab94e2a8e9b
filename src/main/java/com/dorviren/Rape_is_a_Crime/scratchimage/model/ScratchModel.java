package com.dorviren.Rape_is_a_Crime.scratchimage.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// Reply of the referral message call: the message template holds {##TO-NAME##}.
public class ScratchModel {
    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }
}
