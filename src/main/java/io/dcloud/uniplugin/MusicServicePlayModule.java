/*
 * Bridges music playback between the uni-app JavaScript layer and MusicService through broadcasts
 * kept inside this app's package. JS-facing methods send commands as actions ending in _1. The
 * receiver field takes actions ending in _2 or _3 and turns each into a "ZbzMusicEvent" global
 * event that carries a what number, a result code of 200 or 201, and the latest speed and pitch.
 * initMusicService must run before any of those events can arrive; initMusic and playDynamicMusic
 * call it themselves. playDynamicMusic opens DynamicMusicDetailActivity with the song's details.
 */
package io.dcloud.uniplugin;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.uniplugin.service.MusicService;
import io.dcloud.uniplugin.utils.XRLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicServicePlayModule extends UniModule {

    /**
     * speed and pitch are not set by the JS setters. onReceive overwrites them from each incoming
     * broadcast, and sendMsg reports them in every event it fires.
     */
    float speed = 1.0f;
    float pitch = 0.0f;
    /**
     * Request code passed to startActivityForResult when DynamicMusicDetailActivity is opened.
     */
    public static int REQUEST_CODE=1000;
    // The context the receiver is registered on, or null while it is not registered.
    private Context receiverContext;
    //携带音频播放的地址，进入详情播放页面
    @UniJSMethod(uiThread = true)
    public void playDynamicMusic(JSONObject options) {

        // A missing or non-integer "pitch" makes the unboxing into an int throw. The outer catch
        // then only prints the trace, and no page is opened.
        try {
            initMusicService();
            String url=options.getString("url");
            String title=options.getString("title");
            String score=options.getString("score");
            int pitch=options.getInteger("pitch");
            String old_pitch=options.getString("old_pitch");
            String new_pitch=options.getString("new_pitch");
            String ws_pitch=options.getString("ws_pitch");
            String trackList=options.getString("trackList");
            boolean isHorizontal=false;
            // "isHorizontal" is optional. When it is missing, getBoolean returns null, unboxing
            // throws, and the inner catch keeps the value false.
            try {
                isHorizontal=options.getBoolean("isHorizontal");
            }catch (Exception e){

            }
            XRLog.d("playDynamicMusic   pitch = "+pitch);
            XRLog.d("playDynamicMusic   old_pitch = "+old_pitch);
            XRLog.d("playDynamicMusic   new_pitch = "+new_pitch);
            XRLog.d("playDynamicMusic   trackList = "+trackList);
            XRLog.d("playDynamicMusic   ws_pitch = "+ws_pitch);

            // The page can only be launched for a result from an Activity, so any other context
            // leaves this call without visible effect apart from initMusicService.
            if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
                Intent intent = new Intent(mUniSDKInstance.getContext(), DynamicMusicDetailActivity.class);
                //跳转到目标页面
                intent.putExtra("url",url);
                intent.putExtra("title",title);
                intent.putExtra("score",score);

                // pitch is stored as an int extra, while old_pitch, new_pitch and ws_pitch are
                // stored as strings.
                intent.putExtra("pitch",pitch);
                intent.putExtra("old_pitch",old_pitch);
                intent.putExtra("new_pitch",new_pitch);
                intent.putExtra("ws_pitch",ws_pitch);
                intent.putExtra("trackList",trackList);
                intent.putExtra("isHorizontal",isHorizontal);
                ((Activity) mUniSDKInstance.getContext()).startActivityForResult(intent, REQUEST_CODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @UniJSMethod(uiThread = true)
    public void initMusicService() {

        // Safe to call repeatedly. The service is started again each time, which delivers another
        // start request to it, but the guard below keeps the receiver from being registered twice.
        Context context = mUniSDKInstance.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : list) {
            if (info.service.getClassName().equals(MusicService.class.getName())) {
                break;
            }
        }
        Intent i = new Intent(context, MusicService.class);
        // Starts the service before the receiver is registered.
        context.startService(i);

        // The filter lists exactly the actions that onReceive handles. Commands go out under other
        // names ending in _1, so this module never receives its own commands.
        IntentFilter filter = new IntentFilter();
        filter.addAction(initMusicAction_2);
        filter.addAction(playAction_2);
        filter.addAction(pauseAction_2);
        filter.addAction(stopAction_2);
        filter.addAction(currentPositionAction_2);
        filter.addAction(completionAction_2);
        filter.addAction(seekAction_2);
        filter.addAction(speedAction_2);
        filter.addAction(pitchAction_2);
        filter.addAction(diaoAction_2);
        filter.addAction(diaoAction_3);
        // From API 33 a receiver registered in code must say whether it is exported; NOT_EXPORTED
        // keeps it to broadcasts from this app. It is registered once and unregistered when the
        // page's activity is destroyed.
        if (receiverContext == null) {
            receiverContext = context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        }

        // Reports to JS with what 101 and code 200. This event carries no extra fields besides
        // speed, pitch, what and code.
        sendMsg(101, 200, null);
    }




    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // The check and the reset to null let a later initMusicService register again. They also
        // keep a second destroy from calling unregisterReceiver on an unregistered receiver, which
        // throws IllegalArgumentException.
        if (receiverContext != null) {
            receiverContext.unregisterReceiver(receiver);
            receiverContext = null;
        }
    }

    @UniJSMethod(uiThread = true)
    public void initMusic(JSONObject options) {
        try {
            // The receiver is registered before the command is sent, so the initMusicAction_2
            // reply reaches this module.
            initMusicService();
            String accUrl = options.getString("accUrl");
            // A missing "pitch" unboxes a null Float and throws. The catch then reports init
            // failure as what 1 with code 201.
            float pitch = options.getFloat("pitch");

            // setPackage limits delivery to receivers in this app's own package.
            mUniSDKInstance.getContext().sendBroadcast(new Intent("initMusicAction_1")
                    .setPackage(mUniSDKInstance.getContext().getPackageName())
                    .putExtra("accUrl", accUrl)
                    .putExtra("pitch", pitch)
            );

        } catch (Exception e) {
            e.printStackTrace();
            sendMsg(1, 201, null);
        }
    }


    @UniJSMethod(uiThread = true)
    public void play() {
        XRLog.d("播放");
        mUniSDKInstance.getContext().sendBroadcast(new Intent("playAction_1")
                .setPackage(mUniSDKInstance.getContext().getPackageName()));
    }

    @UniJSMethod(uiThread = true)
    public void pause() {
        XRLog.d("暂停");
        mUniSDKInstance.getContext().sendBroadcast(new Intent("pauseAction_1")
                .setPackage(mUniSDKInstance.getContext().getPackageName()));
    }


    @UniJSMethod(uiThread = true)
    public void release() {
        XRLog.d("释放");
        // Sends stopAction_1; the stopAction_2 reply is reported as what 10.
        mUniSDKInstance.getContext().sendBroadcast(new Intent("stopAction_1")
                .setPackage(mUniSDKInstance.getContext().getPackageName()));
    }


    @UniJSMethod(uiThread = true)
    public void seek(JSONObject options) {
        // "time" is given in seconds and must be present, because unboxing a null Float throws
        // NullPointerException, which this method does not catch.
        float time = options.getFloat("time");
        // Converts to whole milliseconds by truncation: 2.5 becomes 2500, and 0.0004 becomes 0.
        int audiotime = (int) (time * 1000);
        mUniSDKInstance.getContext().sendBroadcast(new Intent("seekAction_1")
                .setPackage(mUniSDKInstance.getContext().getPackageName())
                .putExtra("seek", audiotime)
        );
    }


    @UniJSMethod(uiThread = true)
    public void setMusicSpeed(JSONObject options) {
        // This local value only travels in the broadcast. The speed field changes when a reply
        // carrying a "speed" extra arrives. setMusicPitch works the same way for pitch.
        float speed = options.getFloat("speed");
        XRLog.d("speed=" + speed);
        mUniSDKInstance.getContext().sendBroadcast(new Intent("speedAction_1")
                .setPackage(mUniSDKInstance.getContext().getPackageName())
                .putExtra("speed", speed)
        );

    }

    @UniJSMethod(uiThread = true)
    public void setMusicPitch(JSONObject options) {
        float pitch = options.getFloat("pitch");
        XRLog.d("pitch=" + pitch);
        mUniSDKInstance.getContext().sendBroadcast(new Intent("pitchAction_1")
                .setPackage(mUniSDKInstance.getContext().getPackageName())
                .putExtra("pitch", pitch)
        );

    }




    /**
     * Builds the event map for a what number. Only what 1 and what 4 add fields of their own, and
     * every case gets speed, pitch, what and code before the event fires.
     */
    public void sendMsg(int what, int code, Object o) {
        Map<String, Object> params = new HashMap<>();
        switch (what) {
            case 1:
                // On failure o is null, so "setduration" is present with a null value. The msg
                // string ends in the code, for example 200 or 201.
                params.put("setduration", o);
                params.put("msg", "初始化" + code);
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                //秒
                if (o != null) {
                    // o must be a boxed Float here; a boxed Integer would throw
                    // ClassCastException. The position arrives in milliseconds and is sent in
                    // seconds, so 2500 becomes 2.5.
                    float positionMs = (float) o;
                    params.put("setaudiotime", positionMs / 1000f);
                }
                break;
            case 5:
                break;
            case 6:
                break;
            case 7:
                break;
            case 8:
                break;
            case 9:
                break;
            case 10:
                break;

            case 101:

                break;
        }
        params.put("speed", speed);
        params.put("pitch", pitch);
        params.put("what", what);
        params.put("code", code);


        // Every event this module sends uses this single event name, and listeners tell the events
        // apart by the what value.
        mUniSDKInstance.fireGlobalEventCallback("ZbzMusicEvent", params);

    }


    String TAG = "TestModule";


    /**
     * Action names the receiver handles.
     */
    public static final String initMusicAction_2 = "initMusicAction_2";
    public static final String playAction_2 = "playAction_2";
    public static final String pauseAction_2 = "pauseAction_2";
    public static final String stopAction_2 = "stopAction_2";
    public static final String currentPositionAction_2 = "currentPositionAction_2";
    public static final String completionAction_2 = "completionAction_2";
    public static final String seekAction_2 = "seekAction_2";
    public static final String speedAction_2 = "speedAction_2";
    public static final String pitchAction_2 = "pitchAction_2";
    public static final String diaoAction_2 = "diaoAction_2";
    public static final String diaoAction_3 = "diaoAction_3";


    /**
     * Maps each received action to a what number: init 1, play 2, pause 3, position 4, seek 5,
     * speed 6, pitch 7, completion 9, stop 10. A "type" extra of 0 gives code 200. Any other
     * value, including a missing extra that defaults to 1, gives code 201.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // These run before the switch for every action. A broadcast without these extras
            // therefore resets pitch to 0 and speed to 1 in the fields.
            pitch = intent.getFloatExtra("pitch", 0);
            speed = intent.getFloatExtra("speed", 1f);
            switch (action) {
                case initMusicAction_2: {
                    int type = intent.getIntExtra("type", 1);
                    // duration is an int, so it reaches sendMsg boxed as an Integer and goes into
                    // "setduration" as is.
                    int duration = intent.getIntExtra("duration", 0);


                    if (type == 0) {
                        sendMsg(1, 200, duration);
                    } else {
                        sendMsg(1, 201, null);
                    }
                }
                break;
                case playAction_2: {
                    int type = intent.getIntExtra("type", 1);
                    if (type == 0) {
                        sendMsg(2, 200, null);
                    } else {
                        sendMsg(2, 201, null);
                    }
                }
                break;
                case pauseAction_2: {
                    int type = intent.getIntExtra("type", 1);
                    if (type == 0) {
                        sendMsg(3, 200, null);
                    } else {
                        sendMsg(3, 201, null);
                    }
                }
                break;
                case currentPositionAction_2: {
                    int type = intent.getIntExtra("type", 1);
                    // The float is boxed as a Float, which is the type sendMsg's what 4 branch
                    // casts back.
                    float currentPosition = intent.getFloatExtra("currentPosition", 0f);

                    if (type == 0) {
                        sendMsg(4, 200, currentPosition);
                    } else {
                        sendMsg(4, 201, null);
                    }
                }
                break;
                case seekAction_2: {
                    int type = intent.getIntExtra("type", 1);
                    if (type == 0) {
                        sendMsg(5, 200, null);
                    } else {
                        sendMsg(5, 201, null);
                    }
                }
                break;
                case speedAction_2: {
                    int type = intent.getIntExtra("type", 1);
                    if (type == 0) {
                        sendMsg(6, 200, null);
                    } else {
                        sendMsg(6, 201, null);
                    }
                }
                break;
                case pitchAction_2: {
                    int type = intent.getIntExtra("type", 1);
                    if (type == 0) {
                        sendMsg(7, 200, null);
                    } else {
                        sendMsg(7, 201, null);
                    }
                }
                break;


                // Reported as what 10, the same number diaoAction_2 uses. Only the diaoAction_2
                // event carries new_pitch and old_pitch.
                case stopAction_2: {
                    int type = intent.getIntExtra("type", 1);
                    if (type == 0) {
                        sendMsg(10, 200, null);
                    } else {
                        sendMsg(10, 201, null);
                    }
                }
                break;

                case completionAction_2: {
                    int type = intent.getIntExtra("type", 1);
                    if (type == 0) {
                        sendMsg(9, 200, null);
                    } else {
                        sendMsg(9, 201, null);
                    }
                }
                break;

                // Builds its own map instead of calling sendMsg, so this event has no speed field.
                // Its pitch is the int extra, not the field.
                case diaoAction_2: {

                    String new_pitch = intent.getStringExtra("new_pitch");
                    String old_pitch = intent.getStringExtra("old_pitch");
                    // This local int shadows the pitch field within this case. The field already
                    // holds the "pitch" float extra, or 0, read at the top of onReceive.
                    int pitch = intent.getIntExtra("pitch", 0);
                    Map<String, Object> params = new HashMap<>();
                    params.put("new_pitch", new_pitch);
                    params.put("old_pitch", old_pitch);
                    params.put("pitch", pitch);

                    params.put("what", 10);
                    params.put("code", 200);
                    mUniSDKInstance.fireGlobalEventCallback("ZbzMusicEvent", params);

                }
                break;

                case diaoAction_3: {

                    String ws_pitch = intent.getStringExtra("ws_pitch");
                    Map<String, Object> params = new HashMap<>();
                    params.put("ws_pitch", ws_pitch);
                    // Carries only ws_pitch, what and code. Like diaoAction_2, it skips sendMsg
                    // and so omits speed and pitch.
                    params.put("what", 11);
                    params.put("code", 200);
                    mUniSDKInstance.fireGlobalEventCallback("ZbzMusicEvent", params);

                }
                break;

            }
        }
    };

}
