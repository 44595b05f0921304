package io.dcloud.uniplugin.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import io.dcloud.uniplugin.utils.jzvd.JZMediaInterface_Cm;

/**
 * The transparent layer over the video: a tap is a click; a horizontal drag seeks by the dragged
 * share of the width times the duration, sent to the handler as message what 2 with a Long
 * position in ms.
 */
public class MyView extends View {
    private final int touchSlop;
    private JZMediaInterface_Cm mediaPlayer;
    private Handler handler;
    /**
     * Where the gesture started; a drag is measured from here to the lift point.
     */
    private float downX;
    private boolean dragging;

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMediaPlayer(JZMediaInterface_Cm mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Sticky: once the finger strays past the touch slop, the gesture stays a drag.
                dragging |= Math.abs(event.getX() - downX) > touchSlop;
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                } else if (mediaPlayer != null && handler != null && getWidth() > 0) {
                    long duration = mediaPlayer.getDuration();
                    // Dragged share times duration: 250 px of a 1000 px width over 200000 ms moves
                    // 50000 ms; a leftward drag seeks back.
                    long position = mediaPlayer.getCurrentPosition() + (long) ((event.getX() - downX) / getWidth() * duration);
                    // Clamped to 0..duration; the view only reports, the handler does the seek.
                    handler.sendMessage(handler.obtainMessage(2, Math.max(0, Math.min(duration, position))));
                }
                break;
            default:
                break;
        }
        // Consumes every event so it keeps getting the moves and the lift of the gesture.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
