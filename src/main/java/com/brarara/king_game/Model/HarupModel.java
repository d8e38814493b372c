package com.brarara.king_game.Model;

/**
 * One harup digit (0-9) of the bid screen with its three choices: Andar, Bahar or both.
 */
public class HarupModel {

    private String number;
    private boolean andar;
    private boolean bahar;
    private boolean andarBahar;

    public HarupModel(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public boolean isAndar() {
        return andar;
    }

    public void setAndar(boolean andar) {
        this.andar = andar;
    }

    public boolean isBahar() {
        return bahar;
    }

    public void setBahar(boolean bahar) {
        this.bahar = bahar;
    }

    public boolean isAndarBahar() {
        return andarBahar;
    }

    public void setAndarBahar(boolean andarBahar) {
        this.andarBahar = andarBahar;
    }
}
