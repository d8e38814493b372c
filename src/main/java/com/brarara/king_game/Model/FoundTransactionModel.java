package com.brarara.king_game.Model;

/**
 * The payment gateway's order-status answer, read with Gson: status is false when the order is
 * unknown (msg then says why); data describes the order, whose own status is "success" once paid.
 */
public class FoundTransactionModel {

    private boolean status;
    private String msg;
    private Data data;

    public boolean getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private String id;
        private String status;
        private String upi_txn_id;
        private String txnAt;

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public String getUpi_txn_id() {
            return upi_txn_id;
        }

        public String getTxnAt() {
            return txnAt;
        }
    }
}
