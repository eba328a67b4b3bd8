/*
 * Entry point the game calls for login, account, product, purchase and event work. instance reads
 * the game key and initialize stores the game id, and both feed every backend form: gameData
 * starts a form with game_id and signed adds a verify code keyed by gameKey. Login state lives in
 * SharedPreferencesUtils; startLogin, showGuestBinding, showMemberCenter and startPurchase read
 * it, and logout clears the session and the auto-login flag. Backend answers come from
 * ApiComponent on the main thread, and httpCallBack turns them into SuperSDKCallback or
 * PurchaseCallback results.
 */
package com.fenranix.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.fenranix.auth.api.ApiComponent;
import com.fenranix.auth.api.response.ProductItem;
import com.fenranix.auth.event.LogEventManager;
import com.fenranix.auth.listener.HttpCallBack;
import com.fenranix.auth.listener.PurchaseCallback;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.IabModel;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;
import com.fenranix.auth.signIn.SignIn;
import com.fenranix.auth.signIn.SignInManager;
import com.fenranix.auth.utils.EncryptionUtils;
import com.fenranix.auth.utils.LocaleManager;
import com.fenranix.auth.utils.MapCommponent;
import com.fenranix.auth.utils.SharedPreferencesUtils;
import com.fenranix.auth.utils.WecanUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The SDK's entry: login, account, product, purchase and event calls of the game.
 */
public class SuperSDKManager {
    /** The code of a call that needs a login when there is none. */
    public static final String NOT_LOGGED_IN = "-4";
    /** The code of a guest binding asked for when the saved login is not a guest login. */
    public static final String NOT_GUEST_LOGIN = "-5";

    /**
     * Set by initialize and put under game_id by gameData. While it is null, MapCommponent drops
     * the field, so it is neither sent nor covered by the verify code.
     */
    public static String gameID;
    /**
     * Set by instance from the game_key string resource. md5VerifyCode2 appends it after the
     * joined pairs, so it shapes the verify code, but it is never put into a form itself.
     */
    public static String gameKey;
    /** The callback of the login that the login center or the guest prompt serves. */
    public static SuperSDKCallback mSuperSDKCallback;
    /**
     * Shared by the whole class. Whether a message prints depends on Logger's static switch and
     * level, which setLogEnable and setLogLevel change.
     */
    public static Logger mLogger = new Logger();

    /**
     * The application context taken in instance, so the manager holds no Activity. ApiComponent
     * reads api_url through it, and failures build their ErrorInfo with it.
     */
    private final Context context;
    private final SignInManager signInManager = new SignInManager();

    private SuperSDKManager(Context context) {
        this.context = context;
    }

    /**
     * Each call overwrites gameKey and returns a new manager, each with its own SignInManager.
     */
    public static SuperSDKManager instance(Activity activity) {
        gameKey = activity.getString(R.string.game_key);
        WecanUtil.loadGoogleAAID(activity);
        return new SuperSDKManager(activity.getApplicationContext());
    }

    /**
     * appId is kept as gameID for later forms. The log line uses level 2, so it prints only while
     * logging is on and the level set is 2 or more.
     */
    public void initialize(int channelId, String appId, String pushAppId, int pushEnableDefault) {
        gameID = appId;
        mLogger.showLog(2, "initialize channel " + channelId + " game " + appId);
    }

    public void setLogEnable(boolean isEnabled) {
        Logger.setEnabled(isEnabled);
    }

    public void setLogLevel(int logLevel) {
        Logger.setLevel(logLevel);
    }

    /** A saved auto-login answers at once; otherwise the login center opens. */
    public void startLogin(Activity activity, SuperSDKCallback callback) {
        SharedPreferencesUtils preferences = new SharedPreferencesUtils(activity);
        // Both the flag and a stored session are needed. After logout the flag is false and the
        // session is null, so the next startLogin goes to the sign-in.
        if (preferences.getIsAutoLogin() && preferences.getSession() != null) {
            callback.onSuccess(new Info(preferences.getLoginType(), preferences.getSession(), preferences.getDecryptAccount()));
            return;
        }
        // Without a saved login, the sign-in named "ICan" answers the callback.
        signInManager.createSignIn("ICan").signIn(activity, callback);
    }

    /** Posts the game id and the session id to the game server at serverApiUrl, which checks it. */
    public void sendSidToServer(String sid, String serverApiUrl, SuperSDKCallback callback) {
        // The form holds game_id and sid, and then verify. With a null responseType the answer is
        // the raw JsonObject; the Info has a null type and an account that is null if the answer
        // has no "account".
        MapCommponent data = gameData();
        data.put("sid", sid);
        new ApiComponent(context).post(serverApiUrl, signed(data), null, httpCallBack(
                response -> callback.onSuccess(new Info(null, sid, stringOf(response, "account"))), callback::onFail));
    }

    public void logout(Activity activity) {
        SharedPreferencesUtils preferences = new SharedPreferencesUtils(activity);
        String loginType = preferences.getLoginType();
        // A provider logout runs only when a login type is stored. Only the flag and the session
        // are cleared below, so the login type, account and uuid stay stored.
        SignIn signIn = loginType == null ? null : signInManager.createSignIn(loginType);
        if (signIn != null)
            signIn.logout(activity);
        preferences.setIsAutoLogin(false);
        preferences.setSession(null);
    }

    /**
     * For a guest login: the player logs in on the login center, and the backend binds the guest's
     * uuid to that account.
     */
    public void showGuestBinding(Activity activity, SuperSDKCallback callback) {
        SharedPreferencesUtils preferences = new SharedPreferencesUtils(activity);
        // The type must equal "Guest" exactly, and a session must exist. Otherwise the callback
        // gets NOT_GUEST_LOGIN and no login screen opens.
        if (preferences.getSession() == null || !"Guest".equals(preferences.getLoginType())) {
            callback.onFail(new ErrorInfo(NOT_GUEST_LOGIN, "guest binding needs a guest login", activity));
            return;
        }
        // Read before the login starts and captured by the inner callback. A null uuid leaves the
        // field out of the form.
        String uuid = preferences.getUuid();
        signInManager.createSignIn("ICan").signIn(activity, new SuperSDKCallback() {
            @Override
            public void onSuccess(Info info) {
                MapCommponent data = gameData();
                data.setUuid(uuid);
                // The form holds game_id, uuid and the session of the new login, and then verify.
                // On success the type is "GuestBinding" and the account comes from the backend's
                // answer.
                data.put("session", info.getSession());
                new ApiComponent(context).bindGuestApi(signed(data), httpCallBack(response -> callback.onSuccess(
                        new Info("GuestBinding", info.getSession(), stringOf(response, "account"))), callback::onFail));
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                // A failed or abandoned login reaches the caller unchanged, and no binding call is
                // made.
                callback.onFail(errorInfo);
            }
        });
    }

    /** A dialog with the logged-in account; closing it is success. */
    public void showMemberCenter(Activity activity, SuperSDKCallback callback) {
        SharedPreferencesUtils preferences = new SharedPreferencesUtils(activity);
        String session = preferences.getSession();
        if (session == null) {
            // With no stored session the dialog never opens.
            callback.onFail(new ErrorInfo(NOT_LOGGED_IN, "member center needs a login", activity));
            return;
        }
        String loginType = preferences.getLoginType();
        String account = preferences.getDecryptAccount();
        String gameAccount = preferences.getGameAccount();
        // Strings come in the SDK language rather than the device language, so the dialog matches
        // the SDK screens.
        Resources resources = LocaleManager.getLocalizedResources(activity);
        new AlertDialog.Builder(activity)
                .setTitle(resources.getString(R.string.member_center))
                .setMessage(resources.getString(R.string.member_info, account, loginType, gameAccount == null ? "" : gameAccount))
                .setPositiveButton(resources.getString(R.string.close), null)
                .setOnDismissListener(dialog -> callback.onSuccess(new Info(loginType, session, account)))
                .show();
    }

    public void getProductList(SuperSDKCallback callback) {
        new ApiComponent(context).productListApi(signed(gameData()), httpCallBack(response -> {
            // The answer is a JsonObject because responseType was null. Its "data" array becomes a
            // list of ProductItem; if there is no "data" element, Gson yields null and Info
            // carries a null list.
            List<ProductItem> products = new Gson().fromJson(((JsonObject) response).get("data"),
                    new TypeToken<List<ProductItem>>() {}.getType());
            callback.onSuccess(new Info(products));
        }, callback::onFail));
    }

    /** Play Billing buys the product; a paid purchase is then checked by the backend. */
    public void startPurchase(Activity activity, IabModel iabModel, PurchaseCallback callback) {
        // Checked before any billing work, so a purchase without a login fails with NOT_LOGGED_IN.
        String session = new SharedPreferencesUtils(activity).getSession();
        if (session == null) {
            callback.onFail(new ErrorInfo(NOT_LOGGED_IN, "purchase needs a login", activity));
            return;
        }
        BillingClient billingClient = BillingClient.newBuilder(activity).setListener((billingResult, purchases) -> {
            // Any billing response other than OK fails with that response code as a string and the
            // billing debug message, and the backend is not called.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                callback.onFail(new ErrorInfo(String.valueOf(billingResult.getResponseCode()), billingResult.getDebugMessage(), activity));
                return;
            }
            MapCommponent data = gameData();
            data.put("product_id", iabModel.getProductId());
            // Only the first purchase's token is sent. Null fields such as an unset extra are
            // dropped from both the form and the verify code.
            data.put("purchase_token", purchases.get(0).getPurchaseToken());
            data.put("stand_alone", iabModel.getStandAlone());
            data.put("extra", iabModel.getExtra());
            data.put("session", session);
            // The backend answer carries no data for the game; PurchaseCallback.onSuccess only
            // reports that the check passed.
            new ApiComponent(context).purchaseApi(signed(data), httpCallBack(response -> callback.onSuccess(), callback::onFail));
        }).build();
        billingClient.launchBillingFlow(activity, iabModel.getProductId());
    }

    public void logEvent(Activity activity, String eventName, Bundle params) {
        new LogEventManager(activity).logEvent(eventName, params);
    }

    /**
     * A fresh form holding only game_id. Each request adds its own fields before signed runs.
     */
    private static MapCommponent gameData() {
        MapCommponent data = new MapCommponent();
        data.setGameId(gameID);
        return data;
    }

    /** Adds the verify code, which covers every field set before it. */
    private static Map<String, String> signed(MapCommponent data) {
        // The verify code covers whatever is in the map at this moment, and verify itself is not
        // part of its input. Example: {game_id=g, sid=s} gives md5("game_id=g&sid=s" + gameKey).
        // Anything put in after this call would be sent but not covered.
        data.setVerify(EncryptionUtils.md5VerifyCode2(data.getMap()));
        return data.getMap();
    }

    private static String stringOf(Object response, String name) {
        JsonObject json = (JsonObject) response;
        // The response must be a JsonObject. A missing field gives null instead of an exception.
        return json.has(name) ? json.get(name).getAsString() : null;
    }

    /**
     * Adapts ApiComponent's two-string failure into an ErrorInfo built with the application
     * context. Both branches run on the main thread because ApiComponent posts them there.
     */
    private HttpCallBack httpCallBack(Consumer<Object> onSuccess, Consumer<ErrorInfo> onFail) {
        return new HttpCallBack() {
            @Override
            public void onSuccess(Object response) {
                onSuccess.accept(response);
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                onFail.accept(new ErrorInfo(errorCode, errorMessage, context));
            }
        };
    }
}
