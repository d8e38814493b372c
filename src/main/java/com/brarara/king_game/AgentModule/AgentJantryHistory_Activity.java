/*
 * Shows one day's bids for a game as a 120-cell count grid with twelve row sums and a total, and
 * lets the viewer filter by user and by agent. Startup loads the games over HTTP, sorts them by
 * their order field and takes the first. It then gathers the user list, either from a cached
 * string or from a POST, and only after that calls Set_Game, which fetches bids for the date in
 * the label. Each bid fetch clears list and bid_list_ids, rebuilds panelModel through
 * in_it_panel_after_Save and adds every amount into its cell, so bids from users missing from
 * user_list_ids are dropped. The agent filters never fetch; they rebuild the grid from the bids
 * already held in list, and the copy button turns the non-zero cells into a text code for the
 * clipboard.
 */
package com.brarara.king_game.AgentModule;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.brarara.king_game.APICalling;
import com.brarara.king_game.Adapters.EnterPanelAdapters;
import com.brarara.king_game.Adapters.GamesListItemAdapter;
import com.brarara.king_game.Adapters.RowCountAdapters;
import com.brarara.king_game.Adapters.UserListAdp;
import com.brarara.king_game.AppController;
import com.brarara.king_game.Model.BidModel;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.EntryPanelModel;
import com.brarara.king_game.Model.GameModel;
import com.brarara.king_game.Model.UserModel;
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
 * All screen state lives in fields shared by the listeners and network callbacks. panelModel and
 * both adapters are replaced rather than updated each time the grid is reset, so code must read
 * them through the fields after any reset and never keep its own reference.
 */
public class AgentJantryHistory_Activity extends AppCompatActivity {

    TextView tv_game, tv_user, tv_date, tv_agents;
    /**
     * Adapter for the 120-cell grid. in_it_panel_after_Save replaces it together with panelModel,
     * so calling notifyDataSetChanged on an older instance would redraw nothing on screen.
     */
    EnterPanelAdapters enterPanelAdapters;
    /**
     * Holds the cell counts (box, 120 entries), one bidder-id string per cell and the running
     * total as a decimal string. JODI numbers fill indices 0 to 99 and HARUP numbers fill indices
     * 100 to 119.
     */
    EntryPanelModel panelModel;

    Toolbar toolbar;

    /**
     * recyclerView shows the grid cells; recyclerView1 shows one sum per grid row, taken from
     * list_count.
     */
    RecyclerView recyclerView, recyclerView1;
    RowCountAdapters rowCountAdapters;
    ArrayList<GameModel> game_list = new ArrayList<>();
    /**
     * Bids accepted by the last fetch, in response order. FilterBids, FilterBidsByAgent and
     * FilterNotBids rebuild the grid from this list alone, so they have nothing to show until a
     * fetch has filled it.
     */
    public ArrayList<BidModel> list = new ArrayList<>();
    /**
     * Userid of the bid at the same position in list. Both lists are cleared and appended
     * together, and nextBidIndex searches this one to find positions in list.
     */
    public ArrayList<String> bid_list_ids = new ArrayList<>();
    /**
     * One sum per ten-cell row. It holds twelve zeros after a reset and twelve real sums after
     * update_row_count, and rowCountAdapters displays it.
     */
    ArrayList<Integer> list_count = new ArrayList<>();
    /**
     * Users with at least one accepted bid in the last 'All' fetch, led by an 'All' entry. The
     * user dialog lists these, and both dialogs refuse to open while it is empty.
     */
    ArrayList<UserModel> filter_user_list = new ArrayList<>();
    /**
     * Ids already added to filter_user_list, used only to keep a user from being added twice. It
     * has no id for the leading 'All' entry.
     */
    ArrayList<String> filter_user_list_id = new ArrayList<>();
    /**
     * Every known user. indexOf on user_list_ids is used to pick from user_list, so the two must
     * stay index-aligned, and a bid whose userid is absent from user_list_ids is ignored at fetch
     * time.
     */
    ArrayList<UserModel> user_list = new ArrayList<>();
    /**
     * The 'All' entry from onCreate comes first, followed by the agents read from the cache in
     * GetAgents. The agent dialog lists this.
     */
    ArrayList<UserModel> agent_list = new ArrayList<>();
    ArrayList<String> agent_list_ids = new ArrayList<>();
    ArrayList<String> user_list_ids = new ArrayList<>();
    ListView listView;
    ProgressDialog progressDialog;
    FirebaseAuth myAuth;
    Activity activity;
    GameModel gameModel;
    UserModel userModel;
    Dialog dialog_cate;
    CheckBox check_without_agent;
    TextView tv_total;
    DatabaseReference GamesRef, BidRef;
    /**
     * Set from the intent extra of the same name. When present, users are fetched for that agent
     * whatever the signed-in user's type, and the agent controls stay hidden.
     */
    String Agent_ID = null;
    DatabaseReference UserREf;
    int check_filter = 0;
    Gson gson = new Gson();
    EditText edtSearch;
    UserListAdp userListItemAdapter;
    ArrayList<UserModel> userModels_search = new ArrayList<>();

    /**
     * Set to 0 while the user dialog is open and to 1 while the agent dialog is open. Set_User
     * reads it to choose which label to change and which reload to run.
     */
    int user_agent = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jantry);
        set_Toolbar();
        activity = this;
        // Later code reads Utils.userModel.getUser_type() with no null check, so the signed-in
        // user is loaded here if nothing has set it yet.
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }
        // Null when the screen is opened without an agent. ConfirmAdminAgent and get_allUser
        // branch on this to decide where users come from.
        Agent_ID = getIntent().getStringExtra("Agent_ID");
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
        recyclerView = findViewById(R.id.RecyclerView);
        // Ten columns lay the 120 cells out as twelve rows of ten, which matches the twelve
        // entries that update_row_count puts beside them.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 10));
        recyclerView1 = findViewById(R.id.RecyclerView1);
        recyclerView1.setLayoutManager(new LinearLayoutManager(activity));
        check_without_agent = findViewById(R.id.check_without_agent);
        tv_agents = findViewById(R.id.tv_agents);
        tv_user = findViewById(R.id.tv_user);
        tv_total = findViewById(R.id.tv_total);
        tv_game = findViewById(R.id.tv_game);
        tv_date = findViewById(R.id.tv_date);


        // Builds panelModel and both adapters before any listener or callback can touch them.
        // Everything below assumes they already exist.
        in_it_panel_after_Save();
        // Set_Game later sends this label text unchanged as the date parameter of the first bid
        // fetch.
        tv_date.setText(Utils.Get_Date2());
        tv_user.setText("All");
        new GameModel("All", "All", "", "", "");
        // getAllBid and getUserBid test userModel.getName() for 'All' to decide whether to send a
        // userid. The same object also becomes the first entry of agent_list in GetAgents, which
        // is why it must be set before that call.
        userModel = new UserModel("1", "All", "", "", "");

        // Starts the asynchronous chain Get_Games, then ConfirmAdminAgent or get_allUser, then
        // Set_Game, then the bid fetch. The rest of onCreate runs before any of its responses
        // arrive.
        Get_Games();

        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Copies the current cell counts so the loop reads one fixed snapshot of the grid.
                ArrayList<Integer> group = new ArrayList<>();
                group.addAll(panelModel.getBox());
                String arrayOfString = "";
                // Reads the count of every box, on screen or not. So box index p is printed as
                // number p + 1. Numbers 1 to 9 get a leading zero ("05(25)" for box 4 holding 25),
                // box 99 prints as "00(n)", and zero boxes are skipped.
                for (int position = 0; position < group.size(); ++position) {
                    String number = String.valueOf(group.get(position));
                    if (!number.equals("")) {
                        int tickets = Integer.parseInt(number);
                        if (tickets > 0) {
                            int k_ = position + 1;
                            if (k_ <= 9) {
                                arrayOfString = arrayOfString + "0" + k_ + "(" + tickets + ")";
                            } else {
                                if (k_ == 100) {
                                    arrayOfString = arrayOfString + "00" + "(" + tickets + ")";
                                } else {
                                    // Indices 100 to 119, the HARUP area, also take this branch
                                    // and print their three-digit position, so index 104 holding 5
                                    // gives '105(5)'.
                                    arrayOfString = arrayOfString + k_ + "(" + tickets + ")";
                                }
                            }

                        }
                    }
                }
                // An empty code means every cell was zero, so a toast appears instead of the
                // dialog.
                if (arrayOfString.length() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Code");
                    builder.setMessage(arrayOfString);
                    // The anonymous click listener can only capture a final variable, so the
                    // finished code is copied into one here.
                    final String finalArrayOfString = arrayOfString;
                    builder.setPositiveButton(getString(R.string.Copy), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Code", finalArrayOfString);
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
                    Utils.setToast(activity, "No Have Data In Boxes");
                }
            }
        });

        // The agent checkbox and agent picker are shown only when no Agent_ID was passed and the
        // signed-in user is a Super_Admin or Admin. For anyone else they keep whatever visibility
        // the layout gives them.
        if (Agent_ID == null) {
            if (Utils.userModel.getUser_type().equals(Utils.Super_Admin) || Utils.userModel.getUser_type().equals(Utils.Admin)) {
                findViewById(R.id.llcheckagent).setVisibility(View.VISIBLE);
                findViewById(R.id.llagents).setVisibility(View.VISIBLE);
            }
        }
        // Checking the box keeps only bids from users whose agent_type is Admin, Super_Admin or
        // blank, while unchecking redraws every held bid. Both read list, so neither fetches
        // anything.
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

        // Must run after userModel is set above, because GetAgents puts that object first in
        // agent_list.
        GetAgents();
    }

    /**
     * Fills agent_list from a string cached under Utils.AllAgents rather than from the network. An
     * empty cache leaves only the 'All' entry, and a parse error is swallowed, keeping whatever
     * agents were added before it.
     */
    private void GetAgents() {
        // The 'All' entry is not added to agent_list_ids, so that list sits one position behind
        // agent_list.
        agent_list.add(userModel);
        String response = Utils.GetString(activity, Utils.AllAgents);
        if (!response.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                Gson gson = new Gson();
                // Agents are read only when the cached response has success set to true; otherwise
                // agent_list keeps just the 'All' entry.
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
     * Rebuilds the grid from list, keeping only bids from users without an agent, without
     * fetching. Passing bids are also collected in list_bids so the total covers them alone.
     */
    private void FilterBids() {
        // Starts from a blank grid so the filtered amounts are not added on top of the previous
        // ones.
        in_it_panel_after_Save();
        ArrayList<BidModel> list_bids = new ArrayList<>();
        for (int u = 0; u < list.size(); u++) {
            final BidModel transactionModel = list.get(u);
            // Finds the bidder through the parallel id list. getAllBid and getUserBid accept a bid
            // only when its userid was in user_list_ids at fetch time.
            int index = user_list_ids.indexOf(transactionModel.getUserid());
            UserModel userModel = user_list.get(index);
            // A blank agent_type counts the same as Admin or Super_Admin here, so users with no
            // agent are kept.
            if (userModel.getAgent_type().equals(Utils.Admin) ||
                    userModel.getAgent_type().equals(Utils.Super_Admin)
                    || userModel.getAgent_type().equals("")) {
                Log.e("getBid_string", transactionModel.getBid_string() + "/");
                list_bids.add(transactionModel);
                // Amounts and numbers are comma lists paired by position. For example, amounts
                // '10,20' with numbers '05,00' add 10 to index 4 and 20 to index 99, and a list
                // without a comma is treated as a single pair.
                if (transactionModel.getBid_type().equals("JODI")) {
                    ArrayList<String> bid_num_list = new ArrayList<>();
                    ArrayList<String> bid_am_list = new ArrayList<>();
                    if (transactionModel.getBid_amount_str().contains(",")) {
                        bid_am_list.addAll(Arrays.asList(transactionModel.getBid_amount_str().split(",")));
                        bid_num_list.addAll(Arrays.asList(transactionModel.getBid_string().split(",")));
                    } else {
                        bid_am_list.add(transactionModel.getBid_amount_str());
                        bid_num_list.add(transactionModel.getBid_string());
                    }
                    for (int i = 0; i < bid_am_list.size(); i++) {
                        int amount = Integer.parseInt(bid_am_list.get(i));
                        int box_no = Integer.parseInt(bid_num_list.get(i));
                        // Number 0 goes to the last JODI cell, index 99. Any other n goes to index
                        // n - 1, so 1 fills index 0 and 99 fills index 98.
                        if (box_no == 0) {
                            panelModel.getBox().set(99, panelModel.getBox().get(99) + amount);
                            panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + amount));
                            panelModel.setClientGame(gameModel.getName());
                            // Each cell keeps its bidders as one string of ids, each followed by
                            // '/'. The contains test stops an id from being appended again when
                            // the same user bids on the cell twice.
                            if (!panelModel.getBid_user_ids().get(99).contains(transactionModel.getUserid())) {
                                String str = panelModel.getBid_user_ids().get(99);
                                str = str + transactionModel.getUserid() + "/";
                                panelModel.getBid_user_ids().set(99, str);
                            }
                        } else {

                            panelModel.getBox().set(box_no - 1, panelModel.getBox().get(box_no - 1) + amount);
                            panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + amount));
                            if (!panelModel.getBid_user_ids().get(box_no - 1).contains(transactionModel.getUserid())) {
                                String str = panelModel.getBid_user_ids().get(box_no - 1);
                                str = str + transactionModel.getUserid() + "/";
                                panelModel.getBid_user_ids().set(box_no - 1, str);
                            }
                        }
                    }
                } else if (transactionModel.getBid_type().equals("HARUP")) {
                    ArrayList<String> bid_num_list = new ArrayList<>();
                    ArrayList<String> bid_am_list = new ArrayList<>();
                    if (transactionModel.getBid_amount_str().contains(",")) {
                        bid_am_list.addAll(Arrays.asList(transactionModel.getBid_amount_str().split(",")));
                        bid_num_list.addAll(Arrays.asList(transactionModel.getBid_string().split(",")));
                    } else {
                        bid_am_list.add(transactionModel.getBid_amount_str());
                        bid_num_list.add(transactionModel.getBid_string());
                    }
                    for (int i = 0; i < bid_am_list.size(); i++) {
                        int amount = Integer.parseInt(bid_am_list.get(i));
                        int box_no = Integer.parseInt(bid_num_list.get(i));
                        // HARUP numbers go after the JODI area. 0 goes to index 109 and 10 to
                        // index 119; any other n goes to n + 99, so 1 to 9 fill 100 to 108 and 15
                        // lands at 114.
                        if (box_no == 0) {
                            box_no = 10 + 99;
                        } else if (box_no == 10) {
                            box_no = 11 + 108;
                        } else {
                            box_no = box_no + 100;
                            --box_no;
                        }

                        panelModel.getBox().set(box_no, panelModel.getBox().get(box_no) + amount);
                        panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + amount));
                        if (!panelModel.getBid_user_ids().get(box_no).contains(transactionModel.getUserid())) {
                            String str = panelModel.getBid_user_ids().get(box_no);
                            str = str + transactionModel.getUserid() + "/";
                            panelModel.getBid_user_ids().set(box_no, str);
                        }
                    }
                }
            }
        }

        // With no passing bid, the grid stays blank from the reset above and a toast explains why.
        // Otherwise SetFilterTotal overwrites the cell total just written to the label with the
        // sum of the kept bids' totals.
        if (list_bids.size() > 0) {
            enterPanelAdapters.notifyDataSetChanged();
            tv_total.setText(panelModel.getTotal());
            update_row_count();
            SetFilterTotal(list_bids);
        } else {
            Toast.makeText(activity, "No Any Agents User Bid In This game", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the grid from list, with no fetch, keeping only bids of users whose agent_type is
     * Utils.Agent and whose agent_id equals the picked agent's userid. The cell rules and bidder
     * strings match FilterBids.
     */
    private void FilterBidsByAgent(UserModel userModel) {
        in_it_panel_after_Save();

        ArrayList<BidModel> list_bids = new ArrayList<>();
        for (int u = 0; u < user_list.size(); u++) {
            // Each user of the picked agent is handled in user_list order, so bids are grouped by
            // user rather than kept in response order.
            if (user_list.get(u).getAgent_type().equals(Utils.Agent) && user_list.get(u).getAgent_id().equals(userModel.getUserid())) {
                // bid_list_ids runs parallel to list and is filled alongside it in getAllBid and
                // getUserBid. nextBidIndex walks every bid of that user in turn.
                for (int index = nextBidIndex(user_list.get(u).getUserid(), -1); index >= 0; index = nextBidIndex(user_list.get(u).getUserid(), index)) {
                    final BidModel transactionModel = list.get(index);
                    Log.e("getBid_string", transactionModel.getBid_string() + "/");
                    list_bids.add(transactionModel);
                    if (transactionModel.getBid_type().equals("JODI")) {
                        ArrayList<String> bid_num_list = new ArrayList<>();
                        ArrayList<String> bid_am_list = new ArrayList<>();
                        if (transactionModel.getBid_amount_str().contains(",")) {
                            bid_am_list.addAll(Arrays.asList(transactionModel.getBid_amount_str().split(",")));
                            bid_num_list.addAll(Arrays.asList(transactionModel.getBid_string().split(",")));
                        } else {
                            bid_am_list.add(transactionModel.getBid_amount_str());
                            bid_num_list.add(transactionModel.getBid_string());
                        }
                        for (int i = 0; i < bid_am_list.size(); i++) {
                            int amount = Integer.parseInt(bid_am_list.get(i));
                            int box_no = Integer.parseInt(bid_num_list.get(i));
                            if (box_no == 0) {
                                panelModel.getBox().set(99, panelModel.getBox().get(99) + amount);
                                panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + amount));
                                panelModel.setClientGame(gameModel.getName());
                                if (!panelModel.getBid_user_ids().get(99).contains(transactionModel.getUserid())) {
                                    String str = panelModel.getBid_user_ids().get(99);
                                    str = str + transactionModel.getUserid() + "/";
                                    panelModel.getBid_user_ids().set(99, str);
                                }
                            } else {

                                panelModel.getBox().set(box_no - 1, panelModel.getBox().get(box_no - 1) + amount);
                                panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + amount));
                                if (!panelModel.getBid_user_ids().get(box_no - 1).contains(transactionModel.getUserid())) {
                                    String str = panelModel.getBid_user_ids().get(box_no - 1);
                                    str = str + transactionModel.getUserid() + "/";
                                    panelModel.getBid_user_ids().set(box_no - 1, str);
                                }
                            }
                        }
                    } else if (transactionModel.getBid_type().equals("HARUP")) {
                        ArrayList<String> bid_num_list = new ArrayList<>();
                        ArrayList<String> bid_am_list = new ArrayList<>();
                        if (transactionModel.getBid_amount_str().contains(",")) {
                            bid_am_list.addAll(Arrays.asList(transactionModel.getBid_amount_str().split(",")));
                            bid_num_list.addAll(Arrays.asList(transactionModel.getBid_string().split(",")));
                        } else {
                            bid_am_list.add(transactionModel.getBid_amount_str());
                            bid_num_list.add(transactionModel.getBid_string());
                        }
                        for (int i = 0; i < bid_am_list.size(); i++) {
                            int amount = Integer.parseInt(bid_am_list.get(i));
                            int box_no = Integer.parseInt(bid_num_list.get(i));
                            if (box_no == 0) {
                                box_no = 10 + 99;
                            } else if (box_no == 10) {
                                box_no = 11 + 108;
                            } else {
                                box_no = box_no + 100;
                                --box_no;
                            }

                            panelModel.getBox().set(box_no, panelModel.getBox().get(box_no) + amount);
                            panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + amount));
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

        // check_filter is set only when something matched. A pick with no matching bids leaves the
        // grid blank and the label at the reset's value.
        if (list_bids.size() > 0) {
            check_filter = 1;
            enterPanelAdapters.notifyDataSetChanged();
            tv_total.setText(panelModel.getTotal());
            update_row_count();
            SetFilterTotal(list_bids);
        } else {
            Toast.makeText(activity, "No Any User Of This Agent Bid In This game", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Position of the next bid in bid_list_ids after from that belongs to userid, or -1.
     */
    private int nextBidIndex(String userid, int from) {
        // The scan is linear from from + 1. With bid_list_ids ['a','b','a'] and userid 'a', from
        // -1 gives 0, from 0 gives 2, and from 2 gives -1, which ends the caller's loop.
        for (int i = from + 1; i < bid_list_ids.size(); i++) {
            if (bid_list_ids.get(i).equals(userid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Redraws the grid from every bid in list with no user test. It uses the same cell rules as
     * getAllBid, bidder strings included, and ends with SetTotal so the label shows the sum over
     * all of list.
     */
    private void FilterNotBids() {
        // Starts from a blank grid; without the reset, amounts would be added again onto the cells
        // of the previous view.
        in_it_panel_after_Save();
        for (int u = 0; u < list.size(); u++) {
            final BidModel transactionModel = list.get(u);
            Log.e("getBid_string", transactionModel.getBid_string() + "");
            if (transactionModel.getBid_type().equals("JODI")) {
                ArrayList<String> bid_num_list = new ArrayList<>();
                ArrayList<String> bid_am_list = new ArrayList<>();
                if (transactionModel.getBid_amount_str().contains(",")) {
                    bid_am_list.addAll(Arrays.asList(transactionModel.getBid_amount_str().split(",")));
                    bid_num_list.addAll(Arrays.asList(transactionModel.getBid_string().split(",")));
                } else {
                    bid_am_list.add(transactionModel.getBid_amount_str());
                    bid_num_list.add(transactionModel.getBid_string());
                }
                for (int i = 0; i < bid_am_list.size(); i++) {
                    int amount = Integer.parseInt(bid_am_list.get(i));
                    int box_no = Integer.parseInt(bid_num_list.get(i));
                    if (box_no == 0) {
                        panelModel.getBox().set(99, panelModel.getBox().get(99) + amount);
                        panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + amount));
                        panelModel.setClientGame(gameModel.getName());
                        if (!panelModel.getBid_user_ids().get(99).contains(transactionModel.getUserid())) {
                            String str = panelModel.getBid_user_ids().get(99);
                            str = str + transactionModel.getUserid() + "/";
                            panelModel.getBid_user_ids().set(99, str);
                        }
                    } else {

                        panelModel.getBox().set(box_no - 1, panelModel.getBox().get(box_no - 1) + amount);
                        panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + amount));
                        if (!panelModel.getBid_user_ids().get(box_no - 1).contains(transactionModel.getUserid())) {
                            String str = panelModel.getBid_user_ids().get(box_no - 1);
                            str = str + transactionModel.getUserid() + "/";
                            panelModel.getBid_user_ids().set(box_no - 1, str);
                        }
                    }
                }
            } else if (transactionModel.getBid_type().equals("HARUP")) {
                ArrayList<String> bid_num_list = new ArrayList<>();
                ArrayList<String> bid_am_list = new ArrayList<>();
                if (transactionModel.getBid_amount_str().contains(",")) {
                    bid_am_list.addAll(Arrays.asList(transactionModel.getBid_amount_str().split(",")));
                    bid_num_list.addAll(Arrays.asList(transactionModel.getBid_string().split(",")));
                } else {
                    bid_am_list.add(transactionModel.getBid_amount_str());
                    bid_num_list.add(transactionModel.getBid_string());
                }
                for (int i = 0; i < bid_am_list.size(); i++) {
                    int amount = Integer.parseInt(bid_am_list.get(i));
                    int box_no = Integer.parseInt(bid_num_list.get(i));
                    if (box_no == 0) {
                        box_no = 10 + 99;
                    } else if (box_no == 10) {
                        box_no = 11 + 108;
                    } else {
                        box_no = box_no + 100;
                        --box_no;
                    }

                    panelModel.getBox().set(box_no, panelModel.getBox().get(box_no) + amount);
                    panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + amount));
                    if (!panelModel.getBid_user_ids().get(box_no).contains(transactionModel.getUserid())) {
                        String str = panelModel.getBid_user_ids().get(box_no);
                        str = str + transactionModel.getUserid() + "/";
                        panelModel.getBid_user_ids().set(box_no, str);
                    }
                }
            }
        }
        // Refreshes happen once after the loop, unlike the fetch methods, which refresh per
        // response row.
        enterPanelAdapters.notifyDataSetChanged();
        tv_total.setText(panelModel.getTotal());
        update_row_count();
        SetTotal();
    }


    /**
     * Opens a date picker that starts on today. A pick writes the label as dd-MM-yyyy and, when
     * the game label has text, refetches through getAllBid whatever the user label holds; that
     * also resets the agent label to 'All'.
     */
    public void Select_Date() {
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {


            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DATE, dayOfMonth);
                // This label text is sent unchanged as the date parameter of the bid URL.
                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                String date = sdf.format(myCalendar.getTime());
                tv_date.setText(date);
                if (!tv_game.getText().toString().trim().equals("")) {
                    if (tv_user.getText().toString().trim().equals("")) {
                        getAllBid(date);
                    } else if (tv_user.getText().toString().trim().equals("All")) {
                        getAllBid(date);
                    } else {
                        getAllBid(date);
                    }
                }
            }

        };


        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        // Dates after the current moment cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    private void set_Toolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * Clears the held bids and the grid, then asks the server for the day's bids for gameModel,
     * narrowed by userid unless userModel is 'All'. Each accepted bid is added into its cell, and
     * the bidders of each cell are recorded.
     */
    public void getAllBid(String date) {
        // list and bid_list_ids are cleared together so their positions stay aligned for
        // nextBidIndex.
        list.clear();
        bid_list_ids.clear();
        in_it_panel_after_Save();
        // The new data is unfiltered, so the agent label is put back to 'All' to match.
        tv_agents.setText("All");
        enterPanelAdapters.notifyDataSetChanged();
        Utils.ShowProgressDialog(activity, getString(R.string.Validating));
        tv_total.setText("0");

        String finalLINK = "";
        // With 'All', filter_user_list is rebuilt from the bidders in this response. With one user
        // picked, it keeps its last contents, so the user dialog can still offer the other users.
        if (userModel.getName().equals("All")) {
            filter_user_list.clear();
            filter_user_list_id.clear();
            filter_user_list.add(new UserModel("1", "All", "", "", ""));
            finalLINK = Utils.BASE_URL + "getFilteredBids-old?date=" + date + "&gameid=" + gameModel.getKey();
        } else {
            finalLINK = Utils.BASE_URL + "getFilteredBids-old?date=" + date + "&gameid=" + gameModel.getKey() + "&userid=" + userModel.getUserid();
        }

        APICalling.CallGetBidAPI(activity, finalLINK, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String response) {
                // The progress dialog is hidden before any parsing, so a parse failure cannot
                // leave it showing.
                Utils.HideProgressDialog(activity);
                if (!response.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int m = 0; m < jsonArray.length(); m++) {
                            final BidModel transactionModel = gson.fromJson(jsonArray.getJSONObject(m).toString(), BidModel.class);
                            // A bid is accepted only if its userid is a known user and both its
                            // amount and number strings are non-empty. Other rows are skipped but
                            // still trigger the refresh below.
                            if (user_list_ids.contains(transactionModel.getUserid()) && (!transactionModel.getBid_amount_str().equals("") && !transactionModel.getBid_string().equals(""))) {
                                // The first accepted bid of each user adds that user to the dialog
                                // list; later bids of the same user are caught by
                                // filter_user_list_id.
                                if (userModel.getName().equals("All") && !filter_user_list_id.contains(transactionModel.getUserid())) {
                                    filter_user_list.add(user_list.get(user_list_ids.indexOf(transactionModel.getUserid())));
                                    filter_user_list_id.add(transactionModel.getUserid());
                                }
                                list.add(transactionModel);
                                bid_list_ids.add(transactionModel.getUserid());
                                Log.e("getBid_string", transactionModel.getBid_string() + "/");
                                if (transactionModel.getBid_type().equals("JODI")) {
                                    ArrayList<String> bid_num_list = new ArrayList<>();
                                    ArrayList<String> bid_am_list = new ArrayList<>();
                                    if (transactionModel.getBid_amount_str().contains(",")) {
                                        bid_am_list.addAll(Arrays.asList(transactionModel.getBid_amount_str().split(",")));
                                        bid_num_list.addAll(Arrays.asList(transactionModel.getBid_string().split(",")));
                                    } else {
                                        bid_am_list.add(transactionModel.getBid_amount_str());
                                        bid_num_list.add(transactionModel.getBid_string());
                                    }
                                    for (int i = 0; i < bid_am_list.size(); i++) {
                                        int amount = Integer.parseInt(bid_am_list.get(i));
                                        int box_no = Integer.parseInt(bid_num_list.get(i));
                                        if (box_no == 0) {
                                            panelModel.getBox().set(99, panelModel.getBox().get(99) + amount);
                                            panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + amount));
                                            panelModel.setClientGame(gameModel.getName());
                                            if (!panelModel.getBid_user_ids().get(99).contains(transactionModel.getUserid())) {
                                                String str = panelModel.getBid_user_ids().get(99);
                                                str = str + transactionModel.getUserid() + "/";
                                                panelModel.getBid_user_ids().set(99, str);
                                            }
                                        } else {

                                            panelModel.getBox().set(box_no - 1, panelModel.getBox().get(box_no - 1) + amount);
                                            panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + amount));
                                            if (!panelModel.getBid_user_ids().get(box_no - 1).contains(transactionModel.getUserid())) {
                                                String str = panelModel.getBid_user_ids().get(box_no - 1);
                                                str = str + transactionModel.getUserid() + "/";
                                                panelModel.getBid_user_ids().set(box_no - 1, str);
                                            }
                                        }
                                    }
                                } else if (transactionModel.getBid_type().equals("HARUP")) {
                                    ArrayList<String> bid_num_list = new ArrayList<>();
                                    ArrayList<String> bid_am_list = new ArrayList<>();
                                    if (transactionModel.getBid_amount_str().contains(",")) {
                                        bid_am_list.addAll(Arrays.asList(transactionModel.getBid_amount_str().split(",")));
                                        bid_num_list.addAll(Arrays.asList(transactionModel.getBid_string().split(",")));
                                    } else {
                                        bid_am_list.add(transactionModel.getBid_amount_str());
                                        bid_num_list.add(transactionModel.getBid_string());
                                    }
                                    for (int i = 0; i < bid_am_list.size(); i++) {
                                        int amount = Integer.parseInt(bid_am_list.get(i));
                                        int box_no = Integer.parseInt(bid_num_list.get(i));
                                        if (box_no == 0) {
                                            box_no = 10 + 99;
                                        } else if (box_no == 10) {
                                            box_no = 11 + 108;
                                        } else {
                                            box_no = box_no + 100;
                                            --box_no;
                                        }

                                        panelModel.getBox().set(box_no, panelModel.getBox().get(box_no) + amount);
                                        panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + amount));
                                        if (!panelModel.getBid_user_ids().get(box_no).contains(transactionModel.getUserid())) {
                                            String str = panelModel.getBid_user_ids().get(box_no);
                                            str = str + transactionModel.getUserid() + "/";
                                            panelModel.getBid_user_ids().set(box_no, str);
                                        }
                                    }
                                }
                            }
                            // These refresh calls sit inside the per-row loop, so the grid, row
                            // sums and total redraw after every response row, skipped or not. An
                            // empty data array triggers none, and the label stays at the '0' set
                            // above.
                            enterPanelAdapters.notifyDataSetChanged();
                            tv_total.setText(panelModel.getTotal());
                            update_row_count();
                            // SetTotal replaces the cell total shown a line earlier with the sum
                            // of getTotal over the bids held in list.
                            SetTotal();
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
    }


    /**
     * Like getAllBid, but it does not clear the agent label, and it does not record bidder ids
     * per cell. The progress dialog is hidden once a response arrives.
     */
    public void getUserBid(String date) {
        list.clear();
        bid_list_ids.clear();

        in_it_panel_after_Save();
        enterPanelAdapters.notifyDataSetChanged();
        Utils.ShowProgressDialog(activity, getString(R.string.Validating));
        tv_total.setText("0");

        // The userid parameter is added only when a single user is selected. Set_Game and Set_User
        // route here in exactly that case.
        String finalLINK = "";
        if (userModel.getName().equals("All")) {
            filter_user_list_id.clear();
            filter_user_list.clear();
            filter_user_list.add(new UserModel("1", "All", "", "", ""));
            finalLINK = Utils.BASE_URL + "getFilteredBids-old?date=" + date + "&gameid=" + gameModel.getKey();
        } else {

            finalLINK = Utils.BASE_URL + "getFilteredBids-old?date=" + date + "&gameid=" + gameModel.getKey() + "&userid=" + userModel.getUserid();
        }

        Log.e("url", finalLINK);

        APICalling.CallGetBidAPI(activity, finalLINK, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String response) {

                if (!response.equals("")) {
                    Utils.HideProgressDialog(activity);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int m = 0; m < jsonArray.length(); m++) {
                            final BidModel transactionModel = gson.fromJson(jsonArray.getJSONObject(m).toString(), BidModel.class);
                            // Acceptance and the filter_user_list rebuild follow the same rules as
                            // getAllBid, so both methods leave list and bid_list_ids in the same
                            // aligned form.
                            if (user_list_ids.contains(transactionModel.getUserid()) && (!transactionModel.getBid_amount_str().equals("") && !transactionModel.getBid_string().equals(""))) {
                                if (userModel.getName().equals("All") && !filter_user_list_id.contains(transactionModel.getUserid())) {
                                    filter_user_list.add(user_list.get(user_list_ids.indexOf(transactionModel.getUserid())));
                                    filter_user_list_id.add(transactionModel.getUserid());
                                }
                                list.add(transactionModel);
                                bid_list_ids.add(transactionModel.getUserid());
                                Log.e("getBid_string", transactionModel.getBid_string() + "/");
                                if (transactionModel.getBid_type().equals("JODI")) {
                                    ArrayList<String> bid_num_list = new ArrayList<>();
                                    ArrayList<String> bid_am_list = new ArrayList<>();
                                    if (transactionModel.getBid_amount_str().contains(",")) {
                                        bid_am_list.addAll(Arrays.asList(transactionModel.getBid_amount_str().split(",")));
                                        bid_num_list.addAll(Arrays.asList(transactionModel.getBid_string().split(",")));
                                    } else {
                                        bid_am_list.add(transactionModel.getBid_amount_str());
                                        bid_num_list.add(transactionModel.getBid_string());
                                    }
                                    for (int i = 0; i < bid_am_list.size(); i++) {
                                        int amount = Integer.parseInt(bid_am_list.get(i));
                                        int box_no = Integer.parseInt(bid_num_list.get(i));
                                        // Cell indices follow the JODI rule of getAllBid: 0 goes
                                        // to index 99 and n goes to n - 1.
                                        if (box_no == 0) {
                                            panelModel.getBox().set(99, panelModel.getBox().get(99) + amount);
                                            panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + amount));
                                            panelModel.setClientGame(gameModel.getName());
                                        } else {

                                            panelModel.getBox().set(box_no - 1, panelModel.getBox().get(box_no - 1) + amount);
                                            panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + amount));
                                        }
                                    }
                                } else if (transactionModel.getBid_type().equals("HARUP")) {
                                    ArrayList<String> bid_num_list = new ArrayList<>();
                                    ArrayList<String> bid_am_list = new ArrayList<>();
                                    if (transactionModel.getBid_amount_str().contains(",")) {
                                        bid_am_list.addAll(Arrays.asList(transactionModel.getBid_amount_str().split(",")));
                                        bid_num_list.addAll(Arrays.asList(transactionModel.getBid_string().split(",")));
                                    } else {
                                        bid_am_list.add(transactionModel.getBid_amount_str());
                                        bid_num_list.add(transactionModel.getBid_string());
                                    }
                                    for (int i = 0; i < bid_am_list.size(); i++) {
                                        int amount = Integer.parseInt(bid_am_list.get(i));
                                        int box_no = Integer.parseInt(bid_num_list.get(i));
                                        // Cell indices follow the HARUP rule of getAllBid: 0 goes
                                        // to 109, 10 to 119, and n to n + 99.
                                        if (box_no == 0) {
                                            box_no = 10 + 99;
                                        } else if (box_no == 10) {
                                            box_no = 11 + 108;
                                        } else {
                                            box_no = box_no + 100;
                                            --box_no;
                                        }

                                        panelModel.getBox().set(box_no, panelModel.getBox().get(box_no) + amount);
                                        panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + amount));
                                    }
                                }
                            }
                            // As in getAllBid, the refresh runs for every response row, so the
                            // label ends with SetTotal's sum over list.
                            enterPanelAdapters.notifyDataSetChanged();
                            tv_total.setText(panelModel.getTotal());
                            update_row_count();
                            SetTotal();
                        }
                    } catch (Exception e) {

                    }
                } else {
                    Utils.HideProgressDialog(activity);
                }
            }
        });
    }

    /**
     * Sums getTotal of every bid in list, parsed as an int, and writes it to the label. A total
     * that is not a whole number throws NumberFormatException out to the caller.
     */
    public void SetTotal() {
        int t = 0;
        for (int i = 0; i < list.size(); i++) {
            t = t + Integer.parseInt(list.get(i).getTotal());
        }
        tv_total.setText(t + "");
    }

    /**
     * Same as SetTotal, but it sums only the given subset, so a filtered view shows the total of
     * the kept bids.
     */
    public void SetFilterTotal(ArrayList<BidModel> list_bids) {
        int t = 0;
        for (int i = 0; i < list_bids.size(); i++) {
            t = t + Integer.parseInt(list_bids.get(i).getTotal());
        }
        tv_total.setText(t + "");
    }


    /**
     * GETs the game list with the stored bearer token, sorts it ascending by the integer value of
     * each game's order, and makes the first game current before handing on to ConfirmAdminAgent.
     * The progress dialog covers the request and is hidden on both success and error.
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
                                        GameModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), GameModel.class);
                                        game_list.add(userModel);
                                    }
                                    // Collections.sort is stable, so games with equal order values
                                    // keep the order the server sent them in.
                                    Collections.sort(game_list, new Comparator<GameModel>() {
                                        @Override
                                        public int compare(GameModel o1, GameModel o2) {
                                            int n1 = Utils.GetINT(o1.getOrder());
                                            int n2 = Utils.GetINT(o2.getOrder());
                                            if (n1 > n2) {
                                                return 1;
                                            } else if (n1 < n2) {
                                                return -1;
                                            } else {
                                                return 0;
                                            }
                                        }
                                    });
                                    // If data is empty, get(0) throws; the catch below then shows
                                    // the exception text as a toast and the chain stops here.
                                    gameModel = game_list.get(0);
                                    ConfirmAdminAgent();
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
                    // On a network error nothing further runs, so no users or bids load and the
                    // grid stays blank.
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
            // Clearing the shared request queue's cache keeps this GET from being answered with an
            // earlier cached response.
            AppController.getInstance().getRequestQueue().getCache().clear();
            int socketTimeout = 5000;
            // The request gets a 5000 ms socket timeout and up to two retries, three attempts in
            // all, with the library's default backoff.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjectRequest.setRetryPolicy(policy);
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Chooses where the user list comes from once games have loaded. An Admin or Super_Admin with
     * no Agent_ID reads a locally cached string and calls Set_Game at once; every other case goes
     * through get_allUser, which calls Set_Game after its response.
     */
    private void ConfirmAdminAgent() {
        if (Agent_ID == null) {
            if (Utils.userModel.getUser_type().equals(Utils.Admin) || Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
                String response = Utils.GetString(activity, Utils.AllUsers);
                if (!response.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Gson gson = new Gson();
                        if (jsonObject.getBoolean("success")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                UserModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), UserModel.class);
                                // This path appends without clearing user_list first and without
                                // the 'All' entry that get_allUser puts at the front.
                                user_list.add(userModel);
                                user_list_ids.add(userModel.getUserid());
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                // Runs even if the cache was empty or failed to parse. In that case user_list_ids
                // is empty and every fetched bid is rejected.
                Set_Game(game_list.get(0), 0);
            } else {
                get_allUser();
            }
        } else {
            get_allUser();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * position is not read. The game is made current and any open game dialog is closed before the
     * fetch.
     */
    public void Set_Game(GameModel game, int position) {
        tv_game.setText(game.getName());
        gameModel = game;
        if (dialog_cate != null && dialog_cate.isShowing()) {
            dialog_cate.dismiss();
        }

        // Fetches only when the date label has text. An empty or 'All' user label leads to the
        // all-users fetch, and a single user's name leads to getUserBid.
        if (!tv_date.getText().toString().trim().equals("")) {
            String date = tv_date.getText().toString().trim();
            if (tv_user.getText().toString().trim().equals("")) {
                getAllBid(date);
            } else if (tv_user.getText().toString().trim().equals("All")) {
                getAllBid(date);
            } else {
                getUserBid(date);
            }
        }
    }

    /**
     * Shows the game list in a dialog stored in dialog_cate, so Set_Game can dismiss it after a
     * pick. The tv argument is not read.
     */
    public void Show_List_Dialog(final TextView tv) {
        View v = getLayoutInflater().inflate(R.layout.list_dialog_listview, null);
        listView = v.findViewById(R.id.list);
        listView.setAdapter(new GamesListItemAdapter(activity, game_list));
        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(v);
        dialog_cate.show();
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Replaces panelModel with 120 zero cells, blank bidder strings and a total of '0', and binds
     * fresh adapters to both RecyclerViews. Anything still holding the old model or adapters no
     * longer affects the screen.
     */
    private void in_it_panel_after_Save() {
        list_count.clear();
        // The model's two date fields get today's date as yyyy-MM-dd, whatever date is being
        // viewed.
        String current_date = new SimpleDateFormat("yyyy-MM-dd").format(new Date()).replace(".", "").trim();
        ArrayList<Integer> integers = new ArrayList<Integer>();
        ArrayList<String> ids = new ArrayList<String>();
        // i % 10 == 0 holds for 0, 10, up to 110, which gives twelve zero row sums to match the
        // twelve grid rows.
        for (int i = 0; i < 120; i++) {
            integers.add(0);
            ids.add("");
            if (i % 10 == 0) {
                list_count.add(0);
            }
        }
        panelModel = new EntryPanelModel("Nil", "Nil", current_date, current_date, "0", integers);
        panelModel.setBid_user_ids(ids);
        EnterPanelAdapters panelAdapter = new EnterPanelAdapters(activity, panelModel);
        enterPanelAdapters = panelAdapter;
        recyclerView.setAdapter(panelAdapter);
        RowCountAdapters adapter = new RowCountAdapters(activity, list_count);
        rowCountAdapters = adapter;
        recyclerView1.setAdapter(adapter);
    }

    /**
     * Sums each run of ten cells into list_count in order, so entry 0 covers indices 0 to 9 and
     * entry 11 covers 110 to 119. For example, boxes 3 and 7 holding 10 and 5 give a first entry
     * of 15. It relies on the 120-cell panelModel and on rowCountAdapters wrapping list_count,
     * both set up by in_it_panel_after_Save.
     */
    public void update_row_count() {
        list_count.clear();
        ArrayList<Integer> boxes = panelModel.getBox();
        int sum = 0;
        for (int i = 0; i < 10; i++) {
            sum = sum + boxes.get(i);
        }
        list_count.add(sum);

        sum = 0;
        for (int i = 10; i < 20; i++) {
            sum = sum + boxes.get(i);
        }
        list_count.add(sum);

        sum = 0;
        for (int i = 20; i < 30; i++) {
            sum = sum + boxes.get(i);
        }
        list_count.add(sum);

        sum = 0;
        for (int i = 30; i < 40; i++) {
            sum = sum + boxes.get(i);
        }
        list_count.add(sum);

        sum = 0;
        for (int i = 40; i < 50; i++) {
            sum = sum + boxes.get(i);
        }
        list_count.add(sum);

        sum = 0;
        for (int i = 50; i < 60; i++) {
            sum = sum + boxes.get(i);
        }
        list_count.add(sum);

        sum = 0;
        for (int i = 60; i < 70; i++) {
            sum = sum + boxes.get(i);
        }
        list_count.add(sum);

        sum = 0;
        for (int i = 70; i < 80; i++) {
            sum = sum + boxes.get(i);
        }
        list_count.add(sum);

        sum = 0;
        for (int i = 80; i < 90; i++) {
            sum = sum + boxes.get(i);
        }
        list_count.add(sum);


        sum = 0;
        for (int i = 90; i < 100; i++) {
            sum = sum + boxes.get(i);
        }
        list_count.add(sum);

        sum = 0;
        for (int i = 100; i < 110; i++) {
            sum = sum + boxes.get(i);
        }
        list_count.add(sum);

        sum = 0;
        for (int i = 110; i < 120; i++) {
            sum = sum + boxes.get(i);
        }
        list_count.add(sum);

        // rowCountAdapters wraps this same list object, so notifying it is enough to show the new
        // sums.
        rowCountAdapters.notifyDataSetChanged();
    }

    /**
     * Called with a picked user or agent; the parameter named game holds a UserModel. user_agent
     * decides which block runs, and the dialogs only ever set it to 0 or 1.
     */
    public void Set_User(UserModel game, int position) {
        if (user_agent == 0) {
            tv_user.setText(game.getName());
            userModel = game;
            if (dialog_cate != null && dialog_cate.isShowing()) {
                dialog_cate.dismiss();
            }
            // Nothing is fetched until both the date and game labels have text; the pick still
            // updates the user label and userModel.
            if (!tv_date.getText().toString().trim().equals("") && !tv_game.getText().toString().trim().equals("")) {
                String date = tv_date.getText().toString().trim();
                if (game.getName().equals("All")) {
                    getAllBid(date);
                } else {
                    getUserBid(date);
                }
            }
        }

        // An agent pick changes only the agent label and redraws from list. userModel and the user
        // label stay as they were.
        if (user_agent == 1) {
            tv_agents.setText(game.getName());
            if (dialog_cate != null && dialog_cate.isShowing()) {
                dialog_cate.dismiss();
            }

            if (!tv_date.getText().toString().trim().equals("") && !tv_game.getText().toString().trim().equals("")) {
                String date = tv_date.getText().toString().trim();
                if (game.getName().equals("All")) {
                    FilterNotBids();
                } else {
                    FilterBidsByAgent(game);
                }
            }
        }
    }

    /**
     * Lists filter_user_list, the users who bid in the last 'All' fetch. Typing switches the list
     * to matches from user_list, which holds all users, and the dialog stays in dialog_cate so
     * Set_User can close it.
     */
    public void Show_User_List_Dialog(TextView tv) {
        // Set_User checks user_agent, so setting it to 0 here routes a pick to the user label and
        // a bid fetch.
        user_agent = 0;
        if (filter_user_list.size() == 0) {
            Toast.makeText(activity, "No Any User Bid in This Game", Toast.LENGTH_SHORT).show();
        } else {
            View v = getLayoutInflater().inflate(R.layout.list_dialog_games, null);
            ((TextView) v.findViewById(R.id.text)).setText("Select User");
            ((TextView) v.findViewById(R.id.text)).setVisibility(View.VISIBLE);
            edtSearch = v.findViewById(R.id.edtSearch);
            edtSearch.setVisibility(View.VISIBLE);
            RecyclerView listView = v.findViewById(R.id.list);
            listView.setLayoutManager(new LinearLayoutManager(activity));
            userListItemAdapter = new UserListAdp(activity, filter_user_list, "");
            listView.setAdapter(userListItemAdapter);
            dialog_cate = new Dialog(activity);
            dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_cate.setContentView(v);
            dialog_cate.show();
            dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog_cate.getWindow().setGravity(Gravity.CENTER);

            edtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int charc) {
                    // Matching is a case-insensitive prefix test on the trimmed name or phone, so
                    // 'ra' matches any name or phone starting with 'Ra' or 'ra'.
                    String search_ip = s.toString().trim();
                    // The search list is reused on every keystroke, so it is emptied before the
                    // new matches are added.
                    userModels_search.clear();
                    if (!search_ip.equals("")) {
                        for (int i = 0; i < user_list.size(); i++) {
                            if (user_list.get(i).getName().trim().toLowerCase().startsWith(search_ip.toLowerCase()) ||
                                    user_list.get(i).getPhone().trim().toLowerCase().startsWith(search_ip.toLowerCase())
                            ) {
                                userModels_search.add(user_list.get(i));
                            }
                        }
                        // When nothing matches, and also when the box is cleared, the dialog shows
                        // every user in user_list rather than an empty list.
                        if (userModels_search.size() > 0) {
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
     * Sets user_agent to 1 and lists agent_list with the search box hidden. The size check passes
     * once any 'All' fetch has started, since that puts the 'All' entry into filter_user_list.
     */
    public void Show_Agent_List_Dialog(TextView tv) {
        user_agent = 1;
        if (filter_user_list.size() == 0) {
            Toast.makeText(activity, "No Any User Bid in This Game", Toast.LENGTH_SHORT).show();
        } else {
            View v = getLayoutInflater().inflate(R.layout.list_dialog_games, null);
            ((TextView) v.findViewById(R.id.text)).setText("Select Agents");
            ((TextView) v.findViewById(R.id.text)).setVisibility(View.VISIBLE);
            edtSearch = v.findViewById(R.id.edtSearch);
            edtSearch.setVisibility(View.GONE);
            RecyclerView listView = v.findViewById(R.id.list);
            listView.setLayoutManager(new LinearLayoutManager(activity));
            userListItemAdapter = new UserListAdp(activity, agent_list, "");
            listView.setAdapter(userListItemAdapter);
            dialog_cate = new Dialog(activity);
            dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_cate.setContentView(v);
            dialog_cate.show();
            dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog_cate.getWindow().setGravity(Gravity.CENTER);

        }
    }

    /**
     * Resets user_list to a single 'All' entry with id 'All', then POSTs for users. An Admin or
     * Super_Admin gets all users of type Utils.User, an Agent gets their own users, and a passed
     * Agent_ID gets that agent's users. On success the users are appended and Set_Game fetches
     * bids for the first game; an error response or network failure leaves only the 'All' entry
     * and fetches no bids.
     */
    private void get_allUser() {
        user_list.clear();
        user_list_ids.clear();
        // The 'All' entry and its 'All' id are added as a pair so user_list and user_list_ids
        // start aligned.
        user_list.add(new UserModel("1", "All", "", "", ""));
        user_list_ids.add("All");
        JSONObject jsonObject = new JSONObject();
        try {
            String url = "";
            if (Agent_ID == null) {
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

            // The filter values in jsonObject travel as the JSON body of the POST.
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
                                    // Set_Game runs only after the users are in place, so the bid
                                    // fetch can match each bid's userid against user_list_ids.
                                    Set_Game(game_list.get(0), 0);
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
            // As in Get_Games, the queue cache is cleared and the request gets a 5000 ms timeout
            // with up to two retries.
            AppController.getInstance().getRequestQueue().getCache().clear();
            int socketTimeout = 5000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjectRequest.setRetryPolicy(policy);
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (Exception e) {

        }
    }

}
