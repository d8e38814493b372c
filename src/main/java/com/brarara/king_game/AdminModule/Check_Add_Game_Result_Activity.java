/*
 * Admin screen that lists games, shows each game's past results and declares a new result, working
 * out who won from that day's bids. Get_games loads and sorts the games into the spinner, and each
 * spinner selection calls Get_Result to fill the RecyclerView with that game's results, newest
 * first. Adding a result builds a ResultModel, fetches the bids for that date and game in
 * ConfirmResult, and Set_Win_User2 turns them into win transactions, win records and commission
 * entries held in the activity's shared lists. Deleting a result takes two confirmations before
 * the delete call removes its row.
 */
package com.brarara.king_game.AdminModule;

import static com.brarara.king_game.Utils.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.brarara.king_game.APICalling;
import com.brarara.king_game.Adapters.AddGameResultAdapter;
import com.brarara.king_game.AppController;
import com.brarara.king_game.Model.BidModel;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.GameModel;
import com.brarara.king_game.Model.ResultModel;
import com.brarara.king_game.Model.TransactionModel;
import com.brarara.king_game.Model.UserWinModel;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Spinner position i, list index i and games_ index i all refer to the same game, because games_
 * is filled from list after list is sorted.
 */
public class Check_Add_Game_Result_Activity extends AppCompatActivity {

    /**
     * Of these two references, only ResultRef is read in the code below, and only to mint a push
     * key for each new result.
     */
    DatabaseReference GamesRef, ResultRef;
    Spinner dropdown;
    Activity activity;
    TextView tv_date;
    EditText tv_result;
    int c = 0;
    ArrayList<GameModel> list = new ArrayList<GameModel>();
    ArrayList<String> games_ = new ArrayList<>();
    ProgressDialog progressDialog;
    /**
     * This exact list instance is handed to the adapter, so every add, clear, sort or remove must
     * be followed by a notify call for the screen to match.
     */
    public ArrayList<ResultModel> resultModelArrayList = new ArrayList<>();
    AddGameResultAdapter resultAdapter;
    RecyclerView recyclerView;
    int p = -1;
    String to = "";
    Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_result);
        activity = Check_Add_Game_Result_Activity.this;
        // userModel is a shared static from Utils; it is loaded here only when empty, and
        // Delete_Result reads its user type.
        if (userModel == null) {
            userModel = Get_Current_User(activity);
        }

        // The success callback takes no action on the string it receives.
        APICalling.CallAppDetailAPI(activity, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                if (!success.equals("")) {
                }
            }
        });
        dropdown = findViewById(R.id.spinner1);
        tv_date = findViewById(R.id.tv_date);
        tv_result = findViewById(R.id.tv_result);
        recyclerView = findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter and Get_Result share resultModelArrayList, which is why Get_Result clears it
        // in place instead of replacing it.
        resultAdapter = new AddGameResultAdapter(activity, resultModelArrayList);
        recyclerView.setAdapter(resultAdapter);
        GamesRef = FirebaseDatabase.getInstance().getReference(AppName_Ref).child(Games);
        ResultRef = FirebaseDatabase.getInstance().getReference(AppName_Ref).child(GamesResults);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Sending");
        progressDialog.setCancelable(false);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // Get_games is asynchronous; the spinner gets its adapter only when the response arrives,
        // and the item-selected listener set up in SetDateListher then loads results for the
        // initially selected game.
        Get_games();
        SetDateListher();

        findViewById(R.id.btn_add_result).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String date_str = tv_date.getText().toString().trim();
                String result_str = tv_result.getText().toString().trim();
                String tod_date = Get_Date();
                // The result is checked before the date, so an empty result is reported first even
                // when both fields are empty.
                if (result_str.equals("")) {
                    tv_result.setError("Enter Result");
                    tv_result.requestFocus();
                    return;
                }
                // Int plus String concatenates, so a one-character result such as 5 becomes 05,
                // matching the two-digit strings that Set_Win_User2 compares against.
                if (result_str.length() == 1) {
                    result_str = 0 + result_str;
                }
                if (date_str.equals("")) {
                    tv_date.setError("Enter Date");
                    tv_date.requestFocus();
                    return;
                }

                // getSelectedItemPosition is -1 while the spinner has no adapter or items, and
                // this guard keeps list.get from being called with it.
                if (dropdown.getSelectedItemPosition() < 0) {
                    return;
                }
                // The button stays disabled until FinishRequest re-enables it, which blocks a
                // second submission while bids are being settled.
                findViewById(R.id.btn_add_result).setEnabled(false);
                Add_Result_Dialog(list.get(dropdown.getSelectedItemPosition()), dropdown.getSelectedItemPosition(), result_str, date_str);
            }
        });

    }

    /**
     * Sets today's date as the default and wires both the date picker and the spinner selection.
     */
    private void SetDateListher() {
        // SimpleDateFormat shortens the year only when it is given exactly two y letters, so three
        // y letters still print the full year and the default text has the same shape as the
        // dd-MM-yyyy text the picker writes.
        String myFormat = "dd-MM-yyy";
        Calendar myCalendar = Calendar.getInstance();
        SimpleDateFormat sdfd = new SimpleDateFormat(myFormat, Locale.US);
        tv_date.setText(sdfd.format(myCalendar.getTime()));

        findViewById(R.id.tv_date).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A fresh Calendar on each tap means the picker always opens on today, not on the
                // date last chosen.
                Calendar myCalendar = Calendar.getInstance();
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        // DatePicker months are zero-based, like Calendar.MONTH, so the value is
                        // stored without adjustment.
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String myFormat = "dd-MM-yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                        tv_date.setText(sdf.format(myCalendar.getTime()));
                    }

                };
                DatePickerDialog d = new DatePickerDialog(activity, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Capping the picker at the current time keeps results from being entered for
                // future dates.
                d.getDatePicker().setMaxDate(System.currentTimeMillis());
                d.show();
            }
        });

        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Every selection, including the one made when the adapter is first set, reloads
                // the result list for that game.
                Get_Result(list.get(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Fetches all stored results for one game and shows them sorted newest first.
     */
    private void Get_Result(GameModel gameModel) {
        // The list is emptied and the screen redrawn before the request, so the previous game's
        // rows vanish even when this request fails.
        resultModelArrayList.clear();
        resultAdapter.notifyDataSetChanged();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("game_key", gameModel.getKey());
            ShowProgressDialog(activity, getString(R.string.Loading));
            final String URL = BASE_URL + "get-result-game";
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    Log.e("response", response.toString());
                    HideProgressDialog(activity);
                    try {
                        Gson gson = new Gson();
                        // A false success flag shows the server's message; a missing field or bad
                        // JSON lands in the catch and is shown as a toast.
                        if (response.getBoolean("success")) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                ResultModel userModel = gson.fromJson(jsonObject.toString(), ResultModel.class);
                                resultModelArrayList.add(userModel);
                                resultAdapter.notifyDataSetChanged();
                            }

                            if (list.size() > 0) {
                                // Dates are parsed as dd-MM-yyyy and sorted ascending; an entry
                                // that fails to parse makes the comparator return 0 for that pair.
                                Collections.sort(resultModelArrayList, new Comparator<ResultModel>() {
                                    @Override
                                    public int compare(ResultModel m1, ResultModel m2) {

                                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                        try {
                                            return formatter.parse(m1.getResult_date()).getTime() > formatter.parse(m2.getResult_date()).getTime() ? 1 : -1;
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        return 0;

                                    }
                                });
                                // Reversing the ascending sort puts the most recent result date at
                                // the top.
                                Collections.reverse(resultModelArrayList);
                                resultAdapter.notifyDataSetChanged();
                            }

                        } else {
                            setToast(activity, response.getString("message"));
                        }


                    } catch (Exception e) {
                        setToast(activity, e.toString());

                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures only hide the spinner and log; the list stays empty.
                    HideProgressDialog(activity);
                    Log.e("error", error.toString());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Every request carries the stored token as a Bearer header, read when Volley
                    // builds the request.
                    String MY_TOKEN = GetToken(activity);
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + MY_TOKEN);

                    return headers;
                }
            };
            // Clearing Volley's cache makes this request go to the server instead of returning a
            // cached response.
            AppController.getInstance().getRequestQueue().getCache().clear();
            // With a 5000 ms timeout, 2 retries and multiplier 1.0, Volley adds the current
            // timeout to itself on each retry, so the attempts wait 5, 10 and 20 seconds.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (Exception e) {
        }

    }

    /**
     * Loads every game, stores the raw list, and fills the spinner in the games' order.
     */
    private void Get_games() {

        list.clear();

        JSONObject jsonObject = new JSONObject();

        try {
            ShowProgressDialog(activity, getString(R.string.Loading));
            final String URL = BASE_URL + "get-game";
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    Log.e("response", response.toString());
                    HideProgressDialog(activity);
                    try {
                        Gson gson = new Gson();
                        if (response.getBoolean("success")) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                GameModel userModel = gson.fromJson(jsonObject.toString(), GameModel.class);
                                list.add(userModel);

                            }

                            if (list.size() > 0) {
                                // The list is saved under TotalGames before sorting, so the stored
                                // JSON keeps the server's order, not the sorted one.
                                StoreString(activity, "TotalGames", "" + gson.toJson(list));
                                // Games are ordered by their numeric order field ascending; GetINT
                                // converts the field, and equal values keep their relative order
                                // because Collections.sort is stable.
                                Collections.sort(list, new Comparator<GameModel>() {
                                    @Override
                                    public int compare(GameModel o1, GameModel o2) {
                                        int n1 = GetINT(o1.getOrder());
                                        int n2 = GetINT(o2.getOrder());
                                        if (n1 > n2) {
                                            return 1;
                                        }
                                        if (n1 < n2) {
                                            return -1;
                                        }
                                        return 0;
                                    }
                                });
                                // games_ is only appended to here, never cleared, so it matches
                                // list as long as this load runs once per activity.
                                for (int i = 0; i < list.size(); i++) {
                                    games_.add(list.get(i).getName());
                                }

                                ArrayAdapter adapter;
                                adapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, games_);
                                dropdown.setAdapter(adapter);

                            }

                        } else {
                            setToast(activity, response.getString("message"));
                        }


                    } catch (Exception e) {
                        setToast(activity, e.toString());

                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    HideProgressDialog(activity);
                    Log.e("error", error.toString());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    String MY_TOKEN = GetToken(activity);
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + MY_TOKEN);

                    return headers;
                }
            };
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Builds the new ResultModel from the selected game and the entered values and goes straight
     * to bid checking; no dialog is shown.
     */
    public void Add_Result_Dialog(GameModel gameModel, int pos, String result, String result_date) {
        ResultModel resultModel = new ResultModel(gameModel.getKey(), gameModel.getName(), result, gameModel.getRate(), result_date, Get_Date_Time(), ResultRef.push().getKey());
        resultModel.setKey(Get_Key());
        // The month is derived from the entered result date, not today, so a backdated result is
        // filed under its own month.
        resultModel.setMonth(Utils.Get_MonthFromDate(result_date));
        // The game's rate is stored both as the rate and as the harup rate on the result.
        resultModel.setHarup_rate(gameModel.getRate());
        findViewById(R.id.btn_add_result).setEnabled(false);
        ShowProgressDialog(activity, getString(R.string.Validating));
        ConfirmResult(resultModel);

    }

    public void ConfirmResult(ResultModel resultModel) {
        // Bids are fetched by result date and game key placed directly in the query string, so the
        // date must be in the same format the server stores.
        String url = BASE_URL + "getFilteredBids-old?date=" + resultModel.getResult_date() + "&gameid=" + resultModel.getGame_key();
        APICalling.CallGetBidAPI(activity, url, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                // An empty response is treated as no bids: the result is finished with no winners.
                if (!success.equals("")) {
                    ArrayList<String> userid_list = new ArrayList<>();
                    ArrayList<BidModel> bid_list = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(success);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            BidModel bidmodel = gson.fromJson(jsonObject1.toString(), BidModel.class);
                            bid_list.add(bidmodel);
                            Log.e("found", bidmodel.getUsername() + "/" + bidmodel.getBid_string());
                            // Users are collected once each in first-seen order, so a user with
                            // several bids is settled once over all of them.
                            if (!userid_list.contains(bidmodel.getUserid())) {
                                userid_list.add(bidmodel.getUserid());
                            }
                        }
                        // Settlement runs inside this try, so a bid amount or number that fails to
                        // parse aborts it and shows the exception in an error dialog.
                        Set_Win_User2(userid_list, bid_list, resultModel);

                    } catch (Exception e) {
                        ShowErrorDialog(activity, e.toString());
                        HideProgressDialog(activity);
                    }
                } else {
                    FinishRequest(resultModel);
                    HideProgressDialog(activity);
                }
            }
        });

    }

    /**
     * Ends a submission: hides progress, re-enables the add button, reloads the selected game's
     * results and resets the inputs.
     */
    private void FinishRequest(ResultModel resultModel) {
        HideProgressDialog(activity);
        findViewById(R.id.btn_add_result).setEnabled(true);
        String body = "";
        Toast.makeText(activity, "Added", Toast.LENGTH_SHORT).show();


        // Title and details are HTML strings with the game, date and result in red markup; details
        // would take the body text if body were non-empty.
        String Title = "Game : <b><font color=#FF0606>" + resultModel.getGame_name() + "</font></b>";
        String details = "Date : <b><font color=#FF0606>" + resultModel.getResult_date() + "</font></b><br>Result : <b><font color=#FF0606>" + resultModel.getResult() + "</font></b>";
        if (!body.equals("")) {
            details = details + "<br><b><font color=#E60B0B>" + body + "</font></b>";
        }

        // Reloading from the server is how the new result appears in the list; it uses the
        // spinner's current selection.
        Get_Result(list.get(dropdown.getSelectedItemPosition()));
        tv_date.setText(Utils.Get_Date());
        tv_result.setText("");
    }


    /**
     * These lists are rebuilt on each settlement: id_am_list holds userid/amount strings,
     * translist_list the win transactions, win_list the win records and bid_comm_list the
     * commission transactions.
     */
    Gson gson = new Gson();
    ArrayList<String> id_am_list = new ArrayList<>();
    ArrayList<TransactionModel> translist_list = new ArrayList<>();
    ArrayList<UserWinModel> win_list = new ArrayList<>();
    ArrayList<TransactionModel> bid_comm_list = new ArrayList<>();

    /**
     * For each distinct user, sums their stake on bids that match the result, multiplies it by the
     * game rate, and records a win; separately it computes a bid commission from their total
     * stake.
     */
    private void Set_Win_User2(ArrayList<String> userid_list, ArrayList<BidModel> bid_list, ResultModel resultModel) {
        id_am_list.clear();
        translist_list.clear();
        bid_comm_list.clear();
        win_list.clear();
        for (int m = 0; m < userid_list.size(); m++) {
            int total_bid = 0;
            int user_win = 0;
            float win_am = 0;
            float game_rate = 0;
            String comm_id = "";
            String comm_phone = "";
            String comm_name = "";
            int comm_per = 0;
            ArrayList<String> bid_type_list = new ArrayList<>();
            ArrayList<String> bid_num_am_list = new ArrayList<>();
            String bid_type = "";
            String bid_num_am_str = "";
            String str_match = "";
            BidModel bidModel_user = null;
            for (int j = 0; j < bid_list.size(); j++) {
                BidModel bidmodel = bid_list.get(j);

                // Only bids with a non-blank number string and a non-blank amount string count
                // toward a user's stake, total and win.
                if (bidmodel.getUserid().equals(userid_list.get(m))) {

                    if (!bidmodel.getBid_string().trim().equals("") && !bidmodel.getBid_amount_str().trim().equals("")) {

                        // bidModel_user ends up as the user's last qualifying bid, and its name
                        // and phone are used on the win records.
                        bidModel_user = bid_list.get(j);
                        total_bid = GetINT(bidmodel.getTotal()) + total_bid;
                        if (!bidmodel.getBid_amount().equals("")) {
                            Log.e("getBid_amount", bidModel_user.getBid_amount());
                            try {
                                // A non-empty bid_amount carries five slash-separated fields:
                                // commission percent, commission user id, name, phone and game
                                // rate. If it has fewer, the catch keeps whatever fields were read
                                // before the failure.
                                comm_per = GetINT(bidmodel.getBid_amount().split("/")[0]);
                                comm_id = bidmodel.getBid_amount().split("/")[1];
                                comm_name = bidmodel.getBid_amount().split("/")[2];
                                comm_phone = bidmodel.getBid_amount().split("/")[3];
                                game_rate = GetFLOAT(bidmodel.getBid_amount().split("/")[4]);

                            } catch (Exception e) {

                            }
                        } else {
                            // Without that field, the result's jodi rate is used; game_rate keeps
                            // the value from the user's last qualifying bid and is applied to the
                            // user's whole stake below.
                            game_rate = GetFLOAT(resultModel.getJodi_rate());
                        }

                        if (bidmodel.getBid_type().equals("HARUP")) {
                            ArrayList<String> bid_num_list = new ArrayList<>();
                            ArrayList<String> bid_am_list = new ArrayList<>();
                            // Numbers and amounts are parallel comma lists, so the i-th amount is
                            // the stake on the i-th number.
                            if (bidmodel.getBid_amount_str().contains(",")) {
                                bid_am_list.addAll(Arrays.asList(bidmodel.getBid_amount_str().split(",")));
                                bid_num_list.addAll(Arrays.asList(bidmodel.getBid_string().split(",")));
                            } else {
                                bid_am_list.add(bidmodel.getBid_amount_str());
                                bid_num_list.add(bidmodel.getBid_string());
                            }

                            for (int i = 0; i < bid_am_list.size(); i++) {
                                str_match = "";
                                // HARUP stakes are divided by 10 before the rate is applied: a
                                // stake of 100 counts as 10.0.
                                float bid_am = (Float.parseFloat(bid_am_list.get(i)) / 10);
                                // A number below 10 is an Andar digit covering its ten values;
                                // digit 3 builds 30,31,...,39, and digit 0 builds 00,01,...,09.
                                if (Integer.parseInt(bid_num_list.get(i)) < 10) {
                                    int p = Integer.parseInt(bid_num_list.get(i)) * 10;
                                    int n = (p + 10);
                                    for (int l = p; l < n; l++) {
                                        if (l < 10) {
                                            str_match = str_match + "0" + l + ",";
                                        } else {
                                            str_match = str_match + l + ",";
                                        }

                                    }
                                    Log.e("House", str_match + "/" + p);
                                    // Result 35 is a substring of the digit-3 string, so it is
                                    // labelled Andar and each_am is the scaled stake times the
                                    // rate, e.g. 10.0 times 90 is 900.
                                    if (str_match.contains(resultModel.getResult())) {
                                        bid_type = bid_type + "Andar,";
                                        bid_num_am_str = bid_num_am_str + resultModel.getResult() + "/" + bid_am + ",";
                                        int each_am = (int) (bid_am * game_rate);
                                        Log.e("WINAm", each_am + "/" + bid_am);
                                        bid_type_list.add(resultModel.getResult() + "/" + bid_am + "/" + each_am + "/" + "Andar");
                                    }
                                } else {
                                    // A number of 10 or more uses only its last digit as the Bahar
                                    // digit: 15 builds 05,15,25,...,95, covering every result that
                                    // ends in 5.
                                    int h = Integer.parseInt(bid_num_list.get(i));
                                    int p = 0;
                                    for (int l = p; l < 10; l++) {
                                        str_match = str_match + l + h % 10 + ",";
                                    }
                                    Log.e("Ending", str_match + "/" + p);
                                    if (str_match.contains(resultModel.getResult())) {
                                        bid_type = bid_type + "Bahar,";
                                        bid_num_am_str = bid_num_am_str + resultModel.getResult() + "/" + bid_am + ",";
                                        int each_am = (int) (bid_am * game_rate);
                                        Log.e("WINAm", each_am + "/" + bid_am);
                                        bid_type_list.add(resultModel.getResult() + "/" + bid_am + "/" + each_am + "/" + "Bahar");
                                    }
                                }
                                // Only here are the game key and item type BID checked, so a label
                                // added above adds to the stake only when both also match.
                                if (str_match.contains(resultModel.getResult()) && bidmodel.getGameid().equals(resultModel.getGame_key()) && bidmodel.getItem_type().equals("BID")) {
                                    // user_win is truncated to an int on each step while win_am
                                    // keeps the fraction: a stake of 25 adds 2 to user_win but 2.5
                                    // to win_am.
                                    user_win = (int) (user_win + bid_am);
                                    win_am = win_am + bid_am;
                                }
                            }
                        } else {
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
                                // Any other bid type wins when its trimmed number string contains
                                // the result as a substring.
                                String bid_str = bid_num_list.get(i).trim();
                                // Amounts here go through Integer.parseInt, so a decimal amount
                                // throws and ends the whole settlement in ConfirmResult's catch.
                                int bid_am = Integer.parseInt(bid_am_list.get(i));
                                Log.e("Jodi", bid_str + "/");
                                if (bid_str.contains(resultModel.getResult()) && bidmodel.getGameid().equals(resultModel.getGame_key()) && bidmodel.getItem_type().equals("BID")) {
                                    user_win = (int) (user_win + bid_am);
                                    win_am = win_am + (float) bid_am;
                                    bid_type = bid_type + "JODI,";
                                    bid_num_am_str = bid_num_am_str + resultModel.getResult() + "/" + bid_am + ",";
                                    // The cast binds to game_rate before the multiply, so a rate
                                    // of 9.5 is treated as 9 for this per-entry figure.
                                    int each_am = (int) game_rate * bid_am;
                                    bid_type_list.add(resultModel.getResult() + "/" + bid_am + "/" + each_am + "/" + "JODI");
                                }
                            }
                        }
                    }
                }
            }

            // The jodi rate is read as a float, so a fractional rate does not stop settlement.
            int each_am = (int) (GetFLOAT(resultModel.getJodi_rate()) * user_win);

            // The payout is the summed stake times the last rate, truncated: a HARUP stake of 100
            // at rate 90 gives 10.0 times 90, which is 900.
            int win_amount_user = (int) (win_am * game_rate);
            Log.e("TotalWINAm", win_amount_user + "/" + win_am + "/" + user_win);

            // Only users with a positive payout get a transaction and a win record; bidModel_user
            // is non-null here because any payout needs at least one qualifying bid.
            if (win_amount_user > 0) {
                id_am_list.add(userid_list.get(m) + "/" + win_amount_user);
                // The transaction is dated with the result date, not the day it was entered.
                String data_time = resultModel.getResult_date();
                String trans_key = Get_Key();

                // Each entry in bid_str reads result/scaled stake/per-entry win/label, joined with
                // commas.
                String bid_str = TextUtils.join(",", bid_type_list);

                // Transaction
                TransactionModel transactionModel = new TransactionModel("" + win_amount_user, userid_list.get(m), data_time, trans_key, "" + bid_str, Online, Approved, "User", "" + Win, "0");
                transactionModel.setTransaction_id("Win Bonus");
                transactionModel.setMonth(Utils.Get_MonthFromDate(data_time));
                Log.e("name", bidModel_user.getUsername());
                transactionModel.setPhoneNumber("" + bidModel_user.getUserphone());
                transactionModel.setUserName("" + bidModel_user.getUsername());
                transactionModel.setTime(Utils.Get_Time());
                transactionModel.setWithdraw_com("0");
                transactionModel.setOffer_am("" + (int) game_rate); // Game rate stored Here.
                transactionModel.setTransfer_to("");
                transactionModel.setTransfer_from("");
                transactionModel.setIfsc_code(resultModel.getKey()); // result key
                translist_list.add(transactionModel);


                // Game Win
                UserWinModel userWinModel = new UserWinModel(userid_list.get(m), "" + bidModel_user.getUsername(), "" + bidModel_user.getUserphone(), "" + win_amount_user, resultModel.getResult_date(), resultModel.getGame_name(), resultModel.getGame_key(),
                        resultModel.getResult(), resultModel.getKey(), trans_key);
                userWinModel.setMonth(Get_MonthFromDate(resultModel.getResult_date()));
                userWinModel.setWin_date(resultModel.getResult_date());
                userWinModel.setWin_time(Get_Time());
                userWinModel.setBit_amount("" + user_win);
                userWinModel.setBid_type(TextUtils.join(",", bid_type_list));
                userWinModel.setBid_am_str(TextUtils.join(",", bid_type_list));
                userWinModel.setWin_number(resultModel.getResult());
                userWinModel.setBidnumber("" + (int) game_rate);
                userWinModel.setResult_key(resultModel.getKey());
                win_list.add(userWinModel);

            }
            // Bid Commission
            if (total_bid > 0) {
                if (comm_per > 0 && !comm_id.equals("")) {
                    // Integer division truncates: 5 percent of a total of 250 is 1250 divided by
                    // 100, which is 12.
                    int t_com = ((comm_per * total_bid) / 100);

                    // Unlike the win transaction, commission is dated today rather than with the
                    // result date.
                    String data_time = Utils.Get_Date();
                    TransactionModel depositModel = new TransactionModel("" + t_com, comm_id, data_time, Utils.Get_Key(), "", Offline, Approved, "BID_Commission", "BID_Commission", "0");
                    depositModel.setTransaction_id("Bid Commission");
                    depositModel.setMonth(Utils.Get_MonthFromDate(data_time));
                    depositModel.setPhoneNumber("" + comm_phone);
                    depositModel.setUserName("" + comm_name);
                    depositModel.setWithdraw_com("0");
                    depositModel.setTime(Utils.Get_Time());
                    depositModel.setOffer_am("0");
                    depositModel.setTransfer_to("");
                    depositModel.setTransfer_from("");
                    depositModel.setIfsc_code("");
                    bid_comm_list.add(depositModel);
                }
            }
        }

        // Both branches finish the request; commission entries are processed only when at least
        // one user won.
        if (id_am_list.size() > 0) {
            FinishRequest(resultModel);
            AddCommTrans(resultModel);
        } else {

            FinishRequest(resultModel);
        }
    }

    /**
     * Shows how many commission entries were built and logs each one's amount and user id.
     */
    private void AddCommTrans(ResultModel resultModel) {
        Toast.makeText(activity, "" + bid_comm_list.size(), Toast.LENGTH_SHORT).show();
        for (int m = 0; m < bid_comm_list.size(); m++) {
            TransactionModel depositModel = bid_comm_list.get(m);
            Log.e("bid_comm_list", depositModel.getAmount() + "/" + depositModel.getUserId());
        }
    }

    /**
     * Users of type Agent or Admin are refused; any other type is asked to confirm before the
     * second confirmation step.
     */
    public void Delete_Result(ResultModel resultModel, int pos) {

        if (userModel.getUser_type().equals(Agent) || userModel.getUser_type().equals(Admin)) {
            Toast.makeText(activity, "You Can't Delete Any Result", Toast.LENGTH_SHORT).show();
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Delete Result");
            builder.setMessage("Are You Sure You Want To Delete This Result...?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ConfirmDeleteResult(resultModel, pos);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * The row is removed by the position passed in, so it relies on the list not being reloaded or
     * reordered between the tap and the server's reply.
     */
    private void ConfirmDeleteResult(ResultModel model, int adapterPosition) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Confrm Delete Result....?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String url = BASE_URL + "delete-result/" + model.getKey();
                APICalling.CallDeleteAPI(activity, url, new Common.APISuccessListener() {
                    @Override
                    public void onSuccessReceived(String success) {
                        // The row is dropped only when the delete call reports Yes; any other
                        // reply leaves the list unchanged.
                        if (success.equals("Yes")) {
                            resultModelArrayList.remove(adapterPosition);
                            resultAdapter.notifyItemRemoved(adapterPosition);
                        }
                    }
                });

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
