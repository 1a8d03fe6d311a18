/*
 * Runs CloudStorageHelper's upload, fetch and download calls against a StandInServer started on
 * port 0. Host points at that server, and a User saved in UserModel acts as the logged-in player.
 * Each helper call answers through a listener, and run() alternates idling the main looper with
 * short sleeps until the Result listener reports. setUp clears CloudStorageService's user info so
 * that each test registers afresh. tearDown stops the server and clears the user so that no login
 * carries over into the next test.
 */
package com.gs.android.cloudstorage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.base.router.launcher.Router;
import com.gs.android.base.common.GSGameSdkCallbackListener;
import com.gs.android.base.common.GSGameSdkError;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.service.CloudStorageService;
import com.gs.backend.Accounts;
import com.gs.backend.PayEndpoints;
import com.gs.backend.StandInServer;

import org.junit.After;
import org.junit.Before;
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

/**
 * Cloud archives through CloudStorageHelper and the cloud-save stand-in, on the backend stand-in:
 * the slot that one upload replaces, a download into a new folder; who is refused; and that the
 * registration follows the player.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Order matters here: the server must be started before baseUrl is read for Host.setHost,
        // and init receives Host.cloudStorageHost as it stands after that call.
        GameModel.setApplicationContext(app);
        Router.init(app);
        server = new StandInServer();
        server.start(0);
        Host.setHost(server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CloudStorageHelper.init(activity, "game-1", "1.0", "1", Host.cloudStorageHost);
        // Forgets any registration left by an earlier test.
        CloudStorageService.INSTANCE.clearUserInfor();
    }

    @After
    public void tearDown() {
        server.stop();
        UserModel.getInstance().clearUser();
    }

    @Test
    public void archiveIsReplacedInItsSlotAndDownloadedIntoANewFolder() throws Exception {
        User user = login(0);
        File save = file("save", "day 1");

        // Uploads with a description and a timestamp of 1000; the returned archiveId must match
        // what fetch reports next.
        Result upload = run(l -> CloudStorageHelper.uploadArchive(activity, save.getPath(), "day 1", 1000L, " ", l));
        String first = upload.data.getString("archiveId");
        assertEquals(first, run(l -> CloudStorageHelper.fetchArchiveInfo(activity, l)).data.getString("archiveId"));

        // Overwrites the same local file so that the second upload carries new bytes.
        Files.write(save.toPath(), "day 2".getBytes(StandardCharsets.UTF_8));
        String second = run(l -> CloudStorageHelper.uploadArchive(activity, save.getPath(), "day 2", 2000L, " ", l))
                .data.getString("archiveId");
        assertNotEquals(first, second);
        // Counts the archives the server holds for this game and uid: the second upload replaces
        // the first instead of adding to it, leaving 1.
        assertEquals("the slot holds one archive", 1, PayEndpoints.of(server).archives("game-1", user.getUid()).size());
        assertEquals(second, run(l -> CloudStorageHelper.fetchArchiveInfo(activity, l)).data.getString("archiveId"));

        // The restored folder doesn't exist yet, so the download has to create it before writing.
        File restored = new File(folder.getRoot(), "restored/save");
        run(l -> CloudStorageHelper.downloadArchive(activity, second, restored.getPath(), l));
        assertArrayEquals("day 2".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(restored.toPath()));
    }

    @Test
    public void guestsAndLoggedOutPlayersAreRefused() throws Exception {
        // A user saved with login type 3 is refused as a guest with code -11001 and the tourist
        // message.
        login(3);
        Result guest = run(l -> CloudStorageHelper.fetchArchiveInfo(activity, l));
        assertEquals(-11001, guest.error.getCode());
        assertEquals(string("gs_string_cloud_storage_tourists_prohibited_using_service"), guest.error.getErrorMessage());

        // With no user at all, the code stays -11001 but the message becomes the
        // check-network-or-log-in-again text.
        UserModel.getInstance().clearUser();
        Result none = run(l -> CloudStorageHelper.fetchArchiveInfo(activity, l));
        assertEquals(-11001, none.error.getCode());
        assertEquals(string("gs_string_cloud_storage_check_network_or_try_log_in_again"), none.error.getErrorMessage());
    }

    @Test
    public void nextPlayerRegistersAgainAndSeesOnlyTheirArchives() throws Exception {
        login(0);
        File save = file("save", "first player");
        run(l -> CloudStorageHelper.uploadArchive(activity, save.getPath(), "p1", 1L, " ", l));

        // After the registration is cleared and a new account logs in, that player sees an empty
        // archiveId, not the first player's save.
        CloudStorageService.INSTANCE.clearUserInfor();
        login(0);
        assertEquals("", run(l -> CloudStorageHelper.fetchArchiveInfo(activity, l)).data.getString("archiveId"));
    }

    /**
     * Creates a server account and saves a User with its uid, a freshly issued access key and the
     * given login type, so requests carry this account's credentials.
     */
    private User login(int loginType) {
        Accounts.Account account = server.accounts().create();
        User user = new User();
        user.setUid(account.uid);
        user.setAccessKey(server.accounts().issueAccessKey(account));
        user.setLoginType(loginType);
        UserModel.getInstance().saveUser(user);
        return user;
    }

    private File file(String name, String content) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Looks the string up by name at runtime, so the test compares against whatever text the
     * resources hold.
     */
    private String string(String name) {
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    /**
     * done is volatile because the listener may be called on another thread while run() polls it.
     */
    private static class Result implements GSGameSdkCallbackListener {
        volatile boolean done;
        Bundle data;
        GSGameSdkError error;

        @Override
        public void onSuccess(Bundle bundle) {
            data = bundle;
            done = true;
        }

        @Override
        public void onError(GSGameSdkError e) {
            error = e;
            done = true;
        }

        @Override
        public void onFailed(GSGameSdkError e) {
            error = e;
            done = true;
        }
    }

    private interface Call {
        void start(GSGameSdkCallbackListener listener);
    }

    /**
     * Runs one helper call until it answers.
     */
    private static Result run(Call call) throws Exception {
        Result result = new Result();
        call.start(result);
        // Up to 500 rounds of idle plus a 10 ms sleep, about 5 s, covering both answers posted to
        // the main looper and answers delivered on other threads.
        for (int i = 0; i < 500 && !result.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A call that never answers fails the test instead of returning a half-filled Result.
        if (!result.done) {
            fail("timed out");
        }
        return result;
    }
}
