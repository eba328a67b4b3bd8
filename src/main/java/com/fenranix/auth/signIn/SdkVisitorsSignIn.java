/*
 * Sends the player to GuestLoginPromptActivity instead of logging in directly, and the other
 * SignIn methods are left empty. signIn first stores the callback in SuperSDKManager's static
 * field, replacing any earlier one. It then starts the prompt, adding login_type singleSignIn
 * unless the caller is LoginMainActivity.
 */
package com.fenranix.auth.signIn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.fenranix.auth.Logger;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.activity.GuestLoginPromptActivity;
import com.fenranix.auth.listener.SuperSDKCallback;

/**
 *
 * This will lead user to prompt page
 *
 * */
public class SdkVisitorsSignIn implements SignIn<String, String> {

    private Logger logger = new Logger();

    private static SdkVisitorsSignIn visitors = new SdkVisitorsSignIn();
    public static SdkVisitorsSignIn getInstance() {
        return visitors;
    }
    private SdkVisitorsSignIn() {}

    @Override
    public void signIn(@NonNull Activity activity, SuperSDKCallback mSuperSDKCallback) {
        String activityPath = activity.getClass().getName();
        logger.showLog(2, "visitors sign in " + activityPath);
        SuperSDKManager.mSuperSDKCallback = mSuperSDKCallback;
        Intent intent = new Intent(activity, GuestLoginPromptActivity.class);
        // The match is on the exact runtime class name: a launch from LoginMainActivity leaves the
        // extra out, and any other activity, including a subclass of it, gets singleSignIn.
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
