package com.brarara.king_game.Model;

import java.util.ArrayList;

/**
 * A family of jodi numbers ("12", "21", ...) offered as one choice on the bid screen, with its
 * tick state.
 */
public class Family {

    private ArrayList<String> list;
    private boolean isselected;

    public Family(ArrayList<String> list) {
        this.list = list;
    }

    public ArrayList<String> getList() {
        return list;
    }

    public boolean isIsselected() {
        return isselected;
    }

    public void setIsselected(boolean isselected) {
        this.isselected = isselected;
    }
}
