package com.pelnotec.ralnezo.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.pelnotec.ralnezo.bean.ClipBoardBean;
import com.pelnotec.ralnezo.core.SdkConfig;
import com.ralnezo.XINConfiguration;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 读取剪切板数据
 */
public final class ClipboardReader {
    /**
     * Single shared instance, created on first getInstance call and kept for the process lifetime.
     */
    public static ClipboardReader instance;
    public ClipboardManager clipboardManager;
    public volatile boolean ready;
    public final ActivityResumeListener lifecycleCallbacks = new ActivityResumeListener(this);
    public final CountDownLatch resumeLatch = new CountDownLatch(1);
    public final Context context;
    public final Handler mainHandler;

    public ClipboardReader(Context context) {
        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Double-checked creation under the class lock. Only the first caller's context is kept; later
     * contexts are ignored.
     */
    public static ClipboardReader getInstance(Context context) {
        if (instance == null) {
            synchronized (ClipboardReader.class) {
                if (instance == null) {
                    instance = new ClipboardReader(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns a bean with no flags set when clipping is disabled, the clip is empty or unreadable,
     * or no marker is found. Bit 2 marks that htmlText was kept, and bit 1 marks that text was
     * kept.
     */
    public final ClipBoardBean readClipboard() {
        XINConfiguration config = SdkConfig.configuration;
        if (config != null && config.isCanClip()) {
            ClipBoardBean clipBoardBean = new ClipBoardBean();
            ClipData primaryClip = null;
            try {
                // The configuration is checked again before the clipboard service is fetched, so
                // the service is only ever obtained while clipping is allowed.
                if (clipboardManager == null && context != null) {
                    config = SdkConfig.configuration;
                    if (config != null && config.isCanClip()) {
                        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    }
                }
                final ClipboardManager cm = clipboardManager;
                if (cm != null) {
                    // From Android Q onward, a caller off the main thread waits up to 1.5 s for
                    // resumeLatch to open (on the main thread the resume callback could not run
                    // while it waits). A timeout is only logged, and the read still goes ahead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                            && Looper.myLooper() != Looper.getMainLooper()) {
                        // 等待页面获得焦点后再读取剪切板
                        boolean awaited = resumeLatch.await(1500, TimeUnit.MILLISECONDS);
                        if (Logger.enabled) {
                            Logger.debug("clipboard wait activity ready: " + (awaited ? "resumed" : "timeout"));
                        }
                    }
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        primaryClip = cm.getPrimaryClip();
                    } else {
                        // 非主线程时切到主线程读取
                        final ClipData[] holder = new ClipData[1];
                        final CountDownLatch latch = new CountDownLatch(1);
                        // The read runs on the main thread, and this thread waits at most 500 ms
                        // for it. If the wait runs out first, holder[0] is still null and the
                        // result is treated as an empty clip.
                        mainHandler.post(new ClipReadTask(holder, cm, latch));
                        latch.await(500, TimeUnit.MILLISECONDS);
                        primaryClip = holder[0];
                    }
                }
            } catch (Exception ignored) {
                // Any failure, including an interrupted wait, is treated as an empty clip rather
                // than thrown to the caller.
                primaryClip = null;
            }
            if (primaryClip != null && primaryClip.getItemCount() > 0) {
                // Only the first item of the clip is examined.
                ClipData.Item item = primaryClip.getItemAt(0);
                if (item != null) {
                    String clipboardHtmlText = item.getHtmlText(); //剪切板的富文本内容
                    String clipboardText = item.getText() != null ? item.getText().toString() : null; //剪切板的纯文本内容

                    clipBoardBean = new ClipBoardBean();
                    // HTML is matched on the raw string. Plain text is matched after
                    // ClipTextUtils.normalize, but the unnormalized text is what gets stored.
                    if (clipboardHtmlText != null && clipboardHtmlText.contains(Constants.CLIP_MARKER)) {
                        clipBoardBean.htmlText = clipboardHtmlText;
                        clipBoardBean.flags = clipBoardBean.flags | 2;
                    }
                    if (clipboardText != null && ClipTextUtils.normalize(clipboardText).contains(Constants.CLIP_MARKER)) {
                        clipBoardBean.text = clipboardText;
                        clipBoardBean.flags = clipBoardBean.flags | 1;
                    }
                }
            } else if (Logger.enabled) {
                Logger.debug("clipboard primary clip is empty");
            }

            return clipBoardBean;
        }
        return new ClipBoardBean();
    }

}
