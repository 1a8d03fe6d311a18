package com.gs.android.base.bussnessUtils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Language of the SDK and the language dependent defaults.
 */
public class LanguageUtils {

    /**
     * Sets GameModel's language code from the device locale: "tw" for traditional Chinese
     * (Taiwan, Hong Kong, Macau or the Hant script), "cn" for other Chinese, "jp" for Japanese,
     * "kr" for Korean and "en" for everything else.
     */
    public static void translateLang(Context context) {
        Locale locale = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = context.getResources().getConfiguration().locale;
            }
        } catch (Exception ignored) {
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        GameModel.setLang(langOf(locale));
    }

    private static String langOf(Locale locale) {
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            if ("Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
                return "tw";
            }
            return "cn";
        }
        if ("ja".equals(language)) {
            return "jp";
        }
        if ("ko".equals(language)) {
            return "kr";
        }
        return "en";
    }

    /**
     * The email suffixes offered before the server config names its own, e.g. "@gmail.com". They
     * come from the string resource gs_string_default_email_list (comma separated, so each
     * language can have its own list); a blank resource gives an empty list.
     */
    public static List<String> getDefaultEmailList(Context context) {
        List<String> list = new ArrayList<>();
        String value = context == null ? null : ResourceUtil.getString(context, "gs_string_default_email_list");
        if (!TextUtils.isEmpty(value)) {
            for (String suffix : Arrays.asList(value.split(","))) {
                if (!TextUtils.isEmpty(suffix.trim())) {
                    list.add(suffix.trim());
                }
            }
        }
        return list;
    }
}
