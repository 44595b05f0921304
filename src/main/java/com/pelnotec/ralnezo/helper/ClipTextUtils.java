package com.pelnotec.ralnezo.helper;

public final class ClipTextUtils {

    /** The text without white space and zero-width characters, which pasting may add. */
    public static String normalize(String text) {
        // Removes every whitespace character, U+200B to U+200D and U+FEFF, anywhere in the text.
        return text.replaceAll("[\\s\\u200B-\\u200D\\uFEFF]", "");
    }
}
