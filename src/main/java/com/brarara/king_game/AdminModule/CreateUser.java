/*
 * Registers a new account on behalf of the signed-in creator (the static Utils.userModel) by
 * validating a name, a 10-digit phone and a fixed default password, building a UserModel and
 * POSTing it with Volley to the server's register endpoint. If a referral code is typed, it is
 * first resolved through APICalling.CheckUserRef, and only a referrer of the plain User type is
 * accepted; that referrer's user id then replaces the code in ref_by. After a successful
 * registration with a referrer and a positive referral bonus, a chain of callbacks runs in strict
 * order: fetch the referrer, raise its bonus balance, add the referrer's transaction, then add the
 * new user's transaction. Each step starts only inside the previous step's success callback, and
 * the chain ends in Submit, which closes the screen with RESULT_OK.
 */
package com.brarara.king_game.AdminModule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.brarara.king_game.APICalling;
import com.brarara.king_game.AppController;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.TransactionModel;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateUser extends AppCompatActivity {
    /**
     * Points at the Users child under the app's root node in Firebase Realtime Database and is
     * assigned in onCreate.
     */
    DatabaseReference UserRef;
    EditText regName;
    EditText regPhoneNo;
    EditText tv_password;
    /**
     * tv_ref holds the optional referral code; it is hidden when the creator is an agent, so
     * agents cannot enter a code.
     */
    EditText tv_confirm, tv_ref;
    Activity activity;
    /**
     * Read from the launching intent's "type" extra; the value "Update" makes onCreate load
     * Updated_UserModel.
     */
    String type = "";
    /**
     * Filled from the serializable "model" extra only when type equals "Update".
     */
    UserModel Updated_UserModel;

    /**
     * Sets up the form and the password field, and reads the intent extras before any click can
     * reach validateDataAndRegister.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_user);
        activity = this;
        // The creator model must be loaded before the form is used, because its user type and id
        // are read here and again when the new account is built.
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }
        UserRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users);
        regName = findViewById(R.id.reg_name);
        tv_password = findViewById(R.id.tv_password);
        // The password is prefilled with Utils.DefaultPW and the field is disabled, so every
        // account created on this screen starts with that password; it still goes through the same
        // empty and length checks.
        tv_password.setText(Utils.DefaultPW);
        tv_password.setEnabled(false);
        tv_confirm = findViewById(R.id.tv_confirm);
        regPhoneNo = findViewById(R.id.reg_phoneNo);
        tv_ref = findViewById(R.id.tv_ref);
        type = getIntent().getStringExtra("type");
        // For an agent creator the referral field is removed from the layout, so no code can be
        // typed for accounts that agents create.
        if (Utils.userModel.getUser_type().equals(Utils.Agent)) {
            tv_ref.setVisibility(View.GONE);
        }
        // equals is called directly on the extra, so the launching intent has to supply a "type"
        // string.
        if (type.equals("Update")) {
            Updated_UserModel = (UserModel) getIntent().getSerializableExtra("model");
        }

        findViewById(R.id.btn_started).setOnClickListener(v -> {
            validateDataAndRegister();
        });
        // The touch listener turns the password field's end icon into a show/hide toggle.
        tv_password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The toggle acts only on finger lift, so a single tap switches the state once
                // rather than on both press and release.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Touch landed on the right-hand drawable
                    if (motionEvent.getRawX() >= (tv_password.getRight() - tv_password.getCompoundDrawables()[2].getBounds().width())) {
                        // PasswordTransformationMethod masks the text and
                        // HideReturnsTransformationMethod shows it; the icon is swapped each time
                        // so it matches the new state.
                        if (tv_password.getTransformationMethod().equals(PasswordTransformationMethod.getInstance())) {
                            // show password
                            tv_password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_red_eye_24, 0);
                            tv_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        } else {
                            // hide password
                            tv_password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_visibility_off_24, 0);
                            tv_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch itself, such as focus
                // and cursor placement.
                return false;
            }
        });
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, setting an error on that
     * field and focusing it. On success it builds the new UserModel and either registers directly
     * or first resolves the referral code.
     */
    private void validateDataAndRegister() {
        String name = regName.getText().toString().trim();
        String pass = tv_password.getText().toString().trim();
        String phone = regPhoneNo.getText().toString().trim();
        String ref_code_by = tv_ref.getText().toString().trim();

        if (name.equals("")) {
            regName.setError("Enter Name");
            regName.requestFocus();
            return;
        }

        if (phone.equals("")) {
            regPhoneNo.setError("Enter Phone Number");
            regPhoneNo.requestFocus();
            return;
        }

        // The length is checked after trim, so inner spaces count; "98765 43210" has 11 characters
        // and is rejected.
        if (phone.length() != 10) {
            regPhoneNo.setError("must enter 10 character");
            regPhoneNo.requestFocus();
            return;
        }
        // Only numbers that pass Utils.isStringBigInteger get past here.
        if (!Utils.isStringBigInteger(phone)) {
            regPhoneNo.setError("Valid Whatsapp Number");
            regPhoneNo.requestFocus();
            return;
        }

        // Rejects a first digit from 0 to 5, so only numbers starting with 6 through 9 pass;
        // "5123456789" fails and "9123456789" is accepted.
        if (phone.startsWith("0") || phone.startsWith("1") || phone.startsWith("2") || phone.startsWith("3") || phone.startsWith("4") || phone.startsWith("5")) {
            regPhoneNo.setError("Valid Whatsapp Number");
            regPhoneNo.requestFocus();
            return;
        }
        if (!Utils.isStringBigInteger(phone)) {
            regPhoneNo.setError("Valid Whatsapp Number");
            regPhoneNo.requestFocus();
            return;
        }

        if (pass.equals("")) {
            tv_password.setError("Enter Password");
            tv_password.requestFocus();
            return;
        }

        // The password needs at least 6 characters after trimming.
        if (pass.length() < 6) {
            tv_password.setError("must enter 6 character");
            tv_password.requestFocus();
            return;
        }

        // The model is created with status Utils.Active and then filled field by field; every
        // optional profile and payment field is set to an empty string.
        UserModel userModel = new UserModel("", name, pass, phone, Utils.Active);

        // The new user id comes from Utils.Get_Key, and the user's own referral code is derived
        // from that id through Utils.GetCode, so the id has to be set first.
        String id = Utils.Get_Key();
        userModel.setUserid(id);
        userModel.setEmail("");
        userModel.setMobileid("");
        userModel.setUser_type(Utils.User);
        userModel.setLastlogin("");
        userModel.setRegisterdate(Utils.Get_Date_Time());
        userModel.setRef_by(ref_code_by);
        userModel.setRefcode(Utils.GetCode(userModel.getUserid()));
        // Main and bonus balances both start at "0"; the bonus may be raised just below or in the
        // referral branch.
        userModel.setBalance("0");
        userModel.setBonus_balance("0");

        // Users created by a non-agent get the joining bonus from Utils.appDetailModel at once.
        // Users created by an agent keep a bonus of 0, since they cannot enter a referral code
        // either.
        if (!Utils.userModel.getUser_type().equals(Utils.Agent)) {
            int refbonus = Utils.GetINT(Utils.appDetailModel.getJoining_bonus());
            userModel.setBonus_balance("" + refbonus);
        }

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
        // agent_type and agent_id store the creator's type and id, which ties the new account to
        // whoever made it.
        userModel.setAgent_type(Utils.userModel.getUser_type());
        userModel.setAgent_id(Utils.userModel.getUserid());
        userModel.setUser_payment_qr("");
        userModel.setAdmin_permission("");
        userModel.setRefing("");
        userModel.setBiding("");
        userModel.setWinning("");
        userModel.setWinning("");
        userModel.setDeposit("");

        // The progress dialog opened here is hidden by the register response, the network error
        // listener, or either referral-rejection branch.
        Utils.ShowProgressDialog(activity, getString(R.string.Validating));

        // With no referral code the account is registered straight away, with ref_by left empty.
        if (ref_code_by.equals("")) {
            Toast.makeText(activity, "" + userModel.getPassword(), Toast.LENGTH_SHORT).show();
            RegisterAPI(userModel);
        } else {
            // The lookup model carries only the typed code in refcode; CheckUserRef reports the
            // match as a JSON string, or as an empty string when there is none.
            UserModel model = new UserModel();
            model.setRefcode(userModel.getRef_by());
            APICalling.CheckUserRef(activity, model, new Common.APISuccessListener() {
                @Override
                public void onSuccessReceived(String success) {
                    if (!success.equals("")) {
                        Gson gson = new Gson();
                        UserModel RefModel = gson.fromJson(success, UserModel.class);

                        // Only a referrer whose user_type is Utils.User is accepted. Any other
                        // type gets the same message as a missing code, and the dialog is closed
                        // without registering. On acceptance ref_by is overwritten with the
                        // referrer's user id, and the joining bonus is applied.
                        if (RefModel.getUser_type().equals(Utils.User)) {
                            userModel.setRef_by(RefModel.getUserid());
                            int refbonus = Utils.GetINT(Utils.appDetailModel.getJoining_bonus());
                            userModel.setBonus_balance("" + refbonus);

                            RegisterAPI(userModel);
                        } else {
                            Toast.makeText(activity, "User Or Agent Not Found With This Referral Code", Toast.LENGTH_SHORT).show();
                            Utils.HideProgressDialog(activity);
                        }

                    } else {
                        Toast.makeText(activity, "User Or Agent Not Found With This Referral Code", Toast.LENGTH_SHORT).show();
                        Utils.HideProgressDialog(activity);
                    }

                }
            });
        }
    }

    /**
     * Copies the model into the JSON keys the register endpoint reads and sends it as a POST. On
     * success it either closes the screen or starts the referral-bonus chain.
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
            // withdraw is read from the model but is not set in validateDataAndRegister.
            jsonObject.put("withdraw", userModel.getWithdraw());
            jsonObject.put("user_payment_qr", userModel.getUser_payment_qr());
            jsonObject.put("agent_id", userModel.getAgent_id());
            jsonObject.put("agent_type", userModel.getAgent_type());
            // The log copy is rebuilt from the JSON text and has the password key removed, so the
            // request body sent below keeps the password.
            JSONObject logObject = new JSONObject(jsonObject.toString());
            logObject.remove("password");
            Log.e("data", logObject.toString());

            // The endpoint is Utils.BASE_URL with "register" appended.
            String url = Utils.BASE_URL + "register";
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                    new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("response", response.toString());
                            // The dialog closes on the first response, before any follow-up
                            // referral calls run, so those calls run with no dialog showing.
                            Utils.HideProgressDialog(activity);
                            try {
                                Gson gson = new Gson();

                                // Success is detected by a "user" key in the response; otherwise
                                // the server's message is shown and the screen stays open for
                                // correction.
                                if (response.has("user")) {

                                    Utils.setToast(activity, response.getString("message"));

                                    // Credit the referrer's bonus and record a transaction for both users
                                    if (!userModel.getRef_by().equals("")) {

                                        // The referrer's bonus comes from the app settings through
                                        // Utils.GetINT. A value of zero or less skips the whole
                                        // crediting chain and closes the screen at once.
                                        int refbonus = Utils.GetINT(Utils.appDetailModel.getRef_bounus());

                                        if (refbonus > 0) {

                                            // A one-element array lets the anonymous callback
                                            // replace the model with the fetched one, because
                                            // captured locals must be effectively final.
                                            final UserModel[] userModel1 = {new UserModel()};
                                            userModel1[0].setUserid(userModel.getRef_by());

                                            APICalling.CallGetUserByIDAPI(activity, userModel1[0], new Common.APISuccessListener() {
                                                @Override
                                                public void onSuccessReceived(String success) {
                                                    if (!success.equals("")) {
                                                        Gson gson = new Gson();
                                                        userModel1[0] = gson.fromJson(success, UserModel.class);

                                                        // A null bonus balance counts as 0. For example, a
                                                        // stored "20" with a referral bonus of 10 gives bal2
                                                        // = 30, which is written back as "30".
                                                        int bal = 0;
                                                        if (userModel1[0].getBonus_balance() != null)
                                                            bal = Integer.parseInt(userModel1[0].getBonus_balance());

                                                        int bal2 = bal + refbonus;
                                                        userModel1[0].setBonus_balance("" + bal2);

                                                        // The whole fetched referrer model, now carrying the
                                                        // raised bonus, is sent to the bonus-balance update
                                                        // call.
                                                        APICalling.CallUpdateUserBonusBalanceAPI(activity, userModel1[0], new Common.APISuccessListener() {
                                                            @Override
                                                            public void onSuccessReceived(String success) {
                                                                if (!success.equals("")) {
                                                                    String data_time = Utils.Get_Date();
                                                                    // The referrer's transaction records refbonus as an
                                                                    // offline, approved referral entry and stores the
                                                                    // referrer's current main balance. transaction_id
                                                                    // holds a note naming the new user, and the month is
                                                                    // derived from the same date string.
                                                                    TransactionModel depositModel = new TransactionModel("" + refbonus, userModel1[0].getUserid(), data_time, Utils.Get_Key(), "", Utils.Offline, Utils.Approved, Utils.Refferal, Utils.Refferal, userModel1[0].getBalance());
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

                                                                    APICalling.CallAddTransactionAPI(activity, depositModel, new Common.APISuccessListener() {
                                                                        @Override
                                                                        public void onSuccessReceived(String success) {
                                                                            if (!success.equals("")) {

                                                                                // The same TransactionModel object is reused for the
                                                                                // new user's side after the first add reports
                                                                                // success. It gets a fresh key, the new user's bonus
                                                                                // balance as the amount, the new user's id, and a
                                                                                // balance of "0".
                                                                                depositModel.setKey(Utils.Get_Key());
                                                                                depositModel.setTransaction_id(" ( Joining By " + userModel1[0].getName() + " )");
                                                                                depositModel.setAmount("" + userModel.getBonus_balance());
                                                                                depositModel.setUserId(userModel.getUserid());
                                                                                depositModel.setBalance("0");
                                                                                depositModel.setUserName(userModel.getName());
                                                                                depositModel.setPhoneNumber(userModel.getEmail());

                                                                                APICalling.CallAddTransactionAPI(activity, depositModel, new Common.APISuccessListener() {
                                                                                    @Override
                                                                                    public void onSuccessReceived(String success) {
                                                                                        if (!success.equals("")) {
                                                                                            // Submit runs only when the second add returns a
                                                                                            // non-empty result.
                                                                                            Submit();
                                                                                        }
                                                                                    }
                                                                                });

                                                                            }
                                                                        }
                                                                    });
                                                                } else {
                                                                    // If the bonus update returns empty, the account
                                                                    // already exists, so a generic error is shown and
                                                                    // the screen still closes.
                                                                    Utils.HideProgressDialog(activity);
                                                                    Utils.setToast(activity, getString(R.string.something_went_wrong));
                                                                    Submit();
                                                                }
                                                            }
                                                        });

                                                    } else {
                                                        // If the referrer cannot be fetched, a generic error
                                                        // is shown and the screen closes without any credit
                                                        // or transactions.
                                                        Utils.HideProgressDialog(activity);
                                                        Utils.setToast(activity, getString(R.string.something_went_wrong));
                                                        Submit();
                                                    }
                                                }
                                            });
                                        } else {
                                            Submit();
                                        }
                                    } else
                                        Submit();

                                } else {
                                    // A response without "user" carries the server's reason in
                                    // "message".
                                    Utils.setToast(activity, response.getString("message"));
                                }

                            } catch (Exception e) {
                                // Any exception while reading the response, such as a missing
                                // "message" key, ends in the generic error toast.
                                Utils.setToast(activity, getString(R.string.something_went_wrong));
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error the dialog is closed, and Utils.parseVolleyError
                    // reports the failure to the user.
                    Utils.HideProgressDialog(activity);
                    Utils.parseVolleyError(error, activity);
                    Log.e("error", error.toString());
                }
            });
            // Clearing the shared queue's cache before each send means no cached response is
            // reused for this POST.
            AppController.getInstance().getRequestQueue().getCache().clear();
            // Volley's DefaultRetryPolicy starts with a 5000 ms timeout and allows 2 retries. With
            // a multiplier of 1.0 the timeout doubles on each retry, giving attempts of 5000,
            // 10000 and 20000 ms.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    2,
                    1.0f));
            AppController.getInstance().getRequestQueue().
                    add(jsonObjectRequest);
        } catch (JSONException e) {
        }
    }


    /**
     * Returns RESULT_OK with an empty intent to the caller, which can then refresh its list, and
     * closes this screen.
     */
    private void Submit() {
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The default back handling already finishes the activity; the extra finish call leaves
        // that outcome unchanged.
        super.onBackPressed();
        finish();
    }
}
