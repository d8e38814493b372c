/*
 * Carries one row of a user's game or bid history as String fields: the user's id, name and phone,
 * the game and result keys, amounts, the bid number, and several time and date fields. The
 * ten-argument constructor fills the user, win amount, date and game and result fields, and
 * everything else, including bid amounts, totals, index, month, bid_type and the time fields, is
 * filled through setters. Nothing is computed or checked; each getter returns the last stored
 * String, or null if it was never set, and the class is Serializable so an instance can be passed
 * whole.
 */
package com.brarara.king_game.Model;

import java.io.Serializable;

public class UserWinModel implements Serializable {
    String userid;
    String username;
    String userphone;
    String win_amount;
    String win_date;
    String game_name;
    String game_key;
    String game_result;
    String result_key;
    String key;
    String win_number;
    String bit_amount;
    String wintime;
    /**
     * totalwin and totalbid are declared together and each has its own getter and setter pair; as
     * Strings they hold whatever text the caller stores, and no summing happens here.
     */
    String totalwin, totalbid;

    public String getBidnumber() {
        return bidnumber;
    }

    public void setBidnumber(String bidnumber) {
        this.bidnumber = bidnumber;
    }

    /**
     * bidnumber is declared after its accessors, but field position inside a Java class has no
     * effect on use, so the getter above reads this field.
     */
    String bidnumber;

    public String getTotalbid() {
        return totalbid;
    }

    public void setTotalbid(String totalbid) {
        this.totalbid = totalbid;
    }

    public String getTotalwin() {
        return totalwin;
    }

    public void setTotalwin(String totalwin) {
        this.totalwin = totalwin;
    }

    String index;
    /**
     * win_time and wintime are two separate fields with separate accessors; setting one leaves the
     * other unchanged, so readers must use the same one that writers set.
     */
    String win_time;
    /**
     * bid_am_str is distinct from bit_amount; the two are stored and returned independently.
     */
    String bid_am_str;
    String month,bid_type;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getBid_am_str() {
        return bid_am_str;
    }

    public void setBid_am_str(String bid_am_str) {
        this.bid_am_str = bid_am_str;
    }

    public String getWin_time() {
        return win_time;
    }

    public void setWin_time(String win_time) {
        this.win_time = win_time;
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

    public String getWin_number() {
        return win_number;
    }

    public void setWin_number(String win_number) {
        this.win_number = win_number;
    }

    public String getWintime() {
        return wintime;
    }

    public void setWintime(String wintime) {
        this.wintime = wintime;
    }

    /**
     * Sets exactly the ten fields named in its parameters, in that order; bit_amount, win_number,
     * wintime, bidnumber, totalwin, totalbid, index, win_time, bid_am_str, month and bid_type stay
     * null.
     */
    public UserWinModel(String userid, String username, String userphone, String win_amount,
                        String win_date, String game_name, String game_key,
                        String game_result, String result_key, String key) {
        this.userid = userid;
        this.username = username;
        this.userphone = userphone;
        this.win_amount = win_amount;
        this.win_date = win_date;
        this.game_name = game_name;
        this.game_key = game_key;
        this.game_result = game_result;
        this.result_key = result_key;
        this.key = key;
    }

    /**
     * Leaves every field null, for setter-based filling.
     */
    public UserWinModel() {
    }

    public String getBit_amount() {
        return bit_amount;
    }

    public void setBit_amount(String bit_amount) {
        this.bit_amount = bit_amount;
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

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getGame_key() {
        return game_key;
    }

    public void setGame_key(String game_key) {
        this.game_key = game_key;
    }

    public String getGame_result() {
        return game_result;
    }

    public void setGame_result(String game_result) {
        this.game_result = game_result;
    }

    public String getResult_key() {
        return result_key;
    }

    public void setResult_key(String result_key) {
        this.result_key = result_key;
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

    public String getWin_amount() {
        return win_amount;
    }

    public void setWin_amount(String win_amount) {
        this.win_amount = win_amount;
    }

    public String getWin_date() {
        return win_date;
    }

    public void setWin_date(String win_date) {
        this.win_date = win_date;
    }
}
