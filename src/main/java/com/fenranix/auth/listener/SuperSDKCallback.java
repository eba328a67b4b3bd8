/*
 * Answer of the login, account and product calls: an Info on success, an ErrorInfo on failure.
 */
package com.fenranix.auth.listener;

import androidx.annotation.NonNull;

import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;

public interface SuperSDKCallback {
    void onSuccess(@NonNull Info info);

    void onFail(@NonNull ErrorInfo errorInfo);
}
