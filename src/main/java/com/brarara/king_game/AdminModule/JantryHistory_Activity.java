/*
 * Shows a 120-box panel of bid sums for one game and date, with row sums, a total and a win
 * summary. Bids come from an HTTP request and are kept only for users loaded earlier. Start-up
 * runs Get_Games, which picks the first game by order. ConfirmAdminAgent then fills user_list,
 * from stored JSON or from the server, before Set_Game requests bids, because getAllBid and
 * getUserBid drop any bid whose user id is not in user_list_ids. Every loader and filter first
 * calls in_it_panel_after_Save to replace panelModel and both adapters, then adds amounts into
 * boxes, and ends with update_row_count and a total. The date, game, user and agent pickers and
 * the without-agent checkbox all work on the shared fields: the filters reuse the bids already in
 * list and make no new request.
 */
package com.brarara.king_game.AdminModule;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.brarara.king_game.APICalling;
import com.brarara.king_game.Adapters.EnterPanelAdaptersForAdmin;
import com.brarara.king_game.Adapters.GamesListItemAdapter;
import com.brarara.king_game.Adapters.RowCountAdapters;
import com.brarara.king_game.Adapters.UserListAdp2;
import com.brarara.king_game.AppController;
import com.brarara.king_game.Model.BidModel;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.EntryPanelModel;
import com.brarara.king_game.Model.GameModel;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.Model.UserWinModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All screen state lives in fields that the view listeners and request callbacks share. Any new
 * load therefore clears list and bid_list_ids and rebuilds the panel before it adds anything.
 */
public class JantryHistory_Activity extends AppCompatActivity {

    ProgressDialog progressDialog;
    FirebaseAuth myAuth;
    DatabaseReference GamesRef, UserREf, BidRef;
    Activity activity;
    UserModel userModel;
    GameModel gameModel;
    /**
     * Games from get-game, sorted by ascending order value. Index 0 is the game selected at
     * start-up and again after the users arrive.
     */
    ArrayList<GameModel> game_list = new ArrayList<>();
    RecyclerView recyclerView, recyclerView1;
    /**
     * Every bid accepted by the last getAllBid or getUserBid, in reply order. The filter methods
     * rebuild the panel from it without a new request, and SetTotal sums its totals.
     */
    public ArrayList<BidModel> list = new ArrayList<>();
    /**
     * Filled only by getUserBidfordelete for the selected user. Because it is separate from list,
     * loading it leaves the panel and totals unchanged.
     */
    public ArrayList<BidModel> listfordel = new ArrayList<>();
    /**
     * Parallel to list, so entry i is the user id of list.get(i). Only getAllBid and getUserBid fill it.
     */
    public ArrayList<String> bid_list_ids = new ArrayList<>();
    /**
     * The current panel: 120 box sums, 120 per-box user id strings, per-box id and amount lists,
     * and a total kept as a string. in_it_panel_after_Save swaps in a new object each time, so a
     * reference taken before that call points at a stale panel.
     */
    EntryPanelModel panelModel;
    EnterPanelAdaptersForAdmin enterPanelAdapters;
    ListView listView;
    Dialog dialog_cate;
    RowCountAdapters rowCountAdapters;
    Toolbar toolbar;
    /**
     * Twelve row sums, one per ten boxes, shown in recyclerView1 through rowCountAdapters. That
     * adapter holds this same list object, so the list is cleared and refilled in place rather
     * than replaced.
     */
    ArrayList<Integer> list_count = new ArrayList<>();
    TextView tv_game,tv_date,tv_agents,tv_user;
    UserListAdp2 userListItemAdapter;
    /**
     * Users who bid in the last full load, headed by an "All" entry with id "1". Each entry's
     * biding holds that user's summed bid totals. The played-user count is this size minus one for
     * the head entry.
     */
    ArrayList<UserModel> filter_user_list = new ArrayList<>();
    /**
     * Ids at the same positions as filter_user_list, starting with "1" for the head entry. They
     * are used to find a user's entry when another of that user's bids arrives.
     */
    ArrayList<String> filter_user_list_id = new ArrayList<>();
    /**
     * Users whose bids this screen may show. user_list_ids holds their ids at the same positions.
     * Both loaders skip any bid whose user id is missing here, and FilterBids looks each bid's
     * user up by that index.
     */
    ArrayList<UserModel> user_list =new ArrayList<>();
    /**
     * Entries for the agent dialog. Index 0 is the "All" model created in onCreate, because
     * GetAgents adds userModel before any user is picked.
     */
    ArrayList<UserModel> agent_list =new ArrayList<>();
    ArrayList<String> agent_list_ids =new ArrayList<>();
    ArrayList<String> user_list_ids =new ArrayList<>();
    /**
     * Intent extra. When set, users come from get-agent-user for this agent and the agent filter
     * controls stay hidden.
     */
    String Agent_ID=null;
    int check_filter=0;
    CheckBox check_without_agent;
    Gson gson = new Gson();
    int play_count=0;
    TextView tv_result,tv_total_win,tv_played_count,tv_total;
    ArrayList<UserModel>userModels_search = new ArrayList<>();
    EditText edtSearch;
    /**
     * Set to 0 when the user dialog opens and to 1 when the agent dialog opens. Set_User reads it
     * to decide whether a pick changes the user or filters by agent.
     */
    int user_agent=0;
    /**
     * Win rows from the last Get_Winner3 reply, cleared at the start of each call.
     */
    ArrayList<UserWinModel> winModelArrayList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jantry);

        set_Toolbar();

        activity = this;

        // Falls back to the stored current user. The type checks below, in ConfirmAdminAgent and
        // in get_allUser all read this model.
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }
        // Null unless the opener passed an agent id. It selects the agent-scoped user query and
        // keeps the agent filters hidden.
        Agent_ID=getIntent().getStringExtra("Agent_ID");

        GamesRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Games);
        UserREf = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        BidRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Biddings);
        myAuth = FirebaseAuth.getInstance();
        progressDialog = new ProgressDialog(activity);
        myAuth = FirebaseAuth.getInstance();

        // Ten columns lay the 120 boxes out as twelve rows of ten, matching the twelve row sums
        // shown in recyclerView1.
        recyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 10));

        recyclerView1 = (RecyclerView) findViewById(R.id.RecyclerView1);
        recyclerView1.setLayoutManager(new LinearLayoutManager(activity));

        check_without_agent = (CheckBox) findViewById(R.id.check_without_agent);
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_total_win = (TextView) findViewById(R.id.tv_total_win);
        tv_agents = (TextView) findViewById(R.id.tv_agents);
        tv_user = (TextView) findViewById(R.id.tv_user);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_played_count = (TextView) findViewById(R.id.tv_played_count);
        tv_game = (TextView) findViewById(R.id.tv_game);
        tv_date = (TextView) findViewById(R.id.tv_date);

        // Must run after both RecyclerViews are found, since it sets their adapters. It must also
        // run before any load or filter, which all write into panelModel and notify
        // enterPanelAdapters.
        in_it_panel_after_Save();
        // A preset date lets Set_Game start a bid load as soon as the first game is chosen,
        // because it fetches only when tv_date is non-empty.
        tv_date.setText(Utils.Get_Date2());
        tv_user.setText("All");
        GameModel gameModel1 = new GameModel("All","All","","","");
        // userModel starts as the "All" entry with id "1". The first load therefore fetches every
        // user's bids with no userid parameter and rebuilds filter_user_list.
        userModel = new UserModel("1","All","","","");

        // Starts the start-up chain. The game reply picks the first game, loads users and then
        // bids, and requests the win summary.
        Get_Games();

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
        tv_agents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Show_Agent_List_Dialog(tv_agents);
            }
        });
        // Builds a text code from the current box sums. Each box with a positive sum adds its
        // number and the sum in brackets, and the entries are joined with no separator. For
        // example, a sum of 50 at index 4 and 10 at index 23 gives "05(50)24(10)".
        findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Integer> list_box1 = new ArrayList<>();
                list_box1.addAll(panelModel.getBox());
                String code="";
                // Reads the value of every box, taking index i as box i + 1, so the code covers
                // all boxes whether or not they are on screen.
                for (int i=0;i<list_box1.size();i++) {
                    String str = String.valueOf(list_box1.get(i));
                    if (!str.equals("")) {
                        int n = Integer.parseInt(str);
                        if (n > 0) {
                            int p = i + 1;
                            // Box numbers 1 to 9 get a leading zero, and box 100 (index 99) is
                            // written as "00". All others are plain numbers, so index 105 with a
                            // sum of 20 gives "106(20)".
                            if (p<=9) {
                                code = code + "0" + (p)+"("+n+")";
                            } else if (p == 100) {
                                code = code + "00("+n+")";
                            } else {
                                code = code +(p)+"("+n+")";
                            }
                        }
                    }
                }
                // An empty code means no box holds a positive sum, so only a toast is shown.
                if (code.length()>0) {

                    final String finalCode = code;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Code");
                    builder.setMessage(code);
                    builder.setPositiveButton(getString(R.string.Copy), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The clipboard gets the same code the dialog shows, under the label
                            // "Code".
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Code", finalCode);
                            clipboard.setPrimaryClip(clip);
                            Utils.setToast(activity, "Code Copied");
                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();

                } else {
                    Utils.setToast(activity,"No Have Data In Boxes");
                }
            }
        });

        // The agent checkbox and agent picker appear only on an unscoped screen, and only for
        // Admin or Super_Admin users.
        if (Agent_ID ==null) {
            if (Utils.userModel.getUser_type().equals(Utils.Super_Admin)||Utils.userModel.getUser_type().equals(Utils.Admin)) {
                findViewById(R.id.llcheckagent).setVisibility(View.VISIBLE);
                findViewById(R.id.llagents).setVisibility(View.VISIBLE);
            }
        }
        // The delete icon and the win summary row are shown only to Super_Admin users.
        if (Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
            findViewById(R.id.ivDel).setVisibility(View.VISIBLE);
            findViewById(R.id.rlwin).setVisibility(View.VISIBLE);
        }

        // Checking rebuilds the panel from bids of users whose agent_type is Admin, Super_Admin or
        // empty. Unchecking rebuilds it from every loaded bid. Neither starts a new request.
        check_without_agent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    FilterBids();
                } else {
                    FilterNotBids();
                }
            }
        });

        findViewById(R.id.ivDel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Runs after userModel has been set to the "All" entry, which GetAgents puts first in
        // agent_list.
        GetAgents();
    }

    private void GetAgents() {
        // Reads agents from a stored JSON string, not from the network. If the string is empty,
        // success is false or parsing fails, agent_list keeps only its first entry. agent_list_ids
        // gets no id for that first entry, so its positions are one behind agent_list.
        agent_list.add(userModel);
        String AllUserStringData = Utils.GetString(activity, Utils.AllAgents);
        if (!AllUserStringData.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(AllUserStringData);
                Gson gson = new Gson();
                if (jsonObject.getBoolean("success")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        UserModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), UserModel.class);
                        agent_list.add(userModel);
                        agent_list_ids.add(userModel.getUserid());
                    }
                }
            } catch (Exception e) {

            }


        }

    }

    /**
     * Rebuilds the panel from the loaded bids of users whose agent_type is Admin, Super_Admin or
     * empty, so bids of users under an Agent are left out. Each bid's user is found in user_list
     * by the index of its id in user_list_ids. Amounts are added with the same box mapping the
     * loaders use, but only box sums and per-box id strings are filled, not the per-user amount
     * lists.
     */
    private void FilterBids() {
        // Starts from a new empty panel, so filtering again never adds onto earlier sums.
        in_it_panel_after_Save();
        ArrayList<BidModel> list_bids = new ArrayList<>();
        for (int u=0;u<list.size();u++) {
            final BidModel transactionModel = list.get(u);

            int index = user_list_ids.indexOf(transactionModel.getUserid());
            UserModel userModel1 = user_list.get(index);
            if (userModel1.getAgent_type().equals(Utils.Admin)|| userModel1.getAgent_type().equals(Utils.Super_Admin)|| userModel1.getAgent_type().equals("")) {
                Log.e("getBid_string",transactionModel.getBid_string()+"/");
                list_bids.add(transactionModel);
                // A JODI bid can carry several numbers. bid_string and bid_amount_str are
                // comma-separated lists read in parallel, so "5,23" with "10,20" adds 10 to number
                // 5 and 20 to number 23. Without a comma, each whole string is one number and one
                // amount.
                if (transactionModel.getBid_type().equals("JODI")) {
                    ArrayList list = new ArrayList();
                    ArrayList<String> bid_am_list = new ArrayList();
                    if (transactionModel.getBid_amount_str().contains(",")) {
                        bid_am_list.addAll(Arrays.asList(transactionModel.getBid_amount_str().split(",")));
                        list.addAll(Arrays.asList((transactionModel.getBid_string()).split(",")));
                    } else {
                        bid_am_list.add(transactionModel.getBid_amount_str());
                        list.add(transactionModel.getBid_string());
                    }
                    for (int i = 0; i < bid_am_list.size(); i++) {
                        int amount = Integer.parseInt(bid_am_list.get(i));
                        int box_no = Integer.parseInt((String) list.get(i));
                        // Number 0 goes to the last JODI slot, index 99. Numbers 1 to 99 go to
                        // index n minus 1, so 23 lands at index 22.
                        if (box_no == 0) {
                            panelModel.getBox().set(99, panelModel.getBox().get(99) + amount);
                            panelModel.setTotal(Integer.parseInt(panelModel.getTotal()) + amount+"");
                            panelModel.setClientGame(gameModel.getName());
                            // Each box keeps a "/"-terminated string of user ids, for example
                            // "u1/" and then "u1/u2/". A user is appended only when a substring
                            // test finds the id absent.
                            if (!panelModel.getBid_user_ids().get(99).contains(transactionModel.getUserid())) {
                                String str = panelModel.getBid_user_ids().get(99);
                                str = str + transactionModel.getUserid() + "/";
                                panelModel.getBid_user_ids().set(99, str);
                            }
                        } else {
                            panelModel.getBox().set(box_no - 1, ((Integer) panelModel.getBox().get(box_no - 1)).intValue() + amount);
                            panelModel.setTotal((Integer.parseInt(panelModel.getTotal()) + amount)+"");
                            if (!panelModel.getBid_user_ids().get(box_no - 1).contains(transactionModel.getUserid())) {
                                String str = panelModel.getBid_user_ids().get(box_no - 1);
                                str = str + transactionModel.getUserid() + "/";
                                panelModel.getBid_user_ids().set(box_no - 1, str);
                            }
                        }
                    }
                } else if (transactionModel.getBid_type().equals("HARUP")) {
                    ArrayList list = new ArrayList();
                    ArrayList<String> bid_am_list = new ArrayList();
                    if (transactionModel.getBid_amount_str().contains(",")) {
                        bid_am_list.addAll(Arrays.asList((transactionModel.getBid_amount_str()).split(",")));
                        list.addAll(Arrays.asList((transactionModel.getBid_string()).split(",")));
                    } else {
                        bid_am_list.add(transactionModel.getBid_amount_str());
                        list.add(transactionModel.getBid_string());
                    }
                    for (int i = 0; i < bid_am_list.size(); i++) {
                        int amount = Integer.parseInt(bid_am_list.get(i));
                        int box_no = Integer.parseInt((String) list.get(i));
                        if (box_no == 0) {
                            box_no = 109;
                        } else if (box_no == 10) {
                            box_no = 119;
                        } else {
                            box_no = box_no + 100;
                            box_no = box_no - 1;
                        }
                        panelModel.getBox().set(box_no, ((Integer) panelModel.getBox().get(box_no)).intValue() + amount);
                        panelModel.setTotal((Integer.parseInt(panelModel.getTotal()) + amount)+"");
                        if (!panelModel.getBid_user_ids().get(box_no).contains(transactionModel.getUserid())) {
                            String str = panelModel.getBid_user_ids().get(box_no);
                            str = str + transactionModel.getUserid() + "/";
                            panelModel.getBid_user_ids().set(box_no, str);
                        }
                    }
                }
            }
        }

        // Totals and row sums refresh only when some bid matched. Otherwise the empty panel set up
        // at the start stays on screen and a toast reports it.
        if (list_bids.size()>0) {
            panelModel.getBidModels().addAll(list_bids);
            enterPanelAdapters.notifyDataSetChanged();
            tv_total.setText(panelModel.getTotal());
            update_row_count();
            // The shown total is the sum of the matched bids' own totals, which overwrites the box
            // total set just above.
            SetFilterTotal(list_bids);
        } else {
            Toast.makeText(activity, "No Any Agents User Bid In This game", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Rebuilds the panel from bids of users of type Agent whose agent_id is the given agent.
     * Every bid of each such user found in bid_list_ids is taken here.
     */
    private void FilterBidsByAgent(UserModel userModel) {
        in_it_panel_after_Save();
        ArrayList<BidModel> list_bids = new ArrayList<>();
        // Walks user_list for Agent users of the chosen agent, then scans bid_list_ids for each
        // one. Bids are therefore grouped by user in user_list order, not in reply order.
        for (int u=0;u<user_list.size();u++)  {
            if (user_list.get(u).getAgent_type().equals(Utils.Agent) && user_list.get(u).getAgent_id().equals(userModel.getUserid())) {
                for (int index = 0; index < bid_list_ids.size(); index++) {
                if (bid_list_ids.get(index).equals(user_list.get(u).getUserid())) {
                    // bid_list_ids runs parallel to list, so the matching index selects this
                    // user's bid.
                    final BidModel transactionModel = list.get(index);
                    Log.e("getBid_string",transactionModel.getBid_string()+"/");
                    list_bids.add(transactionModel);
                    if (transactionModel.getBid_type().equals("JODI")) {
                        ArrayList list = new ArrayList();
                        ArrayList<String> bid_am_list = new ArrayList();
                        if (transactionModel.getBid_amount_str().contains(",")) {
                            bid_am_list.addAll(Arrays.asList(transactionModel.getBid_amount_str().split(",")));
                            list.addAll(Arrays.asList((transactionModel.getBid_string()).split(",")));
                        } else {
                            bid_am_list.add(transactionModel.getBid_amount_str());
                            list.add(transactionModel.getBid_string());
                        }
                        for (int i = 0; i < bid_am_list.size(); i++) {
                            int amount = Integer.parseInt(bid_am_list.get(i));
                            int box_no = Integer.parseInt((String) list.get(i));
                            if (box_no == 0) {
                                panelModel.getBox().set(99, panelModel.getBox().get(99) + amount);
                                panelModel.setTotal(Integer.parseInt(panelModel.getTotal()) + amount+"");
                                panelModel.setClientGame(gameModel.getName());
                                if (!panelModel.getBid_user_ids().get(99).contains(transactionModel.getUserid())) {
                                    String str = panelModel.getBid_user_ids().get(99);
                                    str = str + transactionModel.getUserid() + "/";
                                    panelModel.getBid_user_ids().set(99, str);
                                }
                            } else {
                                panelModel.getBox().set(box_no - 1, ((Integer) panelModel.getBox().get(box_no - 1)).intValue() + amount);
                                panelModel.setTotal((Integer.parseInt(panelModel.getTotal()) + amount)+"");
                                if (!panelModel.getBid_user_ids().get(box_no - 1).contains(transactionModel.getUserid())) {
                                    String str = panelModel.getBid_user_ids().get(box_no - 1);
                                    str = str + transactionModel.getUserid() + "/";
                                    panelModel.getBid_user_ids().set(box_no - 1, str);
                                }
                            }
                        }
                    } else if (transactionModel.getBid_type().equals("HARUP")) {
                        ArrayList list = new ArrayList();
                        ArrayList<String> bid_am_list = new ArrayList();
                        if (transactionModel.getBid_amount_str().contains(",")) {
                            bid_am_list.addAll(Arrays.asList((transactionModel.getBid_amount_str()).split(",")));
                            list.addAll(Arrays.asList((transactionModel.getBid_string()).split(",")));
                        } else {
                            bid_am_list.add(transactionModel.getBid_amount_str());
                            list.add(transactionModel.getBid_string());
                        }
                        for (int i = 0; i < bid_am_list.size(); i++) {
                            int amount = Integer.parseInt(bid_am_list.get(i));
                            int box_no = Integer.parseInt((String) list.get(i));
                            if (box_no == 0) {
                                box_no = 109;
                            } else if (box_no == 10) {
                                box_no = 119;
                            } else {
                                box_no = box_no + 100;
                                box_no = box_no - 1;
                            }
                            panelModel.getBox().set(box_no, ((Integer) panelModel.getBox().get(box_no)).intValue() + amount);
                            panelModel.setTotal((Integer.parseInt(panelModel.getTotal()) + amount)+"");
                            if (!panelModel.getBid_user_ids().get(box_no).contains(transactionModel.getUserid())) {
                                String str = panelModel.getBid_user_ids().get(box_no);
                                str = str + transactionModel.getUserid() + "/";
                                panelModel.getBid_user_ids().set(box_no, str);
                            }
                        }
                    }
                }
                }

            }
        }


        if (list_bids.size()>0) {
            // check_filter becomes 1 only when an agent filter matched at least one bid.
            check_filter=1;
            panelModel.getBidModels().addAll(list_bids);
            enterPanelAdapters.notifyDataSetChanged();
            tv_total.setText(panelModel.getTotal());
            update_row_count();
            SetFilterTotal(list_bids);
        } else {
            Toast.makeText(activity, "No Any User Of This Agent Bid In This game", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Rebuilds the panel from every loaded bid with no user check. This is the state shown after
     * unchecking the box or picking the "All" agent. Like the other filters, it fills box sums and
     * per-box id strings but not the per-user amount lists, and it ends with SetTotal's sum over
     * all loaded bids.
     */
    private void FilterNotBids() {
        in_it_panel_after_Save();
        for (int u=0;u<list.size();u++) {
            final BidModel transactionModel = list.get(u);
            Log.e("getBid_string",transactionModel.getBid_string()+"");

            if (transactionModel.getBid_type().equals("JODI")) {
                // This local list shadows the field only inside the branch. The loop bound above
                // and the addAll at the end still read the field.
                ArrayList list = new ArrayList();
                ArrayList<String> bid_am_list = new ArrayList();
                if (transactionModel.getBid_amount_str().contains(",")) {
                    bid_am_list.addAll(Arrays.asList(transactionModel.getBid_amount_str().split(",")));
                    list.addAll(Arrays.asList((transactionModel.getBid_string()).split(",")));
                } else {
                    bid_am_list.add(transactionModel.getBid_amount_str());
                    list.add(transactionModel.getBid_string());
                }
                for (int i = 0; i < bid_am_list.size(); i++) {
                    int amount = Integer.parseInt(bid_am_list.get(i));
                    int box_no = Integer.parseInt((String) list.get(i));
                    if (box_no == 0) {
                        panelModel.getBox().set(99, panelModel.getBox().get(99) + amount);
                        panelModel.setTotal(Integer.parseInt(panelModel.getTotal()) + amount+"");
                        panelModel.setClientGame(gameModel.getName());
                        if (!panelModel.getBid_user_ids().get(99).contains(transactionModel.getUserid())) {
                            String str = panelModel.getBid_user_ids().get(99);
                            str = str + transactionModel.getUserid() + "/";
                            panelModel.getBid_user_ids().set(99, str);
                        }
                    } else {
                        panelModel.getBox().set(box_no - 1, ((Integer) panelModel.getBox().get(box_no - 1)).intValue() + amount);
                        panelModel.setTotal((Integer.parseInt(panelModel.getTotal()) + amount)+"");
                        if (!panelModel.getBid_user_ids().get(box_no - 1).contains(transactionModel.getUserid())) {
                            String str = panelModel.getBid_user_ids().get(box_no - 1);
                            str = str + transactionModel.getUserid() + "/";
                            panelModel.getBid_user_ids().set(box_no - 1, str);
                        }
                    }
                }
            } else if (transactionModel.getBid_type().equals("HARUP")) {
                ArrayList list = new ArrayList();
                ArrayList<String> bid_am_list = new ArrayList();
                if (transactionModel.getBid_amount_str().contains(",")) {
                    bid_am_list.addAll(Arrays.asList((transactionModel.getBid_amount_str()).split(",")));
                    list.addAll(Arrays.asList((transactionModel.getBid_string()).split(",")));
                } else {
                    bid_am_list.add(transactionModel.getBid_amount_str());
                    list.add(transactionModel.getBid_string());
                }
                for (int i = 0; i < bid_am_list.size(); i++) {
                    int amount = Integer.parseInt(bid_am_list.get(i));
                    int box_no = Integer.parseInt((String) list.get(i));
                    if (box_no == 0) {
                        box_no = 109;
                    } else if (box_no == 10) {
                        box_no = 119;
                    } else {
                        box_no = box_no + 100;
                        box_no = box_no - 1;
                    }
                    panelModel.getBox().set(box_no, ((Integer) panelModel.getBox().get(box_no)).intValue() + amount);
                    panelModel.setTotal((Integer.parseInt(panelModel.getTotal()) + amount)+"");
                    if (!panelModel.getBid_user_ids().get(box_no).contains(transactionModel.getUserid())) {
                        String str = panelModel.getBid_user_ids().get(box_no);
                        str = str + transactionModel.getUserid() + "/";
                        panelModel.getBid_user_ids().set(box_no, str);
                    }
                }
            }
        }

        // The shadowing local is out of scope here, so the whole field list of loaded bids is
        // attached to the panel.
        panelModel.getBidModels().addAll(list);
        enterPanelAdapters.notifyDataSetChanged();
        tv_total.setText(panelModel.getTotal());
        update_row_count();
        SetTotal();
    }

    /**
     * Opens a date picker that starts on today and cannot go past today. A pick is written to
     * tv_date as dd-MM-yyyy, bids for the current game are reloaded through getAllBid, and the win
     * summary is reloaded.
     */
    public void Select_Date() {
        final Calendar myCalendar = Calendar.getInstance();
        final DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker v, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // The picker's month is zero-based, as Calendar.MONTH expects, so it is set
                // without adjustment.
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                String d = sdf.format(myCalendar.getTime());
                tv_date.setText(d);
                // Each branch calls getAllBid. That method adds a userid parameter itself when a
                // single user is selected, so the request still follows userModel.
                if (gameModel != null && !tv_game.getText().toString().trim().equals("")) {
                    if (tv_user.getText().toString().trim().equals("")) {
                        getAllBid(d);
                    } else if (tv_user.getText().toString().trim().equals("All")) {
                        getAllBid(d);
                    } else {
                        getAllBid(d);
                    }
                }
                // Win totals depend only on game and date, so they reload whenever a game is set,
                // even with an empty game label.
                if (gameModel != null) {
                    Get_Winner3();
                }
            }

        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }


    /**
     * Installs the layout's toolbar as the action bar. onCreate calls this first, before the other
     * views are looked up.
     */
    private void set_Toolbar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

      /**
       * The full loader. It clears the bids and the panel, then requests the current game's bids
       * for date s. For each accepted bid it adds amounts to boxes, records which users bid on
       * each box with their summed amounts, and tallies each user's bid total for the user dialog.
       * A bid is accepted only if its user is in user_list_ids and both its number and amount
       * strings are non-empty. The agent label goes back to "All" because the new panel carries no
       * agent filter.
       */
      public void getAllBid(String s) {
        play_count=0;
          tv_played_count.setText("Play User (0)");
          list.clear();
          bid_list_ids.clear();
          in_it_panel_after_Save();
          tv_agents.setText("All");
          enterPanelAdapters.notifyDataSetChanged();
          Utils.ShowProgressDialog(activity, getString(R.string.Validating));
          tv_total.setText("0");
          String url = "";
         // With "All" selected, the played-user list restarts from its head entry and the URL has
         // no userid. Otherwise the URL names the one user and filter_user_list keeps its earlier
         // entries.
         if (userModel.getName().equals("All")) {
              filter_user_list.clear();
              filter_user_list_id.clear();
              filter_user_list_id.add("1");
              filter_user_list.add(new UserModel("1","All","","",""));
              url = Utils.BASE_URL+"getFilteredBids-old?date="+s+"&gameid="+gameModel.getKey();
          } else {
              url = Utils.BASE_URL+"getFilteredBids-old?date="+s+"&gameid="+gameModel.getKey()+"&userid="+userModel.getUserid();
          }



         APICalling.CallGetBidAPI(activity, url, new Common.APISuccessListener() {
             @Override public void onSuccessReceived(String success) {
                 Utils.HideProgressDialog(activity);
                 // An empty reply leaves the cleared panel on screen. Any exception while parsing
                 // skips the refresh steps after the loop.
                 if (!success.equals("")) {
                     try {
                         JSONObject jsonObject = new JSONObject(success);
                         JSONArray jsonArray = jsonObject.getJSONArray("data");
                         for (int m=0;m<jsonArray.length();m++) {
                             BidModel transactionModel = gson.fromJson(jsonArray.getJSONObject(m).toString(), BidModel.class);
                             if (user_list_ids.contains(transactionModel.getUserid())) {
                                 if (!transactionModel.getBid_amount_str().equals("")&& !transactionModel.getBid_string().equals("")) {
                                     // amb starts as this bid's total and feeds the user's running
                                     // bid total in filter_user_list.
                                     int amb = Utils.GetINT(transactionModel.getTotal());
                                     // A user's first bid adds their user_list entry with biding
                                     // set to this total. Later bids add to it, so totals of 40
                                     // then 60 leave biding at 100. The entry is the same object
                                     // as in user_list, so its biding changes there too.
                                     if (userModel.getName().equals("All") && !filter_user_list_id.contains(transactionModel.getUserid())) {
                                         UserModel model = user_list.get(user_list_ids.indexOf(transactionModel.getUserid()));
                                         model.setBiding(amb+"");
                                         filter_user_list.add(model);
                                         filter_user_list_id.add(transactionModel.getUserid());
                                     } else {
                                         int index = filter_user_list_id.indexOf(transactionModel.getUserid());
                                         if (index>-1){
                                             UserModel model = filter_user_list.get(index);
                                             amb = amb+Utils.GetINT(model.getBiding());
                                             model.setBiding(amb+"");
                                             filter_user_list.set(index,model);
                                         }
                                     }

                                     // list and bid_list_ids grow together, so a bid and its user
                                     // id always share an index.
                                     list.add(transactionModel);
                                     bid_list_ids.add(transactionModel.getUserid());
                                     Log.e("getBid_string",transactionModel.getBid_string()+"/");
                                     if (transactionModel.getBid_type().equals("JODI")) {
                                         // This local list shadows the field until the branch
                                         // ends, so list.get(i) below reads the split numbers, not
                                         // bids.
                                         ArrayList list = new ArrayList();
                                         ArrayList<String> bid_am_list = new ArrayList();
                                         if (transactionModel.getBid_amount_str().contains(",")) {
                                             bid_am_list.addAll(Arrays.asList(transactionModel.getBid_amount_str().split(",")));
                                             list.addAll(Arrays.asList((transactionModel.getBid_string()).split(",")));
                                         } else {
                                             bid_am_list.add(transactionModel.getBid_amount_str());
                                             list.add(transactionModel.getBid_string());
                                         }
                                         for (int i = 0; i < bid_am_list.size(); i++) {
                                             int amount = (int) Integer.parseInt(bid_am_list.get(i));
                                             int box_no = Integer.parseInt((String) list.get(i));
                                             if (box_no == 0) {
                                                 panelModel.getBox().set(99, panelModel.getBox().get(99) + amount);
                                                 panelModel.setTotal(Integer.parseInt(panelModel.getTotal()) + amount+"");
                                                 panelModel.setClientGame(gameModel.getName());

                                                 // First bid by this user on the box. The id is added
                                                 // to the box's id string and id list, and an entry
                                                 // "amount/userid/name/phone" is added. Any "/" is
                                                 // removed from the name, so splitting on "/" keeps
                                                 // the amount at position 0.
                                                 if (!panelModel.getBid_user_ids().get(99).contains(transactionModel.getUserid())) {
                                                     String str = panelModel.getBid_user_ids().get(99);
                                                     str = str + transactionModel.getUserid() + "/";
                                                     panelModel.getBid_user_ids().set(99, str);
                                                     panelModel.getIds_list().get(99).add(transactionModel.getUserid());
                                                     panelModel.getUser_am_list().get(99).add((amount+"") + "/" + transactionModel.getUserid() + "/" + transactionModel.getUsername().replace("/", "") + "/" + transactionModel.getUserphone());

                                                 } else {
                                                     // Repeat bid on the same box. The code finds the
                                                     // user's position in the box's id list and rewrites
                                                     // that entry with the summed amount, so amounts of
                                                     // 20 then 30 give an entry starting "50/".
                                                     int index = panelModel.getIds_list().get(99).indexOf(transactionModel.getUserid());
                                                     if (index > -1) {
                                                         int am = Utils.GetINT(panelModel.getUser_am_list().get(99).get(index).split("/")[0].trim());
                                                         am = am + amount;
                                                         panelModel.getUser_am_list().get(99).set(index, (am + "") + "/" + transactionModel.getUserid() + "/" + transactionModel.getUsername().replace("/", "") + "/" + transactionModel.getUserphone());
                                                     }
                                                 }

                                             } else {
                                                 panelModel.getBox().set(box_no - 1, ((Integer) panelModel.getBox().get(box_no - 1)).intValue() + amount);
                                                 panelModel.setTotal((Integer.parseInt(panelModel.getTotal()) + amount)+"");
                                                 if (!panelModel.getBid_user_ids().get(box_no - 1).contains(transactionModel.getUserid())) {
                                                     String str = panelModel.getBid_user_ids().get(box_no - 1);
                                                     str = str + transactionModel.getUserid() + "/";
                                                     panelModel.getBid_user_ids().set(box_no - 1, str);
                                                     panelModel.getIds_list().get(box_no - 1).add(transactionModel.getUserid());
                                                     panelModel.getUser_am_list().get(box_no - 1).add((amount+"") + "/" + transactionModel.getUserid() + "/" + transactionModel.getUsername().replace("/", "") + "/" + transactionModel.getUserphone());

                                                 } else {
                                                     // Same running-sum update for numbers 1 to 99, at
                                                     // index box_no minus 1.
                                                     int index = panelModel.getIds_list().get(box_no - 1).indexOf(transactionModel.getUserid());
                                                     if (index > -1) {
                                                         int am = Utils.GetINT(panelModel.getUser_am_list().get(box_no - 1).get(index).split("/")[0].trim());
                                                         am = am + amount;
                                                         panelModel.getUser_am_list().get(box_no - 1).set(index, (am + "") + "/" + transactionModel.getUserid() + "/" + transactionModel.getUsername().replace("/", "") + "/" + transactionModel.getUserphone());
                                                     }
                                                 }
                                             }
                                         }
                                     } else if (transactionModel.getBid_type().equals("HARUP")) {
                                         ArrayList list = new ArrayList();
                                         ArrayList<String> bid_am_list = new ArrayList();
                                         if (transactionModel.getBid_amount_str().contains(",")) {
                                             bid_am_list.addAll(Arrays.asList((transactionModel.getBid_amount_str()).split(",")));
                                             list.addAll(Arrays.asList((transactionModel.getBid_string()).split(",")));
                                         } else {
                                             bid_am_list.add(transactionModel.getBid_amount_str());
                                             list.add(transactionModel.getBid_string());
                                         }
                                         for (int i = 0; i < bid_am_list.size(); i++) {
                                             int amount = (int) Integer.parseInt(bid_am_list.get(i));
                                             int box_no = Integer.parseInt((String) list.get(i));
                                             if (box_no == 0) {
                                                 box_no = 109;
                                             } else if (box_no == 10) {
                                                 box_no = 119;
                                             } else {
                                                 box_no = box_no + 100;
                                                 box_no = box_no - 1;
                                             }
                                             panelModel.getBox().set(box_no, ((Integer) panelModel.getBox().get(box_no)).intValue() + amount);
                                             panelModel.setTotal((Integer.parseInt(panelModel.getTotal()) + amount)+"");
                                             // HARUP slots track users the same way as JODI: one
                                             // id-string append and one amount entry per user,
                                             // with later bids summed into that entry.
                                             if (!panelModel.getBid_user_ids().get(box_no).contains(transactionModel.getUserid())) {
                                                 String str = panelModel.getBid_user_ids().get(box_no);
                                                 str = str + transactionModel.getUserid() + "/";
                                                 panelModel.getBid_user_ids().set(box_no, str);
                                                 panelModel.getIds_list().get(box_no).add(transactionModel.getUserid());
                                                 panelModel.getUser_am_list().get(box_no).add((amount+"") + "/" + transactionModel.getUserid() + "/" + transactionModel.getUsername().replace("/", "") + "/" + transactionModel.getUserphone());

                                             } else {
                                                 int index = panelModel.getIds_list().get(box_no).indexOf(transactionModel.getUserid());
                                                 if (index > -1) {
                                                     int am = Utils.GetINT(panelModel.getUser_am_list().get(box_no).get(index).split("/")[0].trim());
                                                     am = am + amount;
                                                     panelModel.getUser_am_list().get(box_no).set(index, (am + "") + "/" + transactionModel.getUserid() + "/" + transactionModel.getUsername().replace("/", "") + "/" + transactionModel.getUserphone());
                                                 }
                                             }
                                         }
                                     }
                                 }
                             }

                         }

                         // Minus one leaves out the "All" head entry. With "All" selected and two
                         // distinct users bidding, this shows "Play User (2)".
                         tv_played_count.setText("Play User ("+(filter_user_list.size()-1)+")");

                         // Refreshes the adapter on the current panel and then the row sums. The
                         // shown total ends as SetTotal's sum of the accepted bids' totals, not
                         // the box total.
                         panelModel.getBidModels().addAll(list);
                         enterPanelAdapters.notifyDataSetChanged();

                         tv_total.setText(panelModel.getTotal());

                         update_row_count();
                         SetTotal();

                     } catch (Exception e) { e.printStackTrace(); }
                 }
             }
         });

      }

      /**
       * Loads bids for the chosen game and date into the box sums only. Unlike getAllBid, it
       * records no per-box users and no played-user list.
       */
      public void getUserBid(String s) {

        list.clear();
          bid_list_ids.clear();
          in_it_panel_after_Save();
          enterPanelAdapters.notifyDataSetChanged();
          Utils.ShowProgressDialog(activity, getString(R.string.Validating));
          tv_total.setText("0");
          String url="";
         // Same URL choice as getAllBid. With "All" it also resets filter_user_list to its head
         // entry, and this method adds no users after it.
         if (userModel.getName().equals("All")) {
              filter_user_list_id.clear();
              filter_user_list.clear();
              filter_user_list_id.add("1");
              filter_user_list.add(new UserModel("1","All","","",""));
              url = Utils.BASE_URL+"getFilteredBids-old?date="+s+"&gameid="+gameModel.getKey();
          } else {
              url = Utils.BASE_URL+"getFilteredBids-old?date="+s+"&gameid="+gameModel.getKey()+"&userid="+userModel.getUserid();
          }
          Log.e("url",url);

         APICalling.CallGetBidAPI(activity, url, new Common.APISuccessListener() {
             @Override public void onSuccessReceived(String success) {
                 Utils.HideProgressDialog(activity);
                 if (!success.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(success);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int m=0;m<jsonArray.length();m++) {
                            BidModel transactionModel = gson.fromJson(jsonArray.getJSONObject(m).toString(), BidModel.class);
                            if (user_list_ids.contains(transactionModel.getUserid())) {
                                if (!transactionModel.getBid_amount_str().equals("") && !transactionModel.getBid_string().equals("")) {
                                    list.add(transactionModel);
                                    bid_list_ids.add(transactionModel.getUserid());
                                    Log.e("getBid_string", transactionModel.getBid_string()+"/");
                                    if (transactionModel.getBid_type().equals("JODI")) {
                                        ArrayList list = new ArrayList();
                                        ArrayList<String> bid_am_list = new ArrayList();
                                        if (transactionModel.getBid_amount_str().contains(",")) {
                                            bid_am_list.addAll(Arrays.asList((transactionModel.getBid_amount_str()).split(",")));
                                            list.addAll(Arrays.asList((transactionModel.getBid_string()).split(",")));
                                        } else {
                                            bid_am_list.add(transactionModel.getBid_amount_str());
                                            list.add(transactionModel.getBid_string());
                                        }
                                        for (int i = 0; i < bid_am_list.size(); i++) {
                                            int amount = (int) Integer.parseInt(bid_am_list.get(i));
                                            int box_no = Integer.parseInt((String) list.get(i));
                                            // Same box mapping as getAllBid, but only sums and the
                                            // panel total change: no user ids or per-user amounts
                                            // are recorded.
                                            if (box_no == 0) {
                                                panelModel.getBox().set(99, panelModel.getBox().get(99) + amount);
                                                panelModel.setTotal(Integer.parseInt(panelModel.getTotal()) + amount+"");
                                                panelModel.setClientGame(gameModel.getName());
                                            } else {
                                                panelModel.getBox().set(box_no - 1, ((Integer) panelModel.getBox().get(box_no - 1)).intValue() + amount);
                                                panelModel.setTotal((Integer.parseInt(panelModel.getTotal()) + amount)+"");
                                            }
                                        }
                                    } else if (transactionModel.getBid_type().equals("HARUP")) {
                                        ArrayList list = new ArrayList();
                                        ArrayList<String> bid_am_list = new ArrayList();
                                        if (transactionModel.getBid_amount_str().contains(",")) {
                                            bid_am_list.addAll(Arrays.asList((transactionModel.getBid_amount_str()).split(",")));
                                            list.addAll(Arrays.asList((transactionModel.getBid_string()).split(",")));
                                        } else {
                                            bid_am_list.add(transactionModel.getBid_amount_str());
                                            list.add(transactionModel.getBid_string());
                                        }
                                        for (int i = 0; i < bid_am_list.size(); i++) {
                                            int amount = (int) Integer.parseInt(bid_am_list.get(i));
                                            int box_no = Integer.parseInt((String) list.get(i));
                                            if (box_no == 0) {
                                                box_no = 109;
                                            } else if (box_no == 10) {
                                                box_no = 119;
                                            } else {
                                                box_no = box_no + 100;
                                                box_no = box_no - 1;
                                            }
                                            panelModel.getBox().set(box_no, ((Integer) panelModel.getBox().get(box_no)).intValue() + amount);
                                            panelModel.setTotal((Integer.parseInt(panelModel.getTotal()) + amount)+"");
                                        }
                                    }
                                }
                            }

                        }

                        panelModel.getBidModels().addAll(list);
                        enterPanelAdapters.notifyDataSetChanged();
                        tv_total.setText(panelModel.getTotal());
                        update_row_count();
                        SetTotal();

                    } catch (Exception e) {
                    }
                 } else {
                     Utils.HideProgressDialog(activity);
                 }

             }
         });
      }

    /**
     * Fetches the selected user's bids for the current game and date s into listfordel, keeping
     * those with non-empty number and amount strings, and shows the count in a toast. The userid
     * parameter is always added, so with the "All" entry selected the request names user "1".
     * Neither list nor the panel is touched.
     */
    public void getUserBidfordelete(String s) {
        listfordel.clear();
        Utils.ShowProgressDialog(activity, getString(R.string.Validating));
        String url="";

            url = Utils.BASE_URL+"getFilteredBids-old?date="+s+"&gameid="+gameModel.getKey()+"&userid="+userModel.getUserid();

        Log.e("url",url);
        APICalling.CallGetBidAPI(activity, url, new Common.APISuccessListener() {
            @Override public void onSuccessReceived(String success) {
                if (!success.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(success);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int m=0;m<jsonArray.length();m++) {
                            BidModel transactionModel = gson.fromJson(jsonArray.getJSONObject(m).toString(), BidModel.class);
                            if (!transactionModel.getBid_amount_str().equals("") && !transactionModel.getBid_string().equals("")) {
                                listfordel.add(transactionModel);
                                Log.e("getBid_string", transactionModel.getBid_string()+"/");
                            }
                        }

                        Toast.makeText(activity,""+listfordel.size(),Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                    }
                } else {
                    Utils.HideProgressDialog(activity);
                }

            }
        });
    }

    /**
     * Shows the sum of getTotal over every bid in list, so bids with totals 30 and 70 show 100.
     * The box sums are not read.
     */
    public void SetTotal() {
          int t = 0;
          for (int i=0;i<list.size();i++) {
              t = t + Integer.parseInt(list.get(i).getTotal());
          }
          tv_total.setText(t+"");
    }

      /**
       * Same sum as SetTotal, but over the given filtered bids instead of every loaded bid.
       */
      public void SetFilterTotal( ArrayList<BidModel> list_bids) {
          int t = 0;
          for (int i=0;i<list_bids.size();i++) {
              t = t + Integer.parseInt(list_bids.get(i).getTotal());
          }
          tv_total.setText(t+"");
      }

    /**
     * Requests the game list with the stored bearer token, sorts it by order and takes the first
     * game as current. It then loads users, and through them bids, plus the win summary. The
     * progress dialog is hidden on both success and error replies.
     */
    private void Get_Games() {
        game_list.clear();
        JSONObject jsonObject = new JSONObject();
        try {
            Utils.ShowProgressDialog(activity, getString(R.string.Loading));
            String url = Utils.BASE_URL + "get-game";
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("response", response.toString());
                            Utils.HideProgressDialog(activity);
                            try {
                                Gson gson = new Gson();
                                if (response.getBoolean("success")) {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        GameModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(),
                                                GameModel.class);
                                        game_list.add(userModel);
                                    }
                                    // Sorts ascending by the numeric order field, so orders 3, 1
                                    // and 2 end as 1, 2, 3. Collections.sort is stable, so equal
                                    // orders keep their reply order.
                                    Collections.sort(game_list, new Comparator<GameModel>() {
                                        @Override
                                        public int compare(GameModel o1, GameModel o2) {
                                            int n1 = Utils.GetINT(o1.getOrder());
                                            int n2 = Utils.GetINT(o2.getOrder());
                                            if (n1>n2) {
                                                return 1;
                                            } else if (n1<n2) {
                                                return -1;
                                            } else {
                                                return  0;
                                            }
                                        }
                                    });
                                    // An empty data array makes get(0) throw. The catch below then
                                    // shows the exception text as a toast, and nothing further
                                    // loads.
                                    gameModel = game_list.get(0);

                                    ConfirmAdminAgent();
                                    Get_Winner3();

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
                    Log.e("error", error.toString());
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

            // Clears the shared queue's cache; the request itself goes to that queue below.
            AppController.getInstance().getRequestQueue().getCache().clear();
            // With Volley's DefaultRetryPolicy, the first try waits 5 seconds and up to two
            // retries follow. A multiplier of 1.0 doubles the timeout on each retry, giving 5, 10
            // and then 20 seconds.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));

            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);

        } catch (Exception e) {

        }
    }

    /**
     * Loads the users whose bids may be shown, then selects the first game. For an unscoped Admin
     * or Super_Admin, users come synchronously from stored JSON and Set_Game runs at once. In
     * every other case get_allUser fetches them and calls Set_Game from its reply. In both paths,
     * bids are requested only after user_list_ids is filled.
     */
    private void ConfirmAdminAgent() {
          if (Agent_ID==null) {
              if (Utils.userModel.getUser_type().equals(Utils.Admin) || Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
                  String AllUserStringData = Utils.GetString(activity, Utils.AllUsers);
                  if (!AllUserStringData.equals("")) {
                      try {
                          JSONObject jsonObject = new JSONObject(AllUserStringData);
                          Gson gson = new Gson();
                          if (jsonObject.getBoolean("success")) {
                              JSONArray jsonArray = jsonObject.getJSONArray("data");

                              for (int i = 0; i < jsonArray.length(); i++) {
                                  UserModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), UserModel.class);
                                  // This path adds no "All" head entry, so user_list holds only
                                  // the stored users.
                                  user_list.add(userModel);
                                  user_list_ids.add(userModel.getUserid());
                              }
                          }
                      } catch (Exception e) {

                      }
                  }
                  Set_Game(game_list.get(0),0);
              } else {
                  get_allUser();
              }
          } else {
              get_allUser();
          }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards results to the superclass. This screen starts no activity for a result.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Makes the given game current and reloads. With a date shown, an empty or "All" user label
     * runs getAllBid, while a named user runs getUserBid, which fills only box sums. The win
     * summary reloads too.
     */
    public void Set_Game(GameModel gamesModel1,int pos) {
        tv_game.setText(gamesModel1.getName());
          gameModel = gamesModel1;

          // Closes the picker dialog if it is still open, such as when the game was picked from
          // it.
          if (dialog_cate!=null) {
              if (dialog_cate.isShowing()) {
                  dialog_cate.dismiss();
              }
          }

          if (!tv_date.getText().toString().trim().equals("")) {
              String dtr = tv_date.getText().toString().trim();
              if (tv_user.getText().toString().trim().equals("")) {
                  getAllBid(dtr);
              } else if (tv_user.getText().toString().trim().equals("All")) {
                  getAllBid(dtr);
              } else {
                  getUserBid(dtr);
              }
              Get_Winner3();
          }
    }

    /**
     * Shows game_list in a title-less, centred dialog kept in dialog_cate, so Set_Game can close
     * it after a game is set.
     */
    public void Show_List_Dialog(TextView tv) {
        View viewlist = getLayoutInflater().inflate(R.layout.list_dialog_listview, null);
        listView = viewlist.findViewById(R.id.list);
        GamesListItemAdapter gamesListItemAdapter = new GamesListItemAdapter(activity, game_list);
        listView.setAdapter(gamesListItemAdapter);

        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(viewlist);
        dialog_cate.show();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Creates a new empty panel: 120 zero boxes, 120 empty id strings, 120 empty id and amount
     * lists, and a total of "0". New adapters are then attached to both views. list_count gets one
     * zero for each index divisible by ten (0, 10, up to 110), which gives twelve row sums.
     * enterPanelAdapters changes on every call, so notify it only after this returns.
     */
    private void in_it_panel_after_Save() {
        list_count.clear();
        // Today's date as yyyy-MM-dd, used for both date fields of the new panel. It does not
        // depend on the date shown in tv_date.
        String current_date = new SimpleDateFormat("yyyy-MM-dd").format(new Date()).replace(".", "").trim();
        ArrayList<Integer> integers = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<ArrayList<String>> ids_list = new ArrayList<>();
        ArrayList<ArrayList<String>> user_am_list = new ArrayList<>();
        for (int i = 0; i < 120; i++) {
            integers.add(Integer.valueOf(0));
            ids_list.add(new ArrayList<>());
            user_am_list.add(new ArrayList<>());
            ids.add("");
            if (i%10 == 0) {
                list_count.add(0);
            }
        }
        panelModel = new EntryPanelModel("Nil", "Nil", current_date, current_date, "0", integers);
        panelModel.setBid_user_ids(ids);
        panelModel.setIds_list(ids_list);
        panelModel.setUser_am_list(user_am_list);
        // Empties the new panel's bid list, so only the loader or filter that follows adds bids.
        panelModel.getBidModels().clear();
        enterPanelAdapters = new EnterPanelAdaptersForAdmin(activity,panelModel);
        recyclerView.setAdapter(enterPanelAdapters);

        // The new row adapter wraps the same list_count object that update_row_count later
        // refills.
        rowCountAdapters = new RowCountAdapters(activity,list_count);
        recyclerView1.setAdapter(rowCountAdapters);
    }

    /**
     * Replaces list_count with twelve sums of ten consecutive boxes. Rows 0 to 9 cover the JODI
     * slots 0 to 99, and rows 10 and 11 cover the HARUP slots. For example, sums of 10 at index 3
     * and 25 at index 7 make the first row 35.
     */
    public void update_row_count() {
        list_count.clear();
        ArrayList<Integer> list = panelModel.getBox();
        int t=0;
        for (int i=0;i<10;i++) {
            t = t+list.get(i);
        }
        list_count.add(t);

        t=0;
        for (int i=10;i<20;i++) {
            t = t+list.get(i);
        }
        list_count.add(t);

        t=0;
        for (int i=20;i<30;i++) {
            t = t+list.get(i);
        }
        list_count.add(t);

        t=0;
        for (int i=30;i<40;i++) {
            t = t+list.get(i);
        }
        list_count.add(t);

        t=0;
        for (int i=40;i<50;i++) {
            t = t+list.get(i);
        }
        list_count.add(t);

        t=0;
        for (int i=50;i<60;i++) {
            t = t+list.get(i);
        }
        list_count.add(t);

        t=0;
        for (int i=60;i<70;i++) {
            t = t+list.get(i);
        }
        list_count.add(t);

        t=0;
        for (int i=70;i<80;i++) {
            t = t+list.get(i);
        }
        list_count.add(t);

        t=0;
        for (int i=80;i<90;i++) {
            t = t+list.get(i);
        }
        list_count.add(t);

        t=0;
        for (int i=90;i<100;i++) {
            t = t+list.get(i);
        }
        list_count.add(t);

        t=0;
        // These two rows sum the HARUP slots 100 to 109 and 110 to 119.
        for (int i=100;i<110;i++) {
            t = t+list.get(i);
        }
        list_count.add(t);

        t=0;
        for (int i=110;i<120;i++) {
            t = t+list.get(i);
        }
        list_count.add(t);

        // Notifies the adapter that holds this same list. A newly created list would not reach it.
        rowCountAdapters.notifyDataSetChanged();
    }

    /**
     * Handles a pick from the user or agent dialog. user_agent, set by whichever dialog opened
     * last, selects the branch. A user pick changes userModel and reloads: all bids for "All", or
     * only that user's box sums otherwise. An agent pick leaves userModel alone and refilters the
     * loaded bids: "All" rebuilds from every bid, and any other agent goes to FilterBidsByAgent.
     */
    public void Set_User(UserModel model,int pos) {
          if (user_agent ==0) {
              tv_user.setText(model.getName());
              userModel = model;
              if (dialog_cate!=null) {
                  if (dialog_cate.isShowing()) {
                      dialog_cate.dismiss();
                  }
              }

              // Reloads only when both the date and game labels are filled.
              if (!tv_date.getText().toString().trim().equals("") && !tv_game.getText().toString().trim().equals("")) {
                  String s = tv_date.getText().toString().trim();
                  if (model.getName().equals("All")) {
                      getAllBid(s);
                  } else {
                      getUserBid(s);
                  }

              }
          }

        if (user_agent ==1) {
            tv_agents.setText(model.getName());
            if (dialog_cate!=null) {
                if (dialog_cate.isShowing()) {
                    dialog_cate.dismiss();
                }
            }

            // Same guard as the user branch. The agent filters reuse the bids already loaded, so
            // no request is made here.
            if (!tv_date.getText().toString().trim().equals("") && !tv_game.getText().toString().trim().equals("")) {
                String s = tv_date.getText().toString().trim();
                if (model.getName().equals("All")) {
                    FilterNotBids();
                } else {
                    FilterBidsByAgent(model);
                }

            }
        }
    }


    /**
     * Opens the user picker over the users who bid in the last full load, heaviest bidders first.
     * An empty filter_user_list shows a toast instead.
     */
    public void Show_User_List_Dialog(TextView tv) {
          user_agent =0;
          if (filter_user_list.size()==0) {
              Toast.makeText(activity, "No Any User Bid in This Game", Toast.LENGTH_SHORT).show();
          } else {

              // Takes out the "All" head entry so sorting cannot move it, then puts a new one back
              // at index 0. Biding values 300, 500 and 100 end as All, 500, 300, 100.
              filter_user_list.remove(0);

              Collections.sort(filter_user_list, new Comparator<UserModel>() {
                  @Override
                  public int compare(UserModel o1, UserModel o2) {
                      int b1 = Utils.GetINT(o1.getBiding());
                      int b2 = Utils.GetINT(o2.getBiding());
                      if (b1>b2) {
                          return -1;
                      } else if (b1<b2) {
                          return 1;
                      } else {
                          return 0;
                      }
                  }
              });

              filter_user_list.add(0,new UserModel("1","All","","",""));
              View viewlist = getLayoutInflater().inflate(R.layout.list_dialog_games, null);
              ((TextView)viewlist.findViewById(R.id.text)).setText("Select User");
              ((TextView)viewlist.findViewById(R.id.text)).setVisibility(View.VISIBLE);

              edtSearch = (EditText)viewlist.findViewById(R.id.edtSearch);
              edtSearch.setVisibility(View.VISIBLE);

              RecyclerView listView = viewlist.findViewById(R.id.list);
              listView.setLayoutManager(new LinearLayoutManager(activity));
              userListItemAdapter = new UserListAdp2(activity, filter_user_list,"");
              listView.setAdapter(userListItemAdapter);

              dialog_cate = new Dialog(activity);
              dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
              dialog_cate.setContentView(viewlist);
              dialog_cate.show();
              dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
              dialog_cate.getWindow().setGravity(Gravity.CENTER);

              // Typing searches the whole user_list, not only the bidders. It keeps entries whose
              // name or phone starts with the trimmed text, ignoring case, so "98" matches any
              // phone beginning with 98. Empty text, or no match, shows the whole user_list.
              edtSearch.addTextChangedListener(new TextWatcher() {
                  @Override
                  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                  }

                  @Override
                  public void onTextChanged(CharSequence s, int start, int before, int count) {

                      String str = s.toString().trim();
                      // userModels_search is rebuilt on every change and given to a new adapter,
                      // replacing the previous one.
                      userModels_search.clear();

                      if (!str.equals("")) {
                          for (int i = 0; i < user_list.size(); i++) {
                              if (user_list.get(i).getName().trim().toLowerCase().startsWith(str.toLowerCase()) || user_list.get(i).getPhone().trim().toLowerCase().startsWith(str.toLowerCase())) {
                                  userModels_search.add(user_list.get(i));
                              }
                          }

                          if (userModels_search.size() > 0) {
                              userListItemAdapter = new UserListAdp2(activity, userModels_search,"");
                              listView.setAdapter(userListItemAdapter);
                          } else {
                              userListItemAdapter = new UserListAdp2(activity, user_list,"");
                              listView.setAdapter(userListItemAdapter);
                          }
                      } else {
                          userListItemAdapter = new UserListAdp2(activity, user_list,"");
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
     * Opens the agent picker over agent_list, with the search box hidden. It is gated on
     * filter_user_list like the user dialog, and it sets user_agent to 1 so the pick goes to the
     * agent branch of Set_User.
     */
    public void Show_Agent_List_Dialog(TextView tv) {
        user_agent =1;
        if (filter_user_list.size()==0) {
            Toast.makeText(activity, "No Any User Bid in This Game", Toast.LENGTH_SHORT).show();
        } else {
            View viewlist = getLayoutInflater().inflate(R.layout.list_dialog_games, null);
            ((TextView)viewlist.findViewById(R.id.text)).setText("Select Agents");
            ((TextView)viewlist.findViewById(R.id.text)).setVisibility(View.VISIBLE);

            edtSearch = (EditText)viewlist.findViewById(R.id.edtSearch);
            edtSearch.setVisibility(View.GONE);


            RecyclerView listView = viewlist.findViewById(R.id.list);
            listView.setLayoutManager(new LinearLayoutManager(activity));
            userListItemAdapter = new UserListAdp2(activity, agent_list,"");
            listView.setAdapter(userListItemAdapter);

            dialog_cate = new Dialog(activity);
            dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_cate.setContentView(viewlist);
            dialog_cate.show();
            dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog_cate.getWindow().setGravity(Gravity.CENTER);

        }
    }

    /**
     * Fetches the users this screen may show, then selects the first game. The lists restart with
     * an "All" entry whose id in user_list_ids is "All", not "1". An unscoped Admin or Super_Admin
     * asks get-all-user for user_type User. An unscoped Agent asks get-agent-user for their own
     * id. A scoped screen asks get-agent-user for Agent_ID.
     */
    private void get_allUser() {
        user_list.clear();
        user_list_ids.clear();
        user_list.add(new UserModel("1","All","","",""));
        user_list_ids.add("All");

        JSONObject jsonObject = new JSONObject();
        try {

            String url ="";
            if (Agent_ID ==null) {
                if (Utils.userModel.getUser_type().equals(Utils.Admin) || Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
                    jsonObject.put("user_type", Utils.User);
                    url = Utils.BASE_URL + "get-all-user";
                } else if (Utils.userModel.getUser_type().equals(Utils.Agent)) {
                    jsonObject.put("agent_id", Utils.userModel.getUserid());
                    url = Utils.BASE_URL + "get-agent-user";
                }
            } else {
                jsonObject.put("agent_id", Agent_ID);
                url = Utils.BASE_URL + "get-agent-user";

            }


            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("response", response.toString());

                            try {
                                Gson gson = new Gson();
                                if (response.getBoolean("success")) {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        UserModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), UserModel.class);
                                        user_list.add(userModel);
                                        user_list_ids.add(userModel.getUserid());
                                    }
                                    // Bids are requested only after the users arrive, because the
                                    // loaders drop bids from users not in user_list_ids.
                                    Set_Game(game_list.get(0),0);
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
                    // On error no game is set and no bids load. Only a log line is written.
                    Log.e("error", error.toString());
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

            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));

            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);

        } catch (Exception e) {

        }
    }

    /**
     * Requests win rows for the shown date and the current game. It shows their summed win_amount,
     * plus the last row's result and the row count: two rows winning 100 and 250 show 350 and
     * "Total Win  " followed by the result and "( 2 )". The labels are reset first, so an empty or
     * failed reply leaves zero values rather than those of the previous game.
     */
    public void Get_Winner3() {
          tv_total_win.setText("0");
          tv_result.setText("Total Win");
          winModelArrayList.clear();
          String date = tv_date.getText().toString().trim();
          // The date goes out exactly as tv_date shows it.
          String url = Utils.BASE_URL+"getFilteredUserWins-old?win_date="+date+"&game_key="+gameModel.getKey();
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Gson gson = new Gson();
                            if (jsonObject.getBoolean("success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                int tot = 0;
                                String res = "";
                                int c = 0;
                                int tb = 0;
                                for (int m=0;m<jsonArray.length();m++) {
                                    UserWinModel userModel = gson.fromJson(jsonArray.getJSONObject(m).toString(), UserWinModel.class);
                                    tot = tot+Utils.GetINT(userModel.getWin_amount());
                                    winModelArrayList.add(userModel);
                                    // res is overwritten on each row, so the label shows the last
                                    // row's game_result.
                                    res = userModel.getGame_result();
                                    tb = tb+ Utils.GetINT(userModel.getBit_amount());
                                    c = c+1;
                                }

                                tv_total_win.setText(tot+"");
                                tv_result.setText("Total Win  "+res +"( "+c+" )");

                            }
                        } catch (Exception e) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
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
        // Same Volley policy as the game request: a 5-second first timeout, doubling on each of up
        // to two retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));

        AppController.getInstance().getRequestQueue().add(jsonObjectRequest);

          }
}
