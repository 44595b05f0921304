/*
 * Plays a song as several native playback engines started, paused, seeked and re-pitched together,
 * and sounds timed MIDI notes through a SoundFont synth in step with them. init loads the
 * SoundFont on a background thread, initMusic builds the engines, and initMidi fills the note
 * list. play then starts a 10 ms timer that reports the position and fires each note once the
 * first engine reaches its start time. Of the engines, only the one at currentPlayTrack is heard;
 * the others are set to volume 0. Every JS-facing call reports back through sendMsg as a
 * "TestEvent" global event with a "what" number and a 200/201/202 status.
 */
package io.dcloud.uniplugin;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.audio.core.FluidsynthEngine;
import com.xp.audio.core.PlaybackEngine;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.uniplugin.entity.MidiBean;
import io.dcloud.uniplugin.utils.Utils;
import io.dcloud.uniplugin.utils.XRLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

//定义TestModule类型对象
public class TestModule1 extends UniModule {
    String TAG = "TestModule";
    public static int REQUEST_CODE = 1000;
    /**
     * Set false before the SoundFont load and true once loadSf2 returns, so it stays false if
     * loading throws.
     */
    public static boolean isSfLoad = false;
    /**
     * Handle of the accompaniment engine, which serves as the clock for position, duration and
     * isPlay checks.
     */
    private long mediaPlayerOne;
    private Context context;
    AudioManager audioManager;
    /**
     * Native engine handles: index 0 is the accompaniment from accUrl, then one per trackVos path
     * in order, so an index here matches currentPlayTrack.
     */
    private List<Long> mediaPlayers = new ArrayList<>();
    List<MidiBean> midiBeans = new ArrayList<>();


    /**
     * Index in midiBeans of the next note to sound; the timer advances it, while seek and close
     * reset it.
     */
    int currentMidi = 0;
    MidiBean dataBean;
    /**
     * True while instrument code 120 is selected; it makes the timer play each note's midiSC value
     * instead of midiSY.
     */
    boolean isCp = false;
    /**
     * Synth gain in the 0-1 range, set by setVolume and reapplied whenever selectYueqi changes the
     * instrument.
     */
    float yueqiVolume = 0.7f;
    /**
     * Start time in ms of dataBean, compared against the playback position on each tick.
     */
    int currentTime = 0;
    /**
     * Duration of dataBean in seconds times 1,000,000, passed to playNote; e.g. 0.25 s gives
     * 250000.
     */
    int currentPlay_Yc = 0;
    /**
     * Snapshot of midiBeans.size() taken when the timer is created; a running timer does not see
     * notes added later.
     */
    int midiSize;
    /**
     * Opened on the accompaniment file at volume 0; it mirrors start, pause, seek and speed, and
     * its completion listener reports the end of the song.
     */
    MediaPlayer mediaPlayer = null;
    private int currentPlayTrack = 0;
    Timer timer = null;

    /**
     * Held on a 0-15 scale; callers divide by 15 before calling volume().
     */
    float volume = 0;
    float speed = 1;
    float pitch = 0;
    /**
     * Offset in ms added to the first engine's position before it is reported and compared with
     * note times.
     */
    private int setTime = 0;




    /**
     * 初始化
     */
    @UniJSMethod(uiThread = true)
    public void init() {
        // Runs off the UI thread so the asset copy and SoundFont load do not hold it; the result
        // arrives as event 20.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    context = mUniSDKInstance.getContext();

                    // Copies the asset into internal storage so the synth can open it by file
                    // path.
                    Utils.CopyAssets(context, "XPKJyinse.sf3", context.getFilesDir().getAbsolutePath(), "XPKJyinse.sf3");
                    isSfLoad = false;
                    XRLog.d("加载XPKJyinse.sf3");
                    FluidsynthEngine.loadSf2(context.getFilesDir().getAbsolutePath() + "/XPKJyinse.sf3");
                    XRLog.d("加载完成XPKJyinse.sf3");
                    isSfLoad = true;


                    sendMsg(20, 200, null);
                } catch (Exception e1) {
                    // On any failure, status 201 is sent and isSfLoad stays false.
                    sendMsg(20, 201, null);
                    e1.printStackTrace();
                    Log.e(TAG, "消息run加载失败: " + e1.getMessage());
                }
            }
        }.start();
    }


    /**
     * 初始化MUSIC参数
     *
     * @param data
     */
    @UniJSMethod(uiThread = true)
    public void initMusic(JSONObject data) {
        try {
            // Reset so the speed and pitch sent with every event match the newly loaded song.
            speed = 1;//初始化速度和音调
            pitch = 0;
            String accUrl = data.getString("accUrl");
            Object trackVos=data.get("trackVos");

            XRLog.d("accUrl=" + accUrl);
            context = mUniSDKInstance.getContext();

            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Starts from the device's current music-stream volume.
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            // A song loaded before (without close) is freed first, so only the new one plays.
            if (mediaPlayer != null) {
                // Engines are paused, stopped and deleted before their handles are dropped, so the
                // old song stops sounding.
                release();
                mediaPlayer.release();
                mediaPlayers.clear();
            }
            // MediaPlayer.create returns null if the file can't be opened, and the resulting
            // exception is reported as 201.
            mediaPlayer = MediaPlayer.create(context, Uri.fromFile(new File(accUrl)));
            mediaPlayer.setVolume(0, 0);

            // Created first so it lands at index 0 and becomes mediaPlayerOne.
            long engin = PlaybackEngine.createEngin();
            PlaybackEngine.load(engin, accUrl, -1);
            mediaPlayers.add(engin);
            mediaPlayerOne = mediaPlayers.get(0);

            if (trackVos != null) {
                // trackVos must be an array of objects with a "path"; any other type throws and is
                // reported as 201.
                JSONArray tracklist = (JSONArray) trackVos;
                for (int i = 0; i < tracklist.size(); i++) {
                    JSONObject item = (JSONObject) tracklist.get(i);
                    String path = item.getString("path");
                    long engine_item = PlaybackEngine.createEngin();
                    PlaybackEngine.load(engine_item, path, -1);
                    mediaPlayers.add(engine_item);
                }
                // Track muting is applied only when tracks are given; a lone accompaniment engine
                // keeps its own default volume.
                volume(volume/15);
            }


            System.out.println("changdu=" + PlaybackEngine.getAudioDuration(mediaPlayerOne));
            // The first engine's duration is sent as a string and placed under "setduration" by
            // sendMsg.
            sendMsg(1, 200, PlaybackEngine.getAudioDuration(mediaPlayerOne) + "");
        } catch (Exception e) {
            e.printStackTrace();
            sendMsg(1, 201, null);
        }
    }

    /**
     * 播放音乐
     */
    @UniJSMethod(uiThread = true)
    public void play() {
        XRLog.d("播放=" + mediaPlayers.size());
        // Starts every player and, on the first call only, the sync timer.
        playMusic1();
        sendMsg(2, 200, null);
    }

    /**
     * 停止播放
     */
    @UniJSMethod(uiThread = true)
    public void pause() {
        XRLog.d("暂停=" + mediaPlayers.size());
        pauseMusic();
        sendMsg(3, 200, null);
    }

    /**
     * 改变轨道
     */

    @UniJSMethod(uiThread = true)
    public void selectTrack(JSONObject data) {
        // Index into mediaPlayers, where 0 is the accompaniment; the volume is reapplied right
        // away so the switch is heard at once.
        currentPlayTrack = data.getInteger("track");
        volume(volume/15);
        sendMsg(24, 200, null);
    }
    @UniJSMethod(uiThread = true)
    public void selectTrackBanzou(JSONObject data) {
        // Fixed-index variants of selectTrack; their data argument is ignored.
        currentPlayTrack = 0;
        volume(volume/15);
        sendMsg(24, 200, null);
    }
    @UniJSMethod(uiThread = true)
    public void selectTrack1(JSONObject data) {
        currentPlayTrack = 1;
        volume(volume/15);
        sendMsg(24, 200, null);
    }
    @UniJSMethod(uiThread = true)
    public void selectTrack2(JSONObject data) {
        currentPlayTrack = 2;
        volume(volume/15);
        sendMsg(24, 200, null);
    }







    /**
     * 调整进度
     *
     * @param data
     */

    @UniJSMethod(uiThread = true)
    public void seek(JSONObject data) {
        try {
            float time = data.getFloat("time");
            XRLog.d("seek midiBeans=" + midiBeans.size());
            XRLog.d("seek=" + time);
            // The time arrives in seconds and is converted to ms for the engines.
            seek((int) (time * 1000));
            // The next note to play is the first one at or after the new position.
            currentMidi = 0;
            // E.g. with notes at 1.0, 2.5 and 4.0 s, seeking to 2.0 leaves currentMidi at 1 and
            // currentTime at 2500.
            while (currentMidi < midiBeans.size()
                    && (int) (midiBeans.get(currentMidi).getTime() * 1000) < (int) (time * 1000)) {
                currentMidi++;
            }
            // All played flags are cleared, so notes can sound again after a seek backwards.
            for (MidiBean bean : midiBeans) {
                bean.setPlay(false);
            }
            // Past the last note currentMidi equals the size, the timer's guard blocks all further
            // notes, and dataBean is left unchanged.
            if (currentMidi < midiBeans.size()) {
                dataBean = midiBeans.get(currentMidi);
                currentTime = (int) (dataBean.getTime() * 1000);
                currentPlay_Yc = (int) (dataBean.getDuration() * 1000 * 1000);
            }
            sendMsg(5, 200, null);
        } catch (Exception e) {
            sendMsg(5, 201, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 设置音乐倍速
     *
     * @param data
     */
    @UniJSMethod(uiThread = true)
    public void setMusicSpeed(JSONObject data) {
        float speeder = data.getFloat("speed");
        XRLog.d("speed=" + mediaPlayers.size());
        this.speed = speeder;
        // If the first engine is stopped, changing the speed starts playback through playMusic,
        // which does not create the timer.
        if(!PlaybackEngine.isPlay(mediaPlayerOne)){
            playMusic();
        }
        setSpeed(speeder);
        sendMsg(6, 200, null);
    }

    /**
     * 设置音乐音调
     *
     * @param data
     */
    @UniJSMethod(uiThread = true)
    public void setMusicPitch(JSONObject data) {
        // The value is in semitones, passed to setPitch.
        float pitch = data.getFloat("pitch");
        XRLog.d("pitch=" + mediaPlayers.size());
        this.pitch = pitch;
        setPitch(pitch);
        sendMsg(7, 200, null);
    }

    /**
     * 关闭
     */
    @UniJSMethod(uiThread = true)
    public void close() {
        XRLog.d("释放=" + mediaPlayers.size());
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        try {
            // Errors while releasing engines are ignored so the MediaPlayer and lists still get
            // cleaned up.
            release();
        } catch (Exception e) {
        }
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayers.clear();
        midiBeans.clear();
        currentMidi = 0;
        sendMsg(10, 200, null);
    }

    /**
     * 初始化MIDI参数
     *
     * @param data
     */
    @UniJSMethod(uiThread = true)
    public void initMidi(JSONObject data) {
        try {
            String text = data.getString("midi");
            // Parsed with org.json; each entry needs midi, midiSC, midiSY, time and duration, with
            // times in seconds.
            org.json.JSONArray schedule_list = new org.json.JSONArray(text);
            // Notes are appended without clearing first, so repeated calls add up until close
            // clears the list.
            for (int i = 0; i < schedule_list.length(); i++) {
                try {
                    org.json.JSONObject item = (org.json.JSONObject) schedule_list.get(i);
                    int midiCode = item.getInt("midi");
                    int midiSC = item.getInt("midiSC");
                    int midiSY = item.getInt("midiSY");
                    double time = item.getDouble("time");
                    double duration = item.getDouble("duration");
                    MidiBean dataBean = new MidiBean(midiCode, time, duration, false);
                    dataBean.setMidiSY(midiSY);
                    dataBean.setMidiSC(midiSC);
                    midiBeans.add(dataBean);
                } catch (Exception e) {
                    // A malformed entry is skipped with a 201 event, the loop goes on, and the
                    // final 200 is still sent.
                    sendMsg(21, 201, e.getMessage());
                }
            }
            XRLog.d("消息midiBeans的长度=" + midiBeans.size());
            if (midiBeans.size() > 0) {
                // Channel 0 is set to program 1 only when at least one note was parsed.
                boolean changeInstrument = FluidsynthEngine.changeInstrument(0, 1);
                XRLog.d("消息changeInstrument=" + changeInstrument);
                FluidsynthEngine.gainVolume(80);
            }
            sendMsg(21, 200, null);
        } catch (Exception e) {
            sendMsg(21, 202, e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * 切换音色
     *
     * @param data
     */
    @UniJSMethod(uiThread = true)
    public void selectYueqi(JSONObject data) {
        String code = data.getString("yueqi");
        // An empty code mutes the synth, while a non-numeric code throws NumberFormatException out
        // of this method.
        if (code.equals("")) {
            FluidsynthEngine.gainVolume(0);
            isCp = false;
        } else {
            int code_ = Integer.parseInt(code);
            // Code 120 makes the timer play each note's midiSC value instead of midiSY.
            if (code_ == 120) {
                isCp = true;
            } else {
                isCp = false;
            }
            FluidsynthEngine.changeInstrument(0, code_);
            FluidsynthEngine.gainVolume(yueqiVolume);
        }
        sendMsg(22, 200, null);
    }

    /**
     * 设置音量
     *
     * @param data
     */
    @UniJSMethod(uiThread = true)
    public void setVolume(JSONObject data) {
        // A "yueqi" of 0 targets the track volume and any other number the synth; "volume" is a
        // percentage from 0 to 100.
        String code = data.getString("yueqi");//0原声音量
        String valStr = data.getString("volume");
        int code_ = Integer.parseInt(code);
        float val1 = Float.parseFloat(valStr);
        val1 = val1 / 100;
        if (code_ != 0) {
            yueqiVolume = val1;
            FluidsynthEngine.gainVolume(yueqiVolume);//设置音量0-1
        } else {
            // E.g. "60" gives 0.6, so volume becomes 9 and the selected engine is set to 1.2.
            volume = 15 * val1;
            volume(volume / 15);
        }
        sendMsg(23, 200, null);
    }


    private void playMusic1() {
        // Playback is started on every call so play can resume, but the timer is made only once
        // and survives pause because each tick checks isPlay.
        playMusic();
        if (timer != null) {
            return;
        }

        midiSize = midiBeans.size();
        if (midiSize != 0) {
            dataBean = midiBeans.get(currentMidi);
            currentTime = (int) (dataBean.getTime() * 1000);
            currentPlay_Yc = (int) (dataBean.getDuration() * 1000 * 1000);
        }

        timer = new Timer();
        // The first tick comes after 5 ms and later ticks every 10 ms, all on the Timer's own
        // thread rather than the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (PlaybackEngine.isPlay(mediaPlayerOne)) {
                    // The position is in ms; event 4 converts it to seconds.
                    float currentPlayPosition = PlaybackEngine.getPlayPosition(mediaPlayerOne) + setTime;
                    sendMsg(4, 200, currentPlayPosition);


                    // Notes are triggered while currentMidi is within the list, the last one
                    // included.
                    if (currentMidi < midiSize) {
                        //播放midi
                        if ((long) currentPlayPosition >= currentTime) {
                            // The played flag stops a note from being sounded twice before the
                            // index moves on.
                            if (!dataBean.isPlay()) {//判断是否播放
                                // A note is sounded, and the index moved past it, only when its
                                // computed duration is positive.
                                if (currentPlay_Yc > 0) {
                                    dataBean.setPlay(true);
                                    int mt = dataBean.getMidiSY();
                                    if (isCp) {
                                        mt = dataBean.getMidiSC();
                                    }
                                    FluidsynthEngine.reinitializeDriver();
                                    // Plays on channel 0 at full velocity 127.
                                    FluidsynthEngine.playNote(0, mt, 127, currentPlay_Yc);
                                    // Loads the next note's start and duration so the following
                                    // tick compares against it.
                                    currentMidi = currentMidi + 1;
                                    if (currentMidi < midiSize) {
                                        try {
                                            dataBean = midiBeans.get(currentMidi);
                                            currentTime = (int) (dataBean.getTime() * 1000);
                                            currentPlay_Yc = (int) (dataBean.getDuration() * 1000 * 1000);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }, 5, 10);

        // Event 9 is sent when the silent MediaPlayer reaches the end of the file.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                sendMsg(9, 200, null);//播放完毕
            }
        });
    }


    /**
     * i is the event number, code the status and time the payload; only events 1 and 4 use the
     * payload, and every event carries the current speed and pitch.
     */
    public void sendMsg(int i, int code, Object time) {
        Map<String, Object> map = new HashMap<>();
        switch (i) {
            case 1:
                map.put("setduration", time);
                map.put("msg", "初始化" + code);
                break;
            case 4:
                // The payload must be a boxed Float in ms; e.g. 12345 becomes 12.345 seconds.
                map.put("setaudiotime", (float) time / 1000);
                break;

        }
        map.put("speed", speed);
        map.put("pitch", pitch);
        map.put("what", i);
        map.put("code", code);
        mUniSDKInstance.fireGlobalEventCallback("TestEvent", map);
    }

    /**
     * Starts each engine in list order, then the silent MediaPlayer.
     */
    public void playMusic() {
        for (int i = 0; i < mediaPlayers.size(); i++) {
            PlaybackEngine.play(mediaPlayers.get(i));
        }
        mediaPlayer.start();
    }

    /**
     * The selected track gets double the given gain, e.g. 0.6 becomes 1.2, and every other engine
     * is set to 0.
     */
    public void volume(float volume) {
        for (int i = 0; i < mediaPlayers.size(); i++) {
            if (i == currentPlayTrack) {
                PlaybackEngine.setVolume(mediaPlayers.get(i), volume*2);
            } else {
                PlaybackEngine.setVolume(mediaPlayers.get(i), 0);
            }
        }
    }

    public void pauseMusic() {
        for (int i = 0; i < mediaPlayers.size(); i++) {
            PlaybackEngine.pause(mediaPlayers.get(i));
        }
        mediaPlayer.pause();
    }

    /**
     * Each handle is deleted but left in the list; callers clear it afterwards and must not use
     * those handles again.
     */
    public void release() {
        for (int i = 0; i < mediaPlayers.size(); i++) {
            PlaybackEngine.pause(mediaPlayers.get(i));
            PlaybackEngine.stop(mediaPlayers.get(i));
            PlaybackEngine.deleteEngin(mediaPlayers.get(i));
        }
    }


    /**
     * Time is in ms for both the engines and MediaPlayer.seekTo.
     */
    public void seek(int time) {
        for (int i = 0; i < mediaPlayers.size(); i++) {
            PlaybackEngine.setPlayPosition(mediaPlayers.get(i), time);
        }
        mediaPlayer.seekTo(time);
    }

    public void setPitch(float pitchSemitones) {
        for (int i = 0; i < mediaPlayers.size(); i++) {
            // Computes 2^(semitones/12): +12 gives 2.0, -12 gives 0.5 and +3 gives about 1.189.
            float scaleFactor = (float) Math.exp(pitchSemitones / 12 * Math.log(2));
            PlaybackEngine.setPitch(mediaPlayers.get(i), scaleFactor);
        }
        // Pitch bend is centred on 8192 with 682 steps per semitone; e.g. +2 gives 9556, and ±12
        // gives 16376 or 8.
        int val = (int) ((682.0f * pitchSemitones) + 8192);
        FluidsynthEngine.setPitchBend(0, val);//设置弯音
    }

    public void setSpeed(float speed) {
        for (int i = 0; i < mediaPlayers.size(); i++) {
            PlaybackEngine.setSpeed(mediaPlayers.get(i), speed);
        }
        // The speed is also applied to the MediaPlayer so it stays in step with the engines.
        PlaybackParams params = mediaPlayer.getPlaybackParams().setSpeed(speed);
        mediaPlayer.setPlaybackParams(params);
    }
}
