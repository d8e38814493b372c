/*
 * Shows one user's transaction statement as an endlessly paged list. onCreate reads the user id
 * from the launching intent, binds the adapter to transactionModelArrayList and fetches page 1.
 * The scroll listener then raises page and calls getstatements each time the last row comes into
 * view. Each successful response appends its items to the shared list and refreshes the adapter.
 * The loading and previousTotal pair allows only one page request at a time and waits until the
 * list has grown before allowing the next.
 */
package com.brarara.king_game.AdminModule;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.brarara.king_game.Adapters.StatementAdapterForAdmin;
import com.brarara.king_game.AppController;
import com.brarara.king_game.Model.TransactionModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingleUserStatementActivity  extends AppCompatActivity implements StatementAdapterForAdmin.StatementEventListener{

    ArrayList<Integer> list = new ArrayList<>(Collections.nCopies(10,0));
    LinearLayoutManager linearLayoutManager;
    RecyclerView recyclerView;
    StatementAdapterForAdmin statementAdapter;
    Activity activity;
    String User_ID="";
    /**
     * Item count recorded when the last page arrived; the list must grow past it before another
     * page can be requested.
     */
    private int previousTotal = 0;
    /**
     * True while a page request is pending; it starts true because onCreate fetches page 1 itself.
     */
    private boolean loading = true;
    /**
     * Zero means the next page is requested only when the very last row is on screen.
     */
    private int visibleThreshold = 0;
    int visibleItemCount, totalItemCount, firstVisibleItem;
    int page = 1;
    /**
     * Grows by one page per successful response and is never cleared here, so pages accumulate in
     * the order they arrive.
     */
    public ArrayList<TransactionModel> transactionModelArrayList=new ArrayList<>();

    // Requests the next page once the list is scrolled to its end
    private void AddScroller() {
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                Log.e("SSSS", recyclerView.getChildCount() + "/" + totalItemCount + "/" + visibleItemCount + "/" + firstVisibleItem);
                if (loading) {
                    // A larger count means the pending page has arrived, so a new request may
                    // start.
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // With the threshold at 0, this fires once the last item is visible: for 20 items,
                // 8 on screen and the first visible at 12, 20 - 8 = 12 <= 12, so page goes up by
                // one and the next request starts.
                if (!loading && (totalItemCount - visibleItemCount)
                        <= firstVisibleItem + visibleThreshold) {
                    page = page + 1;
                    loading = true;
                    getstatements();
                }
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_statement);

        activity=this;

        if (Utils.userModel==null){
            Utils.userModel=Utils.Get_Current_User(activity);
        }

        // Must be set before getstatements runs, because it goes into the request URL.
        User_ID= getIntent().getStringExtra("User_ID");

        recyclerView=findViewById(R.id.RecyclerView);
        linearLayoutManager=new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter holds the same list object that getstatements appends to, so
        // notifyDataSetChanged is enough to show new rows.
        statementAdapter=new StatementAdapterForAdmin(transactionModelArrayList,activity,this);
        recyclerView.setAdapter(statementAdapter);

        // The listener is attached before the first fetch, and loading is already true, so
        // scrolling cannot start a second request for page 1.
        AddScroller();
        getstatements();


    }

    private void getstatements() {
        // page is read when the URL is built, so the scroll listener must raise it before calling
        // this method.
        String url = Utils.BASE_URL+"getFilteredTransactions?UserId="+User_ID+"&page_no="+page;

        try {
            Utils.ShowProgressDialog(activity, getString(R.string.Loading));
            Log.e("url", url);

            StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("response", response.toString());
                            Utils.HideProgressDialog(activity);
                            try {
                                JSONObject json = new JSONObject(response);
                                Gson gson=new Gson();
                                // On success every object in data is mapped to a TransactionModel
                                // and appended; otherwise the server message is shown as a toast.
                                if (json.getBoolean("success")) {
                                    JSONArray jsonArray = json.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        TransactionModel transactionModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), TransactionModel.class);

                                        transactionModelArrayList.add(transactionModel);
                                    }
                                    statementAdapter.notifyDataSetChanged();

                                } else {
                                    Utils.setToast(activity, json.getString("message"));
                                }
                            } catch (Exception ex) {
                                // JSON errors, such as a missing success or data key, are shown to
                                // the user as a toast.
                                Utils.setToast(activity, ex.toString());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Utils.HideProgressDialog(activity);
                    // A page past the last one answers 404 and ends paging; any other failure
                    // lets the same page be asked for again.
                    if (error.networkResponse == null || error.networkResponse.statusCode != 404) {
                        // Stepping back keeps the failed page retryable: if page 3 fails, page
                        // becomes 2 and the next scroll trigger asks for 3 again, while a failing
                        // page 1 stays at 1.
                        page = Math.max(1, page - 1);
                        loading = false;
                    }
                    Log.e("error", error.toString());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    // Every request carries the stored token as a Bearer credential.
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));
                    return headers;
                }

            };

            // Clearing the shared queue's cache first means a repeated page URL is fetched again
            // instead of being served from cache.
            AppController.getInstance().getRequestQueue().getCache().clear();
            // Each attempt waits 5000 ms, with up to 2 retries; a backoff multiplier of 1.0 keeps
            // the timeout at 5000 ms for every retry.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    2,
                    1.0f));
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            requestQueue.add(jsonObjectRequest);

        } catch (Exception ignored) {
        }
    }


    /**
     * Adapter events need no handling on this screen.
     */
    @Override
    public void onStateEvent(int pos, int val, String type) {

    }
}
