/*
 * Gson model of the sign-up form's look. It holds colour strings for the button, its text, the
 * fields, the field text and the cancel text. It also holds the submit and cancel button titles
 * and two image keys, imageurl and image. Every value is a raw string, so callers parse colours
 * themselves and choose which image key to use. A missing key leaves its getter returning null.
 */
package com.dorviren.Rape_is_a_Crime.model.signupdetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// Colours (#RRGGBB), texts and background image of the sign-up form.
public class Setting {
    @SerializedName("buttonbghex")
    @Expose
    private String buttonbghex;
    @SerializedName("buttontexthex")
    @Expose
    private String buttontexthex;
    @SerializedName("fieldbghex")
    @Expose
    private String fieldbghex;
    @SerializedName("fieldtexthex")
    @Expose
    private String fieldtexthex;
    @SerializedName("canceltexthex")
    @Expose
    private String canceltexthex;
    @SerializedName("submitbuttontitle")
    @Expose
    private String submitbuttontitle;
    @SerializedName("canceltitle")
    @Expose
    private String canceltitle;
    @SerializedName("imageurl")
    @Expose
    private String imageurl;
    @SerializedName("image")
    @Expose
    private String image;

    public String getButtonbghex() {
        return buttonbghex;
    }

    public String getButtontexthex() {
        return buttontexthex;
    }

    public String getFieldbghex() {
        return fieldbghex;
    }

    public String getFieldtexthex() {
        return fieldtexthex;
    }

    public String getCanceltexthex() {
        return canceltexthex;
    }

    public String getSubmitbuttontitle() {
        return submitbuttontitle;
    }

    public String getCanceltitle() {
        return canceltitle;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getImage() {
        return image;
    }
}
