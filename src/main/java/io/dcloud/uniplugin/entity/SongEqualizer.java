package io.dcloud.uniplugin.entity;

/** One equalizer band: its name (e.g. "60Hz") and its level in dB as text. */
public class SongEqualizer {
    private final String name;
    /**
     * EqualizerAdapter parses this as an int dB, e.g. "-3", and rewrites it as the bar moves.
     */
    private String value;

    public SongEqualizer(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
