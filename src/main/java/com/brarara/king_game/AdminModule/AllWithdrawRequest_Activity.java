/*
 * Shows withdrawal transactions for an admin, super admin or agent, filtered by a day or a month,
 * by one user or "All", and for super admins by the admin named in a row's note. onCreate loads
 * the allowed users, from a cached JSON string or from the server, and then fetches today's
 * withdrawals. Each fetch appends one page to transactionModelArrayList and full_list, and the
 * scroll listener asks for the next page with the same filter. Which text view is empty decides
 * the mode: an empty tv_date means month mode, and an empty tv_month means date mode. A row's
 * screenshot can be replaced from the gallery or the camera; the image is cropped, uploaded as
 * multipart, and the returned image URL is written back to the transaction.
 */
package com.brarara.king_game.AdminModule;

import android.Manifest;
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
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.brarara.king_game.APICalling;
import com.brarara.king_game.Adapters.AllWithdrawAdapter;
import com.brarara.king_game.Adapters.StringListItemAdapter;
import com.brarara.king_game.Adapters.UserListAdp;
import com.brarara.king_game.AppController;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.TransactionModel;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utilities.FileUtil;
import com.brarara.king_game.Utilities.ProgressRequestBody;
import com.brarara.king_game.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SearchView in the toolbar calls onQueryTextSubmit and onQueryTextChange through the
 * OnQueryTextListener interface. Set_User, Set_Month, SelectScreenshot and openCamera are public
 * entry points that each change the filter or start the screenshot flow.
 */
public class AllWithdrawRequest_Activity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    Activity activity;
    Toolbar toolbar;
    /**
     * Firebase reference to the transactions node under the app's root node, built once in
     * onCreate.
     */
    DatabaseReference TransRef;
    FirebaseAuth myAuth;
    /**
     * The user picked in the filter. The sentinel with userid "All" makes the fetchers leave
     * UserId out of the query. Local variables named userModel inside the parsing loops shadow
     * this field.
     */
    UserModel userModel;
    /**
     * The transaction whose screenshot is being replaced. It is set before the picker or camera
     * opens and read again after cropping and uploading, so it must survive the round trip through
     * other activities.
     */
    TransactionModel transmodel;
    /**
     * tv_month is bound to the view with id tv_game. Either tv_date or tv_month holds text, never
     * both after a picker sets one, and that choice selects date or month fetching.
     */
    TextView tv_user, tv_total_am, tv_month, tv_date, tv_admin;
    /**
     * Filled from Utils.monthNames_short_num in onCreate; the month dialog lists these strings.
     */
    ArrayList<String> month_list = new ArrayList<>();
    ProgressDialog progressDialog;
    /**
     * Holds whichever picker dialog (user or month) was opened last, so Set_User and Set_Month can
     * dismiss it.
     */
    Dialog dialog_cate;
    AllWithdrawAdapter allWithdrawAdapter;
    RecyclerView recyclerView;

    EditText edtSearch;
    RecyclerView listView;
    /**
     * Rows matching the toolbar search. While it is non-empty, the scroll listener does not load
     * further pages.
     */
    private ArrayList<TransactionModel> search_user_list = new ArrayList<>();
    LinearLayoutManager linearLayoutManager;

    /**
     * The list the RecyclerView adapter is bound to. Fetches append to it and then call
     * notifyDataSetChanged on the same instance.
     */
    public ArrayList<TransactionModel> transactionModelArrayList = new ArrayList<>();
    SearchView searchView;
    SearchManager searchManager;
    MenuItem searchItem;
    UserListAdp userListItemAdapter;

    /**
     * Cleared together with the other lists on every filter reset.
     */
    ArrayList<String> trans_list_ids = new ArrayList<>();

    /**
     * Every row gathered by the date and month fetches since the last reset. FilterByAdmin
     * restores from it or filters it, so it must grow in step with the displayed list.
     */
    public ArrayList<TransactionModel> full_list = new ArrayList<>();
    public ArrayList<String> transid = new ArrayList<>();
    /**
     * Entry 0 is always the "All" sentinel, added in onCreate or get_allUser before any real user.
     */
    ArrayList<UserModel> user_list = new ArrayList<>();
    /**
     * Entry 0 is "All", which FilterByAdmin treats as no admin filter. Entry 1 is the logged-in
     * user's name, and the rest are admins allowed to see withdraw history.
     */
    ArrayList<String> admin_list = new ArrayList<>();
    /**
     * Set from the launching intent. When non-null, only that agent's users are listed, and "All"
     * fetches go through GetTransactionPgn.
     */
    String Agent_ID = null;
    /**
     * 1-based page number sent as page_no. The scroll listener increments it, and each filter
     * reset puts it back to 1.
     */
    int page = 1;
    /**
     * Copied from "total_pages" in each fetch response. The scroll listener stops requesting once
     * page passes it.
     */
    int totalpage = 0;
    private int previousTotal = 0; // The total number of items in the dataset after the last load
    private boolean loading = true; // True if we are still waiting for the last set of data to load.
    private int visibleThreshold = 0; // The minimum amount of items to have below your current scroll position before loading more.
    int firstVisibleItem, visibleItemCount, totalItemCount;
    ArrayList<UserModel> userModels_search = new ArrayList<>();
    /**
     * User ids whose transactions may be shown. Every fetcher drops a row whose UserId is not in
     * this list, so it must be filled before the first fetch's response is parsed.
     */
    ArrayList<String> user_list_ids = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_deposit_req_admin);

        set_Toolbar();
        activity = AllWithdrawRequest_Activity.this;
        // The later role checks call getUser_type on Utils.userModel, so it is loaded from storage
        // when no earlier screen has set it.
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }

        APICalling.CallAppDetailAPI(activity, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                if (success.equals("")) {

                }
            }
        });

        userModel = (UserModel) getIntent().getSerializableExtra("userModel");
        // A non-null Agent_ID narrows both the user list and the "All" fetches to that agent's
        // users.
        Agent_ID = getIntent().getStringExtra("Agent_ID");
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

        tv_total_am = findViewById(R.id.tv_total_am);
        tv_user = findViewById(R.id.tv_user);
        tv_admin = findViewById(R.id.tv_admin);
        tv_month = findViewById(R.id.tv_game);
        tv_date = findViewById(R.id.tv_date);

        // The filter starts on today's date with tv_month empty, so the first load runs in date
        // mode.
        String Get_Date = Utils.Get_Date();
        tv_date.setText(Get_Date);
        tv_user.setText("All");
        // Replaces the intent's user with the "All" sentinel and puts it first in user_list, so
        // the user dialog offers "All" at the top.
        userModel = new UserModel("All", "All", "", "", "");
        user_list.add(userModel);

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("Withdraw History");

        // Must run before CheckAdminAgent and AddScroller, which use the adapter and the
        // RecyclerView it creates.
        in_it();

        // This dialog stays up until a fetch response hides it. If CheckAdminAgent finds an
        // unsuccessful or unparseable cached list, no fetch starts.
        Utils.ShowProgressDialog(activity, getString(R.string.Loading));

        // Builds user_list and user_list_ids and then starts the first date fetch, so the id list
        // exists before results are filtered against it.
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

        // Fills the month choices that Show_Month_List_Dialog lists.
        month_list.addAll(Arrays.asList(Utils.monthNames_short_num));

        // The listener reads linearLayoutManager, so in_it must already have run.
        AddScroller();
        // Only super admins get the admin filter. For other roles the admin card is hidden and a
        // weight sum of 1 lets the user card take the whole row.
        if (!Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
            LinearLayoutCompat lluser = findViewById(R.id.lluser);
            lluser.setWeightSum(1f);
            findViewById(R.id.card_admin).setVisibility(View.GONE);
        } else {

            // Fills admin_list in the background. A tap before the response arrives shows only
            // "All" and the current user.
            GetAllAdAPI();

            tv_admin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies admin_list at tap time, so names that arrive later from GetAllAdAPI
                    // appear the next time the dialog opens.
                    String[] arr_str = admin_list.toArray(new String[]{});
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setItems(arr_str, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            // Choice 0 is "All". Empty text tells FilterByAdmin to restore every
                            // loaded row.
                            if (i == 0) {
                                tv_admin.setText("");
                            } else {
                                tv_admin.setText(admin_list.get(i));
                            }
                            FilterByAdmin();
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }
            });
        }


    }

    /**
     * Filters only rows already loaded (full_list) and makes no request. An empty admin text
     * restores all of them. Otherwise it keeps Approved rows whose note contains the admin name as
     * a substring, so admin "Admin1" also matches a note naming "Admin10". Both branches replace
     * the displayed list and recompute the total.
     */
    private void FilterByAdmin() {
        String ad_sting = tv_admin.getText().toString().trim();
        if (ad_sting.equals("")) {
            transactionModelArrayList.clear();
            transactionModelArrayList.addAll(full_list);
            allWithdrawAdapter.notifyDataSetChanged();
            SetTotalAm(transactionModelArrayList);
        } else {
            ArrayList<TransactionModel> list_filter = new ArrayList<>();
            for (int i = 0; i < full_list.size(); i++) {
                if (full_list.get(i).getStatus().equals(Utils.Approved)) {
                    if (full_list.get(i).getNote().contains(ad_sting)) {
                        list_filter.add(full_list.get(i));
                    }
                }
            }
            // An empty match still clears the displayed list and sets the total to 0, after a "No
            // Data Found" toast.
            if (list_filter.size() > 0) {
                transactionModelArrayList.clear();
                transactionModelArrayList.addAll(list_filter);
                allWithdrawAdapter.notifyDataSetChanged();
                SetTotalAm(transactionModelArrayList);
            } else {
                Toast.makeText(activity, "No Data Found", Toast.LENGTH_SHORT).show();

                transactionModelArrayList.clear();
                transactionModelArrayList.addAll(list_filter);
                allWithdrawAdapter.notifyDataSetChanged();
                SetTotalAm(transactionModelArrayList);

            }
        }

    }

    /**
     * Builds the allowed users from the JSON cached under Utils.AllUsers, or calls get_allUser
     * when nothing is cached. With Agent_ID set, it keeps users whose agent_id equals it. An Agent
     * keeps users whose agent_id is the Agent's own id. Admins and super admins keep users whose
     * agent_type is Admin, Super_Admin or empty. Any other role keeps none. A parse failure is
     * swallowed and no fetch starts.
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

                        if (Agent_ID == null) {
                            if (!Utils.userModel.getUser_type().equals(Utils.Admin) && !Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
                                if (Utils.userModel.getUser_type().equals(Utils.Agent)) {
                                    if (userModel.getAgent_id().equals(Utils.userModel.getUserid())) {
                                        user_list.add(userModel);
                                        user_list_ids.add(userModel.getUserid());
                                    }
                                }
                            } else {
                                if (userModel.getAgent_type().equals(Utils.Admin) || userModel.getAgent_type().equals(Utils.Super_Admin) || userModel.getAgent_type().equals("")) {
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

                    // this.userModel is needed because the loop's local userModel is still in
                    // scope here. At this point the field holds the "All" sentinel, and tv_date
                    // holds today's date.
                    GetDateDeposits(tv_date.getText().toString().trim(), this.userModel.getUserid());
                }
            } catch (Exception e) {

            }
        } else {
            get_allUser();
        }

    }

    private void AddScroller() {
        // Paging rule: loading turns false once the item count has grown past previousTotal, and a
        // new page is requested when the rows not yet visible reach firstVisibleItem +
        // visibleThreshold. Example: 20 items, 8 visible and first visible 12 gives 20 - 8 = 12 <=
        // 12 + 0, so page 2 is requested.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();


                Log.e("SSSS", "" + recyclerView.getChildCount() + "/" + totalItemCount + "/" + visibleItemCount + "/" + firstVisibleItem);

                // previousTotal records the count after the last page arrived. A later growth in
                // item count is what marks that load as finished.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                if (!loading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {
                    // End has been reached
                    page++;
                    // loading is set even when no request follows. Once page passes totalpage it
                    // stays true, and no further requests are made until a filter reset clears it.
                    loading = true;
                    if (page > totalpage) {

                    } else {
                        // Pages are not loaded during a toolbar search, because the bound adapter
                        // then shows search_user_list rather than the paged list.
                        if (search_user_list.size() == 0) {
                            // The empty text view decides the mode: an empty date field continues
                            // month paging, and an empty month field continues date paging.
                            if (tv_date.getText().toString().trim().equals("")) {
                                get_MonthDeposit(tv_month.getText().toString().trim(), userModel.getUserid());
                            }
                            if (tv_month.getText().toString().trim().equals("")) {
                                GetDateDeposits(tv_date.getText().toString().trim(), userModel.getUserid());
                            }
                        }

                    }

                }


            }
        });
    }

    /**
     * Opens a date picker that starts on today. Choosing a day switches to date mode and reloads
     * from page 1.
     */
    public void Select_Date() {
        final Calendar myCalendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Lists and paging counters are reset before the fetch, because fetch responses
                // append rather than replace.
                transactionModelArrayList.clear();
                full_list.clear();
                trans_list_ids.clear();
                page = 1;
                previousTotal = 0;
                loading = true;
                allWithdrawAdapter.notifyDataSetChanged();

                // The picked day is written as two-digit day, two-digit month and four-digit year,
                // joined by hyphens. GetDateDeposits sends this text as Date and also matches it
                // against each row's date.
                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat);

                tv_date.setText(sdf.format(myCalendar.getTime()));

                // Clearing the month puts the screen in date mode for later scroll paging.
                tv_month.setText("");

                GetDateDeposits(tv_date.getText().toString().trim(), userModel.getUserid());
            }

        };
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        // Days after today cannot be chosen.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();

    }

    private void set_Toolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    private void in_it() {
        recyclerView = findViewById(R.id.RecyclerView);
        linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter keeps this list instance, which is why the code clears and refills the list
        // instead of replacing it.
        allWithdrawAdapter = new AllWithdrawAdapter(activity, transactionModelArrayList);
        recyclerView.setAdapter(allWithdrawAdapter);
    }

    /**
     * Requests one page of withdrawals for a month, optionally for one user. The "All" sentinel
     * omits UserId, and in an agent context the request is handed to GetTransactionPgn. Rows are
     * appended, so consecutive pages accumulate.
     */
    private void get_MonthDeposit(String month, String userid) {
        ArrayList<TransactionModel> listone = new ArrayList<>();
        // Appended rows would not respect an admin filter, so the admin selection is cleared on
        // each fetch.
        tv_admin.setText("");
        String url = "";
        if (userid.equals("All")) {
            // When an agent is in context, "All" uses the transfer_to endpoint instead, and only
            // rows of users in user_list_ids are kept from it.
            if (Agent_ID != null || Utils.userModel.getUser_type().equals(Utils.Agent)) {
                GetTransactionPgn();
                return;
            } else {
                url = Utils.BASE_URL + "getFilteredTransactionsWithType?month=" + month + "&Transaction_Type=" + Utils.Withdraw + "&page_no=" + page;
            }
        } else {
            url = Utils.BASE_URL + "getFilteredTransactionsWithType?UserId=" + userid + "&month=" + month + "&Transaction_Type=" + Utils.Withdraw + "&page_no=" + page;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("month", month);

            Utils.ShowProgressDialog(activity, getString(R.string.Loading));
            Log.e("url", url);
            StringRequest jsonObjectRequest = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.e("response", response.toString());
                    Utils.HideProgressDialog(activity);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Gson gson = new Gson();
                        if (jsonObject.getBoolean("success")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // total_pages comes from every response, so the scroll listener always
                            // compares against the latest count.
                            totalpage = jsonObject.getInt("total_pages");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TransactionModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), TransactionModel.class);

                                // Rows are checked again on the client: withdrawal type, month
                                // text contained in the row's month, and user in the allowed id
                                // list.
                                if (userModel.getTransaction_Type().equals(Utils.Withdraw)) {
                                    if (userModel.getMonth().contains(month)) {
                                        if (user_list_ids.contains(userModel.getUserId())) {
                                            transactionModelArrayList.add(userModel);
                                            listone.add(userModel);
                                        }
                                    }
                                }
                            }
                            // Only this page's kept rows are added to full_list, which keeps it
                            // equal to the displayed rows when no admin filter is active.
                            full_list.addAll(listone);
                            allWithdrawAdapter.notifyDataSetChanged();

                            // The total is recomputed only when rows exist. With no rows, the "no
                            // data" view is shown instead.
                            if (transactionModelArrayList.size() == 0) {
                                findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.tv_no).setVisibility(View.GONE);
                                SetTotalAm(transactionModelArrayList);
                            }

                        } else {
                            Utils.setToast(activity, jsonObject.getString("message"));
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
                    Toast.makeText(activity, "" + error.toString(), Toast.LENGTH_SHORT).show();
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
            // Clears Volley's cache so that a repeated URL is fetched from the server again
            // instead of being served from an earlier response.
            AppController.getInstance().getRequestQueue().getCache().clear();
            // 5000 ms timeout per attempt, two retries, and Volley's default backoff multiplier.
            // The same policy is used by every request in this class.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    2,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            requestQueue.add(jsonObjectRequest);

        } catch (Exception e) {

        }
    }


    /**
     * Sums the amounts of Approved rows only, converted by Utils.GetINT. Example: approved "100",
     * pending "50" and approved "200" give 300, shown as "Total" above "300". The total text is
     * always red.
     */
    public void SetTotalAm(ArrayList<TransactionModel> transactionModelArrayList) {

        findViewById(R.id.llProfit).setVisibility(View.VISIBLE);
        tv_total_am.setTextColor(getResources().getColor(R.color.red));

        int t = 0;
        for (int i = 0; i < transactionModelArrayList.size(); i++) {
            if (transactionModelArrayList.get(i).getStatus().equals(Utils.Approved)) {
                t = t + Utils.GetINT(transactionModelArrayList.get(i).getAmount());
            }
        }
        tv_total_am.setText("Total \n" + t);
    }

    /**
     * Same flow as get_MonthDeposit, but for one day: the date goes in the Date parameter and is
     * matched against each row's date. A network error only hides the dialog and logs, without a
     * toast.
     */
    public void GetDateDeposits(String date, String userid) {
        ArrayList<TransactionModel> listone = new ArrayList<>();
        tv_admin.setText("");
        String url = "";
        if (userid.equals("All")) {
            if (Agent_ID != null || Utils.userModel.getUser_type().equals(Utils.Agent)) {
                GetTransactionPgn();
                return;
            } else {
                // Without UserId the server is asked for all users' withdrawals on that date. The
                // client then keeps only users in user_list_ids.
                url = Utils.BASE_URL + "getFilteredTransactionsWithType?Date=" + date + "&Transaction_Type=" + Utils.Withdraw + "&page_no=" + page;
            }
        } else {

            url = Utils.BASE_URL + "getFilteredTransactionsWithType?UserId=" + userid + "&Date=" + date + "&Transaction_Type=" + Utils.Withdraw + "&page_no=" + page;
        }
        try {
            Utils.ShowProgressDialog(activity, getString(R.string.Loading));
            Log.e("url", url);
            StringRequest jsonObjectRequest = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("response", response.toString());
                    Utils.HideProgressDialog(activity);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Gson gson = new Gson();
                        if (jsonObject.getBoolean("success")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            totalpage = jsonObject.getInt("total_pages");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TransactionModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), TransactionModel.class);
                                if (userModel.getTransaction_Type().equals(Utils.Withdraw)) {
                                    if (userModel.getDate().contains(date)) {
                                        if (user_list_ids.contains(userModel.getUserId())) {
                                            transactionModelArrayList.add(userModel);
                                            listone.add(userModel);
                                        }
                                    }
                                }
                            }
                            // Keeps full_list in step with the appended page, so FilterByAdmin can
                            // restore or filter the rows later.
                            full_list.addAll(listone);
                            allWithdrawAdapter.notifyDataSetChanged();
                            if (transactionModelArrayList.size() == 0) {
                                findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.tv_no).setVisibility(View.GONE);
                                SetTotalAm(transactionModelArrayList);
                            }


                        } else {

                            Utils.setToast(activity, jsonObject.getString("message"));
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
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));
                    return headers;
                }
            };
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    2,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            requestQueue.add(jsonObjectRequest);

        } catch (Exception e) {

        }
    }

    /**
     * Fetches a page of withdrawals from the transfer_to=Agent endpoint, used when the "All" user
     * is chosen with an agent in context. A non-empty date takes precedence over the month. Kept
     * rows are filtered only by type and allowed user, not by date or month text. They are
     * appended to the displayed list but not to full_list, and SetTotalAm is not called.
     */
    public void GetTransactionPgn() {
        String api_name = "getFilteredTransactionsFiveHundred";
        String url = "";
        String date2 = tv_date.getText().toString().trim();


        if (!tv_date.getText().toString().trim().equals("")) {
            url = Utils.BASE_URL + api_name + "?transfer_to=" + Utils.Agent + "&Date=" + date2 + "&page_no=" + page + "&Transaction_Type=" + Utils.Withdraw;
        } else if (!tv_month.getText().toString().trim().equals("")) {
            String month2 = tv_month.getText().toString().trim();
            String month = month2;
            url = Utils.BASE_URL + api_name + "?transfer_to=" + Utils.Agent + "&month=" + month + "&page_no=" + page + "&Transaction_Type=" + Utils.Withdraw;

        }

        try {
            Utils.ShowProgressDialog(activity, getString(R.string.Loading));
            Log.e("url", url);
            StringRequest jsonObjectRequest = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.e("response", response.toString());
                    Utils.HideProgressDialog(activity);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Gson gson = new Gson();
                        if (jsonObject.getBoolean("success")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // totalpage from this endpoint also drives the scroll listener's stop
                            // condition.
                            totalpage = jsonObject.getInt("total_pages");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TransactionModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), TransactionModel.class);
                                Log.e("agent_type", userModel.getTransfer_to());
                                if (userModel.getTransaction_Type().equals(Utils.Withdraw)) {
                                    if (user_list_ids.contains(userModel.getUserId())) {
                                        transactionModelArrayList.add(userModel);
                                    }
                                }
                            }
                            allWithdrawAdapter.notifyDataSetChanged();

                            if (transactionModelArrayList.size() == 0) {

                            } else {

                            }


                        } else {

                            Utils.setToast(activity, jsonObject.getString("message"));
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
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));
                    return headers;
                }
            };
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    2,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            requestQueue.add(jsonObjectRequest);

        } catch (Exception e) {

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search, menu);
        // Get the SearchView and set the searchable configuration

        searchItem = menu.findItem(R.id.action_search);
        // The searchable info lets the SearchView use this activity's search configuration.
        searchManager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);

        searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
            // The inner text field of the SearchView is found by its resource id, so its cursor,
            // hint and text colors can be styled.
            EditText searchText = (EditText) searchView.findViewById(com.bumptech.glide.R.id.search_src_text);
            // setTextCursorDrawable exists only from API 29, hence the version check.
            if (Build.VERSION.SDK_INT >= 29) {
                searchText.setTextCursorDrawable(R.drawable.cursor_color);
            }
        }
        //Customise searchview text and hint colors
        EditText et = (EditText) this.searchView.findViewById(com.bumptech.glide.R.id.search_src_text);

        et.setHintTextColor(Color.LTGRAY);
        et.setTextColor(Color.WHITE);
        searchView.setQueryHint(("Search"));
        searchView.setOnQueryTextListener(this);
        // Expands the search field at once instead of showing only the icon.
        searchView.setIconified(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Matches the query case-insensitively as a substring of the user name or the phone number of
     * the rows currently loaded. The else-if adds a row at most once. Example: "KI" matches the
     * name "king". With no match the current adapter stays bound. An empty query binds the full
     * list again. Returning false leaves the SearchView's default handling in place.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        search_user_list.clear();
        if (!s.equals("")) {
            search_user_list.clear();
            for (int i = 0; i < transactionModelArrayList.size(); i++) {
                if (transactionModelArrayList.get(i).getUserName().trim().toLowerCase().contains(s.toLowerCase())) {
                    search_user_list.add(transactionModelArrayList.get(i));
                } else if (transactionModelArrayList.get(i).getPhoneNumber().trim().toLowerCase().contains(s.toLowerCase())) {
                    search_user_list.add(transactionModelArrayList.get(i));
                }
            }
            if (search_user_list.size() > 0) {
                // Replacing the adapter also repoints allWithdrawAdapter. Later
                // notifyDataSetChanged calls then refresh whichever list is bound.
                allWithdrawAdapter = new AllWithdrawAdapter(this, search_user_list);
                recyclerView.setAdapter(allWithdrawAdapter);
            } else {
                allWithdrawAdapter.notifyDataSetChanged();
            }
        } else {
            allWithdrawAdapter = new AllWithdrawAdapter(this, transactionModelArrayList);
            recyclerView.setAdapter(allWithdrawAdapter);
        }

        return false;
    }

    /**
     * Runs the same matching as onQueryTextSubmit on every keystroke, so the list narrows while
     * typing. An emptied field binds transactionModelArrayList again, after which paging resumes.
     */
    @Override
    public boolean onQueryTextChange(String s) {
        search_user_list.clear();
        if (!s.equals("")) {
            search_user_list.clear();
            for (int i = 0; i < transactionModelArrayList.size(); i++) {
                if (transactionModelArrayList.get(i).getUserName().trim().toLowerCase().contains(s.toLowerCase())) {
                    search_user_list.add(transactionModelArrayList.get(i));
                } else if (transactionModelArrayList.get(i).getPhoneNumber().trim().toLowerCase().contains(s.toLowerCase())) {
                    search_user_list.add(transactionModelArrayList.get(i));
                }
            }
            if (search_user_list.size() > 0) {
                // A new adapter is bound on each matching keystroke rather than notifying the old
                // one, because the old adapter holds a different list.
                allWithdrawAdapter = new AllWithdrawAdapter(this, search_user_list);
                recyclerView.setAdapter(allWithdrawAdapter);
            } else {
                allWithdrawAdapter.notifyDataSetChanged();
            }
        } else {
            allWithdrawAdapter = new AllWithdrawAdapter(this, transactionModelArrayList);
            recyclerView.setAdapter(allWithdrawAdapter);
        }
        return false;
    }

    /**
     * Applies the chosen user, closes the picker dialog, resets paging and lists, and fetches page
     * 1 in the current mode. A user whose id is "All" triggers the all-users query, or
     * GetTransactionPgn in an agent context.
     */
    public void Set_User(UserModel p1, int pos) {
        tv_user.setText(p1.getName());
        userModel = p1;
        if (dialog_cate != null) {
            if (dialog_cate.isShowing()) {
                dialog_cate.dismiss();
            }
        }
        transactionModelArrayList.clear();
        trans_list_ids.clear();
        full_list.clear();
        page = 1;
        previousTotal = 0;
        loading = true;
        allWithdrawAdapter.notifyDataSetChanged();

        // Only one of these two branches runs when a single mode is active, because a picker fills
        // one text view and clears the other.
        if (tv_date.getText().toString().trim().equals("")) {
            get_MonthDeposit(tv_month.getText().toString().trim(), p1.getUserid());
        }
        if (tv_month.getText().toString().trim().equals("")) {
            GetDateDeposits(tv_date.getText().toString().trim(), p1.getUserid());
        }
    }

    /**
     * Shows user_list in a dialog with a search box. Each keystroke filters by a case-insensitive
     * prefix of the name or the phone number. No match, or an empty box, shows the full list again
     * rather than an empty list.
     */
    public void Show_User_List_Dialog(TextView textView) {
        View v = getLayoutInflater().inflate(R.layout.list_dialog2, null);
        TextView textView_title = v.findViewById(R.id.text);
        textView_title.setText("Select User");
        textView_title.setVisibility(View.VISIBLE);
        edtSearch = v.findViewById(R.id.edtSearch);
        edtSearch.setVisibility(View.VISIBLE);

        listView = v.findViewById(R.id.list);

        listView.setLayoutManager(new LinearLayoutManager(activity));
        userListItemAdapter = new UserListAdp(activity, user_list, "");
        listView.setAdapter(userListItemAdapter);


        // Kept in dialog_cate so Set_User can dismiss it after a choice.
        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(v);
        dialog_cate.show();
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);


        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString().trim();
                // userModels_search is rebuilt from scratch on every keystroke. The adapter is
                // recreated each time, because it receives a different list instance.
                userModels_search.clear();
                if (!text.equals("")) {
                    for (int i = 0; i < user_list.size(); i++) {
                        if (user_list.get(i).getName().trim().toLowerCase().startsWith(text.toLowerCase())
                                || user_list.get(i).getPhone().trim().toLowerCase().startsWith(text.toLowerCase())) {
                            userModels_search.add(user_list.get(i));
                        }
                    }
                    if (userModels_search.size() > 0) {
                        userListItemAdapter = new UserListAdp(AllWithdrawRequest_Activity.this.activity, userModels_search, "");
                        listView.setAdapter(userListItemAdapter);
                    } else {
                        userListItemAdapter = new UserListAdp(AllWithdrawRequest_Activity.this.activity, user_list, "");
                        listView.setAdapter(userListItemAdapter);
                    }
                } else {
                    userListItemAdapter = new UserListAdp(AllWithdrawRequest_Activity.this.activity, user_list, "");
                    listView.setAdapter(userListItemAdapter);
                }
            }
            @Override public void afterTextChanged(Editable s) { }
        });
    }

    /**
     * Lists month_list in a plain ListView dialog. The dialog is kept in dialog_cate so Set_Month
     * can close it.
     */
    public void Show_Month_List_Dialog(TextView textView) {
        View v = getLayoutInflater().inflate(R.layout.list_dialog_listview, null);
        ListView listView = v.findViewById(R.id.list);
        listView.setAdapter(new StringListItemAdapter(activity, month_list));
        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(v);
        dialog_cate.show();
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);
    }


    /**
     * Loads users from the server when no cached list exists, after resetting user_list to the
     * single "All" entry. With Agent_ID set, or for an Agent, it posts agent_id to get-agent-user.
     * Admins and super admins post user_type User to get-all-user. For any other role the URL
     * stays empty.
     */
    private void get_allUser() {
        user_list.clear();
        user_list.add(new UserModel("All", "All", "", "", ""));

        JSONObject jsonObject = new JSONObject();
        try {

            String url = "";
            if (Agent_ID == null) {
                if (!Utils.userModel.getUser_type().equals(Utils.Admin) && !Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
                    if (Utils.userModel.getUser_type().equals(Utils.Agent)) {
                        jsonObject.put("agent_id", Utils.userModel.getUserid());
                        url = Utils.BASE_URL + "get-agent-user";
                    }
                } else {
                    jsonObject.put("user_type", Utils.User);
                    url = Utils.BASE_URL + "get-all-user";
                }
            } else {
                jsonObject.put("agent_id", Agent_ID);
                url = Utils.BASE_URL + "get-agent-user";

            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response", response.toString());
                    try {
                        Gson gson = new Gson();
                        if (response.getBoolean("success")) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                UserModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), UserModel.class);
                                // Admins and super admins skip users whose agent_type is Agent.
                                // Agent contexts keep every user the server returns.
                                if (Agent_ID == null) {
                                    if (!Utils.userModel.getUser_type().equals(Utils.Admin) && !Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
                                        user_list.add(userModel);
                                        user_list_ids.add(userModel.getUserid());
                                    } else {
                                        if (!userModel.getAgent_type().equals(Utils.Agent)) {
                                            user_list.add(userModel);
                                            user_list_ids.add(userModel.getUserid());
                                        }
                                    }
                                } else {
                                    user_list.add(userModel);
                                    user_list_ids.add(userModel.getUserid());
                                }


                            }
                            // The loop's local userModel is out of scope here, so this is the
                            // field, still the "All" sentinel on first load.
                            GetDateDeposits(tv_date.getText().toString().trim(), userModel.getUserid());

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
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    2,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Applies the chosen month: it clears tv_date to switch to month mode, resets paging and
     * lists, and fetches page 1 for the current user.
     */
    public void Set_Month(String p1, int p2) {
        tv_month.setText(p1);

        tv_date.setText("");

        transactionModelArrayList.clear();
        full_list.clear();
        trans_list_ids.clear();
        page = 1;
        previousTotal = 0;
        loading = true;
        allWithdrawAdapter.notifyDataSetChanged();
        get_MonthDeposit(p1, userModel.getUserid());
        if (dialog_cate != null) {
            if (dialog_cate.isShowing()) {
                dialog_cate.dismiss();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver is active only while the
        // screen is in the foreground.
        unregisterReceiver(myReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listens for the "FBR-IMAGE" broadcast action. The RECEIVER_EXPORTED flag means
        // broadcasts from outside the app are delivered too.
        registerReceiver(myReceiver, new IntentFilter("FBR-IMAGE"), Context.RECEIVER_EXPORTED);
    }

    /**
     * Any matching broadcast resets the screen to today's date and the "All" user, then reloads
     * page 1 in date mode.
     */
    public BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getStringExtra("action");
            Log.e("myReceiver", "Yes Call");
            page = 1;
            previousTotal = 0;
            loading = true;
            transactionModelArrayList.clear();
            trans_list_ids.clear();
            full_list.clear();
            // Locale.US keeps the digits and format identical to those that Select_Date produces,
            // whatever the device locale.
            String getdate = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
            tv_date.setText(getdate);
            tv_user.setText("All");
            userModel = new UserModel("All", "All", "", "", "");
            allWithdrawAdapter.notifyDataSetChanged();
            GetDateDeposits(tv_date.getText().toString().trim(), userModel.getUserid());

        }
    };

    /**
     * Where the camera writes its photo. openCamera sets it, and the camera result branch of
     * onActivityResult reads it.
     */
    Uri photoUri;

    /**
     * Request code for the camera. The gallery uses 101, and the crop result is handled under 203.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;

    /**
     * Starts the gallery path for a row. pic_type 0 tells onRequestPermissionsResult to reopen the
     * gallery if permission has to be asked first.
     */
    public void SelectScreenshot(TransactionModel transactionModel, int pos) {
        poss = pos;
        transmodel = transactionModel;
        pic_type = 0;
        if (checkPermission()) {
            select_images(101);
        } else {
            getpermission();
        }
    }

    /**
     * From API 33 it requires READ_MEDIA_IMAGES and CAMERA. Below that it requires read and write
     * external storage and CAMERA. The value 0 compared here is PackageManager.PERMISSION_GRANTED.
     */
    public boolean checkPermission() {
        boolean check = false;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            int f1 = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES);
            int f2 = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            if (f1 == 0 && f2 == 0) {
                check = true;
            }
        } else {
            int f1 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            int f2 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int f3 = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);

            if (f1 == 0 && f2 == 0 && f3 == 0) {
                check = true;
            }
        }
        return check;
    }

    /**
     * On API 33+ with media access not yet granted, it asks for media images and the camera. In
     * every other case, including API 33+ with media access already granted, it asks for the
     * legacy storage pair plus the camera. Request code 200 routes the answer to
     * onRequestPermissionsResult.
     */
    public void getpermission() {

        String[] reqPermission;
        int CheckPer = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && CheckPer != PackageManager.PERMISSION_GRANTED) {
            reqPermission = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.CAMERA
            };
            ActivityCompat.requestPermissions(activity, reqPermission, 200);

        } else {
            reqPermission = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            };
            requestPermissions(reqPermission, 200);
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result in the array decides. Example: in the camera path, a granted first
        // permission with CAMERA denied still fails checkPermission, so the camera is not opened.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Check if request code matches
        if (requestCode == 200) {
            // Check if permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, proceed with opening the image picker
                if (pic_type == 0) {
                    select_images(101);
                }
                if (pic_type == 1 && checkPermission()) {
                    openCamera(transmodel, poss);
                }
            }
        }
    }

    public void select_images(int RequestCode) {
        Intent imgIntent = new Intent();
        imgIntent.setType("image/*");
        imgIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(imgIntent, RequestCode);
    }

    /**
     * Position of the row being edited. It is kept so openCamera can be called again with the same
     * row after a permission grant.
     */
    int poss = -1;

    /**
     * Chains three results: a gallery pick (101) opens the cropper on the chosen URI; a camera
     * shot is first recompressed and then cropped; and the cropper's result (203) is turned into a
     * file and uploaded for transmodel.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            Uri imageUri = data.getData();
            CropImage.activity(imageUri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setCropMenuCropButtonTitle("Done")
                    .setInitialCropWindowPaddingRatio(0).start((Activity) this);
        } else if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            // The camera branch does not read data, because the photo was written to photoUri
            // through EXTRA_OUTPUT.
            Uri compressedUri = compressImageGetUri(activity, photoUri);
            CropImage.activity(compressedUri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setCropMenuCropButtonTitle("Done")
                    .setInitialCropWindowPaddingRatio(0).start((Activity) this);

        } else if (requestCode == 203) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                try {
                    File imageFile = FileUtil.from(activity, resultUri);
                    uploadImage(imageFile, transmodel.getUserId(), "user_payment_qr");

                } catch (IOException e) {
                    Log.e("sss", e.toString());
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }

    /**
     * 0 for the gallery path and 1 for the camera path. It decides which flow resumes after a
     * permission grant.
     */
    int pic_type = 0;

    /**
     * Uploads the image as the multipart field "image" with a horizontal progress bar.
     * ProgressRequestBody reports percentages, which are posted to the UI thread. If the JSON
     * reply has success set, the returned imageUrl is stored on transmodel and sent through the
     * transaction update call.
     */
    private void uploadImage(File imageFile, String userId, String type) {
        progressDialog.setTitle("Uploading Image");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();

        OkHttpClient client = new OkHttpClient();
        // OkHttp writes the body off the main thread, so progress updates must go through
        // runOnUiThread.
        ProgressRequestBody imageBody = new ProgressRequestBody(imageFile, percentage -> runOnUiThread(() -> progressDialog.setProgress(percentage)));
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("image", imageFile.getName(), imageBody)
                .build();
        Request request = new Request.Builder()
                .url("https://backend.example/api/user/upload-image-general")
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // The body is read on OkHttp's callback thread, before switching to the UI thread.
                // An OkHttp response body can be read only once.
                final String str_res = response.body().string();
                runOnUiThread(() -> {
                    progressDialog.dismiss();
                    Toast.makeText(activity, "Upload Success", Toast.LENGTH_SHORT).show();
                    try {
                        JSONObject jsonObject = new JSONObject(str_res);
                        if (jsonObject.getBoolean("success")) {
                            String url = jsonObject.getString("imageUrl");

                            transmodel.setScreenshot(url);

                            // The update object carries only the key and the new screenshot, so
                            // the call identifies the transaction and supplies the one changed
                            // field.
                            TransactionModel transactionModel1 = new TransactionModel();
                            transactionModel1.setKey(transmodel.getKey());
                            transactionModel1.setScreenshot(url);

                            Utils.ShowProgressDialog(activity, "Updating");
                            APICalling.CallUpdateTransactionAPI(activity, transactionModel1, new Common.APISuccessListener() {
                                @Override
                                public void onSuccessReceived(String success) {
                                    // An empty success string means the update failed.
                                    if (!success.equals("")) {
                                        Utils.HideProgressDialog(activity);
                                        // indexOf relies on TransactionModel equality. transmodel
                                        // already holds the new URL, so refreshing the adapter is
                                        // enough for the row to show it.
                                        int pos = transactionModelArrayList.indexOf(transmodel);
                                        if (pos != -1) transactionModelArrayList.set(pos,transmodel);
                                        allWithdrawAdapter.notifyDataSetChanged();
                                    } else {
                                        Utils.HideProgressDialog(activity);
                                        Utils.setToast(activity, getString(R.string.something_went_wrong));
                                    }
                                }
                            });

                        } else {
                            Toast.makeText(activity, "Upload Failed", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    progressDialog.dismiss();
                    Toast.makeText(activity, "Upload Failed", Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    /**
     * Starts the camera path for a row. Without permissions it asks for them and returns, and
     * onRequestPermissionsResult calls this method again when pic_type is 1. The photo goes to a
     * timestamped file in the cache directory, shared with the camera app through a FileProvider
     * URI.
     */
    public void openCamera(TransactionModel transactionModel, int pos) {
        poss = pos;
        transmodel = transactionModel;
        pic_type = 1;
        if (!checkPermission()) {
            getpermission();
            return;
        }
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photoFile = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");

            // The authority is the package name plus ".provider"; it must match the authority of a
            // FileProvider declared for the app, or getUriForFile throws.
            photoUri = FileProvider.getUriForFile(
                    this,
                    getApplicationContext().getPackageName() + ".provider",
                    photoFile
            );

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Uri compressImageGetUri(Context context, Uri imageUri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);
            File compressedFile = new File(context.getCacheDir(), "compressed_" + System.currentTimeMillis() + ".jpg");
            OutputStream os = new FileOutputStream(compressedFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os); // 50% quality
            os.flush();
            os.close();
            return Uri.fromFile(compressedFile);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fills admin_list for the super admin's filter: "All", the super admin's own name, then every
     * admin whose admin_permission contains "Withdraw History". FilterByAdmin later looks for
     * these names inside each row's note.
     */
    private void GetAllAdAPI() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_type", Utils.Admin);

            String url = Utils.BASE_URL + "get-all-user";

            // These two entries are added before the request is sent, so index 0 ("All") holds
            // even if the request fails.
            admin_list.add("All");
            admin_list.add(Utils.userModel.getName());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response", response.toString());
                    try {
                        Gson gson = new Gson();
                        if (response.getBoolean("success")) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                UserModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), UserModel.class);
                                if (userModel.getAdmin_permission().contains("Withdraw History")) {
                                    admin_list.add(userModel.getName());
                                }
                            }

                        }
                    } catch (Exception e) {
                    }
                }

            }, new Response.ErrorListener() {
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
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    2,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {

        }
    }

}
