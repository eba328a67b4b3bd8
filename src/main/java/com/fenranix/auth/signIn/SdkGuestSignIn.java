/*
 * Signs a player in as a guest, sending the device's advertising id with the game id as the only
 * identity. signIn keeps the callback in SuperSDKManager and calls callLoginApi at once, with no
 * platform screen and no login data. callLoginApi signs the request, shows a loading dialog and,
 * on a good reply, reports an Info of type Guest and saves the session and uuid for auto login.
 * logout does nothing, and getLoginResult has no result to return.
 */
package com.fenranix.auth.signIn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.fenranix.auth.LoadingDialog;
import com.fenranix.auth.Logger;
import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.api.ApiComponent;
import com.fenranix.auth.api.response.LoginResponse;
import com.fenranix.auth.event.LogEventManager;
import com.fenranix.auth.listener.HttpCallBack;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;
import com.fenranix.auth.utils.DialogUtil;
import com.fenranix.auth.utils.EncryptionUtils;
import com.fenranix.auth.utils.LocaleManager;
import com.fenranix.auth.utils.MapCommponent;
import com.fenranix.auth.utils.SharedPreferencesUtils;
import com.fenranix.auth.utils.WecanUtil;

public class SdkGuestSignIn implements SignIn<String, String> {

    private Logger logger = new Logger();

    private static SdkGuestSignIn guest = new SdkGuestSignIn();
    public static SdkGuestSignIn getInstance() {
        return guest;
    }
    private SdkGuestSignIn() {}

    @Override
    public void signIn(@NonNull Activity activity, SuperSDKCallback mSuperSDKCallback) {
        logger.showLog(2, "visitors sign in");
        // The callback is also kept in SuperSDKManager's static field, where it replaces any
        // callback stored there before.
        SuperSDKManager.mSuperSDKCallback = mSuperSDKCallback;
        // Passing null as the login data is fine, because callLoginApi never reads it.
        callLoginApi(null, activity, mSuperSDKCallback);
    }

    @Override
    public void logout(@NonNull Activity activity) {

    }

    @Override
    public void callLoginApi(String loginData, @NonNull final Context context, SuperSDKCallback superSDKCallback) {
        // The identity is whatever WecanUtil.googleAAID holds at the moment of the call; that same
        // value is sent and later saved as the uuid.
        String uuid = WecanUtil.googleAAID;

        MapCommponent data = new MapCommponent();
        data.setGameId(SuperSDKManager.gameID);
        data.setUuid(uuid);

        // The signature covers only the game id and uuid put in the map above, and it is added
        // after them.
        String verify = EncryptionUtils.md5VerifyCode2(data.getMap());
        data.setVerify(verify);
        LoadingDialog loadingDialog = DialogUtil.getLoadingDialog(context, LocaleManager.getLocalizedResources(context).getString(R.string.loading));
        loadingDialog.show();

        new ApiComponent(context).loginApi(data.getMap(), new HttpCallBack() {
            @Override
            public void onSuccess(Object response) {
                // Here superSDKCallback is used without a null check, so a caller has to supply
                // one.
                loadingDialog.dismiss();
                LoginResponse resData = (LoginResponse) response;
                // A reply without info data fails with code -3 and the localized server error
                // text, and nothing is saved.
                if (resData.getInfoData() == null) {
                    ErrorInfo mErrorInfo = new ErrorInfo("-3", LocaleManager.getLocalizedResources(context).getString(R.string.server_error), context);
                    superSDKCallback.onFail(mErrorInfo);
                }
                else {
                    String session = resData.getResponseSession();
                    String decryptAccount = resData.getInfoData().getMemberAccount();
                    // Success is reported before the account, uuid, session and auto-login flag
                    // are written, so the caller's onSuccess still sees the previous values.
                    superSDKCallback.onSuccess(new Info("Guest", session, decryptAccount));
                    SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context.getApplicationContext());
                    sharedPreferencesUtils.setDecryptAccount(decryptAccount);
                    sharedPreferencesUtils.setLoginType("Guest");
                    sharedPreferencesUtils.setUuid(uuid);
                    sharedPreferencesUtils.setIsAutoLogin(true);
                    sharedPreferencesUtils.setSession(session);
                    LogEventManager logEventManager = new LogEventManager(context);
                    logEventManager.logUserId(decryptAccount);
                    logEventManager.loginEvent("Guest");
                    logEventManager.registerEvent("Guest");
                }

            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                loadingDialog.dismiss();
                ErrorInfo mErrorInfo = new ErrorInfo(errorCode, errorMessage, context );
                // The server's error code and message are passed on unchanged.
                superSDKCallback.onFail(mErrorInfo);
            }
        });

    }

    @Override
    public String getLoginResult(Intent data) {
        // Guest login has no activity result, so this is always null.
        return null;
    }

}
