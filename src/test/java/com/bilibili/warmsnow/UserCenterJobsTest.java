package com.bilibili.warmsnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.gs.android.base.model.UserModel;
import com.gs.android.usercenterlib.UserCenterActivity;
import com.gs.android.usercenterlib.UserCenterDeleteRoleActivity;
import com.gs.android.usercenterlib.UserCenterResetPwdActivity;
import com.gs.android.usercenterlib.UserCenterSelectAgreementActivity;
import com.gs.android.usercenterlib.useremail.UserCenterMessageActivity;
import com.gs.android.userinforbind.UserInformationBindingActivity;
import com.gs.backend.Accounts;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Unity's openUserCenter for a logged-in email player: the menu of an email account, each item
 * opening its screen, and its logout telling Unity that the account is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterJobsTest {

    /**
     * A new game and agent for each test, built in setUp and stopped in tearDown.
     */
    private Game game;
    private UnityAgent agent;

    @Before
    public void setUp() throws Exception {
        game = new Game();
        agent = game.start();
    }

    @After
    public void tearDown() {
        game.stop();
    }

    @Test
    public void userCenterOpensItsItemsAndLogsOut() throws Exception {
        Accounts.Account account = game.login();
        account.password = "secret12";

        // The grid's item ids in display order; id 4 is the logout item tapped below.
        assertEquals(Arrays.asList(1L, 5L, 2L, 7L, 4L, 8L, 3L), menu(open()));
        Object[][] items = {{1L, UserCenterResetPwdActivity.class}, {5L, UserInformationBindingActivity.class},
                {7L, UserCenterMessageActivity.class}, {8L, UserCenterSelectAgreementActivity.class},
                {3L, UserCenterDeleteRoleActivity.class}};
        // A fresh center is opened for every tap, and game.started is asked for the screen that
        // item should start; id 2 is not tapped in this loop.
        for (Object[] item : items) {
            tap(open(), (Long) item[0]);
            game.started((Class<?>) item[1]);
        }

        // The access key is read before logout, because the local user is null afterwards and the
        // server check needs the key.
        String key = UserModel.getInstance().getUser().getAccessKey();
        UserCenterActivity center = open();
        tap(center, 4L);
        assertEquals(1, Game.message("Account_invalid").getInt("sendCode"));
        assertTrue(center.isFinishing());
        assertNull(UserModel.getInstance().getUser());
        // Polled rather than checked once, so the assertion does not depend on when the server
        // removes the account.
        Game.waitFor(() -> game.server.accounts().byAccessKey(key) == null);

        // with nobody logged in the user center does not open
        UnityPlayer.getSentMessages().clear();
        agent.openUserCenter("r1", "Hero");
        assertEquals("[]", game.startedScreens().toString());
    }

    /** The user center as Unity opens it, once its menu is in. */
    private UserCenterActivity open() throws Exception {
        agent.openUserCenter("r1", "Hero");
        UserCenterActivity center = game.screen(UserCenterActivity.class);
        GridView grid = center.findViewById(game.id("gs_id_user_center_gridview"));
        // Callers wait for at least one menu item before reading or tapping the grid.
        Game.waitFor(() -> grid.getAdapter().getCount() > 0);
        return center;
    }

    private void tap(Activity center, long id) {
        GridView grid = center.findViewById(game.id("gs_id_user_center_gridview"));
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItemId(i) == id) {
                // Clicks by position with a null view. The first item with a matching id is
                // clicked, and an id absent from the menu fails the test.
                grid.performItemClick(null, i, id);
                return;
            }
        }
        throw new AssertionError("no item " + id);
    }

    private List<Long> menu(UserCenterActivity center) {
        GridView grid = center.findViewById(game.id("gs_id_user_center_gridview"));
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ids.add(grid.getAdapter().getItemId(i));
        }
        return ids;
    }
}
