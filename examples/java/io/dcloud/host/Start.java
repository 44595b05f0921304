package io.dcloud.host;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: boots Robolectric and plays a script of host actions, one a line:
 * {@code call <module class> <method> <JSON array of arguments>}, {@code wait <ms>},
 * {@code resume}, {@code open <activity class> [JSON object of extras]} and {@code open} (the screen
 * a module just started), {@code link <uri>} (a link opens the app: the host activity gets its VIEW
 * intent and resumes) and {@code clip <text>} (the user copies a text); after a wait, the open
 * screen's texts are printed again. The attribution service stand-in runs for every script.
 * {@code $path} in a line stands for the last "path" that an answer printed.
 * Usage: {@code mvn -q test-compile exec:exec -Dscript=examples/utils.calls}
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Matches a "path" key in the JSON text of a printed answer; the value runs up to the next
     * quote, so it cannot contain one.
     */
    private static final Pattern PATH = Pattern.compile("\"path\":\"([^\"]*)\"");

    public static void main(String[] args) {
        // The JUnit runner passes no arguments to the test, so the script path reaches play
        // through a system property.
        System.setProperty("start.script", args[0]);
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit code 1 when any step of the script threw, so a calling build fails too.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        AttributionService.start();
        Host host = new Host();
        Activity screen = null;
        for (String text : Files.readAllLines(Paths.get(System.getProperty("start.script")))) {
            // Substituted before splitting, so $path may stand anywhere in a line; with no printed
            // path yet it becomes empty.
            String line = text.contains("$path") ? text.replace("$path", lastPath(host)) : text;
            // At most four words: the fourth keeps the rest of the line, so a JSON argument array
            // may hold spaces. Blank lines and lines starting with # are skipped.
            String[] words = line.trim().split("\\s+", 4);
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            switch (words[0]) {
                case "call":
                    // A call without arguments passes an empty JSON array.
                    host.call(words[1], words[2], words.length > 3 ? words[3] : "[]");
                    break;
                case "wait":
                    host.waitMs(Long.parseLong(words[1]));
                    if (screen != null) {
                        host.show(screen);
                    }
                    break;
                case "resume":
                    host.resume();
                    break;
                case "link":
                    host.reopen(words[1]);
                    break;
                // The copied text comes from the trimmed line, not the split words, so spaces
                // inside it survive.
                case "clip":
                    ((ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE))
                            .setPrimaryClip(ClipData.newPlainText("", line.trim().substring("clip".length()).trim()));
                    break;
                case "open":
                    // Split again into at most three words, so the extras object may hold spaces.
                    String[] open = line.trim().split("\\s+", 3);
                    if (open.length > 1) {
                        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), open[1]));
                        if (open.length > 2) {
                            // fastjson gives small whole numbers as Integer and true or false as
                            // Boolean; anything else, long numbers included, goes in as its text.
                            JSON.parseObject(open[2]).forEach((key, value) -> {
                                if (value instanceof Integer) {
                                    intent.putExtra(key, (int) value);
                                } else if (value instanceof Boolean) {
                                    intent.putExtra(key, (boolean) value);
                                } else {
                                    intent.putExtra(key, String.valueOf(value));
                                }
                            });
                        }
                        screen = host.open(intent);
                    } else if ((screen = host.openStarted()) == null) {
                        System.out.println("no screen was started");
                    }
                    break;
                default:
                    throw new IllegalArgumentException("unknown host action: " + line);
            }
        }
    }

    /** The last "path" that an answer printed, for {@code $path} in a later line. */
    private static String lastPath(Host host) {
        // Searches from the newest printed line, so the latest answer wins; "" when no line has a
        // path.
        for (int i = host.lines.size() - 1; i >= 0; i--) {
            Matcher matcher = PATH.matcher(host.lines.get(i));
            if (matcher.find()) {
                return matcher.group(1);
            }
        }
        return "";
    }
}
