/*
 * Lets an admin pick a game, a date and time, and a two-digit result, then computes winnings and
 * commissions for bids on that result and posts them to the backend. On start it loads the games
 * into a spinner. Choosing a game fetches that game's past results, newest first. Submitting
 * builds a ResultModel and fetches that date's bids for the game and the intent's user id.
 * Set_Win_User2 turns those bids into per-user win records and per-commission-id totals, held in
 * shared list fields. The lists are then bulk-inserted, or, when a win key came with the intent,
 * used to update one existing transaction and win record.
 */
package com.brarara.king_game.AdminModule;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import org.json.JSONException;
import org.json.JSONObject;

import static com.brarara.king_game.Utils.*;

public class Test_Add_Game_Result_Activity2 extends AppCompatActivity {
    Spinner dropdown;
    Dialog dialog;
    TextView tv_date;
    EditText tv_result;
    Activity activity;
    /**
     * ResultRef supplies the push key passed into each new ResultModel.
     */
    DatabaseReference ResultRef, GamesRef;
    ProgressDialog progressDialog;
    int c = 0;
    /**
     * Games in display order; spinner positions index straight into this list, so it must stay
     * aligned with games_.
     */
    ArrayList<GameModel> list = new ArrayList<GameModel>();
    /**
     * Spinner labels, built from list after it is sorted, one label per game at the same index.
     */
    ArrayList<String> games_ = new ArrayList<String>();
    /**
     * Past results of the selected game, shown by resultAdapter; cleared on every selection.
     */
    public ArrayList<ResultModel> resultModelArrayList = new ArrayList<ResultModel>();
    RecyclerView recyclerView;
    AddGameResultAdapter resultAdapter;
    int p = -1;
    String to = "";
    /**
     * User id from the launching intent, sent as the userid query parameter when bids are fetched.
     */
    String userid = "";
    /**
     * Key of an existing win record from the intent. It defaults to empty, which selects the
     * bulk-insert path; a non-empty key makes a submission update that record instead.
     */
    String winkey = "";
    /**
     * Time part ("hh:mm AM/PM") split off the date field on submit and stamped onto every win and
     * commission record.
     */
    String res_time = "";
    Gson gson = new Gson();
    /**
     * Ids of users who matched the result at least once; Set_Win_User2 only appends to it, so it
     * keeps growing across submissions.
     */
    ArrayList<String> use_win_ids = new ArrayList<String>();
    /**
     * One "userid/amount" entry per user with a positive payout; whether it is empty decides if
     * anything is sent.
     */
    ArrayList<String> id_am_list = new ArrayList<String>();
    /**
     * Winner transactions and win records are appended together, so index i in translist_list
     * matches index i in win_list; UpdateUserBalance4 reads them in pairs.
     */
    ArrayList<TransactionModel> translist_list = new ArrayList<TransactionModel>();
    ArrayList<UserWinModel> win_list = new ArrayList<UserWinModel>();

    /**
     * One commission transaction per commission id; bid_com_ids holds the ids at matching indices
     * so a repeated id can be found and merged.
     */
    ArrayList<TransactionModel> bid_comm_list = new ArrayList<TransactionModel>();
    ArrayList<String> bid_com_ids = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_result);
        activity = Test_Add_Game_Result_Activity2.this;
        // Loads the stored current user only when the static one is not already set.
        if (Utils.userModel == null)
            Utils.userModel = Utils.Get_Current_User(activity);
        userid = getIntent().getStringExtra("userid");
        if (getIntent().getStringExtra("winkey") != null)
            winkey = getIntent().getStringExtra("winkey");
        // Requests app details; the callback takes no action on the result.
        APICalling.CallAppDetailAPI(activity, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                if (success.equals("")) {

                }
            }
        });
        dropdown = (Spinner) findViewById(R.id.spinner1);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_result = (EditText) findViewById(R.id.tv_result);
        recyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter wraps resultModelArrayList itself, so clearing or adding to that list
        // followed by a notify refreshes the rows.
        resultAdapter = new AddGameResultAdapter(activity, resultModelArrayList);
        recyclerView.setAdapter(resultAdapter);
        ResultRef = FirebaseDatabase.getInstance().getReference(AppName_Ref).child(GamesResults);

        GamesRef = FirebaseDatabase.getInstance().getReference(AppName_Ref).child(Games);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Sending");
        progressDialog.setCancelable(false);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Test_Add_Game_Result_Activity2.this.finish();
            }
        });

        // Starts the asynchronous game load; the spinner is filled only when the response arrives.
        Get_games();


        // Also installs the spinner's selection listener, which loads results for the chosen game.
        SetDateListher2();

        findViewById(R.id.btn_add_result).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String date = tv_date.getText().toString().trim();
                String result = tv_result.getText().toString().trim();
                // An empty result stops here. A one-character result is padded, e.g. "5" becomes
                // "05", so it can match the two-digit numbers built in Set_Win_User2. Longer input
                // is kept as typed.
                if (result.equals("")) {
                    tv_result.setError("Enter Result");
                    tv_result.requestFocus();
                    return;
                } else if (result.length() == 1) {
                    result = "0" + result;
                }
                if (date.equals("")) {
                    tv_date.setError("Enter Date");
                    tv_date.requestFocus();
                    return;
                }
                // The picker writes "dd-MM-yyyy hh:mm AM". Splitting on spaces gives the date as
                // token 0 and the time plus marker as tokens 1 and 2. Text with fewer than three
                // space-separated tokens makes this indexing throw.
                String dateTime = date;
                date = dateTime.split(" ")[0].trim();
                res_time = dateTime.split(" ")[1].trim() + " " + dateTime.split(" ")[2].trim();
                // Stops when nothing is selected (position -1, e.g. before games load) or when the
                // position lies outside list.
                if (dropdown.getSelectedItemPosition() < 0 || dropdown.getSelectedItemPosition() >= list.size())
                    return;
                // The button stays disabled until FinishRequest re-enables it, so a second
                // submission cannot start while requests are running.
                findViewById(R.id.btn_add_result).setEnabled(false);
                TestCheck(list.get(dropdown.getSelectedItemPosition()), dropdown.getSelectedItemPosition(), result, date);

            }
        });
    }

    /**
     * Seeds the date field with Get_Date(). A tap opens a date picker and then a time picker, and
     * the chosen moment is written back in upper case. The method also wires the spinner so that
     * each selection reloads that game's results.
     */
    private void SetDateListher2() {
        tv_date.setText(Get_Date());
        findViewById(R.id.tv_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A single calendar is shared by both dialog callbacks, so the hour and minute are
                // set on top of the day chosen first.
                Calendar myCalendar = Calendar.getInstance();
                DatePickerDialog dateDlg = new DatePickerDialog(activity, (datePicker, year, month, day) -> {
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, month);
                    myCalendar.set(Calendar.DAY_OF_MONTH, day);

                    // add picking time
                    TimePickerDialog dialog = new TimePickerDialog(activity, (timeView, hourOfDay, minute) -> {
                        myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        myCalendar.set(Calendar.MINUTE, minute);

                        SimpleDateFormat dateFormat = new SimpleDateFormat(("dd-MM-yyyy hh:mm a"), Locale.getDefault());
                        String myFormat = dateFormat.format(myCalendar.getTime());
                        tv_date.setText(myFormat.toUpperCase());
                    }, myCalendar.get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE), false);
                    dialog.show();
                }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));

                // Days after today cannot be picked; the time picker has no such bound, so a later
                // hour on today can still be chosen.
                dateDlg.getDatePicker().setMaxDate(System.currentTimeMillis());
                dateDlg.show();
            }
        });
        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions map one-to-one onto list because the spinner labels were built from
                // list after sorting.
                Get_Result(list.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Builds the ResultModel for the chosen game, result and date, stamped with the current
     * date-time, then starts bid evaluation. A push key from ResultRef goes into the constructor,
     * and setKey then assigns Get_Key() as the model's key. The month is derived from the result
     * date, and the harup rate is copied from the game rate.
     */
    private void TestCheck(GameModel gameModel, int p, String result, String result_date) {
        ResultModel resultModel = new ResultModel(gameModel.getKey(), gameModel.getName(), result, gameModel.getRate(), result_date, Get_Date_Time(), ResultRef.push().getKey());
        resultModel.setKey(Get_Key());
        resultModel.setMonth(Get_MonthFromDate(result_date));
        resultModel.setHarup_rate(gameModel.getRate());

        GitBids2(resultModel);
    }


    /**
     * Clears the list and redraws at once so rows from the previous game disappear. It then POSTs
     * the game key to get-result-game and fills the list from the "data" array when "success" is
     * true.
     */
    private void Get_Result(GameModel gameModel) {
        resultModelArrayList.clear();
        resultAdapter.notifyDataSetChanged();
        JSONObject postData = new JSONObject();
        try {
            postData.put("game_key", gameModel.getKey());
            Utils.ShowProgressDialog(activity, getString(R.string.Loading));
            String url = BASE_URL + "get-result-game";
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, postData, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response", response.toString());
                    Utils.HideProgressDialog(activity);
                    try {
                        Gson gson = new Gson();
                        boolean status = response.getBoolean("success");
                        if (status) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Each entry is deserialized by Gson, and the adapter is notified
                                // after every addition.
                                ResultModel userModel = gson.fromJson(jsonObject.toString(), ResultModel.class);
                                resultModelArrayList.add(userModel);
                                resultAdapter.notifyDataSetChanged();
                            }
                            // Runs whenever any game is loaded, which holds whenever a selection
                            // triggered this call.
                            if (list.size() > 0) {
                                Collections.sort(resultModelArrayList, new Comparator<ResultModel>() {
                                    @Override
                                    public int compare(ResultModel m1, ResultModel m2) {
                                        // Orders by the parsed "dd-MM-yyyy" result date,
                                        // ascending; the reverse below then puts the newest result
                                        // first. If either date cannot be parsed, compare returns
                                        // 0.
                                        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                        try {
                                            return f.parse(m1.getResult_date()).getTime() > f.parse(m2.getResult_date()).getTime() ? 1 : -1;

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
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json");
                    params.put("Authorization", "Bearer " + GetToken(activity));
                    return params;
                }
            };
            // The shared Volley cache is cleared before queueing, so the request is not answered
            // from cached data.
            AppController.getInstance().getRequestQueue().getCache().clear();
            // Allows 5 seconds per attempt and two retries, using Volley's default backoff
            // multiplier.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    2,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().getRequestQueue().add(jsObjRequest);
        } catch (Exception e) {

        }
    }

    /**
     * GETs get-game and deserializes each "data" entry into list. The raw list is stored under
     * "TotalGames", then sorted by numeric order, and the spinner labels are built from the sorted
     * list.
     */
    private void Get_games() {
        list.clear();
        JSONObject postData = new JSONObject();
        try {
            Utils.ShowProgressDialog(activity, getString(R.string.Loading));
            String url = BASE_URL + "get-game";
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, postData, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response", response.toString());
                    Utils.HideProgressDialog(activity);
                    try {
                        Gson gson = new Gson();
                        boolean status = response.getBoolean("success");
                        if (status) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                GameModel userModel = gson.fromJson(jsonObject.toString(), GameModel.class);
                                list.add(userModel);
                            }
                            if (list.size() > 0) {
                                // Saved before sorting, so the stored JSON keeps the server's
                                // order, not the display order.
                                Utils.StoreString(activity, "TotalGames", "" + gson.toJson(list));

                                Collections.sort(list, new Comparator<GameModel>() {
                                    @Override
                                    public int compare(GameModel o1, GameModel o2) {
                                        int n1 = GetINT(o1.getOrder());
                                        int n2 = GetINT(o2.getOrder());
                                        if (n1 > n2) {
                                            return 1;
                                        } else if (n1 < n2) {
                                            return -1;
                                        }
                                        return 0;
                                    }
                                });
                                // games_ is only appended here; Get_games runs once, from
                                // onCreate, so labels and games stay one-to-one.
                                for (int j = 0; j < list.size(); j++) {
                                    games_.add(list.get(j).getName());
                                }
                                dropdown.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, games_));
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
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json");
                    params.put("Authorization", "Bearer " + GetToken(activity));
                    return params;
                }
            };
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    2,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().getRequestQueue().add(jsObjRequest);
        } catch (Exception e) {

        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Fetches the bids for the result's date, game key and the intent user id via
     * getFilteredBids-old. It keeps only bids whose user phone equals one fixed literal, collects
     * their distinct user ids in order of first appearance, and hands both to Set_Win_User2. An
     * empty response resets the form without posting anything.
     */
    public void GitBids2(ResultModel resultModel) {
        findViewById(R.id.btn_add_result).setEnabled(false);
        Utils.ShowProgressDialog(activity, getString(R.string.Validating));

        String url = BASE_URL + "getFilteredBids-old?date=" + resultModel.getResult_date() + "&gameid=" + resultModel.getGame_key() + "&userid=" + userid;
        APICalling.CallGetBidAPI(activity, url, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                if (!success.equals("")) {
                    ArrayList<String> userid_list = new ArrayList<String>();
                    ArrayList<BidModel> bid_list = new ArrayList<BidModel>();
                    try {
                        JSONArray jsonArray = new JSONObject(success).getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            BidModel bidmodel = gson.fromJson(jsonObject.toString(), BidModel.class);
                            // Every bid whose phone differs from this literal is dropped before
                            // evaluation.
                            if (bidmodel.getUserphone().equals("9000000001")) {
                                bid_list.add(bidmodel);
                                if (!userid_list.contains(bidmodel.getUserid()))
                                    userid_list.add(bidmodel.getUserid());
                            }
                        }
                        // Set_Win_User2 runs inside this try, so parse errors raised there (e.g. a
                        // non-integer JODI amount) also land in the catch below.
                        Set_Win_User2(userid_list, bid_list, resultModel);
                    } catch (Exception e) {
                        // On failure an error dialog shows the exception and the progress dialog
                        // is hidden.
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

    /**
     * Resets the form after a submission: hides progress, re-enables the add button, resets the
     * date field to Get_Date() and clears the result.
     */
    private void FinishRequest(ResultModel resultModel) {
        Utils.HideProgressDialog(activity);
        findViewById(R.id.btn_add_result).setEnabled(true);
        tv_date.setText(Get_Date());
        tv_result.setText("");
    }

    /**
     * For each user id, scans that user's bids to total their stake and read commission settings.
     * It checks each bid number against the result, then creates a win transaction and win record
     * when the payout is positive. Commission is merged into one entry per commission id. The
     * shared lists are cleared first (use_win_ids excepted), so each submission starts fresh, and
     * the outcome picks bulk insert, single update or reset.
     */
    private void Set_Win_User2(ArrayList<String> useridList, ArrayList<BidModel> bidList, ResultModel resultModel) {
        id_am_list.clear();
        translist_list.clear();
        bid_comm_list.clear();
        bid_com_ids.clear();
        win_list.clear();
        int total_bid_am = 0;
        for (int m = 0; m < useridList.size(); m++) {
            // val is an int, so each += of a float truncates: two Andar stakes of 1.5 give val 1
            // and then 2, while val2 keeps 3.0.
            int val = 0;
            float val2 = (float) 0.0;
            int total_bid = 0, comm_per = 0, agent_patti = 0;
            String com_type = "";
            String comm_id = "";
            String comm_phone = "";
            String comm_name = "";
            float game_rate = 0;
            ArrayList<String> bid_type_list = new ArrayList<String>();
            String bid_type = "", bid_num_am_str = "";
            // Ends up as the user's last qualifying bid; its name and phone fill the records.
            BidModel bidModel_user = null;

            for (int j = 0; j < bidList.size(); j++) {
                BidModel bidmodel = bidList.get(j);
                if (bidmodel.getUserid().equals(useridList.get(m))) {
                    // Bids with an empty number or amount string are ignored entirely, including
                    // in total_bid.
                    if (!bidmodel.getBid_string().trim().equals("") && !bidmodel.getBid_amount_str().trim().equals("")) {
                        bidModel_user = bidList.get(j);
                        // Sums every qualifying bid's total, won or not; this is the base for
                        // commission.
                        total_bid += GetINT(bidmodel.getTotal());
                        Log.e("getBid_amount", bidmodel.getBid_amount());
                        if (!bidmodel.getBid_amount().equals("")) {
                            try {
                                // bid_amount is read by position as
                                // "percent/id/name/phone/rate/type/patti". If later fields are
                                // missing, the split throws: fields already read stay set, and
                                // game_rate falls back to the result's jodi rate. Each bid
                                // overwrites these values, so the user's last bid decides them.
                                comm_per = GetINT(bidmodel.getBid_amount().split("/")[0]);
                                comm_id = bidmodel.getBid_amount().split("/")[1];
                                comm_name = bidmodel.getBid_amount().split("/")[2];
                                comm_phone = bidmodel.getBid_amount().split("/")[3];
                                game_rate = GetFLOAT(bidmodel.getBid_amount().split("/")[4]);
                                com_type = bidmodel.getBid_amount().split("/")[5];
                                agent_patti = GetINT(bidmodel.getBid_amount().split("/")[6]);
                            } catch (Exception e) {
                                game_rate = GetFLOAT(resultModel.getJodi_rate());
                                Log.e("ex", e.toString());
                            }
                        } else {
                            game_rate = GetFLOAT(resultModel.getJodi_rate());
                        }
                        if (bidmodel.getBid_type().equals("HARUP")) {
                            ArrayList<String> bid_num_list = new ArrayList<>();
                            ArrayList<String> bid_am_list = new ArrayList<>();
                            // Numbers and amounts are comma-separated lists paired by index;
                            // without a comma each is a single entry.
                            if (bidmodel.getBid_amount_str().contains(",")) {
                                bid_am_list.addAll(Arrays.asList(bidmodel.getBid_amount_str().split(",")));
                                bid_num_list.addAll(Arrays.asList(bidmodel.getBid_string().split(",")));
                            } else {
                                bid_am_list.add(bidmodel.getBid_amount_str());
                                bid_num_list.add(bidmodel.getBid_string());
                            }
                            for (int i = 0; i < bid_am_list.size(); i++) {
                                String str = "";
                                // A HARUP stake covers ten numbers, so one tenth counts per
                                // number: amount "100" gives 10.0.
                                float bid_am = Float.parseFloat(bid_am_list.get(i)) / 10;
                                // Andar: a single digit d covers d0 to d9. For example 3 builds
                                // "30,31,...,39,", and result "35" matches.
                                if (Integer.parseInt(bid_num_list.get(i)) < 10) { // andar
                                    int start_index = Integer.parseInt(bid_num_list.get(i)) * 10;
                                    int end_index = start_index + 10;
                                    for (int k = start_index; k < end_index; k++) {
                                        // k is below 10 only when d is 0, giving "00" to "09".
                                        if (k < 10) {
                                            str += "0" + k + ",";
                                        } else {
                                            str += k + ",";
                                        }
                                    }
                                    if (str.contains(resultModel.getResult())) {
                                        bid_type += "Andar" + ",";
                                        bid_num_am_str += resultModel.getResult() + "/" + bid_am + ",";
                                        // Payout per matched entry, truncated: 10.0 stake at rate
                                        // 9.5 gives 95, recorded as "35/10.0/95/Andar".
                                        int each_am = (int) (bid_am * game_rate);
                                        bid_type_list.add(resultModel.getResult() + "/" + bid_am + "/" + each_am+"/Andar");

                                    }
                                } else {
                                    //bahar
                                    int n = Integer.parseInt(bid_num_list.get(i));
                                    // Bahar: the last digit L covers 0L to 9L. For example 17
                                    // builds "07,17,...,97,".
                                    int last_digit = n % 10;
                                    int start_index = 0;//0 to 9
                                    for (int k = start_index; k < 10; k++) {
                                        str += k + "" + last_digit + ",";
                                    }
                                    if (str.contains(resultModel.getResult())) {
                                        bid_type += "Bahar" + ",";
                                        bid_num_am_str += resultModel.getResult() + "/" + bid_am + ",";
                                        int each_am = (int) (bid_am * game_rate);
                                        bid_type_list.add(resultModel.getResult() + "/" + bid_am + "/" + each_am+"/Bahar");
                                    }
                                }
                                // Stake counts only when the bid also belongs to the result's game
                                // and its item type is "BID". The Andar/Bahar summary entries
                                // above are added before this check.
                                if (str.contains(resultModel.getResult()) && bidmodel.getGameid().equals(resultModel.getGame_key()) && bidmodel.getItem_type().equals("BID")) {
                                    val += bid_am;
                                    val2 += bid_am;
                                    if (!use_win_ids.contains(bidmodel.getUserid()))
                                        use_win_ids.add(bidmodel.getUserid());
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
                            // Each number string is checked with contains against the two-digit
                            // result, so a longer number string that includes those digits also
                            // matches.
                            for (int i = 0; i < bid_am_list.size(); i++) {
                                String str = bid_num_list.get(i).trim();
                                // A non-integer amount throws here; the exception is caught in
                                // GitBids2's handler.
                                int bid_am = Integer.parseInt(bid_am_list.get(i));
                                if (str.contains(resultModel.getResult()) && bidmodel.getGameid().equals(resultModel.getGame_key()) && bidmodel.getItem_type().equals("BID")) {
                                    val += bid_am;
                                    val2 += bid_am;
                                    bid_type += "JODI" + ",";
                                    bid_num_am_str += resultModel.getResult() + "/" + bid_am + ",";
                                    // The cast applies to game_rate before the multiply: rate 9.5
                                    // and stake 100 give 9 × 100 = 900.
                                    int each_am = (int) game_rate * bid_am;
                                    bid_type_list.add(resultModel.getResult() + "/" + bid_am + "/" + each_am+"/JODI");
                                    if (!use_win_ids.contains(bidmodel.getUserid()))
                                        use_win_ids.add(bidmodel.getUserid());
                                }
                            }
                        }
                    }
                }
            }
            String win_am = "";
            int jodi_am = (int) (GetFLOAT(resultModel.getJodi_rate()) * val);
            // User payout is the matched stake times the last parsed game_rate, truncated: val2
            // 20.0 at rate 9.5 gives 190.
            int am = (int) ((val2) * game_rate);
            total_bid_am += (int) val2;
            Log.e("TotalWINAm", am + "/" + val2 + "/" + val + "/" + (bidModel_user != null ? bidModel_user.getUsername() : ""));
            // A payout above zero implies at least one qualifying bid, so bidModel_user is set in
            // this branch.
            if (am > 0) {
                win_am = am + "";
                id_am_list.add(useridList.get(m) + "/" + win_am);
                String data_time = resultModel.getResult_date();
                String key = Get_Key();
                // Field use on the win transaction: transaction_id is "Win Bonus", offer_am holds
                // the integer rate, transfer_to marks an agent commission type, and ifsc_code
                // carries the result key.
                TransactionModel transactionModel = new TransactionModel(win_am + "", useridList.get(m), data_time, key + "", TextUtils.join(",", bid_type_list), Online, Approved, "Win From " + resultModel.getGame_name(), Win + "", "0");
                transactionModel.setTransaction_id("Win Bonus");
                transactionModel.setMonth(Get_MonthFromDate(data_time));
                transactionModel.setPhoneNumber(bidModel_user.getUserphone() + "");
                transactionModel.setUserName(bidModel_user.getUsername() + "");
                transactionModel.setTime(Get_Time());
                transactionModel.setTime(res_time);
                transactionModel.setWithdraw_com("0");
                transactionModel.setOffer_am("" + (int) game_rate);
                if (com_type.equals(Agent)) {
                    transactionModel.setTransfer_to(Agent);
                } else {
                    transactionModel.setTransfer_to("");
                }
                transactionModel.setTransfer_from(User + "");
                transactionModel.setIfsc_code(resultModel.getKey());
                translist_list.add(transactionModel);
                // Shares the same generated key as the transaction above, linking the two records.
                UserWinModel userWinModel = new UserWinModel(useridList.get(m), bidModel_user.getUsername() + "", bidModel_user.getUserphone() + "", win_am + "", resultModel.getResult_date(),
                        resultModel.getGame_name(), resultModel.getGame_key(), resultModel.getResult(), resultModel.getKey(), key);
                userWinModel.setMonth(Get_MonthFromDate(resultModel.getResult_date()));
                userWinModel.setWin_date(resultModel.getResult_date());
                userWinModel.setWin_time(Get_Time());
                userWinModel.setWin_time(res_time);
                // bit_amount takes val, the truncated integer stake, not val2.
                userWinModel.setBit_amount(val + "");
                userWinModel.setBid_type(TextUtils.join(",", bid_type_list));
                userWinModel.setBid_am_str(TextUtils.join(",", bid_type_list));
                userWinModel.setWin_number(resultModel.getResult());
                userWinModel.setBidnumber("" + (int) game_rate);
                userWinModel.setResult_key(resultModel.getKey());
                win_list.add(userWinModel);
            }

            // Commission needs a positive stake, a positive percentage and a commission id.
            if (total_bid > 0 && comm_per > 0 && !comm_id.equals("")) {
                // Integer math truncates: 5% of 1000 gives 50, while 3% of 150 gives 4 (450 /
                // 100).
                int t_com = comm_per * total_bid / 100;
                // A repeated commission id is merged: commission goes into amount, stake into
                // offer_am, and this user's payout into withdraw_com.
                if (bid_com_ids.contains(comm_id)) {
                    int index = bid_com_ids.indexOf(comm_id);
                    TransactionModel transactionModel = bid_comm_list.get(index);
                    int am_t = GetINT(transactionModel.getAmount()) + t_com;
                    transactionModel.setAmount(am_t + "");
                    transactionModel.setOffer_am((GetINT(transactionModel.getOffer_am()) + total_bid) + "");
                    transactionModel.setWithdraw_com((GetINT(transactionModel.getWithdraw_com()) + am) + "");
                    bid_comm_list.set(index, transactionModel);
                } else {
                    String data_time = resultModel.getResult_date();
                    // New commission entry. offer_am holds the total stake, withdraw_com the
                    // payout, transfer_to the patti percentage and ifsc_code the commission type;
                    // UpdateUserBalance4 reads these fields back.
                    TransactionModel depositModel = new TransactionModel(t_com + "", comm_id, data_time, Get_Key() + "", "", Offline, Approved, "Bid Comm From " + resultModel.getGame_name(), "BID_Commission", "0");
                    depositModel.setTransaction_id("Bid Commission");
                    depositModel.setMonth(Get_MonthFromDate(data_time));
                    depositModel.setPhoneNumber(comm_phone + "");
                    depositModel.setUserName(comm_name + "");
                    depositModel.setWithdraw_com(am + "");
                    depositModel.setTime(res_time);
                    depositModel.setOffer_am(total_bid + "");
                    depositModel.setTransfer_to(agent_patti + "");
                    depositModel.setTransfer_from("");
                    depositModel.setIfsc_code(com_type);
                    bid_comm_list.add(depositModel);
                    bid_com_ids.add(comm_id);
                }
            }
        }
        // With no winners nothing is sent, and any commission entries built above are discarded.
        if (id_am_list.size() > 0) {
            if (winkey.equals("")) {
                UpdateUserBalance4(id_am_list, resultModel);
            } else {
                UpdateWin(id_am_list, resultModel);
            }
        } else {
            FinishRequest(resultModel);
        }
    }

    /**
     * Packs the win transactions, win records and commission entries into three JSON arrays and
     * POSTs them to bulk_insert3 in one request. Success shows a toast and resets the form;
     * failure leaves the form as it is.
     */
    private void UpdateUserBalance4(ArrayList<String> idAmList, ResultModel resultModel) {
        try {

            JSONObject main_data = new JSONObject();
            JSONArray trans_array = new JSONArray();

            JSONArray win_array = new JSONArray();
            JSONArray bidcom_array = new JSONArray();

            for (int i = 0; i < translist_list.size(); i++) {
                TransactionModel transactionModel = translist_list.get(i);
                // Relies on translist_list and win_list having been appended in pairs.
                UserWinModel userWinModel = win_list.get(i);
                JSONObject jsonObject = new JSONObject(gson.toJson(transactionModel)); // single  model array to json object
                JSONObject jsonObject2 = new JSONObject(gson.toJson(userWinModel));
                trans_array.put(jsonObject); // single  model to api array
                win_array.put(jsonObject2);
            }

            for (int i = 0; i < bid_comm_list.size(); i++) {
                TransactionModel transactionModel = bid_comm_list.get(i);
                int bid = GetINT(transactionModel.getOffer_am());
                int win = GetINT(transactionModel.getWithdraw_com());
                int com1 = GetINT(transactionModel.getAmount());
                int agent_patti = GetINT(transactionModel.getTransfer_to());
                // For an agent with a positive patti, the net equals commission plus a patti share
                // of (stake − commission − payout). Example: stake 1000, commission 50, payout
                // 800, patti 20 gives rem 150, patti_am 30 and fi_am 80, marked "+".
                if (transactionModel.getIfsc_code().equals(Agent) && agent_patti > 0) {
                    int rem = bid - (com1 + win);
                    Log.e("rem", "rem = " + (bid - (com1 + win)));
                    // Division truncates toward zero. With payout 1500 instead, rem is −550,
                    // patti_am is 20 × −550 / 100 = −110, and fi_am is −60.
                    int patti_am = (agent_patti * rem) / 100;
                    Log.e("patti_am", "patti_am = " + (agent_patti * rem) / 100);
                    int fi_am = patti_am + com1;
                    if (fi_am > 0) {
                        transactionModel.setAmount(fi_am + "");
                        transactionModel.setScreenshot("+");
                        transactionModel.setTransaction_id("Profit_Comm=" + com1 + "," + "Patti=" + patti_am);
                        transactionModel.setNote("Profit By Comm & Patti");
                    } else {
                        // A non-positive net is stored as its absolute value with a "-" marker:
                        // −60 becomes 60. A net of exactly 0 stays 0 and is dropped below.
                        fi_am = fi_am * -1;
                        transactionModel.setAmount(fi_am + "");
                        transactionModel.setScreenshot("-");
                        transactionModel.setTransaction_id("Loss_Comm=" + com1 + "," + "Patti=" + patti_am);
                        transactionModel.setNote("Loss By Comm & Patti");
                    }
                } else {
                    // Non-agent entries, and agent entries with no patti, keep the plain
                    // commission amount with a "+" marker.
                    transactionModel.setScreenshot("+");
                }
                Log.e("fi_am", transactionModel.getScreenshot() + transactionModel.getAmount());
                // Only entries with a positive amount are sent.
                if (GetINT(transactionModel.getAmount()) > 0) {
                    JSONObject jsonObject = new JSONObject(gson.toJson(transactionModel));
                    bidcom_array.put(jsonObject); // single  model to api array
                }
            }
            main_data.put("transactionArray", trans_array);
            main_data.put("winArray", win_array);
            main_data.put("bidcomArray", bidcom_array);
            Log.e("data", main_data.toString());
            String url = BASE_URL + "bulk_insert3";
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, main_data, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response", response.toString());
                    Utils.HideProgressDialog(activity);
                    try {
                        Gson gson = new Gson();
                        boolean status = response.getBoolean("success");
                        if (status) {
                            Toast.makeText(activity, "done added", Toast.LENGTH_SHORT).show();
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
                    // parseVolleyError turns the failure into user feedback.
                    parseVolleyError(error, activity);
                    Log.e("error", error.toString());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json");
                    params.put("Authorization", "Bearer " + GetToken(activity));
                    return params;
                }
            };
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    2,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().getRequestQueue().add(jsObjRequest);
        } catch (JSONException e) {

        }
    }

    /**
     * Used when a win key came with the intent. Only the first winner's transaction and win record
     * are sent, both given winkey as their key. The win record update starts only after the
     * transaction update returns a non-empty response. The form is reset whichever way the chain
     * ends, and commission entries are not sent on this path.
     */
    private void UpdateWin(ArrayList<String> idAmList, ResultModel resultModel) {
        try {
            // The caller only gets here when id_am_list is non-empty, so index 0 exists in both
            // lists.
            TransactionModel transactionModel = translist_list.get(0);
            transactionModel.setKey(winkey);
            UserWinModel userWinModel = win_list.get(0);
            userWinModel.setKey(winkey);
            APICalling.CallUpdateTransactionAPI(activity, transactionModel, new Common.APISuccessListener() {
                @Override
                public void onSuccessReceived(String success) {
                    if (!success.equals("")) {
                        APICalling.CallUpdateWinAPI(activity, userWinModel, new Common.APISuccessListener() {
                            @Override
                            public void onSuccessReceived(String success) {
                                FinishRequest(resultModel);
                                if (!success.equals("")) {
                                    Utils.setToast(activity, "done update");
                                } else {
                                    Utils.setToast(activity, "error win");
                                }
                            }
                        });

                    } else {
                        FinishRequest(resultModel);
                        Utils.setToast(activity, "error trans");
                    }
                }
            });

        } catch (Exception e) {

        }
    }
}
