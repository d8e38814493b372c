/*
 * Collects a new player's name, phone and password, checks them on the device, and builds a
 * UserModel filled with default values. The model then goes to Otp_Activity2 straight away when no
 * referral code is typed. When a code is typed, it goes there only after APICalling.CheckUserRef
 * resolves the code to a User-type referrer (kept in ref_by) or an Agent-type referrer (kept in
 * agent_id and agent_type). RegisterAPI posts the whole model as JSON to the "register" endpoint.
 * For a referred user with a positive referral bonus, it then chains four asynchronous calls:
 * fetch the referrer, raise the referrer's bonus balance, record the referrer's transaction, then
 * record the new user's transaction. Only after the last call succeeds does it store the user and
 * open MainActivity.
 */
package com.brarara.king_game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.TransactionModel;
import com.brarara.king_game.Model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUser extends AppCompatActivity {
    EditText regName, tv_password,tv_confirm,regPhoneNo,tv_ref;
    Button regBtn;
    String phonenumber = "";
    /**
     * Holds this screen so the anonymous listeners and network callbacks can use it as a Context;
     * it is assigned in onCreate before any listener can fire.
     */
    Activity activity;
    
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_user);
        activity = RegisterUser.this;

        regName = findViewById(R.id.reg_name);
        tv_password = findViewById(R.id.tv_password);
        tv_confirm = findViewById(R.id.tv_confirm);
        regPhoneNo = findViewById(R.id.reg_phoneNo);
        tv_ref = findViewById(R.id.tv_ref);

        findViewById(R.id.btn_started).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateDataAndRegister();
            }
        });

        // Toggles between masked and plain password text when a finger lifts over the right-hand
        // compound drawable. The eye icon is swapped each time so it matches the current state.
        tv_password.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables() is the right drawable, so the layout must
                    // give this field one. Example: getRight() 1000 and an icon 48 wide means a
                    // lift at raw x 952 or more counts as a tap on the icon.
                    if (event.getRawX() >= (tv_password.getRight() - tv_password.getCompoundDrawables()[2].getBounds().width())) {
                        // PasswordTransformationMethod.getInstance() returns a shared instance, so
                        // equality tells whether the text is currently masked.
                        if (tv_password.getTransformationMethod().equals(PasswordTransformationMethod.getInstance())) {
                            tv_password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_red_eye_24, 0);
                            tv_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        } else {
                            tv_password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_visibility_off_24, 0);
                            tv_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the EditText still handles focus
                // and cursor placement itself.
                return false;
            }
        });

    }



    /**
     * Checks run in a fixed order and stop at the first failure, which sets an error on that field
     * and focuses it. Only one error is shown at a time, and nothing is built or sent until every
     * check passes.
     */
    private void validateDataAndRegister() {
        String name = regName.getText().toString().trim();
        // The password is trimmed, so surrounding spaces do not count toward the six-character
        // minimum. For example, "  abc12 " becomes "abc12" (5 characters) and is rejected.
        String pass = tv_password.getText().toString().trim();
        String phone = regPhoneNo.getText().toString().trim();
        String ref_code_by = tv_ref.getText().toString().trim();
        
        if(name.equals(""))
        {
            regName.setError("Enter Name");
            regName.requestFocus();
            return;
        }
        if(phone.equals(""))
        {
            regPhoneNo.setError("Enter Phone Number");
            regPhoneNo.requestFocus();
            return;
        }
        // The length test runs before the digit test, so "12345" gets the length message rather
        // than the number message.
        if(phone.length()!=10)
        {
            regPhoneNo.setError("must enter 10 character");
            regPhoneNo.requestFocus();
            return;
        }
        if(!Utils.isStringBigInteger(phone))
        {
            regPhoneNo.setError("Valid Whatsapp Number");
            regPhoneNo.requestFocus();
            return;
        }
        // Only numbers whose first digit is 6 to 9 pass. For example, "5123456789" is rejected and
        // "9123456789" is accepted.
        if(phone.startsWith("0") || phone.startsWith("1") || phone.startsWith("2") || phone.startsWith("3") || phone.startsWith("4") || phone.startsWith("5"))
        {
            regPhoneNo.setError("Valid Whatsapp Number");
            regPhoneNo.requestFocus();
            return;
        }

        if(pass.equals(""))
        {
            tv_password.setError("Enter Password");
            tv_password.requestFocus();
            return;
        }
        if(pass.length()<6)
        {
            tv_password.setError("must enter 6 character");
            tv_password.requestFocus();
            return;
        }

        
        // The first constructor argument is left empty because the id is generated and set just
        // below.
        UserModel userModel = new UserModel("",name,pass,phone,Utils.Active);
        // The local key must be set before the setRefcode call, since the user's own referral code
        // is derived from this id.
        String id = Utils.Get_Key();
        userModel.setUserid(id);
        userModel.setEmail("");
        userModel.setMobileid("");
        userModel.setUser_type(Utils.User);
        userModel.setLastlogin("");
        userModel.setRegisterdate(Utils.Get_Date_Time());
        userModel.setRef_by(ref_code_by);
        userModel.setRefcode(Utils.GetCode(userModel.getUserid()));
        userModel.setBalance("0");
        // The joining bonus comes from Utils.appDetailModel, which must already be loaded when
        // this screen is used. The value is stored as text in bonus_balance.
        int refbonus = Utils.GetINT(Utils.appDetailModel.getJoining_bonus());
        userModel.setBonus_balance(""+refbonus);
        userModel.setPlandate("");
        userModel.setPlankey("");
        userModel.setProfileimage("");
        userModel.setDob("");
        userModel.setUpi("");
        userModel.setPaytm("");
        userModel.setPhonepe("");
        userModel.setGpay("");
        userModel.setAccountnumber("");
        userModel.setIfsccode("");
        userModel.setBankname("");
        userModel.setAgent_id("");
        // Agent type defaults to Utils.Admin; it is replaced with Utils.Agent only when the
        // referral code belongs to an agent.
        userModel.setAgent_type(""+Utils.Admin);
        userModel.setUser_payment_qr("");
        userModel.setAdmin_permission("");
        userModel.setRefing("");
        userModel.setBiding("");
        userModel.setWinning("");
        userModel.setWinning("");
        userModel.setDeposit("");

        // With no referral code there is no network call and no progress dialog; the model goes
        // straight to OTP verification.
        if(ref_code_by.equals(""))
        {
            startActivity(new Intent(activity, Otp_Activity2.class).putExtra("model",userModel));
        }
        else
        {
            // The progress dialog is hidden here only on the not-found branches. On the success
            // branches, Otp_Activity2 is started with the dialog still showing.
            Utils.ShowProgressDialog(activity,getString(R.string.Validating));
            // The lookup model carries just the typed code, placed in its refcode field.
            UserModel userModel2 = new UserModel();
            userModel2.setRefcode(userModel.getRef_by());
            APICalling.CheckUserRef(activity, userModel2, new Common.APISuccessListener() {
                @Override
                public void onSuccessReceived(String success) {
                    // An empty reply is treated as "no such referral code".
                    if(!success.equals(""))
                    {
                        Gson gson = new Gson();
                        UserModel userModel1 = gson.fromJson(success,UserModel.class);
                        // For a User-type referrer, ref_by is changed from the typed code to the
                        // referrer's userid. That non-empty value is what makes RegisterAPI pay a
                        // referral bonus later.
                        if(userModel1.getUser_type().equals(Utils.User))
                        {
                            userModel.setRef_by(userModel1.getUserid());
                            int refbonus = Utils.GetINT(Utils.appDetailModel.getJoining_bonus());
                            userModel.setBonus_balance(""+refbonus);
                            startActivity(new Intent(activity, Otp_Activity2.class).putExtra("model",userModel));

                        }
                        else if(userModel1.getUser_type().equals(Utils.Agent))
                        {
                            // Clearing ref_by for an Agent-type referrer keeps RegisterAPI's
                            // referral-bonus branch from running; the new user is linked to the
                            // agent through agent_id instead.
                            userModel.setRef_by("");
                            userModel.setAgent_id(userModel1.getUserid());
                            userModel.setAgent_type(Utils.Agent);
                            int refbonus = Utils.GetINT(Utils.appDetailModel.getJoining_bonus());
                            userModel.setBonus_balance(""+refbonus);
                            startActivity(new Intent(activity, Otp_Activity2.class).putExtra("model",userModel));

                        }
                        else
                        {
                            // Any user type other than User or Agent is rejected as if the code
                            // did not exist.
                            Toast.makeText(activity, "User Not Found With This Referral Code", Toast.LENGTH_SHORT).show();
                            Utils.HideProgressDialog(activity);
                        }
                    }
                    else
                    {
                        Toast.makeText(activity, "User Not Found With This Referral Code", Toast.LENGTH_SHORT).show();
                        Utils.HideProgressDialog(activity);
                    }
                }
            });
        }
    }

    /**
     * Sends the completed model to the server and, on success, runs the referral reward chain
     * before logging the user in.
     */
    private void RegisterAPI(final UserModel userModel) {

        // The JSON keys mirror the server's field names. A JSONException is caught and ignored, so
        // the request is still sent with whatever fields were already added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lastlogin",userModel.getLastlogin());
            jsonObject.put("name",userModel.getName());
            jsonObject.put("email",userModel.getEmail());
            jsonObject.put("password",userModel.getPassword());
            jsonObject.put("phone",userModel.getPhone());
            jsonObject.put("plandate",userModel.getPlandate());
            jsonObject.put("plankey",userModel.getPlankey());
            jsonObject.put("ref_by",userModel.getRef_by());
            jsonObject.put("refcode",userModel.getRefcode());
            jsonObject.put("status",userModel.getStatus());
            jsonObject.put("user_type",userModel.getUser_type());
            jsonObject.put("userid",userModel.getUserid());
            jsonObject.put("registerdate",userModel.getRegisterdate());
            jsonObject.put("mobileid",userModel.getMobileid());
            jsonObject.put("profileimage",userModel.getMobileid());
            jsonObject.put("dob",userModel.getDob());
            jsonObject.put("balance",userModel.getBalance());
            jsonObject.put("bonus_balance",userModel.getBonus_balance());
            jsonObject.put("phonepe",userModel.getPhonepe());
            jsonObject.put("paytm",userModel.getPaytm());
            jsonObject.put("upi",userModel.getUpi());
            jsonObject.put("gpay",userModel.getGpay());
            jsonObject.put("bankname",userModel.getBankname());
            jsonObject.put("ifsccode",userModel.getIfsccode());
            jsonObject.put("accountnumber",userModel.getAccountnumber());
            jsonObject.put("admin_permission",userModel.getAdmin_permission());
            jsonObject.put("refing",userModel.getRefing());
            jsonObject.put("biding",userModel.getBiding());
            jsonObject.put("winning",userModel.getWinning());
            jsonObject.put("deposit",userModel.getDeposit());
            jsonObject.put("withdraw",userModel.getWithdraw());
            jsonObject.put("user_payment_qr",userModel.getUser_payment_qr());
            jsonObject.put("agent_id",userModel.getAgent_id());
            jsonObject.put("agent_type",userModel.getAgent_type());
        } catch (JSONException e) {

        }

        String url = Utils.BASE_URL + "register";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("response", response.toString());
                // The dialog is hidden as soon as any reply arrives, so the referral chain below
                // runs without a visible progress indicator.
                Utils.HideProgressDialog(activity);
                try {
                    Gson gson = new Gson();
                    // A "user" key marks a successful registration. Otherwise the server's
                    // "message" is shown at the else branch.
                    if (response.has("user")) {
                        // response contains elements
                        Utils.setToast(activity,response.getString("message"));
                        // Only a referral resolved to a User-type referrer leaves ref_by
                        // non-empty, so agent-linked and unreferred users skip straight to login.
                        if(!userModel.getRef_by().equals(""))
                        {
                            int refbonus = Utils.GetINT(Utils.appDetailModel.getRef_bounus());
                            // A referral bonus of zero or less skips the reward chain and logs the
                            // user in directly.
                            if(refbonus > 0)
                            {
                                // A one-element array lets the nested callbacks replace the
                                // referrer model, since an anonymous class can only capture
                                // effectively final locals.
                                UserModel[] userModel1 = {new UserModel()};
                                userModel1[0].setUserid(userModel.getRef_by());
                                APICalling.CallGetUserByIDAPI(activity, userModel1[0], new Common.APISuccessListener() {
                                    @Override
                                    public void onSuccessReceived(String success) {
                                        if(!success.equals(""))
                                        {
                                            Gson gson = new Gson();
                                            userModel1[0] = gson.fromJson(success,UserModel.class);
                                            // A missing referrer bonus counts as 0. For example, a
                                            // stored "20" plus a refbonus of 10 gives "30", which
                                            // is written back as text.
                                            int bal = 0;
                                            if(userModel1[0].getBonus_balance()!=null)
                                            {
                                                bal = Integer.parseInt(userModel1[0].getBonus_balance());
                                            }
                                            bal = bal+refbonus;
                                            userModel1[0].setBonus_balance(""+bal);
                                            APICalling.CallUpdateUserBonusBalanceAPI(activity, userModel1[0], new Common.APISuccessListener() {
                                                @Override
                                                public void onSuccessReceived(String success) {
                                                    if(!success.equals(""))
                                                    {
                                                        String data_time = Utils.Get_Date();
                                                        // Records the referrer's credit of refbonus, tagged
                                                        // as a referral. The balance recorded is the
                                                        // referrer's main balance, read from the fetched
                                                        // model.
                                                        TransactionModel depositModel = new TransactionModel(""+refbonus,userModel1[0].getUserid(),
                                                        data_time,Utils.Get_Key(),"" ,Utils.Offline,
                                                        Utils.Approved,Utils.Refferal,Utils.Refferal,userModel1[0].getBalance());
                                                        depositModel.setTransaction_id(" ( Join "+userModel.getName()+" )");
                                                        depositModel.setMonth(Utils.Get_MonthFromDate(data_time));
                                                        depositModel.setPhoneNumber(userModel1[0].getPhone());
                                                        depositModel.setUserName(userModel1[0].getName());
                                                        depositModel.setWithdraw_com("0");
                                                        depositModel.setTime(Utils.Get_Time());
                                                        depositModel.setOffer_am("0");
                                                        depositModel.setTransfer_to("");
                                                        depositModel.setTransfer_from("");
                                                        depositModel.setIfsc_code("");
                                                        APICalling.CallAddTransactionAPI(activity, depositModel, new Common.APISuccessListener() {
                                                            @Override
                                                            public void onSuccessReceived(String success) {
                                                                if(!success.equals(""))
                                                                {
                                                                    // The same TransactionModel object is reused with a
                                                                    // fresh key and the new user's details, recording
                                                                    // the joining bonus credited to the new user.
                                                                    depositModel.setKey(Utils.Get_Key());
                                                                    depositModel.setTransaction_id(" ( Joining By "+userModel1[0].getName()+" )");
                                                                    depositModel.setAmount(""+userModel.getBonus_balance());
                                                                    depositModel.setUserId(userModel.getUserid());
                                                                    depositModel.setBalance("0");
                                                                    depositModel.setUserName(userModel.getName());
                                                                    depositModel.setPhoneNumber(userModel.getEmail());
                                                                    APICalling.CallAddTransactionAPI(activity, depositModel, new Common.APISuccessListener() {
                                                                        @Override
                                                                        public void onSuccessReceived(String success) {
                                                                            if(!success.equals(""))
                                                                            {

                                                                                // Marks the session in preferences, saves the user
                                                                                // as JSON under "User" and sets the shared
                                                                                // Utils.userModel. finishAffinity then clears the
                                                                                // task so Back cannot return to registration. The
                                                                                // other two success branches repeat the same steps.
                                                                                Utils.StoreInPref(activity);
                                                                                Utils.StoreString(activity,"User",gson.toJson(userModel));
                                                                                Utils.userModel = userModel;
                                                                                startActivity(new Intent(activity,MainActivity.class));
                                                                                finishAffinity();
                                                                            }
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        });
                                                    }
                                                    else
                                                    {
                                                        // If the referrer's balance update fails, this
                                                        // screen closes and no transactions are written.
                                                        Utils.HideProgressDialog(activity);
                                                        Utils.setToast(activity,getString(R.string.something_went_wrong));
                                                        finish();
                                                    }

                                                }
                                            });
                                        }
                                        else
                                        {
                                            Utils.HideProgressDialog(activity);
                                            Utils.setToast(activity,getString(R.string.something_went_wrong));
                                            finish();
                                        }

                                    }
                                });
                            }
                            else
                            {
    
                                Utils.StoreInPref(activity);
                                Utils.StoreString(activity,"User",gson.toJson(userModel));
                                Utils.userModel = userModel;
                                startActivity(new Intent(activity,MainActivity.class));
                                finishAffinity();
                            }
                        }
                        else
                        {
                            Utils.StoreInPref(activity);
                            Utils.StoreString(activity,"User",gson.toJson(userModel));
                            Utils.userModel = userModel;
                            startActivity(new Intent(activity,MainActivity.class));
                            finishAffinity();
                        }
                    }
                    else {
                        Utils.setToast(activity,response.getString("message"));
                    }
                } catch (Exception e) {
                    // Catches exceptions thrown while handling the reply, such as a missing
                    // "message" key, and shows a generic error.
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

// Adding request to request queue
        AppController.getInstance().getRequestQueue().getCache().clear();
        // Each attempt waits 5000 ms and up to two retries follow. With Volley's default
        // multiplier of 1, the timeout doubles for each retry: 5000, 10000, then 20000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes on the app-wide queue from AppController, whose cache was cleared just
        // before.
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
