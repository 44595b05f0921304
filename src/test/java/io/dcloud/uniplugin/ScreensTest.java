package io.dcloud.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.xp.ttmusic.wxapi.WXEntryActivity;
import com.xp.ttmusic.wxapi.WXPayEntryActivity;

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

    @Test
    public void weChatCallbackScreensOpenAndFinishUnpaid() {
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        Activity pay = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
    }
}
