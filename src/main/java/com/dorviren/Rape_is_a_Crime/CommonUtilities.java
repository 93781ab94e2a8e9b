/*
 * Keeps app-wide settings in static fields, and reads and writes the signed-in user's profile as a
 * JSON array in a private SharedPreferences file. getUserProfileInfo always returns at least
 * PROFILE_SIZE entries, which lets getParsingArray index into it even when nobody has signed in.
 * getTemplateColorArray reads the outlet template from the database through DBAdapter and, as a
 * side effect, refreshes the static screenSetting. download and getImagePath share one
 * name-to-path rule, so a downloaded image can be found later by its file name alone.
 */
package com.dorviren.Rape_is_a_Crime;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.dorviren.Rape_is_a_Crime.model.ScreenSetting;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

public class CommonUtilities {
    // the outlet whose data the screens show
    public static String outletId = "1";
    // the page WebbrowserActivity opens
    public static Uri URI;
    // SharedPreferences file of the outlet's template (logo)
    public static String prefTemplate = "templatePref";
    // colours of the referral form, set from the template by getTemplateColorArray
    public static ScreenSetting screenSetting;
    public static String refral_screen;

    private static final String PREF_USER = "userPref";
    // stored profile: [outletId, userId, then the data as saved: 0 password, 1 first name,
    // 2 last name, 3 email, ...]; signed out, PROFILE_SIZE empty entries
    private static final int PROFILE_SIZE = 16;

    private SharedPreferences user(Context context) {
        return context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
    }

    /**
     * Stores outletId and userId ahead of data, so data[i] ends up at profile index i + 2. Each
     * call replaces the whole saved profile.
     */
    public void saveUserProfileInfo(Context context, ArrayList<String> data, String outletId, String userId) {
        JSONArray profile = new JSONArray();
        profile.put(outletId);
        profile.put(userId);
        for (String value : data) {
            profile.put(value);
        }
        user(context).edit().putString("profile", profile.toString()).apply();
    }

    public ArrayList<String> getUserProfileInfo(Context context) {
        ArrayList<String> profile = new ArrayList<>();
        try {
            JSONArray saved = new JSONArray(user(context).getString("profile", "[]"));
            for (int i = 0; i < saved.length(); i++) {
                // JSON nulls come back as null, not as the text "null".
                profile.add(saved.isNull(i) ? null : saved.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Pads with empty strings: a profile saved from four values has 6 entries and is read back
        // with 10 more "" at the end. A missing or unparsable profile reads as 16 "" entries.
        while (profile.size() < PROFILE_SIZE) {
            profile.add("");
        }
        return profile;
    }

    // the sign-in the xml.php posts send: [0] oId, [1] emailAddress, [2] password
    public ArrayList<String> getParsingArray(Context context) {
        ArrayList<String> profile = getUserProfileInfo(context);
        ArrayList<String> parsing = new ArrayList<>();
        // Signed out, entry 0 is "", so the static outletId ("1" by default) is sent instead.
        parsing.add(TextUtils.isEmpty(profile.get(0)) ? outletId : profile.get(0));
        // Index 5 is data[3] as saved, the email; index 2 below is data[0], the password.
        parsing.add(profile.get(5));
        parsing.add(profile.get(2));
        return parsing;
    }

    public String getFBUserId(Context context) {
        return user(context).getString("fbUserId", "0");
    }

    /**
     * Any key may be used; a key never saved reads as "0".
     */
    public String getUrlHitDatesInfo(Context context, String key) {
        return user(context).getString(key, "0");
    }

    public void saveUrlHitDatesInfo(Context context, String key, String value) {
        user(context).edit().putString(key, value).apply();
    }

    public String getChatActivityUrl(Context context) {
        return user(context).getString("chatActivityUrl", "");
    }

    public void saveChatActivityUrl(Context context, String url) {
        user(context).edit().putString("chatActivityUrl", url).apply();
    }

    // [0] the logo's file name, [1] its URL
    public ArrayList<String> getOutletHomeLogoNameUrl(Context context) {
        SharedPreferences template = context.getSharedPreferences(prefTemplate, Context.MODE_PRIVATE);
        ArrayList<String> logo = new ArrayList<>();
        logo.add(template.getString("outletHomeLogoName", ""));
        logo.add(template.getString("outletHomeLogoUrl", ""));
        return logo;
    }

    // the outlet template's colours by index (#RRGGBB), [9] the background image's file name
    public ArrayList<ArrayList<String>> getTemplateColorArray(Context context) {
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
        try {
            // The database must exist before openDataBase; a failure to create it is only printed,
            // and the method carries on.
            dbAdapter.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        dbAdapter.openDataBase();
        ArrayList<ArrayList<String>> colors = dbAdapter.selectRecordsFromDBList("select color0,color1,color2,color3,color4,color5,color6,color7,color8,bgimage from dnm_outlet_template", null);
        dbAdapter.close();
        // the referral form's colours (ReferToFriend.showDialog): 7 boxes, 5 background, 8 text
        if (!colors.isEmpty()) {
            // Only the first template row is used. With no rows, screenSetting keeps its previous
            // value, which may be null.
            screenSetting = new ScreenSetting(colors.get(0).get(7), colors.get(0).get(5), colors.get(0).get(8));
        }
        return colors;
    }

    public static String getImagePath(String fileName) {
        return Environment.getExternalStorageDirectory() + "/" + Constants.appImageDirName + "/" + fileName;
    }

    // Saves the file at url where getImagePath(fileName) points. Blocking: call it off the UI thread.
    public static void download(String url, String fileName) {
        try {
            File file = new File(getImagePath(fileName));
            // Creates the image folder on the first download.
            file.getParentFile().mkdirs();
            InputStream input = new URL(url).openStream();
            OutputStream output = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[1024];
                int n;
                // read returns -1 at the end of the stream and, with a 1024-byte buffer, never
                // returns 0, so the loop ends only at the end of the stream.
                while ((n = input.read(buffer)) >= 0) {
                    output.write(buffer, 0, n);
                }
            } finally {
                // Both streams are closed even when a read or write fails.
                output.close();
                input.close();
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, so callers cannot tell a failed download from
            // a good one.
            System.out.println("Exception in download " + url + ": " + e);
        }
    }
}
