/*
 * Hands sign-in over to WecanLoginCenterActivity, and the other SignIn methods here do nothing.
 * signIn stores the callback in SuperSDKManager's static field before starting that activity. It
 * adds login_type singleSignIn unless it was called from LoginMainActivity.
 */
package com.fenranix.auth.signIn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.fenranix.auth.Logger;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.activity.WecanLoginCenterActivity;
import com.fenranix.auth.listener.SuperSDKCallback;

public class SdkICanSignIn implements SignIn<String, String> {

    private Logger logger = new Logger();

    private static SdkICanSignIn iCan = new SdkICanSignIn();

    public static SdkICanSignIn getInstance() {
        return iCan;
    }

    private SdkICanSignIn() {}

    @Override
    public void signIn(@NonNull Activity activity, SuperSDKCallback mSuperSDKCallback) {
        String activityPath = activity.getClass().getName();
        logger.showLog(2, "iCan sign in " + activityPath);
        SuperSDKManager.mSuperSDKCallback = mSuperSDKCallback;
        Intent intent = new Intent(activity, WecanLoginCenterActivity.class);
        // The test compares the exact runtime class name, so a subclass of LoginMainActivity still
        // gets the singleSignIn extra.
        if (!activityPath.equals("com.fenranix.auth.activity.LoginMainActivity"))
            intent.putExtra("login_type", "singleSignIn");
        activity.startActivity(intent);
    }

    @Override
    public void logout(@NonNull Activity activity) {

    }

    @Override
    public void callLoginApi(String loginData, @NonNull final Context context, SuperSDKCallback superSDKCallback) {

    }

    @Override
    public String getLoginResult(Intent data) {
        return null;
    }
}
