package io.dcloud.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.uts.UTSAndroid;
import io.dcloud.uts.UTSCallback;
import io.dcloud.uts.UTSJSONObject;

/**
 * Stand-in for the uni-app host (its runtime is served by no registry), run under Robolectric.
 * It does the host's part of a JavaScript call: creates each module once, gives it the page
 * instance (context = the host activity), finds the @UniJSMethod/@JSMethod method by name, turns
 * the JSON arguments into its parameter types, runs it on the main looper, and prints every
 * global event and callback invocation as one line of JSON (also kept in {@link #lines}). It also
 * plays the system's part for services the app starts (it creates and starts them), and it is the
 * UTS bridge: it sets {@code UTSAndroid.appContext} and calls a UTS module's functions.
 */
public class Host {
    public final List<String> lines = new CopyOnWriteArrayList<>();
    public final ActivityController<Activity> controller;
    public final Activity activity;
    private final UniSDKInstance instance;
    private final Map<String, UniModule> modules = new LinkedHashMap<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    public Host() {
        controller = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        activity = controller.get();
        instance = new UniSDKInstance(activity, this::print);
        UTSAndroid.appContext = activity.getApplicationContext();
    }

    public void print(String line) {
        lines.add(line);
        System.out.println(line);
    }

    public UniModule module(String className) throws ReflectiveOperationException {
        UniModule module = modules.get(className);
        if (module == null) {
            module = (UniModule) Class.forName(className).getDeclaredConstructor().newInstance();
            module.mUniSDKInstance = instance;
            module.mWXSDKInstance = instance;
            modules.put(className, module);
        }
        return module;
    }

    /**
     * Calls a module's JS method (or a UTS module's top-level function, with the class named
     * {@code ...IndexKt}) with a JSON array of arguments; JSCallback parameters and UTSCallback
     * fields of UTS options print, and UTS options are filled from the JSON object.
     */
    public void call(String className, String methodName, String jsonArgs) throws Exception {
        Class<?> type = Class.forName(className);
        Object target = UniModule.class.isAssignableFrom(type) ? module(className) : null;
        Method method = find(type, methodName, target == null);
        // JS numbers with a fraction arrive as Double, as the modules' type checks expect
        JSONArray args = jsonArgs == null || jsonArgs.trim().isEmpty() ? new JSONArray()
                : (JSONArray) JSON.parse(jsonArgs, JSON.DEFAULT_PARSER_FEATURE & ~Feature.UseBigDecimal.mask);
        Type[] types = method.getGenericParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == JSCallback.class) {
                values[i] = callback(methodName);
            } else if (types[i] instanceof Class && UTSJSONObject.class.isAssignableFrom((Class<?>) types[i])) {
                values[i] = utsOptions((Class<?>) types[i], i < args.size() ? args.getJSONObject(i) : null, methodName);
            } else if (i < args.size()) {
                values[i] = args.getObject(i, types[i]);
            }
        }
        try {
            method.invoke(target, values);
        } catch (InvocationTargetException e) {
            // as the real host does, a method that throws is logged and JS goes on
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("exception", String.valueOf(e.getCause()));
            instance.print(line);
        }
        idle();
        startServices();
        idle();
    }

    private static Method find(Class<?> type, String name, boolean utsFunction) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && (utsFunction ? Modifier.isStatic(method.getModifiers())
                    : method.isAnnotationPresent(UniJSMethod.class) || method.isAnnotationPresent(JSMethod.class))) {
                return method;
            }
        }
        throw new IllegalArgumentException("no JS method " + name + " in " + type.getName());
    }

    /** As the UTS bridge does: the options' fields from the JSON object, callbacks that print. */
    private Object utsOptions(Class<?> type, JSONObject json, String methodName) throws ReflectiveOperationException {
        Object options = type.getDeclaredConstructor().newInstance();
        for (Class<?> c = type; c != UTSJSONObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                field.setAccessible(true);
                String name = field.getName();
                if (field.getType() == UTSCallback.class) {
                    field.set(options, new UTSCallback() {
                        @Override
                        public Object invoke(Object... values) {
                            Map<String, Object> line = new LinkedHashMap<>();
                            line.put("callback", methodName + "." + name);
                            line.put("args", values);
                            instance.print(line);
                            return null;
                        }
                    });
                } else if (json != null && json.containsKey(name)) {
                    field.set(options, json.getObject(name, field.getGenericType()));
                }
            }
        }
        return options;
    }

    private JSCallback callback(String methodName) {
        return new JSCallback() {
            private boolean released;

            /** As in the real host, a callback answers JS once unless it is kept alive. */
            @Override
            public synchronized void invoke(Object data) {
                if (!released) {
                    released = true;
                    printCallback("invoke", data);
                }
            }

            @Override
            public synchronized void invokeAndKeepAlive(Object data) {
                if (!released) {
                    printCallback("invokeAndKeepAlive", data);
                }
            }

            private void printCallback(String how, Object data) {
                Map<String, Object> line = new LinkedHashMap<>();
                line.put("callback", methodName);
                line.put(how, data);
                instance.print(line);
            }
        };
    }

    /** As the system does, creates (once) and starts each service that the app asked to start. */
    @SuppressWarnings("unchecked")
    private void startServices() throws ClassNotFoundException {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, service);
            }
            // Each start gets startId 1 and flags 0 here, while Android gives every start of a
            // running service a new, higher startId.
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    /** The host activity resumes: it pauses and resumes, and every module hears onActivityResume. */
    public void resume() {
        controller.pause().resume();
        for (UniModule module : modules.values()) {
            module.onActivityResume();
        }
        idle();
    }

    /** A link opens the app: the host activity gets the link's VIEW intent and resumes. */
    public void reopen(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        controller.newIntent(intent);
        activity.setIntent(intent);
        resume();
    }

    /** Lets the clock and the main looper run for ms, giving other threads real time to answer. */
    public void waitMs(long ms) throws InterruptedException {
        for (long done = 0; done < ms; done += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, ms - done)));
            Thread.sleep(2);
        }
        idle();
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts a screen of the app, as the system does for an Intent naming it. */
    public Activity open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        idle();
        show(controller.get());
        return controller.get();
    }

    /**
     * The host page closes: its modules hear onActivityDestroy, and the screens it opened and the
     * services it started are destroyed.
     */
    public void close() {
        for (UniModule module : modules.values()) {
            module.onActivityDestroy();
        }
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        screens.clear();
        services.clear();
        idle();
    }

    /** Prints what a screen shows: its class, whether it is finishing, and its visible texts. */
    public void show(Activity screen) {
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("screen", screen.getClass().getName());
        line.put("finishing", screen.isFinishing());
        line.put("texts", texts(screen.getWindow().getDecorView()));
        instance.print(line);
    }

    /** Launches the screen that a module just started with startActivity(ForResult), or null. */
    public Activity openStarted() throws ClassNotFoundException {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent == null ? null : open(intent);
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }
}
