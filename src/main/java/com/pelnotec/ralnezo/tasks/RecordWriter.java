package com.pelnotec.ralnezo.tasks;

import com.pelnotec.ralnezo.model.CommandMessage;
import com.pelnotec.ralnezo.tracking.StateController;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 写入记录任务
 */
public final class RecordWriter implements Runnable {

    public final StateController callback;
    public final ArrayList records;
    public final File file;

    public RecordWriter(File file, ArrayList records, StateController callback) {
        this.file = file;
        this.records = records;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Reports state 1 before writing; state 0 and the last record's flag are reported only
        // after every record has been tried.
        callback.setState(1, false);

        boolean success = false;

        // Records are appended one per line. Each record opens and closes its own writer, so the
        // size check below runs before every write.
        for (int i = 0; i < records.size(); i++) {
            CommandMessage record = (CommandMessage) records.get(i);

            FileWriter w = null;
            BufferedWriter bw = null;
            try {
                // If the parent directory cannot be made, createNewFile throws an IOException,
                // which only skips this record.
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                // 文件达到 1MB 时清空重建
                if (file.length() >= 1048576) {
                    file.delete();
                    file.createNewFile();
                }
                w = new FileWriter(file, true);
                bw = new BufferedWriter(w);
                // One JSON object per line, so each line can be read back on its own.
                bw.write(record.toJson().toString());
                bw.newLine();
                bw.flush();
            } catch (IOException e) {
                // A record that could not be written does not count as success.
                success = false;
                continue;
            } finally {
                // bw wraps w. Closing bw first also closes w, and the second close then does
                // nothing.
                try {
                    if (bw != null) {
                        bw.close();
                    }
                    if (w != null) {
                        w.close();
                    }
                } catch (IOException e) {
                }
            }
            // The last record written wins. An empty list leaves this false.
            success = record.success;
        }

        callback.setState(0, success);
    }
}
