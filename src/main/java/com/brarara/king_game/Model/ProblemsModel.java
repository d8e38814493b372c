package com.brarara.king_game.Model;

/**
 * A help entry (a problem title and its solution) kept in Firebase under Problems/<key>, so it has
 * the public no-arg constructor and a getter/setter per property (title, solution, key).
 */
public class ProblemsModel {

    private String title;
    private String solution;
    private String key;

    public ProblemsModel() {
    }

    public ProblemsModel(String title, String solution, String key) {
        this.title = title;
        this.solution = solution;
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
