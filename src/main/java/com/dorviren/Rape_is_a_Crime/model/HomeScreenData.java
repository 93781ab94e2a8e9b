/*
 * Gson model of the home screen reply, holding its search box, ticker, tabs, list type and screen
 * routing. Gson fills the private fields from the JSON keys named in @SerializedName. The getters
 * return them as held, so a key absent from the reply leaves its field null.
 */
package com.dorviren.Rape_is_a_Crime.model;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// Reply of the home information call (RetrofitHelper.callHomeInformation).
public class HomeScreenData {
    @SerializedName("search")
    @Expose
    private SearchModel search;
    @SerializedName("ticker")
    @Expose
    private Ticker ticker;
    @SerializedName("tabs")
    @Expose
    private ArrayList<HomeScreenModel> tabs;
    @SerializedName("listtype")
    @Expose
    private String listtype;
    @SerializedName("screenrouting")
    @Expose
    private ScreenRoutingModel screenrouting;

    public SearchModel getSearch() {
        return search;
    }

    public Ticker getTicker() {
        return ticker;
    }

    public ArrayList<HomeScreenModel> getTabs() {
        return tabs;
    }

    public String getListtype() {
        return listtype;
    }

    public ScreenRoutingModel getScreenrouting() {
        return screenrouting;
    }
}
