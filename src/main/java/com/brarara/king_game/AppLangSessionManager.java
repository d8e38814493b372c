package com.brarara.king_game;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the chosen app language ("en" or "hi") across starts. English until one is chosen.
 */
public class AppLangSessionManager {

    private static final String PREF_NAME = "AppLangPref";
    private static final String KEY_LANGUAGE = "language";

    private final SharedPreferences pref;

    public AppLangSessionManager(Context context) {
        // MODE_PRIVATE keeps the prefs file readable by this app only.
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getLanguage() {
        return pref.getString(KEY_LANGUAGE, "en");
    }

    public void setLanguage(String language) {
        // apply() writes to disk in the background, but getLanguage() sees the new value at once.
        pref.edit().putString(KEY_LANGUAGE, language).apply();
    }
}
