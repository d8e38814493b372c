/*
 * Lists the bids placed by one user on a chosen date, optionally narrowed to one game, and loads
 * them page by page. onCreate puts the current date in the date field and starts Get_Games, whose
 * success path puts the sorted games after an All entry and then requests page 1 of bids. Choosing
 * a new date in Select_Date or a new game in Set_Game resets page, previousTotal, loading and the
 * bid list before requesting page 1 again. Each getAllBid response updates totalpage and appends
 * to list, the same object the adapter shows. The scroll listener requests later pages only while
 * page stays within totalpage.
 */
package com.brarara.king_game.AdminModule;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.brarara.king_game.APICalling;
import com.brarara.king_game.Adapters.BidStatementAdapterForAdmin;
import com.brarara.king_game.Adapters.GamesListItemAdapter;
import com.brarara.king_game.AppController;
import com.brarara.king_game.Model.BidModel;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.GameModel;
import com.brarara.king_game.Model.TodayPlayedClassModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserBiddingHistory extends AppCompatActivity implements BidStatementAdapterForAdmin.StatementEventListener {
    Activity activity;
    LinearLayoutManager linearLayoutManager;
    RecyclerView recyclerView;
    BidStatementAdapterForAdmin jodi_today_played_bid_adapter;
    GameModel gameModel;
    Toolbar toolbar;
    TextView tv_date, tv_game;
    ListView listView;
    /**
     * Game choices for the dialog; Get_Games puts the All entry at index 0, ahead of the fetched
     * games.
     */
    ArrayList<GameModel> game_list = new ArrayList<>();
    Dialog dialog_cate;
    /**
     * Shared with the adapter; cleared on each date or game change and extended by each bid page.
     */
    public ArrayList<BidModel> list = new ArrayList<>();
    ArrayList<TodayPlayedClassModel> todayPlayed_List = new ArrayList<>();
    private int previousTotal = 0;
    /**
     * True while a page request is pending; it starts true so scrolling cannot request a page
     * before the first one arrives.
     */
    private boolean loading = true;
    private int visibleThreshold = 0;
    int visibleItemCount, totalItemCount, firstVisibleItem;
    /**
     * totalpage stays 0 until the first bid response, so no scroll-triggered request can pass the
     * page check before then.
     */
    int page = 1, totalpage = 0;
    /**
     * Read from the launching intent and added to every bid URL as userid.
     */
    String UserID = "";
    Gson gson=new Gson();

    // Requests the next page once the list is scrolled to its end, up to the last page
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
                    // A larger count means the pending page has arrived, so a new request may
                    // start.
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                if (!loading && (totalItemCount - visibleItemCount)
                        <= firstVisibleItem + visibleThreshold) {
                    // page is raised before the bound check, so with totalpage 3 and page 3 the
                    // next trigger makes page 4 and sends nothing.
                    page = page + 1;
                    if(page<=totalpage) {
                        loading = true;
                        // The date is read from the text field, so each page request uses the date
                        // currently shown.
                        getAllBid(tv_date.getText().toString().trim());
                    }
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_bid_history);
        set_Toolbar();
        activity = this;

        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }

        // Must be read before any getAllBid call, because it goes into every bid URL.
        UserID = getIntent().getStringExtra("User_ID");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserBiddingHistory.this.finish();
            }
        });

        ((TextView)findViewById(R.id.tv_title)).setText("User Bid History");

        recyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);

        tv_game = (TextView) findViewById(R.id.tv_game);

        tv_date = (TextView) findViewById(R.id.tv_date);
        // in_it creates the adapter over list before anything can notify it.
        in_it();
        // The date is shown before Get_Games starts, because its success callback reads this field
        // to fetch the first page.
        String date = Utils.Get_Date();
        tv_date.setText(date);

        // The default selection is an All entry, and getAllBid leaves gameid out of the URL while
        // the selected key is All.
        gameModel = new GameModel("All", "All", "", "", "");
        tv_game.setText(gameModel.getName());

        // The first page of bids is requested from Get_Games' success path, not directly from
        // onCreate.
        Get_Games();

        AddScroller();


        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Select_Date();
            }
        });

        tv_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show_List_Dialog(tv_game);
            }
        });


    }

    /**
     * Opens a date picker, and on a pick shows the date, resets paging and the list, and fetches
     * page 1 for that date.
     */
    public void Select_Date() {
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Both monthOfYear and Calendar.MONTH are zero-based, so month index 2 formats as
                // 03 and day 5 as 05 in dd-MM-yyyy.
                String d = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(myCalendar.getTime());
                tv_date.setText(d);

                // Paging goes back to its start state (page 1, previousTotal 0, loading true), so
                // the scroll listener waits for the new first page.
                page = 1;
                previousTotal = 0;
                loading = true;
                todayPlayed_List.clear();
                findViewById(R.id.tv_no).setVisibility(View.GONE);
                list.clear();
                jodi_today_played_bid_adapter.notifyDataSetChanged();
                if (!tv_game.equals("")) {
                    getAllBid(d);
                }
            }
        };
        final DatePickerDialog datePickerDialog = new DatePickerDialog(activity, date,
                myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));

        // Dates after the current moment cannot be chosen.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();

    }

    private void set_Toolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

    }


    /**
     * Hides the empty-list message, empties list and attaches a new adapter backed by it.
     */
    private void in_it() {
        findViewById(R.id.tv_no).setVisibility(View.GONE);
        list.clear();
        jodi_today_played_bid_adapter = new BidStatementAdapterForAdmin(list, activity, this);
        recyclerView.setAdapter(jodi_today_played_bid_adapter);

        recyclerView.setAdapter(jodi_today_played_bid_adapter);
    }

    /**
     * Builds the bid URL for the current page and selected game, and on success appends that
     * page's kept bids to list.
     */
    public void getAllBid(String date) {
        Utils.ShowProgressDialog(activity, getString(R.string.Validating));
        String url = "";
        // For the All entry the URL has no gameid, so bids for every game on that date are
        // requested.
        if (gameModel.getKey().equals("All")) {
            url = Utils.BASE_URL + "getFilteredBids?date=" + date + "&userid=" + UserID+"&page_no="+page;
        } else {
            url = Utils.BASE_URL + "getFilteredBids?date=" + date + "&gameid=" + gameModel.getKey() + "&userid=" + UserID+"&page_no="+page;
        }
        // The listener receives the response body as a string; an empty string only hides the
        // progress dialog and leaves list unchanged.
        APICalling.CallGetBidAPI(activity, url, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                Utils.HideProgressDialog(activity);
                if (!success.equals("")) {
                    try {
                        JSONObject json = new JSONObject(success);
                        JSONArray jsonArray = json.getJSONArray("bids");
                        // total_pages is read again on every page and bounds the scroll listener's
                        // requests.
                        totalpage = json.getInt("total_pages");
                        for (int m = 0; m < jsonArray.length(); m++) {
                            BidModel bidmodel = gson.fromJson(jsonArray.getJSONObject(m).toString(), BidModel.class);
                            // Bids with an empty amount string or an empty bid string are dropped,
                            // so a page may add fewer rows than the server returned.
                            if (!bidmodel.getBid_amount_str().equals("") && !bidmodel.getBid_string().equals("")) {
                                list.add(bidmodel);
                            }
                        }

                        // The empty message appears only when no bid has been kept across all
                        // pages loaded for this date and game.
                        if (list.size() == 0) {
                            findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
                        } else {
                            // The adapter already showing list is notified, so the scroll position stays.
                            jodi_today_played_bid_adapter.notifyDataSetChanged();
                        }
                    } catch (Exception ex) {
                        // Parse failures are only logged; the list keeps whatever was added before
                        // the failure.
                        Log.e("ex", ex.toString());
                    }
                }
            }
        });
    }

    /**
     * Rebuilds game_list with All first and the fetched games after it in order, then starts the
     * first bid fetch.
     */
    private void Get_Games() {
        game_list.clear();
        game_list.add(new GameModel("All", "All", "", "", ""));
        final JSONObject jsonObject = new JSONObject();
        try {
            Utils.ShowProgressDialog(activity, getString(R.string.Loading));
            String url = Utils.BASE_URL + "get-game";

            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
                    jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response", response.toString());
                    Utils.HideProgressDialog(activity);
                    ArrayList<GameModel> list = new ArrayList<>();
                    try {
                        Gson gson = new Gson();
                        if (response.getBoolean("success")) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                GameModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), GameModel.class);
                                list.add(userModel);

                            }
                            // Sorts games ascending by their numeric order value, so orders 3, 1,
                            // 2 end up as 1, 2, 3; equal values return 0 and keep their relative
                            // order.
                            Collections.sort(list, new Comparator<GameModel>() {
                                @Override
                                public int compare(GameModel o1, GameModel o2) {
                                    int n1 = Utils.GetINT(o1.getOrder());
                                    int n2 = Utils.GetINT(o2.getOrder());
                                    if (n1 > n2) {
                                        return 1;
                                    } else if (n1 < n2) {
                                        return -1;
                                    }
                                    return 0;
                                }
                            });

                            // The All entry stays first because the sorted games are appended
                            // after it.
                            game_list.addAll(list);

                            // Bids are first requested only after the games call succeeds; on an
                            // error response only the dialog is hidden and the error logged.
                            getAllBid(tv_date.getText().toString().trim());


                        } else {
                            Utils.setToast(activity, response.getString("message"));
                        }
                    } catch (Exception ex) {
                        Utils.setToast(activity, ex.toString());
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
                    // The same Bearer token header is sent as for the bid requests.
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));
                    return headers;
                }
            };
            // The cache is cleared so the game list is fetched fresh each time; each attempt waits
            // 5000 ms with up to 2 retries at the same timeout.
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    2,
                    1.0f));
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            requestQueue.add(jsonObjectRequest);

        } catch (Exception ignored) {
        }
    }


    /**
     * Adapter events need no handling on this screen.
     */
    @Override
    public void onStateEvent(int pos, int val, String type) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Makes model the selected game, closes the game dialog if it is open, resets paging and the
     * list, and fetches page 1 when a date is shown.
     */
    public void Set_Game(GameModel model, int i) {
        tv_game.setText(model.getName());
        gameModel = model;

        // dialog_cate is null until Show_List_Dialog has run once, hence the null check.
        if (dialog_cate != null) {
            if (dialog_cate.isShowing()) {
                dialog_cate.dismiss();
            }
        }
        page = 1;
        previousTotal = 0;
        loading = true;
        todayPlayed_List.clear();
        findViewById(R.id.tv_no).setVisibility(View.GONE);
        list.clear();
        jodi_today_played_bid_adapter.notifyDataSetChanged();

        // An empty date field means there is nothing to query, so no request is made.
        if (!tv_date.getText().toString().trim().equals("")) {
            String date = tv_date.getText().toString().trim();
            getAllBid(date);
        }


    }

    /**
     * Shows game_list in a centred, title-less dialog and keeps it in dialog_cate so Set_Game can
     * dismiss it.
     */
    public void Show_List_Dialog(TextView textView) {
        View v = getLayoutInflater().inflate(R.layout.list_dialog_listview, null);
        listView = (ListView) v.findViewById(R.id.list);
        listView.setAdapter(new GamesListItemAdapter(activity, game_list));
        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(v);
        dialog_cate.show();
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);
    }
}
