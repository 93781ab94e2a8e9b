/*
 * Reads the bundled countries JSON into a list and returns the tapped row to the calling activity.
 * rows and resultName are package-private, overridable hooks, so a subclass in this package can
 * list other rows under another result key with the same onCreate and click handling. names feeds
 * the list while picks holds the result strings in the same order, so one list position indexes
 * both.
 */
package com.dorviren.Rape_is_a_Crime;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;

// Lists the countries of assets/countries.json; a pick returns "country" = "name<#@#>id".
public class CountryStateParse extends ListActivity {

    ArrayList<String> picks = new ArrayList<String>();

    // The countries with their states: [{"id", "name", "states": [{"id", "name"}]}].
    static JSONArray countries(Context context) {
        try {
            InputStream in = context.getAssets().open("countries.json");
            byte[] data = new byte[in.available()];
            in.read(data);
            in.close();
            return new JSONArray(new String(data, "UTF-8"));
        } catch (Exception e) {
            System.out.println("Exception in countries.json " + e);
            // A missing or unparsable asset gives an empty array, so the screen shows an empty
            // list.
            return new JSONArray();
        }
    }

    // The rows listed: here the countries.
    JSONArray rows() {
        return countries(this);
    }

    String resultName() {
        return "country";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the names; each pick is kept as "name<#@#>id" for the result.
        JSONArray rows = rows();
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            names.add(row.optString("name"));
            // For example, {"id": "3", "name": "Chile"} shows as Chile and returns "Chile<#@#>3".
            picks.add(row.optString("name") + "<#@#>" + row.optString("id"));
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent data = new Intent();
        data.putExtra(resultName(), picks.get(position));
        setResult(RESULT_OK, data);
        finish();
    }
}
