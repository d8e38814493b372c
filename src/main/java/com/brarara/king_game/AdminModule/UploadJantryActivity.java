/*
 * An admin screen that records bids ("jantry") for agents and shows all bids for one date on a
 * 100-cell grid with ten row totals. Agents are loaded from the Firebase Agent node. Games come
 * from a REST endpoint and the earliest by order becomes the default. Saving parses the jantry
 * text into a BidModel under the Biddings node. The Jantry button reads every bid for the chosen
 * date, either for all agents or the selected one, and folds each entry into a fresh
 * EntryPanelModel. Before any grid is filled, in_it_panel_after_Save must rebuild panelModel and
 * both adapters.
 */
package com.brarara.king_game.AdminModule;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.brarara.king_game.Adapters.EnterPanelAdaptersForAdmin1;
import com.brarara.king_game.Adapters.GamesListItemAdapter;
import com.brarara.king_game.Adapters.RowCountAdapters;
import com.brarara.king_game.Adapters.UserListAdp;
import com.brarara.king_game.AppController;
import com.brarara.king_game.Model.BidModel;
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
 * Keeps UI state in fields shared by the click handlers, dialogs and Firebase callbacks, so the
 * order of calls decides what each handler sees.
 */
public class UploadJantryActivity extends AppCompatActivity {
    Activity activity;
    /**
     * Per-box totals and per-box bidder lists for the grid; replaced by in_it_panel_after_Save
     * each time a grid is built.
     */
    EntryPanelModel panelModel;
    TextView tv_game,tv_total,tv_agents,tv_date,btnSave,tv_title;
    EditText tv_jantry_text;
    /**
     * Game stamped on each saved bid; set by Get_Games to the first sorted game and replaced by
     * Set_Game.
     */
    GameModel gameModel;
    /**
     * Agent selected for saving and for single-agent grid reads; set only when Set_User runs with
     * choose 0.
     */
    UserModel userModel;
    /**
     * Holds whichever list dialog is open, game or agent, so Set_Game and Set_User can dismiss it.
     */
    Dialog dialog_cate;
    ListView listView;
    /**
     * Both lists are filled asynchronously, so they may still be empty when a picker dialog opens.
     */
    ArrayList<GameModel> game_list =new ArrayList<>();
    ArrayList<UserModel> agent_list =new ArrayList<>();
    /**
     * Root of all stored bids; the save, the delete-all and both grid reads use this one
     * reference.
     */
    DatabaseReference BidRef;
    /**
     * Picker mode for Set_User: 0 selects the working agent, 1 opens the update/delete prompt for
     * that agent.
     */
    int choose=0;
    /**
     * Bids counted into the current grid; SetTotal sums their stored totals.
     */
    public ArrayList<BidModel> list =new ArrayList<>();
    RecyclerView recyclerView,recyclerView1;
    EnterPanelAdaptersForAdmin1 enterPanelAdapters;
    RowCountAdapters rowCountAdapters;
    /**
     * Ten row sums shown by rowCountAdapters. The adapter holds this same list, so it is cleared
     * and refilled in place and never replaced.
     */
    ArrayList<Integer> list_count = new ArrayList<>();
    /**
     * When checked, the Jantry button reads every agent's bids and ignores the agent field.
     */
    CheckBox check_all_agent;
    int pos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_jantry);
        activity=UploadJantryActivity.this;
        // Both grid reads query this node by date, and the delete button clears all of it.
        BidRef= FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Biddings);
        // Keeps a local copy of the bids node synced, so single-value reads can be answered from
        // it.
        BidRef.keepSynced(true);
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_game=(TextView)findViewById(R.id.tv_game);
        tv_agents=(TextView)findViewById(R.id.tv_agents);
        btnSave=(TextView)findViewById(R.id.btnSave);
        tv_jantry_text=(EditText)findViewById(R.id.tv_jantry_text);
        tv_date=(TextView)findViewById(R.id.tv_date);
        check_all_agent=(CheckBox)findViewById(R.id.check_all_agent);
        tv_total=(TextView)findViewById(R.id.tv_total);
        recyclerView=(RecyclerView)findViewById(R.id.RecyclerView);
        // Ten columns with 100 cells give a 10x10 grid; cell index i sits in row i/10.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 10));
        recyclerView1=(RecyclerView)findViewById(R.id.RecyclerView1);
        // One row per grid row, showing the sums from update_row_count.
        recyclerView1.setLayoutManager(new LinearLayoutManager(activity));

        // Opens the agent dialog in Add mode; it starts with empty fields and creates a new key on
        // confirm.
        findViewById(R.id.add_agent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Show_Add_Product_Dialog("Add");
            }
        });
        // choose=1 makes the next pick from the agent list open the update/delete prompt. The main
        // agent selection stays as it was.
        findViewById(R.id.edit_agent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    choose=1;
                    Show_User_List_Dialog(tv_agents);
            }
        });

        findViewById(R.id.ivDel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the Biddings node removes every bid for every date and agent, not only
                // the current grid's. The grid on screen keeps its numbers until it is rebuilt.
                new AlertDialog.Builder(activity).setMessage("Delete All Enter Data...?").setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BidRef.setValue(null);
                        Toast.makeText(activity, "Deleted All Data", Toast.LENGTH_SHORT).show();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }
        });

        // Validates the form, parses the jantry into parallel number and amount lists, and writes
        // one JODI bid for the selected agent, game and date.
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_game = tv_game.getText().toString().trim();
                String str_agent = tv_agents.getText().toString().trim();
                String str_jantry = tv_jantry_text.getText().toString().trim();
                String str_date = tv_date.getText().toString().trim();

                // Checks run in a fixed order: game, agent, date, then text. Only the first
                // missing field is reported.
                if (str_game.equals("")) {
                    Toast.makeText(activity, "Select Game", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (str_agent.equals("")) {
                    Toast.makeText(activity, "Select Agent", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (str_date.equals("")) {
                    Toast.makeText(activity, "Select Date", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (str_jantry.equals("")) {
                    Toast.makeText(activity, "Enter Jantry", Toast.LENGTH_SHORT).show();
                    return;
                }

                // total_am sums every accepted amount and becomes the bid's total.
                int total_am =0;
                String[] str_AArray_brac2, str_arr2 = null;
                ArrayList<String> bid_num_list = new ArrayList<>();
                ArrayList<String> bid_am_list = new ArrayList<>();
                BidModel bidmodel = new BidModel();

                // Entries look like "number(amount)"
                str_AArray_brac2 = str_jantry.split("\\)");

                // Pieces without "(" are skipped without a message. For "12(50)34(20)", splitting
                // on ")" gives "12(50" and "34(20", so the numbers are 12 and 34, the amounts are
                // 50 and 20, and the total is 70.
                for (int i3 = 0; i3 < str_AArray_brac2.length; i3++) {
                    if (str_AArray_brac2[i3].contains("(")) {
                        str_arr2 = str_AArray_brac2[i3].split("\\(");
                        String s = str_AArray_brac2[i3];
                        // Strips separators such as spaces or commas left from the previous piece,
                        // so "12(50), 34(20)" still gives "34" for the second number.
                        str_arr2[0] = str_arr2[0].replaceAll("[^a-zA-Z0-9]", "");
                        // A piece needs both a number and an amount that pass the Utils checks.
                        // Something like "12(" fails on length and "ab(5" fails on the number
                        // check.
                        if (str_arr2.length > 1 && Utils.isStringBigInteger(str_arr2[0]) && Utils.isStringInt(str_arr2[1])) {
                            bid_num_list.add(str_arr2[0]);
                            bid_am_list.add(str_arr2[1]);
                            total_am=total_am+ Utils.GetINT(str_arr2[1]);
                        }else{
                            // Any one bad piece aborts the whole save, so nothing is written and
                            // the text stays for correction.
                            Toast.makeText(activity, "Jantry Not Correct", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }

                // Numbers and amounts are stored as comma-joined parallel strings, e.g. "12,34"
                // and "50,20". The readers split them by position, so the order must match. A text
                // with no "(" saves empty strings and a total of 0, and both readers skip such a
                // record.
                bidmodel.setBid_string(TextUtils.join(",", bid_num_list));
                bidmodel.setBid_amount_str(TextUtils.join(",", bid_am_list));
                // userModel cannot be null here, because the agent field is set only together with
                // it in Set_User.
                bidmodel.setUserid(userModel.getUserid());
                bidmodel.setBid_type("JODI");
                bidmodel.setDate(str_date);
                bidmodel.setMonth(Utils.Get_MonthFromDate(str_date));
                // The generated key is both the record's key field and its child name, so one save
                // makes one node.
                bidmodel.setKey(Utils.Get_Key());
                bidmodel.setTime(Utils.Get_Time());
                bidmodel.setTotal(total_am+"");
                // Per-entry amounts live in bid_amount_str; the readers never look at bid_amount.
                bidmodel.setBid_amount("");
                bidmodel.setGame_name(gameModel.getName());
                bidmodel.setGameid(gameModel.getKey());
                // Agents without a phone are stored under their email in the phone field.
                if(userModel.getPhone().equals("")) {
                    bidmodel.setUserphone(userModel.getEmail());
                }else{
                    bidmodel.setUserphone(userModel.getPhone());
                }
                bidmodel.setUsername(userModel.getName());
                bidmodel.setItem_type("BID");
                // Game, agent and date stay selected after the write so more jantries can be
                // entered. The grid is not refreshed until the Jantry button is pressed again.
                BidRef.child(bidmodel.getKey()).setValue(bidmodel);
                tv_jantry_text.setText("");
                Toast.makeText(activity, "Saved", Toast.LENGTH_SHORT).show();

            }
        });

        // The game picker shows game_list as loaded; a tap there goes through Set_Game.
        tv_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Show_List_Dialog(tv_game);
            }
        });

        // choose=0 makes the next pick become the working agent used by save and single-agent
        // reads.
        tv_agents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose=0;
                Show_User_List_Dialog(tv_agents);
            }
        });

        // The date is set first so the field is never empty. The loads run asynchronously, and the
        // empty panel and adapters must exist before any grid read calls notifyDataSetChanged.
        SetDateListher();
        Get_Games();
        Get_Agents();

        in_it_panel_after_Save();

        // Chooses between an all-agent and a single-agent read. The single-agent read needs
        // userModel, so it is blocked while the agent field is empty.
        findViewById(R.id.btnJantry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (check_all_agent.isChecked()==true) {
                    GetBidsAll();
                }else{
                    if (tv_agents.getText().toString().trim().equals("")) {
                        Toast.makeText(activity, "Select Agent First or Check All Agent", Toast.LENGTH_SHORT).show();
                    }else {
                        GetUserBids();
                    }
                }
            }
        });


    }




    /**
     * User ids of the counted bids, one per bid, filled next to list.
     */
    public ArrayList<String> bid_list_ids = new ArrayList<>();

    /**
     * Rebuilds the grid from bids for the shown date that belong to the selected agent. The work
     * runs in a one-time Firebase callback after this method returns.
     */
    private void GetUserBids() {
        list.clear();
        bid_list_ids.clear();
        // Starts from a fresh zeroed panel and adapters, so repeated presses never add to older
        // counts.
        in_it_panel_after_Save();
        enterPanelAdapters.notifyDataSetChanged();
        final String date = tv_date.getText().toString().trim();
        // Only the date filters the query, and it matches the stored string exactly (dd-MM-yyyy).
        // Bids for every game on that date are included.
        Query query = BidRef.orderByChild("date").equalTo(date);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists()) {
                    for (DataSnapshot dataSnapshot_key : dataSnapshot.getChildren()) {
                        BidModel transactionModel = dataSnapshot_key.getValue(BidModel.class);
                        // Records with an empty number or amount string carry no entries and are
                        // left out of the list and the grid.
                        if (transactionModel.getBid_amount_str().equals("") || transactionModel.getBid_string().equals(""))  {
                        } else {
                            // Other agents' bids on the same date are dropped in code, since the
                            // query filters only by date.
                            if (transactionModel.getUserid().equals(userModel.getUserid())) {
                                list.add(transactionModel);
                                bid_list_ids.add(transactionModel.getUserid());
                                Log.e("getBid_string", transactionModel.getBid_string() + "/");

                                // A JODI entry's number picks a cell: 1 to 100 go to index
                                // number-1, and 0 goes to index 99. For example, "12" adds to cell
                                // 11, and both "0" and "100" add to cell 99.
                                if(transactionModel.getBid_type().equals("JODI")){
                                    ArrayList<String> bid_num_list = new ArrayList<>();
                                    ArrayList<String> bid_am_list = new ArrayList<>();
                                    // Without a comma the whole strings form one entry. With
                                    // commas, the i-th amount pairs with the i-th number.
                                    if (transactionModel.getBid_amount_str().contains(",")) {
                                        bid_am_list.addAll(Arrays.asList(transactionModel.getBid_amount_str().split(",")));
                                        bid_num_list.addAll(Arrays.asList(transactionModel.getBid_string().split(",")));
                                    } else {
                                        bid_am_list.add(transactionModel.getBid_amount_str());
                                        bid_num_list.add(transactionModel.getBid_string());
                                    }

                                    // Each amount is added to its cell's sum and to the panel
                                    // total, which is kept as a string and re-parsed on every
                                    // addition.
                                    for (int i3 = 0; i3 < bid_am_list.size(); i3++) {
                                        int amount = Integer.parseInt(bid_am_list.get(i3));
                                        int  box_no=Integer.parseInt(bid_num_list.get(i3));

                                        // Number 0 shares the last cell, index 99, with number
                                        // 100.
                                        if(box_no==0){
                                            panelModel.getBox().set(99, panelModel.getBox().get(99) + amount);
                                            panelModel.setTotal((Integer.parseInt(panelModel.getTotal()) + amount) + "");
                                            panelModel.setClientGame(gameModel.getName());

                                            // First bid by this user in the cell: the id is
                                            // appended to the slash-separated id string and to
                                            // ids_list. An "amount/userid/name/phone" line is
                                            // added at the same position in user_am_list.
                                            if (!panelModel.getBid_user_ids().get(99).contains(transactionModel.getUserid())) {
                                                String str = panelModel.getBid_user_ids().get(99);
                                                str = str + transactionModel.getUserid() + "/";
                                                panelModel.getBid_user_ids().set(99, str);
                                                panelModel.getIds_list().get(99).add(transactionModel.getUserid());
                                                panelModel.getUser_am_list().get(99).add(amount+"/"+transactionModel.getUserid()+"/"+transactionModel.getUsername().replace("/","")+"/"+transactionModel.getUserphone());
                                            } else {
                                                // A repeat bid by the same user in the cell adds to
                                                // the amount at the front of that user's line.
                                                // Slashes are removed from names when lines are
                                                // built, so field 0 stays the amount:
                                                // "50/u1/Ravi/123" plus 20 becomes "70/u1/Ravi/123".
                                                int index=panelModel.getIds_list().get(99).indexOf(transactionModel.getUserid());
                                                if(index>-1){
                                                     int am = Utils.GetINT(panelModel.getUser_am_list().get(99).get(index).split("/")[0].trim());
                                                     am=am+amount;
                                                    panelModel.getUser_am_list().get(99).set(index, am+"/"+transactionModel.getUserid()+"/"+transactionModel.getUsername().replace("/","")+"/"+transactionModel.getUserphone());
                                                }
                                            }
                                        }else{
                                            // Numbers below 1 or above the box count are skipped,
                                            // so stored numbers such as "123" add nothing.
                                            if (box_no < 1 || box_no > panelModel.getBox().size()) {
                                                continue;
                                            }
                                            // Only the cell sum and panel total change here; the
                                            // bidder bookkeeping below follows the same steps as
                                            // the box-0 branch.
                                            panelModel.getBox().set(box_no-1, panelModel.getBox().get(box_no-1) + amount);
                                            panelModel.setTotal((Integer.parseInt(panelModel.getTotal()) + amount) + "");

                                            if (!panelModel.getBid_user_ids().get(box_no-1).contains(transactionModel.getUserid())) {
                                                String str = panelModel.getBid_user_ids().get(box_no-1);
                                                str = str + transactionModel.getUserid() + "/";
                                                panelModel.getBid_user_ids().set(box_no-1, str);
                                                panelModel.getIds_list().get(box_no-1).add(transactionModel.getUserid());
                                                panelModel.getUser_am_list().get(box_no-1).add(amount+"/"+transactionModel.getUserid()+"/"+transactionModel.getUsername().replace("/","")+"/"+transactionModel.getUserphone());
                                            } else {
                                                int index=panelModel.getIds_list().get(box_no-1).indexOf(transactionModel.getUserid());
                                                if(index>-1){
                                                    int am = Utils.GetINT(panelModel.getUser_am_list().get(box_no-1).get(index).split("/")[0].trim());
                                                    am=am+amount;
                                                    panelModel.getUser_am_list().get(box_no-1).set(index, am+"/"+transactionModel.getUserid()+"/"+transactionModel.getUsername().replace("/","")+"/"+transactionModel.getUserphone());
                                                }
                                            }
                                        }
                                    }
                                }else if(transactionModel.getBid_type().equals("HARUP")){
                                    // HARUP entries use the same comma-split pairing as JODI.
                                    ArrayList<String> bid_num_list = new ArrayList<>();
                                    ArrayList<String> bid_am_list = new ArrayList<>();
                                    if (transactionModel.getBid_amount_str().contains(",")) {
                                        bid_am_list.addAll(Arrays.asList(transactionModel.getBid_amount_str().split(",")));
                                        bid_num_list.addAll(Arrays.asList(transactionModel.getBid_string().split(",")));
                                    } else {
                                        bid_am_list.add(transactionModel.getBid_amount_str());
                                        bid_num_list.add(transactionModel.getBid_string());
                                    }

                                    for (int i3 = 0; i3 < bid_am_list.size(); i3++) {
                                        int amount = Integer.parseInt(bid_am_list.get(i3));
                                        int  box_no=Integer.parseInt(bid_num_list.get(i3));
                                        // HARUP digits map to indices past the 100 grid cells: 1
                                        // goes to 100, 9 to 108, 0 to 109 and 10 to 119.
                                        if(box_no==0){
                                            box_no=109;
                                        }else if(box_no==10){
                                            box_no=119;
                                        }else{
                                            box_no=box_no+100;
                                            box_no=box_no-1;
                                        }

                                            // Indices outside the box list are skipped. The panel
                                            // from in_it_panel_after_Save holds 100 boxes, so only
                                            // indices below 100 are counted.
                                            if (box_no < 0 || box_no >= panelModel.getBox().size()) {
                                                continue;
                                            }
                                            panelModel.getBox().set(box_no, panelModel.getBox().get(box_no) + amount);
                                            panelModel.setTotal((Integer.parseInt(panelModel.getTotal()) + amount) + "");

                                            // HARUP entries record the bidder only in the id
                                            // string; ids_list and user_am_list are not touched.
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

                    // Runs only when the date has matching bids. With none, the panel keeps the
                    // empty grid built at the start.
                    panelModel.getBidModels().addAll(list);
                    enterPanelAdapters.notifyDataSetChanged();
                    // tv_total first shows the grid total of counted entries. SetTotal then
                    // replaces it with the sum of the bids' stored totals, which can differ when
                    // entries were skipped.
                    tv_total.setText(panelModel.getTotal());
                    update_row_count();
                    SetTotal();
                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Sums each block of ten cells into list_count. Row 0 covers indices 0 to 9, which hold
     * numbers 1 to 10; row 9 covers 90 to 99, which hold 91 to 100 and 0. The box list must have
     * at least 100 entries.
     */
    public void update_row_count() {
        list_count.clear();
        ArrayList<Integer> list2  = panelModel.getBox();
        int t=0;
        // The ten loops differ only in their start index (0, 10, ... 90), and each adds one sum,
        // so list_count ends with exactly ten values.
        for(int i=0;i<10;i++) {
            t=t+list2.get(i);
        }
        list_count.add(t);

        t=0;
        for(int i=10;i<20;i++) {
            t=t+list2.get(i);
        }
        list_count.add(t);

        t=0;
        for(int i=20;i<30;i++) {
            t=t+list2.get(i);
        }
        list_count.add(t);

        t=0;
        for(int i=30;i<40;i++) {
            t=t+list2.get(i);
        }
        list_count.add(t);

        t=0;
        for(int i=40;i<50;i++) {
            t=t+list2.get(i);
        }
        list_count.add(t);

        t=0;
        for(int i=50;i<60;i++) {
            t=t+list2.get(i);
        }
        list_count.add(t);
        t=0;
        for(int i=60;i<70;i++) {
            t=t+list2.get(i);
        }
        list_count.add(t);

        t=0;
        for(int i=70;i<80;i++) {
            t=t+list2.get(i);
        }
        list_count.add(t);

        t=0;
        for(int i=80;i<90;i++) {
            t=t+list2.get(i);
        }
        list_count.add(t);

        t=0;
        for(int i=90;i<100;i++) {
            t=t+list2.get(i);
        }
        list_count.add(t);

        // The row adapter keeps a reference to list_count, so a notify is enough to show the new
        // sums.
        rowCountAdapters.notifyDataSetChanged();
    }


    /**
     * Adds the stored total of every bid in list and shows it, e.g. bids with totals 70 and 30
     * show 100. Every total must parse as an int.
     */
    public void SetTotal() {
        int t=0;
        for(int i=0;i<list.size();i++) {
            t=t+ Integer.parseInt(list.get(i).getTotal());
        }
        tv_total.setText(t+"");
    }

    /**
     * Same grid build as GetUserBids, but it keeps every agent's bids for the shown date.
     */
    private void GetBidsAll() {
        list.clear();
        bid_list_ids.clear();
        in_it_panel_after_Save();
        enterPanelAdapters.notifyDataSetChanged();
        final String date = tv_date.getText().toString().trim();
        Query query = BidRef.orderByChild("date").equalTo(date);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists()) {
                    for (DataSnapshot dataSnapshot_key : dataSnapshot.getChildren()) {
                        BidModel transactionModel = dataSnapshot_key.getValue(BidModel.class);
                        // Records with empty number or amount strings are left out, as in the
                        // single-agent read.
                        if (transactionModel.getBid_amount_str().equals("") || transactionModel.getBid_string().equals(""))  {
                        } else {
                                // With no agent filter, one user with several bids appears several
                                // times in bid_list_ids.
                                list.add(transactionModel);
                                bid_list_ids.add(transactionModel.getUserid());
                                Log.e("getBid_string", transactionModel.getBid_string() + "/");

                                // JODI mapping matches GetUserBids: 1 to 100 go to index number-1,
                                // and 0 goes to 99. Each cell's user_am_list keeps one running
                                // line per agent.
                                if(transactionModel.getBid_type().equals("JODI")){
                                    ArrayList<String> bid_num_list = new ArrayList<>();
                                    ArrayList<String> bid_am_list = new ArrayList<>();
                                    if (transactionModel.getBid_amount_str().contains(",")) {
                                        bid_am_list.addAll(Arrays.asList(transactionModel.getBid_amount_str().split(",")));
                                        bid_num_list.addAll(Arrays.asList(transactionModel.getBid_string().split(",")));
                                    } else {
                                        bid_am_list.add(transactionModel.getBid_amount_str());
                                        bid_num_list.add(transactionModel.getBid_string());
                                    }

                                    for (int i3 = 0; i3 < bid_am_list.size(); i3++) {
                                        int amount = Integer.parseInt(bid_am_list.get(i3));
                                        int  box_no=Integer.parseInt(bid_num_list.get(i3));

                                        // Number 0 shares cell 99 with number 100; the running
                                        // per-agent line is handled as in the single-agent read.
                                        if(box_no==0){
                                            panelModel.getBox().set(99, panelModel.getBox().get(99) + amount);
                                            panelModel.setTotal((Integer.parseInt(panelModel.getTotal()) + amount) + "");
                                            panelModel.setClientGame(gameModel.getName());

                                            if (!panelModel.getBid_user_ids().get(99).contains(transactionModel.getUserid())) {
                                                String str = panelModel.getBid_user_ids().get(99);
                                                str = str + transactionModel.getUserid() + "/";
                                                panelModel.getBid_user_ids().set(99, str);
                                                panelModel.getIds_list().get(99).add(transactionModel.getUserid());
                                                panelModel.getUser_am_list().get(99).add(amount+"/"+transactionModel.getUserid()+"/"+transactionModel.getUsername().replace("/","")+"/"+transactionModel.getUserphone());
                                            } else {
                                                int index=panelModel.getIds_list().get(99).indexOf(transactionModel.getUserid());
                                                if(index>-1){
                                                    int am = Utils.GetINT(panelModel.getUser_am_list().get(99).get(index).split("/")[0].trim());
                                                    am=am+amount;
                                                    panelModel.getUser_am_list().get(99).set(index, am+"/"+transactionModel.getUserid()+"/"+transactionModel.getUsername().replace("/","")+"/"+transactionModel.getUserphone());
                                                }
                                            }
                                        }else{
                                            // Numbers below 1 or above the box count are skipped
                                            // without affecting the totals.
                                            if (box_no < 1 || box_no > panelModel.getBox().size()) {
                                                continue;
                                            }
                                            panelModel.getBox().set(box_no-1, panelModel.getBox().get(box_no-1) + amount);
                                            panelModel.setTotal((Integer.parseInt(panelModel.getTotal()) + amount) + "");
                                            if (!panelModel.getBid_user_ids().get(box_no-1).contains(transactionModel.getUserid())) {
                                                String str = panelModel.getBid_user_ids().get(box_no-1);
                                                str = str + transactionModel.getUserid() + "/";
                                                panelModel.getBid_user_ids().set(box_no-1, str);
                                                panelModel.getIds_list().get(box_no-1).add(transactionModel.getUserid());
                                                panelModel.getUser_am_list().get(box_no-1).add(amount+"/"+transactionModel.getUserid()+"/"+transactionModel.getUsername().replace("/","")+"/"+transactionModel.getUserphone());
                                            } else {
                                                int index=panelModel.getIds_list().get(box_no-1).indexOf(transactionModel.getUserid());
                                                if(index>-1){
                                                    int am = Utils.GetINT(panelModel.getUser_am_list().get(box_no-1).get(index).split("/")[0].trim());
                                                    am=am+amount;
                                                    panelModel.getUser_am_list().get(box_no-1).set(index, am+"/"+transactionModel.getUserid()+"/"+transactionModel.getUsername().replace("/","")+"/"+transactionModel.getUserphone());
                                                }
                                            }

                                        }
                                    }
                                }else if(transactionModel.getBid_type().equals("HARUP")){
                                    ArrayList<String> bid_num_list = new ArrayList<>();
                                    ArrayList<String> bid_am_list = new ArrayList<>();
                                    if (transactionModel.getBid_amount_str().contains(",")) {
                                        bid_am_list.addAll(Arrays.asList(transactionModel.getBid_amount_str().split(",")));
                                        bid_num_list.addAll(Arrays.asList(transactionModel.getBid_string().split(",")));
                                    } else {
                                        bid_am_list.add(transactionModel.getBid_amount_str());
                                        bid_num_list.add(transactionModel.getBid_string());
                                    }

                                    for (int i3 = 0; i3 < bid_am_list.size(); i3++) {
                                        int amount = Integer.parseInt(bid_am_list.get(i3));
                                        int  box_no=Integer.parseInt(bid_num_list.get(i3));
                                        // HARUP mapping matches GetUserBids: 0 goes to 109, 10 to
                                        // 119 and n to n+99, checked against the box count below.
                                        if(box_no==0){
                                            box_no=109;
                                        }else if(box_no==10){
                                            box_no=119;
                                        }else{
                                            box_no=box_no+100;
                                            box_no=box_no-1;
                                        }

                                        // Indices at or beyond the box count are skipped, so the
                                        // 100-box panel takes only indices below 100.
                                        if (box_no < 0 || box_no >= panelModel.getBox().size()) {
                                            continue;
                                        }
                                        panelModel.getBox().set(box_no, panelModel.getBox().get(box_no) + amount);
                                        panelModel.setTotal((Integer.parseInt(panelModel.getTotal()) + amount) + "");
                                        if (!panelModel.getBid_user_ids().get(box_no).contains(transactionModel.getUserid())) {
                                            String str = panelModel.getBid_user_ids().get(box_no);
                                            str = str + transactionModel.getUserid() + "/";
                                            panelModel.getBid_user_ids().set(box_no, str);
                                        }
                                    }
                                }

                        }
                    }

                    // The grid, the row sums and the summed total are refreshed together, as in
                    // GetUserBids.
                    panelModel.getBidModels().addAll(list);
                    enterPanelAdapters.notifyDataSetChanged();
                    tv_total.setText(panelModel.getTotal());
                    update_row_count();
                    SetTotal();
                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Reloads agent_list from Firebase once. The list is cleared at once and refilled later in the
     * callback, so a dialog opened in between sees it empty or partly filled.
     */
    private void Get_Agents() {
        agent_list.clear();
        // Agents and bids share Utils.AppName_Ref as their root.
        DatabaseReference UserRef= FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Agent);
        UserRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    for (DataSnapshot dataaa : dataSnapshot.getChildren()) {
                        UserModel user = dataaa.getValue(UserModel.class);
                        agent_list.add(user);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Agent being edited in Update mode; set by Set_User just before the dialog opens.
     */
    UserModel userModel_update;
    /**
     * type "Add" creates an agent with a new key; any other value edits userModel_update, keeping
     * its id. Both write the whole UserModel under the Agent node and then reload agent_list.
     */
    public void Show_Add_Product_Dialog(String type) {
        DatabaseReference UserRef= FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Agent);
        String str = type;
        View v = getLayoutInflater().inflate(R.layout.add_agent_dialog, null);
        TextView tv_disclimar = (TextView) v.findViewById(R.id.tv_disclimar);
        TextView tv_continue = (TextView) v.findViewById(R.id.tv_continue);
        EditText tv_name=(EditText) v.findViewById(R.id.tv_name);
        EditText tv_phone=(EditText) v.findViewById(R.id.tv_phone);
        // The dialog title and the confirm button label come from type.
        if (str.equals("Add")) {
            tv_disclimar.setText("Add New Agent");
            tv_continue.setText(str);
        }else{
            // Fields are prefilled from userModel_update. Any exception, such as a null model, is
            // swallowed and leaves the fields empty.
            try {
                tv_disclimar.setText("Update Agent");
                tv_continue.setText(str);
                tv_name.setText(userModel_update.getName());
                tv_phone.setText(userModel_update.getPhone());
            }catch (Exception e){}
        }



        final Dialog dialog = new Dialog(activity);
        // Not cancelable, so only Cancel or a valid confirm closes it.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = tv_name.getText().toString().trim();
                String phone = tv_phone.getText().toString().trim();

                // Phone is checked before name, so with both empty the error shows on phone first.
                if (phone.equals("")) {
                    tv_phone.setError("No Empty");
                    tv_phone.requestFocus();
                    return;
                }

                if (name.equals("")) {
                    tv_name.setError("No Empty");
                    tv_name.requestFocus();
                    return;
                }

                // The type argument, not the dialog text, picks the branch.
                if (type.equals("Add")) {
                            UserModel userModel = new UserModel(Utils.Get_Key(), name, phone);
                            UserRef.child(userModel.getUserid()).setValue(userModel);
                            Toast.makeText(activity, "Added", Toast.LENGTH_SHORT).show();
                        }else{
                            // The shared model object is changed in place before the write, so
                            // agent_list shows the new values even before the reload.
                            userModel_update.setName(name);
                            userModel_update.setPhone(phone);
                            UserRef.child(userModel_update.getUserid()).setValue(userModel_update);
                            Toast.makeText(activity, "Updated", Toast.LENGTH_SHORT).show();
                        }
                        // The reload picks up the change and dismissing closes the dialog.
                        // agent_list refills asynchronously after this.
                        Get_Agents();
                        dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
    }


    /**
     * Fetches games with a bearer-token GET and sorts them by order. The first game becomes the
     * default selection. A progress dialog covers the call and is hidden on both success and
     * error.
     */
    private void Get_Games() {
            game_list.clear();
            JSONObject jsonObject = new JSONObject();
            try {
                Utils.ShowProgressDialog(activity, getString(R.string.Loading));
                String url = Utils.BASE_URL + "get-game";
                // Volley sends the empty JSON object as a body even though the method is GET.
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                        (Request.Method.GET, url, jsonObject, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.e("response", response.toString());
                                Utils.HideProgressDialog(activity);
                                try {

                                    Gson gson = new Gson();
                                    // A false success flag shows the server's message and leaves
                                    // game_list empty.
                                    boolean success = response.getBoolean("success");
                                    if (success == true) {
                                        JSONArray jsonArray = response.getJSONArray("data");
                                        for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                                            JSONObject object = jsonArray.getJSONObject(i2);
                                            GameModel userModel = gson.fromJson(object.toString(), GameModel.class);
                                            game_list.add(userModel);
                                        }

                                        // Order values are compared as ints through Utils.GetINT.
                                        // For orders "3", "1" and "10", the result is 1, 3, 10,
                                        // not the string order 1, 10, 3.
                                        Collections.sort(game_list, new Comparator<GameModel>() {
                                            public int compare(GameModel a, GameModel b) {
                                                int n1= Utils.GetINT(a.getOrder());
                                                int n2=Utils.GetINT(b.getOrder());
                                                if(n1>n2) return 1;
                                                if(n1<n2) return -1;
                                                return 0;
                                            }
                                        });
                                        // An empty data array makes get(0) throw; the catch below
                                        // reports it as a toast.
                                        gameModel=game_list.get(0);
                                        tv_game.setText(gameModel.getName());
                                    } else {
                                        Utils.setToast(activity, response.getString("message"));
                                    }
                                } catch (Exception e) {
                                    // Any parse error is shown as the exception text; the game
                                    // field stays as it was.
                                    Utils.setToast(activity, e.toString());
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On network failure only the progress dialog is hidden and
                                // nothing is shown to the user.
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

                // Clears Volley's shared response cache so the request cannot be answered from
                // stored data.
                AppController.getInstance().getRequestQueue().getCache().clear();
                int socketTimeout = 5000;
                // Each try waits 5000 ms, with up to 2 retries using Volley's default backoff.
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                jsonObjectRequest.setRetryPolicy(policy);
                AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
            } catch (Exception e) {
            }

    }

    /**
     * Makes the picked game current for later saves and closes the game dialog if it is open;
     * position is not used.
     */
    public void Set_Game(GameModel gameModels, int position) {
        tv_game.setText(gameModels.getName());
        gameModel=gameModels;
        if(dialog_cate!=null && dialog_cate.isShowing()){
            dialog_cate.dismiss();
        }
    }

    /**
     * Shows game_list as loaded at the time of the call; the textView argument is not used.
     */
    public void Show_List_Dialog(TextView textView) {
        View v = getLayoutInflater().inflate(R.layout.list_dialog_listview, null);
        listView = (ListView) v.findViewById(R.id.list);
        GamesListItemAdapter gamesListItemAdapter=new GamesListItemAdapter(activity,game_list);
        listView.setAdapter(gamesListItemAdapter);
        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(v);
        dialog_cate.show();
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Search box, filtered agents and adapter for the agent picker; the search rebuilds the
     * adapter on every change.
     */
    EditText edtSearch;
    ArrayList<UserModel> userModels_search = new ArrayList<>();
    UserListAdp userListItemAdapter;
    /**
     * Shows today's date and opens a picker capped at today. The field's text must stay in
     * dd-MM-yyyy form, because bids are saved and queried by that exact string.
     */
    private void SetDateListher() {
        Calendar myCalendar = Calendar.getInstance();
        // The pattern "yyy" still prints the full four-digit year, so this gives the same form as
        // the picker's "dd-MM-yyyy".
        SimpleDateFormat simpleDateFormate = new SimpleDateFormat("dd-MM-yyy", Locale.US);
        tv_date.setText(simpleDateFormate.format(myCalendar.getTime()));
        findViewById(R.id.tv_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker always opens on today, not on the date already shown.
                final Calendar myCalendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        SimpleDateFormat simpleDateFormate = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        tv_date.setText(simpleDateFormate.format(myCalendar.getTime()));
                    }

                }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                // Future dates cannot be picked.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });
    }

        /**
         * Handles a picked agent according to choose. Mode 0 makes the agent the working one. Mode
         * 1 opens Update, which goes through userModel_update, Delete, which removes the agent
         * node and reloads, or Cancel.
         */
        public void Set_User(UserModel userModel, int position) {
            // Only this branch sets userModel, so saving and single-agent reads depend on a mode-0
            // pick.
            if (choose==0) {
                tv_agents.setText(userModel.getName());
                this.userModel=userModel;
            }
            // The Update/Delete prompt leaves the working agent unchanged, even if the deleted
            // agent is the current one.
            if (choose==1) {

                new AlertDialog.Builder(activity).setMessage("Choose Operation").setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int ii) {
                        userModel_update=userModel;
                        pos = position;
                        Show_Add_Product_Dialog("Update");
                    }
                }).setNegativeButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // Deleting the agent node leaves that agent's bids in the Biddings node.
                        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Agent).child(userModel.getUserid()).setValue(null);
                        Toast.makeText(UploadJantryActivity.this, "Deleted", Toast.LENGTH_SHORT).show();
                        Get_Agents();
                    }
                }).setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {

                    }
                }).show();
            }
        // Closes the agent list in both modes; it runs as soon as the prompt is shown, before any
        // answer.
        if(dialog_cate!=null && dialog_cate.isShowing()){
            dialog_cate.dismiss();
        }

    }

    /**
     * Opens an agent picker with a search box over agent_list as loaded at the time of the call.
     * The search changes only the displayed list; choose is set by the caller beforehand.
     */
    public void Show_User_List_Dialog(TextView textView) {
        View v = getLayoutInflater().inflate(R.layout.list_dialog_games, null);
        ((TextView) v.findViewById(R.id.text)).setText("Select Agent");
        ((TextView) v.findViewById(R.id.text)).setVisibility(View.VISIBLE);
        edtSearch=(EditText) v.findViewById(R.id.edtSearch);
        edtSearch.setVisibility(View.VISIBLE);
        RecyclerView listView = (RecyclerView) v.findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        // The starting adapter shows the full agent list.
        userListItemAdapter=new UserListAdp(activity,agent_list,"");
        listView.setAdapter(userListItemAdapter);
        // Replaces dialog_cate, so Set_User dismisses this dialog.
        dialog_cate = new Dialog(activity);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(v);
        dialog_cate.show();
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);

        // Only onTextChanged filters; the other two callbacks are empty.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Leading and trailing spaces are ignored, and an empty query restores the full
                // list.
                String str=charSequence.toString().trim();
                userModels_search.clear();
                if (!str.equals("")) {
                    for (int i3 = 0; i3 < agent_list.size(); i3++) {
                        // Case-insensitive prefix match on name or phone, so "ra" finds "Ravi" and
                        // "98" finds phones starting with 98.
                        if (agent_list.get(i3).getName().trim().toLowerCase().startsWith(str.toLowerCase())
                                || agent_list.get(i3).getPhone().trim().toLowerCase().startsWith(str.toLowerCase())) {
                            userModels_search.add(agent_list.get(i3));
                        }
                    }
                    // A query with no matches shows the full list instead of an empty one.
                    if (userModels_search.size() > 0) {
                        userListItemAdapter = new UserListAdp(activity, userModels_search,"");
                        listView.setAdapter(userListItemAdapter);
                    } else {
                        userListItemAdapter = new UserListAdp(activity, agent_list, "");
                        listView.setAdapter(userListItemAdapter);
                    }
                }else{
                    userListItemAdapter = new UserListAdp(activity, agent_list, "");
                    listView.setAdapter(userListItemAdapter);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Builds a zeroed 100-cell panel with empty bidder lists and ten zero row sums, then attaches
     * fresh adapters to both grids. Both grid reads call it first, so each read starts from zero.
     */
    private void in_it_panel_after_Save() {
        list_count.clear();
        // The panel's date fields get today's date in yyyy-MM-dd, not the date chosen for the
        // read.
        String current_date = new SimpleDateFormat("yyyy-MM-dd")
                .format(new Date()).replace(".", "").trim();
        ArrayList<Integer> integers = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<ArrayList<String>> ids_list = new ArrayList<>();
        ArrayList<ArrayList<String>> user_am_list = new ArrayList<>();

        // The four per-cell lists are built in step, so index i means the same cell in each list.
        for (int i = 0; i < 100; i++) {
            integers.add(0);
            ids_list.add(new ArrayList<>());
            user_am_list.add(new ArrayList<>());
            ids.add("");

            // Adds one zero row sum per ten cells, ten in all.
            if(i%10==0){
                list_count.add(0);
            }
        }
        // Total starts at "0" as a string because the grid reads parse and rewrite it on each
        // addition.
        panelModel = new EntryPanelModel("Nil", "Nil", current_date, current_date, "0", integers);
        panelModel.setBid_user_ids(ids);
        panelModel.setIds_list(ids_list);
        panelModel.setUser_am_list(user_am_list);

        // Clears the list of attached bids; the grid reads then add the counted bids in one go.
        panelModel.getBidModels().clear();

        // A new adapter is needed because panelModel was replaced; the old adapter still points to
        // the previous panel.
        enterPanelAdapters = new EnterPanelAdaptersForAdmin1(activity, panelModel);
        recyclerView.setAdapter(enterPanelAdapters);


        // The row adapter receives the list_count field itself, so update_row_count can refill it
        // in place.
        rowCountAdapters = new RowCountAdapters(activity, list_count);
        recyclerView1.setAdapter(rowCountAdapters);

    }

}
