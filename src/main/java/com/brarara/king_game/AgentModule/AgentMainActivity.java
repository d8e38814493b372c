/*
 * Runs the agent's home screen. onCreate loads the stored user, asks for notification permission
 * on newer Android, and fills a two-column grid with the agent's option labels. It then runs
 * session checks that end in Utils.Show_Relogin when they fail. onStart and every "FBR-IMAGE"
 * broadcast call Refresh. Refresh fetches the user, rewrites the balance header, may push a new
 * messaging token, and then calls GetAgentUser. GetAgentUser loads the agent's users with Volley,
 * and CalculateUserBalance replaces the header with their count and summed balance.
 */
package com.brarara.king_game.AgentModule;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.brarara.king_game.APICalling;
import com.brarara.king_game.Adapters.OptionListAdp;
import com.brarara.king_game.AdminModule.Add_Notification_Activity;
import com.brarara.king_game.AdminModule.AllDepositRequest_Activity;
import com.brarara.king_game.AdminModule.AllWithdrawRequest_Activity;
import com.brarara.king_game.AdminModule.DeleteBiddingHistory;
import com.brarara.king_game.AdminModule.ReportActivity;
import com.brarara.king_game.AdminModule.Winner_List_Activity;
import com.brarara.king_game.AppController;
import com.brarara.king_game.LoginActivity;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgentMainActivity extends AppCompatActivity {
    /**
     * Holds this activity as the Context used by the click handlers, dialogs and Volley callbacks
     * below.
     */
    Activity activity;
    OptionListAdp optionListAdp;
    RecyclerView rvoptionlist;
    AppCompatTextView tv_balance;
    /**
     * Filled once in onCreate from Utils.GetAgentPermissionList; OptionClick acts only on labels
     * that exactly match the strings it compares against.
     */
    ArrayList<String> optlist = new ArrayList<>();

    Gson gson = new Gson();

    /**
     * Guards ShowPass so the default-password prompt appears at most once per activity instance,
     * even though Refresh runs on every start and broadcast.
     */
    boolean ispass = false;
    /**
     * Whatever the broadcast's "action" extra holds, each "FBR-IMAGE" broadcast received while the
     * activity is resumed triggers a full Refresh.
     */
    public BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("action");
            Log.e("myReceiver", "Yes Call");
            Refresh();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 112 is the request code that getNotificationPermission passes; other codes are ignored.
        // A grant needs no action, and only a denial or an empty result shows the toast.
        if (requestCode == 112) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {
                Toast.makeText(this, "Permission Denied, You Not Able to Receive Notification", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void getNotificationPermission() {
        try {
            // POST_NOTIFICATIONS is a runtime permission from API 33 onward, hence the "> 32"
            // test; on older versions nothing is requested.
            if (Build.VERSION.SDK_INT > 32) {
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
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }
        // The permission request is made only on API 33 and above.
        if (Build.VERSION.SDK_INT > 32) {
            if (!shouldShowRequestPermissionRationale("112")) {
                getNotificationPermission();
            }
        }
        Utils.userModel = Utils.Get_Current_User(activity);
        ((AppCompatTextView) findViewById(R.id.tv_title)).setText("Agent ( " + Utils.userModel.getName() + " )");
        tv_balance = findViewById(R.id.tv_balance);
        tv_balance.setVisibility(View.VISIBLE);
        rvoptionlist = findViewById(R.id.optionlist);
        // Two columns, so the option labels fill the grid in rows of two.
        rvoptionlist.setLayoutManager(new GridLayoutManager(activity, 2));
        optlist.addAll(Utils.GetAgentPermissionList());
        optionListAdp = new OptionListAdp(activity, optlist);
        rvoptionlist.setAdapter(optionListAdp);
        findViewById(R.id.ivLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LOgoutFun();
            }
        });
        // Refresh here restarts the screen: a new instance is started and this one finished.
        // ispass therefore resets and the onCreate session checks run again.
        findViewById(R.id.ivRefresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, AgentMainActivity.class));
                finish();
            }
        });
        // The stored login date and today's date are both parsed as dd-MM-yyyy in the US locale.
        // If Utils.GetDayeDifference, converted by Utils.GetINT, gives 25 or more, relogin is
        // shown; 24 passes. An empty stored value or a parse failure also forces relogin.
        String LoginTime = Utils.GetString(activity, Utils.LoginTime);
        if (!LoginTime.equals("")) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            Date date1 = null;
            try {
                date1 = sdf.parse(LoginTime);
                Date date2 = sdf.parse(Utils.Get_Date());
                LoginTime = Utils.GetDayeDifference(date1, date2);
                if (Utils.GetINT(LoginTime) >= 25) {
                    Utils.Show_Relogin(activity, "");
                }
            } catch (ParseException e) {
                Utils.Show_Relogin(activity, "");
            }
        } else {
            Utils.Show_Relogin(activity, "");
        }
        try {
            // Only when BASE_URL contains "144" must the user's plandate equal "144"; otherwise
            // the relogin dialog is shown.
            if (Utils.BASE_URL.contains("144")) {
                if (!Utils.userModel.getPlandate().equals("144")) {
                    Utils.Show_Relogin(activity, "");
                }
            }
        } catch (Exception e) {
            Toast.makeText(activity, "Your Login Session Expire,Please Login Again", Toast.LENGTH_SHORT).show();
            LOgoutFun();
        }
    }

    /**
     * Signs out of Firebase only if a user is signed in, then clears the Google login, stored
     * preferences, the "User" JSON, Admin_Uid and internal app data. It opens LoginActivity and
     * finishes, so Back cannot return to this screen.
     */
    private void LOgoutFun() {
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            FirebaseAuth.getInstance().signOut();
        }
        Utils.googlelogout(activity);
        Utils.ClearStoreInPref(activity);
        Utils.StoreString(activity, "User", "");
        Utils.Admin_Uid = "";
        Utils.clearAppInternalData(activity);
        startActivity(new Intent(activity, LoginActivity.class));
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Utils.Get_Current_User(activity);
        // Restores BASE_URL from preferences when it is empty, before Refresh builds request URLs
        // from it.
        if (Utils.BASE_URL.equals("")) {
            Utils.BASE_URL = Utils.GetString(activity, Utils.BASE_URL);
        }
        // Refresh runs only when a user model is present, so a missing stored user leaves the
        // header empty.
        if (Utils.userModel != null) {
            Refresh();
        }
    }

    /**
     * Writes the stored "newToken" into the model's dob field and sets plankey to "30" before
     * sending it. On a non-empty success the model is saved through StoreInPref and as Gson JSON
     * under "User". Once saved, Refresh's condition no longer holds and the update is not
     * repeated.
     */
    private void UpdateToken() {
        SharedPreferences prefsdd = getSharedPreferences("label", 0);
        String newToken = prefsdd.getString("newToken", "");
        Utils.userModel.setDob(newToken);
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

    private void Refresh() {
        try {
            // The user is reloaded from storage on every refresh, so the header always starts from
            // the last saved model.
            Utils.userModel = Utils.Get_Current_User(activity);
            if (Utils.userModel != null) {
                APICalling.CallUserAPI(activity, Utils.userModel, new Common.APISuccessListener() {
                    @Override
                    public void onSuccessReceived(String success) {
                        // An empty success string means the call failed; in that case nothing is
                        // updated and GetAgentUser is not called.
                        if (!success.equals("")) {
                            tv_balance.setText(Html.fromHtml(getString(R.string.Balance) + " = <font color=#CA0517>" + Utils.userModel.getBalance() + " + " + Utils.userModel.getBonus_balance() + " ₹</font>"));
                            // Shows balance plus bonus, game rate (getBiding), commission
                            // (getRefing) and patti (getWinning), with values in red through HTML
                            // font tags. CalculateUserBalance later replaces this text once the
                            // user list arrives.
                            tv_balance.setText(Html.fromHtml(getString(R.string.Balance) + " = <font color=#CA0517>" + Utils.userModel.getBalance() + " + " + Utils.userModel.getBonus_balance() + " ₹</font><br>Game Rate = <font color=#CA0517>" + Utils.userModel.getBiding() + "</font> , Comission = <font color=#CA0517>" + Utils.userModel.getRefing() + "</font><br>Patti = <font color=#CA0517>" + Utils.userModel.getWinning() + "</font> "));
                            ShowPass();
                            SharedPreferences prefsdd = getSharedPreferences("label", 0);
                            String newToken = prefsdd.getString("newToken", "");
                            // Updates the token when plankey is empty or not "30", or when dob
                            // differs from a non-empty stored token. For example, plankey "30",
                            // dob "a" and token "b" triggers an update; plankey "30" with an empty
                            // token does not.
                            if (Utils.userModel.getPlankey().equals("") || !Utils.userModel.getPlankey().equals("30") || (!Utils.userModel.getDob().equals(newToken) && !newToken.equals(""))) {
                                UpdateToken();
                            }
                            // GetAgentUser is chained here, so the user list loads only after the
                            // agent's own data has loaded successfully.
                            GetAgentUser();
                        }
                    }
                });
                APICalling.CallAppDetailAPI(activity, new Common.APISuccessListener() {
                    @Override
                    public void onSuccessReceived(String type) {
                        if (!type.equals("")) {

                        }
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    private void ShowPass() {
        if (!ispass) {
            ispass = true;
            // Prompts for a new password only when the stored password equals Utils.DefaultPW.
            if (Utils.userModel.getPassword().equals(Utils.DefaultPW)) {
                Utils.Show_Update_Password(activity, "");
            }
        }
    }

    /**
     * Asks for confirmation first; "Yes" opens Utils.Show_Update_User_Password for the given
     * model, and "No" only closes the dialog. OptionClick passes the agent's own model.
     */
    public void ResetUser(final UserModel model, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Update Password");
        builder.setMessage("Are You Sure You Want To Update Password...?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utils.Show_Update_User_Password(activity, "", model);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Each label is checked with an exact, case-sensitive equals in independent ifs, and a label
     * matching none does nothing. "Setting" and "Statement" pass the agent's userid as the
     * "Agent_ID" extra, which AgentStatementForAgentActivity reads.
     */
    public void OptionClick(String model, int adapterPosition) {
        if (model.equals("Jantry")) {
            startActivity(new Intent(activity, AgentJantryHistory_Activity.class));
        }
        if (model.equals("User Statement")) {
            startActivity(new Intent(activity, AgentUserStatementActivity.class));
        }
        if (model.equals("Reset Password")) {
            ResetUser(Utils.userModel, 0);
        }
        if (model.equals("Users")) {
            startActivity(new Intent(activity, AllUserOfAgent_Activity.class));
        }
        if (model.equals("Setting")) {
            startActivity(new Intent(activity, AgentSetting_Activity.class).putExtra("Agent_ID", Utils.userModel.getUserid()));
        }
        if (model.equals("Notification")) {
            startActivity(new Intent(activity, Add_Notification_Activity.class));
        }
        if (model.equals("Add History")) {
            startActivity(new Intent(activity, AllDepositRequest_Activity.class));
        }
        if (model.equals("Withdraw History")) {
            startActivity(new Intent(activity, AllWithdrawRequest_Activity.class));
        }
        if (model.equals("Bid History")) {
            startActivity(new Intent(activity, DeleteBiddingHistory.class));
        }
        if (model.equals("Win History")) {
            startActivity(new Intent(activity, Winner_List_Activity.class));
        }
        if (model.equals("Report")) {
            startActivity(new Intent(activity, ReportActivity.class));
        }
        if (model.equals("Withdraw")) {
            startActivity(new Intent(activity, AgentWithdrawActivity.class));
        }
        if (model.equals("Statement")) {
            startActivity(new Intent(activity, AgentStatementForAgentActivity.class).putExtra("Agent_ID", Utils.userModel.getUserid()));
        }
        if (model.equals("Contact Us")) {
            ContactUs();
        }
        if (model.equals("Share Referral")) {
            ShareApp();
        }
    }

    /**
     * Builds a plain-text share message holding the app URL and the agent's referral code and
     * opens a chooser. Any exception, such as a null appDetailModel, is caught and nothing is
     * shared.
     */
    private void ShareApp() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Great application");
            String shareMessage = "\nLet me recommend you this application for play game\n\n";
            shareMessage = shareMessage + "Download from here\n" + Utils.appDetailModel.getApp_url() + "\n\nRegister With My Referral Code :- " + Utils.userModel.getRefcode() + "\n\n And Get Extra Joining Bonus For Playing Game.";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(shareIntent, "choose one"));
        } catch (Exception e) {
        }
    }

    private void ContactUs() {
        try {
            String num = "";
            // Without app details the number stays empty, and a chat link is still opened with no
            // number after the "+".
            if (Utils.appDetailModel != null) {
                num = Utils.appDetailModel.getWhatsappno();
            }
            Utils.Open_WhatsApp(activity, "https://wa.me/+" + num + "?text=Hi,");
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and unregistered on pause; the receiver is exported.
        registerReceiver(myReceiver, new IntentFilter("FBR-IMAGE"), Context.RECEIVER_EXPORTED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is never left registered while
        // the activity is paused.
        unregisterReceiver(myReceiver);
    }

    /**
     * Both lists are cleared at the start of each GetAgentUser, so repeated refreshes do not
     * duplicate users; user_list_ids keeps the ids in the same order as user_list.
     */
    ArrayList<UserModel> user_list = new ArrayList<UserModel>();
    ArrayList<String> user_list_ids = new ArrayList<String>();

    /**
     * Shows a progress dialog and POSTs {"agent_id": userid} to BASE_URL + "get-agent-user", with
     * a JSON content type and a bearer token from Utils.GetToken.
     */
    private void GetAgentUser() {
        Utils.ShowProgressDialog(activity, "Loading");
        user_list.clear();
        user_list_ids.clear();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("agent_id", Utils.userModel.getUserid());
            String url = Utils.BASE_URL + "get-agent-user";
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response", response.toString());
                    Utils.HideProgressDialog(activity);
                    try {
                        Gson gson = new Gson();
                        // If "success" is true, each entry of "data" is parsed by Gson into a
                        // UserModel; otherwise the server's "message" is toasted. Missing keys or
                        // parse errors are toasted as exception text.
                        Boolean status = response.getBoolean("success");
                        if (status) {
                            final JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                UserModel model = gson.fromJson(jsonArray.getJSONObject(i).toString(), UserModel.class);
                                user_list.add(model);
                                user_list_ids.add(model.getUserid());
                            }
                            // The header is recomputed only after every user has been added.
                            CalculateUserBalance();
                        } else {
                            Utils.setToast(activity, response.getString("message"));
                        }
                    } catch (final Exception e) {
                        Utils.setToast(activity, e.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error the dialog is hidden and the error logged, so the header
                    // keeps the text Refresh set.
                    Utils.HideProgressDialog(activity);
                    Log.e("error", error.toString());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));
                    return headers;
                }
            };
            AppController.getInstance().getRequestQueue().getCache().clear();
            // Volley's retry adds timeout times the multiplier to the timeout on each retry: 5000
            // ms, then 10000 ms, then 20000 ms, for up to 2 retries.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
            // The request goes to the AppController queue whose cache was cleared above.
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Sums each user's balance through Utils.GetINT into an int. For example, balances "100" and
     * "250" give 350 and Total Users 2. The header then shows name, rate/commission (patti%), the
     * agent's own balance plus bonus, and these totals.
     */
    private void CalculateUserBalance() {
        int t = 0;
        for (int i = 0; i < user_list.size(); i++) {
            t += Utils.GetINT(user_list.get(i).getBalance());
        }
        tv_balance.setText(Html.fromHtml(Utils.userModel.getName() + " <font color=#CA0517>" + Utils.userModel.getBiding() + "/" + Utils.userModel.getRefing() + "(" + Utils.userModel.getWinning() + "%)</font><br>ID Balance = <font color=#CA0517>" + Utils.userModel.getBalance() + " + " + Utils.userModel.getBonus_balance() + " ₹</font><br>Total Users = <font color=#CA0517>" + user_list.size() + "</font><br>All Users Balance = <font color=#CA0517>" + t + " ₹</font>"));
    }
}
