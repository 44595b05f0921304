package com.pelnotec.ralnezo.model;

import com.pelnotec.ralnezo.tracking.ContextHolder;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the service says of this install: its id, its status (blocked or not) and how many
 * seconds to hold off.
 */
public final class InstallInfo {
    /**
     * Only status 2 is blocked; every other status, 0 included, is not.
     */
    public static final int STATUS_BLOCKED = 2;

    public String ralnezoId = "";
    public int status;
    public long delaySeconds;
    public final List<ContextHolder> contextHolders = new ArrayList<>();

    public static boolean isBlocked(int status) {
        return status == STATUS_BLOCKED;
    }

    /** Reads {"ralnezoId", "status", "delaySeconds"}; missing keys keep their defaults. */
    public static InstallInfo parse(String json) {
        InstallInfo info = new InstallInfo();
        // Bad JSON keeps every default: an empty id, status 0 and no delay.
        try {
            JSONObject object = new JSONObject(json);
            info.ralnezoId = object.optString("ralnezoId", "");
            info.status = object.optInt("status", 0);
            info.delaySeconds = object.optLong("delaySeconds", 0);
        } catch (Exception ignored) {
        }
        return info;
    }

    /** Takes the other's status and delay, and its id unless it is empty (or keepId is set). */
    public void merge(InstallInfo other, boolean keepId) {
        // An empty id never overwrites a known one. Status and delay are always taken, even when
        // they are zero.
        if (!keepId && !other.ralnezoId.isEmpty()) {
            ralnezoId = other.ralnezoId;
        }
        status = other.status;
        delaySeconds = other.delaySeconds;
    }
}
