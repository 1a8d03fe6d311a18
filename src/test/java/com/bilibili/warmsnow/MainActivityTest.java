package com.bilibili.warmsnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gs.android.pushauthlib.PushAuthActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start as Unity drives it: the game's activity, UnityAgent.Init, the game terms, and
 * Sdk_Inited back to Unity (1 when the terms are refused, 0 once they are accepted and the
 * notification prompt that follows them is closed).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Game game;

    @Before
    public void setUp() throws Exception {
        game = new Game();
        // the notification prompt may show after the terms
        game.server.init().commonConfig().put("notification_push_count", "3");
    }

    @After
    public void tearDown() {
        game.stop();
    }

    @Test
    public void initEndsInSdkInitedOnceTheTermsAreAccepted() throws Exception {
        game.init().findViewById(game.id("gs_id_bt_refuse")).performClick();
        assertEquals(1, Game.message("Sdk_Inited").getInt("sendCode"));
        assertEquals(ASdk.SdkState.NONE, ASdk.mSdkState);

        // accepted, the notification prompt comes first; once it is closed, Unity hears
        game.accept(game.init());
        ActivityController<PushAuthActivity> prompt = Robolectric.buildActivity(PushAuthActivity.class,
                game.started(PushAuthActivity.class)).setup();
        assertFalse(UnityPlayer.getSentMessages().toString().contains("Sdk_Inited"));
        prompt.get().findViewById(game.id("img_close")).performClick();
        assertTrue(prompt.get().isFinishing());
        prompt.destroy();
        assertEquals(0, Game.message("Sdk_Inited").getInt("sendCode"));
        assertEquals(ASdk.SdkState.INIT_SUC, ASdk.mSdkState);
    }
}
