package com.fenranix.auth.listener;

/**
 * The answer of a backend call, delivered on the main thread.
 */
public interface HttpCallBack {
    void onSuccess(Object response);

    void onFail(String errorCode, String errorMessage);
}
