package com.pelnotec.ralnezo.helper;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.pelnotec.ralnezo.core.SdkConfig;
import com.ralnezo.XINCollectConfig;
import com.ralnezo.XINConfiguration;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.IdentityHashMap;

/**
 * The device parameters every request carries: app, device and system, battery (kept up to date
 * by a BatteryReceiver), the ids the configuration gives, and the local IP where allowed.
 */
public final class BuildInfo {
    public static BuildInfo instance;

    public final Context context;
    public String batteryLevel = "";
    public String charging = "";

    public BuildInfo(Context context) {
        this.context = context;
        // The battery broadcast is sticky, so registering returns its last value at once; feeding
        // that to a receiver fills batteryLevel and charging before the first change arrives. It
        // is null when no battery broadcast was sent yet.
        Intent battery = context.registerReceiver(new BatteryReceiver(this), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            new BatteryReceiver(this).onReceive(context, battery);
        }
    }

    /**
     * The keys are string literals, each put once; the map compares keys by identity.
     */
    public IdentityHashMap<String, String> collectParams() {
        IdentityHashMap<String, String> params = new IdentityHashMap<>();
        params.put("pkg", context.getPackageName());
        try {
            // Missing package info only leaves out appVersion; the rest of the map is still built.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // String.valueOf gives "null" when the app has no versionName.
            params.put("appVersion", String.valueOf(info.versionName));
        } catch (Exception ignored) {
        }
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("battery", batteryLevel);
        params.put("charging", charging);
        XINConfiguration config = SdkConfig.configuration;
        // Before init sets a configuration, only the app, device and battery values are sent.
        if (config != null) {
            params.put("adEnable", String.valueOf(config.isAdEnable()));
            params.put("androidId", config.getAndroidId() == null ? "" : config.getAndroidId());
            params.put("oaid", config.getOaid() == null ? "" : config.getOaid());
            params.put("gaid", config.getGaid() == null ? "" : config.getGaid());
            XINCollectConfig collect = config.getCollectConfig();
            if (collect != null && collect.isCanCollectLocalIp()) {
                params.put("localIp", localIp());
            }
        }
        return params;
    }

    private static String localIp() {
        try {
            // Gives the first non-loopback IPv4 address of any interface. IPv6 addresses are
            // skipped, and the result is "" when there is none or the interfaces cannot be listed.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
