package com.pelnotec.ralnezo.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;

import com.pelnotec.ralnezo.config.SdkConfig;
import com.ralnezo.XINConfiguration;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Scores emulator signs. A device counts as an emulator once the score reaches 5.
 */
public final class EmulatorDetector {

    public static EmulatorDetector instance;

    public static final Object Lock = new Object();

    /**
     * Reads a system property by reflection. A failure or an empty value both come back as null,
     * so callers only need to check for null.
     */
    public static String getSystemProperty(String key) {
        String ret = null;
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method method = systemPropertiesClass.getMethod("get", String.class);
            ret = (String) method.invoke(null, key);
        } catch (Exception ignored) {
        }
        return !TextUtils.isEmpty(ret) ? ret : null;
    }

    public static boolean isEmulator(Context context) {
        // Each property that is missing or suspicious adds 1, and a known emulator brand adds 5.
        // Example: missing model, hardware and version (3) plus an absent hardware feature (3)
        // gives 6, which is judged an emulator.
        byte score = 0;

        String model = getSystemProperty(Constants.MODEL_PROPERTY);
        if (model == null || model.contains("android")) {
            score++;
        }

        String productInfo = getSystemProperty(Constants.PRODUCT_PROPERTY);
        if (productInfo == null || productInfo.contains("vbox")
                || productInfo.contains("sdk_gphone")
                || productInfo.contains("sdk_phone")) {
            score++;
        }

        String version = getSystemProperty(Constants.VERSION_PROPERTY);
        if (version == null || version.contains("1.0.0.0")) {
            score++;
        }

        String hardware = getSystemProperty(Constants.HARDWARE_PROPERTY);
        if (hardware == null || hardware.contains("android") || hardware.contains("goldfish")) {
            score++;
        }

        String product = getSystemProperty(Constants.BRAND_PROPERTY);
        if (product == null) {
            score++;
        } else {
            product = product.toLowerCase();
            // The brand is lowercased first, so this match ignores case. The other property checks
            // are case-sensitive.
            if (product.contains("ttvm") || product.contains("nox")) {
                score += 5;
            }
        }

        //文件
        boolean haveQpipes = false;
        String[] files = new String[]{
                "/system/bin/androVM-prop",
                "/system/bin/droid4x-prop",
                "/system/bin/ttVM-prop",
                "/system/bin/microvirt-prop",
                "/system/lib/libnoxd.so",
                "/system/bin/nemuVM-prop",
                "/system/bin/bstshutdown",
                "/system/bin/genymotion-vbox-sf"
        };
        for (String temp : files) {
            File file = new File(temp);
            if (file.exists()) {
                haveQpipes = true;
            }
        }
        // These files add 5 in total, however many of them exist.
        if (haveQpipes) {
            score += 5;
        }

        File f = new File(Constants.EMULATOR_FILE);
        if (f.exists()) {
            // Below Android O this file weighs 3; on O and later it adds only 1.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                score += 3;
            } else {
                score++;
            }
        }

        if (!context.getPackageManager().hasSystemFeature(Constants.SOFTWARE_FEATURE)) {
            score += 3;
        }

        if (!context.getPackageManager().hasSystemFeature(Constants.HARDWARE_FEATURE)) {
            score += 3;
        }

        //传感器
        XINConfiguration config = SdkConfig.configuration;
        // The sensor count is only used when sensor collection is enabled, so with it disabled the
        // highest possible score is one lower.
        if (config != null && config.getCollectConfig() != null
                && SdkConfig.configuration.getCollectConfig().isCanCollectSensor()) {
            SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (manager != null && manager.getSensorList(Sensor.TYPE_ALL).size() < 9) {
                score++;
            }
        }

        // The sum of all the checks can reach at most about 30, so it stays within byte range.
        return score >= 5;
    }

}
