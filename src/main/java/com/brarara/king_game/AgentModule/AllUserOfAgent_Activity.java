/*
 * Shows the users belonging to an agent in a searchable list, loaded from the backend with a
 * Volley POST and sorted newest registration first. onCreate wires the toolbar and buttons, builds
 * the RecyclerView adapter in in_it and then calls GetAllUserAPI. The agent id comes from the
 * "Agent_ID" intent extra or, when that is absent, from the shared Utils.userModel. Search input
 * filters user_list into search_user_list by name or phone and swaps in a new adapter. Coming back
 * from CreateUser with RESULT_OK reloads the whole list.
 */
package com.brarara.king_game.AgentModule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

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
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.brarara.king_game.Adapters.UserAdapter;
import com.brarara.king_game.AdminModule.CreateUser;
import com.brarara.king_game.AppController;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllUserOfAgent_Activity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * Full result of the last load. The main adapter is built over it, and both search paths read
     * from it.
     */
    public ArrayList<UserModel> user_list = new ArrayList<>();
    UserAdapter userAdapter;
    FirebaseAuth myAuth;
    ProgressBar progressBar;
    /**
     * Filtered subset of user_list. It is rebuilt on each query and shown through its own adapter
     * when it has matches.
     */
    private ArrayList<UserModel> search_user_list = new ArrayList<>();
    private ArrayList<String> user_id_list = new ArrayList<>();
    /**
     * previousTotal, loading and visibleThreshold are paging state read and written only by
     * AddScroller.
     */
    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 0;
    Toolbar toolbar;
    SearchManager searchManager;
    SearchView searchView;
    MenuItem searchItem;
    DatabaseReference UserREf;
    Activity activity;
    LinearLayoutManager linearLayoutManager;
    RecyclerView recyclerView;
    int totalItemCount = 0;
    int firstVisibleItem, visibleItemCount;
    int page = 1;
    ProgressDialog progressDialog;
    int totalPages = 0;
    int totalUser = 0;
    /**
     * Null means the list is loaded for the current user's own id rather than for a passed-in
     * agent.
     */
    String Agent_ID=null;
    boolean mIsLoading = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_user);
        set_Toolbar();
        activity = AllUserOfAgent_Activity.this;
        // Fills the shared current user when it is null, because the add button and the request
        // body read its id.
        if(Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }
        Agent_ID = getIntent().getStringExtra("Agent_ID");
        progressBar = findViewById(R.id.Progress);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        UserREf = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users);
        myAuth = FirebaseAuth.getInstance();
        progressDialog = new ProgressDialog(activity);
        myAuth = FirebaseAuth.getInstance();
        in_it();
        findViewById(R.id.add_admin).setVisibility(View.VISIBLE);
        findViewById(R.id.add_admin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 0 is the one onActivityResult checks. The creator always receives
                // the signed-in user's id, even when Agent_ID was passed.
                startActivityForResult(new Intent(activity, CreateUser.class).putExtra("type","Add").putExtra("id",Utils.userModel.getUserid()),0);
            }
        });
        // Must run after in_it, because GetAllUserAPI calls userAdapter.notifyDataSetChanged and
        // would hit a null adapter before it exists.
        GetAllUserAPI();
    }
    
    private void GetAllUserAPI(){
        // Locale.US keeps the "AM"/"PM" marker parseable whatever the device language is, e.g.
        // "05-03-2021 02:30 PM".
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
        progressBar.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_no).setVisibility(View.GONE);
        // Empties the list and refreshes before the request, so a reload after adding a user
        // starts fresh instead of appending the same users again.
        user_list.clear();
        userAdapter.notifyDataSetChanged();
        JSONObject jsonObject = new JSONObject();
        try {
            String URL="";
            // Both branches post to the same endpoint. Only the agent_id value differs.
            if(Agent_ID==null){
                jsonObject.put("agent_id",Utils.userModel.getUserid());
                URL= Utils.BASE_URL+"get-agent-user-old";
            }else{
                jsonObject.put("agent_id",Agent_ID);
                URL= Utils.BASE_URL+"get-agent-user-old";
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response", response.toString());
                    progressBar.setVisibility(View.GONE);
                    try {
                        Gson gson = new Gson();
                        // When success is false, the server's "message" is shown as a toast and
                        // the list stays empty.
                        if (response.getBoolean("success")) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            for(int i=0; i<jsonArray.length(); i++){
                                // Each array element is mapped by Gson onto UserModel field names.
                                UserModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), UserModel.class);
                                user_list.add(userModel);
                            }
                            if(user_list.size()>0) {
                                try {
                                    // Newest registrations first
                                    Collections.sort(user_list, new Comparator<UserModel>() {
                                        public int compare(UserModel m1, UserModel m2) {
                                            try {
                                                // Sorts ascending by parsed registration time. A
                                                // date that fails to parse makes the pair compare as
                                                // equal. For 01-01-2021 and 02-01-2021, the first
                                                // sorts first, and the reverse below puts 02-01-2021
                                                // on top. A missing date throws NullPointerException
                                                // instead, which lands in the outer catch; that
                                                // catch still refreshes the rows in whatever order
                                                // they are left.
                                                return Long.compare(sdf.parse(m1.getRegisterdate()).getTime(), sdf.parse(m2.getRegisterdate()).getTime());
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                                return 0;
                                            }
                                        }
                                    });
                                    Collections.reverse(user_list);
                                    userAdapter.notifyDataSetChanged();
                                }catch (Exception e){
                                    userAdapter.notifyDataSetChanged();
                                }
                            }
                            progressBar.setVisibility(View.GONE);
                        } else {
                            Utils.setToast(activity, response.getString("message"));
                        }
                    } catch (Exception e) {
                        // Any JSON or parsing failure is shown raw as a toast.
                        Utils.setToast(activity, e.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures are only logged. The spinner stops and the list stays
                    // empty, with no message to the user.
                    progressBar.setVisibility(View.GONE);
                    Log.e("error", error.toString());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    // The token is read from Utils.GetToken each time Volley asks for headers, so
                    // retries carry the current value.
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));
                    return headers;
                }
            };

            // Clears the whole shared request queue cache before the request is queued.
            AppController.getInstance().getRequestQueue().getCache().clear();
            // Sets a 5000 ms timeout with 2 retries. A backoff multiplier of 1.0 keeps every
            // attempt at 5 s, so there are up to three attempts.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);

        }catch (Exception e){

        }
    }

    private void AddScroller() {
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                Log.e("SSSS", recyclerView.getChildCount() + "/" + totalItemCount + "/" + visibleItemCount + "/" + firstVisibleItem);
                // While loading, waits until the adapter's item count grows past the last seen
                // total, then records the new total.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Fires once the last item is in view. With 20 items, 8 visible and the first
                // visible at 12, 20-8=12 <= 12+0 triggers. It bumps page and sets loading again
                // until the count grows.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    page = page + 1;
                    loading = true;
                    if (search_user_list.size() == 0) {
                        if (user_list.size() <= totalUser) {

                        } else {

                        }
                    }
                }
            }
        });
    }

    private void set_Toolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    public void onStart() {
        super.onStart();

    }


    private void in_it() {
        recyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        userAdapter = new UserAdapter(activity, user_list);
        recyclerView.setAdapter(userAdapter);
    }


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
            // The search field's EditText is found by an id taken from Glide's R class, and the
            // cursor color is applied to it.
            EditText searchText = (EditText) searchView.findViewById(com.bumptech.glide.R.id.search_src_text);
            // setTextCursorDrawable exists only from API 29, so older devices keep the default
            // cursor.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                searchText.setTextCursorDrawable(R.drawable.cursor_color);
            }
        }
        EditText txtSearch = ((EditText) searchView.findViewById(com.bumptech.glide.R.id.search_src_text));
        txtSearch.setHintTextColor(Color.LTGRAY);
        txtSearch.setTextColor(Color.WHITE);
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(this);
        // Opens the search field already expanded instead of as an icon.
        searchView.setIconified(false);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus the filtered list is emptied. If the filtered adapter is the one
                // showing, it then shows no rows until the query changes.
                if (!hasFocus) {
                    search_user_list.clear();
                    userAdapter.notifyDataSetChanged();
                }
            }
        });
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        SimpleSearch(query);
        // Returning false leaves SearchView's default submit handling in place.
        return false;
    }

    private void SimpleSearch(String query) {
        // Only this submit path trims the query. onQueryTextChange uses the text as typed.
        query = query.toString().trim();
        search_user_list.clear();
        if (!query.equals("")) {

            search_user_list.clear();
            for (int i = 0; i < user_list.size(); i++) {
                // Case-insensitive substring match on the name first, then the phone. The else-if
                // adds a user matching both only once. For example, "98" matches a phone
                // "9876543210".
                if ((user_list.get(i).getName().trim().toLowerCase()).contains(query.toLowerCase())) {
                    search_user_list.add(user_list.get(i));
                } else if ((user_list.get(i).getPhone().trim().toLowerCase()).contains(query.toLowerCase())) {
                    search_user_list.add(user_list.get(i));
                }
            }

            // A new adapter over the filtered list replaces the current one. With no matches the
            // previous adapter keeps showing, is notified and a toast appears.
            if (search_user_list.size() > 0) {
                userAdapter = new UserAdapter(AllUserOfAgent_Activity.this, search_user_list);
                recyclerView.setAdapter(userAdapter);
            } else {
                userAdapter.notifyDataSetChanged();
                Toast.makeText(AllUserOfAgent_Activity.this, "No Person Found", Toast.LENGTH_SHORT).show();
            }
        } else {
            // An empty query rebuilds the adapter over the full list. The userAdapter field always
            // points at the adapter being shown, so later notifications reach it.
            userAdapter = new UserAdapter(AllUserOfAgent_Activity.this, user_list);
            recyclerView.setAdapter(userAdapter);
        }
    }


    @Override
    public boolean onQueryTextChange(String query) {

        // Repeats the submit filtering on every keystroke, so a query with no match shows the "No
        // Person Found" toast after each change.
        if (!query.equals("")) {
            search_user_list.clear();
            for (int i = 0; i < user_list.size(); i++) {
                if ((user_list.get(i).getName().trim().toLowerCase()).contains(query.toLowerCase())) {
                    search_user_list.add(user_list.get(i));
                } else if ((user_list.get(i).getPhone().trim().toLowerCase()).contains(query.toLowerCase())) {
                    search_user_list.add(user_list.get(i));
                }
            }
            if (search_user_list.size() > 0) {
                userAdapter = new UserAdapter(AllUserOfAgent_Activity.this, search_user_list);
                recyclerView.setAdapter(userAdapter);
            } else {
                userAdapter.notifyDataSetChanged();
                Toast.makeText(AllUserOfAgent_Activity.this, "No Person Found", Toast.LENGTH_SHORT).show();
            }
        } else {
            userAdapter = new UserAdapter(AllUserOfAgent_Activity.this, user_list);
            recyclerView.setAdapter(userAdapter);
        }


        // Returning false leaves SearchView's default handling in place, as in onQueryTextSubmit.
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the add-user request (code 0) returning RESULT_OK reloads the list. Cancelled or
        // other results leave it unchanged.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
               GetAllUserAPI();
            } else {

            }
        }

    }




}
