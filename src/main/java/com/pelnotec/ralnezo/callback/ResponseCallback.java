package com.pelnotec.ralnezo.callback;

import com.pelnotec.ralnezo.model.ApiResponse;

/**
 * 统一请求回调
 */
public interface ResponseCallback {

    /**
     * 回调方法
     *
     * @param apiResponse 统一请求响应
     */
    void onResult(ApiResponse apiResponse);
}
