package com.pelralia.coldchain.hiron.net.http;

/**
 * The server's answer to every call: success, a message for the user when it failed, and data.
 */
public class HttpResult<T> {
    private boolean success;
    private String errorMsg;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "HttpResult{success=" + success + ", errorMsg=" + errorMsg + ", data=" + data + "}";
    }
}
