/*
 * Checks a phone number during sign-up, then registers the account. onCreate reads the UserModel
 * passed under "model" and at once sends a six-character code through an SMS HTTP endpoint. The
 * code is kept in OPTText, and the verify button compares the typed value with it. A match runs
 * Create_User, which posts the user's fields to the backend's register endpoint. On success, a
 * referral chain may credit the referrer's bonus balance and log two transactions before the user
 * is saved and MainActivity replaces the task. The three request methods here share the
 * AppController Volley queue and use the same retry policy.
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.mukeshsolanki.OtpView;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.TransactionModel;
import com.brarara.king_game.Model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class Otp_Activity2 extends AppCompatActivity {
    OtpView tv_edit_otp;
    TextView tv_text;

    Activity activity;
    FirebaseAuth mAuth;

    DatabaseReference UserRef;
    UserModel userModel;
    String Details = "";
    String phonenumber = "";
    /**
     * API_KEY is added to both SMS URLs as the authkey query parameter.
     */
    String otpid,API_KEY = "YOUR_AUTHKEY_API_KEY";
    /**
     * sessionId holds the LogID returned by the send request and is read only by CallVerifyOTPAPI.
     * OPTText holds the code generated most recently. Both are cleared at the start of every send.
     */
    String sessionId = "",OPTText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        activity = this;
        UserRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users);
        mAuth = FirebaseAuth.getInstance();
        tv_edit_otp = findViewById(R.id.tv_edit_otp);

        // The activity needs a "model" extra whose phone is not null. Otherwise the trim call
        // below throws and onCreate fails.
        userModel = (UserModel) getIntent().getSerializableExtra("model");
        Details = getIntent().getStringExtra("Details");

        phonenumber = userModel.getPhone().trim();

        findViewById(R.id.call_otp_verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed before checking, so stray spaces around a correct code still
                // match.
                String otp_string = tv_edit_otp.getText().toString().trim();
                // Empty input is rejected before the comparison, so only a non-empty entry can
                // reach the code check.
                if (otp_string.equals("")) {
                    tv_edit_otp.setError("Enter OTP");
                    tv_edit_otp.requestFocus();
                } else {
                    // The check is a plain case-sensitive equals against the code generated on the
                    // device. OPTText is set before the SMS request is queued, so a match works
                    // even if the send response has not yet arrived.
                    if (otp_string.equals(OPTText)){
                        // The dialog shown here is hidden by RegisterAPI's success or error
                        // handler, not by this click handler.
                        Utils.ShowProgressDialog(activity,getString(R.string.Validating));
                        Create_User();
                    }
                    else {
                        Toast.makeText(activity, "Invalid OTP", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Each resend generates a new code, so a code from an earlier SMS no longer matches.
        findViewById(R.id.tv_re_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallSendingOTPAPI();
            }
        });
        findViewById(R.id.btn_contact_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactUs();
            }
        });

        // The first code is sent as soon as the screen opens, with no user action.
        CallSendingOTPAPI();

    }

    /**
     * Builds the chat link from the wa.me prefix, a plus sign, the number from app details and a
     * preset greeting. When appDetailModel is null the number part is empty. Any exception from
     * opening the link shows the toast instead of crashing.
     */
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
     * Asks the SMS service to check a code on the server side. It uses the sessionId from the last
     * send, and a true "status" continues to Create_User exactly as the local match does.
     */
    private void CallVerifyOTPAPI(String otp_string) {
        Utils.ShowProgressDialog(activity,getString(R.string.Validating));
        // If the send response never supplied a LogID, sessionId is empty here and the logid
        // parameter goes out blank.
        String url = "https://console.authkey.io/api/2fa_verify.php?authkey="+API_KEY+"&channel=SMS&otp="+otp_string+"&logid="+sessionId;
        Toast.makeText(activity, ""+url, Toast.LENGTH_SHORT).show();
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response.toString());
                        Utils.HideProgressDialog(activity);
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            Gson gson = new Gson();

                            // A missing "status" key or any parse error shows the generic error
                            // string. A false status shows the service's own "message".
                            if (jsonObject.has("status")) {
                                if (jsonObject.getBoolean("status")) {
                                    Utils.setToast(activity, jsonObject.getString("message"));
                                    Create_User();

                                } else {
                                    Utils.setToast(activity, jsonObject.getString("message"));

                                }
                            } else {
                                Utils.setToast(activity, getString(R.string.something_went_wrong));
                            }
                        } catch (Exception e) {
                            Utils.setToast(activity, getString(R.string.something_went_wrong));

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures show the raw error, close the dialog and pass the
                // error to Utils.parseVolleyError.
                Toast.makeText(activity, "" + error.toString(), Toast.LENGTH_SHORT).show();

                Utils.HideProgressDialog(activity);
                Utils.parseVolleyError(error, activity);
                Log.e("error", error.toString());

            }
        });
        // Clearing the shared queue's cache stops a GET here from being answered with an earlier
        // cached response. It also drops cached entries for every other request in the app.
        AppController.getInstance().getRequestQueue().getCache().clear();
        // The first attempt times out after 5000 ms and there are 2 retries. With Volley's default
        // multiplier of 1, the timeouts run 5000, 10000 and then 20000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(jsonObjectRequest);
    }

    private void CallSendingOTPAPI() {
        // Both values are reset first so a failed send leaves no stale log id behind. OPTText is
        // then replaced right away by the new code.
        OPTText = "";
        sessionId = "";
        Utils.ShowProgressDialog(activity,getString(R.string.Validating));
        // The OTP is generated locally, sent by SMS and checked against OPTText on verify
        String str = Utils.randomAlphanumericString(6);
        OPTText = str;
        // The phone number and the code travel in the query string. The country code is fixed in
        // the URL, so phonenumber is sent as stored after trimming.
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

                            // A "LogID" key marks a successful send, and its confirmation text
                            // comes under "Message" with a capital M. Failures are read from
                            // lowercase "message". If that key is absent, the JSONException is
                            // caught and the generic error is shown.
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
        AppController.getInstance().getRequestQueue().getCache().clear();
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * This is the entry point after a code match. It registers the model received in the Intent.
     */
    public void Create_User() {
        RegisterAPI(userModel);

    }

    /**
     * Copies the user's fields into a JSON body and POSTs it to the register endpoint. The dialog
     * opened by the caller stays up until a response or error arrives.
     */
    private void RegisterAPI(UserModel userModel) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lastlogin", userModel.getLastlogin());
            jsonObject.put("name", userModel.getName());
            jsonObject.put("email", userModel.getEmail());
            jsonObject.put("password", userModel.getPassword());
            jsonObject.put("phone", userModel.getPhone());
            jsonObject.put("plandate", userModel.getPlandate());
            jsonObject.put("plankey", userModel.getPlankey());
            jsonObject.put("ref_by", userModel.getRef_by());
            jsonObject.put("refcode", userModel.getRefcode());
            jsonObject.put("status", userModel.getStatus());
            jsonObject.put("user_type", userModel.getUser_type());
            jsonObject.put("userid", userModel.getUserid());
            jsonObject.put("registerdate", userModel.getRegisterdate());
            jsonObject.put("mobileid", userModel.getMobileid());
            jsonObject.put("profileimage", userModel.getMobileid());
            jsonObject.put("dob", userModel.getDob());
            jsonObject.put("balance", userModel.getBalance());
            jsonObject.put("bonus_balance", userModel.getBonus_balance());
            jsonObject.put("phonepe", userModel.getPhonepe());
            jsonObject.put("paytm", userModel.getPaytm());
            jsonObject.put("upi", userModel.getUpi());
            jsonObject.put("gpay", userModel.getGpay());
            jsonObject.put("bankname", userModel.getBankname());
            jsonObject.put("ifsccode", userModel.getIfsccode());
            jsonObject.put("accountnumber", userModel.getAccountnumber());
            jsonObject.put("admin_permission", userModel.getAdmin_permission());
            jsonObject.put("refing", userModel.getRefing());
            jsonObject.put("biding", userModel.getBiding());
            jsonObject.put("winning", userModel.getWinning());
            jsonObject.put("deposit", userModel.getDeposit());
            jsonObject.put("withdraw", userModel.getWithdraw());
            jsonObject.put("user_payment_qr", userModel.getUser_payment_qr());
            jsonObject.put("agent_id", userModel.getAgent_id());
            jsonObject.put("agent_type", userModel.getAgent_type());

            String url = Utils.BASE_URL + "register";

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("response", response.toString());
                            Utils.HideProgressDialog(activity);
                            try {
                                Gson gson = new Gson();
                                // A "user" key in the reply means registration succeeded. Anything
                                // else shows the server's "message" and leaves the user on this
                                // screen to try again.
                                if (response.has("user")) {
                                    Utils.setToast(activity, response.getString("message"));
                                    // A non-empty ref_by starts the referral path. If ref_by is
                                    // null, the equals call throws, and the catch below shows the
                                    // generic error.
                                    if (!userModel.getRef_by().equals("")) {
                                        // The bonus comes from the app details. Zero or a negative
                                        // value skips the referral chain and goes straight to
                                        // storing the user.
                                        int refbonus = Utils.GetINT(Utils.appDetailModel.getRef_bounus());
                                        if (refbonus > 0) {
                                            // A one-element array lets the nested listeners
                                            // replace the referrer model while still referring to
                                            // an effectively final variable.
                                            final UserModel[] userModel1 = {new UserModel()};
                                            userModel1[0].setUserid(userModel.getRef_by());
                                            APICalling.CallGetUserByIDAPI(activity, userModel1[0], new Common.APISuccessListener() {
                                                @Override
                                                public void onSuccessReceived(String success) {
                                                    // An empty success string means the referrer lookup
                                                    // failed. The else branch then closes the screen
                                                    // with an error.
                                                    if (!success.equals("")) {
                                                        Gson gson = new Gson();
                                                        userModel1[0] = gson.fromJson(success, UserModel.class);
                                                        int ref = 0;
                                                        if (userModel1[0].getBonus_balance() != null) {
                                                            // A null bonus balance counts as 0. Example: a
                                                            // stored "50" with a referral bonus of 20 gives 70,
                                                            // saved back as the string "70".
                                                            ref = Integer.parseInt(userModel1[0].getBonus_balance());
                                                        }
                                                        int bal = ref + refbonus;
                                                        userModel1[0].setBonus_balance(bal + "");
                                                        // Only the referrer's bonus balance is updated.
                                                        // Their main balance is passed to the transaction
                                                        // record unchanged.
                                                        APICalling.CallUpdateUserBonusBalanceAPI(activity, userModel1[0], new Common.APISuccessListener() {
                                                            @Override
                                                            public void onSuccessReceived(String success) {
                                                                if (!success.equals("")) {
                                                                    String data_time = Utils.Get_Date();
                                                                    // Records the credit on the referrer's account. The
                                                                    // amount is the referral bonus, and the record
                                                                    // carries the offline, approved and referral
                                                                    // constants from Utils.
                                                                    TransactionModel depositModel = new TransactionModel("" + refbonus
                                                                            , userModel1[0].getUserid()
                                                                            , data_time
                                                                            , Utils.Get_Key(), "", Utils.Offline, Utils.Approved, Utils.Refferal, Utils.Refferal, userModel1[0].getBalance());
                                                                    depositModel.setTransaction_id(" ( Join " + userModel.getName() + " )");
                                                                    depositModel.setMonth(Utils.Get_MonthFromDate(data_time));
                                                                    depositModel.setPhoneNumber(userModel1[0].getPhone());
                                                                    depositModel.setUserName(userModel1[0].getName());
                                                                    depositModel.setWithdraw_com("0");
                                                                    depositModel.setTime(Utils.Get_Time());
                                                                    depositModel.setOffer_am("0");
                                                                    depositModel.setTransfer_to("");
                                                                    depositModel.setTransfer_from("");
                                                                    depositModel.setIfsc_code("");
                                                                    // After the referrer's record is saved, the same
                                                                    // object is reused for the new user's record. A
                                                                    // fresh key is set on it first so the second entry
                                                                    // does not overwrite the first.
                                                                    APICalling.CallAddTransactionAPI(activity,depositModel, new Common.APISuccessListener() {
                                                                        @Override
                                                                        public void onSuccessReceived(String success) {
                                                                            if (!success.equals("")) {
                                                                                depositModel.setKey(Utils.Get_Key());
                                                                                depositModel.setTransaction_id(" ( Joining By " + userModel1[0].getName() + " )");
                                                                                depositModel.setAmount("" + userModel.getBonus_balance());
                                                                                depositModel.setUserId(userModel.getUserid());
                                                                                depositModel.setBalance("0");
                                                                                depositModel.setUserName(userModel.getName());
                                                                                depositModel.setPhoneNumber(userModel.getEmail());
                                                                                APICalling.CallAddTransactionAPI(activity,depositModel, new Common.APISuccessListener() {
                                                                                    @Override
                                                                                    public void onSuccessReceived(String success) {
                                                                                        if (!success.equals("")) {
                                                                                            // Only after both records are saved is the new user
                                                                                            // stored in preferences and in Utils.userModel.
                                                                                            // MainActivity then starts and finishAffinity clears
                                                                                            // this task.
                                                                                            Utils.StoreInPref(activity);
                                                                                            Utils.StoreString(activity, "User", gson.toJson(userModel));
                                                                                            Utils.userModel = userModel;
                                                                                            startActivity(new Intent(activity, MainActivity.class));
                                                                                            finishAffinity();
                                                                                        }
                                                                                    }
                                                                                });
                                                                            }
                                                                        }
                                                                    });
                                                                } else {
                                                                    // When the balance update fails, the dialog is
                                                                    // hidden and this screen closes without storing the
                                                                    // new user.
                                                                    Utils.HideProgressDialog(activity);
                                                                    Utils.setToast(activity, getString(R.string.something_went_wrong));
                                                                    finish();
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        Utils.HideProgressDialog(activity);
                                                        Utils.setToast(activity, getString(R.string.something_went_wrong));
                                                        finish();
                                                    }
                                                }
                                            });
                                            // The return skips the finish call at the end of the
                                            // success branch. The screen stays open while the
                                            // referral requests run, and finishAffinity closes it
                                            // when they complete.
                                            return;
                                        } else {
                                            // This is the direct completion path, used when the
                                            // referral bonus is not positive.
                                            Utils.StoreInPref(activity);
                                            Utils.StoreString(activity, "User", gson.toJson(userModel));
                                            Utils.userModel = userModel;
                                            startActivity(new Intent(activity, MainActivity.class));
                                            finishAffinity();
                                        }
                                    } else {
                                        // This is the direct completion path, used when the user
                                        // has no referrer.
                                        Utils.StoreInPref(activity);
                                        Utils.StoreString(activity, "User", gson.toJson(userModel));
                                        Utils.userModel = userModel;
                                        startActivity(new Intent(activity, MainActivity.class));
                                        finishAffinity();
                                    }
                                    finish();
                                } else {
                                    Utils.setToast(activity, response.getString("message"));
                                }
                            } catch (Exception e) {
                                Utils.setToast(activity, getString(R.string.something_went_wrong));
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils.HideProgressDialog(activity);
                    Utils.parseVolleyError(error, activity);
                    Log.e("error", error.toString());
                }
            });
            // Uses the same cache clearing and retry policy as the SMS requests, so the register
            // POST can take up to three attempts.
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    2,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            requestQueue.add(jsonObjectRequest);
        } catch (JSONException e) {
        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
