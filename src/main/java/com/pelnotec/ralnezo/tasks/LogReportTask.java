package com.pelnotec.ralnezo.tasks;

import com.pelnotec.ralnezo.domain.HttpRequester;
import com.pelnotec.ralnezo.model.ApiResponse;
import com.pelnotec.ralnezo.helper.JsonLinesReader;
import com.pelnotec.ralnezo.helper.Logger;
import com.pelnotec.ralnezo.tracking.LogReportContext;
import com.pelnotec.ralnezo.tracking.ProhibitionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A background task that reads accumulated event logs from disk and sends them
 * to the server via {@code report2}, with {@code ralnezoId} and a batch array of events.
 *
 * Flow:
 *  1. Read event lines from the report file.
 *  2. If empty, return immediately.
 *  3. POST to {@code report2} with an {@code ralnezoId} and report array.
 *  4. On result code 1 or 3, clear the report file.
 *  5. Otherwise keep the file.
 */
public final class LogReportTask implements Runnable {

    public final LogReportContext logStore;

    public LogReportTask(LogReportContext logStore) {
        this.logStore = logStore;
    }

    @Override
    public void run() {
        try {
            // Wait briefly for initialization; give up if it is not ready in time.
            if (!logStore.readyWaiter.awaitReady(10)) {
                Logger.debug("未初始化:" + logStore.initStatus.describe());
                return;
            }

            // Check network availability
            if (!HttpRequester.isNetworkAvailable()) {
                Logger.debug("日志上报失败，当前网络不可用");
                return;
            }

            // Read all accumulated event lines
            JSONArray reportLines = JsonLinesReader.readJsonLines(logStore.reportFile);
            // An empty file means nothing to send, so no request is made and reporting stays
            // unchanged.
            if (reportLines.length() == 0) {
                return;
            }

            Logger.debug("本次上报:" + reportLines.length() + "条");

            // Marks a batch in flight; every exit after this point resets it to 0, including both
            // catch blocks.
            logStore.reporting = 1;

            // Build HTTP POST body ({@code ralnezoId} + {@code report} array)
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("ralnezoId", logStore.installInfo.ralnezoId);
                jsonData.put("report", reportLines);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // POST to the report2 endpoint
            String timestamp = String.valueOf(System.currentTimeMillis());
            String url = logStore.buildUrl("report2");
            ApiResponse response = HttpRequester.postJson(url, logStore.baseParams(), jsonData.toString(), timestamp);
            try {
                // Failures here are only logged so the result code below is still acted on.
                logStore.handleResponse(response.body);
            }catch (Exception e){
                Logger.debug("上报出错" +e.getMessage());
            }

            // Handle the result based on state code
            try{
                // Only codes 1 and 3 delete the file; any other code keeps the lines so they are
                // sent again next run.
                switch (response.code) {
                    case 1:
                    case 3: {
                        if (Logger.enabled) {
                            Logger.debug("上报成功:" + response.message);
                        }
                        // Events were accepted – clear the report file
                        if (logStore.reportFile.exists()) {
                            // Deleting after a request means events written between the read and
                            // this point are lost as well.
                            logStore.reportFile.delete();
                        }
                        break;
                    }
                    // Code 4 stops the scheduler and sets both prohibition flags, so no further
                    // scheduled reports run.
                    case 4: {
                        Logger.error("上报失败: " + response.message);
                        // Stop reporting and mark the device as prohibited
                        ProhibitionManager prohibitionManager = logStore.prohibitionManager;
                        prohibitionManager.scheduler.stop();
                        prohibitionManager.state.prohibited = Boolean.TRUE;
                        prohibitionManager.prohibited = true;
                        break;
                    }
                    default:
                        if (Logger.enabled) {
                            Logger.error("上报失败: " + response.message);
                        }
                        break;
                }
                // Record lastReportTime for success cases
                if (response.code == 1 || response.code == 3) {
                    logStore.lastReportTime = System.currentTimeMillis();
                }

                switch (response.code) {
                    case 5: {
                        Logger.debug("日志上报失败，当前网络不可用");

                        break;
                    }

                }

                logStore.reporting = 0;
            } catch (Exception e) {
                logStore.reporting = 0;
                // Reached when handling the result fails after the server may have accepted the
                // batch; the file may then remain and the same events be sent again.
                Logger.error("上报出现问题，可能导致事件重复传递 " + response.message);
            }

        } catch (Exception e) {
            logStore.reporting = 0;
            Logger.error("上报出现问题， " + e.getMessage());
        }
    }
}
