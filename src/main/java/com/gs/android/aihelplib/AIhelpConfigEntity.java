package com.gs.android.aihelplib;

/**
 * Data of /globalcs/api/client/tag_config: the user tag AIHelp gets at login.
 */
public class AIhelpConfigEntity {

    private String tag;

    public String getTag() {
        return tag;
    }
}
