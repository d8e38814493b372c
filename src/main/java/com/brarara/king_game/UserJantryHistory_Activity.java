/*
 * Shows, for one game and a chosen date, the current user's bids summed into a 120-cell grid, with
 * a sum beside each row of ten and an overall total. onCreate reads the game from the intent,
 * builds an empty panel with in_it_panel_after_Save and loads today's bids through getAllBid.
 * Picking another date in Select_Date runs getAllBid again with that date. Each fetch clears list,
 * rebuilds panelModel and its adapters, then adds every parsed JODI or HARUP amount into its cell
 * and refreshes list_count through update_row_count and the total through SetTotal.
 */
package com.brarara.king_game;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.brarara.king_game.Adapters.EnterPanelAdapters;
import com.brarara.king_game.Adapters.RowCountAdapters;
import com.brarara.king_game.Model.BidModel;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.EntryPanelModel;
import com.brarara.king_game.Model.GameModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserJantryHistory_Activity extends AppCompatActivity {

    RecyclerView recyclerView, recyclerView1;
    TextView tv_title, tv_date;
    TextView tv_total;
    Toolbar toolbar;
    GameModel gameModel;
    Activity activity;
    EnterPanelAdapters enterPanelAdapters;
    RowCountAdapters rowCountAdapters;
    EntryPanelModel panelModel;
    /**
     * Holds one sum per row of ten grid cells, so twelve entries for the 120 cells; it is cleared
     * and refilled in place, never replaced, so rowCountAdapters keeps seeing the same list.
     */
    ArrayList<Integer> list_count = new ArrayList<>();
    /**
     * Bids from the last response that had both a non-empty amount string and a non-empty number
     * string; SetTotal sums their totals.
     */
    public ArrayList<BidModel> list = new ArrayList<>();
    Gson gson = new Gson();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_jantry);
        set_Toolbar();
        activity = this;
        // Loaded here if missing because getAllBid builds its request URL from the user's id.
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_title = findViewById(R.id.tv_title);
        // The game must be passed in the intent; its name is shown at once and its key is sent
        // with every fetch.
        gameModel = (GameModel) getIntent().getSerializableExtra("gameModel");
        tv_title.setText("Jantry ( " + gameModel.getName() + " )");
        tv_date = findViewById(R.id.tv_date);
        tv_date.setText(Utils.Get_Date2());
        recyclerView = findViewById(R.id.RecyclerView);
        // Ten columns lay the 120 cells out as twelve rows, matching the twelve row sums shown in
        // recyclerView1.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 10));
        recyclerView1 = findViewById(R.id.RecyclerView1);
        recyclerView1.setLayoutManager(new LinearLayoutManager(activity));
        tv_total = findViewById(R.id.tv_total);
        // Runs only after both recycler views are found, because it attaches new adapters to them.
        in_it_panel_after_Save();
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Select_Date();
            }
        });
        // The copy button is hidden, though its click handler below stays attached.
        findViewById(R.id.btn_copy).setVisibility(View.GONE);
        findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<Integer> values = new ArrayList<>(panelModel.getBox());
                String code = "";
                // Builds a code from the attached grid cells, where child i stands for number i+1.
                // For example, child 4 holding 20 gives "05(20)", child 36 holding 15 gives
                // "37(15)", and child 99 holding 5 gives "00(5)".
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View v = recyclerView.getChildAt(i);
                    TextView tv_edit_num = v.findViewById(R.id.tv_edit_num);
                    String data = tv_edit_num.getText().toString();
                    if (!data.equals("")) {
                        int val = Integer.parseInt(data);
                        if (val > 0) {
                            int index = (i + 1);
                            if (index <= 9) {
                                code = code + "0" + index + "(" + val + ")";
                            } else if (index == 100) {
                                code = code + "00" + "(" + val + ")";
                            } else {
                                code = code + index + "(" + val + ")";
                            }
                        }
                    }
                }
                // With no positive cell values the code is empty, so only a toast is shown instead
                // of the dialog.
                if (code.length() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Code");
                    builder.setMessage(code);
                    // The anonymous listener below needs an effectively final copy of the code.
                    String finalCode = code;
                    builder.setPositiveButton(getString(R.string.Copy), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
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
                    Utils.setToast(activity, "No Have Data In Boxes");
                }
            }
        });

        getAllBid(Utils.Get_Date2());

    }

    /**
     * Opens a date picker starting at today; choosing a date shows it and reloads the bids for
     * that date.
     */
    public void Select_Date() {
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Locale.US keeps the digits ASCII so the dd-MM-yyyy string goes into the request
                // URL unchanged.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                String newdate = simpleDateFormat.format(myCalendar.getTime());
                tv_date.setText(newdate);
                getAllBid(newdate);

            }
        };

        DatePickerDialog mydate = new DatePickerDialog(activity, datePickerListener, myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        // The upper limit is now, so no future date can be picked.
        mydate.getDatePicker().setMaxDate(System.currentTimeMillis());
        mydate.show();
    }

    private void set_Toolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }


    /**
     * Resets the panel, fetches the user's bids for this game and date, and adds each amount into
     * its grid cell.
     */
    public void getAllBid(String date) {
        // The reset happens before the request, so an empty or unparsable response leaves a zeroed
        // grid rather than the previous date's figures.
        list.clear();
        in_it_panel_after_Save();
        // This notifies the adapter that in_it_panel_after_Save has just created and attached.
        enterPanelAdapters.notifyDataSetChanged();
        // In the shown code the progress dialog is hidden only inside the success callback.
        Utils.ShowProgressDialog(activity, getString(R.string.Validating));
        tv_total.setText("0");
        // The date goes into the query exactly as given: Utils.Get_Date2 on start, or the picker's
        // dd-MM-yyyy string.
        String url = Utils.BASE_URL + "getFilteredBids-old?date=" + date + "&gameid="
                + gameModel.getKey() + "&userid=" + Utils.userModel.getUserid();
        APICalling.CallGetBidAPI(activity, url, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                Utils.HideProgressDialog(activity);
                // An empty response leaves the panel at its zeroed state.
                if (!success.equals("")) {
                    try {
                        JSONObject object1 = new JSONObject(success);
                        JSONArray jsonArray = object1.getJSONArray("data");

                        for (int m = 0; m < jsonArray.length(); m++) {
                            JSONObject object = jsonArray.getJSONObject(m);
                            BidModel transactionModel = gson.fromJson(object.toString(), BidModel.class);
                            // A bid with an empty amount string or an empty number string is
                            // skipped and not added to list.
                            if (!transactionModel.getBid_amount_str().equals("")) {
                                if (!transactionModel.getBid_string().equals("")) {
                                    list.add(transactionModel);


                                    Log.e("getBid_string", transactionModel.getBid_string() + "/");
                                    if (transactionModel.getBid_type().equals("JODI")) {
                                        ArrayList<String> bid_num_list = new ArrayList<>();
                                        ArrayList<String> bid_am_list = new ArrayList<>();
                                        // Comma-separated amounts and numbers are parallel lists,
                                        // so amount i goes to number i. For example, numbers
                                        // "12,05" with amounts "10,20" add 10 to index 11 and 20
                                        // to index 4.
                                        if (transactionModel.getBid_amount_str().contains(",")) {
                                            bid_am_list.addAll(Arrays.asList(transactionModel.getBid_amount_str().split(",")));
                                            bid_num_list.addAll(Arrays.asList(transactionModel.getBid_string().split(",")));
                                        } else {
                                            bid_am_list.add(transactionModel.getBid_amount_str());
                                            bid_num_list.add(transactionModel.getBid_string());
                                        }
                                        // The loop runs over the amount count, so the number
                                        // string needs at least as many entries.
                                        for (int i = 0; i < bid_am_list.size(); i++) {
                                            int amount = Integer.parseInt(bid_am_list.get(i));
                                            int box_no = Integer.parseInt(bid_num_list.get(i));
                                            // Jodi 0 is stored in the last jodi cell, index 99,
                                            // which the copy code writes as "00". Only this branch
                                            // also records the bid's game name on the panel.
                                            if (box_no == 0) {
                                                panelModel.getBox().set(99, panelModel.getBox().get(99) + amount);
                                                panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + amount));
                                                panelModel.setClientGame(transactionModel.getGame_name());

                                            } else {
                                                // Jodi numbers 1 to 99 go to index n-1; for example,
                                                // 45 lands at 44.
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
                                            // Harup boxes start after the 100 jodi boxes
                                            if (box_no == 0) {
                                                box_no = 100 + 9;
                                            } else if (box_no == 10) {
                                                box_no = 100 + 19;
                                            } else {
                                                box_no = (100 + box_no) - 1;
                                            }
                                            panelModel.getBox().set(box_no, panelModel.getBox().get(box_no) + amount);
                                            // The panel total is kept as a decimal string, parsed
                                            // and rewritten on each addition.
                                            panelModel.setTotal("" + (Integer.parseInt(panelModel.getTotal()) + amount));
                                        }
                                    }
                                }
                            }
                        }
                        // The grid, row sums and total are refreshed only when at least one bid
                        // was accepted; otherwise they keep the zeros set before the request.
                        if (list.size() > 0) {
                            enterPanelAdapters.notifyDataSetChanged();
                            // This shows the panel's cell total, and SetTotal just below replaces
                            // it with the sum of the bids' own totals.
                            tv_total.setText(panelModel.getTotal());
                            update_row_count();
                            SetTotal();

                        }
                    } catch (Exception e) {

                    }
                }
            }
        });

    }

    /**
     * Adds the integer total of every accepted bid and shows it. A non-numeric total throws here,
     * and when called from getAllBid that exception is caught there.
     */
    public void SetTotal() {
        int total = 0;
        for (int i = 0; i < list.size(); i++) {
            total = total + Integer.parseInt(list.get(i).getTotal());
        }
        tv_total.setText("" + total);
    }

    /**
     * Replaces the panel with a fresh one of 120 zero cells and reattaches new adapters to both
     * lists, discarding all earlier amounts.
     */
    private void in_it_panel_after_Save() {
        list_count.clear();

        // Today's date in yyyy-MM-dd fills both date fields of the new panel model.
        String current_date = new SimpleDateFormat("yyyy-MM-dd").format(new Date()).replace(".", "").trim();

        ArrayList<Integer> box = new ArrayList<>();
        ArrayList<Integer> list_bit_value = new ArrayList<>();
        // Cells 0 to 99 hold jodi numbers and cells 100 to 119 hold harup numbers. One zero row
        // sum is added for every tenth cell, giving twelve.
        for (int i = 0; i < 120; i++) {
            box.add(0);
            if (i % 10 == 0)
                list_count.add(0);

        }
        // A new model is built on every reset, so the adapters created next must be the ones
        // notified later.
        this.panelModel = new EntryPanelModel("Nil", "Nil", current_date, current_date, "0", box);
        this.enterPanelAdapters = new EnterPanelAdapters(activity, panelModel);
        recyclerView.setAdapter(enterPanelAdapters);
        // The adapter keeps list_count itself, which update_row_count later clears and refills in
        // place.
        rowCountAdapters = new RowCountAdapters(activity, list_count);
        recyclerView1.setAdapter(rowCountAdapters);
    }

    /**
     * Sums each block of ten cells, 0 to 9 up to 110 to 119, into list_count in order, giving one
     * sum per grid row. For example, with 20 at index 4 and 10 at index 11, the first row sum is
     * 20 and the second is 10.
     */
    public void update_row_count() {
        list_count.clear();
        // Reads the current panel's cells, so this must run after getAllBid has added that
        // response's amounts.
        ArrayList<Integer> boxs = panelModel.getBox();
        int total = 0;
        for (int i = 0; i < 10; i++) {
            total = total + boxs.get(i);
        }
        list_count.add(total);
        total = 0;
        for (int i = 10; i < 20; i++) {
            total = total + boxs.get(i);
        }
        list_count.add(total);
        total = 0;
        for (int i = 20; i < 30; i++) {
            total = total + boxs.get(i);
        }
        list_count.add(total);
        total = 0;
        for (int i = 30; i < 40; i++) {
            total = total + boxs.get(i);
        }
        list_count.add(total);
        total = 0;
        for (int i = 40; i < 50; i++) {
            total = total + boxs.get(i);
        }
        list_count.add(total);
        total = 0;
        for (int i = 50; i < 60; i++) {
            total = total + boxs.get(i);
        }
        list_count.add(total);
        total = 0;
        for (int i = 60; i < 70; i++) {
            total = total + boxs.get(i);
        }
        list_count.add(total);
        total = 0;
        for (int i = 70; i < 80; i++) {
            total = total + boxs.get(i);
        }
        list_count.add(total);
        total = 0;
        for (int i = 80; i < 90; i++) {
            total = total + boxs.get(i);
        }
        list_count.add(total);
        total = 0;
        for (int i = 90; i < 100; i++) {
            total = total + boxs.get(i);
        }
        list_count.add(total);
        total = 0;
        for (int i = 100; i < 110; i++) {
            total = total + boxs.get(i);
        }
        list_count.add(total);
        total = 0;
        for (int i = 110; i < 120; i++) {
            total = total + boxs.get(i);
        }
        list_count.add(total);
        // The adapter holds this same list instance, so a change notification is enough for it to
        // show the twelve new sums.
        rowCountAdapters.notifyDataSetChanged();
    }
}
