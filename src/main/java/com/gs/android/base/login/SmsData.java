package com.gs.android.base.login;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of an SMS code request: the ticket that later checks send with the code.
 */
public class SmsData {

    @SerializedName("sms_ticket")
    public String smsTicket;
}
