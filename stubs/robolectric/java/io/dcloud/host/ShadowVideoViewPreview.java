package io.dcloud.host;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;

/**
 * Stand-in for the device's video playback in a VideoView: once it has a path and a prepared
 * listener, it prepares a MediaPlayer on the path and hands it to the listener, as a device does.
 */
@Implements(VideoView.class)
public class ShadowVideoViewPreview extends ShadowVideoView {

    @Override
    @Implementation
    protected void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        super.setOnPreparedListener(listener);
        if (listener == null || getVideoPath() == null) {
            return;
        }
        try {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(getVideoPath());
            player.prepare();
            new Handler(Looper.getMainLooper()).post(() -> listener.onPrepared(player));
        } catch (Exception e) {
            if (getOnErrorListener() != null) {
                // Passes null where a device's VideoView passes its MediaPlayer.
                getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }
}
