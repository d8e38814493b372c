package com.brarara.king_game.Model;

import java.io.Serializable;

/**
 * One money movement (deposit, withdraw, win, referral, bid commission...). Field names are the
 * JSON keys of the transactions collection, so Gson reads and writes them as they are; the
 * Firebase child writes use the same names (amount, transaction_id, screenshot).
 * Every value is a String, amounts included. Some fields carry other data for some types
 * (for a bid, screenshot holds the numbers and transaction_id the amounts).
 */
public class TransactionModel implements Serializable {

    private String amount;
    private String UserId;
    private String Date;
    private String key;
    private String screenshot;
    private String Payment_Method;
    private String status;
    private String note;
    private String Transaction_Type;
    private String balance;
    private String time;
    private String month;
    private String transaction_id;
    private String phoneNumber;
    private String userName;
    private String withdraw_com;
    private String offer_am;
    private String transfer_to;
    private String transfer_from;
    private String ifsc_code;

    public TransactionModel() {
    }

    /**
     * Sets the ten fields the callers always know; time, month, phoneNumber and the rest stay
     * null until their setters run.
     */
    public TransactionModel(String amount, String UserId, String Date, String key, String screenshot,
                            String Payment_Method, String status, String note,
                            String Transaction_Type, String balance) {
        this.amount = amount;
        this.UserId = UserId;
        this.Date = Date;
        this.key = key;
        this.screenshot = screenshot;
        this.Payment_Method = Payment_Method;
        this.status = status;
        this.note = note;
        this.Transaction_Type = Transaction_Type;
        this.balance = balance;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getScreenshot() {
        return screenshot;
    }

    public void setScreenshot(String screenshot) {
        this.screenshot = screenshot;
    }

    public String getPayment_Method() {
        return Payment_Method;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTransaction_Type() {
        return Transaction_Type;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getWithdraw_com() {
        return withdraw_com;
    }

    public void setWithdraw_com(String withdraw_com) {
        this.withdraw_com = withdraw_com;
    }

    public String getOffer_am() {
        return offer_am;
    }

    public void setOffer_am(String offer_am) {
        this.offer_am = offer_am;
    }

    public String getTransfer_to() {
        return transfer_to;
    }

    public void setTransfer_to(String transfer_to) {
        this.transfer_to = transfer_to;
    }

    public void setTransfer_from(String transfer_from) {
        this.transfer_from = transfer_from;
    }

    public String getIfsc_code() {
        return ifsc_code;
    }

    public void setIfsc_code(String ifsc_code) {
        this.ifsc_code = ifsc_code;
    }
}
