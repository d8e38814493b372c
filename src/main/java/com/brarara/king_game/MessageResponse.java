package com.brarara.king_game;

import com.google.gson.annotations.SerializedName;

/**
 * The SMS OTP service's answer: Status "Success" or "Error"; Details the session id after a send,
 * otherwise a message.
 */
public class MessageResponse {

    /**
     * The server's keys are capitalised, so these annotations must stay even if the fields are
     * renamed.
     */
    @SerializedName("Status")
    private String status;

    @SerializedName("Details")
    private String details;

    public String getStatus() {
        return status;
    }

    public String getDetails() {
        return details;
    }
}
