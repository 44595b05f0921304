package com.pelnotec.ralnezo.helper;

public final class Constants {
    /** Marks clipboard text that carries install data, e.g. "#ralnezo#ch=A01&uo=...". */
    public static final String CLIP_MARKER = "#ralnezo#";
}
