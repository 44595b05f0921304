package com.pelnotec.ralnezo.bean;

/** The marked clipboard content: flags bit 1 when text was kept, bit 2 when htmlText was. */
public final class ClipBoardBean {
    public String text;
    public String htmlText;
    /**
     * Both bits may be set; 0 means nothing was kept.
     */
    public int flags;
}
