package io.dcloud.uniplugin.utils.jzvd;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.dcloud.uniplugin.R;

/**
 * The video player view: set up with a url and a media engine class, it creates the engine, shows
 * the video on a TextureView in its surface_container, and tells its handler about the end
 * (what 1) and the video size (what 3, width in arg1, height in arg2).
 */
public class Jzvd_Cm extends FrameLayout implements TextureView.SurfaceTextureListener {
    /**
     * The view whose engine was last started; startVideo releases another view's engine first.
     */
    private static Jzvd_Cm current;
    private static int videoImageDisplayType;
    public JZMediaInterface_Cm mediaInterface;
    String url;
    String title;
    int screen;
    private Class<? extends JZMediaInterface_Cm> mediaInterfaceClass;
    private Handler handler;
    private TextureView textureView;

    public Jzvd_Cm(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp(String url, String title, int screen, Class<? extends JZMediaInterface_Cm> mediaInterfaceClass) {
        this.url = url;
        this.title = title;
        this.screen = screen;
        this.mediaInterfaceClass = mediaInterfaceClass;
    }

    /** Creates the media engine at once (so mediaInterface is set on return) and attaches the video surface. */
    public void startVideo() {
        if (current != null && current != this) {
            releaseAllVideos();
        }
        try {
            // Needs a public constructor taking a Jzvd_Cm; without one this fails here, not later.
            mediaInterface = mediaInterfaceClass.getConstructor(Jzvd_Cm.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + mediaInterfaceClass, e);
        }
        // Set before prepare, so releaseAllVideos reaches this engine from here on.
        current = this;
        // Prepared before the TextureView exists; onSurfaceTextureAvailable attaches the surface
        // and needs mediaInterface already set.
        mediaInterface.prepare();
        ViewGroup container = findViewById(R.id.surface_container);
        // Drops the TextureView of an earlier start, so each start shows one fresh TextureView.
        container.removeAllViews();
        textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(this);
        container.addView(textureView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** The size the video is shown at changed (layout values such as MATCH_PARENT). */
    public void onVideoSizeChanged(int width, int height) {
        if (textureView != null) {
            // width and height are layout values, e.g. MATCH_PARENT, centred in the container.
            textureView.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        }
    }

    void onStateAutoComplete() {
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    void onVideoSize(int width, int height) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(3, width, height));
        }
    }

    public static void setVideoImageDisplayType(int type) {
        videoImageDisplayType = type;
    }

    public static void releaseAllVideos() {
        if (current != null) {
            if (current.mediaInterface != null) {
                current.mediaInterface.release();
            }
            // Cleared even when no engine was created.
            current = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mediaInterface != null) {
            // A new Surface wraps each texture the view makes available.
            mediaInterface.setSurface(new Surface(surface));
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
