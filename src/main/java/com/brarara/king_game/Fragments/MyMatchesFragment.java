/*
 * Lists the signed-in user's JODI and HARUP bids for one date and fills in the amount each one won
 * by checking it against that day's results. On view creation, and each time a date is picked,
 * getUserBid loads that date's bids but skips any placed between 12:01 AM and 04:00 AM. GetResult
 * then prices those bids, and the flow moves on to getUserBidPrev, which loads the day before and
 * keeps only its early-morning bids for GetResultPrev to price against that day's results. Every
 * step reads and writes the same lists that back the adapter. Deletion goes through a confirmation
 * dialog and a server call, and a separate recursive Firebase routine can rewrite or remove stored
 * bids, their transactions and the user's balance.
 */
package com.brarara.king_game.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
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
import com.google.gson.reflect.TypeToken;
import com.brarara.king_game.APICalling;
import com.brarara.king_game.Adapters.JodiBetAdapter;
import com.brarara.king_game.AppController;
import com.brarara.king_game.Model.BidModel;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.GameModel;
import com.brarara.king_game.Model.ResultModel;
import com.brarara.king_game.Model.TodayPlayedClassModel;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.Model.UserWinModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utilities.CustomTimeRangeCheckerIST;
import com.brarara.king_game.Utilities.DateUtilsHelper;
import com.brarara.king_game.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyMatchesFragment extends Fragment implements JodiBetAdapter.JodiBetEventListener {
    View view;
    RecyclerView RecyclerJodi;
    JodiBetAdapter jodiBetAdapter;
    Activity activity;
    TextView tv_date;
    /**
     * Firebase references under the app root for Utils.Biddings and Utils.WinnerUsers, built in
     * onCreateView; Delete_UserBid builds its own reference under Utils.Bidding instead.
     */
    DatabaseReference BidRef, WintRef;


    /**
     * Handed to the adapter together with the bid rows; it is cleared at the start of every fetch.
     */
    ArrayList<UserWinModel> win_list = new ArrayList<>();
    /**
     * Result rows parsed from the get-result endpoint; GetResult and GetResultPrev both append to
     * it and then compare every entry with every bid row.
     */
    ArrayList<ResultModel> result_list = new ArrayList<>();
    /**
     * The list the adapter renders, with one row per bid number. getUserBid clears it, and both
     * fetches and both pricing passes change it in place, so calls must run on the main thread in
     * the order the callbacks chain them.
     */
    ArrayList<TodayPlayedClassModel> todayjodiPlayed_List = new ArrayList<>();
    /**
     * Shared Gson instance, used to turn each server bid object into a BidModel and to parse the
     * cached game list in OldFun.
     */
    Gson gson = new Gson();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Copied from the argument bundle in onCreate.
     */
    private String mParam1;
    private String mParam2;

    public MyMatchesFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MyMatchesFragment.
     */
    public static MyMatchesFragment newInstance(String param1, String param2) {
        // Arguments go into a Bundle rather than fields, so the framework can restore them if it
        // recreates the fragment.
        MyMatchesFragment fragment = new MyMatchesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the no-argument constructor rather
        // than newInstance, so both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_my_matches, container, false);
        // The host activity is kept as the context for dialogs, Volley calls, toasts and the
        // progress dialog in every later callback.
        activity = getActivity();
        //FindYourIds

        BidRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Biddings);
        // Only the field references are built here; the fetch flow below talks to the HTTP
        // endpoints, not to these nodes.
        WintRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.WinnerUsers);


        tv_date = view.findViewById(R.id.tv_date);
        RecyclerJodi = view.findViewById(R.id.RecyclerJodi);
        // The adapter holds the live lists, not copies, so the later clear, add, reverse and
        // notifyDataSetChanged calls are enough to redraw the rows.
        RecyclerJodi.setLayoutManager(new LinearLayoutManager(activity));
        jodiBetAdapter = new JodiBetAdapter(todayjodiPlayed_List, win_list, activity, this);
        RecyclerJodi.setAdapter(jodiBetAdapter);

        // Tapping the date label opens the picker, and choosing a date triggers a new fetch.
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Select_Date();
            }
        });
        // The label starts at Utils.Get_Date, the same string the first fetch sends, so the screen
        // opens on the current day.
        tv_date.setText(Utils.Get_Date());

        // The progress dialog stays up until a success callback of the bid or result calls hides
        // it; a network error never reaches those callbacks.
        Utils.ShowProgressDialog(activity, getString(R.string.Validating));
        // The first fetch runs one second later through a Handler on the thread that creates the
        // view, after the label and adapter are already set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Passes the date string directly and does not read the label, although both hold
                // the same value here.
                getUserBid(Utils.Get_Date());
            }
        }, 1000);
        return view;
    }

    /**
     * Opens a date picker that starts on the current day. The chosen day is written to the label
     * and fetched straight away, without showing the progress dialog the first load uses.
     */
    public void Select_Date() {
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker v, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months start at zero, the same as Calendar.MONTH, so
                        // monthOfYear can be set without adjustment.
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Uses the dd-MM-yyyy pattern with Locale.US so the digits stay ASCII; the
                        // server query and DateUtilsHelper.getPreviousDate both receive this
                        // string.
                        String d = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(myCalendar.getTime());
                        tv_date.setText(d);

                        getUserBid(d);
                    }
                }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        // Future days cannot be chosen because the latest selectable day is the present moment.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }


    /**
     * Fetches one date's bids and turns each number in a bid into its own row, then hands over to
     * GetResult, or to getUserBidPrev when there is nothing to price.
     */
    public void getUserBid(String date) {
        // Both lists are emptied and the adapter notified before the request goes out, so rows
        // from the previous date disappear at once instead of mixing with the new ones.
        todayjodiPlayed_List.clear();
        win_list.clear();
        jodiBetAdapter.notifyDataSetChanged();

        // The user id comes from Utils.userModel, which must already be set; a null userModel
        // throws here, before any request is made.
        String url = Utils.BASE_URL + "getFilteredBids-old?date=" + date + "&userid=" + Utils.userModel.getUserid();

        APICalling.CallGetBidAPI(activity, url, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                Utils.HideProgressDialog(activity);
                // An empty response counts as no data for this date, and the flow still continues
                // with the previous date.
                if (!success.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(success);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int m = 0; m < jsonArray.length(); m++) {
                            JSONObject object = jsonArray.getJSONObject(m);
                            BidModel bidmodel = gson.fromJson(object.toString(), BidModel.class);

                            // The bid time is uppercased so it compares in the same case as the
                            // two upper-case bounds.
                            String time1 = bidmodel.getTime().toUpperCase();
                            String time2 = "04:00 AM";
                            String time3 = "12:01 AM";

                            // Bids placed between 12:01 AM and 04:00 AM are listed under the previous date
                            CustomTimeRangeCheckerIST.Result res = CustomTimeRangeCheckerIST.check(time3, time2, time1);

                            // A bid with an empty amount string or an empty number string adds no
                            // rows. A null in either field throws, and the catch below then jumps
                            // to the previous date.
                            if (!bidmodel.getBid_amount_str().equals("") && !bidmodel.getBid_string().equals("")) {
                                // Early-morning bids of this date are left out here. They appear
                                // when the following date is viewed, through getUserBidPrev.
                                if (res.isInRange) {

                                } else {
                                    // The amount string and the number string are parallel comma
                                    // lists paired by index. For example, amounts "10,20" with
                                    // numbers "45,67" become the rows (45, 10) and (67, 20).
                                    if (bidmodel.getBid_type().equals("JODI")) {
                                        ArrayList<String> bid_num_list = new ArrayList<>();
                                        ArrayList<String> bid_am_list = new ArrayList<>();

                                        // Without a comma, each whole string is a single entry and
                                        // gives one row.
                                        if (bidmodel.getBid_amount_str().contains(",")) {
                                            List<String> items = Arrays.asList(bidmodel.getBid_amount_str().split(","));
                                            bid_am_list.addAll(items);
                                            List<String> items2 = Arrays.asList(bidmodel.getBid_string().split(","));
                                            bid_num_list.addAll(items2);
                                        } else {
                                            bid_am_list.add(bidmodel.getBid_amount_str());
                                            bid_num_list.add(bidmodel.getBid_string());
                                        }

                                        // The loop runs over the amount list, so the number list
                                        // needs at least as many entries. A shorter one throws
                                        // IndexOutOfBounds, which the outer catch sends to the
                                        // previous date.
                                        for (int i = 0; i < bid_am_list.size(); i++) {
                                            TodayPlayedClassModel todayPlayedClassModel = new TodayPlayedClassModel();
                                            // When the raw bid_amount contains a slash, the whole
                                            // string is kept so the pricing step can read its own
                                            // rate from the fifth slash-separated field. An empty
                                            // value tells pricing to use the result's jodi rate.
                                            if (bidmodel.getBid_amount().contains("/")) {
                                                todayPlayedClassModel.setBid_am_str(bidmodel.getBid_amount());
                                            } else {
                                                todayPlayedClassModel.setBid_am_str("");
                                            }
                                            todayPlayedClassModel.setAmount(bid_am_list.get(i));
                                            todayPlayedClassModel.setNumber("" + bid_num_list.get(i));
                                            todayPlayedClassModel.setGameid(bidmodel.getGameid());
                                            // Id receives the bid's key while key receives the
                                            // server _id; Delete_Bid builds its URL from key, so
                                            // the two must not be swapped.
                                            todayPlayedClassModel.setId(bidmodel.getKey());
                                            todayPlayedClassModel.setKey(bidmodel.get_id());
                                            todayPlayedClassModel.setBidtime(bidmodel.getTime());
                                            todayPlayedClassModel.setBiddate(bidmodel.getDate());
                                            todayPlayedClassModel.setBid_type(bidmodel.getBid_type());
                                            todayPlayedClassModel.setGamename(bidmodel.getGame_name());
                                            // Every row starts at zero winnings, and pricing
                                            // overwrites the value only on a match.
                                            todayPlayedClassModel.setWinam("0");
                                            todayjodiPlayed_List.add(todayPlayedClassModel);
                                        }


                                    } else if (bidmodel.getBid_type().equals("HARUP")) {
                                        ArrayList<String> bid_num_list = new ArrayList<>();
                                        ArrayList<String> bid_am_list = new ArrayList<>();

                                        if (bidmodel.getBid_amount_str().contains(",")) {
                                            List<String> items = Arrays.asList(bidmodel.getBid_amount_str().split(","));
                                            bid_am_list.addAll(items);
                                            List<String> items2 = Arrays.asList(bidmodel.getBid_string().split(","));
                                            bid_num_list.addAll(items2);
                                        } else {
                                            bid_am_list.add(bidmodel.getBid_amount_str());
                                            bid_num_list.add(bidmodel.getBid_string());
                                        }
                                        for (int i = 0; i < bid_am_list.size(); i++) {
                                            TodayPlayedClassModel todayPlayedClassModel = new TodayPlayedClassModel();
                                            if (bidmodel.getBid_amount().contains("/")) {
                                                todayPlayedClassModel.setBid_am_str(bidmodel.getBid_amount());
                                            } else {
                                                todayPlayedClassModel.setBid_am_str("");
                                            }
                                            todayPlayedClassModel.setAmount(bid_am_list.get(i));
                                            todayPlayedClassModel.setNumber(bid_num_list.get(i));
                                            todayPlayedClassModel.setGameid(bidmodel.getGameid());
                                            todayPlayedClassModel.setId(bidmodel.getKey());
                                            todayPlayedClassModel.setKey(bidmodel.get_id());
                                            todayPlayedClassModel.setBidtime(bidmodel.getTime());
                                            todayPlayedClassModel.setBiddate(bidmodel.getDate());
                                            todayPlayedClassModel.setGamename(bidmodel.getGame_name());
                                            todayPlayedClassModel.setWinam("0");

                                            // Numbers below 10 become Andar and the rest become
                                            // Bahar; for example "3" is Andar and "13" is Bahar. A
                                            // non-numeric entry throws NumberFormatException,
                                            // which the outer catch handles.
                                            if (Integer.parseInt(bid_num_list.get(i)) < 10) {
                                                todayPlayedClassModel.setBid_type("Andar");
                                            } else {
                                                todayPlayedClassModel.setBid_type("Bahar");
                                            }
                                            todayjodiPlayed_List.add(todayPlayedClassModel);
                                        }
                                    }
                                }

                            }
                        }
                        // Rows are reversed from server order before display. Pricing runs only
                        // when this date produced rows; otherwise the flow skips straight to the
                        // day before.
                        if (todayjodiPlayed_List.size() > 0) {
                            Collections.reverse(todayjodiPlayed_List);
                            jodiBetAdapter.notifyDataSetChanged();
                            GetResult(date);
                        } else {
                            // The previous day is derived from the same dd-MM-yyyy string, and its
                            // fetch appends to the list without clearing it.
                            String prev = DateUtilsHelper.getPreviousDate(date);
                            getUserBidPrev(prev);
                        }
                    } catch (Exception ex) {
                        // Any failure, such as a missing data array or mismatched lists, is logged
                        // and the flow still moves to the previous date; rows added before the
                        // failure stay in the list.
                        Log.e("ex", ex.toString());
                        String prev = DateUtilsHelper.getPreviousDate(date);
                        getUserBidPrev(prev);
                    }
                } else {
                    String prev = DateUtilsHelper.getPreviousDate(date);
                    getUserBidPrev(prev);
                }
            }
        });
    }

    /**
     * Loads the day before the viewed date and keeps only bids timed between 12:01 AM and 04:00
     * AM, appending them to the shared list. played_List counts just this call's rows to decide
     * whether pricing should run.
     */
    public void getUserBidPrev(String date) {
        ArrayList<TodayPlayedClassModel> played_List = new ArrayList<>();
        // Same endpoint and user as getUserBid; only the date differs.
        String url = Utils.BASE_URL + "getFilteredBids-old?date=" + date + "&userid=" + Utils.userModel.getUserid();

        APICalling.CallGetBidAPI(activity, url, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                // The progress dialog is hidden here as well, in case getUserBid never reached
                // GetResult.
                Utils.HideProgressDialog(activity);
                if (!success.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(success);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int m = 0; m < jsonArray.length(); m++) {
                            JSONObject object = jsonArray.getJSONObject(m);
                            BidModel bidmodel = gson.fromJson(object.toString(), BidModel.class);

                            String time1 = bidmodel.getTime().toUpperCase();
                            String time2 = "04:00 AM";
                            String time3 = "12:01 AM";

                            CustomTimeRangeCheckerIST.Result res = CustomTimeRangeCheckerIST.check(time3, time2, time1);

                            if (!bidmodel.getBid_amount_str().equals("") && !bidmodel.getBid_string().equals("")) {
                                // This is the mirror of the filter in getUserBid: only the
                                // early-morning bids of this earlier day are kept, and all others
                                // are dropped.
                                if (res.isInRange) {
                                    if (bidmodel.getBid_type().equals("JODI")) {
                                        ArrayList<String> bid_num_list = new ArrayList<>();
                                        ArrayList<String> bid_am_list = new ArrayList<>();

                                        if (bidmodel.getBid_amount_str().contains(",")) {
                                            List<String> items = Arrays.asList(bidmodel.getBid_amount_str().split(","));
                                            bid_am_list.addAll(items);
                                            List<String> items2 = Arrays.asList(bidmodel.getBid_string().split(","));
                                            bid_num_list.addAll(items2);
                                        } else {
                                            bid_am_list.add(bidmodel.getBid_amount_str());
                                            bid_num_list.add(bidmodel.getBid_string());
                                        }

                                        for (int i = 0; i < bid_am_list.size(); i++) {
                                            TodayPlayedClassModel todayPlayedClassModel = new TodayPlayedClassModel();
                                            if (bidmodel.getBid_amount().contains("/")) {
                                                todayPlayedClassModel.setBid_am_str(bidmodel.getBid_amount());
                                            } else {
                                                todayPlayedClassModel.setBid_am_str("");
                                            }

                                            todayPlayedClassModel.setAmount(bid_am_list.get(i));
                                            todayPlayedClassModel.setNumber("" + bid_num_list.get(i));
                                            todayPlayedClassModel.setGameid(bidmodel.getGameid());
                                            todayPlayedClassModel.setId(bidmodel.getKey());
                                            todayPlayedClassModel.setBidtime(bidmodel.getTime());
                                            todayPlayedClassModel.setBiddate(bidmodel.getDate());
                                            // Replaces the bid date set just above with the date
                                            // on the label, so these rows carry the viewed date.
                                            // For that reason GetResultPrev matches results on its
                                            // date argument instead of the row's bid date.
                                            todayPlayedClassModel.setBiddate(tv_date.getText().toString());
                                            todayPlayedClassModel.setBid_type(bidmodel.getBid_type());
                                            todayPlayedClassModel.setGamename(bidmodel.getGame_name());
                                            todayPlayedClassModel.setWinam("0");
                                            todayjodiPlayed_List.add(todayPlayedClassModel);
                                            // Each row goes into both lists: the shared one for
                                            // display and the local one so the size check below
                                            // counts only this call's additions.
                                            played_List.add(todayPlayedClassModel);
                                        }


                                    } else if (bidmodel.getBid_type().equals("HARUP")) {
                                        ArrayList<String> bid_num_list = new ArrayList<>();
                                        ArrayList<String> bid_am_list = new ArrayList<>();

                                        if (bidmodel.getBid_amount_str().contains(",")) {
                                            List<String> items = Arrays.asList(bidmodel.getBid_amount_str().split(","));
                                            bid_am_list.addAll(items);
                                            List<String> items2 = Arrays.asList(bidmodel.getBid_string().split(","));
                                            bid_num_list.addAll(items2);
                                        } else {
                                            bid_am_list.add(bidmodel.getBid_amount_str());
                                            bid_num_list.add(bidmodel.getBid_string());
                                        }
                                        for (int i = 0; i < bid_am_list.size(); i++) {
                                            TodayPlayedClassModel todayPlayedClassModel = new TodayPlayedClassModel();
                                            if (bidmodel.getBid_amount().contains("/")) {
                                                todayPlayedClassModel.setBid_am_str(bidmodel.getBid_amount());
                                            } else {
                                                todayPlayedClassModel.setBid_am_str("");
                                            }
                                            todayPlayedClassModel.setAmount(bid_am_list.get(i));
                                            todayPlayedClassModel.setNumber(bid_num_list.get(i));
                                            todayPlayedClassModel.setGameid(bidmodel.getGameid());
                                            todayPlayedClassModel.setId(bidmodel.getKey());
                                            todayPlayedClassModel.setBidtime(bidmodel.getTime());
                                            todayPlayedClassModel.setBiddate(bidmodel.getDate());
                                            // As with JODI rows, the label date replaces the bid's
                                            // own date.
                                            todayPlayedClassModel.setBiddate(tv_date.getText().toString());
                                            todayPlayedClassModel.setGamename(bidmodel.getGame_name());
                                            todayPlayedClassModel.setWinam("0");

                                            // Uses the same rule as getUserBid: below 10 is Andar,
                                            // otherwise Bahar.
                                            if (Integer.parseInt(bid_num_list.get(i)) < 10) {
                                                todayPlayedClassModel.setBid_type("Andar");
                                            } else {
                                                todayPlayedClassModel.setBid_type("Bahar");
                                            }
                                            todayjodiPlayed_List.add(todayPlayedClassModel);
                                            played_List.add(todayPlayedClassModel);
                                        }
                                    }
                                } else {

                                }

                            }
                        }
                        // When no early-morning bids were found, nothing is redrawn or priced and
                        // the flow ends here.
                        if (played_List.size() > 0) {
                            // The whole shared list is reversed, including rows getUserBid added.
                            // For example, [B, A] from getUserBid plus C from here becomes [B, A,
                            // C] and then [C, A, B].
                            Collections.reverse(todayjodiPlayed_List);
                            jodiBetAdapter.notifyDataSetChanged();
                            // Results are requested for the earlier day, the same date these bids
                            // were fetched for.
                            GetResultPrev(date);
                        }
                    } catch (Exception ex) {
                        // A parse failure here is only logged. There is no further step, and the
                        // rows added before the failure remain.
                        Log.e("ex", ex.toString());
                    }
                }
            }
        });
    }

    /**
     * POSTs the date to get-result with the stored bearer token, appends the returned rows to
     * result_list, and sets winnings on every bid row that matches a result. Whatever the
     * response, it then starts getUserBidPrev for the day before.
     */
    private void GetResult(String date) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result_date", date);
            String url = Utils.BASE_URL + "get-result";
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response", response.toString());
                    Utils.HideProgressDialog(activity);
                    try {
                        Gson gson = new Gson();
                        // If success is false, pricing is skipped but the chain still continues to
                        // the previous date below.
                        if (response.getBoolean("success")) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                ResultModel userModel = gson.fromJson(object.toString(), ResultModel.class);
                                result_list.add(userModel);
                            }
                            if (result_list.size() > 0) {
                                for (int j = 0; j < result_list.size(); j++) {
                                    // Every result is compared with every row, so the cost is
                                    // results times rows; a later match can overwrite the winnings
                                    // an earlier one set.
                                    for (int i = 0; i < todayjodiPlayed_List.size(); i++) {
                                        if (todayjodiPlayed_List.get(i).getBid_type().equals("JODI")) {
                                            // A JODI row wins only when the game key, the exact
                                            // number text and the bid date all equal the result's.
                                            // The texts are compared as strings, so "5" and "05"
                                            // do not match.
                                            if (todayjodiPlayed_List.get(i).getGameid().equals(result_list.get(j).getGame_key()) && todayjodiPlayed_List.get(i).getNumber().equals(result_list.get(j).getResult()) && todayjodiPlayed_List.get(i).getBiddate().equals(result_list.get(j).getResult_date())) {

                                                int win;
                                                // Winnings are the whole-number rate times the
                                                // whole-number amount; for example a rate of 90 on
                                                // an amount of 10 gives 900.
                                                if (todayjodiPlayed_List.get(i).getBid_am_str().equals("")) {
                                                    win = Utils.GetINT(result_list.get(j).getJodi_rate()) * Utils.GetINT(todayjodiPlayed_List.get(i).getAmount());
                                                } else {
                                                    // Reads the rate from the fifth slash-separated
                                                    // field of the stored bid amount. A string with
                                                    // fewer fields throws, and the catch below moves on
                                                    // to the previous date without redrawing.
                                                    win = Utils.GetINT(todayjodiPlayed_List.get(i).getBid_am_str().split("/")[4].trim()) * Utils.GetINT(todayjodiPlayed_List.get(i).getAmount());
                                                }
                                                todayjodiPlayed_List.get(i).setWinam("" + win);
                                            }
                                        } else {
                                            // Andar and Bahar rows match on game and date only;
                                            // the digit test follows inside each branch.
                                            if (todayjodiPlayed_List.get(i).getGameid().equals(result_list.get(j).getGame_key()) && todayjodiPlayed_List.get(i).getBiddate().equals(result_list.get(j).getResult_date())) {
                                                if (todayjodiPlayed_List.get(i).getBid_type().equals("Andar")) {
                                                    // Andar digit d wins on any result from d0 to d9
                                                    String str = "";
                                                    // The stake is divided by ten as a float before the
                                                    // rate is applied, and the product is truncated to
                                                    // int. For example, amount 100 at rate 90 gives 10.0
                                                    // × 90 = 900.
                                                    float bid_am = Float.parseFloat(todayjodiPlayed_List.get(i).getAmount()) / 10;
                                                    // For digit 3 the loop builds "30,31,…,39,". For
                                                    // digit 0 it builds "00,01,…,09," because values
                                                    // below ten get a leading zero.
                                                    int start_index = Integer.parseInt(todayjodiPlayed_List.get(i).getNumber()) * 10;
                                                    int end_index = start_index + 10;
                                                    for (int k = start_index; k < end_index; k++) {
                                                        if (k < 10) {
                                                            str = str + "0" + k + ",";
                                                        } else {
                                                            str = str + k + ",";
                                                        }
                                                    }
                                                    Log.e("House", str + "/" + start_index);
                                                    // The check is a substring test on that text; for
                                                    // example, result "34" is found in "30,31,…,39,".
                                                    if (str.contains(result_list.get(j).getResult())) {
                                                        int win;
                                                        if (todayjodiPlayed_List.get(i).getBid_am_str().equals("")) {
                                                            win = (int) (Float.parseFloat(result_list.get(j).getJodi_rate()) * bid_am);
                                                        } else {
                                                            win = (int) (Float.parseFloat(todayjodiPlayed_List.get(i).getBid_am_str().split("/")[4].trim()) * bid_am);
                                                        }
                                                        todayjodiPlayed_List.get(i).setWinam("" + win);
                                                    }
                                                } else if (todayjodiPlayed_List.get(i).getBid_type().equals("Bahar")) {
                                                    // Bahar digit d wins on any result ending in d
                                                    String str = "";
                                                    // The stake is scaled by one tenth here too, with
                                                    // the same float-then-truncate arithmetic as Andar.
                                                    float bid_am = Float.parseFloat(todayjodiPlayed_List.get(i).getAmount()) / 10;
                                                    // Bahar rows always hold 10 or more, so n % 10 takes
                                                    // the last digit; for "13" the loop builds
                                                    // "03,13,23,…,93,".
                                                    int n = Integer.parseInt(todayjodiPlayed_List.get(i).getNumber());
                                                    int start_index = 0;
                                                    for (int k = start_index; k < 10; k++) {
                                                        // Appending the int k and then the digit yields
                                                        // two-character entries without padding, because k
                                                        // runs from 0 to 9.
                                                        str = str + k + (n % 10) + ",";
                                                    }
                                                    Log.e("Ending", str + "/" + start_index);
                                                    if (str.contains(result_list.get(j).getResult())) {
                                                        int win;
                                                        if (todayjodiPlayed_List.get(i).getBid_am_str().equals("")) {
                                                            win = (int) (Float.parseFloat(result_list.get(j).getJodi_rate()) * bid_am);
                                                        } else {
                                                            win = (int) (Float.parseFloat(todayjodiPlayed_List.get(i).getBid_am_str().split("/")[4].trim()) * bid_am);
                                                        }
                                                        todayjodiPlayed_List.get(i).setWinam("" + win);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // The adapter is redrawn once, after all pairs are checked, rather
                                // than after each match.
                                jodiBetAdapter.notifyDataSetChanged();
                            }
                        }
                        // This runs on success and on success=false alike, so the earlier day is
                        // always fetched next on this path.
                        String prev = DateUtilsHelper.getPreviousDate(date);
                        getUserBidPrev(prev);
                    } catch (Exception e) {
                        // A parse failure, for example a missing field or a short slash list, also
                        // moves on to the previous date.
                        String prev = DateUtilsHelper.getPreviousDate(date);
                        getUserBidPrev(prev);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("error", error.toString());
                    // Network failures continue the chain as well, but the progress dialog stays
                    // up unless the next fetch's success callback hides it.
                    String prev = DateUtilsHelper.getPreviousDate(date);
                    getUserBidPrev(prev);
                }
            }) {
                // Every call sends a JSON content type and the bearer token from Utils.GetToken.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));
                    return headers;
                }
            };

            // Clears the whole response cache of the shared queue, which affects every request
            // that uses AppController's queue, not just this one.
            AppController.getInstance().getRequestQueue().getCache().clear();

            // Volley's default policy adds timeout times multiplier after each failure, so this
            // allows three attempts at about 5, 10 and 20 seconds.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
            com.android.volley.RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            // If building the body or the request throws, the empty catch below swallows it and
            // the chain stops with no previous-date fetch.
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {

        }
    }


    /**
     * Uses the same window as the two fetch filters. Since getUserBid keeps only bids outside it
     * and getUserBidPrev keeps only bids inside it, this test separates the two groups in the
     * shared list.
     */
    private boolean isEarlyMorningBid(TodayPlayedClassModel model) {
        return CustomTimeRangeCheckerIST.check("12:01 AM", "04:00 AM", model.getBidtime().toUpperCase()).isInRange;
    }

    /**
     * Prices the rows added by getUserBidPrev against the earlier day's results and ends the flow.
     * Unlike GetResult, it starts no further fetch, shows a toast on parse errors and only logs
     * network errors.
     */
    private void GetResultPrev(String date) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result_date", date);
            String url = Utils.BASE_URL + "get-result";
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response", response.toString());
                    Utils.HideProgressDialog(activity);
                    try {
                        Gson gson = new Gson();
                        if (response.getBoolean("success")) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                ResultModel userModel = gson.fromJson(object.toString(), ResultModel.class);
                                result_list.add(userModel);
                                // Logs each result's date and value as it is parsed.
                                Log.e("result", userModel.getResult_date() + "/" + userModel.getResult());
                            }
                            if (result_list.size() > 0) {
                                for (int j = 0; j < result_list.size(); j++) {
                                    for (int i = 0; i < todayjodiPlayed_List.size(); i++) {
                                        if (todayjodiPlayed_List.get(i).getBid_type().equals("JODI")) {
                                            // Only early-morning rows can match, so rows from the
                                            // viewed date are never priced against the earlier
                                            // day's results. The date check uses the argument
                                            // because these rows carry the label date.
                                            if (isEarlyMorningBid(todayjodiPlayed_List.get(i)) && todayjodiPlayed_List.get(i).getGameid().equals(result_list.get(j).getGame_key()) && todayjodiPlayed_List.get(i).getNumber().equals(result_list.get(j).getResult()) && date.equals(result_list.get(j).getResult_date())) {

                                                int win;
                                                if (todayjodiPlayed_List.get(i).getBid_am_str().equals("")) {
                                                    win = Utils.GetINT(result_list.get(j).getJodi_rate()) * Utils.GetINT(todayjodiPlayed_List.get(i).getAmount());
                                                } else {
                                                    win = Utils.GetINT(todayjodiPlayed_List.get(i).getBid_am_str().split("/")[4].trim()) * Utils.GetINT(todayjodiPlayed_List.get(i).getAmount());
                                                }
                                                todayjodiPlayed_List.get(i).setWinam("" + win);
                                            }
                                        } else {
                                            // Andar and Bahar rows use the same early-morning and
                                            // argument-date conditions, with the digit tests
                                            // repeated from GetResult.
                                            if (isEarlyMorningBid(todayjodiPlayed_List.get(i)) && todayjodiPlayed_List.get(i).getGameid().equals(result_list.get(j).getGame_key()) && date.equals(result_list.get(j).getResult_date())) {
                                                if (todayjodiPlayed_List.get(i).getBid_type().equals("Andar")) {
                                                    String str = "";
                                                    // This is the same tenth-of-stake arithmetic as in
                                                    // GetResult; for example, amount 50 at rate 90 gives
                                                    // 5.0 × 90 = 450.
                                                    float bid_am = Float.parseFloat(todayjodiPlayed_List.get(i).getAmount()) / 10;
                                                    int start_index = Integer.parseInt(todayjodiPlayed_List.get(i).getNumber()) * 10;
                                                    int end_index = start_index + 10;
                                                    for (int k = start_index; k < end_index; k++) {
                                                        if (k < 10) {
                                                            str = str + "0" + k + ",";
                                                        } else {
                                                            str = str + k + ",";
                                                        }
                                                    }
                                                    Log.e("House", str + "/" + start_index);
                                                    if (str.contains(result_list.get(j).getResult())) {
                                                        int win;
                                                        if (todayjodiPlayed_List.get(i).getBid_am_str().equals("")) {
                                                            win = (int) (Float.parseFloat(result_list.get(j).getJodi_rate()) * bid_am);
                                                        } else {
                                                            win = (int) (Float.parseFloat(todayjodiPlayed_List.get(i).getBid_am_str().split("/")[4].trim()) * bid_am);
                                                        }
                                                        todayjodiPlayed_List.get(i).setWinam("" + win);
                                                    }
                                                } else if (todayjodiPlayed_List.get(i).getBid_type().equals("Bahar")) {
                                                    String str = "";
                                                    // As in GetResult, the Bahar digit is the last digit
                                                    // of the stored number.
                                                    float bid_am = Float.parseFloat(todayjodiPlayed_List.get(i).getAmount()) / 10;
                                                    int n = Integer.parseInt(todayjodiPlayed_List.get(i).getNumber());
                                                    int start_index = 0;
                                                    for (int k = start_index; k < 10; k++) {
                                                        str = str + k + (n % 10) + ",";
                                                    }
                                                    Log.e("Ending", str + "/" + start_index);
                                                    if (str.contains(result_list.get(j).getResult())) {
                                                        int win;
                                                        if (todayjodiPlayed_List.get(i).getBid_am_str().equals("")) {
                                                            win = (int) (Float.parseFloat(result_list.get(j).getJodi_rate()) * bid_am);
                                                        } else {
                                                            win = (int) (Float.parseFloat(todayjodiPlayed_List.get(i).getBid_am_str().split("/")[4].trim()) * bid_am);
                                                        }
                                                        todayjodiPlayed_List.get(i).setWinam("" + win);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Rows priced in GetResult keep their winnings, because this pass
                                // changes only early-morning matches.
                                jodiBetAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        // Any parse failure, including a short slash list, is shown to the user as
                        // the exception text.
                        Toast.makeText(activity, "" + e.toString(), Toast.LENGTH_SHORT).show();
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

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
            com.android.volley.RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Adapter callback for row actions; only the "Delete" type does anything, and every other type
     * is ignored.
     */
    @Override
    public void onBetClickEvent(int pos, TodayPlayedClassModel model, String type) {
        if (type.equals("Delete")) {
            Delete_Bid(pos, model);
        }
    }


    /**
     * Asks for confirmation and then calls delete-bid with the row's key, which holds the server
     * _id. A toast appears only when the response string is exactly "Yes".
     */
    public void Delete_Bid(int position, TodayPlayedClassModel model) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle("Delete");
        builder.setMessage("Are you sure you want to delete Bids");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // model is the row passed in from the adapter callback, captured by the listener
                // when the dialog is built.
                String url = Utils.BASE_URL + "delete-bid/" + model.getKey();
                APICalling.CallDeleteAPI2(activity, url, new Common.APISuccessListener() {
                    @Override
                    public void onSuccessReceived(String success) {
                        if (success.equals("Yes")) {
                            Toast.makeText(activity, "Delete", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });


        // Cancel just closes the dialog without any call.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }


    /**
     * Allows deletion only for a bid dated today whose game is still open, meaning
     * Utils.Time_Left4 returns "PLAY_GAME" for that game key. The game list comes from the JSON
     * stored under "TotalGames", and an empty stored value ends the method with no message.
     */
    private void OldFun(TodayPlayedClassModel model, int pos) {
        if (model.getBiddate().equals(Utils.Get_Date())) {
            String response = Utils.GetString(activity, "TotalGames");
            if (!response.equals("")) {
                ArrayList<GameModel> gameList = gson.fromJson(response, new TypeToken<List<GameModel>>() {
                }.getType());
                boolean is = false;
                for (int i = 0; i < gameList.size(); i++) {
                    // The open-state check comes first, so a game that matches but is closed never
                    // sets the flag and the user sees the time-closed message.
                    if (Utils.Time_Left4(gameList.get(i)).equals("PLAY_GAME")) {
                        if (gameList.get(i).getKey().equals(model.getGameid())) {
                            is = true;
                            Delete_Bid(pos, model);
                            break;
                        }
                    }
                }
                if (!is) {
                    Toast.makeText(activity, "You Can't Delete Bid Due To Time Close", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (!model.getBiddate().equals(Utils.Get_Date())) {
            // Bids from any other date are refused outright.
            Toast.makeText(activity, "You Can't Delete Bid Of Previous Date", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works through parallel queues one head at a time. bidKeyList holds Firebase bid keys and
     * bidDelList holds the matching rows with the numbers to remove. Each step reads the head bid,
     * removes those numbers, saves what is left or deletes the node, credits finalT_bal to the
     * user, drops the head entries and recurses until the keys run out.
     */
    private void Delete_UserBid(final ArrayList<TodayPlayedClassModel> bidDelList, ArrayList<String> bidKeyList, final int finalT_bal) {
        // This local reference uses Utils.Bidding and hides the BidRef field inside this method.
        final DatabaseReference BidRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Bidding);
        // A single-value read, so each step sees the bid as it was at that moment; a missing node
        // ends the chain without any message.
        BidRef.child(bidKeyList.get(0)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    final BidModel bidmodel = snapshot.getValue(BidModel.class);
                    ArrayList<String> bid_num_list = new ArrayList<>();
                    ArrayList<String> bid_am_list = new ArrayList<>();

                    // The stored bid uses the same parallel comma lists as the server bids, split
                    // the same way.
                    if (bidmodel.getBid_amount_str().contains(",")) {
                        List<String> items = Arrays.asList(bidmodel.getBid_amount_str().split(","));
                        bid_am_list.addAll(items);
                        List<String> items2 = Arrays.asList(bidmodel.getBid_string().split(","));
                        bid_num_list.addAll(items2);
                    } else {
                        bid_am_list.add(bidmodel.getBid_amount_str());
                        bid_num_list.add(bidmodel.getBid_string());
                    }

                    int rem_t = 0;

                    for (int j = 0; j < bid_num_list.size(); j++) {
                        for (int k = 0; k < bidDelList.get(0).getBid_num_list().size(); k++) {
                            // A matching number is removed from both lists at the same index, so
                            // amounts and numbers stay aligned.
                            if (bidDelList.get(0).getBid_num_list().get(k).equals(bid_num_list.get(j))) {
                                bid_am_list.remove(j);
                                bid_num_list.remove(j);
                            }
                        }
                    }

                    // Sums the amounts that remain; for example, "10,20" left after removal gives
                    // 30. A non-integer amount throws inside this callback.
                    for (int j = 0; j < bid_num_list.size(); j++) {
                        rem_t = rem_t + Integer.parseInt(bid_am_list.get(j));
                    }

                    // When numbers remain, the bid is rewritten with the shorter lists; when none
                    // remain, the else branch deletes the whole node.
                    if (bid_am_list.size() > 0) {
                        bidmodel.setBid_string(TextUtils.join(",", bid_num_list));
                        bidmodel.setBid_amount_str(TextUtils.join(",", bid_am_list));
                        bidmodel.setTotal("" + rem_t);
                        snapshot.getRef().setValue(bidmodel);

                        // The transaction with the bid's key stores the remaining numbers in its
                        // screenshot field, the remaining amounts in transaction_id and the new
                        // total in amount, so it mirrors the rewritten bid.
                        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).child(bidmodel.getKey()).child("screenshot").setValue(TextUtils.join(",", bid_num_list));

                        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).child(bidmodel.getKey()).child("transaction_id").setValue(TextUtils.join(",", bid_am_list));

                        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).child(bidmodel.getKey()).child("amount").setValue("" + rem_t);

                        // The displayed row is taken from the first position stored on the head
                        // entry and removed before the queues advance.
                        int pos = bidDelList.get(0).getBid_pos_list().get(0);
                        todayjodiPlayed_List.remove(pos);
                        jodiBetAdapter.notifyDataSetChanged();

                        // Both queues drop their heads together so the next recursion pairs the
                        // right key with the right removal list.
                        bidKeyList.remove(0);
                        bidDelList.remove(0);

                        if (bidKeyList.size() > 0) {
                            // The balance is read and then written, adding the same finalT_bal on
                            // every step rather than a per-bid amount. For example, a stored
                            // "150.5" truncates to 150 before the addition.
                            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(bidmodel.getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    if (snapshot.exists()) {
                                        UserModel userModel = snapshot.getValue(UserModel.class);
                                        int bal = 0;

                                        if (userModel.getBalance() != null) {
                                            bal = (int) Float.parseFloat(userModel.getBalance());
                                        }

                                        bal = bal + finalT_bal;
                                        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(userModel.getUserid()).child("balance").setValue("" + bal);
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });

                            // The next step starts at once and does not wait for the balance read
                            // above, so both steps may read the same starting balance.
                            Delete_UserBid(bidDelList, bidKeyList, finalT_bal);
                        } else {
                            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(bidmodel.getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    if (snapshot.exists()) {
                                        UserModel userModel = snapshot.getValue(UserModel.class);
                                        int bal = 0;
                                        if (userModel.getBalance() != null) {
                                            bal = (int) Float.parseFloat(userModel.getBalance());
                                        }
                                        bal = bal + finalT_bal;
                                        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(userModel.getUserid()).child("balance").setValue("" + bal);
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });
                            // After the last bid, the user sees one "Deleted" toast, shown without
                            // waiting for the final balance write.
                            Toast.makeText(activity, "Deleted", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // With every number removed, the bid node is deleted, and the rest of the
                        // step runs only after Firebase confirms it.
                        snapshot.getRef().removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    // Writing null removes the whole transaction entry with this
                                    // bid's key.
                                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).child(bidmodel.getKey()).setValue(null);

                                    // The same row removal and queue advance happen as in the
                                    // rewrite branch, so either branch leaves the queues parallel.
                                    int pos = bidDelList.get(0).getBid_pos_list().get(0);
                                    todayjodiPlayed_List.remove(pos);
                                    jodiBetAdapter.notifyDataSetChanged();

                                    bidKeyList.remove(0);
                                    bidDelList.remove(0);

                                    if (bidKeyList.size() > 0) {
                                        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(bidmodel.getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                if (snapshot.exists()) {
                                                    UserModel userModel = snapshot.getValue(UserModel.class);
                                                    int bal = 0;

                                                    if (userModel.getBalance() != null) {
                                                        bal = (int) Float.parseFloat(userModel.getBalance());
                                                    }

                                                    // The credit here matches the rewrite branch: the
                                                    // stored balance truncated to int plus finalT_bal.
                                                    bal = bal + finalT_bal;
                                                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(userModel.getUserid()).child("balance").setValue("" + bal);
                                                }
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError error) {

                                            }
                                        });

                                        // Recursion continues as soon as the balance read is
                                        // queued, just as in the rewrite branch.
                                        Delete_UserBid(bidDelList, bidKeyList, finalT_bal);
                                    } else {
                                        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(bidmodel.getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                if (snapshot.exists()) {
                                                    UserModel userModel = snapshot.getValue(UserModel.class);
                                                    int bal = 0;
                                                    if (userModel.getBalance() != null) {
                                                        bal = (int) Float.parseFloat(userModel.getBalance());
                                                    }
                                                    bal = bal + finalT_bal;
                                                    FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(userModel.getUserid()).child("balance").setValue("" + bal);
                                                }
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError error) {

                                            }
                                        });
                                        // The final toast appears once the last node is deleted,
                                        // not after the balance write finishes.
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
