/*
 * Screen for creating a new admin account or editing an existing one, chosen by the "type" intent
 * extra. onCreate reads the mode, prefills the form in edit mode and refetches that user through
 * GetUser. Tapping the permission label opens a checkbox dialog that writes a comma-joined list
 * back into the label. CaLL_LOGIN validates the form, then sends either a full registration body
 * to the "register" endpoint or an id/name/permission update to "updateUser/{id}". On success the
 * screen returns RESULT_OK through Submit, except when the edited account is the signed-in one,
 * which forces a fresh login.
 */
package com.brarara.king_game.AdminModule;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.brarara.king_game.APICalling;
import com.brarara.king_game.Adapters.PermListAdp;
import com.brarara.king_game.AppController;
import com.brarara.king_game.LoginActivity;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the form views plus UpdateuserModel, the account being edited. GetUser replaces that model
 * with the server copy, and the update path reads its userid.
 */
public class Create_Admin_Activity extends AppCompatActivity {
    Activity activity;

    EditText col_name, col1, col2;
    TextView tvpermission;
    ProgressDialog progressDialog;

    DatabaseReference UserRef;
    /**
     * "Add" selects create mode; any other value selects edit mode, and CaLL_LOGIN checks the same
     * test again.
     */
    String type = "";
    UserModel UpdateuserModel;
    /**
     * Permission names offered in the dialog, filled once in onCreate; the dialog's submit loop
     * maps checked row positions to names by this list's index order.
     */
    ArrayList<String> perm_list=new ArrayList<>();
    Gson gson=new Gson();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_admin_activity);
        activity = Create_Admin_Activity.this;
        // New admins take their agent id and type from Utils.userModel, so it is loaded from
        // storage here if nothing set it earlier.
        if (Utils.userModel==null){
            Utils.userModel=Utils.Get_Current_User(activity);
        }
        perm_list.addAll(Utils.GetPermissionList());
        UserRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Validating...");
        // The caller must supply the "type" extra, since the equals calls below run on it. Edit
        // mode also needs a serializable "model" extra.
        type = getIntent().getStringExtra("type");

        tvpermission = findViewById(R.id.tvpermission);
        col1 = findViewById(R.id.col1);
        col2 = findViewById(R.id.col2);
        col_name = findViewById(R.id.col_name);

        // In edit mode the phone box is disabled, and the form is first filled from the "model"
        // extra so values show while GetUser fetches the server copy.
        if (!type.equals("Add")) {
            col1.setEnabled(false);
            UpdateuserModel = (UserModel) getIntent().getSerializableExtra("model");
            col_name.setText(UpdateuserModel.getName());
            col1.setText(UpdateuserModel.getPhone());
            col2.setText(UpdateuserModel.getPassword());
            tvpermission.setText(""+UpdateuserModel.getAdmin_permission());

            GetUser();
        }
        // The permission label itself acts as the button that opens the picker dialog.
        tvpermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show_Perm_List_Dialog(perm_list);
            }
        });
    }

    /**
     * Replaces UpdateuserModel with the server's copy parsed by Gson and refills every field from
     * it. An empty response string leaves the extra-based values in place and shows a generic
     * error.
     */
    private void GetUser() {
        Utils.ShowProgressDialog(activity, "Getting Detail");
        APICalling.CallGetUserAPI(activity, UpdateuserModel, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                Utils.HideProgressDialog(activity);
                if (!success.equals("")) {
                    UserModel userModel = gson.fromJson(success, UserModel.class);
                    UpdateuserModel = userModel;
                    col_name.setText(UpdateuserModel.getName());
                    col1.setText(UpdateuserModel.getPhone());
                    col2.setText(UpdateuserModel.getPassword());
                    tvpermission.setText(""+UpdateuserModel.getAdmin_permission());
                } else {
                    Utils.setToast(activity, getString(R.string.something_went_wrong));
                }
            }
        });

    }
    /**
     * Checks run in order and stop at the first failure: name non-empty, phone exactly 10
     * characters, password at least 6 characters, permission label non-empty. For example, phone
     * "98765" fails the length check and focuses that box even if the password is also too short.
     */
    public void CaLL_LOGIN(View view) {
        String name=col_name.getText().toString().trim();
        String from = col1.getText().toString().trim();
        String to = col2.getText().toString().trim();
        String perm = tvpermission.getText().toString().trim();

        if (name.isEmpty()) {
            col_name.setError("Please enter name");
            col_name.requestFocus();
        } else if (from.isEmpty()) {
            col1.setError("Please enter mobile number");
            col1.requestFocus();
        } else if (from.length() != 10) {
            col1.setError("Enter  valid mobile number");
            col1.requestFocus();
        }
        else if (to.isEmpty()) {
            col2.setError("Please Enter Password");
            col2.requestFocus();
        } else if (to.length() < 6) {
            col2.setError("Password min 6 character");
            col2.requestFocus();
        }
        else if (perm.isEmpty()) {
            Toast.makeText(activity, "Select Permission", Toast.LENGTH_SHORT).show();
        } else {
            String finalFrom = from;


            UserModel userModel = new UserModel();
            userModel.setStatus(Utils.Active);
            userModel.setName(name);
            userModel.setEmail("");
            userModel.setPhone(finalFrom);
            // Edit keeps the existing userid; create draws a fresh key, and only create sets the
            // password.
            if (!type.equals("Add")) {
                userModel.setUserid(UpdateuserModel.getUserid());
            }
            else {
                userModel.setUserid(Utils.Get_Key());
                userModel.setPassword(to);
            }
            userModel.setUser_type(Utils.Admin);
            userModel.setAdmin_permission(perm);
            userModel.setLastlogin("");
            userModel.setRegisterdate(Utils.Get_Date_Time());
            userModel.setMobileid("");
            userModel.setRef_by("");
            // The referral code is derived from the userid, so it must be set after the id above.
            userModel.setRefcode(Utils.GetCode(userModel.getUserid()));
            userModel.setBalance("0");
            userModel.setBonus_balance("0");
            userModel.setPlandate("");
            userModel.setPlankey("");
            userModel.setProfileimage("");
            userModel.setRefing("");
            userModel.setBiding("");
            userModel.setWinning("");
            userModel.setWinning("");
            userModel.setDeposit("");
            userModel.setDob("");
            userModel.setUpi("");
            userModel.setPaytm("");
            userModel.setPhonepe("");
            userModel.setGpay("");
            userModel.setAccountnumber("");
            userModel.setIfsccode("");
            userModel.setBankname("");
            // The new admin is recorded under the signed-in account as its agent.
            userModel.setAgent_id(Utils.userModel.getUserid());
            userModel.setAgent_type(Utils.userModel.getUser_type());
            userModel.setUser_payment_qr("");
            // Editing sends a separate model with only id, name and permissions, so the defaults
            // built above are used only for registration.
            if (!type.equals("Add")) {
                UserModel userModel2 = new UserModel();
                userModel2.setUserid(UpdateuserModel.getUserid());
                userModel2.setName(name);
                userModel2.setAdmin_permission(perm);
                Utils.ShowProgressDialog(activity, getString(R.string.Validating));
                UpdateAPI(userModel2);
            }
            else {
                Utils.ShowProgressDialog(activity, getString(R.string.Validating));
                RegisterAPI(userModel);
            }
        }
    }
    /**
     * Copies the model field by field into a JSON body and POSTs it to BASE_URL + "register". The
     * progress dialog shown by the caller is hidden in both the success and error callbacks. A
     * JSONException while building the body is swallowed, so no request is sent and the dialog
     * stays up.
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

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("response", response.toString());
                            Utils.HideProgressDialog(activity);
                            try {
                                Gson gson = new Gson();
                                // Only a "user" key marks success; otherwise the server's
                                // "message" is shown and the screen stays open. A missing
                                // "message" throws and falls through to the generic error toast.
                                if (response.has("user")) {
                                    Utils.setToast(activity, response.getString("message"));
                                    Submit();

                                }
                                else {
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
                    Utils.parseVolleyError(error,activity);
                    Log.e("error", error.toString());
                }
            });
            // Clears the response cache of the shared AppController queue before this request is
            // queued.
            AppController.getInstance().getRequestQueue().getCache().clear();
            // Volley retry settings: 5000 ms initial timeout, at most two retries, backoff
            // multiplier 1.0.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    2,
                    1.0f));
            RequestQueue queue = AppController.getInstance().getRequestQueue();
            queue.add(jsonObjectRequest);
        } catch (JSONException e) {
        }
    }

    /**
     * Serializes the partial model with Gson into the JSON body and PUTs it to "updateUser/" plus
     * the userid, with a bearer token from Utils.GetToken. A "data" key in the response marks
     * success.
     */
    private void UpdateAPI(UserModel userModel) {
        JSONObject jsonObject = new JSONObject();
        try {
            // By default Gson leaves null fields of the model out of this JSON.
            jsonObject=new JSONObject(gson.toJson(userModel));

            Log.e("data", jsonObject.toString());
            String url = Utils.BASE_URL + "updateUser/"+userModel.getUserid();

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.PUT, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("response", response.toString());
                            Utils.HideProgressDialog(activity);
                            try {
                                Gson gson = new Gson();
                                if (response.has("data")) {

                                    // When the edited account is the one signed in, stored prefs
                                    // and the saved "User" string are cleared. LoginActivity then
                                    // starts, and finishAffinity closes this task's activities, so
                                    // the user must log in again.
                                    if (Utils.userModel.getUserid().equals(userModel.getUserid())){
                                        Utils.ClearStoreInPref(activity);
                                        Utils.StoreString(activity, "User", "");
                                        startActivity(new Intent(activity, LoginActivity.class));
                                        finishAffinity();
                                        Toast.makeText(activity, "Account Updated, Re Login", Toast.LENGTH_SHORT).show();

                                    }
                                    else {
                                        Toast.makeText(activity, "Updated", Toast.LENGTH_SHORT).show();
                                        Submit();
                                    }
                                }
                                else {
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
                    Utils.parseVolleyError(error,activity);
                    Log.e("error", error.toString());
                }
            }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization",  "Bearer " + Utils.GetToken(activity));
                    return headers;
                }
            };
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    2,
                    1.0f));
            RequestQueue queue = AppController.getInstance().getRequestQueue();
            queue.add(jsonObjectRequest);
        } catch (JSONException e) {
            // A body that cannot be parsed shows the exception text, and no request is made.
            Toast.makeText(activity, ""+e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the permission names in a two-column grid of checkboxes backed by PermListAdp, inside
     * a title-less dialog with a transparent window background.
     */
    public void Show_Perm_List_Dialog(List<String> stringList) {

        View v = getLayoutInflater().inflate(R.layout.admin_perm_list_dialog2, null);
        RecyclerView listView = v.findViewById(R.id.list);
        listView.setLayoutManager(new GridLayoutManager(activity, 2));

        TextView tv_submit = v.findViewById(R.id.tv_submit);
        tv_submit.setVisibility(View.VISIBLE);

        PermListAdp adapter = new PermListAdp(getApplicationContext(), stringList);
        listView.setAdapter(adapter);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a comma-joined list of checked names. For example, checking the first and
                // third of entries a, b, c gives "a,c,", which is trimmed to "a,c" when written to
                // the label.
                String perm = "";
                // The adapter keeps each row's checked state, shown or scrolled away.
                for (int i = 0; i < perm_list.size(); i++) {
                    if (adapter.isChecked(i)) {
                        perm = perm + perm_list.get(i) + ",";
                    }
                }
                // With nothing checked the dialog stays open with a prompt; the substring below
                // needs at least one trailing comma to drop.
                if (perm.equals("")) {
                    Toast.makeText(Create_Admin_Activity.this, "Select Permission", Toast.LENGTH_SHORT).show();
                }
                else {
                    tvpermission.setText(perm.substring(0, perm.length() - 1));
                    dialog.dismiss();
                }

            }
        });


    }

    /**
     * Returns RESULT_OK with an empty intent and closes the screen. It runs after a successful
     * create, or after updating an account other than the signed-in one.
     */
    private void Submit() {
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
