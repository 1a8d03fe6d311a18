package com.bilibili.warmsnow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.gs.android.base.config.GameModel;
import com.gs.android.base.net.Host;
import com.gs.android.cloudstorage.CloudStorageHelper;
import com.gs.cloudstorage.CloudArchiveManagerActivity;
import com.gs.android.web.AgreementFullActivity;
import com.gs.backend.StandInServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Unity's calls after a started, initialised SDK: ids, the agreement pages, cloud archives of a
 * logged-in player, and leaving the game; checked by what Unity gets or the user sees.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityCallsTest {

    /**
     * JUnit creates a fresh folder before the test and deletes it afterwards, so the save and
     * restored files start out absent on every run.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void unityCallsReachTheSdkAndAnswerBack() throws Exception {
        // Everything after the game is built sits in try, so the finally block stops it even when
        // an assertion fails.
        Game game = new Game();
        try {
            UnityAgent agent = game.start();
            StandInServer server = game.server;

            assertFalse(agent.getDeviceId().isEmpty());
            // GameModel keeps the channel id as a string while the agent answers an int, so the
            // expected value is parsed before the comparison.
            assertEquals(Integer.parseInt(GameModel.getChannelId()), agent.getChannelID());

            game.startedScreens();
            agent.showLicense();
            // Only the prefix is checked, so the URL may carry more parameters after the server
            // area; the license and privacy pages differ only by their type value.
            assertTrue(agreementUrl(game).startsWith(server.baseUrl() + "/userAgreement.html?game_id="
                    + GameModel.getAppId() + "&type=3&cp_server_area=1"));
            agent.showPrivacy();
            assertTrue(agreementUrl(game).startsWith(server.baseUrl() + "/userAgreement.html?game_id="
                    + GameModel.getAppId() + "&type=4&cp_server_area=1"));

            // the cloud-save SDK took its hosts at init, before they pointed at the stand-in
            CloudStorageHelper.init(game.activity.get(), GameModel.getAppId(), GameModel.getAppVer(),
                    GameModel.getChannelId(), Host.cloudStorageHost);
            // before login the archive query fails, and Unity is told so
            agent.fetchArchiveInfo();
            assertEquals(1, Game.message("Cloud_ArchiveID").getInt("sendCode"));
            // From here on the cloud calls run for a logged-in player, so the same query that just
            // failed is expected to succeed.
            game.login();

            File save = folder.newFile("save");
            Files.write(save.toPath(), "day 1".getBytes(StandardCharsets.UTF_8));
            agent.uploadArchive(save.getPath(), "day 1", 1000L);
            assertEquals(0, Game.message("Cloud_Upload_Info").getInt("sendCode"));
            String archiveId = archiveId(agent);
            assertFalse(archiveId.isEmpty());

            // The target file is not created beforehand, so the byte comparison below shows that
            // the download wrote it.
            File restored = new File(folder.getRoot(), "restored");
            agent.downloadArchive(archiveId, restored.getPath());
            assertEquals(0, Game.message("Cloud_Download_Info").getInt("sendCode"));
            assertArrayEquals("day 1".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(restored.toPath()));

            agent.deleteArchive(archiveId);
            // The list is polled until it comes back empty instead of being checked once, so the
            // test does not depend on when the delete takes effect.
            Game.waitFor(() -> archiveId(agent).isEmpty());
            agent.downloadArchive(archiveId, restored.getPath());
            // With the archive gone, downloading the same id must report sendCode 1.
            assertEquals(1, Game.message("Cloud_Download_Info").getInt("sendCode"));

            agent.openArchiveManager(save.getPath(), "day 1", 1000L);
            assertEquals(save.getPath(), game.started(CloudArchiveManagerActivity.class)
                    .getStringExtra("path"));

            // the calls this game leaves empty answer nothing
            UnityPlayer.getSentMessages().clear();
            agent.loginWeChat();
            agent.loginQQ();
            agent.levelUp(2, "1700000000");
            agent.shareImg(save.getPath(), "title", "desc", "");
            agent.closeAccountWithUserInfo("{}");
            agent.exitGame();
            // exitGame is the one call of this group with a visible effect: the game's activity
            // must be finishing.
            assertTrue(game.activity.get().isFinishing());
            assertTrue(UnityPlayer.getSentMessages().isEmpty());
            assertEquals("[]", game.startedScreens().toString());
        } finally {
            game.stop();
        }
    }

    /**
     * Runs a new archive query and requires it to succeed. It then reads archiveID from sendData,
     * which holds a JSON object encoded as a string and so is parsed a second time. Once the
     * archive is deleted, this yields an empty string.
     */
    private String archiveId(UnityAgent agent) throws Exception {
        agent.fetchArchiveInfo();
        JSONObject fetched = Game.message("Cloud_ArchiveID");
        assertEquals(0, fetched.getInt("sendCode"));
        return new JSONObject(fetched.getString("sendData")).getString("archiveID");
    }

    /** The url of the agreement screen that was started next. */
    private static String agreementUrl(Game game) throws Exception {
        return game.started(AgreementFullActivity.class).getStringExtra("url");
    }
}
