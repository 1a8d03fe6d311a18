package com.bilibili.warmsnow;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start as Unity drives it: the game's activity, UnityAgent.Init, the game terms, and
 * Sdk_Inited back to Unity (1 when the terms are refused, 0 once they are accepted).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Game game;

    @Before
    public void setUp() throws Exception {
        game = new Game();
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

        game.start();
        assertEquals(ASdk.SdkState.INIT_SUC, ASdk.mSdkState);
    }
}
