/*
 * A Gson-mapped page of the user's message list. It carries the rows, the overall, read and unread
 * counts, a max_id string, a has_more flag and the full content of the first message. It also
 * holds how many days a message stays valid, and its getter falls back to 90 when the stored value
 * is not positive.
 */
package com.gs.android.usercenterlib.useremail;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserMessageListDataEntity {

    @SerializedName("message_list")
    private ArrayList<UserMessageEntity> messageList;

    /**
     * The boxed Boolean can be null when has_more is missing from the JSON, which matters for
     * getHasMore below.
     */
    @SerializedName("has_more")
    private Boolean hasMore;

    @SerializedName("total")
    private int total;

    @SerializedName("unread_total")
    private int unreadTotal;

    @SerializedName("read_total")
    private int readTotal;

    /**
     * Kept as a string exactly as the server sends it; nothing in this class compares or parses
     * it.
     */
    @SerializedName("max_id")
    private String maxId;

    /**
     * This field is package-private and not set by the constructor, so it stays null until Gson
     * fills first_content or setUserMessageContentEntity is called.
     */
    @SerializedName("first_content")
    UserMessageContentEntity userMessageContentEntity;

    /**
     * Gson builds classes that have no no-argument constructor without running field initializers.
     * A missing validity_days then leaves 0 rather than 90, and the getter's fallback covers that
     * case.
     */
    @SerializedName("validity_days")
    private int validityDays = 90;

    /**
     * The argument order is messageList, total, readTotal, unreadTotal, maxId, hasMore. The first
     * content and the validity days are not taken here and must be set separately.
     */
    public UserMessageListDataEntity(ArrayList<UserMessageEntity> messageList,int total,int readTotal,int unreadTotal,String maxId,Boolean hasMore) {
        this.messageList = messageList;
        this.total=total;
        this.readTotal=readTotal;
        this.unreadTotal=unreadTotal;
        this.maxId=maxId;
        this.hasMore=hasMore;
    }

    public boolean getHasMore() {
        // Auto-unboxing needs hasMore to be non-null; a null value makes this return throw a
        // NullPointerException.
        return hasMore;
    }

    public String getMaxId() {
        return maxId;
    }

    public ArrayList<UserMessageEntity> getMessageList() {
        return messageList;
    }

    public int getReadTotal() {
        return readTotal;
    }

    public int getTotal() {
        return total;
    }

    public int getUnreadTotal() {
        return unreadTotal;
    }

    public UserMessageContentEntity getUserMessageContentEntity() {
        return userMessageContentEntity;
    }

    public int getValidityDays() {
        // Any value of zero or below maps to 90. For example, a stored 0 or -5 returns 90, while
        // 30 returns 30.
        if(validityDays<=0){
           return  90;
        }else{
           return validityDays;
        }
    }

    public void setHasMore(Boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setMaxId(String maxId) {
        this.maxId = maxId;
    }

    public void setMessageList(ArrayList<UserMessageEntity> messageList) {
        this.messageList = messageList;
    }

    public void setReadTotal(int readTotal) {
        this.readTotal = readTotal;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setUnreadTotal(int unreadTotal) {
        this.unreadTotal = unreadTotal;
    }

    public void setUserMessageContentEntity(UserMessageContentEntity userMessageContentEntity) {
        this.userMessageContentEntity = userMessageContentEntity;
    }

    public void setValidityDays(int validityDays) {
        this.validityDays = validityDays;
    }

    @Override
    public String toString() {
        // validityDays is left out, so logged output does not show it; the int counts are printed
        // inside single quotes.
        return "UserMessageListDataEntity{" +
                "messageList=" + messageList +
                ", total='" + total + '\'' +
                ", readTotal='" + readTotal + '\'' +
                ", unreadTotal='" + unreadTotal + '\'' +
                ", maxId='" + maxId + '\'' +
                ", hasMore=" + hasMore +
                ", userMessageContentEntity=" + userMessageContentEntity +
                '}';
    }
}
