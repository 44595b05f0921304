package io.dcloud.uniplugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.dcloud.host.Host;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void editActivityShowsItsText() {
        Activity activity = Robolectric.buildActivity(EditActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        assertTrue(Host.texts(activity.getWindow().getDecorView()).contains("点击我将返回 并携带参数返回"));
    }
}
