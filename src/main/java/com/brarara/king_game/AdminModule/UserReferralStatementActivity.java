/*
 * Lists the entries of type Utils.Refferal from one chosen user's statement. onCreate loads the
 * User-type users once from get-all-user into user_list; tapping tv_user opens a dialog that
 * filters that list, and UserListAdp hands the choice to Set_User. Set_User clears trans_list and
 * resets page, then GetReferralTransactions requests statement pages one after another, keeping
 * referral rows, until page passes totalpage; only then is the adapter redrawn and the progress
 * dialog hidden. The onStateEvent callback that StatementAdapterForAdmin requires does nothing
 * here.
 */
package com.brarara.king_game.AdminModule;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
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
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.brarara.king_game.Adapters.StatementAdapterForAdmin;
import com.brarara.king_game.Adapters.UserListAdp;
import com.brarara.king_game.AppController;
import com.brarara.king_game.Model.TransactionModel;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The referral bonuses one user has earned: pick the user in the same searchable picker as
 * UserStatementActivity (UserListAdp calls Set_User), then every page of that user's statement is
 * read and its Refferal transactions are listed with StatementAdapterForAdmin.
 */
public class UserReferralStatementActivity extends AppCompatActivity implements StatementAdapterForAdmin.StatementEventListener {

    Activity activity;
    RecyclerView recyclerView;
    StatementAdapterForAdmin statementAdapter;
    /**
     * Shown by statementAdapter and filled only with referral rows of the chosen user.
     */
    ArrayList<TransactionModel> trans_list = new ArrayList<>();
    /**
     * Filled once by get_allUser; the picker dialog reads it each time it opens.
     */
    ArrayList<UserModel> user_list = new ArrayList<>();
    /**
     * Reused for each keystroke in the picker; cleared before every filter.
     */
    ArrayList<UserModel> userModels_search = new ArrayList<>();
    UserModel userModel;
    TextView tv_user;
    ProgressBar progressBar;
    Dialog dialog_cate;
    UserListAdp userListItemAdapter;
    /**
     * page names the next statement page to request; totalpage is total_pages from the last
     * successful reply.
     */
    int page = 1, totalpage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_user);
        activity = this;
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressBar = findViewById(R.id.Progress);
        recyclerView = findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // This activity is passed as the adapter's event listener, which is why onStateEvent is
        // defined below.
        statementAdapter = new StatementAdapterForAdmin(trans_list, activity, this);
        recyclerView.setAdapter(statementAdapter);
        tv_user = findViewById(R.id.tv_User);
        tv_user.setText("Select User");
        tv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Show_User_List_Dialog();
            }
        });
        // Only runs once; opening the picker before the reply arrives builds its adapter from
        // whatever user_list holds at that moment.
        get_allUser();
    }

    private void get_allUser() {
        progressBar.setVisibility(View.VISIBLE);
        JSONObject data = new JSONObject();
        try {
            data.put("user_type", Utils.User);
            // No page_no is sent and only this one reply is read, unlike the paged chain in
            // AllUser_Activity.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, Utils.BASE_URL + "get-all-user", data,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Hidden on both success and error, so the spinner never stays after
                            // the reply.
                            progressBar.setVisibility(View.GONE);
                            try {
                                Gson gson = new Gson();
                                if (response.getBoolean("success")) {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        user_list.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), UserModel.class));
                                    }
                                } else {
                                    Utils.setToast(activity, response.getString("message"));
                                }
                            } catch (Exception e) {
                                Utils.setToast(activity, e.toString());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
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
            AppController.getInstance().getRequestQueue().getCache().clear();
            // A 5 second timeout with up to 2 retries, the timeout doubling each time.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
            AppController.getInstance().getRequestQueue().add(jsonObjReq);
        } catch (Exception e) {
        }
    }

    /**
     * Called by UserListAdp when a user is tapped in the picker.
     */
    public void Set_User(UserModel userModel1, int pos) {
        // Kept in a field because GetReferralTransactions reads its user id for every page.
        userModel = userModel1;
        tv_user.setText(userModel1.getName());
        // dialog_cate is null until the picker has been opened once, hence the null check.
        if (dialog_cate != null && dialog_cate.isShowing()) {
            dialog_cate.dismiss();
        }
        // Emptied in place, because the adapter holds this list.
        trans_list.clear();
        statementAdapter.notifyDataSetChanged();
        // Picking another user restarts the chain from the first page.
        page = 1;
        // One dialog spans the whole chain; it is hidden after the last page or on a network
        // error.
        Utils.ShowProgressDialog(activity, getString(R.string.Loading));
        GetReferralTransactions();
    }

    /**
     * Reads the user's statement page by page until total_pages, keeping only the Refferal rows.
     */
    private void GetReferralTransactions() {
        // UserId and page_no travel in the query string of a GET.
        String url = Utils.BASE_URL + "getFilteredTransactions?UserId=" + userModel.getUserid() + "&page_no=" + page;
        // Incremented before sending: with total_pages 2, pages 1 and 2 are requested, after which
        // page is 3 and the chain stops.
        page++;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    Gson gson = new Gson();
                    if (json.getBoolean("success")) {
                        // optInt yields 0 when total_pages is missing, which ends the chain after
                        // this page.
                        totalpage = json.optInt("total_pages");
                        JSONArray jsonArray = json.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            TransactionModel model = gson.fromJson(jsonArray.getJSONObject(i).toString(), TransactionModel.class);
                            // The constant is on the left, so a row with no type is skipped
                            // instead of throwing.
                            if (Utils.Refferal.equals(model.getTransaction_Type())) {
                                trans_list.add(model);
                            }
                        }
                    } else {
                        Utils.setToast(activity, json.getString("message"));
                    }
                } catch (Exception e) {
                    Utils.setToast(activity, e.toString());
                }
                // A failed or malformed reply still reaches this check and may request the next
                // page.
                if (page <= totalpage) {
                    GetReferralTransactions();
                } else {
                    Utils.HideProgressDialog(activity);
                    // The adapter is told only once, after the last page, so rows appear together.
                    statementAdapter.notifyDataSetChanged();
                    if (trans_list.size() == 0) {
                        Utils.setToast(activity, "No Referral Found");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error ends the chain; no further page is requested.
                Utils.HideProgressDialog(activity);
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
        AppController.getInstance().getRequestQueue().getCache().clear();
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
        AppController.getInstance().getRequestQueue().add(request);
    }

    /**
     * The picker of UserStatementActivity: a prefix match on name or phone, falling back to the
     * full list when nothing matches.
     */
    public void Show_User_List_Dialog() {
        // Inflated with no parent, because the view becomes the dialog's content below.
        View rootview = getLayoutInflater().inflate(R.layout.list_dialog_games, null);
        TextView textView1 = rootview.findViewById(R.id.text);
        textView1.setText("Select User");
        textView1.setVisibility(View.VISIBLE);
        EditText edtSearch = rootview.findViewById(R.id.edtSearch);
        edtSearch.setVisibility(View.VISIBLE);
        final RecyclerView listView = rootview.findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        userListItemAdapter = new UserListAdp(activity, user_list, "");
        listView.setAdapter(userListItemAdapter);
        // A new dialog each time the picker opens; the field lets Set_User dismiss it.
        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(rootview);
        dialog_cate.show();
        // A transparent window background, so only the inflated layout's own background shows.
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A prefix match: "ra" matches "Rahul" but not "Suraj", and a phone matches only
                // from its first digit.
                String txt = charSequence.toString().trim().toLowerCase();
                userModels_search.clear();
                for (int g = 0; g < user_list.size(); g++) {
                    if (user_list.get(g).getName().trim().toLowerCase().startsWith(txt)
                            || user_list.get(g).getPhone().trim().toLowerCase().startsWith(txt)) {
                        userModels_search.add(user_list.get(g));
                    }
                }
                // An empty query, or one that matches nobody, shows the full user list again.
                if (!txt.equals("") && userModels_search.size() > 0) {
                    userListItemAdapter = new UserListAdp(activity, userModels_search, "");
                } else {
                    userListItemAdapter = new UserListAdp(activity, user_list, "");
                }
                listView.setAdapter(userListItemAdapter);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void onStateEvent(int pos, int add, String value) {
    }
}
