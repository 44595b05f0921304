/*
 * Shows a muted, paused preview of the video at path with a two-thumb SeekBarPressure for choosing
 * an A–B range, and reports the chosen range to DynamicMusicDetailActivity. Each position is held
 * three ways that must stay in step: the bar's percentages (progressLowD/progressHighD), the times
 * startTime/endTime in duration's units, and the mm:ss labels. Dragging a thumb updates all three
 * and seeks the preview to the moved thumb. Tapping a label opens CommonTimeHintDialog for typed
 * entry, and its callback updates the label, the percentage and the bar. Seeking uses mediaPlayer,
 * which is assigned only after the video has prepared and a 200 ms delay has passed.
 */
package io.dcloud.uniplugin.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;

import androidx.annotation.NonNull;

import io.dcloud.uniplugin.DynamicMusicDetailActivity;
import io.dcloud.uniplugin.R;
import io.dcloud.uniplugin.utils.MyUtil;
import io.dcloud.uniplugin.utils.ToastUtil;
import io.dcloud.uniplugin.utils.Utils;

/**
 * AB点弹框
 */
public class AbDialog extends Dialog {
    TextView tv_total_time;//总时间
    TextView tv_start_time;//开始时间
    TextView tv_end_time;//结束时间
    public MyVideoView videoView;
    /**
     * Percentage of the thumb that moved last; it picks the frame the preview seeks to.
     */
    double progress;
    /**
     * Last low and high thumb percentages (0–100), from the bar or from typed input; each change
     * is compared with them to tell which thumb moved, and confirm converts them back to times.
     */
    double progressLowD;//最小值
    double progressHighD;//最大值
    String path = null;
    DynamicMusicDetailActivity activity;
    /**
     * Range passed in by the caller; when both are 0, onCreate picks a default range instead.
     */
    int progressLowC;
    int progressHighC;
    SeekBarPressure barPressure;
    /**
     * Range ends in duration's units, which are milliseconds because positions from duration go
     * straight to MediaPlayer.seekTo.
     */
    private double startTime;//开始时间
    private double endTime;//结束时间
    private double duration;//总时长

    /**
     * Only stores the arguments; views and playback are set up in onCreate when the dialog is
     * first shown.
     */
    public AbDialog(@NonNull DynamicMusicDetailActivity activity, int themeResId,
                    String path, int progressLowC, int progressHighC, long duration) {
        super(activity, themeResId);
        this.activity = activity;
        this.path = path;
        this.progressLowC = progressLowC;
        this.progressHighC = progressHighC;
        this.duration = duration;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_dialog_layout);
        barPressure = findViewById(R.id.seek);
        tv_total_time = findViewById(R.id.tv_total_time);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_end_time = findViewById(R.id.tv_end_time);
        videoView = findViewById(R.id.sv_main_surface);
        setCanceledOnTouchOutside(true);
        // Playback starts so the player prepares; the prepared callback then mutes and pauses it.
        videoView.setVideoPath(path);
        videoView.start();
        MediaController mediaController = new MediaController(getContext());
        mediaController.setVisibility(View.GONE);
        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mMediaPlayer) {
                try {
                    // After 200 ms the load dialog is closed and the player is kept muted and
                    // paused; the seek code below reuses this player and its zero volume.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @SuppressLint("NewApi")
                        @Override
                        public void run() {
                            try {
                                Utils.dismissLoadDialog();
                                mediaPlayer = mMediaPlayer;
                                mediaPlayer.setVolume(0f, 0f);
                                mediaPlayer.pause();
                            } catch (Exception e) {

                            }
                        }
                    }, 200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        // MyUtil.getTimeVideoStr turns the duration into the text that CommonTimeHintDialog later
        // parses as minutes:seconds to cap typed input.
        tv_total_time.setText(MyUtil.getTimeVideoStr((int) duration));
        barPressure.setProgressHigh(duration);

        // With no range given, A defaults to a quarter and B to half of the track: duration 200000
        // gives 50000 and 100000, shown on the bar as 25 and 50.
        if (progressLowC == 0 && progressHighC == 0) {
            startTime = duration / 2 / 2;
            endTime = duration / 2;
        } else {
            startTime = progressLowC;
            endTime = progressHighC;
        }
        // The bar works in percent of duration, so times are scaled by 100/duration; a zero
        // duration yields NaN or Infinity here.
        double p_start_time = startTime / duration * 100;
        double p_end_time = endTime / duration * 100;
        barPressure.setProgressLow(p_start_time);//设置暂停的点文字
        barPressure.setProgressHigh(p_end_time);//设置暂停的点文字
        tv_start_time.setText(MyUtil.getTimeVideoStr((int) startTime));
        tv_end_time.setText(MyUtil.getTimeVideoStr((int) endTime));
        barPressure.setOnSeekBarChangeListener(new SeekBarPressure.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBarPressure view, double progressLow, double progressHigh, int progressLeft, int progressRight, double valueLow, double valueHigh) {
                try {
                    // The thumb whose value differs from the last call becomes the seek target; if
                    // both differ, the high thumb wins because it is checked second.
                    if (progressLow != progressLowD) {
                        progress = progressLow;
                    }
                    if (progressHigh != progressHighD)
                        progress = progressHigh;
                    progressLowD = progressLow;
                    progressHighD = progressHigh;
                    // Times follow the percentages: 30 percent of duration 200000 is 60000.
                    startTime = (progressLowD / 100.0) * duration;
                    endTime = (progressHighD / 100.0) * duration;
                    System.out.println("最小值：" + progressLow + "--最大值" + progressHigh + "--progress = " + progress);
                    tv_start_time.setText(MyUtil.getTimeVideoStr((int) startTime));
                    tv_end_time.setText(MyUtil.getTimeVideoStr((int) endTime));
                    // Preview position comes from the moved thumb; a position of 0 skips the seek.
                    int videoPosition = (int) (duration * (progress / 100.0));
                    if (videoPosition != 0) {
                        // SEEK_CLOSEST needs API 26, so on older versions dragging only updates
                        // the labels. The muted player plays from the new position and is paused
                        // again after 200 ms.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            mediaPlayer.seekTo(videoPosition, MediaPlayer.SEEK_CLOSEST);
                            mediaPlayer.start();
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @SuppressLint("NewApi")
                                @Override
                                public void run() {
                                    if (mediaPlayer != null)
                                        mediaPlayer.pause();
                                }
                            }, 200);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        // 添加下划线
        tv_start_time.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_end_time.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        findViewById(R.id.iv_cancel).setOnClickListener(onClickListener);
        findViewById(R.id.tv_sure).setOnClickListener(onClickListener);
        findViewById(R.id.tv_reduction).setOnClickListener(onClickListener);
        findViewById(R.id.lin_start).setOnClickListener(onClickListener);
        findViewById(R.id.lin_end).setOnClickListener(onClickListener);
    }

    /**
     * Assigned by the delayed task in the prepared callback; null until then.
     */
    MediaPlayer mediaPlayer;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickEvent(v);
        }
    };

    /**
     * Handles clicks from the five controls wired at the end of onCreate.
     */
    public void clickEvent(View v) {
        int id = v.getId();
        if (id == R.id.lin_start) {
            // Type 1 titles the entry dialog as the start time; the total and the current label,
            // both as mm:ss text, cap and prefill its input.
            CommonTimeHintDialog startTimeDialog = new CommonTimeHintDialog(getContext(), R.style.dialog, 1, MyUtil.getTimeVideoStr((int) duration), tv_start_time.getText().toString());
            startTimeDialog.setOwnerActivity(getOwnerActivity());
            startTimeDialog.setOnCheckedChanged(new CommonTimeHintDialog.ondDialogCheckedChanged() {
                @Override
                public void getChoiceData(int pos, String data, long time) {
                    tv_start_time.setText(data);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mediaPlayer.seekTo(time, MediaPlayer.SEEK_CLOSEST);
                    }
                    mediaPlayer.pause();
                    // The callback's time is in milliseconds, so 60000 of duration 200000 becomes
                    // 30 percent.
                    progressLowD = (time / duration) * 100;
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    barPressure.setProgressLow(progressLowD);
                }
            });
            startTimeDialog.show();
        } else if (id == R.id.lin_end) {
            CommonTimeHintDialog endTimeDialog = new CommonTimeHintDialog(getContext(), R.style.dialog, 2, MyUtil.getTimeVideoStr((int) duration), tv_end_time.getText().toString());
            endTimeDialog.setOwnerActivity(getOwnerActivity());
            endTimeDialog.setOnCheckedChanged(new CommonTimeHintDialog.ondDialogCheckedChanged() {
                @Override
                public void getChoiceData(int pos, String data, long time) {
                    tv_end_time.setText(data);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mediaPlayer.seekTo(time, MediaPlayer.SEEK_CLOSEST);
                    }
                    mediaPlayer.pause();
                    progressHighD = (time / duration) * 100;
                    barPressure.setProgressHigh(progressHighD);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
            });
            endTimeDialog.show();
        } else if (id == R.id.tv_sure) {
            // Confirm turns the stored percentages back into milliseconds, truncated to int; an
            // empty range (start equal to end) is refused and the dialog stays open.
            int start = (int) (duration * (progressLowD / 100.0));
            int end = (int) (duration * (progressHighD / 100.0));
            if (start == end) {
                ToastUtil.showMessage(getContext(), getContext().getResources().getString(R.string.start_not_end));
                return;
            }
            // The labels go to the activity as display text; they may come from typed input rather
            // than from the bar.
            activity.setAbProgress(start, end, tv_start_time.getText().toString(), tv_end_time.getText().toString());
            dismiss();
        } else if (id == R.id.iv_cancel) {
            dismiss();
        } else if (id == R.id.tv_reduction) {//还原
            // Reset reports 0 and 0, the same pair onCreate reads as no range set.
            activity.setAbProgress(0, 0, "0", "0");
            dismiss();
        }
    }
}
