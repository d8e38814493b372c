package com.brarara.king_game.Model;

/**
 * One banner image: its Firebase key under Banners and its download URL.
 */
public class BannerModel {

    /**
     * Both values are fixed at construction. key identifies the banner's node under Banners.
     */
    private String key;
    private String url;

    public BannerModel(String key, String url) {
        this.key = key;
        this.url = url;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }
}
