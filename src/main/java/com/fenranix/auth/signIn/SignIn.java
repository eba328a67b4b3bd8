package com.fenranix.auth.signIn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.fenranix.auth.listener.SuperSDKCallback;

/**
 * One way to log in. T is the login data that callLoginApi sends to the backend, R what
 * getLoginResult reads from the provider's activity result.
 */
public interface SignIn<T, R> {
    void signIn(@NonNull Activity activity, SuperSDKCallback superSDKCallback);

    void logout(@NonNull Activity activity);

    void callLoginApi(T loginData, @NonNull Context context, SuperSDKCallback superSDKCallback);

    R getLoginResult(Intent data);
}
