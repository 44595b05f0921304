package io.dcloud.uniplugin.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Reads the marker at the end of a score video. The product's encrypted videos hide their
 * content from a reader, and this project writes no decoder for them: decrypt fails; plain files
 * play as they are.
 */
public class FileEncryptAndDecrypt {

    /** The file's last n bytes (all of it when shorter) as text. */
    public static String readFileLastByte(File file, int n) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            // E.g. n 16 on a 10-byte file reads all 10 bytes; n must not be negative.
            int length = (int) Math.min(n, in.length());
            byte[] tail = new byte[length];
            in.seek(in.length() - length);
            in.readFully(tail);
            // UTF-8; a multibyte character cut at the start of the tail becomes a replacement
            // character.
            return new String(tail, StandardCharsets.UTF_8);
        }
    }

    public File decrypt(Context context, File file, int markerLength) throws IOException {
        // Always throws, so callers must treat the file as not decodable.
        throw new IOException("encrypted score videos are not decoded here: " + file.getName());
    }
}
