/*
 * Checks a phone number before a password reset. It reads the UserModel from the "model" extra
 * and, as soon as it opens, sends a six-character code generated on the device through the SMS
 * endpoint. On a matching entry it starts ResetPasswordActivity with the same model. The resend
 * button repeats the send and replaces the stored code, and the contact button opens a WhatsApp
 * chat with the number from Utils.appDetailModel.
 */
package com.brarara.king_game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.mukeshsolanki.OtpView;
import com.brarara.king_game.Model.UserModel;

import org.json.JSONObject;

public class Otp_Activity3 extends AppCompatActivity {
    OtpView tv_edit_otp;

    Activity activity;
    FirebaseAuth mAuth;

    DatabaseReference UserRef;
    UserModel userModel;
    String Details = "";
    String phonenumber = "";

    String API_KEY = "YOUR_AUTHKEY_API_KEY";
    String sessionId = "";
    /**
     * OPTText holds the code from the most recent send and is the only value the verify button
     * compares against.
     */
    String OPTText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        activity = this;
        UserRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users);
        mAuth = FirebaseAuth.getInstance();
        tv_edit_otp = findViewById(R.id.tv_edit_otp);

        userModel = (UserModel) getIntent().getSerializableExtra("model");
        Details = getIntent().getStringExtra("Details");

        // A missing "model" extra or a null phone makes this trim throw, so onCreate fails.
        phonenumber = userModel.getPhone().trim();

        findViewById(R.id.call_otp_verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp_string = tv_edit_otp.getText().toString().trim();
                if (otp_string.equals("")) {
                    tv_edit_otp.setError("Enter OTP");
                    tv_edit_otp.requestFocus();
                } else {
                    // The comparison is an exact, case-sensitive match on the trimmed input. This
                    // screen is not finished, so going back from the reset screen returns here and
                    // the same code still matches.
                    if (otp_string.equals(OPTText)){
                        startActivity(new Intent(activity,ResetPasswordActivity.class).putExtra("model",userModel));
                    }
                    else {
                        Toast.makeText(activity, "Invalid OTP", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        findViewById(R.id.tv_re_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallSendingOTPAPI();
            }
        });

        TextView btn_forgatLogin=findViewById(R.id.tv_con_text);
        // The shared layout is reused, and only this label's text is changed.
        btn_forgatLogin.setText("If You Did Not Get OTP...!");

        findViewById(R.id.btn_contact_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactUs();
            }
        });

        CallSendingOTPAPI();

    }

    private void ContactUs() {
        try {

            String num = "";
            if (Utils.appDetailModel != null) {
                num = Utils.appDetailModel.getWhatsappno();
            }
            Utils.Open_WhatsApp(activity, "https://wa.me/+" + num + "?text=Hi,");

        } catch (Exception e) {
            Toast.makeText(activity, "Error! Maybe Contact Number Not Provided", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * OPTText and sessionId are cleared and a new code is generated on every call. A resend
     * therefore invalidates the previous code.
     */
    private void CallSendingOTPAPI() {
        OPTText = "";
        sessionId = "";
        Utils.ShowProgressDialog(activity,getString(R.string.Validating));
        // The OTP is generated locally, sent by SMS and checked against OPTText on verify
        String str = Utils.randomAlphanumericString(6);
        OPTText = str;
        // The phone number and the code are sent in the query string with a fixed country code.
        String url = "https://api.authkey.io/request?authkey="+API_KEY+"&mobile="+phonenumber+"&country_code=91&sid=YOUR_SID&company=Demo%20Play&otp="+str;
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response.toString());
                        Utils.HideProgressDialog(activity);
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            Gson gson = new Gson();

                            // A "LogID" key means the SMS was accepted, and its confirmation text
                            // is read from "Message". Failures are read from "message", and a
                            // missing key falls into the generic error.
                            if (jsonObject.has("LogID")) {
                                sessionId = jsonObject.getString("LogID");
                                Utils.setToast(activity, jsonObject.getString("Message"));

                            } else {
                                Utils.setToast(activity, jsonObject.getString("message"));
                            }
                        } catch (Exception e) {
                            Utils.setToast(activity, getString(R.string.something_went_wrong));

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity, "" + error.toString(), Toast.LENGTH_SHORT).show();

                Utils.HideProgressDialog(activity);
                Utils.parseVolleyError(error, activity);
                Log.e("error", error.toString());

            }
        });
        // Clears the shared Volley cache. The request uses a 5000 ms timeout and 2 retries, so up
        // to three attempts are made.
        AppController.getInstance().getRequestQueue().getCache().clear();
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(jsonObjectRequest);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
