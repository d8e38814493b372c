/*
 * Lists the transactions of one chosen user for a single day or a whole month, limited to the
 * users the signed-in account may view. onCreate builds that user set, either from a cached JSON
 * user list or from a POST to the server, picks the first user and starts GetTransactionPgn.
 * GetTransactionPgn asks for one page at a time, and each reply triggers the request for the next
 * page until total_pages is passed; the adapter is then redrawn once. The date picker, the user
 * dialog and the month dialog each clear the shared transaction list and reset the page counter
 * before starting a new chain. Whether tv_date or tv_month holds text decides which filter the URL
 * carries.
 */
package com.brarara.king_game.AdminModule;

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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.brarara.king_game.Adapters.StatementAdapterForAdmin;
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

/**
 * All query state lives in fields: the selected user, the date or month filter and the page
 * counter are read by GetTransactionPgn rather than passed to it.
 */
public class UserStatementActivity extends AppCompatActivity implements StatementAdapterForAdmin.StatementEventListener{
    Activity activity;
    Toolbar toolbar;
    StatementAdapterForAdmin statementAdapter;
    RecyclerView recyclerView;
    /**
     * Rows shown by statementAdapter; replies only append to it, so every new query clears it
     * first.
     */
    ArrayList<TransactionModel> trans_list= new ArrayList<>();
    /**
     * Keys of the rows in trans_list, cleared and filled in step with it.
     */
    ArrayList<String> trans_list_ids= new ArrayList<>();
    /**
     * Users the current account may view, in cache or server order; index 0 becomes the default
     * selection.
     */
    ArrayList<UserModel> user_list= new ArrayList<>();
    /**
     * User ids parallel to user_list; a fetched transaction is kept only if its user id appears
     * here.
     */
    ArrayList<String> user_list_ids= new ArrayList<>();
    ArrayList<UserWinModel> win_list= new ArrayList<>();
    /**
     * Currently selected user; its name and id shape the transaction URL, so it must be set before
     * GetTransactionPgn runs.
     */
    UserModel userModel;
    TextView tv_user,tv_date,tv_month;
    ArrayList<UserModel> filterlist= new ArrayList<>();
    /**
     * Shared by the user and month dialogs; whichever was opened last is the one Set_User or
     * Set_Month dismisses.
     */
    Dialog dialog_cate;
    ListView listView;
    UserListAdp userListItemAdapter;
    EditText edtSearch;
    /**
     * Position of the chosen month, -1 until one is picked.
     */
    int month_index=-1;
    ArrayList<String> month_list= new ArrayList<>();
    TextView tv_total_profit,tv_net_profit;
    /**
     * Agent id from the intent; when present it overrides the signed-in role and limits the users
     * to that agent's.
     */
    String Agent_ID=null;
    /**
     * After a pick both hold the same dd-MM-yyyy day; only date2 goes into the request URL.
     */
    String date1="",date2="";
    /**
     * Next page to request; GetTransactionPgn moves it one past the page it sends, so after the
     * last reply it exceeds totalpage.
     */
    int page=1;
    LinearLayoutManager linearLayoutManager;
    /**
     * Page count from the last successful reply, 0 until one arrives.
     */
    int totalpage=0;
    int firstVisibleItem, visibleItemCount, totalItemCount;
    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 0;
    CheckBox checkall;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_statement);
        activity=UserStatementActivity.this;
        // The role checks in CheckAdminAgent and get_allUser read Utils.userModel, so it is loaded
        // from storage first when absent.
        if (Utils.userModel==null){
            Utils.userModel=Utils.Get_Current_User(activity);
        }
        checkall=findViewById(R.id.checkall);
        Agent_ID=getIntent().getStringExtra("Agent_ID");
        // Month strings offered by the month dialog; whatever text ends up in tv_month is sent
        // verbatim as the month parameter.
        month_list.addAll(Arrays.asList(Utils.monthNames_short_num));
        recyclerView=findViewById(R.id.RecyclerView);
        linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        statementAdapter=new StatementAdapterForAdmin(trans_list,activity,this);
        recyclerView.setAdapter(statementAdapter);
        recyclerView.setAdapter(statementAdapter);
        tv_user=findViewById(R.id.tv_User);
        tv_date=findViewById(R.id.tv_date);
        tv_month=findViewById(R.id.tv_month);
        // The screen opens on today's date, so the first query covers a single day for the default
        // user.
        date1=Utils.Get_Date();
        date2=Utils.Get_Date();
        tv_date.setText(Utils.Get_Date());
        // Must come after the view lookups above because it writes tv_user and reads tv_date when
        // it starts the first fetch.
        CheckAdminAgent();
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
    }
    /**
     * Builds user_list from the cached all-users JSON with the same role rules as get_allUser, and
     * falls back to that network call when nothing is cached. Unlike get_allUser it does not clear
     * the lists first.
     */
    private void CheckAdminAgent(){
        String sp=Utils.GetString(activity,Utils.AllUsers);
        if (!sp.equals("")) {
            try {
                JSONObject jsonObject=new JSONObject(sp);
                Gson gson=new Gson();
                // A cached payload with success false leaves the lists empty and starts no query.
                if (jsonObject.getBoolean("success")) {
                    JSONArray jsonArray =  jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        UserModel item = gson.fromJson(jsonArray.getJSONObject(i).toString(), UserModel.class);
                        if (Agent_ID==null){
                            // Admins and super admins get every cached user; an agent gets only
                            // the users whose agent_id equals the agent's own user id.
                            if (Utils.userModel.getUser_type().equals(Utils.Admin)||Utils.userModel.getUser_type().equals(Utils.Super_Admin)){
                                user_list.add(item);
                                user_list_ids.add(item.getUserid());
                            } else  if (  Utils.userModel.getUser_type().equals(Utils.Agent)) {
                                if (item.getAgent_id().equals(Utils.userModel.getUserid())){
                                    user_list.add(item);
                                    user_list_ids.add(item.getUserid());
                                }
                            }
                        }else {
                            // With an Agent_ID from the intent the role is ignored and only that
                            // agent's users are kept.
                            if (item.getAgent_id().equals(Agent_ID)){
                                user_list.add(item);
                                user_list_ids.add(item.getUserid());
                            }
                        }
                    }
                    // The first match becomes the default selection; with no matches get(0) throws
                    // and the empty catch ends the method without a query.
                    userModel=user_list.get(0);
                    tv_user.setText(userModel.getName());
                    // page is still 1 here, so the chain starts from the first page.
                    GetTransactionPgn(user_list,page);
                }
            } catch (Exception e) {
            }
        }else {
            get_allUser();
        }

    }
    private  void AddScroller(){
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                Log.e("SSSS",recyclerView.getChildCount()+"/"+totalItemCount+"/"+visibleItemCount+"/"+firstVisibleItem);
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                if (!loading && (totalItemCount-visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {
                    // End has been reached
                    page++;
                    loading = true;
                    if (page > totalpage){
                        return;
                    }
                    GetTransactionPgn(user_list,page);
                }
            }
        });
    }
    /**
     * Opens a date picker seeded with today and capped at the current time, so no future day can
     * be chosen.
     */
    public void Select_Date() {
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                // DatePicker months are zero-based: day 5 with monthOfYear 2 formats as 05-03
                // followed by the year.
                date1 = sdf.format(myCalendar.getTime());
                date2 = sdf.format(myCalendar.getTime());
                tv_date.setText(date1);
                // Clearing the month text keeps GetTransactionPgn on the date branch, which it
                // checks first anyway.
                tv_month.setText("");
                // Old rows and the page counter are reset before refetching, since replies only
                // ever append.
                trans_list.clear();
                filterlist.clear();
                trans_list_ids.clear();
                page=1;
                GetTransactionPgn(user_list,page);
            }

        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }
    /**
     * Applies a user picked from the list dialog, updates the label and closes the dialog if it is
     * still open.
     */
    public void Set_User(UserModel userModel1, int pos) {
        tv_user.setText(userModel1.getName());
        userModel=userModel1;
        if (dialog_cate != null) {
            if (dialog_cate.isShowing())
                dialog_cate.dismiss();
        }
        // Refetches only when a date or month filter is set; with both empty the pick just changes
        // the label.
        if (!tv_date.getText().toString().trim().equals("") ||
                !tv_month.getText().toString().trim().equals("")) {
            trans_list.clear();
            filterlist.clear();
            trans_list_ids.clear();
            page=1;
            GetTransactionPgn(user_list,page);
        }
    }
    /**
     * Shows user_list in a centred, untitled dialog with a search box that narrows the list as the
     * user types.
     */
    public void Show_User_List_Dialog(final TextView textView) {
        View rootview = getLayoutInflater().inflate(R.layout.list_dialog_games, null);
        TextView textView1 = rootview.findViewById(R.id.text);
        textView1.setText("Select User");
        textView1.setVisibility(View.VISIBLE);
        edtSearch = rootview.findViewById(R.id.edtSearch);
        edtSearch.setVisibility(View.VISIBLE);
        final RecyclerView listView = rootview.findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        // Each filter change builds a new UserListAdp instead of updating this one.
        userListItemAdapter = new UserListAdp(activity, user_list, "");
        listView.setAdapter(userListItemAdapter);
        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(rootview);
        dialog_cate.show();
        dialog_cate.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String txt = charSequence.toString().trim();
                userModels_search.clear();
                // The match is a case-insensitive prefix test on name or phone: typing "ab"
                // matches a name starting "Abc" but not one where "ab" appears later.
                if (!txt.equals("")) {
                    for (int g = 0; g < user_list.size(); g++) {
                        if (user_list.get(g).getName().trim().toLowerCase().
                                startsWith(txt.toLowerCase()) || user_list.get(g).getPhone().trim().toLowerCase().
                                startsWith(txt.toLowerCase())) {
                            userModels_search.add(user_list.get(g));
                        }
                    }
                    // When nothing matches, the full list is shown again instead of an empty one.
                    if (userModels_search.size() > 0) {
                        userListItemAdapter = new UserListAdp(activity, userModels_search, "");
                        listView.setAdapter(userListItemAdapter);
                    } else {
                        userListItemAdapter = new UserListAdp(activity, user_list, "");
                        listView.setAdapter(userListItemAdapter);
                    }
                } else {
                    // Clearing the box restores the full list.
                    userListItemAdapter = new UserListAdp(activity, user_list, "");
                    listView.setAdapter(userListItemAdapter);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {


            }
        });
    }
    /**
     * Fetches the viewable users from the server, chosen by role or Agent_ID as in
     * CheckAdminAgent, then selects the first and starts the transaction chain.
     */
    public void get_allUser() {
        Utils.ShowProgressDialog(activity, "Loading");
        // Cleared here because onResponse appends to them.
        user_list.clear();
        user_list_ids.clear();
        JSONObject data = new JSONObject();
        try {
            String getAll = "";
            if (Agent_ID==null){
                if (Utils.userModel.getUser_type().equals(Utils.Admin)||Utils.userModel.getUser_type().equals(Utils.Super_Admin)){
                    // Admins ask the get-all-user endpoint for accounts of the plain user type;
                    // agents ask get-agent-user with their own id.
                    data.put("user_type", Utils.User);
                    getAll = Utils.BASE_URL+"get-all-user";
                } else  if (  Utils.userModel.getUser_type().equals(Utils.Agent)) {
                    data.put("agent_id", Utils.userModel.getUserid());
                    getAll = Utils.BASE_URL+"get-agent-user";
                }
            }else {
                data.put("agent_id", Agent_ID);
                getAll = Utils.BASE_URL+"get-agent-user";

            }
            // POSTs the JSON body with a bearer token from Utils.GetToken; the users come back in
            // the data array.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, getAll,data,

                    new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("response", response.toString());
                            Utils.HideProgressDialog(activity);
                            try {
                                Gson gson=new Gson();
                                if (response.getBoolean("success")) {
                                    JSONArray jsonArray =  response.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        UserModel item = gson.fromJson(jsonArray.getJSONObject(i).toString(), UserModel.class);
                                        user_list.add(item);
                                        user_list_ids.add(item.getUserid());
                                    }
                                    // As in CheckAdminAgent the first user is the default; an
                                    // empty data array throws, and the exception text is shown as
                                    // a toast.
                                    userModel=user_list.get(0);
                                    tv_user.setText(userModel.getName());
                                    GetTransactionPgn(user_list,page);
                                }
                                else {
                                    Utils.setToast(activity, response.getString("message"));
                                }
                            } catch (Exception e) {
                                Utils.setToast(activity, e.toString());
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {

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
            // Clears the whole shared request-queue cache before sending.
            AppController.getInstance().getRequestQueue().getCache().clear();
            // 5000 ms initial timeout and up to 2 retries, with Volley growing the timeout by the
            // backoff multiplier 1.0 between tries.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(5000,
                    2, 1.0f));
            AppController.getInstance().getRequestQueue().add(jsonObjReq);
        } catch (Exception e) {
        }
    }
    /**
     * Fetches one page of transactions and, from its reply, calls itself for the next page until
     * totalpage is passed, so a single call walks the whole result set in order. The user_list1
     * argument is only handed on to the next call.
     */
    public void GetTransactionPgn(ArrayList<UserModel> user_list1, int page_no) {
        String getAll = "";
        String transaction="getFilteredTransactionsFiveHundred";
        // A non-empty tv_date wins over tv_month; the URL's page_no comes from the field page,
        // which equals the page_no argument on every call of the chain.
        if (!tv_date.getText().toString().trim().equals("")){
            // For the user named All the URL carries only the date, with no UserId or page_no.
            if (userModel.getName().equals("All")){
                getAll = Utils.BASE_URL+transaction+"?Date="+date2;
            }else {
                getAll = Utils.BASE_URL+transaction+"?UserId="+userModel.getUserid()+"&Date="+date2+"&page_no="+page;
            }
        }else  if (!tv_month.getText().toString().trim().equals("")){
            String month=tv_month.getText().toString().trim();
            if (userModel.getName().equals("All")){
                getAll = Utils.BASE_URL+transaction+"?month="+month;
            }else {
                getAll = Utils.BASE_URL+transaction+"?UserId="+userModel.getUserid()+"&month="+month+"&page_no="+page;
            }
        }
        try {
            // Only the first page refreshes the adapter, so the cleared list shows empty, and
            // opens the progress dialog; later pages just retitle it as page/total.
            if (page_no==1){
                statementAdapter.notifyDataSetChanged();
                Utils.ShowProgressDialog(activity, getString(R.string.Loading));
                Utils.SetProgressTitle(activity, page_no+"");
            }else {
                Utils.SetProgressTitle(activity, page_no+"/"+totalpage);
            }
            // Trace: called with 1, page becomes 2 and finalPage_no 2; if total_pages is 3, the
            // replies chain calls for pages 2 and 3, after which page is 4, above 3, and the list
            // is redrawn once.
            page=page_no;
            page++;
            Log.e("url",getAll);
            int finalPage_no = page;
            // A GET whose reply is parsed by hand as JSON with success, data, total_pages and
            // message fields.
            StringRequest jsObjRequest = new StringRequest(Request.Method.GET,
                    getAll,

                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("response", response.toString());
                            try {
                                JSONObject jsonObject=new JSONObject(response);
                                Gson gson=new Gson();
                                if (jsonObject.getBoolean("success")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    // total_pages is read again from every reply and bounds the
                                    // chain.
                                    totalpage=jsonObject.getInt("total_pages");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        TransactionModel item = gson.fromJson(jsonArray.getJSONObject(i).toString(), TransactionModel.class);
                                        // Rows for users outside user_list_ids are dropped, so the
                                        // list only shows users this account may view.
                                        if (user_list_ids.contains(item.getUserId())) {
                                            trans_list.add(item);
                                            trans_list_ids.add(item.getKey());
                                        }
                                    }
                                }else {
                                    Utils.setToast(activity,jsonObject.getString("message"));
                                }
                            } catch (Exception e) {
                                // A parse failure still reaches the page check below, so the chain
                                // continues or finishes as usual.
                                Utils.setToast(activity,e.toString());
                            }
                            // page is already one past the page just received.
                            if (page<=totalpage){
                                GetTransactionPgn(user_list1,finalPage_no);
                            }else {
                                statementAdapter.notifyDataSetChanged();
                                Utils.HideProgressDialog(activity);
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils.HideProgressDialog(activity);
                    // A failed page is skipped and the chain moves on while pages remain; with
                    // totalpage still 0 from the start, a failed first request ends it.
                    if (page<=totalpage){
                        GetTransactionPgn(user_list1,finalPage_no);
                        Log.e("error", error.toString());
                    }else {
                        statementAdapter.notifyDataSetChanged();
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
            // Same cache clear and retry policy as in get_allUser.
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                    2, 1.0f));
            AppController.getInstance().getRequestQueue().add(jsObjRequest);
        } catch (Exception e) {
        }
    }
    /**
     * Matches for the current search text; reused and cleared on every keystroke.
     */
    ArrayList<UserModel> userModels_search = new ArrayList<>();
    /**
     * Shows month_list in a centred, untitled dialog held in dialog_cate, which Set_Month later
     * dismisses.
     */
    public void Show_Month_List_Dialog(final TextView textView) {
        View rootview = getLayoutInflater().inflate(R.layout.list_dialog_listview, null);
        listView = rootview.findViewById(R.id.list);
        StringListItemAdapter listItemAdapter = new StringListItemAdapter(activity, month_list);
        listView.setAdapter(listItemAdapter);
        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(rootview);
        dialog_cate.show();
        dialog_cate.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);
    }
    /**
     * Applies a picked month: it clears the date text, because GetTransactionPgn checks the date
     * first, then resets the rows and page counter and refetches.
     */
    public void Set_Month(String st, int pos) {
        month_index=pos;
        tv_month.setText(st);
        tv_date.setText("");
        trans_list.clear();
        filterlist.clear();
        trans_list_ids.clear();
        page=1;
        GetTransactionPgn(user_list,page);
        // The dialog closes after the request is queued; the reply arrives asynchronously either
        // way.
        if (dialog_cate != null) {
            if (dialog_cate.isShowing())
                dialog_cate.dismiss();
        }
    }
    @Override
    public void onStateEvent(int profit, int lose_profit, String type) {

    }
}
