package com.gs.android.base.constant;

/**
 * Agreement state shared by the login flows.
 */
public class AgreementConstant {

    /**
     * Set when a tourist account has just been created.
     */
    public static boolean isTouristFirstLogin = false;
}
