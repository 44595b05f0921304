package com.pelnotec.ralnezo.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Copies the level and charging state from battery broadcasts into the owning BuildInfo as
 * strings.
 */
public final class BatteryReceiver extends BroadcastReceiver {

    public final BuildInfo owner;

    public BatteryReceiver(BuildInfo owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            int current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int max = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // The level is turned into an integer percentage, for example 45 of a scale of 50
            // gives "90". When a value is missing, the defaults are 0 and 100.
            owner.batteryLevel = "" + current * 100 / max;
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            // Only the CHARGING status gives "1". Full, discharging and unknown all give "0".
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                owner.charging = "1"; //充电中
            } else {
                owner.charging = "0";
            }
        }
    }

}
