/*
 * Drives QuestionnaireActivity and AgreementFullActivity through Robolectric and checks the URL
 * each hands to its embedded WebView, read back from the shadow WebView's last loaded URL. The
 * agreement screen is also checked to finish when started without a url extra, and to finish after
 * the page's "confirm" bridge handler is called.
 */
package com.gs.android.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.calvalio.webcontainer.CommonWebView;
import com.calvalio.webcontainer.jsbridge.JSBridge;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.utils.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The web screens load their page, close without one, and close when the page confirms.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    /**
     * Finds the CommonWebView by its resource name and asks Robolectric's shadow for the last URL
     * passed to loadUrl. The shadow records the call without fetching any page.
     */
    private static String loadedUrl(BaseWebActivity activity) {
        CommonWebView view = activity.findViewById(ResourceUtil.getId(activity, "gs_id_common_web_view"));
        WebView webView = view.getWebView();
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void questionnaireLoadsThePageForTheRole() {
        // Nothing listens on this loopback port. It only serves as the base of the expected URL.
        Host.loginContractHost = "http://127.0.0.1:9";
        GameModel.setAppId("1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionnaireActivity.class)
                .putExtra("role_id", "r 1").putExtra("cp_server_id", "s1");

        QuestionnaireActivity activity = Robolectric.buildActivity(QuestionnaireActivity.class, intent).setup().get();

        // The role id "r 1" appears as r%201 because the space is percent-encoded. game_id comes
        // from the app id set above.
        assertEquals("http://127.0.0.1:9/questionnaire.html?game_id=1001&role_id=r%201&cp_server_id=s1", loadedUrl(activity));
    }

    @Test
    public void agreementClosesWithoutUrlOrWhenThePageConfirms() {
        AgreementFullActivity empty = Robolectric.buildActivity(AgreementFullActivity.class).setup().get();
        assertTrue(empty.isFinishing());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgreementFullActivity.class).putExtra("url", "example.com/terms");
        AgreementFullActivity activity = Robolectric.buildActivity(AgreementFullActivity.class, intent).setup().get();
        assertEquals("https://example.com/terms", loadedUrl(activity));

        // Acts as the page calling the confirm handler. The reply callback is left empty because
        // only finishing is checked.
        JSBridge.INSTANCE.callHandler(activity, "confirm", "", new JSCallBackFunction() {
            @Override
            public void onCallBack(String data) {
            }
        });
        assertTrue(activity.isFinishing());
    }
}
