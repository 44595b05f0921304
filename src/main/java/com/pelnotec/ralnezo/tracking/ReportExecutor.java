package com.pelnotec.ralnezo.tracking;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the network errors in one JSON-array file a day under files/Ralnezo/NetErrorDir/Android,
 * with a count per file, for a week; its executor writes them in order.
 */
public final class ReportExecutor {
    public static ReportExecutor instance;
    /**
     * One thread, so writes made through it to a day's file and its count never interleave.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Today and the six days before it are kept.
     */
    static final int KEEP_DAYS = 7;

    public final Context context;
    public final SharedPreferences prefs;

    public ReportExecutor(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("ralnezo_net_error", Context.MODE_PRIVATE);
    }

    private File dir() {
        return new File(context.getFilesDir(), "Ralnezo/NetErrorDir/Android");
    }

    /** The file of the day that many days ago (0 is today). */
    public File currentFile(Integer daysAgo) {
        return new File(dir(), keyFor(daysAgo));
    }

    /** The name of the file of the day that many days ago, which is also the key of its count. */
    public static String keyFor(Integer daysAgo) {
        Calendar day = Calendar.getInstance();
        // The calendar add rolls over months and years: 1 day ago on the first of a month is the
        // last day of the month before. The device's time zone is used. A null daysAgo throws when
        // it is unboxed.
        day.add(Calendar.DAY_OF_YEAR, -daysAgo);
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime()) + ".json";
    }

    /** Deletes a day's file, named as keyFor gives it, and its count. */
    public void deleteFile(File file) {
        // Only the name is used, so a File from any directory deletes the same-named file in dir.
        new File(dir(), file.getName()).delete();
        prefs.edit().remove(file.getName()).apply();
    }

    public void putCount(String fileName, int count) {
        prefs.edit().putInt(fileName, count).apply();
    }

    /** Writes today's file as this array. */
    public void saveArray(JSONArray array) throws IOException {
        File file = currentFile(0);
        // Replaces the whole file, then sets its count to the array's length.
        Files.write(file.toPath(), array.toString().getBytes(StandardCharsets.UTF_8));
        putCount(file.getName(), array.length());
    }

    /** Makes the directory with every missing ancestor. */
    public static void createDir(File dir) {
        // An existing directory is fine, and a failure is not reported.
        dir.mkdirs();
    }

    /**
     * Old means the name matches none of the last seven days' names, so any other file in the dir
     * counts as old whatever its name.
     */
    private static boolean isOld(ReportExecutor reports, File file) {
        for (int day = 0; day < KEEP_DAYS; day++) {
            if (reports.currentFile(day).getName().equals(file.getName())) {
                return false;
            }
        }
        return true;
    }

    public static boolean needsRotation(ReportExecutor reports) {
        // listFiles gives null when the dir does not exist yet, which means there is nothing to
        // rotate.
        File[] files = reports.dir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (isOld(reports, file)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Removes the files older than a week, with their counts. */
    public static void rotateReports(ReportExecutor reports) {
        File[] files = reports.dir().listFiles();
        if (files != null) {
            for (File file : files) {
                // The count is removed only when the file was really deleted, so a failed delete
                // is tried again at the next rotation.
                if (isOld(reports, file) && file.delete()) {
                    reports.prefs.edit().remove(file.getName()).apply();
                }
            }
        }
    }
}
