/*
 * Lets the user pick a key and shift it by semitones for the track playing in
 * DynamicMusicDetailActivity. onCreate turns the incoming key name into one of twelve chromatic
 * labels and fills two four-column grids: the upper grid selects the original key, and the lower
 * grid highlights the key reached after shifting. The minus and plus buttons move the offset and
 * the highlighted key together and push the offset to the activity at once. tv_sure replays,
 * writes the result into the activity's fields and broadcasts it, while tapping an original key or
 * tv_reduction resets the offset.
 */
package io.dcloud.uniplugin.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.uniplugin.DynamicMusicDetailActivity;
import io.dcloud.uniplugin.R;
import io.dcloud.uniplugin.adapter.TiaoyinAdapter;
import io.dcloud.uniplugin.adapter.TiaoyinNewAdapter;
import io.dcloud.uniplugin.listener.AdapterListener;
import io.dcloud.uniplugin.utils.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class TiaoyinDialog extends Dialog {

    /**
     * Twelve key labels in semitone order from A, filled in onCreate, so one position in this list
     * is one semitone and newIndex plus or minus one is the neighbouring key.
     */
    List<String> labelsDiaos = new ArrayList<>();
    RecyclerView recyclerView, recyclerView1;
    /**
     * originalTune_1 and pitchSemi_1 keep their passed-in values: originalTune_1 is only copied to
     * the activity on confirm, and pitchSemi_1 is the offset that tv_reduction restores.
     */
    String originalTune_1 = "";
    String originalTune = "";
    String newTune = "";
    int pitchSemi_1 = 0;
    int pitchSemi = 0;

    TiaoyinAdapter tiaoyinYuanAdapter;
    TiaoyinNewAdapter tiaoyinNewAdapter;

    TextView tv_pitch_show;
    /**
     * Position of newTune in labelsDiaos, which is -1 when newTune is not a label; the first press
     * of either button then wraps it into range (-1 plus one gives 0, -1 minus one gives -2, which
     * becomes 11).
     */
    int newIndex = 0;

    DynamicMusicDetailActivity activity;


    /**
     * pitch is the offset shown and edited here; pitch_1 is the value restored by the reduction
     * button.
     */
    public TiaoyinDialog(DynamicMusicDetailActivity activity, int themeResId, String originalTune, String originalTune_1, String newTune, int pitch, int pitch_1) {
        super(activity, themeResId);
        this.activity = activity;
        this.originalTune = originalTune;
        this.originalTune_1 = originalTune_1;
        this.newTune = newTune;
        this.pitchSemi = pitch;
        this.pitchSemi_1 = pitch_1;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tiaoyin_dialog_layout);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        labelsDiaos.add("A");
        labelsDiaos.add("#A/bB");
        labelsDiaos.add("B");
        labelsDiaos.add("C");
        labelsDiaos.add("#C/bD");
        labelsDiaos.add("D");
        labelsDiaos.add("bE/#D");
        labelsDiaos.add("E");
        labelsDiaos.add("F");
        labelsDiaos.add("bG/#F");
        labelsDiaos.add("G");
        labelsDiaos.add("bA/#G");
        recyclerView = findViewById(R.id.recycler_view);
        tv_pitch_show = findViewById(R.id.tv_pitch_show);
        recyclerView1 = findViewById(R.id.recycler_view1);
        // This runs before the lookup below and before the adapters are built, because they expect
        // labels such as "C" rather than the incoming key names. For a recognised key it also sets
        // newTune to the original key, so the shifted key passed in is dropped while pitchSemi
        // keeps its passed-in value.
        setTuneValue();
        newIndex = labelsDiaos.indexOf(newTune);
        tv_pitch_show.setText(pitchSemi + "");

        tiaoyinYuanAdapter = new TiaoyinAdapter(getContext(), labelsDiaos);
        tiaoyinYuanAdapter.setTune(originalTune);

        recyclerView.setAdapter(tiaoyinYuanAdapter);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new SpaceItemDecoration((int) getContext().getResources().getDimension(R.dimen.px15), 0));
        // Choosing an original key starts over: the lower grid highlights the same key, the offset
        // becomes 0 here and in the activity, and newIndex becomes the tapped position.
        tiaoyinYuanAdapter.setAdapterListener(new AdapterListener() {
            @Override
            public void onItemClick(int position, Object obj, int type) {
                String ss = labelsDiaos.get(position);
                originalTune = ss;
                newTune = originalTune;

                // tiaoyinNewAdapter is created further down in onCreate, but this listener only
                // runs on a tap, after onCreate has finished.
                tiaoyinNewAdapter.setTune(newTune);
                tiaoyinNewAdapter.notifyDataSetChanged();
                pitchSemi = 0;
                newIndex = position;

                tiaoyinYuanAdapter.setTune(originalTune);
                tiaoyinYuanAdapter.notifyDataSetChanged();

                if (activity != null) {
                    activity.setPitch(0);
                    activity.pitchSemi = 0;
                    tv_pitch_show.setText(pitchSemi + "");
                }
            }
        });

        tiaoyinNewAdapter = new TiaoyinNewAdapter(getContext(), labelsDiaos);
        tiaoyinNewAdapter.setTune(newTune);
        recyclerView1.setAdapter(tiaoyinNewAdapter);
        GridLayoutManager manager1 = new GridLayoutManager(getContext(), 4);
        manager1.setOrientation(RecyclerView.VERTICAL);
        recyclerView1.setLayoutManager(manager1);
        recyclerView1.addItemDecoration(new SpaceItemDecoration((int) getContext().getResources().getDimension(R.dimen.px15), 0));

        findViewById(R.id.tv_sure).setOnClickListener(onClickListener);
        findViewById(R.id.tv_reduction).setOnClickListener(onClickListener);
        findViewById(R.id.lin_pitch_jian).setOnClickListener(onClickListener);
        findViewById(R.id.lin_pitch_jia).setOnClickListener(onClickListener);

    }

    private void setTuneValue() {
        // Maps the incoming key name to its label in labelsDiaos; a name with no case leaves both
        // originalTune and newTune as they were passed in.
        switch (originalTune) {
            case "A调":
                originalTune = "A";
                newTune = "A";
                break;
            case "B调":
                originalTune = "B";
                newTune = "B";
                break;
            case "C调":
                originalTune = "C";
                newTune = "C";
                break;
            case "D调":
                originalTune = "D";
                newTune = "D";
                break;
            case "E调":
                originalTune = "E";
                newTune = "E";
                break;
            case "F调":
                originalTune = "F";
                newTune = "F";
                break;
            case "G调":
                originalTune = "G";
                newTune = "G";
                break;
            case "降A调":
                originalTune = "bA/#G";
                newTune = "bA/#G";
                break;
            case "降B调":
                originalTune = "#A/bB";
                newTune = "#A/bB";
                break;
            case "升C调":
                originalTune = "#C/bD";
                newTune = "#C/bD";
                break;
            case "降E调":
                originalTune = "bE/#D";
                newTune = "bE/#D";
                break;
            case "升F调":
                originalTune = "bG/#F";
                newTune = "bG/#F";
                break;
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickEvent(v);
        }
    };


    private void setNewTune() {
        // With no original key nothing is highlighted; otherwise the lower grid is refreshed only
        // when the label at newIndex differs from newTune.
        if (originalTune.equals("")) {
            return;
        }
        String ss = labelsDiaos.get(newIndex);
        if (!ss.equals(newTune)) {
            newTune = ss;
            tiaoyinNewAdapter.setTune(newTune);
            tiaoyinNewAdapter.notifyDataSetChanged();
        }
    }

    public void clickEvent(View view) {
        int id = view.getId();
        if (id == R.id.lin_pitch_jian) {
            // The offset is held within -6..+6 while newIndex wraps round twelve labels, so both
            // ends reach the same key: from C (index 3), six steps down go 2, 1, 0, 11, 10, 9 and
            // six steps up go 4 to 9, both ending at bG/#F.
            if (pitchSemi <= -6) {
                return;
            }
            pitchSemi--;

            newIndex--;
            if (newIndex < 0) {
                newIndex = 11;
            }
            setNewTune();
            setValue();
        } else if (id == R.id.lin_pitch_jia) {
            if (pitchSemi >= 6) {
                return;
            }
            pitchSemi++;

            newIndex++;
            if (newIndex >= 12) {
                newIndex = 0;
            }
            setNewTune();
            setValue();
        } else if (id == R.id.tv_reduction) {
            // Both grids return to the original key, and the offset returns to the value passed in
            // as pitch_1, not necessarily 0.
            tiaoyinYuanAdapter.setTune(originalTune);
            tiaoyinYuanAdapter.notifyDataSetChanged();

            tiaoyinNewAdapter.setTune(originalTune);
            tiaoyinNewAdapter.notifyDataSetChanged();
            // The shifted key and its position follow the grid back to the original key.
            newTune = originalTune;
            newIndex = labelsDiaos.indexOf(originalTune);

            activity.tv_tiaoyin.setText(getContext().getString(R.string.tiaoy));

            if (activity != null) {
                activity.setPitch(pitchSemi_1);
                activity.pitchSemi = pitchSemi_1;
                pitchSemi = pitchSemi_1;
                tv_pitch_show.setText(pitchSemi_1 + "");
            }
        } else if (id == R.id.tv_sure) {
            // The button text uses one space before the key when the offset is 0 and two spaces
            // otherwise; the bare offset is shown only when there is no key name.
            activity.replay();
            dismiss();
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


            // The activity's fields get the keys and offset before setPitch, and the same values
            // go out in a broadcast with action diaoAction_2 and extras pitch, new_pitch and
            // old_pitch.
            activity.old_pitch = originalTune;
            activity.old_pitch_1 = originalTune_1;
            activity.new_pitch = newTune;
            activity.setPitch(pitchSemi);
            activity.sendBroadcast(new Intent("diaoAction_2").putExtra("pitch", pitchSemi).putExtra("new_pitch", newTune).putExtra("old_pitch", originalTune));
        }

    }

    /**
     * Shared step after each minus or plus press: shows the offset, applies it to the player
     * through activity.setPitch and names the shifted key in the activity's tv_tiaoyin.
     */
    private void setValue() {
        tv_pitch_show.setText(pitchSemi + "");
        if (activity != null) {
            activity.setPitch(pitchSemi);
            activity.pitchSemi = pitchSemi;
            tv_pitch_show.setText(activity.pitchSemi + "");
        }
        activity.tv_tiaoyin.setText(getContext().getString(R.string.tiaoy) + "  " + newTune);
    }

}
