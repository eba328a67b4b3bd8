/*
 * Signs a player in with Google and trades the account for a game session from the login API.
 * signIn starts Google's sign-in screen with request code 1001; the host turns the returned intent
 * into a GoogleSignInResult through getLoginResult and hands the account to callLoginApi.
 * callLoginApi signs a request with the Google id, ID token and device id, shows a loading dialog
 * and, on a good reply, reports an Info and saves the login to shared preferences. Each Google
 * client is built fresh from the same options, which ask for email and for an ID token issued for
 * the client_id resource.
 */
package com.fenranix.auth.signIn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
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
import com.fenranix.auth.utils.JsonComponent;
import com.fenranix.auth.utils.LocaleManager;
import com.fenranix.auth.utils.MapCommponent;
import com.fenranix.auth.utils.SharedPreferencesUtils;
import com.fenranix.auth.utils.WecanUtil;

public class SdkGoogleSignIn implements SignIn<GoogleSignInAccount, GoogleSignInResult> {

    private Logger logger = new Logger();

    private static SdkGoogleSignIn google = new SdkGoogleSignIn();
    public static SdkGoogleSignIn getInstance() {
        return google;
    }
    private SdkGoogleSignIn() {}


    @Override
    public void signIn(@NonNull Activity activity, SuperSDKCallback superSDKCallback) {
        // The host has to match request code 1001 in its activity result before calling
        // getLoginResult; Line sign-in uses 1002, so the two can be told apart.
        activity.startActivityForResult(getGoogleSignInClient(activity).getSignInIntent(), 1001);
    }

    private GoogleSignInClient getGoogleSignInClient(@NonNull Activity activity) {
        // requestIdToken asks Google for an ID token whose audience is this client id; without it,
        // getIdToken on the signed-in account would return null.
        String serverClientID = WecanUtil.getStringFromXml(activity, "client_id");
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(serverClientID)
                .build();
        return GoogleSignIn.getClient(activity, googleSignInOptions);
    }

    @Override
    public void logout(@NonNull Activity activity) {
        // A new client with the same options is built rather than kept. signOut clears the cached
        // account and revokeAccess withdraws the granted access; both return tasks that are not
        // waited on.
        GoogleSignInClient googleSignInClient = getGoogleSignInClient(activity);
        googleSignInClient.signOut();
        googleSignInClient.revokeAccess();
    }

    @Override
    public GoogleSignInResult getLoginResult(Intent data) {
        // The result is returned unchecked, so the caller has to test isSuccess and
        // getSignInAccount before passing an account to callLoginApi.
        return Auth.GoogleSignInApi.getSignInResultFromIntent(data);
    }

    @Override
    public void callLoginApi(GoogleSignInAccount acct, @NonNull final Context context, SuperSDKCallback superSDKCallback) {
        String googleId = acct.getId();
        // getIdToken has a value because getGoogleSignInClient requests an ID token; this token is
        // what gets sent and saved.
        String googleToken = acct.getIdToken();
        String googleEmail = acct.getEmail();

        JsonComponent baseObject = new JsonComponent();
        String game_id = SuperSDKManager.gameID;
        String time = baseObject.getCurrentTime();
        String gameKey = SuperSDKManager.gameKey;
        // The string joins game id, Google id, token, platform G and time as query pairs, with the
        // game key appended right after the time value. Its md5 is only logged; the value actually
        // sent is verifyKey below.
        String verify_content = "game_id="
                + game_id
                + "&"
                + "google_id="
                + googleId
                + "&"
                + "google_token="
                + googleToken
                + "&"
                + "platform="
                + "G"
                + "&"
                + "time="
                + time
                + gameKey;
        String verify = EncryptionUtils.md5(verify_content);
        if (logger != null) {
            logger.showLog(2, "md5 : " + verify);
        }

        MapCommponent data = new MapCommponent();
        data.setGameId(SuperSDKManager.gameID);
        data.setGoogleId(googleId);
        data.setGoogleToken(googleToken);
        data.setDeviceId(WecanUtil.googleAAID);

        // This signature covers the game id, Google id, Google token and device id already in the
        // map, and is added last so it does not cover itself.
        String verifyKey = EncryptionUtils.md5VerifyCode2(data.getMap());
        data.setVerify(verifyKey);
        LoadingDialog loadingDialog = DialogUtil.getLoadingDialog(context, LocaleManager.getLocalizedResources(context).getString(R.string.loading));
        loadingDialog.show();

        new ApiComponent(context).loginApi(data.getMap(), new HttpCallBack() {
            @Override
            public void onSuccess(Object response) {
                loadingDialog.dismiss();
                // With a null callback the dialog still closes, but nothing is reported or saved.
                if (superSDKCallback == null)
                    return;

                LoginResponse resData = (LoginResponse) response;
                // A reply without info data is reported with code -3 and the localized server
                // error text, and nothing is stored.
                if (resData.getInfoData() == null) {
                    ErrorInfo mErrorInfo = new ErrorInfo("-3", LocaleManager.getLocalizedResources(context).getString(R.string.server_error), context);
                    superSDKCallback.onFail(mErrorInfo);
                }
                else {
                    String session = resData.getResponseSession();
                    String decryptAccount = resData.getInfoData().getMemberAccount();
                    // The caller is told of success before the Google id, token and email are
                    // saved, so its onSuccess still sees the previous stored values.
                    superSDKCallback.onSuccess(new Info("Google", session, decryptAccount));
                    SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context.getApplicationContext());
                    sharedPreferencesUtils.setDecryptAccount(decryptAccount);
                    sharedPreferencesUtils.setGoogleId(googleId);
                    sharedPreferencesUtils.setGoogleToken(googleToken);
                    sharedPreferencesUtils.setGameAccount(googleEmail);
                    sharedPreferencesUtils.setLoginType("Google");
                    sharedPreferencesUtils.setIsAutoLogin(true);
                    sharedPreferencesUtils.setSession(session);
                    // Every successful Google login logs the user id plus both a login event and a
                    // register event.
                    LogEventManager logEventManager = new LogEventManager(context);
                    logEventManager.logUserId(decryptAccount);
                    logEventManager.loginEvent("Google");
                    logEventManager.registerEvent("Google");
                }

            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                loadingDialog.dismiss();
                // The server's error code and message reach the caller unchanged.
                ErrorInfo mErrorInfo = new ErrorInfo(errorCode, errorMessage, context );
                superSDKCallback.onFail(mErrorInfo);
            }
        });
    }
}
