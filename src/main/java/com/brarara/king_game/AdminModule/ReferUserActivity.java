/*
 * Lists the users referred by one chosen referrer, all read from a cached JSON string stored under
 * Utils.AllUsers. onCreate reads the optional "userModel" and "Agent_ID" extras. It then runs
 * GetAllUsers, which parses every cached user; GetReferralUserList, which builds the referrers the
 * viewer may pick from and chooses the first selection; and GetUsers, which fills user_list with
 * that referrer's referrals, before in_it binds an adapter over user_list. Tapping the user label
 * opens a picker dialog of referrers, and Set_User changes the selection and reloads the list. The
 * toolbar search matches against every cached user, not only the listed referrals.
 */
package com.brarara.king_game.AdminModule;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.brarara.king_game.Adapters.UserAdapter;
import com.brarara.king_game.Adapters.UserListAdp;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReferUserActivity extends AppCompatActivity implements SearchView.OnQueryTextListener{
    Activity activity;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    ProgressDialog progressDialog;
    Toolbar toolbar;
    UserAdapter userAdapter;
    EditText edtSearch;
    FirebaseAuth myAuth;
    ProgressBar progressBar;

    //user picker dialog
    UserListAdp userListItemAdapter;
    TextView tv_user;
    Dialog dialog_cate;


    //search
    MenuItem searchItem;
    SearchView searchView;
    SearchManager searchManager;
    //Firebase
    DatabaseReference UserREf;
    /**
     * userModel is the selected referrer whose referrals are listed; userModelIntent is the
     * optional preselection passed in the intent.
     */
    UserModel userModel,userModelIntent;
    private ArrayList<UserModel> search_user_list=new ArrayList<>();
    private ArrayList<String> user_id_list=new ArrayList<>();
    public ArrayList<UserModel> user_list=new ArrayList<>();
    public ArrayList<String> user_list_ids=new ArrayList<>();

    /**
     * Referrers offered in the picker dialog; agent_list_ids holds their ids at the same positions
     * and is checked to skip duplicates.
     */
    public ArrayList<UserModel> agent_list=new ArrayList<>();
    public ArrayList<String> agent_list_ids=new ArrayList<>();

    /**
     * Every cached user, with their id at the same index in all_user_list_ids, so indexOf on the
     * id list locates the matching UserModel.
     */
    public ArrayList<UserModel> all_user_list=new ArrayList<>();
    public ArrayList<String> all_user_list_ids=new ArrayList<>();
    /**
     * Null when no agent filter was passed in; otherwise only users whose agent_id equals it count
     * toward the referrers.
     */
    String Agent_ID=null;
    boolean mIsLoading=true;
    /**
     * Matches for the picker dialog's own search box.
     */
    ArrayList<UserModel> userModels_search=new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_user);
        set_Toolbar();
        activity = this;


        // Sets the shared current user only while it is null; GetReferralUserList reads its user
        // type and id.
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }

        // Both extras are optional. A missing userModel falls back to the first referrer, and a
        // missing Agent_ID lets the viewer's user type decide which referrers appear.
        userModelIntent=(UserModel)getIntent().getSerializableExtra("userModel");
        Agent_ID=getIntent().getStringExtra("Agent_ID");

        progressBar=(ProgressBar)findViewById(R.id.Progress);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });






        UserREf= FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users);
        myAuth = FirebaseAuth.getInstance();
        progressDialog = new ProgressDialog(activity);
        myAuth = FirebaseAuth.getInstance();
        tv_user = (TextView)findViewById(R.id.tv_User);
        tv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The label shows the selected referrer, and tapping it opens the picker built
                // from agent_list.
                Show_User_List_Dialog(tv_user);

            }
        });
        // GetAllUsers starts the whole load chain before in_it runs; the adapter that in_it
        // creates wraps the same user_list the chain has filled.
        GetAllUsers();
        in_it();

    }

    /**
     * Expects the cached string to be a JSON object with a boolean "success" and a "data" array of
     * user objects, and Gson maps each object to UserModel. Only when success is true does it go
     * on to GetReferralUserList. An empty cache shows a restart toast, while a malformed one
     * throws into the empty catch, so the screen stays empty with no message.
     */
    private void GetAllUsers() {

        String data=Utils.GetString(activity,Utils.AllUsers);
        if(!data.equals("")) {
            try {
                final JSONObject response = new JSONObject(data);


                Gson gson = new Gson();
                if (response.getBoolean("success")) {
                    JSONArray jsonArray = response.getJSONArray("data");
                    for (int j = 0; j < jsonArray.length(); j++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        UserModel userModel = gson.fromJson(jsonObject.toString(), UserModel.class);
                        // The two lists are appended together so an index in one matches the
                        // other.
                        all_user_list.add(userModel);
                        all_user_list_ids.add(userModel.getUserid());
                    }

                    GetReferralUserList();

                }
            } catch (Exception ex) {

            }
        }else {
            Toast.makeText(activity,"Please Restart App For Load User",Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Parses the cache again, and for each counted user with a non-empty ref_by adds the referring
     * user to agent_list once. With no Agent_ID, admins and super admins count every user, agents
     * count only users whose agent_id is their own id, and other types count none. With an
     * Agent_ID, only users under that agent count. Example: A has an empty ref_by, B and C have
     * ref_by A, and D has ref_by X, which is no cached id. For an admin, B adds A, C finds A
     * already in agent_list_ids, and D gets index -1 and is skipped, which leaves [A].
     */
    private void GetReferralUserList() {
        ArrayList<UserModel> temp = new ArrayList<>();


        String data=Utils.GetString(activity,Utils.AllUsers);
        if(!data.equals("")) {
            try {
                final JSONObject response = new JSONObject(data);


                Gson gson = new Gson();
                if (response.getBoolean("success")) {
                    JSONArray jsonArray = response.getJSONArray("data");
                    for (int j = 0; j < jsonArray.length(); j++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        UserModel userModel = gson.fromJson(jsonObject.toString(), UserModel.class);


                        if(Agent_ID==null) {


                            if(Utils.userModel.getUser_type().equals(Utils.Admin)||
                                    Utils.userModel.getUser_type().equals(Utils.Super_Admin) ){

                                if (!userModel.getRef_by().equals("")) {
                                    int index=all_user_list_ids.indexOf(userModel.getRef_by());

                                    // A referrer id not among the cached users gives -1 and is
                                    // skipped.
                                    if(index>=0) {
                                        // Checking the id list keeps a single entry per referrer,
                                        // however many users that referrer brought in.
                                        if(!agent_list_ids.contains(userModel.getRef_by())) {
                                            agent_list.add(all_user_list.get(index));
                                            agent_list_ids.add(all_user_list.get(index).getUserid());
                                        }
                                    }
                                }
                            }else if(Utils.userModel.getUser_type().equals(Utils.Agent)){
                                if (userModel.getAgent_id().equals(Utils.userModel.getUserid())) {
                                    if (!userModel.getRef_by().equals("")) {
                                        int index=all_user_list_ids.indexOf(userModel.getRef_by());

                                        if(index>=0) {

                                            if(!agent_list_ids.contains(userModel.getRef_by())) {
                                                agent_list.add(all_user_list.get(index));
                                                agent_list_ids.add(all_user_list.get(index).getUserid());
                                            }
                                        }
                                    }
                                }
                            }
                        }else {
                                // With an agent given in the intent, the viewer's own type no
                                // longer matters; only that agent's users are checked.
                                if (userModel.getAgent_id().equals(Agent_ID)) {
                                    if (!userModel.getRef_by().equals("")) {
                                        int index=all_user_list_ids.indexOf(userModel.getRef_by());

                                        if(index>=0) {
                                            if(!agent_list_ids.contains(userModel.getRef_by())) {
                                                agent_list.add(all_user_list.get(index));
                                                agent_list_ids.add(all_user_list.get(index).getUserid());
                                            }
                                        }
                                    }
                                }

                        }

                    }

                    // Without an intent selection the first referrer is used. If agent_list is
                    // empty, get(0) throws, the catch swallows it, and neither the label nor the
                    // list is set.
                    if(userModelIntent!=null){
                        userModel=userModelIntent;
                    }else {
                        userModel=agent_list.get(0);
                    }
                    tv_user.setText(userModel.getName());

                    GetUsers();


                }
            } catch (Exception ex) {
            }
        }else {
            Toast.makeText(activity,"Please Restart App For Load User",Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Rebuilds user_list from the cache with every user whose ref_by equals the selected
     * referrer's id. The adapter is replaced only when at least one referral is found; otherwise
     * it is left as it is and not notified.
     */
    private void GetUsers() {

        user_list.clear();
        user_id_list.clear();
        String data=Utils.GetString(activity,Utils.AllUsers);
        if(!data.equals("")) {
            try {
                final JSONObject response = new JSONObject(data);


                Gson gson = new Gson();
                if (response.getBoolean("success")) {
                    JSONArray jsonArray = response.getJSONArray("data");
                    for (int j = 0; j < jsonArray.length(); j++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        UserModel userModel = gson.fromJson(jsonObject.toString(), UserModel.class);


                            // Inside the loop a local userModel shadows the field, so
                            // this.userModel is needed to reach the selected referrer.
                            if (userModel.getRef_by().equals(this.userModel.getUserid())) {
                                user_list.add(userModel);
                                user_list_ids.add(userModel.getUserid());
                            }
                        }


                    if (user_list.size()>0){

                        userAdapter=new UserAdapter(activity,user_list);
                        recyclerView.setAdapter(userAdapter);
                    }


                }
            } catch (Exception ex) {
            }
        }else {
            Toast.makeText(activity,"Please Restart App For Load User",Toast.LENGTH_SHORT).show();

        }
    }




    private void set_Toolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Builds the list view and an adapter over user_list; onCreate calls it after the load chain
     * has run.
     */
    private void in_it() {
        recyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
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





        // The inner EditText is found by the appcompat id and given white text and a light gray
        // hint.
        EditText txtSearch = ((EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text));
        txtSearch.setHintTextColor(Color.LTGRAY);
        txtSearch.setTextColor(Color.WHITE);
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(this);
        // setIconified(false) opens the search field already expanded once the menu is built.
        searchView.setIconified(false);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // On losing focus the matches are dropped and the current adapter is notified. If
                // that adapter was showing search_user_list, the list now appears empty; otherwise
                // the referrals stay.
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
     * Searches all_user_list rather than the listed referrals, so any cached user whose trimmed,
     * lower-cased name or phone contains the trimmed term is shown, and a user matching both is
     * added once. A blank term returns to an adapter over user_list.
     */
    private void SimpleSearch(String searchTerm) {
        String search = searchTerm.toString().trim();
        search_user_list.clear();
        if (!search.equals("")) {
            search_user_list.clear();

            for (int j = 0; j < all_user_list.size(); j++) {

                if (all_user_list.get(j).getName().trim().toLowerCase().contains(search.toLowerCase())) {
                    search_user_list.add(all_user_list.get(j));

                } else if (all_user_list.get(j).getPhone().trim().toLowerCase().contains(search.toLowerCase())) {
                    search_user_list.add(all_user_list.get(j));

                }
            }

            if (search_user_list.size() > 0) {
                userAdapter = new UserAdapter(this, search_user_list);
                recyclerView.setAdapter(userAdapter);
            }else {
                // With no match the old adapter stays and is only notified, alongside a toast.
                userAdapter.notifyDataSetChanged();
                Toast.makeText(this,"No Person Found",Toast.LENGTH_SHORT).show();
            }
        } else {

            userAdapter = new UserAdapter(this, user_list);
            recyclerView.setAdapter(userAdapter);
        }

    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Uses the same matching as SimpleSearch, except that the query is not trimmed before
        // comparison.
        if (!query.equals("")) {
            search_user_list.clear();
            for (int j = 0; j < all_user_list.size(); j++) {

                if (all_user_list.get(j).getName().trim().toLowerCase().contains(query.toLowerCase())) {
                    search_user_list.add(all_user_list.get(j));

                } else if (all_user_list.get(j).getPhone().trim().toLowerCase().contains(query.toLowerCase())) {
                    search_user_list.add(all_user_list.get(j));

                }
            }

            if (search_user_list.size() > 0) {
                userAdapter = new UserAdapter(this, search_user_list);
                recyclerView.setAdapter(userAdapter);
            }else {
                userAdapter.notifyDataSetChanged();
                Toast.makeText(this,"No Person Found",Toast.LENGTH_SHORT).show();
            }
        } else {

            userAdapter = new UserAdapter(this, user_list);
            recyclerView.setAdapter(userAdapter);
        }


        // Returning false leaves the SearchView's own handling of text changes in place.
        return false;
    }


    /**
     * Makes the given user the selected referrer: it updates the label, closes the picker if it is
     * showing, and reloads user_list through GetUsers.
     */
    public void Set_User(UserModel userModel, int i) {
        tv_user.setText(userModel.getName());
        this.userModel=userModel;
        if (dialog_cate != null) {
            if (dialog_cate.isShowing()) {
                dialog_cate.dismiss();
            }
        }
        GetUsers();
    }

    /**
     * Builds a fresh dialog on each call, lists agent_list through UserListAdp, and keeps the
     * dialog in dialog_cate so Set_User can dismiss it. Its search box filters by prefix, not by
     * contains: for "ra", the name "Ravi" matches but "Tara" does not. When nothing matches, or
     * the box is blank, the full agent_list is shown again instead of an empty list.
     */
    public void Show_User_List_Dialog(TextView textView) {
        LayoutInflater inflater = getLayoutInflater ();
        View v =  inflater.inflate (R.layout.list_dialog_games, null);
        ((TextView) v.findViewById (R.id.text)).setText("Select User");
        ((TextView) v.findViewById (R.id.text)).setVisibility(View.VISIBLE);
        edtSearch = (EditText)v.findViewById(R.id.edtSearch);
        edtSearch.setVisibility(View.VISIBLE);
        RecyclerView listView = (RecyclerView)v.findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(activity ));


        userListItemAdapter=new UserListAdp(activity,agent_list,"");
        listView.setAdapter(userListItemAdapter);

        dialog_cate = new Dialog (activity);
        dialog_cate.requestWindowFeature (Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView (v);
        dialog_cate.show ();
        // The window background is made transparent and the dialog centered after show(), once the
        // dialog has a window.
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable (Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);



        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String search=s.toString().trim();
                // The match list is cleared on every keystroke, so results never carry over
                // between inputs.
                userModels_search.clear();
                if(!search.equals("")){

                    for(int i=0; i< agent_list.size(); i++) {

                        // Compares the start of the trimmed, lower-cased name, then the phone, and
                        // the else-if adds each referrer only once.
                        if (agent_list.get(i).getName().trim().toLowerCase().startsWith(search.toLowerCase())) {
                            userModels_search.add(agent_list.get(i));

                        } else if (agent_list.get(i).getPhone().trim().toLowerCase().startsWith(search.toLowerCase())) {
                            userModels_search.add(agent_list.get(i));

                        }
                    }

                    if (userModels_search.size()>0){

                        userListItemAdapter=new UserListAdp(activity,userModels_search,"");

                        listView.setAdapter(userListItemAdapter);
                    }else {

                        // When nothing matches, the full referrer list is restored rather than an
                        // empty one.
                        userListItemAdapter=new UserListAdp(activity,agent_list,"");

                        listView.setAdapter(userListItemAdapter);

                    }

                }else {
                    userListItemAdapter=new UserListAdp(activity,agent_list,"");

                    listView.setAdapter(userListItemAdapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Hands every result to the superclass without further handling.
        super.onActivityResult(requestCode, resultCode, data);

    }

}
