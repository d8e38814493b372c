/*
 * Shows an admin home screen with a two-column grid of options and, for super admins, a line of
 * user and agent counts. onCreate checks the stored login date and forces a re-login when it is
 * missing, unparsable or 25 or more days old. Each onStart refreshes the current user, rebuilds
 * the option list from its comma-separated admin permission string, and loads users and agents.
 * The user list is shown first from a JSON cache in preferences, then replaced by Volley POST
 * responses that are written back to that cache. SetUsers is the shared sink that the loaders call
 * to rewrite the cache from paged results and redraw the counts.
 */
package com.brarara.king_game.AdminModule;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.brarara.king_game.APICalling;
import com.brarara.king_game.Adapters.OptionListAdp;
import com.brarara.king_game.AppController;
import com.brarara.king_game.ChatModule.ChatListActivity;
import com.brarara.king_game.LoginActivity;
import com.brarara.king_game.MainActivity;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminMainActivity extends AppCompatActivity {
    /**
     * Kept as a field so the anonymous listeners and Volley callbacks can pass the activity as a
     * Context.
     */
    Activity activity;
    ProgressBar progressbar;
    RecyclerView rvoptionlist;
    OptionListAdp optionListAdp;
    /**
     * Labels shown in the grid; onStart clears and refills this list before handing it to a new
     * adapter.
     */
    ArrayList<String> optlist = new ArrayList<>();
    AppCompatTextView tv_balance;
    /**
     * Set to 1 while the paged GetAllUserAPI2 chain runs and back to 0 when it ends; onStart
     * clears user_list_page only while this is 0.
     */
    int al = 0;
    Gson gson = new Gson();
    /**
     * Users behind the count on screen, rebuilt by LoadFirstUser from the cache and replaced by
     * SetUsers when paged results exist.
     */
    public ArrayList<UserModel> user_list = new ArrayList<>();
    /**
     * Accumulates users across the pages of GetAllUserAPI2; when non-empty, SetUsers caches it and
     * copies it into user_list.
     */
    public ArrayList<UserModel> user_list_page = new ArrayList<>();
    public ArrayList<UserModel> agent_list = new ArrayList<>();
    /**
     * Number of cached users whose plankey is exactly "30", recounted from zero on each
     * LoadFirstUser call.
     */
    int l_ver = 0;
    boolean is = false;
    /**
     * Next page number that GetAllUserAPI2 will request; it is incremented as each request is
     * built, before any response arrives.
     */
    int page_user = 1;
    /**
     * Page count reported by the server in "total_pages"; GetAllUserAPI2 stops chaining once
     * page_user exceeds it.
     */
    int totalpage = 0;
    /**
     * Filled from the "user-counts" response in GetUserCountAPI.
     */
    int user_count = 0;
    int agent_count = 0;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 112: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(this, "Permission Denied, You Not Able to Receive Notification", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Asks for POST_NOTIFICATIONS only above API level S_V2, since that runtime permission exists
     * only from API 33; any exception from the request is swallowed.
     */
    public void getNotificationPermission() {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 112);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_main);
        activity = this;
        progressbar = findViewById(R.id.progressbar);
        tv_balance = findViewById(R.id.tv_balance);
        tv_balance.setVisibility(View.VISIBLE);
        // Calls the permission request only on API levels above S_V2, the same guard
        // getNotificationPermission applies.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2 && !shouldShowRequestPermissionRationale("112")) {
            getNotificationPermission();
        }


        // Restores the signed-in user from storage when the static copy is null, because the title
        // and the login checks below dereference it.
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }
        // Reloads the base URL from preferences when the static value is empty, since every
        // request URL in this class is built from it.
        if (Utils.BASE_URL.equals("")) {
            Utils.BASE_URL = Utils.GetString(activity, Utils.BASE_URL);
        }


        AppCompatTextView tv_title = (AppCompatTextView) findViewById(R.id.tv_title);
        // The title joins the user type, name and plankey, for example "Admin ( Ravi 30)".
        tv_title.setText(Utils.userModel.getUser_type() + " ( " + Utils.userModel.getName() + " " + Utils.userModel.getPlankey() + ")");

        rvoptionlist = (RecyclerView) findViewById(R.id.optionlist);
        // The adapter starts with the still-empty optlist; onStart installs a new adapter once
        // permissions arrive from the server.
        rvoptionlist.setLayoutManager(new GridLayoutManager(activity, 2));
        optionListAdp = new OptionListAdp(activity, optlist);
        rvoptionlist.setAdapter(optionListAdp);


        findViewById(R.id.ivLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LOgoutFun();
            }
        });
        // Restarts this activity and finishes the current one, so onCreate and onStart run again
        // and every request is repeated.
        findViewById(R.id.ivRefresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(activity, AdminMainActivity.class));
                finish();
            }
        });


        tv_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Tapping the title clears two static lists in Utils; only a super admin is then taken to
        // MainActivity.
        findViewById(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.no_user_list.clear();
                Utils.last_trans_list.clear();
                if (Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
                    startActivity(new Intent(activity, MainActivity.class));

                }

            }
        });
        Utils.GetINT(Utils.GetString(activity, "Noti"));
        // Force a re-login when the stored login date is 25 or more days old
        String ltime = Utils.GetString(activity, Utils.LoginTime);
        if (!ltime.equals("")) {
            // Both dates use the same dd-MM-yyyy pattern so their difference is in whole days; a
            // login 30 days old gives 30, which is at least 25 and triggers the re-login dialog,
            // while 24 days does not.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try {
                Date Date1 = sdf.parse(ltime);
                Date Date2 = sdf.parse(Utils.Get_Date());
                ltime = Utils.GetDayeDifference(Date1, Date2);
                int i = Utils.GetINT(ltime);
                if (i >= 25) {
                    Utils.Show_Relogin(activity, "");
                }

            } catch (ParseException e) {
                Utils.Show_Relogin(activity, "");
            }
        } else {
            // No stored login date at all also forces a re-login.
            Utils.Show_Relogin(activity, "");
        }
        try {
            // When the base URL contains "144", the user's plandate must also be "144" or a
            // re-login is shown; a null plandate or user throws here and leads to the toast and a
            // full logout.
            if (Utils.BASE_URL.contains("144") && !Utils.userModel.getPlandate().equals("144")) {
                Utils.Show_Relogin(activity, "");
            }
        } catch (Exception e) {
            Toast.makeText(activity, "Your Login Session Expire,Please Login Again", Toast.LENGTH_SHORT).show();
            LOgoutFun();
        }
        Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Overwrites the local model's balance with 100000 and bonus with 100 before calling the
     * server, so the model keeps those values even if the update fails; an empty success string
     * counts as failure.
     */
    private void AddAdminBal() {
        Utils.userModel.setBalance("100000");
        Utils.userModel.setBonus_balance("100");
        APICalling.CallUpdateUserBalanceAndBonusBalanceAPI(activity, Utils.userModel, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                if (!success.equals("")) {
                    Toast.makeText(activity, "Update Admin Balance", Toast.LENGTH_SHORT).show();
                } else {
                    Utils.setToast(activity, "Not Update Admin Balance " + getString(R.string.something_went_wrong));
                }
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();

        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }

        if (Utils.BASE_URL.equals("")) {
            Utils.BASE_URL = Utils.GetString(activity, Utils.BASE_URL);
        }
        // An empty success string counts as failure; the menu is rebuilt only when
        // admin_permission is non-empty, so a user without permissions keeps an empty grid.
        APICalling.CallUserAPI(activity, Utils.userModel, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                if (!success.equals("")) {
                    if (Utils.userModel.getAdmin_permission() != null && !Utils.userModel.getAdmin_permission().equals("")) {
                        optlist.clear();
                        // Each comma-separated permission becomes one tile, so
                        // "Users,Agents,Games" gives three tiles, each later matched by label in
                        // OptionClick.
                        String sa[] = Utils.userModel.getAdmin_permission().split(",");
                        optlist.addAll(Arrays.asList(sa));
                        // Super admins get eleven fixed extra labels appended after their
                        // permissions, plus one more on a single device.
                        if (Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
                            optlist.add("Update Login Detail");
                            optlist.add("User Statement");
                            optlist.add("Agent Statement");
                            optlist.add("Referral User History");
                            optlist.add("Latest Version User");
                            optlist.add("No Latest Version User");
                            optlist.add("Read File");
                            optlist.add("Add Problems");
                            optlist.add("See Manual User");
                            optlist.add("See Balance User");
                            optlist.add("UserList");
                            String str = Settings.Secure.getString(activity.getContentResolver(),
                                    Settings.Secure.ANDROID_ID);
                            // The "Jantry Parsing" tile is added only when the device's ANDROID_ID
                            // equals this literal.
                            if (str.equals("fc94dc0c8d73eae9")) {
                                optlist.add("Jantry Parsing");
                            }
                        }
                        // A fresh adapter is installed on the refilled list rather than notifying
                        // the old one.
                        optionListAdp = new OptionListAdp(activity, optlist);
                        rvoptionlist.setAdapter(optionListAdp);


                        SharedPreferences sh = activity.getSharedPreferences("label", 0);
                        String token = sh.getString("newToken", "");
                        // Sends the token when plankey is anything but "30", or when the stored
                        // token is non-empty and differs from the dob field; UpdateToken sets
                        // plankey to "30", so after one upload only a changed token sends again.
                        if (Utils.userModel.getPlankey().equals("") || !Utils.userModel.getPlankey().equals("30")) {
                            UpdateToken();
                        } else if (!Utils.userModel.getDob().equals(token) && !token.equals("")) {
                            UpdateToken();
                        }
                        // Prompts for a new password while the account still uses the default one.
                        if (Utils.userModel.getPassword().equals(Utils.DefaultPW)) {
                            Utils.Show_Update_Password(activity, "");
                        }
                    }

                }
            }
        });
        // The app-detail callback does nothing with the result here.
        APICalling.CallAppDetailAPI(activity, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                if (!success.equals("")) {
                }
            }
        });

        // The cached list is shown first so counts appear at once; GetAllUserAPI then replaces it
        // when the server answers.
        LoadFirstUser();
        GetAllUserAPI();
        // Clears the page buffer only when no paged chain is running, so a chain in progress keeps
        // the pages it has gathered.
        if (al == 0) {
            user_list_page.clear();
        }

        GetAllAgentAPI();
    }

    /**
     * Rebuilds user_list and l_ver from the JSON cached under AllUsers; a cache of three users
     * with plankeys "30", "" and "29" gives three users and l_ver 1. A parse error leaves a
     * partial list and skips SetUsers, while a response with success false still calls SetUsers
     * with an empty list.
     */
    private void LoadFirstUser() {
        user_list.clear();
        l_ver = 0;
        String data = Utils.GetString(activity, Utils.AllUsers);
        if (!data.equals("")) {
            try {
                JSONObject response = new JSONObject(data);
                Gson gson = new Gson();
                if (response.getBoolean("success")) {
                    JSONArray resp_array = response.getJSONArray("data");
                    for (int i = 0; i < resp_array.length(); i++) {
                        UserModel userModel = gson.fromJson(resp_array.getJSONObject(i).toString(), UserModel.class);
                        if (!userModel.getPlankey().equals("") && userModel.getPlankey().equals("30")) {
                            l_ver++;
                        }
                        user_list.add(userModel);
                    }


                }
                SetUsers();
            } catch (Exception e) {

            }
        } else {
            SetUsers();
        }
    }

    /**
     * Copies the token saved under "newToken" in the "label" preferences into the user's dob field
     * and sets plankey to "30" before the call, so these local changes stay even if the call
     * fails; only on success is the model persisted under "User".
     */
    private void UpdateToken() {
        SharedPreferences sh = getSharedPreferences("label", 0);
        String token = sh.getString("newToken", "");
        Utils.userModel.setDob(token);
        Utils.userModel.setPlankey("30");
        APICalling.CallUpdateUserTokenAPI(activity, Utils.userModel, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                if (!success.equals("")) {
                    Utils.StoreInPref(activity);
                    Utils.StoreString(activity, "User", gson.toJson(Utils.userModel));


                }
            }
        });
    }

    /**
     * Signs out of Firebase only when a user is signed in, signs out of Google, and clears the
     * stored user, preferences, Admin_Uid and app data before opening the login screen. finish()
     * keeps Back from returning to this admin screen.
     */
    private void LOgoutFun() {
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            FirebaseAuth.getInstance().signOut();
        }
        Utils.googlelogout(activity);

        Utils.StoreString(activity, "User", "");
        Utils.ClearStoreInPref(activity);
        Utils.Admin_Uid = "";
        Utils.clearAppInternalData(activity);
        startActivity(new Intent(activity, LoginActivity.class));
        finish();
    }


    /**
     * Matches the tile label against each known option with separate if statements; the labels are
     * distinct, so at most one branch fires, and an unknown label does nothing.
     */
    public void OptionClick(String str, int pos) {
        if (str.equals("Jantry Parsing")) {

            startActivity(new Intent(activity, BidMsgParsingActivity.class));

        }
        if (str.equals("Chat")) {

            startActivity(new Intent(activity, ChatListActivity.class));

        }
        if (str.equals("Add Problems")) {

            startActivity(new Intent(activity, AddProblemsActivity.class));

        }
        if (str.equals("Referral User History")) {

            startActivity(new Intent(activity, ReferUserActivity.class));

        }
        if (str.equals("Referral History")) {

            startActivity(new Intent(activity, UserReferralStatementActivity.class));

        }
        if (str.equals("User Statement")) {

            startActivity(new Intent(activity, UserStatementActivity.class));

        }
        if (str.equals("Agent Statement")) {

            startActivity(new Intent(activity, AgentStatementForAdminActivity.class));

        }
        if (str.equals("Jantry")) {

            startActivity(new Intent(activity, JantryHistory_Activity.class));

        }
        // "Users" and "UserList" both open the same user list screen.
        if (str.equals("Users")) {

            startActivity(new Intent(activity, AllUser_Activity.class));

        }
        if (str.equals("UserList")) {

            startActivity(new Intent(activity, AllUser_Activity.class));

        }
        // These three options share one screen and differ only in the "seetype" extra: "ver",
        // "man" or "bal".
        if (str.equals("Latest Version User")) {

            startActivity(new Intent(activity, LatestVerUserActivity.class).putExtra("seetype", "ver"));

        }
        if (str.equals("See Manual User")) {

            startActivity(new Intent(activity, LatestVerUserActivity.class).putExtra("seetype", "man"));

        }
        if (str.equals("See Balance User")) {

            startActivity(new Intent(activity, LatestVerUserActivity.class).putExtra("seetype", "bal"));

        }
        if (str.equals("No Latest Version User")) {

            startActivity(new Intent(activity, NoUseListActivity.class));

        }
        if (str.equals("Read File")) {

            startActivity(new Intent(activity, ReadUserFileActivity.class));

        }
        if (str.equals("Agents")) {

            startActivity(new Intent(activity, AllAgent_Activity.class));

        }
        if (str.equals("Setting")) {
            startActivity(new Intent(activity, Add_Basic_Detail_Activity.class));
        }
        if (str.equals("Notification")) {
            startActivity(new Intent(activity, Add_Notification_Activity.class));
        }
        if (str.equals("Add History")) {
            startActivity(new Intent(activity, AllDepositRequest_Activity.class));
        }
        if (str.equals("Withdraw History")) {
            startActivity(new Intent(activity, AllWithdrawRequest_Activity.class));
        }
        if (str.equals("Agent Withdraw History")) {

            startActivity(new Intent(activity, AgentWithdrawHistory_Activity.class));

        }
        if (str.equals("Agent Add History")) {

            startActivity(new Intent(activity, AgentDepositHistory_Activity.class));

        }
        if (str.equals("Agent User Report")) {

            startActivity(new Intent(activity, AgentUserReportActivity.class));

        }
        if (str.equals("Games")) {

            startActivity(new Intent(activity, See_AllGames_Activity.class));

        }
        // Only a super admin may open the admin list; anyone else gets a toast and the method
        // returns.
        if (str.equals("Admins")) {
            if (!Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
                Toast.makeText(activity, "Not Have Permission To See", Toast.LENGTH_SHORT).show();
                return;
            }
            startActivity(new Intent(activity, AllAdmin_Activity.class));

        }
        if (str.equals("Bid History")) {
            startActivity(new Intent(activity, AllUserBiddingHistory.class));

        }
        if (str.equals("Result")) {
            startActivity(new Intent(activity, Add_Game_Result_Activity.class));
        }
        if (str.equals("Result History")) {
            startActivity(new Intent(activity, AllResultHistory_Activity.class));
        }
        if (str.equals("Win History")) {
            startActivity(new Intent(activity, Winner_List_Activity.class));
        }
        if (str.equals("Report")) {
            startActivity(new Intent(activity, ReportActivity.class));
        }
        if (str.equals("Upload Jantry")) {
            startActivity(new Intent(activity, UploadJantryActivity.class));
        }
        if (str.equals("Add Banner")) {
            startActivity(new Intent(activity, Add_Banner_Activity.class));
        }
        if (str.equals("Add Agent")) {
            // CreateAgent is opened with "type" set to "Add".
            startActivity(new Intent(activity, CreateAgent.class).putExtra("type", "Add"));
        }
        if (str.equals("Update Login Detail")) {
            // Shows a dialog for changing login details instead of opening a screen.
            Utils.Show_Update_Password_Phone(activity, "");
        }

    }

    /**
     * Fetches every user with one POST to "get-all-user-old". A blocking dialog appears only when
     * no cached list exists; otherwise only the progress bar shows while the request runs.
     */
    private void GetAllUserAPI() {
        JSONObject postparams = new JSONObject();
        if (Utils.GetString(activity, Utils.AllUsers).equals("")) {
            is = true;
            Utils.ShowProgressDialog(activity, "Updating Data");
        }
        try {

            postparams.put("user_type", Utils.User);
            String url = Utils.BASE_URL + "get-all-user-old";
            progressbar.setVisibility(View.VISIBLE);
            JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, url, postparams, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response", "success=" + response.optBoolean("success"));
                    is = true;
                    Utils.HideProgressDialog(activity);
                    // The raw response is cached before parsing, so the LoadFirstUser call below
                    // re-reads it, rebuilds user_list and recounts l_ver.
                    Utils.StoreString(activity, Utils.AllUsers, response.toString());

                    // The list is emptied before parsing; if parsing throws, it stays partly
                    // filled until the next load.
                    user_list.clear();
                    try {
                        Gson gson = new Gson();
                        if (response.getBoolean("success")) {
                            JSONArray resp_array = response.getJSONArray("data");
                            for (int i = 0; i < resp_array.length(); i++) {
                                UserModel userModel = gson.fromJson(resp_array.getJSONObject(i).toString(), UserModel.class);
                                user_list.add(userModel);
                            }
                            LoadFirstUser();
                        }
                        progressbar.setVisibility(View.GONE);
                    } catch (Exception e) {

                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    is = true;
                    Utils.HideProgressDialog(activity);
                    Log.e("error", error.toString());
                }

            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The bearer token is read from Utils each time headers are built, so a retry
                    // sends the current token.
                    Map<String, String> headers = new HashMap();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));
                    return headers;
                }
            };
            // Clears the whole cache of the shared request queue, not only this URL's entry, so
            // the response is not served from cache.
            AppController.getInstance().getRequestQueue().getCache().clear();
            // Initial timeout 5000 ms with up to 2 retries; with Volley's default multiplier of 1,
            // each retry doubles the timeout, giving 5000, 10000 and 20000 ms over at most three
            // attempts.
            request_json.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    2,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));
            RequestQueue queue = AppController.getInstance().getRequestQueue();
            queue.add(request_json);


        } catch (Exception e) {
        }
    }

    /**
     * Fetches users page by page, chaining itself until page_user exceeds totalpage, then calls
     * SetUsers, hides the dialog and resets al. With total_pages 3 it requests pages 1, 2 and 3;
     * after page 3, page_user is 4, so the chain ends.
     */
    private void GetAllUserAPI2() {
        al = 1;
        JSONObject postparams = new JSONObject();
        if (Utils.GetString(activity, Utils.AllUsers).equals("")) {
            // The progress title shows "1" on the first page and then "2/3" style progress once
            // totalpage is known.
            if (page_user == 1) {
                Utils.ShowProgressDialog(activity, "Updating Data");
                Utils.SetProgressTitle(activity, "" + page_user);
            } else {
                Utils.SetProgressTitle(activity, "" + page_user + "/" + totalpage);

            }
        }
        try {

            postparams.put("user_type", Utils.User);
            String url = Utils.BASE_URL + "get-all-user?page_no=" + page_user;
            // Incremented before the request is sent, so the check in the callbacks already points
            // at the following page.
            page_user++;
            JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, url, postparams, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response", "success=" + response.optBoolean("success"));

                    try {
                        Gson gson = new Gson();
                        if (response.getBoolean("success")) {
                            JSONArray resp_array = response.getJSONArray("data");
                            // totalpage is taken from each successful page, so a change in the
                            // server's page count takes effect on the next check.
                            totalpage = response.getInt("total_pages");
                            for (int i = 0; i < resp_array.length(); i++) {
                                UserModel userModel = gson.fromJson(resp_array.getJSONObject(i).toString(), UserModel.class);

                                user_list_page.add(userModel);
                            }
                        }
                    } catch (Exception e) {

                    }
                    if (page_user <= totalpage) {
                        GetAllUserAPI2();

                    } else {
                        SetUsers();

                        Utils.HideProgressDialog(activity);
                        al = 0;
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On an error the chain moves on to the next page, so that page's users are
                    // not added; if the first page fails, totalpage is still 0 and the chain ends
                    // at once.
                    if (page_user <= totalpage) {
                        GetAllUserAPI2();
                        Log.e("error", error.toString());
                    } else {
                        SetUsers();
                        Utils.HideProgressDialog(activity);
                        al = 0;
                    }
                }

            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));
                    return headers;
                }
            };
            AppController.getInstance().getRequestQueue().getCache().clear();
            request_json.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    2,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));
            RequestQueue queue = AppController.getInstance().getRequestQueue();
            queue.add(request_json);


        } catch (Exception e) {
        }
    }

    /**
     * Loads all agents through the same endpoint with user_type Agent. agent_list is cleared up
     * front, so the agent count reads 0 until the response arrives, and stays 0 if the request
     * fails, since errors are only logged.
     */
    private void GetAllAgentAPI() {
        agent_list.clear();
        JSONObject postparams = new JSONObject();

        try {

            postparams.put("user_type", Utils.Agent);
            String url = Utils.BASE_URL + "get-all-user-old";
            JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, url, postparams, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response", "success=" + response.optBoolean("success"));
                    // The raw agent response is cached under AllAgents before parsing.
                    Utils.StoreString(activity, Utils.AllAgents, response.toString());
                    try {
                        Gson gson = new Gson();
                        if (response.getBoolean("success")) {
                            JSONArray resp_array = response.getJSONArray("data");
                            for (int i = 0; i < resp_array.length(); i++) {
                                UserModel userModel = gson.fromJson(resp_array.getJSONObject(i).toString(), UserModel.class);
                                agent_list.add(userModel);
                            }
                            // SetUsers runs only after every agent has been added, so the count
                            // drawn is the full list size.
                            SetUsers();
                        }

                    } catch (Exception e) {

                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.e("error", error.toString());
                }

            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));
                    return headers;
                }
            };
            AppController.getInstance().getRequestQueue().getCache().clear();
            request_json.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    2,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));
            RequestQueue queue = AppController.getInstance().getRequestQueue();
            queue.add(request_json);


        } catch (Exception e) {
        }
    }

    /**
     * When paged users exist, writes them to the cache in the same success, message and data shape
     * that GetAllUserAPI stores, so LoadFirstUser can read either, then makes them the current
     * user list. It then redraws the count text for super admins or hides it for everyone else.
     */
    private void SetUsers() {
        if (user_list_page.size() > 0) {
            JSONObject mainJsonObject = new JSONObject();
            try {
                mainJsonObject.put("success", true);
                mainJsonObject.put("message", "Users Retrieved Successfully");

                JSONArray dataArray = new JSONArray();
                for (int i = 0; i < user_list_page.size(); i++) {
                    UserModel user = user_list_page.get(i);
                    JSONObject userObject = new JSONObject(gson.toJson(user));
                    dataArray.put(userObject);
                }
                mainJsonObject.put("data", dataArray);
                Utils.StoreString(activity, Utils.AllUsers, mainJsonObject.toString());
                Log.e("AllUsers", "count=" + dataArray.length());
                // l_ver is not recounted here, so it keeps the value from the last LoadFirstUser
                // call.
                user_list.clear();
                user_list.addAll(user_list_page);
            } catch (JSONException e) {
            }


        }
        if (Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
            // With 120 users, 8 agents and l_ver 45, this reads "Users :- 120", then on a new line
            // "Agents :- 8 , Latest Version 30 :- 45", with each number shown in the colour
            // #CA0517.
            tv_balance.setText(Html.fromHtml("Users :- <font color=#CA0517>" + user_list.size() + "</font><br>Agents :- <font color=#CA0517>" + agent_list.size() + "</font>"
                    + "   , Latest Version 30 :- <font color=#CA0517>" + l_ver + "</font>"));
        } else {
            tv_balance.setVisibility(View.GONE);
        }

    }

    /**
     * Requests the "user-counts" summary with GET, shows the raw response as a toast, and reads
     * users, agents and super_admins from its "data" object; a response without "data" changes
     * nothing.
     */
    private void GetUserCountAPI() {
        JSONObject postparams = new JSONObject();

        try {

            String url = Utils.BASE_URL + "user-counts";
            JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.GET, url, postparams, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response", response.toString());
                    Toast.makeText(activity, "" + response.toString(), Toast.LENGTH_SHORT).show();


                    try {
                        if (response.has("data")) {
                            user_count = response.getJSONObject("data").getInt("users");
                            agent_count = response.getJSONObject("data").getInt("agents");
                            int admins = response.getJSONObject("data").getInt("super_admins");
                            // SetUsers builds its text from the list sizes, so the counts read
                            // above do not appear in it.
                            SetUsers();
                        }
                        Gson gson = new Gson();

                    } catch (Exception e) {

                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.e("error", error.toString());
                }

            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));
                    return headers;
                }
            };
            AppController.getInstance().getRequestQueue().getCache().clear();
            request_json.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    2,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));
            RequestQueue queue = AppController.getInstance().getRequestQueue();
            queue.add(request_json);


        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999) {
            Toast.makeText(activity, "done", Toast.LENGTH_SHORT).show();
        }
    }
}
