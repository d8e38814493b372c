/*
 * Admin screen that records a game's result for a chosen date and, on one path, works out and
 * posts the payouts it triggers. On start it loads the game list into a spinner. Picking a game
 * loads that game's past results into a RecyclerView, newest first. The first add button builds a
 * result model, fetches the game's bids for that date, turns winning bids into win transactions
 * and win records and commission shares into commission transactions, and posts them all in one
 * bulk request. The second add button only checks that no result exists for that date and then
 * adds the result through APICalling. Instance lists carry the computed entries from Set_Win_User2
 * to the bulk-insert methods, so they are filled before UpdateUserBalance4 reads them.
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
 * Activity whose fields hold the game list, the loaded results and the payout lists for one
 * submission; Set_Win_User2 clears and rebuilds the payout lists on each run of the first add
 * button.
 */
public class Test_Add_Game_Result_Activity extends AppCompatActivity {
    int c = 0;
    Activity activity;
    RecyclerView recyclerView;
    DatabaseReference GamesRef, ResultRef;
    /**
     * Games from the server, sorted ascending by order in Get_games; the spinner position is used
     * directly as an index here, so this order must match games_.
     */
    ArrayList<GameModel> list = new ArrayList<>();
    Dialog dialog;
    TextView tv_date;
    EditText tv_result;
    ProgressDialog progressDialog;
    Spinner dropdown;
    /**
     * Spinner labels, appended from the sorted list so that index i names list.get(i).
     */
    ArrayList<String> games_ = new ArrayList<>();
    /**
     * Shared with AddGameResultAdapter; Get_Result and ConfirmDeleteResult change it and then
     * notify the adapter.
     */
    public ArrayList<ResultModel> resultModelArrayList = new ArrayList<>();
    AddGameResultAdapter resultAdapter;
    int p = -1;
    String to = "";
    Gson gson = new Gson();
    /**
     * User ids that had at least one winning bid, added without duplicates while Set_Win_User2
     * scans bids.
     */
    ArrayList<String> use_win_ids = new ArrayList<>();
    /**
     * One "userId/winAmount" entry per user whose win_am is above zero; when it is non-empty,
     * Set_Win_User2 calls UpdateUserBalance4 instead of FinishRequest.
     */
    ArrayList<String> id_am_list = new ArrayList<>();
    /**
     * Win transactions, appended in the same branch as win_list entries, so index i in both lists
     * refers to the same user and the bulk-insert methods pair them by index.
     */
    ArrayList<TransactionModel> translist_list = new ArrayList<>();
    ArrayList<UserWinModel> win_list = new ArrayList<>();

    /**
     * One commission transaction per distinct commission id; bid_com_ids holds the ids at the same
     * indices so indexOf finds the entry to add to.
     */
    ArrayList<TransactionModel> bid_comm_list = new ArrayList<>();
    /**
     * Commission ids parallel to bid_comm_list; a duplicate id updates the existing entry instead
     * of adding a new one.
     */
    ArrayList<String> bid_com_ids = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_result);
        activity = this;
        // Delete_Result reads Utils.userModel, so it is loaded from stored data when no user is
        // set yet.
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }

        APICalling.CallAppDetailAPI(activity, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                success.equals("");
            }
        });

        dropdown = findViewById(R.id.spinner1);

        tv_date = findViewById(R.id.tv_date);
        tv_result = findViewById(R.id.tv_result);
        recyclerView = findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter keeps the same list instance, so later clear, add, sort and remove calls on
        // resultModelArrayList show up after a notify call.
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
                Test_Add_Game_Result_Activity.this.finish();
            }
        });
        // Get_games is asynchronous, so SetDateListher attaches the spinner listener before any
        // games arrive; the spinner's first selection after its adapter is set then loads results.
        Get_games();
        SetDateListher();

        // Full path: validate inputs, then TestCheck builds the result model and GitBids fetches
        // bids, Set_Win_User2 computes payouts, UpdateUserBalance4 posts them and FinishRequest
        // resets the form.
        findViewById(R.id.btn_add_result).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String date = tv_date.getText().toString().trim();
                String result = tv_result.getText().toString().trim();
                String tdate = Utils.Get_Date();
                if (result.equals("")) {
                    tv_result.setError("Enter Result");
                    tv_result.requestFocus();
                } else {
                    // A single-digit result is padded to two digits, so "7" becomes "07"; the
                    // payout code compares results against two-digit tokens.
                    if (result.length() == 1) {
                        result = "0" + result;
                    }
                    if (date.equals("")) {
                        tv_date.setError("Enter Date");
                        tv_date.requestFocus();
                    } else {
                        // getSelectedItemPosition returns -1 when the spinner has no items, for
                        // example before Get_games has answered, so nothing is submitted then.
                        if (dropdown.getSelectedItemPosition() < 0) {
                            Toast.makeText(activity, "Select Game", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Disabling the button blocks a second tap from starting another payout
                        // run; FinishRequest turns it back on.
                        findViewById(R.id.btn_add_result).setEnabled(false);
                        TestCheck(list.get(dropdown.getSelectedItemPosition()), dropdown.getSelectedItemPosition(), result, date);
                    }

                }
            }
        });

        // Second path: the same validation, then Add_Result_Without_Noti checks the game state and
        // an existing result before adding; no bids are read and no payouts are computed.
        findViewById(R.id.btn_add_result2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String date = tv_date.getText().toString().trim();
                String result = tv_result.getText().toString().trim();
                String tdate = Utils.Get_Date();
                if (result.equals("")) {
                    tv_result.setError("Enter Result");
                    tv_result.requestFocus();
                } else {
                    if (result.length() == 1) {
                        result = "0" + result;
                    }
                    if (date.equals("")) {
                        tv_date.setError("Enter Date");
                        tv_date.requestFocus();
                    } else {
                        if (dropdown.getSelectedItemPosition() < 0) {
                            Toast.makeText(activity, "Select Game", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        findViewById(R.id.btn_add_result).setEnabled(false);
                        Add_Result_Without_Noti(list.get(dropdown.getSelectedItemPosition()), dropdown.getSelectedItemPosition(), result, date);
                    }

                }
            }
        });

    }

    /**
     * Builds the result model for the chosen game and date and goes straight to the payout
     * calculation; unlike Add_Result_Without_Noti it makes no running-game or existing-result
     * check. The model gets a Firebase push key, generated on the device without a write, in its
     * constructor, and then a key from Utils.Get_Key; the month comes from the result date and the
     * harup rate from the game's rate.
     */
    private void TestCheck(GameModel gameModel, int p, String result, String result_date) {
        ResultModel resultModel = new ResultModel(gameModel.getKey(), gameModel.getName(), result, gameModel.getRate(),
                result_date, Utils.Get_Date_Time(), ResultRef.push().getKey());
        resultModel.setKey(Utils.Get_Key());
        String month = Utils.Get_MonthFromDate(result_date);
        resultModel.setMonth(month);
        resultModel.setHarup_rate(gameModel.getRate());

        GitBids(resultModel);
    }

    /**
     * Pre-fills the date field, opens a date picker on tap and attaches the spinner listener that
     * loads results for the picked game.
     */
    private void SetDateListher() {

        final Calendar myCalendar = Calendar.getInstance();
        String myFormat = "dd-MM-yyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tv_date.setText(sdf.format(myCalendar.getTime()));

        findViewById(R.id.tv_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Calendar on each tap makes the picker open on today rather than on the
                // date picked last time.
                final Calendar myCalendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // Writes the picked year, month and day into the calendar, then shows it
                        // as dd-MM-yyyy, the format Get_Result parses when sorting.
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String myFormat = "dd-MM-yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                        tv_date.setText(sdf.format(myCalendar.getTime()));

                    }

                }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));

                // Future dates cannot be picked, since the maximum is the current time.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        // Each selection reloads results for list.get(position); this depends on list and games_
        // sharing one order.
        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Get_Result(list.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Clears the shown results, POSTs the game key to get-result-game, parses the "data" array
     * into ResultModel objects and sorts them by result date, newest first. On a false "success"
     * flag the server message is shown as a toast, and a parse error is shown as a toast with the
     * exception text.
     */
    private void Get_Result(GameModel gameModel) {
        // Clearing and notifying before the request removes the previous game's rows while the new
        // ones load.
        resultModelArrayList.clear();
        resultAdapter.notifyDataSetChanged();
        JSONObject postData = new JSONObject();
        try {
            postData.put("game_key", gameModel.getKey());
            Utils.ShowProgressDialog(activity, getString(R.string.Loading));
            String url = Utils.BASE_URL + "get-result-game";
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url, postData, new com.android.volley.Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response", response.toString());
                    Utils.HideProgressDialog(activity);
                    try {
                        Gson gson = new Gson();

                        if (response.getBoolean("success")) {

                            JSONArray busJsonArray = response.getJSONArray("data");
                            for (int l = 0; l < busJsonArray.length(); l++) {
                                JSONObject busJsonObject = busJsonArray.getJSONObject(l);
                                ResultModel userModel = gson.fromJson(busJsonObject.toString(), ResultModel.class);
                                resultModelArrayList.add(userModel);
                                resultAdapter.notifyDataSetChanged();

                            }

                            if (list.size() > 0) {

                                // Dates are parsed as dd-MM-yyyy. Equal dates compare as -1, not
                                // 0, and a date that fails to parse gives 0 with the stack trace
                                // printed.
                                Collections.sort(resultModelArrayList, new Comparator<ResultModel>() {
                                    @Override
                                    public int compare(ResultModel m1, ResultModel m2) {
                                        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                        try {
                                            return (format.parse(m1.getResult_date()).getTime() > format.parse(m2.getResult_date()).getTime() ? 1 : -1);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        return 0;
                                    }
                                });
                                // The sort above is ascending by date, so reversing it puts the
                                // newest result first.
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
            }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils.HideProgressDialog(activity);
                    Log.e("error", error.toString());
                }
            }) {

                // Every request in this class sends a JSON content type and a bearer token from
                // Utils.GetToken.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));
                    return headers;
                }
            };
            // Clears any cached responses in the shared queue before adding the request. The retry
            // policy allows 5000 ms per attempt and two retries, and the backoff multiplier of 1.0
            // keeps the timeout the same on each retry.
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0F));
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            requestQueue.add(jsonObjReq);
        } catch (Exception e) {
        }
    }

    /**
     * Loads all games with a GET to get-game, stores them, sorts them by order and fills the
     * spinner. Exceptions while building the request are swallowed, and a Volley error only hides
     * the progress dialog and logs.
     */
    private void Get_games() {
        list.clear();

        JSONObject postData = new JSONObject();
        try {
            Utils.ShowProgressDialog(activity, getString(R.string.Loading));
            String url = Utils.BASE_URL + "get-game";
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    url, postData, new com.android.volley.Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response", response.toString());
                    Utils.HideProgressDialog(activity);
                    try {
                        Gson gson = new Gson();

                        if (response.getBoolean("success")) {

                            JSONArray busJsonArray = response.getJSONArray("data");
                            for (int l = 0; l < busJsonArray.length(); l++) {
                                JSONObject busJsonObject = busJsonArray.getJSONObject(l);
                                GameModel userModel = gson.fromJson(busJsonObject.toString(), GameModel.class);
                                list.add(userModel);

                            }
                            if (list.size() > 0) {
                                // Stored under "TotalGames" before sorting, so the stored JSON
                                // keeps the server's order.
                                Utils.StoreString(activity, "TotalGames", "" + gson.toJson(list));
                                // Order strings are converted with Utils.GetINT and sorted
                                // ascending; for example orders "3", "1", "2" give games in the
                                // order 1, 2, 3.
                                Collections.sort(list, new Comparator<GameModel>() {
                                    @Override
                                    public int compare(GameModel o1, GameModel o2) {
                                        int n1 = Utils.GetINT(o1.getOrder());
                                        int n2 = Utils.GetINT(o2.getOrder());
                                        // Use ternary operator to compare the numbers
                                        return n1 > n2 ? 1 : n1 < n2 ? -1 : 0;
                                    }
                                });

                                // games_ is appended to and not cleared here, so its labels match
                                // list only while Get_games runs once, as it does from onCreate.
                                for (int i = 0; i < list.size(); i++) {
                                    games_.add(list.get(i).getName());

                                }

                                ArrayAdapter arrayAdapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, games_);
                                // Once the spinner has an adapter it reports its first item as
                                // selected, which runs Get_Result for the lowest-order game.
                                dropdown.setAdapter(arrayAdapter);
                            }

                        } else {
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
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));
                    return headers;
                }
            };
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0F));
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            requestQueue.add(jsonObjReq);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Shows a progress dialog and fetches the bids for the result's date and game through
     * APICalling.CallGetBidAPI. An empty response string means there is nothing to pay and ends
     * the flow through FinishRequest. Otherwise it builds the list of bids and the list of
     * distinct user ids, in first-seen order, and passes both to Set_Win_User2.
     */
    public void GitBids(ResultModel resultModel) {
        findViewById(R.id.btn_add_result).setEnabled(false);
        Utils.ShowProgressDialog(activity, getString(R.string.Validating));
        // Date and game key are appended to the query string as they are, so the date text must be
        // in the same form the server stores.
        String url = Utils.BASE_URL + "getFilteredBids-old?date=" + resultModel.getResult_date() + "&gameid=" + resultModel.getGame_key();
        APICalling.CallGetBidAPI(activity, url, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                if (success.equals("")) {
                    FinishRequest(resultModel);
                    Utils.HideProgressDialog(activity);
                } else {
                    ArrayList<String> userid_list = new ArrayList<>();
                    ArrayList<BidModel> bid_list = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(success);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int l = 0; l < jsonArray.length(); l++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(l);
                            BidModel userModel = gson.fromJson(jsonObject2.toString(), BidModel.class);
                            bid_list.add(userModel);
                            if (!userid_list.contains(userModel.getUserid())) {
                                userid_list.add(userModel.getUserid());
                            }
                        }
                        // Set_Win_User2 runs inside this try, so any exception thrown while
                        // computing payouts, such as a NumberFormatException from a non-numeric
                        // bid amount, is caught here and shown in an error dialog.
                        Set_Win_User2(userid_list, bid_list, resultModel);

                    } catch (Exception ex) {
                        Utils.ShowErrorDialog(activity, ex.toString());
                        Utils.HideProgressDialog(activity);

                    }
                }
            }
        });
    }

    /**
     * Same flow as GitBids, except that only bids whose user phone equals the fixed number below
     * are kept, so the payout is computed for that one phone's bids alone.
     */
    public void GitBids2(ResultModel resultModel) {
        findViewById(R.id.btn_add_result).setEnabled(false);
        Utils.ShowProgressDialog(activity, getString(R.string.Validating));
        String url = Utils.BASE_URL + "getFilteredBids-old?date=" + resultModel.getResult_date() + "&gameid=" + resultModel.getGame_key();
        APICalling.CallGetBidAPI(activity, url, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                if (success.equals("")) {
                    FinishRequest(resultModel);
                    Utils.HideProgressDialog(activity);
                } else {
                    ArrayList<String> userid_list = new ArrayList<>();
                    ArrayList<BidModel> bid_list = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(success);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int l = 0; l < jsonArray.length(); l++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(l);
                            BidModel userModel = gson.fromJson(jsonObject2.toString(), BidModel.class);
                            if (userModel.getUserphone().equals("5550001234")) {
                                bid_list.add(userModel);
                                if (!userid_list.contains(userModel.getUserid())) {
                                    userid_list.add(userModel.getUserid());
                                }
                            }

                        }
                        Set_Win_User2(userid_list, bid_list, resultModel);

                    } catch (Exception ex) {
                        Utils.ShowErrorDialog(activity, ex.toString());
                        Utils.HideProgressDialog(activity);

                    }
                }
            }
        });
    }

    /**
     * Ends every flow of the first button: hides the dialog, enables the button again, shows
     * "Added" and resets the date to today and the result field to empty.
     */
    private void FinishRequest(ResultModel resultModel) {
        Utils.HideProgressDialog(activity);
        findViewById(R.id.btn_add_result).setEnabled(true);
        Toast.makeText(activity, "Added", Toast.LENGTH_SHORT).show();
        tv_date.setText(Utils.Get_Date());
        tv_result.setText("");
    }

    /**
     * Computes payouts for one result. For each user it scans all bids, matches HARUP bids by
     * Andar or Bahar digit ranges and other bids by JODI number, sums the winning stakes into am
     * and multiplies them by the rate to get win_am. It adds a win transaction and win record when
     * win_am is above zero, and it adds to the commission entry of the user's commission holder
     * when there is a commission percentage. The work grows with users times bids, since every bid
     * is checked for every user.
     */
    private void Set_Win_User2(ArrayList<String> useridList, ArrayList<BidModel> bidList, ResultModel resultModel) {
        // These lists are instance fields read later by UpdateUserBalance4, so they are reset here
        // to avoid carrying entries over from an earlier submission.
        id_am_list.clear();
        translist_list.clear();
        bid_comm_list.clear();
        bid_com_ids.clear();
        win_list.clear();
        int total_bid_am = 0;
        // Each user's rate, commission and bid fields start fresh here; only values from this
        // user's own bids are gathered below.
        for (int m = 0; m < useridList.size(); m++) {
            BidModel bidModel_user = null;
            ArrayList<String> bid_type_list = new ArrayList<>();
            ArrayList<String> bid_type_list2 = new ArrayList<>();
            // winning bid amount of this user, as float and as truncated int sum
            float am = 0;
            int total_am = 0;
            String bid_type = "";
            String bid_num_am_str = "";
            int agent_patti = 0;

            float game_rate = 0;
            String com_type = "";
            String comm_id = "";
            String comm_phone = "";
            String comm_name = "";
            int total_bid = 0;
            int comm_per = 0;


            for (int i = 0; i < bidList.size(); i++) {
                BidModel bidModel = bidList.get(i);
                if (bidModel.getUserid().equals(useridList.get(m))) {
                    // Bids with an empty number string or an empty amount string are skipped
                    // entirely; they add nothing to total_bid and supply no rate or commission
                    // fields.
                    if (!bidModel.getBid_string().trim().equals("") && !bidModel.getBid_amount_str().trim().equals("")) {
                        bidModel_user = bidList.get(i);
                        // total_bid sums each qualifying bid's total, winning or not, and drives
                        // the commission below.
                        total_bid = total_bid + Utils.GetINT(bidModel.getTotal());
                        Log.e("getBid_amount", bidModel.getBid_amount());
                        // bid_amount holds "commission%/commId/commName/commPhone/rate/commType/agentPatti"
                        if (!bidModel.getBid_amount().equals("")) {
                            try {
                                // Each field is read by its position after splitting on "/". If
                                // only five parts exist, comm_per through game_rate are set,
                                // reading position 5 throws, and the catch replaces game_rate with
                                // the jodi rate while keeping the fields already read. Every
                                // qualifying bid overwrites these values, so the rate and
                                // commission used after this loop come from the user's last
                                // qualifying bid.
                                comm_per = Utils.GetINT(bidModel.getBid_amount().split("/")[0]);
                                comm_id = bidModel.getBid_amount().split("/")[1];
                                comm_name = bidModel.getBid_amount().split("/")[2];
                                comm_phone = bidModel.getBid_amount().split("/")[3];
                                game_rate = Utils.GetFLOAT(bidModel.getBid_amount().split("/")[4]);
                                com_type = bidModel.getBid_amount().split("/")[5];
                                agent_patti = Utils.GetINT(bidModel.getBid_amount().split("/")[6]);
                            } catch (Exception ex) {
                                game_rate= Utils.GetFLOAT(resultModel.getJodi_rate());
                                Log.e("ex", ex.toString());

                            }
                        }else {
                            // With no encoded field string, the result's jodi rate is the rate.
                            game_rate= Utils.GetFLOAT(resultModel.getJodi_rate());
                        }
                        if (bidModel.getBid_type().equals("HARUP")) {
                            ArrayList<String> bid_num_list = new ArrayList<>();
                            ArrayList<String> bid_am_list = new ArrayList<>();
                            // Amounts and numbers are split on commas into two lists that are read
                            // by the same index; a number list shorter than the amount list throws
                            // IndexOutOfBoundsException, which reaches the catch in GitBids.
                            if (bidModel.getBid_amount_str().contains(",")) {
                                bid_am_list.addAll(Arrays.asList(bidModel.getBid_amount_str().split(",")));
                                bid_num_list.addAll(Arrays.asList(bidModel.getBid_string().split(",")));

                            } else {
                                bid_am_list.add(bidModel.getBid_amount_str());
                                bid_num_list.add(bidModel.getBid_string());

                            }

                            for (int r = 0; r < bid_am_list.size(); r++) {
                                String range_str = "";
                                // The stake is spread over the ten numbers one digit covers, so an
                                // amount of "100" becomes 10.0 per number.
                                float bid_am = Float.parseFloat(bid_am_list.get(r)) / 10;
                                // Numbers below 10 are Andar digits. Bid "3" gives start 30 and
                                // range_str "30,31,...,39,", so a result of "35" wins; with bid_am
                                // 10.0 and game_rate 9.5, each_am is (int)95.0 = 95.
                                if (Integer.parseInt(bid_num_list.get(r)) < 10) {
                                    int start = Integer.parseInt(bid_num_list.get(r)) * 10;
                                    int end_ = start + 10;
                                    for (int t = start; t < end_; t++) {
                                        if (t < 10) {
                                            range_str = range_str + "0" + t + ",";

                                        } else {
                                            range_str = range_str + "" + t + ",";

                                        }

                                    }
                                    // Every token in range_str is exactly two digits followed by a
                                    // comma, so a two-digit result can only match a whole token,
                                    // and a result longer than two digits never matches.
                                    if (range_str.contains(resultModel.getResult())) {
                                        bid_type = bid_type + "Andar" + ",";
                                        bid_num_am_str = bid_num_am_str + resultModel.getResult() + "/" + bid_am + ",";
                                        int each_am = (int) (bid_am * game_rate);
                                        bid_type_list.add(resultModel.getResult() + "/" + bid_am + "/" + each_am + "/" + "Andar");

                                    }

                                } else {
                                    // Numbers of 10 or more are Bahar, and only their last digit
                                    // counts. Bid "12" gives digit 2 and range_str
                                    // "02,12,22,...,92,", so a result of "42" wins.
                                    int start = Integer.parseInt(bid_num_list.get(r));
                                    int end_ = 0;
                                    for (int t = end_; t < 10; t++) {
                                        range_str = range_str + "" + t + start % 10 + ",";
                                    }
                                    if (range_str.contains(resultModel.getResult())) {
                                        bid_type = bid_type + "Bahar" + ",";
                                        bid_num_am_str = bid_num_am_str + resultModel.getResult() + "/" + bid_am + ",";
                                        int each_am = (int) (bid_am * game_rate);
                                        bid_type_list.add(resultModel.getResult() + "/" + bid_am + "/" + each_am + "/" + "Bahar");

                                    }

                                }

                                // The Andar or Bahar label above is added on a range hit alone,
                                // but the stake counts toward am and total_am only when the bid
                                // belongs to this result's game and has item type BID. total_am
                                // truncates on each step: stakes of 2.5 and 2.5 give am 5.0 but
                                // total_am (int)2.5 = 2, then (int)4.5 = 4.
                                if (range_str.contains(resultModel.getResult()) && bidModel.getGameid().equals(resultModel.getGame_key())
                                        && bidModel.getItem_type().equals("BID")) {
                                    am = am + bid_am;
                                    total_am = (int) (total_am + bid_am);
                                    if (!use_win_ids.contains(bidModel.getUserid())) {
                                        use_win_ids.add(bidModel.getUserid());
                                    }
                                }
                            }
                        } else {
                            // Every bid type other than HARUP is handled as JODI, with one number
                            // and one amount at each index.
                            ArrayList<String> bid_num_list = new ArrayList<>();
                            ArrayList<String> bid_am_list = new ArrayList<>();
                            if (bidModel.getBid_amount_str().contains(",")) {
                                bid_am_list.addAll(Arrays.asList(bidModel.getBid_amount_str().split(",")));
                                bid_num_list.addAll(Arrays.asList(bidModel.getBid_string().split(",")));

                            } else {
                                bid_am_list.add(bidModel.getBid_amount_str());
                                bid_num_list.add(bidModel.getBid_string());

                            }
                            for (int r = 0; r < bid_am_list.size(); r++) {
                                String bid_num = bid_num_list.get(r).trim();
                                // JODI amounts are parsed as Integer, so a decimal amount such as
                                // "10.5" throws and ends the run through the catch in GitBids.
                                int bid_am = Integer.parseInt(bid_am_list.get(r));

                                // contains is used on the trimmed bid number, so a bid "35" wins
                                // for the result "35".
                                if (bid_num.contains(resultModel.getResult())) {

                                    if (bidModel.getGameid().equals(resultModel.getGame_key()) && bidModel.getItem_type().equals("BID")) {
                                        total_am = total_am + bid_am;
                                        am = am + bid_am;
                                        bid_type = bid_type + "JODI" + ",";
                                        bid_num_am_str = bid_num_am_str + resultModel.getResult() + "/" + bid_am + ",";
                                        // The cast applies to game_rate alone, so the rate is
                                        // truncated before multiplying: rate 9.5 and stake 10 give
                                        // 9 * 10 = 90.
                                        int each_am = (int) game_rate * bid_am;
                                        bid_type_list.add(resultModel.getResult() + "/" + bid_am + "/" + each_am + "/" + "JODI");

                                        if (!use_win_ids.contains(bidModel.getUserid())) {
                                            use_win_ids.add(bidModel.getUserid());
                                        }
                                    }

                                }
                            }

                        }

                    }
                }
            }


            int rate = (int) Utils.GetFLOAT(resultModel.getJodi_rate());
            // The payout uses the float sum and the last qualifying bid's rate: am 15.0 at rate
            // 9.5 gives (int)142.5 = 142. The per-entry each_am values above are only written into
            // labels.
            int win_am = (int) (am * game_rate);
            total_bid_am = total_bid_am + (int) am;

            Log.e("TotalWINAm", win_am + "/" + am + "/" + total_am + "/" + (bidModel_user != null ? bidModel_user.getUsername() : ""));

            // A user with no winning stake, or a rate of zero, gets no transaction or win record,
            // but may still produce a commission entry below.
            if (win_am > 0) {

                id_am_list.add(useridList.get(m) + "/" + win_am);

                String data_time = resultModel.getResult_date();
                // The same random key goes into the win transaction and the win record, which ties
                // the two together.
                String rand_key = Utils.Get_Key();
                TransactionModel depositModel = new TransactionModel("" + win_am, useridList.get(m), data_time,
                        rand_key, "" + TextUtils.join(",", bid_type_list), Utils.Online, Utils.Approved, "Win From " + resultModel.getGame_name(), "" + Utils.Win, "0");
                depositModel.setTransaction_id("Win Bonus");
                depositModel.setMonth(Utils.Get_MonthFromDate(data_time));
                depositModel.setPhoneNumber("" + bidModel_user.getUserphone());
                depositModel.setUserName("" + bidModel_user.getUsername());
                depositModel.setTime(Utils.Get_Time());
                depositModel.setTime("05:14 AM");
                depositModel.setWithdraw_com("0");
                // The offer amount and the win record's bid number both hold the truncated rate,
                // for example 9 for a rate of 9.5.
                int offer = (int) game_rate;
                depositModel.setOffer_am("" + offer);
                // The win transaction is marked for the agent only when the user's commission type
                // equals Utils.Agent; otherwise the target is empty.
                if (com_type.equals(Utils.Agent)){
                    depositModel.setTransfer_to(""+Utils.Agent);
                }else {
                    depositModel.setTransfer_to("");
                }

                depositModel.setTransfer_from("" + Utils.User);

                // The result's key is stored in the Ifsc_code field, which ties the win
                // transaction to this result.
                depositModel.setIfsc_code(resultModel.getKey());
                translist_list.add(depositModel);

                // The win record holds the user, the amount, the result and its key, and the
                // transaction key; its bid amount is the truncated total_am, and its bid type and
                // amount string both hold the joined label list.
                UserWinModel userWinModel = new UserWinModel(useridList.get(m), "" + bidModel_user.getUsername(), "" + bidModel_user.getUserphone(),
                        "" + win_am, resultModel.getResult_date(), resultModel.getGame_name(), resultModel.getGame_key(),
                        resultModel.getResult(), resultModel.getKey(), rand_key);
                userWinModel.setMonth(Utils.Get_MonthFromDate(resultModel.getResult_date()));
                userWinModel.setWin_date(resultModel.getResult_date());
                userWinModel.setWin_time(Utils.Get_Time());
                userWinModel.setWin_time("05:14 AM");
                userWinModel.setBit_amount("" + total_am);
                userWinModel.setBid_type(TextUtils.join(",", bid_type_list));
                userWinModel.setBid_am_str(TextUtils.join(",", bid_type_list));
                userWinModel.setWin_number(resultModel.getResult());
                userWinModel.setBidnumber("" + offer);
                userWinModel.setResult_key(resultModel.getKey());
                win_list.add(userWinModel);
            }

            // Commission needs both a stake and a positive percentage from the encoded field; a
            // user whose bids had no encoded field keeps comm_per 0 and gets no commission entry.
            if (total_bid > 0 && comm_per > 0) {
                if (!comm_id.equals("")) {
                    // Integer percentage with truncation: comm_per 5 and total_bid 1030 give 5150
                    // / 100 = 51.
                    int t_com = (comm_per * total_bid) / 100;
                    // A commission holder already seen for an earlier user gets its entry updated
                    // in place: the amount grows by t_com, offer_am by this user's total_bid and
                    // withdraw_com by this user's win_am, which UpdateUserBalance4 later reads as
                    // the bid and win totals.
                    if (bid_com_ids.contains(comm_id)){
                        int index = bid_com_ids.indexOf(comm_id);
                        TransactionModel transactionModel = bid_comm_list.get(index);
                        int am_t =  Utils.GetINT(transactionModel.getAmount()) + t_com;
                        transactionModel.setAmount("" + am_t);
                        transactionModel.setOffer_am(""+(Utils.GetINT(transactionModel.getOffer_am()) + total_bid));
                        transactionModel.setWithdraw_com(""+(Utils.GetINT(transactionModel.getWithdraw_com())+ win_am));
                        bid_comm_list.set(index,transactionModel);

                    }else {
                        // A new commission holder starts an entry whose offer_am is the bid total
                        // and whose withdraw_com is the win total of this first user.
                        String data_time = resultModel.getResult_date();
                        TransactionModel depositModel = new TransactionModel("" + t_com, comm_id, data_time,
                                Utils.Get_Key(), "", Utils.Offline, Utils.Approved, "Bid Comm From " + resultModel.getGame_name(), "BID_Commission", "0");
                        depositModel.setTransaction_id("Bid Commission");
                        depositModel.setMonth(Utils.Get_MonthFromDate(data_time));
                        depositModel.setPhoneNumber("" + comm_phone);
                        depositModel.setUserName("" + comm_name);
                        depositModel.setWithdraw_com(""+ win_am);
                        depositModel.setTime(Utils.Get_Time());
                        depositModel.setOffer_am("" + total_bid);
                        // Transfer_to carries the agent patti percentage and Ifsc_code the
                        // commission type; UpdateUserBalance4 reads them back from these fields.
                        depositModel.setTransfer_to(""+agent_patti);
                        depositModel.setTransfer_from("");
                        depositModel.setIfsc_code(com_type);
                        bid_comm_list.add(depositModel);
                        bid_com_ids.add(comm_id);
                    }


                }
            }

        }

        // Only when at least one user won is the bulk request sent; if no one won, commission
        // entries gathered above are not sent, and the flow ends through FinishRequest.
        if (id_am_list.size() > 0) {
            UpdateUserBalance4(id_am_list, resultModel);


        } else {
            FinishRequest(resultModel);
        }

    }

    /**
     * Posts the win transactions and win records as two parallel JSON arrays to bulk_insert,
     * without commission entries; a true "success" flag ends the flow through FinishRequest.
     */
    private void UpdateUserBalance2(ArrayList<String> idAmList, ResultModel resultModel) {
        try {
            JSONObject postData = new JSONObject();
            JSONArray trans_array = new JSONArray();
            JSONArray win_array = new JSONArray();

            for (int i = 0; i < translist_list.size(); i++) {
                TransactionModel transactionModel = translist_list.get(i);
                // translist_list and win_list grow together in Set_Win_User2, so index i gives the
                // transaction and the record of the same user.
                UserWinModel userWinModel = win_list.get(i);
                JSONObject trans_obj = new JSONObject(gson.toJson(transactionModel));
                JSONObject win_obj = new JSONObject(gson.toJson(userWinModel));

                trans_array.put(trans_obj);
                win_array.put(win_obj);
            }

            postData.put("transactionArray", trans_array);
            postData.put("winArray", win_array);

            Log.e("data", postData.toString());

            String url = Utils.BASE_URL + "bulk_insert";
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url, postData, new com.android.volley.Response.Listener<JSONObject>() {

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
            }, new com.android.volley.Response.ErrorListener() {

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
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0F));
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            requestQueue.add(jsonObjReq);
        } catch (JSONException e) {
        }
    }

    /**
     * Builds the same payload as UpdateUserBalance4 under bulk_insert2, but keeps every commission
     * entry, including those with amount 0, and sets no transaction id or note.
     */
    private void UpdateUserBalance3(ArrayList<String> idAmList, ResultModel resultModel) {
        try {
            JSONObject postData = new JSONObject();
            JSONArray trans_array = new JSONArray();
            JSONArray win_array = new JSONArray();
            JSONArray bidcom_array = new JSONArray();

            for (int i = 0; i < translist_list.size(); i++) {
                TransactionModel transactionModel = translist_list.get(i);
                UserWinModel userWinModel = win_list.get(i);
                JSONObject trans_obj = new JSONObject(gson.toJson(transactionModel));
                JSONObject win_obj = new JSONObject(gson.toJson(userWinModel));

                trans_array.put(trans_obj);
                win_array.put(win_obj);
            }

            for (int i = 0; i < bid_comm_list.size(); i++) {
                TransactionModel transactionModel = bid_comm_list.get(i);
                int bid = Utils.GetINT(transactionModel.getOffer_am());
                int win = Utils.GetINT(transactionModel.getWithdraw_com());
                int com1 = Utils.GetINT(transactionModel.getAmount());
                int agent_patti  = Utils.GetINT(transactionModel.getTransfer_to());


                // Agent entries with a positive patti get commission plus patti share, with the
                // sign in the Screenshot field; the arithmetic is the same as in
                // UpdateUserBalance4.
                if (transactionModel.getIfsc_code().equals(Utils.Agent) &&agent_patti>0){
                    int rem = bid - (com1+win);
                    Log.e("rem", "rem = "+(bid - (com1+win)) );
                    int patti_am= (agent_patti *rem) /100;
                    Log.e("patti_am", "patti_am = "+(agent_patti *rem) /100);
                    int fi_am = patti_am+com1;
                    if (fi_am>0){
                        transactionModel.setAmount(""+ fi_am);
                        transactionModel.setScreenshot("+");
                    }else {
                        fi_am = fi_am * -1;
                        transactionModel.setAmount(""+ fi_am);
                        transactionModel.setScreenshot("-");
                    }
                }else {
                    transactionModel.setScreenshot("+");
                }

                Log.e("fi_am", transactionModel.getScreenshot() +transactionModel.getAmount());
                JSONObject trans_obj = new JSONObject(gson.toJson(transactionModel));
                bidcom_array.put(trans_obj);
            }

            postData.put("transactionArray", trans_array);
            postData.put("winArray", win_array);
            postData.put("bidcomArray", bidcom_array);

            Log.e("data", postData.toString());

            String url = Utils.BASE_URL + "bulk_insert2";
            // the request is built but never queued
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url, postData, new com.android.volley.Response.Listener<JSONObject>() {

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
            }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils.HideProgressDialog(activity);
                    Utils.parseVolleyError(error, activity);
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
        } catch (JSONException e) {
        }
    }

    /**
     * Serializes the win transactions and win records, settles each commission entry, and posts
     * all three arrays to bulk_insert3. Commission entries are changed in place before they are
     * serialized, so the values in bid_comm_list afterwards are the settled ones.
     */
    private void UpdateUserBalance4(ArrayList<String> idAmList, ResultModel resultModel) {
        try {
            JSONObject postData = new JSONObject();
            JSONArray trans_array = new JSONArray();
            JSONArray win_array = new JSONArray();
            JSONArray bidcom_array = new JSONArray();

            for (int i = 0; i < translist_list.size(); i++) {
                TransactionModel transactionModel = translist_list.get(i);
                UserWinModel userWinModel = win_list.get(i);
                JSONObject trans_obj = new JSONObject(gson.toJson(transactionModel));
                JSONObject win_obj = new JSONObject(gson.toJson(userWinModel));

                trans_array.put(trans_obj);
                win_array.put(win_obj);
            }

            for (int i = 0; i < bid_comm_list.size(); i++) {
                TransactionModel transactionModel = bid_comm_list.get(i);
                int bid = Utils.GetINT(transactionModel.getOffer_am());
                int win = Utils.GetINT(transactionModel.getWithdraw_com());
                int com1 = Utils.GetINT(transactionModel.getAmount());
                int agent_patti = Utils.GetINT(transactionModel.getTransfer_to());

                // For an agent with a positive patti, rem is bid minus commission minus wins, and
                // the agent gets patti percent of rem on top of commission. With bid 1000, com1
                // 50, win 600 and patti 20, rem is 350, patti_am 70 and fi_am 120 with "+". With
                // win 1500, rem is -550, patti_am -110 and fi_am -60, stored as 60 with "-".
                if (transactionModel.getIfsc_code().equals(Utils.Agent) && agent_patti > 0) {
                    int rem = bid - (com1 + win);
                    Log.e("rem", "rem = " + (bid - (com1 + win)));
                    int patti_am = (agent_patti * rem) / 100;
                    Log.e("patti_am", "patti_am = " + (agent_patti * rem) / 100);
                    int fi_am = patti_am + com1;
                    // The amount is always stored as a non-negative number; the Screenshot field
                    // carries the sign, and the transaction id records the commission and patti
                    // parts.
                    if (fi_am > 0) {
                        transactionModel.setAmount("" + fi_am);
                        transactionModel.setScreenshot("+");
                        transactionModel.setTransaction_id("Profit_Comm=" + com1 + ",Patti=" + patti_am);
                        transactionModel.setNote("Profit By Comm & Patti");
                    } else {
                        fi_am = fi_am * -1;
                        transactionModel.setAmount("" + fi_am);
                        transactionModel.setScreenshot("-");
                        transactionModel.setTransaction_id("Loss_Comm=" + com1 + ",Patti=" + patti_am);
                        transactionModel.setNote("Loss By Comm & Patti");
                    }
                } else {
                    // Entries that are not agent entries, or that have no patti, keep their t_com
                    // sum and are marked "+".
                    transactionModel.setScreenshot("+");
                }

                Log.e("fi_am", transactionModel.getScreenshot() + transactionModel.getAmount());
                // Only positive amounts are sent. With bid 1000, com1 50, win 1200 and patti 20,
                // rem is -250, patti_am -50 and fi_am 0, which takes the "-" branch with amount 0
                // and is then left out.
                if (Utils.GetINT(transactionModel.getAmount())>0){
                    JSONObject trans_obj = new JSONObject(gson.toJson(transactionModel));
                    bidcom_array.put(trans_obj);
                }

            }

            // The server receives transactionArray and winArray in matching order, plus
            // bidcomArray with the settled commission entries.
            postData.put("transactionArray", trans_array);
            postData.put("winArray", win_array);
            postData.put("bidcomArray", bidcom_array);

            Log.e("data", postData.toString());

            String url = Utils.BASE_URL + "bulk_insert3";
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url, postData, new com.android.volley.Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response", response.toString());
                    Utils.HideProgressDialog(activity);
                    try {
                        Gson gson = new Gson();

                        // Only a true "success" flag ends the flow through FinishRequest, which
                        // enables the add button again; a false flag shows the server message.
                        if (response.getBoolean("success")) {
                            FinishRequest(resultModel);

                        } else {
                            Utils.setToast(activity, response.getString("message"));

                        }

                    } catch (Exception e) {
                        Utils.setToast(activity, e.toString());

                    }

                }
            }, new com.android.volley.Response.ErrorListener() {

                // Utils.parseVolleyError takes care of showing the error to the user here, and the
                // error is also logged.
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils.HideProgressDialog(activity);
                    Utils.parseVolleyError(error, activity);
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
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0F));
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            requestQueue.add(jsonObjReq);
        } catch (JSONException e) {
        }
    }

    /**
     * Users whose type is Agent or Admin are refused with a toast; every other type must confirm
     * twice before the delete request is sent. Requires Utils.userModel, which onCreate loads.
     */
    public void Delete_Result(ResultModel model, int adapterPosition) {
        if (Utils.userModel.getUser_type().equals(Utils.Agent) || Utils.userModel.getUser_type().equals(Utils.Admin)) {
            Toast.makeText(activity, "You Can't Delete Any Result", Toast.LENGTH_SHORT).show();
        } else {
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
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }


    }

    /**
     * Second confirmation; on "Yes" it calls delete-result with the result's key through
     * APICalling.CallDeleteAPI.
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
                        // The row is removed only when the API answers "Yes"; any other answer
                        // leaves the list unchanged.
                        if (success.equals("Yes")) {
                            // adapterPosition is the position captured when the delete started,
                            // and the row at that index is removed from the shared list.
                            resultModelArrayList.remove(adapterPosition);
                            resultAdapter.notifyItemRemoved(adapterPosition);

                        }
                    }
                });

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Adds a result with no payout calculation. For today's date it refuses while the game is
     * running or has not closed yet, then asks the server whether a result already exists, and
     * adds the result only if not. Past dates skip the running-game checks.
     */
    public void Add_Result_Without_Noti(GameModel gameModel, int p, String result, String result_date) {

        Calendar cal = Calendar.getInstance();
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

        // Utils.Time_Left4 returning "PLAY_GAME" means the game is still running; any other value
        // except "NO_PLAY" is treated as not yet played. Both checks apply only when the result
        // date is today.
        if (Utils.Time_Left4(gameModel).equals("PLAY_GAME") && result_date.equals(Utils.Get_Date())) {
            findViewById(R.id.btn_add_result).setEnabled(true);
            Toast.makeText(activity, "You Can't Add Result Of Running Game", Toast.LENGTH_SHORT).show();
        } else if (!Utils.Time_Left4(gameModel).equals("NO_PLAY") && result_date.equals(Utils.Get_Date())) {

            findViewById(R.id.btn_add_result).setEnabled(true);
            Toast.makeText(activity, "Game not play yet", Toast.LENGTH_SHORT).show();
        } else {
            // Built the same way as in TestCheck: a Firebase push key goes into the constructor,
            // the key is then set from Utils.Get_Key, and the month and harup rate come from the
            // result date and the game's rate.
            ResultModel resultModel = new ResultModel(gameModel.getKey(), gameModel.getName(), result, gameModel.getRate(),
                    result_date, Utils.Get_Date_Time(), ResultRef.push().getKey());
            resultModel.setKey(Utils.Get_Key());
            String month = Utils.Get_MonthFromDate(result_date);
            resultModel.setMonth(month);
            resultModel.setHarup_rate(gameModel.getRate());
            findViewById(R.id.btn_add_result).setEnabled(false);
            Utils.ShowProgressDialog(activity, getString(R.string.Validating));
            // A "false" answer means no result exists yet for this game and date; any other answer
            // is reported as already declared.
            APICalling.CallCheckResultAPI(activity, resultModel, new Common.APISuccessListener() {
                @Override
                public void onSuccessReceived(String success) {
                    if (success.equals("false")) {
                        APICalling.CallAddResultAPI(activity, resultModel, new Common.APISuccessListener() {
                            @Override
                            public void onSuccessReceived(String success) {
                                // A non-empty answer from the add call counts as success; an empty
                                // one shows the generic error. Both enable the add button again.
                                if (!success.equals("")) {
                                    Utils.HideProgressDialog(activity);
                                    findViewById(R.id.btn_add_result).setEnabled(true);
                                    Toast.makeText(Test_Add_Game_Result_Activity.this, "Added Successfully", Toast.LENGTH_SHORT).show();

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
