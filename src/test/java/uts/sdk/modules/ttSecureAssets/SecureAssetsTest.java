package uts.sdk.modules.ttSecureAssets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.dcloud.host.Host;

@RunWith(RobolectricTestRunner.class)
public class SecureAssetsTest {
    private static final byte[] SCORE = "C D E F G A B c".getBytes(StandardCharsets.UTF_8);
    private Host host;
    private File source;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        Context context = RuntimeEnvironment.getApplication();
        source = new File(context.getExternalFilesDir(null), "score.txt");
        Files.write(source.toPath(), SCORE);
    }

    /** Calls a JSON entry point as the UTS bridge does; gives the one line it printed. */
    private JSONObject call(String function, String options) throws Exception {
        int before = host.lines.size();
        host.call(IndexKt.class.getName(), function, "[" + options + "]");
        assertEquals(before + 1, host.lines.size());
        return JSON.parseObject(host.lines.get(before));
    }

    private String path(JSONObject line) {
        assertTrue(line.toJSONString(), line.getString("callback").endsWith(".success"));
        return line.getJSONArray("args").getJSONObject(0).getString("path");
    }

    private String seal() throws Exception {
        return path(call("sealFileByJs", "{\"sourcePath\":\"" + source + "\",\"assetId\":\"score-1\"}"));
    }

    private static boolean failed(JSONObject line) {
        return line.getString("callback").endsWith(".fail") && !line.getJSONArray("args").getString(0).isEmpty();
    }

    @Test
    public void aSealedFileOpensAsAPlainTemporaryCopy() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File sealed = new File(seal());
        assertTrue(sealed.getPath().startsWith(context.getFilesDir().getPath()));
        assertFalse(new String(Files.readAllBytes(sealed.toPath()), StandardCharsets.UTF_8).contains("C D E"));
        File copy = new File(path(call("openFileByJs", "{\"encryptedPath\":\"" + sealed + "\",\"assetId\":\"score-1\"}")));
        assertTrue(copy.getPath().startsWith(context.getCacheDir().getPath()));
        assertArrayEquals(SCORE, Files.readAllBytes(copy.toPath()));
        assertTrue(failed(call("sealFileByJs", "{\"sourcePath\":\"" + source + ".gone\",\"assetId\":\"score-1\"}")));
    }

    @Test
    public void aSealedTextOpensAsText() throws Exception {
        String sealed = path(call("sealTextByJs", "{\"text\":\"练习曲\",\"assetId\":\"t\"}"));
        JSONObject opened = call("openTextByJs", "{\"encryptedPath\":\"" + sealed + "\",\"assetId\":\"t\"}");
        assertEquals(JSON.parseObject("{\"callback\":\"openTextByJs.success\",\"args\":[{\"text\":\"练习曲\"}]}"), opened);
    }

    @Test
    public void aWrongAssetIdOrADamagedFileFails() throws Exception {
        String sealed = seal();
        assertTrue(failed(call("openFileByJs", "{\"encryptedPath\":\"" + sealed + "\",\"assetId\":\"score-2\"}")));
        assertTrue(failed(call("openTextByJs", "{\"encryptedPath\":\"" + sealed + "\",\"assetId\":\"score-2\"}")));
        byte[] bytes = Files.readAllBytes(new File(sealed).toPath());
        bytes[bytes.length - 3] ^= 1;
        Files.write(new File(sealed).toPath(), bytes);
        assertTrue(failed(call("openFileByJs", "{\"encryptedPath\":\"" + sealed + "\",\"assetId\":\"score-1\"}")));
        assertTrue(failed(call("openFileByJs", "{\"encryptedPath\":\"" + source + "\",\"assetId\":\"score-1\"}")));
    }

    @Test
    public void removeExistsAndPurgeKeepTheSealedFiles() throws Exception {
        String sealed = seal();
        String copy = path(call("openFileByJs", "{\"encryptedPath\":\"" + sealed + "\",\"assetId\":\"score-1\"}"));
        assertEquals(JSON.parseObject("{\"callback\":\"purgeTempFilesByJs.success\",\"args\":[]}"), call("purgeTempFilesByJs", "{}"));
        assertFalse(new File(copy).exists());
        assertEquals("[{\"exists\":true}]", call("fileExistsByJs", "{\"path\":\"" + sealed + "\"}").getString("args"));
        assertEquals("removeFileByJs.success", call("removeFileByJs", "{\"path\":\"" + sealed + "\"}").getString("callback"));
        assertEquals("[{\"exists\":false}]", call("fileExistsByJs", "{\"path\":\"" + sealed + "\"}").getString("args"));
        assertTrue(failed(call("removeFileByJs", "{\"path\":\"" + sealed + "\"}")));
    }

    @Test
    public void anOptionJsDidNotSetThrowsBeforeAnyWork() throws Exception {
        assertTrue(call("removeFileByJs", "{}").getString("exception").contains("UninitializedPropertyAccessException"));
        assertTrue(call("sealTextByJs", "{\"text\":\"x\"}").getString("exception").contains("assetId"));
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "tt_secure_assets").exists());
    }
}
