/*
 * Shows a report of per-user money movements for a chosen day or month, covering either one user
 * or all users the signed-in account may see. onCreate wires the date, month and user pickers,
 * then CheckAdminAgent fills user_list and user_list_ids from a cached JSON string, or get_allUser
 * fetches them from the server if that cache is empty. GetTransactionPgn then requests transaction
 * pages one after another and keeps only transactions whose user id is in user_list_ids, until the
 * page count from the server is passed. FilterList2 turns the gathered transactions into per-user
 * totals in filterlist, which userReportAdapter displays, and SetProfit sums those rows into the
 * two profit labels. Every picker change clears trans_list and filterlist and restarts at page 1,
 * because responses only ever append.
 */
package com.brarara.king_game.AdminModule;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.brarara.king_game.Adapters.StringListItemAdapter;
import com.brarara.king_game.Adapters.UserListAdp;
import com.brarara.king_game.Adapters.UserReportAdapter;
import com.brarara.king_game.AppController;
import com.brarara.king_game.Model.BidModel;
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

public class ReportActivity extends AppCompatActivity {
    TextView tv_date, tv_user, tv_month;
    ListView listView;
    ArrayList<BidModel> bid_list = new ArrayList<>();
    Activity activity;
    /**
     * Both are set together to the same chosen day; date1 is shown in tv_date, while only date2 is
     * read when the request URLs are built.
     */
    String date1 = "", date2 = "";
    TextView tv_net_profit, tv_total_profit;
    DatabaseReference UserREf;
    Dialog dialog_cate;
    /**
     * Rows shown by userReportAdapter. It is the same list object that was passed to the adapter
     * in onCreate, so it is cleared and refilled in place and then announced with
     * notifyDataSetChanged, with no new adapter.
     */
    ArrayList<UserModel> filterlist = new ArrayList<>();
    /**
     * The current selection; its name "All" makes the URL builders leave out the UserId parameter,
     * and any other selection sends its user id.
     */
    UserModel userModel;
    LinearLayoutManager linearLayoutManager;
    UserListAdp userListItemAdapter;
    /**
     * Position of the last month picked in the month dialog, stored by Set_Month.
     */
    int month_index = -1;
    ArrayList<String> month_list = new ArrayList<>();
    Toolbar toolbar;
    /**
     * Transactions collected over all pages of the current query; each response appends to it, and
     * only a picker change clears it.
     */
    ArrayList<TransactionModel> trans_list = new ArrayList<>();
    /**
     * Users the viewer may report on, with an "All" entry first so that the user picker can offer
     * it as a choice.
     */
    ArrayList<UserModel> user_list = new ArrayList<>();
    /**
     * Ids of the real users in user_list, used as a membership test so that transactions of other
     * users are dropped; the "All" entry's id is never added here.
     */
    ArrayList<String> user_list_ids = new ArrayList<>();
    ArrayList<UserWinModel> win_list = new ArrayList<>();
    RecyclerView recyclerView;
    UserReportAdapter userReportAdapter;
    EditText edtSearch;
    /**
     * Read from the intent extra; when present, both user loaders select only that agent's users,
     * whatever the viewer's role.
     */
    String Agent_ID = null;
    /**
     * page is the next page to request; totalpage comes from total_pages in the last successful
     * paged response and stays 0 until one arrives.
     */
    int page = 1, totalpage = 0;
    /**
     * State for the scroll listener: loading stays true until the item count grows past
     * previousTotal, which keeps the end-of-list check from firing twice for the same list length.
     */
    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 0;
    int firstVisibleItem, visibleItemCount, totalItemCount = 0;
    /**
     * Buffer for search matches in the user dialog, cleared at each keystroke before matching.
     */
    ArrayList<UserModel> userModels_search = new ArrayList<>();


    /**
     * Watches scrolling to detect when the end of the list is near. With visibleThreshold 0, a
     * list of 20 items that shows 10 with the first visible at position 10 gives 20 - 10 <= 10 +
     * 0, so page is advanced and loading is set until more items arrive.
     */
    private void AddScroller() {
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                Log.e("SSSS", recyclerView.getChildCount() + "/" + totalItemCount + "/" + visibleItemCount + "/" + firstVisibleItem);

                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    page++;
                    loading = true;
                    if (tv_date.getText().toString().trim().equals("")) {
                        tv_month.getText().toString().trim().equals("");
                    }
                }
            }
        });
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        activity = this;
        // The signed-in user must be loaded here because CheckAdminAgent and get_allUser read its
        // user type and id.
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }

        // Null unless the caller passed an agent id, which switches both user loaders into agent
        // mode.
        Agent_ID = getIntent().getStringExtra("Agent_ID");

        month_list.addAll(Arrays.asList(Utils.monthNames_short_num));
        UserREf = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users);


        recyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter keeps filterlist itself, so later clear and add calls on that list appear
        // after notifyDataSetChanged.
        userReportAdapter = new UserReportAdapter(activity, filterlist);
        recyclerView.setAdapter(userReportAdapter);
        set_Toolbar();


        tv_net_profit = (TextView) findViewById(R.id.tv_net_profit);
        tv_total_profit = (TextView) findViewById(R.id.tv_total_profit);

        tv_user = (TextView) findViewById(R.id.tv_User);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_month = (TextView) findViewById(R.id.tv_month);
        // The report starts on today's date, so the first load covers the current day for all
        // users.
        date1 = Utils.Get_Date();
        date2 = Utils.Get_Date();
        tv_date.setText(date1);
        tv_user.setText("All");
        // The default selection is an "All" entry, whose name makes the URL builders leave out
        // UserId.
        userModel = new UserModel("All", "All", "", "", "");
        user_list.add(userModel);
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Select_Date();
            }
        });
        tv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Show_User_List_Dialog(tv_user);
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Show_Month_List_Dialog(tv_month);
            }
        });

        // Loads the users and then the first page of transactions. It must run after the views and
        // userModel are set, because it ends in GetTransactionPgn, which reads them.
        CheckAdminAgent();

    }

    /**
     * Builds the user list from the cached user JSON, with no network call, when that cache is
     * non-empty. With no agent id, an admin or super admin gets users whose agent type is admin,
     * super admin or empty, and an agent gets users whose agent id is their own; a passed agent id
     * instead selects that agent's users. Viewers of any other type add nobody. An exception while
     * parsing ends the method with no transaction request.
     */
    private void CheckAdminAgent() {
        String allusers = Utils.GetString(activity, Utils.AllUsers);
        if (!allusers.equals("")) {
            try {
                JSONObject response = new JSONObject(allusers);
                Gson gson = new Gson();
                // Only a success flag of true leads to a transaction fetch; if it is false, the
                // list keeps just the "All" entry and no request is made.
                if (response.getBoolean("success")) {
                    JSONArray jsonArray = response.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        UserModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), UserModel.class);
                        if (Agent_ID == null) {
                            if (Utils.userModel.getUser_type().equals(Utils.Admin) || Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
                                if (userModel.getAgent_type().equals(Utils.Admin) || userModel.getAgent_type().equals(Utils.Super_Admin) || userModel.getAgent_type().equals("")) {
                                    user_list.add(userModel);
                                    user_list_ids.add(userModel.getUserid());
                                }
                            } else {
                                if (Utils.userModel.getUser_type().equals(Utils.Agent)) {
                                    if (userModel.getAgent_id().equals(Utils.userModel.getUserid())) {
                                        user_list.add(userModel);
                                        user_list_ids.add(userModel.getUserid());
                                    }
                                }
                            }
                        } else {
                            if (userModel.getAgent_id().equals(Agent_ID)) {
                                user_list.add(userModel);
                                user_list_ids.add(userModel.getUserid());
                            }
                        }
                    }
                    // Starts the paging chain from page, which is still 1 at this point.
                    GetTransactionPgn(user_list, page);
                }
            } catch (Exception e) {
            }

        } else {
            // With no cached list, the users are fetched from the server, and the transaction load
            // starts from that response.
            get_allUser();
        }
    }

    private void set_Toolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * Opens a date picker that starts at today and is capped at the current time, so future days
     * cannot be chosen.
     */
    public void Select_Date() {
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker v, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Both dates get the same day in dd-MM-yyyy, the form sent as the Date parameter.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                date1 = sdf.format(myCalendar.getTime());
                date2 = sdf.format(myCalendar.getTime());
                tv_date.setText(date1);
                // Clearing the month matters because the URL builders test tv_date first and fall
                // back to tv_month only when the date is blank.
                tv_month.setText("");
                // Old results must be removed before the reload, because each response appends to
                // trans_list.
                trans_list.clear();
                filterlist.clear();
                page = 1;
                GetTransactionPgn(user_list, page);
            }

        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar
                .get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Switches the report to one user or back to "All", closes the user dialog and reloads from
     * page 1. The fetch is skipped when neither a date nor a month is shown, since no URL could be
     * built then.
     */
    public void Set_User(UserModel model, int position) {
        tv_user.setText(model.getName());
        userModel = model;
        if (dialog_cate != null) {
            if (dialog_cate.isShowing()) {
                dialog_cate.dismiss();
            }
        }
        trans_list.clear();
        filterlist.clear();
        page = 1;
        if (!tv_date.getText().toString().trim().equals("") || (!tv_month.getText().toString().trim().equals(""))) {
            GetTransactionPgn(user_list, page);
        }
    }

    /**
     * Shows user_list in a dialog with a search box. The dialog is kept in dialog_cate so that
     * Set_User can dismiss it after a choice.
     */
    public void Show_User_List_Dialog(TextView tv_user) {
        View v = getLayoutInflater().inflate(R.layout.list_dialog_games, null);
        ((TextView) v.findViewById(R.id.text)).setText("Select User");
        ((TextView) v.findViewById(R.id.text)).setVisibility(View.VISIBLE);
        edtSearch = (EditText) v.findViewById(R.id.edtSearch);
        edtSearch.setVisibility(View.VISIBLE);
        RecyclerView listView = (RecyclerView) v.findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(activity));

        userListItemAdapter = new UserListAdp(activity, user_list, "");
        listView.setAdapter(userListItemAdapter);
        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(v);
        dialog_cate.show();
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = s.toString().trim();
                userModels_search.clear();
                if (!query.equals("")) {

                    for (int i = 0; i < user_list.size(); i++) {
                        if (user_list.get(i).getName().trim().toLowerCase().startsWith(query.toLowerCase()) || user_list.get(i).getPhone().trim().toLowerCase().startsWith(query.toLowerCase())) {
                            userModels_search.add(user_list.get(i));
                        }
                    }
                    if (userModels_search.size() > 0) {
                        // A fresh adapter is built for each keystroke instead of updating the old
                        // one.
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
     * Fetches the user list from the server. Admins and super admins ask get-all-user for users of
     * type Utils.User; an agent, or any call with Agent_ID set, asks get-agent-user for that
     * agent's users. The list is rebuilt from scratch with an "All" entry first, and on success
     * the transaction load starts.
     */
    public void get_allUser() {
        Utils.ShowProgressDialog(activity, "Loading");
        // Clearing first also drops the "All" entry added in onCreate, which is why a new one is
        // added next.
        user_list.clear();
        user_list_ids.clear();
        user_list.add(new UserModel("1", "All", "", "", ""));

        JSONObject jsonObject = new JSONObject();
        try {
            String url = "";
            // If the viewer is neither admin, super admin nor agent, no branch sets a URL and url
            // stays empty.
            if (Agent_ID == null) {
                if (Utils.userModel.getUser_type().equals(Utils.Admin) || Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
                    jsonObject.put("user_type", Utils.User);
                    url = Utils.BASE_URL + "get-all-user";
                } else if (Utils.userModel.getUser_type().equals(Utils.Agent)) {
                    jsonObject.put("agent_id", Utils.userModel.getUserid());
                    url = Utils.BASE_URL + "get-agent-user";
                }
            } else {
                jsonObject.put("agent_id", Agent_ID);
                url = Utils.BASE_URL + "get-agent-user";
            }
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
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

                            GetTransactionPgn(user_list, page);

                        } else {
                            Utils.setToast(activity, response.getString("message"));
                            // When the success flag is false, the message is shown with the
                            // empty-state view and no transactions are requested.
                            findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        Utils.setToast(activity, e.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // An error only hides the progress dialog and logs; the user list keeps just
                    // the "All" entry.
                    Utils.HideProgressDialog(activity);
                    Log.e("error", error.toString());
                }


            }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Each request sends a bearer token from Utils.GetToken, read when Volley asks
                    // for the headers.
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));
                    return headers;
                }

            }

                    ;
            // The shared queue's cache is cleared, and this request goes to that queue. Volley's
            // DefaultRetryPolicy here means a 5000 ms timeout, up to 2 retries, and a backoff
            // multiplier of 1, so the timeout stays the same on retries.
            AppController.getInstance().getRequestQueue().getCache().clear();
            int socketTimeout = 5000;
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 2, 1f));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Single-request variant that reads the older endpoint, which returns one page as a bare JSON
     * array. It builds the same four URL shapes as GetTransactionPgn and passes the kept
     * transactions straight to FilterList2, with no follow-up pages.
     */
    public void GetTransaction(ArrayList<UserModel> list) {
        userReportAdapter.notifyDataSetChanged();
        String url = "";

        // A shown date wins over a month; with neither, url stays empty.
        if (!tv_date.getText().toString().trim().equals("")) {
            if (userModel.getName().equals("All")) {
                url = Utils.BASE_URL + "getFilteredTransactions-old?Date=" + date2 + "&page_no=" + page;
            } else {
                url = Utils.BASE_URL + "getFilteredTransactions-old?UserId=" + userModel.getUserid() + "&Date=" + date2 + "&page_no=" + page;
            }
        } else if (!tv_month.getText().toString().trim().equals("")) {
            String month = tv_month.getText().toString().trim();
            if (userModel.getName().equals("All")) {
                url = Utils.BASE_URL + "getFilteredTransactions-old?month=" + month + "&page_no=" + page;
            } else {
                url = Utils.BASE_URL + "getFilteredTransactions-old?UserId=" + userModel.getUserid() + "&month=" + month + "&page_no=" + page;
            }
        }
        try {
            Utils.ShowProgressDialog(activity, getString(R.string.Loading));
            Log.e("url", url);
            StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("response", response.toString());
                    Utils.HideProgressDialog(activity);
                    try {
                        Gson gson = new Gson();
                        // Unlike the paged endpoint, this body is an array with no success flag
                        // and no page count.
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            TransactionModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), TransactionModel.class);
                            // Transactions of users outside the viewer's scope are dropped here.
                            if (user_list_ids.contains(userModel.getUserId())) {
                                trans_list.add(userModel);
                            }
                        }
                        FilterList2();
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


            }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));
                    return headers;
                }

            }

                    ;
            AppController.getInstance().getRequestQueue().getCache().clear();
            int socketTimeout = 5000;
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 2, 1f));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Requests one page from getFilteredTransactionsFiveHundred, and its callbacks call this
     * method again for the next page until page exceeds totalpage, then build the report. Trace:
     * page_no 1 sets page to 2; a response with total_pages 3 passes 2 <= 3 and requests page 2,
     * which sets page to 3 and requests page 3, which sets page to 4; 4 > 3 ends the chain in
     * FilterList2. Callers clear the lists and pass page 1.
     */
    public void GetTransactionPgn(ArrayList<UserModel> list, int page_no) {
        String url = "";
        String api_name = "getFilteredTransactionsFiveHundred";

        // For "All" the UserId parameter is left out, giving ?Date=<date2>&page_no=1; otherwise
        // UserId comes first.
        if (!tv_date.getText().toString().trim().equals("")) {
            if (userModel.getName().equals("All")) {
                url = Utils.BASE_URL + api_name + "?Date=" + date2 + "&page_no=" + page_no;
            } else {
                url = Utils.BASE_URL + api_name + "?UserId=" + userModel.getUserid() + "&Date=" + date2 + "&page_no=" + page_no;
            }
        } else if (!tv_month.getText().toString().trim().equals("")) {
            String month = tv_month.getText().toString().trim();
            if (userModel.getName().equals("All")) {
                url = Utils.BASE_URL + api_name + "?month=" + month + "&page_no=" + page_no;
            } else {
                url = Utils.BASE_URL + api_name + "?UserId=" + userModel.getUserid() + "&month=" + month + "&page_no=" + page_no;
            }
        }


        try {
            // Only the first page opens the progress dialog; later pages change its title to
            // progress such as 2/3.
            if (page_no == 1) {

                userReportAdapter.notifyDataSetChanged();
                Utils.ShowProgressDialog(activity, getString(R.string.Loading));
                Utils.SetProgressTitle(activity, "" + page_no);
            } else {
                Utils.SetProgressTitle(activity, page_no + "/" + totalpage);
            }
            // page is advanced before sending, and both callbacks compare it with totalpage to
            // decide whether to continue.
            page = page_no + 1;
            Log.e("url", url);

            // Copy of the next page number for the callbacks to pass on.
            int finalPage_no = page;
            StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("response", response.toString());
                    try {
                        JSONObject jsonObject1 = new JSONObject(response);
                        Gson gson = new Gson();
                        if (jsonObject1.getBoolean("success")) {
                            JSONArray jsonArray = jsonObject1.getJSONArray("data");
                            // total_pages is read again from each page, so the stopping point
                            // follows the latest response.
                            totalpage = jsonObject1.getInt("total_pages");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TransactionModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), TransactionModel.class);
                                // Only transactions of users in user_list_ids are kept; the rest
                                // of the page is discarded.
                                if (user_list_ids.contains(userModel.getUserId())) {
                                    trans_list.add(userModel);
                                }
                            }
                        } else {
                            Utils.setToast(activity, jsonObject1.getString("message"));
                        }
                    } catch (Exception e) {
                        Utils.setToast(activity, e.toString());
                    }
                    // Keep requesting pages until all have been loaded, then build the report
                    if (page <= totalpage) {
                        GetTransactionPgn(user_list, finalPage_no);
                    } else {
                        FilterList2();
                        Utils.HideProgressDialog(activity);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // After Volley's own retries a failing page is passed over: the chain requests
                    // the next page number, and the failed page's rows never reach trans_list. If
                    // totalpage is still 0, the report is built at once from what trans_list
                    // holds.
                    if (page <= totalpage) {
                        GetTransactionPgn(user_list, finalPage_no);
                        Log.e("error", error.toString());
                    } else {
                        FilterList2();
                        Utils.HideProgressDialog(activity);
                    }
                }

            }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));
                    return headers;
                }

            }

                    ;
            AppController.getInstance().getRequestQueue().getCache().clear();
            int socketTimeout = 5000;
            // Same cache clearing, timeout and retry count as the other requests, so each page
            // gets up to three attempts in total.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 2, 1f));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Turns trans_list into report rows. In "All" mode it totals each user in user_list
     * separately; otherwise it totals only the selected userModel. The else-if chain puts each
     * transaction into at most one bucket: deposits, withdrawals, referrals and BID_Commission
     * count only when approved, while BID and Win count whatever their status. Users whose totals
     * are all zero or below get no row.
     */
    public void FilterList2() {
        filterlist.clear();
        // The mode is chosen from the label text, which Set_User sets to the selected user's name.
        if (tv_user.getText().toString().trim().equals("All")) {
            for (int u = 0; u < user_list.size(); u++) {
                UserModel userModel1 = user_list.get(u);
                int deposit_am = 0, withdraw_am = 0, bid_am = 0, win_am = 0, ref_am = 0, bid_com = 0;
                for (int t = 0; t < trans_list.size(); t++) {
                    TransactionModel transactionModel = trans_list.get(t);
                    // Utils.GetINT turns the amount text into an int; every sum here is an int.
                    int am = Utils.GetINT(transactionModel.getAmount());
                    if (transactionModel.getTransaction_Type().equals(Utils.Deposit) && transactionModel.getStatus().equals(Utils.Approved) && transactionModel.getUserId().equals(userModel1.getUserid())) {
                        deposit_am += am;
                    } else if (transactionModel.getTransaction_Type().equals(Utils.Withdraw) && transactionModel.getStatus().equals(Utils.Approved) && transactionModel.getUserId().equals(userModel1.getUserid())) {
                        withdraw_am += am;
                    } else if (transactionModel.getTransaction_Type().equals("BID") && transactionModel.getUserId().equals(userModel1.getUserid())) {
                        bid_am += am;
                    } else if (transactionModel.getTransaction_Type().equals(Utils.Win) && transactionModel.getUserId().equals(userModel1.getUserid())) {
                        win_am += am;
                    } else if (transactionModel.getTransaction_Type().equals(Utils.Refferal) && transactionModel.getStatus().equals(Utils.Approved) && transactionModel.getUserId().equals(userModel1.getUserid())) {
                        ref_am += am;
                    } else if (transactionModel.getTransaction_Type().equals("BID_Commission") && transactionModel.getStatus().equals(Utils.Approved) && transactionModel.getUserId().equals(userModel1.getUserid())) {
                        bid_com += am;
                    }
                }
                // Example: an approved deposit of 500, a pending deposit of 200, a BID of 100 and
                // a Win of 300 give deposit 500, bid 100 and win 300, so the user gets a row; a
                // user with only pending deposits gets none.
                if (deposit_am > 0 || withdraw_am > 0 || bid_am > 0 || win_am > 0 || ref_am > 0 || bid_com > 0) {
                    // Totals are written back into the shared UserModel objects as strings, which
                    // the adapter and SetProfit read.
                    userModel1.setDeposit(deposit_am + "");
                    userModel1.setWinning(win_am + "");
                    userModel1.setWithdraw(withdraw_am + "");
                    userModel1.setBiding(bid_am + "");
                    userModel1.setRefing(ref_am + "");
                    userModel1.setRefing(bid_com + "");

                    int bal = Utils.GetINT(userModel1.getBalance());
                    int with_bid = withdraw_am + bid_am;
                    int last_bal = bal;
                    if (last_bal > with_bid) {
                        int dd = last_bal - with_bid;
                    } else {
                        int dd = with_bid - last_bal;
                    }
                    // notifyDataSetChanged runs once for each row added inside the loop.
                    filterlist.add(userModel1);
                    userReportAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // Same bucket rules as the loop above, applied only to the selected user.
            UserModel userModel1 = userModel;
            int deposit_am = 0, withdraw_am = 0, bid_am = 0, win_am = 0, ref_am = 0, bid_com = 0;
            for (int t = 0; t < trans_list.size(); t++) {
                TransactionModel transactionModel = trans_list.get(t);
                int am = Utils.GetINT(transactionModel.getAmount());
                if (transactionModel.getTransaction_Type().equals(Utils.Deposit) && transactionModel.getStatus().equals(Utils.Approved) && transactionModel.getUserId().equals(userModel1.getUserid())) {
                    deposit_am += am;
                } else if (transactionModel.getTransaction_Type().equals(Utils.Withdraw) && transactionModel.getStatus().equals(Utils.Approved) && transactionModel.getUserId().equals(userModel1.getUserid())) {
                    withdraw_am += am;
                } else if (transactionModel.getTransaction_Type().equals("BID") && transactionModel.getUserId().equals(userModel1.getUserid())) {
                    bid_am += am;
                } else if (transactionModel.getTransaction_Type().equals(Utils.Win) && transactionModel.getUserId().equals(userModel1.getUserid())) {
                    win_am += am;
                } else if (transactionModel.getTransaction_Type().equals(Utils.Refferal) && transactionModel.getStatus().equals(Utils.Approved) && transactionModel.getUserId().equals(userModel1.getUserid())) {
                    ref_am += am;
                } else if (transactionModel.getTransaction_Type().equals("BID_Commission") && transactionModel.getStatus().equals(Utils.Approved) && transactionModel.getUserId().equals(userModel1.getUserid())) {
                    bid_com += am;
                }
            }
            Log.e("deposit_am", deposit_am + "");
            Log.e("withdraw_am", withdraw_am + "");
            Log.e("bid_am", bid_am + "");
            Log.e("win_am", win_am + "");
            if (deposit_am > 0 || withdraw_am > 0 || bid_am > 0 || win_am > 0 || ref_am > 0 || bid_com > 0) {
                userModel1.setDeposit(deposit_am + "");
                userModel1.setWinning(win_am + "");
                userModel1.setWithdraw(withdraw_am + "");
                userModel1.setBiding(bid_am + "");
                userModel1.setRefing(ref_am + "");
                userModel1.setRefing(bid_com + "");

                Utils.GetINT(userModel1.getBalance());
                filterlist.add(userModel1);
                userReportAdapter.notifyDataSetChanged();
            }
        }
        // The progress dialog is also hidden here, so both the paged and the single-request paths
        // close it.
        Utils.HideProgressDialog(activity);

        // On an empty result the no-data view is shown; the adapter is still notified so that the
        // cleared list disappears.
        if (filterlist.size() == 0) {
            userReportAdapter.notifyDataSetChanged();
            findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_no).setVisibility(View.GONE);
            // Two marker rows follow the user rows; SetProfit skips rows whose id equals these two
            // values.
            filterlist.add(new UserModel("Banner"));
            filterlist.add(new UserModel(Utils.User));
            userReportAdapter.notifyDataSetChanged();

            // Scrolls to the last row, where the marker rows sit.
            if (recyclerView.getAdapter() != null) {
                int lastPosition = recyclerView.getAdapter().getItemCount();
                if (lastPosition > 0) {
                    recyclerView.smoothScrollToPosition(lastPosition - 1);
                }
            }
            SetProfit(filterlist);
        }
    }

    /**
     * Sums the per-user totals of the real rows and shows two figures: net = deposits -
     * withdrawals, and total = (wins + getRefing value) - bids. Example: deposits 1000 and
     * withdrawals 400 give net 600, shown in green; wins 300, refing 0 and bids 500 give total
     * -200, shown in red. Zero is shown in red because the test is <= 0. Html.fromHtml applies the
     * font color, and each figure follows a rupee sign.
     */
    private void SetProfit(ArrayList<UserModel> filterlist) {

        int deposit_am = 0, withdraw_am = 0, bid_am = 0, win_am = 0, ref_am = 0, bal = 0;
        for (int i = 0; i < filterlist.size(); i++) {
            UserModel userModel = filterlist.get(i);
            // The marker rows added by FilterList2 are left out of every sum.
            if (!filterlist.get(i).getUserid().equals(Utils.User) && !filterlist.get(i).getUserid().equals("Banner")) {
                deposit_am = deposit_am + Utils.GetINT(userModel.getDeposit());
                withdraw_am = withdraw_am + Utils.GetINT(userModel.getWithdraw());
                bid_am = bid_am + Utils.GetINT(userModel.getBiding());
                win_am = win_am + Utils.GetINT(userModel.getWinning());
                ref_am = ref_am + Utils.GetINT(userModel.getRefing());
                bal = bal + Utils.GetINT(userModel.getBalance());
            }
        }

        int net_dep_with = deposit_am - withdraw_am;
        int total_prof = (win_am + ref_am) - bid_am;
        if (total_prof <= 0) {
            tv_total_profit.setText(Html.fromHtml("<font color=#fa0737>" + "Total Profit" + "<br>" + "\u20b9" + " " + total_prof));
        } else {
            tv_total_profit.setText(Html.fromHtml("<font color=#06ca25>" + "Total Profit" + "<br>" + "\u20b9" + " " + total_prof));
        }
        if (net_dep_with <= 0) {
            tv_net_profit.setText(Html.fromHtml("<font color=#fa0737>" + "Net Profit" + "<br>" + "\u20b9" + " " + net_dep_with));
        } else {
            tv_net_profit.setText(Html.fromHtml("<font color=#06ca25>" + "Net Profit" + "<br>" + "\u20b9" + " " + net_dep_with));
        }
    }

    /**
     * Lists the entries of Utils.monthNames_short_num in a dialog kept in dialog_cate, so that
     * Set_Month can close it after a pick.
     */
    public void Show_Month_List_Dialog(TextView view) {
        View v = getLayoutInflater().inflate(R.layout.list_dialog_listview, null);
        listView = (ListView) v.findViewById(R.id.list);
        listView.setAdapter(new StringListItemAdapter(activity, month_list));
        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(v);
        dialog_cate.show();
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Switches the report to a whole month: the picked text is sent unchanged as the month
     * parameter. tv_date is cleared because the URL builders prefer a date whenever one is shown,
     * and the lists and page are reset before the fetch because responses append.
     */
    public void Set_Month(String itemModel, int position) {
        month_index = position;
        tv_month.setText(itemModel);
        tv_date.setText("");
        trans_list.clear();
        filterlist.clear();
        page = 1;
        GetTransactionPgn(user_list, page);
        // The request is already queued when the dialog closes; dialog_cate here holds the month
        // dialog opened by Show_Month_List_Dialog.
        if (dialog_cate != null) {
            if (dialog_cate.isShowing()) {
                dialog_cate.dismiss();
            }
        }
    }
}
