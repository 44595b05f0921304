package io.dcloud.uniplugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/** The preview video of the A-B dialog. */
public class MyVideoView extends VideoView {

    /**
     * Inflated from layout XML, so it needs this two-argument constructor.
     */
    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
