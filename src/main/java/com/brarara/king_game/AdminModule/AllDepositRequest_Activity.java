/*
 * Lists deposit transactions for one day or one month, narrowed by user and, for a super admin, by
 * the admin named in a row's note. The viewer's role and an optional agent id decide which users
 * may appear. Start-up fills the allowed users from saved JSON or a server call, then loads
 * deposits for the date from Utils.Get_Date(). Each page from the REST API is filtered again on
 * the device, appended to the adapter's list and to full_list, sorted newest first and totalled.
 * Choosing a date, month or user resets paging and reloads, and scrolling to the end fetches the
 * next page.
 */
package com.brarara.king_game.AdminModule;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.brarara.king_game.APICalling;
import com.brarara.king_game.Adapters.AllDepositAdapter;
import com.brarara.king_game.Adapters.StringListItemAdapter;
import com.brarara.king_game.Adapters.UserListAdp;
import com.brarara.king_game.AppController;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.TransactionModel;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the SearchView listener so that the options-menu search box filters the shown rows
 * through onQueryTextChange and onQueryTextSubmit.
 */
public class AllDepositRequest_Activity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    RecyclerView recyclerView;
    Toolbar toolbar;
    /**
     * Adapter of the user picker dialog; it is replaced each time the picker's search text
     * changes.
     */
    UserListAdp userListItemAdapter;
    MenuItem searchItem;
    SearchView searchView;
    SearchManager searchManager;
    LinearLayoutManager linearLayoutManager;
    AllDepositAdapter allDepositAdapter;
    /**
     * RecyclerView of the user picker, reassigned each time that dialog is built.
     */
    RecyclerView listView;
    /**
     * Holds whichever picker dialog, user or month, was opened last, so Set_User and Set_Month can
     * dismiss it after a choice is applied.
     */
    Dialog dialog_cate;
    /**
     * tv_date and tv_month form the active period filter: picking one blanks the other, and the
     * loaders choose the day or month path by which one is blank. tv_admin holds the admin name
     * FilterByAdmin searches for; blank means no admin filter.
     */
    TextView tv_date, tv_user, tv_month, tv_total_am, tv_total_am_online, tv_admin;
    /**
     * The user filter currently applied. onCreate sets it to an "All" placeholder, and Set_User
     * and the broadcast receiver overwrite it.
     */
    UserModel userModel;
    /**
     * Month values offered by the month picker, taken from Utils.monthNames_short_num.
     */
    ArrayList<String> month_list = new ArrayList<>();
    /**
     * Rows matching the current search text; while it is non-empty, the scroll listener stops
     * fetching further pages.
     */
    private ArrayList<TransactionModel> search_user_list = new ArrayList<>();
    /**
     * Backing list of allDepositAdapter, shared by reference, so it is changed in place (clear,
     * add, sort, reverse) rather than replaced. It is also the list the totals are computed from.
     */
    public ArrayList<TransactionModel> transactionModelArrayList = new ArrayList<>();
    /**
     * Rows fetched for the current period and user by the day and month loaders, before any admin
     * filter; FilterByAdmin both reads from it and restores from it.
     */
    public ArrayList<TransactionModel> full_list = new ArrayList<>();
    ArrayList<String> trans_list_ids = new ArrayList<>();
    /**
     * Names for the admin picker: "All" first, then the signed-in user's name, then admins
     * returned by GetAllAdAPI.
     */
    ArrayList<String> admin_list = new ArrayList<>();
    /**
     * Users offered in the user picker, headed by an "All" entry.
     */
    ArrayList<UserModel> user_list = new ArrayList<>();
    /**
     * Ids of users whose deposits may be shown. Every loader drops rows whose UserId is not in it,
     * so nothing appears until it has been filled.
     */
    ArrayList<String> user_list_ids = new ArrayList<>();
    /**
     * Replaced in onCreate by the intent extra, which is null when absent. A non-null value limits
     * the users to that agent's users and routes "All" loads through GetTransactionPgn.
     */
    String Agent_ID = "";
    /**
     * page is the next server page to request, starting at 1; totalpage is copied from the latest
     * response's total_pages and caps paging.
     */
    int page = 1, totalpage = 0;
    ProgressDialog progressDialog;
    Activity activity;
    FirebaseAuth myAuth;
    DatabaseReference TransRef;
    /**
     * Endless-scroll state. previousTotal is the item count recorded when the last page arrived,
     * and loading is true while a page is awaited. visibleThreshold 0 asks for the next page only
     * once the last row is on screen.
     */
    int visibleItemCount;
    int firstVisibleItem;
    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 0;
    int totalItemCount = 0;


    /**
     * Order matters here. in_it must create the RecyclerView and adapter before CheckAdminAgent,
     * which can start a load at once, and before AddScroller attaches its listener. tv_date gets
     * its text before the first load because that load reads it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_deposit_req_admin);
        set_Toolbar();
        activity = AllDepositRequest_Activity.this;
        // Utils.userModel is filled from Utils.Get_Current_User when still null, since every role
        // check below calls methods on it.
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }
        APICalling.CallAppDetailAPI(activity, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                success.equals("");
            }
        });

        userModel = (UserModel) getIntent().getSerializableExtra("userModel");
        // getStringExtra returns null when the extra is missing, and a null Agent_ID is what
        // selects the role-based user lists and queries.
        Agent_ID = getIntent().getStringExtra("Agent_ID");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TransRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions);

        myAuth = FirebaseAuth.getInstance();
        progressDialog = new ProgressDialog(activity);
        myAuth = FirebaseAuth.getInstance();


        tv_total_am_online = findViewById(R.id.tv_total_am_online);
        tv_total_am = findViewById(R.id.tv_total_am);
        tv_user = findViewById(R.id.tv_user);
        tv_admin = findViewById(R.id.tv_admin);
        tv_month = findViewById(R.id.tv_game);
        tv_date = findViewById(R.id.tv_date);
        String Get_Date = Utils.Get_Date();
        tv_date.setText(Get_Date);
        tv_user.setText("All");
        Utils.ShowProgressDialog(activity, getString(R.string.Loading));
        // The placeholder becomes both the active user filter and the first picker entry; the
        // loaders treat a user id of "All" as no user filter.
        userModel = new UserModel("All", "All", "", "", "");
        user_list.add(userModel);
        ((TextView) findViewById(R.id.tv_title)).setText("Add History");
        in_it();
        // Fills the allowed users and then starts the first day load, either straight away from
        // saved data or after a server reply.
        CheckAdminAgent();
        findViewById(R.id.LL_Filter).setVisibility(View.VISIBLE);
        tv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show_User_List_Dialog(tv_user);
            }
        });
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Select_Date();
            }
        });
        tv_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show_Month_List_Dialog(tv_month);
            }
        });


        month_list.addAll(Arrays.asList(Utils.monthNames_short_num));
        AddScroller();
        // Only a super admin gets the admin filter: its names are fetched and its picker wired.
        // For anyone else the admin card is hidden, and a weight sum of 1 lets the user card fill
        // the row.
        if (Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
            GetAllAdAPI();
            tv_admin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] arr_str = admin_list.toArray(new String[admin_list.size()]);
                    new AlertDialog.Builder(activity)
                            .setItems(arr_str, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Index 0 is the "All" entry, which blanks the filter text so
                                    // that FilterByAdmin restores every fetched row.
                                    if (i == 0) {
                                        tv_admin.setText("");
                                    } else {
                                        tv_admin.setText(admin_list.get(i));
                                    }
                                    FilterByAdmin();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            }).show();
                }
            });
        } else {
            LinearLayoutCompat lluser = findViewById(R.id.lluser);
            lluser.setWeightSum(1);
            findViewById(R.id.card_admin).setVisibility(View.GONE);
        }

    }

    /**
     * Keeps only Approved rows whose note contains the chosen admin name. It starts from
     * full_list, so switching admins does not narrow the previous result further. Example: with
     * admin "Admin A", an approved row whose note reads "added by Admin A" stays, while a pending
     * row with the same note is dropped. Totals are then recomputed from the new display list.
     */
    private void FilterByAdmin() {
        String ad_sting = tv_admin.getText().toString().trim();
        if (ad_sting.equals("")) {
            transactionModelArrayList.clear();
            transactionModelArrayList.addAll(full_list);
            allDepositAdapter.notifyDataSetChanged();
            SetTotalAm(transactionModelArrayList);
            return;
        }
        ArrayList<TransactionModel> list_filter = new ArrayList<>();
        for (int i = 0; i < full_list.size(); i++) {
            if (full_list.get(i).getStatus().equals(Utils.Approved)) {
                if (full_list.get(i).getNote().contains(ad_sting)) {
                    list_filter.add(full_list.get(i));
                }
            }
        }
        // Both branches replace the display list. The empty case also shows a toast, leaving an
        // empty list with zero totals.
        if (list_filter.size() > 0) {
            transactionModelArrayList.clear();
            transactionModelArrayList.addAll(list_filter);
            allDepositAdapter.notifyDataSetChanged();
            SetTotalAm(transactionModelArrayList);
        } else {
            Toast.makeText(activity, "No Data Found", Toast.LENGTH_SHORT).show();
            transactionModelArrayList.clear();
            transactionModelArrayList.addAll(list_filter);
            allDepositAdapter.notifyDataSetChanged();
            SetTotalAm(transactionModelArrayList);
        }
    }

    /**
     * Builds user_list and user_list_ids from the user JSON saved under Utils.AllUsers, and calls
     * get_allUser2 when nothing is saved. Entries are appended after the "All" entry already added
     * in onCreate. If the JSON fails to parse, the exception is swallowed and no deposits load.
     */
    private void CheckAdminAgent() {
        String str = Utils.GetString(activity, Utils.AllUsers);
        if (!str.equals("")) {
            try {

                JSONObject response = new JSONObject(str);
                Gson gson = new Gson();
                if (response.getBoolean("success")) {
                    JSONArray jsonArray = response.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        UserModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), UserModel.class);
                        // With no Agent_ID, the viewer's role decides. Admins and super admins get
                        // users whose agent type is Admin, Super_Admin or blank, and an agent gets
                        // users whose agent id equals its own user id. With an Agent_ID, only that
                        // agent's users qualify.
                        if (Agent_ID == null) {
                            if (Utils.userModel.getUser_type().equals(Utils.Admin) || Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
                                if (userModel.getAgent_type().equals(Utils.Admin) || userModel.getAgent_type().equals(Utils.Super_Admin) || userModel.getAgent_type().equals("")) {
                                    user_list.add(userModel);
                                    user_list_ids.add(userModel.getUserid());
                                }
                            } else if (Utils.userModel.getUser_type().equals(Utils.Agent)) {
                                if (userModel.getAgent_id().equals(Utils.userModel.getUserid())) {
                                    user_list.add(userModel);
                                    user_list_ids.add(userModel.getUserid());
                                }
                            }
                        } else if (userModel.getAgent_id().equals(Agent_ID)) {
                            user_list.add(userModel);
                            user_list_ids.add(userModel.getUserid());
                        }
                    }
                    // userModel here is the field, the "All" placeholder from onCreate, because
                    // the loop's local of the same name is out of scope.
                    GetDateDeposits(tv_date.getText().toString().trim(), userModel.getUserid());
                }
            } catch (Exception e) {
            }

        } else {
            get_allUser2();
        }
    }

    /**
     * Attaches the endless-scroll listener, which reads counts from linearLayoutManager and
     * requests the next page through the same loader choice as Set_User. Exceptions inside the
     * callback are swallowed.
     */
    private void AddScroller() {
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    visibleItemCount = recyclerView.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    Log.e("SSSS", recyclerView.getChildCount() + "/" + totalItemCount + "/" + visibleItemCount + "/" + firstVisibleItem);
                    // A larger item count means the awaited page has arrived, so paging reopens
                    // and the new size is recorded.
                    if (loading && (totalItemCount > previousTotal)) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                    // Example: 20 items, 8 on screen and the first visible at position 12 give 20
                    // - 8 = 12 <= 12 + 0, so the next page is requested.
                    if (!loading && (totalItemCount - visibleItemCount)
                            <= (firstVisibleItem + visibleThreshold)) {
                        // No page is fetched while a search result is shown.
                        if (search_user_list.size() > 0) {
                            return;
                        }
                        // page rises and loading is set before the totalpage check. Once past the
                        // last page, loading stays true and nothing more is requested unless the
                        // item count grows.
                        page = page + 1;
                        loading = true;
                        if (page > totalpage) {
                            return;
                        }
                        // The blank field picks the loader: a blank date means month mode, and a
                        // blank month means day mode.
                        if (search_user_list.size() == 0) {
                            if (tv_date.getText().toString().trim().equals(""))
                                get_MonthDeposit(tv_month.getText().toString().trim(), userModel.getUserid());
                            if (tv_month.getText().toString().trim().equals(""))
                                GetDateDeposits(tv_date.getText().toString().trim(), userModel.getUserid());
                        }
                    }
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Opens a date picker capped at the current time. On a pick it switches to day mode: the month
     * is blanked, lists and paging reset to page one, totals show zero, and the chosen day loads
     * for the current user filter. The dd-MM-yyyy text matches the pattern the loaders send and
     * the sort parses.
     */
    public void Select_Date() {
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker v, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DATE, dayOfMonth);
                tv_date.setText(new SimpleDateFormat("dd-MM-yyyy").format(myCalendar.getTime()));
                tv_month.setText("");
                transactionModelArrayList.clear();
                full_list.clear();
                trans_list_ids.clear();
                page = 1;
                previousTotal = 0;
                loading = true;
                SetTotalAm(transactionModelArrayList);
                allDepositAdapter.notifyDataSetChanged();
                GetDateDeposits(tv_date.getText().toString().trim(), userModel.getUserid());
            }
        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    private void set_Toolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * The adapter is built over transactionModelArrayList itself, which is why the loaders mutate
     * that list and call notifyDataSetChanged. The layout manager is kept in a field because the
     * scroll listener reads counts and positions from it.
     */
    private void in_it() {
        RecyclerView recyclerView = findViewById(R.id.RecyclerView);
        linearLayoutManager = new LinearLayoutManager(activity);
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(linearLayoutManager);
        allDepositAdapter = new AllDepositAdapter(activity, transactionModelArrayList);
        recyclerView.setAdapter(allDepositAdapter);

    }

    /**
     * Loads one page of a month's deposits and appends it. Rows are kept only if they are
     * deposits, their month field contains the requested month and their user is in user_list_ids.
     * The whole display list is then sorted newest first and totalled.
     */
    private void get_MonthDeposit(String month, String userid) {
        String url = "";
        ArrayList<TransactionModel> listone = new ArrayList<>();
        // Blanking tv_admin switches the admin filter off for the rows about to load.
        tv_admin.setText("");

        // For the "All" user with no Agent_ID and a viewer who is not an agent, every deposit of
        // the month is requested. Otherwise the "All" case goes to GetTransactionPgn.
        if (userid.equals("All")) {
            if (Agent_ID == null && !Utils.userModel.getUser_type().equals(Utils.Agent)) {

                url = Utils.BASE_URL + "getFilteredTransactionsWithType" + "?month=" + month + "&Transaction_Type=" + Utils.Deposit + "&page_no=" + page;
            } else {
                GetTransactionPgn();
                return;
            }
        } else {
            // For a specific user the server filters by UserId, and the user_list_ids check below
            // still applies.
            url = Utils.BASE_URL + "getFilteredTransactionsWithType" + "?UserId=" + userid + "&month=" + month + "&Transaction_Type=" + Utils.Deposit + "&page_no=" + page;

        }
        Utils.ShowProgressDialog(activity, getString(R.string.Loading));
        Log.e("url", url);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response.toString());
                        Utils.HideProgressDialog(activity);
                        try {

                            JSONObject jsonObject1 = new JSONObject(response);
                            Gson gson = new Gson();
                            if (jsonObject1.getBoolean("success")) {
                                JSONArray jsonArray = jsonObject1.getJSONArray("data");
                                // Each response replaces totalpage, which the scroll listener
                                // compares with page.
                                totalpage = jsonObject1.getInt("total_pages");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    TransactionModel userModel = (gson.fromJson(jsonArray.getJSONObject(i).toString(), TransactionModel.class));
                                    if (userModel.getTransaction_Type().equals(Utils.Deposit) && userModel.getMonth().contains(month) && user_list_ids.contains(userModel.getUserId())) {
                                        transactionModelArrayList.add(userModel);
                                        listone.add(userModel);
                                    }
                                }
                                // Sorts by date plus time parsed as dd-MM-yyyy hh:mm a in
                                // Locale.US, setting a null time to 00:00 AM on the model itself.
                                // The comparator returns 1 or -1, never 0 for equal times, and 0
                                // only when parsing fails. Ascending order followed by the reverse
                                // gives newest first: on one day, 09:00 PM ends up above 10:15 AM.
                                Collections.sort(transactionModelArrayList, new Comparator<TransactionModel>() {
                                    public int compare(TransactionModel m1, TransactionModel m2) {
                                        if (m1.getTime() == null) {
                                            m1.setTime("00:00 AM");
                                        }
                                        if (m2.getTime() == null) {
                                            m2.setTime("00:00 AM");
                                        }
                                        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
                                        try {
                                            return f.parse(m1.getDate() + " " + m1.getTime()).getTime() > f.parse(m2.getDate() + " " + m2.getTime()).getTime() ? 1 : -1;
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        return 0;
                                    }
                                });
                                Collections.reverse(transactionModelArrayList);
                                // full_list gets only this page's rows, in server order; the sort
                                // above reorders only the display list, which includes all earlier
                                // pages.
                                full_list.addAll(listone);
                                allDepositAdapter.notifyDataSetChanged();
                                SetTotalAm(transactionModelArrayList);
                            } else {
                                Utils.setToast(activity, jsonObject1.getString("message"));
                            }
                        } catch (Exception e) {
                            Utils.setToast(activity, e.toString());
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure hides the dialog and logs the error; no message is
                        // shown to the user.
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
        // The cache cleared here belongs to the AppController queue, which the request goes to
        // two lines below.
        AppController.getInstance().getRequestQueue().getCache().clear();
        // Timeout of 5000 ms with two retries, using Volley's default backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Loader for "All" when an Agent_ID is set or the viewer is an agent. It queries
     * getFilteredTransactionsFiveHundred with transfer_to set to Utils.Agent, by date when tv_date
     * has text and otherwise by month, for the current page. Deposits whose user is in
     * user_list_ids are appended. This path does not sort, add to full_list or recompute totals.
     */
    public void GetTransactionPgn() {
        try {
            String date2 = "";
            String api_name = "getFilteredTransactionsFiveHundred", url = "";
            date2 = tv_date.getText().toString().trim();
            if (!tv_date.getText().toString().trim().equals("")) {
                url = Utils.BASE_URL + api_name + "?transfer_to=" + Utils.Agent + "&Date=" + date2 + "&page_no=" + page + "&Transaction_Type=" + Utils.Deposit;
            } else if (!tv_month.getText().toString().trim().equals("")) {
                String month2 = tv_month.getText().toString().trim();
                url = Utils.BASE_URL + api_name + "?transfer_to=" + Utils.Agent + "&month=" + month2 + "&page_no=" + page + "&Transaction_Type=" + Utils.Deposit;
            }
            Utils.ShowProgressDialog(activity, getString(R.string.Loading));
            Log.e("url", url);
            StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("response", response.toString());
                            Utils.HideProgressDialog(activity);
                            try {
                                JSONObject jsonObject1 = new JSONObject(response);
                                Gson gson = new Gson();
                                if (jsonObject1.getBoolean("success")) {
                                    JSONArray jsonArray = jsonObject1.getJSONArray("data");
                                    totalpage = jsonObject1.getInt("total_pages");

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        TransactionModel userModel = (gson.fromJson(jsonArray.getJSONObject(i).toString(), TransactionModel.class));
                                        Log.e("agent_type", userModel.getTransfer_to());
                                        if (userModel.getTransaction_Type().equals(Utils.Deposit) && user_list_ids.contains(userModel.getUserId())) {
                                            transactionModelArrayList.add(userModel);
                                        }
                                    }
                                    allDepositAdapter.notifyDataSetChanged();
                                    transactionModelArrayList.size();
                                } else {
                                    Utils.setToast(activity, jsonObject1.getString("message"));
                                }
                            } catch (Exception e) {
                                Utils.setToast(activity, e.toString());
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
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
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {

        }


    }

    /**
     * Sums Utils.GetINT of the amount over Approved rows, and separately over Approved rows paid
     * by Utils.Online. Example: approved online 500, approved by another method 200 and pending
     * 300 give Total ₹700 and Online Add ₹500. It also shows the totals panel, so resets call it
     * to display ₹0.
     */
    public void SetTotalAm(ArrayList<TransactionModel> transactionModelArrayList) {
        findViewById(R.id.llProfit).setVisibility(View.VISIBLE);
        LinearLayoutCompat llProfit = findViewById(R.id.llProfit);
        llProfit.setWeightSum(2);
        tv_total_am_online.setVisibility(View.VISIBLE);
        tv_total_am.setTextColor(getResources().getColor(R.color.green));
        int t = 0, t_online = 0;
        for (int i = 0; i < transactionModelArrayList.size(); i++) {
            if (transactionModelArrayList.get(i).getStatus().equals(Utils.Approved))
                t += Utils.GetINT(transactionModelArrayList.get(i).getAmount());
            if (transactionModelArrayList.get(i).getStatus().equals(Utils.Approved) && transactionModelArrayList.get(i).getPayment_Method().equals(Utils.Online))
                t_online += Utils.GetINT(transactionModelArrayList.get(i).getAmount());

        }
        tv_total_am.setText("Total \n₹" + t);
        tv_total_am_online.setText("Online Add\n₹" + t_online);
    }

    /**
     * Day counterpart of get_MonthDeposit, with the same endpoint choice, agent fallback, sorting,
     * appending and totals. It sends a Date parameter and keeps only rows whose date contains the
     * requested dd-MM-yyyy text.
     */
    public void GetDateDeposits(String date, String userid) {
        tv_admin.setText("");
        String url = "";
        ArrayList<TransactionModel> listone = new ArrayList<>();

        if (userid.equals("All")) {
            if (Agent_ID == null && !Utils.userModel.getUser_type().equals(Utils.Agent)) {

                url = Utils.BASE_URL + "getFilteredTransactionsWithType" + "?Date=" + date + "&Transaction_Type=" + Utils.Deposit + "&page_no=" + page;
            } else {
                GetTransactionPgn();
                return;
            }
        } else {
            url = Utils.BASE_URL + "getFilteredTransactionsWithType" + "?UserId=" + userid + "&Date=" + date + "&Transaction_Type=" + Utils.Deposit + "&page_no=" + page;

        }
        Utils.ShowProgressDialog(activity, getString(R.string.Loading));
        Log.e("url", url);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response.toString());
                        Utils.HideProgressDialog(activity);
                        try {

                            JSONObject jsonObject1 = new JSONObject(response);
                            Gson gson = new Gson();
                            if (jsonObject1.getBoolean("success")) {
                                JSONArray jsonArray = jsonObject1.getJSONArray("data");
                                totalpage = jsonObject1.getInt("total_pages");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    TransactionModel userModel = (gson.fromJson(jsonArray.getJSONObject(i).toString(), TransactionModel.class));
                                    if (userModel.getTransaction_Type().equals(Utils.Deposit) && userModel.getDate().contains(date) && user_list_ids.contains(userModel.getUserId())) {
                                        transactionModelArrayList.add(userModel);
                                        listone.add(userModel);
                                    }
                                }
                                // As with months, the sort covers every page loaded so far, so
                                // earlier rows are re-sorted together with the new ones.
                                Collections.sort(transactionModelArrayList, new Comparator<TransactionModel>() {
                                    public int compare(TransactionModel m1, TransactionModel m2) {
                                        if (m1.getTime() == null) {
                                            m1.setTime("00:00 AM");
                                        }
                                        if (m2.getTime() == null) {
                                            m2.setTime("00:00 AM");
                                        }
                                        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
                                        try {
                                            return f.parse(m1.getDate() + " " + m1.getTime()).getTime() > f.parse(m2.getDate() + " " + m2.getTime()).getTime() ? 1 : -1;
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        return 0;
                                    }
                                });
                                Collections.reverse(transactionModelArrayList);
                                full_list.addAll(listone);
                                allDepositAdapter.notifyDataSetChanged();
                                SetTotalAm(transactionModelArrayList);
                            } else {
                                Utils.setToast(activity, jsonObject1.getString("message"));
                            }
                        } catch (Exception e) {
                            Utils.setToast(activity, e.toString());
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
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
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Inflates the search menu and styles its SearchView with a light gray hint, white text and,
     * on Android 10 and later, a custom cursor. setTextCursorDrawable exists only from API 29.
     * setIconified(false) opens the box at once, and this activity receives its query events.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.search, menu);
        searchItem = menu.findItem(R.id.action_search);
        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            EditText searchText = (EditText) searchView.findViewById(com.bumptech.glide.R.id.search_src_text);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                searchText.setTextCursorDrawable(R.drawable.cursor_color);
            }
        }
        EditText txtSearch = ((EditText) searchView.findViewById(com.bumptech.glide.R.id.search_src_text));
        txtSearch.setHintTextColor(Color.LTGRAY);
        txtSearch.setTextColor(Color.WHITE);
        searchView.setQueryHint("Search");

        searchView.setOnQueryTextListener(this);

        searchView.setIconified(false);


        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A row matches when its trimmed, lower-cased user name or phone contains the lower-cased
     * query. If nothing matches, the current adapter stays and is notified. Returning false lets
     * the SearchView run its default handling.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Clearing first means an empty query also leaves search_user_list empty, which resumes
        // paging.
        search_user_list.clear();
        if (!query.equals("")) {
            search_user_list.clear();
            for (int i = 0; i < transactionModelArrayList.size(); i++) {
                if (transactionModelArrayList.get(i).getUserName().trim().toLowerCase().contains(query.toLowerCase())) {
                    search_user_list.add(transactionModelArrayList.get(i));
                } else if (transactionModelArrayList.get(i).getPhoneNumber().trim().toLowerCase().contains(query.toLowerCase())) {
                    search_user_list.add(transactionModelArrayList.get(i));
                }
            }

            if (search_user_list.size() > 0) {
                // allDepositAdapter is reassigned to the match adapter, so later
                // notifyDataSetChanged calls go to it until the query is cleared.
                allDepositAdapter = new AllDepositAdapter(AllDepositRequest_Activity.this, search_user_list);
                recyclerView.setAdapter(allDepositAdapter);
            } else {
                allDepositAdapter.notifyDataSetChanged();
            }

        } else {
            // An empty query puts back an adapter over the full display list.
            allDepositAdapter = new AllDepositAdapter(AllDepositRequest_Activity.this, transactionModelArrayList);
            recyclerView.setAdapter(allDepositAdapter);
        }


        return false;
    }

    /**
     * Runs the matching described for onQueryTextSubmit on every keystroke, so the list narrows
     * while typing. A query that matches nothing leaves whichever adapter was set last, whether
     * the full list or an earlier match.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        search_user_list.clear();
        if (!query.equals("")) {
            search_user_list.clear();
            for (int i = 0; i < transactionModelArrayList.size(); i++) {
                if (transactionModelArrayList.get(i).getUserName().trim().toLowerCase().contains(query.toLowerCase())) {
                    search_user_list.add(transactionModelArrayList.get(i));
                } else if (transactionModelArrayList.get(i).getPhoneNumber().trim().toLowerCase().contains(query.toLowerCase())) {
                    search_user_list.add(transactionModelArrayList.get(i));
                }
            }
            if (search_user_list.size() > 0) {
                allDepositAdapter = new AllDepositAdapter(AllDepositRequest_Activity.this, search_user_list);
                recyclerView.setAdapter(allDepositAdapter);
            } else {
                allDepositAdapter.notifyDataSetChanged();
            }

        } else {
            allDepositAdapter = new AllDepositAdapter(AllDepositRequest_Activity.this, transactionModelArrayList);
            recyclerView.setAdapter(allDepositAdapter);
        }


        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Applies a picked user: shows the name, makes it the active filter and closes the picker. It
     * then resets lists and paging to page one and reloads with the user's id through the loader
     * chosen by the blank period field.
     */
    public void Set_User(UserModel model, int i) {
        tv_user.setText(model.getName());
        userModel = model;
        if (dialog_cate != null && dialog_cate.isShowing()) {
            dialog_cate.dismiss();
        }
        transactionModelArrayList.clear();
        full_list.clear();
        trans_list_ids.clear();
        page = 1;
        previousTotal = 0;
        loading = true;
        SetTotalAm(transactionModelArrayList);
        allDepositAdapter.notifyDataSetChanged();
        if (tv_date.getText().toString().trim().equals(""))
            get_MonthDeposit(tv_month.getText().toString().trim(), model.getUserid());
        if (tv_month.getText().toString().trim().equals(""))
            GetDateDeposits(tv_date.getText().toString().trim(), model.getUserid());
    }

    /**
     * Search box of the user picker, replaced each time that dialog is built.
     */
    EditText edtSearch;

    /**
     * Builds a centred, untitled dialog that lists user_list with a search box. Typing keeps users
     * whose trimmed, lower-cased name, or failing that phone, starts with the typed text. If
     * nobody matches, or the box is blank, the full user list is shown again.
     */
    public void Show_User_List_Dialog(TextView textView) {
        View v = getLayoutInflater().inflate(R.layout.list_dialog2, null);
        ((TextView) v.findViewById(R.id.text)).setText("Select User");
        ((TextView) v.findViewById(R.id.text)).setVisibility(View.VISIBLE);
        edtSearch = v.findViewById(R.id.edtSearch);
        edtSearch.setVisibility(View.VISIBLE);
        listView = v.findViewById(R.id.list);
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
                String str = s.toString().trim();
                // The shared match list is cleared before each keystroke's matching, so earlier
                // matches never carry over.
                userModels_search.clear();
                if (!str.equals("")) {
                    for (int i = 0; i < user_list.size(); i++) {
                        if (user_list.get(i).getName().trim().toLowerCase().startsWith(str.toLowerCase())) {
                            userModels_search.add(user_list.get(i));
                        } else if (user_list.get(i).getPhone().trim().toLowerCase().startsWith(str.toLowerCase())) {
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
     * Shows month_list in a centred, untitled dialog and stores it in dialog_cate, which Set_Month
     * dismisses once a month is applied.
     */
    public void Show_Month_List_Dialog(TextView textView) {

        View v = getLayoutInflater().inflate(R.layout.list_dialog_listview, null);
        ListView listView = v.findViewById(R.id.list);
        StringListItemAdapter cate_adapter = new StringListItemAdapter(activity, month_list);
        listView.setAdapter(cate_adapter);
        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(v);
        dialog_cate.show();
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Server fallback for the user lists when nothing is saved. It resets both lists to just the
     * "All" entry, then posts to get-all-user with user_type User for an admin or super admin
     * viewer. Otherwise it posts to get-agent-user with Agent_ID, or the agent viewer's own id. A
     * successful reply starts the day load.
     */
    private void get_allUser2() {
        user_list.clear();
        user_list_ids.clear();
        user_list.add(new UserModel("All", "All", "", "", ""));

        JSONObject jsonObject = new JSONObject();
        try {
            String url = "";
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
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    url,
                    jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("response", response.toString());
                            try {

                                Gson gson = new Gson();
                                if (response.getBoolean("success")) {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        UserModel userModel = (gson.fromJson(jsonArray.getJSONObject(i).toString(), UserModel.class));
                                        if (Agent_ID == null) {
                                            if (Utils.userModel.getUser_type().equals(Utils.Admin) || Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
                                                // Admin viewers skip users whose agent type is
                                                // Agent; agent-scoped replies are taken whole.
                                                if (!userModel.getAgent_type().equals(Utils.Agent)) {
                                                    user_list.add(userModel);
                                                    user_list_ids.add(userModel.getUserid());
                                                }
                                            } else {
                                                user_list.add(userModel);
                                                user_list_ids.add(userModel.getUserid());
                                            }
                                        } else {
                                            user_list.add(userModel);
                                            user_list_ids.add(userModel.getUserid());
                                        }
                                    }
                                    // userModel is the field here, so the first load uses the
                                    // current user filter, normally the "All" placeholder.
                                    GetDateDeposits(tv_date.getText().toString().trim(), userModel.getUserid());
                                } else {
                                    Utils.setToast(activity, response.getString("message"));
                                }
                            } catch (Exception e) {
                                Utils.setToast(activity, e.toString());
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Only this error path hides the progress dialog here; on success,
                            // GetDateDeposits shows and hides its own.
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
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {

        }


    }

    /**
     * Applies a month: blanks tv_date to switch to month mode and resets lists, totals and paging.
     * It then loads page one for the current user filter and closes the picker. s serves both as
     * the shown text and as the month query value.
     */
    public void Set_Month(String s, int i) {
        tv_month.setText(s);
        tv_date.setText("");

        transactionModelArrayList.clear();
        full_list.clear();
        trans_list_ids.clear();
        page = 1;
        SetTotalAm(transactionModelArrayList);
        previousTotal = 0;
        loading = true;
        allDepositAdapter.notifyDataSetChanged();
        get_MonthDeposit(s, userModel.getUserid());

        if (dialog_cate != null && dialog_cate.isShowing()) {
            dialog_cate.dismiss();
        }
    }

    /**
     * On an FBR-IMAGE broadcast, resets paging and lists, sets today's date in dd-MM-yyyy with
     * Locale.US, selects the "All" user and reloads that day.
     */
    public BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("action");
            Log.e("myReceiver", "Yes Call");
            page = 1;
            previousTotal = 0;
            loading = true;

            transactionModelArrayList.clear();
            trans_list_ids.clear();
            full_list.clear();
            tv_date.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()));
            tv_user.setText("All");
            userModel = new UserModel("All", "All", "", "", "");
            GetDateDeposits(tv_date.getText().toString().trim(), userModel.getUserid());
        }
    };


    /**
     * Registration in onResume and removal in onPause keep the receiver active only while the
     * screen is in front. The two must stay paired, since unregisterReceiver throws for a receiver
     * that is not registered.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(myReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        registerReceiver(myReceiver, new IntentFilter("FBR-IMAGE"), Context.RECEIVER_EXPORTED);
    }

    /**
     * Matches for the user picker's search box, rebuilt on every keystroke.
     */
    ArrayList<UserModel> userModels_search = new ArrayList<>();

    /**
     * Fills admin_list for the super admin's picker. "All" and the viewer's own name are added at
     * once. Names of admins from get-all-user whose admin_permission contains "Add History" are
     * appended when the reply arrives. Failures only log, so the picker still offers the first two
     * entries.
     */
    private void GetAllAdAPI() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_type", Utils.Admin);
            String url = Utils.BASE_URL + "get-all-user";
            admin_list.add("All");
            admin_list.add(Utils.userModel.getName());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    url,
                    jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("response", response.toString());
                            try {

                                Gson gson = new Gson();
                                if (response.getBoolean("success")) {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        UserModel userModel = (gson.fromJson(jsonArray.getJSONObject(i).toString(), UserModel.class));
                                        if (userModel.getAdmin_permission().contains("Add History")) {
                                            admin_list.add(userModel.getName());
                                        }
                                    }
                                }
                            } catch (Exception e) {

                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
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
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {

        }


    }
}
