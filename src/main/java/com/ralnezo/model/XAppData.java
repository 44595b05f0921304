package com.ralnezo.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Install or wake-up data: the channel code, the time span, the user data "uo" and custom data
 * "co" (JSON text as the service sent it), and whether this is the first fetch after install.
 */
public class XAppData {
    /**
     * Fields start as "", so getExtraData hands back "" rather than null unless a setter passes
     * null.
     */
    private String cci = "";
    private String uo = "";
    private String co = "";
    private String timeSpan = "";
    private String ak = "";
    /**
     * False until setFirstFetch(true).
     */
    private boolean firstFetch;

    public void setCci(String cci) {
        this.cci = cci;
    }

    public void setUo(String uo) {
        this.uo = uo;
    }

    public void setCo(String co) {
        this.co = co;
    }

    public void setTimeSpan(String timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public void setFirstFetch(boolean firstFetch) {
        this.firstFetch = firstFetch;
    }

    /** True when the service gave no channel and no data. */
    public boolean isEmpty() {
        return TextUtils.isEmpty(cci) && TextUtils.isEmpty(uo) && TextUtils.isEmpty(co);
    }

    public String getChannelCode() {
        return cci;
    }

    /** The time span in ms; 0 when not a number. */
    public long getTimeSpan() {
        try {
            // E.g. "1500" gives 1500; "", null or "1.5" all throw NumberFormatException and so
            // give 0.
            return Long.parseLong(timeSpan);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isFirstFetch() {
        return firstFetch;
    }

    /** The data as "uo" and "co". */
    public Map<String, String> getExtraData() {
        // A new map on each call, so a caller may change it without touching this object.
        Map<String, String> extraData = new HashMap<>();
        extraData.put("uo", uo);
        extraData.put("co", co);
        return extraData;
    }
}
