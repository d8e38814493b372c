package com.brarara.king_game.Model;

/**
 * The pay-in gateway's status answer, read with Gson: status is "Completed" once paid, txn_id the
 * gateway's transaction id.
 */
public class PayINStatusModel {

    private String status;
    private String txn_id;

    public String getStatus() {
        return status;
    }

    public String getTxn_id() {
        return txn_id;
    }
}
