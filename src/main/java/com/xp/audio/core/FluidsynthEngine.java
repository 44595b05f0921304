/*
 * Static bindings to a native sound-font synthesizer. They load and unload an SF2 file, pick an
 * instrument by bank and preset, play or stop notes per channel, set pitch bend and its range,
 * play and seek a MIDI file by tick, and scale output gain. All state sits on the native side, so
 * the class has no fields or instances.
 */
package com.xp.audio.core;

public class FluidsynthEngine {
    public static native int loadSf2(String sf2Path);
    public static native boolean unloadSf2();
    public static native boolean reinitializeDriver();
    public static native boolean changeInstrument(int bank, int preset);
    public static native boolean setPitchWwheelSens(int channel, int range);
    public static native boolean setPitchBend(int channel, int pitch);
    public static native int getPitchWwheelSens(int channel);
    public static native int getPitchBend(int channel);
    public static native boolean stopNote(int channel, int midi_note);
    public static native boolean playNote(int channel, int midi_note, int velocity,int seconds);
    public static native boolean isPlayMid();
    public static native int getMidTotalTicks();
    public static native int getMidPlayTick();
    public static native boolean waitMidPlayFinish();
    public static native boolean startPlayMid(String midPath);
    public static native void stopPlayMid();
    public static native boolean setMidPlaySeek(int newTicks);
    public static native void gainVolume(float gain);
    static {
        // Runs once when the class is initialized, so the libraries are in place before any native
        // method is bound. If any library is missing, loadLibrary throws UnsatisfiedLinkError and
        // the class fails to initialize.
        System.loadLibrary("audioplayer-lib");
        System.loadLibrary("c++_shared");
        System.loadLibrary("FLAC");
        System.loadLibrary("fluidsynth");
        System.loadLibrary("fluidsynth-assetloader");
        System.loadLibrary("gio-2.0");
        System.loadLibrary("glib-2.0");
        System.loadLibrary("gmodule-2.0");
        System.loadLibrary("gobject-2.0");
        System.loadLibrary("gthread-2.0");
        System.loadLibrary("instpatch-1.0");
        System.loadLibrary("oboe");
        System.loadLibrary("ogg");
        System.loadLibrary("opus");
        System.loadLibrary("sndfile");
        System.loadLibrary("vorbis");
        System.loadLibrary("vorbisenc");
        System.loadLibrary("vorbisfile");
    }
}
