/*
 * Static bindings to a native audio file player, addressed through a long handle that createEngin
 * returns and every other player method takes as pointer. setDefaultStreamValues passes the
 * device's output stream settings to native code. Position and duration are exchanged as long
 * values, while volume, speed and pitch are floats.
 */
package com.xp.audio.core;

import android.content.Context;
import android.media.AudioManager;

public class PlaybackEngine {

    /**
     * AudioManager reports the preferred output sample rate and frames per buffer as strings, and
     * they are parsed to ints for the native overload. If either property is null or not numeric,
     * Integer.parseInt throws NumberFormatException and the native call is skipped.
     */
    public static void setDefaultStreamValues(Context myContext) {
        AudioManager myAudioMgr = (AudioManager) myContext.getSystemService(Context.AUDIO_SERVICE);
        String sampleRate = myAudioMgr.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
        String framesPerBuffer = myAudioMgr.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);

        setDefaultStreamValues(Integer.parseInt(sampleRate),
                Integer.parseInt(framesPerBuffer));
    }

    static native void setDefaultStreamValues(int sampleRate, int framesPerBuffer);

    /**
     * The returned value is the handle that every method below with a pointer parameter expects.
     */
    public static native long createEngin();

    public static native boolean load(long pointer, String path, int fd);

    public static native boolean play(long pointer);

    public static native void pause(long pointer);

    public static native void stop(long pointer);

    public static native void setVolume(long pointer, float value);

    public static native float getVolume(long pointer);

    public static native void setSpeed(long pointer, float value);

    public static native long getPlayPosition(long pointer);

    public static native void setPlayPosition(long pointer, long value);

    public static native void setPitch(long pointer, float value);

    public static native long getAudioDuration(long pointer);

    public static native boolean isPlay(long pointer);

    public static native boolean selectTrack(long pointer, int channelIndex);

    public static native void deleteEngin(long pointer);

    static {
        // Loads the same libraries as FluidsynthEngine. A second loadLibrary with a name already
        // loaded by the same class loader is ignored, so either class may be initialized first.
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
