package io.dcloud.uniplugin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs on 0..100, low never above high. A drag moves the nearer thumb. Every
 * change is reported, and once when the bar is first laid out.
 */
public class SeekBarPressure extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp, so the thumbs keep their size across densities; it is also the inset at each end of
     * the bar.
     */
    private final float thumbRadius;
    private double progressLow = 0;
    private double progressHigh = 100;
    private boolean laidOut;
    private boolean movingLow;
    private OnSeekBarChangeListener listener;

    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBarPressure view, double progressLow, double progressHigh, int progressLeft, int progressRight, double valueLow, double valueHigh);
    }

    public SeekBarPressure(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 12 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setProgressLow(double progress) {
        // Clamped to 0..progressHigh, so low never passes high.
        progressLow = Math.max(0, Math.min(progress, progressHigh));
        changed();
    }

    public void setProgressHigh(double progress) {
        // Clamped to progressLow..100.
        progressHigh = Math.max(progressLow, Math.min(progress, 100));
        changed();
    }

    /**
     * Maps 0..100 onto the span inset by a thumb radius at each end: width 224 px, radius 12 px,
     * progress 50 gives 12 + 0.5 × 200 = 112.
     */
    private int x(double progress) {
        return (int) (thumbRadius + progress / 100 * (getWidth() - 2 * thumbRadius));
    }

    private double progressAt(float x) {
        double width = getWidth() - 2 * thumbRadius;
        // Inverse of x, clamped to 0..100; 0 when the view is too narrow to have a span.
        return width <= 0 ? 0 : Math.max(0, Math.min(100, (x - thumbRadius) / width * 100));
    }

    private void changed() {
        invalidate();
        if (listener != null) {
            // Progress goes out twice, as progress and as value; the pixel x values mean something
            // only once the view has a width.
            listener.onProgressChanged(this, progressLow, progressHigh, x(progressLow), x(progressHigh), progressLow, progressHigh);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!laidOut) {
            laidOut = true;
            // Only the first layout reports, giving the listener the start positions with real
            // pixel values.
            changed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double at = progressAt(event.getX());
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The nearer thumb moves; a tie goes to high unless the touch is left of low, so
            // stacked thumbs can still be pulled apart either way.
            movingLow = Math.abs(at - progressLow) < Math.abs(at - progressHigh) || (at < progressLow);
        }
        // Every event, the lift included, moves the chosen thumb to the finger.
        if (movingLow) {
            setProgressLow(at);
        } else {
            setProgressHigh(at);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(thumbRadius / 3);
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawLine(x(progressLow), y, x(progressHigh), y, paint);
        canvas.drawCircle(x(progressLow), y, thumbRadius, paint);
        paint.setColor(Color.rgb(0xF5, 0x7C, 0x00));
        canvas.drawCircle(x(progressHigh), y, thumbRadius, paint);
    }
}
