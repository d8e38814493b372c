/*
 * Builds the signed-in user's transaction list by fetching pages one at a time and adding each
 * page to the shared list. onCreateView sets up the RecyclerView, resets the list and the page
 * counter, shows a progress dialog and calls getstatements. Each successful reply adds its items,
 * and while the current page is below total_pages it moves page forward and calls getstatements
 * again from inside the response listener, so no two pages are ever requested at once. The dialog
 * is hidden and the empty-state text toggled only when the chain stops: on the last page, a false
 * success flag, a parse exception or a network error.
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
import com.android.volley.toolbox.StringRequest;
import com.brarara.king_game.Adapters.StatementAdapter;
import com.brarara.king_game.AppController;
import com.brarara.king_game.Model.TransactionModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The logged-in user's statement: every transaction from getFilteredTransactions, page after page
 * until total_pages, shown with StatementAdapter.
 */
public class StatementFragment extends Fragment implements StatementAdapter.StatementEventListener {

    View view;
    Activity activity;
    RecyclerView recyclerView;
    StatementAdapter statementAdapter;
    /**
     * The fragment only adds to and clears this same instance and calls notifyDataSetChanged after
     * each page, so it never hands the adapter a new list.
     */
    ArrayList<TransactionModel> transactionModelArrayList = new ArrayList<>();
    /**
     * Holds the page number the next request asks for; it starts at 1 and goes up by one after
     * each page that still has more to come.
     */
    int page = 1;

    public StatementFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_statement, container, false);
        activity = getActivity();
        // getstatements reads getUserid() from this static field, so it must be filled before the
        // first request or building the URL fails.
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }
        recyclerView = view.findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        statementAdapter = new StatementAdapter(transactionModelArrayList, activity, this);
        recyclerView.setAdapter(statementAdapter);
        // The fields outlive the view, so when the view is recreated this clear and the page reset
        // stop old rows from being added twice and stop paging from starting past page 1.
        transactionModelArrayList.clear();
        page = 1;
        // The dialog stays up across the whole page chain; the early return after each non-final
        // page keeps it showing until the last reply or an error.
        Utils.ShowProgressDialog(activity, "Loading");
        getstatements();
        return view;
    }

    private void getstatements() {
        // Example: user id 42 on page 3 gives BASE_URL +
        // "getFilteredTransactions?UserId=42&page_no=3".
        String url = Utils.BASE_URL + "getFilteredTransactions?UserId=" + Utils.userModel.getUserid() + "&page_no=" + page;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // getBoolean throws if "success" is missing; the catch below then logs it, and
                    // the code still falls through to hide the dialog.
                    if (json.getBoolean("success")) {
                        JSONArray jsonArray = json.getJSONArray("data");
                        Gson gson = new Gson();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element is turned back into a JSON string and mapped by Gson
                            // onto TransactionModel by matching key names to field names.
                            transactionModelArrayList.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), TransactionModel.class));
                        }
                        statementAdapter.notifyDataSetChanged();
                        // total_pages defaults to 1, so a reply without it ends the chain after
                        // this page. Example with total_pages 3: pages 1 and 2 each pass the check
                        // and request the next one, then on page 3 the check 3 < 3 fails and the
                        // chain stops.
                        if (page < json.optInt("total_pages", 1)) {
                            page = page + 1;
                            getstatements();
                            return;
                        }
                    } else {
                        Utils.setToast(activity, json.getString("message"));
                    }
                } catch (Exception ex) {
                    // An exception on a later page ends paging; rows added from earlier pages stay
                    // in the list.
                    Log.e("ex", ex.toString());
                }
                Utils.HideProgressDialog(activity);
                // The "no data" text shows only when the whole chain added no rows at all.
                view.findViewById(R.id.tv_no).setVisibility(transactionModelArrayList.size() == 0 ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs after Volley's retries are used up; rows from pages already loaded stay on
                // screen.
                Utils.HideProgressDialog(activity);
                Utils.parseVolleyError(error, activity);
                view.findViewById(R.id.tv_no).setVisibility(transactionModelArrayList.size() == 0 ? View.VISIBLE : View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                // The token is read again for every page request rather than once for the chain.
                headers.put("Authorization", "Bearer " + Utils.GetToken(activity));
                return headers;
            }
        };
        // This clears the cache of the whole shared request queue, not only the entry for this
        // URL.
        AppController.getInstance().getRequestQueue().getCache().clear();
        // A 5000 ms timeout with 2 retries and a multiplier of 1.0 keeps every attempt at 5000 ms,
        // so each page gets up to three attempts.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
        AppController.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Adapter events are accepted and ignored here.
     */
    @Override
    public void onStateEvent(int pos, int add, String value) {
    }
}
