/*
 * Wraps the private "super_sdk" preferences file. Every instance opens the same file, so a value
 * written through one instance is seen by the others. Writes use apply, which updates memory at
 * once and saves to disk later. Strings default to null, the auto-login flag to false, and the
 * language to one derived from the device.
 */
package com.fenranix.auth.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the SDK keeps on the device: the SDK language, the last login and its provider ids.
 */
public class SharedPreferencesUtils {
    private static final String NAME = "super_sdk";
    private static final String SDK_LANGUAGE = "sdk_language";
    private static final String DECRYPT_ACCOUNT = "decrypt_account";
    private static final String GAME_ACCOUNT = "game_account";
    private static final String LOGIN_TYPE = "login_type";
    private static final String IS_AUTO_LOGIN = "is_auto_login";
    private static final String SESSION = "session";
    private static final String UUID = "uuid";

    private final SharedPreferences preferences;

    public SharedPreferencesUtils(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        // Storing null with putString removes the key, so setSession(null) makes getSession return
        // null again.
        preferences.edit().putString(key, value).apply();
    }

    /** The stored SDK language; with none stored, the device language's (0 TW, 2 JA, else 1 EN). */
    public int getSdkLanguage() {
        // The device language is worked out on every call, but it applies only when nothing is
        // stored. Example: a Japanese device with nothing stored gives 2; the same device with 1
        // stored gives 1.
        int fromDevice = LocaleManager.isTWLanguage() ? 0 : LocaleManager.isJPLanguage() ? 2 : 1;
        return preferences.getInt(SDK_LANGUAGE, fromDevice);
    }

    public void setSdkLanguage(int language) {
        // The index is the row picked in the login center's language list; LocalizedActivity turns
        // it into a locale through selectLocale.
        preferences.edit().putInt(SDK_LANGUAGE, language).apply();
    }

    public String getDecryptAccount() {
        return preferences.getString(DECRYPT_ACCOUNT, null);
    }

    public void setDecryptAccount(String account) {
        put(DECRYPT_ACCOUNT, account);
    }

    public String getGameAccount() {
        return preferences.getString(GAME_ACCOUNT, null);
    }

    public void setGameAccount(String gameAccount) {
        put(GAME_ACCOUNT, gameAccount);
    }

    public String getLoginType() {
        return preferences.getString(LOGIN_TYPE, null);
    }

    public void setLoginType(String loginType) {
        put(LOGIN_TYPE, loginType);
    }

    public boolean getIsAutoLogin() {
        // False until something stores true; startLogin answers from storage only when this is
        // true and a session is stored.
        return preferences.getBoolean(IS_AUTO_LOGIN, false);
    }

    public void setIsAutoLogin(boolean isAutoLogin) {
        preferences.edit().putBoolean(IS_AUTO_LOGIN, isAutoLogin).apply();
    }

    public String getSession() {
        // Null until a session is stored, and null again after logout; the guest, member center
        // and purchase calls treat null as no login.
        return preferences.getString(SESSION, null);
    }

    public void setSession(String session) {
        put(SESSION, session);
    }

    public String getUuid() {
        return preferences.getString(UUID, null);
    }

    public void setUuid(String uuid) {
        put(UUID, uuid);
    }

    /**
     * The provider ids and tokens use literal key names rather than the constants above. The
     * Facebook keys are written as facebook_*, while the form fields use fb_*.
     */
    public void setGoogleId(String googleId) {
        put("google_id", googleId);
    }

    public void setGoogleToken(String googleToken) {
        put("google_token", googleToken);
    }

    public void setFacebookId(String facebookId) {
        put("facebook_id", facebookId);
    }

    public void setFacebookToken(String facebookToken) {
        put("facebook_token", facebookToken);
    }

    public void setLineId(String lineId) {
        put("line_id", lineId);
    }

    public void setLineToken(String lineToken) {
        put("line_token", lineToken);
    }
}
