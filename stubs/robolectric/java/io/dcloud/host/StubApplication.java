package io.dcloud.host;

import android.app.Application;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

/**
 * Stand-in for the device's media decoding and volume (named by application= in
 * robolectric.properties, so it holds for every test and the start): the music stream starts at
 * a device's middle volume, 8 of 15; Robolectric's MediaPlayer learns each file's real
 * duration from the file itself (WAV, or MP4/MOV), a file it cannot read fails as on a device;
 * and an H.264 video decoder is registered, which passes the samples through as frames.
 */
public class StubApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // a device's usual middle music volume, of 15
        ((AudioManager) getSystemService(AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            long duration = durationMs(path(dataSource));
            return duration < 0 ? null : new ShadowMediaPlayer.MediaInfo((int) duration, 0);
        });
        MediaFormat avc = new MediaFormat();
        avc.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("stand-in.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(avc)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0])
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());
        // Copies each input sample to the output unchanged, unlike a real H.264 decoder, which
        // outputs decoded YUV frames, so output bytes are never real pictures.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(512 * 1024, 512 * 1024, (in, out) -> out.put(in)));
    }

    /** The duration of a media file in ms, read from the file; -1 when it cannot be read. */
    public static long durationMs(String path) {
        try {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(new File(path));
            return (long) (format.getFrameLength() * 1000.0 / format.getFormat().getFrameRate());
        } catch (Exception e) {
            return movieDurationMs(path);
        }
    }

    /** The duration in an MP4/MOV movie header ("mvhd"): duration / timescale. */
    private static long movieDurationMs(String path) {
        try {
            byte[] bytes = Files.readAllBytes(Paths.get(path));
            for (int i = 4; i + 32 < bytes.length; i++) {
                if (bytes[i] == 'm' && bytes[i + 1] == 'v' && bytes[i + 2] == 'h' && bytes[i + 3] == 'd') {
                    ByteBuffer header = ByteBuffer.wrap(bytes, i + 4, bytes.length - i - 4);
                    boolean wide = header.get() == 1;
                    header.position(header.position() + 3 + (wide ? 16 : 8));
                    long timescale = header.getInt() & 0xFFFFFFFFL;
                    long duration = wide ? header.getLong() : header.getInt() & 0xFFFFFFFFL;
                    return duration * 1000 / timescale;
                }
            }
        } catch (Exception e) {
            // not a movie either
        }
        return -1;
    }

    private static String path(DataSource dataSource) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            String source = (String) field.get(dataSource);
            return source.startsWith("file://") ? source.substring("file://".length()) : source;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
