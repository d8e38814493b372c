/*
 * Parsed jodis with their stakes, index-aligned, and the summed stake total.
 */
package com.brarara.king_game.BidMessageParser;

import java.util.ArrayList;

public class JodiResult {
    public ArrayList<String> jodiList = new ArrayList<>();
    public ArrayList<Integer> amountList = new ArrayList<>();
    public int totalAmount = 0;



}
