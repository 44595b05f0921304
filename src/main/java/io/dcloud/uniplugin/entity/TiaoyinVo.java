package io.dcloud.uniplugin.entity;

/** A key choice: its label (e.g. "C") and its offset in semitones from the original key. */
public class TiaoyinVo {
    private final String tiaoyin;
    /**
     * Semitones from the original, e.g. -2 is two down; both fields are fixed once built.
     */
    private final int value;

    public TiaoyinVo(String tiaoyin, int value) {
        this.tiaoyin = tiaoyin;
        this.value = value;
    }

    public String getTiaoyin() {
        return tiaoyin;
    }

    public int getValue() {
        return value;
    }
}
