package io.dcloud.uniplugin.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.widget.TextView;

import io.dcloud.uniplugin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Utils {
    /** The twelve key labels from A, in the order of the accompaniment's key tracks. */
    private static final String[] KEYS = {"A", "#A/bB", "B", "C", "#C/bD", "D", "bE/#D", "E", "F", "bG/#F", "G", "bA/#G"};
    private static final Map<String, String> KEY_SPELLINGS = new HashMap<>();
    private static final long FAST_CLICK_MS = 500;
    /**
     * With Long.MIN_VALUE the first gap overflows to a negative number, so the first tap is
     * allowed.
     */
    private static long lastClickTime = Long.MIN_VALUE;
    /**
     * Only one dialog is held; showing a new one dismisses the last.
     */
    private static Dialog loadDialog;

    static {
        // Row i holds the spellings of KEYS[i], so both arrays must keep the same order and a
        // length of 12.
        String[][] spellings = {{"A调"}, {"升A调", "降B调"}, {"B调"}, {"C调"}, {"升C调", "降D调"}, {"D调"},
                {"升D调", "降E调"}, {"E调"}, {"F调"}, {"升F调", "降G调"}, {"G调"}, {"升G调", "降A调"}};
        for (int i = 0; i < KEYS.length; i++) {
            // Each label also maps to itself, so getTuneValue accepts the labels too.
            KEY_SPELLINGS.put(KEYS[i], KEYS[i]);
            for (String spelling : spellings[i]) {
                KEY_SPELLINGS.put(spelling, KEYS[i]);
            }
        }
    }

    /** Shows a modal loading dialog with a message (one at a time). */
    public static void showLoadDialog(Context context, String message) {
        dismissLoadDialog();
        loadDialog = new Dialog(context, R.style.dialog);
        loadDialog.setContentView(R.layout.load_dialog_layout);
        ((TextView) loadDialog.findViewById(R.id.tv_load_message)).setText(message);
        loadDialog.setCancelable(false);
        loadDialog.show();
    }

    public static void dismissLoadDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        // Cleared even when it was not showing, so the dialog and its context are not held.
        loadDialog = null;
    }

    /** Copies from start onward with wrap-around, stopping after end; slots past that stay null. */
    public static String[] getCircularArray(String[] originalArray, int start, int end) {
        int length = originalArray.length;
        String[] circularArray = new String[length];
        for (int i = 0; i < length; i++) {
            // E.g. length 12, start 10, end 1 gives indices 10, 11, 0, 1 and then nine nulls; an
            // end out of range copies everything; start must not be negative.
            int index = (start + i) % length;
            circularArray[i] = originalArray[index];
            if (index == end) {
                break;
            }
        }
        return circularArray;
    }

    public static String[] removeNullElements(String[] arr) {
        // Keeps the order of the remaining elements.
        return Arrays.stream(arr).filter(s -> s != null).toArray(String[]::new);
    }

    /** A key's spelling ("C", "C调", "升C调", "#C/bD", ...) as one of the twelve labels; "" when unknown. */
    public static String getTuneValue(String pitch) {
        // null and unknown spellings both give "".
        return KEY_SPELLINGS.getOrDefault(pitch, "");
    }

    /**
     * The track of the accompaniment in a key: track numbers are trackList entries + 1, and
     * entries 1 to 12 are the accompaniment in the keys from A, so a label's index + 2; 1 (the
     * accompaniment) for an unknown label.
     */
    public static int getDiaoIndex(String label) {
        int index = Arrays.asList(KEYS).indexOf(label);
        // E.g. "A" gives 2, "C" gives 5 and "bA/#G" gives 13.
        return index < 0 ? 1 : index + 2;
    }

    /** False for a second tap within a short interval of the last one. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        long gap = now - lastClickTime;
        // Updated on every call, so a burst of taps each within 500 ms of the previous one keeps
        // being refused.
        lastClickTime = now;
        return gap < 0 || gap >= FAST_CLICK_MS;
    }

    /** Copies an asset to destDir/destName, making destDir when missing; a failure throws. */
    public static void CopyAssets(Context context, String assetName, String destDir, String destName) throws IOException {
        File dir = new File(destDir);
        // An existing directory is used as is; if a plain file sits at destDir, mkdirs fails and
        // this throws.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + destDir);
        }
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(new File(dir, destName))) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
