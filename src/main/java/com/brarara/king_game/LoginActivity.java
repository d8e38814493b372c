/*
 * Runs the sign-in screen. It reads the backend base URL from the Firebase "Web" node, then loads
 * app details and either resumes a saved session or shows the phone and Google login options.
 * Phone login checks both fields and posts to the login endpoint. Google sign-in builds a new
 * UserModel from the account, asks checkUser whether that user exists, registers it if not, and
 * then goes through the same login call. A successful login saves the user as JSON under "User"
 * with the session flag and login date, sets Utils.userModel, and routes by user type to the user,
 * admin or agent home screen.
 */
package com.brarara.king_game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.brarara.king_game.AdminModule.AdminMainActivity;
import com.brarara.king_game.AgentModule.AgentMainActivity;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen that also serves as the Google API client's connection-failure listener, registered
 * through enableAutoManage. The HardwareIds lint warning is suppressed because the device's
 * ANDROID_ID is read and sent as the user's mobile id.
 */
@SuppressLint("HardwareIds")
public class LoginActivity extends AppCompatActivity implements  GoogleApiClient.OnConnectionFailedListener{

    /**
     * Request code for the Google sign-in intent; onActivityResult handles only results that carry
     * this code.
     */
    private static final int RC_SIGN_IN = 1;
    /**
     * Device ANDROID_ID read in onCreate; it is copied into each new Google sign-up record as
     * mobileid.
     */
    String UserMobileId;
    /**
     * Alias of this, used inside anonymous listeners where this would mean the listener, and
     * passed to Utils and APICalling as the context.
     */
    Activity activity;

    EditText tv_phone,tv_password;

    /**
     * Legacy client that supplies the sign-in intent for the Google button.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Client built from the same options; googlelogout uses it to sign out.
     */
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Sign-in options asking for the account email, shared by both Google clients.
     */
    private GoogleSignInOptions gso;

    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.purple_200));
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.purple_200));

        activity=this;

        // Kept for the Google sign-up path, where it becomes the new user's mobileid.
        UserMobileId = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);

        tv_phone=findViewById(R.id.tv_phone);
        tv_password=findViewById(R.id.tv_password);

        // The phone login block is shown at once; GetDetail may set it visible again from the app
        // details.
        findViewById(R.id.llphonelogin).setVisibility(View.VISIBLE);

        // Drops any cached Volley responses before this screen makes its calls.
        AppController.getInstance().getRequestQueue().getCache().clear();

        // If a value is stored in preferences under the key equal to the current Utils.BASE_URL,
        // it replaces Utils.BASE_URL. The saved address is then used until the Firebase read below
        // overwrites it.
        if (!Utils.GetString(activity,Utils.BASE_URL).equals("")){
            Utils.BASE_URL=Utils.GetString(activity,Utils.BASE_URL);
        }
        // Single read of the "Web" child under the app's root reference. Only when the node exists
        // is the URL replaced, saved and GetDetail called. Session restore and the login options
        // therefore wait on this read, and a cancelled read does nothing.
        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child("Web").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()){
                    Utils.BASE_URL=snapshot.getValue(String.class);
                    // stored under the key the screens read it back with: Utils.BASE_URL while it is still ""
                    Utils.StoreString(activity,"",snapshot.getValue(String.class));
                    Log.e("uu",snapshot.getValue(String.class));
                    // Runs only after Utils.BASE_URL holds the Firebase value, so the app detail
                    // call uses the fresh address.
                    GetDetail();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        findViewById(R.id.btn_google_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // googleApiClient is assigned near the end of onCreate. Clicks can only arrive
                // after onCreate returns, so the field is set by then. The result comes back to
                // onActivityResult under RC_SIGN_IN.
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });

        findViewById(R.id.rlSupport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactUs();
            }
        });

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginByPhone();
            }
        });

        findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity,RegisterUser.class));
            }
        });

        findViewById(R.id.btn_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity,NumberActivity.class));
            }
        });

        findViewById(R.id.logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Toggles password visibility when the eye icon on the right is tapped
        tv_password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right and bottom in that order, so index
                // 2 is the eye icon on the right.
                final int DRAWABLE_RIGHT = 2;

                // Acts only when the finger lifts, so a single tap toggles once.
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap counts as on the icon when its x reaches into the icon's width from
                    // the field's right edge. For example, with the right edge at 1000 px and a 60
                    // px icon, a lift at x 950 toggles, while one at x 900 does not.
                    if(event.getRawX() >= (tv_password.getRight() - tv_password.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {

                        // A masked field becomes plain text with the open-eye icon; otherwise
                        // masking is restored with the crossed-out icon.
                        if (tv_password.getTransformationMethod().equals(PasswordTransformationMethod.getInstance())){
                            tv_password.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_red_eye_24,0);
                            tv_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        }
                        else {
                            tv_password.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_visibility_off_24,0);
                            tv_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                        // Returning false lets the EditText still handle the touch, so focus and
                        // cursor placement also work on an icon tap.
                        return false;
                    }
                }
                return false;
            }
        });


        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();


        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        // enableAutoManage ties connecting and disconnecting to this activity's lifecycle and
        // reports unresolved failures to onConnectionFailed below. The listeners added here only
        // log.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        Log.e("gggggg_failed",""+connectionResult.toString());
                    }
                })
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {

                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        Log.e("gggggg_sus",""+i);
                    }
                })
                .build();

        // Caps phone input at 10 characters, matching check_login_phone's exact-length rule. That
        // check can therefore only reject input that is too short.
        tv_phone.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(10) });
    }

    /**
     * Opens a WhatsApp chat with the support number from the app details and a short greeting. The
     * number is blank when the details have not loaded. Any exception while building or opening
     * the chat ends in the toast instead of a crash.
     */
    private void ContactUs() {
        try {
            String num="";
            if (Utils.appDetailModel!=null){
                num=Utils.appDetailModel.getWhatsappno();
            }
            String url ="https://wa.me/+"+num+"?text=Hi,";
            Utils.Open_WhatsApp(activity,url);
        }catch (Exception e){
            Toast.makeText(activity,"Error! Maybe Contact Number Not Provided",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches app details to turn on the enabled login options, then either resumes a stored
     * session or reveals the login form.
     */
    private void GetDetail() {
        APICalling.CallAppDetailAPI(activity, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String data) {
                // Empty data is treated as failure and leaves the options as they are. Otherwise
                // the flags are read from the shared Utils.appDetailModel, not from data, and any
                // exception there is swallowed.
                if (!data.equals("")){
                    try {
                        if (Utils.appDetailModel.isIsphonelogin()){
                            findViewById(R.id.llphonelogin).setVisibility(View.VISIBLE);
                        }
                        if (Utils.appDetailModel.isIsgooglelogin()){
                            findViewById(R.id.btn_google_login).setVisibility(View.VISIBLE);
                        }


                    }catch (Exception e){

                    }
                }
            }
        });

        // A stored session skips the form. The user saved as JSON under "User" by the login
        // handlers is restored into Utils.userModel before routing.
        if (Utils.GetStoreInPref(activity)){
            Utils.userModel=new Gson().fromJson(Utils.GetString(activity,"User"),UserModel.class);
            Utils.GetToken(activity);
            // Routing matches the login handlers: User goes to MainActivity, Admin or Super_Admin
            // to AdminMainActivity, and Agent to AgentMainActivity.
            if (Utils.userModel.getUser_type().equals(Utils.User)){
                startActivity(new Intent(activity,MainActivity.class));
            }
            else if (Utils.userModel.getUser_type().equals(Utils.Admin) || Utils.userModel.getUser_type().equals(Utils.Super_Admin)){
                startActivity(new Intent(activity,AdminMainActivity.class));
            }
            else if (Utils.userModel.getUser_type().equals(Utils.Agent)){
                startActivity(new Intent(activity,AgentMainActivity.class));
            }
            // Closes this screen so it is not left beneath the home screen.
            finish();
        }
        else {
            // With no session, the login options and the top logo replace the centred logo.
            findViewById(R.id.llloginop).setVisibility(View.VISIBLE);
            findViewById(R.id.logo).setVisibility(View.VISIBLE);
            findViewById(R.id.logomid).setVisibility(View.GONE);
        }
    }

    /**
     * The password is checked only after the phone passes, so at most one field shows an error per
     * tap.
     */
    private void LoginByPhone() {
        if (check_login_phone()) {
            if (check_login_pw()){
                String phone=tv_phone.getText().toString().trim();
                String pw=tv_password.getText().toString().trim();
                // An empty email marks a phone login; the Google path passes the account email in
                // this position.
                LoginPhoneAPI(phone,pw,"");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored here after the superclass sees them.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    /**
     * Turns a Google sign-in into a full UserModel and hands it to CheckUserAPI. A failed or
     * cancelled sign-in signs the Google client out and shows a toast.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            String email=acct.getEmail();
            // The Google account id serves as the backend password. The same account therefore
            // sends the same value on every login through checkUser and LoginPhoneAPI.
            String pw=acct.getId();
            String Name=acct.getDisplayName();

            UserModel userModel=new UserModel(Utils.Get_Key(),Name,pw,"", Utils.Active);
            userModel.setEmail(email);
            userModel.setMobileid(UserMobileId);
            userModel.setUser_type(Utils.User);
            userModel.setLastlogin(Utils.Get_Date_Time());
            userModel.setRegisterdate(Utils.Get_Date_Time());
            userModel.setRef_by("");
            userModel.setRefcode(Utils.GetCode(userModel.getUserid()));
            userModel.setBalance("0");

            // Starts at 0, so bonus_balance is "0" when app details have not loaded. Otherwise it
            // is the joining bonus converted by Utils.GetINT.
            int refbonus=0;
            if (Utils.appDetailModel!=null){
                refbonus=Utils.GetINT(Utils.appDetailModel.getJoining_bonus());
            }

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
            // Google sign-ups get an empty agent_id with agent type Admin.
            userModel.setAgent_type(Utils.Admin);
            userModel.setUser_payment_qr("");
            userModel.setAdmin_permission("");
            userModel.setRefing("");
            userModel.setBiding("");
            userModel.setWinning("");
            userModel.setWinning("");
            userModel.setDeposit("");
            // The record is only sent to register if checkUser does not find the user.
            CheckUserAPI(userModel);
        } else {
            // Clears the Google session so a later tap starts a fresh sign-in.
            googlelogout();
            Toast.makeText(getApplicationContext(),getString(R.string.Sign_in_cancel), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts phone, email and password to BASE_URL + "login". On success it stores the session and
     * opens the home screen for the user's type. Both phone login and the Google path end here.
     */
    private void LoginPhoneAPI(String phone, String p, String email) {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("phone",phone);
            jsonObject.put("email",email);
            jsonObject.put("password",p);

            // The copy is made through toString, so removing the password from it leaves the
            // request body intact; only the copy is logged.
            JSONObject logged=new JSONObject(jsonObject.toString());
            logged.remove("password");
            Log.e("data",logged.toString());

            Utils.ShowProgressDialog(activity,getString(R.string.Validating));
            String url=Utils.BASE_URL+"login";
            JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Utils.HideProgressDialog(activity);
                    try {
                        Gson gson=new Gson();
                        // Only a response with a "user" key counts as success.
                        if (response.has("user")){
                            JSONObject o=response.getJSONObject("user");

                            // A missing token makes getString throw, which lands in the catch
                            // below with the generic error toast.
                            String token=response.getString("token");
                            UserModel userModel=gson.fromJson(o.toString(),UserModel.class);
                            userModel.setToken(token);
                            // Inactive users get the inactive dialog, and no session is stored.
                            if (userModel.getStatus().equals(Utils.InActive)){
                                Utils.ShowInactiveDialog(activity,userModel);
                            }
                            else {
                                // When the base URL contains "144" and the user's plandate differs
                                // from "144", plandate is set to "144" and saved through
                                // UpdateUAPI with the new token. The session is stored only if
                                // that call returns data. If plandate already matches, or the URL
                                // lacks "144", the session is stored at once.
                                if (Utils.BASE_URL.contains("144")){
                                    if (!userModel.getPlandate().equals("144")){
                                        userModel.setPlandate("144");
                                        APICalling.UpdateUAPI(activity, userModel, new Common.APISuccessListener() {
                                            @Override
                                            public void onSuccessReceived(String data) {
                                                if (!data.equals("")){
                                                    Utils.setToast(activity,"Login Successfully");
                                                    // Session flag, user JSON and login date are written
                                                    // before Utils.userModel is set and the next screen
                                                    // starts. GetDetail relies on these on the next
                                                    // launch.
                                                    Utils.StoreInPref(activity);
                                                    Utils.StoreString(activity,"User",gson.toJson(userModel));
                                                    Utils.StoreString(activity,""+Utils.LoginTime,Utils.Get_Date());
                                                    Utils.userModel=userModel;
                                                    if (userModel.getUser_type().equals(Utils.User)){
                                                        startActivity(new Intent(activity, MainActivity.class));
                                                    }
                                                    else if (userModel.getUser_type().equals(Utils.Admin) || userModel.getUser_type().equals(Utils.Super_Admin)){
                                                        startActivity(new Intent(activity,AdminMainActivity.class));
                                                    }
                                                    else if (userModel.getUser_type().equals(Utils.Agent)){
                                                        startActivity(new Intent(activity,AgentMainActivity.class));
                                                    }
                                                    // finishAffinity closes this screen and the
                                                    // activities beneath it with the same affinity, so
                                                    // Back cannot return to the login flow.
                                                    finishAffinity();
                                                }
                                                else {
                                                    Toast.makeText(activity,"Please Try Again",Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        },token);
                                    }
                                    else {
                                        Utils.setToast(activity,response.getString("message"));
                                        Utils.StoreInPref(activity);
                                        Utils.StoreString(activity,"User",gson.toJson(userModel));
                                        Utils.StoreString(activity,""+Utils.LoginTime,Utils.Get_Date());
                                        Utils.userModel=userModel;
                                        if (userModel.getUser_type().equals(Utils.User)){
                                            startActivity(new Intent(activity, MainActivity.class));
                                        }
                                        else if (userModel.getUser_type().equals(Utils.Admin) || userModel.getUser_type().equals(Utils.Super_Admin)){
                                            startActivity(new Intent(activity,AdminMainActivity.class));
                                        }
                                        else if (userModel.getUser_type().equals(Utils.Agent)){
                                            startActivity(new Intent(activity,AgentMainActivity.class));
                                        }
                                        finishAffinity();
                                    }
                                }
                                else {
                                    Utils.setToast(activity,response.getString("message"));
                                    Utils.StoreInPref(activity);
                                    Utils.StoreString(activity,"User",gson.toJson(userModel));
                                    Utils.StoreString(activity,""+Utils.LoginTime,Utils.Get_Date());
                                    Utils.userModel=userModel;
                                    if (userModel.getUser_type().equals(Utils.User)){
                                        startActivity(new Intent(activity, MainActivity.class));
                                    }
                                    else if (userModel.getUser_type().equals(Utils.Admin) || userModel.getUser_type().equals(Utils.Super_Admin)){
                                        startActivity(new Intent(activity,AdminMainActivity.class));
                                    }
                                    else if (userModel.getUser_type().equals(Utils.Agent)){
                                        startActivity(new Intent(activity,AgentMainActivity.class));
                                    }
                                    finishAffinity();
                                }

                            }

                        }
                        else {
                            // A response without "user" is treated as a rejection, and its message
                            // is toasted. A missing message key throws into the catch instead.
                            Utils.setToast(activity,response.getString("message"));
                        }

                    } catch (Exception e) {
                        Log.e("ex",e.toString());
                        Utils.setToast(activity,getString(R.string.something_went_wrong));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils.HideProgressDialog(activity);
                    // Hiding the dialog first keeps it from staying up after a network or server
                    // error.
                    Utils.parseVolleyError(error,activity);
                    Log.e("error", error.toString());
                }
            });
            AppController.getInstance().getRequestQueue().getCache().clear();
            // 5000 ms initial timeout with up to 2 retries. With Volley's default multiplier of 1
            // the timeout doubles each time, giving 5000, 10000 and 20000 ms over three attempts.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    2,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().getRequestQueue().getCache().clear();
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);

        } catch (JSONException e) {

        }
    }

    private void UpdateU(UserModel userModel) {

    }

    /**
     * Asks the backend whether a user with this email and phone exists. An existing active user is
     * logged in; otherwise the user is registered.
     */
    private void CheckUserAPI(UserModel userModel) {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("email",userModel.getEmail());
            jsonObject.put("phone",userModel.getPhone());

            Log.e("data",jsonObject.toString());
            String url=Utils.BASE_URL+"checkUser";
            Utils.ShowProgressDialog(activity,getString(R.string.Validating));
            JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response", response.toString());
                    try {
                        Gson gson=new Gson();
                        // A "data" key means the user exists. Its stored status, not the local
                        // record's, decides whether the inactive dialog is shown.
                        if (response.has("data")){
                            // Hidden here because LoginPhoneAPI shows its own progress dialog.
                            Utils.HideProgressDialog(activity);
                            JSONObject o=response.getJSONObject("data");
                            UserModel um=gson.fromJson(o.toString(),UserModel.class);
                            if (um.getStatus().equals(Utils.InActive)){
                                Utils.ShowInactiveDialog(activity,um);
                            }
                            else {
                                // Logs in with the Google-derived password and email from the
                                // local record.
                                LoginPhoneAPI(userModel.getPhone(),userModel.getPassword(),userModel.getEmail());
                            }
                        }
                        else {
                            // The progress dialog is left showing on this path; RegisterAPI hides
                            // it when its response or error arrives.
                            RegisterAPI(userModel);
                        }
                    } catch (Exception e) {
                        Utils.HideProgressDialog(activity);
                        Log.e("ex",e.toString());
                        Utils.setToast(activity,getString(R.string.something_went_wrong));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils.HideProgressDialog(activity);
                    Utils.parseVolleyError(error,activity);
                    // On failure the Google session is cleared, so the next attempt starts with a
                    // new sign-in.
                    googlelogout();
                    Log.e("error", error.toString());
                }
            });
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    2,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);

        } catch (JSONException e) {

        }
    }

    /**
     * Posts every field of the new record to BASE_URL + "register". On a "user" response it logs
     * in with the same credentials.
     */
    private void RegisterAPI(UserModel userModel) {
        JSONObject jsonObject=new JSONObject();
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
            jsonObject.put("profileimage",userModel.getProfileimage());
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

            // Only a password-free copy of the body is logged, as in LoginPhoneAPI.
            JSONObject logged=new JSONObject(jsonObject.toString());
            logged.remove("password");
            Log.e("data",logged.toString());

            String url=Utils.BASE_URL+"register";
            JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response", response.toString());
                    Utils.HideProgressDialog(activity);
                    try {
                        Gson gson=new Gson();
                        if (response.has("user")){
                            JSONObject o=response.getJSONObject("user");
                            UserModel um=gson.fromJson(o.toString(),UserModel.class);
                            // Logs in with the local record's phone, password and email rather
                            // than the server's reply, so login uses the values just registered.
                            LoginPhoneAPI(userModel.getPhone(),userModel.getPassword(),userModel.getEmail());
                        }
                        else {
                            // Without "user", the server's message is shown and no login follows.
                            Utils.setToast(activity,response.getString("message"));
                        }

                    } catch (Exception e) {
                        Utils.setToast(activity,getString(R.string.something_went_wrong));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils.HideProgressDialog(activity);
                    Utils.parseVolleyError(error,activity);
                    // A failed registration also clears the Google session.
                    googlelogout();
                    Log.e("error", error.toString());
                }
            });
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    2,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);

        } catch (JSONException e) {

        }
    }

    /**
     * Signs the Google client out and ignores the outcome; both listeners are empty.
     */
    private void googlelogout() {
        mGoogleSignInClient.signOut().addOnCompleteListener(LoginActivity.this,
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {

                            }
                        }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                    }
                });
    }

    /**
     * Receives connection failures that enableAutoManage cannot resolve; they are only logged.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e("google_error",""+connectionResult.toString());
    }

    public boolean check_login_pw() {
        // The empty check uses the raw text, but the length check trims it. For example, "  abc  "
        // passes the first test but trims to 3 characters and gets the min_6 error, while "abcdef"
        // passes both and clears the error.
        if (tv_password.getText().toString().isEmpty()) {
            tv_password.setError(getString(R.string.pw_error));
            return false;
        }
        else if (tv_password.getText().toString().trim().length()<6) {
            tv_password.setError(getString(R.string.min_6));
            return false;
        } else {
            tv_password.setError(null);
            return true;
        }
    }

    /**
     * Requires exactly 10 characters in the raw text. For example, "98765" fails with min_ten, and
     * an empty field gets number_error.
     */
    public boolean check_login_phone() {
        String mail = tv_phone.getText().toString();
        if (mail.isEmpty()) {
            tv_phone.setError(getString(R.string.number_error));
            return false;
        } else if (mail.length() != 10) {
            tv_phone.setError(getString(R.string.min_ten));
            return false;
        } else {
            tv_phone.setError(null);
            return true;
        }
    }
}
