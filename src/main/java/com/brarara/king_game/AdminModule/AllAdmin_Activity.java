/*
 * Loads every user of type Admin from the get-all-user endpoint and lists them through
 * AdminAdapter. This screen and the adapter share user_list. Each load empties the list and
 * notifies the adapter, then fills it from the response and notifies again, and the empty-state
 * view shows only when the list ends up empty. The add button starts Create_Admin_Activity for a
 * result, and a RESULT_OK under request code 0 runs the same load again. Each request carries a
 * bearer token from Utils.GetToken and goes on AppController's shared Volley queue.
 */
package com.brarara.king_game.AdminModule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.brarara.king_game.Adapters.AdminAdapter;
import com.brarara.king_game.AppController;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Super_Admin's list of the Admin users, with AdminAdapter's delete, update, reset password and
 * share options, and an add button that opens Create_Admin_Activity.
 */
public class AllAdmin_Activity extends AppCompatActivity {

    Activity activity;
    RecyclerView recyclerView;
    AdminAdapter adminAdapter;
    ProgressBar progressBar;
    /**
     * Public and shared by reference with AdminAdapter, so it must only be changed in place and
     * followed by a notify.
     */
    public ArrayList<UserModel> user_list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_user);
        activity = this;
        // Utils.userModel is static and shared across screens. It is filled here when missing, so
        // code that reads the signed-in user from it does not meet null.
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }
        progressBar = findViewById(R.id.Progress);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("All Admins");
        recyclerView = findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adminAdapter = new AdminAdapter(activity, user_list);
        recyclerView.setAdapter(adminAdapter);
        // The add button is made visible here, and it is this screen's only route to
        // Create_Admin_Activity.
        findViewById(R.id.add_admin).setVisibility(View.VISIBLE);
        findViewById(R.id.add_admin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create_Admin_Activity returns RESULT_OK after saving; request code 0 reloads.
                startActivityForResult(new Intent(activity, Create_Admin_Activity.class).putExtra("type", "Add"), 0);
            }
        });
        // The first load runs once per onCreate. Later loads come only from onActivityResult.
        GetAllAdminAPI();
    }

    /**
     * Reloads the whole list. The progress bar and tv_no are reset before the request and set
     * again in the callbacks.
     */
    private void GetAllAdminAPI() {
        progressBar.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_no).setVisibility(View.GONE);
        // Emptied in place, because the adapter holds this list.
        user_list.clear();
        adminAdapter.notifyDataSetChanged();
        JSONObject jsonObject = new JSONObject();
        try {
            // The body limits the shared endpoint to Admin users only.
            jsonObject.put("user_type", Utils.Admin);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Utils.BASE_URL + "get-all-user", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("response", response.toString());
                            progressBar.setVisibility(View.GONE);
                            try {
                                Gson gson = new Gson();
                                // A false success shows the server's message and leaves the list
                                // empty, so tv_no appears below.
                                if (response.getBoolean("success")) {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        user_list.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), UserModel.class));
                                    }
                                    adminAdapter.notifyDataSetChanged();
                                } else {
                                    Utils.setToast(activity, response.getString("message"));
                                }
                            } catch (Exception e) {
                                Utils.setToast(activity, e.toString());
                            }
                            // Runs after a success, a false success or a parse error, so the
                            // empty-state view always matches the final list.
                            findViewById(R.id.tv_no).setVisibility(user_list.size() == 0 ? View.VISIBLE : View.GONE);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error only the progress bar is hidden. tv_no stays hidden, as
                    // set at the start, and the list stays empty.
                    progressBar.setVisibility(View.GONE);
                    Log.e("error", error.toString());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));
                    return headers;
                }
            };
            // Clearing the queue cache means the list is fetched fresh rather than served from a
            // cached response.
            AppController.getInstance().getRequestQueue().getCache().clear();
            // Under Volley's policy the first timeout is 5000 ms, with up to 2 retries. Each retry
            // adds the current timeout times 1.0, so the attempts time out at 5000, 10000 and
            // 20000 ms.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is the one given to Create_Admin_Activity. A cancelled create returns another
        // result code and leaves the list as it is.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            GetAllAdminAPI();
        }
    }
}
