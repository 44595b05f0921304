package com.pelnotec.ralnezo.helper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonLinesReader {

    /**
     * Reads a file with one JSON object per line. Lines that don't parse are skipped, and the
     * others keep their file order.
     */
    public static JSONArray readJsonLines(File file) {
        JSONArray jsonCollection = new JSONArray();
        // A missing file gives an empty array rather than an error.
        if (file.exists()) {
            FileReader fileReader = null;
            BufferedReader bufferedReader = null;
            try {
                fileReader = new FileReader(file);
                bufferedReader = new BufferedReader(fileReader);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    JSONObject jsonLine = null;
                    try {
                        jsonLine = new JSONObject(line);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonLine != null) {
                        jsonCollection.put(jsonLine);
                    }
                }
            } catch (IOException e) {
                // 读取失败时返回已读取的内容
            } finally {
                try {
                    if (fileReader != null) {
                        fileReader.close();
                    }
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                } catch (IOException ignored) {
                }
            }
        }
        return jsonCollection;
    }

}
