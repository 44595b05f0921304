package io.dcloud.uniplugin;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.dcloud.host.Host;
import io.dcloud.uniplugin.utils.MacUtil;

@RunWith(RobolectricTestRunner.class)
public class UtilsModuleTest {

    private static void writeMacFile(String text) throws Exception {
        File file = new File(MacUtil.dataUtilsPath, "data.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String getMac() throws Exception {
        Host host = new Host();
        host.call(UtilsModule.class.getName(), "getMac", "[]");
        assertEquals(1, host.lines.size());
        return JSON.parseObject(host.lines.get(0)).getJSONObject("params").getString("mac");
    }

    @Test
    public void getMacSendsTheFirstLineOfTheDataFileWithoutColonsForX5() throws Exception {
        ShadowBuild.setModel("X5");
        writeMacFile("AA:BB:CC:DD:EE:FF\n11:22:33:44:55:66\n");
        Host host = new Host();
        host.call(UtilsModule.class.getName(), "getMac", "[]");
        assertEquals("{\"event\":\"UtilsEvent\",\"params\":{\"what\":1,\"code\":200,\"mac\":\"AABBCCDDEEFF\"}}",
                host.lines.get(0));
    }

    @Test
    public void getMacSendsEmptyForAnUnknownModelOrAMissingFile() throws Exception {
        writeMacFile("AA:BB");
        ShadowBuild.setModel("Pixel");
        assertEquals("", getMac());
        new File(MacUtil.dataUtilsPath, "data.txt").delete();
        ShadowBuild.setModel("X7");
        assertEquals("", getMac());
    }

    @Test
    public void anEarlierModelBranchWinsOverTheDataFile() throws Exception {
        writeMacFile("AA:BB");
        ShadowSystemProperties.override("persist.sys.serialno", "SN:0042");
        ShadowBuild.setModel("X5-A100");
        assertEquals("SN0042", getMac());
    }
}
