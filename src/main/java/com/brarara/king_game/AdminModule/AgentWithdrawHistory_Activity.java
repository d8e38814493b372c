/*
 * Shows withdrawal transactions for agent users, filtered by one date or one month and by one
 * agent or all of them. On create, get_allUser posts for the agent list, which fills user_list and
 * user_list_ids, and then requests withdrawals for the date in tv_date. Each paged GET response
 * keeps only records of the withdraw type whose date or month matches, whose user id is a loaded
 * agent, and whose key is new. The kept records are merged into transactionModelArrayList, sorted
 * newest first, and summed into the approved total. The shared paging state (page, previousTotal,
 * loading) and the lists are reset by every filter change, the search box narrows only the records
 * already loaded, and a "FBR-IMAGE" broadcast received while resumed resets everything to
 * tv_date's date and all users.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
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
import com.brarara.king_game.Adapters.AgentAllWithdrawAdapter;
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
 * Implements SearchView.OnQueryTextListener so that the toolbar search view created in
 * onCreateOptionsMenu can report typing and submits to this activity.
 */
public class AgentWithdrawHistory_Activity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * Month values copied from Utils.monthNames_short_num at the end of onCreate and shown by
     * Show_Month_List_Dialog; a chosen value becomes the month query parameter and the substring
     * tested against each record's month.
     */
    ArrayList<String> month_list = new ArrayList<>();


    Toolbar toolbar;
    RecyclerView listView;

    FirebaseAuth myAuth;
    DatabaseReference TransRef;
    ProgressDialog progressDialog;
    AgentAllWithdrawAdapter allWithdrawAdapter;
    RecyclerView recyclerView;
    /**
     * Records currently listed: results from every page fetched under the active filter, re-sorted
     * after each response and bound to allWithdrawAdapter in in_it.
     */
    public ArrayList<TransactionModel> transactionModelArrayList = new ArrayList<>();
    /**
     * Receives the displayed list after each response and is cleared together with it whenever a
     * filter is reset.
     */
    public ArrayList<TransactionModel> full_list = new ArrayList<>();
    TextView tv_total_am, tv_user, tv_date;
    Dialog dialog_cate;
    ArrayList<UserModel> user_list = new ArrayList<>();
    UserListAdp userListItemAdapter;
    UserModel userModel;
    EditText edtSearch;
    SearchManager searchManager;
    SearchView searchView;
    MenuItem searchItem;
    /**
     * Matches for the current search query; while it holds any, the scroll listener stops
     * requesting further pages.
     */
    private ArrayList<TransactionModel> search_user_list = new ArrayList<>();
    LinearLayoutManager linearLayoutManager;
    /**
     * page is sent as page_no and starts at 1; the scroll listener increments it, and each filter
     * change sets it back to 1.
     */
    int page = 1, totalpage = 0;
    /**
     * Item count seen when the last page arrived; the scroll listener clears loading only once the
     * adapter holds more items than this.
     */
    private int previousTotal = 0;
    /**
     * True while a page request is treated as outstanding, which blocks the scroll listener from
     * asking for another.
     */
    private boolean loading = true;
    /**
     * Zero means the next page is requested only when the last item has scrolled into view.
     */
    private int visibleThreshold = 0;
    int visibleItemCount, totalItemCount, firstVisibleItem;
    ArrayList<UserModel> userModels_search = new ArrayList<>();
    /**
     * Ids of agents returned by get_allUser; a transaction whose UserId is absent here is dropped,
     * so no record is accepted before that list has loaded.
     */
    ArrayList<String> user_list_ids = new ArrayList<>();
    TextView tv_month;

    /**
     * Keys of records already added under the current filter, so that overlapping pages or
     * repeated responses never list a transaction twice.
     */
    ArrayList<String> trans_list_ids = new ArrayList<>();
    Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_deposit_req);
        set_Toolbar();
        activity=this;

        // Fills the shared current user from Utils.Get_Current_User when the static field is null,
        // so code reading Utils.userModel has a value.
        if(Utils.userModel==null)
        {
            Utils.userModel=Utils.Get_Current_User(activity);
        }
        APICalling.CallAppDetailAPI(activity, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                if(!success.equals("")){

                }
            }
        });

        userModel  = (UserModel) getIntent().getSerializableExtra("userModel");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TransRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions);
        myAuth = FirebaseAuth.getInstance();
        progressDialog = new ProgressDialog(activity);
        myAuth = FirebaseAuth.getInstance();
        tv_total_am = (TextView) findViewById(R.id.tv_total_am);
        tv_user = (TextView) findViewById(R.id.tv_user);
        tv_month = (TextView) findViewById(R.id.tv_game);
        tv_date = (TextView) findViewById(R.id.tv_date);
        // The initial date comes from Utils.Get_Date; the first fetch sends this text as the Date
        // parameter and keeps only records whose date contains it, so it must use the same format
        // as the stored dates.
        String text = Utils.Get_Date();
        tv_date.setText(text);
        tv_user.setText("All");
        // The filter starts at the same "All" entry that get_allUser puts first in user_list, so
        // the first fetch covers every loaded agent.
        userModel= new UserModel("All", "All","","","");

        ((TextView) findViewById(R.id.tv_title)).setText("Agent Withdraw History");
        // Must run before get_allUser and AddScroller: the chained fetch notifies
        // allWithdrawAdapter and the scroll listener is attached to recyclerView, both created
        // here.
        in_it();
        // Hidden by the date request that get_allUser chains, or by get_allUser's error listener.
        Utils.ShowProgressDialog(activity, getString(R.string.Loading));


        // Starts the load chain: agents first, then withdrawals for the date shown in tv_date.
        get_allUser();

        findViewById(R.id.LL_Filter).setVisibility(View.VISIBLE);
        tv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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
            public void onClick(View v) {
                Show_Month_List_Dialog(tv_month);
            }
        });

        // Filled here so the month dialog has entries before the user can open it.
        month_list.addAll(Arrays.asList(Utils.monthNames_short_num));

        AddScroller();
    }

    /**
     * Endless scrolling: when the last loaded item becomes visible and no page is pending,
     * requests the next page with the same date or month and user filter.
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

                // loading is cleared only after the adapter count grows past previousTotal; a page
                // that adds no items leaves it true, so no further page is requested until a
                // filter change resets previousTotal to 0.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;

                    }
                }

                // Load the next page once the end of the list is reached
                if (!loading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {
                    // Example: 20 items, 6 visible, first visible at 14 gives 20 - 6 = 14 <= 14 +
                    // 0, so page moves on and loading blocks duplicate requests until the new
                    // items arrive.
                    page++;
                    loading = true;
                    // Paging is skipped while a search has matches.
                    if(search_user_list.size()==0) {

                        // Whichever text field is empty decides the query: an empty date means the
                        // month filter is active, an empty month means the date filter is;
                        // Set_Month and Select_Date each blank the other field.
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
     * Opens a date picker preset to today with future days disabled; a picked day becomes the date
     * filter, blanks the month filter and fetches the first page for the current user filter.
     */
    public  void Select_Date() {
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // State is reset before fetching; with trans_list_ids left filled, records seen
                // under the previous filter would be rejected as duplicates.
                page = 1;
                previousTotal = 0;
                transactionModelArrayList.clear();
                trans_list_ids.clear();
                full_list.clear();
                // Written as dd-MM-yyyy, the same text later sent as Date and matched against
                // record dates.
                tv_date.setText(new SimpleDateFormat("dd-MM-yyyy").format(myCalendar.getTime()));
                tv_month.setText("");
                GetDateDeposits(tv_date.getText().toString().trim(),userModel.getUserid());

            }

        };
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));

        // setMaxDate stops the picker from offering any day after the current time.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }


    /**
     * Installs the layout's toolbar as the action bar so onCreateOptionsMenu can place the search
     * view in it.
     */
    private void set_Toolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }


    /**
     * Binds the transaction list to the recycler view; the fetch methods add to
     * transactionModelArrayList and then call notifyDataSetChanged on this adapter.
     */
    private void in_it() {
        recyclerView = (RecyclerView) findViewById(R.id.RecyclerView);

        linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        allWithdrawAdapter = new AgentAllWithdrawAdapter(activity, transactionModelArrayList);
        recyclerView.setAdapter(allWithdrawAdapter);

    }

    /**
     * Requests one page of withdrawals for a month, optionally for one user, and merges the
     * accepted records into the displayed list; page, trans_list_ids and user_list_ids must
     * already be set by the caller and get_allUser.
     */
    private void get_MonthDeposit(String month, String user_id) {


        // Hides the empty label and refreshes the total from the current list before the request,
        // so a reset filter shows a total of 0 until data arrives.
        findViewById(R.id.tv_no).setVisibility(View.GONE);
        SetTotalAm(transactionModelArrayList);
        allWithdrawAdapter.notifyDataSetChanged();
        String url =  "";


        // The "All" user id leaves out UserId so the server returns every user's records;
        // user_list_ids still limits the result to loaded agents.
        if (user_id.equals("All")) {
            url = Utils.BASE_URL + "getFilteredTransactionsWithType?month=" + month + "&Transaction_Type=" + Utils.Withdraw + "&page_no=" + page;
        }
        else {
            url = Utils.BASE_URL + "getFilteredTransactionsWithType?UserId=" + user_id + "&month=" + month + "&Transaction_Type=" + Utils.Withdraw + "&page_no=" + page;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("month", month);

            Utils.ShowProgressDialog(activity,getString(R.string.Loading));
            Log.e("url", url);
            StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String responseStr) {

                    Log.e("response",responseStr.toString());
                    Utils.HideProgressDialog(activity);

                    try {

                        JSONObject object=new JSONObject(responseStr);
                        Gson gson = new Gson();
                        if(object.getBoolean("success")) {
                           JSONArray  response=object.getJSONArray("data");
                            for (int i = 0; i < response.length(); i++) {
                                TransactionModel model = gson.fromJson(response.getJSONObject(i).toString(), TransactionModel.class);

                                // The type and month are checked again on the client; a record is
                                // kept only when its month field contains the requested month
                                // text.
                                if (model.getTransaction_Type().equals(Utils.Withdraw) && model.getMonth().contains(month)) {

                                    if(user_list_ids.contains(model.getUserId())) {
                                        // Only keys not yet seen are added, and the key is
                                        // recorded so later pages cannot add it again.
                                        if(!trans_list_ids.contains(model.getKey())) {
                                            transactionModelArrayList.add(model);
                                            allWithdrawAdapter.notifyDataSetChanged();
                                            trans_list_ids.add(model.getKey());
                                        }
                                    }


                                }

                            }





                            try {
                                // Sorts the whole merged list, not just this page, by date and
                                // time parsed as "dd-MM-yyyy hh:mm a" in US locale; a missing time
                                // is written into the record as "00:00 AM". Example on one day:
                                // "10:15 AM" against "09:00 PM" returns -1, so the morning record
                                // sorts first. An unparsable value makes the comparison return 0.
                                Collections.sort(transactionModelArrayList, new Comparator<TransactionModel>() {
                                    @Override
                                    public int compare(final TransactionModel object1, final TransactionModel object2) {
                                        if (object1.getTime() == null)
                                            object1.setTime("00:00 AM");

                                        if (object2.getTime() == null)
                                            object2.setTime("00:00 AM");
                                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
                                        try {
                                            Date date1 = dateFormat.parse(object1.getDate() + " " + object1.getTime());
                                            Date date2 = dateFormat.parse(object2.getDate() + " " + object2.getTime());

                                            if (date1.getTime() > date2.getTime()) {
                                                return 1;
                                            } else {
                                                return -1;
                                            }

                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        return 0;
                                    }

                                });
                            } catch (Exception e) {
                            }


                            // The ascending order is reversed so the newest record is shown first.
                            Collections.reverse(transactionModelArrayList);
                            full_list.addAll(transactionModelArrayList);
                            allWithdrawAdapter.notifyDataSetChanged();
                            // An empty list after the merge shows the empty label; otherwise the
                            // total is recomputed over all loaded pages.
                            if(transactionModelArrayList.size()==0)
                                findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
                            else
                                SetTotalAm(transactionModelArrayList);
                        } else{
                            // When success is false the server's message is passed to
                            // Utils.setToast and the list is left unchanged.
                            Utils.setToast(activity,object.getString("message"));
                        }
                    } catch (Exception e) {
                        // JSON or parsing failures are reported through Utils.setToast with the
                        // exception text.
                        Utils.setToast(activity,e.toString() );
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error only hides the progress dialog; the list and the paging
                    // state keep their values.
                    Utils.HideProgressDialog(activity);
                    Log.e("error", error.toString());
                }
            })
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Every request sends a JSON content type and a bearer token read from
                    // Utils.GetToken.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type","application/json");
                    params.put("Authorization","Bearer "+ Utils.GetToken(activity));
                    return params;
                }
            };

            // Clearing the shared queue's cache first stops Volley from answering this GET from a
            // cached response.
            AppController.getInstance().getRequestQueue().getCache().clear();
            // 5000 ms timeout with 2 retries, so up to three attempts, each retry's timeout grown
            // by the default backoff multiplier.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    2,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
        }

    }

    /**
     * Sums the amounts of records whose status equals Utils.Approved, each converted by
     * Utils.GetINT, and shows the sum in red. Example: approved 500, pending 300 and approved 200
     * give "Total \n700".
     */
    public void SetTotalAm(ArrayList<TransactionModel> transactionModelArrayList) {
        findViewById(R.id.llProfit).setVisibility(View.VISIBLE);
        tv_total_am.setTextColor(getResources().getColor(R.color.red));
        int Total = 0;
        for (int i = 0; i < transactionModelArrayList.size(); i++) {
            if (transactionModelArrayList.get(i).getStatus().equals(Utils.Approved))
                Total += Utils.GetINT(transactionModelArrayList.get(i).getAmount());
        }

        tv_total_am.setText("Total \n" + Total);

    }



    /**
     * Same flow as get_MonthDeposit but filtered by one day: sends Date instead of month and keeps
     * only records whose date contains that text.
     */
    public void GetDateDeposits(String todat_date,String user_id) {


        findViewById(R.id.tv_no).setVisibility(View.GONE);
        SetTotalAm(transactionModelArrayList);
        allWithdrawAdapter.notifyDataSetChanged();
        String url =  "";
        // As with the month query, "All" leaves out UserId and user_list_ids limits the records to
        // loaded agents.
        if (user_id.equals("All")) {
            url = Utils.BASE_URL + "getFilteredTransactionsWithType?Date=" + todat_date + "&Transaction_Type=" + Utils.Withdraw + "&page_no=" + page;
        }
        else {
            url = Utils.BASE_URL + "getFilteredTransactionsWithType?UserId=" + user_id + "&Date=" + todat_date + "&Transaction_Type=" + Utils.Withdraw + "&page_no=" + page;
        }
        try {

            Utils.ShowProgressDialog(activity,getString(R.string.Loading));

            Log.e("url", url);

            StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String responseStr) {

                    Log.e("response",responseStr.toString());

                    Utils.HideProgressDialog(activity);

                    try {
                        JSONObject object=new JSONObject(responseStr);
                        Gson gson = new Gson();
                        if(object.getBoolean("success")) {
                            JSONArray  response=object.getJSONArray("data");
                            for (int i = 0; i < response.length(); i++) {
                                TransactionModel model = gson.fromJson(response.getJSONObject(i).toString(), TransactionModel.class);
                                // Type, date substring, agent membership and unseen key must all
                                // hold before a record is added.
                                if (model.getTransaction_Type().equals(Utils.Withdraw) && model.getDate().contains(todat_date)) {
                                    if( user_list_ids.contains(model.getUserId())) {
                                        if(!trans_list_ids.contains(model.getKey())) {
                                            transactionModelArrayList.add(model);
                                            allWithdrawAdapter.notifyDataSetChanged();
                                            trans_list_ids.add(model.getKey());
                                        }
                                    }
                                }
                            }


                            try {
                                // Same ordering as the month query: ascending by parsed date and
                                // time, then reversed to put the newest first.
                                Collections.sort(transactionModelArrayList, new Comparator<TransactionModel>() {
                                    @Override
                                    public int compare(final TransactionModel object1, final TransactionModel object2) {
                                        if (object1.getTime() == null)
                                            object1.setTime("00:00 AM");

                                        if (object2.getTime() == null)
                                            object2.setTime("00:00 AM");
                                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
                                        try {
                                            Date date1 = dateFormat.parse(object1.getDate() + " " + object1.getTime());
                                            Date date2 = dateFormat.parse(object2.getDate() + " " + object2.getTime());

                                            if (date1.getTime() > date2.getTime()) {
                                                return 1;
                                            } else {
                                                return -1;
                                            }

                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        return 0;
                                    }

                                });
                            } catch (Exception e) {
                            }


                            Collections.reverse(transactionModelArrayList);
                            full_list.addAll(transactionModelArrayList);
                            allWithdrawAdapter.notifyDataSetChanged();

                            // The empty label or the total is chosen from the merged list, not
                            // from this page alone.
                            if(transactionModelArrayList.size()==0)
                                findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
                            else
                                SetTotalAm(transactionModelArrayList);
                        }else{
                            Utils.setToast(activity,object.getString("message"));
                        }
                    } catch (Exception e) {
                        Utils.setToast(activity,e.toString() );

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                  Utils.HideProgressDialog(activity);
                    Log.e("error", error.toString());
                }
            })
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type","application/json");
                    params.put("Authorization","Bearer "+ Utils.GetToken(activity));
                    return params;
                }
            };

            // Cache cleared and retries set exactly as in the month query.
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    2,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            requestQueue.add(jsonObjectRequest);
        }
        catch (Exception e) {   }
    }




    /**
     * Inflates the search menu, sets up its SearchView with this activity as listener, and expands
     * the search view at once.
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
            final EditText txtSearch = ((EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text));
            // setTextCursorDrawable(int) exists only from API 29, so older devices keep the
            // default cursor.
            if (Build.VERSION.SDK_INT >= 29) {
                txtSearch.setTextCursorDrawable(R.drawable.cursor_color);
            }
        }

        EditText txtSearch = ((EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text));
        txtSearch.setHintTextColor(Color.LTGRAY);
        txtSearch.setTextColor(Color.WHITE);

        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(this);
        // setIconified(false) shows the text field expanded instead of only the search icon.
        searchView.setIconified(false);

        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Filters only the records already loaded, with a case-insensitive substring match on user
     * name and then phone number; the server is not queried.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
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


            // With matches a new adapter over search_user_list replaces the list; with none, the
            // adapter in place is only refreshed, so a search adapter now shows the emptied list
            // while the full-list adapter keeps showing everything.
            if (search_user_list.size() > 0) {
                allWithdrawAdapter = new AgentAllWithdrawAdapter(AgentWithdrawHistory_Activity.this, search_user_list);
                recyclerView.setAdapter(allWithdrawAdapter);
            } else {
                allWithdrawAdapter.notifyDataSetChanged();
            }

        } else {
            // An empty query restores an adapter over the full loaded list.
            allWithdrawAdapter = new AgentAllWithdrawAdapter(AgentWithdrawHistory_Activity.this, transactionModelArrayList);
            recyclerView.setAdapter(allWithdrawAdapter);
        }


        // Returning false leaves the SearchView to run its default submit handling.
        return false;
    }

    /**
     * Runs the same filtering as onQueryTextSubmit on every keystroke, so results update while
     * typing.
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
                allWithdrawAdapter = new AgentAllWithdrawAdapter(AgentWithdrawHistory_Activity.this, search_user_list);
                recyclerView.setAdapter(allWithdrawAdapter);
            } else {
                allWithdrawAdapter.notifyDataSetChanged();
            }

        } else {
            allWithdrawAdapter = new AgentAllWithdrawAdapter(AgentWithdrawHistory_Activity.this, transactionModelArrayList);
            recyclerView.setAdapter(allWithdrawAdapter);
        }


        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Applies a chosen user as the filter: shows their name, closes the user dialog, resets paging
     * and the lists, and refetches page 1 with whichever of the date or month filters is active.
     */
    public void Set_User(UserModel user, int position) {
        tv_user.setText(user.getName());
        userModel = user;
        if (dialog_cate != null)
            if (dialog_cate.isShowing())
                dialog_cate.dismiss();
        page = 1;
        previousTotal = 0;
        transactionModelArrayList.clear();
        trans_list_ids.clear();
        full_list.clear();
        // Only one branch runs when one of the two fields is empty, matching the scroll listener's
        // rule.
        if (tv_date.getText().toString().trim().equals("")) {
            get_MonthDeposit(tv_month.getText().toString().trim(),user.getUserid());
        }

        if (tv_month.getText().toString().trim().equals("")) {
            GetDateDeposits(tv_date.getText().toString().trim(),user.getUserid());
        }

    }

    /**
     * Shows the loaded users in a dialog with a search box; the dialog is kept in dialog_cate so
     * Set_User can dismiss it.
     */
    public void Show_User_List_Dialog(TextView tv) {
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.list_dialog2, null);
        ((TextView) dialoglayout.findViewById(R.id.text)).setText("Select User");
        ((TextView) dialoglayout.findViewById(R.id.text)).setVisibility(View.VISIBLE);
        edtSearch = (EditText) dialoglayout.findViewById(R.id.edtSearch);
        edtSearch.setVisibility(View.VISIBLE);
        listView = (RecyclerView) dialoglayout.findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        userListItemAdapter = new UserListAdp(activity, user_list, "");
        listView.setAdapter(userListItemAdapter);

        dialog_cate = new Dialog(activity);

        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(dialoglayout);
        dialog_cate.show();
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Matches users whose name or phone starts with the typed text, ignoring case;
                // when nothing matches, or the box is empty, the full user list is shown again.
                String text = s.toString().trim();
                userModels_search.clear();
                if (!text.equals("")) {
                    for (int i = 0; i < user_list.size(); i++) {
                        if (user_list.get(i).getName().trim().toLowerCase().startsWith(text.toLowerCase())
                                ||
                                user_list.get(i).getPhone().trim().toLowerCase().startsWith(text.toLowerCase())
                        ) {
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
     * Shows month_list in a dialog stored in dialog_cate, which Set_Month dismisses after a
     * choice.
     */
    public void Show_Month_List_Dialog(TextView tv) {
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.list_dialog_listview, null);
        ListView listView = (ListView) dialoglayout.findViewById(R.id.list);
        listView.setAdapter(new StringListItemAdapter(activity, month_list));
        dialog_cate = new Dialog(activity);

        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(dialoglayout);
        dialog_cate.show();
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);


    }


    /**
     * Loads the agent list: clears user_list, puts an "All" entry first, and posts user_type Agent
     * to get-all-user.
     */
    private void get_allUser() {
        user_list.clear();
        user_list.add(new UserModel("All", "All","","",""));
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("user_type", Utils.Agent);

            String url = Utils.BASE_URL+"get-all-user";
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response",response.toString());

                    try {
                        Gson gson = new Gson();
                        if(response.getBoolean("success")) {
                            JSONArray  jsonArray=response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jresponse=jsonArray.getJSONObject(i);
                                UserModel model = gson.fromJson(jresponse.toString(), UserModel.class);
                                // Each agent is added to the dialog list and its id to
                                // user_list_ids, the set every transaction must belong to.
                                user_list.add(model);
                                user_list_ids.add(model.getUserid());
                            }
                            // The first date fetch is chained here so user_list_ids is filled
                            // before any transaction is checked against it.
                            GetDateDeposits(tv_date.getText().toString().trim(),userModel.getUserid());
                        }else{
                            // When success is false the server message is passed to Utils.setToast
                            // and no transactions are requested.
                            Utils.setToast(activity,response.getString("message"));
                        }
                    } catch (Exception e) {
                        Utils.setToast(activity,e.toString() );

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error the dialog shown in onCreate is hidden and no
                    // transactions are requested.
                    Utils.HideProgressDialog(activity);
                    Log.e("error", error.toString());
                }
            }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type","application/json");
                    params.put("Authorization","Bearer "+ Utils.GetToken(activity));
                    return params;
                }
            };

            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    2,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
        }
    }


    /**
     * Applies a chosen month: clears the date field so paging uses the month query, resets paging
     * and the lists, fetches page 1 for the current user and closes the month dialog.
     */
    public void Set_Month(String text, int position) {
        tv_month.setText(text);
        tv_date.setText("");

        page = 1;
        previousTotal = 0;
        transactionModelArrayList.clear();
        full_list.clear();
        trans_list_ids.clear();

        get_MonthDeposit(text,userModel.getUserid());

        if (dialog_cate != null) {
            if (dialog_cate.isShowing())
                dialog_cate.dismiss();
        }

    }

    /**
     * Unregisters the receiver that onResume registered, so broadcasts are handled only while this
     * screen is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(myReceiver);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered on every resume with the exported flag, paired with the unregister in
        // onPause.
        registerReceiver(myReceiver, new IntentFilter("FBR-IMAGE"), Context.RECEIVER_EXPORTED);

    }



    /**
     * On a "FBR-IMAGE" broadcast, resets the filters to today's date and all users, clears paging
     * state and lists, and reloads the first page.
     */
    public BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getStringExtra("action");

            Log.e("myReceiver", "Yes Call");
            page = 1;
            previousTotal = 0;
            transactionModelArrayList.clear();
            trans_list_ids.clear();
            full_list.clear();

            // Today is formatted in US locale as dd-MM-yyyy, the same pattern Select_Date writes
            // into tv_date.
            tv_date.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()));
            tv_month.setText("");

            tv_user.setText("All");
            userModel = new UserModel("All", "All", "", "", "");

            GetDateDeposits(tv_date.getText().toString().trim(), userModel.getUserid());


        }
    };


}
