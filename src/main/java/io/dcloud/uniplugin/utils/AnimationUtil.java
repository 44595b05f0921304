package io.dcloud.uniplugin.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/** The slides of the screen's bars: the bottom bar in and out below, the top bar in and out above. */
public class AnimationUtil {
    private static final long DURATION = 300;

    /**
     * Offsets are fractions of the view's own height: 1 is one height below, -1 one height above.
     */
    private static Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        // 300 ms, and the view snaps back when it ends, so callers change the visibility
        // themselves.
        animation.setDuration(DURATION);
        return animation;
    }

    public static Animation moveToViewBottom() {
        return slide(0, 1);
    }

    public static Animation moveToViewLocation() {
        return slide(1, 0);
    }

    public static Animation topEnd() {
        return slide(0, -1);
    }

    public static Animation topStart() {
        return slide(-1, 0);
    }
}
