/*
 * Plays a score video, either from a URL or a local file that may first need decrypting into a
 * temporary copy, and adds controls for key shift, speed, equalizer, A-B looping, stop-or-loop at
 * the end, audio track choice and portrait or landscape layout. onCreate reads the intent extras
 * and parses the optional track list, initView binds the views, and init starts a background
 * thread that decrypts if needed and then calls playVideo on the UI thread. playVideo attaches the
 * player and starts a one-second Timer whose task updates progress and, once the duration is
 * known, runs a one-time setup of the seek bar, key labels, equalizer and track buttons. Player
 * events reach mHandler as messages 1, 2 and 3. The flags isShu, isShuVideo, isOnclick and
 * shoudongQiehuan together decide the layout, and destroy_2 tears down the timer, player,
 * equalizer and decrypted copy.
 */
package io.dcloud.uniplugin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.util.Log;

import io.dcloud.uniplugin.base.XActivity;
import io.dcloud.uniplugin.entity.SongEqualizer;
import io.dcloud.uniplugin.entity.TiaoyinVo;
import io.dcloud.uniplugin.utils.AnimationUtil;
import io.dcloud.uniplugin.utils.AnimationUtils;
import io.dcloud.uniplugin.utils.FileEncryptAndDecrypt;
import io.dcloud.uniplugin.utils.MyUtil;
import io.dcloud.uniplugin.utils.ToastUtil;
import io.dcloud.uniplugin.utils.Utils;
import io.dcloud.uniplugin.utils.jzvd.JZMediaExo_Cm;
import io.dcloud.uniplugin.utils.jzvd.JZMediaInterface_Cm;
import io.dcloud.uniplugin.utils.jzvd.JzvdStd_Cm;
import io.dcloud.uniplugin.utils.jzvd.Jzvd_Cm;
import io.dcloud.uniplugin.view.AbDialog;
import io.dcloud.uniplugin.view.EqualizerSetDialog;
import io.dcloud.uniplugin.view.MyView;
import io.dcloud.uniplugin.view.QpxxDialog;
import io.dcloud.uniplugin.view.SpeedDialog;
import io.dcloud.uniplugin.view.TiaoyinDialog1;
import io.dcloud.uniplugin.view.WsbdDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The context field used for dialogs, toasts and inflation is not declared in this class, so it
 * comes from XActivity.
 */
public class DynamicMusicDetailActivity extends XActivity {
    public static final String TAG = "DynamicMusicOnlineDetailActivity";
    String title = "";
    String score = "";
    TextView tv_title;
    String url = "";
    /**
     * Set only when a local file carries the encryption marker; it points at the decrypted copy,
     * which destroy_2 deletes.
     */
    File mp4PlayFile;
    MyView myView;
    SeekBar seekBar;
    /**
     * The last equalizer description stored through setEqualizer, handed to EqualizerSetDialog; it
     * stays null until something calls setEqualizer.
     */
    private String equalizer;
    protected AudioManager mAudioManager;
    TextView tvName, act_audio_player_current_play_timeId, act_audio_player_total_timeId;
    /**
     * Semitone offset read from the "pitch" extra, default 0. initPlayCs turns -6 into -5, because
     * its table only covers -5..6.
     */
    public int pitchSemi = 0;
    /**
     * pitchSem_1 and old_pitch_1 keep the launch values, so the pitch dialog still receives them
     * after pitchSemi changes.
     */
    public int pitchSem_1 = 0;
    public String old_pitch;
    public String old_pitch_1;
    public String new_pitch;
    public String ws_pitch;
    public TextView tv_tiaoyin;
    /**
     * Becomes true when the player reports a frame taller than it is wide, or through the title
     * fallback in init. It blocks the fullscreen toggle and changes how back and layout behave.
     */
    private boolean isShuVideo = false;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Frame size from handler message 3, where arg1 is the width and arg2 the height.
     */
    int vidoeHeight = 0;
    int videoWidth = 0;
    JzvdStd_Cm videoView;
    ImageButton iv_play;
    ImageView exo_player_enter_fullscreen;
    LinearLayout lin_qpxx, lin_control, lin_top, lin_model_qh;
    RelativeLayout lin_video, rel_my_view_bg;
    TextView tv_ys, tv_xh_dq;
    /**
     * Taken from videoView.mediaInterface in playVideo. It is null before that and again after
     * destroy_2, which is why most callers guard it or catch exceptions.
     */
    JZMediaInterface_Cm mMediaController;
    ScrollView wrapper;
    RadioGroup rgModes;
    TextView tv_bg_title, tv_bg_diao, tv_bg_scz, tv_classify;
    LinearLayout lz_wsbd, right_lin;
    public String trackList;
    /**
     * Track names parsed from the trackList extra. The timer task may replace the list with a
     * trimmed one, while trackSize keeps the original count.
     */
    List<String> videoTrackVo = null;
    /**
     * Count before trimming. The track listener compares it with 12 to decide how a button maps to
     * a track index.
     */
    int trackSize = 0;
    /**
     * Created on the main thread, so messages and posted runnables run there. The player and
     * MyView send: 2 = seek to the Long in obj, 3 = frame size, 1 = playback reached a stop point.
     * The same handler also runs the control auto-hide runnable.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2: {
                    // obj must be a boxed Long; anything else throws ClassCastException here.
                    long position = (Long) msg.obj;
                    setVideoSeekTo(position);
                    setCurrentProgress(position);
                    return;
                }
                case 3: {
                    videoWidth = msg.arg1;
                    vidoeHeight = msg.arg2;
                    // Example: a 1080x1920 frame gives height > width, so the layout is switched
                    // and the orientation is locked to sensor portrait.
                    if (vidoeHeight > videoWidth) {
                        isShuVideo = true;
                        qiehuan();
                        setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    } else {
                        // A landscape frame leaves sensor portrait only if that lock was requested
                        // earlier; any other orientation request stays as it is.
                        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        }
                        heng_shu_video();
                    }
                    return;
                }
                case 1: {
                    // isPlay is cleared first so the play button shows play. stop() sets it back
                    // to true only when looping (isXhDq false).
                    isPlay = false;
                    stop();
                    return;
                }
            }
        }
    };
    /**
     * Timer ticks since the last seek. setVideoSeekTo resets it, which delays the "00:00" recovery
     * check by four ticks.
     */
    private int playIndex = 0;
    /**
     * True until the first tick that sees a duration above 1 ms; that tick runs the one-time
     * setup.
     */
    private boolean isPlayIndex = true;
    /**
     * Playback speed factor, 1.0 for normal. setPitch passes it with each pitch change, so a key
     * change keeps the speed.
     */
    public float ysIndex = 1;
    /**
     * A-B loop bounds in milliseconds. A value of 0 disables that bound in refreshTime.
     */
    int progressLow, progressHigh;
    /**
     * Tap toggle for the controls. qiehuan, xuanqiehuan and the auto-hide runnable reset it to
     * true, so the next tap after them acts from a known state.
     */
    private boolean isOnclick = true;
    /**
     * True while the portrait layout (wrapper visible) is in use, false in the landscape/full
     * layout.
     */
    private boolean isShu = true;
    /**
     * Whether playback is wanted. onRestart resumes only when it is true, and the play button uses
     * it to choose between pause and play.
     */
    public boolean isPlay = true;
    private boolean isGD = false;
    private boolean isJz = true;
    /**
     * true: stop() leaves the player paused at position 0. false: stop() starts playback again one
     * second after rewinding.
     */
    private boolean isXhDq = true;
    private int isYc = 1;
    private int time = 1000;
    TiaoyinDialog1 dialog = null;
    SpeedDialog speedDialog = null;
    /**
     * From the "isHorizontal" extra. Like isShuVideo, it makes the back button close the screen
     * instead of returning to portrait.
     */
    private boolean isHorizontal;
    /**
     * Sets only url and title. score, pitch, key names and trackList are then absent, so lin_qpxx
     * is hidden, the offset is 0 and no track names are used.
     */
    public static void launch(Context context, String url, String title) {
        Intent it = new Intent(context, DynamicMusicDetailActivity.class);
        it.putExtra("url", url);
        it.putExtra("title", title);
        context.startActivity(it);
    }

    /**
     * One listener for every clickable view; clickEvent chooses the action by view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickEvent(v);
        }
    };

    /**
     * Set by qiehuan and cleared two seconds later. During that time onConfigurationChanged
     * ignores the rotation qiehuan requested, unless the video is portrait.
     */
    boolean shoudongQiehuan = false;
    /**
     * Cleared by the first goneTopLin, so that the first hide for a portrait video skips the
     * slide-down animation of lin_control.
     */
    boolean isShuVideoOne = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_music_detail_layout);
        ws_pitch = getIntent().getStringExtra("ws_pitch");
        title = getIntent().getStringExtra("title");
        score = getIntent().getStringExtra("score");
        url = getIntent().getStringExtra("url");
        pitchSemi = getIntent().getIntExtra("pitch", 0);
        old_pitch = getIntent().getStringExtra("old_pitch");
        new_pitch = getIntent().getStringExtra("new_pitch");
        trackList = getIntent().getStringExtra("trackList");
        isHorizontal = getIntent().getBooleanExtra("isHorizontal",false);
        // trackList must be a JSON array of strings, for example a 14-entry array gives trackSize
        // 14. Malformed JSON aborts onCreate with a RuntimeException, and a non-string element
        // fails the cast.
        if (!TextUtils.isEmpty(trackList)) {
            try {
                JSONArray jsonArray = new JSONArray(trackList);
                videoTrackVo = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {

                    String jsonObject = (String) jsonArray.get(i);
                    videoTrackVo.add(jsonObject);
                }
                trackSize = videoTrackVo.size();
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        // Launch values are copied before initPlayCs can change pitchSemi, so the pitch dialog
        // gets both the original and the current offset.
        pitchSem_1 = pitchSemi;
        old_pitch_1 = old_pitch;
        // initView must run first: init and the later playback code use the bound views.
        initView();
        initData();
    }

    /**
     * Binds views and wires clicks. The score-info entry is shown only when a score extra is
     * present.
     */
    private void initView() {
        lz_wsbd = findViewById(R.id.lz_wsbd);
        tvName = findViewById(R.id.tv_name);
        tv_title = findViewById(R.id.tv_title);
        act_audio_player_current_play_timeId = findViewById(R.id.act_audio_player_current_play_timeId);
        act_audio_player_total_timeId = findViewById(R.id.act_audio_player_total_timeId);
        seekBar = findViewById(R.id.seekBar);
        videoView = (JzvdStd_Cm) findViewById(R.id.sv_main_surface);
        iv_play = findViewById(R.id.iv_play);
        exo_player_enter_fullscreen = findViewById(R.id.exo_player_enter_fullscreen);
        right_lin = findViewById(R.id.right_lin);
        lin_qpxx = findViewById(R.id.lin_qpxx);
        lin_top = findViewById(R.id.lin_top);
        lin_control = findViewById(R.id.lin_control);
        lin_video = findViewById(R.id.lin_video);
        tv_tiaoyin = findViewById(R.id.tv_tiaoyin);
        tv_ys = findViewById(R.id.tv_ys);
        tv_xh_dq = findViewById(R.id.tv_xh_dq);
        rel_my_view_bg = findViewById(R.id.rel_my_view_bg);
        tv_bg_title = findViewById(R.id.tv_bg_title);
        tv_bg_diao = findViewById(R.id.tv_bg_diao);
        tv_bg_scz = findViewById(R.id.tv_bg_scz);
        tv_classify = findViewById(R.id.tv_classify);
        wrapper = findViewById(R.id.wrapper);
        myView = findViewById(R.id.view);
        myView.setOnClickListener(onClickListener);
        rgModes = findViewById(R.id.rg_modes);
        lin_model_qh = findViewById(R.id.lin_model_qh);
        iv_play.setOnClickListener(onClickListener);
        findViewById(R.id.lin_back).setOnClickListener(onClickListener);
        exo_player_enter_fullscreen.setOnClickListener(onClickListener);
        findViewById(R.id.lin_tiaoyin).setOnClickListener(onClickListener);
        findViewById(R.id.lin_sudu).setOnClickListener(onClickListener);
        findViewById(R.id.surface_container).setOnClickListener(onClickListener);
        findViewById(R.id.lin_xh_dq).setOnClickListener(onClickListener);
        findViewById(R.id.lin_jhq).setOnClickListener(onClickListener);
        findViewById(R.id.lin_ab).setOnClickListener(onClickListener);
        findViewById(R.id.lin_qpxx).setOnClickListener(onClickListener);
        findViewById(R.id.lz_wsbd).setOnClickListener(onClickListener);
        if (!TextUtils.isEmpty(score)) {
            lin_qpxx.setVisibility(View.VISIBLE);
        } else {
            lin_qpxx.setVisibility(View.GONE);
        }
    }
    /**
     * Exceptions from init are only logged, so a failure here leaves the screen open without
     * playback.
     */
    public void initData() {
        try {
            this.mAudioManager = ((AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        // Keeps the display on for as long as this window is shown.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Returns every playback, layout and A-B flag to its starting value before a new playback
        // begins.
        initParameter();
        tvName.setText(this.title);
        tv_title.setText(this.title);
        // When the screen opens in landscape, only the layout is switched; no orientation is
        // requested.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            xuanqiehuan();
        }
        // An earlier loading dialog is dismissed before the decrypting one is shown. The timer
        // task dismisses it once the duration is known.
        Utils.dismissLoadDialog();
        Utils.showLoadDialog(context,getString(R.string.jmz));
        // Decrypting and the two-second wait run off the UI thread; every view change inside is
        // posted back with runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Local encrypted files are decrypted to a temporary file before playback
                    if (!url.contains("http")) {
                        File file = new File(url);
                        if (file.exists()) {
                            // The file counts as encrypted only when the marker occurs in the
                            // string read from its tail at an index above 0.
                            if (FileEncryptAndDecrypt.readFileLastByte(file, 13).indexOf("file&Encrypt") > 0) {
                                mp4PlayFile = new FileEncryptAndDecrypt().decrypt(context, file, 12);
                                // url now points at the decrypted copy, so playVideo plays that
                                // copy and not the original file.
                                url = mp4PlayFile.getPath();
                            }
                        }
                    }
                    // When the background cover is visible, it stays on screen at least two more
                    // seconds before playback starts.
                    if (rel_my_view_bg.getVisibility()==View.VISIBLE){
                        sleep(2000);
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // The screen may have closed meanwhile: a copy decrypted after
                            // onDestroy is deleted here, and nothing is played.
                            if (isDestroyed()) {
                                destroy_2();
                                return;
                            }
                            try {
                                // Fades the cover out over 1000 ms while the player starts
                                // underneath it.
                                if (rel_my_view_bg.getVisibility()==View.VISIBLE){
                                    AnimationUtils.showAndHiddenAnimation(rel_my_view_bg, AnimationUtils.AnimationState.STATE_HIDDEN, 1000L);
                                }
                                playVideo();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // If starting playback fails with an IllegalArgumentException
                                // message, the frame size is never reported. The layout is then
                                // chosen from the title: a title containing "竖屏" gets the
                                // portrait-video path, and any other title the landscape one.
                                if (e.getMessage() != null) {
                                    if (e.getMessage().contains("IllegalArgumentException")) {
                                        if (title.contains("竖屏")) {
                                            isShuVideo = true;
                                            qiehuan();
                                            setRequestedOrientation(
                                                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                                        } else {
                                            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                                            }
                                            heng_shu_video();
                                        }
                                    }
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // A full disk has its own message; any other failure tells the user that the
                    // score cannot be played. Either way the screen is then closed.
                    if (e.getMessage() != null && e.getMessage().contains("No space left on device")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showMessageView(getApplicationContext(), "当前机器内存不足，请及时清理不常用的动态谱、乐谱、伴奏后，在使用");
                                finish();
                            }
                        });
                    } else {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.dismissLoadDialog();
                                ToastUtil.showMessage(context, "当前动态谱播放异常，请重新打开，或者重新下载");
                                finish();
                            }
                        });
                    }
                }
            }
        }.start();
    }

    /**
     * Some fields here already hold these values at construction; the reset still keeps the
     * starting state in one place.
     */
    private void initParameter() {
        this.ysIndex = 1.0f;
        this.isShuVideo = false;
        this.isOnclick = true;
        this.isShu = true;
        this.isPlay = true;
        this.isGD = false;
        this.isJz = true;
        this.isXhDq = true;
        this.isYc = 1;
        this.isShuVideoOne=true;
        this.playIndex=0;
        this.isPlayIndex=true;
        shoudongQiehuan = false;
        playMsec = 0;
        progressLow = 0;
        progressHigh = 0;
    }

    /**
     * Builds the twelve key labels for offsets -5..6 and shows the label of the current offset in
     * tv_tiaoyin. Without a recognised original key, the bare label is shown.
     */
    private void initPlayCs() {
        String[] noteArray = {"A", "#A/bB", "B", "C", "#C/bD", "D", "bE/#D", "E", "F", "bG/#F", "G", "bA/#G"};
        List<TiaoyinVo> tiaoyinVos = new ArrayList<>();
        TiaoyinVo tiaoyinVo = null;
        int offset = 0;
        String tuneValue = null;
        if (old_pitch != null) {
            tuneValue = getTuneValue();
            // offset is the key's index in noteArray, for example "C" gives 3. An unrecognised key
            // gives tuneValue "" and offset -1, and the check below then skips the table.
            offset = Arrays.asList(noteArray).indexOf(tuneValue);
        }
        if (!TextUtils.isEmpty(old_pitch) && !TextUtils.isEmpty(tuneValue)) {
            // Notes for the semitone offsets -5..6 around the original key
            int upStart = (offset + 7) % 12;
            int downStart = (offset + 1) % 12;
            int downEnd = (offset + 6) % 12;
            int upEnd = offset;
            String[] upNoteArray = Utils.getCircularArray(noteArray, upStart, upEnd);
            String[] downNoteArray = Utils.getCircularArray(noteArray, downStart, downEnd);
            List<String> array2 = new ArrayList<>();
            array2.addAll(Arrays.asList(Utils.removeNullElements(upNoteArray)));
            array2.addAll(Arrays.asList(Utils.removeNullElements(downNoteArray)));
            // -6 and +6 are the same key a tritone away, and the table keeps only +6, so -6 is
            // shown as -5.
            if (pitchSemi == -6) {
                pitchSemi = -5;
            }
            for (int i = -5; i <= 6; i++) {
                String s = array2.get(i + 5);
                TiaoyinVo tiaoyinVo1 = new TiaoyinVo(s, i);
                tiaoyinVos.add(tiaoyinVo1);
                if (i==pitchSemi){
                    tiaoyinVo=tiaoyinVo1;
                }
            }
            // Copies back the offset of the matched entry; for offsets -5..6 this is the same
            // value.
            pitchSemi = tiaoyinVo.getValue();
            tv_tiaoyin.setText(getString(R.string.tiaoy) + tiaoyinVo.getTiaoyin());
        } else {
            tv_tiaoyin.setText(getString(R.string.tiaoy));
        }
    }


    /**
     * Lazily built on the player's audio session. setVisualizerAndEqvalizer replaces it, and
     * destroy_2 releases it.
     */
    private Equalizer mEqualizer;

    /**
     * Creates the Equalizer with priority 0 on the player's current audio session;
     * mMediaController must already be set.
     */
    private Equalizer getEqualizerInstance() {

        if (null == mEqualizer) {
            int i = mMediaController.getAudioSessionId();
            mEqualizer = new Equalizer(0, i);
        }
        return mEqualizer;
    }

    /**
     * Releases any earlier Equalizer so the new one attaches to the current session. If creation
     * fails, mEqualizer stays null and setEqualizerBandLevel then does nothing.
     */
    public void setVisualizerAndEqvalizer() {
        try {
            if (mEqualizer != null) {
                mEqualizer.release();
                mEqualizer = null;
            }
            getEqualizerInstance();
            mEqualizer.setEnabled(true);
            this.mEqualizer.getNumberOfBands();
            this.mEqualizer.getBandLevelRange();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In landscape (isShu false) a tap toggles the whole control set with its animations. In
     * portrait only the right panel and the mode row are toggled.
     */
    public void onClickVideo() {
        if (!isShu) {
            if (isOnclick) {
                isOnclick = false;
                showTopLin();
            } else {
                isOnclick = true;
                goneTopLin();
            }
        } else {
            if (isOnclick) {
                isOnclick = false;
                right_lin.setVisibility(View.GONE);
                lin_model_qh.setVisibility(View.GONE);
            } else {
                isOnclick = true;
                right_lin.setVisibility(View.VISIBLE);
                lin_model_qh.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds the Exo-backed player to url and starts it, then pauses at once. Playback actually
     * begins in the timer's one-time setup, through play or setPitch, after the pitch and track
     * are chosen.
     */
    private void playVideo() {
        if (videoView != null && url != null) {
            videoView.setUp(url, "", 0, JZMediaExo_Cm.class);
            videoView.startVideo();
            Jzvd_Cm.setVideoImageDisplayType(1);
            videoView.setHandler(this.mHandler);
            mMediaController = videoView.mediaInterface;
            myView.setMediaPlayer(mMediaController);
            myView.setHandler(this.mHandler);
            // Cancels a previous Timer, so that only one polling task runs when playVideo is
            // called again.
            if (null != timer) {
                timer.cancel();
                timer = null;
            }
            pause();
            timer = new Timer();
            timerTask = getTask();
            // The first tick runs immediately and then one runs every 1000 ms; each posts its work
            // to the UI thread.
            timer.schedule(timerTask, 0, 1000);
            seekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
        }
    }

    /**
     * Each tick refreshes progress (which also applies the A-B loop), recovers from a stall at
     * 00:00, and on the first tick with a known duration sets up pitch, equalizer and tracks.
     */
    private TimerTask getTask() {
        return new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mMediaController != null) {
                            int currentPosition = (int) mMediaController.getCurrentPosition();
                            setCurrentProgress(currentPosition);
                            playIndex = playIndex + 1;
                            // After four or more ticks since the last seek, a position that still
                            // shows "00:00" is sought to 0. That seek also resets the tick count.
                            if (playIndex > 3) {
                                String timeStr = MyUtil.getTimeStr(currentPosition);
                                if (timeStr.equals("00:00")) {
                                    setVideoSeekTo(0);
                                }
                            }
                            // One-time setup once the duration is known
                            if (isPlayIndex && mMediaController.getDuration() > 1) {
                                Utils.dismissLoadDialog();
                                isPlayIndex = false;
                                setInitDate(mMediaController.getDuration());
                                initPlayCs();
                                mMediaController.setVolume(1, 1);
                                setVisualizerAndEqvalizer();
                                // Branches on the number of reported tracks. With 2 or fewer,
                                // pitch is applied and playback starts without track buttons. With
                                // 3..9, pitch and play run and track 1 is selected. With 10 or
                                // more, only the buttons are built here.
                                int count = mMediaController.getTrackInfos();
                                if (count > 2) {
                                    if (count < 10) {
                                        setPitch(pitchSemi);
                                        play();
                                        mMediaController.selectTrack(1);
                                    }

                                    // Intent track names take priority. Without them, the buttons
                                    // get fixed resource labels.
                                    if ( videoTrackVo != null) {
                                        lin_model_qh.setVisibility(View.VISIBLE);
                                        rgModes.setVisibility(View.VISIBLE);
                                        String ws_pitch1 = null;
                                        // With more than 12 names, entry 0 and the entries from
                                        // index 13 on are kept and the twelve in between are
                                        // dropped. For example 15 names become 3 buttons: names 0,
                                        // 13 and 14.
                                        if ( videoTrackVo.size()>12){
                                            List<String> trackInfo = new ArrayList<>();
                                            trackInfo.add( videoTrackVo.get(0));
                                            for (int i = 13; i <  videoTrackVo.size(); i++) {
                                                trackInfo.add( videoTrackVo.get(i));
                                            }
                                            videoTrackVo=trackInfo;
                                            // The first button gets the key suffix only when both
                                            // an original key and a ws_pitch key are present.
                                            if (!TextUtils.isEmpty(old_pitch)) {
                                                ws_pitch1 = ws_pitch;
                                            }
                                            lz_wsbd.setVisibility(View.VISIBLE);
                                        }else {
                                            lz_wsbd.setVisibility(View.GONE);
                                        }
                                        for (int i = 0; i <  videoTrackVo.size(); i++) {
                                            RadioButton radioButton;
                                            radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.radio_layout, null);
                                            radioButton.setId( View.generateViewId());
                                            radioButton.setLayoutParams(new RadioGroup.LayoutParams(
                                                    RadioGroup.LayoutParams.MATCH_PARENT,
                                                    (int) context.getResources().getDimension(R.dimen.x100),
                                                    context.getResources().getDimension(R.dimen.x100)));
                                            // The 1-based button position. The listener reads it
                                            // back to choose the track.
                                            radioButton.setTag(i+1);
                                            if (i == 0) {
                                                radioButton.setChecked(true);
                                            }
                                            if (!TextUtils.isEmpty(ws_pitch1)) {
                                                if (i == 0) {
                                                    radioButton.setText("伴奏"+" "+ ws_pitch1);
                                                    int keyTrack = Utils.getDiaoIndex(ws_pitch1);
                                                    // The track for the ws_pitch key is selected at
                                                    // once. Play and pitch are re-applied one second
                                                    // later, after the track switch.
                                                    mMediaController.selectTrack(keyTrack);
                                                    mHandler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            play();
                                                            setPitch(pitchSemi);
                                                        }
                                                    }, 1000);
                                                } else {
                                                    radioButton.setText( videoTrackVo.get(i));

                                                }
                                            } else {
                                                radioButton.setText( videoTrackVo.get(i));
                                            }
                                            rgModes.addView(radioButton);
                                        }
                                        rgModes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                if (findViewById(checkedId) != null) {
                                                    Object tag = findViewById(checkedId).getTag();
                                                    if (tag != null) {
                                                        int s_yc_mark = (int) tag;
                                                        if (mMediaController != null) {
                                                            // With more than 12 original names, button 1 maps to
                                                            // the track for ws_pitch and button k to track k +
                                                            // 12. For example button 2 (name 13) gives track 14.
                                                            // Otherwise button k gives track k.
                                                            if (trackSize > 12) {
                                                                if (s_yc_mark == 1) {
                                                                    int keyTrack = Utils.getDiaoIndex(ws_pitch);
                                                                    mMediaController.selectTrack(keyTrack);
                                                                } else {
                                                                    mMediaController.selectTrack(s_yc_mark + 12);
                                                                }
                                                            } else {
                                                                mMediaController.selectTrack(s_yc_mark);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        lin_model_qh.setVisibility(View.VISIBLE);
                                        // Builds count - 1 buttons. The first five get resource
                                        // labels and any further one gets an empty label. Tag k
                                        // selects track k.
                                        for (int i = 0; i < count - 1; i++) {
                                            RadioButton radioButton;
                                            radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.radio_layout, null);
                                            String track = "";
                                            if (i == 0) {
                                                track = getResources().getString(R.string.acc1);
                                            } else if (i == 1) {
                                                track = getResources().getString(R.string.sf);
                                            } else if (i == 2) {
                                                track = getResources().getString(R.string.cp);
                                            } else if (i == 3) {
                                                track = getResources().getString(R.string.ty);
                                            } else if (i == 4) {
                                                track = getResources().getString(R.string.yc);
                                            }
                                            radioButton.setId(View.generateViewId());
                                            radioButton.setLayoutParams(new RadioGroup.LayoutParams(
                                                    RadioGroup.LayoutParams.MATCH_PARENT,
                                                    (int) context.getResources().getDimension(R.dimen.x100),
                                                    context.getResources().getDimension(R.dimen.x100)));
                                            radioButton.setTag(i + 1);
                                            if (i == 0) {
                                                radioButton.setChecked(true);
                                            }
                                            radioButton.setText(track);

                                            rgModes.addView(radioButton);
                                        }
                                        rgModes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                int s_yc_mark = (int) findViewById(checkedId).getTag();
                                                mMediaController.selectTrack(s_yc_mark);
                                            }
                                        });
                                    }
                                } else {
                                    // With 2 or fewer tracks there is nothing to switch, so the
                                    // mode buttons are hidden.
                                    setPitch(pitchSemi);
                                    play();
                                    rgModes.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Switches the accompaniment to the key ws_pitch1. ws_pitch is updated before the first button
     * is checked, so the check listener (with more than 12 names) selects the track for the new
     * key. rgModes must already have buttons.
     */
    public void selectTrack(String ws_pitch1) {
        this.ws_pitch = ws_pitch1;
        int keyTrack = Utils.getDiaoIndex(ws_pitch);
        mMediaController.selectTrack(keyTrack);
        RadioButton childAt = (RadioButton) rgModes.getChildAt(0);
        rgModes.check(childAt.getId());
        childAt.setText("伴奏"+" "+ws_pitch1);
    }

    /**
     * Also restarts the auto-hide timer and resets the tick count used by the 00:00 check.
     * Exceptions, for example before the controller exists, are only logged.
     */
    private void setVideoSeekTo(long playSeconds) {
        try {
            startDismissControlViewTimer();
            playIndex=0;
            mMediaController.seekTo(playSeconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The seek bar works in milliseconds: its maximum is the duration, so progress maps straight
     * to a seek position.
     */
    private void setInitDate(long duration) {
        if (seekBar != null) {
            seekBar.setMax((int) duration);
        }
        if (act_audio_player_total_timeId != null) {
            act_audio_player_total_timeId.setText(MyUtil.getTimeStr((int) duration));
        }
    }

    /**
     * Every progress update also goes through refreshTime, so the A-B loop is enforced on each
     * tick and after each drag.
     */
    private void setCurrentProgress(long position) {
        if (seekBar != null) {
            seekBar.setProgress((int) position);
        }
        if (act_audio_player_current_play_timeId != null) {
            act_audio_player_current_play_timeId.setText(MyUtil.getTimeStr((int) position));
        }
        refreshTime(position);
    }

    /**
     * Checks only videoView. Any exception from the controller is swallowed, leaving the icon
     * unchanged. In landscape, starting playback also hides the controls.
     */
    public void play() {
        try {
            if (null == this.videoView) {
                ToastUtil.showMessage(context, "当前动态谱播放异常，请重新打开，或者重新下载");
                finish();
                return;
            } else {
                this.mMediaController.start();
                this.iv_play.setBackground(getResources().getDrawable(R.mipmap.new_widget_pause_button_default));
                if (!isShu) {
                    this.isOnclick = true;
                    goneTopLin();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only rewinds; whether playback continues depends on the current state.
     */
    public void replay() {
        this.setVideoSeekTo(0L);
    }

    /**
     * The icon changes to play even when no controller exists yet.
     */
    public void pause() {
        if (this.mMediaController != null) {
            this.mMediaController.pause();
        }
        this.iv_play.setBackground(getResources().getDrawable(R.mipmap.new_widget_play_button_default));
    }

    /**
     * Reached through handler message 1. It pauses and rewinds to 0, and when looping is on
     * (isXhDq false) it restarts one second later on the main thread.
     */
    public void stop() {
        if (this.mMediaController != null) {
            this.mMediaController.pause();
        }
        this.iv_play.setBackground(getResources().getDrawable(R.mipmap.new_widget_play_button_default));
        this.setVideoSeekTo(0);
        if (!isXhDq) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        isPlay = true;
                        mMediaController.start();
                        iv_play.setBackground(getResources().getDrawable(R.mipmap.new_widget_pause_button_default));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        }
    }

    /**
     * Applies the speed already stored in ysIndex. Exactly 1.0 shows the normal label, and any
     * other value is appended to the speed label, for example 1.5.
     */
    public void musicYs() {
        setSpeed(ysIndex);
        if (ysIndex == 1.0f) {
            this.tv_ys.setText(getString(R.string.yinsu_zc));
        } else {
            this.tv_ys.setText(getString(R.string.yinsu) + ysIndex);
        }
    }

    public void clickEvent(View view) {
        int id = view.getId();
        if (id == R.id.lz_wsbd) {
            WsbdDialog wsbdDialog = new WsbdDialog(this,R.style.dialog);
            wsbdDialog.show();
        }else if (id == R.id.lin_ab) {
            isPlay = false;
            pause();
            AbDialog abDialog = new AbDialog(this,R.style.dialog,url,progressLow,progressHigh,mMediaController.getDuration());
            abDialog.setOwnerActivity(this);
            abDialog.show();
        }else if (id == R.id.lin_qpxx) {
            if (!TextUtils.isEmpty(score)) {
                QpxxDialog qpxxDialog = new QpxxDialog(this,R.style.dialog,score);
                qpxxDialog.show();
            }
        } else if (id == R.id.lin_jhq) {
            // The dialog receives the last saved equalizer description, which is null if none was
            // saved.
            EqualizerSetDialog equilizerDialog = new EqualizerSetDialog(this,R.style.dialog,equalizer);
            equilizerDialog.setOwnerActivity(this);
            equilizerDialog.show();
        } else if (id == R.id.lin_xh_dq) {
            // Only flips the end-of-play mode; stop() reads the flag when the next message 1
            // arrives.
            if (isXhDq) {
                isXhDq = false;
                tv_xh_dq.setText(getString(R.string.p_xh));
            } else {
                isXhDq = true;
                tv_xh_dq.setText(getString(R.string.p_dq));
            }
        } else if (id == R.id.lin_back) {
            // Portrait videos and isHorizontal screens close at once. Otherwise landscape returns
            // to portrait: shoudongQiehuan is false, so the resulting onConfigurationChanged calls
            // xuanqiehuan and restores the portrait layout.
            boolean isWcLt = isShuVideo || isHorizontal;
            if (isWcLt) {
                finish();
            } else {
                if (!isShu ) {
                    shoudongQiehuan = false;
                    isShuVideo = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    return;
                } else {
                    finish();
                }
            }
        } else if (id == R.id.view) {
            onClickVideo();
        } else if (id == R.id.iv_play) {
            // Pausing cancels auto-hide so the controls stay up. Playing starts auto-hide again
            // (effective only in landscape).
            if (isPlay) {
                isPlay = false;
                pause();
                cancelDismissControlViewTimer();
            } else {
                isPlay = true;
                play();
                startDismissControlViewTimer();
            }
        } else if (id == R.id.lin_tiaoyin) {
            // The dialog receives both the current and the launch key and offset, so it can show
            // the change made so far.
            this.dialog = new TiaoyinDialog1(this, R.style.dialog,old_pitch,old_pitch_1,new_pitch,pitchSemi,pitchSem_1);
            dialog.setOwnerActivity(this);
            dialog.show();
        } else if (id == R.id.lin_sudu) {
            speedDialog = new SpeedDialog(this, R.style.dialog);
            speedDialog.setSpeed(ysIndex);
            speedDialog.setOwnerActivity(this);
            speedDialog.show();
        } else if (id == R.id.exo_player_enter_fullscreen) {
            // Repeated taps are filtered by Utils.isFastClick. Portrait videos cannot be switched
            // and get a toast instead.
            if (Utils.isFastClick()) {
                System.out.println("进来了" + System.currentTimeMillis());
                if (!isShuVideo) {
                    qiehuan();
                } else {
                    ToastUtil.showMessage(this, getString(R.string.hsp_qh_no));
                }
            }
        }
    }


    private void gd_gone(boolean flag, int i, int drawableID) {
        this.isGD = flag;
    }



    /**
     * Switches between portrait and landscape layout and requests the matching orientation. The
     * resulting onConfigurationChanged would toggle again through xuanqiehuan, so for two seconds
     * it skips that toggle unless isShuVideo is true.
     */
    private void qiehuan() {
        shoudongQiehuan = true;
        if (isShu) {
            isOnclick = true;
            isShu = false;
            goneTopLin();
            changeToLandscape();
            exo_player_enter_fullscreen.setImageResource(R.mipmap.ic_fullscreen_exit_white_36dp);
        } else {
            isOnclick = true;
            isShu = true;
            showTopLin();
            changeToPortrait();
            exo_player_enter_fullscreen.setImageResource(R.mipmap.ic_fullscreen_white_36dp);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shoudongQiehuan = false;
            }
        },2000);
    }

    /**
     * Toggles only the layout and the fullscreen icon, without requesting an orientation. It
     * follows rotations that the system or the back button started.
     */
    private void xuanqiehuan() {
        if (isShu) {
            isShu = false;
            goneTopLin();
            wrapper.setVisibility(View.GONE);
            exo_player_enter_fullscreen.setImageResource(R.mipmap.ic_fullscreen_exit_white_36dp);
        } else {
            isOnclick = true;
            isShu = true;
            showTopLin();
            wrapper.setVisibility(View.VISIBLE);
            exo_player_enter_fullscreen.setImageResource(R.mipmap.ic_fullscreen_white_36dp);
        }
    }

    /**
     * heng_shu_video runs first so the video is refitted for the current isShu before the bars
     * disappear.
     */
    private void goneTopLin() {
        heng_shu_video();
        right_lin.setVisibility(View.GONE);
        lin_model_qh.setVisibility(View.GONE);
        if (!isShuVideoOne || !isShuVideo) {
            lin_control.setAnimation(AnimationUtil.moveToViewBottom());
        }
        isShuVideoOne=false;
        lin_control.setVisibility(View.GONE);
        lin_top.setAnimation(AnimationUtil.topEnd());
        lin_top.setVisibility(View.GONE);
    }
    
    /**
     * Shows every control and arms auto-hide, which runs only in landscape layout.
     */
    private void showTopLin() {
        heng_shu_video();
        lin_top.setVisibility(View.VISIBLE);
        lin_top.setAnimation(AnimationUtil.topStart());
        lin_control.setVisibility(View.VISIBLE);
        lin_control.setAnimation(AnimationUtil.moveToViewLocation());
        right_lin.setVisibility(View.VISIBLE);
        lin_model_qh.setVisibility(View.VISIBLE);
        startDismissControlViewTimer();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("onConfigurationChanged","shoudongQiehuan="+shoudongQiehuan+"--isShuVideo="+isShuVideo);
        if (shoudongQiehuan) {
            if (!isShuVideo ) {
                return;
            }
        }
        xuanqiehuan();
    }

    public void heng_shu_video() {
        // Portrait layout with a landscape video: the video sits between the top bar and the
        // control bar, whose backgrounds become fully transparent. Before the first layout pass
        // getHeight returns 0, so the margins are 0 then.
        if (isShu && !isShuVideo) {
            RelativeLayout.LayoutParams portraitParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            portraitParams.setMargins(0, 0, 0, 0);
            portraitParams.setMargins(0, lin_top.getHeight(), 0, lin_control.getHeight());
            this.lin_video.setLayoutParams(portraitParams);
            right_lin.setVisibility(View.VISIBLE);
            lin_model_qh.setVisibility(View.VISIBLE);
            lin_top.getBackground().setAlpha(0);
            lin_control.getBackground().setAlpha(0);
            this.videoView.onVideoSizeChanged(portraitParams.width, portraitParams.height);
        } else {
            // Full layout: no margins. For landscape videos the bars get background alpha 150 of
            // 255 so they stay readable over the picture.
            RelativeLayout.LayoutParams fullParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            fullParams.setMargins(0, 0, 0, 0);
            this.lin_video.setLayoutParams(fullParams);
            this.videoView.onVideoSizeChanged(fullParams.width, fullParams.height);
            if (!isShuVideo) {
                lin_control.getBackground().setAlpha(150);
                lin_top.getBackground().setAlpha(150);
            }
        }
    }
    /**
     * Leaves the no-limits window mode and shows the wrapper again before locking portrait.
     */
    private void changeToPortrait() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        Window window = getWindow();
        window.setAttributes(attrs);
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        wrapper.setVisibility(View.VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        SET_SENSOR();
    }

    public void SET_SENSOR(){
    }

    /**
     * A portrait video keeps its orientation and only hides the wrapper. Otherwise the window may
     * draw past the system bars and landscape is requested.
     */
    private void changeToLandscape() {
        if (isShuVideo) {
            wrapper.setVisibility(View.GONE);
            return;
        }
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        Window window = getWindow();
        window.setAttributes(attrs);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        wrapper.setVisibility(View.GONE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }


    /**
     * Seeks only when the drag ends; progress changes during the drag do nothing. Values are in
     * milliseconds because the maximum is the duration.
     */
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        SeekBarChangeEvent() {
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        }

        public void onStartTrackingTouch(SeekBar bar) {
            startDismissControlViewTimer();
        }

        public void onStopTrackingTouch(SeekBar bar) {
            int i = bar.getProgress();
            setVideoSeekTo(i);
            setCurrentProgress(i);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // destroy_2 checks each resource for null and then clears its field. A later call from
            // the background thread's isDestroyed branch therefore only deletes a copy decrypted
            // after this point.
            destroy_2();
            if (this.videoView != null) {
                JzvdStd_Cm.releaseAllVideos();
                this.videoView = null;
            }
            this.isPlay = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The timer is cancelled before the controller is released and set to null. A tick already
     * posted to the UI thread then sees null and skips its work.
     */
    private void destroy_2() {
        if (mp4PlayFile!=null){
            mp4PlayFile.delete();
        }
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
        if (null != this.timer) {
            timer.cancel();
            timer = null;
        }
        if (this.mMediaController != null) {
            this.mMediaController.release();
            this.mMediaController = null;
        }
        if (null != this.mEqualizer) {
            this.mEqualizer.release();
            this.mEqualizer = null;
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes only when the user had not paused. playhf seeks back to the position saved in
        // onPause.
        if (this.isPlay) {
            this.playhf();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            this.pausefu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Position saved by pausefu and consumed by playhf, which resets it to 0.
     */
    long playMsec = 0;
    /**
     * Exceptions, for example when no controller exists yet, are ignored, so playMsec stays at its
     * last value.
     */
    private void pausefu() {
        try {
            playMsec = this.mMediaController.getCurrentPosition();
            this.mMediaController.pause();
        } catch (Exception e) {
        }
    }

    private void playhf() {
        try {
            this.setVideoSeekTo((int) playMsec);
            this.mMediaController.start();
            playMsec = 0;
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key always closes the screen and does not return to portrait first.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Width of the default display in pixels.
     */
    public int getWidth() {
        WindowManager windowManager = getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Presets 0..8 each give five band levels in whole units. setEqualizerBandLevel multiplies
     * each by 100. Any other index gives "", which splits into one element and so changes nothing.
     */
    public void setSound(int index) {
        String levels = "";
        switch (index) {
            default: {
                levels = "";
                break;
            }
            case 1: {
                levels = "10,6,0,2,6";
                break;
            }
            case 0: {
                levels = "0,0,0,0,0";
                break;
            }
            case 4: {
                levels = "-2,4,10,2,-4";
                break;
            }
            case 3: {
                levels = "12,0,4,8,2";
                break;
            }
            case 2: {
                levels = "10,6,-2,6,10";
                break;
            }
            case 7: {
                levels = "10,6,-4,8,8";
                break;
            }
            case 6: {
                levels = "8,2,15,6,0";
                break;
            }
            case 5: {
                levels = "12,4,-6,2,14";
                break;
            }
            case 8: {
                levels = "6,2,0,2,6";
                break;
            }
        }
        setEqualizerList(levels);
    }

    public void setEqualizerList(String equalizerValue) {
        // Exactly five comma-separated integers are required. Any other count is ignored, and a
        // non-integer entry throws NumberFormatException out of this method.
        String[] levelList = equalizerValue.split(",");
        if (levelList.length == 5) {
            for (int j = 0; j < levelList.length; j++) {
                setEqualizerBandLevel(j, Integer.parseInt(levelList[j]));
            }
        }
    }

    /**
     * Same rule for the list form: exactly five entries, each value parsed as an integer.
     */
    public void setEqualizerList(List<SongEqualizer> list) {
        if (list.size() == 5) {
            for (int j = 0; j < list.size(); j++) {
                setEqualizerBandLevel(j, Integer.parseInt(list.get(j).getValue()));
            }
        }
    }

    /**
     * Equalizer levels are in millibels, so level 15 becomes 1500 mB. Levels outside the device
     * range throw inside setBandLevel, and that is logged with the band and level.
     */
    public void setEqualizerBandLevel(int band, int level) {
        try {
            if (mEqualizer != null) {
                mEqualizer.setBandLevel((short) band, (short) (level * 100));
            }
        } catch (Exception e) {
            System.out.println("paramInt1=" + band + "----paramInt2=" + level);
            e.printStackTrace();
        }
    }
    /**
     * Only stores the description for the next EqualizerSetDialog; no levels are applied here.
     */
    public void setEqualizer(String en) {
        equalizer = en ;
    }

    public void setSoundValue(int index) {
        switch (index) {

            default: {
                return;
            }
            case 0: {
                context.getResources().getString(R.string.standard);
                break;
            }
            case 1: {
                context.getResources().getString(R.string.hip_hop);
                break;
            }
            case 2: {
                context.getResources().getString(R.string.rock);
                break;
            }
            case 3: {
                context.getResources().getString(R.string.dance);
                break;
            }
            case 4: {
                context.getResources().getString(R.string.popularity);
                break;
            }
            case 5: {
                context.getResources().getString(R.string.latin);
                break;
            }
            case 6: {
                context.getResources().getString(R.string.metal);
                break;
            }
            case 7: {
                context.getResources().getString(R.string.classical);
                break;
            }
            case 8: {
                context.getResources().getString(R.string.bass);
                break;
            }
        }
    }
    /**
     * Stores the bounds, rewinds to A and starts playback. A low bound of 0 is reported as
     * cancelling the loop, whatever the high bound is.
     */
    public void setAbProgress(int progressLow, int progressHigh, String beginTime, String endTime) {
        this.progressLow = progressLow;
        this.progressHigh = progressHigh;
        this.isPlay = true;
        iv_play.setBackground(getResources().getDrawable(R.mipmap.new_widget_pause_button_default));
        this.setVideoSeekTo(progressLow);
        mMediaController.start();
        if(progressLow!=0) {
            ToastUtil.showMessageView(context, "A-B循环开始练习");
        }else {
            ToastUtil.showMessageView(context, "A-B循环取消练习");
        }

    }

    /**
     * Example with A = 30000 and B = 60000: position 61000 jumps to 30000, and position 15000
     * (below 20000) jumps to 30000. Position 25000 is left alone, because there is a 10-second
     * allowance before A.
     */
    public void refreshTime(long position) {
        if ((this.progressHigh != 0) && (position > this.progressHigh)) {
            setVideoSeekTo(this.progressLow);
            return;
        }
        if ((this.progressLow != 0) && (position < this.progressLow - 10000L)) {
            setVideoSeekTo(this.progressLow);
        }
    }

    // The pitch ratio last applied; 1 leaves the key unchanged until setPitch runs.
    float pitchFloat=1;

    // Converts semitones into a frequency ratio (2^(value/12))
    public void setPitch(float value){
        try {
            // 0.69314718056 is ln 2, so exp(value/12 * ln 2) = 2^(value/12). For example +3 gives
            // about 1.189 and -5 about 0.749.
            pitchFloat = (float) Math.exp(value / 12.0F * 0.69314718056);
            mMediaController.setPitch(pitchFloat, ysIndex);
            isPlay = true;
            iv_play.setBackground(getResources().getDrawable(R.mipmap.new_widget_pause_button_default));
            // A key change also resumes playback if it was paused.
            if (!mMediaController.isPlaying()) {
                mMediaController.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Same ratio as setPitch, but pitchFloat is not stored and playback is not started. A later
     * setSpeed applies the ratio stored by the last setPitch.
     */
    public void setWxPitch(float value) {
        try {
            float pitch = (float) Math.exp(value / 12.0F * 0.69314718056);
            mMediaController.setPitch(pitch, ysIndex);
            isPlay = true;
            iv_play.setBackground(getResources().getDrawable(R.mipmap.new_widget_pause_button_default));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSpeed(float speed) {
        isPlay = true;
        iv_play.setBackground(getResources().getDrawable(R.mipmap.new_widget_pause_button_default));
        // The last ratio stored by setPitch is passed again, so changing speed keeps the key.
        mMediaController.setPitch(pitchFloat, speed);
        if (!mMediaController.isPlaying()) {
            mMediaController.start();
        }
    }


    /**
     * Portrait layout only cancels the pending hide. Landscape re-arms it for 5000 ms, so each
     * call pushes the hide back.
     */
    protected void startDismissControlViewTimer() {
        if (isShu) {
            cancelDismissControlViewTimer();
        } else {
            cancelDismissControlViewTimer();
            mHandler.postDelayed(dismissControlViewTimerRunnable, 5000);
        }

    }

    protected void cancelDismissControlViewTimer() {
        mHandler.removeCallbacks(dismissControlViewTimerRunnable);
    }

    /**
     * Hides the same views as goneTopLin, but without refitting the video or the first-hide rule.
     * isOnclick becomes true so the next tap shows them again.
     */
    private Runnable dismissControlViewTimerRunnable = new Runnable() {
        @Override
        public void run() {
            isOnclick = true;
            right_lin.setVisibility(View.GONE);
            lin_model_qh.setVisibility(View.GONE);
            lin_control.setAnimation(AnimationUtil.moveToViewBottom());
            lin_control.setVisibility(View.GONE);
            lin_top.setAnimation(AnimationUtil.topEnd());
            lin_top.setVisibility(View.GONE);
        }
    };

    /**
     * Maps either the note form or the matching key name with its suffix onto the noteArray
     * spelling. Anything else gives "", which makes initPlayCs show the bare label. old_pitch must
     * not be null, because a switch on null throws.
     */
    private String getTuneValue() {
        switch (old_pitch) {
            case "A":
            case "A调":
                return "A";
            case "#A/bB":
            case "升A调":
            case "降B调":
                return "#A/bB";
            case "B":
            case "B调":
                return "B";
            case "C":
            case "C调":
                return "C";
            case "#C/bD":
            case "升C调":
            case "降D调":
                return "#C/bD";
            case "D":
            case "D调":
                return "D";
            case "bE/#D":
            case "升D调":
            case "降E调":
                return "bE/#D";
            case "E":
            case "E调":
                return "E";
            case "F":
            case "F调":
                return "F";
            case "bG/#F":
            case "升F调":
            case "降G调":
                return "bG/#F";
            case "G":
            case "G调":
                return "G";
            case "bA/#G":
            case "升G调":
            case "降A调":
                return "bA/#G";
            default:
                return "";
        }
    }

}
