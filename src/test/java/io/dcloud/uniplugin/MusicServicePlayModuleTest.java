package io.dcloud.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.dcloud.host.Host;
import io.dcloud.host.ShadowPlaybackEngine;
import io.dcloud.host.ShadowPlaybackEngine.Player;

@RunWith(RobolectricTestRunner.class)
public class MusicServicePlayModuleTest {
    private Host host;

    @Before
    public void setUp() {
        ShadowPlaybackEngine.reset();
        host = new Host();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** The "*_2" answers the service broadcast with that action. */
    private long answers(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> action.equals(intent.getAction())).count();
    }

    private void call(String method, String argument) throws Exception {
        host.call(MusicServicePlayModule.class.getName(), method, argument == null ? "[]" : "[" + argument + "]");
    }

    private List<JSONObject> events() {
        List<JSONObject> events = new ArrayList<>();
        for (String line : host.lines) {
            JSONObject json = JSON.parseObject(line);
            if ("ZbzMusicEvent".equals(json.getString("event"))) {
                events.add(json.getJSONObject("params"));
            }
        }
        return events;
    }

    private JSONObject last() {
        List<JSONObject> events = events();
        return events.get(events.size() - 1);
    }

    private void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            host.waitMs(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private Player player() {
        return ShadowPlaybackEngine.players.values().iterator().next();
    }

    /** As the app's JS does: the service first, then the music. */
    private void loaded(float pitch) throws Exception {
        call("initMusicService", null);
        call("initMusic", "{\"accUrl\":\"examples/media/accompaniment.wav\",\"pitch\":" + pitch + "}");
        assertEquals(JSON.parseObject("{\"msg\":\"初始化200\",\"what\":1,\"code\":200,\"setduration\":3000,\"pitch\":" + pitch + ",\"speed\":1.0}"), last());
    }

    @Test
    public void initMusicServiceStartsTheServiceAndListens() throws Exception {
        call("initMusicService", null);
        assertEquals(JSON.parseObject("{\"what\":101,\"code\":200,\"pitch\":0.0,\"speed\":1.0}"), last());
        call("play", null);
        assertEquals(1, answers("playAction_2"));
        assertEquals(JSON.parseObject("{\"what\":2,\"code\":201,\"pitch\":0.0,\"speed\":1.0}"), last());
        host.close();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(registered -> registered.intentFilter.hasAction("playAction_2")));
    }

    @Test
    public void initMusicLoadsTheFileInTheGivenKey() throws Exception {
        loaded(-2);
        assertEquals(Math.pow(2, -2 / 12.0), player().pitch, 0.001);
        call("initMusic", "{\"accUrl\":\"examples/media/none.wav\",\"pitch\":0}");
        assertEquals(1, last().getIntValue("what"));
        assertEquals(201, last().getIntValue("code"));
        assertTrue(ShadowPlaybackEngine.players.isEmpty());
        call("initMusic", "{\"accUrl\":\"examples/media/accompaniment.wav\"}");
        assertEquals(201, last().getIntValue("code"));
    }

    @Test
    public void playReportsThePositionAndTheEndOnce() throws Exception {
        loaded(0);
        call("play", null);
        assertEquals(1, events().stream().filter(JSON.parseObject("{\"what\":2,\"code\":200,\"pitch\":0.0,\"speed\":1.0}")::equals).count());
        // The service's timer runs on its own thread, in real time; the module hears it on the main
        // looper, so what counts is the positions JS received.
        waitFor(() -> {
            List<Float> positions = new ArrayList<>();
            events().stream().filter(e -> e.getIntValue("what") == 4).forEach(e -> positions.add(e.getFloatValue("setaudiotime")));
            return positions.size() >= 2 && positions.get(positions.size() - 1) > positions.get(0);
        });
        waitFor(() -> answers("completionAction_2") == 1);
        host.waitMs(1000);
        assertEquals(1, answers("completionAction_2"));
        assertEquals(9, last().getIntValue("what"));
        assertEquals(1, events().stream().filter(e -> e.getIntValue("what") == 9).count());
    }

    @Test
    public void pauseSeekSpeedAndPitchAnswerWithTheServicesValues() throws Exception {
        loaded(0);
        call("play", null);
        host.waitMs(200);
        call("pause", null);
        assertEquals(1, answers("pauseAction_2"));
        assertTrue(events().contains(JSON.parseObject("{\"what\":3,\"code\":200,\"pitch\":0.0,\"speed\":1.0}")));
        assertFalse(player().playing());
        call("seek", "{\"time\":1.5}");
        assertEquals(5, last().getIntValue("what"));
        assertEquals(1500, player().position());
        call("setMusicSpeed", "{\"speed\":1.5}");
        assertEquals(JSON.parseObject("{\"what\":6,\"code\":200,\"pitch\":0.0,\"speed\":1.5}"), last());
        assertEquals(1.5f, player().speed, 0.001f);
        call("setMusicPitch", "{\"pitch\":12}");
        assertEquals(JSON.parseObject("{\"what\":7,\"code\":200,\"pitch\":12.0,\"speed\":1.5}"), last());
        assertEquals(2f, player().pitch, 0.001f);
        call("release", null);
        assertEquals(JSON.parseObject("{\"what\":10,\"code\":200,\"pitch\":12.0,\"speed\":1.5}"), last());
        assertTrue(ShadowPlaybackEngine.players.isEmpty());
        call("seek", "{\"time\":1}");
        assertEquals(201, last().getIntValue("code"));
    }

    @Test
    public void playDynamicMusicOpensTheScreenWithItsOptions() throws Exception {
        call("playDynamicMusic", "{\"url\":\"examples/media/score.mov\",\"title\":\"月亮河\",\"old_pitch\":\"C\"}");
        assertNull(host.openStarted());
        call("playDynamicMusic", "{\"url\":\"examples/media/score.mov\",\"title\":\"月亮河\",\"pitch\":1,\"old_pitch\":\"C\",\"isHorizontal\":true}");
        Activity screen = host.openStarted();
        assertTrue(screen instanceof DynamicMusicDetailActivity);
        Intent intent = screen.getIntent();
        assertEquals("examples/media/score.mov", intent.getStringExtra("url"));
        assertEquals(1, intent.getIntExtra("pitch", 0));
        assertTrue(intent.getBooleanExtra("isHorizontal", false));
        assertEquals(101, last().getIntValue("what"));
    }

    @Test
    public void theScreensKeyChoicesReachJs() throws Exception {
        call("playDynamicMusic", "{\"url\":\"examples/media/score.mov\",\"title\":\"月亮河\",\"pitch\":0,\"old_pitch\":\"C\"}");
        DynamicMusicDetailActivity screen = (DynamicMusicDetailActivity) host.openStarted();
        screen.findViewById(R.id.lin_tiaoyin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_pitch_jia).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(JSON.parseObject("{\"what\":10,\"code\":200,\"pitch\":1,\"old_pitch\":\"C\",\"new_pitch\":\"#C/bD\"}"), last());
        screen.sendBroadcast(new Intent("diaoAction_3").putExtra("ws_pitch", "G"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(JSON.parseObject("{\"what\":11,\"code\":200,\"ws_pitch\":\"G\"}"), last());
    }
}
