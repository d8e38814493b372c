package com.brarara.king_game.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * One played number of a bid slip, as the played-bids lists show it: number and amount are the
 * single entry, bid_str and bid_am_str the whole slip's comma-separated numbers and amounts,
 * total_am the slip total and winam what it won. Built in code from a BidModel.
 * bid_pos_list holds row positions of the entries picked for deletion.
 */
public class TodayPlayedClassModel {

    private String id;
    private String key;
    private String userid;
    private String username;
    private String phone;
    private String gameid;
    private String gamename;
    private String biddate;
    private String bidtime;
    private String bid_type;
    private String number;
    private String amount;
    private String bid_str;
    private String bid_am_str;
    private String total_am;
    private String winam;
    private ArrayList<String> bid_num_list;
    private ArrayList<String> bid_am_list;
    private ArrayList<Integer> bid_pos_list = new ArrayList<>();

    public TodayPlayedClassModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getBiddate() {
        return biddate;
    }

    public void setBiddate(String biddate) {
        this.biddate = biddate;
    }

    public String getBidtime() {
        return bidtime;
    }

    public void setBidtime(String bidtime) {
        this.bidtime = bidtime;
    }

    public String getBid_type() {
        return bid_type;
    }

    public void setBid_type(String bid_type) {
        this.bid_type = bid_type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBid_str() {
        return bid_str;
    }

    public void setBid_str(String bid_str) {
        this.bid_str = bid_str;
    }

    public String getBid_am_str() {
        return bid_am_str;
    }

    public void setBid_am_str(String bid_am_str) {
        this.bid_am_str = bid_am_str;
    }

    public String getTotal_am() {
        return total_am;
    }

    public void setTotal_am(String total_am) {
        this.total_am = total_am;
    }

    public String getWinam() {
        return winam;
    }

    public void setWinam(String winam) {
        this.winam = winam;
    }

    public List<String> getBid_num_list() {
        return bid_num_list;
    }

    public void setBid_num_list(ArrayList<String> bid_num_list) {
        this.bid_num_list = bid_num_list;
    }

    public void setBid_am_list(ArrayList<String> bid_am_list) {
        this.bid_am_list = bid_am_list;
    }

    public List<Integer> getBid_pos_list() {
        return bid_pos_list;
    }
}
