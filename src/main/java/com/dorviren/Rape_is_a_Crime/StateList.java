package com.dorviren.Rape_is_a_Crime;

import org.json.JSONArray;
import org.json.JSONObject;

// Lists the states of the country it is given ("country" = "name<#@#>id" as CountryStateParse
// returns it); a pick returns "province" = "name<#@#>id".
public class StateList extends CountryStateParse {

    @Override
    JSONArray rows() {
        String[] country = String.valueOf(getIntent().getStringExtra("country")).split("<#@#>");
        JSONArray countries = countries(this);
        for (int i = 0; i < countries.length(); i++) {
            JSONObject row = countries.optJSONObject(i);
            if (country.length > 1 && row.optString("id").equals(country[1])) {
                return row.optJSONArray("states");
            }
        }
        return new JSONArray();
    }

    @Override
    String resultName() {
        return "province";
    }
}
