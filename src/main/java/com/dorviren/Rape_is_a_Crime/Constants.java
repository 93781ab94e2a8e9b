package com.dorviren.Rape_is_a_Crime;

public class Constants {
    // Folder under external storage that holds the downloaded images (see CommonUtilities.getImagePath).
    public static String appImageDirName = "Rape_is_a_Crime";
    public static String flurryKey = "";

    // The backend setting: the app backend's "scheme://host[:port]". Unset (null), every backend URL
    // keeps the host written in the code; set (tests, the start command), they all go to it.
    public static String backendUrl;

    // A backend URL of the code, moved to the backend setting's host when it is set.
    public static String backend(String url) {
        return backendUrl == null ? url : backendUrl + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }
}
