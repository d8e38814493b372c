package com.brarara.king_game.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * A declared result of one game on one date (result_date, "dd-MM-yyyy"). Field names are the keys
 * of the results collection that Gson maps. date_time is when it was declared.
 * list is only a client-side row of the result chart (one cell text per column); it is transient,
 * so Gson neither sends nor expects it.
 */
public class ResultModel {

    private String key;
    private String game_key;
    private String game_name;
    private String result;
    private String jodi_rate;
    private String harup_rate;
    private String result_date;
    private String date_time;
    private String month;
    private transient List<String> list = new ArrayList<>();

    public ResultModel() {
    }

    public ResultModel(String game_key, String game_name, String result, String jodi_rate,
                       String result_date, String date_time, String key) {
        this.game_key = game_key;
        this.game_name = game_name;
        this.result = result;
        this.jodi_rate = jodi_rate;
        this.result_date = result_date;
        this.date_time = date_time;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getGame_key() {
        return game_key;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getJodi_rate() {
        return jodi_rate;
    }

    public void setHarup_rate(String harup_rate) {
        this.harup_rate = harup_rate;
    }

    public String getResult_date() {
        return result_date;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public List<String> getList() {
        return list;
    }
}
