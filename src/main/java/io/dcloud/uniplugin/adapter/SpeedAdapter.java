package io.dcloud.uniplugin.adapter;

import android.content.Context;

import java.util.List;

/** The speed presets; the one equal to the current speed is selected. */
public class SpeedAdapter extends LabelAdapter<Float> {
    /**
     * 0 until setSpeed, so no preset is selected before then.
     */
    private float speed;

    public SpeedAdapter(Context context, List<Float> speeds) {
        super(context, speeds);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    String label(Float item) {
        // E.g. 1.5f shows "1.5x" and 1.0f shows "1.0x".
        return item + "x";
    }

    @Override
    boolean isSelected(Float item) {
        // Exact float comparison after unboxing: the preset must hold the same value as the speed,
        // e.g. 1.25f.
        return item == speed;
    }
}
