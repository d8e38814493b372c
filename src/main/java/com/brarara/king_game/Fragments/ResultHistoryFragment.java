/*
 * Loads the visible games sorted by their order field, then fetches each game's results one
 * request at a time. Each reply calls GetResults for the next game, so every result sits in
 * result_list before MakeRows runs once at the end. MakeRows turns game_list and result_list into
 * rows: a header row, then one row per date. ShowChart hands rows to a fresh adapter, coloured by
 * the families in chosen_families, and taps come back through onResultClickEvent, which toggles a
 * family and redraws. Every request goes through Post, which adds the bearer token and routes
 * failures to the progress dialog and error handling.
 */
package com.brarara.king_game.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brarara.king_game.Adapters.ResultAdapter2;
import com.brarara.king_game.AppController;
import com.brarara.king_game.Model.GameModel;
import com.brarara.king_game.Model.ResultModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Result chart: one column per game (get-game), one row per date, newest first, filled from each
 * game's get-result-game history. Tapping a result highlights its jodi family in the family's
 * colour; tapping a number of a highlighted family clears it.
 */
public class ResultHistoryFragment extends Fragment implements ResultAdapter2.ResultEventListener {

    View view;
    Activity activity;
    RecyclerView recyclerView;
    Gson gson = new Gson();
    ArrayList<GameModel> game_list = new ArrayList<>();
    ArrayList<ResultModel> result_list = new ArrayList<>();
    ArrayList<ResultModel> rows = new ArrayList<>();
    /**
     * Indexes into SingleGamePlayFragment.Families(), in the order the families were tapped; it
     * outlives each adapter, so highlights survive a redraw.
     */
    ArrayList<Integer> chosen_families = new ArrayList<>();
    /**
     * Column width in pixels: 70 dp times the screen density, e.g. 140 px at density 2.0.
     */
    int cell_width;

    public ResultHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_result_history, container, false);
        activity = getActivity();
        recyclerView = view.findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        cell_width = (int) (70 * activity.getResources().getDisplayMetrics().density);
        // Needs activity set above, since GetGames uses it for the dialog and the token.
        GetGames();
        return view;
    }

    private void GetGames() {
        Utils.ShowProgressDialog(activity, "Loading");
        Post(Request.Method.GET, "get-game", new JSONObject(), response -> {
            if (!response.getBoolean("success")) {
                // The dialog is closed here because GetResults, which normally closes it, is never
                // reached on this path.
                Utils.HideProgressDialog(activity);
                Utils.setToast(activity, response.getString("message"));
                return;
            }
            JSONArray jsonArray = response.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                GameModel gameModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), GameModel.class);
                if (!gameModel.getGame_hide()) {
                    game_list.add(gameModel);
                }
            }
            // Compares the orders as numbers, so orders "2" and "10" put the "2" game first, which
            // a text sort would not.
            Collections.sort(game_list, (m1, m2) -> Integer.compare(Utils.GetINT(m1.getOrder()), Utils.GetINT(m2.getOrder())));
            // Starts the chain at game 0; with no visible games the empty chart is built at once.
            GetResults(0);
        });
    }

    /**
     * Loads the history of game i, then of the next one; after the last game the chart is built.
     */
    private void GetResults(int i) {
        if (i >= game_list.size()) {
            Utils.HideProgressDialog(activity);
            MakeRows();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // If the put fails the body stays empty and the request is still sent.
            jsonObject.put("game_key", game_list.get(i).getKey());
        } catch (Exception ignored) {
        }
        Post(Request.Method.POST, "get-result-game", jsonObject, response -> {
            // A game without results answers success false; the chart goes on with the next game.
            if (response.getBoolean("success")) {
                JSONArray jsonArray = response.getJSONArray("data");
                for (int j = 0; j < jsonArray.length(); j++) {
                    result_list.add(gson.fromJson(jsonArray.getJSONObject(j).toString(), ResultModel.class));
                }
            }
            // Only this reply handler advances i, so a network error or a handler exception ends
            // the chain there, with the dialog closed by Post and no chart built.
            GetResults(i + 1);
        });
    }

    private void MakeRows() {
        ArrayList<String> dates = new ArrayList<>();
        for (ResultModel model : result_list) {
            // Collects each distinct non-null date once, in first-seen order, ready for sorting.
            if (model.getResult_date() != null && !dates.contains(model.getResult_date())) {
                dates.add(model.getResult_date());
            }
        }
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Collections.sort(dates, (d1, d2) -> {
            try {
                // d2 is compared to d1 so newer dates come first; a date that fails to parse
                // compares equal to everything.
                return sdf.parse(d2).compareTo(sdf.parse(d1));
            } catch (Exception e) {
                return 0;
            }
        });
        rows.clear();
        // The header holds "Date" and then one cell per game in game_list order, so every later
        // row lines up with it.
        ResultModel header = new ResultModel();
        header.getList().add("Date");
        for (GameModel gameModel : game_list) {
            header.getList().add(gameModel.getName());
        }
        rows.add(header);
        for (String date : dates) {
            ResultModel row = new ResultModel();
            row.getList().add(date);
            for (GameModel gameModel : game_list) {
                // "--" marks a date with no result for this game; if several results match, the
                // last one in result_list wins.
                String result = "--";
                for (ResultModel model : result_list) {
                    if (date.equals(model.getResult_date()) && gameModel.getKey().equals(model.getGame_key())) {
                        result = model.getResult();
                    }
                }
                row.getList().add(result);
            }
            rows.add(row);
        }
        // The empty-state text shows only when no result carried a date.
        view.findViewById(R.id.tv_no).setVisibility(dates.size() == 0 ? View.VISIBLE : View.GONE);
        ShowChart();
    }

    /**
     * A new adapter each time: ResultAdapter2 adds its cells on every bind, so rebinding old rows
     * would repeat them.
     */
    private void ShowChart() {
        ArrayList<ArrayList<String>> families = SingleGamePlayFragment.Families();
        ArrayList<String> numbers = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        // numbers and colors are parallel lists: each number of a chosen family is paired with
        // colorslist at that family's index.
        for (int f : chosen_families) {
            for (String n : families.get(f)) {
                numbers.add(n);
                colors.add(Utils.colorslist[f]);
            }
        }
        ResultAdapter2 resultAdapter = new ResultAdapter2(rows, activity, this, cell_width);
        resultAdapter.ShowFamily(numbers, colors);
        recyclerView.setAdapter(resultAdapter);
    }

    @Override
    public void onResultClickEvent(int pos, ResultModel result, String type) {
        ArrayList<ArrayList<String>> families = SingleGamePlayFragment.Families();
        for (int f = 0; f < families.size(); f++) {
            // The families don't overlap, so the first hit is the only one; a cell in no family,
            // such as "--" or a date, changes nothing.
            if (families.get(f).contains(result.getResult())) {
                if (chosen_families.contains(f)) {
                    // The cast to Integer makes remove drop the value f rather than the element at
                    // position f.
                    chosen_families.remove((Integer) f);
                } else {
                    chosen_families.add(f);
                }
                ShowChart();
                return;
            }
        }
    }

    /**
     * Lets reply handlers throw JSON exceptions; Post catches them.
     */
    interface OnData {
        void onData(JSONObject response) throws Exception;
    }

    private void Post(int method, String path, JSONObject body, OnData onData) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, Utils.BASE_URL + path, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    onData.onData(response);
                } catch (Exception e) {
                    // A handler exception is logged and the dialog closed, which also ends any
                    // chain that handler would have continued.
                    Log.e("ex", e.toString());
                    Utils.HideProgressDialog(activity);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.HideProgressDialog(activity);
                Utils.parseVolleyError(error, activity);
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
        // Clears the shared queue's cache before each request, so replies come from the server.
        AppController.getInstance().getRequestQueue().getCache().clear();
        // 5-second timeout, two retries and backoff multiplier 1, so every retry waits the same 5
        // seconds.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
        AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
    }
}
