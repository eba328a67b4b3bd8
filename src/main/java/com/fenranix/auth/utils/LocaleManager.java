/*
 * Builds and applies locales for the SDK. A stored language index maps to a Locale: 0 is
 * Traditional Chinese for Taiwan, 1 is US English and 2 is Japan. The class also checks the
 * device's current language and produces a Context or Resources configured for a given locale.
 * getLocalizedResources reads the index from SharedPreferencesUtils and passes it through
 * selectLocale.
 */
package com.fenranix.auth.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.Log;

import java.util.Locale;

public class LocaleManager {

    private static final String ZH = "zh";
    private static final String JP = "ja";

    public static Locale getTWLocale() {
        // On API 24 and above the locale is built as zh-Hant-TW with an explicit script; older
        // devices get Locale.TAIWAN, which has no script.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return new Locale.Builder().setLanguage(ZH).setScript("Hant").setRegion("TW").build();
        } else {
            return Locale.TAIWAN;
        }
    }

    public static String getDeviceNowLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean isTWLanguage(){
        // Only the language code is compared, so any Chinese locale passes: zh_CN gives "zh",
        // which equals "zh", so this returns true.
        return getDeviceNowLanguage().equals(new Locale(ZH).getLanguage());
    }

    public static boolean isJPLanguage(){
        return getDeviceNowLanguage().equals(new Locale(JP).getLanguage());
    }

    public static Locale selectLocale(int which){
        // Preset before the switch so that any index outside 0 to 2 falls back to Taiwan; for
        // example, which = 5 returns the TW locale.
        Locale locale = getTWLocale();
        switch (which){
            case 0: //TW
                locale = getTWLocale();
                break;
            case 1: //EN
                locale = Locale.US;
                break;
            case 2: //JA
                locale = Locale.JAPAN;
                break;
        }
        Log.d("SuperSDK", "selectLocale which:" + locale.getLanguage());
        return locale;
    }

    public static Context setDeviceLanguage(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        LocaleList localeList;
        // On API 24 and above this also replaces the process-wide default LocaleList, a side
        // effect beyond the returned context.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            localeList= new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
        }
        // The configuration taken from the context's resources is changed directly here, unlike
        // getLocalizedResources, which works on a copy.
        configuration.setLocale(locale);

        // The locale applies only through the returned Context, so callers must use it in place of
        // the one they passed in.
        return context.createConfigurationContext(configuration);
    }

    public static Resources getLocalizedResources(Context context) {
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context);
        int sdkLanguage = sharedPreferencesUtils.getSdkLanguage();
        Configuration configuration = context.getResources().getConfiguration();
        // Copying keeps the caller's context configuration unchanged while the localized context
        // is created from the copy.
        Configuration newConfiguration = new Configuration(configuration);
        newConfiguration.setLocale(selectLocale(sdkLanguage));
        Context localizedContext = context.createConfigurationContext(newConfiguration);

        return localizedContext.getResources();
    }

}
