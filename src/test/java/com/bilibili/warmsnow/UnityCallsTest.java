package com.bilibili.warmsnow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.cloudstorage.CloudStorageHelper;
import com.gs.android.menu.contracts.PreLoginContractsActivity;
import com.gs.android.web.AgreementFullActivity;
import com.gs.backend.Accounts;
import com.gs.backend.StandInServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * Unity's calls after a started, initialised SDK: ids, the agreement pages, cloud archives of a
 * logged-in player, and leaving the game; checked by what Unity gets or the user sees.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityCallsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void unityCallsReachTheSdkAndAnswerBack() throws Exception {
        StandInServer server = new StandInServer();
        server.init().commonConfig().put("notification_push_count", "0");
        server.start(0);
        Host.setHost(server.baseUrl());
        try {
            UnityPlayer.getSentMessages().clear();
            Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
            UnityAgent agent = UnityAgent.getInstance();
            agent.Init();
            Host.setHost(server.baseUrl());
            acceptTerms();
            assertEquals(0, message("Sdk_Inited").getInt("sendCode"));

            assertFalse(agent.getDeviceId().isEmpty());
            assertEquals(Integer.parseInt(GameModel.getChannelId()), agent.getChannelID());

            drainStarted();
            agent.showLicense();
            assertTrue(agreementUrl().startsWith(server.baseUrl() + "/userAgreement.html?game_id="
                    + GameModel.getAppId() + "&type=3&cp_server_area=1"));
            agent.showPrivacy();
            assertTrue(agreementUrl().startsWith(server.baseUrl() + "/userAgreement.html?game_id="
                    + GameModel.getAppId() + "&type=4&cp_server_area=1"));

            // the cloud-save SDK took its hosts at init, before they pointed at the stand-in
            CloudStorageHelper.init(game, GameModel.getAppId(), GameModel.getAppVer(),
                    GameModel.getChannelId(), Host.cloudStorageHost);
            Accounts.Account account = server.accounts().create();
            User user = new User();
            user.setUid(account.uid);
            user.setAccessKey(server.accounts().issueAccessKey(account));
            UserModel.getInstance().saveUser(user);
            GSCallbackHelper.onLoginSuccess(user);
            JSONObject login = message("Login_result");
            assertEquals(0, login.getInt("sendCode"));
            assertEquals(account.uid, new JSONObject(login.getString("sendData")).getString("uid"));

            File save = folder.newFile("save");
            Files.write(save.toPath(), "day 1".getBytes(StandardCharsets.UTF_8));
            agent.uploadArchive(save.getPath(), "day 1", 1000L);
            assertEquals(0, message("Cloud_Upload_Info").getInt("sendCode"));
            String archiveId = archiveId(agent);
            assertFalse(archiveId.isEmpty());

            File restored = new File(folder.getRoot(), "restored");
            agent.downloadArchive(archiveId, restored.getPath());
            assertEquals(0, message("Cloud_Download_Info").getInt("sendCode"));
            assertArrayEquals("day 1".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(restored.toPath()));

            agent.deleteArchive(archiveId);
            waitFor(() -> archiveId(agent).isEmpty());
            agent.downloadArchive(archiveId, restored.getPath());
            assertEquals(1, message("Cloud_Download_Info").getInt("sendCode"));

            UnityPlayer.getSentMessages().clear();
            agent.exitGame();
            assertTrue(game.isFinishing());
            assertTrue(UnityPlayer.getSentMessages().isEmpty());
        } finally {
            UserModel.getInstance().clearUser();
            server.stop();
        }
    }

    private String archiveId(UnityAgent agent) throws Exception {
        agent.fetchArchiveInfo();
        JSONObject fetched = message("Cloud_ArchiveID");
        assertEquals(0, fetched.getInt("sendCode"));
        return new JSONObject(fetched.getString("sendData")).getString("archiveID");
    }

    private void acceptTerms() throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(PreLoginContractsActivity.class.getName(), started[0].getComponent().getClassName());
        Activity terms = Robolectric.buildActivity(PreLoginContractsActivity.class, started[0]).setup().get();
        waitFor(() -> terms.findViewById(id("gs_id_ll_contracts_content")).getVisibility() == View.VISIBLE);
        ViewGroup boxes = (ViewGroup) terms.findViewById(id("gs_id_ll_terms"));
        for (int i = 0; i < boxes.getChildCount(); i++) {
            ((CheckBox) ((ViewGroup) boxes.getChildAt(i)).getChildAt(0)).setChecked(true);
        }
        ((TextView) terms.findViewById(id("gs_id_tv_year"))).setText(
                String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 30));
        ((TextView) terms.findViewById(id("gs_id_tv_month"))).setText("1");
        ((TextView) terms.findViewById(id("gs_id_tv_day"))).setText("1");
        terms.findViewById(id("gs_id_bt_accept")).performClick();
    }

    private void drainStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The url of the agreement screen that was started next. */
    private String agreementUrl() throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(AgreementFullActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0].getStringExtra("url");
    }

    /** The first message of this type that Unity got; it and those before it are removed. */
    private static JSONObject message(String type) throws Exception {
        final JSONObject[] found = new JSONObject[1];
        waitFor(() -> {
            while (!UnityPlayer.getSentMessages().isEmpty()) {
                JSONObject json = new JSONObject(UnityPlayer.getSentMessages().remove(0));
                if (type.equals(json.getString("sendType"))) {
                    found[0] = json;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
