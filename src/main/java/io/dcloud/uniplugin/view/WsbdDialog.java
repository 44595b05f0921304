/*
 * Shows a centered dialog with a four-column grid of twelve key labels from which the user picks a
 * tune. On creation it reads the activity's old_pitch and ws_pitch through Utils.getTuneValue and
 * hands both to the adapter: ysDiao is the value to return to, and originalTune is the current
 * choice. Tapping a cell replaces originalTune and redraws the grid, and the reduction button puts
 * ysDiao back. Confirming dismisses the dialog, broadcasts originalTune under action
 * "diaoAction_3", and passes it to activity.selectTrack twice, the second time 200 ms later.
 */
package io.dcloud.uniplugin.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.uniplugin.DynamicMusicDetailActivity;
import io.dcloud.uniplugin.R;
import io.dcloud.uniplugin.adapter.WsbdAdapter;
import io.dcloud.uniplugin.utils.SpaceItemDecoration;
import io.dcloud.uniplugin.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class WsbdDialog extends Dialog {

    /**
     * Filled in a fixed order in onCreate; a grid position is used directly as an index into this
     * list, so reordering it changes which label a tap selects.
     */
    List<String> labelsDiaos = new ArrayList<>();

    /**
     * Empty until onCreate runs; holds the label that confirming sends out.
     */
    String originalTune="";
    /**
     * Value that the reduction button restores, derived from activity.old_pitch.
     */
    String ysDiao="";
    DynamicMusicDetailActivity activity;
    public WsbdDialog(DynamicMusicDetailActivity context, int theme) {
        super(context, theme);
        activity=context;
    }
    WsbdAdapter wsbdAdapter;

    RecyclerView recyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_wsbz_layout);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.gravity = Gravity.CENTER;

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

        ysDiao= Utils.getTuneValue(activity.old_pitch);
        originalTune=Utils.getTuneValue(activity.ws_pitch);
        wsbdAdapter = new WsbdAdapter(getContext(), labelsDiaos);
        wsbdAdapter.setTune(originalTune);
        wsbdAdapter.setYdiao(ysDiao);
        recyclerView.setAdapter(wsbdAdapter);

        // Four columns over the twelve labels lay out as three rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration((int) getContext().getResources().getDimension(R.dimen.px15),0);
        recyclerView.addItemDecoration(itemDecoration);

        // Keeps originalTune and the adapter's tune equal; notifyDataSetChanged rebinds every cell
        // so the new selection shows.
        wsbdAdapter.setAdapterListener((position, v,viewType) -> {
            originalTune=labelsDiaos.get(position);
            wsbdAdapter.setTune(originalTune );
            wsbdAdapter.notifyDataSetChanged();
        });


        findViewById(R.id.tv_cancel).setOnClickListener(this::clickEvent);
        findViewById(R.id.tv_sure).setOnClickListener(this::clickEvent);
        findViewById(R.id.tv_reduction).setOnClickListener(this::clickEvent);
    }
    public void clickEvent(View view) {
        int id = view.getId();
        if (id == R.id.tv_reduction) {
            // Resets both the field and the adapter, so a confirm afterwards sends the restored
            // value.
            originalTune=ysDiao;
            wsbdAdapter.setTune(ysDiao );
            wsbdAdapter.notifyDataSetChanged();

        } else if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_sure) {
            dismiss();
            activity.sendBroadcast(new Intent("diaoAction_3").putExtra("ws_pitch" , originalTune));
            activity.selectTrack(originalTune);
            // The Handler is created on the thread handling the click, so the repeated selectTrack
            // call runs on that thread 200 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.selectTrack(originalTune);
                }
            },200);
        }
    }

}
