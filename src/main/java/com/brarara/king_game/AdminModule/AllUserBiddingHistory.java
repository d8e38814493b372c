/*
 * Shows an admin or agent a paged list of bids filtered by date, game and user. onCreate sets up
 * the list and filters, starts loading the game choices, and builds the set of users whose bids
 * may be shown. That set comes either from the stored copy or from get_allUser, and both paths
 * then call getAllBid for today's date. getAllBid builds a getFilteredBids URL from the current
 * filters and the page counter, and appends matching bids to the shared list that the adapter
 * displays. Picking a date, game or user resets page, previousTotal, loading and the list before
 * fetching again. The scroll listener from AddScroller asks for the next page when the end of the
 * list comes into view.
 */
package com.brarara.king_game.AdminModule;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.brarara.king_game.APICalling;
import com.brarara.king_game.Adapters.BidStatementAdapterForAdmin;
import com.brarara.king_game.Adapters.GamesListItemAdapter;
import com.brarara.king_game.Adapters.UserListAdp;
import com.brarara.king_game.AppController;
import com.brarara.king_game.Model.BidModel;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.GameModel;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllUserBiddingHistory extends AppCompatActivity {

    /**
     * Set to this activity in onCreate and passed as context to dialogs, adapters, requests and
     * Utils helpers, so it stays null until onCreate assigns it.
     */
    Activity activity;

    TextView tv_user, tv_game,tv_date;

    /**
     * Choices for the game dialog; Get_Games puts an "All" entry first and appends the fetched
     * games after it.
     */
    ArrayList<GameModel> game_list = new ArrayList<>();

    /**
     * Current game filter; a key of "All" makes getAllBid send no gameid parameter.
     */
    GameModel gameModel;
    /**
     * Current user filter; a name of "All" makes getAllBid send no userid parameter. It is set
     * back to the "All" entry whenever the user list is rebuilt.
     */
    UserModel userModel;

    /**
     * The adapter is built over this same list, so it is cleared and appended in place and the
     * adapter notified, rather than replaced.
     */
    public ArrayList<BidModel> list = new ArrayList<>();

    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;

    BidStatementAdapterForAdmin bidStatementAdapterForAdmin;

    Toolbar toolbar;

    /**
     * Holds whichever selection dialog, game or user, was opened last, so Set_Game and Set_User
     * can dismiss it after a pick.
     */
    Dialog dialog_cate;

    ListView listView;

    EditText edtSearch;

    /**
     * user_list and user_list_ids are filled together, index for index, with the "All" entry
     * first; the ids act as the set of users whose bids getAllBid keeps.
     */
    ArrayList<UserModel> user_list = new ArrayList<>();
    ArrayList<String> user_list_ids = new ArrayList<>();

    UserListAdp userListItemAdapter;
    /**
     * Read from the launching intent; when present, the user list comes from get-agent-user for
     * that agent whatever the signed-in user's type.
     */
    String Agent_ID=null;

    //Pagination
    int firstVisibleItem;
    /**
     * Refreshed on every scroll event from the RecyclerView and its layout manager, for the
     * load-more check.
     */
    int visibleItemCount, totalItemCount;

    private int previousTotal = 0; // The total number of items in the dataset after the last load
    private boolean loading = true; // True if we are still waiting for the last set of data to load.
    private int visbaleThreashold = 0; // The minimum amount of items to have below your current scroll position before loading more.
    //End Pagination

    int page = 1,totalpage=0;

    /**
     * Attaches the load-more listener and needs recyclerView and linearLayoutManager, so onCreate
     * calls it after both are set up. loading stays true until the item count rises above
     * previousTotal, which holds back further requests while a page is still arriving.
     */
    private void AddScroller() {

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                Log.e("SSSS", recyclerView.getChildCount() + "/" + totalItemCount + "/" + visibleItemCount + "/" + firstVisibleItem);

                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;

                    }
                }
                // With a threshold of 0 this fires once the last item is in view. Example: 20
                // items, 6 on screen, first visible 14: 20 - 6 = 14 <= 14 + 0, so the next page is
                // asked for.
                if (!loading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visbaleThreashold)) {


                    page++;
                    // Only pages up to totalpage, as reported by the last response, are requested.
                    if(page<=totalpage){
                        loading = true;
                        // The date is read back from tv_date so the next page uses the same date
                        // as the pages already loaded.
                        getAllBid(tv_date.getText().toString().trim());
                    }

                }
            }
        });
    }

    /**
     * Order matters here: in_it must create the adapter before any getAllBid response arrives, and
     * gameModel and userModel must be set before getAllBid builds its URL.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_user_bid_history);

        set_Toolbar();
        activity=this;
        // Utils.userModel is read below for the user type, so it is restored with
        // Utils.Get_Current_User when not already held.
        if(Utils.userModel==null){
            Utils.userModel=Utils.Get_Current_User(activity);
        }

        Agent_ID=getIntent().getStringExtra("Agent_ID");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.tv_title)).setText("Bid History");


        recyclerView=findViewById(R.id.RecyclerView);
        linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        tv_user=findViewById(R.id.tv_user);
        tv_game=findViewById(R.id.tv_game);
        tv_date=findViewById(R.id.tv_date);

        in_it();

        // Bids are first loaded for the date from Utils.Get_Date, with both game and user filters
        // at "All".
        String todayDate=Utils.Get_Date();
        tv_date.setText(todayDate);
        tv_user.setText("All");
        // The "All" game model makes getAllBid omit the gameid parameter until another game is
        // picked.
        gameModel = new GameModel("All","All","","","");
        tv_game.setText(gameModel.getName());
        // Get_Games fills game_list asynchronously and does not fetch bids itself.
        Get_Games();

        AddScroller();

        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Select_Date();
            }
        });

        tv_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Show_List_Dialog(tv_game);
            }
        });


        tv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Show_User_List_Dialog(tv_user);
            }
        });
       // Every branch ends in getAllBid, directly or after get_allUser, so bids are only filtered
       // once user_list_ids has been built.
       if(Agent_ID==null) {
           if (Utils.userModel.getUser_type().equals(Utils.Admin) || Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
               // Admins read the user list from the copy stored under Utils.AllUsers instead of
               // fetching it. If that copy is empty, the list is fetched.
               String response = Utils.GetString(activity, Utils.AllUsers);
               // The "All" entry goes first in both lists so the user dialog offers it and
               // userModel starts with no user filter.
               user_list.add(new UserModel("1", "All", "", "", ""));
               user_list_ids.add("All");
               userModel = user_list.get(0);

               if (!response.equals("")) {
                   try {
                       JSONObject jsonObject = new JSONObject(response);

                       Gson gson = new Gson();
                       // Only a stored response with success true adds users; otherwise the list
                       // holds just the "All" entry.
                       if (jsonObject.getBoolean("success")) {
                           JSONArray jsonArray = jsonObject.getJSONArray("data");
                           for (int i = 0; i < jsonArray.length(); i++) {
                               UserModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), UserModel.class);
                               user_list.add(userModel);
                               user_list_ids.add(userModel.getUserid());
                           }
                       }
                   } catch (Exception e) {
                       Toast.makeText(activity, "" + e.toString(), Toast.LENGTH_SHORT).show();
                   }

                   // userModel is set back to the "All" entry before the first bid fetch.
                   userModel = user_list.get(0);
                   getAllBid(todayDate);
               } else {
                   get_allUser();
               }

           }
           else {
               get_allUser();
           }
       }else {
          get_allUser();
       }

    }


    /**
     * Opens a date picker at the current date with today as the latest selectable day. On a pick,
     * the date is formatted as dd-MM-yyyy in the US locale and written to tv_date. Paging state
     * and the bid list are then reset, and page 1 for that date is fetched with the current game
     * and user filters.
     */
    public void Select_Date(){


        final Calendar myCalendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                String dt = sdf.format(myCalendar.getTime());
                tv_date.setText(dt);
                // Resetting page, previousTotal and loading together keeps the scroll listener
                // from treating the new first page as a continuation of the old results.
                page=1;
                previousTotal = 0;
                loading = true;
                list.clear();
                bidStatementAdapterForAdmin.notifyDataSetChanged();
                if(!tv_game.equals("")) {
                    if (tv_user.getText().toString().trim().equals("")){
                       getAllBid(dt);

                    }else {
                        if(tv_user.getText().toString().trim().equals("All")){
                            getAllBid(dt);

                        }else {
                            getAllBid(dt);

                        }
                    }
                }

            }

        };
        DatePickerDialog datePickerdialog = new DatePickerDialog(activity, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerdialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerdialog.show();

    }


    private void set_Toolbar(){
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

    }


    /**
     * Creates the adapter over the list field; later code only mutates list and notifies the
     * adapter, so list must not be reassigned. The event callback does nothing.
     */
    private void in_it(){
        list.clear();

        bidStatementAdapterForAdmin=new BidStatementAdapterForAdmin(list,activity, new BidStatementAdapterForAdmin.StatementEventListener() {
            @Override
            public void onStateEvent(int pos, int val, String type) {

            }
        });

        recyclerView.setAdapter(bidStatementAdapterForAdmin);
        recyclerView.setAdapter(bidStatementAdapterForAdmin);

    }
    Gson gson=new Gson();
    /**
     * Shows a progress dialog, then builds the getFilteredBids URL from the date, the current
     * filters and page. Example: game key "All", a user not named "All" with id 7, page 2 and date
     * D gives getFilteredBids?date=D&userid=7&page_no=2.
     */
    public void getAllBid(String date) {

        Utils.ShowProgressDialog(activity,getString(R.string.Validating));
        String Url;

        if (gameModel.getKey().equals("All")) {

            if (userModel.getName().equals("All")) {
                Url=Utils.BASE_URL+"getFilteredBids?date=" + date +"&page_no="+page;
            } else {
                Url=Utils.BASE_URL+"getFilteredBids?date=" + date + "&userid=" + userModel.getUserid()+"&page_no="+page;

            }

        } else {

            if (userModel.getName().equals("All")) {
                Url=Utils.BASE_URL+"getFilteredBids?date=" + date +"&gameid=" + gameModel.getKey()+"&page_no="+page;
            } else {
                Url=Utils.BASE_URL+"getFilteredBids?date=" + date +"&gameid="+gameModel.getKey()+"&userid=" + userModel.getUserid()+"&page_no="+page;

            }

        }

        // The response handler appends to list rather than replacing it, so pages accumulate in
        // the order their responses arrive.
        APICalling.CallGetBidAPI(activity, Url, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                Utils.HideProgressDialog(activity);
                if (!success.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(success);
                        JSONArray jsonArray=jsonObject.getJSONArray("bids");
                        // totalpage is refreshed on every response and bounds both the scroll
                        // listener and the skip-ahead below.
                        totalpage=jsonObject.getInt("total_pages");
                        // before marks where this page's bids start, so a page that adds nothing
                        // after filtering can be detected.
                        int before = list.size();

                        for (int m = 0; m < jsonArray.length(); m++) {
                            BidModel bidmodel = gson.fromJson(jsonArray.getJSONObject(m).toString(), BidModel.class);


                                // A bid is kept only if its userid is among the loaded ids and
                                // both its amount string and bid string are non-empty.
                                if (user_list_ids.contains(bidmodel.getUserid())) {

                                    if (!bidmodel.getBid_amount_str().equals("") && !bidmodel.getBid_string().equals("")) {
                                        list.add(bidmodel);
                                    }
                                }


                        }


                        // When filtering adds nothing and more pages exist, the next page is
                        // fetched at once instead of waiting for a scroll. Example: page 1 of 3
                        // returns 20 bids and none are kept, so page 2 is requested; return skips
                        // the display update for the empty page.
                        if (list.size() == before && page < totalpage) {
                            page++;
                            getAllBid(date);
                            return;
                        }

                        // An empty list shows the no-data label; otherwise the adapter is
                        // refreshed with the appended bids.
                        if (list.size() == 0) {
                            findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
                        } else {
                            bidStatementAdapterForAdmin.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("ex",e.toString());
                    }
                }
            }
        });

    }

    /**
     * Rebuilds game_list with the "All" choice first, then sends a GET to get-game with a bearer
     * token from Utils.GetToken. On success the fetched games are sorted and appended after "All";
     * a false success shows the server's message as a toast.
     */
    private void Get_Games(){

        game_list.clear();
        game_list.add(new GameModel("All","All","","",""));

        JSONObject jsonObject = new JSONObject();
        try{
            Utils.ShowProgressDialog(activity, getString(R.string.Loading));

            String url=Utils.BASE_URL+"get-game";
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                    (Request.Method.GET, url, jsonObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            Log.e("response",response.toString());

                            Utils.HideProgressDialog(activity);
                            ArrayList<GameModel> list=new ArrayList<>();
                            try {
                                Gson gson = new Gson();
                                if (response.getBoolean("success")) {

                                    JSONArray jsonArray=response.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        GameModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), GameModel.class);
                                        list.add(userModel);

                                    }

                                    // Sorts ascending by the order value parsed with Utils.GetINT.
                                    // Example: orders "3", "1", "2" become 1, 2, 3 after the "All"
                                    // entry.
                                    Collections.sort(list, new Comparator<GameModel>(){
                                        public int compare(GameModel o1, GameModel o2) {

                                            int value1 = Utils.GetINT(o1.getOrder());

                                            int value2 = Utils.GetINT(o2.getOrder());

                                            if(value1 > value2){
                                                return 1;
                                            }else if(value1 < value2){
                                                return -1;
                                            }else{
                                                return 0;
                                            }

                                        }});
                                    game_list.addAll(list);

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
                            Utils.HideProgressDialog(activity);
                            Log.e("error",error.toString());
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/json");
                    params.put("Authorization", "Bearer "+Utils.GetToken(activity));
                    return params;
                }
            };
            // This clears the cache of the app-wide queue that the request is sent on just below.
            AppController.getInstance().getRequestQueue().getCache().clear();
            // Sets a 5000 ms initial timeout, at most 2 retries and a backoff multiplier of 1.
            // Volley grows the timeout by its own value on each retry, giving 5000, then 10000,
            // then 20000 ms.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1));
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            requestQueue.add(jsonObjectRequest);

        }catch (Exception e){

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * Applies a picked game as the filter, closes the open dialog, and resets paging and the bid
     * list. It then reloads page 1 for the date in tv_date, and fetches nothing if tv_date is
     * empty. The int argument is not used.
     */
    public void Set_Game(GameModel model, int i){

        tv_game.setText(model.getName());
       gameModel = model;

        if (dialog_cate != null) {
            if (dialog_cate.isShowing()) {
                dialog_cate.dismiss();
            }
        }

        page=1;
        previousTotal = 0;
        loading = true;
        list.clear();
        bidStatementAdapterForAdmin.notifyDataSetChanged();

        if(!tv_date.getText().toString().trim().equals("")){

            String dt = tv_date.getText().toString().trim();

            if (tv_user.getText().toString().trim().equals("")){
                getAllBid(dt);

            }else {
                if(tv_user.getText().toString().trim().equals("All")){
                    getAllBid(dt);

                }else {
                    getAllBid(dt);

                }
            }
        }

    }

    /**
     * Shows game_list in a centred, untitled dialog with a transparent background, kept in
     * dialog_cate so Set_Game can dismiss it. The TextView argument is not used.
     */
    public void Show_List_Dialog(TextView textView){

        View v = getLayoutInflater().inflate(R.layout.list_dialog_listview, null);
        listView = v.findViewById(R.id.list);
        listView.setAdapter(new GamesListItemAdapter(activity, game_list));

        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(v);
        dialog_cate.show();

        Window window = dialog_cate.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);

    }

    /**
     * Applies a picked user as the filter, closes the open dialog, and resets paging and the bid
     * list. It reloads page 1 only when both tv_date and tv_game are non-empty. The int argument
     * is not used.
     */
    public void Set_User(UserModel model, int i) {

        tv_user.setText(model.getName());
        userModel = model;
        if (dialog_cate != null) {
            if (dialog_cate.isShowing()) {
                dialog_cate.dismiss();
            }
        }

        page=1;
        previousTotal = 0;
        loading = true;
        list.clear();
        bidStatementAdapterForAdmin.notifyDataSetChanged();
        if(!tv_date.getText().toString().trim().equals("") ){
            if(!tv_game.getText().toString().trim().equals("")){

                String dt = tv_date.getText().toString().trim();

                if(model.getName().equals("All")){
                    getAllBid(dt);

                }else {
                    getAllBid(dt);

                }
            }
        }

    }


    /**
     * Shows a toast instead of a dialog while the bid list is empty. Otherwise it shows user_list
     * in a searchable dialog held in dialog_cate.
     */
    public void Show_User_List_Dialog(TextView textView) {

        if(list.size()==0){
            Toast.makeText(activity, "No Any User Bid in This Game", Toast.LENGTH_SHORT).show();
        }else {

            View v = getLayoutInflater().inflate(R.layout.list_dialog_games, null);

            ((TextView) v.findViewById(R.id.text)).setText("Select User");
            ((TextView) v.findViewById(R.id.text)).setVisibility(View.VISIBLE);
            edtSearch = v.findViewById(R.id.edtSearch);
            edtSearch.setVisibility(View.VISIBLE);

            RecyclerView listView = v.findViewById(R.id.list);
            listView.setLayoutManager(new LinearLayoutManager(activity));
            userListItemAdapter = new UserListAdp(activity, user_list,"");
            listView.setAdapter(userListItemAdapter);

            dialog_cate = new Dialog(activity);
            dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_cate.setContentView(v);
            dialog_cate.show();

            Window window = dialog_cate.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);

            edtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Each change rebuilds userModels_search from users whose trimmed name or
                    // phone starts with the key, ignoring case. Example: key "98" matches every
                    // user whose phone begins with 98.
                    String key = s.toString().trim();

                    userModels_search.clear();

                    if (!key.equals("")) {

                        for (int i = 0; i < user_list.size(); i++) {
                            if (user_list.get(i).getName().trim().toLowerCase().startsWith(key.toLowerCase())
                                    || user_list.get(i).getPhone().trim().toLowerCase().startsWith(key.toLowerCase()))
                                userModels_search.add(user_list.get(i));
                        }

                        // With no match, or with an empty key, the full user_list is shown again
                        // rather than an empty list.
                        if ( userModels_search.size() > 0) {
                            userListItemAdapter = new UserListAdp(activity, userModels_search, "");
                            listView.setAdapter(userListItemAdapter);
                        } else {
                            userListItemAdapter = new UserListAdp(activity, user_list, "");
                            listView.setAdapter(userListItemAdapter);
                        }

                    } else {
                        userListItemAdapter = new UserListAdp(activity, user_list, "");
                        listView.setAdapter(userListItemAdapter);
                    }


                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        }

    }


    /**
     * Buffer for search matches, cleared on every text change.
     */
    ArrayList<UserModel> userModels_search = new ArrayList<>();
    /**
     * Resets both user lists to the "All" entry, then POSTs for the users the viewer may see. An
     * Agent_ID from the intent asks for that agent's users, an admin or super admin asks
     * get-all-user for the user type, and an agent asks for its own users. On success the users
     * are appended and today's bids are fetched with no user filter.
     */
    private void get_allUser(){

        Utils.ShowProgressDialog(activity,getString(R.string.Validating));
        user_list.clear();
        user_list_ids.clear();
        user_list.add(new UserModel("1","All","","",""));
        user_list_ids.add("All");
        userModel = user_list.get(0);

        JSONObject jsonObject = new JSONObject();
        try{
            String url="";
            if(Agent_ID==null) {

                if (Utils.userModel.getUser_type().equals(Utils.Admin) || Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
                    jsonObject.put("user_type", Utils.User);
                    url = Utils.BASE_URL + "get-all-user";

                } else if (Utils.userModel.getUser_type().equals(Utils.Agent)) {
                    jsonObject.put("agent_id", Utils.userModel.getUserid());
                    url = Utils.BASE_URL + "get-agent-user";

                }

            }else {
                jsonObject.put("agent_id", Agent_ID);
                url=Utils.BASE_URL+"get-agent-user";

            }
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                    (Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            Log.e("response",response.toString());
                            try {
                                Gson gson = new Gson();
                                if (response.getBoolean("success")) {

                                    JSONArray jsonArray=response.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        UserModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), UserModel.class);
                                        user_list.add(userModel);
                                        user_list_ids.add(userModel.getUserid());

                                    }
                                    // The progress dialog is hidden here because getAllBid shows
                                    // its own.
                                    Utils.HideProgressDialog(activity);

                                    String todayDate=Utils.Get_Date();
                                    // userModel is reset to "All" because getAllBid reads it to
                                    // build the URL.
                                    userModel = user_list.get(0);
                                    getAllBid(todayDate);


                                } else {
                                    Utils.setToast(activity, response.getString("message"));
                                    Utils.HideProgressDialog(activity);

                                }

                            } catch (Exception e) {
                                Utils.setToast(activity, e.toString());
                                Utils.HideProgressDialog(activity);

                            }


                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("error",error.toString());
                            Utils.HideProgressDialog(activity);

                        }
                    });
            // The shared queue's cache is cleared before sending, and the retry settings are the
            // same as in Get_Games.
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1));
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            requestQueue.add(jsonObjectRequest);

        }catch (Exception e){

        }


    }



}
