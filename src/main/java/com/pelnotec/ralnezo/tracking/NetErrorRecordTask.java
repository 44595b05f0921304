package com.pelnotec.ralnezo.tracking;

import com.pelnotec.ralnezo.core.SdkConfig;
import com.pelnotec.ralnezo.model.ErrorReport;
import com.pelnotec.ralnezo.model.InstallInfo;

import org.json.JSONArray;

import java.io.File;
import java.io.RandomAccessFile;

public final class NetErrorRecordTask implements Runnable
{
    public final ErrorReport report;

    public NetErrorRecordTask(ErrorReport report)
    {
        this.report = report;
    }

    @Override
    public final void run()
    {
        // Assumes ReportExecutor.instance is set; if null, the dereference throws and is dropped
        // by the catch below.
        ReportExecutor reports = ReportExecutor.instance;
        // While the install status is blocked, errors are not recorded at all.
        if (SdkConfig.instance != null && InstallInfo.isBlocked(SdkConfig.instance.manager.installInfo.status)) {
            return;
        }
        try {
            String dirPath = new StringBuilder()
                .append(reports.context.getFilesDir().getPath())
                .append("/Ralnezo/NetErrorDir/Android")
                .toString();
            File dir = new File(dirPath);
            if (!dir.exists() || !dir.isDirectory()) {
                String parentPath = new StringBuilder()
                    .append(reports.context.getFilesDir().getPath())
                    .append("/Ralnezo/NetErrorDir/Android")
                    .toString();
                File parentDir = new File(parentPath);
                // Missing ancestors are created one level at a time until the parent of the target
                // directory exists.
                while (!parentDir.getParentFile().exists()) {
                    ReportExecutor.createDir(parentDir.getParentFile());
                }
                parentDir.mkdir();
            }
            File current = reports.currentFile(0);
            if (current.isFile() && current.exists()) {
                // Replace the closing bracket of the stored JSON array with the new entry
                RandomAccessFile raf = new RandomAccessFile(current, "rw");
                try {
                    // The file holds a JSON array, so the final byte is "]"; seeking to it and
                    // writing ",{...}]" appends one element and keeps the array valid.
                    raf.seek(raf.length() - 1L);
                    StringBuilder sb = new StringBuilder();
                    sb.append(",");
                    sb.append(report.toJson().toString());
                    sb.append("]");
                    raf.writeBytes(sb.toString());
                } finally {
                    raf.close();
                }
                String fileName = current.getName();
                // The per-file entry count in prefs goes up by one for each appended report.
                int existing = reports.prefs.getInt(fileName, 0);
                reports.putCount(current.getName(), existing + 1);
            } else {
                // A new file starts as a one-element array written through saveArray.
                current.createNewFile();
                JSONArray arr = new JSONArray();
                arr.put(report.toJson());
                reports.saveArray(arr);
            }
        } catch (Exception ignored) {
        }
    }
}
