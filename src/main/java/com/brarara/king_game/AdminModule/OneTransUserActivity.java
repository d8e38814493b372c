/*
 * Shows a fixed list of users, copied at start from the shared Utils.one_user_list, in a
 * RecyclerView through UserAdapter, and lets the toolbar search view narrow it. onCreate fills
 * user_list before in_it builds the adapter over it, so the first draw already has the data. Both
 * query callbacks match user_list by name or phone. When anything matches they swap in a new
 * UserAdapter over search_user_list, and an empty query swaps back to an adapter over user_list.
 * search_user_list is one shared list reused by every search and cleared when the search field
 * loses focus.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.brarara.king_game.Adapters.UserAdapter;
import com.brarara.king_game.Model.TransactionModel;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;

public class OneTransUserActivity extends AppCompatActivity implements SearchView.OnQueryTextListener{
    Activity activity;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    ProgressDialog progressDialog;
    Toolbar toolbar;
    UserAdapter userAdapter;
    ProgressBar progressBar;


    //search
    MenuItem searchItem;
    SearchView searchView;
    SearchManager searchManager;
    /**
     * Holds the current search matches and is refilled in place on every query, so an adapter
     * built over it changes whenever the list is cleared.
     */
    private ArrayList<UserModel> search_user_list=new ArrayList<>();
    private ArrayList<String> user_id_list=new ArrayList<>();
    /**
     * Users shown when no search is active; filled once in onCreate and only read afterwards.
     */
    public ArrayList<UserModel> user_list=new ArrayList<>();
    public ArrayList<UserModel> all_user_list=new ArrayList<>();
    public ArrayList<String> all_user_list_ids=new ArrayList<>();
    public ArrayList<UserModel> no_trans_user_list=new ArrayList<>();
    public ArrayList<UserModel> trans_user_list=new ArrayList<>();
    public ArrayList<TransactionModel> trans_list=new ArrayList<>();
    Gson gson=new Gson();
    boolean mIsLoading=true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_user2);
        set_Toolbar();
        activity = this;


        // Sets the shared current user only while it is still null, so a value already held is
        // kept.
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }

        // addAll copies the entries present at this moment, so users added to Utils.one_user_list
        // later do not appear on this screen.
        user_list.addAll(Utils.one_user_list);

        TextView tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText("One Transaction User");
        progressBar=(ProgressBar)findViewById(R.id.Progress);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The layout is shared with other screens, so controls this screen does not use are hidden
        // here and at add_admin below.
        findViewById(R.id.tv_see).setVisibility(View.GONE);
        progressDialog = new ProgressDialog(activity);

        in_it();

        findViewById(R.id.add_admin).setVisibility(View.GONE);
    }


    private void set_Toolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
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
        // The adapter wraps user_list itself, which onCreate has already filled.
        userAdapter=new UserAdapter(activity,user_list);
        recyclerView.setAdapter(userAdapter);
    }

    //search
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search, menu);
        searchItem = menu.findItem(R.id.action_search);
        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

            EditText searchEditText = (EditText) searchView.findViewById(
                    androidx.appcompat.R.id.search_src_text);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                searchEditText.setTextCursorDrawable(R.drawable.cursor_color);
            }

        }





        EditText txtSearch = ((EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text));
        // The inner EditText is found by the appcompat id and given white text and a light gray
        // hint.
        txtSearch.setHintTextColor(Color.LTGRAY);
        txtSearch.setTextColor(Color.WHITE);
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(this);
        // setIconified(false) opens the search field already expanded as soon as the menu is
        // built.
        searchView.setIconified(false);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // On losing focus the matches are dropped and the current adapter is notified. If
                // that adapter was showing search_user_list, the list now appears empty; if it was
                // showing user_list, the full list stays.
                if(!hasFocus){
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
        // Returning false leaves the SearchView's default submit handling in place as well.
        return false;
    }

    /**
     * Trims the term, then keeps each user whose trimmed, lower-cased name or phone contains it,
     * and the else-if adds a user matching both only once. For the term "ab", a user named "Abel"
     * matches on name, while one named "Rob" with phone "555" does not.
     */
    private void SimpleSearch(String searchTerm) {
        String search = searchTerm.toString().trim();
        search_user_list.clear();
        if (!search.equals("")) {
                search_user_list.clear();

                for (int j = 0; j < user_list.size(); j++) {

                    if (user_list.get(j).getName().trim().toLowerCase().contains(search.toLowerCase())) {
                        search_user_list.add(user_list.get(j));

                    } else if (user_list.get(j).getPhone().trim().toLowerCase().contains(search.toLowerCase())) {
                        search_user_list.add(user_list.get(j));

                    }
                }

                if (search_user_list.size() > 0) {
                    userAdapter = new UserAdapter(this, search_user_list);
                    recyclerView.setAdapter(userAdapter);
                }else {
                    // With no match the old adapter stays in place and is only notified, alongside
                    // a toast.
                    userAdapter.notifyDataSetChanged();
                    Toast.makeText(this,"No Person Found",Toast.LENGTH_SHORT).show();
                }
            } else {

                // A blank term restores an adapter over the full user_list.
                userAdapter = new UserAdapter(this, user_list);
                recyclerView.setAdapter(userAdapter);
            }

    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Uses the same matching as SimpleSearch, except that the query is not trimmed, so any
        // leading or trailing spaces must also occur inside the trimmed name or phone.
        if (!query.equals("")) {
                search_user_list.clear();
                for (int j = 0; j < user_list.size(); j++) {

                    if (user_list.get(j).getName().trim().toLowerCase().contains(query.toLowerCase())) {
                        search_user_list.add(user_list.get(j));

                    } else if (user_list.get(j).getPhone().trim().toLowerCase().contains(query.toLowerCase())) {
                        search_user_list.add(user_list.get(j));

                    }
                }

                if (search_user_list.size() > 0) {
                    userAdapter = new UserAdapter(this, search_user_list);
                    recyclerView.setAdapter(userAdapter);
                }else {
                    Toast.makeText(this,"No Person Found",Toast.LENGTH_SHORT).show();
                    userAdapter.notifyDataSetChanged();
                }
            } else {

                userAdapter = new UserAdapter(this, user_list);
                recyclerView.setAdapter(userAdapter);
            }


        return false;
    }



}
