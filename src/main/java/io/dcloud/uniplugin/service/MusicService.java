package io.dcloud.uniplugin.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.xp.audio.core.PlaybackEngine;

import io.dcloud.uniplugin.utils.XRLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The background player that MusicServicePlayModule drives: it takes the "*_1" command broadcasts,
 * plays the file on the audio engine, and answers each with the matching "*_2" broadcast (type 0
 * on success, 1 on failure, with its current pitch and speed). While playing it reports the
 * position, and once the end.
 */
public class MusicService extends Service {
    /**
     * Handle of the native engine; 0 means none is loaded, and every command checks it.
     */
    private long engine = 0;
    private float speed = 1f;
    private float pitch = 0f;
    private Timer timer = null;
    /**
     * Set once the end has been reported, so completion is broadcast once; play and seek clear it.
     */
    private boolean completed = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction("initMusicAction_1");
        filter.addAction("playAction_1");
        filter.addAction("pauseAction_1");
        filter.addAction("stopAction_1");
        filter.addAction("seekAction_1");
        filter.addAction("speedAction_1");
        filter.addAction("pitchAction_1");
        // The flag exists from Android 13, and with it only this app's broadcasts reach the
        // receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before release, so no command arrives while the engine is being deleted.
        unregisterReceiver(receiver);
        release();
        super.onDestroy();
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            XRLog.d("MusicService " + action);
            switch (action) {
                case "initMusicAction_1":
                    initMusic(intent.getStringExtra("accUrl"), intent.getFloatExtra("pitch", 0));
                    break;
                case "playAction_1":
                    // Replies with type 1 when no file is loaded or the engine refuses to play.
                    if (engine != 0 && PlaybackEngine.play(engine)) {
                        completed = false;
                        // Does nothing while a timer is already running, so repeated play adds no
                        // extra ticks.
                        startTimer();
                        send("playAction_2", 0);
                    } else {
                        send("playAction_2", 1);
                    }
                    break;
                case "pauseAction_1":
                    if (engine != 0) {
                        PlaybackEngine.pause(engine);
                    }
                    send("pauseAction_2", engine != 0 ? 0 : 1);
                    break;
                case "stopAction_1":
                    // Stop frees the engine, so play fails until the next init.
                    release();
                    send("stopAction_2", 0);
                    break;
                case "seekAction_1":
                    if (engine != 0) {
                        // The seek extra is passed on unchanged, and 0 when it is missing.
                        PlaybackEngine.setPlayPosition(engine, intent.getIntExtra("seek", 0));
                        completed = false;
                    }
                    send("seekAction_2", engine != 0 ? 0 : 1);
                    break;
                case "speedAction_1":
                    // The speed is kept and reported even with no engine, though initMusic later
                    // resets it to 1.
                    speed = intent.getFloatExtra("speed", speed);
                    if (engine != 0) {
                        PlaybackEngine.setSpeed(engine, speed);
                    }
                    send("speedAction_2", engine != 0 ? 0 : 1);
                    break;
                case "pitchAction_1":
                    // The pitch is kept and reported even with no engine, though initMusic
                    // replaces it with its own extra.
                    pitch = intent.getFloatExtra("pitch", pitch);
                    if (engine != 0) {
                        setPitch(pitch);
                    }
                    send("pitchAction_2", engine != 0 ? 0 : 1);
                    break;
                default:
                    break;
            }
        }
    };

    private void initMusic(String accUrl, float pitch) {
        // Any previous engine and timer are freed first, so only one engine ever exists.
        release();
        // A new file starts at normal speed, while the pitch comes from the init intent.
        speed = 1;
        this.pitch = pitch;
        // The handle stays local until the load succeeds, so a failed load leaves engine at 0 and
        // the handle is deleted here.
        long created = PlaybackEngine.createEngin();
        if (accUrl == null || !PlaybackEngine.load(created, accUrl, -1)) {
            PlaybackEngine.deleteEngin(created);
            send("initMusicAction_2", 1);
            return;
        }
        engine = created;
        setPitch(pitch);
        // The success reply also carries the duration, cut to an int.
        sendBroadcast(answer("initMusicAction_2", 0).putExtra("duration", (int) PlaybackEngine.getAudioDuration(engine)));
    }

    /** Semitones become a frequency ratio of 2^(semitones/12). */
    private void setPitch(float pitchSemitones) {
        // E.g. +12 gives 2.0, -12 gives 0.5, and +7 gives about 1.498.
        PlaybackEngine.setPitch(engine, (float) Math.exp(pitchSemitones / 12 * Math.log(2)));
    }

    private void startTimer() {
        // Only one timer at a time; release clears it.
        if (timer != null) {
            return;
        }
        timer = new Timer();
        // Ticks every 250 ms from now, on the timer's own thread rather than the main one.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Same lock as release(), so the engine is not deleted in the middle of a tick; a
                // tick after release sees 0 and returns.
                synchronized (MusicService.this) {
                    if (engine == 0) {
                        return;
                    }
                    if (PlaybackEngine.isPlay(engine)) {
                        sendBroadcast(answer("currentPositionAction_2", 0)
                                .putExtra("currentPosition", (float) PlaybackEngine.getPlayPosition(engine)));
                    } else if (!completed && PlaybackEngine.getPlayPosition(engine) >= PlaybackEngine.getAudioDuration(engine)) {
                        completed = true;
                        send("completionAction_2", 0);
                    }
                }
            }
        }, 0, 250);
    }

    /** Stops the timer and releases the engine (the timer's tick holds the same lock). */
    private synchronized void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (engine != 0) {
            // Paused and stopped before the handle is deleted; engine then goes to 0, so a second
            // release does nothing.
            PlaybackEngine.pause(engine);
            PlaybackEngine.stop(engine);
            PlaybackEngine.deleteEngin(engine);
            engine = 0;
        }
    }

    private Intent answer(String action, int type) {
        // setPackage keeps the reply inside this app; every reply carries the current pitch and
        // speed.
        return new Intent(action).setPackage(getPackageName())
                .putExtra("type", type)
                .putExtra("pitch", pitch)
                .putExtra("speed", speed);
    }

    private void send(String action, int type) {
        sendBroadcast(answer(action, type));
    }
}
