package com.pelnotec.ralnezo.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * app_key解析类
 */
public abstract class AppKeyReader {

    /**
     * Reads the APP_KEY meta-data entry from the manifest. It returns "" when the entry or the
     * package info is missing, never null.
     */
    public static String getAppKey(Context context) {
        Object key = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                key = bundle.get("com.ralnezo.APP_KEY");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        String appKey = "";
        if (key != null) {
            try {
                // Non-string meta-data, such as a number, comes back in its String.valueOf form.
                appKey = String.valueOf(key);
            } catch (Exception e) {
                appKey = "";
            }
        }

        return appKey;
    }


}
