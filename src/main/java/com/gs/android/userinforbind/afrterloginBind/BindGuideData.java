package com.gs.android.userinforbind.afrterloginBind;

import java.util.ArrayList;

/**
 * Answer of binding.guide: the ways the player is asked to bind after login, "EMAIL_GUIDE" and/or
 * "SMS_GUIDE". Empty when nothing is to be asked.
 */
public class BindGuideData {
    public ArrayList<String> type;
}
