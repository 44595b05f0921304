package com.pelnotec.ralnezo.helper;

/**
 * Would decode the service's encrypted answers, which hide their data from a reader; this project
 * writes no decoder for them: it gives null, and the raw text is kept.
 */
public final class Decryptor {

    public static String decrypt(String body, String timestamp) {
        return null;
    }
}
