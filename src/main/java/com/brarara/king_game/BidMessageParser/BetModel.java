package com.brarara.king_game.BidMessageParser;

import java.util.ArrayList;

/**
 * One bid message of a pasted chat with what the parser found in it. The adapter reads the fields
 * directly, as it does with JodiResult's.
 */
public class BetModel {
    public String originalText;
    public String highlightText;
    /**
     * The lists start empty, not null, so a model the parser never filled can still be iterated;
     * the setters replace the instances outright.
     */
    public ArrayList<String> jodiList = new ArrayList<>();
    public ArrayList<Integer> amountList = new ArrayList<>();
    /**
     * Kept apart from amountList: nothing here keeps it equal to their sum.
     */
    public int totalAmount = 0;
    public boolean valid;

    public BetModel() {
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }

    public void setJodiList(ArrayList<String> jodiList) {
        this.jodiList = jodiList;
    }

    public void setAmountList(ArrayList<Integer> amountList) {
        this.amountList = amountList;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
