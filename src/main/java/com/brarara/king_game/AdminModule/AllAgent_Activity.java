/*
 * Shows an admin screen that lists agent accounts and lets the user filter them by name or phone.
 * onCreate sets up the toolbar, the back and add buttons and the adapter over user_list, then
 * GetAllUserAPI posts the agent user type to the server and fills user_list from the returned data
 * array. The search view copies matches into search_user_list and swaps the RecyclerView adapter
 * between the two lists. A separate scroll pager reads pages of 20 users from the Firebase users
 * node. The create-agent screen triggers a full server reload when it returns RESULT_OK.
 */
package com.brarara.king_game.AdminModule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.brarara.king_game.Adapters.AllAgentAdapter;
import com.brarara.king_game.AppController;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllAgent_Activity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    RecyclerView recyclerView;
    AllAgentAdapter userAdapter;
    Activity activity;
    ProgressDialog progressDialog;
    FirebaseAuth myAuth;
    Toolbar toolbar;
    SearchView searchView;
    MenuItem searchItem;
    SearchManager searchManager;
    /**
     * Holds the matches of the current filter; while it is non-empty, the scroll pager does not
     * fetch more pages.
     */
    private ArrayList<UserModel> search_user_list = new ArrayList<>();
    DatabaseReference UserREf;
    /**
     * Every user id already appended from Firebase. The keyed page query has an inclusive endAt
     * bound, so without this list the boundary user would be added twice.
     */
    private ArrayList<String> user_id_list = new ArrayList<>();
    ProgressBar progressBar;
    LinearLayoutManager linearLayoutManager;
    /**
     * The full list shown by default. GetAllUserAPI clears and refills it, get_allUser2 appends to
     * it, and both search paths read from it.
     */
    public ArrayList<UserModel> user_list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_user);
        set_Toolbar();
        activity = this;
        // The current user is loaded from storage only when no cached model exists yet.
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }
        progressBar = findViewById(R.id.Progress);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This node is read only by the Firebase pager in get_allUser2.
        UserREf = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users);
        myAuth = FirebaseAuth.getInstance();
        progressDialog = new ProgressDialog(activity);
        myAuth = FirebaseAuth.getInstance();
        // in_it must run before GetAllUserAPI, because GetAllUserAPI calls notifyDataSetChanged on
        // the adapter that in_it creates.
        in_it();
        findViewById(R.id.add_admin).setVisibility(View.VISIBLE);
        findViewById(R.id.add_admin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 matches the check in onActivityResult, which reloads the list
                // when creation succeeds.
                startActivityForResult(new Intent(activity, CreateAgent.class)
                        .putExtra("type", "Add").putExtra("type", "Add")
                        , 0);
            }
        });
        GetAllUserAPI();
    }


    private int previousTotal = 0; // The total number of items in the dataset after the last load
    private boolean loading = true; // True if we are still waiting for the last set of data to load.
    private int visibleThreshold = 0; // The minimum amount of items to have below your current scroll position before loading more.


    /**
     * A snapshot of the layout state, overwritten on every scroll event.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * page goes up by one each time the pager fires; totalUser caps how many users the pager will
     * request.
     */
    int page = 1, totalPages = 0, totalUser = 0;

    /**
     * Installs an endless-scroll listener. For example, with 40 items, 8 on screen and the first
     * visible at 32, 40 − 8 = 32 ≤ 32 + 0, so the next page is requested.
     */
    private void AddScroller() {
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                Log.e("SSSS", recyclerView.getChildCount() + "/" + totalItemCount + "/" + visibleItemCount + "/" + firstVisibleItem);

                // loading stays true until the item count grows past the count from the last load.
                // This keeps the same bottom position from firing a second request.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    page++;
                    loading = true;
                    // Pages only the unfiltered list, and passes the id of the last loaded user as
                    // the cursor for the next Firebase page.
                    if (search_user_list.size() == 0) {
                        if (user_list.size() < totalUser) {
                            get_allUser2(user_list.get(user_list.size() - 1).getUserid());
                        }
                    }
                }
            }
        });
    }


    private void set_Toolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar = mToolbar;
        setSupportActionBar(mToolbar);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    private void in_it() {
        recyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        userAdapter = new AllAgentAdapter(activity, user_list);
        recyclerView.setAdapter(userAdapter);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("All Agents");
    }


    /**
     * Reloads the whole list from the server. It first clears user_list and hides the empty-state
     * text. On success it converts each element of data to a UserModel with Gson. A false success
     * flag shows the server message, and a parse exception shows its text. A network error only
     * hides the progress bar.
     */
    private void GetAllUserAPI() {
        progressBar.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_no).setVisibility(View.GONE);
        user_list.clear();
        userAdapter.notifyDataSetChanged();
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_type", Utils.Agent);

            String BASE_URL = Utils.BASE_URL + "get-all-user";
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    BASE_URL, jsonObject,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            Log.e("response", response.toString());
                            progressBar.setVisibility(View.GONE);
                            try {
                                Gson gson = new Gson();
                                if (response.getBoolean("success")) {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                        UserModel userModel = gson.fromJson(jsonObject2.toString(), UserModel.class);
                                        user_list.add(userModel);
                                    }
                                    // The list was already cleared and refreshed at the start, so
                                    // an empty data array leaves the screen empty.
                                    if (user_list.size() > 0) {
                                        userAdapter.notifyDataSetChanged();
                                    }
                                    progressBar.setVisibility(View.GONE);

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
                    progressBar.setVisibility(View.GONE);
                    Log.e("error", error.toString());
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> header = new HashMap<String, String>();
                    header.put("Content-Type", "application/json");
                    // getHeaders runs when the request is sent, so the bearer token is read from
                    // Utils.GetToken at that moment.
                    header.put("Authorization", "Bearer " + Utils.GetToken(activity));

                    return header;
                }
            };

            // Clears the cache of the shared AppController request queue before sending this
            // request.
            AppController.getInstance().getRequestQueue().getCache().clear();
            // Sets a 5000 ms first timeout with up to 2 retries. With a backoff multiplier of 1,
            // each retry doubles the timeout: 5000, then 10000, then 20000 ms, over at most 3
            // attempts.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (Exception e) {

        }

    }


    /**
     * Loads one Firebase page of up to 20 users, ordered by key. A null id fetches the 20 highest
     * keys. Otherwise it fetches the 20 keys ending at userid, inclusive. Each page is reversed,
     * so it is appended with the highest key first.
     */
    private void get_allUser2(String userid) {

        if (userid == null) {
            progressBar.setVisibility(View.VISIBLE);
            UserREf.orderByKey().limitToLast(20)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {

                            ArrayList<UserModel> usersModelList = new ArrayList<>();

                            for (DataSnapshot snapshot2 : snapshot.getChildren()) {

                                UserModel userModel = snapshot2.getValue(UserModel.class);
                                usersModelList.add(userModel);
                                // Records each id so that the next keyed page can skip users
                                // already shown.
                                user_id_list.add(userModel.getUserid());
                            }

                            if (usersModelList.size() > 0) {
                                // Firebase returns children in ascending key order. Reversing them
                                // keeps the list in descending order as pages move toward lower
                                // keys.
                                Collections.reverse(usersModelList);
                                user_list.addAll(usersModelList);
                                userAdapter.notifyDataSetChanged();

                            }
                            // mIsLoading is cleared when the read succeeds and also when it is
                            // cancelled.
                            mIsLoading = false;
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                            mIsLoading = false;
                            progressBar.setVisibility(View.GONE);
                        }
                    });

        } else {
            UserREf.orderByKey().endAt(userid).limitToLast(20)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {

                            ArrayList<UserModel> usersModelList = new ArrayList<>();

                            for (DataSnapshot snapshot2 : snapshot.getChildren()) {

                                UserModel userModel = snapshot2.getValue(UserModel.class);
                                // The endAt bound includes the cursor user itself. For example,
                                // paging from id m returns m again, and m is skipped here because
                                // it is already recorded.
                                if (!user_id_list.contains(userModel.getUserid())) {
                                    usersModelList.add(snapshot2.getValue(UserModel.class));
                                    user_id_list.add(userModel.getUserid());
                                }
                            }

                            if (usersModelList.size() > 0) {
                                Collections.reverse(usersModelList);

                                user_list.addAll(usersModelList);
                                userAdapter.notifyDataSetChanged();
                            }
                            mIsLoading = false;
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            mIsLoading = false;
                            progressBar.setVisibility(View.GONE);
                        }
                    });

        }
    }

    /**
     * Starts true and is set false whenever a Firebase page finishes or is cancelled.
     */
    boolean mIsLoading = true;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);

        searchItem = menu.findItem(R.id.action_search);
        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

            EditText searchPlate = searchView.findViewById(R.id.search_src_text);
            // setTextCursorDrawable(int) exists only from API 29, so the cursor colour is applied
            // only on Q or later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                searchPlate.setTextCursorDrawable(R.drawable.cursor_color);
            }
        }

        EditText txtSearch = ((EditText) searchView.findViewById(R.id.search_src_text));
        txtSearch.setHintTextColor(Color.LTGRAY);
        txtSearch.setTextColor(Color.WHITE);
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(this);
        // Passing false expands the search field immediately instead of showing only the search
        // icon.
        searchView.setIconified(false);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // On losing focus, the matches are cleared and whichever adapter is current is
                // refreshed. If a results adapter was showing, it now shows an empty list.
                if (b == false) {
                    search_user_list.clear();
                    userAdapter.notifyDataSetChanged();

                }
            }
        });
        return super.onCreateOptionsMenu(menu);

    }


    @Override
    public boolean onQueryTextSubmit(String newText) {
        SimpleSearch(newText);

        return false;

    }

    /**
     * Filters user_list case-insensitively by substring, testing the name first and then the
     * phone. The else-if adds each user at most once. For example, the query 98 matches a user
     * whose phone is 9876 even if the name does not contain 98.
     */
    private void SimpleSearch(String newText) {
        String text = newText.toString().trim();
        search_user_list.clear();
        if (!text.equals("")) {
            search_user_list.clear();
            for (int i = 0; i < user_list.size(); i++) {
                if (user_list.get(i).getName().trim().toLowerCase().contains(text.toLowerCase())) {
                    search_user_list.add(user_list.get(i));

                } else if (user_list.get(i).getPhone().trim().toLowerCase().contains(text.toLowerCase())) {
                    search_user_list.add(user_list.get(i));
                }
            }


            // When matches exist, a new adapter over them replaces the current one. When none
            // match, the current adapter is refreshed and a toast is shown. If that adapter was
            // over user_list, the full list stays visible.
            if (search_user_list.size() > 0) {
                userAdapter = new AllAgentAdapter(this, search_user_list);
                recyclerView.setAdapter(userAdapter);
            } else {
                userAdapter.notifyDataSetChanged();
                Toast.makeText(this, "No Person Found", Toast.LENGTH_SHORT).show();
            }
        } else {
            // An empty or blank query restores an adapter over the full user_list.
            userAdapter = new AllAgentAdapter(this, user_list);
            recyclerView.setAdapter(userAdapter);

        }
    }


    @Override
    public boolean onQueryTextChange(String newText) {
        if (!newText.equals("")) {
            search_user_list.clear();
            for (int i = 0; i < user_list.size(); i++) {
                if (user_list.get(i).getName().trim().toLowerCase().contains(newText.toLowerCase())) {
                    search_user_list.add(user_list.get(i));

                } else if (user_list.get(i).getPhone().trim().toLowerCase().contains(newText.toLowerCase())) {
                    search_user_list.add(user_list.get(i));
                }
            }


            if (search_user_list.size() > 0) {
                userAdapter = new AllAgentAdapter(this, search_user_list);
                recyclerView.setAdapter(userAdapter);
            } else {
                userAdapter.notifyDataSetChanged();
                Toast.makeText(this, "No Person Found", Toast.LENGTH_SHORT).show();
            }
        } else {
            userAdapter = new AllAgentAdapter(this, user_list);
            recyclerView.setAdapter(userAdapter);

        }

        // Returning false leaves any default text-change handling to the SearchView.
        return false;

    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            GetAllUserAPI();
        }
    }
}
