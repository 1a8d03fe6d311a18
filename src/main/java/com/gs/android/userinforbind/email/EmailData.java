package com.gs.android.userinforbind.email;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of a mail send: the ticket that the later mail check names.
 */
public class EmailData {
    @SerializedName("email_ticket")
    public String emailTicket;
}
