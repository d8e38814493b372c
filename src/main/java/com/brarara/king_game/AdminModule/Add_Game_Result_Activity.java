/*
 * Lets an admin pick a game, see its declared results newest first, and declare a two-digit result
 * for a date, then settles every bid placed on that game and date. The main button starts a chain
 * of asynchronous calls: Add_Result_Dialog checks the game's timing, Check_Already_Result asks the
 * server whether the date already has a result, ConfirmResult saves the result and downloads the
 * bids, Set_Win_User2 computes winnings and commissions, UpdateUserBalance4 posts them in one
 * request, and FinishRequest reloads the list and broadcasts a notification. Each step runs from
 * the previous step's callback. The add button is disabled at the click and re-enabled either by
 * FinishRequest or by the steps that stop the chain with a message. The settlement lists kept in
 * fields are cleared and refilled by Set_Win_User2 and read by the bulk upload methods. A second
 * button, visible only to the super admin, saves a past-date result without settling bids or
 * notifying anyone.
 */
package com.brarara.king_game.AdminModule;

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
import com.android.volley.RequestQueue;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley delivers its callbacks on the main thread, so the network handlers below update views and
 * the shared lists directly without any locking.
 */
public class Add_Game_Result_Activity extends AppCompatActivity {
    Activity activity;
    Dialog dialog;
    RecyclerView recyclerView;
    Spinner dropdown;
    TextView tv_date;
    int c = 0;
    /**
     * ResultRef is used here only to generate a fresh push key for each new ResultModel; nothing
     * is read from or written to it in this class.
     */
    DatabaseReference ResultRef, GamesRef;
    ProgressDialog progressDialog;
    /**
     * Games kept in ascending numeric order. The names in games_ are appended from this list after
     * sorting, so a spinner position is also an index into it.
     */
    ArrayList<GameModel> list = new ArrayList<>();
    ArrayList<String> games_ = new ArrayList<>();
    /**
     * This is the same instance the AddGameResultAdapter was built with, so every change to it
     * must be followed by a notify call for the screen to show it.
     */
    public ArrayList<ResultModel> resultModelArrayList = new ArrayList<>();
    AddGameResultAdapter resultAdapter;
    int p = -1;
    String to = "";
    Gson gson = new Gson();
    EditText tv_result;
    /**
     * One "userid/amount" entry per winning user. Set_Win_User2 only checks whether it is empty,
     * to choose between uploading and finishing directly.
     */
    ArrayList<String> id_am_list = new ArrayList<>();
    /**
     * Win transactions and win records are appended together, so index i of translist_list and
     * index i of win_list describe the same user. The upload methods rely on that pairing.
     */
    ArrayList<TransactionModel> translist_list = new ArrayList<>();
    ArrayList<UserWinModel> win_list = new ArrayList<>();
    /**
     * Commission transactions, one per commission receiver. bid_com_ids holds the receiver id at
     * the same index, so a second user under the same receiver is merged into the existing entry
     * instead of creating a new one.
     */
    ArrayList<TransactionModel> bid_comm_list = new ArrayList<>();
    ArrayList<String> bid_com_ids = new ArrayList<>();

    /**
     * Builds the screen, starts loading the games and wires both submit buttons. The super-admin
     * button is hidden for other user types but keeps its listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_result);
        activity = Add_Game_Result_Activity.this;
        // Later code reads the user type from Utils.userModel, so it is restored through
        // Utils.Get_Current_User when it is null.
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }

        APICalling.CallAppDetailAPI(activity, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                if(success.equals("")){

                }
            }
        });

        dropdown = (Spinner) findViewById(R.id.spinner1);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_result = (EditText) findViewById(R.id.tv_result);

        recyclerView = findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        resultAdapter = new AddGameResultAdapter(activity, resultModelArrayList);
        recyclerView.setAdapter(resultAdapter);

        GamesRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Games);
        ResultRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.GamesResults);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Sending");
        progressDialog.setCancelable(false);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Get_games is asynchronous, so the spinner listener attached in SetDateListher is already
        // in place when the adapter arrives. The spinner's first selection then loads that game's
        // results.
        Get_games();
        SetDateListher();

        findViewById(R.id.btn_add_result).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String date = tv_date.getText().toString().trim();
                String result = tv_result.getText().toString().trim();
                String current_date = Utils.Get_Date();

                // Checks run in a fixed order: the result, then the date, then a loaded game. The
                // first check that fails stops the click.
                if (result.equals("")) {
                    tv_result.setError("Enter Result");
                    tv_result.requestFocus();
                    return;
                }
                // A single digit is left-padded so it is compared as two characters. For example,
                // "7" becomes "07", which is the form the Andar, Bahar and Jodi matching in
                // Set_Win_User2 searches for.
                if (result.length() == 1) {
                    result = "0" + result;
                }
                if (date.equals("")) {
                    tv_date.setError("Enter Date");
                    tv_date.requestFocus();
                    return;
                }
                // Until the game list arrives the spinner is empty and reports INVALID_POSITION,
                // so the click is ignored.
                if (dropdown.getSelectedItemPosition() == AdapterView.INVALID_POSITION || dropdown.getSelectedItemPosition() >= list.size()) {
                    return;
                }
                // Disabled to stop a second submission while the validation and settlement calls
                // are still in flight.
                findViewById(R.id.btn_add_result).setEnabled(false);
                Add_Result_Dialog(list.get(dropdown.getSelectedItemPosition()), dropdown.getSelectedItemPosition(), result, date);
            }
        });

        if (!Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
            findViewById(R.id.btn_add_result2).setVisibility(View.GONE);
        }
        findViewById(R.id.btn_add_result2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String date = tv_date.getText().toString().trim();
                String result = tv_result.getText().toString().trim();
                String current_date = Utils.Get_Date();

                // Same validation as the main button; only the method called at the end differs.
                if (result.equals("")) {
                    tv_result.setError("Enter Result");
                    tv_result.requestFocus();
                    return;
                }
                if (result.length() == 1) {
                    result = "0" + result;
                }
                if (date.equals("")) {
                    tv_date.setError("Enter Date");
                    tv_date.requestFocus();
                    return;
                }
                if (dropdown.getSelectedItemPosition() == AdapterView.INVALID_POSITION || dropdown.getSelectedItemPosition() >= list.size()) {
                    return;
                }
                // This disables the main add button, which is the one Add_Result_Without_Noti
                // re-enables, not the button that was clicked.
                findViewById(R.id.btn_add_result).setEnabled(false);
                Add_Result_Without_Noti(list.get(dropdown.getSelectedItemPosition()), dropdown.getSelectedItemPosition(), result, date);
            }
        });
    }

    /**
     * Pre-fills the date field with today's date, then attaches the date picker and the spinner's
     * selection listener.
     */
    private void SetDateListher() {
        final Calendar myCalendar = Calendar.getInstance();

        // With SimpleDateFormat, a three-letter year field still prints the full year, so the
        // initial text has the same layout as the picker's dd-MM-yyyy output.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyy", Locale.US);
        tv_date.setText(sdf.format(myCalendar.getTime()));
        findViewById(R.id.tv_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar myCalendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        tv_date.setText(sdf.format(myCalendar.getTime()));
                    }
                }, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Future dates cannot be picked. Today can still be picked, and that is the case
                // Add_Result_Dialog checks against the game's timing.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View selectedItemView, int position, long id) {
                // The position indexes list directly, because the spinner adapter was built from
                // list after sorting.
                Get_Result(list.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Replaces the shown results with those of one game. It posts the game key to get-result-game
     * and shows the results sorted newest first.
     */
    private void Get_Result(GameModel gameModel) {
        // Cleared and redrawn before the request, so results of a previously selected game do not
        // stay on screen while the new ones load.
        resultModelArrayList.clear();
        resultAdapter.notifyDataSetChanged();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("game_key", gameModel.getKey());
            Utils.ShowProgressDialog(activity, getString(R.string.Loading));
            String url = Utils.BASE_URL + "get-result-game";

            final com.android.volley.toolbox.JsonObjectRequest jsonObjectRequest2 = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.POST, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            Log.e("response", response.toString());
                            // The progress dialog shown before the request is hidden in both the
                            // success and the error callback.
                            Utils.HideProgressDialog(activity);
                            try {
                                Gson gson = new Gson();
                                if (response.getBoolean("success")) {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        ResultModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), ResultModel.class);
                                        resultModelArrayList.add(userModel);
                                        resultAdapter.notifyDataSetChanged();
                                    }
                                    // The guard tests the game list rather than the results. The
                                    // comparator parses both dates as dd-MM-yyyy and orders oldest
                                    // first, and the reverse that follows puts the newest result
                                    // at the top. A date that fails to parse makes the comparison
                                    // return 0.
                                    if (list.size() > 0) {
                                        Collections.sort(resultModelArrayList, new Comparator<ResultModel>() {
                                            @Override
                                            public int compare(ResultModel m1, ResultModel m2) {
                                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                                try {
                                                    return sdf.parse(m1.getResult_date()).getTime() > sdf.parse(m2.getResult_date()).getTime() ? 1 : -1;
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                                return 0;
                                            }
                                        });
                                        Collections.reverse(resultModelArrayList);
                                        resultAdapter.notifyDataSetChanged();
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
                    Utils.HideProgressDialog(activity);
                    Log.e("error", error.toString());
                }
            }) {
                // Every request in this class sends a JSON content type and the stored token as a
                // Bearer Authorization header.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));
                    return headers;
                }
            };
            // The shared queue's cache is cleared so the data is fetched fresh. The retry policy
            // gives a 5 second timeout, 2 retries and a backoff multiplier of 1.
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjectRequest2.setRetryPolicy(new DefaultRetryPolicy(5000, 2, (float) 1));
            RequestQueue requestQueue2 = AppController.getInstance().getRequestQueue();
            requestQueue2.add(jsonObjectRequest2);
        } catch (Exception e) {
        }
    }

    /**
     * Loads every game with a GET to get-game, caches the list, sorts it by its order field and
     * fills the spinner with the names.
     */
    private void Get_games() {
        list.clear();
        JSONObject jsonObject = new JSONObject();
        try {

            Utils.ShowProgressDialog(activity, getString(R.string.Loading));
            String url = Utils.BASE_URL + "get-game";

            final com.android.volley.toolbox.JsonObjectRequest jsonObjectRequest2 = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.GET, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            Log.e("response", response.toString());
                            Utils.HideProgressDialog(activity);
                            try {
                                Gson gson = new Gson();
                                if (response.getBoolean("success")) {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        GameModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), GameModel.class);
                                        list.add(userModel);
                                    }
                                    if (list.size() > 0) {
                                        // Stored under TotalGames before sorting, so the cached
                                        // copy keeps the server's order.
                                        Utils.StoreString(activity, "TotalGames", "" + gson.toJson(list));
                                        Collections.sort(list, new Comparator<GameModel>() {
                                            @Override
                                            public int compare(GameModel o1, GameModel o2) {
                                                // Orders are compared as integers through
                                                // Utils.GetINT. For example, "10" sorts after "9",
                                                // whereas a text comparison would put it first.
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
                                        for (int i = 0; i < list.size(); i++) {
                                            games_.add(list.get(i).getName());
                                        }

                                        // The adapter is set only when at least one game arrived.
                                        // With no games the spinner stays empty, and both add
                                        // buttons return early.
                                        ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, games_);
                                        dropdown.setAdapter(adapter);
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
            jsonObjectRequest2.setRetryPolicy(new DefaultRetryPolicy(5000, 2, (float) 1));
            RequestQueue requestQueue2 = AppController.getInstance().getRequestQueue();
            requestQueue2.add(jsonObjectRequest2);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Refuses to declare today's result while the game is running or has not been played yet, then
     * builds the ResultModel and passes it to the duplicate check. For a past date the timing
     * checks are skipped.
     */
    public void Add_Result_Dialog(GameModel gameModel, int adapterPosition, String result, String result_date) {
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_WEEK);
        // Utils.Time_Left4 reports the game's state. "PLAY_GAME" means it is still running, and
        // any value other than "NO_PLAY" is treated as not played yet, so only "NO_PLAY" lets
        // today's result through.
        if (Utils.Time_Left4(gameModel).equals("PLAY_GAME") && result_date.equals(Utils.Get_Date())) {
            findViewById(R.id.btn_add_result).setEnabled(true);
            Toast.makeText(activity, "You Can't Add Result Of Running Game", Toast.LENGTH_SHORT).show();
        } else if (!Utils.Time_Left4(gameModel).equals("NO_PLAY") && result_date.equals(Utils.Get_Date())) {
            findViewById(R.id.btn_add_result).setEnabled(true);
            Toast.makeText(activity, "Game not play yet", Toast.LENGTH_SHORT).show();
        } else {
            // The push key goes into the constructor, and then setKey replaces the key with
            // Utils.Get_Key(). That key is what delete-result, the win records and the
            // transactions refer to later. The month is derived from the result date, and the
            // game's rate becomes the Harup rate.
            final ResultModel resultModel = new ResultModel(gameModel.getKey(), gameModel.getName(), result, gameModel.getRate(), result_date, Utils.Get_Date_Time(), ResultRef.push().getKey());
            resultModel.setKey(Utils.Get_Key());
            resultModel.setMonth(Utils.Get_MonthFromDate(result_date));
            resultModel.setHarup_rate(gameModel.getRate());
            Check_Already_Result(resultModel);
        }
    }

    /**
     * Asks the server whether this game and date already have a result. Only the exact string
     * "false" continues to ConfirmResult; any other answer is treated as already declared. The
     * progress dialog opened here stays open through ConfirmResult and the settlement.
     */
    public void Check_Already_Result(ResultModel resultModel) {
        findViewById(R.id.btn_add_result).setEnabled(false);
        Utils.ShowProgressDialog(activity, getString(R.string.Validating));

        APICalling.CallCheckResultAPI(activity, resultModel, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                if (success.equals("false")) {
                    ConfirmResult(resultModel);
                } else {
                    Utils.HideProgressDialog(activity);
                    findViewById(R.id.btn_add_result).setEnabled(true);
                    Toast.makeText(activity, "Already Declare Result Of This Date", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Saves the result first and settles bids against it afterwards, so the result is stored even
     * when the bid download or the upload later fails.
     */
    public void ConfirmResult(final ResultModel resultModel) {

        APICalling.CallAddResultAPI(activity, resultModel, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                // An empty string from CallAddResultAPI means the save failed; any other string is
                // taken as success.
                if (success.equals("")) {
                    Utils.HideProgressDialog(activity);
                    findViewById(R.id.btn_add_result).setEnabled(true);
                    Utils.setToast(activity, getString(R.string.something_went_wrong));
                } else {
                    // The bids are filtered by the result's date and game key, passed as query
                    // parameters.
                    String url = Utils.BASE_URL + "getFilteredBids-old?date=" + resultModel.getResult_date() + "&gameid=" + resultModel.getGame_key();
                    APICalling.CallGetBidAPI(activity, url, new Common.APISuccessListener() {
                        @Override
                        public void onSuccessReceived(String success) {
                            // An empty body means there are no bids, so the result is finished
                            // without any settlement.
                            if (!success.equals("")) {
                                ArrayList<String> userid_list = new ArrayList<>();
                                ArrayList<BidModel> bid_list = new ArrayList<>();
                                try {
                                    JSONObject jsonObject = new JSONObject(success);
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        BidModel bidmodel = gson.fromJson(jsonArray.getJSONObject(i).toString(), BidModel.class);
                                        bid_list.add(bidmodel);
                                        Log.e("found", bidmodel.getUsername() + "/" + bidmodel.getBid_string());
                                        // Each user id is collected once, in the order of its
                                        // first bid, because Set_Win_User2 settles per user by
                                        // scanning all bids for each id.
                                        if (!userid_list.contains(bidmodel.getUserid())) {
                                            userid_list.add(bidmodel.getUserid());
                                        }
                                    }
                                    Set_Win_User2(userid_list, bid_list, resultModel);
                                } catch (Exception e) {
                                    Utils.ShowErrorDialog(activity, e.toString());
                                    Utils.HideProgressDialog(activity);
                                }
                            } else {
                                FinishRequest(resultModel);
                                Utils.HideProgressDialog(activity);
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Ends a successful declaration: it re-enables the button, reloads the selected game's
     * results, resets the inputs and broadcasts the result to every user.
     */
    private void FinishRequest(ResultModel resultModel) {
        Utils.HideProgressDialog(activity);
        findViewById(R.id.btn_add_result).setEnabled(true);
        String link = "";
        Toast.makeText(activity, "Added", Toast.LENGTH_SHORT).show();
        // The title and body are HTML, with the game name, date and result in red. The link is
        // empty here, so the link line is not appended.
        String title = "Game : <b><font color=#FF0606>" + resultModel.getGame_name() + "</font></b>";
        String body = "Date : <b><font color=#FF0606>" + resultModel.getResult_date() + "</font></b>" + "<br>Result : <b><font color=#FF0606>" + resultModel.getResult() + "</font></b>";
        if (!link.equals("")) {
            body = body + "<br><b><font color=#E60B0B>" + link + "</font></b>";
        }
        // The list is reloaded from the server rather than updated locally, which also re-sorts it
        // with the new result.
        Get_Result(list.get(dropdown.getSelectedItemPosition()));
        tv_date.setText(Utils.Get_Date());
        tv_result.setText("");
        CreateNotification(title, body, "ALL", link);
    }

    /**
     * Wraps the title, HTML body, target id and link in a JSON object with NotificationType
     * "Notification" and hands it to Utils.notifiy. "ALL" is the target id used for every
     * broadcast in this class.
     */
    public void CreateNotification(String title, String body, String id, String link) {
        JSONObject data = new JSONObject();
        try {
            data.put("NotificationType", "Notification");
            data.put("title", title);
            data.put("msg", body);
            data.put("id", id);
            data.put("link", link);
            Utils.notifiy(data, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each user who bid on this game and date, computes the winning payout and the commission
     * owed to that user's referrer, filling the settlement lists held in fields. It then uploads
     * through UpdateUserBalance4 if anyone won, and otherwise finishes directly.
     */
    private void Set_Win_User2(ArrayList<String> useridList, ArrayList<BidModel> bidList, ResultModel resultModel) {
        // Cleared first because these fields are shared with the upload methods and would
        // otherwise still hold entries from an earlier declaration.
        id_am_list.clear();
        translist_list.clear();
        bid_comm_list.clear();
        bid_com_ids.clear();
        win_list.clear();
        // Everything in this loop is per user. The totals restart at zero, and the referrer fields
        // and rate end up with the values from the user's last qualifying bid.
        for (int m = 0; m < useridList.size(); m++) {
            int val = 0;
            float val2 = 0;
            int total_bid = 0;
            int agent_patti = 0;
            String com_type = "";
            int comm_per = 0;
            String comm_id = "", comm_phone = "", comm_name = "";
            float game_rate = 0;
            String bid_type = "";
            String bid_num_am_str = "";
            ArrayList<String> bid_type_list = new ArrayList<>();
            ArrayList<String> bid_com_types = new ArrayList<>();
            BidModel bidModel_user = null;
            for (int j = 0; j < bidList.size(); j++) {
                BidModel bidmodel = bidList.get(j);
                if (bidmodel.getUserid().equals(useridList.get(m))) {
                    // Bids with an empty number list or amount list are skipped entirely. They
                    // count toward neither stake, winnings nor commission.
                    if (!bidmodel.getBid_string().trim().equals("") && !bidmodel.getBid_amount_str().trim().equals("")) {
                        // The last qualifying bid supplies the user's name and phone for the
                        // records built below.
                        bidModel_user = bidList.get(j);
                        total_bid = Utils.GetINT(bidmodel.getTotal()) + total_bid;
                        // bid_amount carries seven slash-separated fields: commission percent,
                        // receiver id, name, phone, game rate, commission type and agent patti. If
                        // there are fewer fields, the split throws, every referrer value resets,
                        // and the rate falls back to the result's Jodi rate.
                        if (!bidmodel.getBid_amount().equals("")) {
                            try {
                                comm_per = Utils.GetINT(bidmodel.getBid_amount().split("/")[0]);
                                comm_id = bidmodel.getBid_amount().split("/")[1];
                                comm_name = bidmodel.getBid_amount().split("/")[2];
                                comm_phone = bidmodel.getBid_amount().split("/")[3];
                                game_rate = Utils.GetFLOAT(bidmodel.getBid_amount().split("/")[4]);
                                com_type = bidmodel.getBid_amount().split("/")[5];
                                agent_patti = Utils.GetINT(bidmodel.getBid_amount().split("/")[6]);
                            } catch (Exception e) {
                                comm_per = 0;
                                comm_id = "";
                                comm_name = "";
                                comm_phone = "";
                                com_type = "";
                                agent_patti = 0;
                                game_rate = Utils.GetFLOAT(resultModel.getJodi_rate());
                            }
                        } else {
                            // With no referrer data, payouts use the result's Jodi rate.
                            game_rate = Utils.GetFLOAT(resultModel.getJodi_rate());
                        }
                        // The number list and the amount list are split on commas in parallel.
                        // Only the amount string decides whether to split, so both must hold the
                        // same number of entries.
                        if (bidmodel.getBid_type().equals("HARUP")) {

                            ArrayList<String> bid_num_list = new ArrayList<>();
                            ArrayList<String> bid_am_list = new ArrayList<>();
                            if (bidmodel.getBid_amount_str().contains(",")) {
                                bid_am_list.addAll(Arrays.asList(bidmodel.getBid_amount_str().split(",")));
                                bid_num_list.addAll(Arrays.asList(bidmodel.getBid_string().split(",")));
                            } else {
                                bid_am_list.add(bidmodel.getBid_amount_str());
                                bid_num_list.add(bidmodel.getBid_string());
                            }
                            int index = 0;
                            for (int i = 0; i < bid_am_list.size(); i++) {
                                String str = "";
                                // Each Harup stake is divided by 10 because one Harup number
                                // covers ten results. For example, an amount of 100 is worth 10 on
                                // the matching result.
                                float bid_am = Float.parseFloat(bid_am_list.get(i)) / 10;
                                // A single-digit number is an Andar bid on the first digit. For
                                // "3" the string becomes "30,31,...,39,", so a result of "35"
                                // matches.
                                if (Integer.parseInt(bid_num_list.get(i)) < 10) {
                                    int start_index = Integer.parseInt(bid_num_list.get(i)) * 10;
                                    int end_index = start_index + 10;
                                    for (int k = start_index; k < end_index; k++) {
                                        if (k < 10) {
                                            str = str + "0" + k + ",";
                                        } else {
                                            str = str + k + ",";
                                        }
                                    }
                                    if (str.contains(resultModel.getResult())) {
                                        bid_type = bid_type + "Andar,";
                                        bid_num_am_str = bid_num_am_str + resultModel.getResult() + "/" + bid_am + ",";
                                        // The per-number payout is the divided stake times this
                                        // bid's rate, truncated. For example, a stake of 10 at a
                                        // rate of 9.5 gives 95.
                                        int each_am = (int) (bid_am * game_rate);
                                        bid_type_list.add(resultModel.getResult() + "/" + bid_am + "/" + each_am + "/" + "Andar");
                                    }
                                } else {
                                    // A number of two or more digits is a Bahar bid on its last
                                    // digit. For "15" the digit is 5 and the string becomes
                                    // "05,15,...,95,", so "35" matches.
                                    int n = Integer.parseInt(bid_num_list.get(i));
                                    int start_index = 0;
                                    for (int k = start_index; k < 10; k++) {
                                        str = str + (k) + (n % 10) + ",";
                                    }
                                    if (str.contains(resultModel.getResult())) {
                                        bid_type = bid_type + "Bahar,";
                                        bid_num_am_str = bid_num_am_str + resultModel.getResult() + "/" + bid_am + ",";
                                        int each_am = (int) (bid_am * game_rate);
                                        bid_type_list.add(resultModel.getResult() + "/" + bid_am + "/" + each_am + "/" + "Bahar");
                                    }
                                }
                                // A stake counts toward the winnings only when the bid belongs to
                                // the result's game and has item type BID, whereas the Andar and
                                // Bahar entries above are recorded without that check. val is
                                // truncated after each addition while val2 keeps the fraction:
                                // stakes of 2.5 and 2.5 give val 4 and val2 5.0.
                                if (str.contains(resultModel.getResult()) && bidmodel.getGameid().equals(resultModel.getGame_key()) && bidmodel.getItem_type().equals("BID")) {
                                    val = (int) (val + bid_am);
                                    val2 = val2 + bid_am;
                                }
                            }
                        } else {
                            // Any other bid type is settled as Jodi, with whole-number stakes. A
                            // bid number matches when its text contains the result.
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
                                String str = bid_num_list.get(i).trim();
                                int bid_am = Integer.parseInt(bid_am_list.get(i));
                                if (str.contains(resultModel.getResult()) && bidmodel.getGameid().equals(resultModel.getGame_key()) && bidmodel.getItem_type().equals("BID")) {
                                    val = val + bid_am;
                                    val2 = val2 + bid_am;

                                    bid_type = bid_type + "JODI" + ",";
                                    bid_num_am_str = bid_num_am_str + resultModel.getResult() + "/" + bid_am + ",";
                                    // Here the rate is truncated before multiplying, unlike the
                                    // Harup branch. A stake of 10 at 9.5 records 90 for the
                                    // number.
                                    int each_am = (int) (game_rate) * bid_am;
                                    bid_type_list.add(resultModel.getResult() + "/" + bid_am + "/" + each_am + "/" + "JODI");
                                }
                            }
                        }
                    }
                }
            }
            int i = (int) (Utils.GetFLOAT(resultModel.getJodi_rate()) * val);
            // The total payout multiplies all matched stakes by the rate left over from the user's
            // last qualifying bid, so it can differ from the sum of the per-number payouts. For
            // example, Harup 10 plus Jodi 10 at a rate of 9 gives 180.
            int am = (int) (val2 * game_rate);

            Log.e("TotalWINAm", am + "/" + val2 + "/" + val);
            // A payout above zero needs a matched stake, and stakes are only added inside a
            // qualifying bid, so bidModel_user is set whenever this block runs.
            if (am > 0) {
                id_am_list.add(useridList.get(m) + "/" + am);
                String date = resultModel.getResult_date();
                String id = Utils.Get_Key();
                // The win transaction uses the result date, a fresh key shared with the win
                // record, the "Win From" note, and the per-number entries joined as
                // "result/stake/payout/label".
                TransactionModel transactionModel = new TransactionModel(am + "", useridList.get(m), date, id, "" + TextUtils.join(",", bid_type_list), Utils.Online, Utils.Approved, "Win From " + resultModel.getGame_name(), Utils.Win + "", "0");
                transactionModel.setTransaction_id("Win Bonus");
                transactionModel.setMonth(Utils.Get_MonthFromDate(date));
                Log.e("name", bidModel_user.getUsername());
                transactionModel.setPhoneNumber(bidModel_user.getUserphone() + "");
                transactionModel.setUserName(bidModel_user.getUsername() + "");
                transactionModel.setTime(Utils.Get_Time());
                transactionModel.setWithdraw_com("0");
                // The truncated rate is stored in offer_am and in the win record's bidnumber.
                // ifsc_code carries the result key, and transfer_to marks winnings whose referrer
                // is an agent.
                int r = (int) game_rate;
                transactionModel.setOffer_am(r + "");
                if (com_type.equals(Utils.Agent)) {
                    transactionModel.setTransfer_to(Utils.Agent);
                } else {
                    transactionModel.setTransfer_to("");
                }
                transactionModel.setTransfer_from(Utils.User + "");
                transactionModel.setIfsc_code(resultModel.getKey());
                translist_list.add(transactionModel);
                // The win record shares its id with the transaction above and stores the matched
                // stake total val as bit_amount. bid_type and bid_am_str both hold the same joined
                // entries.
                UserWinModel userWinModel = new UserWinModel(useridList.get(m), bidModel_user.getUsername() + "", bidModel_user.getUserphone() + "", am + "", resultModel.getResult_date(), resultModel.getGame_name(), resultModel.getGame_key(), resultModel.getResult(), resultModel.getKey(), id);
                userWinModel.setMonth(Utils.Get_MonthFromDate(resultModel.getResult_date()));
                userWinModel.setWin_date(resultModel.getResult_date());
                userWinModel.setWin_time(Utils.Get_Time());
                userWinModel.setBit_amount(val + "");
                userWinModel.setBid_type(TextUtils.join(",", bid_type_list));
                userWinModel.setBid_am_str(TextUtils.join(",", bid_type_list));
                userWinModel.setWin_number(resultModel.getResult());
                userWinModel.setBidnumber(r + "");
                userWinModel.setResult_key(resultModel.getKey());
                win_list.add(userWinModel);
            }
            // Commission is owed only when the user staked something and the bid named a receiver
            // with a positive percent. It is an integer share of the user's whole stake: 250 at 5
            // percent gives 12, and a small stake can round down to 0.
            if (total_bid > 0 && comm_per > 0 && !comm_id.equals("")) {
                int t_com = total_bid * comm_per / 100;
                // A receiver already seen from another user is merged: commission and stake are
                // added, and withdraw_com accumulates the winnings paid to that receiver's users.
                // The commission type and patti stay those of the first user.
                if (bid_com_ids.contains(comm_id)) {
                    int index = bid_com_ids.indexOf(comm_id);
                    TransactionModel transactionModel = bid_comm_list.get(index);
                    int am_t = Utils.GetINT(transactionModel.getAmount());
                    am_t = am_t + t_com;
                    transactionModel.setAmount(am_t + "");
                    transactionModel.setOffer_am((Utils.GetINT(transactionModel.getOffer_am()) + total_bid) + "");
                    transactionModel.setWithdraw_com((Utils.GetINT(transactionModel.getWithdraw_com()) + am) + "");
                    bid_comm_list.set(index, transactionModel);
                } else {
                    String data_time = resultModel.getResult_date();
                    // A new commission entry reuses fields as carriers: offer_am holds the stake,
                    // withdraw_com the user's winnings, transfer_to the agent patti and ifsc_code
                    // the commission type. UpdateUserBalance3 and UpdateUserBalance4 read them
                    // back from there.
                    TransactionModel depositModel = new TransactionModel(t_com + "", comm_id, data_time, Utils.Get_Key(), "", Utils.Offline, Utils.Approved, "Bid Comm From " + resultModel.getGame_name(), "BID_Commission", "0");
                    depositModel.setTransaction_id("Bid Commission");
                    depositModel.setMonth(Utils.Get_MonthFromDate(data_time));
                    depositModel.setPhoneNumber(comm_phone + "");
                    depositModel.setUserName(comm_name + "");
                    depositModel.setWithdraw_com(am + "");
                    depositModel.setTime(Utils.Get_Time());
                    depositModel.setOffer_am(total_bid + "");
                    depositModel.setTransfer_to(agent_patti + "");
                    depositModel.setTransfer_from("");
                    depositModel.setIfsc_code(com_type);
                    bid_comm_list.add(depositModel);
                    bid_com_ids.add(comm_id);
                }
            }
        }
        // Commission entries are sent only by UpdateUserBalance4, so when no user won they are not
        // uploaded.
        if (id_am_list.size() > 0) {
            UpdateUserBalance4(id_am_list, resultModel);
        } else {
            FinishRequest(resultModel);
        }
    }
    /**
     * Posts the win transactions and the win records as two parallel arrays to bulk_insert, and
     * finishes the declaration on success. Commission entries are not part of this request.
     */
    private void UpdateUserBalance2(ArrayList<String> idAmList, ResultModel resultModel) {
        try {
            JSONObject jsonObject1 = new JSONObject();
            JSONArray trans_array = new JSONArray();
            JSONArray win_array = new JSONArray();
            for (int i = 0; i < translist_list.size(); i++) {
                TransactionModel transactionModel = translist_list.get(i);
                // win_list.get(i) relies on the two lists having been filled together in
                // Set_Win_User2.
                UserWinModel userWinModel = win_list.get(i);
                JSONObject jsonObject = new JSONObject(gson.toJson(transactionModel));
                JSONObject jsonObject2 = new JSONObject(gson.toJson(userWinModel));
                trans_array.put(jsonObject);
                win_array.put(jsonObject2);
            }
            jsonObject1.put("transactionArray", trans_array);
            jsonObject1.put("winArray", win_array);
            Log.e("data", jsonObject1.toString());
            String url = Utils.BASE_URL + "bulk_insert";
            final com.android.volley.toolbox.JsonObjectRequest jsonObjectRequest2 = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.POST, url, jsonObject1,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            Log.e("response", response.toString());
                            Utils.HideProgressDialog(activity);
                            try {
                                Gson gson = new Gson();
                                if (response.getBoolean("success")) {
                                    FinishRequest(resultModel);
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
            jsonObjectRequest2.setRetryPolicy(new DefaultRetryPolicy(5000, 2, (float) 1));
            RequestQueue requestQueue2 = AppController.getInstance().getRequestQueue();
            requestQueue2.add(jsonObjectRequest2);
        } catch (JSONException e) {

        }
    }
    /**
     * Sends the same two arrays as UpdateUserBalance2 plus the commission entries, with agent
     * entries adjusted by patti, to bulk_insert2.
     */
    private void UpdateUserBalance3(ArrayList<String> idAmList, ResultModel resultModel) {
        try {
            JSONObject jsonObject1 = new JSONObject();
            JSONArray trans_array = new JSONArray();
            JSONArray win_array = new JSONArray();
            JSONArray bidcom_array = new JSONArray();
            for (int i = 0; i < translist_list.size(); i++) {
                TransactionModel transactionModel = translist_list.get(i);
                UserWinModel userWinModel = win_list.get(i);
                JSONObject jsonObject = new JSONObject(gson.toJson(transactionModel));
                JSONObject jsonObject2 = new JSONObject(gson.toJson(userWinModel));
                trans_array.put(jsonObject);
                win_array.put(jsonObject2);
            }
            for (int i = 0; i < bid_comm_list.size(); i++) {
                TransactionModel transactionModel = bid_comm_list.get(i);
                int bid = Utils.GetINT(transactionModel.getOffer_am());
                int win = Utils.GetINT(transactionModel.getWithdraw_com());
                int com1 = Utils.GetINT(transactionModel.getAmount());
                int agent_patti = Utils.GetINT(transactionModel.getTransfer_to()); //0-100
                // For an agent with a patti share, rem is what the receiver's users staked minus
                // their commission and winnings. The agent gets the commission plus the patti
                // percent of rem. For example, stakes 1000, commission 50 and winnings 900 give
                // rem 50; at 20 percent the patti is 10, so the amount is 60 with sign "+".
                if (transactionModel.getIfsc_code().equals(Utils.Agent) && agent_patti > 0) {
                    int rem = bid - (com1 + win);
                    Log.e("rem", "rem = " + (bid - (com1 + win)));
                    int patti_am = (rem * agent_patti / 100);
                    Log.e("patti_am", "patti_am = " + (rem * agent_patti / 100));
                    int fi_am = com1 + patti_am;
                    if (fi_am > 0) {
                        transactionModel.setAmount(fi_am + "");
                        transactionModel.setScreenshot("+");
                        transactionModel.setTransaction_id("Profit_Comm=" + com1 + "," + "Patti=" + patti_am);
                        transactionModel.setNote("Profit By Comm & Patti");
                    } else {
                        fi_am = fi_am * -1;
                        transactionModel.setAmount(fi_am + "");
                        transactionModel.setScreenshot("-");
                        transactionModel.setTransaction_id("Loss_Comm=" + com1 + "," + "Patti=" + patti_am);
                        transactionModel.setNote("Loss By Comm & Patti");
                    }
                    // transfer_from distinguishes agent entries from ordinary referrer entries in
                    // the uploaded data.
                    transactionModel.setTransfer_from(Utils.Agent + "");
                } else {
                    transactionModel.setScreenshot("+");
                    transactionModel.setTransfer_from(Utils.User + "");
                }
                Log.e("fi_am", transactionModel.getScreenshot() + transactionModel.getAmount());
                JSONObject jsonObject = new JSONObject(gson.toJson(transactionModel));
                bidcom_array.put(jsonObject);
            }
            jsonObject1.put("transactionArray", trans_array);
            jsonObject1.put("winArray", win_array);
            jsonObject1.put("bidcomArray", bidcom_array);
            Log.e("data", jsonObject1.toString());
            String url = Utils.BASE_URL + "bulk_insert2";
            final com.android.volley.toolbox.JsonObjectRequest jsonObjectRequest2 = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.POST, url, jsonObject1,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            Log.e("response", response.toString());
                            Utils.HideProgressDialog(activity);
                            try {
                                Gson gson = new Gson();
                                if (response.getBoolean("success")) {
                                    FinishRequest(resultModel);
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
                    Utils.HideProgressDialog(activity);
                    // Utils.parseVolleyError is given the failed request's error together with the
                    // activity.
                    Utils.parseVolleyError(error, activity);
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
            jsonObjectRequest2.setRetryPolicy(new DefaultRetryPolicy(5000, 2, (float) 1));
            RequestQueue requestQueue2 = AppController.getInstance().getRequestQueue();
            requestQueue2.add(jsonObjectRequest2);


        } catch (JSONException e) {

        }
    }

    /**
     * The upload called by Set_Win_User2. It sends the win transactions, win records and
     * commission entries to bulk_insert3. Unlike UpdateUserBalance3, it leaves transfer_from as it
     * was set when the entry was built and drops commission entries whose final amount is not
     * positive.
     */
    private void UpdateUserBalance4(ArrayList<String> idAmList, ResultModel resultModel) {
        try {
            JSONObject jsonObject1 = new JSONObject();
            JSONArray trans_array = new JSONArray();
            JSONArray win_array = new JSONArray();
            JSONArray bidcom_array = new JSONArray();
            for (int i = 0; i < translist_list.size(); i++) {
                TransactionModel transactionModel = translist_list.get(i);
                UserWinModel userWinModel = win_list.get(i);
                JSONObject jsonObject = new JSONObject(gson.toJson(transactionModel));
                JSONObject jsonObject2 = new JSONObject(gson.toJson(userWinModel));
                trans_array.put(jsonObject);
                win_array.put(jsonObject2);
            }
            for (int i = 0; i < bid_comm_list.size(); i++) {
                TransactionModel transactionModel = bid_comm_list.get(i);
                int bid = Utils.GetINT(transactionModel.getOffer_am());
                int win = Utils.GetINT(transactionModel.getWithdraw_com());
                int com1 = Utils.GetINT(transactionModel.getAmount());
                int agent_patti = Utils.GetINT(transactionModel.getTransfer_to()); //0-100
                if (transactionModel.getIfsc_code().equals(Utils.Agent) && agent_patti > 0) {
                    int rem = bid - (com1 + win);
                    Log.e("rem", "rem = " + (bid - (com1 + win)));
                    int patti_am = (rem * agent_patti / 100);
                    Log.e("patti_am", "patti_am = " + (rem * agent_patti / 100));
                    int fi_am = com1 + patti_am;
                    if (fi_am > 0) {
                        transactionModel.setAmount(fi_am + "");
                        transactionModel.setScreenshot("+");
                        transactionModel.setTransaction_id("Profit_Comm=" + com1 + "," + "Patti=" + patti_am);
                        transactionModel.setNote("Profit By Comm & Patti");
                    } else {
                        fi_am = fi_am * -1;
                        transactionModel.setAmount(fi_am + "");
                        transactionModel.setScreenshot("-");
                        transactionModel.setTransaction_id("Loss_Comm=" + com1 + "," + "Patti=" + patti_am);
                        transactionModel.setNote("Loss By Comm & Patti");
                    }
                } else {
                    transactionModel.setScreenshot("+");
                }
                Log.e("fi_am", transactionModel.getScreenshot() + transactionModel.getAmount());
                // Entries with a zero amount are left out of bidcomArray, such as a commission
                // that rounded down to 0 or an agent total of exactly 0.
                if (Utils.GetINT(transactionModel.getAmount()) > 0) {
                    JSONObject jsonObject = new JSONObject(gson.toJson(transactionModel));
                    bidcom_array.put(jsonObject);
                }
            }
            jsonObject1.put("transactionArray", trans_array);
            jsonObject1.put("winArray", win_array);
            jsonObject1.put("bidcomArray", bidcom_array);
            Log.e("data", jsonObject1.toString());
            String url = Utils.BASE_URL + "bulk_insert3";
            final com.android.volley.toolbox.JsonObjectRequest jsonObjectRequest2 = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.POST, url, jsonObject1,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            Log.e("response", response.toString());
                            Utils.HideProgressDialog(activity);
                            try {
                                Gson gson = new Gson();
                                if (response.getBoolean("success")) {
                                    FinishRequest(resultModel);
                                } else {
                                    // On a rejected or unreadable response the button is
                                    // re-enabled and the raw response or exception text is shown
                                    // in a dialog. The result itself was already saved by
                                    // ConfirmResult.
                                    findViewById(R.id.btn_add_result).setEnabled(true);
                                    Utils.setToast(activity, response.getString("message"));
                                    Utils.ShowErrorDialog(activity, response.toString());
                                }
                            } catch (Exception e) {
                                findViewById(R.id.btn_add_result).setEnabled(true);
                                Utils.setToast(activity, e.toString());
                                Utils.ShowErrorDialog(activity, e.toString());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils.HideProgressDialog(activity);
                    // A network failure re-enables the button so the admin can act again.
                    findViewById(R.id.btn_add_result).setEnabled(true);
                    Utils.parseVolleyError(error, activity);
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
            jsonObjectRequest2.setRetryPolicy(new DefaultRetryPolicy(5000, 2, (float) 1));
            RequestQueue requestQueue2 = AppController.getInstance().getRequestQueue();
            requestQueue2.add(jsonObjectRequest2);
        } catch (JSONException e) {

        }
    }
    /**
     * Saves a result and finishes with the reload and the notification, without downloading or
     * settling any bids.
     */
    private void AddResultAPI(ResultModel resultModel) {

        APICalling.CallAddResultAPI(activity, resultModel, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                if (!success.equals("")) {
                    FinishRequest(resultModel);
                } else {
                    Utils.HideProgressDialog(activity);
                    findViewById(R.id.btn_add_result).setEnabled(true);
                    Utils.setToast(activity, getString(R.string.something_went_wrong));
                }
            }
        });

    }

    /**
     * Entry point for deleting the result at an adapter position. Users of type Agent or Admin are
     * refused, and any other user type must confirm twice.
     */
    public void Delete_Result(ResultModel model, int adapterPosition) {
        if (!Utils.userModel.getUser_type().equals(Utils.Agent) && !Utils.userModel.getUser_type().equals(Utils.Admin)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Delete Result");
            builder.setMessage("Are You Sure You Want To Delete This Result...?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ConfirmDeleteResult(model, adapterPosition);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        } else {
            Toast.makeText(activity, "You Can't Delete Any Result", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The second confirmation. When the server answers exactly "Yes", the row is removed locally
     * at adapterPosition and every user is notified. The position must still point at the same
     * result, because the list is not reloaded before the removal.
     */
    private void ConfirmDeleteResult(ResultModel model, int adapterPosition) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Confrm Delete Result....?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String url = Utils.BASE_URL + "delete-result/" + model.getKey();
                APICalling.CallDeleteAPI(activity, url, new Common.APISuccessListener() {
                    @Override
                    public void onSuccessReceived(String success) {
                        if (success.equals("Yes")) {
                            resultModelArrayList.remove(adapterPosition);
                            resultAdapter.notifyItemRemoved(adapterPosition);
                            CreateNotification("Result Deleted", "Result Deleted Of " + model.getGame_name() + " Due To Some Mistake Issue", "ALL", "");
                        }
                    }
                });
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Super-admin path that saves a result for a past date only; today's date is refused outright.
     * After the same existence check it calls the add API directly, so no bids are settled, no
     * notification goes out and the list on screen is not reloaded.
     */
    public void Add_Result_Without_Noti(GameModel gameModel, int adapterPosition, String result, String result_date) {
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_WEEK);
        if (result_date.equals(Utils.Get_Date())) {
            findViewById(R.id.btn_add_result).setEnabled(true);
            Toast.makeText(activity, "You Can't Add Result Of Current Date", Toast.LENGTH_SHORT).show();
        } else if (!Utils.Time_Left4(gameModel).equals("NO_PLAY") && result_date.equals(Utils.Get_Date())) {
            findViewById(R.id.btn_add_result).setEnabled(true);
            Toast.makeText(activity, "Game not play yet", Toast.LENGTH_SHORT).show();
        } else {
            // The model is built exactly as in Add_Result_Dialog: the push key is passed in and
            // then replaced by Utils.Get_Key(), and the month and Harup rate are set the same way.
            final ResultModel resultModel = new ResultModel(gameModel.getKey(), gameModel.getName(), result, gameModel.getRate(), result_date, Utils.Get_Date_Time(), ResultRef.push().getKey());
            resultModel.setKey(Utils.Get_Key());
            resultModel.setMonth(Utils.Get_MonthFromDate(result_date));
            resultModel.setHarup_rate(gameModel.getRate());
            findViewById(R.id.btn_add_result).setEnabled(false);
            Utils.ShowProgressDialog(activity, getString(R.string.Validating));
            APICalling.CallCheckResultAPI(activity, resultModel, new Common.APISuccessListener() {
                @Override
                public void onSuccessReceived(String success) {
                    // As in Check_Already_Result, only "false" from the check means that no result
                    // exists yet.
                    if (success.equals("false")) {
                        APICalling.CallAddResultAPI(activity, resultModel, new Common.APISuccessListener() {
                            @Override
                            public void onSuccessReceived(String success) {
                                // Any non-empty answer from the add API counts as saved.
                                if (!success.equals("")) {
                                    Utils.HideProgressDialog(activity);
                                    findViewById(R.id.btn_add_result).setEnabled(true);
                                    Toast.makeText(Add_Game_Result_Activity.this, "Added Successfully", Toast.LENGTH_SHORT).show();
                                } else {
                                    Utils.HideProgressDialog(activity);
                                    findViewById(R.id.btn_add_result).setEnabled(true);
                                    Utils.setToast(activity, getString(R.string.something_went_wrong));
                                }
                            }
                        });
                    } else {
                        Utils.HideProgressDialog(activity);
                        findViewById(R.id.btn_add_result).setEnabled(true);
                        Toast.makeText(activity, "Already Declare Result Of This Date", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
