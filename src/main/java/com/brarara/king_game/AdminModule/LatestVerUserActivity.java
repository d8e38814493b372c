/*
 * Builds an admin screen that lists users from a JSON response cached under Utils.AllUsers. The
 * intent extra "seetype" picks one of three loaders ("ver", "man" or "bal"), and the chosen loader
 * fills user_list. The screen's UserAdapter is then rebuilt over user_list. The search menu
 * filters user_list by name or phone into search_user_list and swaps in a new adapter over the
 * matches. An empty query swaps back to an adapter over user_list, so user_list stays the source
 * that every search reads from. in_it has to run before any loader, because the loaders call
 * recyclerView.setAdapter.
 */
package com.brarara.king_game.AdminModule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.brarara.king_game.Adapters.UserAdapter;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class LatestVerUserActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    Activity activity;
    Toolbar toolbar;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    UserAdapter userAdapter;
    ProgressDialog progressDialog;
    ProgressBar progressBar;
    String seetype = "";
    SearchView searchView;
    MenuItem searchItem;
    SearchManager searchManager;
    /**
     * Holds the matches for the latest query; it is cleared when the search field loses focus.
     */
    private ArrayList<UserModel> search_user_list = new ArrayList<>();
    private ArrayList<String> user_id_list = new ArrayList<>();
    /**
     * The filtered list for the chosen mode; searches read it and never change it.
     */
    public ArrayList<UserModel> user_list = new ArrayList<>();
    public ArrayList<UserModel> all_user_list = new ArrayList<>();
    boolean mIsLoading = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_user);
        set_Toolbar();

        activity = this;
        // Loads the shared current user only when the static cache is empty, so a user already
        // loaded is kept.
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }
        // A "seetype" value other than the three handled below runs no loader, and the screen
        // keeps the empty adapter set by in_it.
        seetype = getIntent().getStringExtra("seetype");
        TextView textView = findViewById(R.id.tv_title);
        progressBar = findViewById(R.id.Progress);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        progressDialog = new ProgressDialog(activity);
        // Must come before the loaders, which use recyclerView.
        in_it();
        // The add button is hidden on this screen, and its click listener does nothing.
        findViewById(R.id.add_admin).setVisibility(View.GONE);
        findViewById(R.id.add_admin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        if (seetype.equals("ver")) {
            textView.setText("Latest Version User");
            LoadAllUsers();

        }
        if (seetype.equals("man")) {
            textView.setText("Mannual User");
            LoadAllUsers2();

        }
        if (seetype.equals("bal")) {
            textView.setText("Balance User");
            LoadAllUsers3();

        }


    }

    // Shows cached users whose plan key is "30", newest first
    private void LoadAllUsers() {
        // An empty string means nothing is cached, so nothing is loaded. Any exception while
        // parsing ends loading silently.
        String str = Utils.GetString(activity, Utils.AllUsers);
        if (!str.equals("")) {
            try {
                JSONObject response = new JSONObject(str);
                Gson gson = new Gson();
                // Only a response whose "success" is true is read; its "data" array holds one JSON
                // object per user, and Gson maps each object to a UserModel.
                if (response.getBoolean("success")) {
                    JSONArray jsonArray = response.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        UserModel userModel = gson.fromJson(object.toString(), UserModel.class);
                        all_user_list.add(userModel);

                        if (!userModel.getPlankey().equals("")) {
                            // The match is on the exact string, so a key such as "030" is not
                            // kept.
                            if (userModel.getPlankey().equals("30")) {
                                user_list.add(userModel);
                            }
                        }
                    }
                    // When nothing matched, the adapter from in_it stays on the empty list;
                    // otherwise a new adapter replaces it.
                    if (user_list.size() > 0) {
                        // Reverses in place, for example [A, B, C] becomes [C, B, A].
                        Collections.reverse(user_list);
                        userAdapter = new UserAdapter(activity, user_list);
                        recyclerView.setAdapter(userAdapter);
                    }

                }


            } catch (Exception e) {

            }
        }

    }

    // Shows cached users whose agent type is super admin, newest first
    private void LoadAllUsers2() {
        String str = Utils.GetString(activity, Utils.AllUsers);
        if (!str.equals("")) {
            try {
                JSONObject response = new JSONObject(str);
                Gson gson = new Gson();
                if (response.getBoolean("success")) {
                    JSONArray jsonArray = response.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        UserModel userModel = gson.fromJson(object.toString(), UserModel.class);
                        all_user_list.add(userModel);

                        // A user is kept when its agent type equals Utils.Super_Admin.
                        if (userModel.getAgent_type().equals(Utils.Super_Admin)) {
                            user_list.add(userModel);
                        }
                    }
                    if (user_list.size() > 0) {
                        Collections.reverse(user_list);
                        userAdapter = new UserAdapter(activity, user_list);
                        recyclerView.setAdapter(userAdapter);
                    }

                }

            } catch (Exception e) {

            }
        }

    }

    // Shows cached users with a positive balance, highest balance first
    private void LoadAllUsers3() {
        String str = Utils.GetString(activity, Utils.AllUsers);
        if (!str.equals("")) {
            try {
                JSONObject response = new JSONObject(str);
                Gson gson = new Gson();
                if (response.getBoolean("success")) {
                    JSONArray jsonArray = response.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        UserModel userModel = gson.fromJson(object.toString(), UserModel.class);
                        all_user_list.add(userModel);

                        // Utils.GetINT turns the balance into an int, and only values above zero
                        // are kept, so zero and negative balances are dropped.
                        if (Utils.GetINT(userModel.getBalance()) > 0) {
                            user_list.add(userModel);
                        }

                    }
                    if (user_list.size() > 0) {
                        // Sorts by balance in descending order: balances 50, 200 and 120 end as
                        // 200, 120, 50. Ties return 0, and because Collections.sort is stable,
                        // equal balances keep their cached order.
                        Collections.sort(user_list, new Comparator<UserModel>() {
                            @Override
                            public int compare(UserModel o1, UserModel t1) {
                                int left = Utils.GetINT(o1.getBalance());
                                int right = Utils.GetINT(t1.getBalance());
                                if (left > right) {
                                    return -1;
                                } else if (left < right) {
                                    return 1;
                                } else {
                                    return 0;
                                }
                            }
                        });
                        userAdapter = new UserAdapter(activity, user_list);
                        recyclerView.setAdapter(userAdapter);
                    }

                }

            } catch (Exception e) {

            }
        }

    }

    private void set_Toolbar() {
        toolbar = findViewById(R.id.toolbar);
        // Makes the toolbar the action bar, so the search item inflated in onCreateOptionsMenu
        // appears in it.
        setSupportActionBar(toolbar);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void in_it() {
        recyclerView = findViewById(R.id.RecyclerView);
        linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        userAdapter = new UserAdapter(activity, user_list);
        recyclerView.setAdapter(userAdapter);
    }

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
            // Links the SearchView to this activity's searchable configuration through
            // SearchManager.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

            EditText searchText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);

            // setTextCursorDrawable exists only from API level 29.
            if (Build.VERSION.SDK_INT >= 29) {
                searchText.setTextCursorDrawable(R.drawable.cursor_color);
            }
        }

        EditText txtSearch = ((EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text));
        txtSearch.setHintTextColor(Color.LTGRAY);
        txtSearch.setTextColor(Color.WHITE);
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(this);
        // Opens the search field expanded instead of as an icon.
        searchView.setIconified(false);
        // When focus leaves the field, the match list is emptied and the current adapter is
        // notified; if that adapter shows search_user_list, the list appears empty.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    search_user_list.clear();
                    userAdapter.notifyDataSetChanged();
                }
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String q) {
        SimpleSearch(q);
        // Returning false lets the SearchView carry out its default submit action.
        return false;
    }

    private void SimpleSearch(String q) {
        // The query is trimmed here, so a query of only spaces restores the full list on submit.
        // onQueryTextChange uses the untrimmed text.
        String searchQuery = q.toString().trim();
        search_user_list.clear();
        if (!searchQuery.equals("")) {
            search_user_list.clear();
            for (int i = 0; i < user_list.size(); i++) {
                String name = user_list.get(i).getName();
                String county = user_list.get(i).getPhone();
                // Matching is a case-insensitive substring test on the trimmed name, then on the
                // phone; the else-if adds a user who matches both only once. For example, the
                // query "ra" matches the name "Ravi".
                if (name.trim().toLowerCase().contains(searchQuery.toLowerCase())) {
                    search_user_list.add(user_list.get(i));
                } else if (county.trim().toLowerCase().contains(searchQuery.toLowerCase())) {
                    search_user_list.add(user_list.get(i));
                }

            }
            // When nothing matches, a toast is shown and the previous adapter stays; it is notified,
            // since its list may be the search list just emptied.
            if (search_user_list.size() > 0) {
                // The new adapter shows only the matches; user_list is left unchanged, so an empty
                // query can restore it.
                userAdapter = new UserAdapter(this, search_user_list);
                recyclerView.setAdapter(userAdapter);
            } else {
                userAdapter.notifyDataSetChanged();
                Toast.makeText(this, "No Person Found", Toast.LENGTH_SHORT).show();
            }

        } else {
            userAdapter = new UserAdapter(this, user_list);
            recyclerView.setAdapter(userAdapter);
        }
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Runs on every text change with the same matching as SimpleSearch, so the toast can
        // appear after each keystroke that yields no match.
        if (!query.equals("")) {
            search_user_list.clear();
            for (int i = 0; i < user_list.size(); i++) {
                String name = user_list.get(i).getName();
                String county = user_list.get(i).getPhone();
                if (name.trim().toLowerCase().contains(query.toLowerCase())) {
                    search_user_list.add(user_list.get(i));
                } else if (county.trim().toLowerCase().contains(query.toLowerCase())) {
                    search_user_list.add(user_list.get(i));
                }

            }
            if (search_user_list.size() > 0) {
                userAdapter = new UserAdapter(this, search_user_list);
                recyclerView.setAdapter(userAdapter);
            } else {
                Toast.makeText(this, "No Person Found", Toast.LENGTH_SHORT).show();
                userAdapter.notifyDataSetChanged();
            }

        } else {
            // An empty query returns to an adapter over the full filtered list.
            userAdapter = new UserAdapter(this, user_list);
            recyclerView.setAdapter(userAdapter);
        }
        return false;
    }
}
