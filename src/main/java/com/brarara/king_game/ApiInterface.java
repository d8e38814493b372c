package com.brarara.king_game;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The SMS OTP calls: sentOTP has the service send an OTP to the phone and answers the session id
 * in Details; verifyOTP checks the OTP typed for that session.
 */
public interface ApiInterface {

    /**
     * Retrofit path-encodes the key and phone, so characters such as a slash in them cannot split
     * the path.
     */
    @GET("API/V1/{api_key}/SMS/{phone}/AUTOGEN")
    Call<MessageResponse> sentOTP(@Path("api_key") String apiKey, @Path("phone") String phone);

    /**
     * session_id is the Details value from the sentOTP answer; otp_input is the code as typed.
     */
    @GET("API/V1/{api_key}/SMS/VERIFY/{session_id}/{otp_input}")
    Call<MessageResponse> verifyOTP(@Path("api_key") String apiKey, @Path("session_id") String sessionId,
                                    @Path("otp_input") String otpInput);
}
