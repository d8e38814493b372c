/*
 * Builds a per-user report for users who belong to agents. Agents and users are read from cached
 * JSON, and transactions for the chosen day or month are fetched from the server one page at a
 * time. The transactions are then summed per user and shown in a RecyclerView with total and net
 * profit figures. Control runs onCreate, GetAgents, GetUsers, then GetTransactionPgn, which calls
 * itself again from each Volley callback until the last page and then calls FilterList2 and
 * SetProfit. Changing the date, month or user clears the transaction and report lists, resets page
 * to 1 and restarts that paging chain.
 */
package com.brarara.king_game.AdminModule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.brarara.king_game.Adapters.AgentUserReportAdapter;
import com.brarara.king_game.Adapters.StringListItemAdapter;
import com.brarara.king_game.Adapters.UserListAdp;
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

/**
 * Screen state lives in fields shared by the dialogs, the Volley callbacks and the aggregation
 * code, and all of it is touched on the main thread.
 */
public class AgentUserReportActivity extends AppCompatActivity {

    Activity activity;
    DatabaseReference UserREf;
    Toolbar toolbar;
    RecyclerView recyclerView;
    AgentUserReportAdapter userReportAdapter;
    ArrayList<BidModel> bid_list = new ArrayList<>();
    /**
     * Both hold the same dd-MM-yyyy day after any date change, and only date2 goes into the
     * request URL.
     */
    String date1 = "", date2 = "";
    /**
     * Rows shown by the RecyclerView adapter: one per user with activity, then two marker rows
     * appended by FilterList2. The adapter keeps this exact instance, so the list is cleared and
     * refilled in place, never reassigned.
     */
    ArrayList<UserModel> filterlist = new ArrayList<>();
    TextView tv_net_profit, tv_total_profit, tv_user, tv_date, tv_month;
    Dialog dialog_cate;
    /**
     * Current user filter. It starts as an "All" placeholder, and Set_User replaces it with the
     * picked user.
     */
    UserModel userModel;
    /**
     * Position of the last picked month in month_list. It is -1 until a month is chosen.
     */
    int month_index = -1;
    ArrayList<String> month_list = new ArrayList<>();
    ListView listView;
    UserListAdp userListItemAdapter;
    EditText edtSearch;
    /**
     * Every transaction from every fetched page of the current request chain, in arrival order.
     * FilterList2 reads it once the chain ends.
     */
    ArrayList<TransactionModel> trans_list = new ArrayList<>();
    ArrayList<String> trans_list_ids = new ArrayList<>();
    /**
     * Users kept by GetUsers, with the placeholder at index 0. user_list_ids runs in parallel,
     * with "1" standing for that placeholder.
     */
    ArrayList<UserModel> user_list = new ArrayList<>();
    ArrayList<String> user_list_ids = new ArrayList<>();
    ArrayList<UserWinModel> win_list = new ArrayList<>();
    String Agent_ID = null;
    /**
     * page is the next page to request, which is one past the page just sent. totalpage is the
     * page count from the last successful response and is never reset between reports.
     */
    int page = 1, totalpage = 0;
    ArrayList<UserModel> userModels_search = new ArrayList<>();
    /**
     * agent_list and agent_list_ids are parallel lists, so an index found in the ids list picks
     * the matching agent model. Index 0 in both is the "All" placeholder.
     */
    ArrayList<UserModel> agent_list = new ArrayList<>();
    ArrayList<String> agent_list_ids = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, or every view lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_user_report);
        activity = AgentUserReportActivity.this;
        // Restores the shared signed-in user model when the static field is empty, for example
        // after the process was recreated.
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }
        Agent_ID = getIntent().getStringExtra("Agent_ID");
        month_list.addAll(Arrays.asList(Utils.monthNames_short_num));
        UserREf = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users);

        recyclerView = findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter is bound to filterlist once here, and later refreshes rely on
        // notifyDataSetChanged against that same list.
        userReportAdapter = new AgentUserReportAdapter(activity, filterlist);
        recyclerView.setAdapter(userReportAdapter);

        set_Toolbar();

        tv_net_profit = findViewById(R.id.tv_net_profit);
        tv_total_profit = findViewById(R.id.tv_total_profit);
        tv_user = findViewById(R.id.tv_User);
        tv_date = findViewById(R.id.tv_date);
        tv_month = findViewById(R.id.tv_month);

        // The report opens on today's date, so the first chain started from GetUsers queries by
        // day.
        date1 = Utils.Get_Date();
        date2 = Utils.Get_Date();
        tv_date.setText(date1);
        tv_user.setText("All");
        // The placeholder must exist before GetAgents runs, because GetAgents and GetUsers put
        // this object at index 0 of their lists.
        userModel = new UserModel("All", "All", "", "", "");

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

        // Starts the load chain. Users are resolved only after agents, because GetUsers maps each
        // user's agent id through agent_list_ids.
        GetAgents();
    }

    private void set_Toolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * Opens a date picker capped at the current time. Picking a day switches the report to that
     * day, blanks the month filter and refetches from page 1.
     */
    public void Select_Date() {
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Formats with Locale.US so the digits stay ASCII whatever the device locale is.
                // For example, 5 March 2024 becomes "05-03-2024".
                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                date1 = sdf.format(myCalendar.getTime());
                date2 = sdf.format(myCalendar.getTime());

                tv_date.setText(date1);
                // Blanking the month makes GetTransactionPgn take the date branch. That branch is
                // checked first in any case.
                tv_month.setText("");
                // Old pages must be dropped before the new chain starts, because each response
                // appends to trans_list.
                trans_list.clear();
                filterlist.clear();
                trans_list_ids.clear();
                page = 1;
                GetTransactionPgn(user_list, page);
            }
        };

        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        // The maximum is the current time in milliseconds, so future days cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Applies a picked user as the filter, updates the label and closes the picker dialog if it is
     * open. pos is not read.
     */
    public void Set_User(UserModel model, int pos) {
        tv_user.setText(model.getName());
        userModel = model;
        if (dialog_cate != null && dialog_cate.isShowing()) {
            dialog_cate.dismiss();
        }

        // Refetches only when a date or month is set. With both blank there is no filter to build
        // a URL from, so only the label and userModel change.
        if (tv_date.getText().toString().trim().equals("") && tv_month.getText().toString().trim().equals("")) {

        } else {
            trans_list.clear();
            filterlist.clear();
            trans_list_ids.clear();
            page = 1;
            // Refetches every page even though only the user changed, because FilterList2 sums
            // only what is in trans_list at the end of a chain.
            GetTransactionPgn(user_list, page);
        }
    }

    /**
     * Shows user_list in a dialog with a search box. The RecyclerView here is local and shadows
     * the ListView field of the same name, and the text watcher below captures this local one.
     */
    public void Show_User_List_Dialog(TextView tv_name) {
        LayoutInflater layoutInflaterAndroid = getLayoutInflater();
        @SuppressLint("InflateParams")
        View layout_dialog = layoutInflaterAndroid.inflate(R.layout.list_dialog_games, null);

        ((TextView) layout_dialog.findViewById(R.id.text)).setText("Select User");
        ((TextView) layout_dialog.findViewById(R.id.text)).setVisibility(View.VISIBLE);

        edtSearch = layout_dialog.findViewById(R.id.edtSearch);
        edtSearch.setVisibility(View.VISIBLE);
        RecyclerView listView = layout_dialog.findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        // The dialog starts on the full user list, including the "All" placeholder at index 0.
        userListItemAdapter = new UserListAdp(activity, user_list, "");
        listView.setAdapter(userListItemAdapter);
        // dialog_cate is shared with the month dialog, so whichever dialog opened last is the one
        // Set_User or Set_Month dismisses.
        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(layout_dialog);
        dialog_cate.show();
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);

        edtSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Filters by case-insensitive prefix on name or phone. For example, "ra" matches a
                // name "Ravi" and "98" matches a phone "98765…", but "avi" matches neither.
                String charText = s.toString().trim();
                userModels_search.clear();

                if (!charText.equals("")) {
                    for (int i = 0; i < user_list.size(); i++) {
                        if (user_list.get(i).getName().trim().toLowerCase().startsWith(charText.toLowerCase()) ||
                                user_list.get(i).getPhone().trim().toLowerCase().startsWith(charText.toLowerCase())) {
                            userModels_search.add(user_list.get(i));
                        }
                    }

                    // When nothing matches, the full list is shown instead of an empty one.
                    if (userModels_search.size() > 0) {
                        userListItemAdapter = new UserListAdp(activity, userModels_search, "");
                        listView.setAdapter(userListItemAdapter);
                    } else {
                        userListItemAdapter = new UserListAdp(activity, user_list, "");
                        listView.setAdapter(userListItemAdapter);
                    }
                } else {
                    // An empty or all-space query restores the full list. A new adapter is built
                    // on each keystroke rather than updating the old one.
                    userListItemAdapter = new UserListAdp(activity, user_list, "");
                    listView.setAdapter(userListItemAdapter);
                }

            }


        });

    }

    /**
     * Loads agents from the JSON string cached under Utils.AllAgents and only then calls GetUsers.
     * If the string is empty, "success" is false or parsing throws, the chain stops here and no
     * report is fetched.
     */
    private void GetAgents() {
        agent_list.clear();
        agent_list_ids.clear();
        // The placeholder id and model go in first so that both lists stay index-aligned.
        agent_list_ids.add("1");
        agent_list.add(userModel);

        // An empty value means the cache has not been filled yet. The toast asks for a restart,
        // and nothing further loads.
        String allagents = Utils.GetString(activity, Utils.AllAgents);
        if (allagents.equals("")) {
            Toast.makeText(activity, "Please Restart Your App For Load All Users", Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject mainobj = new JSONObject(allagents);
                Gson gson = new Gson();
                boolean success = mainobj.getBoolean("success");
                if (success) {
                    JSONArray jsonArray = mainobj.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        UserModel userModel = gson.fromJson(jsonObject.toString(), UserModel.class);
                        agent_list.add(userModel);
                        agent_list_ids.add(userModel.getUserid());
                    }
                    // Called only after the loop, so that every agent id is in place before users
                    // are matched against them.
                    GetUsers();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Keeps only users whose agent type equals Utils.Agent and whose agent id matches a loaded
     * agent, then starts the transaction paging.
     */
    private void GetUsers() {
        user_list.clear();
        user_list_ids.clear();
        user_list_ids.add("1");
        user_list.add(userModel);

        String Allusers = Utils.GetString(activity, Utils.AllUsers);
        if (Allusers.equals("")) {
            Toast.makeText(activity, "Please Restart Your App For Load All Users", Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject mainobj = new JSONObject(Allusers);
                Gson gson = new Gson();
                boolean success = mainobj.getBoolean("success");
                if (success) {
                    JSONArray jsonArray = mainobj.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        UserModel user = gson.fromJson(jsonObject.toString(), UserModel.class);
                        // Users of any other agent type are skipped without logging.
                        if (user.getAgent_type().equals(Utils.Agent)) {
                            int index = agent_list_ids.indexOf(user.getAgent_id());
                            if (index >= 0) {
                                // Overwrites the user's agent type with the owning agent's name.
                                // For example, a user whose agent id points to an agent named
                                // "Sam" ends up with agent type "Sam". The check above therefore
                                // no longer holds for this object afterwards.
                                user.setAgent_type(agent_list.get(index).getName());
                                user_list.add(user);
                                user_list_ids.add(user.getUserid());
                            } else {
                                // Agent users whose agent id is not among the loaded agents are
                                // left out of the report and only logged.
                                Log.e("not agent", "" + user.getName() + "/" + user.getPhone() + "/" + user.getAgent_type());
                            }
                        }
                    }

                    // page is still 1 here on first load, so the first report covers today, as set
                    // in onCreate.
                    GetTransactionPgn(user_list, page);
                }
            } catch (Exception e) {
                Toast.makeText(activity, "" + e.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Requests one page of agent-user transactions for the current filter and appends it to
     * trans_list. Each callback then requests the next page, or calls FilterList2 after the last
     * one. The date filter wins over the month filter. If both labels are blank, url stays empty.
     * user_list2 is only passed along to the next call.
     */
    public void GetTransactionPgn(ArrayList<UserModel> user_list2, int start_no) {
        String apiname = "getFilteredTransactionsByAgentUser";
        String url = "";
        if (!tv_date.getText().toString().trim().equals("")) {
            url = Utils.BASE_URL + apiname + "?transfer_to=" + Utils.Agent + "&Date=" + date2 + "&page_no=" + start_no;
        } else if (!tv_month.getText().toString().trim().equals("")) {
            String month = tv_month.getText().toString().trim();
            url = Utils.BASE_URL + apiname + "?transfer_to=" + Utils.Agent + "&month=" + month + "&page_no=" + start_no;
        }
        try {
            // The first page opens the progress dialog titled with the bare page number. Later
            // pages show "current/total", for example "2/3".
            if (start_no == 1) {
                userReportAdapter.notifyDataSetChanged();
                Utils.ShowProgressDialog(activity, getString(R.string.Loading));
                Utils.SetProgressTitle(activity, start_no + "");
            } else {
                Utils.SetProgressTitle(activity, start_no + "/" + totalpage);
            }
            // Advances page before the request is sent, so callbacks compare the next page number
            // with totalpage. With 3 total pages, calls for 1, 2 and 3 leave page at 2, 3 and 4.
            // The third response sees 4 > 3 and builds the report.
            page = start_no + 1;
            Log.e("url", url);
            // Captures the next page number for this request's callbacks, since the field can
            // change before they run.
            int finalStart_no = page;

            StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String strresponse) {
                            Log.e("response", strresponse.toString());
                            try {
                                JSONObject response = new JSONObject(strresponse);
                                Gson gson = new Gson();
                                boolean success = response.getBoolean("success");
                                if (success) {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    // totalpage is refreshed from every successful response, so
                                    // the stop test uses the server's latest count.
                                    totalpage = response.getInt("total_pages");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        TransactionModel model = gson.fromJson(jsonObject.toString(), TransactionModel.class);
                                        trans_list.add(model);
                                    }
                                } else {
                                    // success=false adds no rows, but the chain still goes on or
                                    // ends by the page test below.
                                    Utils.setToast(activity, response.getString("message"));
                                }
                            } catch (Exception e) {
                                Utils.setToast(activity, e.toString());

                            }
                            // Keep fetching pages until the last one, then build the report
                            if (page <= totalpage) {
                                GetTransactionPgn(user_list2, finalStart_no);
                            } else {
                                FilterList2();
                                Utils.HideProgressDialog(activity);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // finalStart_no - 1 is the page this request asked for. The failed page is
                    // skipped rather than retried, so the report is built without its rows.
                    Utils.setToast(activity, "Page " + (finalStart_no - 1) + " could not be loaded, the report may be incomplete");
                    // The test uses totalpage from the last successful response. If this is the
                    // very first request of the screen, totalpage is 0, so the chain ends and
                    // builds the report from what it has.
                    if (page <= totalpage) {
                        GetTransactionPgn(user_list2, finalStart_no);
                        Log.e("error", error.toString());
                    } else {
                        FilterList2();
                        Utils.HideProgressDialog(activity);
                    }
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
            // Empties the shared queue's cache before each page request, so each page is fetched
            // fresh rather than taken from a stored response.
            AppController.getInstance().getRequestQueue().getCache().clear();
            // Volley waits 5000 ms per attempt, retries twice, and uses a backoff multiplier of
            // 1.0, so the timeout does not grow between attempts.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    2,
                    1.0f));
            // Every page request goes through the app's shared RequestQueue.
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            requestQueue.add(jsonObjectRequest);

        } catch (Exception e) {

        }
    }


    /**
     * Sums trans_list per user into filterlist rows. With "All" selected, every user in user_list
     * is checked. Otherwise only the selected userModel is checked. Users with no positive total
     * in any bucket are left out.
     */
    public void FilterList2() {
        filterlist.clear();
        // The filter is chosen by the label text, not by userModel. Set_User keeps the two in
        // step.
        if (tv_user.getText().toString().trim().equals("All")) {
            for (int i = 0; i < user_list.size(); i++) {
                UserModel user = user_list.get(i);
                // Each call writes its sums back into the shared UserModel objects through
                // setters, so the values replace those from the previous report.
                int deposit_am = 0, withdraw_am = 0, bid_am = 0, win_am = 0, ref_am = 0, bid_com = 0;
                for (int j = 0; j < trans_list.size(); j++) {
                    TransactionModel transactionModel = trans_list.get(j);
                    int am = Utils.GetINT(transactionModel.getAmount());

                    // The else-if chain puts each transaction in at most one bucket. Deposit,
                    // withdraw, referral and commission need Approved status, while BID and Win
                    // count whatever their status. For example, an approved deposit of 500, a
                    // pending deposit of 200, a BID of 100 and a Win of 300 give deposit 500, bid
                    // 100 and win 300.
                    if (transactionModel.getTransaction_Type().equals(Utils.Deposit) && transactionModel.getStatus().equals(Utils.Approved) && transactionModel.getUserId().equals(user.getUserid())) {
                        deposit_am = deposit_am + am;
                    } else if (transactionModel.getTransaction_Type().equals(Utils.Withdraw) && transactionModel.getStatus().equals(Utils.Approved) && transactionModel.getUserId().equals(user.getUserid())) {
                        withdraw_am = withdraw_am + am;
                    } else if (transactionModel.getTransaction_Type().equals("BID") && transactionModel.getUserId().equals(user.getUserid())) {
                        bid_am = bid_am + am;
                    } else if (transactionModel.getTransaction_Type().equals(Utils.Win) && transactionModel.getUserId().equals(user.getUserid())) {
                        win_am = win_am + am;
                    } else if (transactionModel.getTransaction_Type().equals(Utils.Refferal) && transactionModel.getStatus().equals(Utils.Approved) && transactionModel.getUserId().equals(user.getUserid())) {
                        ref_am = ref_am + am;
                    } else if (transactionModel.getTransaction_Type().equals("BID_Commission") && transactionModel.getStatus().equals(Utils.Approved) && transactionModel.getUserId().equals(user.getUserid())) {
                        bid_com = bid_com + am;
                    }

                }

                // Only totals above zero qualify a user. A user whose only transactions sum to 0
                // or less is not shown.
                if ((deposit_am > 0) || (withdraw_am > 0) || (bid_am > 0) || (win_am > 0) || (ref_am > 0) || (bid_com > 0)) {
                    // bid_com decides whether a row is shown but is not stored on the user.
                    user.setDeposit(deposit_am + "");
                    user.setWinning(win_am + "");
                    user.setWithdraw(withdraw_am + "");
                    user.setBiding(bid_am + "");
                    user.setRefing(ref_am + "");

                    int bal = Utils.GetINT(user.getBalance());
                    int obal = 0;
                    int with_bid = withdraw_am + bid_am;
                    if (bal > with_bid) {
                        obal = bal - with_bid;
                    } else {
                        obal = with_bid - bal;
                    }

                    filterlist.add(user);
                    userReportAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // Aggregates only for the selected user and matches transactions by that user's id.
            // userModel is the same object held in user_list, so the totals land on the list entry
            // too.
            UserModel user = userModel;
            int deposit_am = 0, withdraw_am = 0, bid_am = 0, win_am = 0, ref_am = 0, bid_com = 0;
            for (int j = 0; j < trans_list.size(); j++) {
                TransactionModel transactionModel = trans_list.get(j);
                int am = Utils.GetINT(transactionModel.getAmount());

                if (transactionModel.getTransaction_Type().equals(Utils.Deposit) && transactionModel.getStatus().equals(Utils.Approved) && transactionModel.getUserId().equals(user.getUserid())) {
                    deposit_am = deposit_am + am;
                } else if (transactionModel.getTransaction_Type().equals(Utils.Withdraw) && transactionModel.getStatus().equals(Utils.Approved) && transactionModel.getUserId().equals(user.getUserid())) {
                    withdraw_am = withdraw_am + am;
                } else if (transactionModel.getTransaction_Type().equals("BID") && transactionModel.getUserId().equals(user.getUserid())) {
                    bid_am = bid_am + am;
                } else if (transactionModel.getTransaction_Type().equals(Utils.Win) && transactionModel.getUserId().equals(user.getUserid())) {
                    win_am = win_am + am;
                } else if (transactionModel.getTransaction_Type().equals(Utils.Refferal) && transactionModel.getStatus().equals(Utils.Approved) && transactionModel.getUserId().equals(user.getUserid())) {
                    ref_am = ref_am + am;
                } else if (transactionModel.getTransaction_Type().equals("BID_Commission") && transactionModel.getStatus().equals(Utils.Approved) && transactionModel.getUserId().equals(user.getUserid())) {
                    bid_com = bid_com + am;
                }
            }

            Log.e("deposit_am", deposit_am + "");
            Log.e("withdraw_am", withdraw_am + "");
            Log.e("bid_am", bid_am + "");
            Log.e("win_am", win_am + "");
            if ((deposit_am > 0) || (withdraw_am > 0) || (bid_am > 0) || (win_am > 0) || (ref_am > 0) || (bid_com > 0)) {
                user.setDeposit(deposit_am + "");
                user.setWinning(win_am + "");
                user.setWithdraw(withdraw_am + "");
                user.setBiding(bid_am + "");
                user.setRefing(ref_am + "");

                int bal = Utils.GetINT(user.getBalance());

                filterlist.add(user);
                userReportAdapter.notifyDataSetChanged();
            }
        }

        // Hides the progress dialog here as well as in the callbacks, so every path that reaches
        // this method ends with it hidden.
        Utils.HideProgressDialog(activity);

        // With no qualifying user, the empty-state view is shown and the profit labels keep their
        // previous text.
        if (filterlist.size() == 0) {
            userReportAdapter.notifyDataSetChanged();
            findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_no).setVisibility(View.GONE);
            // Appends two marker rows after the real users. SetProfit recognises them by user id
            // and skips them.
            filterlist.add(new UserModel("Banner"));
            filterlist.add(new UserModel(Utils.User));
            userReportAdapter.notifyDataSetChanged();
            SetProfit(filterlist);
        }
    }

    /**
     * Totals the real rows of the report and colours the two summary labels. Total profit is win +
     * referral - bid, and net profit is deposit - withdraw. For example, win 300, referral 50 and
     * bid 500 give -150 in red. Deposits 1000 against withdrawals 400 give 600 in green.
     */
    private void SetProfit(ArrayList<UserModel> userlist) {
        int deposit_am = 0, withdraw_am = 0, bid_am = 0, win_am = 0, ref_am = 0, total_open_bal = 0;
        for (int j = 0; j < userlist.size(); j++) {
            UserModel user = userlist.get(j);
            // Skips the two marker rows that FilterList2 appended.
            if (userlist.get(j).getUserid().equals(Utils.User) || userlist.get(j).getUserid().equals("Banner")) {

            } else {
                deposit_am = deposit_am + Utils.GetINT(user.getDeposit());
                withdraw_am = withdraw_am + Utils.GetINT(user.getWithdraw());
                bid_am = bid_am + Utils.GetINT(user.getBiding());
                win_am = win_am + Utils.GetINT(user.getWinning());
                ref_am = ref_am + Utils.GetINT(user.getRefing());

                total_open_bal = total_open_bal + Utils.GetINT(user.getBalance());
            }
        }

        int net_dep_with = deposit_am - withdraw_am;
        int total_prof = win_am + ref_am - bid_am;

        // Zero counts as a loss and is shown in red. Only strictly positive values are shown in
        // green.
        if (total_prof <= 0) {
            tv_total_profit.setText(Html.fromHtml("<font color=#fa0737>Total Profit" + "<br>\u20B9 " + total_prof));
        } else {
            tv_total_profit.setText(Html.fromHtml("<font color=#06ca25>Total Profit" + "<br>\u20B9 " + total_prof));
        }

        if (net_dep_with <= 0) {
            tv_net_profit.setText(Html.fromHtml("<font color=#fa0737>Net Profit" + "<br>\u20B9 " + net_dep_with));
        } else {
            tv_net_profit.setText(Html.fromHtml("<font color=#06ca25>Net Profit" + "<br>\u20B9 " + net_dep_with));
        }
    }

    /**
     * Shows the month list in a dialog. The ListView field is set here and replaced each time the
     * dialog opens.
     */
    public void Show_Month_List_Dialog(TextView tv_name) {
        LayoutInflater layoutInflaterAndroid = getLayoutInflater();
        @SuppressLint("InflateParams")
        View layout_dialog = layoutInflaterAndroid.inflate(R.layout.list_dialog_listview, null);
        listView = layout_dialog.findViewById(R.id.list);
        // The adapter gets the month_list that onCreate filled once from
        // Utils.monthNames_short_num.
        StringListItemAdapter listItemAdapter = new StringListItemAdapter(activity, month_list);
        listView.setAdapter(listItemAdapter);
        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(layout_dialog);
        dialog_cate.show();
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);

    }

    /**
     * Applies a picked month. It blanks the date label so that GetTransactionPgn takes the month
     * branch, clears the accumulated data and refetches from page 1. The item text itself is sent
     * as the month parameter.
     */
    public void Set_Month(String item, int pos) {
        month_index = pos;
        tv_month.setText(item);
        tv_date.setText("");
        trans_list.clear();
        filterlist.clear();
        trans_list_ids.clear();
        page = 1;
        GetTransactionPgn(user_list, page);

        // Dismisses the dialog after the request is queued. Since the request only calls back
        // later, the dialog still closes before any response arrives.
        if (dialog_cate != null && dialog_cate.isShowing()) {
            dialog_cate.dismiss();
        }
    }

}
