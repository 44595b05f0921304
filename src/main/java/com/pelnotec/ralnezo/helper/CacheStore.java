package com.pelnotec.ralnezo.helper;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Values kept as files in the app's cache dir, each with a lifetime in seconds (or none); an
 * expired value reads as null and is removed.
 */
public final class CacheStore {
    public static CacheStore instance;
    private final File dir;

    private CacheStore(Context context) {
        // Each key is a file name in this dir, so a key must be a valid file name.
        dir = new File(context.getCacheDir(), "ralnezo_cache");
        dir.mkdirs();
    }

    public static synchronized CacheStore getInstance(Context context) {
        if (instance == null) {
            instance = new CacheStore(context);
        }
        return instance;
    }

    public void put(String key, String value) {
        put(key, -1, value);
    }

    public synchronized void put(String key, int seconds, String value) {
        // A negative lifetime never expires; 60 seconds written at time t expires at t + 60000 ms.
        // The multiplication is done in long so large lifetimes do not overflow int.
        long expires = seconds < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + seconds * 1000L;
        try {
            // File layout: the expiry in epoch ms, a newline, then the value, which may itself
            // hold newlines.
            Files.write(new File(dir, key).toPath(), (expires + "\n" + value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.error("cache write failed: " + e.getMessage());
        }
    }

    public synchronized String get(String key) {
        File file = new File(dir, key);
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            int newline = text.indexOf('\n');
            // Only the first newline splits, so the value's own newlines survive. A file with no
            // newline, or whose expiry is not a number, throws and reads as null.
            if (Long.parseLong(text.substring(0, newline)) > System.currentTimeMillis()) {
                return text.substring(newline + 1);
            }
            // An expired file is deleted so it is not parsed again.
            file.delete();
        } catch (IOException | RuntimeException ignored) {
            // missing or unreadable: no value
        }
        return null;
    }
}
