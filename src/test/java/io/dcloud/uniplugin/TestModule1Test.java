package io.dcloud.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.dcloud.host.Host;
import io.dcloud.host.ShadowFluidsynthEngine;
import io.dcloud.host.ShadowPlaybackEngine;
import io.dcloud.host.ShadowPlaybackEngine.Player;

@RunWith(RobolectricTestRunner.class)
public class TestModule1Test {
    private static final String MUSIC = "{\"accUrl\":\"examples/media/accompaniment.wav\",\"trackVos\":"
            + "[{\"path\":\"examples/media/track1.wav\"},{\"path\":\"examples/media/track2.wav\"}]}";
    private static final String NOTES = "{\"midi\":\"[{\\\"midi\\\":60,\\\"midiSC\\\":48,\\\"midiSY\\\":61,\\\"time\\\":0.1,\\\"duration\\\":0.2},"
            + "{\\\"midi\\\":64,\\\"midiSC\\\":52,\\\"midiSY\\\":65,\\\"time\\\":0.3,\\\"duration\\\":0.2},"
            + "{\\\"midi\\\":67,\\\"midiSC\\\":55,\\\"midiSY\\\":68,\\\"time\\\":0.5,\\\"duration\\\":0.25}]\"}";
    private Host host;

    @Before
    public void setUp() {
        ShadowPlaybackEngine.reset();
        ShadowFluidsynthEngine.reset();
        host = new Host();
    }

    @After
    public void tearDown() throws Exception {
        host.call(TestModule1.class.getName(), "close", "[]");
    }

    private void call(String method, String argument) throws Exception {
        host.call(TestModule1.class.getName(), method, argument == null ? "[]" : "[" + argument + "]");
    }

    /** The TestEvent payloads so far, in order. */
    private List<JSONObject> events() {
        List<JSONObject> events = new ArrayList<>();
        for (String line : host.lines) {
            JSONObject json = JSON.parseObject(line);
            if ("TestEvent".equals(json.getString("event"))) {
                events.add(json.getJSONObject("params"));
            }
        }
        return events;
    }

    private JSONObject last() {
        List<JSONObject> events = events();
        return events.get(events.size() - 1);
    }

    private JSONObject lastOf(int what) {
        JSONObject found = null;
        for (JSONObject event : events()) {
            if (event.getIntValue("what") == what) {
                found = event;
            }
        }
        return found;
    }

    /** Lets the clock run in small steps until the condition holds (the tick runs on a Timer). */
    private void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            host.waitMs(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private List<Player> players() {
        List<Player> players = new ArrayList<>(ShadowPlaybackEngine.players.values());
        players.sort((a, b) -> a.path.compareTo(b.path));
        return players; // accompaniment, track1, track2
    }

    private void loaded() throws Exception {
        call("initMusic", MUSIC);
        assertEquals("3000", lastOf(1).getString("setduration"));
    }

    @Test
    public void initLoadsTheSoundfontFromTheFilesDir() throws Exception {
        call("init", null);
        waitFor(() -> lastOf(20) != null);
        assertEquals(200, lastOf(20).getIntValue("code"));
        assertTrue(ShadowFluidsynthEngine.soundfont.endsWith("/files/XPKJyinse.sf3"));
    }

    @Test
    public void initMusicLoadsEveryTrackAndGivesTheDuration() throws Exception {
        call("initMusic", MUSIC);
        assertEquals(JSON.parseObject("{\"msg\":\"初始化200\",\"what\":1,\"code\":200,\"setduration\":\"3000\",\"pitch\":0.0,\"speed\":1.0}"), last());
        assertEquals(3, players().size());
        call("close", null);
        call("initMusic", "{\"accUrl\":\"examples/media/none.wav\"}");
        assertEquals(201, last().getIntValue("code"));
    }

    @Test
    public void playTicksThePositionAndEndsWithNine() throws Exception {
        loaded();
        call("play", null);
        assertEquals(200, lastOf(2).getIntValue("code"));
        waitFor(() -> lastOf(4) != null && lastOf(4).getFloatValue("setaudiotime") >= 0.5f);
        call("seek", "{\"time\":2.9}");
        assertEquals(200, lastOf(5).getIntValue("code"));
        assertEquals(2900, players().get(1).position(), 20);
        waitFor(() -> lastOf(9) != null);
        assertFalse(players().get(0).playing());
    }

    @Test
    public void pauseStopsTheClockOfEveryEngine() throws Exception {
        loaded();
        call("play", null);
        host.waitMs(200);
        call("pause", null);
        assertEquals(200, lastOf(3).getIntValue("code"));
        long at = players().get(0).position();
        host.waitMs(300);
        for (Player player : players()) {
            assertFalse(player.playing());
            assertEquals(at, player.position(), 20);
        }
    }

    @Test
    public void speedResumesAndPitchShiftsEveryEngineAndTheSynth() throws Exception {
        loaded();
        call("setMusicSpeed", "{\"speed\":1.5}");
        assertEquals(JSON.parseObject("{\"what\":6,\"code\":200,\"pitch\":0.0,\"speed\":1.5}"), last());
        assertTrue(players().get(0).playing());
        long before = players().get(0).position();
        host.waitMs(400);
        assertEquals(before + 600, players().get(0).position(), 20);
        call("setMusicPitch", "{\"pitch\":-12}");
        assertEquals(JSON.parseObject("{\"what\":7,\"code\":200,\"pitch\":-12.0,\"speed\":1.5}"), last());
        for (Player player : players()) {
            assertEquals(1.5f, player.speed, 0.001f);
            assertEquals(0.5f, player.pitch, 0.001f);
        }
        assertEquals(8, ShadowFluidsynthEngine.pitchBend);
        call("setMusicPitch", "{\"pitch\":7}");
        assertEquals(Math.pow(2, 7 / 12.0), players().get(2).pitch, 0.001);
        assertEquals(8192 + 682 * 7, ShadowFluidsynthEngine.pitchBend);
    }

    @Test
    public void onlyTheChosenTrackIsAudible() throws Exception {
        loaded();
        call("selectTrack", "{\"track\":0}");
        assertTrue(players().get(0).volume > 0);
        assertEquals(0f, players().get(1).volume + players().get(2).volume, 0.001f);
        call("setVolume", "{\"yueqi\":\"0\",\"volume\":\"40\"}");
        assertEquals(23, last().getIntValue("what"));
        assertEquals(0.8f, players().get(0).volume, 0.001f);
        assertEquals(0f, players().get(1).volume, 0.001f);
        String[][] choices = {{"selectTrack", "{\"track\":2}"}, {"selectTrack1", "{}"}, {"selectTrack2", "{}"}, {"selectTrackBanzou", "{}"}};
        int[] audible = {2, 1, 2, 0};
        for (int c = 0; c < choices.length; c++) {
            call(choices[c][0], choices[c][1]);
            assertEquals(24, last().getIntValue("what"));
            for (int i = 0; i < 3; i++) {
                assertEquals(choices[c][0], i == audible[c] ? 0.8f : 0f, players().get(i).volume, 0.001f);
            }
        }
        call("setVolume", "{\"yueqi\":\"3\",\"volume\":\"25\"}");
        assertEquals(0.25f, ShadowFluidsynthEngine.gain, 0.001f);
        assertEquals(0.8f, players().get(0).volume, 0.001f);
        call("selectTrack", "{\"track\":1}");
        assertEquals(0.8f, players().get(1).volume, 0.001f);
    }

    @Test
    public void everyMidiNoteSoundsInOrderAtItsTime() throws Exception {
        call("init", null);
        waitFor(() -> lastOf(20) != null);
        loaded();
        call("initMidi", NOTES);
        assertEquals(21, last().getIntValue("what"));
        assertEquals(200, last().getIntValue("code"));
        PrintStream console = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        call("play", null);
        long start = android.os.SystemClock.uptimeMillis();
        try {
            waitFor(() -> ShadowFluidsynthEngine.notes.size() == 3);
            host.waitMs(300);
        } finally {
            System.setErr(console);
        }
        assertFalse(printed.toString(), printed.toString().contains("Exception"));
        long[][] expected = {{61, 200000, 100}, {65, 200000, 300}, {68, 250000, 500}};
        for (int i = 0; i < 3; i++) {
            long[] note = ShadowFluidsynthEngine.notes.get(i);
            assertEquals(expected[i][0], note[1]);
            assertEquals(127, note[2]);
            assertEquals(expected[i][1], note[3]);
            assertTrue(note[4] - start >= expected[i][2]);
        }
        assertEquals(3, ShadowFluidsynthEngine.notes.size());
    }

    @Test
    public void seekingMovesTheMidiPositionBothWays() throws Exception {
        loaded();
        call("initMidi", NOTES);
        call("play", null);
        call("seek", "{\"time\":0.4}");
        waitFor(() -> ShadowFluidsynthEngine.notes.size() == 1);
        host.waitMs(200);
        assertEquals(1, ShadowFluidsynthEngine.notes.size());
        assertEquals(68, ShadowFluidsynthEngine.notes.get(0)[1]);
        call("seek", "{\"time\":0}");
        waitFor(() -> ShadowFluidsynthEngine.notes.size() == 4);
        assertEquals(61, ShadowFluidsynthEngine.notes.get(1)[1]);
    }

    @Test
    public void instrumentOneTwentyPlaysTheOtherNoteAndAnEmptyOneMutes() throws Exception {
        loaded();
        call("initMidi", NOTES);
        call("selectYueqi", "{\"yueqi\":\"120\"}");
        assertEquals(22, last().getIntValue("what"));
        assertEquals(120, ShadowFluidsynthEngine.preset);
        call("play", null);
        waitFor(() -> ShadowFluidsynthEngine.notes.size() == 1);
        assertEquals(48, ShadowFluidsynthEngine.notes.get(0)[1]);
        call("selectYueqi", "{\"yueqi\":\"5\"}");
        waitFor(() -> ShadowFluidsynthEngine.notes.size() == 2);
        assertEquals(65, ShadowFluidsynthEngine.notes.get(1)[1]);
        assertEquals(0.7f, ShadowFluidsynthEngine.gain, 0.001f);
        call("selectYueqi", "{\"yueqi\":\"\"}");
        assertEquals(0f, ShadowFluidsynthEngine.gain, 0.001f);
    }

    @Test
    public void badMidiAndBadArgumentsAnswerTheirCodes() throws Exception {
        call("initMidi", "{\"midi\":\"[{\\\"midi\\\":60},{\\\"midi\\\":62,\\\"midiSC\\\":50,\\\"midiSY\\\":62,\\\"time\\\":0,\\\"duration\\\":1}]\"}");
        List<JSONObject> events = events();
        assertEquals(2, events.size());
        assertEquals(201, events.get(0).getIntValue("code"));
        assertEquals(200, events.get(1).getIntValue("code"));
        assertEquals(1, ShadowFluidsynthEngine.preset);
        assertEquals(80f, ShadowFluidsynthEngine.gain, 0.001f);
        call("initMidi", "{\"midi\":\"not json\"}");
        assertEquals(202, last().getIntValue("code"));
        call("seek", "{}");
        assertEquals(5, last().getIntValue("what"));
        assertEquals(201, last().getIntValue("code"));
    }

    @Test
    public void closeReleasesAndALaterInitMusicStartsAgain() throws Exception {
        loaded();
        call("play", null);
        call("close", null);
        assertEquals(200, lastOf(10).getIntValue("code"));
        for (Player player : players()) {
            assertFalse(player.playing());
        }
        ShadowPlaybackEngine.reset();
        loaded();
        call("play", null);
        host.waitMs(100);
        assertEquals(3, players().size());
        assertTrue(players().get(0).playing());
    }
}
