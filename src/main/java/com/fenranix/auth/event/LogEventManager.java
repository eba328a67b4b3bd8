/*
 * Each method reaches AppsFlyerLib's shared instance with the context given at construction. The
 * SDK's own events use fixed event names with a single parameter, while game events pass through
 * under the name the game chooses.
 */
package com.fenranix.auth.event;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands the SDK's and the game's events to AppsFlyer.
 */
public class LogEventManager {
    private final Context context;

    public LogEventManager(Context context) {
        this.context = context;
    }

    public void logUserId(String userId) {
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
    }

    public void loginEvent(String loginType) {
        AppsFlyerLib.getInstance().logEvent(context, "af_login", Collections.singletonMap("login_type", loginType));
    }

    public void registerEvent(String registrationMethod) {
        AppsFlyerLib.getInstance().logEvent(context, "af_complete_registration",
                Collections.singletonMap("af_registration_method", registrationMethod));
    }

    /**
     * Copies each Bundle entry into the map under the same key. A null value stays null. params
     * must not be null, because its key set is read directly.
     */
    public void logEvent(String eventName, Bundle params) {
        Map<String, Object> values = new HashMap<>();
        for (String key : params.keySet())
            values.put(key, params.get(key));
        AppsFlyerLib.getInstance().logEvent(context, eventName, values);
    }
}
