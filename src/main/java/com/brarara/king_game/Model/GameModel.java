package com.brarara.king_game.Model;

import java.io.Serializable;

/**
 * A game (a market with its play window). Field names are the keys of the games collection that
 * Gson maps; the four flags come as "true"/"false" and Gson reads them as booleans.
 * time12format is "hh:mm:ss a-hh:mm:ss a", time24format "HH:mm:ss-HH:mm:ss", time12 "hh:mm a-hh:mm a".
 * result_value and server_time are filled on the client, not by the server's game document.
 */
public class GameModel implements Serializable {

    private String key;
    private String name;
    private String time12format;
    private String time24format;
    private String time12;
    private String rate;
    private String harup_rate;
    private String gante;
    private String minutes;
    private String order;
    private String result_time;
    private String status;
    private String imagelink;
    private boolean gameOff;
    private boolean sundayoff;
    private boolean result_show;
    private boolean game_hide;
    private String result_value;
    private String server_time;

    public GameModel() {
    }

    /**
     * Used for the "All" entry of the game pickers; the rate stays null.
     */
    public GameModel(String key, String name, String time12format, String time24format, String time12) {
        this.key = key;
        this.name = name;
        this.time12format = time12format;
        this.time24format = time24format;
        this.time12 = time12;
    }

    public GameModel(String key, String name, String time12format, String time24format, String time12,
                     String rate) {
        this(key, name, time12format, time24format, time12);
        this.rate = rate;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public String getTime12format() {
        return time12format;
    }

    public void setTime12format(String time12format) {
        this.time12format = time12format;
    }

    public String getTime24format() {
        return time24format;
    }

    public String getTime12() {
        return time12;
    }

    public String getRate() {
        return rate;
    }

    public String getHarup_rate() {
        return harup_rate;
    }

    public void setHarup_rate(String harup_rate) {
        this.harup_rate = harup_rate;
    }

    public String getGante() {
        return gante;
    }

    public void setGante(String gante) {
        this.gante = gante;
    }

    public String getMinutes() {
        return minutes;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getResult_time() {
        return result_time;
    }

    public void setResult_time(String result_time) {
        this.result_time = result_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImagelink() {
        return imagelink;
    }

    public void setImagelink(String imagelink) {
        this.imagelink = imagelink;
    }

    public boolean getGameOff() {
        return gameOff;
    }

    public void setGameOff(boolean gameOff) {
        this.gameOff = gameOff;
    }

    public boolean getSundayoff() {
        return sundayoff;
    }

    public void setSundayoff(boolean sundayoff) {
        this.sundayoff = sundayoff;
    }

    public boolean getResult_show() {
        return result_show;
    }

    public void setResult_show(boolean result_show) {
        this.result_show = result_show;
    }

    public boolean getGame_hide() {
        return game_hide;
    }

    public void setGame_hide(boolean game_hide) {
        this.game_hide = game_hide;
    }

    public String getResult_value() {
        return result_value;
    }

    public void setResult_value(String result_value) {
        this.result_value = result_value;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }
}
