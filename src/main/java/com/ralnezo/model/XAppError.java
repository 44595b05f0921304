package com.ralnezo.model;

/** Why the service gave no data: its error code and message. */
public class XAppError {
    private final String errorCode;
    private final String errorMsg;

    /**
     * Both values are kept as given, null included, and never change afterwards.
     */
    public XAppError(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
