package com.pelnotec.ralnezo.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A failed request, kept in the per-day network error files. */
public final class ErrorReport {
    public String code;
    public String message;
    public String time;
    public String method;
    public boolean retryable;

    /**
     * org.json's put removes a key whose value is null, so unset string fields are left out
     * instead of written as null.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("code", code)
                .put("message", message)
                .put("time", time)
                .put("method", method)
                .put("retryable", retryable);
    }
}
