/*
 * Key-shift dialog with a single grid in which every cell carries both a key label and its
 * semitone offset from the original key. onCreate resolves originalTune_1 to a label. If it
 * resolves, it builds twelve TiaoyinVo entries with offsets -5 to +6 centred on that key and
 * tracks the selection by its list position, index; otherwise it hides the grid and counts the
 * offset alone in index1, from -6 to +6. Grid taps, minus, plus and tv_reduction all set the pitch
 * on the activity straight away, so the player changes before confirming. tv_sure records the
 * result in the activity and broadcasts it as diaoAction_2, while tv_cancel only closes the
 * dialog.
 */
package io.dcloud.uniplugin.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.uniplugin.DynamicMusicDetailActivity;
import io.dcloud.uniplugin.R;
import io.dcloud.uniplugin.adapter.TiaoyinNewAdapter1;
import io.dcloud.uniplugin.entity.TiaoyinVo;
import io.dcloud.uniplugin.listener.AdapterListener;
import io.dcloud.uniplugin.utils.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TiaoyinDialog1 extends Dialog {

    RecyclerView recyclerView1;
    /**
     * Twelve labels in semitone order from A; the grid is cut from this ring, so each label's
     * offset is its distance round the ring from the original key.
     */
    String[] strArray = {"A", "#A/bB", "B", "C", "#C/bD", "D", "bE/#D", "E", "F", "bG/#F", "G", "bA/#G"};
    List<TiaoyinVo> labelsDiaos = new ArrayList<>();
    String originalTune_1 = "";
    String originalTune = "";
    String originalTune1 = "";
    String newTune = "";
    int pitchSemi_1 = 0;
    int pitchSemi = 0;
    /**
     * index is the position of the selected entry in labelsDiaos (0..11), where 5 is offset 0
     * because entry i+5 holds offset i; index1 is the offset itself when there is no grid.
     */
    int index = 5, index1 = 0;
    TiaoyinNewAdapter1 tiaoyinNewAdapter;

    TextView tv_pitch_show;
    int newIndex = 0;
    RelativeLayout rel_hy;
    DynamicMusicDetailActivity activity;

    public TiaoyinDialog1(DynamicMusicDetailActivity activity, int themeResId, String originalTune, String originalTune_1, String newTune, int pitch, int pitch_1) {
        super(activity, themeResId);
        this.activity = activity;
        this.originalTune = originalTune;
        originalTune1 = originalTune;
        this.originalTune_1 = originalTune_1;
        this.newTune = newTune;
        this.pitchSemi = pitch;
        this.pitchSemi_1 = pitch_1;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tiaoyin_dialog_layout);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        tv_pitch_show = findViewById(R.id.tv_pitch_show);
        recyclerView1 = findViewById(R.id.recycler_view1);
        rel_hy = findViewById(R.id.rel_hy);
        String tuneValue = null;
        int tuneIndex = 0;
        // originalTune_1, not originalTune, decides the grid: a null leaves tuneValue null, an
        // unknown name makes getTuneValue return "", and either way TextUtils.isEmpty sends
        // control to the no-grid branch.
        if (originalTune_1 != null) {
            tuneValue = getTuneValue(originalTune_1);
            tuneIndex = Arrays.asList(strArray).indexOf(tuneValue);
        }

        if (TextUtils.isEmpty(tuneValue)) {
            recyclerView1.setVisibility(View.GONE);
            rel_hy.setVisibility(View.GONE);
            index1 = pitchSemi;
            tv_pitch_show.setText(pitchSemi + "");
        } else {
            // Five keys below the original key, the original key, then six keys above it
            int start = (tuneIndex - 5 + strArray.length) % strArray.length;
            int start1 = (tuneIndex + 1) % strArray.length;
            int end = (tuneIndex + 6) % strArray.length;
            // For C (tuneIndex 3), start is 10, start1 is 4 and end is 9, so the first slice
            // covers positions 10, 11, 0, 1, 2, 3 (G up to C) and the second covers 4 to 9 (#C/bD
            // up to bG/#F), giving twelve labels once the null slots are dropped.
            String[] strArray1 = getCircularArray(strArray, start, tuneIndex);
            String[] strArray2 = getCircularArray(strArray, start1, end);
            List<String> tiaoyin = new ArrayList<>();
            tiaoyin.addAll(Arrays.asList(removeNullElements(strArray1)));
            tiaoyin.addAll(Arrays.asList(removeNullElements(strArray2)));
            // The list has no entry for -6, so -6 moves to -5, the lowest offset present; the loop
            // below sets currentTiaoyin only when pitchSemi lies between -5 and 6.
            if (pitchSemi == -6) {
                pitchSemi = -5;
            }
            for (int i = -5; i <= 6; i++) {
                TiaoyinVo tiaoyinVo = new TiaoyinVo(tiaoyin.get(i + 5), i);
                labelsDiaos.add(tiaoyinVo);
                if (i == 0) {
                    // The offset-0 entry is kept so that tv_reduction can return to it.
                    yuanTiaoyin = tiaoyinVo;
                }
                if (i == pitchSemi) {
                    currentTiaoyin = tiaoyinVo;
                    index = i + 5;
                }
            }
            pitchSemi = currentTiaoyin.getValue();
            newIndex = labelsDiaos.indexOf(newTune);
            tv_pitch_show.setText(pitchSemi + "");
            tiaoyinNewAdapter = new TiaoyinNewAdapter1(getContext(), labelsDiaos);
            tiaoyinNewAdapter.setYdiao(tuneValue);
            tiaoyinNewAdapter.setTune(currentTiaoyin);
            tiaoyinNewAdapter.setAdapterListener(new AdapterListener() {
                @Override
                public void onItemClick(int position, Object obj, int type) {
                    currentTiaoyin = labelsDiaos.get(position);
                    tiaoyinNewAdapter.setTune(currentTiaoyin);
                    tiaoyinNewAdapter.notifyDataSetChanged();

                    pitchSemi = currentTiaoyin.getValue();
                    newTune = currentTiaoyin.getTiaoyin();
                    // A tap applies the offset to the player at once and names the chosen key in
                    // newTune, which 确定 shows and sends.
                    activity.setPitch(pitchSemi);
                    tv_pitch_show.setText(pitchSemi + "");
                    index = position;
                }
            });
            recyclerView1.setAdapter(tiaoyinNewAdapter);
            GridLayoutManager manager1 = new GridLayoutManager(getContext(), 4);
            manager1.setOrientation(RecyclerView.VERTICAL);
            recyclerView1.setLayoutManager(manager1);
            recyclerView1.addItemDecoration(new SpaceItemDecoration((int) getContext().getResources().getDimension(R.dimen.px15), 0));
        }


        findViewById(R.id.tv_sure).setOnClickListener(onClickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(onClickListener);
        findViewById(R.id.tv_reduction).setOnClickListener(onClickListener);
        findViewById(R.id.lin_pitch_jian).setOnClickListener(onClickListener);
        findViewById(R.id.lin_pitch_jia).setOnClickListener(onClickListener);

    }

    /**
     * Accepts either a label from strArray or a key name such as C调, 升C调 or 降D调, folding the two
     * names of each sharp or flat key onto one label; any other input returns "".
     */
    private String getTuneValue(String originalTune) {
        String ss = "";
        switch (originalTune) {
            case "A":
            case "A调":
                ss = "A";
                break;
            case "B":
            case "B调":
                ss = "B";
                break;
            case "C":
            case "C调":
                ss = "C";
                break;
            case "D":
            case "D调":
                ss = "D";
                break;
            case "E":
            case "E调":
                ss = "E";
                break;
            case "F":
            case "F调":
                ss = "F";
                break;
            case "G":
            case "G调":
                ss = "G";
                break;
            case "升A调":
            case "#A/bB":
            case "降B调":
                ss = "#A/bB";
                break;
            case "升C调":
            case "#C/bD":
            case "降D调":
                ss = "#C/bD";
                break;
            case "升D调":
            case "降E调":
            case "bE/#D":
                ss = "bE/#D";
                break;
            case "升F调":
            case "降G调":
            case "bG/#F":
                ss = "bG/#F";
                break;
            case "升G调":
            case "降A调":
            case "bA/#G":
                ss = "bA/#G";
                break;

        }
        return ss;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickEvent(v);
        }
    };


    private void setNewTune() {
        // With no recognisable original key there is no list and no adapter, so this return is
        // what keeps the calls below from failing.
        if (labelsDiaos.isEmpty()) {
            return;
        }
        // The entry at index becomes the selection; setValue then copies its offset and label into
        // pitchSemi and newTune.
        currentTiaoyin = labelsDiaos.get(index);
        tiaoyinNewAdapter.setTune(currentTiaoyin);
        tiaoyinNewAdapter.notifyDataSetChanged();
    }


    public void clickEvent(View view) {
        int id = view.getId();
        if (id == R.id.lin_pitch_jian) {
            // In the no-key branch (no recognisable original key, so no list) the offset runs
            // from -6 to +6 through index1.
            if (labelsDiaos.isEmpty()) {
                if (index1 <= -6) {
                    return;
                }
                index1--;
                setValue();
                return;
            }
            // index stops at 0 and 11, the ends of the list, so in grid mode the offset stays
            // within -5..+6 and never wraps.
            if (index <= 0) {
                return;
            }
            index--;
            setNewTune();
            setValue();
        } else if (id == R.id.lin_pitch_jia) {
            if (labelsDiaos.isEmpty()) {
                if (index1 >= 6) {
                    return;
                }
                index1++;

                setValue();
                return;
            }
            if (index >= 11) {
                return;
            }
            index++;
            setNewTune();
            setValue();
        } else if (id == R.id.tv_reduction) {

            // Returns the highlight to the offset-0 entry. index is not changed, so the next minus
            // or plus press moves from the position held before; pitchSemi_1 is also overwritten
            // with 0, so the restored offset is 0 rather than the value passed in.
            currentTiaoyin = yuanTiaoyin;

            tiaoyinNewAdapter.setTune(currentTiaoyin);
            tiaoyinNewAdapter.notifyDataSetChanged();

            setValue();
            if (activity != null) {
                activity.setPitch(0);
                activity.pitchSemi = 0;
                pitchSemi = 0;
                pitchSemi_1 = 0;
                tv_pitch_show.setText(pitchSemi_1 + "");
            }
            if (activity != null) {
                pitchSemi = 0;
                tv_pitch_show.setText(pitchSemi + "");
            }
        } else if (id == R.id.tv_cancel) {
            // Only closes the dialog: an offset already sent through activity.setPitch by a tap or
            // step stays in effect, and the fields that tv_sure writes are left as they were.
            dismiss();
        } else if (id == R.id.tv_sure) {
            activity.replay();
            dismiss();
            // newTune keeps its constructor value until a tap or step changes it. The text then
            // follows the spacing rule: one space before the key at offset 0, two spaces
            // otherwise, and the bare offset only when there is no key name.
            if (!newTune.equals("") && (pitchSemi == 0)) {
                activity.tv_tiaoyin.setText(getContext().getString(R.string.tiaoy) + " " + newTune);
            } else if (!newTune.equals("")) {
                activity.tv_tiaoyin.setText(getContext().getString(R.string.tiaoy) + "  " + newTune);
            } else if (pitchSemi == 0) {
                activity.tv_tiaoyin.setText(getContext().getString(R.string.tiaoy));
            } else {
                activity.tv_tiaoyin.setText(getContext().getString(R.string.tiaoy) + " " + pitchSemi);
            }
            activity.pitchSemi = pitchSemi;
            // The keys and offset are stored on the activity, applied with setPitch, and broadcast
            // under action diaoAction_2 with extras pitch, new_pitch and old_pitch.
            activity.old_pitch = originalTune;
            activity.old_pitch_1 = originalTune_1;
            activity.new_pitch = newTune;
            activity.setPitch(pitchSemi);
            activity.sendBroadcast(new Intent("diaoAction_2").putExtra("pitch", pitchSemi).putExtra("new_pitch", newTune).putExtra("old_pitch", originalTune));
        }

    }


    /**
     * currentTiaoyin is the highlighted entry and yuanTiaoyin the offset-0 entry; both stay null
     * in the no-grid branch, which is how setValue tells the two modes apart.
     */
    TiaoyinVo currentTiaoyin = null;
    TiaoyinVo yuanTiaoyin = null;

    /**
     * In grid mode, the offset and key come from the selected entry, and the key is also written
     * to the activity's tv_tiaoyin; in no-grid mode the offset is index1 and no key is shown. In
     * both modes the offset is applied through activity.setPitch.
     */
    private void setValue() {
        if (activity != null && currentTiaoyin != null) {
            pitchSemi = currentTiaoyin.getValue();
            tv_pitch_show.setText(pitchSemi + "");

            newTune = currentTiaoyin.getTiaoyin();
            activity.tv_tiaoyin.setText(getContext().getString(R.string.tiaoy) + "  " + newTune);

        } else {
            pitchSemi = index1;
            tv_pitch_show.setText(pitchSemi + "");
        }
        activity.setPitch(pitchSemi);
    }

    /**
     * Copies from start, wrapping past the end of the array, up to and including the element at
     * end, and leaves the remaining slots null; for example, start 10 and end 3 give six labels
     * followed by six nulls.
     */
    private static String[] getCircularArray(String[] originalArray, int start, int end) {
        int length = originalArray.length;
        String[] circularArray = new String[length];

        for (int i = 0; i < length; i++) {
            int index = (start + i) % length; // 循环取值
            circularArray[i] = originalArray[index];
            if (index == end) {
                break;
            }
        }

        return circularArray;
    }

    /**
     * Drops the trailing null slots left by getCircularArray so that the two slices join into one
     * list of twelve.
     */
    private static String[] removeNullElements(String[] arr) {
        return Arrays.stream(arr)
                .filter(s -> s != null)
                .toArray(String[]::new);
    }

    /**
     * Callbacks for a chosen semitone offset, a chosen key label, and replay after a change;
     * nothing in this class calls or implements them.
     */
    public interface TiaoyinOnSetListener {
        /**
         * 选择变调音事件
         *
         * @param semitones
         */
        void setTiaoYinPitch(int semitones);

        /**
         * 选择变调
         *
         * @param s1
         */
        void setTiaoYinPitch(String s1);

        void replayTiaoyin(); //改音重新播放

    }
}
