package com.brarara.king_game.Model;

import com.android.volley.VolleyError;

/**
 * Callback types shared by APICalling and its callers.
 */
public class Common {

    /**
     * Gets the response body (or the marker the APICalling method documents) on success.
     */
    public interface APISuccessListener {
        void onSuccessReceived(String success);
    }

    public interface APIErrorListener {
        void onErrorReceived(VolleyError error);
    }

    public interface GetCount {
        void OnCount(int count);
    }
}
