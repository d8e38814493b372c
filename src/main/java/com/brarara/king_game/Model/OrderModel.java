package com.brarara.king_game.Model;

import java.io.Serializable;

/**
 * A payment-gateway order made on the deposit screen and handed to the payment web page as the
 * "orderModel" extra. data keeps the same order as the gateway's "data" object.
 */
public class OrderModel implements Serializable {

    private int amount;
    private String client_txn_id;
    private String payment_url;
    private String user_id;
    private Data data;

    public OrderModel() {
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getClient_txn_id() {
        return client_txn_id;
    }

    public void setClient_txn_id(String client_txn_id) {
        this.client_txn_id = client_txn_id;
    }

    public String getPayment_url() {
        return payment_url;
    }

    public void setPayment_url(String payment_url) {
        this.payment_url = payment_url;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {

        private int amount;
        private String user_id;
        private String client_txn_id;
        private String payment_url;

        public Data() {
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getClient_txn_id() {
            return client_txn_id;
        }

        public void setClient_txn_id(String client_txn_id) {
            this.client_txn_id = client_txn_id;
        }

        public void setPayment_url(String payment_url) {
            this.payment_url = payment_url;
        }
    }
}
