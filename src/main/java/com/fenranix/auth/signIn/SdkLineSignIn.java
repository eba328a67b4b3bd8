/*
 * Signs a player in through LINE and trades the LINE user id and access token for a game session.
 * signIn opens LINE's login screen with profile scope and request code 1002; the host turns the
 * returned intent into a LineLoginResult with getLoginResult and passes it to callLoginApi.
 * callLoginApi checks that the result carries both a profile and a credential, signs the request,
 * shows a loading dialog and, on a good reply, reports an Info and saves the login for auto login.
 * Login, logout and token refresh all read the channel id from the line_channel_id resource.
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
import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.Collections;

/**
 *
 * This will do login/logout of line
 *
 * */
public class SdkLineSignIn implements SignIn<LineLoginResult, LineLoginResult> {

    private Logger logger = new Logger();

    private static SdkLineSignIn line = new SdkLineSignIn();
    public static SdkLineSignIn getInstance() {
        return line;
    }
    private SdkLineSignIn() {}


    @Override
    public void signIn(@NonNull Activity activity, SuperSDKCallback callback) {
        // Only the profile scope is requested, and this class reads just the user id and the
        // access token from the result.
        String line_channel_id = WecanUtil.getStringFromXml(activity, "line_channel_id");
        Intent loginIntent = LineLoginApi.getLoginIntent(
                activity,
                line_channel_id,
                new LineAuthenticationParams.Builder()
                        .scopes(Collections.singletonList(Scope.PROFILE))
                        .build());
        // The host must match request code 1002 in its activity result before calling
        // getLoginResult; the Google sign-in uses 1001.
        activity.startActivityForResult(loginIntent, 1002);
    }

    @Override
    public void logout(@NonNull Activity activity) {
        // LINE's logout is a blocking network call, so it runs on a new thread that is started and
        // not waited for; its response is ignored.
        new Thread(() -> {
            String channelId = WecanUtil.getStringFromXml(activity, "line_channel_id");
            LineApiClient lineApiClient = new LineApiClientBuilder(activity, channelId).build();
            lineApiClient.logout();
        }).start();
    }

    @Override
    public void callLoginApi(LineLoginResult loginData, @NonNull final Context context, SuperSDKCallback superSDKCallback) {
        LineProfile profile = loginData.getLineProfile();
        LineCredential credential = loginData.getLineCredential();

        // A missing profile or credential fails with code -1 before any request is made. The
        // profile is checked first, so when both are null the message names the profile.
        if (profile == null || credential == null) {
            String errorMessage = (profile == null) ? "Line profile is null !" : "Line credential is null !";
            ErrorInfo mErrorInfo = new ErrorInfo("-1", errorMessage, context);
            superSDKCallback.onFail(mErrorInfo);
            return;
        }

        String lineId = profile.getUserId();
        String lineToken = credential.getAccessToken().getTokenString();

        // No device id is added here, unlike the Facebook and Google requests, so the signature
        // covers only the game id, LINE id and token.
        MapCommponent data = new MapCommponent();
        data.setGameId(SuperSDKManager.gameID);
        data.setLineId(lineId);
        data.setLineToken(lineToken);

        String verify = EncryptionUtils.md5VerifyCode2(data.getMap());
        data.setVerify(verify);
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
                // A reply without info data fails with code -3 and the localized server error
                // text, and nothing is saved.
                if (resData.getInfoData() == null) {
                    ErrorInfo mErrorInfo = new ErrorInfo("-3", LocaleManager.getLocalizedResources(context).getString(R.string.server_error), context);
                    superSDKCallback.onFail(mErrorInfo);
                }
                else {
                    String session = resData.getResponseSession();
                    String decryptAccount = resData.getInfoData().getMemberAccount();
                    // Success is reported before the LINE id and token are saved. No email is
                    // stored as the game account for LINE logins.
                    superSDKCallback.onSuccess(new Info( "Line", session, decryptAccount));
                    SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context.getApplicationContext());
                    sharedPreferencesUtils.setDecryptAccount(decryptAccount);
                    sharedPreferencesUtils.setLineId(lineId);
                    sharedPreferencesUtils.setLineToken(lineToken);
                    sharedPreferencesUtils.setLoginType("Line");
                    sharedPreferencesUtils.setIsAutoLogin(true);
                    sharedPreferencesUtils.setSession(session);
                    // Every successful LINE login logs the user id plus both a login event and a
                    // register event.
                    LogEventManager logEventManager = new LogEventManager(context);
                    logEventManager.logUserId(decryptAccount);
                    logEventManager.loginEvent("Line");
                    logEventManager.registerEvent("Line");
                }

            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                loadingDialog.dismiss();
                ErrorInfo mErrorInfo = new ErrorInfo(errorCode, errorMessage, context );
                superSDKCallback.onFail(mErrorInfo);
            }
        });
    }

    @Override
    public LineLoginResult getLoginResult(Intent data) {
        // The result comes back without its response code being checked; only the profile and
        // credential null checks in callLoginApi stop an unsuccessful login.
        return LineLoginApi.getLoginResultFromIntent(data);
    }

    /**
     *
     * keep lineToken valid
     * returns null when the refresh fails
     *
     * */
    public String refreshAccessToken(@NonNull Context context) {
        // Builds a new client on each call and refreshes synchronously over the network, so this
        // cannot run on the main thread. The new token is returned but is not saved to preferences
        // here.
        String channelId = WecanUtil.getStringFromXml(context, "line_channel_id");
        LineApiClient lineApiClient = new LineApiClientBuilder(context, channelId).build();
        LineApiResponse<LineAccessToken> response = lineApiClient.refreshAccessToken();
        if (!response.isSuccess()) {
            logger.showLog(0, "refresh line access token fail: " + response.getErrorData());
            return null;
        }
        LineAccessToken accessToken = response.getResponseData();
        String lineToken = accessToken.getTokenString();
        logger.showLog(2, "refresh line access token success");
        return lineToken;
    }

}
