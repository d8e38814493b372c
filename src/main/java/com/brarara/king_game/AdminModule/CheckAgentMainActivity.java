/*
 * Admin view of a single agent, passed in as the serializable "userModel" extra. onCreate fetches
 * fresh data for that agent through APICalling.CallGetUserAPI and shows an interim header. It then
 * calls GetAgentUser, which posts to get-agent-user and fills user_list. CalculateUserBalance then
 * rewrites the header with the user count and summed balances. OptionClick maps the grid's option
 * labels to screens and passes the agent's userid as "Agent_ID".
 */
package com.brarara.king_game.AdminModule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.brarara.king_game.APICalling;
import com.brarara.king_game.Adapters.OptionListAdp;
import com.brarara.king_game.AgentModule.AgentSetting_Activity;
import com.brarara.king_game.AgentModule.AgentStatementForAgentActivity;
import com.brarara.king_game.AgentModule.AllUserOfAgent_Activity;
import com.brarara.king_game.AppController;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckAgentMainActivity extends AppCompatActivity {

    Activity activity;
    RecyclerView rvoptionlist;
    TextView tv_balance;
    OptionListAdp optionListAdp;

    /**
     * Each label here must match a string checked in OptionClick exactly, or tapping it does
     * nothing.
     */
    ArrayList<String> optlist = new ArrayList<>();
    Gson gson = new Gson();
    UserModel userModel;

    /**
     * Filled in step with user_list_ids by GetAgentUser, and both lists are cleared at the start
     * of each load.
     */
    ArrayList<UserModel> user_list=new ArrayList<>();
    ArrayList<String> user_list_ids=new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_main);
        activity = this;
        // Loads the shared Utils.userModel with Utils.Get_Current_User only when it is not yet
        // set.
        if (Utils.userModel == null) Utils.userModel = Utils.Get_Current_User(activity);

        // The starting intent must carry this extra, because the next lines call getName on it
        // directly.
        userModel = (UserModel) getIntent().getSerializableExtra("userModel");

        AppCompatTextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("Agent ( " + userModel.getName() + " )");

        tv_balance = (TextView) findViewById(R.id.tv_balance);
        rvoptionlist = (RecyclerView) findViewById(R.id.optionlist);
        rvoptionlist.setLayoutManager(new GridLayoutManager(activity, 2));

        optlist.addAll(Utils.GetCheckAgentPermissionList());
        optionListAdp = new OptionListAdp(activity, optlist);
        rvoptionlist.setAdapter(optionListAdp);

        findViewById(R.id.ivLogout).setVisibility(View.GONE);
        findViewById(R.id.ivRefresh).setVisibility(View.GONE);
        tv_balance.setVisibility(View.VISIBLE);

        APICalling.CallGetUserAPI(activity, userModel, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                // An empty response leaves the header unset and never loads the agent's users.
                if (!success.equals("")) {
                    UserModel userModel = gson.fromJson(success, UserModel.class);
                    if (userModel.getBalance() != null && !userModel.getBalance().equals("")) {
                        try {
                            Integer.parseInt(userModel.getBalance());
                        } catch (Exception e) {

                        }
                    }

                    // The local userModel hides the field, so the field is set explicitly here;
                    // the header and GetAgentUser both read the refreshed field.
                    CheckAgentMainActivity.this.userModel = userModel;

                    // Html.fromHtml renders the font tags; this header lasts until
                    // CalculateUserBalance replaces it.
                    tv_balance.setText(Html.fromHtml(
                            CheckAgentMainActivity.this.userModel.getName() + " "+
                            CheckAgentMainActivity.this.userModel.getBiding() +
                                    "/" + CheckAgentMainActivity.this.userModel.getRefing() + "(" + CheckAgentMainActivity.this.userModel.getWinning() + "%)" +
                                    "<br>ID Balance = <font color=#CA0517>" + CheckAgentMainActivity.this.userModel.getBalance() + " + " + CheckAgentMainActivity.this.userModel.getBonus_balance() + " ₹</font>"));

                  // Runs only after the refresh, so the agent_id sent comes from the server's copy
                  // of the agent.
                  GetAgentUser();


                }

            }
        });
    }

    /**
     * Shows a progress dialog, clears both lists and posts {"agent_id": userid} with a bearer
     * token. The success listener hides the dialog and parses the response, and the error listener
     * hides it and logs the error.
     */
    private void GetAgentUser() {
        Utils.ShowProgressDialog(activity,"Loading");
        user_list.clear();
        user_list_ids.clear();

        JSONObject jsonObject=new JSONObject();

        try {
            jsonObject.put("agent_id",userModel.getUserid());

            String url = Utils.BASE_URL + "get-agent-user";

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    jsonObject,
                    new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("response", response.toString());

                            Utils.HideProgressDialog(activity);
                            try {
                                Gson gson=new Gson();
                                // When success is false the server's message is shown as a toast,
                                // the lists stay empty and the interim header remains.
                                if(response.getBoolean("success")){
                                    JSONArray jsonArray=response.getJSONArray("data");
                                    for (int i=0;i<jsonArray.length();i++){
                                        // The loop's userModel is a local; the agent held in the
                                        // field is not touched.
                                        UserModel userModel=gson.fromJson(jsonArray.getJSONObject(i).toString(),UserModel.class);
                                        user_list.add(userModel);
                                        user_list_ids.add(userModel.getUserid());
                                    }

                                    // Totals are worked out only after the whole data array has
                                    // been read.
                                    CalculateUserBalance();
                                }else {
                                    Utils.setToast(activity,response.getString("message"));
                                }

                            } catch (Exception e) {
                                Utils.setToast(activity,e.toString());

                            }

                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils.HideProgressDialog(activity);
                    // Network errors are only logged, and no message reaches the user.
                    Log.e("error", error.toString());

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    // The token is read through Utils.GetToken each time the headers are built.
                    headers.put("Authorization", "Bearer "+Utils.GetToken(activity));
                    return headers;
                }
            };



            // Clears the cache of the shared AppController queue, which the request itself goes
            // on.
            AppController.getInstance().getRequestQueue().getCache().clear();
            // Volley starts with a 5000 ms timeout, allows 2 retries and grows the timeout by the
            // multiplier each time, so with 1.0 the attempts wait 5, 10 and 20 seconds.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            requestQueue.add(jsonObjectRequest);

        } catch (Exception e) {

        }

    }

    /**
     * Adds up Utils.GetINT of each user's balance. Balances "100" and "250" give 350, shown beside
     * a user count of 2.
     */
    private void CalculateUserBalance() {
        int t=0;
        for (int i=0;i<user_list.size();i++){
            t=t+Utils.GetINT(user_list.get(i).getBalance());
        }

        tv_balance.setText(Html.fromHtml(
                userModel.getName() + " <font color=#CA0517>"+
                        userModel.getBiding() +"/" + userModel.getRefing() + "("
                        + userModel.getWinning() + "%)" +
                        "</font><br>ID Balance = <font color=#CA0517>" + userModel.getBalance() + " + " + userModel.getBonus_balance()
                        + " ₹</font><br>Total Users = <font color=#CA0517>" + user_list.size() + "</font><br>"+
                        "All Users Balance = <font color=#CA0517>"+t+" ₹</font>"));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Compares the tapped label with exact, case-sensitive strings. The labels are all different,
     * so at most one screen opens. Every target except Notification receives the agent's userid as
     * "Agent_ID".
     */
    public void OptionClick(String model, int adapterPosition) {

        if (model.equals("Jantry")) {
            startActivity(new Intent(activity, JantryHistory_Activity.class)
                    .putExtra("Agent_ID", userModel.getUserid()));
        }
        if (model.equals("Users")) {
            startActivity(new Intent(activity, AllUserOfAgent_Activity.class)
                    .putExtra("Agent_ID", userModel.getUserid()));
        }

        if (model.equals("Setting")) {
            startActivity(new Intent(activity, AgentSetting_Activity.class)
                    .putExtra("Agent_ID", userModel.getUserid()));
        }

        if (model.equals("Notification")) {
            startActivity(new Intent(activity, Add_Notification_Activity.class));
        }
        if (model.equals("Add History")) {
            startActivity(new Intent(activity, AllDepositRequest_Activity.class).putExtra("Agent_ID", userModel.getUserid()));
        }
        if (model.equals("Withdraw History")) {
            startActivity(new Intent(activity, AllWithdrawRequest_Activity.class).putExtra("Agent_ID", userModel.getUserid()));
        }
        if (model.equals("Bid History")) {
            startActivity(new Intent(activity, DeleteBiddingHistory.class).putExtra("Agent_ID", userModel.getUserid()));
        }
        if (model.equals("Win History")) {
            startActivity(new Intent(activity, Winner_List_Activity.class).putExtra("Agent_ID", userModel.getUserid()));
        }
        if (model.equals("Report")) {
            startActivity(new Intent(activity, ReportActivity.class).putExtra("Agent_ID", userModel.getUserid()));
        }

        if (model.equals("Statement")) {
            startActivity(new Intent(activity, AgentStatementForAgentActivity.class).putExtra("Agent_ID", userModel.getUserid()));
        }
        if (model.equals("User Statement")) {
            startActivity(new Intent(activity, UserStatementActivity.class).putExtra("Agent_ID", userModel.getUserid()));
        }
    }
}
