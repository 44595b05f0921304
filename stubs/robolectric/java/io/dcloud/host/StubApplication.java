package io.dcloud.host;

import android.app.Application;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

/**
 * Stand-in for the device's media decoding (named by application= in robolectric.properties, so
 * it holds for every test and the start): Robolectric's MediaPlayer learns each file's real
 * duration from the file itself; a file it cannot read fails as on a device.
 */
public class StubApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            long duration = durationMs(path(dataSource));
            return duration < 0 ? null : new ShadowMediaPlayer.MediaInfo((int) duration, 0);
        });
    }

    /** The duration of a media file in ms, read from the file; -1 when it cannot be read. */
    public static long durationMs(String path) {
        try {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(new File(path));
            return (long) (format.getFrameLength() * 1000.0 / format.getFormat().getFrameRate());
        } catch (Exception e) {
            return -1;
        }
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
