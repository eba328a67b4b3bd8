/*
 * Answer of startPurchase: onSuccess once the backend accepts the purchase, otherwise onFail.
 */
package com.fenranix.auth.listener;

import androidx.annotation.NonNull;

import com.fenranix.auth.model.callback.ErrorInfo;

public interface PurchaseCallback {
    void onSuccess();

    void onFail(@NonNull ErrorInfo errorInfo);
}
