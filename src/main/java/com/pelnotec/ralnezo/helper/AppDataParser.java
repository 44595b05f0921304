package com.pelnotec.ralnezo.helper;

import android.text.TextUtils;

import com.ralnezo.model.XAppData;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppDataParser {

    /**
     * An empty or null input gives an empty XAppData. Malformed JSON throws JSONException.
     */
    public static XAppData parse(String appDataString) throws JSONException {
        XAppData xAppData = new XAppData();
        if (TextUtils.isEmpty(appDataString)) return xAppData;

        JSONObject appData = new JSONObject(appDataString);
        // When both keys are present, "cci" is applied after "ccb", so "cci" wins.
        if (appData.has("ccb")) {
            xAppData.setCci(appData.optString("ccb"));
        }
        if (appData.has("cci")) {
            xAppData.setCci(appData.optString("cci"));
        }
        // A key that is present but null becomes an empty string through optString.
        if (appData.has("uo")) {
            xAppData.setUo(appData.optString("uo"));
        }
        if (appData.has("co")) {
            xAppData.setCo(appData.optString("co"));
        }
        if (appData.has("timeSpan")) {
            xAppData.setTimeSpan(appData.optString("timeSpan"));
        }
        if (appData.has("ak")) {
            xAppData.setAk(appData.optString("ak"));
        }

        return xAppData;
    }


}
