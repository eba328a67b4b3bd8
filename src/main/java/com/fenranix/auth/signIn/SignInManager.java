/*
 * Turns a provider name into a shared SignIn instance and routes each provider's activity result
 * through it. Google and Line results are unpacked with getLoginResult and checked for success,
 * then passed with the context and callback to callLoginApi. Facebook results are forwarded to the
 * CallbackManager that the Facebook SignIn returns. Every handler finds its provider through
 * createSignIn, so the handlers depend on those exact name strings. On failure paths only the
 * shared logger is used, and the callback is not invoked.
 */
package com.fenranix.auth.signIn;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.fenranix.auth.Logger;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.auth.LineLoginResult;

public class SignInManager {
    /**
     * Copied from the static SuperSDKManager.mLogger when this object is constructed, so a later
     * reassignment of that static is not seen here.
     */
    private Logger mLogger = SuperSDKManager.mLogger;

    /**
     * Names match exactly and are case-sensitive, and each case returns that provider's singleton;
     * an unknown name returns null, and a null name throws NullPointerException because the switch
     * is on a String.
     */
    public SignIn createSignIn(String signInName) {

        SignIn signIn;

        switch (signInName) {
            case "Google":
                signIn = SdkGoogleSignIn.getInstance();
                break;
            case "Line":
                signIn = SdkLineSignIn.getInstance();
                break;
            case "Facebook":
                signIn = SdkFacebookSignIn.getInstance();
                break;
            case "Visitors":
                signIn = SdkVisitorsSignIn.getInstance();
                break;
            case "Guest":
                signIn = SdkGuestSignIn.getInstance();
                break;
            case "ICan":
                signIn =  SdkICanSignIn.getInstance();
                break;
            default:
                signIn = null;
        }

        return signIn;
    }

    /** 處理Google SignIn結果回應 */
    public void handleGoogleSignIn(Intent data, @NonNull Context context, @NonNull SuperSDKCallback superSDKCallback){
        SignIn signIn = createSignIn("Google");

        // The cast holds only while the Google SignIn's getLoginResult yields a
        // GoogleSignInResult; anything else throws ClassCastException here.
        GoogleSignInResult result = (GoogleSignInResult)signIn.getLoginResult(data);

        // 檢查登入的結果
        if (!result.isSuccess()) {
            // 登入失敗
            mLogger.showLog(0, "onActivityResult : Google登入失敗 result = " + result.getStatus());
            // The callback is not invoked, so the caller gets no failure notice for a failed
            // Google result.
            return;
        }


        //拿到登入的 Acct 資訊
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        // The account comes from GoogleSignIn's last signed-in store, not from the result object,
        // and a null account stops the flow without reaching callLoginApi.
        if(account == null) {
            mLogger.showLog(0, "account is null");
            return;
        }

        //signIn 回調
        signIn.callLoginApi(account, context,superSDKCallback);

    }

    /**
     * 處理line SignIn結果回應
     * */
    public void handleLineSignIn(final Intent data, @NonNull final Context context , @NonNull SuperSDKCallback superSDKCallback){

        SignIn signIn = createSignIn("Line");

        // Same cast assumption as the Google path: the Line SignIn must return a LineLoginResult.
        final LineLoginResult result =  (LineLoginResult)signIn.getLoginResult(data);

        // 檢查登入的結果
        if (result.getResponseCode() == LineApiResponseCode.SUCCESS) {
            //signIn 回調
            signIn.callLoginApi(result, context, superSDKCallback);
        } else {
            // 登入失敗
            mLogger.showLog(0, "onActivityResult : Line登入失敗 result = " + result.getResponseCode().toString() + " , " + result.getErrorData().toString());
        }
    }


    /**
     * 處理 Facebook onActivityResult 回應
     * */
    public void handleFacebookSignIn(int requestCode, int resultCode, Intent data){
        SignIn signIn = createSignIn("Facebook");
        // The Facebook SignIn's getLoginResult is called with null and its return value is used as
        // the CallbackManager. Forwarding the activity result to it lets the Facebook SDK deliver
        // the login outcome to the callbacks registered on that manager.
        CallbackManager callbackManager = (CallbackManager) signIn.getLoginResult(null);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

}
