package io.dcloud.uniplugin.adapter;

import android.content.Context;

import java.util.List;

/** The twelve accompaniment keys: the chosen one is selected, the original activated. */
public class WsbdAdapter extends LabelAdapter<String> {
    /**
     * Null until setTune, and then nothing is selected.
     */
    private String tune;

    public WsbdAdapter(Context context, List<String> keys) {
        super(context, keys);
    }

    public void setTune(String tune) {
        this.tune = tune;
    }

    @Override
    String label(String item) {
        return item;
    }

    @Override
    boolean isSelected(String item) {
        // Compares text, so any equal string selects the key; items must not be null.
        return item.equals(tune);
    }
}
