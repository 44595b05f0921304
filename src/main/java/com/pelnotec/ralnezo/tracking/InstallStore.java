package com.pelnotec.ralnezo.tracking;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnotec.ralnezo.model.InstallInfo;

/** The SDK's stored state: the install info, the prohibition counters, the first install data. */
public final class InstallStore {
    public final SharedPreferences preferences;

    public InstallStore(Context context) {
        // MODE_PRIVATE: only this app can read the file.
        preferences = context.getSharedPreferences("ralnezo_install", Context.MODE_PRIVATE);
    }

    public InstallInfo loadInstallInfo() {
        InstallInfo info = new InstallInfo();
        // The defaults match a new InstallInfo, so a fresh install loads an empty id, status 0 and
        // no delay.
        info.ralnezoId = preferences.getString("ralnezo_id", "");
        info.status = preferences.getInt("status", 0);
        info.delaySeconds = preferences.getLong("delay_seconds", 0);
        return info;
    }

    public void saveInstallInfo(InstallInfo info) {
        // apply writes in the background, but a read right after already sees the new values in
        // memory.
        preferences.edit()
                .putString("ralnezo_id", info.ralnezoId)
                .putInt("status", info.status)
                .putLong("delay_seconds", info.delaySeconds)
                .apply();
    }

    public void setProhibitCount(int count) {
        preferences.edit().putInt("prohibit_count", count).apply();
    }

    /**
     * An epoch-ms end of the ban; RalneZo.prohibited compares it with the current time.
     */
    public void setProhibitTime(long time) {
        preferences.edit().putLong("prohibit_time", time).apply();
    }

    /**
     * This class only ever sets the flag to true.
     */
    public void setProhibitedForever() {
        preferences.edit().putBoolean("prohibit_forever", true).apply();
    }

    /** The install data of the first fetch, as JSON; null before it. */
    public String installData() {
        // An answer without appData is saved as "", which is not null, so it also counts as kept.
        return preferences.getString("install_data", null);
    }

    public void saveInstallData(String json) {
        preferences.edit().putString("install_data", json).apply();
    }
}
