/*
 * Fetches the device OAID and hands the result both to a shared one-slot queue, for callers
 * waiting on it synchronously, and to the SDK configuration when one exists. Errors and null
 * results become an empty string, so both consumers get a non-null value.
 */
package com.pelnotec.ralnezo.tasks;

import android.content.Context;

import com.pelnotec.ralnezo.helper.Logger;
import com.pelnotec.ralnezo.helper.ObjectUtils;
import com.pelnotec.ralnezo.oaid.OaidProvider;
import com.pelnotec.ralnezo.core.SdkConfig;
import com.ralnezo.XINConfiguration;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * OAID 获取任务。
 */
public final class OaidTask implements Runnable {

    public final Context context;
    /**
     * 同步等待 OAID 结果的队列（容量为 1）。
     */
    public static final LinkedBlockingQueue resultQueue = new LinkedBlockingQueue(1);

    public OaidTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // Starting from an empty string gives the finally block a value even when fetchOaid
        // throws.
        String oaid = "";
        try {
            oaid = OaidProvider.fetchOaid(context);
            if (ObjectUtils.isEmpty(oaid)) {
                if (Logger.enabled) {
                    Logger.debug("OAID not available or empty");
                }
            } else {
                if (Logger.enabled) {
                    Logger.debug("OAID obtained successfully");
                }
            }
        } catch (Exception e) {
            if (Logger.enabled) {
                Logger.debug("OaidTask run error: ");
                e.printStackTrace();
            }
            // 出错时回退为空串
            oaid = "";
        } finally {
            // LinkedBlockingQueue rejects null with a NullPointerException, so a null result is
            // normalised before offer.
            if (oaid == null) {
                oaid = "";
            }
            // 通知 XINConfiguration 并写入同步等待队列
            resultQueue.offer(oaid);
            XINConfiguration configuration = SdkConfig.configuration;
            if (configuration != null) {
                configuration.changeOaid(oaid);
            }
        }
    }
}
