package com.brarara.king_game;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the SMS OTP service (2Factor-style API), made once.
 */
public class ApiClient {

    private static final String BASE_URL = "https://2factor.in/";
    private static Retrofit retrofit;

    /**
     * Built on the first call and reused after, so every service made from it shares one base URL
     * and one Gson converter.
     */
    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    // answers on the main thread, as Retrofit does on Android
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
