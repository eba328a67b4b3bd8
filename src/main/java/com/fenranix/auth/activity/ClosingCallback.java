package com.fenranix.auth.activity;

import android.app.Activity;

import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;

/**
 * Closes its screen after a successful login and hands every answer on to the screen's caller.
 */
class ClosingCallback implements SuperSDKCallback {
    private final Activity screen;
    private final SuperSDKCallback caller;

    ClosingCallback(Activity screen, SuperSDKCallback caller) {
        this.screen = screen;
        this.caller = caller;
    }

    @Override
    public void onSuccess(Info info) {
        screen.finish();
        caller.onSuccess(info);
    }

    @Override
    public void onFail(ErrorInfo errorInfo) {
        caller.onFail(errorInfo);
    }
}
