/*
 * Activity form that lets the signed-in user create a new agent account or edit an existing one,
 * then sends it to the backend REST API through the shared Volley queue. onCreate reads the "type"
 * extra: "Add" leaves the form empty, and any other value fills it from the serialized "model"
 * extra and then refreshes it with GetUser. The submit button runs validateDataAndRegister, which
 * checks phone, name and password, builds a UserModel and calls RegisterAPI (POST) or UpdateAPI
 * (PUT). A successful response ends the activity through Submit with RESULT_OK. The exception is
 * an edit of the signed-in user's own account, which clears stored login data and restarts at
 * LoginActivity.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.brarara.king_game.APICalling;
import com.brarara.king_game.AppController;
import com.brarara.king_game.LoginActivity;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateAgent extends AppCompatActivity {

    /**
     * The three agent fields map to UserModel's refing, biding and winning values, both when the
     * form is filled and when it is saved.
     */
    EditText regName, regPhoneNo, tv_password, tv_confirm, tv_agent_com, tv_agent_rate, tv_agent_patti;
    Button regBtn;

    String phonenumber = "";
    Activity activity;
    FirebaseAuth mAuth;
    DatabaseReference UserRef;
    /**
     * "Add" selects create mode and any other value selects edit mode. The value is read once in
     * onCreate and checked again at submit time.
     */
    String type = "";
    /**
     * Used only in edit mode. It first holds the intent's model and is then replaced by the server
     * copy from GetUser, and its userid decides which record the update targets.
     */
    UserModel UpdateuserModel;
    /**
     * Shared by GetUser to parse the fetched user and by UpdateAPI to turn the partial model into
     * the request body.
     */
    Gson gson = new Gson();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_user);
        activity = this;
        // The static current user is reloaded through Utils.Get_Current_User when it is null.
        // Submit needs its userid and user_type for agent_id and agent_type, and UpdateAPI
        // compares its userid against the edited account.
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }
        UserRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref)
                .child(Utils.Users);

        regName = findViewById(R.id.reg_name);
        tv_password = findViewById(R.id.tv_password);
        tv_confirm = findViewById(R.id.tv_confirm);
        regPhoneNo = findViewById(R.id.reg_phoneNo);
        tv_agent_com = findViewById(R.id.tv_agent_com);
        tv_agent_rate = findViewById(R.id.tv_agent_rate);
        tv_agent_patti = findViewById(R.id.tv_agent_patti);
        // The layout's referral field is hidden and the three agent fields are made visible,
        // because only the agent values are read on submit.
        findViewById(R.id.tv_ref).setVisibility(View.GONE);
        tv_agent_com.setVisibility(View.VISIBLE);
        tv_agent_rate.setVisibility(View.VISIBLE);
        tv_agent_patti.setVisibility(View.VISIBLE);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("Create Agent");

        type = getIntent().getStringExtra("type");
        // In edit mode the phone cannot be changed, since it is disabled here and is not copied
        // into the update body built at submit time.
        if (!type.equals("Add")) {
            regPhoneNo.setEnabled(false);
            UpdateuserModel = (UserModel) getIntent().getSerializableExtra("model");
            regName.setText(UpdateuserModel.getName());
            regPhoneNo.setText(UpdateuserModel.getPhone());
            tv_password.setText(UpdateuserModel.getPassword());
            tv_agent_com.setText(UpdateuserModel.getRefing());
            tv_agent_rate.setText(UpdateuserModel.getBiding());
            tv_agent_patti.setText(UpdateuserModel.getWinning());
            // The intent's values stay on screen until the server copy arrives and overwrites
            // them.
            GetUser();
        }


        findViewById(R.id.btn_started).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateDataAndRegister();
            }
        });

        // Tapping the end drawable toggles password visibility
        tv_password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable. A release counts
                    // as a tap on the eye icon when its raw X reaches the view's right edge minus
                    // the icon width. For example, with right 1000 and icon width 48, any rawX of
                    // 952 or more toggles the field.
                    if (event.getRawX() >= (tv_password.getRight() - tv_password.getCompoundDrawables()[2].getBounds().width())) {
                        // A masked field is switched to plain text with the open-eye icon, and a
                        // plain field is masked again with the crossed-out icon.
                        if (tv_password.getTransformationMethod().equals(PasswordTransformationMethod.getInstance())) {
                            tv_password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_red_eye_24, 0);
                            tv_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        } else {
                            tv_password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_visibility_off_24, 0);
                            tv_password.setTransformationMethod(PasswordTransformationMethod.getInstance());

                        }
                        // Returning false lets the EditText still handle the touch for focus and
                        // cursor placement.
                        return false;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Fetches the latest record for the account being edited, keeping a progress dialog up until
     * the listener fires.
     */
    private void GetUser() {
        Utils.ShowProgressDialog(activity, "Getting Detail");
        APICalling.CallGetUserAPI(activity, UpdateuserModel, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String response) {
                Utils.HideProgressDialog(activity);
                // An empty response string is treated as failure. The form keeps the intent values
                // and a generic error toast is shown.
                if (!response.equals("")) {

                    // The parsed model replaces UpdateuserModel, so the later update uses the
                    // server's userid rather than the intent's.
                    UserModel model = gson.fromJson(response, UserModel.class);
                    UpdateuserModel = model;
                    regName.setText(UpdateuserModel.getName());
                    regPhoneNo.setText(UpdateuserModel.getPhone());
                    tv_password.setText(UpdateuserModel.getPassword());
                    tv_agent_com.setText(UpdateuserModel.getRefing());
                    tv_agent_rate.setText(UpdateuserModel.getBiding());
                    tv_agent_patti.setText(UpdateuserModel.getWinning());

                } else {
                    Utils.setToast(activity, getString(R.string.something_went_wrong));
                }
            }
        });
    }

    /**
     * Reads and trims every field and validates them in order, stopping at the first failure with
     * an inline error and focus on that field. Only when all checks pass does it show a progress
     * dialog and start the create or update request.
     */
    private void validateDataAndRegister() {
        String name = regName.getText().toString().trim();
        String pass = tv_password.getText().toString().trim();
        String ref_code_by2 = tv_confirm.getText().toString().trim();
        String phone = regPhoneNo.getText().toString().trim();
        String comm = tv_agent_com.getText().toString().trim();
        String rate = tv_agent_rate.getText().toString().trim();
        String patti = tv_agent_patti.getText().toString().trim();

        // Blank commission, rate and patti values default to "0", so these three never block
        // submission.
        if (comm.equals("")) {
            comm = "0";
        }
        if (rate.equals("")) {
            rate = "0";
        }
        if (patti.equals("")) {
            patti = "0";
        }
        // Phone rules are checked in this order: non-empty, exactly 10 characters, all digits, and
        // a first digit of 6 to 9. For example, "98765" fails on length, "5123456789" fails on its
        // leading 5, and "9876543210" passes.
        if (phone.equals("")) {
            regPhoneNo.setError("Enter Phone Number");
            regPhoneNo.requestFocus();
        } else if (phone.length() != 10) {
            regPhoneNo.setError("must enter 10 character");
            regPhoneNo.requestFocus();
        } else if (!Utils.isStringBigInteger(phone)) {
            regPhoneNo.setError("Valid Whatsapp Number");
            regPhoneNo.requestFocus();
        } else if (phone.startsWith("0") || phone.startsWith("1") || phone.startsWith("2") || phone.startsWith("3") ||
                phone.startsWith("4") || phone.startsWith("5")) {
            regPhoneNo.setError("Valid Whatsapp Number");
            regPhoneNo.requestFocus();
        } else {
            // The name and the password must be non-empty after trimming. The password has no
            // other rule, and the confirm field is read but not compared.
            if (name.equals("")) {
                regName.setError("Enter Name");
                regName.requestFocus();
            } else if (phone.equals("")) {
                regPhoneNo.setError("Enter Phone Number");
                regPhoneNo.requestFocus();
            } else if (phone.length() != 10) {
                regPhoneNo.setError("must enter 10 character");
                regPhoneNo.requestFocus();
            } else if (pass.equals("")) {
                tv_password.setError("Enter Password");
                tv_password.requestFocus();
            } else {

                // This is the full record for a new agent, with unused profile and payment fields
                // set to empty strings and balances set to "0".
                UserModel model = new UserModel();
                model.setStatus(Utils.Active);
                model.setName(name);
                model.setEmail("");
                model.setPhone(phone);
                model.setPassword(pass);
                // An edit keeps the existing userid, while a create generates a new key with
                // Utils.Get_Key.
                if (!type.equals("Add")) {
                    model.setUserid(UpdateuserModel.getUserid());
                } else {
                    model.setUserid(Utils.Get_Key());
                }
                model.setUser_type(Utils.Agent);
                model.setAdmin_permission("");
                model.setLastlogin("");
                model.setRegisterdate(Utils.Get_Date_Time());
                model.setMobileid("");
                model.setRef_by("");
                // The referral code is derived from the userid, so it must be set after the userid
                // above.
                model.setRefcode(Utils.GetCode(model.getUserid()));
                model.setBalance("0");
                model.setBonus_balance("0");
                model.setPlandate("");
                model.setPlankey("");
                model.setProfileimage("");
                model.setRefing(comm);
                model.setBiding(rate);
                model.setWinning(patti);
                model.setDeposit("");
                model.setDob("");
                model.setUpi("");
                model.setPaytm("");
                model.setPhonepe("");
                model.setGpay("");
                model.setAccountnumber("");
                model.setIfsccode("");
                model.setBankname("");
                // The new agent is linked to the signed-in creator through its id and user type.
                model.setAgent_id(Utils.userModel.getUserid());
                model.setAgent_type(Utils.userModel.getUser_type());
                model.setUser_payment_qr("");

                if (!type.equals("Add")) {

                    // An edit sends only the userid, name, password and the three agent values.
                    // The full model built above is used only for registration.
                    UserModel user = new UserModel();
                    user.setUserid(UpdateuserModel.getUserid());
                    user.setName(name);
                    user.setPassword(pass);
                    user.setRefing(comm);
                    user.setBiding(rate);
                    user.setWinning(patti);

                    // Each request path hides this dialog in both its response and its error
                    // listener.
                    Utils.ShowProgressDialog(activity,getString(R.string.Validating));
                    UpdateAPI(user);
                } else {
                    Utils.ShowProgressDialog(activity,getString(R.string.Validating));
                    RegisterAPI(model);
                }


            }
        }
    }

    /**
     * Copies the model's fields one by one into a JSON object and POSTs it to BASE_URL plus
     * "register" without an Authorization header. A JSONException while building the body sends no
     * request.
     */
    private void RegisterAPI(UserModel userModel) {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("lastlogin", userModel.getLastlogin());
            jsonBody.put("name", userModel.getName());
            jsonBody.put("email", userModel.getEmail());
            jsonBody.put("password", userModel.getPassword());
            jsonBody.put("phone", userModel.getPhone());
            jsonBody.put("plandate", userModel.getPlandate());
            jsonBody.put("plankey", userModel.getPlankey());
            jsonBody.put("ref_by", userModel.getRef_by());
            jsonBody.put("refcode", userModel.getRefcode());
            jsonBody.put("status", userModel.getStatus());
            jsonBody.put("user_type", userModel.getUser_type());
            jsonBody.put("userid", userModel.getUserid());
            jsonBody.put("registerdate", userModel.getRegisterdate());
            jsonBody.put("mobileid", userModel.getMobileid());
            jsonBody.put("profileimage", userModel.getMobileid());
            jsonBody.put("dob", userModel.getDob());
            jsonBody.put("balance", userModel.getBalance());
            jsonBody.put("bonus_balance", userModel.getBonus_balance());
            jsonBody.put("phonepe", userModel.getPhonepe());
            jsonBody.put("paytm", userModel.getPaytm());
            jsonBody.put("upi", userModel.getUpi());
            jsonBody.put("gpay", userModel.getGpay());
            jsonBody.put("bankname", userModel.getBankname());
            jsonBody.put("ifsccode", userModel.getIfsccode());
            jsonBody.put("accountnumber", userModel.getAccountnumber());
            jsonBody.put("admin_permission", userModel.getAdmin_permission());
            jsonBody.put("refing", userModel.getRefing());
            jsonBody.put("biding", userModel.getBiding());
            jsonBody.put("winning", userModel.getWinning());
            jsonBody.put("deposit", userModel.getDeposit());
            jsonBody.put("withdraw", userModel.getWithdraw());
            jsonBody.put("user_payment_qr", userModel.getUser_payment_qr());
            jsonBody.put("agent_id", userModel.getAgent_id());
            jsonBody.put("agent_type", userModel.getAgent_type());

            String url = Utils.BASE_URL + "register";

            JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("response", response.toString());
                            Utils.HideProgressDialog(activity);

                            try {
                                Gson gson = new Gson();

                                // A "user" key marks success and leads to Submit, and otherwise
                                // the server's message is shown. If "message" is missing,
                                // getString throws and the catch shows the generic error toast
                                // instead.
                                if (response.has("user")) {
                                    Utils.setToast(activity, response.getString("message"));

                                    Submit();
                                } else {
                                    Utils.setToast(activity, response.getString("message"));
                                }


                            } catch (Exception e) {
                                Utils.setToast(activity, getString(R.string.something_went_wrong));
                            }


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Utils.HideProgressDialog(activity);
                            Utils.parseVolleyError(error, activity);
                            Log.e("error", error.toString());
                        }
                    });

            // Clears the shared queue's response cache before this request is queued.
            AppController.getInstance().getRequestQueue().getCache().clear();
            // With a 5000 ms initial timeout, 2 retries and backoff multiplier 1.0, Volley allows
            // up to three attempts. Each retry's timeout grows by itself times the multiplier,
            // giving 5000, 10000 and 20000 ms.
            request_json.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    2,
                    1.0f));

            RequestQueue queue = AppController.getInstance().getRequestQueue();
            queue.add(request_json);
        } catch (JSONException e) {

        }
    }

    /**
     * Serializes the partial model with Gson and PUTs it to BASE_URL plus "updateUser/" plus the
     * userid, authenticated with the stored bearer token.
     */
    private void UpdateAPI(UserModel userModel) {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody = new JSONObject(gson.toJson(userModel));

            String url = Utils.BASE_URL + "updateUser/" + userModel.getUserid();

            JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.PUT, url, jsonBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("response", response.toString());
                            Utils.HideProgressDialog(activity);

                            try {
                                Gson gson = new Gson();

                                // A "data" key marks success. If the edited account is the
                                // signed-in user's own, stored preferences and the "User" entry
                                // are cleared, LoginActivity is started and finishAffinity closes
                                // this task's activities, so the old session data is not reused.
                                // Otherwise the activity returns RESULT_OK.
                                if (response.has("data")) {
                                    if (Utils.userModel.getUserid().equals(userModel.getUserid())) {
                                        Utils.ClearStoreInPref(activity);
                                        Utils.StoreString(activity, "User", "");
                                        Intent intent = new Intent(activity, LoginActivity.class);
                                        startActivity(intent);
                                        finishAffinity();
                                        Toast.makeText(activity, "Account Updated, Re Login", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(activity, "Updated", Toast.LENGTH_SHORT).show();
                                        Submit();
                                    }

                                } else {
                                    Utils.setToast(activity, response.getString("message"));
                                }


                            } catch (Exception e) {
                                Utils.setToast(activity, getString(R.string.something_went_wrong));
                            }


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Utils.HideProgressDialog(activity);
                            Utils.parseVolleyError(error, activity);
                            Log.e("error", error.toString());
                        }
                    }) {

                // Overrides the request headers to declare a JSON body and add the bearer token
                // from Utils.GetToken. The register request has no such override.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));
                    return headers;
                }
            };

            AppController.getInstance().getRequestQueue().getCache().clear();
            request_json.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    2,
                    1.0f));

            RequestQueue queue = AppController.getInstance().getRequestQueue();
            queue.add(request_json);
        } catch (JSONException e) {
            // If Gson output cannot be parsed into a JSONObject, the error text is shown and no
            // request is sent.
            Toast.makeText(activity, "" + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns RESULT_OK with an empty intent so the calling screen knows an agent was created or
     * updated, then closes this activity.
     */
    private void Submit() {
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Leaving with Back sets no result, so the caller receives RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
