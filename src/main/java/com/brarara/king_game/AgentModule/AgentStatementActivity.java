/*
 * Shows one agent's transaction statement as a scrolling list. onCreate reads the agent id from
 * the launching intent, attaches an adapter built on transactionModelArrayList, then calls
 * getstatements. That method sends a Volley GET to the filtered-transactions endpoint. On success,
 * each element of the response's data array becomes a TransactionModel via Gson and is appended to
 * that same list, which is then reversed before the adapter is notified.
 */
package com.brarara.king_game.AgentModule;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.brarara.king_game.AppController;
import com.brarara.king_game.Adapters.AgentStatementAdapter;
import com.brarara.king_game.Model.TransactionModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgentStatementActivity extends AppCompatActivity implements AgentStatementAdapter.StatementEventListener {


    Activity activity;
    RecyclerView recyclerView;
    AgentStatementAdapter statementAdapter;
    ArrayList<Integer> list = new ArrayList<Integer>(Collections.<Integer>nCopies(10, 0));
    String Agent_ID="";
    public ArrayList<TransactionModel> transactionModelArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_statement);
        activity = AgentStatementActivity.this;
        // getStringExtra returns null when the extra is absent, and the request URL would then
        // carry the text null as the UserId.
        Agent_ID = getIntent().getStringExtra("Agent_ID");
        recyclerView = findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter starts on the empty list; rows appear only once the response fills this list
        // and notifyDataSetChanged runs.
        statementAdapter = new AgentStatementAdapter(transactionModelArrayList, activity, this);
        recyclerView.setAdapter(statementAdapter);
        getstatements();
    }

    private void getstatements(){
        String url= Utils.BASE_URL + "getFilteredTransactions?UserId="+Agent_ID;
        try {
            // Both the success and error listeners hide this dialog, so it closes whichever way
            // the request ends.
            Utils.ShowProgressDialog(activity, getString(R.string.Loading));
            Log.e("url",url);
            StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("response",response.toString());
                    Utils.HideProgressDialog(activity);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Gson gson = new Gson();
                        // When success is false, the server's message is toasted and the list is
                        // left as it was.
                        if (jsonObject.getBoolean("success")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for(int i =0; i<jsonArray.length(); i++){
                                TransactionModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), TransactionModel.class);
                                transactionModelArrayList.add(userModel);
                            }
                            // Reversing the whole list puts the response's last element at the
                            // top; for a response of A, B, C the rows read C, B, A.
                            Collections.reverse(transactionModelArrayList);
                            statementAdapter.notifyDataSetChanged();
                        } else {
                            Utils.setToast(activity, jsonObject.getString("message"));
                        }
                    }catch (Exception e){
                        // Any JSON or Gson failure, including a missing success key, is shown to
                        // the user as the exception text.
                        Utils.setToast(activity, e.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils.HideProgressDialog(activity);
                    // Network failures are only logged, so the list simply stays as it was.
                    Log.e("error",error.toString());
                }

            });
            // Each attempt times out after 5000 ms, with up to 2 retries using Volley's default
            // backoff multiplier.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue MyRequestQueue = AppController.getInstance().getRequestQueue();
            MyRequestQueue.add(jsonObjectRequest);
        }
        catch (Exception ex){}
    }


    /**
     * Row events from the adapter are received here but ignored.
     */
    @Override
    public void onStateEvent(int pos, int val, String type)
    {

    }
}
