package com.pelnotec.ralnezo.model;

import org.json.JSONObject;

/**
 * 统一请求响应：code 1 (or 3) is success; 2 a failed request, 4 a banned account, 5 no network,
 * 6 the service unavailable. The service answers {"code", "msg", "errorCode", "data"}.
 */
public final class ApiResponse {
    /**
     * A new response counts as a failed request until parse or a caller sets the code.
     */
    public int code = 2;
    public String errorCode;
    public String errorMessage;
    public String message;
    public String debugInfo;
    /** The "data" of a success, as JSON text. */
    public String body;

    public ApiResponse() {
    }

    public ApiResponse(String errorCode, int code) {
        this.errorCode = errorCode;
        this.code = code;
    }

    public boolean isSuccess() {
        return code == 1 || code == 3;
    }

    /** Reads the service's answer; text that is not its JSON is a failed request (1002). */
    public static ApiResponse parse(String text) {
        ApiResponse response = new ApiResponse();
        try {
            JSONObject json = new JSONObject(text);
            // A missing code means failure (2).
            response.code = json.optInt("code", 2);
            response.message = json.optString("msg");
            // "data" is kept as JSON text whatever its type; without it, body is "" rather than
            // null.
            response.body = json.has("data") ? json.get("data").toString() : "";
            if (!response.isSuccess()) {
                // A failure that carries no errorCode gets 1001.
                response.errorCode = json.optString("errorCode", "1001");
                response.errorMessage = response.message;
            }
        } catch (Exception e) {
            // Text that is not JSON, or null text, gives code 2 with 1002 and the raw text in the
            // message.
            response.code = 2;
            response.errorCode = "1002";
            response.errorMessage = "无法解析的响应: " + text;
        }
        return response;
    }
}
