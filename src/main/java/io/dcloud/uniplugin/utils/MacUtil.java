/*
 * Picks a device identifier according to Build.MODEL. Depending on the model, it reads the ap0
 * hardware address, the wlan0 address file, a serial number from Build or system properties, or
 * the first line of a data file on external storage. getMac is the entry point: it strips every
 * colon from the chosen value and returns an empty string when no branch applies or the branch
 * yields null. The other public helpers are independent readers that swallow their own errors and
 * signal failure with null or an empty string, so callers must check for both. System properties
 * are read by reflection on android.os.SystemProperties.get.
 */
package io.dcloud.uniplugin.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;

public class MacUtil {
    /**
     * Built once at class load from the external storage root; the X5/X7 branch of getMac reads
     * data.txt inside this directory.
     */
    public static String dataUtilsPath = Environment.getExternalStorageDirectory() + "/Android/.data/com.xp.dynamic/utils";

    /**
     * Branches are tried in order and the first match wins, so XP800-S is served by getSN before
     * isXP800Sq could see it. Models matching no branch leave mac null and get "". Colons are
     * removed at the end, e.g. "0A:1B:2C:3D:4E:5F" becomes "0A1B2C3D4E5F".
     */
    public static String getMac(Context context) {
        String mac = null;
        String model = Build.MODEL;
        Log.d("", "chajian" + "型号为" + model);
        if (model.equals(SystemModel.XP100) || model.equals(SystemModel.XP500)) {
            mac = getMacFromHardware();
        } else if (model.equals("rk3368H_64")) {
            mac = getEthernetMac();
        } else if (model.equals(SystemModel.XP800_S) || model.contains("A100")) {
            mac = getSN();
        } else if (SystemModel.isXP800Sq()) {
            mac = getDeviceSN();
        } else if (SystemModel.isXP200()) {
            mac = getSN();
        } else if (model.equals(SystemModel.X5) || model.equals(SystemModel.X7)) {
            File file = new File(dataUtilsPath + "/data.txt");
            // If data.txt is absent, mac stays null and the result is "".
            if (file.exists()) {
                Log.d("", "chajian" + "路径存在");
                mac = readTextFile(file);
            }
            Log.d("", "chajian" + "路径为" + file.getPath());
        }

        if (mac != null) {
            String targetStr = ":";
            String replacementStr = "";

            String newStr = mac.replace(targetStr, replacementStr);
            return newStr;
        }
        return "";
    }

    /**
     * Returns only the first line. An empty file makes readLine give null and a read error leaves
     * "", and getMac turns both into "".
     */
    public static String readTextFile(File file) {
        String text = "";
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            text = br.readLine();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("", "chajian" + "读取异常" + e.getMessage());
        }
        return text;
    }

    /**
     * Tries the telephony device id first. On Android 10 and later it returns "" outright unless
     * READ_PHONE_STATE is granted, before TelephonyManager is touched.
     */
    public static String getSerialNumber(Context context) {
        String serial = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // Permission not granted, return an empty string
                return "";
            }
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            serial = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            // Android 10+ gives the device id to privileged apps only; older ones need the
            // phone-state permission.
        }
        if (serial == null || serial.isEmpty()) {
            // Falls back to Build.SERIAL when the device id is null, empty or refused.
            serial = Build.SERIAL;
        }
        return serial;
    }

    /**
     * Queries the system properties gsm.sn1, ril.serialnumber, ro.serialno and sys.serialnumber in
     * that order, stopping at the first non-empty one, then tries Build.getSerial on Android 8 and
     * later. An all-empty result becomes null, as does any exception from reflection or from
     * getSerial.
     */
    public static String getSerialNumber() {
        String serial = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "gsm.sn1");
            if (serial.equals(""))
                serial = (String) get.invoke(c, "ril.serialnumber");
            if (serial.equals(""))
                serial = (String) get.invoke(c, "ro.serialno");
            if (serial.equals(""))
                serial = (String) get.invoke(c, "sys.serialnumber");
            if (serial.equals("") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                serial = Build.getSerial();

            if (serial.equals("")) serial = null;
        } catch (Exception e) {
            e.printStackTrace();
            serial = null;
        }
        return serial;
    }

    /**
     * Returns Build.SERIAL as is, with no filtering of empty or "unknown" values.
     */
    public static String getDeviceSN() {
        return Build.SERIAL;
    }


    /**
     * Accepts the first of Build.SERIAL, persist.sys.serialno and ro.serialno that is neither ""
     * nor "unknown". If all are rejected it returns the ro.serialno value itself, so callers may
     * get "unknown". An exception before that point leaves the result at "".
     */
    public static String getSN() {
        String sn = "";

        try {
            String buildSerial = Build.SERIAL;
            if (!buildSerial.equals("") && !buildSerial.equals("unknown")) {
                return buildSerial;
            }
        } catch (Exception e) {
        }

        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            String persistSerial = (String) get.invoke(c, "persist.sys.serialno");

            if (!persistSerial.equals("") && !persistSerial.equals("unknown")) {
                return persistSerial;
            }

            String roSerial = (String) get.invoke(c, "ro.serialno");

            if (!roSerial.equals("") && !roSerial.equals("unknown")) {
                return roSerial;
            }
            sn = roSerial;
        } catch (Exception e) {
        }

        return sn;
    }

    /**
     * Follows the same sequence and acceptance rules as getSN, case by case.
     */
    public static String getHgSN() {
        String sn = "";

        try {
            String buildSerial = Build.SERIAL;
            if (!buildSerial.equals("") && !buildSerial.equals("unknown")) {
                return buildSerial;
            }
        } catch (Exception e) {
        }

        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            String persistSerial = (String) get.invoke(c, "persist.sys.serialno");
            if (!persistSerial.equals("") && !persistSerial.equals("unknown")) {
                return persistSerial;
            }

            String roSerial = (String) get.invoke(c, "ro.serialno");

            if (!roSerial.equals("") && !roSerial.equals("unknown")) {
                return roSerial;
            }
            sn = roSerial;
        } catch (Exception e) {
        }

        return sn;
    }

    /**
     * Returns the first line read from the wlan0 address path, or null on any exception. The
     * reader is closed in finally whether or not reading succeeded.
     */
    public static String getEthernetMac() {
        String mac = null;
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader("sys/class/net/wlan0/address"));
            mac = bufferedReader.readLine();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null)
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return mac;
    }

    /**
     * Returns "" for a null context but null when the connection info cannot be fetched. A
     * non-empty address is upper-cased with Locale.ENGLISH so the letters do not vary with the
     * device locale.
     */
    public static String getMacDefault(Context context) {
        String mac = "";
        if (context == null) {
            return mac;
        }
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null;
        try {
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            return null;
        }
        mac = info.getMacAddress();
        if (!TextUtils.isEmpty(mac)) {
            mac = mac.toUpperCase(Locale.ENGLISH);
        }
        return mac;
    }

    /**
     * Runs cat on the wlan0 address file in a child process and keeps the first output line,
     * trimmed. The process is destroyed in finally. Null means there was no output or an
     * IOException occurred.
     */
    public static String getMacAddress() {
        String mac = null;
        Process pp = null;
        try {
            pp = Runtime.getRuntime().exec("cat " + "/sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String line = "";
            while (line != null) {
                line = input.readLine();
                if (line != null) {
                    mac = line.trim();
                    break;
                }
            }
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (pp != null) {
                pp.destroy();
            }
        }
        return mac;
    }

    /**
     * Only the interface named ap0 is used. If it is absent the result is "", and if it has no
     * hardware address "" is returned at once.
     */
    public static String getMacFromHardware() {
        String mac = "";
        try {
            for (NetworkInterface netInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!netInterface.getName().equals("ap0")) continue;
                byte[] addr = netInterface.getHardwareAddress();
                if (addr == null) return "";
                StringBuilder buf = new StringBuilder();
                // %02X prints a negative byte as its unsigned value, so (byte)0xAB gives "AB:".
                // Six bytes give 18 characters, and 17 after the last colon is dropped.
                for (byte b : addr) buf.append(String.format("%02X:", b));
                // Guards against an empty address array, where there is no trailing colon to
                // remove.
                if (!TextUtils.isEmpty(buf)) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    /**
     * Returns the first non-loopback address whose text contains no colon, which keeps IPv4 and
     * skips IPv6. Returns null if no such address is found.
     */
    private static InetAddress getLocalInetAddress() {
        InetAddress inetAddress = null;
        Enumeration<NetworkInterface> en = null;
        try {
            en = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // 遍历所用的网络接口
        while (en.hasMoreElements()) {//遍历所有网卡
            NetworkInterface nif = en.nextElement();// 得到每一个网络接口绑定的所有ip
            Enumeration<InetAddress> inet = nif.getInetAddresses();// 遍历每一个接口绑定的所有ip
            while (inet.hasMoreElements()) {
                inetAddress = inet.nextElement();
                if (!inetAddress.isLoopbackAddress()
                        && inetAddress.getHostAddress().indexOf(":") == -1) {//过滤Ipv6地址
                    return inetAddress;
                } else {
                    // Resetting here keeps a rejected address from being returned after the loops
                    // end.
                    inetAddress = null;
                }
            }
        }
        return inetAddress;
    }

}
