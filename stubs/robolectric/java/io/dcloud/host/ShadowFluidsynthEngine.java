package io.dcloud.host;

import android.os.SystemClock;

import com.xp.audio.core.FluidsynthEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the native FluidSynth synthesizer behind FluidsynthEngine (a renderer, not
 * rebuilt): it loads only a real SoundFont file (RIFF sfbk), keeps the instrument, gain and pitch
 * bend it was given, and records (and prints) every note it was asked to play, with the clock
 * time. Its state is static: tests reset it.
 */
@Implements(FluidsynthEngine.class)
public class ShadowFluidsynthEngine {
    public static String soundfont;
    public static int bank;
    public static int preset;
    public static float gain;
    public static int pitchBend = 8192;
    /** Each played note as {channel, note, velocity, length, clock ms}. */
    public static final List<long[]> notes = new CopyOnWriteArrayList<>();

    public static void reset() {
        soundfont = null;
        bank = 0;
        preset = 0;
        gain = 0;
        pitchBend = 8192;
        notes.clear();
    }

    @Implementation
    protected static void __staticInitializer__() {
        // the native libraries are not loaded
    }

    @Implementation
    protected static int loadSf2(String sf2Path) {
        byte[] header = new byte[12];
        try (InputStream in = new FileInputStream(sf2Path)) {
            if (in.read(header) == 12 && new String(header, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
                    && new String(header, 8, 4, StandardCharsets.US_ASCII).equals("sfbk")) {
                soundfont = sf2Path;
                return 1;
            }
        } catch (IOException e) {
            // not loadable
        }
        return -1;
    }

    @Implementation
    protected static boolean reinitializeDriver() {
        return soundfont != null;
    }

    @Implementation
    protected static boolean changeInstrument(int bank, int preset) {
        ShadowFluidsynthEngine.bank = bank;
        ShadowFluidsynthEngine.preset = preset;
        return soundfont != null;
    }

    @Implementation
    protected static boolean setPitchBend(int channel, int pitch) {
        pitchBend = pitch;
        return soundfont != null;
    }

    @Implementation
    protected static boolean playNote(int channel, int midiNote, int velocity, int seconds) {
        long at = SystemClock.uptimeMillis();
        notes.add(new long[] {channel, midiNote, velocity, seconds, at});
        System.out.println("{\"synth\":\"playNote\",\"channel\":" + channel + ",\"note\":" + midiNote
                + ",\"velocity\":" + velocity + ",\"length\":" + seconds + ",\"at\":" + at + "}");
        return soundfont != null;
    }

    @Implementation
    protected static void gainVolume(float gain) {
        ShadowFluidsynthEngine.gain = gain;
    }
}
