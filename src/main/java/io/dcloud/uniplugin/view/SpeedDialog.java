/*
 * A dialog for choosing a numeric multiplier held in speed, either from a three-column grid of
 * presets or by stepping it up or down by 0.1. Every change is sent at once to the hosting
 * DynamicMusicDetailActivity through setYs, and passed to SpeedAdapter so the grid can mark the
 * current value. setSpeed has to be called before the dialog is first shown, because onCreate
 * reads speed to set the first label and adapter state.
 */
package io.dcloud.uniplugin.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.uniplugin.DynamicMusicDetailActivity;
import io.dcloud.uniplugin.R;
import io.dcloud.uniplugin.adapter.SpeedAdapter;
import io.dcloud.uniplugin.listener.AdapterListener;
import io.dcloud.uniplugin.utils.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SpeedDialog extends Dialog {
    TextView tv_pitch_show;
    RecyclerView recyclerView;
    SpeedAdapter speedAdapter;
    List<Float> labelsDiaos;
    /**
     * Starts at 1. The value 1 shows the zc_ys string, and any other value shows the number
     * followed by b_ys.
     */
    float speed;
    /**
     * setYs casts this to DynamicMusicDetailActivity, so any other Activity would throw
     * ClassCastException on the first change.
     */
    Activity activity;

    public SpeedDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.labelsDiaos = new ArrayList<>();
        speed = 1f;
        activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speed_dialog_layout);
        recyclerView = findViewById(R.id.recycler_view);
        tv_pitch_show = findViewById(R.id.tv_pitch_show);
        // Nine presets from 0.8 to 1.2 in steps of 0.05. The grid positions index this list
        // directly.
        labelsDiaos.add(0.8f);
        labelsDiaos.add(0.85f);
        labelsDiaos.add(0.9f);
        labelsDiaos.add(0.95f);
        labelsDiaos.add(1.0f);
        labelsDiaos.add(1.05f);
        labelsDiaos.add(1.1f);
        labelsDiaos.add(1.15f);
        labelsDiaos.add(1.2f);
        // The exact float comparison works because 1 is set literally, or produced by parsing
        // "1.0" after rounding.
        if (speed == 1) {
            tv_pitch_show.setText(activity.getString(R.string.zc_ys));
        } else {
            tv_pitch_show.setText(speed + activity.getString(R.string.b_ys));
        }
        speedAdapter = new SpeedAdapter(getContext(), labelsDiaos);
        speedAdapter.setSpeed(speed);
        recyclerView.setAdapter(speedAdapter);
        // With three columns, the nine presets fill three rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration((int) getContext().getResources().getDimension(R.dimen.px15), 0));
        speedAdapter.setAdapterListener(new AdapterListener() {
            @Override
            public void onItemClick(int position, Object object, int Type) {
                // The tapped position picks the preset straight from labelsDiaos. The same apply
                // steps as clickEvent then follow: host, adapter, label.
                speed = labelsDiaos.get(position);
                speedAdapter.setSpeed(speed);
                speedAdapter.notifyDataSetChanged();
                setYs();
                if (speed == 1) {
                    tv_pitch_show.setText(activity.getString(R.string.zc_ys));
                } else {
                    tv_pitch_show.setText(speed + activity.getString(R.string.b_ys));
                }
            }
        });
        findViewById(R.id.iv_cancel).setOnClickListener(onClickListener);
        findViewById(R.id.tv_sure).setOnClickListener(onClickListener);
        findViewById(R.id.tv_reduction).setOnClickListener(onClickListener);
        findViewById(R.id.lin_pitch_jian).setOnClickListener(onClickListener);
        findViewById(R.id.lin_pitch_jia).setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clickEvent(view);
        }
    };

    public void setSpeed(Float speed) {
        this.speed = speed;
    }

    private void setYs() {
        ((DynamicMusicDetailActivity) activity).ysIndex = speed;
        ((DynamicMusicDetailActivity) activity).musicYs();
    }

    public void clickEvent(View view) {
        int id = view.getId();
        if (id == R.id.lin_pitch_jian) {
            // Only decreases while above 0.5, so 0.5 is the floor. For example, 0.6 becomes 0.5,
            // and a further press does nothing.
            if (speed > 0.5) {
                speed = (float) (speed - 0.1);
                // round to one decimal place
                speed = Float.parseFloat(String.format(Locale.US, "%.1f", speed));
                if (speed == 1) {
                    tv_pitch_show.setText(activity.getString(R.string.zc_ys));
                } else {
                    tv_pitch_show.setText(speed + activity.getString(R.string.b_ys));
                }
                setYs();
                speedAdapter.setSpeed(speed);
                speedAdapter.notifyDataSetChanged();
            }
        } else if (id == R.id.lin_pitch_jia) {
            // Only increases while below 2, so the largest value reached is 2.0.
            if (speed < 2) {
                speed = (float) (speed + 0.1);
                // round to one decimal place
                speed = Float.parseFloat(String.format(Locale.US, "%.1f", speed));
                if (speed == 1) {
                    tv_pitch_show.setText(activity.getString(R.string.zc_ys));
                } else {
                    tv_pitch_show.setText(speed + activity.getString(R.string.b_ys));
                }
                setYs();
                speedAdapter.setSpeed(speed);
                speedAdapter.notifyDataSetChanged();
            }
        } else if (id == R.id.tv_reduction) {
            // Reset goes straight to 1 without the bounds checks.
            speed = 1;
            tv_pitch_show.setText(activity.getString(R.string.zc_ys));
            setYs();
            speedAdapter.setSpeed(speed);
            speedAdapter.notifyDataSetChanged();
        } else if (id == R.id.iv_cancel) {
            // Both cancel and confirm only dismiss. Each change was already sent to the host when
            // it was made, so cancelling does not undo it.
            dismiss();
        } else if (id == R.id.tv_sure) {
            dismiss();
        }
    }
}
