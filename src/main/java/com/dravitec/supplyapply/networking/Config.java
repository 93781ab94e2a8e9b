package com.dravitec.supplyapply.networking;

import java.util.ArrayList;

public class Config {
    // The shop backend's base URL: the one SplashOnBoarding stores, kept here by SupplyApplyPref.
    public static String END_POINTS = "";
    public static String outletIDMM = "";
    public static String custid = null;
    public static String STATION = "";
    public static String entityid = "";
    public static String entityidval = "";
    public static String SPUID = "";
    public static String paycode = "";
    public static String shipcode = "";
    public static String delicode = "";
    public static String mColorBar = "";
    public static ArrayList<String> selColor = new ArrayList<>();
    public static ArrayList<String> selcategory = new ArrayList<>();
    public static int selMinPrice;
    public static int selMaxprice;

    // The pre-shared API token that customer/supplyapplycheck takes before the app token is known.
    public static String GETBEARERTOKEN() {
        return "supplyapply-app";
    }

    public static void setBaseUrl(String url) {
        END_POINTS = url == null ? "" : (url.endsWith("/") || url.isEmpty() ? url : url + "/");
    }
}
