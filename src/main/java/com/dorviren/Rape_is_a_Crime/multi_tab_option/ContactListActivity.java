/*
 * Screen that lists contacts from the JSON string passed in its "xtra" extra and phones the one
 * the user taps. onCreate parses the list into two index-aligned lists: the numbers alone, and
 * display rows of title and number. It then shows the rows in a ListView built in code. A tap
 * stores the number in pickedNo, then either places the call at once or first asks for CALL_PHONE.
 * If permission is requested, onRequestPermissionsResult places the call after it is granted.
 */
package com.dorviren.Rape_is_a_Crime.multi_tab_option;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** Lists the numbers in its xtra JSON ({"list":[{"no","title"}]}); a pick calls that number. */
public class ContactListActivity extends AppCompatActivity {
    /**
     * Passed with the permission request and checked in onRequestPermissionsResult, so only this
     * request's answer triggers a call.
     */
    private static final int REQUEST_CALL_PHONE = 201;
    public ListView listView;
    /**
     * Kept aligned with the adapter's rows, so a clicked position indexes straight into it.
     */
    ArrayList<String> numbers = new ArrayList<>();
    /**
     * Holds the tapped number while the permission dialog is open, because the result arrives in a
     * later callback.
     */
    String pickedNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getStringExtra("label") != null) {
            setTitle(getIntent().getStringExtra("label"));
        }
        ArrayList<String> rows = new ArrayList<>();
        // optString gives "" for a missing key, so {"no":"100","title":"Help"} becomes the row
        // "Help\n100". Bad JSON is only logged, and the list stops at the entries already added.
        try {
            JSONArray list = new JSONObject(getIntent().getStringExtra("xtra")).getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject object = list.getJSONObject(i);
                numbers.add(object.optString("no"));
                rows.add(object.optString("title") + "\n" + object.optString("no"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pickedNo = numbers.get(position);
                // ACTION_CALL dials without further confirmation, so it needs CALL_PHONE granted
                // at runtime.
                if (ActivityCompat.checkSelfPermission(ContactListActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ContactListActivity.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
                } else {
                    call();
                }
            }
        });
        setContentView(listView);
    }

    private void call() {
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + pickedNo)));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the user dismisses the dialog, hence the length check
        // before reading index 0.
        if (requestCode == REQUEST_CALL_PHONE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            call();
        }
    }
}
