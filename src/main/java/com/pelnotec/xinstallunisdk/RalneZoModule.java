/*
 * Exposes the RalneZo SDK to uni-app JavaScript. The init methods configure and start the SDK. The
 * install and wake-up listeners turn SDK results into fastjson objects for JS callbacks, and the
 * report methods pass event data straight through. Wake-up handling carries most of the logic.
 * getWakeUpParam checks the host Activity's current Intent when a listener registers and on every
 * resume, and skips intents already in mIntentSet. It then either queries the SDK at once or parks
 * the intent until initializedWhenEndInit runs after init. Results that arrive before any JS
 * listener has registered are held in wakeUpDataJsonObject and replayed on registration.
 * wakeUpType picks both the SDK call and the payload shape: 1 gives bare data, and any other value
 * gives the {wakeUpData, error} wrapper.
 */
package com.pelnotec.xinstallunisdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.ralnezo.XINCollectConfig;
import com.ralnezo.XINConfiguration;
import com.ralnezo.RalneZo;
import com.ralnezo.listener.RalneZoAdapter;
import com.ralnezo.listener.XWakeUpAdapter;
import com.ralnezo.model.XAppData;
import com.ralnezo.model.XAppError;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * uni-app module bridging the RalneZo SDK to JS. Methods exposed with uiThread = false hop to the
 * main thread before touching SDK or wake-up state.
 */
public class RalneZoModule extends UniModule {
    private final static String TAG = "RalneZoUniSdk";

    /**
     * Bound to the main looper, so runnables posted here run on the main thread whichever thread
     * posts them.
     */
    private final static Handler UIHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs inline when the caller is already on the main thread, keeping its order with the
     * caller. Otherwise the runnable is queued and runs after the calling method has returned.
     */
    private static void runInUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            UIHandler.post(runnable);
        }
    }


    // 是否调用了SDK 初始方法  initwithComfig 或者 initWithAd
    private AtomicBoolean hasCallInit = new AtomicBoolean(false);
    // 是否注册了 唤起事件监听
    private AtomicBoolean registerWakeup = new AtomicBoolean(false);
    // 唤起数据：尚未注册唤起回调时在此暂存, 注册回调后再下发
    private JSONObject wakeUpDataJsonObject = null;

    /**
     * Starts the SDK without a configuration map. Unlike initWithConfigure and initWithAd it takes
     * no callback, so JS gets no signal when it completes.
     */
    @UniJSMethod(uiThread = false)
    public void init() {
        runInUIThread(new Runnable() {
            @Override
            public void run() {
                initInMain();
            }
        });
    }

    private void initInMain() {
        // Set before RalneZo.init so that listener registrations queued after this call pass the
        // hasCallInit check.
        hasCallInit.set(true);
        RalneZo.init(mWXSDKInstance.getContext());
        // Must follow RalneZo.init: it flips mInitialized and may immediately query the SDK for a
        // deferred wake-up.
        initializedWhenEndInit();
    }

    /**
     * Reads an untyped JS options map. adEnable defaults to false here, while initWithAd defaults
     * it to true. canClip defaults to true, and oaid and gaid are applied only when their toString
     * is non-empty.
     */
    @UniJSMethod(uiThread = false)
    public void initWithConfigure(final Map map, final JSCallback callback) {
        Log.d(TAG, "initWithConfigure");
        runInUIThread(new Runnable() {
            @Override
            public void run() {
                initWithConfigureInMain(map, callback);
            }
        });
    }
    private void initWithConfigureInMain(Map map, JSCallback callback){
        hasCallInit.set(true);
        XINConfiguration configuration = XINConfiguration.Builder();
        // Boolean keys are cast directly, so JS must pass real booleans for adEnable and canClip.
        configuration.adEnable(map.get("adEnable") != null ? (Boolean) map.get("adEnable") : false);
        // androidId is passed on whenever present, even as an empty string, unlike oaid and gaid
        // below.
        if (map.get("androidId") != null) {
            configuration.androidId(map.get("androidId").toString());
        }
        configuration.collectConfig(buildCollectConfig(map));
        configuration.canClip(map.get("canClip") != null ? (Boolean) map.get("canClip") : true);
        if (map.get("oaid") != null && map.get("oaid").toString().length() > 0) {
            configuration.oaid(map.get("oaid").toString());
        }
        if (map.get("gaid") != null && map.get("gaid").toString().length() > 0) {
            configuration.gaid(map.get("gaid").toString());
        }

        // initializedWhenEndInit must come after this call, because it sets mInitialized and
        // resolves any wake-up intent parked before init.
        RalneZo.init(mWXSDKInstance.getContext(), configuration);

        initializedWhenEndInit();
        if (callback != null) {
            // Called with an empty string after RalneZo.init returns; it carries no result.
            callback.invoke("");
        }
    }

    /**
     * Behaves like initWithConfigure except that adEnable defaults to true when the key is absent,
     * and the callback likewise receives an empty string.
     */
    @UniJSMethod(uiThread = false)
    public void initWithAd(final Map map, final JSCallback callback) {
        Log.d(TAG, "initWithAd");
        runInUIThread(new Runnable() {
            @Override
            public void run() {
                initWithAdInMain(map, callback);
            }
        });
    }

    private void initWithAdInMain(Map map, JSCallback callback) {
        hasCallInit.set(true);
        XINConfiguration configuration = XINConfiguration.Builder();
        configuration.adEnable(map.get("adEnable") != null ? (Boolean) map.get("adEnable") : true);
        if (map.get("androidId") != null) {
            configuration.androidId(map.get("androidId").toString());
        }
        configuration.collectConfig(buildCollectConfig(map));
        configuration.canClip(map.get("canClip") != null ? (Boolean) map.get("canClip") : true);
        if (map.get("oaid") != null && map.get("oaid").toString().length() > 0) {
            configuration.oaid(map.get("oaid").toString());
        }
        if (map.get("gaid") != null && map.get("gaid").toString().length() > 0) {
            configuration.gaid(map.get("gaid").toString());
        }
        RalneZo.init(mWXSDKInstance.getContext(), configuration);

        initializedWhenEndInit();

        if (callback != null) {
            callback.invoke("");
        }
    }

    /**
     * Sets only keys present in the map, so an absent canCollectSensor or canCollectLocalIp leaves
     * the builder's own default instead of forcing false.
     */
    private XINCollectConfig buildCollectConfig(Map map) {
        XINCollectConfig collectConfig = XINCollectConfig.Builder();
        if (map.get("canCollectSensor") != null) {
            collectConfig.canCollectSensor((Boolean) map.get("canCollectSensor"));
        }
        if (map.get("canCollectLocalIp") != null) {
            collectConfig.canCollectLocalIp((Boolean) map.get("canCollectLocalIp"));
        }
        return collectConfig;
    }

    /**
     * Unlike the init and listener methods, this calls the SDK directly on the calling thread.
     */
    @UniJSMethod(uiThread = false)
    public void setLog(Boolean isDebug) {
        RalneZo.setDebug(isDebug);
    }


    // 已处理过或非唤起的 Intent
    private Set<Intent> mIntentSet = new HashSet<>();
    // sdk 是否初始化 标识
    private AtomicBoolean mInitialized = new AtomicBoolean(false);
    // 待调起的的 Intent
    private Intent mWakeupIntent = null;
    // 待调起的的 mWakeupActivity
    private Activity mWakeupActivity = null;
    // 唤起回调
    private JSCallback mWakeupCallback = null;
    // 1：addWakeUpEventListener   2：addWakeUpDetailEventListener
    private Integer wakeUpType = 0;

    /**
     * Marks the SDK ready, then resolves a wake-up intent that getWakeUpParam parked while init
     * had not run. The branch follows wakeUpType at this moment: 1 uses the plain callback, and
     * any other value uses the variant that also reports errors. That includes 0, which is the
     * value when no wake-up listener has registered yet.
     */
    private void initializedWhenEndInit() {
        mInitialized.set(true);
        // getWakeUpParam assigns these two as a pair, so nothing is done when either is unset.
        if (mWakeupIntent != null && mWakeupActivity != null) {
            if (this.wakeUpType == 1) {
                RalneZo.getWakeUpParam(mWakeupActivity, mWakeupIntent, new XWakeUpAdapter() {
                    @Override
                    public void onWakeUp(XAppData appData) {
                        // Recorded as handled, as getWakeUpParam does, so a resume does not
                        // deliver it again.
                        mIntentSet.add(mWakeupIntent);
                        mWakeupIntent = null;
                        mWakeupActivity = null;
                        JSONObject wakeUpDataJsonObject = toJsonObject(appData, true);
                        Log.d(TAG, "onWakeUp : " + wakeUpDataJsonObject.toJSONString());
                        if (!registerWakeup.get()) {
                            Log.d(TAG, "没有注册 wakeupCallback");
                            // Qualified with RalneZoModule.this because the local variable of the
                            // same name shadows the field.
                            RalneZoModule.this.wakeUpDataJsonObject = wakeUpDataJsonObject;
                            return;
                        }
                        if (mWakeupCallback != null) {
                            // invokeAndKeepAlive keeps the JS callback usable for later wake-ups,
                            // whereas invoke would release it after one call.
                            mWakeupCallback.invokeAndKeepAlive(wakeUpDataJsonObject);
                        }
                    }
                });
            }

            else {
                // The SDK reports both success and failure through onWakeUpFinish here, so the
                // intent is recorded as handled in either case.
                RalneZo.getWakeUpParamEvenErrorAlsoCallBack(mWakeupActivity, mWakeupIntent, new XWakeUpAdapter() {

                    @Override
                    public void onWakeUpFinish(XAppData appData, XAppError error) {
                        super.onWakeUpFinish(appData, error);

                        mIntentSet.add(mWakeupIntent);
                        mWakeupIntent = null;
                        mWakeupActivity = null;

                        if (error == null) {
                            JSONObject wakeUpDataJsonObject = toJsonObject(appData, true);
                            Log.d(TAG, "onWakeUp : " + wakeUpDataJsonObject.toJSONString());
                            if (!registerWakeup.get()) {
                                Log.d(TAG, "没有注册 wakeupCallback");
                                RalneZoModule.this.wakeUpDataJsonObject = wakeUpDataJsonObject;
                                return;
                            }
                            if (mWakeupCallback != null) {
                                Log.d(TAG, "wakeUpDataJsonString = " + (wakeUpDataJsonObject == null ? "null" : wakeUpDataJsonObject.toJSONString()));
                                // Wrapped with an empty error object, giving the success shape
                                // shown above makeWakeupDetailEventJsonObject.
                                JSONObject detailEventJsonObject = makeWakeupDetailEventJsonObject(wakeUpDataJsonObject, null, null);
                                mWakeupCallback.invokeAndKeepAlive(detailEventJsonObject);
                            }
                        } else {
                            // 异常处理
                            // 没有注册回调
                            if (!registerWakeup.get()) {
                                // An error that arrives with no registered listener is dropped,
                                // not held; only successful data is kept for replay.
                                Log.d(TAG, "没有注册 wakeupCallback");
                                return;
                            }
                            if (mWakeupCallback != null) {
                                JSONObject detailEventJsonObject = makeWakeupDetailEventJsonObject(null, error.getErrorCode(), error.getErrorMsg());
                                mWakeupCallback.invokeAndKeepAlive(detailEventJsonObject);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Decides whether an intent may carry wake-up data. It accepts a launcher start (MAIN with the
     * LAUNCHER category), any VIEW intent, or whatever RalneZo.whenNoLauncherisYYB accepts.
     * getWakeUpParam records any other intent in mIntentSet, so calls after the first return early
     * for it.
     */
    private boolean isLauncher(Intent intent, Activity activity) {
        if (intent.getAction() != null && Intent.ACTION_MAIN.equals(intent.getAction()) && intent.getCategories() != null
                && intent.getCategories().contains(Intent.CATEGORY_LAUNCHER)) {
            return true;
        }
        // Any VIEW action qualifies, whatever its data URI or categories.
        if (intent.getAction() != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            return true;
        }
        if (isYYB(activity, intent)) {
            return true;
        }
        return false;
    }

    private boolean isYYB(Activity activity, Intent intent) {
        return RalneZo.whenNoLauncherisYYB(activity, intent);
    }


    /**
     * Requests install data on every call, with no hasCallInit check. The result goes out through
     * invoke rather than invokeAndKeepAlive, so the JS callback is released after its first
     * delivery.
     */
    @UniJSMethod(uiThread = false)
    public void addInstallEventListener(final JSCallback jsCallback) {
        Log.d(TAG, "addInstallEventListener");
        runInUIThread(new Runnable() {
            @Override
            public void run() {
                addInstallEventListenerInMain(jsCallback);
            }
        });
    }

    private void addInstallEventListenerInMain(final JSCallback jsCallback) {
        Log.d(TAG, "addInstallEventListener");
        RalneZo.getInstallParam(new RalneZoAdapter() {
            @Override
            public void onInstall(XAppData appData) {
                // isWake false adds the isFirstFetch flag to the payload.
                JSONObject jsonObject = toJsonObject(appData, false);
                Log.d(TAG, "onInstall : " + jsonObject.toJSONString());
                jsCallback.invoke(jsonObject);
            }
        });
    }


    /**
     * Each resume rechecks the Activity's current intent with isResume true. Once init has run,
     * this queries the SDK for any intent not yet in mIntentSet.
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
        getWakeUpParam(true);
    }

    /**
     * Sets mode 1, so SDK queries use the plain callback and deliver bare wake-up JSON.
     * Registering after addWakeUpDetailEventListener switches the mode and replaces
     * mWakeupCallback, with only a log line to mark the conflict.
     */
    @UniJSMethod(uiThread = false)
    public void addWakeUpEventListener(final JSCallback jsCallback) {
        Log.d(TAG, "addWakeUpEventListener");
        runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (wakeUpType == 2) {
                    Log.d(TAG, "addWakeUpEventListener 与 addWakeUpDetailEventListener 为互斥方法，择一选择使用");
                }
                wakeUpType = 1;
                addWakeUpEventListenerInMain(jsCallback);
            }
        });
    }

    /**
     * Sets mode 2. Payloads are wrapped as {wakeUpData, error}, and SDK failures are delivered as
     * well as successes.
     */
    @UniJSMethod(uiThread = false)
    public void addWakeUpDetailEventListener(final JSCallback jsCallback) {
        Log.d(TAG, "addWakeUpDetailEventListener");
        runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (wakeUpType == 1) {
                    Log.d(TAG, "addWakeUpEventListener 与 addWakeUpDetailEventListener 为互斥方法，择一选择使用");
                }
                wakeUpType = 2;
                addWakeUpDetailEventListenerInMain(jsCallback);
            }
        });
    }

    /**
     * 包含错误信息
     */
    private void addWakeUpDetailEventListenerInMain(final JSCallback jsCallback) {
        Log.d(TAG, "addWakeUpDetailEventListenerInMain");
        // Without a prior init call, the listener is answered once with error type 1006 and is not
        // stored as mWakeupCallback. It must be registered again after init to receive wake-ups.
        if (!hasCallInit.get()) {
            Log.d(TAG, "未执行SDK 初始化方法, SDK 需要手动初始化(初始方法为 init 和 initWithAd !)");
            if (jsCallback != null) {
                JSONObject detailEventJsonObject = makeWakeupDetailEventJsonObject(null,
                        "1006", "未执行SDK 初始化方法，初始方法为 init 或 initWithAd !");
                jsCallback.invokeAndKeepAlive(detailEventJsonObject);
            }
            return;
        }

        // registerWakeup is never reset, so from now on results go to mWakeupCallback instead of
        // being held.
        registerWakeup.set(true);
        mWakeupCallback = jsCallback;
        // A held result is replayed at once instead of querying the SDK. The held object is not
        // cleared, so registering again replays it again.
        if (this.wakeUpDataJsonObject != null && mWakeupCallback != null) {
            Log.d(TAG, "wakeUpDataJsonString = " + (wakeUpDataJsonObject == null ? "null" : wakeUpDataJsonObject.toJSONString()));
            JSONObject detailEventJsonObject = makeWakeupDetailEventJsonObject(this.wakeUpDataJsonObject, null, null);
            mWakeupCallback.invokeAndKeepAlive(detailEventJsonObject);
        } else {
            getWakeUpParam(false);
        }
    }

    // 成功示例
    // {
    //     "wakeUpData": {
    //         "channelCode": "AAAA01",
    //         "data": {
    //             "co": {
    //                 "key": "val"
    //             },
    //             "uo": {
    //                 "userId": "usr123",
    //                 "userType": "mine"
    //             }
    //         },
    //         "timeSpan": 0
    //     },
    //     "error": {}
    // }

    //失败示例信息:
    //{
    //	"error": {
    //      "errorType": "errorType",
    //      "errorMsg": "错误信息"
    //  },
    //	"wakeUpData": {}
    //}
    private JSONObject makeWakeupDetailEventJsonObject(JSONObject wakeUpDataJsonObject, String errorCode, String errorMsg) {
        // Both keys are always present. error stays {} unless errorCode is non-empty, so errorCode
        // null with errorMsg "x" still yields "error": {} and the message is dropped.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("wakeUpData", wakeUpDataJsonObject == null ? new JSONObject() : wakeUpDataJsonObject);
        JSONObject errorJsonObject = new JSONObject();
        if (errorCode != null && errorCode.length() > 0) {
            errorJsonObject.put("errorType", errorCode);
            errorJsonObject.put("errorMsg", errorMsg);
        }
        jsonObject.put("error", errorJsonObject);
        return jsonObject;
    }

    /**
     * Sends the launch intent's data URI string, or the literal 无数据 when it has none. When the
     * context is not an Activity, the callback is never invoked.
     */
    @UniJSMethod(uiThread = true)
    public void getIntentData(JSCallback jsCallback) {
        if(mWXSDKInstance.getContext() instanceof Activity){
            Intent intent = ((Activity) mWXSDKInstance.getContext()).getIntent();
            if(intent.getData()!=null){
                jsCallback.invoke(intent.getData().toString());
            }else{
                jsCallback.invoke("无数据");
            }
        }
    }


    /**
     * Mode 1 counterpart of addWakeUpDetailEventListenerInMain. When init has not been called it
     * only logs, and the JS callback receives nothing and is not stored.
     */
    private void addWakeUpEventListenerInMain(final JSCallback jsCallback) {
        Log.d(TAG, "addWakeUpEventListener");
        if (!hasCallInit.get()) {
            Log.d(TAG, "未执行SDK 初始化方法, SDK 需要手动初始化(初始方法为 init 和 initWithAd !)");
            return;
        }

        registerWakeup.set(true);
        mWakeupCallback = jsCallback;
        if (this.wakeUpDataJsonObject != null && mWakeupCallback != null) {
            Log.d(TAG, "wakeUpDataJsonString = " + (wakeUpDataJsonObject == null ? "null" : wakeUpDataJsonObject.toJSONString()));
            // Held data is sent in its bare form, matching what mode 1 delivers live.
            mWakeupCallback.invokeAndKeepAlive(this.wakeUpDataJsonObject);
        } else {
            getWakeUpParam(false);
        }
    }

    /**
     * Trace before init, first resume with a launcher intent: the intent is not in mIntentSet,
     * isLauncher is true and mInitialized is false, so the intent and Activity are parked for
     * initializedWhenEndInit. After init, a resume with an unhandled intent queries the SDK
     * directly. The SDK callback then adds the intent to mIntentSet, so the next resume returns at
     * the contains check.
     */
    private void getWakeUpParam(Boolean isResume) {
        Log.d(TAG, "getWakeUpParam 方法执行了");
        if (mWXSDKInstance.getContext() instanceof Activity) {
            final Intent intent = ((Activity) mWXSDKInstance.getContext()).getIntent();
            Log.d(TAG, "intent:" + intent);

            if (mIntentSet.contains(intent)) {
                Log.d(TAG, "getWakeUpParam intent 是非唤起launch");
                return;
            }

            Log.d(TAG, "getWakeUpParam intent 是未执行的");

            // Non-wake-up intents are recorded now, so later calls with the same intent return
            // early at the contains check above.
            if (!isLauncher(intent, (Activity) mWXSDKInstance.getContext())) {
                Log.d(TAG, "getWakeUpParam intent 是是非调起的");
                mIntentSet.add(intent);
            }

            // isResume true queries any unhandled intent, even one just recorded as non-wake-up,
            // while isResume false queries only launcher-type intents. Both require init to have
            // finished.
            if (mInitialized.get() && (isResume || (!isResume && isLauncher(intent, (Activity) mWXSDKInstance.getContext())))) {
                if (this.wakeUpType == 1) {
                    RalneZo.getWakeUpParam((Activity) mWXSDKInstance.getContext(), intent, new XWakeUpAdapter() {
                        @Override
                        public void onWakeUp(XAppData appData) {
                            JSONObject wakeUpDataJsonObject = toJsonObject(appData, true);
                            Log.d(TAG, "onWakeUp : " + wakeUpDataJsonObject.toJSONString());
                            if (!registerWakeup.get()) {
                                Log.d(TAG, "没有注册 wakeupCallback");
                                RalneZoModule.this.wakeUpDataJsonObject = wakeUpDataJsonObject;
                            } else if (mWakeupCallback != null) {
                                mWakeupCallback.invokeAndKeepAlive(wakeUpDataJsonObject);
                            }
                            // The handled intent is recorded, so a later resume with the same
                            // instance does not query the SDK or deliver it again.
                            mWakeupIntent = null;
                            if (!mIntentSet.contains(intent)) {
                                mIntentSet.add(intent);
                            }
                        }
                    });
                } else {
                    RalneZo.getWakeUpParamEvenErrorAlsoCallBack((Activity) mWXSDKInstance.getContext(), intent, new XWakeUpAdapter() {

                        @Override
                        public void onWakeUpFinish(XAppData appData, XAppError error) {
                            // Like the parked-intent path, this marks the intent handled after
                            // either outcome, so the same intent is not queried again.
                            super.onWakeUpFinish(appData, error);
                            if (error == null) {
                                JSONObject wakeUpDataJsonObject = toJsonObject(appData, true);
                                Log.d(TAG, "onWakeUp : " + wakeUpDataJsonObject.toJSONString());
                                if (!registerWakeup.get()) {
                                    Log.d(TAG, "没有注册 wakeupCallback");
                                    RalneZoModule.this.wakeUpDataJsonObject = wakeUpDataJsonObject;
                                } else if (mWakeupCallback != null) {
                                    Log.d(TAG, "wakeUpDataJsonString = " + (wakeUpDataJsonObject == null ? "null" : wakeUpDataJsonObject.toJSONString()));
                                    JSONObject detailEventJsonObject = makeWakeupDetailEventJsonObject(wakeUpDataJsonObject, null, null);
                                    mWakeupCallback.invokeAndKeepAlive(detailEventJsonObject);
                                }
                            } else {
                                // 异常处理
                                if (mWakeupCallback != null) {
                                    JSONObject detailEventJsonObject = makeWakeupDetailEventJsonObject(null, error.getErrorCode(), error.getErrorMsg());
                                    mWakeupCallback.invokeAndKeepAlive(detailEventJsonObject);
                                }
                            }
                            mWakeupIntent = null;
                            if (!mIntentSet.contains(intent)) {
                                mIntentSet.add(intent);
                            }
                        }
                    });
                }
            } else {
                // Also reached after init when a registration call sees a non-launcher intent. The
                // pair is then resolved only if initializedWhenEndInit runs again, which happens
                // only inside an init method.
                mWakeupIntent = intent;
                mWakeupActivity = (Activity) mWXSDKInstance.getContext();
            }
        }
    }


    ///////////////////////////////////////////////自定义事件 相关方法////////////////////////////////////////////////////////////

    @UniJSMethod(uiThread = false)
    public void reportRegister() {
        // This and the report methods below call the SDK directly on the calling thread, with no
        // hasCallInit check.
        Log.d(TAG, "reportRegister");
        RalneZo.reportRegister();
    }

    @UniJSMethod(uiThread = false)
    public void reportEffectPoint(String pointMark, int pointValue) {
        // Same effect as reportEventPoint, to which it forwards both arguments unchanged.
        reportEventPoint(pointMark, pointValue);
    }


    @UniJSMethod(uiThread = false)
    public void reportShareByXinShareId(String xinshareId) {
        Log.d(TAG, "reportShareByXinShareId");
        RalneZo.reportShareByXinShareId(xinshareId);
    }


    @UniJSMethod(uiThread = false)
    public void reportEventPoint(String pointMark, int pointValue) {
        Log.d(TAG, "reportEventPoint");
        // pointMark and pointValue reach the SDK unchanged; no range or null check is done here.
        RalneZo.reportEvent(pointMark, pointValue);
    }

    @UniJSMethod(uiThread = false)
    public void reportEventWhenOpenDetailInfoWithEventPoint(String pointMark, int pointValue, String extra) {
        Log.d(TAG, "reportEventWhenOpenDetailInfoWithEventPoint");
        // extra is forwarded unchanged alongside the event point.
        RalneZo.reportEventWhenOpenDetailInfo(pointMark, pointValue, extra);
    }


    /**
     * Builds {channelCode, timeSpan, isFirstFetch (install only), data: {uo, co}} from SDK data,
     * and returns {} for empty appData. uo and co are each handled the same way. A blank value
     * such as three spaces trims to "" and becomes {}, text that parses becomes a JSON object, and
     * text that fails to parse is kept as the raw string.
     */
    private JSONObject toJsonObject(XAppData appData, boolean isWake) {
        JSONObject jsonObject = new JSONObject();
        if (!appData.isEmpty()) {
            try {
                jsonObject.put("channelCode", appData.getChannelCode());
                jsonObject.put("timeSpan", appData.getTimeSpan());
                if (!isWake) {
                    jsonObject.put("isFirstFetch", appData.isFirstFetch());
                }
                JSONObject dataJsonObject = new JSONObject();
                Map<String, String> extraDataMap = appData.getExtraData();
                String uoString = extraDataMap.get("uo");
                // Reading "uo" assumes getExtraData returned a map; a blank or absent entry still
                // yields an object, so JS can always read data.uo.
                if (uoString == null || uoString.trim().equals("")) {
                    dataJsonObject.put("uo", new JSONObject());
                } else {
                    try {
                        JSONObject uoJsonObject = JSONObject.parseObject(uoString);
                        dataJsonObject.put("uo", uoJsonObject);
                    } catch (Exception e) {
                        dataJsonObject.put("uo", uoString);
                    }
                }

                String coString = extraDataMap.get("co");
                if (coString == null || coString.trim().equals("")) {
                    dataJsonObject.put("co", new JSONObject());
                } else {
                    try {
                        JSONObject coJsonObject = JSONObject.parseObject(coString);
                        dataJsonObject.put("co", coJsonObject);
                    } catch (Exception e) {
                        dataJsonObject.put("co", coString);
                    }
                }
                jsonObject.put("data", dataJsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }


}
