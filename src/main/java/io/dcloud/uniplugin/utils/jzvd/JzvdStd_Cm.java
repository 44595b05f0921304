package io.dcloud.uniplugin.utils.jzvd;

import android.content.Context;
import android.util.AttributeSet;

import io.dcloud.uniplugin.R;

/** The player view of the score screen's layout, holding the surface_container. */
public class JzvdStd_Cm extends Jzvd_Cm {

    public JzvdStd_Cm(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this view, so startVideo finds surface_container among its children.
        inflate(context, R.layout.jz_layout_std, this);
    }
}
