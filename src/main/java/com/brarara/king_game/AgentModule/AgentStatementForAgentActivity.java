/*
 * Shows the transaction statement for the user id received in the "Agent_ID" intent extra.
 * onCreate connects a vertical RecyclerView to an AgentStatementAdapter backed by
 * transactionModelArrayList and then calls getstatements. getstatements fetches the transactions
 * with a Volley GET, appends each parsed TransactionModel to that same list and notifies the
 * adapter. The activity registers itself as the adapter's StatementEventListener, but onStateEvent
 * takes no action.
 */
package com.brarara.king_game.AgentModule;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.brarara.king_game.Adapters.AgentStatementAdapter;
import com.brarara.king_game.AppController;
import com.brarara.king_game.Model.TransactionModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgentStatementForAgentActivity extends AppCompatActivity implements AgentStatementAdapter.StatementEventListener {
    Activity activity;
    RecyclerView recyclerView;
    AgentStatementAdapter statementAdapter;
    ArrayList<Integer> list = new ArrayList<>(Collections.nCopies(10, 0));
    String Agent_ID = "";
    /**
     * The adapter receives this same list instance, so rows added here appear after
     * notifyDataSetChanged without handing the adapter a new list.
     */
    public ArrayList<TransactionModel> transactionModelArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_statement);
        activity = this;
        // The shared user model is loaded from storage only if no other screen has set it already.
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }
        // If the extra is missing, Agent_ID becomes null and the URL contains the literal text
        // "null" as the UserId.
        Agent_ID = getIntent().getStringExtra("Agent_ID");
        recyclerView = findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        statementAdapter = new AgentStatementAdapter(transactionModelArrayList, activity, AgentStatementForAgentActivity.this);
        recyclerView.setAdapter(statementAdapter);
        getstatements();
    }

    private void getstatements() {
        // Agent_ID goes into the UserId query parameter of the getFilteredTransactions endpoint.
        String url = Utils.BASE_URL + "getFilteredTransactions?UserId=" + Agent_ID;
        try {
            Utils.ShowProgressDialog(activity, getString(R.string.Loading));
            Log.e("url", url);
            StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("response", response.toString());
                    Utils.HideProgressDialog(activity);
                    try {
                        // The raw response string is parsed here. A true "success" adds every
                        // "data" entry; a false one toasts the server's "message"; any parse error
                        // is toasted as exception text.
                        final JSONObject jsonObject = new JSONObject(response);
                        Gson gson = new Gson();
                        Boolean status = jsonObject.getBoolean("success");
                        if (status) {
                            final JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TransactionModel model = gson.fromJson(jsonArray.getJSONObject(i).toString(), TransactionModel.class);
                                // Entries are only appended, never cleared; since onCreate calls
                                // getstatements once, the list starts empty and holds a single
                                // response.
                                transactionModelArrayList.add(model);

                            }
                            statementAdapter.notifyDataSetChanged();
                        } else {
                            Utils.setToast(activity, jsonObject.getString("message"));
                        }
                    } catch (final Exception e) {
                        Utils.setToast(activity, e.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error the dialog is hidden and the list stays empty.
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
            // Timeout starts at 5000 ms and doubles on each of up to 2 retries, reaching 10000 ms
            // and then 20000 ms.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Adapter events are accepted but nothing happens for any position, value or type.
     */
    @Override
    public void onStateEvent(int pos, int val, String type) {

    }
}
