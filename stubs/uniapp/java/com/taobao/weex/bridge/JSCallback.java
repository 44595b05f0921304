package com.taobao.weex.bridge;

/** Stand-in for the Weex runtime's callback into JavaScript; the host prints each invocation. */
public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
