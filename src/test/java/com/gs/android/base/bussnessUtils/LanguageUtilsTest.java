/*
 * Sets Robolectric qualifiers to a locale, runs LanguageUtils.translateLang on the application,
 * and reads the code it stores through GameModel.getLang. Both the Taiwan and Hong Kong Chinese
 * regions map to tw, and a locale with no mapping, such as French, falls back to en.
 */
package com.gs.android.base.bussnessUtils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.gs.android.base.config.GameModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK language picked from the device locale.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageUtilsTest {

    @Test
    public void languageFollowsTheLocale() {
        assertEquals("tw", langFor("zh-rTW"));
        assertEquals("tw", langFor("zh-rHK"));
        assertEquals("cn", langFor("zh-rCN"));
        assertEquals("jp", langFor("ja"));
        assertEquals("kr", langFor("ko-rKR"));
        assertEquals("en", langFor("fr-rFR"));
    }

    private static String langFor(String qualifiers) {
        // Changes the application's configuration locale before translateLang reads it.
        RuntimeEnvironment.setQualifiers(qualifiers);
        Context context = RuntimeEnvironment.getApplication();
        LanguageUtils.translateLang(context);
        return GameModel.getLang();
    }
}
