/*
 * A Gson-mapped holder for the full body of one user message: its title, content, send time and
 * message id. Every field is a raw string, read and written through plain getters and setters.
 */
package com.gs.android.usercenterlib.useremail;

import com.google.gson.annotations.SerializedName;

public class UserMessageContentEntity {
    @SerializedName("content")
    private String content;

    /**
     * The send time is kept as the string the JSON carries, with no parsing, so any formatting for
     * display happens outside this class.
     */
    @SerializedName("send_time")
    private String sendTime;

    @SerializedName("message_id")
    private String messageId;

    @SerializedName("title")
    private String title;

    /**
     * The parameter order is title, content, sendTime, messageId, which is not the field order, so
     * positional calls must follow this signature.
     */
    public UserMessageContentEntity(String title, String content, String sendTime, String messageId){
        this.title=title;
        this.content=content;
        this.sendTime = sendTime;
        this.messageId=messageId;
    }

    public String getContent() {
        return content;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
}
