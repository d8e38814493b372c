package com.brarara.king_game.Model;

import java.util.ArrayList;

/**
 * The jantry panel of one game: box holds the played amount per cell (0-99 jodi 01..100,
 * 100-109 harup "A", 110-119 harup "B"), total their sum as text. bid_user_ids holds per cell the
 * "id1/id2/" of the users who played it, ids_list and user_am_list per cell the user ids and the
 * "amount/userid/name/phone" entries. Built in code only.
 */
public class EntryPanelModel {

    private String clientName;
    private String clientGame;
    private String from_date;
    private String to_date;
    private String total;
    private ArrayList<Integer> box;
    private ArrayList<String> bid_user_ids;
    private ArrayList<ArrayList<String>> ids_list;
    private ArrayList<ArrayList<String>> user_am_list;
    private final ArrayList<BidModel> bidModels = new ArrayList<>();

    public EntryPanelModel(String clientName, String clientGame, String from_date, String to_date,
                           String total, ArrayList<Integer> box) {
        this.clientName = clientName;
        this.clientGame = clientGame;
        this.from_date = from_date;
        this.to_date = to_date;
        this.total = total;
        this.box = box;
    }

    public ArrayList<Integer> getBox() {
        return box;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setClientGame(String clientGame) {
        this.clientGame = clientGame;
    }

    public ArrayList<String> getBid_user_ids() {
        return bid_user_ids;
    }

    public void setBid_user_ids(ArrayList<String> bid_user_ids) {
        this.bid_user_ids = bid_user_ids;
    }

    public ArrayList<ArrayList<String>> getIds_list() {
        return ids_list;
    }

    public void setIds_list(ArrayList<ArrayList<String>> ids_list) {
        this.ids_list = ids_list;
    }

    public ArrayList<ArrayList<String>> getUser_am_list() {
        return user_am_list;
    }

    public void setUser_am_list(ArrayList<ArrayList<String>> user_am_list) {
        this.user_am_list = user_am_list;
    }

    /**
     * Never null: the panel's bids, filled by the callers with addAll.
     */
    public ArrayList<BidModel> getBidModels() {
        return bidModels;
    }
}
