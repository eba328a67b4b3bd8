/*
 * Signs a player in through the Facebook SDK and trades the Facebook token for a game session from
 * the login API. signIn clears any earlier Facebook session, starts a read-permission login and
 * registers a callback on the shared CallbackManager; the callback fires only once the host passes
 * its activity result to the manager that getLoginResult returns. On success a Graph "me" request
 * fetches the id and email, which go with the token into a map for callLoginApi. callLoginApi
 * signs the request, shows a loading dialog and, on a good reply, reports an Info to the caller
 * and saves the login in shared preferences for auto login.
 */
package com.fenranix.auth.signIn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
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

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;

public class SdkFacebookSignIn implements SignIn<HashMap<String, String>, CallbackManager> {

    private Logger logger = new Logger();

    /**
     * One eagerly built instance serves every caller, and the constructor is private, so the
     * LoginManager and CallbackManager below are created once, with it.
     */
    private static SdkFacebookSignIn facebook = new SdkFacebookSignIn();
    public static SdkFacebookSignIn getInstance() {
        return facebook;
    }
    private SdkFacebookSignIn() {}

    private LoginManager loginManager;
    private CallbackManager callbackManager;

    {
        // Runs while the singleton is built, so callbackManager is the same object that signIn
        // registers against and that getLoginResult hands to the host.
        loginManager = LoginManager.getInstance();
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public void signIn(@NonNull Activity activity, SuperSDKCallback superSDKCallback) {
        // Logging out first drops any cached Facebook session, so the login launched next does not
        // reuse an earlier token.
        LoginManager.getInstance().logOut();
        loginManager.logInWithReadPermissions(activity, Arrays.asList("email", "public_profile"));
        // The callback is registered after the login is launched. This works because results come
        // back later, through the CallbackManager's activity-result path. Each signIn call
        // registers a new callback on the one shared manager.
        loginManager.registerCallback(
                callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult result) {
                        // Fetches the signed-in user's own profile with the current access token;
                        // the lambda runs when the request finishes.
                        GraphRequest request = GraphRequest.newMeRequest(
                                AccessToken.getCurrentAccessToken(),
                                (object, response) -> {
                                    // A failed request gives no object; it fails the sign-in
                                    // like onError does.
                                    if (object == null) {
                                        // The failure text is String.valueOf of the Graph error,
                                        // so a null error becomes the text "null"; the failure is
                                        // reported with code -1, the same code onError uses.
                                        ErrorInfo mErrorInfo = new ErrorInfo("-1", String.valueOf(response.getError()), activity);
                                        superSDKCallback.onFail(mErrorInfo);
                                        return;
                                    }
                                    // The token comes from the login result, while the id and
                                    // email come from the Graph reply.
                                    String fbToken = result.getAccessToken().getToken();
                                    String fbId = "";
                                    String fbEmail = "";
                                    // getString throws when a field is missing. The id is read
                                    // first, so a reply with an id but no email keeps that id,
                                    // leaves fbEmail empty and still goes on to callLoginApi.
                                    try {
                                        fbId = object.getString("id");
                                        fbEmail = object.getString("email");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // callLoginApi and its success handler read these three keys
                                    // back: fbId and fbToken are sent, and fbEmail is only stored
                                    // as the game account.
                                    HashMap<String, String> loginData = new HashMap<>();
                                    loginData.put("fbToken", fbToken);
                                    loginData.put("fbId", fbId);
                                    loginData.put("fbEmail", fbEmail);

                                    logger.showLog(2, "Facebook login onSuccess");
                                    callLoginApi(loginData, activity, superSDKCallback);
                                });

                        // The parameters must be set before executeAsync. The fields list decides
                        // what the reply carries, and only id and email are read from it.
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name,email,picture");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        // A cancel only logs; superSDKCallback gets neither onSuccess nor onFail
                        // on this path.
                        logger.showLog(2, "Facebook login onCancel");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        // The caller hears of the failure first. Then, for an authorization error
                        // with a token still cached, the Facebook session is cleared so the next
                        // attempt starts without it.
                        ErrorInfo mErrorInfo = new ErrorInfo("-1", error.toString(), activity);
                        superSDKCallback.onFail(mErrorInfo);
                        if(error instanceof FacebookAuthorizationException) {
                            if (AccessToken.getCurrentAccessToken() != null) {
                                loginManager.logOut();
                                logger.showLog(2, "Facebook error logout");
                            }
                        }
                        logger.showLog(2, "Facebook login onError");
                    }
                });
    }

    @Override
    public void logout(@NonNull Activity activity) {
        // Clears only the Facebook SDK session; the login values saved in shared preferences are
        // left as they are.
        LoginManager.getInstance().logOut();
    }

    @Override
    public void callLoginApi(HashMap<String, String> loginData, @NonNull final Context context, SuperSDKCallback superSDKCallback) {
        logger.showLog(2, "Facebook call Login Api");
        // The map gets game id, Facebook id, token and device id, and verify is added only after
        // it is computed from those four, so the signature never covers itself.
        MapCommponent data = new MapCommponent();
        data.setGameId(SuperSDKManager.gameID);
        data.setFbId(loginData.get("fbId"));
        data.setFbToken(loginData.get("fbToken"));
        data.setDeviceId(WecanUtil.googleAAID);

        String verify = EncryptionUtils.md5VerifyCode2(data.getMap());
        data.setVerify(verify);
        // The dialog is dismissed at the top of both HTTP callbacks, so whichever way loginApi
        // answers, it closes.
        LoadingDialog loadingDialog = DialogUtil.getLoadingDialog(context, LocaleManager.getLocalizedResources(context).getString(R.string.loading));
        loadingDialog.show();

        new ApiComponent(context).loginApi(data.getMap(), new HttpCallBack() {
            @Override
            public void onSuccess(Object response) {
                loadingDialog.dismiss();
                // With a null callback the dialog still closes, but nothing is reported and
                // nothing is saved for auto login.
                if (superSDKCallback == null)
                    return;

                LoginResponse resData = (LoginResponse) response;
                // A reply without info data counts as a failure with code -3 and the localized
                // server error text, and nothing is stored.
                if (resData.getInfoData() == null) {
                    ErrorInfo mErrorInfo = new ErrorInfo("-3", LocaleManager.getLocalizedResources(context).getString(R.string.server_error), context);
                    superSDKCallback.onFail(mErrorInfo);
                }
                else {
                    String session = resData.getResponseSession();
                    String decryptAccount = resData.getInfoData().getMemberAccount();
                    // The caller is told of success before the preferences are written, so code in
                    // its onSuccess that reads them still sees the previous login's values.
                    superSDKCallback.onSuccess(new Info("Facebook", session, decryptAccount));
                    SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context.getApplicationContext());
                    sharedPreferencesUtils.setDecryptAccount(decryptAccount);
                    sharedPreferencesUtils.setFacebookId(loginData.get("fbId"));
                    sharedPreferencesUtils.setFacebookToken(loginData.get("fbToken"));
                    sharedPreferencesUtils.setGameAccount(loginData.get("fbEmail"));
                    sharedPreferencesUtils.setLoginType("Facebook");
                    sharedPreferencesUtils.setIsAutoLogin(true);
                    sharedPreferencesUtils.setSession(session);
                    // Every successful Facebook login records the user id and logs both a login
                    // event and a register event.
                    LogEventManager logEventManager = new LogEventManager(context);
                    logEventManager.logUserId(decryptAccount);
                    logEventManager.loginEvent("Facebook");
                    logEventManager.registerEvent("Facebook");
                }

            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                loadingDialog.dismiss();
                // The server's error code and message are passed on unchanged.
                ErrorInfo mErrorInfo = new ErrorInfo(errorCode, errorMessage, context );
                superSDKCallback.onFail(mErrorInfo);
            }
        });
    }

    @Override
    public CallbackManager getLoginResult(Intent data) {
        // The intent is ignored; the host must pass its activity result to this manager for the
        // callback registered in signIn to run.
        return callbackManager;
    }

}
