package io.dcloud.feature.uniapp;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stand-in for the uni-app runtime's page instance (no registry serves the uni-app SDK): it gives
 * modules their context and prints each global event they fire as one line of JSON.
 */
public class UniSDKInstance {
    private final Context context;
    private final Consumer<String> printer;

    public UniSDKInstance(Context context, Consumer<String> printer) {
        this.context = context;
        this.printer = printer;
    }

    public Context getContext() {
        return context;
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("event", eventName);
        line.put("params", params);
        print(line);
    }

    /** Prints one host line (an event or a callback invocation) as JSON. */
    public void print(Map<String, Object> line) {
        printer.accept(JSON.toJSONString(line));
    }
}
