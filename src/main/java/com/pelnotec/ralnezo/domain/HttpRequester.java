/*
 * Sends POST requests to an API host, as query-encoded text (post) or a JSON body (postJson), both
 * passing through doPost with a millisecond timestamp. Before any network call, doPost checks
 * CacheStore for a stored 588 ban and a recent server-error time, and checks connectivity; if any
 * applies, it returns an error ApiResponse. Otherwise it puts commonData into the URL query and
 * writes the body. A 200 reply that isn't JSON is decrypted with the same timestamp, then parsed.
 * Failures set those cache flags, queue an ErrorReport on ReportExecutor, or clear
 * DomainManager.enabled so the next refreshDomains looks for another domain.
 */
package com.pelnotec.ralnezo.domain;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.pelnotec.ralnezo.model.ApiResponse;
import com.pelnotec.ralnezo.model.ErrorReport;
import com.pelnotec.ralnezo.helper.CacheStore;
import com.pelnotec.ralnezo.helper.ContextHolder;
import com.pelnotec.ralnezo.helper.Decryptor;
import com.pelnotec.ralnezo.helper.HttpUtils;
import com.pelnotec.ralnezo.helper.Logger;
import com.pelnotec.ralnezo.tracking.NetErrorRecordTask;
import com.pelnotec.ralnezo.tracking.ReportExecutor;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.Date;
import java.util.IdentityHashMap;

/**
 * Http 请求器
 */
public abstract class HttpRequester {

    /**
     * POST 请求
     *
     * @param apiHost  API主机
     * @param commonData 公共参数
     * @param body 请求参数
     * @return 响应结果
     */
    @SuppressWarnings("SameParameterValue")
    public static ApiResponse post(String apiHost, IdentityHashMap<String, String> commonData, AbstractMap<String, String> body) {
        // Code 2 with errorCode "1001" is the generic failure used throughout this class. Here it
        // covers an exception while building the query, since doPost catches its own.
        ApiResponse response = new ApiResponse();
        try {
            String timestamp = String.valueOf(System.currentTimeMillis());
            // The same timestamp goes into the body encoding and, through doPost, into commonData
            // and response decryption, so every step uses one value.
            String query = HttpUtils.buildQuery(body, timestamp);
            return doPost(apiHost, commonData, query, timestamp, false);
        } catch (Exception e) {
            response.code = 2;
            response.errorCode = "1001";
            response.errorMessage = e.toString();
        }
        return response;
    }


    /**
     * JSON 请求
     *
     * @param apiHost    API主机
     * @param commonData 公共参数
     * @param body       请求参数
     * @param timestamp  时间戳
     * @return 响应结果
     */
    public static ApiResponse postJson(String apiHost, IdentityHashMap<String, String> commonData, String body, String timestamp) {
        ApiResponse response = new ApiResponse();
        try {
            String query = HttpUtils.buildBody(body, timestamp);
            return doPost(apiHost, commonData, query, timestamp, true);
        } catch (Exception e) {
            response.code = 2;
            response.errorCode = "1001";
            response.errorMessage = e.toString();
        }
        return response;
    }

    /**
     * POST 请求
     *
     * @param apiHost    API主机
     * @param commonData 公共参数
     * @param body       请求体
     * @param timestamp  时间戳
     * @param isJson     是否为 JSON 请求
     * @return 响应结果
     */
    public static ApiResponse doPost(String apiHost, IdentityHashMap<String, String> commonData, String body, String timestamp, boolean isJson) {
        // This method returns code 4 for a ban, 5 for no network, 6 for service unavailable and 2
        // for any other failure, each with errorCode "1001". A 200 reply returns whatever
        // ApiResponse.parse yields.
        CacheStore cache = CacheStore.getInstance(ContextHolder.context);
        ApiResponse response = new ApiResponse();
        // Once "588" has been stored after an earlier HTTP 588, every call is refused here, before
        // connectivity is even checked.
        String h588 = cache.get("http588");
        if (h588 != null) {
            if (h588.equals("588")) {
                response.code = 4;
                response.errorCode = "1001";
                response.errorMessage = "您的账号已被永久封禁";
                return response;
            }
        }
        if (!isNetworkAvailable()) {
            response.code = 5;
            response.errorCode = "1001";
            response.errorMessage = "网络不可用";
            return response;
        }
        // After a 5xx reply the current time is stored as text, and calls within 300 s of it are
        // refused with code 6. For example, stored 10:00:00 and now 10:04:00 gives 240 s, so the
        // call is refused; at 10:05:01 it gives 301 s and the request proceeds. If the stored text
        // can't be parsed, expired stays false and the call is refused.
        String unavailableSince = cache.get("serviceUnenable");
        if (unavailableSince != null) {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            boolean expired = false;
            try {
                long difMs = System.currentTimeMillis() - df.parse(unavailableSince).getTime();
                // 距上次服务不可用超过 300 秒才继续请求
                expired = Integer.parseInt(String.valueOf(difMs / 1000L)) > 300;
            } catch (Exception ignore) {
            }
            if (!expired) {
                response.code = 6;
                response.errorCode = "1001";
                response.errorMessage = "";
                return response;
            }
        }
        // commonData is the caller's map and keeps this timestamp. It is an IdentityHashMap, and
        // equal string literals are the same object, so the literal key "timestamp" replaces the
        // previous entry.
        commonData.put("timestamp", timestamp);
        HttpURLConnection conn = null;
        OutputStream connOut = null;
        OutputStream out = null;
        InputStream in = null;
        try {
            Logger.debug(apiHost);
            String query = HttpUtils.buildQuery(commonData, timestamp);
            // The host, query and body are cached under the current millisecond as key, with
            // lifetime argument 604800 (7 × 24 × 60 × 60).
            cache.put(String.valueOf(System.currentTimeMillis()), 7 * 24 * 60 * 60, apiHost + "\n" + query + "\n" + body + "\n\n");
            String urlStr = apiHost + "?" + query;
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            //连接超时
            conn.setConnectTimeout(6000);
            //请求超时
            conn.setReadTimeout(6000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            //设置发送的内容的长度
            int len = body.getBytes(StandardCharsets.UTF_8).length;
            conn.setFixedLengthStreamingMode(len);
            // Only JSON requests get explicit content-type and content-length headers.
            if (isJson) {
                conn.setRequestProperty("content-type", "application/json;charset=utf-8");
                conn.setRequestProperty("content-length", String.valueOf(len));
            }
            conn.connect();
            if (!TextUtils.isEmpty(body)) {
                connOut = conn.getOutputStream();
                out = new BufferedOutputStream(connOut);
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
            int code = conn.getResponseCode();
            if (code == 200) {
                in = conn.getInputStream();
                body = HttpUtils.readStream(in);
                if (body != null) {
                    // A 200 body not starting with "{" is treated as encrypted and decrypted with
                    // the request timestamp. If decryption returns null or throws, the raw text is
                    // kept. A null stream result becomes "" before parsing.
                    if (!body.startsWith("{")) {
                        try {
                            String dec = Decryptor.decrypt(body, timestamp);
                            if (dec != null) {
                                body = dec;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                body = body != null ? body : "";
                // The response text is cached under a millisecond key with the same lifetime as
                // the request entry.
                cache.put(String.valueOf(System.currentTimeMillis()), 7 * 24 * 60 * 60, body);
                response = ApiResponse.parse(body);
                Logger.debug(response.debugInfo);
                return response;
            } else {
                // Storing "http588" makes every later call return code 4 from the cache check at
                // the top.
                if (code == 588) {
                    response.code = 4;
                    response.errorCode = "1001";
                    response.errorMessage = "您的账号已被永久封禁";
                    cache.put("http588", String.valueOf(code));
                    return response;
                }
                // Any 5xx reply starts the 300-second pause checked above; this failure is not
                // sent to ReportExecutor.
                if (code >= 500 && code < 600) {
                    response.code = 6;
                    response.errorCode = "1001";
                    response.errorMessage = "";
                    Date date = new Date();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String t = formatter.format(date);
                    cache.put("serviceUnenable", t);
                } else {
                    in = conn.getErrorStream();
                    String message = HttpUtils.readStream(in);
                    if (Logger.enabled) {
                        Logger.error(message);
                    }
                    response.code = 2;
                    response.errorCode = "1001";
                    response.errorMessage = code + " : " + message;
                    ErrorReport er = new ErrorReport();
                    er.code = String.valueOf(code);
                    er.message = message;
                    Date date = new Date();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String t = formatter.format(date);
                    er.time = t;
                    er.method = conn.getRequestMethod();
                    er.retryable = false;
                    if (ReportExecutor.instance != null) {
                        ReportExecutor.executor.execute(new NetErrorRecordTask(er));
                    }
                }
                return response;
            }
        } catch (Exception e) {
            if (Logger.enabled) {
                Logger.error(e.getMessage());
            }
            response.code = 2;
            response.errorCode = "1001";
            response.errorMessage = e.toString();
            // An exception while the device still reports a connection counts as a domain problem.
            // Clearing enabled and CHECKED_DOMAINS under STATE_LOCK makes the next refreshDomains
            // probe every candidate again. With no connectivity, nothing is changed or reported.
            if (isNetworkAvailable()) {
                synchronized (DomainManager.STATE_LOCK) {
                    DomainManager.enabled = false;
                    DomainManager.CHECKED_DOMAINS.clear();
                }
                ErrorReport er = new ErrorReport();
                er.message = e.toString();
                Date date = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String t = formatter.format(date);
                er.time = t;
                er.method = conn != null ? conn.getRequestMethod() : null;
                boolean retryable = false;
                // An unknown host is reported with code "53" and marked retryable; every other
                // exception uses "error" and is not retryable.
                if (e instanceof UnknownHostException) {
                    er.code = "53";
                    retryable = true;
                } else {
                    er.code = "error";
                }
                er.retryable = retryable;
                if (ReportExecutor.instance != null) {
                    ReportExecutor.executor.execute(new NetErrorRecordTask(er));
                }
            }
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                // connOut is the stream that out wraps, so closing out has already closed it.
                if (connOut != null) {
                    connOut.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignore) {
            }
            // Runs on every path through the try, including its early returns, after the streams
            // are closed.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable() {
        // Returns true only when an active network exists and is connected; ContextHolder.context
        // must be set before any request.
        ConnectivityManager mgr = (ConnectivityManager) ContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mgr.getActiveNetworkInfo();
        return (info != null && info.isConnected());
    }
}
