/*
 * Makes each SDK screen use the SDK language: before the base context is attached, the stored
 * language index picks a locale, and the screen runs on a context set to that locale.
 */
package com.fenranix.auth.activity;

import android.app.Activity;
import android.content.Context;

import com.fenranix.auth.utils.LocaleManager;
import com.fenranix.auth.utils.SharedPreferencesUtils;

/**
 * A screen of the SDK, shown in the SDK language.
 */
abstract class LocalizedActivity extends Activity {

    @Override
    protected void attachBaseContext(Context base) {
        int sdkLanguage = new SharedPreferencesUtils(base).getSdkLanguage();
        super.attachBaseContext(LocaleManager.setDeviceLanguage(base, LocaleManager.selectLocale(sdkLanguage)));
    }
}
