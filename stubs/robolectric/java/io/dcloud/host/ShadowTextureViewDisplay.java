package io.dcloud.host;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextureView;

/**
 * Stand-in for the device's display: a TextureView gets its surface texture as soon as it has a
 * listener (Robolectric draws nothing, so it never would), and tells the listener.
 */
@Implements(TextureView.class)
public class ShadowTextureViewDisplay extends ShadowTextureView {
    private SurfaceTexture texture;

    @Implementation
    protected void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        if (listener != null) {
            texture = new SurfaceTexture(false);
            // The size given is 1 by 1, not the view's own.
            new Handler(Looper.getMainLooper()).post(() -> listener.onSurfaceTextureAvailable(texture, 1, 1));
        }
    }

    @Implementation
    protected boolean isAvailable() {
        return texture != null;
    }

    @Implementation
    protected SurfaceTexture getSurfaceTexture() {
        return texture;
    }
}
