/*
 * Shows deposit transactions made by agent users as a paged, filterable list with a running total
 * of approved amounts. At startup the agent list is loaded from get-all-user, and only when it
 * arrives are today's deposits fetched, because each deposit row is kept only if its user id is
 * among the loaded agents. The date picker, month dialog, user dialog and broadcast receiver each
 * reset the same shared state (page, previousTotal, the shown rows and the seen keys) and then
 * call one of two fetch methods. The scroll listener asks for the next page with whichever filter
 * is active. Fetched rows are deduplicated by key, sorted newest first and totalled, and the
 * search box narrows only the rows already loaded.
 */
package com.brarara.king_game.AdminModule;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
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
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.brarara.king_game.APICalling;
import com.brarara.king_game.Adapters.AgentAllDepositAdapter;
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
 * Implements the SearchView query listener so the action-bar search box can filter the loaded
 * deposit rows by user name or phone number.
 */
public class AgentDepositHistory_Activity extends AppCompatActivity implements SearchView.OnQueryTextListener
{

    Activity activity;

    FirebaseAuth myAuth;
    DatabaseReference TransRef;

    /**
     * Rows bound to the main adapter. It grows page by page and is cleared whenever a filter
     * changes, so it holds every loaded page for the current filter.
     */
    public ArrayList<TransactionModel> transactionModelArrayList = new ArrayList<TransactionModel>();
    RecyclerView recyclerView;
    Toolbar toolbar;
    AgentAllDepositAdapter allDepositAdapter;


    TextView tv_date, tv_total_am, tv_user, tv_month;
    ProgressDialog progressDialog;

    Dialog dialog_cate;
    RecyclerView listView;
    EditText edtSearch;
    ArrayList<String> month_list = new ArrayList<>();
    UserListAdp userListItemAdapter;
    /**
     * Cleared on each filter reset. After every successful page it receives the entire current
     * list, earlier pages included.
     */
    public ArrayList<TransactionModel> full_list = new ArrayList<TransactionModel>();
    /**
     * Agent users offered in the selection dialog. Its first entry is an "All" placeholder, which
     * is never added to user_list_ids.
     */
    ArrayList<UserModel> user_list = new ArrayList<>();

    LinearLayoutManager linearLayoutManager;

    /**
     * Page number sent as page_no. It starts at 1, returns to 1 on every filter change, and the
     * scroll listener increments it before asking for the next page.
     */
    int  page = 1,   totalpage = 0;
    /**
     * Item count recorded when the last page arrived. The scroll listener treats a larger count as
     * the sign that the pending page has added rows.
     */
    private int previousTotal = 0;
    /**
     * True while a page is awaited, so the scroll listener does not request the same page twice.
     */
    private boolean loading = true;
    /**
     * With 0, the next page is requested only once the last loaded item is on screen.
     */
    private int visibleThreshold = 0; // The minimum amount of items to have below your current scroll position before loading more.
    int firstVisibleItem, visibleItemCount, totalItemCount;

    /**
     * Rows matching the current search text. While it is non-empty, the scroll listener fetches no
     * further pages.
     */
    private ArrayList<TransactionModel> search_user_list = new ArrayList<TransactionModel>();
    SearchManager searchManager;
    SearchView searchView;
    MenuItem searchItem;
    UserModel userModel;
    /**
     * Matches for the text typed into the user dialog's search field.
     */
    ArrayList<UserModel> userModels_search = new ArrayList<>();
    /**
     * User ids of the loaded agents. A deposit row whose user id is not in this list is dropped,
     * even when the server returns it.
     */
    ArrayList<String> user_list_ids = new ArrayList<>();
    /**
     * Keys of rows already added under the current filter, so a row is never added twice across
     * pages or repeated responses.
     */
    ArrayList<String> trans_list_ids = new ArrayList<>();

    /**
     * When a broadcast arrives, resets the screen to today's date and all users and reloads page
     * 1. It is registered in onResume for the "FBR-IMAGE" action.
     */
    public BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("action");

            Log.e("myReceiver","Yes Call");

            page = 1;
            previousTotal = 0;
            transactionModelArrayList.clear();
            trans_list_ids.clear();
            full_list.clear();
            // Formats as dd-MM-yyyy, the same pattern the comparators parse and the string each
            // row's date is matched against.
            tv_date.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()));
            tv_user.setText("All");
            userModel  = new UserModel("All","All","","","");

            GetDateDeposits(tv_date.getText().toString().trim(),userModel.getUserid());

        }
    };

    /**
     * Builds the screen and starts the load chain: get_allUser fetches the agents, and its success
     * handler requests the first page of deposits for the date shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_deposit_req);
        set_Toolbar();

        activity = this;

        // Fills the shared Utils user from stored data only if nothing has set it yet.
        if(Utils.userModel == null)
        {
            Utils.userModel = Utils.Get_Current_User(activity);
        }

        APICalling.CallAppDetailAPI(activity, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                success.equals("");
            }
        });

        userModel = (UserModel) getIntent().getSerializableExtra("userModel");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Firebase references are set up here, but the deposit data itself comes from the REST
        // calls below.
        TransRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions);

        myAuth = FirebaseAuth.getInstance();

        progressDialog = new ProgressDialog(activity);

        myAuth = FirebaseAuth.getInstance();

        tv_total_am = (TextView) findViewById(R.id.tv_total_am);
        tv_user = (TextView) findViewById(R.id.tv_user);
        tv_month = (TextView) findViewById(R.id.tv_game);
        tv_date = (TextView) findViewById(R.id.tv_date);

        String Get_Date = Utils.Get_Date();
        tv_date.setText(Get_Date);
        tv_user.setText("All");
        // The screen starts on the "All" placeholder whatever model came in the intent. Its id
        // "All" tells both fetch methods to leave out the UserId parameter.
        userModel  = new UserModel("All","All","","","");


        ((TextView) findViewById(R.id.tv_title)).setText("Agent Add History");
        in_it();
        // This dialog is hidden when the deposit fetch answers, or by get_allUser itself when the
        // server reports failure or the request fails.
        Utils.ShowProgressDialog(activity,getString(R.string.Loading));
        get_allUser();

        findViewById(R.id.LL_Filter).setVisibility(View.VISIBLE);

        tv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show_User_List_Dialog(tv_user);
            }
        });

        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Select_Date();
            }
        });

        tv_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show_Month_List_Dialog(tv_month);
            }
        });
        // The month dialog takes its options from the shared Utils table.
        month_list.addAll(Arrays.asList(Utils.monthNames_short_num));


        // The listener is attached last, because it reads the RecyclerView and layout manager that
        // in_it created.
        AddScroller();



    }

    /**
     * Endless scrolling: on every scroll event it compares the adapter's item count with the
     * positions of the visible rows and requests the next page near the end.
     */
    private void AddScroller() {

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Child count is the number of rows laid out on screen, not the adapter size.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                Log.e("SSSS",recyclerView.getChildCount() + "/" + totalItemCount + "/" + visibleItemCount + "/" + firstVisibleItem );

                // After a request, loading stays true until the item count rises above
                // previousTotal, which means the requested page has added rows.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }


                // Example: with 20 items, 8 on screen and the first visible at position 12, 20 - 8
                // = 12 is at most 12 + 0, so the next page is requested.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {

                    // End has been reached
                    page++;

                    loading = true;
                    // Paging is skipped while a search is showing filtered rows, since the adapter
                    // is then bound to search_user_list instead of the paged list.
                    if (search_user_list.size() == 0)
                    {
                        // A blank date means the month filter is active, and a blank month means
                        // the date filter is active. Only the matching fetch runs.
                        if (tv_date.getText().toString().trim().equals("")) {
                            get_MonthDeposit(tv_month.getText().toString().trim(),userModel.getUserid());
                        }

                        if (tv_month.getText().toString().trim().equals("")) {
                            GetDateDeposits(tv_date.getText().toString().trim(),userModel.getUserid());
                        }

                    }

                }

            }

        });
    }

    /**
     * Opens a date picker that starts on today and cannot go past today. Picking a date clears the
     * month filter and reloads page 1 for that day and the current user.
     */
    public void Select_Date() {
        final Calendar myCalendar = Calendar.getInstance();

        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DATE, dayOfMonth);


                // Paging state and seen keys are reset before the fetch, so rows from the previous
                // filter don't mix with the new ones or block them as duplicates.
                page = 1;
                previousTotal = 0;
                transactionModelArrayList.clear();
                trans_list_ids.clear();
                full_list.clear();
                tv_date.setText(new SimpleDateFormat("dd-MM-yyyy").format(myCalendar.getTime()));
                // Blanking the month routes later scroll loads and user changes to the date fetch.
                tv_month.setText("");

                GetDateDeposits(tv_date.getText().toString().trim(),userModel.getUserid());

            }
        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        // System.currentTimeMillis() caps the picker at the current moment, so future days cannot
        // be chosen.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();

    }

    /**
     * Installs the layout's toolbar as the action bar, which onCreateOptionsMenu later fills with
     * the search item.
     */
    private void set_Toolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * The adapter wraps transactionModelArrayList itself, so fetches only add to that list and
     * call notifyDataSetChanged.
     */
    private void in_it() {

        recyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        allDepositAdapter = new AgentAllDepositAdapter(activity, transactionModelArrayList);
        recyclerView.setAdapter(allDepositAdapter);

    }


    /**
     * Fetches one page of deposit transactions for a month, for every agent or for one user, and
     * merges the rows into the shown list.
     */
    private void get_MonthDeposit(String month,String userid)
    {
        // Before the request, the empty-state label is hidden and the total is recomputed from the
        // rows already held. After a reset that list is empty, so the total reads 0.
        findViewById(R.id.tv_no).setVisibility(View.GONE);
        SetTotalAm(transactionModelArrayList);
        allDepositAdapter.notifyDataSetChanged();

        String url = "";

        // The "All" id leaves out UserId so the server returns every user's deposits. Example for
        // user u1 on page 2:
        // getFilteredTransactionsWithType?UserId=u1&month=<month>&Transaction_Type=<Utils.Deposit>&page_no=2.
        if(userid.equals("All"))
        {
            url = Utils.BASE_URL + "getFilteredTransactionsWithType?month=" +month+"&Transaction_Type="+Utils.Deposit+ "&page_no=" + page;
        }
        else
        {
            url = Utils.BASE_URL + "getFilteredTransactionsWithType?UserId="+userid+"&month=" +month+"&Transaction_Type="+Utils.Deposit+ "&page_no=" + page;
        }


        JSONObject jsonObject = new JSONObject();

        try
        {

            jsonObject.put("month",month);

            //Creating a string request
            Utils.ShowProgressDialog(activity,getString(R.string.Loading));
            Log.e("url",url);
            // The body is read as a plain string and parsed here, so the success flag and message
            // can be checked before the data array is read.
            StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("response", response.toString());
                            Utils.HideProgressDialog(activity);

                            try {
                                JSONObject jsonObject1 = new JSONObject(response);
                                Gson mGson = new Gson();

                                if (jsonObject1.getBoolean("success")) {

                                    JSONArray jsonArray = jsonObject1.getJSONArray("data");

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        TransactionModel userModel = mGson.fromJson(jsonArray.getJSONObject(i).toString(), TransactionModel.class);

                                        // A row is kept only if it is a deposit, its month field
                                        // contains the chosen month, and its user id belongs to a
                                        // loaded agent.
                                        if(userModel.getTransaction_Type().equals(Utils.Deposit) && userModel.getMonth().contains(month) && user_list_ids.contains(userModel.getUserId())) {
                                            // Keys already shown are skipped, so a page that
                                            // overlaps an earlier one adds nothing twice.
                                            if(!trans_list_ids.contains(userModel.getKey()))
                                            {
                                                transactionModelArrayList.add(userModel);
                                                allDepositAdapter.notifyDataSetChanged();
                                                trans_list_ids.add(userModel.getKey());

                                            }
                                        }

                                    }

                                    try {
                                        // Sorts the whole accumulated list by date and time
                                        // ascending, not just the new page, and the reverse below
                                        // puts the newest row first.
                                        Collections.sort(transactionModelArrayList, new Comparator<TransactionModel>() {
                                            @Override
                                            public int compare(TransactionModel model1, TransactionModel model2) {


                                                // A missing time is written into the model itself
                                                // before parsing, so both strings have the
                                                // dd-MM-yyyy hh:mm a shape.
                                                if (model1.getTime() == null) {
                                                    model1.setTime("00:00 AM");
                                                }
                                                if (model2.getTime() == null) {
                                                    model2.setTime("00:00 AM");
                                                }
                                                String format1 = "dd-MM-yyyy hh:mm a";
                                                SimpleDateFormat sdf1 = new SimpleDateFormat(format1, Locale.US);
                                                boolean dateRes = false;
                                                try {
                                                    dateRes = sdf1.parse(model1.getDate() + " " + model1.getTime()).getTime() >
                                                            sdf1.parse(model2.getDate() + " " + model2.getTime()).getTime();
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                    // When either date does not parse, the pair is
                                                    // treated as equal and the sort carries on.
                                                    return 0;
                                                }
                                                return dateRes ? 1 : -1;
                                            }
                                        });
                                    }catch (Exception e1)
                                    {

                                    }

                                    // After the reverse, the latest deposit is at position 0, at
                                    // the top of the list.
                                    Collections.reverse(transactionModelArrayList);

                                    // full_list is emptied only on a filter reset, so each page
                                    // adds every current row again on top of what is already
                                    // there.
                                    full_list.addAll(transactionModelArrayList);

                                    allDepositAdapter.notifyDataSetChanged();

                                    // An empty list shows the no-data label. Otherwise the total
                                    // is recomputed over every loaded row, not only the new page.
                                    if(transactionModelArrayList.size() == 0)
                                    {
                                        findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
                                    }
                                    else
                                    {
                                        SetTotalAm(transactionModelArrayList);
                                    }

                                }
                                else {
                                    // When success is false, the server's message is shown and the
                                    // list stays as it was.
                                    Utils.setToast(activity,jsonObject1.getString("message"));
                                }

                            }catch (Exception e1)
                            {
                                // A JSON or mapping error reaches the user as the exception text.
                                Utils.setToast(activity,e1.toString());
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network error the dialog is hidden and the error is only
                            // logged. Nothing is shown in the list area.
                            Utils.HideProgressDialog(activity);
                            Log.e("error", error.toString());
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/json");
                    params.put("Authorization", "Bearer "+ Utils.GetToken(activity));
                    return params;
                }
            };

            //Adding request to the queue
            AppController.getInstance().getRequestQueue().getCache().clear();
            // 5000 ms timeout, up to 2 retries, and a backoff multiplier of 1.0, so every attempt
            // waits the same 5000 ms: at most three tries.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000,2, 1.0f));
            // Clearing the queue's cache first means a cached response to an earlier request
            // cannot stand in for this page.
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);

        }catch (Exception e){}
    }


    /**
     * Adds up the amounts of rows whose status equals Utils.Approved, so other statuses are left
     * out. Example: 100 approved, 50 not approved and 200 approved give "Total" and 300.
     */
    public void  SetTotalAm(ArrayList<TransactionModel> transactionModelArrayList)
    {
        // The total container is made visible on each call, including the pre-request call that
        // shows 0.
        findViewById(R.id.llProfit).setVisibility(View.VISIBLE);
        tv_total_am.setTextColor(getResources().getColor(R.color.red));
        int t = 0;

        for (int i = 0; i < transactionModelArrayList.size(); i++)
        {
            if(transactionModelArrayList.get(i).getStatus().equals(Utils.Approved))
            {
                t += Utils.GetINT(transactionModelArrayList.get(i).getAmount());
            }
        }
        tv_total_am.setText("Total \n"+t);
    }


    /**
     * Same flow as get_MonthDeposit, but for a single day. The URL carries Date instead of month,
     * and each row's date must contain the given date string.
     */
    public void GetDateDeposits(String date,String userid)
    {
        findViewById(R.id.tv_no).setVisibility(View.GONE);
        SetTotalAm(transactionModelArrayList);
        allDepositAdapter.notifyDataSetChanged();

        String url = "";

        if(userid.equals("All"))
        {
            // With the "All" placeholder, no UserId is sent and the request covers every user's
            // deposits on that day.
            url = Utils.BASE_URL + "getFilteredTransactionsWithType?Date=" + date+"&Transaction_Type="+Utils.Deposit+ "&page_no=" + page;
        }
        else
        {
            // Example for user u1 on page 3:
            // getFilteredTransactionsWithType?UserId=u1&Date=<dd-MM-yyyy>&Transaction_Type=<Utils.Deposit>&page_no=3.
            url = Utils.BASE_URL + "getFilteredTransactionsWithType?UserId="+userid+"&Date=" + date+"&Transaction_Type="+Utils.Deposit + "&page_no=" + page;
        }

        try
        {

            // The dialog is shown for every page, including pages loaded by scrolling, and hidden
            // when the response or error arrives.
            Utils.ShowProgressDialog(activity,getString(R.string.Loading));
            Log.e("url",url);
            StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("response", response.toString());
                            Utils.HideProgressDialog(activity);

                            try {
                                JSONObject jsonObject1 = new JSONObject(response);
                                Gson mGson = new Gson();

                                if (jsonObject1.getBoolean("success")) {

                                    JSONArray jsonArray = jsonObject1.getJSONArray("data");

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        TransactionModel userModel = mGson.fromJson(jsonArray.getJSONObject(i).toString(), TransactionModel.class);

                                        // The day match and the agent check run on the client, so
                                        // rows outside the chosen day or outside the agent list
                                        // never reach the adapter.
                                        if(userModel.getTransaction_Type().equals(Utils.Deposit) && userModel.getDate().contains(date)  && user_list_ids.contains(userModel.getUserId())) {

                                            // Keys already in trans_list_ids are skipped, so a
                                            // page returned twice adds nothing new.
                                            if(!trans_list_ids.contains(userModel.getKey()))
                                            {
                                                transactionModelArrayList.add(userModel);
                                                allDepositAdapter.notifyDataSetChanged();
                                                trans_list_ids.add(userModel.getKey());
                                            }


                                        }

                                    }

                                    try {
                                        // Same ordering as the month fetch: ascending by parsed
                                        // date and time, then reversed so the newest comes first.
                                        Collections.sort(transactionModelArrayList, new Comparator<TransactionModel>() {
                                            @Override
                                            public int compare(TransactionModel model1, TransactionModel model2) {


                                                if (model1.getTime() == null) {
                                                    model1.setTime("00:00 AM");
                                                }
                                                if (model2.getTime() == null) {
                                                    model2.setTime("00:00 AM");
                                                }
                                                String format1 = "dd-MM-yyyy hh:mm a";
                                                SimpleDateFormat sdf1 = new SimpleDateFormat(format1, Locale.US);
                                                boolean dateRes = false;
                                                try {
                                                    dateRes = sdf1.parse(model1.getDate() + " " + model1.getTime()).getTime() >
                                                            sdf1.parse(model2.getDate() + " " + model2.getTime()).getTime();
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                    return 0;
                                                }
                                                return dateRes ? 1 : -1;
                                            }
                                        });
                                    }catch (Exception e1)
                                    {

                                    }

                                    // Reversing the sorted list makes index 0 the most recent
                                    // deposit.
                                    Collections.reverse(transactionModelArrayList);
                                    full_list.addAll(transactionModelArrayList);
                                    allDepositAdapter.notifyDataSetChanged();

                                    if(transactionModelArrayList.size() == 0)
                                    {
                                        findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
                                    }
                                    else
                                    {
                                        // Recomputes the approved total over all pages loaded for
                                        // this day so far.
                                        SetTotalAm(transactionModelArrayList);
                                    }

                                }
                                else {
                                    // When success is false, only the server's message is shown.
                                    Utils.setToast(activity,jsonObject1.getString("message"));
                                }

                            }catch (Exception e1)
                            {
                                Utils.setToast(activity,e1.toString());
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
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/json");
                    params.put("Authorization", "Bearer "+ Utils.GetToken(activity));
                    return params;
                }
            };

            //Adding request to the queue
            AppController.getInstance().getRequestQueue().getCache().clear();
            // Same retry settings as the other requests: 5000 ms per attempt, 2 retries, no growth
            // in the timeout.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000,2, 1.0f));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);

        }catch (Exception e){}
    }

    /**
     * Inflates the search menu and sets up the SearchView so that typing and submitting both go to
     * this activity's query listeners.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search, menu);
        searchItem = menu.findItem(R.id.action_search);
        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            EditText searchText = (EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text);
            // setTextCursorDrawable taking a resource id exists only from Android 10 (API 29), so
            // older devices keep the default cursor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                searchText.setTextCursorDrawable(R.drawable.cursor_color);
            }
        }

        // This line uses searchView without a null check, so the search menu must contain
        // action_search with a SearchView as its action view.
        EditText txtSearch = ((EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text));
        txtSearch.setHintTextColor(Color.LTGRAY);
        txtSearch.setTextColor(Color.WHITE);

        searchView.setQueryHint("Search");

        searchView.setOnQueryTextListener(this);
        // Opens the search field right away instead of showing only the icon.
        searchView.setIconified(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Filters the loaded rows when the query is submitted, using the same rules as
     * onQueryTextChange.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        search_user_list.clear();
        if (!query.equals("")) {

            search_user_list.clear();
            for (int i = 0; i < transactionModelArrayList.size(); i++) {
                // Matches the query as a case-insensitive substring of the user name, and
                // otherwise of the phone number. A row matching both is added only once.
                if (transactionModelArrayList.get(i).getUserName().trim().toLowerCase().contains(query.toLowerCase())) {
                    search_user_list.add(transactionModelArrayList.get(i));
                }
                else  if (transactionModelArrayList.get(i).getPhoneNumber().trim().toLowerCase().contains(query.toLowerCase())) {
                    search_user_list.add(transactionModelArrayList.get(i));
                }
            }
            // With matches, the adapter is replaced by one over search_user_list. With none, the
            // current adapter is only refreshed, so the rows shown before stay in place.
            if (search_user_list.size() > 0) {

                allDepositAdapter = new AgentAllDepositAdapter(this, search_user_list);
                recyclerView.setAdapter(allDepositAdapter);
            } else {
                allDepositAdapter.notifyDataSetChanged();
            }
        } else {
            // An empty query rebinds the full paged list. search_user_list is now empty, so scroll
            // paging works again.
            allDepositAdapter = new AgentAllDepositAdapter(this, transactionModelArrayList);
            recyclerView.setAdapter(allDepositAdapter);
        }
        // Returning false lets the SearchView carry out its default handling as well.
        return false;

    }

    /**
     * Runs the same filtering on every keystroke, so the results change while the user types.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        search_user_list.clear();
        if (!query.equals("")) {

            search_user_list.clear();
            for (int i = 0; i < transactionModelArrayList.size(); i++) {
                if (transactionModelArrayList.get(i).getUserName().trim().toLowerCase().contains(query.toLowerCase())) {
                    search_user_list.add(transactionModelArrayList.get(i));
                }
                else  if (transactionModelArrayList.get(i).getPhoneNumber().trim().toLowerCase().contains(query.toLowerCase())) {
                    search_user_list.add(transactionModelArrayList.get(i));
                }
            }
            if (search_user_list.size() > 0) {

                allDepositAdapter = new AgentAllDepositAdapter(this, search_user_list);
                recyclerView.setAdapter(allDepositAdapter);
            } else {
                allDepositAdapter.notifyDataSetChanged();
            }
        } else {
            allDepositAdapter = new AgentAllDepositAdapter(this, transactionModelArrayList);
            recyclerView.setAdapter(allDepositAdapter);
        }
        return false;

    }

    /**
     * Only passes the result to the base class; this screen starts no activity for a result of its
     * own.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Applies a chosen user: shows the name, stores the model as the filter, closes the open
     * dialog, and reloads page 1 with the active date or month filter.
     */
    public void Set_User(UserModel userModel, int i) {
        tv_user.setText(userModel.getName());
        this.userModel = userModel;
        if (dialog_cate != null && dialog_cate.isShowing()) {
            dialog_cate.dismiss();
        }

        page = 1;
        previousTotal = 0;
        transactionModelArrayList.clear();
        trans_list_ids.clear();
        full_list.clear();

        // Which fetch runs depends on which filter field is blank: Set_Month blanks the date, and
        // Select_Date blanks the month.
        if (tv_date.getText().toString().trim().equals("")) {
            get_MonthDeposit(tv_month.getText().toString().trim(),userModel.getUserid());
        }

        if (tv_month.getText().toString().trim().equals("")) {
            GetDateDeposits(tv_date.getText().toString().trim(),userModel.getUserid());
        }

    }

    /**
     * Opens a dialog listing user_list, with a search field that narrows the list as the user
     * types.
     */
    public void Show_User_List_Dialog(TextView txt) {


        View v = getLayoutInflater().inflate(R.layout.list_dialog2, null);
        ((TextView) v.findViewById(R.id.text)).setText("Select User");
        ((TextView) v.findViewById(R.id.text)).setVisibility(View.VISIBLE);

        edtSearch = (EditText) v.findViewById(R.id.edtSearch);
        edtSearch.setVisibility(View.VISIBLE);

        listView = (RecyclerView) v.findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        // The list begins with the "All" placeholder, so choosing it removes the user filter.
        userListItemAdapter = new UserListAdp(activity, user_list, "");
        listView.setAdapter(userListItemAdapter);

        // dialog_cate is shared with the month dialog, so Set_User and Set_Month can dismiss
        // whichever one is open.
        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(v);
        dialog_cate.show();
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);



        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence cs, int i, int i2, int i3)
            {
                // The trimmed text is matched as a case-insensitive prefix of the name, and
                // otherwise of the phone number.
                String textlength = cs.toString().trim();

                userModels_search.clear();

                if(!textlength.equals(""))
                {


                    for (int j = 0; j < user_list.size(); j++) {


                        if (user_list.get(j).getName().trim().toLowerCase().startsWith(textlength.toLowerCase())) {

                            userModels_search.add(user_list.get(j));
                        }
                        else   if (user_list.get(j).getPhone().trim().toLowerCase().startsWith(textlength.toLowerCase())) {

                            userModels_search.add(user_list.get(j));
                        }
                    }
                    // With no matches, the full list comes back instead of an empty one, and
                    // clearing the field does the same.
                    if (userModels_search.size() > 0) {
                        userListItemAdapter = new UserListAdp(activity, userModels_search, "");
                        listView.setAdapter(userListItemAdapter);
                    }
                    else
                    {
                        userListItemAdapter = new UserListAdp(activity, user_list, "");
                        listView.setAdapter(userListItemAdapter);
                    }
                }
                else
                {
                    userListItemAdapter = new UserListAdp(activity, user_list, "");
                    listView.setAdapter(userListItemAdapter);
                }

            }

            public void afterTextChanged(Editable editable)
            {


            }
        });

    }

    /**
     * Opens a dialog whose ListView shows the month options from month_list, sharing dialog_cate
     * with the user dialog.
     */
    public void Show_Month_List_Dialog(TextView txt) {

        View v = getLayoutInflater().inflate(R.layout.list_dialog_listview, null);
        ListView listView = (ListView) v.findViewById(R.id.list);

        listView.setAdapter(new StringListItemAdapter(activity, month_list));
        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(v);
        dialog_cate.show();
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Loads the agent users with a POST to get-all-user and then starts the first deposit fetch,
     * so deposit rows are checked against a complete agent list.
     */
    private void get_allUser() {
        user_list.clear();
        // The placeholder is added before the request, so it always sits first in the user dialog,
        // and the list is rebuilt from empty on each call.
        user_list.add(new UserModel("All", "All", "", "", ""));



        JSONObject jsonObject = new JSONObject();

        try
        {

            // The request body asks only for users of the agent type.
            jsonObject.put("user_type", Utils.Agent);

            String url = Utils.BASE_URL + "get-all-user";


            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("response", response.toString());
                            try {
                                Gson mGson = new Gson();

                                if (response.getBoolean("success")) {

                                    JSONArray jsonArray = response.getJSONArray("data");

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        UserModel userModel = mGson.fromJson(jsonArray.getJSONObject(i).toString(), UserModel.class);
                                        user_list.add(userModel);
                                        // Records each agent's id for the filter both deposit
                                        // fetches apply to their rows.
                                        user_list_ids.add(userModel.getUserid());
                                    }

                                    // Runs only after every agent id is recorded. It uses the
                                    // userModel field, the "All" placeholder at startup, not the
                                    // loop's local model.
                                    GetDateDeposits(tv_date.getText().toString().trim(),userModel.getUserid());

                                }
                                else {
                                    // The server reported failure, so no deposit fetch follows;
                                    // the dialog shown in onCreate is hidden here instead.
                                    Utils.HideProgressDialog(activity);
                                    Utils.setToast(activity,response.getString("message"));
                                }

                            }catch (Exception e1)
                            {
                                Utils.setToast(activity,e1.toString());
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
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/json");
                    params.put("Authorization", "Bearer "+ Utils.GetToken(activity));
                    return params;
                }
            };

            //Adding request to the queue
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000,2, 1.0f));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);

        }catch (Exception e){}


    }

    /**
     * Applies a chosen month: blanks the date so later loads use the month fetch, resets paging,
     * rows and seen keys, and fetches page 1 for the current user.
     */
    public void Set_Month(String month, int position) {
        tv_month.setText(month);
        tv_date.setText("");
        page = 1;
        previousTotal = 0;
        transactionModelArrayList.clear();
        full_list.clear();
        trans_list_ids.clear();
        get_MonthDeposit(month,userModel.getUserid());

        if (dialog_cate != null && dialog_cate.isShowing()) {
            dialog_cate.dismiss();
        }

    }

    /**
     * Unregisters here to pair with the registration in onResume, so the receiver is active only
     * while the screen is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(myReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listens for the "FBR-IMAGE" action. The flag marks the receiver as exported, a choice
        // Android 14 requires apps to state for receivers registered at runtime.
        registerReceiver(myReceiver, new IntentFilter("FBR-IMAGE"),Context.RECEIVER_EXPORTED);

    }


}
