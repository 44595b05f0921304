package io.dcloud.host;

import android.os.SystemClock;

import com.xp.audio.core.PlaybackEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native audio player library behind PlaybackEngine (a renderer, not rebuilt):
 * per handle it keeps the loaded file and its real duration, whether it plays, a position that
 * advances with the Robolectric clock times the speed and stops at the end, and the volume,
 * speed, pitch and track it was given. Its state is static: tests reset it.
 */
@Implements(PlaybackEngine.class)
public class ShadowPlaybackEngine {

    /** One native player. */
    public static class Player {
        public String path;
        public long duration;
        public float volume = 1;
        public float speed = 1;
        public float pitch = 1;
        public int track;
        private boolean playing;
        private long position;
        private long since;

        public synchronized long position() {
            long now = playing ? position + (long) ((SystemClock.uptimeMillis() - since) * speed) : position;
            return Math.min(now, duration);
        }

        /** Fixes the position at now, before a change of state or speed. */
        synchronized void settle() {
            position = position();
            since = SystemClock.uptimeMillis();
            playing = playing && position < duration;
        }

        public synchronized boolean playing() {
            settle();
            return playing;
        }
    }

    public static final Map<Long, Player> players = new ConcurrentHashMap<>();
    private static final AtomicLong nextHandle = new AtomicLong(1);

    public static void reset() {
        players.clear();
    }

    @Implementation
    protected static void __staticInitializer__() {
        // the native libraries are not loaded
    }

    @Implementation
    protected static long createEngin() {
        long handle = nextHandle.getAndIncrement();
        players.put(handle, new Player());
        return handle;
    }

    @Implementation
    protected static boolean load(long pointer, String path, int fd) {
        Player player = players.get(pointer);
        long duration = StubApplication.durationMs(path);
        if (duration < 0) {
            return false;
        }
        synchronized (player) {
            player.path = path;
            player.duration = duration;
            player.position = 0;
            player.playing = false;
        }
        return true;
    }

    @Implementation
    protected static boolean play(long pointer) {
        Player player = players.get(pointer);
        synchronized (player) {
            if (player.path == null) {
                return false;
            }
            player.settle();
            player.playing = player.position < player.duration;
            return true;
        }
    }

    @Implementation
    protected static void pause(long pointer) {
        Player player = players.get(pointer);
        synchronized (player) {
            player.settle();
            player.playing = false;
        }
    }

    @Implementation
    protected static void stop(long pointer) {
        Player player = players.get(pointer);
        synchronized (player) {
            player.playing = false;
            player.position = 0;
        }
    }

    @Implementation
    protected static void setVolume(long pointer, float value) {
        players.get(pointer).volume = value;
    }

    @Implementation
    protected static void setSpeed(long pointer, float value) {
        Player player = players.get(pointer);
        synchronized (player) {
            player.settle();
            player.speed = value;
        }
    }

    @Implementation
    protected static long getPlayPosition(long pointer) {
        return players.get(pointer).position();
    }

    @Implementation
    protected static void setPlayPosition(long pointer, long value) {
        Player player = players.get(pointer);
        synchronized (player) {
            player.settle();
            player.position = Math.max(0, Math.min(value, player.duration));
        }
    }

    @Implementation
    protected static void setPitch(long pointer, float value) {
        players.get(pointer).pitch = value;
    }

    @Implementation
    protected static long getAudioDuration(long pointer) {
        return players.get(pointer).duration;
    }

    @Implementation
    protected static void deleteEngin(long pointer) {
        players.remove(pointer);
    }

    @Implementation
    protected static boolean isPlay(long pointer) {
        return players.get(pointer).playing();
    }
}
