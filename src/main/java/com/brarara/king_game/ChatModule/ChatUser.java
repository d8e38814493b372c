package com.brarara.king_game.ChatModule;

/**
 * One row of the chat list: the other party of a chat with the chat's last message, its time
 * (epoch millis, null when the chat has none yet) and how many messages the current user has not
 * read.
 */
public class ChatUser {
    private String userId;
    private String name;
    private String phone;
    private String lastMsg;
    /**
     * Boxed Long so that a chat without messages holds null; unbox only after a null check.
     */
    private Long lastTimestamp;
    /**
     * Unread for the current user only; the adapter hides the badge when this is 0.
     */
    private int unreadCount;

    public ChatUser() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public Long getLastTimestamp() {
        return lastTimestamp;
    }

    public void setLastTimestamp(Long lastTimestamp) {
        this.lastTimestamp = lastTimestamp;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
