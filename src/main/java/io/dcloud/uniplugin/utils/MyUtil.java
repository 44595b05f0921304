package io.dcloud.uniplugin.utils;

import java.util.Locale;

public class MyUtil {

    /** A time in ms as "mm:ss" (minutes may pass 59), e.g. 75500 gives "01:15". */
    public static String getTimeStr(int ms) {
        // Negative times show as 00:00, and the part below a second is dropped.
        int seconds = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** The same "mm:ss" form, which the time-entry dialog parses as "m:s". */
    public static String getTimeVideoStr(int ms) {
        return getTimeStr(ms);
    }
}
