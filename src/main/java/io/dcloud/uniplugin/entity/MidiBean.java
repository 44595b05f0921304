package io.dcloud.uniplugin.entity;

/** One note of the MIDI score: its number, start time and length in seconds, and whether it sounded. */
public class MidiBean {
    private int midi;
    private double time;
    private double duration;
    private boolean play;
    /**
     * Neither is taken by the constructor; both read 0 until their setters are called.
     */
    private int midiSY;
    private int midiSC;

    /**
     * time and duration are in seconds; play is only the starting state and setPlay changes it.
     */
    public MidiBean(int midi, double time, double duration, boolean play) {
        this.midi = midi;
        this.time = time;
        this.duration = duration;
        this.play = play;
    }

    public double getTime() {
        return time;
    }

    public double getDuration() {
        return duration;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public int getMidiSY() {
        return midiSY;
    }

    public void setMidiSY(int midiSY) {
        this.midiSY = midiSY;
    }

    public int getMidiSC() {
        return midiSC;
    }

    public void setMidiSC(int midiSC) {
        this.midiSC = midiSC;
    }
}
