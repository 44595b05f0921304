/*
 * Lets the user edit five equalizer band values shown in a single grid row and sends them to
 * DynamicMusicDetailActivity as a comma-separated string. The incoming string is split into
 * SongEqualizer items, one per band name, kept in labelsDiaos; EqualizerAdapter displays them and
 * reports edits through its listener. Confirm joins the values back in band order, and reset
 * reloads all zeros. soundIndex, a preset number, is sent alongside and is set to -1 when a band
 * is edited or reset.
 */
package io.dcloud.uniplugin.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.uniplugin.DynamicMusicDetailActivity;
import io.dcloud.uniplugin.R;
import io.dcloud.uniplugin.adapter.EqualizerAdapter;
import io.dcloud.uniplugin.entity.SongEqualizer;
import io.dcloud.uniplugin.listener.AdapterListener;
import io.dcloud.uniplugin.utils.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 均衡器设置弹框
 */
public class EqualizerSetDialog extends Dialog {
    RecyclerView recyclerView;
    EqualizerAdapter speedAdapter;
    List<SongEqualizer> labelsDiaos = new ArrayList<>();
    /**
     * Band labels are matched to values by index, so the value string must have at most five
     * entries.
     */
    String[] equalizerNameArray = {"60Hz", "230Hz", "910Hz", "3kHz", "14kHz"};
    String[] equalizerValueStrs = null;
    String equalizer = "";
    /**
     * -1 when no preset applies; getSoundString maps 0 to 8 onto presets.
     */
    int soundIndex = -1;
    DynamicMusicDetailActivity activity;

    public EqualizerSetDialog(@NonNull DynamicMusicDetailActivity activity, int themeResId, String equalizer) {
        super(activity, themeResId);
        this.activity = activity;
        this.equalizer = equalizer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.equalizer_set_dialog_layout);
        recyclerView = findViewById(R.id.recycler_view);
        initData();
    }

    /**
     * initEqualizer must run first: it fills labelsDiaos before the adapter is built and wires the
     * buttons, which needs the layout set in onCreate.
     */
    public void initData() {
        initEqualizer();
        initRecyclerView();
        // Five columns hold the five bands in one row, with vertical scrolling turned off.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration((int) getContext().getResources().getDimension(R.dimen.px25), 0));
    }

    /**
     * 加载数据
     */
    private void initRecyclerView() {
        // 设置适配器
        speedAdapter = new EqualizerAdapter(activity, labelsDiaos);
        speedAdapter.setAdapterListener(new AdapterListener() {
            @Override
            public void onItemClick(int position, Object object, int extraLabe) {
                // Code 0 marks a band edit: the adapter's list replaces labelsDiaos so confirm
                // reads the edited values, and the preset number is cleared.
                switch (extraLabe) {
                    case 0:
                        soundIndex = -1;
                        labelsDiaos = (List<SongEqualizer>) object;
                        break;
                }
            }
        });
        recyclerView.setAdapter(speedAdapter);
    }

    private void initEqualizer() {
        // Empty or null falls back to all five bands at 0. "10,6,0,2,6" gives 60Hz=10 through
        // 14kHz=6.
        if (TextUtils.isEmpty(equalizer)) {
            equalizer = "0,0,0,0,0";
        }
        if (equalizer != null) {
            equalizerValueStrs = equalizer.split(",");
            labelsDiaos.clear();
            for (int i = 0; i < equalizerValueStrs.length; i++) {
                SongEqualizer songEqualizer = new SongEqualizer(equalizerNameArray[i], equalizerValueStrs[i]);
                labelsDiaos.add(songEqualizer);
            }
        }
        findViewById(R.id.iv_cancel).setOnClickListener(onClickListener);
        findViewById(R.id.tv_sure).setOnClickListener(onClickListener);
        findViewById(R.id.tv_reduction).setOnClickListener(onClickListener);
    }

    /**
     * 按音效序号设置均衡器值，并返回音效名称
     */
    private String getSoundString(String string) {
        // Cases 0 to 8 overwrite equalizer with a preset's five values and return its localized
        // name; any other soundIndex, including -1, returns the argument and leaves equalizer
        // unchanged.
        String value = string;
        switch (soundIndex) {
            case 0:
                equalizer = "0,0,0,0,0";
                value = getContext().getResources().getString(R.string.standard);
                break;
            case 1:
                equalizer = "10,6,0,2,6";
                value = getContext().getResources().getString(R.string.hip_hop);
                break;
            case 2:
                equalizer = "10,6,-2,6,10";
                value = getContext().getResources().getString(R.string.rock);
                break;
            case 3:
                equalizer = "12,0,4,8,2";
                value = getContext().getResources().getString(R.string.dance);
                break;
            case 4:
                equalizer = "-2,4,10,2,-4";
                value = getContext().getResources().getString(R.string.popularity);
                break;
            case 5:
                equalizer = "12,4,-6,2,14";
                value = getContext().getResources().getString(R.string.latin);
                break;
            case 6:
                equalizer = "8,2,15,6,0";
                value = getContext().getResources().getString(R.string.metal);
                break;
            case 7:
                equalizer = "10,6,-4,8,8";
                value = getContext().getResources().getString(R.string.classical);
                break;
            case 8:
                equalizer = "6,2,0,2,6";
                value = getContext().getResources().getString(R.string.bass);
                break;
        }
        return value;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickEvent(v);
        }
    };

    public void clickEvent(View v) {
        int id = v.getId();
        // Reset rebuilds the five zero bands and installs a new adapter on that list, so the grid
        // redraws at 0.
        if (id == R.id.tv_reduction) {//还原
            equalizer = "0,0,0,0,0";
            soundIndex = -1;
            equalizerValueStrs = equalizer.split(",");
            labelsDiaos.clear();
            for (int i = 0; i < equalizerValueStrs.length; i++) {
                SongEqualizer songEqualizer = new SongEqualizer(equalizerNameArray[i], equalizerValueStrs[i]);
                labelsDiaos.add(songEqualizer);
            }
            initRecyclerView();
        } else if (id == R.id.iv_cancel) {
            dismiss();
        } else if (id == R.id.tv_sure) {
            try {
                // Values are joined in list order with a trailing comma that is then cut; an empty
                // list makes that cut throw, the catch logs it, and the dialog stays open.
                equalizer = "";
                for (int i = 0; i < labelsDiaos.size(); i++) {
                    equalizer += labelsDiaos.get(i).getValue() + ",";
                }
                equalizer = equalizer.substring(0, equalizer.length() - 1);
                // The preset number is sent before the band string.
                activity.setSoundValue(soundIndex);
                activity.setEqualizer(equalizer);
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
