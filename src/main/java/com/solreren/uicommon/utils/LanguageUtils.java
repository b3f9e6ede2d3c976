/*
 * Stores the user's chosen language as a language tag in preferences under KEY and applies it as a
 * Locale to Android resources. When no tag is stored, reads fall back to the tag of defaultLocale.
 * updateConfiguration applies a locale to one context: on API 24+ it sets the LocaleList defaults
 * and returns a new configuration context, and on older versions it changes the existing resources
 * in place. updateApplicationConfiguration applies a locale to the application's resources
 * instead. saveLanguage persists a tag and then updates the application, and
 * onConfigurationChanged reapplies the stored tag to both targets.
 */
package com.solreren.uicommon.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import com.solreren.config.SPUtils;

import java.util.Locale;

public class LanguageUtils {
    public static final String TAG = "LanguageUtils";
    /**
     * Fallback used when nothing is stored; Locale.ENGLISH gives the tag "en".
     */
    private static Locale defaultLocale = Locale.ENGLISH;
    public static final String SPNAME = "sp_language";
    public static final String KEY = "store_language";

    /**
     * 设置app的语言
     *
     * @param context
     * @return
     */
    public static Context setAppLocalLanguage(Context context) {
        // Reads the stored tag, turns it into a Locale and returns a context configured with it,
        // or null when context is null.
        return updateConfiguration(context, getUserSetLanguageLocal(context));
    }

    /**
     * 更新配置
     *
     * @param context
     * @param locale
     * @return
     */
    private static Context updateConfiguration(Context context, Locale locale) {
        LogUtil.e("updateConfiguration!===========");
        if (context == null) {
            return null;
        }
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            Locale.setDefault(locale);
            // On API 24+ the locale is carried by the new context, so callers must use the
            // returned context, not the argument.
            context = context.createConfigurationContext(configuration);
        } else {
            // Before API 24, the locale field is set and pushed into the existing resources, and
            // the same context is returned.
            configuration.locale = locale;
            resources.updateConfiguration(configuration, dm);
        }
        return context;
    }

    /**
     * 更新app的语言
     *
     * @param context
     * @param locale
     */
    public static void updateApplicationConfiguration(Context context, Locale locale) {
        LogUtil.e("updateApplicationConfiguration!=========");
        if (context == null) {
            return;
        }
        // Uses the application context's resources so the change applies app-wide rather than only
        // to the given context.
        Resources resources = context.getApplicationContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            context.getApplicationContext().createConfigurationContext(configuration);
            Locale.setDefault(locale);
        } else {
            configuration.locale = locale;
        }
        // Runs on every API level and writes the changed configuration into the application
        // resources.
        resources.updateConfiguration(configuration, dm);
    }

    /**
     * 获取用户设置的语言
     *
     * @param context
     * @return
     */
    public static Locale getUserSetLanguageLocal(Context context) {
        // For example, a stored tag "zh-CN" becomes Locale zh_CN, and with nothing stored the
        // default gives "en".
        return Locale.forLanguageTag(getUserSetLanguageTag(context));
    }

    /**
     * 获取当前存储的语言key
     *
     * @param context
     * @return
     */
    public static String getUserSetLanguageTag(Context context) {
        // A null context is logged and returns an empty string without reading preferences.
        if (context == null) {
            LogUtil.e("context is empty!");
            return "";
        }
        //默认是英文
        return (String) SPUtils.get(context, KEY, defaultLocale.toLanguageTag());
    }


    /**
     * 保存语言并更新app配置
     *
     * @param locale
     */
    public static void saveLanguage(Context context, Locale locale) {
        // A null locale is logged and ignored, leaving the stored preference unchanged.
        if (locale == null) {
            LogUtil.e("locale is empty!");
            return;
        } else {
            LogUtil.e("locale.toLanguageTag() = " + locale.toLanguageTag());
            // The tag is persisted before it is applied, so later reads through
            // getUserSetLanguageTag return the new language.
            SPUtils.put(context, KEY, locale.toLanguageTag());
            updateApplicationConfiguration(context, locale);
        }
    }

    /**
     * 保存系统当前语言
     * 若当前查不到，默认英文
     *
     * @param context 上下文
     */
    public static void saveSystemCurrentLanguage(Context context) {
        Locale locale = getUserSetLanguageLocal(context);
        if (locale == null) {
            SPUtils.put(context, KEY, defaultLocale.toLanguageTag());
        } else {
            return;
        }
    }


    /**
     * 通知更新语言
     *
     * @param context
     */
    public static void onConfigurationChanged(Context context) {
        // Applies the stored locale to both the given context and the application resources,
        // keeping them in step after a configuration change.
        Locale locale = getUserSetLanguageLocal(context);
        updateConfiguration(context, locale);
        updateApplicationConfiguration(context, locale);
    }
}
