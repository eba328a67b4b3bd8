/*
 * Bridges Unity to SuperSDKManager. Construction stores the host Activity, gets the manager
 * instance and starts AppsFlyer. Each public method then forwards a Unity request to the manager
 * and reports back by UnitySendMessage to the "SuperPluginBridge" object, sending a JSON string
 * whose RESULT is SUCCESS or FAIL plus per-call fields. Asynchronous calls build that JSON inside
 * their callbacks, while initialize, setLog and logout report success as soon as the manager call
 * returns. sendTraceEvent sends nothing back.
 */
package com.fenranix.nativeplugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.api.response.ProductItem;
import com.fenranix.auth.listener.PurchaseCallback;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.IabModel;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;
import com.fenranix.nativeplugin.models.SuperProductItem;
import com.fenranix.nativeplugin.utils.Constants;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class SuperSdkBridge {
    private static final String TAG = "SuperSdkBridge";
    /**
     * Every UnitySendMessage targets this GameObject name, so a Unity scene object with exactly
     * this name must exist to receive the results.
     */
    private static final String GAME_OBJECT_NAME = "SuperPluginBridge";

    private final Activity activity;
    private final SuperSDKManager superSDKManager;

    /**
     * ANDROID_ID is read below only to write it to the log, which is what this lint suppression
     * covers.
     */
    @SuppressLint("HardwareIds")
    public SuperSdkBridge(Activity activity) {
        this.activity = activity;
        Log.d(TAG, "Initialized SuperSdkBridge class");

        // 顯示deviceId
        Log.d(TAG, "DemoApplication onCreate " + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        // The manager is obtained after the activity field is set, and initAppsFlyer runs last
        // because it needs that activity.
        this.superSDKManager = SuperSDKManager.instance(activity);
        this.initAppsFlyer();
    }

    /**
     * 初始化AppsFlyer
     */
    private void initAppsFlyer() {

        // AppsFlyer
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            // Every listener method here only writes the attribution data or error to the log;
            // nothing is passed on to Unity or the manager.
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {

                for (String attrName : conversionData.keySet())
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));

            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d("LOG_TAG", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {

                for (String attrName : attributionData.keySet())
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + attributionData.get(attrName));
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("LOG_TAG", "error onAttributionFailure : " + errorMessage);
            }
        };

        // The AppsFlyer key comes from a string resource, and init must run before startTracking
        // so tracking starts with the configured listener.
        AppsFlyerLib.getInstance().init(activity.getString(R.string.apps_flyer_key), conversionListener, activity.getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(activity);
    }

    /**
     * 初始化，push appId 到 SuperSDKManager Library
     * @param appId 遊戲id
     * @param pushEnableDefault 是否開始push
     */
    public void initialize(int channelId, String appId, String pushAppId, int pushEnableDefault) {
        Log.d(TAG, "initialize:: start");
        Log.d(TAG, "gameId:" + appId);
        // No failure path is reported: once this call returns, Unity always receives OnInitialize
        // with SUCCESS.
        this.superSDKManager.initialize(channelId, appId, pushAppId, pushEnableDefault);

        JsonObject result = new JsonObject();

        result.addProperty(Constants.RESULT, Constants.SUCCESS);
        UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "OnInitialize", result.toString());

        Log.d(TAG, "initialize:: end");
    }

    /**
     *  開啟關閉 Log
     * @param isEnabled 是否開啟
     * @param logLevel Log等級
     */
    public void setLog(boolean isEnabled, int logLevel) {
        // The enable flag is set first and the level second; Unity gets OnSetLog with SUCCESS
        // regardless of the values passed.
        this.superSDKManager.setLogEnable(isEnabled);
        this.superSDKManager.setLogLevel(logLevel);

        JsonObject result = new JsonObject();
        result.addProperty(Constants.RESULT, Constants.SUCCESS);
        UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "OnSetLog", result.toString());
    }

    public void startLogin() {
        // The JsonObject is created outside the callback and captured, so each callback fills this
        // same object; a repeated callback overwrites existing keys, because addProperty replaces
        // a member with the same name.
        JsonObject json = new JsonObject();

        SuperSDKCallback superSDKCallback = new SuperSDKCallback() {
            @Override
            public void onSuccess(@NonNull Info response) {
                // On success Unity receives the session id and callback type along with RESULT.
                String sid = response.getSession();
                Log.d(TAG, "startLogin:: onSuccess");
                json.addProperty(Constants.RESULT, Constants.SUCCESS);
                json.addProperty(Constants.SESSION, sid);
                json.addProperty(Constants.CALL_BACK_TYPE,response.getCallbackType());
                UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "OnStartLogin", json.toString());
            }

            @Override
            public void onFail(@NonNull ErrorInfo errorInfo) {
                // On failure the error message goes only to the log, and Unity sees just RESULT =
                // FAIL with no code.
                Log.d(TAG, "startLogin::onFail " + errorInfo.getErrorMessage());
                json.addProperty(Constants.RESULT, Constants.FAIL);
                UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "OnStartLogin", json.toString());
            }
        };

        this.superSDKManager.startLogin(activity, superSDKCallback);
    }

    public void sendSidToServer(String sid, String serverAPIUrl) {
        JsonObject json = new JsonObject();

        SuperSDKCallback superSDKCallback = new SuperSDKCallback() {
            @Override
            public void onSuccess(@NonNull Info response) {
                json.addProperty(Constants.RESULT, Constants.SUCCESS);
                UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "OnSendSidToServer", json.toString());
            }

            @Override
            public void onFail(@NonNull ErrorInfo errorInfo) {
                json.addProperty(Constants.RESULT, Constants.FAIL);
                UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "OnSendSidToServer", json.toString());
            }
        };
        // Unity receives OnSendSidToServer with only RESULT, so no response data or error details
        // cross the bridge.
        this.superSDKManager.sendSidToServer(sid, serverAPIUrl, superSDKCallback);
    }

    public void logout() {
        // Logout is reported as SUCCESS immediately after the manager call, without waiting for
        // any confirmation.
        this.superSDKManager.logout(this.activity);
        JsonObject json = new JsonObject();
        json.addProperty(Constants.RESULT, Constants.SUCCESS);
        UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "OnLogout", json.toString());
    }

    public void showGuestBinding() {
        JsonObject json = new JsonObject();
        SuperSDKCallback superSDKCallback = new SuperSDKCallback() {
                @Override
                public void onSuccess(@NonNull Info response) {
                     // The null check comes first so a missing callback type skips logout instead
                     // of throwing; when the type is "GuestBinding" the current session is logged
                     // out before Unity is told.
                     if(null != response.getCallbackType() && response.getCallbackType().equals("GuestBinding")){
                          superSDKManager.logout(activity);
                     }
                    json.addProperty(Constants.RESULT, Constants.SUCCESS);
                    json.addProperty(Constants.CALL_BACK_TYPE,response.getCallbackType());
                    UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "OnShowGuestBinding", json.toString());
                }

                @Override
                public void onFail(@NonNull ErrorInfo errorInfo) {
                    json.addProperty(Constants.RESULT, Constants.FAIL);
                    // Unlike the login and member-center failures, this failure also sends the
                    // manager's error code to Unity.
                    json.addProperty(Constants.CODE, errorInfo.getErrorCode());
                    UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "OnShowGuestBinding", json.toString());
                }
            };
            this.superSDKManager.showGuestBinding(this.activity, superSDKCallback);
    }

    public void showMemberCenter() {

        JsonObject json = new JsonObject();

        SuperSDKCallback superSDKCallback = new SuperSDKCallback() {
            @Override
            public void onSuccess(@NonNull Info response) {

                json.addProperty(Constants.RESULT, Constants.SUCCESS);
                UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "OnShowMemberCenter", json.toString());
            }

            @Override
            public void onFail(@NonNull ErrorInfo errorInfo) {
                json.addProperty(Constants.RESULT, Constants.FAIL);
                UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "OnShowMemberCenter", json.toString());
            }
        };
        this.superSDKManager.showMemberCenter(this.activity, superSDKCallback);
    }

    public void getProducts() {
        JsonObject json = new JsonObject();

        SuperSDKCallback superSDKCallback = new SuperSDKCallback() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.N)
            public void onSuccess(@NonNull Info response) {
                JsonArray products = new JsonArray();
                // Each ProductItem is converted to JSON through SuperProductItem and added to the
                // PRODUCTS array; empty data sends an empty array, and a null list would throw
                // NullPointerException in the for-each loop.
                for(ProductItem item : response.getData()) {
                    SuperProductItem superProductItem = new SuperProductItem(item);
                    products.add(superProductItem.toJson());
                }
                json.addProperty(Constants.RESULT, Constants.SUCCESS);
                json.add(Constants.PRODUCTS, products);
                UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "OnProducts", json.toString());
            }

            @Override
            public void onFail(@NonNull ErrorInfo errorInfo) {
                json.addProperty(Constants.RESULT, Constants.FAIL);
                json.addProperty(Constants.CODE, errorInfo.getErrorCode());
                UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "OnProducts", json.toString());
            }
        };
        this.superSDKManager.getProductList(superSDKCallback);
    }

    public void startPurchase(String productId, String standAlone){

        IabModel iabModel = new IabModel();
        iabModel.setProductId(productId);
        iabModel.setStandAlone(standAlone);
        // Every purchase sends the fixed extra value "extra"; only the product id and standAlone
        // come from Unity.
        iabModel.setExtra("extra");
        JsonObject json = new JsonObject();
        superSDKManager.startPurchase(this.activity, iabModel, new PurchaseCallback() {
            @Override
            public void onSuccess() {
                json.addProperty(Constants.RESULT, Constants.SUCCESS);
                // The product id is echoed back on success so Unity can match the reply to its
                // request; a failure carries only the error code.
                json.addProperty(Constants.PRODUCT_ID, productId);
                UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "OnStartPurchase", json.toString());
            }

            @Override
            public void onFail(@NonNull ErrorInfo errorInfo) {
                json.addProperty(Constants.RESULT, Constants.FAIL);
                json.addProperty(Constants.CODE, errorInfo.getErrorCode());
                UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "OnStartPurchase", json.toString());
            }
        });
    }

    // 追踪事件，參數為 JSON 字串
    public void sendTraceEvent(String eventName, String jsonParams) {
        Bundle params = new Bundle();
        // Null or empty params skip parsing, and the event is still logged with an empty Bundle.
        if (!(jsonParams == null || jsonParams.isEmpty())) {
            // The string must be a flat JSON object of string values; for example, {"level":"5"}
            // puts level = "5" into the Bundle. Malformed JSON makes Gson throw, and the event is
            // then not logged.
            Map<String, String> map = new Gson().fromJson(jsonParams, new TypeToken<HashMap<String, String>>() {
            }.getType());
            // Map.forEach needs Java 8 library support on the device; each entry becomes one
            // string extra in the Bundle.
            map.forEach(params::putString);
        }

        superSDKManager.logEvent(activity, eventName, params);
    }
}
