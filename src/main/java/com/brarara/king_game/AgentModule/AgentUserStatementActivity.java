/*
 * Shows a transaction statement for one selected user on one day or in one month, limited to the
 * users the signed-in admin or agent, or a given agent, may see. On start it builds the user list
 * from a cached JSON string, or from a server request when that cache is empty, selects the first
 * user and loads today's transactions. Choosing a date, a month or a user clears the shared lists
 * and calls GetTransactionPgn. That method fetches pages one after another, each reply starting
 * the next request, and refreshes the adapter once the page count from the server is passed. The
 * fields page, totalpage and user_list_ids tie that chain together.
 */
package com.brarara.king_game.AgentModule;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import com.brarara.king_game.Adapters.StatementAdapter;
import com.brarara.king_game.Adapters.StringListItemAdapter;
import com.brarara.king_game.Adapters.UserListAdp;
import com.brarara.king_game.AppController;
import com.brarara.king_game.Model.TransactionModel;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.Model.UserWinModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgentUserStatementActivity extends AppCompatActivity implements StatementAdapter.StatementEventListener {
    Activity activity;
    Toolbar toolbar;

    RecyclerView recyclerView;
    StatementAdapter statementAdapter;
    /**
     * Backing list shared with statementAdapter, so clearing or filling it here changes what the
     * RecyclerView shows after the next notifyDataSetChanged.
     */
    ArrayList<TransactionModel> trans_list = new ArrayList<>();
    /**
     * Keys of the kept transactions, filled in the same order as trans_list and cleared together
     * with it.
     */
    ArrayList<String> trans_list_ids = new ArrayList<>();
    UserListAdp userListItemAdapter;
    ListView listView;
    Dialog dialog_cate;
    EditText edtSearch;

    ArrayList<UserModel> user_list = new ArrayList<>();
    /**
     * Ids of the users in user_list. GetTransactionPgn keeps only transactions whose user id
     * appears here, so both lists must be filled together.
     */
    ArrayList<String> user_list_ids = new ArrayList<>();
    UserModel userModel;


    ArrayList<UserWinModel> win_list = new ArrayList<>();

    TextView tv_user, tv_date, tv_net_profit, tv_total_profit, tv_month;
    ArrayList<UserModel> filterlist = new ArrayList<>();

    CheckBox checkall;
    /**
     * Index of the last month picked in the month dialog; -1 until one is chosen.
     */
    int month_index = -1;
    ArrayList<String> month_list = new ArrayList<>();
    /**
     * Intent extra. When present, the statement covers that agent's users instead of the signed-in
     * user's own scope.
     */
    String Agent_ID = null;
    int firstVisibleItem;

    LinearLayoutManager linearLayoutManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_statement);


        activity = this;


        // The role checks in CheckAdminAgent and get_allUser read Utils.userModel, so it is loaded
        // from storage first when the shared copy is empty.
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }


        checkall = findViewById(R.id.checkall);
        Agent_ID = getIntent().getStringExtra("Agent_ID");
        month_list.addAll(Arrays.asList(Utils.monthNames_short_num));

        recyclerView = findViewById(R.id.RecyclerView);
        linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter is built over trans_list itself, so later changes to that list are seen
        // through it.
        statementAdapter = new StatementAdapter(trans_list, activity, this);
        recyclerView.setAdapter(statementAdapter);
        recyclerView.setAdapter(statementAdapter);

        tv_user = findViewById(R.id.tv_User);
        tv_date = findViewById(R.id.tv_date);
        tv_month = findViewById(R.id.tv_month);


        // Both ends of the date range start as today, matching the date shown in tv_date, so the
        // first load is today's statement.
        date1 = Utils.Get_Date();
        date2 = Utils.Get_Date();

        tv_date.setText(Utils.Get_Date());

        // Runs after tv_date has text, because GetTransactionPgn builds a date query only when
        // tv_date is not blank.
        CheckAdminAgent();


        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Select_Date();
            }
        });

        tv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show_User_List_Dialog(tv_user);
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show_Month_List_Dialog(tv_month);
            }
        });


    }


    /**
     * Fills user_list and user_list_ids from the cached user JSON, then selects the first user and
     * starts loading transactions. An admin or super admin with no Agent_ID gets every user. An
     * agent gets only users whose agent id is the agent's own user id. With Agent_ID set, only
     * that agent's users are kept. Any parse error is swallowed, leaving the lists as far as they
     * were filled.
     */
    private void CheckAdminAgent() {
        String AllUsers = Utils.GetString(activity, Utils.AllUsers);
        // An empty cached string means no user list has been stored, so the list is fetched from
        // the server instead.
        if (!AllUsers.equals("")) {
            try {
                JSONObject response = new JSONObject(AllUsers);//Response result
                Gson gson = new Gson();
                if (response.getBoolean("success")) {

                    JSONArray jsonArray = response.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        UserModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), UserModel.class);
                        if (Agent_ID == null) {
                            if (Utils.userModel.getUser_type().equals(Utils.Admin) || Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
                                user_list.add(userModel);
                                user_list_ids.add(userModel.getUserid());
                            } else if (Utils.userModel.getUser_type().equals(Utils.Agent)) {
                                if (userModel.getAgent_id().equals(Utils.userModel.getUserid())) {
                                    user_list.add(userModel);
                                    user_list_ids.add(userModel.getUserid());
                                }
                            }
                        } else {

                            if (userModel.getAgent_id().equals(Agent_ID)) {
                                user_list.add(userModel);
                                user_list_ids.add(userModel.getUserid());
                            }
                        }


                    }

                    // The first user is the default selection, and GetTransactionPgn returns at
                    // once while userModel is null.
                    userModel = user_list.get(0);
                    tv_user.setText(userModel.getName());
                    GetTransactionPgn(user_list,page);
                }

            } catch (Exception e) {

            }
        } else {
            get_allUser();
        }
    }

    int visibleItemCount;

    int totalItemCount = 0;

    private void AddScroller() {
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                Log.e("SSSS", recyclerView.getChildCount() + "/" + totalItemCount + "/" + visibleItemCount + "/" + firstVisibleItem);

                if (loading && (totalItemCount > previousTotal)) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
                if (!loading && (totalItemCount - visibleItemCount) <=

                        (firstVisibleItem + visibleThreshold)) {
                    // End has been reached

                    page++;
                    loading = true;
                    if (page > totalpage) {

                        return;
                    }
                    GetTransactionPgn(user_list,page);


                }

            }
        });

    }

    /**
     * page is the next page number to request and totalpage is the count last reported by the
     * server in total_pages. GetTransactionPgn advances page before each request and compares it
     * with totalpage to decide whether to fetch more.
     */
    int page = 1, totalpage = 0;
    private int previousTotal = 0; // The total number of items in the dataset after the last load

    private boolean loading = true; // True if we are still waiting for the last set of data to load.
    private int visibleThreshold = 0; // The minimum amount of items to have below your current scroll position before loading more.


    /**
     * Opens a date picker that cannot go past today. The chosen day becomes both date1 and date2
     * in dd-MM-yyyy form, for example 5 March 2024 gives 05-03-2024. The picked day then restarts
     * loading from page 1.
     */
    public void Select_Date() {
        final Calendar myCalendar = Calendar.getInstance();


        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker v, int year, int monthOfYear,
                                  int dayOfMonth) {

                // Store the value of date with
                // format in String type Variable

                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                date1 = sdf.format(myCalendar.getTime());

                date2 = sdf.format(myCalendar.getTime());


                // Set the Selected date in Select date Button
                tv_date.setText(date1);
                // Clearing the month text makes the date filter the active one, since
                // GetTransactionPgn checks tv_date before tv_month.
                tv_month.setText("");
                trans_list.clear();
                filterlist.clear();
                trans_list_ids.clear();
                page = 1;
                GetTransactionPgn(user_list,page);

            }
        };

        DatePickerDialog dialog = new DatePickerDialog(activity, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();

    }

    /**
     * Both always hold the same day here. Only date2 is sent in the request URL.
     */
    String date1 = "", date2 = "";

    /**
     * Makes model the selected user and closes the user dialog if it is open. A new load runs only
     * when a date or month filter is set, so the statement is refetched for the new user with the
     * same filter.
     */
    public void Set_User(UserModel model, int position) {
        tv_user.setText(model.getName());
        userModel = model;

        if (dialog_cate != null && dialog_cate.isShowing()) {
            dialog_cate.dismiss();
        }

        if (!tv_date.getText().toString().trim().equals("") || !tv_month.getText().toString().trim().equals("")) {
            trans_list.clear();
            filterlist.clear();
            trans_list_ids.clear();
            page = 1;
            GetTransactionPgn(user_list,page);
        }


    }

    ArrayList<UserModel> userModels_search = new ArrayList<>();

    /**
     * Shows user_list in a dialog with a search box. Typing rebuilds the adapter over
     * userModels_search, which holds users whose trimmed name or phone starts with the keyword,
     * ignoring case. For example, "ab" matches a name "Abc" or a phone "ab12". When nothing
     * matches, or the box is blank, the full list is shown again.
     */
    public void Show_User_List_Dialog(TextView tv_item) {
        View view = getLayoutInflater().inflate(R.layout.list_dialog_games, null);
        ((TextView) view.findViewById(R.id.text)).setText("Select User");
        ((TextView) view.findViewById(R.id.text)).setVisibility(View.VISIBLE);

        edtSearch = view.findViewById(R.id.edtSearch);
        edtSearch.setVisibility(View.VISIBLE);
        RecyclerView listView = view.findViewById(R.id.list);

        listView.setLayoutManager(new LinearLayoutManager(activity));


        userListItemAdapter = new UserListAdp(activity, user_list, "");
        listView.setAdapter(userListItemAdapter);


        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(view);
        dialog_cate.show();
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Surrounding spaces are dropped, so a keyword of only spaces counts as empty and
                // restores the full list.
                String keyword = s.toString().trim();

                userModels_search.clear();
                if (!keyword.equals("")) {
                    for (int i = 0; i < user_list.size(); i++) {
                        if (user_list.get(i).getName().trim().toLowerCase().startsWith(keyword.toLowerCase()) || user_list.get(i).getPhone().trim().toLowerCase().startsWith(keyword.toLowerCase())) {
                            userModels_search.add(user_list.get(i));
                        }
                    }
                    if (userModels_search.size() > 0) {
                        userListItemAdapter = new UserListAdp(activity, userModels_search, "");
                        listView.setAdapter(userListItemAdapter);
                    } else {
                        userListItemAdapter = new UserListAdp(activity, user_list, "");
                        listView.setAdapter(userListItemAdapter);

                    }
                } else {
                    userListItemAdapter = new UserListAdp(activity, user_list, "");
                    listView.setAdapter(userListItemAdapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Requests the user list from the server by POST with a bearer token. Admins and super admins
     * without Agent_ID call get-all-user with user_type set to Utils.User. Agents, or any caller
     * with Agent_ID, call get-agent-user with that agent id. On success it fills both user lists,
     * selects the first user and starts the transaction load. A false success flag shows the
     * server message as a toast.
     */
    public void get_allUser() {
        Utils.ShowProgressDialog(activity, "Loading");
        // Both lists are emptied first so the reply is not appended to earlier entries and the id
        // list stays aligned with user_list.
        user_list.clear();
        user_list_ids.clear();
        JSONObject jsonBodyObj = new JSONObject();
        try {


            String url = "";
            if (Agent_ID == null) {
                if (Utils.userModel.getUser_type().equals(Utils.Admin) || Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
                    jsonBodyObj.put("user_type", Utils.User);
                    url = Utils.BASE_URL + "get-all-user";
                } else if (Utils.userModel.getUser_type().equals(Utils.Agent)) {
                    jsonBodyObj.put("agent_id", Utils.userModel.getUserid());
                    url = Utils.BASE_URL + "get-agent-user";
                }
            } else {
                jsonBodyObj.put("agent_id", Agent_ID);
                url = Utils.BASE_URL + "get-agent-user";
            }


            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBodyObj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response", response.toString());
                    Utils.HideProgressDialog(activity);

                    try {

                        Gson gson = new Gson();
                        if (response.getBoolean("success")) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                UserModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), UserModel.class);
                                user_list.add(userModel);
                                user_list_ids.add(userModel.getUserid());
                            }

                            userModel = user_list.get(0);
                            tv_user.setText(userModel.getName());

                            GetTransactionPgn(user_list,page);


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
                    Utils.HideProgressDialog(activity);
                    Log.e("error", error.toString());

                }
            }) {

                // Every request sends a JSON content type and the stored token as a bearer
                // Authorization header.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));
                    return headers;
                }

            };

            // Clears the whole Volley cache so the request is answered by the server rather than
            // from a stored reply.
            AppController.getInstance().getRequestQueue().getCache().clear();
            // Volley starts with a 5000 ms timeout and allows 2 retries, each adding the current
            // timeout times 1.0, so the waits are about 5, 10 and 20 seconds.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);

        } catch (Exception e) {

        }
    }

    /**
     * Fetches one page of the statement and, from its reply, the next, until page exceeds
     * totalpage, then refreshes the list once. Example with total_pages 3: a call with 1 sets page
     * to 2, and the reply calls page 2. That sets page to 3, and the next reply calls page 3. That
     * sets page to 4, which is over 3, so the adapter is notified and the progress dialog hidden.
     * The URL reads the field page, which equals page_no at this point in that chain.
     */
    public void GetTransactionPgn(ArrayList<UserModel> list, int page_no) {


        String url = "";
        String api_name = "getFilteredTransactionsFiveHundred";
        // No user is selected until a user list has loaded, so nothing can be requested yet.
        if (userModel == null) {
            return;
        }
        // A non-blank date takes precedence over the month. For a user named "All" the query
        // carries only the date or month, with no UserId or page_no.
        if (!tv_date.getText().toString().trim().equals("")) {

            if (userModel.getName().equals("All")) {
                url = Utils.BASE_URL + api_name + "?Date="+date2;
            } else {
                url = Utils.BASE_URL + api_name + "?UserId=" + userModel.getUserid() + "&Date=" + date2 + "&page_no=" + page;
            }


        } else if (!tv_month.getText().toString().trim().equals("")) {
            String mon = (tv_month.getText().toString().trim());
            if (userModel.getName().equals("All")) {
                url = Utils.BASE_URL + api_name + "?month="+mon;
            } else {
                url = Utils.BASE_URL + api_name + "?UserId=" + userModel.getUserid() + "&month=" + mon + "&page_no=" + page;
            }


        }


        try {


            // On the first page the adapter is notified at once, so the just-cleared list shows
            // empty while the progress dialog opens. Later pages only update the title, for
            // example "2/3".
            if (page_no == 1) {
                statementAdapter.notifyDataSetChanged();
                Utils.ShowProgressDialog(activity, getString(R.string.Loading));
                Utils.SetProgressTitle(activity, page_no + "");
            } else {
                Utils.SetProgressTitle(activity, page_no + "/" + totalpage);
            }

            // Advanced before the request is sent, so the reply handlers see the number of the
            // following page.
            page = page_no + 1;

            Log.e("url", url);
            StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String str) {

                    Log.e("response", str.toString());
                    try {


                        JSONObject response = new JSONObject(str);//Response result
                        Gson gson = new Gson();

                        if (response.getBoolean("success")) {

                            JSONArray jsonArray = response.getJSONArray("data");

                            // Read on each reply, so the stop point follows the server's latest
                            // count. A reply with success false leaves the old value, which is 0
                            // before any success, and the chain then stops.
                            totalpage = response.getInt("total_pages");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                TransactionModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), TransactionModel.class);
                                // Transactions for users outside user_list_ids are dropped,
                                // keeping the statement within the visible users.
                                if (user_list_ids.contains(userModel.getUserId())) {
                                    trans_list.add(userModel);
                                    trans_list_ids.add(userModel.getKey());
                                }
                            }


                        } else {
                            Utils.setToast(activity, response.getString("message"));
                        }

                    } catch (Exception e) {
                        Utils.setToast(activity, e.toString());
                    }
                    // This runs whether parsing succeeded or not, so a bad page is skipped and the
                    // chain still reaches its end.
                    if (page <= totalpage) {
                        GetTransactionPgn(user_list,page_no+1);
                    } else {
                        statementAdapter.notifyDataSetChanged();
                        Utils.HideProgressDialog(activity);
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils.HideProgressDialog(activity);

                    // A failed request also moves on to the next page while pages remain, so one
                    // error does not stop the chain.
                    if (page <= totalpage) {
                        GetTransactionPgn(user_list,page_no+1);
                        Log.e("error", error.toString());
                    } else {
                        Utils.HideProgressDialog(activity);
                    }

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
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);

        } catch (Exception e) {


        }
    }


    /**
     * Shows the short month entries from Utils.monthNames_short_num in a list dialog stored in
     * dialog_cate. Set_Month applies a choice and closes that dialog.
     */
    public void Show_Month_List_Dialog(TextView tv) {
        View view = getLayoutInflater().inflate(R.layout.list_dialog_listview, null);
        listView = view.findViewById(R.id.list);

        listView.setAdapter(new
                StringListItemAdapter(activity, month_list));

        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(view);
        dialog_cate.show();
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);


    }

    /**
     * Applies a chosen month. pos is kept in month_index, the month text becomes the filter, and
     * the load restarts from page 1 for the selected user.
     */
    public void Set_Month(String value, int pos) {

        month_index = pos;
        tv_month.setText(value);
        // Blanking the date is what lets the month branch in GetTransactionPgn build the query,
        // because a non-blank date is checked first.
        tv_date.setText("");
        trans_list.clear();
        filterlist.clear();
        trans_list_ids.clear();
        page = 1;
        GetTransactionPgn(user_list,page);

        if (dialog_cate != null && dialog_cate.isShowing()) {
            dialog_cate.dismiss();
        }

    }


    /**
     * Required by StatementAdapter.StatementEventListener. It does nothing, so row state events
     * change no data on this screen.
     */
    @Override
    public void onStateEvent(int pos, int position, String state) {

    }
}
