package io.dcloud.uniplugin.utils.jzvd;

import android.view.Surface;

/**
 * The media engine behind a {@link Jzvd_Cm}: created by the view with a (Jzvd_Cm) constructor,
 * it plays the view's url and reports the end and the video size back to it.
 */
public abstract class JZMediaInterface_Cm {
    /**
     * The view this engine plays for and reports to.
     */
    public final Jzvd_Cm jzvd;

    public JZMediaInterface_Cm(Jzvd_Cm jzvd) {
        this.jzvd = jzvd;
    }

    /** Opens the view's url, paused. */
    public abstract void prepare();

    public abstract void setSurface(Surface surface);

    public abstract void start();

    public abstract void pause();

    public abstract boolean isPlaying();

    /**
     * time is in ms, the unit of getCurrentPosition.
     */
    public abstract void seekTo(long time);

    public abstract void release();

    public abstract long getCurrentPosition();

    /** The duration in ms; 0 while unknown. */
    public abstract long getDuration();

    public abstract void setVolume(float leftVolume, float rightVolume);

    /**
     * Both are factors of normal playback: 1 leaves it unchanged.
     */
    public abstract void setPitch(float pitch, float speed);

    /** The number of tracks, the video track first. */
    public abstract int getTrackInfos();

    /** Plays the audio track at that index of the track list. */
    public abstract void selectTrack(int index);

    public abstract int getAudioSessionId();
}
