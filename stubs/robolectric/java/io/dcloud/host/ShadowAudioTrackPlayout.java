package io.dcloud.host;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.ByteBuffer;

/**
 * Stand-in for the device's audio output: an AudioTrack that plays out what was written in real
 * time on the Robolectric clock, with a buffer of a quarter second, so a player's position
 * follows the clock instead of jumping to the end of what it wrote.
 */
@Implements(AudioTrack.class)
public class ShadowAudioTrackPlayout extends ShadowAudioTrack {
    @RealObject
    private AudioTrack track;
    private long writtenFrames;
    private long playedFrames;
    private long playingSince = -1;

    private int frameBytes() {
        int encoding = track.getAudioFormat();
        int sampleBytes = encoding == AudioFormat.ENCODING_PCM_8BIT ? 1 : encoding == AudioFormat.ENCODING_PCM_FLOAT ? 4 : 2;
        return sampleBytes * track.getChannelCount();
    }

    private synchronized long played() {
        long now = playingSince < 0 ? playedFrames
                : playedFrames + (SystemClock.uptimeMillis() - playingSince) * track.getSampleRate() / 1000;
        return Math.min(now, writtenFrames);
    }

    @Implementation
    protected synchronized int native_write_native_bytes(ByteBuffer audioData, int positionInBytes, int sizeInBytes, int format, boolean isBlocking) {
        // isBlocking is ignored: a write returns only what fits in the quarter-second buffer,
        // while Android's blocking write waits until all data is taken.
        long room = track.getSampleRate() / 4 - (writtenFrames - played());
        int accepted = (int) Math.max(0, Math.min(sizeInBytes / frameBytes(), room)) * frameBytes();
        writtenFrames += accepted / frameBytes();
        return accepted;
    }

    @Override
    @Implementation
    protected synchronized int getPlaybackHeadPosition() {
        return (int) played();
    }

    @Override
    @Implementation
    protected synchronized void play() {
        super.play();
        if (playingSince < 0) {
            playingSince = SystemClock.uptimeMillis();
        }
    }

    @Implementation
    protected synchronized void native_pause() {
        playedFrames = played();
        playingSince = -1;
    }

    @Override
    @Implementation
    protected synchronized void flush() {
        super.flush();
        writtenFrames = playedFrames = played();
    }
}
