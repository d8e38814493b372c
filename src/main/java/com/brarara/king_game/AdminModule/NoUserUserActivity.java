/*
 * Splits a slice of cached users who have no plan key into two groups, those whose transaction
 * lookup fails and those whose lookup returns, then shows the first group and lets the results be
 * saved as JSON. onCreate reads a "start___end" range from the intent. LoadAllUsers selects that
 * range from the locally stored user list, and getstatements walks the selected users one request
 * at a time, each callback starting the next call through the shared counter c. When the last
 * reply arrives, the results are copied into static lists on Utils, which createJson later reads
 * for the save button. Typing in the toolbar search filters the displayed list by name or phone.
 */
package com.brarara.king_game.AdminModule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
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
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.brarara.king_game.APICalling;
import com.brarara.king_game.Adapters.UserAdapter;
import com.brarara.king_game.AppController;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.TransactionModel;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the query listener for its own SearchView, so typing and submitting are routed to
 * onQueryTextChange and onQueryTextSubmit below.
 */
public class NoUserUserActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    Activity activity;
    Toolbar toolbar;
    MenuItem searchItem;
    SearchManager searchManager;
    SearchView searchView;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    UserAdapter userAdapter;
    /**
     * Holds the matches of the latest search; it is cleared and reused rather than reallocated, so
     * an adapter built over it sees later clears.
     */
    private ArrayList<UserModel> search_user_list = new ArrayList<>();
    private ArrayList<String> user_id_list = new ArrayList<>();
    /**
     * The list the screen shows; in_it binds an adapter to it before any data arrives, and the
     * finished run appends the failed-lookup users to it.
     */
    public ArrayList<UserModel> user_list = new ArrayList<>();
    /**
     * Kept index-aligned with all_user_list_ids, so position i in both refers to the same user;
     * getstatements reads ids from one and users from the other.
     */
    public ArrayList<UserModel> all_user_list = new ArrayList<>();
    public ArrayList<String> all_user_list_ids = new ArrayList<>();
    /**
     * Filled by the request callbacks: a user lands here when the request errors after its
     * retries, and in trans_user_list when any response body arrives, even one with success false.
     */
    public ArrayList<UserModel> no_trans_user_list = new ArrayList<>();
    public ArrayList<UserModel> trans_user_list = new ArrayList<>();
    /**
     * Gets one entry per successful reply that has at least one data item, so it can be shorter
     * than trans_user_list.
     */
    public ArrayList<TransactionModel> trans_list = new ArrayList<>();
    Gson gson = new Gson();
    ProgressDialog progressDialog;
    /**
     * Range passed by the caller in the form "start___end", for example "0___50".
     */
    String str_count = "";
    /**
     * True while a run is in progress, so only the first request opens the progress dialog and
     * later ones only update its title.
     */
    boolean flag = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_user2);
        set_Toolbar();
        activity = this;
        // If the extra is missing this is null, and the split in LoadAllUsers then throws inside
        // its try, ending in a toast instead of a load.
        str_count = getIntent().getStringExtra("str");

        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("No Use App User");
        progressBar=(ProgressBar)findViewById(R.id.Progress);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_see)).setText("Save File After Proccess");
        findViewById(R.id.tv_see).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard checks this activity's lists, but createJson serialises the static
                // lists on Utils, which the last finished run filled.
                if(trans_user_list.size()!=0||no_trans_user_list.size()!=0){
                    JSONObject json=createJson();
                    File file = saveJsonToFile(activity, json);
                    // MediaStore.Downloads exists only from Android 10, so older devices get just
                    // the app-specific copy.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        saveJsonToDownloads(activity, json);
                    }
                    Toast.makeText(activity, "File Save To Downloads", Toast.LENGTH_SHORT).show();
                    Log.d("JSON", "Saved at: " + file.getAbsolutePath());
                }else {
                    Toast.makeText(activity, "No User Found", Toast.LENGTH_SHORT).show();
                }
            }
        });
        progressDialog = new ProgressDialog(activity);
        in_it();
        findViewById(R.id.add_admin).setVisibility(View.GONE);
        // Must come after in_it, since the finishing callbacks set an adapter on recyclerView.
        LoadAllUsers();
    }
    boolean mIsLoading = true;
    /**
     * Fetches inactive users from the server, shows the server message, and appends to the
     * displayed list only those whose user type equals Utils.User, ignoring case; any parsing
     * error is silently dropped.
     */
    private void GetInActiveUser() {
        Utils.ShowProgressDialog(activity, ""+getString(R.string.Validating));
        String url = Utils.BASE_URL + "getInactiveUsers";
        APICalling.CallGetInActive(activity, url, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String Response_Json) {
                if (!Response_Json.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(Response_Json);
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        String msg = jsonObject.getString("message");
                        Utils.ShowErrorDialog(activity, "" + msg);
                        for(int i=0;i<jsonArray.length();i++){
                            UserModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), UserModel.class);
                            if(userModel.getUser_type().toLowerCase().equals(Utils.User.toLowerCase())){
                                user_list.add(userModel);
                            }
                        }
                        if(user_list.size()>0){
                            userAdapter = new UserAdapter(activity, user_list);
                            recyclerView.setAdapter(userAdapter);}
                    } catch (Exception ex) {
                    }
                }
            }
        });
    }
    /**
     * Rebuilds the selection from scratch and then starts the request chain at index c, which is 0
     * on the call from onCreate.
     */
    private void LoadAllUsers(){
        no_trans_user_list.clear();
        all_user_list_ids.clear();
        all_user_list.clear();
        trans_user_list.clear();
        trans_list.clear();
        // Reads the user list stored locally under Utils.AllUsers; an empty string means nothing
        // is cached and the method does nothing further.
        String str = Utils.GetString(activity, Utils.AllUsers);
        if (!str.equals("")) {
            try {
                JSONObject rootobject = new JSONObject(str);
                Gson gson = new Gson();
                if (rootobject.getBoolean("success")) {
                    JSONArray jsonArray = rootobject.getJSONArray("data");
                    ArrayList<UserModel> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        UserModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), UserModel.class);
                        // Only users whose plan key is an empty string are kept, so the start and
                        // end indexes count positions within this filtered list, not within the
                        // raw data array.
                        if(userModel.getPlankey().equals(""))list.add(userModel);

                    }
                    // For "10___25", st is 10 and en is 25, selecting filtered positions 10
                    // through 24, fifteen users; an end beyond the filtered size makes list.get
                    // throw, and the catch below shows the exception as a toast.
                    int st=Utils.GetINT(str_count.split("___")[0].trim());
                    int en=Utils.GetINT(str_count.split("___")[1].trim());
                    for(int i=st;i<en;i++){
                        UserModel userModel=list.get(i);
                        // Repeats the filter above, so every user in the range passes it.
                        if(userModel.getPlankey().equals("")){
                            all_user_list.add(userModel);
                            all_user_list_ids.add(userModel.getUserid());
                        }
                    }
                    // If the range is empty, getstatements throws on its first get(c) outside its
                    // own try, and the exception reaches the catch below.
                    getstatements();
                }
            }catch (Exception ex){
                Toast.makeText(activity, ""+ex.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }
    ProgressBar progressBar;
    /**
     * Index of the next user to request; each call reads it, then advances it before the request
     * is queued.
     */
    int c=0;
private void getstatements() {
    // Snapshot of this request's index, needed because c has already moved on by the time the
    // callbacks run.
    final int cc=c;
    final String userid =all_user_list_ids.get(c);
    if(!flag){
        flag=true;
        Utils.ShowProgressDialog(activity, ""+getString(R.string.Loading));
    }else {
        // Since requests run one after another, c here equals the number of finished lookups; with
        // c at 3 of 10, one failure and two replies, the title reads "Proccess 3/10___1/2".
        Utils.SetProgressTitle(activity, "Proccess "+c+"/"+all_user_list_ids.size()+"___"+no_trans_user_list.size()+"/"+trans_user_list.size());
    }
    c=c+1;

        // Only the first page of each user's filtered transactions is requested.
        String url=Utils.BASE_URL +"getFilteredTransactions?UserId="+userid+"&page_no=1";

        try {
        Log.e("url",url);
        StringRequest jsonObjectRequest=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response",response.toString());
                try {

                    JSONObject rootobject = new JSONObject(response);
                    Gson gson = new Gson();
                    // Any parse failure, including an empty data array where getJSONObject(0)
                    // throws, is shown as a toast, but the user still counts as having replied.
                    if(rootobject.getBoolean("success")){
                        JSONArray jsonArray=rootobject.getJSONArray("data");
                        // Only the first transaction on the page is kept.
                        TransactionModel transactionModel = gson.fromJson(jsonArray.getJSONObject(0).toString(), TransactionModel.class);
                        trans_list.add(transactionModel);
                    }else {
                        Utils.setToast(activity,rootobject.getString("message"));
                    }
                }catch (Exception e){
                    Utils.setToast(activity,e.toString());
                }
                    trans_user_list.add(all_user_list.get(cc));
                    // The next request is queued only from inside a callback, so at most one
                    // lookup is outstanding and results come back in order.
                    if(c<all_user_list_ids.size())getstatements();else {
                        // Resetting the flag lets a later run open the progress dialog again.
                        flag=false;
                        Utils.HideProgressDialog(activity);
                        // user_list is appended to, not replaced, so it ends with whatever it held
                        // plus the failed-lookup users.
                        user_list.addAll(no_trans_user_list);
                        userAdapter = new UserAdapter(activity, user_list);
                        recyclerView.setAdapter(userAdapter);
                        Utils.ShowErrorDialog(activity,"No Transaction User = "+no_trans_user_list.size()+"\nAtleast One Transaction User = "+trans_user_list.size());
                        // no_user_list and last_trans_list are appended to across runs, while
                        // one_user_list is cleared first and so holds only this run's replying
                        // users.
                        Utils.no_user_list.addAll(no_trans_user_list);
                        Utils.last_trans_list.addAll(trans_list);
                        Utils.one_user_list.clear();
                        Utils.one_user_list.addAll(trans_user_list);
                    }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error",error.toString());

                    // Any Volley error, such as a timeout, an HTTP error status or no network,
                    // puts the user in the no-transaction group.
                    no_trans_user_list.add(all_user_list.get(cc));
                    // Same finishing steps as the success path, so the run ends identically
                    // whichever callback handles the last user.
                    if(c<all_user_list_ids.size())getstatements();else {
                        flag=false;
                        Utils.HideProgressDialog(activity);
                        user_list.addAll(no_trans_user_list);
                        userAdapter = new UserAdapter(activity, user_list);
                        recyclerView.setAdapter(userAdapter);
                        Utils.ShowErrorDialog(activity,"No Transaction User = "+no_trans_user_list.size()+"\nAtleast One Transaction User = "+trans_user_list.size());
                        Utils.no_user_list.addAll(no_trans_user_list);
                        Utils.last_trans_list.addAll(trans_list);
                        Utils.one_user_list.clear();
                        Utils.one_user_list.addAll(trans_user_list);

                    }

            }
        }

        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                // The token is read through Utils.GetToken for every request.
                headers.put("Authorization", "Bearer "+ Utils.GetToken(activity));
                return headers;
            }
        };
        // Empties the queue's response cache before each add, so this lookup is not answered from
        // an earlier stored response.
        AppController.getInstance().getRequestQueue().getCache().clear();
        // 5000 ms initial timeout and up to 2 retries with the default backoff multiplier before
        // onErrorResponse runs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000,2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
    } catch (Exception error) {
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
     * Gives the RecyclerView its layout manager and an adapter over user_list, which is still
     * empty at this point.
     */
    private void in_it() {
        recyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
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
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            // The text field is located by the id search_src_text from Glide's generated R class;
            // it is fetched again below to set hint and text colours.
            EditText searchText = (EditText) searchView.findViewById(com.bumptech.glide.R.id.search_src_text);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                searchText.setTextCursorDrawable(R.drawable.cursor_color);
            }
        }
        int searchImgId = com.bumptech.glide.R.id.search_src_text;
        EditText txtSearch = ((EditText) searchView.findViewById(searchImgId));
        txtSearch.setHintTextColor(Color.LTGRAY);
        txtSearch.setTextColor(Color.WHITE);
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(this);
        // Expands the search field at once instead of showing only its icon.
        searchView.setIconified(false);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // When the field loses focus the filtered list is emptied, and the adapter shown
                // is told.
                if (!b) {
                    search_user_list.clear();
                    userAdapter.notifyDataSetChanged();
                }
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        SimpleSearch(s);
        // Returning false leaves the SearchView to run its default submit handling after the
        // filter.
        return false;
    }
    /**
     * Filters user_list into search_user_list by case-insensitive substring match on the trimmed
     * name, falling back to the trimmed phone; the else-if keeps a user who matches both from
     * being added twice. An empty query restores an adapter over the full user_list.
     */
    private void SimpleSearch(String s) {
        String query = s.toString().trim();
        search_user_list.clear();
        if (!query.equals("")) {
            search_user_list.clear();
            for (int i = 0; i < user_list.size(); i++) {
                if (user_list.get(i).getName().trim().toLowerCase().contains(query.toLowerCase())) {
                    search_user_list.add(user_list.get(i));
                } else if (user_list.get(i).getPhone().trim().toLowerCase().contains(query.toLowerCase())) {
                    search_user_list.add(user_list.get(i));
                }
            }
            // If nothing matches, the previous adapter stays on screen, is notified and a toast is
            // shown.
            if (search_user_list.size() > 0) {
                userAdapter = new UserAdapter(NoUserUserActivity.this, search_user_list);
                recyclerView.setAdapter(userAdapter);
            } else {
                userAdapter.notifyDataSetChanged();
                Toast.makeText(NoUserUserActivity.this, "No Person Found", Toast.LENGTH_SHORT).show();
            }
        } else {
            userAdapter = new UserAdapter(NoUserUserActivity.this, user_list);
            recyclerView.setAdapter(userAdapter);
        }
    }
    @Override
    public boolean onQueryTextChange(String query) {
        // Same filtering as SimpleSearch, except that the typed query is not trimmed, so leading
        // or trailing spaces take part in the match.
        if (!query.equals("")) {
            search_user_list.clear();
            for (int i = 0; i < user_list.size(); i++) {
                if (user_list.get(i).getName().trim().toLowerCase().contains(query.toLowerCase())) {
                    search_user_list.add(user_list.get(i));
                } else if (user_list.get(i).getPhone().trim().toLowerCase().contains(query.toLowerCase())) {
                    search_user_list.add(user_list.get(i));
                }
            }
            // Each keystroke that has matches builds a fresh adapter over search_user_list.
            if (search_user_list.size() > 0) {
                userAdapter = new UserAdapter(NoUserUserActivity.this, search_user_list);
                recyclerView.setAdapter(userAdapter);
            } else {
                userAdapter.notifyDataSetChanged();
                Toast.makeText(NoUserUserActivity.this, "No Person Found", Toast.LENGTH_SHORT).show();
            }
        } else {
            userAdapter = new UserAdapter(NoUserUserActivity.this, user_list);
            recyclerView.setAdapter(userAdapter);
        }

        return false;
    }

    /**
     * Builds an object with three arrays, "notrans", "onetrans" and "trans", from
     * Utils.no_user_list, Utils.one_user_list and Utils.last_trans_list; each model is turned into
     * a string by Gson and parsed back into a JSONObject. If any step throws, the object comes
     * back empty, because the three puts come last.
     */
    public JSONObject createJson(){
        JSONObject root = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            JSONArray jsonArray1 = new JSONArray();
            JSONArray jsonArray2 = new JSONArray();
            for (int i = 0; i < Utils.no_user_list.size(); i++) {
                JSONObject jsonObject = new JSONObject(gson.toJson(Utils.no_user_list.get(i)));
                jsonArray.put(jsonObject);
            }
            for (int i = 0; i < Utils.one_user_list.size(); i++) {
                JSONObject jsonObject = new JSONObject(gson.toJson(Utils.one_user_list.get(i)));
                jsonArray1.put(jsonObject);
            }
            for (int i = 0; i < Utils.last_trans_list.size(); i++) {
                JSONObject jsonObject = new JSONObject(gson.toJson(Utils.last_trans_list.get(i)));
                jsonArray2.put(jsonObject);
            }
            root.put("notrans", jsonArray);
            root.put("onetrans", jsonArray1);
            root.put("trans", jsonArray2);
        } catch (Exception ex) {

        }
        return root;
    }
    /**
     * Writes the JSON, indented by four spaces, to the app's external files directory under a name
     * stamped with Utils.Get_Date_Time3, so each save makes a new file; write errors are only
     * printed, and the File is returned either way.
     */
    public File saveJsonToFile(Context context, JSONObject jsonObject) {
        File dir = context.getExternalFilesDir(null); // /Android/data/package/files
        File file = new File(dir, "ts_data_"+Utils.Get_Date_Time3()+".json");

        try (FileOutputStream fos = new FileOutputStream(file)) {
            // getBytes encodes with the platform default charset.
            fos.write(jsonObject.toString(4).getBytes()); // pretty print
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }
    /**
     * Inserts a new Downloads entry through MediaStore, available from Android 10, and streams the
     * same indented JSON into it; the display name is always ts_data.json.
     */
    public Uri saveJsonToDownloads(Context context, JSONObject jsonObject) {
        // Content values setup
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(android.provider.MediaStore.Downloads.DISPLAY_NAME, "ts_data.json");
        values.put(android.provider.MediaStore.Downloads.MIME_TYPE, "application/json");

        // Uri of Download folder
        Uri uri = context.getContentResolver().insert(
                android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI, values
        );

        // Write JSON data to stream
        try (OutputStream os = context.getContentResolver().openOutputStream(uri)) {
            os.write(jsonObject.toString(4).getBytes()); // pretty print
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns whatever insert gave, even when writing failed.
        return uri;
    }
}
