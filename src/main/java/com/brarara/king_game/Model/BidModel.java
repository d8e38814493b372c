package com.brarara.king_game.Model;

/**
 * One bid slip: the numbers (bid_string) and amounts (bid_amount_str) as comma-separated lists,
 * with total their sum. Read with Gson from the bids collection and with Firebase from the
 * Bidding node, so it keeps the public no-arg constructor and a getter/setter per property.
 * bid_amount is a "/"-separated string of commission data whose fifth part is the game rate.
 * _id is the server's document id.
 */
public class BidModel {

    /**
     * _id exists only on slips from the bids collection; a slip read from the Bidding node has no
     * such key, so it stays null.
     */
    private String _id;
    private String key;
    private String userid;
    private String username;
    private String userphone;
    private String gameid;
    private String game_name;
    private String date;
    private String time;
    private String month;
    private String bid_type;
    /**
     * bid_string and bid_amount_str are parallel lists, where the nth amount belongs to the nth
     * number. For example, "12,45" with "10,20" gives a total of "30".
     */
    private String bid_string;
    private String bid_amount_str;
    /**
     * After a split on "/", the game rate is at index 4, so the string needs at least five parts
     * before that index is read.
     */
    private String bid_amount;
    /**
     * total is a String, and callers must parse it before doing any arithmetic.
     */
    private String total;
    private String item_type;

    /**
     * Firebase and Gson both need this public no-arg constructor to build instances, so it must
     * stay even if other constructors are added.
     */
    public BidModel() {
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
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

    public String getUserphone() {
        return userphone;
    }

    public void setUserphone(String userphone) {
        this.userphone = userphone;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public String getBid_type() {
        return bid_type;
    }

    public void setBid_type(String bid_type) {
        this.bid_type = bid_type;
    }

    public String getBid_string() {
        return bid_string;
    }

    public void setBid_string(String bid_string) {
        this.bid_string = bid_string;
    }

    public String getBid_amount_str() {
        return bid_amount_str;
    }

    public void setBid_amount_str(String bid_amount_str) {
        this.bid_amount_str = bid_amount_str;
    }

    public String getBid_amount() {
        return bid_amount;
    }

    public void setBid_amount(String bid_amount) {
        this.bid_amount = bid_amount;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }
}
