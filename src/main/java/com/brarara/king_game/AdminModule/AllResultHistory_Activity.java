/*
 * Lists the game results of one date, fetched from the get-result endpoint, and lets the user
 * delete one. This screen and AddGameResultAdapter share resultModelArrayList. Get_Result empties
 * it, shows a progress dialog and refills it from the response, while the delete path removes one
 * entry by its adapter position. A delete goes through Delete_Result, which checks the role and
 * shows a first dialog, then ConfirmDeleteResult, which shows a second dialog and calls the delete
 * endpoint. Only a "Yes" from that call removes the row and sends a push to all users through
 * Utils.notifiy.
 */
package com.brarara.king_game.AdminModule;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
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
import com.google.gson.Gson;
import com.brarara.king_game.APICalling;
import com.brarara.king_game.Adapters.AddGameResultAdapter;
import com.brarara.king_game.AppController;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.ResultModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results of every game for one date (today at first, any past date through the picker), with
 * AddGameResultAdapter's delete handled by Delete_Result as on Add_Game_Result_Activity.
 */
public class AllResultHistory_Activity extends AppCompatActivity {

    Activity activity;
    RecyclerView recyclerView;
    TextView tv_date;
    /**
     * Public and held by AddGameResultAdapter by reference, so changes are made in place and
     * followed by a notify.
     */
    public ArrayList<ResultModel> resultModelArrayList = new ArrayList<>();
    AddGameResultAdapter resultAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_history);
        activity = this;
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        resultAdapter = new AddGameResultAdapter(activity, resultModelArrayList);
        recyclerView.setAdapter(resultAdapter);
        tv_date = findViewById(R.id.tv_date);
        // The label and the first request both use Utils.Get_Date, so the label names the date
        // that is loaded.
        tv_date.setText(Utils.Get_Date());
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Select_Date();
            }
        });
        Get_Result(Utils.Get_Date());
    }

    /**
     * Opens the picker on today. Dates after the current moment cannot be picked, because of the
     * max date set below.
     */
    private void Select_Date() {
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's month is zero-based, the same as Calendar's, so it goes in
                // unchanged.
                myCalendar.set(year, monthOfYear, dayOfMonth);
                // dd-MM-yyyy pads day and month to two digits, so the third day of the ninth month
                // is written 03-09 before the year. Locale.US keeps the digits ASCII.
                String date = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(myCalendar.getTime());
                tv_date.setText(date);
                // The label is updated before the request, so it shows the new date even if the
                // load fails.
                Get_Result(date);
            }
        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Empties the shared list before the request, so results of the earlier date never show beside
     * the new ones.
     */
    private void Get_Result(String date) {
        // Emptied in place, because the adapter holds this list.
        resultModelArrayList.clear();
        resultAdapter.notifyDataSetChanged();
        findViewById(R.id.tv_no).setVisibility(View.GONE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result_date", date);
            // The dialog is hidden in both the success listener and the error listener.
            Utils.ShowProgressDialog(activity, getString(R.string.Loading));
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Utils.BASE_URL + "get-result", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("response", response.toString());
                            Utils.HideProgressDialog(activity);
                            try {
                                Gson gson = new Gson();
                                // A false success shows the server's message. The list stays
                                // empty, so tv_no shows.
                                if (response.getBoolean("success")) {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        resultModelArrayList.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), ResultModel.class));
                                    }
                                    resultAdapter.notifyDataSetChanged();
                                } else {
                                    Utils.setToast(activity, response.getString("message"));
                                }
                            } catch (Exception e) {
                                Utils.setToast(activity, e.toString());
                            }
                            // Set after every outcome of the parse, so the empty view matches the
                            // list.
                            findViewById(R.id.tv_no).setVisibility(resultModelArrayList.size() == 0 ? View.VISIBLE : View.GONE);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils.HideProgressDialog(activity);
                    // On a network error tv_no stays hidden and the list stays empty.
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
            // Clears Volley's cache, so each date is fetched fresh.
            AppController.getInstance().getRequestQueue().getCache().clear();
            // Under Volley's backoff, the timeouts are 5000, 10000 and 20000 ms across up to three
            // attempts.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Called by AddGameResultAdapter's delete icon. Agents and Admins are refused; everyone else
     * confirms twice, as on Add_Game_Result_Activity.
     */
    public void Delete_Result(ResultModel model, int adapterPosition) {
        // Reads the static Utils.userModel, which onCreate fills when missing. The check runs
        // before any dialog opens.
        if (Utils.userModel.getUser_type().equals(Utils.Agent) || Utils.userModel.getUser_type().equals(Utils.Admin)) {
            Toast.makeText(activity, "You Can't Delete Any Result", Toast.LENGTH_SHORT).show();
            return;
        }
        // First confirmation. Yes leads to the second dialog, and Cancel just closes this one.
        new AlertDialog.Builder(activity)
                .setTitle("Delete Result")
                .setMessage("Are You Sure You Want To Delete This Result...?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // model and adapterPosition are captured as effectively final, so the
                        // second dialog acts on the row that was tapped.
                        ConfirmDeleteResult(model, adapterPosition);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    /**
     * Second confirmation. Only its Yes reaches the server.
     */
    private void ConfirmDeleteResult(ResultModel model, int adapterPosition) {
        new AlertDialog.Builder(activity)
                .setMessage("Confrm Delete Result....?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The result's key is appended to the path. APICalling reports back
                        // through the listener with a string.
                        APICalling.CallDeleteAPI(activity, Utils.BASE_URL + "delete-result/" + model.getKey(), new Common.APISuccessListener() {
                            @Override
                            public void onSuccessReceived(String success) {
                                // Only the exact string "Yes" counts as deleted. Any other answer
                                // leaves the list unchanged and sends no push.
                                if (success.equals("Yes")) {
                                    // Removal is by the position captured at tap time, so the list
                                    // must not have changed between the tap and the reply.
                                    resultModelArrayList.remove(adapterPosition);
                                    // notifyItemRemoved animates just that row and shifts the rows
                                    // below it up by one.
                                    resultAdapter.notifyItemRemoved(adapterPosition);
                                    // The push is sent only after a confirmed delete, and it names
                                    // the deleted game.
                                    CreateNotification("Result Deleted", "Result Deleted Of " + model.getGame_name() + " Due To Some Mistake Issue");
                                }
                            }
                        });
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    /**
     * The same push to every user that Add_Game_Result_Activity sends when it deletes a result.
     */
    private void CreateNotification(String title, String body) {
        // Payload for Utils.notifiy: a plain Notification type, the given title and message, the
        // target id ALL and an empty link.
        JSONObject data = new JSONObject();
        try {
            data.put("NotificationType", "Notification");
            data.put("title", title);
            data.put("msg", body);
            data.put("id", "ALL");
            data.put("link", "");
            Utils.notifiy(data, activity);
        } catch (JSONException e) {
            // A JSON failure only prints its stack trace, and no push is sent.
            e.printStackTrace();
        }
    }
}
