/*
 * Lets staff browse the bids placed on a chosen date, narrowed by game and by user, and remove
 * single bid entries. Startup loads the user list, from a cached JSON string for admins or from
 * the server otherwise, selects the "All" user and then calls getAllBid for today; the game list
 * loads in parallel. getAllBid turns each server bid into one row per number/amount pair in
 * todayPlayed_List, which backs the RecyclerView adapter, sorts the rows newest first and collects
 * the users seen into filter_user_list for the user picker. Deleting a row goes through
 * Delete_UserBid2, a chain of server calls that rewrites or deletes the bid, refunds the user's
 * balance and updates or deletes the matching transaction. Delete_UserBid does a similar removal
 * directly against the realtime database.
 */
package com.brarara.king_game.AdminModule;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.brarara.king_game.APICalling;
import com.brarara.king_game.Adapters.AllBidHistoryAdp;
import com.brarara.king_game.Adapters.GamesListItemAdapter;
import com.brarara.king_game.Adapters.UserListAdp;
import com.brarara.king_game.AppController;
import com.brarara.king_game.Model.BidModel;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.GameModel;
import com.brarara.king_game.Model.TodayPlayedClassModel;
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
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the current filters (gameModel, userModel and the three header TextViews), the loaded user
 * and game lists, the rows on screen and the scroll paging counters.
 */
public class DeleteBiddingHistory extends AppCompatActivity {
    Toolbar toolbar;

    /**
     * Assigned in onCreate under Utils.AppName_Ref; Delete_UserBid declares its own local
     * reference under Utils.Bidding rather than using BidRef.
     */
    DatabaseReference GamesRef, UserREf, BidRef;

    Activity activity;
    GameModel gameModel;
    /**
     * Show the chosen date, game name and user name; Set_Game, Set_User and Select_Date read this
     * text back to decide whether to reload.
     */
    TextView tv_date, tv_game, tv_user;

    ListView listView;
    /**
     * Shared by the game picker and the user picker, so whichever was opened last is the one
     * Set_Game or Set_User dismisses.
     */
    Dialog dialog_cate;
    EditText edtSearch;
    UserListAdp userListItemAdapter;
    /**
     * Index 0 is always the "All" sentinel; Get_Games appends the server games after it, sorted by
     * their order field.
     */
    ArrayList<GameModel> game_list = new ArrayList<>();
    public ArrayList<BidModel> list = new ArrayList<>();
    /**
     * The selected user filter. getAllBid reads its name, and "All" means no userid parameter, so
     * it must be set before the first getAllBid call; onCreate and get_allUser set it to
     * user_list.get(0).
     */
    UserModel userModel;
    /**
     * user_list and user_list_ids are parallel lists: the id at index i belongs to the model at
     * index i, and index 0 is the "All" sentinel whose id entry is the string "All".
     */
    ArrayList<UserModel> user_list = new ArrayList<>();
    /**
     * Rows shown on screen, one per number/amount pair of a bid; callers clear it before getAllBid
     * because getAllBid only appends to it.
     */
    ArrayList<TodayPlayedClassModel> todayPlayed_List = new ArrayList<>();
    ArrayList<String> user_list_ids = new ArrayList<>();
    /**
     * Users found in the current bid results. filter_user_list gets the "All" sentinel at index 0
     * but filter_user_list_id does not, so indexes in the two lists are offset by one.
     */
    ArrayList<UserModel> filter_user_list = new ArrayList<>();
    ArrayList<String> filter_user_list_id = new ArrayList<>();
    /**
     * Optional intent extra; when present get_allUser loads that agent's users, which limits which
     * bids getAllBid keeps.
     */
    String Agent_ID = null;

    RecyclerView recyclerView;
    AllBidHistoryAdp jodi_today_played_bid_adapter;
    int visibleItemCount;
    LinearLayoutManager linearLayoutManager;
    int firstVisibleItem;
    /**
     * Paging counters for AddScroller; previousTotal is the item count seen when the last batch
     * arrived, and visibleThreshold 0 means the last item must be on screen before page advances.
     */
    private int previousTotal = 0, visibleThreshold = 0;
    int totalItemCount = 0;
    /**
     * page starts at 1 and is reset to 0 by Select_Date, Set_Game and Set_User before each reload.
     */
    int page = 1, totalPages = 0, totalUser = 0;
    /**
     * Shared Gson instance used by getAllBid and by the delete callbacks to parse server JSON.
     */
    Gson gson = new Gson();
    /**
     * Search results for the user picker; cleared on every keystroke so matches never pile up
     * across queries.
     */
    ArrayList<UserModel> userModels_search = new ArrayList<>();

    /**
     * Installs a scroll listener that tracks how far the list has scrolled and moves page forward
     * once the end is near. The listener itself only changes page and loading; the page number is
     * read later when getAllBid builds its URL.
     */
    private void AddScroller() {

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Visible children, total items held by the adapter, and the adapter position of
                // the first visible row are read fresh on every scroll event.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                Log.e("SSSS", recyclerView.getChildCount() + "/" + totalItemCount + "/" +
                        visibleItemCount + "/" + firstVisibleItem);

                // loading stays true until the item count grows past previousTotal, which signals
                // that a new batch arrived; for example previousTotal 0 and 20 items loaded sets
                // loading false and previousTotal 20.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }

                // Fires when the unseen items below the screen are within visibleThreshold; with
                // 20 items, 8 visible and the first visible at 12, 20 - 8 = 12 <= 12 + 0, so page
                // goes from 1 to 2 and loading turns true again.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    page++;
                    loading = true;
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_bid_history);
        set_Toolbar();
        activity = this;
        // Fills the static current user from Utils.Get_Current_User when it is empty, since the
        // role checks below and in Delete_Bid call getUser_type on it.
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }
        // Null when the screen was opened without the extra; that case picks the user source by
        // the signed-in user's role.
        Agent_ID = getIntent().getStringExtra("Agent_ID");

        GamesRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Games);
        UserREf = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("Bid History");

        BidRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Biddings);

        // The RecyclerView and its layout manager must be set up before in_it attaches the adapter
        // and before AddScroller reads linearLayoutManager.
        recyclerView = findViewById(R.id.RecyclerView);
        linearLayoutManager = new LinearLayoutManager(activity);

        recyclerView.setLayoutManager(linearLayoutManager);
        tv_user = findViewById(R.id.tv_user);
        tv_game = findViewById(R.id.tv_game);
        tv_date = findViewById(R.id.tv_date);
        in_it();
        // The date shown and the first query both use Utils.Get_Date, so the header and the loaded
        // rows agree.
        String date = Utils.Get_Date();
        tv_date.setText(date);
        tv_user.setText("All");
        // Sentinel game whose key is "All"; getAllBid compares gameModel.getKey() with "All" to
        // decide whether to send a gameid.
        gameModel = new GameModel("All", "All", "", "", "");
        tv_game.setText(gameModel.getName());

        // Runs on its own request; the game picker simply shows whatever game_list holds at the
        // moment it is opened.
        Get_Games();

        AddScroller();
        tv_date.setOnClickListener(v -> Select_Date());
        tv_game.setOnClickListener(v -> Show_List_Dialog(tv_game));
        tv_user.setOnClickListener(v -> Show_User_List_Dialog(tv_user));
        // Admins and super admins with a cached user list load straight from it; every other path
        // fetches users through get_allUser, which calls getAllBid itself once the users arrive.
        if (Agent_ID == null) {
            if (Utils.userModel.getUser_type().equals(Utils.Admin) ||
                    Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
                // Cached JSON in the same shape as the user list response: a "success" flag and a
                // "data" array of users.
                String str = Utils.GetString(activity, Utils.AllUsers);
                // Sentinel entries go first so that index 0 of both parallel lists means "All".
                user_list.add(new UserModel("1", "All", "", "", ""));
                user_list_ids.add("All");
                if (!str.equals("")) {
                    try {
                        JSONObject response = new JSONObject(str);
                        Gson gson = new Gson();
                        if (response.getBoolean("success")) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                UserModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), UserModel.class);
                                user_list.add(userModel);
                                user_list_ids.add(userModel.getUserid());
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(activity, "" + e.toString(), Toast.LENGTH_SHORT).show();
                    }
                    // The sentinel is chosen here so getAllBid starts unfiltered by user.
                    userModel = user_list.get(0);
                    getAllBid(date);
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
     * Opens a date picker that starts on today and cannot go past today; a chosen date is
     * formatted dd-MM-yyyy, shown in tv_date, and the list is reloaded for it.
     */
    public void Select_Date() {
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker v, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd-MM-yyyy";
                // dd-MM-yyyy matches the date part that getAllBid's sort pattern expects from each
                // bid's date.
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
                String d = sdf.format(myCalendar.getTime());
                tv_date.setText(d);
                // Resetting page and clearing the rows makes the new results replace the old ones,
                // since getAllBid only appends.
                page = 0;
                todayPlayed_List.clear();
                // Each branch below makes the same getAllBid(d) call; the game and user filters
                // reach the query through gameModel and userModel, not through these checks.
                if (!tv_game.equals("")) {
                    if (tv_user.getText().toString().trim().equals("")) {
                        getAllBid(d);
                    } else {
                        if (tv_user.getText().toString().trim().equals("All")) {
                            getAllBid(d);
                        } else {
                            getAllBid(d);
                        }
                    }

                }
            }

        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));

        // The upper bound is the current time in milliseconds, so future days cannot be chosen.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    private void set_Toolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }


    /**
     * Binds the adapter to todayPlayed_List itself, so notifyDataSetChanged shows later changes to
     * that list.
     */
    private void in_it() {
        jodi_today_played_bid_adapter = new AllBidHistoryAdp(todayPlayed_List, activity);
        recyclerView.setAdapter(jodi_today_played_bid_adapter);
        recyclerView.setAdapter(jodi_today_played_bid_adapter);
    }

    /**
     * Starts true so that the first scroll events do not advance page before any rows have
     * arrived.
     */
    private boolean loading = true;

    /**
     * Builds a getFilteredBids URL from the date, the page and whichever filters are not "All",
     * then turns the response into rows appended to todayPlayed_List. Only bids from users in
     * user_list_ids, with non-empty number and amount strings and of type JODI or HARUP, become
     * rows; other bids are skipped.
     */
    public void getAllBid(String date) {
        // Hides the empty-result label while loading; it is shown again only if the finished list
        // has no rows.
        findViewById(R.id.tv_no).setVisibility(View.GONE);

        // Redrawing now makes a list cleared by the caller appear empty while the request is
        // running.
        SetTotalBitAm(todayPlayed_List);
        jodi_today_played_bid_adapter.notifyDataSetChanged();
        Utils.ShowProgressDialog(activity, getString(R.string.Validating));
        String url;
        // Four URL shapes: game "All" and user "All" send only date and page; a specific game adds
        // gameid; a specific user adds userid; both together send date, gameid, userid and page.
        if (gameModel.getKey().equals("All")) {

            // With the user filter at "All", the picker's user list is rebuilt from this result,
            // starting again from the sentinel; with a specific user selected the previous list is
            // kept so the picker can still switch back.
            if (userModel.getName().equals("All")) {
                filter_user_list_id.clear();
                filter_user_list.clear();
                filter_user_list.add(new UserModel("1", "All", "", "", ""));
                url = Utils.BASE_URL + "getFilteredBids?date=" +
                        date + "&page_no" + page;
            } else {
                url = Utils.BASE_URL + "getFilteredBids?" +
                        "date=" + date + "&userid=" + userModel.getUserid() + "&page_no" + page;
            }
        } else {
            if (userModel.getName().equals("All")) {
                filter_user_list_id.clear();
                filter_user_list.clear();
                filter_user_list.add(new UserModel("1", "All", "", "", ""));

                url = Utils.BASE_URL + "getFilteredBids?" +
                        "date=" + date + "&gameid=" + gameModel.getKey() + "&page_no" + page;
            } else {
                url = Utils.BASE_URL + "getFilteredBids?" +
                        "date=" + date + "&gameid=" + gameModel.getKey() + "&userid=" + userModel.getUserid() + "&page_no" + page;
            }
        }
        // The listener receives the response body as a string, and an empty string is treated as
        // failure: only the progress dialog is hidden and nothing is added.
        APICalling.CallGetBidAPI(activity, url, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                Utils.HideProgressDialog(activity);
                if (!success.equals("")) {
                    try {
                        JSONObject bidModel = new JSONObject(success);
                        // The body must hold a "bids" array; a missing key throws JSONException,
                        // which the catch at the end of this callback logs.
                        JSONArray jsonArray = bidModel.getJSONArray("bids");
                        for (int m = 0; m < jsonArray.length(); m++) {
                            BidModel bidmodel = gson.fromJson(jsonArray.getJSONObject(m).toString(), BidModel.class);
                            // Drops bids from users outside the loaded user list, so an agent, or
                            // a screen opened with Agent_ID, sees only bids of that agent's users.
                            if (user_list_ids.contains(bidmodel.getUserid())) {
                                if (!bidmodel.getBid_amount_str().equals("")) {
                                    if (!bidmodel.getBid_string().equals("")) {
                                        if (userModel.getName().equals("All")) {
                                            // Adds each bidding user once; the model is taken from
                                            // user_list at the index where its id sits in
                                            // user_list_ids, which works because the two lists are
                                            // parallel.
                                            if (!filter_user_list_id.contains(bidmodel.getUserid())) {
                                                filter_user_list.add(user_list.get(user_list_ids.indexOf(bidmodel.getUserid())));
                                                filter_user_list_id.add(bidmodel.getUserid());
                                            }
                                        }
                                        // A JODI bid stores its numbers and amounts as parallel
                                        // comma-separated strings, split here into one row per
                                        // pair: "12,45" with "10,20" gives rows (12, 10) and (45,
                                        // 20). Both strings need the same number of entries; fewer
                                        // numbers than amounts throws inside the loop, and the
                                        // outer catch then stops handling the rest of the
                                        // response.
                                        if (bidmodel.getBid_type().equals("JODI")) {
                                            ArrayList<String> bid_num_list = new ArrayList<>();
                                            ArrayList<String> bid_am_list = new ArrayList<>();
                                            if (bidmodel.getBid_amount_str().contains(",")) {
                                                bid_am_list.addAll(Arrays.asList(bidmodel.getBid_amount_str().split(",")));
                                                bid_num_list.addAll(Arrays.asList(bidmodel.getBid_string().split(",")));
                                            } else {
                                                bid_am_list.add(bidmodel.getBid_amount_str());
                                                bid_num_list.add(bidmodel.getBid_string());
                                            }
                                            for (int i = 0; i < bid_am_list.size(); i++) {
                                                TodayPlayedClassModel todayPlayedClassModel = new TodayPlayedClassModel();
                                                // Every row keeps the bid's total and the full
                                                // unsplit strings so Delete_UserBid2 can rebuild the
                                                // bid after removing one pair.
                                                todayPlayedClassModel.setTotal_am(bidmodel.getTotal());
                                                todayPlayedClassModel.setAmount(bid_am_list.get(i));
                                                todayPlayedClassModel.setNumber(bid_num_list.get(i));
                                                todayPlayedClassModel.setGameid(bidmodel.getGameid());
                                                // The id field gets the bid's key and the key field
                                                // gets the bid's _id; Delete_UserBid2 uses the key
                                                // for the bid endpoints and the id for the
                                                // transaction endpoints.
                                                todayPlayedClassModel.setId(bidmodel.getKey());
                                                todayPlayedClassModel.setKey(bidmodel.get_id());
                                                todayPlayedClassModel.setBid_str(bidmodel.getBid_string());
                                                todayPlayedClassModel.setBid_am_str(bidmodel.getBid_amount_str());
                                                // Date and time are joined by a newline for display;
                                                // the sort below replaces that newline with a space
                                                // before parsing.
                                                todayPlayedClassModel.setBidtime(bidmodel.getDate() + "\n" + bidmodel.getTime());
                                                todayPlayedClassModel.setUserid(bidmodel.getUserid());
                                                todayPlayedClassModel.setUsername("" + bidmodel.getUsername());
                                                todayPlayedClassModel.setPhone("" + bidmodel.getUserphone());
                                                todayPlayedClassModel.setBid_type(bidmodel.getBid_type());
                                                todayPlayedClassModel.setGamename(bidmodel.getGame_name());
                                                todayPlayed_List.add(todayPlayedClassModel);
                                            }
                                        } else if (bidmodel.getBid_type().equals("HARUP")) {
                                            ArrayList<String> bid_num_list = new ArrayList<>();
                                            ArrayList<String> bid_am_list = new ArrayList<>();
                                            if (bidmodel.getBid_amount_str().contains(",")) {
                                                bid_am_list.addAll(Arrays.asList(bidmodel.getBid_amount_str().split(",")));
                                                bid_num_list.addAll(Arrays.asList(bidmodel.getBid_string().split(",")));
                                            } else {
                                                bid_am_list.add(bidmodel.getBid_amount_str());
                                                bid_num_list.add(bidmodel.getBid_string());
                                            }
                                            for (int i = 0; i < bid_am_list.size(); i++) {
                                                TodayPlayedClassModel todayPlayedClassModel = new TodayPlayedClassModel();
                                                todayPlayedClassModel.setTotal_am(bidmodel.getTotal());
                                                todayPlayedClassModel.setAmount(bid_am_list.get(i));
                                                todayPlayedClassModel.setNumber(bid_num_list.get(i));
                                                todayPlayedClassModel.setGameid(bidmodel.getGameid());
                                                todayPlayedClassModel.setId(bidmodel.getKey());
                                                todayPlayedClassModel.setKey(bidmodel.get_id());
                                                todayPlayedClassModel.setBid_str(bidmodel.getBid_string());
                                                todayPlayedClassModel.setBid_am_str(bidmodel.getBid_amount_str());
                                                todayPlayedClassModel.setBidtime(bidmodel.getDate() + "\n" + bidmodel.getTime());
                                                todayPlayedClassModel.setUserid(bidmodel.getUserid());
                                                todayPlayedClassModel.setGamename(bidmodel.getGame_name());
                                                todayPlayedClassModel.setUsername("" + bidmodel.getUsername());
                                                todayPlayedClassModel.setPhone("" + bidmodel.getUserphone());
                                                // Integer.parseInt throws on a non-numeric number,
                                                // and the outer catch then ends processing of the
                                                // whole response.
                                                if (Integer.parseInt(bid_num_list.get(i)) < 10) {
                                                    todayPlayedClassModel.setBid_type("Andar");
                                                } else {
                                                    todayPlayedClassModel.setBid_type("Bahar");
                                                }
                                                todayPlayed_List.add(todayPlayedClassModel);
                                            }
                                        }

                                    }
                                }
                            }

                        }
                        // With no rows only the empty label is shown; the adapter already reflects
                        // the cleared list from the redraw at the top of this method.
                        if (todayPlayed_List.size() == 0) {
                            findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
                        } else {
                            // Sorts rows by bid time ascending, then reverse puts the newest
                            // first. Times are read with "dd-MM-yyyy hh:mm a" in the Asia/Kolkata
                            // zone, so a bid dated 05-03-2024 with time 03:15 PM parses; a row
                            // that fails to parse compares equal to the other row.
                            Collections.sort(todayPlayed_List, new Comparator<TodayPlayedClassModel>() {
                                @Override
                                public int compare(TodayPlayedClassModel m1, TodayPlayedClassModel m2) {
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
                                    sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
                                    try {
                                        long l1 = sdf.parse(m1.getBidtime().replace("\n", " ").trim()).getTime();
                                        long l2 = sdf.parse(m2.getBidtime().replace("\n", " ").trim()).getTime();
                                        return Long.compare(l1, l2);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    return 0;
                                }
                            });
                            Collections.reverse(todayPlayed_List);
                            // A fresh adapter over the same list replaces the one from in_it;
                            // later notifyDataSetChanged calls through this field reach the new
                            // adapter.
                            jodi_today_played_bid_adapter = new AllBidHistoryAdp(todayPlayed_List, activity);
                            recyclerView.setAdapter(jodi_today_played_bid_adapter);
                            // Runs after sorting; any failure in the try block skips the sort and
                            // the adapter reset but leaves rows added so far in the list.
                            SetTotalBitAm(todayPlayed_List);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("ex", e.toString());
                    }
                }
            }
        });
    }


    /**
     * Adds each row's amount, read through Utils.GetINT, into the local t; the method returns
     * nothing and changes no field.
     */
    private void SetTotalBitAm(ArrayList<TodayPlayedClassModel> todayPlayedList) {
        int t = 0;
        for (int i = 0; i < todayPlayedList.size(); i++) {
            t += Utils.GetINT(todayPlayedList.get(i).getAmount());
        }
    }

    /**
     * Fetches the game list with a GET request carrying a bearer token, sorts the games by order
     * and appends them after the "All" sentinel in game_list.
     */
    private void Get_Games() {
        // game_list is rebuilt from scratch so the sentinel stays at index 0 even if this method
        // runs again.
        game_list.clear();
        game_list.add(new GameModel("All", "All", "", "", ""));
        JSONObject jsonObject = new JSONObject();
        try {
            Utils.ShowProgressDialog(activity, getString(R.string.Loading));
            String url = Utils.BASE_URL + "get-game";
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("response", response.toString());
                            Utils.HideProgressDialog(activity);
                            ArrayList<GameModel> list1 = new ArrayList<>();
                            try {
                                Gson gson = new Gson();
                                if (response.getBoolean("success")) {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        GameModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), GameModel.class);
                                        list1.add(userModel);
                                    }
                                    // Ascending by numeric order: games with orders "3", "1", "2"
                                    // end up 1, 2, 3; Collections.sort is stable, so ties keep
                                    // server order.
                                    Collections.sort(list1, new Comparator<GameModel>() {
                                        @Override
                                        public int compare(GameModel o1, GameModel o2) {
                                            int n1 = Utils.GetINT(o1.getOrder());
                                            int n2 = Utils.GetINT(o2.getOrder());
                                            if (n1 > n2)
                                                return 1;
                                            if (n1 < n2)
                                                return -1;
                                            return 0;
                                        }
                                    });
                                    game_list.addAll(list1);
                                } else {
                                    // A false success flag shows the server's message and leaves
                                    // game_list holding only the sentinel.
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
                            Utils.HideProgressDialog(activity);
                            Log.e("error", error.toString());
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    // The token comes from Utils.GetToken on each request, so the header always
                    // carries the currently stored value.
                    headers.put("Authorization", ("Bearer " + Utils.GetToken(activity)));
                    return headers;
                }
            };
            // Clears every cached response in the shared Volley queue so this GET is not answered
            // from cache.
            AppController.getInstance().getRequestQueue().getCache().clear();
            // 5000 ms timeout, up to 2 retries, and a backoff multiplier of 1, so each retry keeps
            // the same 5000 ms timeout.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1f));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stores the chosen game, closes the open picker, resets paging and clears the rows, then
     * reloads for the date in tv_date when one is shown.
     */
    public void Set_Game(GameModel model, int i) {
        tv_game.setText(model.getName());
        gameModel = model;
        if (dialog_cate != null && dialog_cate.isShowing()) {
            dialog_cate.dismiss();
        }
        page = 0;

        todayPlayed_List.clear();
        if (!tv_date.getText().toString().trim().equals("")) {
            String date = tv_date.getText().toString().trim();

            // All three branches make the same call; the chosen user reaches the query through
            // userModel.
            if (tv_user.getText().toString().trim().equals("")) {
                getAllBid(date);
            } else {
                if (tv_user.getText().toString().trim().equals("All")) {
                    getAllBid(date);
                } else {
                    getAllBid(date);
                }
            }

        }
    }

    /**
     * Builds the game picker over game_list and keeps it in dialog_cate so Set_Game can dismiss it
     * after a choice.
     */
    public void Show_List_Dialog(TextView textView) {
        View v = getLayoutInflater().inflate(R.layout.list_dialog_listview, null);
        listView = v.findViewById(R.id.list);
        listView.setAdapter(new GamesListItemAdapter(activity, game_list));

        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(v);
        dialog_cate.show();
        // The transparent window background lets the inflated layout's own shape show instead of
        // the default dialog frame.
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Stores the chosen user, closes the picker, resets paging and clears the rows, then reloads
     * when both the date and the game text are non-empty.
     */
    public void Set_User(UserModel model, int i) {
        tv_user.setText(model.getName());
        userModel = model;

        if (dialog_cate != null && dialog_cate.isShowing()) {
            dialog_cate.dismiss();
        }
        page = 0;

        todayPlayed_List.clear();
        if (!tv_date.getText().toString().trim().equals("") && !tv_game.getText().toString().trim().equals("")) {
            String date = tv_date.getText().toString().trim();
            if (model.getName().equals("All")) {
                getAllBid(date);
            } else {
                getAllBid(date);
            }
        }

    }

    /**
     * Opens a searchable user picker. It starts with the users seen in the current bids, but each
     * keystroke searches the full user_list, and an empty query or a query with no match shows all
     * of user_list.
     */
    public void Show_User_List_Dialog(TextView textView) {
        // filter_user_list only gains its sentinel during getAllBid with user "All", so it is
        // empty until the first load has started.
        if (filter_user_list.size() == 0) {
            Toast.makeText(activity, "No Any User Bid in This Game", Toast.LENGTH_SHORT).show();
            return;
        }
        View v = getLayoutInflater().inflate(R.layout.list_dialog_games, null);
        ((TextView) v.findViewById(R.id.text)).setText("Select User");

        ((TextView) v.findViewById(R.id.text)).setVisibility(View.VISIBLE);
        edtSearch = v.findViewById(R.id.edtSearch);
        edtSearch.setVisibility(View.VISIBLE);
        RecyclerView listView = v.findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        userListItemAdapter = new UserListAdp(activity, filter_user_list, "");
        listView.setAdapter(userListItemAdapter);

        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(v);
        dialog_cate.show();
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Case-insensitive prefix match on name or phone: "ra" matches "Ravi" and "RAJ",
                // and "98" matches any phone starting with 98.
                String str = s.toString().trim();
                userModels_search.clear();
                if (!str.equals("")) {

                    for (int i = 0; i < user_list.size(); i++) {
                        if (user_list.get(i).getName().trim().toLowerCase().startsWith(str.toLowerCase())
                                || user_list.get(i).getPhone().trim().toLowerCase().startsWith(str.toLowerCase())) {
                            userModels_search.add(user_list.get(i));
                        }
                    }
                    if (userModels_search.size() > 0) {
                        userListItemAdapter = new UserListAdp(activity, userModels_search, "");
                        // A new adapter is set on the dialog's local RecyclerView for each query
                        // instead of updating the old one.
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
     * Reloads the user list with the sentinel first, then asks the server for users based on who
     * is looking: with no Agent_ID, admins and super admins get all users of type Utils.User, and
     * an agent gets their own users; with Agent_ID, that agent's users. On success it selects
     * "All" and loads today's bids.
     */
    private void get_allUser() {
        Utils.ShowProgressDialog(activity, getString(R.string.Validating));
        // Clearing both lists together keeps them parallel before the sentinel and the server
        // users are added.
        user_list.clear();
        user_list_ids.clear();
        user_list.add(new UserModel("1", "All", "", "", ""));
        user_list_ids.add("All");
        JSONObject jsonObject = new JSONObject();
        try {

            String url = "";
            // For a user type that is neither admin, super admin nor agent, url stays empty.
            if (Agent_ID == null) {
                if (Utils.userModel.getUser_type().equals(Utils.Admin) ||
                        Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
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
                                        user_list_ids.add(userModel.getUserid());
                                    }
                                    // This dialog is hidden before getAllBid shows its own.
                                    Utils.HideProgressDialog(activity);

                                    // Loads with Utils.Get_Date rather than the text in tv_date;
                                    // both hold today's date at startup.
                                    String date = Utils.Get_Date();
                                    userModel = user_list.get(0);
                                    getAllBid(date);
                                } else {
                                    Utils.setToast(activity, response.getString("message"));
                                    Utils.HideProgressDialog(activity);
                                }
                            } catch (Exception e) {
                                Utils.setToast(activity, e.toString());
                                Utils.HideProgressDialog(activity);
                            }


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("error", error.toString());
                            Utils.HideProgressDialog(activity);
                        }
                    });
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1f));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Agents and admins get a toast and nothing else; any other user type is asked to confirm, and
     * on Yes the row's whole-bid total is passed on with the row's list position.
     */
    public void Delete_Bid(int position, TodayPlayedClassModel model) {
        if (Utils.userModel.getUser_type().equals(Utils.Agent)
                || Utils.userModel.getUser_type().equals(Utils.Admin)) {
            Toast.makeText(activity, "You Can't Delete Any Bid", Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Delete");
        builder.setMessage("Are you sure you want to delete Bids");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The bid total must be an integer string or Integer.parseInt throws;
                // Delete_UserBid2 refunds this total minus what remains of the bid.
                int t = Integer.parseInt(model.getTotal_am());
                Delete_UserBid2(model, t, position);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Removes one number/amount pair from a bid. If pairs remain, it updates the bid, refunds the
     * difference, updates the transaction and notifies the user; if none remain, it deletes the
     * bid, refunds the full total and deletes the transaction. Each call starts only after the
     * previous one reports success; a failure shows a toast naming the step and stops, and steps
     * already done are not undone.
     */
    private void Delete_UserBid2(TodayPlayedClassModel todayPlayedClassModel, int finalT_bal, int position) {
        ArrayList<String> bid_num_list = new ArrayList<>();
        ArrayList<String> bid_am_list = new ArrayList<>();
        if (todayPlayedClassModel.getBid_am_str().contains(",")) {
            bid_am_list.addAll(Arrays.asList(todayPlayedClassModel.getBid_am_str().split(",")));
            bid_num_list.addAll(Arrays.asList(todayPlayedClassModel.getBid_str().split(",")));
        } else {
            bid_am_list.add(todayPlayedClassModel.getBid_am_str());
            bid_num_list.add(todayPlayedClassModel.getBid_str());
        }
        // The split lists are stored on the row model; Delete_UserBid reads bid_num_list from such
        // models.
        todayPlayedClassModel.setBid_num_list(bid_num_list);
        todayPlayedClassModel.setBid_am_list(bid_am_list);
        int rem_t = 0;

        // Removes only the first pair matching both number and amount, then stops: with "12,45,78"
        // and "10,20,30", the row (45, 20) leaves "12,78" and "10,30". With a repeated pair such
        // as "12,12" and "10,10", one copy stays.
        for (int j = 0; j < bid_num_list.size(); j++) {
            if (todayPlayedClassModel.getNumber().equals(bid_num_list.get(j))
                    && todayPlayedClassModel.getAmount().equals(bid_am_list.get(j))) {


                Log.e("mastch", "Yes");
                bid_am_list.remove(j);
                bid_num_list.remove(j);
                break;

            }
        }
        // Sums the remaining amounts, 10 + 30 = 40 in the example above; each amount must be an
        // integer string.
        for (int j = 0; j < bid_num_list.size(); j++) {
            rem_t += Integer.parseInt(bid_am_list.get(j));
        }
        if (bid_am_list.size() > 0) {
            BidModel bidModel = new BidModel();
            bidModel.setBid_string(TextUtils.join(",", bid_num_list));
            bidModel.setBid_amount_str(TextUtils.join(",", bid_am_list));

            bidModel.setTotal("" + rem_t);
            bidModel.setBid_amount("" + rem_t);
            // The row's key holds the bid's _id, set in getAllBid, which identifies the bid for
            // the update.
            bidModel.set_id(todayPlayedClassModel.getKey());

            TransactionModel transactionModel = new TransactionModel();
            // The transaction record keeps the bid numbers in screenshot and the amounts in
            // transaction_id, both comma-joined, with the new total as amount.
            transactionModel.setScreenshot(TextUtils.join(",", bid_num_list));
            transactionModel.setTransaction_id(TextUtils.join(",", bid_am_list));
            transactionModel.setAmount("" + rem_t);
            transactionModel.setKey(todayPlayedClassModel.getId());

            // Effectively final copy so the nested callbacks can use the remaining total.
            int finalRem_t = rem_t;
            APICalling.CallUpdateBidAPI(activity, bidModel, new Common.APISuccessListener() {
                @Override
                public void onSuccessReceived(String success) {
                    // The update call reports success with the exact string "Yes"; anything else
                    // ends the chain with a toast.
                    if (success.equals("Yes")) {

                        UserModel userModel = new UserModel();
                        // The row's phone field may hold an email address, so the user lookup uses
                        // whichever it contains.
                        if (todayPlayedClassModel.getPhone().contains("@")) {
                            userModel.setEmail(todayPlayedClassModel.getPhone());
                        } else {
                            userModel.setPhone(todayPlayedClassModel.getPhone());
                        }
                        APICalling.CallGetUserAPI(activity, userModel, new Common.APISuccessListener() {
                            @Override
                            public void onSuccessReceived(String success) {
                                if (!success.equals("")) {
                                    UserModel userModel = gson.fromJson(success, UserModel.class);

                                    int bal = 0;
                                    if (userModel.getBalance() != null) {
                                        bal = Integer.parseInt(userModel.getBalance());
                                    }
                                    // Refund is the old total minus the remaining total: 60 - 40 =
                                    // 20 in the running example, added to the user's current
                                    // balance.
                                    int addbal = finalT_bal - finalRem_t;
                                    bal = bal + addbal;
                                    userModel.setBalance("" + bal);
                                    APICalling.CallUpdateUserBalanceAPI(activity, userModel, new Common.APISuccessListener() {
                                        @Override
                                        public void onSuccessReceived(String success) {
                                            if (!success.equals("")) {
                                                APICalling.CallUpdateTransactionAPI(activity, transactionModel, new Common.APISuccessListener() {
                                                    @Override
                                                    public void onSuccessReceived(String success) {
                                                        if (!success.equals("")) {
                                                            Utils.HideProgressDialog(activity);
                                                            // Removes by the index Delete_Bid passed in, so the
                                                            // list must not be reloaded or reordered while these
                                                            // calls run.
                                                            todayPlayed_List.remove(position);
                                                            jodi_today_played_bid_adapter.notifyDataSetChanged();
                                                            // Sends the notification through CreateNotification
                                                            // using the transaction model's user id as the
                                                            // target.
                                                            CreateNotification("Bid Deleted By Admin From Your Account", "Bid Deleted", transactionModel.getUserId());
                                                        } else {
                                                            Utils.HideProgressDialog(activity);
                                                            Utils.setToast(activity, "CallUpdateTransactionAPI" + getString(R.string.something_went_wrong));
                                                        }
                                                    }
                                                });
                                            } else {
                                                Utils.HideProgressDialog(activity);
                                                Utils.setToast(activity, "CallUpdateUserBalanceAPI" + getString(R.string.something_went_wrong));
                                            }
                                        }
                                    });
                                } else {
                                    Utils.HideProgressDialog(activity);
                                    Utils.setToast(activity, "CallGetUserAPI" + getString(R.string.something_went_wrong));
                                }
                            }
                        });
                    } else {
                        Utils.HideProgressDialog(activity);
                        Utils.setToast(activity, "CallUpdateBidAPI" + getString(R.string.something_went_wrong));
                    }
                }
            });
        } else {
            // No pairs remain, so the whole bid is deleted through delete-bid with the bid's _id
            // in the path.
            String url = Utils.BASE_URL + "delete-bid/" + todayPlayedClassModel.getKey();
            APICalling.CallDeleteAPI2(activity, url, new Common.APISuccessListener() {
                @Override
                public void onSuccessReceived(String success) {
                    if (success.equals("Yes")) {
                        UserModel userModel = new UserModel();
                        if (todayPlayedClassModel.getPhone().contains("@")) {
                            userModel.setEmail(todayPlayedClassModel.getPhone());
                        } else {
                            userModel.setPhone(todayPlayedClassModel.getPhone());
                        }
                        APICalling.CallGetUserAPI(activity, userModel, new Common.APISuccessListener() {
                            @Override
                            public void onSuccessReceived(String success) {
                                if (!success.equals("")) {
                                    UserModel userModel = gson.fromJson(success, UserModel.class);

                                    int bal = 0;
                                    if (userModel.getBalance() != null) {
                                        bal = Integer.parseInt(userModel.getBalance());
                                    }
                                    // The whole bid is gone, so the full original total is
                                    // refunded.
                                    bal = finalT_bal + bal;
                                    userModel.setBalance("" + bal);
                                    APICalling.CallUpdateUserBalanceAPI(activity, userModel, new Common.APISuccessListener() {
                                        @Override
                                        public void onSuccessReceived(String success) {
                                            if (!success.equals("")) {

                                                // The transaction is deleted by the row's id, which
                                                // holds the bid's key.
                                                String url = Utils.BASE_URL + "deleteTransaction/" + todayPlayedClassModel.getId();
                                                APICalling.CallDeleteAPI2(activity, url, new Common.APISuccessListener() {
                                                    @Override
                                                    public void onSuccessReceived(String success) {
                                                        if (!success.equals("")) {
                                                            Utils.HideProgressDialog(activity);
                                                            todayPlayed_List.remove(position);
                                                            jodi_today_played_bid_adapter.notifyDataSetChanged();
                                                        } else {
                                                            Utils.HideProgressDialog(activity);
                                                            Utils.setToast(activity, "CallAddTransactionAPI" + getString(R.string.something_went_wrong));
                                                        }
                                                    }
                                                });

                                            } else {
                                                Utils.HideProgressDialog(activity);
                                                Utils.setToast(activity, "CallUpdateUserBalanceAPI" + getString(R.string.something_went_wrong));
                                            }
                                        }
                                    });
                                } else {
                                    Utils.HideProgressDialog(activity);
                                    Utils.setToast(activity, "CallGetUserAPI" + getString(R.string.something_went_wrong));
                                }
                            }
                        });
                    } else {
                        Utils.HideProgressDialog(activity);
                        Utils.setToast(activity, "CallDeleteBidAPI" + getString(R.string.something_went_wrong));
                    }
                }
            });
        }
    }

    /**
     * Builds a JSON payload with the type "Notification", the title, the message text and the
     * target id, and hands it to Utils.notifiy; a JSONException while building it is only printed.
     */
    public void CreateNotification(String noti_text, String title, String id) {
        JSONObject data = new JSONObject();
        try {
            data.put("NotificationType", "Notification");
            data.put("title", title);
            data.put("msg", noti_text);
            data.put("id", id);
            Utils.notifiy(data, activity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes bids one at a time using the realtime database: bidKeyList and bidDelList are
     * parallel queues, and each pass handles the head of both and calls itself for the rest. Both
     * lists must be non-empty and each model must carry bid_num_list and bid_pos_list.
     */
    private void Delete_UserBid(ArrayList<TodayPlayedClassModel> bidDelList, ArrayList<String> bidKeyList, int finalT_bal) {
        DatabaseReference BidRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Bidding);
        // Reads the head bid once; if the node does not exist nothing happens and the queue is not
        // advanced.
        BidRef.child(bidKeyList.get(0)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    BidModel bidmodel = snapshot.getValue(BidModel.class);

                    ArrayList<String> bid_num_list = new ArrayList<>();
                    ArrayList<String> bid_am_list = new ArrayList<>();
                    if (bidmodel.getBid_amount_str().contains(",")) {
                        bid_am_list.addAll(Arrays.asList(bidmodel.getBid_amount_str().split(",")));
                        bid_num_list.addAll(Arrays.asList(bidmodel.getBid_string().split(",")));
                    } else {
                        bid_am_list.add(bidmodel.getBid_amount_str());
                        bid_num_list.add(bidmodel.getBid_string());
                    }
                    int rem_t = 0;

                    // Compares each stored number with the head model's bid_num_list and removes
                    // matching positions from both parallel lists.
                    for (int j = 0; j < bid_num_list.size(); j++) {
                        for (int k = 0; k < bidDelList.get(0).getBid_num_list().size(); k++) {
                            if (bidDelList.get(0).getBid_num_list().get(k).equals(bid_num_list.get(j))) {
                                bid_am_list.remove(j);
                                bid_num_list.remove(j);
                            }
                        }
                    }
                    // Remaining amounts must be integer strings for Integer.parseInt.
                    for (int j = 0; j < bid_num_list.size(); j++) {
                        rem_t += Integer.parseInt(bid_am_list.get(j));
                    }
                    if (bid_am_list.size() > 0) {
                        bidmodel.setBid_string(TextUtils.join(",", bid_num_list));
                        bidmodel.setBid_amount_str(TextUtils.join(",", bid_am_list));

                        bidmodel.setTotal("" + rem_t);
                        // Writes the shortened bid back to the node it was read from.
                        snapshot.getRef().setValue(bidmodel);

                        // Three separate writes keep the transaction under the bid's key in step
                        // with the bid: screenshot holds the numbers, transaction_id the amounts
                        // and amount the new total, the same mapping Delete_UserBid2 uses.
                        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).
                                child(bidmodel.getKey()).child("screenshot").setValue(TextUtils.join(",", bid_num_list));

                        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).
                                child(bidmodel.getKey()).child("transaction_id").setValue(TextUtils.join(",", bid_am_list));

                        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).
                                child(bidmodel.getKey()).child("amount").setValue("" + rem_t);
                        // The screen row to drop comes from the head model's first stored
                        // position, so positions must still match todayPlayed_List.
                        int pos = bidDelList.get(0).getBid_pos_list().get(0);
                        todayPlayed_List.remove(pos);
                        jodi_today_played_bid_adapter.notifyDataSetChanged();
                        // Both queues drop their head together so they stay parallel for the next
                        // pass.
                        bidKeyList.remove(0);
                        bidDelList.remove(0);
                        if (bidKeyList.size() > 0) {
                            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).
                                    child(Utils.Users).child(bidmodel.getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    if (snapshot.exists()) {
                                        UserModel userModel = snapshot.getValue(UserModel.class);
                                        int bal = 0;
                                        if (userModel.getBalance() != null) {
                                            // Balances are read as floats and truncated to int, so
                                            // "150.5" becomes 150 before finalT_bal is added.
                                            bal = (int) Float.parseFloat(userModel.getBalance());
                                        }
                                        bal = bal + finalT_bal;
                                        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref)
                                                .child(Utils.Users).child(userModel.getUserid()).child("balance").setValue("" + bal);
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });
                            // The recursive call starts right after the balance read is started,
                            // not after it completes, so each pass performs its own balance read
                            // and write.
                            Delete_UserBid(bidDelList, bidKeyList, finalT_bal);
                        } else {
                            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).
                                    child(Utils.Users).child(bidmodel.getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    if (snapshot.exists()) {
                                        UserModel userModel = snapshot.getValue(UserModel.class);
                                        int bal = 0;
                                        if (userModel.getBalance() != null) {
                                            bal = (int) Float.parseFloat(userModel.getBalance());
                                        }
                                        bal = bal + finalT_bal;
                                        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref)
                                                .child(Utils.Users).child(userModel.getUserid()).child("balance").setValue("" + bal);
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });

                            // The last queued bid also credits the balance and then shows a toast.
                            Toast.makeText(activity, "Deleted", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // No numbers remain, so the bid node is removed, and only after that
                        // succeeds is the transaction under the bid's key cleared by writing null.
                        snapshot.getRef().removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).
                                            child(Utils.Transactions).child(bidmodel.getKey()).setValue(null);


                                    // Same position bookkeeping and queue advance as the update
                                    // branch above.
                                    int pos = bidDelList.get(0).getBid_pos_list().get(0);
                                    todayPlayed_List.remove(pos);
                                    jodi_today_played_bid_adapter.notifyDataSetChanged();
                                    bidKeyList.remove(0);
                                    bidDelList.remove(0);
                                    if (bidKeyList.size() > 0) {

                                        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).
                                                child(Utils.Users).child(bidmodel.getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                if (snapshot.exists()) {
                                                    UserModel userModel = snapshot.getValue(UserModel.class);
                                                    int bal = 0;
                                                    if (userModel.getBalance() != null) {
                                                        bal = (int) Float.parseFloat(userModel.getBalance());
                                                    }
                                                    bal = bal + finalT_bal;
                                                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref)
                                                            .child(Utils.Users).child(userModel.getUserid()).child("balance").setValue("" + bal);
                                                }
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError error) {

                                            }
                                        });
                                        // Continues with the next queued bid, again without
                                        // waiting for the balance write.
                                        Delete_UserBid(bidDelList, bidKeyList, finalT_bal);
                                    } else {
                                        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).
                                                child(Utils.Users).child(bidmodel.getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                if (snapshot.exists()) {
                                                    UserModel userModel = snapshot.getValue(UserModel.class);
                                                    int bal = 0;
                                                    if (userModel.getBalance() != null) {
                                                        bal = (int) Float.parseFloat(userModel.getBalance());
                                                    }
                                                    bal = bal + finalT_bal;
                                                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref)
                                                            .child(Utils.Users).child(userModel.getUserid()).child("balance").setValue("" + bal);
                                                }
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError error) {

                                            }
                                        });
                                        Toast.makeText(activity, "Deleted", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
}
