package io.dcloud.uniplugin.adapter;

import android.content.Context;

import io.dcloud.uniplugin.entity.TiaoyinVo;

import java.util.List;

/** The twelve keys around the original: the current one is selected, the original activated. */
public class TiaoyinNewAdapter1 extends LabelAdapter<TiaoyinVo> {
    /**
     * Null until setTune, so nothing is selected before then.
     */
    private TiaoyinVo tune;

    public TiaoyinNewAdapter1(Context context, List<TiaoyinVo> keys) {
        super(context, keys);
    }

    public void setTune(TiaoyinVo tune) {
        this.tune = tune;
    }

    @Override
    String label(TiaoyinVo item) {
        return item.getTiaoyin();
    }

    @Override
    boolean isSelected(TiaoyinVo item) {
        // Compares identity: only the very object passed to setTune is selected, not another with
        // the same label and offset.
        return item == tune;
    }
}
