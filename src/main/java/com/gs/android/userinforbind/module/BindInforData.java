package com.gs.android.userinforbind.module;

/**
 * Answer of bind.info: the state of each way to reach the account. 0 means not bound, 1 bound,
 * 2 bound but to be verified again.
 */
public class BindInforData {
    public int telEffectiveState;
    public int emailEffectiveState;
    public int googleEffectiveState;
    public int appleEffectiveState;
    public int facebookEffectiveState;
    public int twitterEffectiveState;
}
