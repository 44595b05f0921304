package com.pelnotec.xinstallunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelnotec.ralnezo.core.SdkConfig;
import com.pelnotec.ralnezo.domain.DomainConfig;
import com.pelnotec.ralnezo.domain.DomainManager;
import com.pelnotec.ralnezo.domain.HttpRequester;
import com.pelnotec.ralnezo.helper.BuildInfo;
import com.pelnotec.ralnezo.helper.CacheStore;
import com.pelnotec.ralnezo.helper.ClipboardReader;
import com.pelnotec.ralnezo.helper.ContextHolder;
import com.pelnotec.ralnezo.helper.Logger;
import com.pelnotec.ralnezo.model.ApiResponse;
import com.pelnotec.ralnezo.tracking.ProhibitionManager;
import com.pelnotec.ralnezo.tracking.ReportExecutor;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import io.dcloud.host.AttributionService;
import io.dcloud.host.Host;

@RunWith(RobolectricTestRunner.class)
public class RalneZoModuleTest {
    private static final String MODULE = RalneZoModule.class.getName();
    /**
     * A marked clipboard text: what follows #ralnezo# is read as the ch, uo and co parameters.
     */
    private static final String CLIP = "一起练琴 #ralnezo#ch=SHARE01&uo={\"userId\":\"u42\"}&co=abc";
    private Host host;

    @Before
    public void setUp() throws Exception {
        // AttributionService.records collects each request received, tagged by its service.
        AttributionService.start();
        // the SDK keeps its state per process: a test starts as a new process does
        SdkConfig.instance = null;
        SdkConfig.configuration = null;
        ClipboardReader.instance = null;
        BuildInfo.instance = null;
        ProhibitionManager.instance = null;
        ReportExecutor.instance = null;
        ContextHolder.context = null;
        CacheStore.instance = null;
        DomainManager.retry = 0;
        DomainManager.enabled = true;
        Logger.enabled = true;
        AttributionService.records.clear();
        host = new Host();
    }

    private void clip(String text) {
        ((ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
    }

    private void call(String method, String args) throws Exception {
        host.call(MODULE, method, args);
    }

    private void init() throws Exception {
        // canCollectLocalIp false keeps localIp out of the requests.
        call("initWithConfigure", "[{\"androidId\":\"a-1\",\"canCollectLocalIp\":false}, \"cb\"]");
    }

    /** What the callbacks of a method were given, in order. */
    private List<Object> answers(String method) {
        List<Object> answers = new ArrayList<>();
        for (String line : host.lines) {
            JSONObject json = JSON.parseObject(line);
            if (method.equals(json.getString("callback"))) {
                // A kept-alive callback answers under invokeAndKeepAlive; both count.
                answers.add(json.containsKey("invoke") ? json.get("invoke") : json.get("invokeAndKeepAlive"));
            }
        }
        return answers;
    }

    private List<JSONObject> records(String endpoint) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : AttributionService.records) {
            if (endpoint.equals(record.getString("service"))) {
                found.add(record);
            }
        }
        return found;
    }

    private void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            // Up to 400 rounds of about 70 ms, around 28 s, before the final assert.
            host.waitMs(50);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void initStartsTheSdkWithTheConfiguration() throws Exception {
        call("setLog", "[false]");
        assertFalse(Logger.enabled);
        // canClip false: the clipboard is not read, though clip() sets it below.
        call("initWithAd", "[{\"androidId\":\"a-7\",\"oaid\":\"\",\"canClip\":false,\"canCollectLocalIp\":false}, \"cb\"]");
        // initWithAd answers with an empty string.
        assertEquals(List.of(""), answers("initWithAd"));
        assertTrue(SdkConfig.configuration.isAdEnable());
        clip(CLIP);
        call("addInstallEventListener", "[\"cb\"]");
        waitFor(() -> !answers("addInstallEventListener").isEmpty());
        JSONObject params = records("install").get(0).getJSONObject("params");
        assertEquals("a-7", params.getString("androidId"));
        assertEquals("true", params.getString("adEnable"));
        assertFalse(params.containsKey("localIp"));
        assertFalse(records("install").get(0).getJSONObject("body").containsKey("clipText"));
        // With the clipboard unread, the install answer is an empty object.
        assertEquals(new JSONObject(), answers("addInstallEventListener").get(0));
    }

    @Test
    public void installDataComesFromTheMarkedClipboardTextAndIsFirstOnlyOnce() throws Exception {
        clip(CLIP);
        call("init", "[]");
        call("addInstallEventListener", "[\"cb\"]");
        waitFor(() -> !answers("addInstallEventListener").isEmpty());
        // ch becomes channelCode; the other parameters go under data, uo parsed as JSON, co kept
        // as text.
        assertEquals(JSON.parseObject("{\"channelCode\":\"SHARE01\",\"timeSpan\":0,\"isFirstFetch\":true,\"data\":{\"uo\":{\"userId\":\"u42\"},\"co\":\"abc\"}}"),
                answers("addInstallEventListener").get(0));
        call("addInstallEventListener", "[\"cb\"]");
        waitFor(() -> answers("addInstallEventListener").size() == 2);
        // The second fetch answers from what the first got: isFirstFetch is false and no second
        // install request is sent.
        assertFalse(((JSONObject) answers("addInstallEventListener").get(1)).getBoolean("isFirstFetch"));
        assertEquals(1, records("install").size());
    }

    @Test
    public void aLinkWakesUpTheListenersWithItsData() throws Exception {
        init();
        call("addWakeUpEventListener", "[\"cb\"]");
        // Query values are URL-decoded and uo parsed as JSON; a missing co becomes {}.
        host.reopen("ttmusic://open?ch=LINK07&uo=%7B%22song%22%3A%22moon%22%7D");
        waitFor(() -> !answers("addWakeUpEventListener").isEmpty());
        assertEquals(JSON.parseObject("{\"channelCode\":\"LINK07\",\"timeSpan\":0,\"data\":{\"uo\":{\"song\":\"moon\"},\"co\":{}}}"),
                answers("addWakeUpEventListener").get(0));
        // a link is delivered once: resuming with it again, or a new listener, does not bring it back
        host.resume();
        call("addWakeUpDetailEventListener", "[\"cb\"]");
        host.reopen("ttmusic://open?ch=LINK08");
        JSONObject detail = JSON.parseObject("{\"wakeUpData\":{\"channelCode\":\"LINK08\",\"timeSpan\":0,\"data\":{\"uo\":{},\"co\":{}}},\"error\":{}}");
        waitFor(() -> answers("addWakeUpDetailEventListener").contains(detail));
        // The later link reaches only the detail listener, and the earlier listener is not called
        // again.
        assertEquals(List.of(detail), answers("addWakeUpDetailEventListener"));
        assertEquals(1, answers("addWakeUpEventListener").size());
        // Each link is reported once as a wakeup request.
        assertEquals(2, records("wakeup").size());
    }

    /** Waits until the module keeps wake-up data that arrived before any listener. */
    private void waitForKeptWakeUpData() throws Exception {
        Object module = host.module(MODULE);
        // Reads the module's private field that holds data kept for a later listener.
        java.lang.reflect.Field kept = RalneZoModule.class.getDeclaredField("wakeUpDataJsonObject");
        kept.setAccessible(true);
        waitFor(() -> {
            try {
                return kept.get(module) != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void wakeUpDataThatArrivesFirstWaitsForItsListener() throws Exception {
        init();
        host.reopen("ttmusic://open?ch=EARLY1");
        waitForKeptWakeUpData();
        call("addWakeUpEventListener", "[\"cb\"]");
        // Kept data is answered at once when the listener is added, with no waitFor.
        assertEquals("EARLY1", ((JSONObject) answers("addWakeUpEventListener").get(0)).getString("channelCode"));
        assertEquals(1, records("wakeup").size());
    }

    @Test
    public void aLinkThatOpensTheAppBeforeInitIsQueriedOnce() throws Exception {
        call("setLog", "[true]");
        // The app opens with a link before init; init then queries it.
        host.reopen("ttmusic://open?ch=EARLY2");
        init();
        waitForKeptWakeUpData();
        // Resuming does not query the early link again: two wakeup requests in all.
        host.resume();
        call("addWakeUpEventListener", "[\"cb\"]");
        host.reopen("ttmusic://open?ch=LATER3");
        waitFor(() -> answers("addWakeUpEventListener").size() == 2);
        assertEquals("EARLY2", ((JSONObject) answers("addWakeUpEventListener").get(0)).getString("channelCode"));
        assertEquals("LATER3", ((JSONObject) answers("addWakeUpEventListener").get(1)).getString("channelCode"));
        assertEquals(2, records("wakeup").size());
    }

    @Test
    public void theDetailListenerGetsErrorsAndAnswers1006BeforeInit() throws Exception {
        call("addWakeUpDetailEventListener", "[\"cb\"]");
        // Before init the detail listener gets error 1006.
        assertEquals("1006", ((JSONObject) answers("addWakeUpDetailEventListener").get(0)).getJSONObject("error").getString("errorType"));
        init();
        call("addWakeUpDetailEventListener", "[\"cb\"]");
        // A link without ch gives error 1005 with a message and an empty wakeUpData.
        host.reopen("ttmusic://open?song=9");
        waitFor(() -> answers("addWakeUpDetailEventListener").size() == 2);
        JSONObject failed = (JSONObject) answers("addWakeUpDetailEventListener").get(1);
        assertEquals(new JSONObject(), failed.getJSONObject("wakeUpData"));
        assertEquals("1005", failed.getJSONObject("error").getString("errorType"));
        assertFalse(failed.getJSONObject("error").getString("errorMsg").isEmpty());
        host.resume();
        host.reopen("ttmusic://open?ch=LINK09");
        waitFor(() -> answers("addWakeUpDetailEventListener").size() == 3);
        assertEquals("LINK09", ((JSONObject) answers("addWakeUpDetailEventListener").get(2)).getJSONObject("wakeUpData").getString("channelCode"));
    }

    @Test
    public void getIntentDataGivesTheLinkOrNoData() throws Exception {
        call("getIntentData", "[\"cb\"]");
        host.reopen("ttmusic://open?ch=X");
        call("getIntentData", "[\"cb\"]");
        // Before any link the answer is the no-data text; after one, the raw link.
        assertEquals(List.of("无数据", "ttmusic://open?ch=X"), answers("getIntentData"));
    }

    @Test
    public void eachReportReachesTheService() throws Exception {
        init();
        call("reportRegister", "[]");
        call("reportEventPoint", "[\"practice\", 3]");
        call("reportEffectPoint", "[\"effect\", 2]");
        call("reportEventWhenOpenDetailInfoWithEventPoint", "[\"detail\", 1, \"song-9\"]");
        call("reportShareByXinShareId", "[\"share-5\"]");
        waitFor(() -> records("report2").size() == 5);
        List<String> events = new ArrayList<>();
        for (JSONObject record : records("report2")) {
            JSONObject event = record.getJSONObject("body").getJSONArray("report").getJSONObject(0);
            events.add(event.getString("type") + ":" + event.getString("id") + ":" + event.getIntValue("value") + ":" + event.getString("extra"));
        }
        // Sorted, as the five reports need not arrive in order; an unset field reads "null", a
        // missing value 0.
        events.sort(null);
        assertEquals(List.of("event:detail:1:song-9", "event:effect:2:null", "event:practice:3:null", "register:null:0:null", "share:share-5:0:null"), events);
    }

    @Test
    public void aFailedRequestHasTheDomainCheckedOnTheAppKeysHost() throws Exception {
        init();
        // Nothing listens on port 1, so the request fails with code 2 and domain checking is
        // switched off.
        assertEquals(2, HttpRequester.postJson("https://localhost:1/e/a/report2", new IdentityHashMap<>(), "{}", "1").code);
        assertFalse(DomainManager.enabled);
        call("reportRegister", "[]");
        waitFor(() -> records("report2").size() == 1);
        // The next report still arrives, after one health check that keeps the base domain and
        // sends no switch report.
        assertEquals(1, records("health").size());
        assertEquals("primary.example", DomainConfig.baseDomain);
        assertTrue(records("domainSwitchReport").isEmpty());
    }

    @Test
    public void blockedAnswersProhibitTheSdk() throws Exception {
        init();
        // Status 2 with a delay blocks the install request.
        SdkConfig.instance.manager.handleInstallInfo("{\"status\":2,\"delaySeconds\":60}");
        call("addInstallEventListener", "[\"cb\"]");
        waitFor(() -> !answers("addInstallEventListener").isEmpty());
        assertTrue(records("install").isEmpty());
        // After a status 0 it takes a third status 2 in a row to prohibit the SDK.
        SdkConfig.instance.manager.handleInstallInfo("{\"status\":0}");
        SdkConfig.instance.manager.handleInstallInfo("{\"status\":2}");
        SdkConfig.instance.manager.handleInstallInfo("{\"status\":2}");
        assertFalse(SdkConfig.instance.manager.prohibition.prohibited);
        SdkConfig.instance.manager.handleInstallInfo("{\"status\":2}");
        assertTrue(SdkConfig.instance.manager.prohibition.prohibited);
    }

    @Test
    public void a588BansAndA5xxPausesTheRequests() throws Exception {
        // Set by hand as no init runs here; the pause and the ban are kept in the app's cache dir.
        ContextHolder.context = RuntimeEnvironment.getApplication();
        AtomicInteger status = new AtomicInteger(503);
        AtomicInteger requests = new AtomicInteger();
        // Loopback on port 0 takes any free port.
        HttpServer server = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(status.get(), -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/e/a/report2";
            ApiResponse paused = HttpRequester.postJson(url, new IdentityHashMap<>(), "{}", "1");
            // A 5xx answers 6 and pauses: the next request is not sent, whatever the server would
            // answer.
            assertEquals(6, paused.code);
            status.set(588);
            assertEquals(6, HttpRequester.postJson(url, new IdentityHashMap<>(), "{}", "2").code);
            assertEquals(1, requests.get());
            // Removing this file lifts the pause.
            new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "ralnezo_cache/serviceUnenable").delete();
            ApiResponse banned = HttpRequester.postJson(url, new IdentityHashMap<>(), "{}", "3");
            // 588 answers 4 and bans: the 200 that follows is never asked for, so only two
            // requests reach the server.
            assertEquals(4, banned.code);
            status.set(200);
            assertEquals(4, HttpRequester.postJson(url, new IdentityHashMap<>(), "{}", "4").code);
            assertEquals(2, requests.get());
        } finally {
            server.stop(0);
        }
    }
}
