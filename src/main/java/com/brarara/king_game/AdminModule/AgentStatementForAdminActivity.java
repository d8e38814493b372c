/*
 * Shows an admin a paged list of transactions that belong to agents. The list can be filtered by
 * one agent plus either a single day or a month, or by agent alone when the checkbox is ticked. On
 * creation it reads cached agent and user JSON from storage, selects the first agent and requests
 * page 1 for today's date. The date, month and agent pickers each reset the shared list and paging
 * state (trans_list, trans_list_ids, page, previousTotal, loading) before asking for page 1 again,
 * and the scroll listener asks for later pages until totalpage is reached. Each response is parsed
 * with Gson, and a row is appended to trans_list, which StatementAdapter displays, only if its
 * user id is a loaded agent and its key has not been seen.
 */
package com.brarara.king_game.AdminModule;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the StatementAdapter's event listener; onStateEvent is implemented but takes
 * no action.
 */
public class AgentStatementForAdminActivity extends AppCompatActivity implements StatementAdapter.StatementEventListener {
    Activity activity;
    Toolbar toolbar;
    RecyclerView recyclerView;
    /**
     * The rows shown in the RecyclerView; the adapter holds this same list, so it is changed in
     * place and then notifyDataSetChanged is called.
     */
    ArrayList<TransactionModel> trans_list=new ArrayList<>();
    /**
     * Keys of the rows already in trans_list, kept alongside it so a row that arrives again in a
     * later or repeated response is not added twice.
     */
    ArrayList<String> trans_list_ids=new ArrayList<>();
    /**
     * Filled together with agent_list_ids by GetAgents, in the same order, so an index found in
     * the id list points to the same agent in this list.
     */
    ArrayList<UserModel> agent_list=new ArrayList<>();
    ArrayList<String> agent_list_ids=new ArrayList<>();

    /**
     * Users whose agent type equals Utils.Agent and whose agent_id matches a loaded agent, with
     * user_list_ids2 holding their ids at the same indexes; only GetTransactionPgn2 reads them.
     */
    ArrayList<UserModel> user_list2=new ArrayList<>();
    ArrayList<String> user_list_ids2=new ArrayList<>();
    ArrayList<UserWinModel> win_list= new ArrayList<>();
    ArrayList<UserModel> filterlist= new ArrayList<>();

    StatementAdapter statementAdapter;
    /**
     * Set by Set_Month to the index of the chosen month; stays -1 until a month is picked.
     */
    int month_index = -1;
    ArrayList<String> month_list=new ArrayList<>();
    UserModel userModel;
    TextView tv_total_profit,tv_net_profit,tv_user,tv_date,tv_month;
    CheckBox checkall;
    LinearLayoutManager linearLayoutManager;
    UserListAdp userListItemAdapter;
    /**
     * Both are set to the same dd-MM-yyyy day, but only date2 goes into the request URLs.
     */
    String date1="",date2="";
    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;
    ListView listView;
    EditText edtSearch;
    Dialog dialog_cate;
    ArrayList<UserModel> userModels_search=new ArrayList<>();

    /**
     * Current page number requested from the server; it is reset to 1 whenever a filter changes.
     */
    int page=1;
    /**
     * Taken from "total_pages" in every successful paged response; it stays 0 until the first
     * response, and the scroll listener stops requesting once page exceeds it.
     */
    int totalpage=0;

    private int previousTotal = 0; // The total number of items in the dataset after the last load
    private boolean loading = true; // True if we are still waiting for the last set of data to load.
    private int visibleThreshold = 0; // The minimum amount of items to have below your current scroll position before loading more.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Falls back to loading the stored current user when the shared Utils.userModel has not
        // been set yet.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_statement);
        activity=this;
        if(Utils.userModel==null)
        {
            Utils.userModel = Utils.Get_Current_User(activity);
        }
        // The "check all" box is shown here; when it is ticked, every request drops the date and
        // month filters.
        checkall=(CheckBox)findViewById(R.id.checkall);
        checkall.setVisibility(View.VISIBLE);
        month_list.addAll(Arrays.asList(Utils.monthNames_short_num));
        recyclerView=(RecyclerView)findViewById(R.id.RecyclerView);
        linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is bound to trans_list itself, so later clear/add calls on that list are
        // what it displays.
        statementAdapter=new StatementAdapter(trans_list,activity,this);
        recyclerView.setAdapter(statementAdapter);
        recyclerView.setAdapter(statementAdapter);
        ((TextView)findViewById(R.id.tv_title)).setText("Agent Statement");
        tv_user=(TextView)findViewById(R.id.tv_User);
        tv_date=(TextView)findViewById(R.id.tv_date);
        tv_month=(TextView)findViewById(R.id.tv_month);
        // The screen starts filtered to today, so the first request uses the date branch of
        // GetTransactionPgn.
        date1=Utils.Get_Date();
        date2=Utils.Get_Date();
        tv_date.setText(Utils.Get_Date());
        // Must run after tv_user, tv_date, tv_month and checkall are assigned, because GetAgents
        // immediately calls GetTransactionPgn, which reads all of them.
        GetAgents();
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
            public void onClick(View view) {
                finish();
            }
        });
        tv_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Show_Month_List_Dialog(tv_month);
            }
        });
        // The scroll listener is attached last; before any rows arrive it only records counts and
        // requests nothing.
        AddScroller();

    }

    /**
     * Opens a date picker starting at today and capped at today, and reloads page 1 for the picked
     * day.
     */
    public void Select_Date() {
        //date
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // DatePicker gives a zero-based month, the same base Calendar.MONTH uses, so it is
                // passed straight through; for example day 5 in month index 2 formats as "05-03-"
                // followed by the year.
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                date1=sdf.format(myCalendar.getTime());
                date2=sdf.format(myCalendar.getTime());
                tv_date.setText(date1);
                // Clearing the month matters because GetTransactionPgn checks the date text first
                // and uses the month only when the date text is empty.
                tv_month.setText("");
                // Empties the rows, their keys and the paging counters so page 1 starts from a
                // blank list and the scroll listener waits for its results.
                trans_list.clear();
                filterlist.clear();
                trans_list_ids.clear();
                statementAdapter.notifyDataSetChanged();
                page=1;
                previousTotal = 0;
                loading = true;
                GetTransactionPgn(agent_list,page);
            }
        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        // Limits picking to today and earlier.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Makes the given agent the current filter, closes the picker dialog and restarts paging at
     * page 1; it reloads only when a date or a month is already set.
     */
    public void Set_User(UserModel model,int position) {
        tv_user.setText(model.getName());
        userModel=model;
        if (dialog_cate != null && dialog_cate.isShowing()) {
            dialog_cate.dismiss();
        }
        trans_list.clear();
        filterlist.clear();
        trans_list_ids.clear();
        statementAdapter.notifyDataSetChanged();
        page=1;
        previousTotal = 0;
        loading = true;
        // A request is sent only when a date or a month is set; with both empty, the list is left
        // cleared.
        if(!tv_date.getText().toString().trim().equals("") || !tv_month.getText().toString().trim().equals(""))
        {
            GetTransactionPgn(agent_list,page);
        }
    }
    /**
     * Opens a dialog listing agent_list with a search box; typing narrows the list and falls back
     * to the full list when nothing matches.
     */
    public void Show_User_List_Dialog(TextView tv_user) {
        View view1 = getLayoutInflater().inflate(R.layout.list_dialog_games, null);
        ((TextView) view1.findViewById(R.id.text)).setText("Select User");
        ((TextView) view1.findViewById(R.id.text)).setVisibility(View.VISIBLE);
        edtSearch = (EditText) view1.findViewById(R.id.edtSearch);
        edtSearch.setVisibility(View.VISIBLE);
        // This local RecyclerView hides the ListView field of the same name, which is used only by
        // the month dialog.
        RecyclerView listView = (RecyclerView) view1.findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        userListItemAdapter = new UserListAdp(activity, agent_list, "");
        listView.setAdapter(userListItemAdapter);
        // dialog_cate is shared with the month dialog, so Set_User and Set_Month dismiss whichever
        // dialog is currently open.
        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(view1);
        dialog_cate.show();
        // The window is styled after show() so getWindow() returns the dialog's window.
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The match is a case-insensitive prefix on the trimmed name or phone; for
                // example, typing "98" keeps every agent whose phone starts with 98.
                String value = s.toString().trim();
                userModels_search.clear();
                if (!value.equals("")) {
                    for (int i = 0; i < agent_list.size(); i++) {
                        if (agent_list.get(i).getName().trim().toLowerCase().startsWith(value.toLowerCase()) ||
                                agent_list.get(i).getPhone().trim().toLowerCase().startsWith(value.toLowerCase())) {
                            userModels_search.add(agent_list.get(i));
                        }

                    }
                    // An empty result does not show an empty list; the full agent list is shown
                    // again instead.
                    if (userModels_search.size() > 0) {
                        userListItemAdapter = new UserListAdp(activity, userModels_search, "");
                        listView.setAdapter(userListItemAdapter);
                    } else {
                        userListItemAdapter = new UserListAdp(activity, agent_list, "");
                        listView.setAdapter(userListItemAdapter);
                    }
                } else {
                    userListItemAdapter = new UserListAdp(activity, agent_list, "");
                    listView.setAdapter(userListItemAdapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Infinite scroll: when the last loaded row comes into view, the next page is requested.
     */
    private void AddScroller()
    {
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For example, after page 1 brings 10 rows, loading is true and 10 > previousTotal
                // 0, so loading turns false and previousTotal becomes 10. When the first visible
                // row is 5 with 5 rows on screen, 10 - 5 <= 5 + 0, so page 2 is requested and
                // loading turns true again.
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
                    page = page + 1;
                    loading = true;
                    // Past the last page the method returns with loading left true and page
                    // already incremented; loading turns false again only if the item count later
                    // rises.
                    if (page > totalpage) {
                        return;
                    }
                    // If a page adds no rows because every entry was filtered out, the item count
                    // never rises, loading stays true, and no further page is requested by
                    // scrolling.
                    GetTransactionPgn(agent_list, page);
                }
            }
        });
    }

    /**
     * Builds the filtered URL for one page and appends the matching rows to trans_list; nothing is
     * sent until an agent has been selected.
     */
    public void GetTransactionPgn(ArrayList<UserModel> user_list, int page_no) {
        if (userModel == null) {
            return;
        }
        String url="";
        // A date takes priority over a month. An agent named "All" leaves UserId out so the server
        // returns every user's rows.
        if (!tv_date.getText().toString().trim().equals("")) {
            if (userModel.getName().equals("All")) {
                url = Utils.BASE_URL+"getFilteredTransactions?Date=" + date2+"&page_no="+page_no;
            } else {
                url = Utils.BASE_URL+"getFilteredTransactions?UserId=" + userModel.getUserid() + "&Date=" + date2 + "&page_no=" + page_no;
            }
        } else if (!tv_month.getText().toString().trim().equals("")){
            String month = tv_month.getText().toString().trim();
            if(userModel.getName().equals("All"))
            {
                url = Utils.BASE_URL+"getFilteredTransactions?month=" + month+"&page_no="+page_no;
            }
            else
            {
                url = Utils.BASE_URL+"getFilteredTransactions?UserId=" + userModel.getUserid() + "&month=" + month+"&page_no="+page_no;
            }
        }

        // A ticked checkbox replaces any date or month URL with one filtered only by the selected
        // agent and page.
        if(checkall.isChecked())
        {
            url =Utils.BASE_URL+ "getFilteredTransactions?UserId=" + userModel.getUserid()+"&page_no="+page_no;
        }
        try {
            // The progress dialog is hidden in both the success and the error listener, so every
            // request closes it.
            Utils.ShowProgressDialog(activity, getString(R.string.Loading));
            Log.e("url", url);
            StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("response", response.toString());
                    Utils.HideProgressDialog(activity);
                    try {
                        JSONObject jsonObject1 = new JSONObject(response);
                        Gson gson = new Gson();
                        if (jsonObject1.getBoolean("success")) {
                            JSONArray jsonArray = jsonObject1.getJSONArray("data");
                            // Updated on every successful page, so the scroll listener always
                            // compares against the latest count from the server.
                            totalpage=jsonObject1.getInt("total_pages");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // This local variable hides the selected-agent field of the same
                                // name; the code below that needs the field reaches it through the
                                // outer this.
                                TransactionModel userModel = gson.fromJson(jsonObject.toString(), TransactionModel.class);

                                // Keeps only rows whose user is a loaded agent and whose key is
                                // not already in the list; rows are appended, so earlier pages
                                // stay above.
                                if (agent_list_ids.contains(userModel.getUserId())) {
                                    if (!trans_list_ids.contains(userModel.getKey()))
                                    {
                                        trans_list.add(userModel);
                                        trans_list_ids.add(userModel.getKey());
                                    }
                                }
                            }
                            statementAdapter.notifyDataSetChanged();
                        } else {
                            Utils.setToast(activity, jsonObject1.getString("message"));
                        }
                    } catch (Exception e) {
                        // Parse errors and missing keys such as "data" or "total_pages" end up
                        // here and are shown as a toast with the exception text.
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
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    // Every request carries the stored token as a Bearer Authorization header.
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));
                    return headers;
                }
            };
            // Clears Volley's whole response cache before queuing, so a repeated GET for the same
            // URL goes to the server instead of being answered from cache.
            AppController.getInstance().getRequestQueue().getCache().clear();
            // Starts with a 5000 ms timeout and allows 2 retries; with a backoff multiplier of 1,
            // each retry doubles the timeout, so the attempts wait 5000, 10000 and 20000 ms.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1));
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Paged variant that queries getFilteredTransactionsOr with transfer_to set to Utils.Agent.
     * Besides agent rows, it also accepts deposits and withdrawals that the selected agent's users
     * sent to an agent.
     */
    public void GetTransactionPgn2(ArrayList<UserModel> user_list, int page_no) {
        String url="";
        if (!tv_date.getText().toString().trim().equals("")) {
            if (userModel.getName().equals("All")) {
                url = Utils.BASE_URL+"getFilteredTransactionsOr?Date=" + date2 +"&transfer_to="+Utils.Agent+"&page_no="+page_no;
            } else {
                url = Utils.BASE_URL+"getFilteredTransactionsOr?UserId=" + userModel.getUserid() + "&Date=" + date2 +"&transfer_to="+Utils.Agent+"&page_no="+page_no;
            }
        } else if (!tv_month.getText().toString().trim().equals("")){
            String month = tv_month.getText().toString().trim();
            if(userModel.getName().equals("All"))
            {
                url = Utils.BASE_URL+"getFilteredTransactionsOr?month=" + month +"&transfer_to="+Utils.Agent+"&page_no="+page_no;
            } else {
                url = Utils.BASE_URL+"getFilteredTransactionsOr?UserId=" + userModel.getUserid()  + "&month=" + month  +"&transfer_to="+Utils.Agent+"&page_no="+page_no;
            }
        }

        if(checkall.isChecked())
        {
            // The checkbox branch goes back to the plain getFilteredTransactions endpoint, without
            // transfer_to.
            url =Utils.BASE_URL+ "getFilteredTransactions?UserId=" + userModel.getUserid()+"&page_no="+page_no;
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
                        JSONObject jsonObject1 = new JSONObject(response);
                        Gson gson = new Gson();
                        if (jsonObject1.getBoolean("success")) {
                            JSONArray jsonArray = jsonObject1.getJSONArray("data");
                            totalpage=jsonObject1.getInt("total_pages");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                TransactionModel userModel = gson.fromJson(jsonObject.toString(), TransactionModel.class);

                                if (agent_list_ids.contains(userModel.getUserId())) {
                                    if (!trans_list_ids.contains(userModel.getKey()))
                                    {
                                        trans_list.add(userModel);
                                        trans_list_ids.add(userModel.getKey());
                                    }
                                }else {
                                    // Transfers to an agent made by users belonging to the selected agent
                                    if (userModel.getTransfer_to().equals(Utils.Agent)) {
                                        // user_list_ids2 and user_list2 are parallel, so the id's
                                        // index gives the matching user record; users that
                                        // GetUsers did not keep are skipped.
                                        int index = user_list_ids2.indexOf(userModel.getUserId());
                                        if (index >= 0) {
                                            UserModel userModel2 = user_list2.get(index);
                                            Log.e("index", index + "");
                                            // Compares the user's agent against the selected agent
                                            // held in the activity field, because the local
                                            // variable here holds the transaction.
                                            if (userModel2.getAgent_id().equals(AgentStatementForAdminActivity.this.userModel.getUserid())) {
                                                if(userModel2.getAgent_id().equals(AgentStatementForAdminActivity.this.userModel.getUserid()))
                                                {
                                                    // Only deposit and withdraw transactions from such
                                                    // users are added, and the key check still prevents
                                                    // duplicates.
                                                    if(userModel.getTransaction_Type().equals(Utils.Deposit) || userModel.getTransaction_Type().equals(Utils.Withdraw))
                                                    {
                                                        if (!trans_list_ids.contains(userModel.getKey()))
                                                        {
                                                            trans_list.add(userModel);
                                                            trans_list_ids.add(userModel.getKey());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            statementAdapter.notifyDataSetChanged();
                        } else {
                            Utils.setToast(activity, jsonObject1.getString("message"));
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
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));
                    return headers;
                }
            };
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1));
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Unpaged variant: it clears the list itself, sends no page_no, leaves totalpage unchanged and
     * applies the same agent and key filter.
     */
    public void GetTransaction(ArrayList<UserModel> user_list) {
        trans_list.clear();
        filterlist.clear();
        trans_list_ids.clear();
        statementAdapter.notifyDataSetChanged();

        String url="";
        if (!tv_date.getText().toString().trim().equals("")) {
            if (userModel.getName().equals("All")) {
                url = Utils.BASE_URL+"getFilteredTransactions?Date=" + date2;
            } else {
                url = Utils.BASE_URL+"getFilteredTransactions?UserId=" + userModel.getUserid() + "&Date=" + date2;
            }
        } else if (!tv_month.getText().toString().trim().equals("")){
            String month = tv_month.getText().toString().trim();
            if(userModel.getName().equals("All"))
            {
                url = Utils.BASE_URL+"getFilteredTransactions?month="+month;
            }
            else
            {
                url = Utils.BASE_URL+"getFilteredTransactions?UserId=" + userModel.getUserid() +  "&month=" + month;
            }
        }

        // As in the paged methods, the checkbox replaces any date or month URL with a filter on
        // the agent alone.
        if(checkall.isChecked())
        {
            url = Utils.BASE_URL+"getFilteredTransactions?UserId=" + userModel.getUserid();
        }

        try {
            Utils.ShowProgressDialog(activity, getString(R.string.Loading));
            Log.e("url",url);
            StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("response", response.toString());
                    Utils.HideProgressDialog(activity);
                    try {
                        JSONObject jsonObject1 =  new JSONObject(response);
                        Gson gson = new Gson();
                        if (jsonObject1.getBoolean("success")) {
                            JSONArray jsonArray = jsonObject1.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                TransactionModel userModel = gson.fromJson(jsonObject.toString(), TransactionModel.class);

                                if (agent_list_ids.contains(userModel.getUserId())) {
                                    if (!trans_list_ids.contains(userModel.getKey()))
                                    {
                                        trans_list.add(userModel);
                                        trans_list_ids.add(userModel.getKey());

                                    }
                                }
                            }
                            // Reverses the whole list after appending, so rows appear in the
                            // opposite order from the response.
                            Collections.reverse(trans_list);
                            statementAdapter.notifyDataSetChanged();
                        }else {
                            Utils.setToast(activity,jsonObject1.getString("message"));
                        }
                    } catch (Exception e) {
                        Utils.setToast(activity,e.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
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
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1));
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
        }

    }
    /**
     * Opens a plain list dialog of month_list entries, stored in dialog_cate so that Set_Month can
     * close it.
     */
    public void Show_Month_List_Dialog(TextView tv) {
        View view1 = getLayoutInflater().inflate(R.layout.list_dialog_listview, null);
        listView = (ListView) view1.findViewById(R.id.list);
        listView.setAdapter(new StringListItemAdapter(activity,month_list));
        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(view1);
        dialog_cate.show();
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Makes the given month the filter, clears the date, restarts paging at page 1 and then closes
     * the dialog.
     */
    public void Set_Month(String selected,int index) {
        month_index = index;
        tv_month.setText(selected);
        // The date is cleared because GetTransactionPgn would otherwise take the date branch and
        // ignore the month.
        tv_date.setText("");
        trans_list.clear();
        filterlist.clear();
        trans_list_ids.clear();
        statementAdapter.notifyDataSetChanged();
        page=1;
        previousTotal = 0;
        loading = true;
        GetTransactionPgn(agent_list,page);
        if (dialog_cate != null && dialog_cate.isShowing()) {
            dialog_cate.dismiss();
        }
    }
    /**
     * Required by StatementAdapter.StatementEventListener; events from the adapter are ignored on
     * this screen.
     */
    @Override
    public void onStateEvent(int position, int state,String type) {

    }


    /**
     * Loads agents from the JSON string stored under Utils.AllAgents, loads their users, selects
     * the first agent and requests page 1.
     */
    private void GetAgents() {
        agent_list.clear();
        agent_list_ids.clear();
        String s=Utils.GetString(activity, Utils.AllAgents);
        // An empty stored string means no agent data is available, so only a toast is shown and no
        // request is made.
        if(!s.equals("")) {
            try {
                JSONObject jsonObject1 = new JSONObject(s);
                Gson gson = new Gson();
                if (jsonObject1.getBoolean("success")) {
                    JSONArray jsonArray = jsonObject1.getJSONArray("data");
                    for (int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        UserModel userModel = gson.fromJson(jsonObject.toString(), UserModel.class);
                        agent_list.add(userModel);
                        // The id list is filled in the same order as agent_list; GetUsers relies
                        // on that order to look agents up by index.
                        agent_list_ids.add(userModel.getUserid());
                    }
                    // Must follow the loop, because GetUsers looks up each user's agent_id in
                    // agent_list_ids.
                    GetUsers();
                    // If "data" is an empty array, get(0) throws, the empty catch below swallows
                    // it, and no agent is selected or requested.
                    userModel=agent_list.get(0);
                    tv_user.setText(userModel.getName());
                    GetTransactionPgn(agent_list,page);
                }
            } catch (Exception e) {

            }
        }else {
            Toast.makeText(activity,"Please Restart Your App For Load All Users",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds user_list2 from the JSON stored under Utils.AllUsers, keeping only agent-type users
     * whose agent is in agent_list.
     */
    private void GetUsers() {
        user_list2.clear();
        user_list_ids2.clear();
        String s=Utils.GetString(activity,Utils.AllUsers);
        if(!s.equals(""))
        {
            try {
                JSONObject jsonObject1 = new JSONObject(s);
                Gson gson = new Gson();
                if (jsonObject1.getBoolean("success")) {
                    JSONArray jsonArray = jsonObject1.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        UserModel userModel = gson.fromJson(jsonObject.toString(), UserModel.class);
                        // For example, a user whose agent_id sits at index 2 of agent_list_ids is
                        // kept, and its agent type is replaced with agent_list.get(2).getName().
                        if (userModel.getAgent_type().equals(Utils.Agent)) {
                            int index = agent_list_ids.indexOf(userModel.getAgent_id());
                            if (index >= 0) {
                                userModel.setAgent_type(agent_list.get(index).getName());
                                user_list2.add(userModel);
                                user_list_ids2.add(userModel.getUserid());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A parse failure shows the exception as a toast, leaving whatever users were
                // added before the failure in the lists.
                Toast.makeText(activity, "" + e.toString(), Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(activity,"Please Restart Your App For Load All Users",Toast.LENGTH_SHORT).show();
        }
    }
 }
