/*
 * Lists user win records for one date and one game filter, limited to the users the signed-in
 * account may see, and lets a permitted account delete a win and take its amount back out of that
 * user's balance. onCreate starts loading the game list and the visible users, from the cached
 * all-users JSON or from a user endpoint, and calls Get_Winner3 only after the users are in.
 * Get_Winner3 keeps records whose userid is in user_list_ids, skips keys already in win_list_ids
 * and appends the rest to list, which is the array the RecyclerView adapter renders. Changing the
 * date or the game clears list and win_list_ids before the next fetch, so results from different
 * filters never mix. Search builds a filtered copy in search_user_list and swaps the adapter
 * between the two arrays.
 */
package com.brarara.king_game.AdminModule;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.brarara.king_game.APICalling;
import com.brarara.king_game.Adapters.GamesListItemAdapter;
import com.brarara.king_game.Adapters.WinnerListAdapter;
import com.brarara.king_game.AppController;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.GameModel;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.Model.UserWinModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the SearchView listener itself, so typed queries filter the rows already loaded
 * instead of sending a new request.
 */
public class Winner_List_Activity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    Toolbar toolbar;
    TextView tv_date, tv_game, tv_text;
    /**
     * Alias of this activity, used as the Context for dialogs, toasts, adapters and token lookups
     * inside anonymous callbacks, where this would refer to the callback object.
     */
    Activity activity;

    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    /**
     * Starts as an adapter over list, but the search code replaces it with new adapters over
     * search_user_list or list, so any later notifyDataSetChanged call reaches whichever adapter
     * is attached at that moment.
     */
    WinnerListAdapter homePageGameAdapter;
    ProgressBar prog;

    DatabaseReference UserREf, GamesRef, WintRef;
    /**
     * Current game filter. A key of "All" makes the win requests leave out game_key, so wins of
     * every game are returned.
     */
    GameModel gameModel;

    /**
     * Choices for the game dialog. Get_Games keeps the "All" entry at index 0 and appends the
     * server's games after it.
     */
    ArrayList<GameModel> game_list = new ArrayList<>();
    /**
     * list holds the rows for the current date and game. search_user_list holds the subset that
     * matches the current search text and is rebuilt on each query.
     */
    ArrayList<UserWinModel> list = new ArrayList<>(), search_user_list = new ArrayList<>();
    /**
     * Keys of the wins already in list, checked before each add so a record returned twice is
     * shown once. It is cleared together with list whenever the filter changes.
     */
    ArrayList<String> win_list_ids = new ArrayList<>();

    ListView listView;
    Dialog dialog_cate;
    /**
     * Extra passed in by the caller. When present, users are fetched for that agent instead of for
     * the signed-in account.
     */
    String Agent_ID = "";

    /**
     * Paging state. page is advanced by the scroll listener, and a new page is requested only
     * while page <= totalpage. totalpage is written only by Get_Winner and Get_Winner2, from the
     * response's total_pages.
     */
    int page = 1, totalpage = 0;

    /**
     * Endless-scroll bookkeeping for AddScroller. previousTotal is the item count seen when the
     * last load finished, and loading blocks a new request until the count grows past it. With
     * visibleThreshold 0, a request fires only once the last item is in view.
     */
    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 0;
    int firstVisibleItem, visibleItemCount, totalItemCount = 0;

    ArrayList<UserModel> user_list = new ArrayList<>();
    /**
     * Ids of the users whose wins may be shown. Each win record is kept only if its userid is in
     * this list, so an empty list yields no rows.
     */
    ArrayList<String> user_list_ids = new ArrayList<>();

    SearchView searchView;
    MenuItem searchItem;
    SearchManager searchManager;
    /**
     * Shared parser used by the delete flow to turn the fetched user JSON into a UserModel. The
     * fetch methods create their own local instances instead.
     */
    Gson gson = new Gson();

    /**
     * Installs the layout's toolbar as the action bar, which gives onCreateOptionsMenu's search
     * item a place to appear.
     */
    private void set_Toolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winner_list);

        activity = Winner_List_Activity.this;

        // Restores the signed-in user from storage if the static holder is empty. The role checks
        // below, and those in get_allUser and Delete_UserWin, dereference it.
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }
        set_Toolbar();

        // Null when the caller passed no extra, which selects the signed-in user's own scope.
        Agent_ID = getIntent().getStringExtra("Agent_ID");

        WintRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.WinnerUsers);
        GamesRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Games);
        UserREf = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users);

        tv_game = (TextView) findViewById(R.id.tv_game);
        tv_date = (TextView) findViewById(R.id.tv_date);

        TextView tv_bid_col = findViewById(R.id.tv_bid_col);
        // Relabels the shared column header because each row's amount column shows the combined
        // bid/win/type string built in Get_Winner3.
        tv_bid_col.setText("Amt/Win/Type");

        prog = findViewById(R.id.prog);
        recyclerView = findViewById(R.id.RecyclerView);
        linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter keeps a reference to list itself, so later adds, clears and sorts of list
        // show up after notifyDataSetChanged without building a new adapter.
        homePageGameAdapter = new WinnerListAdapter(activity, list);
        recyclerView.setAdapter(homePageGameAdapter);

        // Today's date from Utils is both displayed and used for the first request. Select_Date
        // later writes dd-MM-yyyy into the same view, and the view's text is what later requests
        // send as win_date.
        String date = Utils.Get_Date();
        tv_date.setText(date);

        // A synthetic "All" game is the starting filter, matching the first entry Get_Games puts
        // in game_list.
        gameModel = new GameModel("All", "All", "", "", "");
        tv_game.setText(gameModel.getName());

        // Picking a date reloads the rows for that date, keeping the current game filter.
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Select_Date();
            }
        });

        // game_list already holds the "All" entry, because Get_Games adds it before sending its
        // request. The dialog can therefore open before the games arrive.
        tv_game.setOnClickListener(v -> {
            if (game_list.size() > 0) {
                Show_List_Dialog(tv_game);
            }
        });

        findViewById(R.id.back).setOnClickListener(v -> {
            finish();
        });

        // Games load independently of the winner data. The winner request has to wait for the user
        // list, because its results are filtered by user_list_ids.
        Get_Games();
        // Only admins and super admins opened without an Agent_ID may reuse the cached all-users
        // JSON. Agents and agent-scoped views always go through get_allUser.
        if (Agent_ID == null) {
            if (Utils.userModel.getUser_type().equals(Utils.Admin) || Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {

                // Admins use the cached user list when available instead of fetching it again
                String str_users = Utils.GetString(activity, Utils.AllUsers);
                // An empty cache falls through to get_allUser, which calls Get_Winner3 itself once
                // the users arrive.
                if (!str_users.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(str_users);
                        Gson gson = new Gson();
                        // The cache is read in the get-all-user response shape: a success flag
                        // plus a data array of users. A parse failure is swallowed, leaving
                        // user_list_ids partly or wholly empty, so fewer or no wins survive the
                        // filter.
                        if (jsonObject.getBoolean("success")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                UserModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), UserModel.class);
                                user_list.add(userModel);
                                user_list_ids.add(userModel.getUserid());
                            }
                        }
                    } catch (Exception e) {

                    }
                    // Called even if parsing failed. In that case records of users that were not
                    // parsed are filtered out, and an empty result shows the empty-state view.
                    Get_Winner3(date);
                } else {
                    get_allUser();
                }
            } else {
                get_allUser();
            }
        } else {
            get_allUser();
        }
    }

    /**
     * Opens a date picker that starts at today and is capped at the current time, so future dates
     * cannot be chosen. On a pick it formats the date, shows it, clears the current rows and keys,
     * and requests that date through Get_Winner3.
     */
    public void Select_Date() {
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker v, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String myFormat = "dd-MM-yyyy";
                // SimpleDateFormat without a locale uses the device default. For example, day 5 of
                // monthOfYear 2 becomes 05-03 followed by the four-digit year, because Calendar
                // months are zero-based and the picker's month is stored as given.
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
                String d = sdf.format(myCalendar.getTime());
                tv_date.setText(d);

                // Paging is reset along with the rows. The keys list must be cleared as well, or
                // records of the new date that share a key with an earlier one would be skipped.
                page = 0;
                list.clear();
                win_list_ids.clear();
                if (!tv_game.equals("")) {
                    Get_Winner3(d);
                }
            }

        };

        DatePickerDialog dialog = new DatePickerDialog(activity, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();

    }

    /**
     * Attaches an endless-scroll listener that requests the next page when the last loaded item
     * scrolls into view. Example: 20 items, 8 attached children and first visible position 12 give
     * 20 - 8 = 12 <= 12 + 0, so page is incremented and, if page <= totalpage and a date is shown,
     * the next page is fetched for that date.
     */
    private void AddScroller() {
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // getChildCount counts the row views currently attached, roughly the visible rows,
                // while getItemCount is the adapter's full size.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                Log.e("SSSS", recyclerView.getChildCount() + "/" + totalItemCount + "/" + visibleItemCount + "/" + firstVisibleItem);

                // A load counts as finished once the item count has grown past the count at the
                // previous load. Until then no further page is requested, which stops one scroll
                // gesture from firing many requests.
                if (loading && (totalItemCount > previousTotal)) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    // page is advanced even when it passes totalpage. Once past the last page,
                    // later scrolls keep incrementing it without requesting anything.
                    page++;
                    loading = true;
                    if (page <= totalpage) {
                        if (!tv_date.getText().toString().trim().equals("")) {
                            Get_Winner3(tv_date.getText().toString().trim());
                        }
                    }
                }
            }
        });
    }

    /**
     * Requests wins for the date from the paged endpoint that returns userWins and total_pages.
     * Each record of a visible user becomes one row per comma-separated bid entry; each row
     * carries that entry's bid, win and type plus the parent record's totals, and passes the key
     * check before being appended to list.
     */
    public void Get_Winner(String date) {
        findViewById(R.id.tv_no).setVisibility(View.GONE);
        findViewById(R.id.prog).setVisibility(View.VISIBLE);
        // Refreshes the view before the request, so rows the caller has just cleared disappear
        // while the progress bar shows.
        homePageGameAdapter.notifyDataSetChanged();

        String url;
        // An "All" filter leaves out game_key, so the server is asked for every game on that date.
        // Otherwise the selected game's key narrows the query.
        if (gameModel.getKey().equals("All")) {
            url = Utils.BASE_URL + "getFilteredUserWins?win_date=" + date;
        } else {
            url = Utils.BASE_URL + "getFilteredUserWins?win_date=" + date + "&game_key=" + gameModel.getKey();
        }

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("response", response.toString());
                        findViewById(R.id.prog).setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Gson gson = new Gson();
                            if (jsonObject.getBoolean("success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("userWins");
                                // Stored as the page limit the scroll listener checks.
                                totalpage = jsonObject.getInt("total_pages");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    UserWinModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), UserWinModel.class);
                                    Log.e("game", userModel.getGame_name());

                                    // Records of users outside user_list_ids are dropped, which
                                    // limits the rows to the users loaded for this account or
                                    // agent.
                                    if (user_list_ids.contains(userModel.getUserid())) {

                                        if (userModel.getBid_am_str().contains(",")) {
                                            ArrayList<String> bid_type_list = new ArrayList<>();
                                            bid_type_list.addAll(Arrays.asList(userModel.getBid_am_str().split(",")));

                                            for (int j = 0; j < bid_type_list.size(); j++) {
                                                UserWinModel userWinModel = new UserWinModel();

                                                // Each entry is read as slash-separated fields:
                                                // index 1 is the bid amount, 2 the win amount and 3
                                                // the bid type; index 0 is not used. An entry with
                                                // fewer than four fields throws, and the catch below
                                                // turns the response into the empty state with a
                                                // toast.
                                                String[] str_arr = bid_type_list.get(j).split("/");
                                                Log.e("bid_type_list", bid_type_list.get(j) + " " + str_arr[3]);

                                                userWinModel.setBid_type(str_arr[3]);
                                                userWinModel.setWin_amount("" + str_arr[2]);
                                                userWinModel.setBit_amount("" + str_arr[1]);

                                                userWinModel.setWin_date(userModel.getWin_date());
                                                userWinModel.setMonth(userModel.getMonth());
                                                userWinModel.setGame_name(userModel.getGame_name());
                                                userWinModel.setWin_number(userModel.getWin_number());

                                                userWinModel.setGame_result(userModel.getGame_result());
                                                userWinModel.setGame_key(userModel.getGame_key());
                                                userWinModel.setKey(userModel.getKey());
                                                userWinModel.setUserid(userModel.getUserid());
                                                userWinModel.setUsername(userModel.getUsername());

                                                userWinModel.setUserphone(userModel.getUserphone());
                                                userWinModel.setBid_am_str(userModel.getBid_am_str());

                                                // index records the entry's position within the
                                                // parent's bid string. totalbid and totalwin keep
                                                // the parent's overall amounts next to the per-entry
                                                // ones.
                                                userWinModel.setIndex("" + j);
                                                userWinModel.setTotalbid(userModel.getBit_amount());
                                                userWinModel.setTotalwin(userModel.getWin_amount());

                                                if (!win_list_ids.contains(userWinModel.getKey())) {
                                                    list.add(userWinModel);
                                                    homePageGameAdapter.notifyDataSetChanged();

                                                    win_list_ids.add(userWinModel.getKey());
                                                }
                                            }
                                        } else {
                                            // A single entry needs no split rows. Only its type is
                                            // extracted, and the record keeps its original bid
                                            // string.
                                            userModel.setBid_type(userModel.getBid_am_str().split("/")[3]);
                                            if (!win_list_ids.contains(userModel.getKey())) {
                                                list.add(userModel);
                                                homePageGameAdapter.notifyDataSetChanged();
                                                win_list_ids.add(userModel.getKey());
                                            }
                                        }
                                    }
                                }

                                // The empty view appears only when list as a whole is empty, so a
                                // page that adds nothing keeps earlier rows visible.
                                if (list.size() == 0) {
                                    findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
                                }
                            } else {
                                findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
                                Utils.setToast(activity, jsonObject.getString("message"));
                            }
                        } catch (Exception e) {
                            findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
                            Utils.setToast(activity, e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                findViewById(R.id.prog).setVisibility(View.GONE);
                findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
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
        // 5 second initial timeout and up to 2 retries, with Volley's default backoff multiplier
        // lengthening the timeout on each retry.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * The request path this screen actually calls. It queries the endpoint whose data array holds
     * the day's wins, adding game_key unless the filter is "All", and reads no total_pages, so
     * totalpage keeps its old value. For each visible user's record it rewrites bid_am_str into
     * the bid/win/type form the column shows and appends new keys to list. It then sorts all of
     * list by win amount, highest first, and refreshes the adapter once.
     */
    public void Get_Winner3(String date) {
        findViewById(R.id.tv_no).setVisibility(View.GONE);
        findViewById(R.id.prog).setVisibility(View.VISIBLE);
        // Clears the visible rows right away when the caller has just emptied list.
        homePageGameAdapter.notifyDataSetChanged();

        String url;
        if (gameModel.getKey().equals("All")) {
            url = Utils.BASE_URL + "getFilteredUserWins-old?win_date=" + date;
        } else {
            url = Utils.BASE_URL + "getFilteredUserWins-old?win_date=" + date + "&game_key=" + gameModel.getKey();
        }

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("response", response.toString());
                        findViewById(R.id.prog).setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Gson gson = new Gson();
                            if (jsonObject.getBoolean("success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    UserWinModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), UserWinModel.class);

                                    // Only records of visible users pass, the same filter as in
                                    // Get_Winner.
                                    if (user_list_ids.contains(userModel.getUserid())) {

                                        Log.e("getBid_am_str", userModel.getBid_am_str() + "_" + userModel.getUsername());

                                        // Several entries are collapsed into at most one total per
                                        // bid type. Types other than JODI, Andar and Bahar are not
                                        // counted, so they drop out of the string.
                                        if (userModel.getBid_am_str().contains(",")) {
                                            ArrayList<String> bid_type_list = new ArrayList<>();
                                            bid_type_list.addAll(Arrays.asList(userModel.getBid_am_str().split(",")));

                                            // Sum bid and win amounts per bid type into one "bid/win/type" entry each
                                            int j_t = 0, jw_t = 0;
                                            // JODI totals are summed as ints and Andar and Bahar
                                            // totals as floats. The float win totals are cut to
                                            // ints when written, while the bid totals keep their
                                            // float text, such as 5.0.
                                            float a_t = 0, aw_t = 0,
                                                    b_t = 0, bw_t = 0;
                                            String j_str = "";
                                            for (int j = 0; j < bid_type_list.size(); j++) {
                                                String[] str_arr = bid_type_list.get(j).split("/");

                                                // Example: entries x/10/900/JODI, y/5/45.5/Andar and
                                                // z/20/0/JODI give j_t 30, jw_t 900, a_t 5.0, aw_t
                                                // 45.5 and b_t 0. The string becomes
                                                // 30/900/JODI,5.0/45/Andar, provided GetINT and
                                                // GetFLOAT return the numbers written in the text.
                                                if (str_arr[3].equals("JODI")) {
                                                    j_t = j_t + Utils.GetINT(str_arr[1]);
                                                    jw_t = jw_t + Utils.GetINT(str_arr[2]);
                                                }
                                                if (str_arr[3].equals("Andar")) {
                                                    a_t = a_t + Utils.GetFLOAT(str_arr[1]);
                                                    aw_t = aw_t + Utils.GetFLOAT(str_arr[2]);
                                                }
                                                if (str_arr[3].equals("Bahar")) {
                                                    b_t = b_t + Utils.GetFLOAT(str_arr[1]);
                                                    bw_t = bw_t + Utils.GetFLOAT(str_arr[2]);
                                                }
                                            }
                                            // A type is written only if its bid total is above
                                            // zero, and a comma is added only after an earlier
                                            // part, so there is never a leading comma. With no
                                            // positive totals the string becomes empty.
                                            if (j_t > 0) {
                                                j_str = j_str + j_t + "/" + jw_t + "/JODI";
                                            }
                                            if (a_t > 0) {
                                                j_str = j_str + (j_str.equals("") ? "" : ",") + a_t + "/" + ((int) aw_t) + "/Andar";
                                            }
                                            if (b_t > 0) {
                                                j_str = j_str + (j_str.equals("") ? "" : ",") + b_t + "/" + ((int) bw_t) + "/Bahar";
                                            }
                                            // The raw multi-entry string is replaced, so any later
                                            // read of bid_am_str on this record sees only the
                                            // summed form. bid_type is not set on this path.
                                            userModel.setBid_am_str(j_str);

                                            // Multi-entry records are added without a refresh per
                                            // item; the single refresh after sorting shows them.
                                            if (!win_list_ids.contains(userModel.getKey())) {
                                                list.add(userModel);

                                                win_list_ids.add(userModel.getKey());
                                            }
                                        } else {
                                            // A single entry keeps fields 1 to 3, so x/10/900/JODI
                                            // becomes 10/900/JODI, the same layout as the summed
                                            // form above.
                                            String[] str_arr = userModel.getBid_am_str().split("/");
                                            userModel.setBid_type(str_arr[3]);
                                            userModel.setBid_am_str(str_arr[1] + "/" + str_arr[2] + "/" + str_arr[3]);
                                            if (!win_list_ids.contains(userModel.getKey())) {
                                                list.add(userModel);
                                                win_list_ids.add(userModel.getKey());
                                            }
                                        }
                                    }
                                }

                                // An empty list after filtering shows the empty view. The adapter
                                // was already refreshed at the start of the call.
                                if (list.size() == 0) {
                                    findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
                                } else {
                                    // Sorts the whole of list, including rows from earlier calls,
                                    // in descending order of GetINT of each record's win_amount.
                                    // Records with equal amounts keep their relative order,
                                    // because Collections.sort is stable.
                                    Collections.sort(list, new Comparator<UserWinModel>() {
                                        @Override
                                        public int compare(UserWinModel o1, UserWinModel o2) {
                                            int n1 = Utils.GetINT(o1.getWin_amount());
                                            int n2 = Utils.GetINT(o2.getWin_amount());
                                            if (n1 > n2) {
                                                return -1;
                                            } else if (n1 < n2) {
                                                return 1;
                                            } else {
                                                return 0;
                                            }
                                        }
                                    });

                                    // The only refresh for rows added on this path. It runs after
                                    // sorting so the displayed positions follow the sorted order.
                                    homePageGameAdapter.notifyDataSetChanged();
                                }
                            } else {
                                findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
                                Utils.setToast(activity, jsonObject.getString("message"));
                            }
                        } catch (Exception e) {
                            findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
                            Utils.setToast(activity, e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                findViewById(R.id.prog).setVisibility(View.GONE);
                findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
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
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Variant of Get_Winner against the same paged endpoint that keeps each record whole. It only
     * extracts the bid type from the fourth slash field of bid_am_str, and appends a visible
     * user's record when its key is new, refreshing the adapter after each add.
     */
    public void Get_Winner2(String date) {
        findViewById(R.id.tv_no).setVisibility(View.GONE);
        findViewById(R.id.prog).setVisibility(View.VISIBLE);
        homePageGameAdapter.notifyDataSetChanged();

        String url;
        if (gameModel.getKey().equals("All")) {
            url = Utils.BASE_URL + "getFilteredUserWins?win_date=" + date;
        } else {
            url = Utils.BASE_URL + "getFilteredUserWins?win_date=" + date + "&game_key=" + gameModel.getKey();
        }

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("response", response.toString());
                        findViewById(R.id.prog).setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Gson gson = new Gson();
                            if (jsonObject.getBoolean("success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("userWins");
                                totalpage = jsonObject.getInt("total_pages");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    UserWinModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), UserWinModel.class);
                                    Log.e("game", userModel.getGame_name());

                                    if (user_list_ids.contains(userModel.getUserid())) {
                                        // A record whose bid string has fewer than four slash
                                        // fields throws here, and the catch below shows the empty
                                        // view.
                                        userModel.setBid_type(userModel.getBid_am_str().split("/")[3]);

                                        if (!win_list_ids.contains(userModel.getKey())) {
                                            list.add(userModel);
                                            homePageGameAdapter.notifyDataSetChanged();
                                            win_list_ids.add(userModel.getKey());
                                        }
                                    }
                                }

                                if (list.size() == 0) {
                                    findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
                                }
                            } else {
                                findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
                                Utils.setToast(activity, jsonObject.getString("message"));
                            }
                        } catch (Exception e) {
                            findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
                            Utils.setToast(activity, e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                findViewById(R.id.prog).setVisibility(View.GONE);
                findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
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
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Rebuilds game_list with the synthetic "All" entry first, then fetches the games and appends
     * them sorted in ascending order by GetINT of their order field, so "All" stays at the top of
     * the dialog. A failed or unsuccessful response leaves just "All".
     */
    private void Get_Games() {
        game_list.clear();
        game_list.add(new GameModel("All", "All", "", "", ""));

        JSONObject jsonObject = new JSONObject();
        try {
            String url = Utils.BASE_URL + "get-game";

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            Log.e("response", response.toString());
                            // A local list, sorted on its own so that "All" stays first instead of
                            // being sorted among the games. Inside this callback it shadows the
                            // activity's list field.
                            ArrayList<GameModel> list = new ArrayList<>();
                            try {
                                Gson gson = new Gson();
                                if (response.getBoolean("success")) {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        GameModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), GameModel.class);
                                        list.add(userModel);
                                    }

                                    if (list.size() > 0) {
                                        // Ascending by order: games with orders 3, 1 and 2 are
                                        // listed as 1, 2, 3 after "All".
                                        Collections.sort(list, new Comparator<GameModel>() {
                                            @Override
                                            public int compare(GameModel o1, GameModel o2) {
                                                int n1 = Utils.GetINT(o1.getOrder());
                                                int n2 = Utils.GetINT(o2.getOrder());
                                                if (n1 > n2) {
                                                    return 1;
                                                } else if (n1 < n2) {
                                                    return -1;
                                                } else {
                                                    return 0;
                                                }
                                            }
                                        });

                                        game_list.addAll(list);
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
            // Clears the whole Volley cache, for every request sharing this queue, before adding
            // the request, so no cached copy of the game list is used.
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Shows game_list in a borderless, centred dialog. The dialog is kept in dialog_cate so
     * Set_Game can dismiss it after a pick. The transparent window background lets the inflated
     * layout's own background show.
     */
    public void Show_List_Dialog(TextView textView) {
        View myView = getLayoutInflater().inflate(R.layout.list_dialog_listview, null);
        listView = myView.findViewById(R.id.list);
        listView.setAdapter(new GamesListItemAdapter(activity, game_list));

        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(myView);
        dialog_cate.show();
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Applies a picked game as the filter. It updates the label and gameModel and closes the
     * dialog if it is showing. It then clears rows, keys and page before refetching for the date
     * in tv_date, so only wins of the new game are shown.
     */
    public void Set_Game(GameModel model, int position) {
        tv_game.setText(model.getName());
        gameModel = model;
        if (dialog_cate != null && dialog_cate.isShowing()) {
            dialog_cate.dismiss();
        }

        page = 0;
        list.clear();
        win_list_ids.clear();
        if (!tv_date.getText().toString().trim().equals("")) {
            Get_Winner3(tv_date.getText().toString().trim());
        }
    }

    /**
     * Loads the users whose wins this screen may show, then starts Get_Winner3 for today's date.
     * With no Agent_ID, admins and super admins request all accounts of type User, and agents
     * request their own users; with an Agent_ID, that agent's users are requested. The progress
     * bar is hidden only on success; on failure it stays and no winner request follows.
     */
    private void get_allUser() {
        findViewById(R.id.prog).setVisibility(View.VISIBLE);
        user_list.clear();

        JSONObject jsonObject = new JSONObject();
        String url = "";

        try {
            if (Agent_ID == null) {
                if (Utils.userModel.getUser_type().equals(Utils.Admin) || Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
                    // user_type limits get-all-user to accounts of type Utils.User.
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

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            Log.e("response", response.toString());
                            try {
                                Gson gson = new Gson();
                                if (response.getBoolean("success")) {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        UserModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), UserModel.class);
                                        user_list.add(userModel);
                                        // The ids list fills in the same loop as the user list,
                                        // since it is the filter every win record is checked
                                        // against.
                                        user_list_ids.add(userModel.getUserid());
                                    }

                                    findViewById(R.id.prog).setVisibility(View.GONE);
                                    // Uses today's date rather than the text in tv_date. The two
                                    // match on first load, because onCreate writes today's date
                                    // into the view.
                                    String date = Utils.Get_Date();
                                    Get_Winner3(date);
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
                    Map<String, String> headers = new HashMap<String, String>();

                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));
                    return headers;
                }
            };
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Lets any account type other than Agent or Admin delete one win after a confirmation. Each
     * step runs only after the previous one reports "Yes": delete the win record, remove it from
     * both row lists, delete the matching transaction, then re-read the user by phone and lower
     * their balance by the win amount.
     */
    public void Delete_UserWin(UserWinModel model, int adapterPosition) {
        if (Utils.userModel.getUser_type().equals(Utils.Agent) || Utils.userModel.getUser_type().equals(Utils.Admin)) {
            Toast.makeText(activity, "You Can't Delete Any Win", Toast.LENGTH_SHORT).show();
        } else {
            new AlertDialog.Builder(activity)
                    .setTitle("Delete User Win")
                    .setMessage("Are You Sure You Want To Delete This User Win...?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The amount to take back out of the balance, read once from the row
                            // before any request.
                            int amw = Utils.GetINT(model.getWin_amount());

                            String url = Utils.BASE_URL + "delete-user-win/" + model.getKey();
                            APICalling.CallDeleteAPI(activity, url, new Common.APISuccessListener() {
                                @Override
                                public void onSuccessReceived(String success) {
                                    if (success.equals("Yes")) {
                                        // The row leaves both lists as soon as the win record is
                                        // deleted, before the transaction delete. A later failure
                                        // therefore still leaves the row gone from the screen.
                                        list.remove(model);
                                        search_user_list.remove(model);
                                        homePageGameAdapter.notifyDataSetChanged();

                                        // The transaction is deleted by the same key as the win
                                        // record.
                                        String url = Utils.BASE_URL + "deleteTransaction/" + model.getKey();
                                        APICalling.CallDeleteAPI(activity, url, new Common.APISuccessListener() {
                                            @Override
                                            public void onSuccessReceived(String success) {
                                                if (success.equals("Yes")) {
                                                    Toast.makeText(Winner_List_Activity.this, "Deleted", Toast.LENGTH_SHORT).show();
                                                    // The progress dialog opened here is closed on every
                                                    // branch below.
                                                    Utils.ShowProgressDialog(activity, "Validating");

                                                    UserModel userModel = new UserModel();
                                                    // The user is looked up by phone with an empty
                                                    // email, because the win record carries the phone
                                                    // rather than a full user.
                                                    userModel.setPhone(model.getUserphone());
                                                    userModel.setEmail("");

                                                    APICalling.CallGetUserAPI(activity, userModel, new Common.APISuccessListener() {
                                                        @Override
                                                        public void onSuccessReceived(String success) {
                                                            // An empty string from the lookup means no user came
                                                            // back. The dialog is closed and a generic error is
                                                            // shown.
                                                            if (!success.equals("")) {
                                                                UserModel userModel = gson.fromJson(success, UserModel.class);

                                                                int tot = 0;
                                                                if (userModel.getBalance() != null && !userModel.getBalance().equals("")) {
                                                                    try {
                                                                        // An unparsable balance leaves tot at 0, which skips
                                                                        // the update below.
                                                                        tot = Integer.parseInt(userModel.getBalance());
                                                                    } catch (Exception e) {

                                                                    }
                                                                }

                                                                // Take the deleted win amount back out of the user's balance
                                                                if (tot > 0) {
                                                                    // Example: a balance of 500 with a 200 win gives
                                                                    // 300; with a 700 win it would be -200 and is
                                                                    // clamped to 0. A balance of 0 or less is never
                                                                    // updated.
                                                                    int tot2 = tot - amw;
                                                                    if (tot2 < 0) {
                                                                        tot2 = 0;
                                                                    }

                                                                    userModel.setBalance("" + tot2);

                                                                    // Both outcomes only close the dialog; the result is
                                                                    // not reported to the user.
                                                                    APICalling.CallUpdateUserBalanceAPI(activity, userModel, new Common.APISuccessListener() {
                                                                        @Override
                                                                        public void onSuccessReceived(String success) {
                                                                            if (!success.equals("")) {
                                                                                Utils.HideProgressDialog(activity);
                                                                            } else {
                                                                                Utils.HideProgressDialog(activity);
                                                                            }
                                                                        }
                                                                    });
                                                                } else {
                                                                    Utils.HideProgressDialog(activity);
                                                                }
                                                            } else {
                                                                Utils.HideProgressDialog(activity);
                                                                Utils.setToast(activity, getString(R.string.something_went_wrong));
                                                            }
                                                        }
                                                    });
                                                }

                                            }
                                        });

                                    }
                                }
                            });
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Inflates the search menu and sets up its SearchView. The view is tied to this activity's
     * searchable configuration, given a grey hint and white text, and opened expanded so the field
     * is ready for typing. The custom cursor is applied only on API 29 and later, where
     * setTextCursorDrawable exists.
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
            if (Build.VERSION.SDK_INT >= 29) {
                searchText.setTextCursorDrawable(R.drawable.cursor_color);
            }

        }

        EditText txtSearch = ((EditText) searchView.findViewById(com.bumptech.glide.R.id.search_src_text));
        txtSearch.setHintTextColor(Color.LTGRAY);
        txtSearch.setTextColor(Color.WHITE);
        searchView.setQueryHint("Search");

        searchView.setOnQueryTextListener(this);
        // setIconified(false) expands the view at once instead of showing only the search icon.
        searchView.setIconified(false);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        SimpleSearch(query);
        return false;
    }

    /**
     * Filters list by the trimmed query, matching case-insensitively as a substring of the
     * username or, failing that, of the phone, so a row is added at most once. With matches, a new
     * adapter over search_user_list is attached; with none, the current adapter is refreshed and a
     * toast is shown. An empty query restores an adapter over the full list.
     */
    private void SimpleSearch(String cs) {
        String s1 = cs.toString().trim();
        search_user_list.clear();
        if (!s1.equals("")) {
            search_user_list.clear();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getUsername().trim().toLowerCase().contains(s1.toLowerCase())) {
                    search_user_list.add(list.get(i));
                } else if (list.get(i).getUserphone().trim().toLowerCase().contains(s1.toLowerCase())) {
                    search_user_list.add(list.get(i));
                }
            }

            if (search_user_list.size() > 0) {
                homePageGameAdapter = new WinnerListAdapter(this, search_user_list);
                recyclerView.setAdapter(homePageGameAdapter);
            } else {
                // The current adapter may be an earlier search adapter whose array was just
                // cleared, in which case the screen goes blank. If it is the full-list adapter,
                // all rows remain.
                homePageGameAdapter.notifyDataSetChanged();
                Toast.makeText(this, "No Person Found", Toast.LENGTH_SHORT).show();
            }
        } else {
            homePageGameAdapter = new WinnerListAdapter(this, list);
            recyclerView.setAdapter(homePageGameAdapter);
        }
    }

    @Override
    public boolean onQueryTextChange(String s) {
        if (!s.equals("")) {
            search_user_list.clear();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getUsername().trim().toLowerCase().contains(s.toLowerCase())) {
                    search_user_list.add(list.get(i));
                } else if (list.get(i).getUserphone().trim().toLowerCase().contains(s.toLowerCase())) {
                    search_user_list.add(list.get(i));
                }
            }

            if (search_user_list.size() > 0) {
                homePageGameAdapter = new WinnerListAdapter(this, search_user_list);
                recyclerView.setAdapter(homePageGameAdapter);
            } else {
                homePageGameAdapter.notifyDataSetChanged();
                Toast.makeText(this, "No Person Found", Toast.LENGTH_SHORT).show();
            }
        } else {
            homePageGameAdapter = new WinnerListAdapter(this, list);
            recyclerView.setAdapter(homePageGameAdapter);
        }
        // Returning false leaves the SearchView's own handling of the change in place.
        return false;
    }
}
