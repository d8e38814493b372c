/*
 * Shows the list of games fetched from the server in a two-column grid, then overlays today's
 * results and keeps the screen current with a one-second loop. GetAllGamesAPI loads the games,
 * stamps each with the server time, caches them as JSON and sorts them by order before calling
 * SetLiveGames. SetLiveGames attaches the adapter, calls getresult to copy result values onto
 * matching games, and starts the loop. Each tick redraws the clock, drops hidden games that are
 * not playable and shows a notice from MainActivity.notilist. The loop is cancelled in
 * onDestroyView, and game taps are forwarded to the host, which must be a MainActivity.
 */
package com.brarara.king_game.Fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.brarara.king_game.Adapters.LiveGameAdapter;
import com.brarara.king_game.AppController;
import com.brarara.king_game.MainActivity;
import com.brarara.king_game.Model.GameModel;
import com.brarara.king_game.Model.NotificationModel;
import com.brarara.king_game.Model.ResultModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements LiveGameAdapter.LiveGameClicker {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    Activity activity;
    DatabaseReference GamesRef;
    RecyclerView RecyclerGames;
    /**
     * Game list shared by the adapter, the sort, the result merge and the per-second filter; it is
     * cleared before each fetch and can only shrink while the loop runs.
     */
    ArrayList<GameModel> list = new ArrayList<>();
    LiveGameAdapter liveGameAdapter;
    TextView tv_current_time, tv_important;
    View view;
    /**
     * Drives the one-second refresh loop; its queue is emptied before a new loop starts and when
     * the view is destroyed.
     */
    Handler handler = new Handler();

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments travel in the Bundle so they survive fragment re-creation; onCreate reads them
     * back under the same keys.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_home, container, false);
        GamesRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Games);
        activity = getActivity();
        tv_important = (TextView) view.findViewById(R.id.tv_important);
        tv_current_time = (TextView) view.findViewById(R.id.tv_current_time);
        RecyclerGames = (RecyclerView) view.findViewById(R.id.RecyclerGames);
        RecyclerGames.setLayoutManager(new GridLayoutManager(activity, 2));
        // The heading is built as HTML so the current time can be shown in a red font tag after
        // the localized title; the loop rewrites this same text every second.
        tv_current_time.setText(Html.fromHtml(getString(R.string.Game_List) + "<font color=#CA0517>    ( Current Time : " + Utils.Get_Time3().toUpperCase() + " )</font>"));
        GetAllGamesAPI();
        return view;
    }

    private void GetAllGamesAPI() {
        // Clearing first means a repeated call replaces the games rather than appending
        // duplicates.
        list.clear();
        JSONObject jsonObject = new JSONObject();

        try {
            // The progress dialog is hidden in both the success and error listeners, so it stays
            // up only while the request is in flight.
            Utils.ShowProgressDialog(activity, getString(R.string.Loading));
            String url = Utils.BASE_URL + "get-game";

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    Log.e("response", response.toString());
                    Utils.HideProgressDialog(activity);
                    try {
                        Gson gson = new Gson();
                        if (response.getBoolean("success")) {
                            // Defaults to an empty string when the response has no server_time,
                            // and every game gets the same value.
                            String server_time = "";
                            if (response.has("server_time")) {
                                server_time = response.getString("server_time");
                            }
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                GameModel baseModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), GameModel.class);
                                baseModel.setServer_time(server_time);
                                list.add(baseModel);
                            }
                            if (list.size() > 0) {
                                // The JSON is written before the sort, so the stored copy keeps
                                // the server's order rather than the display order.
                                Utils.StoreString(activity, "TotalGames", "" + gson.toJson(list));
                                // Sorts ascending by the numeric order value; orders "3", "1", "2"
                                // become 1, 2, 3, and equal values return 0 so the stable sort
                                // keeps their server order.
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
                                // Runs only when at least one game arrived; an empty data array
                                // leaves the grid without an adapter and starts no loop.
                                SetLiveGames();

                            }

                        } else {
                            // A response whose success flag is false has its server message shown
                            // as a toast instead of a list.
                            Utils.setToast(activity, response.getString("message"));
                        }
                    } catch (Exception e) {
                        // Any parsing failure, such as a missing data array, is shown to the user
                        // as the exception text.
                        Utils.setToast(activity, e.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils.HideProgressDialog(activity);
                    // Turning the Volley error into a user-facing message is left to
                    // Utils.parseVolleyError.
                    Utils.parseVolleyError(error, activity);
                    Log.e("error", error.toString());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    // Every request carries the stored token as a Bearer credential along with a
                    // JSON content type.
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));
                    return headers;
                }
            };
            // Emptying the shared request queue's cache before queuing keeps this request from
            // being answered with a cached response.
            AppController.getInstance().

                    getRequestQueue().

                    getCache().

                    clear();
            // Uses a 5000 ms initial timeout and two retries; under Volley's backoff formula a
            // multiplier of 1.0 doubles the timeout on each retry.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);

        } catch (Exception e) {
        }

    }

    private void SetLiveGames() {
        // The adapter is built around the shared list, so later changes to that list appear after
        // notifyDataSetChanged.
        liveGameAdapter = new LiveGameAdapter(list, activity, this);
        RecyclerGames.setAdapter(liveGameAdapter);
        // Results are requested only after the adapter exists, so the result callback's
        // notifyDataSetChanged has an adapter to refresh.
        getresult();
        // Removing pending callbacks first keeps a second call from running two refresh loops at
        // once.
        handler.removeCallbacksAndMessages(null);
        // Refreshes the clock, the visible games and the important notice every second
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Re-posting at the start of run keeps the loop alive even if a later step
                    // throws, because the exception is caught inside run.
                    handler.postDelayed(this, 1000);
                    tv_current_time.setText(Html.fromHtml(getString(R.string.Game_List) + "<font color=#CA0517>    ( Current Time : " + Utils.Get_Time3().toUpperCase() + " )</font>"));
                    ArrayList<GameModel> listgames = new ArrayList<>();
                    ArrayList<GameModel> sortlistgames = new ArrayList<>();
                    listgames.addAll(list);
                    for (int i = 0; i < listgames.size(); i++) {
                        // A game that Utils.Time_Left4 reports as "PLAY_GAME" is always kept, and
                        // any other game is kept only when it is not marked hidden.
                        if (Utils.Time_Left4(listgames.get(i)).equals("PLAY_GAME")) {
                            sortlistgames.add(listgames.get(i));
                        } else {
                            if (!listgames.get(i).getGame_hide()) {
                                sortlistgames.add(listgames.get(i));
                            }
                        }
                    }
                    // The list is replaced only when some games were dropped; with 5 games where 2
                    // are hidden and not playable, 3 remain and the list shrinks to 3.
                    if (sortlistgames.size() < list.size()) {
                        list.clear();
                        list.addAll(sortlistgames);
                    }
                    liveGameAdapter.notifyDataSetChanged();

                    // Shows only the first notification whose key equals Utils.DefaultPW; the
                    // return ends this tick's scan, and the next tick is already scheduled.
                    for (int i = 0; i < MainActivity.notilist.size(); i++) {
                        NotificationModel notificationModel = MainActivity.notilist.get(i);
                        if (notificationModel.getKey().equals(Utils.DefaultPW)) {
                            tv_important.setVisibility(View.VISIBLE);
                            tv_important.setText(notificationModel.getTitle() + "\n" + notificationModel.getMessage());
                            // Cycles the text colour through red, black and dark blue while fading
                            // alpha between 0 and 1, each over 1000 ms, reversing without end.
                            ObjectAnimator colorAnim = ObjectAnimator.ofArgb(tv_important, "textColor",
                                    new int[]{Color.parseColor("#E40505"), Color.BLACK, Color.parseColor("#110074")});
                            colorAnim.setDuration(1000);
                            colorAnim.setRepeatCount(ValueAnimator.INFINITE);
                            colorAnim.setRepeatMode(ValueAnimator.REVERSE);
                            ObjectAnimator blinkAnim = ObjectAnimator.ofFloat(tv_important, "alpha", 0.0f, 1.0f);
                            blinkAnim.setDuration(1000);
                            blinkAnim.setRepeatCount(ValueAnimator.INFINITE);
                            blinkAnim.setRepeatMode(ValueAnimator.REVERSE);
                            AnimatorSet set = new AnimatorSet();
                            set.playTogether(colorAnim, blinkAnim);
                            set.start();
                            // Links are activated only when the message contains an http or https
                            // address.
                            if (notificationModel.getMessage().contains("https://") || notificationModel.getMessage().contains("http://")) {
                                Linkify.addLinks(tv_important, Linkify.ALL);
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, 1000);
    }

    /**
     * Posts today's date and copies each returned result onto every game whose key matches the
     * result's game_key, then refreshes the grid.
     */
    public void getresult() {
        ArrayList<ResultModel> resultModelArrayList = new ArrayList<>();
        String date = Utils.Get_Date();
        JSONObject jsonObject = new JSONObject();

        try {
            // Utils.Get_Date supplies the result_date filter, so only results for that date are
            // merged.
            jsonObject.put("result_date", date);
            String url = Utils.BASE_URL + "get-result";

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    Log.e("response", response.toString());
                    try {
                        Gson gson = new Gson();
                        if (response.getBoolean("success")) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ResultModel baseModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), ResultModel.class);
                                resultModelArrayList.add(baseModel);
                            }

                            if (resultModelArrayList.size() > 0) {
                                for (int i = 0; i < resultModelArrayList.size(); i++) {
                                    ResultModel resultModel = resultModelArrayList.get(i);
                                    // Scans every game for every result, so one result can update
                                    // more than one game when keys repeat.
                                    for (int j = 0; j < list.size(); j++) {
                                        GameModel gameModel = list.get(j);
                                        if (resultModel.getGame_key().equals(gameModel.getKey())) {
                                            gameModel.setResult_value(resultModel.getResult());
                                        }
                                    }
                                }

                                liveGameAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the error is only logged, so games simply keep their current
                    // result values.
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
            AppController.getInstance().

                    getRequestQueue().

                    getCache().

                    clear();
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);

        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the refresh loop so that no tick touches views that have been destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * The cast to MainActivity throws if the fragment is hosted by any other activity.
     */
    @Override
    public void onGameEvent(int pos, GameModel model) {
        ((MainActivity) activity).GameClick(model, pos);
    }
}
