// Stand-in for Google Play Billing: a purchase answers unpaid (the user cancelled) unless a test's
// own call to setPaidByTest makes it pay. Nothing else sets it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.UUID;

public class BillingClient {
    private static volatile boolean paidByTest = false;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    /** For tests only: whether the next purchases are paid. */
    public static void setPaidByTest(boolean paid) {
        paidByTest = paid;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** Buys the product; the listener hears the outcome on the main thread. */
    public void launchBillingFlow(Activity activity, String productId) {
        boolean paid = paidByTest;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paid)
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, "paid " + productId),
                        Collections.singletonList(new Purchase(UUID.randomUUID().toString())));
            else
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "user cancelled"), null);
        });
    }
}
