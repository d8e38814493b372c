package com.brarara.king_game.Model;

/**
 * A notice from the admin, read with Gson from get-notif and sent as JSON to create-notif /
 * update-notif. time holds the audience ("ALL" or Agent), userId "ALL" or one user's id; seen is
 * false when the notice is written.
 */
public class NotificationModel {

    private String key;
    private String date;
    private String time;
    private String title;
    private String message;
    private String userId;
    private boolean seen;

    public NotificationModel() {
    }

    public NotificationModel(String key, String date, String time, String title, String message,
                             String userId, boolean seen) {
        this.key = key;
        this.date = date;
        this.time = time;
        this.title = title;
        this.message = message;
        this.userId = userId;
        this.seen = seen;
    }

    public String getKey() {
        return key;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getUserId() {
        return userId;
    }
}
