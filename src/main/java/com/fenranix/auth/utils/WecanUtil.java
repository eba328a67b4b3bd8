package com.fenranix.auth.utils;

import android.content.Context;

import com.fenranix.auth.SuperSDKManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class WecanUtil {

    /** The advertising id: the guest uuid and the device id of the logins. Null until loaded. */
    public static volatile String googleAAID;

    /** Reads the advertising id off the main thread, as its client must not run on it. */
    public static void loadGoogleAAID(Context context) {
        Context appContext = context.getApplicationContext();
        new Thread(() -> {
            try {
                googleAAID = AdvertisingIdClient.getAdvertisingIdInfo(appContext).getId();
            } catch (Exception e) {
                SuperSDKManager.mLogger.showLog(0, "advertising id unavailable: " + e);
            }
        }).start();
    }

    /** A string resource of the app, looked up by its name. */
    public static String getStringFromXml(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getString(id);
    }
}
