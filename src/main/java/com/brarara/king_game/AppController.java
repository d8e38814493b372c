package com.brarara.king_game;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * The app's Application (".AppController" in the manifest). It holds the one Volley request queue
 * of the app, made on first use, and stores the device's push token where the screens read it.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so getInstance() returns this instance to any later code; it
        // is null until onCreate runs.
        mInstance = this;
        // The token arrives later and asynchronously; until then "newToken" keeps its earlier
        // value or is absent.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token ->
                getSharedPreferences("label", 0).edit().putString("newToken", token).apply());
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Built with the application context, so the queue does not hold an activity alive.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }
}
