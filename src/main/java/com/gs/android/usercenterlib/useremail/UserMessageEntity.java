/*
 * A Gson-mapped summary of one row in a user's message list: its id, its title, whether it has
 * been read and a time-difference text. The full body is held separately by
 * UserMessageContentEntity and matched on the same message_id.
 */
package com.gs.android.usercenterlib.useremail;

import com.google.gson.annotations.SerializedName;

public class UserMessageEntity {

    @SerializedName("message_id")
    private String messageId;

    /**
     * Gson fills this from a JSON boolean; when is_read is absent from the JSON, the field keeps
     * Java's default of false.
     */
    @SerializedName("is_read")
    private boolean isRead;

    @SerializedName("time_difference")
    private String timeDifference;

    @SerializedName("title")
    private String title;

    /**
     * The parameter order is messageId, title, isRead, timeDifference, which differs from the
     * field order.
     */
    public UserMessageEntity(String messageId, String title,boolean isRead, String timeDifference){
        this.messageId=messageId;
        this.title=title;
        this.isRead=isRead;
        this.timeDifference=timeDifference;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTimeDifference() {
        return timeDifference;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * The setter is named setRead but writes isRead, following the bean convention for the
     * isRead() getter.
     */
    public void setRead(boolean read) {
        isRead = read;
    }

    public void setTimeDifference(String timeDifference) {
        this.timeDifference = timeDifference;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
