/*
 * Handles phone verification and then account creation for a user passed in from the previous
 * screen. On start it asks the OTP service to send a code to the user's phone and keeps the
 * session id returned; the verify button sends that session id with the typed code. A successful
 * verification posts the whole user model to the backend's register endpoint. If the user was
 * referred and a positive referral bonus is configured, it credits the referrer, records two
 * transactions, and only then stores the user locally and opens the main screen.
 */
package com.brarara.king_game;

import static com.brarara.king_game.Utils.*;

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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.mukeshsolanki.OtpView;
import com.brarara.king_game.Model.Common.APISuccessListener;
import com.brarara.king_game.Model.TransactionModel;
import com.brarara.king_game.Model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Otp_Activity extends AppCompatActivity {
    FirebaseAuth mAuth;
    String  otpid;
    TextView tv_text;
    OtpView tv_edit_otp;
    Activity activity;
    DatabaseReference UserRef;
    UserModel userModel;
    String Details = "";
    String phonenumber="";
    /**
     * Used as the OTP service key unless the app-wide detail model supplies a non-empty key in
     * onCreate.
     */
    String API_KEY = "YOUR_2FACTOR_API_KEY";
    /**
     * Filled from the details field of the send response and read by the verify call, so
     * verification only matches the most recent send.
     */
    String sessionId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        activity = this; 
        UserRef = FirebaseDatabase.getInstance().getReference(AppName_Ref).child(Users);

        //obtaining the firebase auth object
        mAuth = FirebaseAuth.getInstance();
        tv_edit_otp=findViewById(R.id.tv_edit_otp);

        // The model must be present in the intent; a null model throws at the getPhone call below.
        userModel = (UserModel) getIntent().getSerializableExtra("model");
        Details = getIntent().getStringExtra("Details");
        phonenumber=userModel.getPhone();
        // An empty or blank code sets an error on the field and returns before any dialog or
        // request, so nothing needs hiding.
        findViewById(R.id.call_otp_verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String otp_string = tv_edit_otp.getText().toString().trim();
                if (otp_string.equals("")) {
                    tv_edit_otp.setError("Enter OTP");
                    tv_edit_otp.requestFocus();
                    return;
                }
                // The dialog stays up on a successful verify and is hidden later by the register
                // response, so the user sees one continuous wait.
                ShowProgressDialog(activity,"Validating");
                CallVerifyOTPAPI(otp_string);
            }

        });
        findViewById(R.id.tv_re_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallSendingOTPAPI();
            }
        });

        // The key override must run before the first send below, otherwise that first request
        // would go out with the default key.
        if (appDetailModel!=null && appDetailModel.getTwofactorkey()!=null && !appDetailModel.getTwofactorkey().equals("")){
            API_KEY=appDetailModel.getTwofactorkey();
        }
        // The first code is requested automatically; the resend link calls the same method again.
        CallSendingOTPAPI();
    }

    /**
     * Verifies the typed code against the current sessionId and, when the status reads Success in
     * any letter case, starts registration.
     */
    private void CallVerifyOTPAPI(String otp_string) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<MessageResponse> call =apiService.verifyOTP(API_KEY, sessionId, otp_string);
        call.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                try {
                    // A null body or status throws here and lands in the catch, which hides the
                    // dialog and shows the generic error.
                    if (response.body().getStatus().equalsIgnoreCase("Success")) {
                        // Registration runs asynchronously, so the toast below appears while the
                        // register request is still in flight.
                        Create_User();
                        setToast(activity,response.body().getStatus());
                    } else {
                        // Only the failure paths hide the dialog; the success path leaves it for
                        // RegisterAPI.
                        HideProgressDialog(activity);
                        setToast(activity,response.body().getDetails()+"|||"+response.body().getStatus());
                        Log.d("Failure",response.body().getDetails()+"|||"+response.body().getStatus());
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    HideProgressDialog(activity);
                    setToast(activity, getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                Log.e("ERROR",t.toString());
                setToast(activity,t.toString());
                HideProgressDialog(activity);
            }
        });
    }

    /**
     * Requests a new code for the stored phone number and saves the returned session id, whatever
     * the status says.
     */
    private void CallSendingOTPAPI() {
        // Clearing first means a verify tapped before the new reply arrives sends an empty session
        // id rather than the previous one.
        sessionId="";
        ShowProgressDialog(activity,getString(R.string.Validating));
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<MessageResponse> call =apiService.sentOTP(API_KEY, phonenumber);
        call.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                HideProgressDialog(activity);
                try {
                    // The id is saved before the status check, so even a failure reply overwrites
                    // sessionId with its details text.
                    sessionId=response.body().getDetails();
                    Log.d("SenderID",sessionId);
                    if (response.body().getStatus().equalsIgnoreCase("Success")) {
                        setToast(activity,response.body().getStatus());
                    } else {
                        setToast(activity,response.body().getDetails()+"|||"+response.body().getStatus());
                        Log.d("Failure",response.body().getDetails()+"|||"+response.body().getStatus());
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    setToast(activity, getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                Log.e("ERROR",t.toString());
                HideProgressDialog(activity);
                Toast.makeText(Otp_Activity.this, ""+t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Entry point after successful verification; it only forwards the activity's user model to
     * RegisterAPI.
     */
    public void Create_User(){
        RegisterAPI(userModel);
    }

    /**
     * Builds a JSON body from the user model, POSTs it through the shared Volley queue, and on
     * success runs the referral chain or goes straight to the main screen.
     */
    private   void   RegisterAPI(UserModel userModel) {
        // If any put throws a JSONException, the empty catch at the end exits without sending
        // anything and the progress dialog is left showing.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lastlogin", userModel.getLastlogin());
            jsonObject.put("name", userModel.getName());
            jsonObject.put("email",userModel. getEmail());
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

            // The endpoint is the shared base URL with register appended.
            String url = BASE_URL + "register";
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response", response.toString());
                    // Hidden at the start of every response, so later branches that show toasts or
                    // start new calls run without the dialog.
                    HideProgressDialog(activity);
                    try {
                        Gson gson=new Gson();
                        // The presence of a user key is what marks success; otherwise only the
                        // server's message is shown and the screen stays open.
                        if (response.has("user")){
                            setToast(activity,response.getString("message"));

                            // An empty ref_by skips the referral path entirely; a null one throws
                            // and is reported by the generic catch below.
                            if (!userModel.getRef_by().equals("")){
                                // The bonus comes from the app-wide settings; zero or a negative
                                // value takes the direct path to the main screen.
                                int refbonus=GetINT(appDetailModel.getRef_bounus());
                                if (refbonus>0){
                                    // A one-element array lets the anonymous callbacks replace the
                                    // referrer model, since captured locals must be effectively
                                    // final.
                                    UserModel[] userModel1 = {new UserModel()};
                                    userModel1[0].setUserid(userModel.getRef_by());

                                    // Fetches the referrer by the id stored in ref_by; the reply
                                    // is the referrer as JSON, or empty on failure.
                                    APICalling.CallGetUserByIDAPI(activity, userModel1[0], new APISuccessListener() {
                                        @Override
                                        public void onSuccessReceived(String success) {
                                            // An empty reply ends the chain here: the dialog is
                                            // hidden, the generic error is shown and the screen
                                            // closes without storing the new user.
                                            if (!success.equals("")) {
                                                Gson gson=new Gson();
                                                userModel1[0] = gson.fromJson(success, UserModel.class);
                                                // A missing bonus balance counts as zero. For
                                                // example, a bonus of 50 on a stored balance of 20
                                                // saves "70"; on a null balance it saves "50".
                                                int bal=0;
                                                if (userModel1[0].getBonus_balance()!=null){
                                                    bal=Integer.parseInt(userModel1[0].getBonus_balance());
                                                }
                                                int bal2= refbonus+bal;
                                                userModel1[0].setBonus_balance(""+bal2);

                                                // Saves the referrer's raised bonus balance; only a
                                                // non-empty reply goes on to record the transaction.
                                                APICalling.CallUpdateUserBonusBalanceAPI(activity, userModel1[0], new APISuccessListener() {
                                                    @Override
                                                    public void onSuccessReceived(String success) {
                                                        if (!success.equals("")) {
                                                            String data_time = Get_Date();
                                                            // The first record credits the referrer with the
                                                            // bonus amount under a fresh key, carrying the
                                                            // referrer's current main balance.
                                                            TransactionModel depositModel = new TransactionModel(""+refbonus,
                                                                    userModel1[0].getUserid(),
                                                                    data_time,
                                                                    Get_Key(),
                                                                    "", Offline,Approved,Refferal,Refferal,
                                                                    userModel1[0].getBalance());

                                                            // The label names the new user who joined, so the
                                                            // referrer's history shows where the bonus came
                                                            // from.
                                                            depositModel.setTransaction_id(" ( Join "+userModel.getName()+" )");
                                                            depositModel.setMonth(Get_MonthFromDate(data_time));
                                                            depositModel.setPhoneNumber(userModel1[0].getPhone());
                                                            depositModel.setUserName(userModel1[0].getName());
                                                            depositModel.setWithdraw_com("0");
                                                            depositModel.setTime(Get_Time());
                                                            depositModel.setOffer_am("0");
                                                            depositModel.setTransfer_to("");
                                                            depositModel.setTransfer_from("");
                                                            depositModel.setIfsc_code("");
                                                            APICalling.CallAddTransactionAPI(activity, depositModel, new APISuccessListener() {
                                                                @Override
                                                                public void onSuccessReceived(String success) {
                                                                    // A non-empty reply continues the chain; an empty
                                                                    // reply stops it with no further step.
                                                                    if (!success.equals("")) {
                                                                        // The same object is reused for the new user's
                                                                        // record, so a new key is needed; month, time, type
                                                                        // and status fields carry over from the referrer's
                                                                        // entry.
                                                                        depositModel.setKey(Get_Key());
                                                                        depositModel.setTransaction_id(" ( Joining By "+userModel1[0].getName()+" )");
                                                                        // This second record is for the new user and carries
                                                                        // their own bonus balance as its amount.
                                                                        depositModel.setAmount(""+userModel.getBonus_balance());
                                                                        depositModel.setUserId(userModel.getUserid());
                                                                        depositModel.setBalance("0");
                                                                        depositModel.setUserName(userModel.getName());
                                                                        depositModel.setPhoneNumber(userModel.getEmail());
                                                                        APICalling.CallAddTransactionAPI(activity, depositModel, new APISuccessListener() {
                                                                            @Override
                                                                            public void onSuccessReceived(String success) {
                                                                                if (!success.equals("")) {
                                                                                    // The user is saved to preferences and to the shared
                                                                                    // Utils field before the main screen opens, and
                                                                                    // finishAffinity clears this screen and those below
                                                                                    // it.
                                                                                    StoreInPref(activity);
                                                                                    StoreString(activity,"User",gson.toJson(userModel));
                                                                                    Utils.userModel=userModel;
                                                                                    startActivity(new Intent(activity, MainActivity.class));
                                                                                    finishAffinity();
                                                                                }
                                                                            }
                                                                        });
                                                                    }
                                                                }
                                                            });
                                                        }else {
                                                            HideProgressDialog(activity);
                                                            setToast(activity,getString(R.string.something_went_wrong));
                                                            finish();
                                                        }
                                                    }
                                                });
                                            }else {
                                                HideProgressDialog(activity);
                                                setToast(activity,getString(R.string.something_went_wrong));
                                                finish();
                                            }

                                        }
                                    });
                                    // the referral callbacks finish this screen themselves
                                    return;

                                }else{
                                    // The direct path when no positive bonus is configured:
                                    // persist the user the same way and open the main screen
                                    // without any referral calls.
                                    StoreInPref(activity);
                                    StoreString(activity,"User",gson.toJson(userModel));
                                    Utils.userModel=userModel;
                                    startActivity(new Intent(activity, MainActivity.class));
                                    finishAffinity();
                                }
                            }else{
                                // The direct path for a user with no referrer, identical to the
                                // one above.
                                StoreInPref(activity);
                                StoreString(activity,"User",gson.toJson(userModel));
                                Utils.userModel=userModel;
                                startActivity(new Intent(activity, MainActivity.class));
                                finishAffinity();
                            }
                            // Reached only after one of the direct paths, since the referral
                            // branch returns before this line.
                            finish();
                        }else {
                            // The dialog was already hidden at the start of the response, so this
                            // toast is the only feedback and the user can try again.
                            setToast(activity,response.getString("message"));
                        }
                    } catch (Exception e) {
                        setToast(activity,getString(R.string.something_went_wrong));
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                // Any network or HTTP error hides the dialog and hands the error to the shared
                // parser to report it.
                @Override
                public void onErrorResponse(VolleyError error) {
                    HideProgressDialog(activity);
                    parseVolleyError(error,activity);
                    Log.e("error",error.toString());
                }
            });
            // The queue and its cache belong to the app-wide controller, so clearing it drops
            // cached responses for every request that uses the same queue.
            AppController.getInstance().getRequestQueue().getCache().clear();
            // Each attempt waits 5000 ms and up to two retries follow, giving at most three
            // attempts with the timeout grown by the default backoff multiplier.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    2,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            requestQueue.add(jsonObjectRequest);
        } catch (JSONException e) {
        }
    }


    /**
     * Ends this screen on back, so an unfinished verification is dropped and the previous screen
     * must start it again.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
