package io.dcloud.uniplugin.utils.jzvd;

import android.net.Uri;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.google.android.exoplayer2.video.VideoSize;

import java.io.File;
import java.util.List;

/** The ExoPlayer engine: plays a score video and switches among its audio tracks. */
public class JZMediaExo_Cm extends JZMediaInterface_Cm implements Player.Listener {
    /**
     * Null before prepare and after release; apart from setSurface and release, the methods expect
     * it set.
     */
    private ExoPlayer player;

    public JZMediaExo_Cm(Jzvd_Cm jzvd) {
        super(jzvd);
    }

    @Override
    public void prepare() {
        // The player runs on the main looper, where the screen's calls come from.
        player = new ExoPlayer.Builder(jzvd.getContext())
                .setLooper(Looper.getMainLooper())
                .setPlaybackLooper(Looper.getMainLooper())
                .setReleaseTimeoutMs(0)
                .build();
        player.addListener(this);
        String url = jzvd.url;
        player.setMediaItem(MediaItem.fromUri(url.contains("://") ? Uri.parse(url) : Uri.fromFile(new File(url))));
        // Prepares without play(), so the video opens paused until start.
        player.prepare();
    }

    @Override
    public void setSurface(Surface surface) {
        if (player != null) {
            player.setVideoSurface(surface);
        }
    }

    @Override
    public void start() {
        player.play();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public boolean isPlaying() {
        // playWhenReady stays true while buffering, so this reports the wish to play, not frames
        // moving.
        return player.getPlayWhenReady();
    }

    @Override
    public void seekTo(long time) {
        player.seekTo(time);
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        long duration = player.getDuration();
        // ExoPlayer gives TIME_UNSET until the duration is known; the interface promises 0 then.
        return duration == C.TIME_UNSET ? 0 : duration;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // ExoPlayer has one volume for all channels, so rightVolume is not used.
        player.setVolume(leftVolume);
    }

    @Override
    public void setPitch(float pitch, float speed) {
        // PlaybackParameters takes speed first; 1 for both is normal playback.
        player.setPlaybackParameters(new PlaybackParameters(speed, pitch));
    }

    @Override
    public int getTrackInfos() {
        // Counts every track group, of any type.
        return player.getCurrentTracks().getGroups().size();
    }

    @Override
    public void selectTrack(int index) {
        List<Tracks.Group> groups = player.getCurrentTracks().getGroups();
        // An index out of range or on a non-audio group is ignored without error.
        if (index >= 0 && index < groups.size() && groups.get(index).getType() == C.TRACK_TYPE_AUDIO) {
            // Overrides the audio type with the group's first track, replacing any earlier audio
            // choice.
            player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon()
                    .setOverrideForType(new TrackSelectionOverride(groups.get(index).getMediaTrackGroup(), 0))
                    .build());
        }
    }

    @Override
    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // Only the end is passed on; other states are not reported.
        if (playbackState == Player.STATE_ENDED) {
            jzvd.onStateAutoComplete();
        }
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        jzvd.onVideoSize(videoSize.width, videoSize.height);
    }
}
