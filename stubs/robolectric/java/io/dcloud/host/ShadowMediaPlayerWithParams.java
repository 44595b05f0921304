package io.dcloud.host;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Stand-in for the device's media player: Robolectric's ShadowMediaPlayer plus the playback
 * parameters (speed) that it lacks.
 */
@Implements(MediaPlayer.class)
public class ShadowMediaPlayerWithParams extends ShadowMediaPlayer {
    /**
     * Speed stays unset until setPlaybackParams, so getSpeed throws here.
     */
    private PlaybackParams params = new PlaybackParams();

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return params;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        this.params = params;
    }
}
