package com.gs.android.base.recaptcha;

/**
 * How the human check page is shown.
 */
public enum RecaptchaWindType {
    /** The page fills the screen. */
    FULL_SCREEN,
    /** The page sits in a window over the dimmed game. */
    DIALOG
}
