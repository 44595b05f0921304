package com.example.sqlite_tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import io.dcloud.host.Host;

/**
 * Robolectric supplies the Android SQLite and the loopers the plugin runs on.
 */
@RunWith(RobolectricTestRunner.class)
public class SqflitePluginTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        initDB("music.db");
        // Each test starts with music.db open and a new, empty song table; code 1 is success, the
        // tests also see 0 for a failed statement and 2 for missing arguments.
        assertEquals(1, call("onExecute", "{\"sql\":\"CREATE TABLE song (id INTEGER PRIMARY KEY, name TEXT, score REAL, cover BLOB)\"}").getIntValue("code"));
    }

    private void initDB(String name) throws Exception {
        host.call(SqflitePlugin.class.getName(), "initDB", "[\"" + name + "\"]");
    }

    /** Calls a method as JS does and waits for its callback (a query answers on an Rx thread). */
    private JSONObject call(String method, String argument) throws Exception {
        // The answer is the first line the host gets after this call.
        int before = host.lines.size();
        host.call(SqflitePlugin.class.getName(), method, "[" + argument + ", \"cb\"]");
        // Up to 500 rounds of 10 ms, about 5 s, idling the host between so posted callbacks run.
        for (int i = 0; i < 500 && host.lines.size() == before; i++) {
            Thread.sleep(10);
            host.idle();
        }
        assertTrue(host.lines.size() > before);
        return JSON.parseObject(host.lines.get(before)).getJSONObject("invoke");
    }

    private int count() throws Exception {
        return call("queryDataCount", "{\"tableName\":\"song\"}").getIntValue("data");
    }

    @Test
    public void insertAndQueryKeepTheValueTypes() throws Exception {
        assertEquals(1, call("insertData", "{\"tableName\":\"song\",\"data\":{\"id\":1,\"name\":\"Moon\",\"score\":4.5}}").getIntValue("code"));
        // Row 2 has only a BLOB, written by raw SQL with a bound id.
        assertEquals(1, call("onExecute", "{\"sql\":\"INSERT INTO song (id, cover) VALUES (?, X'0102')\",\"args\":[2]}").getIntValue("code"));
        JSONObject answer = call("query", "{\"tableName\":\"song\",\"where\":\"id = ?\",\"args\":[1]}");
        assertEquals(1, answer.getIntValue("code"));
        // Null columns are left out of a row, so row 1 has no cover key.
        assertEquals("[{\"score\":4.5,\"name\":\"Moon\",\"id\":1}]", answer.getJSONArray("data").toJSONString());
        JSONObject blobRow = call("query", "{\"tableName\":\"song\",\"where\":\"cover IS NOT NULL\"}").getJSONArray("data").getJSONObject(0);
        assertEquals(2, blobRow.getIntValue("id"));
        // A BLOB comes back as Base64: bytes 01 02 are "AQI=".
        assertEquals("AQI=", blobRow.getString("cover"));
        assertEquals(2, count());
        // A count also takes a where clause with bound args.
        assertEquals(1, call("queryDataCount", "{\"tableName\":\"song\",\"where\":\"score > ?\",\"args\":[4]}").getIntValue("data"));
    }

    @Test
    public void aQueryAnswersOnceAndLaterWritesDoNotRunItAgain() throws Exception {
        // SqlBrite logs each query it runs, so the log counts the runs.
        DbUtils.db.setLoggingEnabled(true);
        assertEquals(1, call("query", "{\"tableName\":\"song\"}").getIntValue("code"));
        call("insertData", "{\"tableName\":\"song\",\"data\":{\"id\":1}}");
        // Gives a re-run caused by the insert time to show up in the log.
        Thread.sleep(300);
        assertEquals(1, ShadowLog.getLogsForTag("SqlBrite").stream().filter(log -> log.msg.startsWith("QUERY")).count());
    }

    @Test
    public void batchInsertIsAllOrNone() throws Exception {
        // The duplicate id fails the second row, and the first is rolled back with it.
        JSONObject failed = call("insertDatas", "{\"tableName\":\"song\",\"datas\":[{\"id\":1},{\"id\":1}]}");
        assertEquals(0, failed.getIntValue("code"));
        assertTrue(failed.containsKey("error"));
        assertEquals(0, count());
        assertEquals(1, call("insertDatas", "{\"tableName\":\"song\",\"datas\":[{\"id\":1},{\"id\":2}]}").getIntValue("code"));
        assertEquals(2, count());
    }

    @Test
    public void updatesAndRemovesSingleAndInOneTransaction() throws Exception {
        call("insertDatas", "{\"tableName\":\"song\",\"datas\":[{\"id\":1,\"name\":\"a\"},{\"id\":2,\"name\":\"b\"},{\"id\":3,\"name\":\"c\"}]}");
        assertEquals(1, call("updateData", "{\"tableName\":\"song\",\"where\":\"id = ?\",\"args\":[1],\"data\":{\"name\":\"A\"}}").getIntValue("code"));
        // The second item names a missing column, so the whole batch fails and id 2 keeps "b".
        assertEquals(0, call("updateDatas", "{\"tableName\":\"song\",\"datas\":[{\"where\":\"id = ?\",\"args\":[2],\"data\":{\"name\":\"B\"}},"
                + "{\"where\":\"nothing = ?\",\"args\":[3],\"data\":{\"name\":\"C\"}}]}").getIntValue("code"));
        assertEquals(0, call("removeDatas", "{\"tableName\":\"song\",\"datas\":[{\"where\":\"id = ?\",\"args\":[2]},{\"where\":\"nothing = ?\",\"args\":[1]}]}").getIntValue("code"));
        // A, b and c: only the single update took effect.
        assertEquals(3, call("queryDataCount", "{\"tableName\":\"song\",\"where\":\"name IN (?, ?, ?)\",\"args\":[\"A\",\"b\",\"c\"]}").getIntValue("data"));
        // A JSON null writes SQL NULL.
        assertEquals(1, call("updateData", "{\"tableName\":\"song\",\"where\":\"id = ?\",\"args\":[3],\"data\":{\"name\":null}}").getIntValue("code"));
        assertEquals(1, call("queryDataCount", "{\"tableName\":\"song\",\"where\":\"name IS NULL\"}").getIntValue("data"));
        assertEquals(1, call("updateDatas", "{\"tableName\":\"song\",\"datas\":[{\"where\":\"id = ?\",\"args\":[2],\"data\":{\"name\":\"B\"}}]}").getIntValue("code"));
        assertEquals(1, call("removeDatas", "{\"tableName\":\"song\",\"datas\":[{\"where\":\"id = ?\",\"args\":[3]}]}").getIntValue("code"));
        assertEquals(1, call("removeData", "{\"tableName\":\"song\",\"where\":\"id = ?\",\"args\":[1]}").getIntValue("code"));
        assertEquals("[{\"name\":\"B\",\"id\":2}]", call("query", "{\"tableName\":\"song\"}").getJSONArray("data").toJSONString());
    }

    @Test
    public void tablesAreCheckedAndDropped() throws Exception {
        // An existing table answers code 1; after the drop it is 0.
        assertEquals("{\"msg\":\"存在\",\"code\":1}", call("isTableExist", "\"song\"").toJSONString());
        assertEquals(1, call("removeTable", "\"song\"").getIntValue("code"));
        assertEquals("{\"msg\":\"不存在\",\"code\":0}", call("isTableExist", "\"song\"").toJSONString());
    }

    @Test
    public void badOrMissingArgumentsAreAnswered() throws Exception {
        JSONObject failed = call("onExecute", "{\"sql\":\"CREATE TABEL nope (id)\"}");
        assertEquals(0, failed.getIntValue("code"));
        assertTrue(failed.getString("error").contains("syntax error"));
        assertEquals(0, call("query", "{\"tableName\":\"nope\"}").getIntValue("code"));
        String[] methods = {"onExecute", "insertData", "insertDatas", "updateData", "updateDatas", "removeData", "removeDatas", "query", "queryDataCount", "isTableExist"};
        for (String method : methods) {
            // Every method answers code 2 for an empty argument; isTableExist takes a bare name,
            // so it gets null.
            assertEquals(method, 2, call(method, method.equals("isTableExist") ? "null" : "{}").getIntValue("code"));
        }
    }

    @Test
    public void aSecondInitDbSwitchesDatabases() throws Exception {
        call("insertData", "{\"tableName\":\"song\",\"data\":{\"id\":1}}");
        // other.db has no song table, and music.db still has its row when opened again.
        initDB("other.db");
        assertEquals(0, call("isTableExist", "\"song\"").getIntValue("code"));
        initDB("music.db");
        assertEquals(1, count());
    }
}
