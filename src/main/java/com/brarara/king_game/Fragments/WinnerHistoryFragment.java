/*
 * Shows the winners for one day, loaded from a REST endpoint and listed by win amount.
 * onCreateView binds userWinModelArrayList to a WinnerAdapter and loads the current date, and
 * Select_Date lets the user pick an earlier day and reload through getwins2. getwins2 clears the
 * list, sends an authorized GET with the date as a query parameter, then fills and sorts the same
 * list on success before notifying the adapter. The list is handed to the adapter once and
 * afterwards only changed in place, each change followed by notifyDataSetChanged.
 */
package com.brarara.king_game.Fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.brarara.king_game.AppController;
import com.brarara.king_game.Adapters.WinnerAdapter;
import com.brarara.king_game.Model.UserWinModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WinnerHistoryFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public WinnerHistoryFragment() {
        // Required empty public constructor
    }

    View view;
    Activity activity;
    DatabaseReference ResultRef, WintRef;
    TextView tv_date;
    RecyclerView RecyclerHarup;
    WinnerAdapter winnerAdapter;
    /**
     * Created with the fragment and given to the adapter in onCreateView; getwins2 clears and
     * refills this same instance.
     */
    ArrayList<UserWinModel> userWinModelArrayList = new ArrayList<UserWinModel>();

    public static WinnerHistoryFragment newInstance(String param1, String param2) {
        WinnerHistoryFragment fragment = new WinnerHistoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_winner_history, container, false);
        activity = getActivity();

        ResultRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.GamesResults);
        WintRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.WinnerUsers);

        tv_date = (TextView) view.findViewById(R.id.tv_date);
        RecyclerHarup = (RecyclerView) view.findViewById(R.id.RecyclerHarup);
        RecyclerHarup.setLayoutManager(new LinearLayoutManager(activity));
        winnerAdapter = new WinnerAdapter(userWinModelArrayList, activity);
        RecyclerHarup.setAdapter(winnerAdapter);

        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Select_Date();
            }
        });

        // The label and the first query use the same Utils.Get_Date() value, so the list shown on
        // open matches the displayed date.
        tv_date.setText(Utils.Get_Date());
        getwins2(Utils.Get_Date());

        return view;
    }

    /**
     * The picker starts on today and cannot go past the current time, so only today or earlier
     * days can be chosen.
     */
    public void Select_Date() {
        final Calendar myCalendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker v, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DATE, dayOfMonth);
                // monthOfYear is zero-based like Calendar.MONTH, and the MM pattern prints it
                // one-based, so day 5 with month index 2 formats as "05-03-" followed by the year.
                String d = new SimpleDateFormat("dd-MM-yyyy").format(myCalendar.getTime());
                tv_date.setText(d);
                getwins2(d);
            }
        };
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    public void getwins2(String date) {
        // Clearing and notifying before the request removes the previous day's rows while loading,
        // so an empty result needs no further notify.
        userWinModelArrayList.clear();
        winnerAdapter.notifyDataSetChanged();
        Utils.ShowProgressDialog(activity, getString(R.string.Validating));
        // The date is appended to the query string as given, for example in the dd-MM-yyyy form
        // the picker produces.
        String url = Utils.BASE_URL + "getFilteredUserWins-old?win_date=" + date;
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response.toString());
                Utils.HideProgressDialog(activity);
                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    Gson gson = new Gson();
                    if (jsonObject1.getBoolean("success")) {

                        JSONArray jsonArray = jsonObject1.getJSONArray("data");

                        // Each array element is turned back into a string and mapped to
                        // UserWinModel by Gson.
                        for (int m = 0; m < jsonArray.length(); m++) {
                            UserWinModel userModel = gson.fromJson(jsonArray.getJSONObject(m).toString(), UserWinModel.class);
                            userWinModelArrayList.add(userModel);
                        }

                        // The comparator returns -1 when the first amount is larger, so 500 versus
                        // 200 puts 500 first. Ties return 0, and Collections.sort is stable, so
                        // tied winners keep the server's order.
                        if (userWinModelArrayList.size() > 0) {
                            // Highest win amount first
                            Collections.sort(userWinModelArrayList, new Comparator<UserWinModel>() {
                                @Override
                                public int compare(UserWinModel o1, UserWinModel o2) {
                                    int n1 = Utils.GetINT(o1.getWin_amount()),
                                            n2 = Utils.GetINT(o2.getWin_amount());
                                    return n1 > n2 ? -1
                                            : (n1 < n2 ? 1
                                            : 0);
                                }
                            });
                            winnerAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // A false success flag shows the server's message and leaves the list
                        // empty.
                        Utils.setToast(activity, jsonObject1.getString("message"));
                    }
                } catch (Exception e) {
                    // Any parse failure shows the exception text as a toast; rows added before the
                    // failure stay in the list but are not yet notified.
                    Utils.setToast(activity, e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors only hide the dialog and log, so the list stays empty.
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
        // Volley waits 5000 ms for a response and allows up to 2 retries; a backoff multiplier of
        // 1 keeps every attempt at 5000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1));
        AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

}
