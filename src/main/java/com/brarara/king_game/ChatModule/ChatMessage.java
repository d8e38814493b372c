package com.brarara.king_game.ChatModule;

import java.util.HashMap;
import java.util.Map;

/**
 * One chat message, stored in Firestore under chats/<chatId>/messages/<msgId>. The screens set and
 * read the public fields directly; Firestore maps the same names (plus deletedFor and
 * deletedForEveryone through their accessors), so the class keeps a public no-arg constructor.
 * type is "text", "image", "video" or "audio"; uploadState "uploading", "completed", "failed" or
 * "cancelled" while a media file goes up.
 */
public class ChatMessage {
    /**
     * Firestore reads and writes each public field under its own name, so renaming a field changes
     * the document key and old documents stop filling it.
     */
    public String senderId;
    public String receiverId;
    public String sendername;
    public String senderphone;
    public String receivername;
    public String receiverphone;
    public String chatId;
    public String msgId;
    public String message;
    public String type;
    public String mediaUrl;
    public String localUri;
    public String thumbPath;
    public long timestamp;
    public boolean seen;
    public boolean sending;
    public int progress;
    public String uploadState;

    /**
     * User ids that deleted the message for themselves; never null, also for documents without it.
     */
    private Map<String, Boolean> deletedFor = new HashMap<>();
    /**
     * Private with accessors, unlike the fields above; the getter's "is" prefix still maps to the
     * stored name deletedForEveryone.
     */
    private boolean deletedForEveryone;

    public ChatMessage() {
    }

    public String getMessage() {
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    /**
     * Returns the held map itself, so changes made through it change this message.
     */
    public Map<String, Boolean> getDeletedFor() {
        return deletedFor;
    }

    public void setDeletedFor(Map<String, Boolean> deletedFor) {
        this.deletedFor = deletedFor;
    }

    public boolean isDeletedForEveryone() {
        return deletedForEveryone;
    }

    public void setDeletedForEveryone(boolean deletedForEveryone) {
        this.deletedForEveryone = deletedForEveryone;
    }
}
