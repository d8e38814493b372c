/*
 * Every entered amount lives in plain lists: jodi_list, andar_list and bahar_list, plus cross_list
 * with a single cross_am. The box watchers, sheets and paste dialog write into these lists, and
 * SetTotal sums them after each change. PlaceBid walks the lists, adds the crossing amount to its
 * jodi numbers, checks each amount against the app limits and the total against the cached
 * balance, then either fetches the agent's terms or goes straight to PostBids. PostBids builds the
 * bid and transaction arrays through AddBid and sends them in one request; on success the entries
 * are cleared, the balance refreshed and today's harup list reloaded.
 */
package com.brarara.king_game.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brarara.king_game.APICalling;
import com.brarara.king_game.Adapters.FamilyListAdp;
import com.brarara.king_game.Adapters.HarupBetAdapter;
import com.brarara.king_game.Adapters.HarupListAdp;
import com.brarara.king_game.Adapters.JodiBidListNumberAdapter;
import com.brarara.king_game.AppController;
import com.brarara.king_game.MainActivity;
import com.brarara.king_game.Model.BidModel;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.Family;
import com.brarara.king_game.Model.GameModel;
import com.brarara.king_game.Model.HarupModel;
import com.brarara.king_game.Model.TodayPlayedClassModel;
import com.brarara.king_game.Model.TransactionModel;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.Model.UserWinModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Bid screen of one open game (argument "model"). Jodi amounts are typed into a 100-box grid
 * (box n is jodi "nn"), harup amounts into ten Andar and ten Bahar boxes, and crossing makes jodi
 * numbers from two digit sets. The family and harup sheets and the bracket paste fill the boxes.
 * One submit sends a JODI bid and/or a HARUP bid, each with its BID transaction, to create-bid;
 * the backend takes the total off the balance, and the balance shown is refreshed afterwards.
 */
public class SingleGamePlayFragment extends Fragment implements JodiBidListNumberAdapter.JodiCursorEventListener,
        HarupListAdp.HarupEventListener, FamilyListAdp.FamilyEventListener {

    /**
     * The jodi grid on screen. MainActivity.Update_Cursor calls Update_JodiCursor on a new,
     * unattached instance, so the grid is reached through this instead of the instance's own view.
     */
    private static WeakReference<RecyclerView> shownJodiGrid = new WeakReference<>(null);

    View view;
    Activity activity;
    /**
     * Set from the "model" argument and null without arguments; PlaceBid and GetPlayedHarup then
     * do nothing.
     */
    GameModel gameModel;
    Gson gson = new Gson();
    RecyclerView RecyclerJodi, RecyclerAndar, RecyclerBahar, RecyclerCrossing, RecyclerHarup;
    TextView tv_total, tv_total_cross, tv_max_bid;
    EditText tv_cross1, tv_cross2, tv_cross_am;
    CheckBox check_jode, check_jode_palat;
    // Index = jodi number (0-99), value = amount typed in its box.
    ArrayList<Integer> jodi_list = new ArrayList<>(Collections.nCopies(100, 0));
    // Index = digit; Andar d is stored as number d, Bahar d as number 10 + d.
    ArrayList<Integer> andar_list = new ArrayList<>(Collections.nCopies(10, 0));
    ArrayList<Integer> bahar_list = new ArrayList<>(Collections.nCopies(10, 0));
    /**
     * Crossing numbers from MakeCrossing, without repeats; each one is bid at cross_am, and a new
     * crossing replaces the old list.
     */
    ArrayList<String> cross_list = new ArrayList<>();
    /**
     * One amount for all crossing numbers; it stays apart from jodi_list and is added per number
     * only when the bid is built.
     */
    int cross_am = 0;
    /**
     * Rows shown by harupBetAdapter; GetPlayedHarup refills this same list in place, so the
     * adapter keeps its reference.
     */
    ArrayList<TodayPlayedClassModel> harup_played_list = new ArrayList<>();
    JodiBidListNumberAdapter jodiAdapter;
    HarupBoxAdapter andarAdapter, baharAdapter;
    CrossingAdapter crossingAdapter;
    HarupBetAdapter harupBetAdapter;
    ArrayList<Family> family_list = new ArrayList<>();
    /**
     * Index follows family_list and Families() order, one entry for each of the 15 families; reset
     * each time the family sheet opens.
     */
    boolean[] family_chosen = new boolean[15];
    FamilyListAdp familyListAdp;

    public SingleGamePlayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gameModel = (GameModel) getArguments().getSerializable("model");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_single_game_play, container, false);
        activity = getActivity();
        if (Utils.userModel == null) {
            // Loads the saved user when the shared one is unset, because the balance check and bid
            // records read Utils.userModel.
            Utils.userModel = Utils.Get_Current_User(activity);
        }
        tv_total = view.findViewById(R.id.tv_total);
        tv_total_cross = view.findViewById(R.id.tv_total_cross);
        tv_max_bid = view.findViewById(R.id.tv_max_bid);
        tv_cross1 = view.findViewById(R.id.tv_cross1);
        tv_cross2 = view.findViewById(R.id.tv_cross2);
        tv_cross_am = view.findViewById(R.id.tv_cross_am);
        check_jode = view.findViewById(R.id.check_jode);
        check_jode_palat = view.findViewById(R.id.check_jode_palat);

        RecyclerJodi = view.findViewById(R.id.RecyclerJodi);
        RecyclerJodi.setLayoutManager(new GridLayoutManager(activity, 10));
        // The adapter gets jodi_list itself, so amounts typed into boxes land in the list that
        // SetTotal and PlaceBid read.
        jodiAdapter = new JodiBidListNumberAdapter(jodi_list, activity, this);
        RecyclerJodi.setAdapter(jodiAdapter);
        // Makes this grid the one Update_JodiCursor moves focus in, replacing any earlier screen's
        // grid.
        shownJodiGrid = new WeakReference<>(RecyclerJodi);

        RecyclerAndar = view.findViewById(R.id.RecyclerAndar);
        RecyclerAndar.setLayoutManager(new GridLayoutManager(activity, 5));
        // "A" and "B" are only box labels; each adapter writes straight into the list it was
        // given.
        andarAdapter = new HarupBoxAdapter(andar_list, "A");
        RecyclerAndar.setAdapter(andarAdapter);
        RecyclerBahar = view.findViewById(R.id.RecyclerBahar);
        RecyclerBahar.setLayoutManager(new GridLayoutManager(activity, 5));
        baharAdapter = new HarupBoxAdapter(bahar_list, "B");
        RecyclerBahar.setAdapter(baharAdapter);

        RecyclerCrossing = view.findViewById(R.id.RecyclerCrossing);
        RecyclerCrossing.setLayoutManager(new GridLayoutManager(activity, 5));
        crossingAdapter = new CrossingAdapter();
        RecyclerCrossing.setAdapter(crossingAdapter);

        RecyclerHarup = view.findViewById(R.id.RecyclerHarup);
        RecyclerHarup.setLayoutManager(new LinearLayoutManager(activity));
        harupBetAdapter = new HarupBetAdapter(harup_played_list, new ArrayList<UserWinModel>(), activity);
        RecyclerHarup.setAdapter(harupBetAdapter);

        // family_list follows Families() order, so position pos in the family sheet is
        // family_chosen[pos].
        for (ArrayList<String> numbers : Families()) {
            family_list.add(new Family(numbers));
        }

        view.findViewById(R.id.tv_jodi).setOnClickListener(v -> ShowTab(0));
        view.findViewById(R.id.tv_harap).setOnClickListener(v -> ShowTab(1));
        view.findViewById(R.id.tv_crossing).setOnClickListener(v -> ShowTab(2));
        // The sheets and the paste dialog only fill boxes; nothing is sent until the bid button is
        // pressed.
        view.findViewById(R.id.nav_harup).setOnClickListener(v -> ShowHarupSheet());
        view.findViewById(R.id.nav_family).setOnClickListener(v -> ShowFamilySheet());
        view.findViewById(R.id.tv_typing).setOnClickListener(v -> ShowBracketDialog());
        view.findViewById(R.id.nav_clear).setOnClickListener(v -> ClearAll());
        view.findViewById(R.id.ic_cross).setOnClickListener(v -> MakeCrossing());
        view.findViewById(R.id.btn_bid_done).setOnClickListener(v -> PlaceBid());

        if (gameModel != null) {
            ((TextView) view.findViewById(R.id.tv_game_name)).setText(gameModel.getName());
        }
        // The limits line appears only once app details are loaded.
        if (Utils.appDetailModel != null) {
            tv_max_bid.setText("Min Bid : " + Utils.GetINT(Utils.appDetailModel.getMin_bid())
                    + "  Max Jodi : " + Utils.GetINT(Utils.appDetailModel.getMax_jodi())
                    + "\nMin Harup : " + Utils.GetINT(Utils.appDetailModel.getMin_harup_bid())
                    + "  Max Harup : " + Utils.GetINT(Utils.appDetailModel.getMax_harup()));
        }
        // Opens on the jodi tab with the total shown and today's harup bids loading.
        ShowTab(0);
        SetTotal();
        GetPlayedHarup();
        return view;
    }

    /**
     * 0 is jodi, 1 harup and 2 crossing; any other value hides all three panels, and the
     * underlines use INVISIBLE, so they keep their space.
     */
    private void ShowTab(int tab) {
        view.findViewById(R.id.llJodi).setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.llharap).setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.llcrossing).setVisibility(tab == 2 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.line_jodi).setVisibility(tab == 0 ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.line_harap).setVisibility(tab == 1 ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.line_crossing).setVisibility(tab == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Moves the typing cursor to the box after pos (keyboard Next/Done on a jodi box). Does nothing
     * when no grid is on screen.
     */
    public void Update_JodiCursor(int pos) {
        RecyclerView grid = shownJodiGrid.get();
        // Stops at the last laid-out child, so Next on the last box on screen leaves focus where
        // it is.
        if (grid == null || pos + 1 >= grid.getChildCount()) {
            return;
        }
        View box = grid.getChildAt(pos + 1).findViewById(R.id.edt_value);
        if (box != null) {
            box.requestFocus();
        }
    }

    @Override
    public void onJodiEvent(int position, int value, String txt) {
        // Cursor events go through MainActivity when this screen is hosted there; anywhere else
        // the move is done directly.
        if (txt.equals(Utils.Cursor)) {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).Update_Cursor(position);
            } else {
                Update_JodiCursor(position);
            }
        } else if (txt.equals(Utils.Total)) {
            // Total events recompute the sum after each change typed into a jodi box.
            SetTotal();
        }
    }

    /**
     * Writes an amount into jodi box n through its EditText, so the adapter's watcher stores it
     * and the box shows it; the list is set as well in case the box is not laid out yet.
     */
    private void SetJodiAmount(int n, int amount) {
        jodi_list.set(n, amount);
        if (n < RecyclerJodi.getChildCount()) {
            EditText box = RecyclerJodi.getChildAt(n).findViewById(R.id.edt_value);
            // A zero shows an empty box rather than "0".
            box.setText(amount > 0 ? "" + amount : "");
        }
    }

    private void SetTotal() {
        // Example: jodi amounts 50 and 20, Andar 3 at 10, and 4 crossing numbers at 5 give 70 + 10
        // + 20 = 100.
        int t = Sum(jodi_list) + Sum(andar_list) + Sum(bahar_list) + cross_am * cross_list.size();
        tv_total.setText("Total : " + t + " ₹");
        tv_total_cross.setText("Total : " + (cross_am * cross_list.size()) + " ₹");
    }

    private static int Sum(ArrayList<Integer> list) {
        int t = 0;
        for (Integer i : list) {
            t += i;
        }
        return t;
    }

    private void ClearAll() {
        // Goes through SetJodiAmount so boxes on screen are emptied as well as the list.
        for (int i = 0; i < 100; i++) {
            SetJodiAmount(i, 0);
        }
        Collections.fill(andar_list, 0);
        Collections.fill(bahar_list, 0);
        andarAdapter.notifyDataSetChanged();
        baharAdapter.notifyDataSetChanged();
        // Emptying cross_list also drops the crossing bid, since PlaceBid adds cross_am only to
        // numbers still in the list.
        cross_list.clear();
        cross_am = 0;
        crossingAdapter.notifyDataSetChanged();
        SetTotal();
    }

    /**
     * The 15 jodi families. Digits pair with their cut (d and d+5), giving five groups; a family
     * is every jodi whose two digits fall in the same two groups, e.g. 12 17 21 26 62 67 71 76.
     */
    public static ArrayList<ArrayList<String>> Families() {
        ArrayList<ArrayList<String>> families = new ArrayList<>();
        for (int g1 = 0; g1 < 5; g1++) {
            // g2 starts at g1, so each unordered pair of groups gives one family: 5 + 4 + 3 + 2 +
            // 1 = 15.
            for (int g2 = g1; g2 < 5; g2++) {
                ArrayList<String> list = new ArrayList<>();
                for (int a : new int[]{g1, g1 + 5}) {
                    for (int b : new int[]{g2, g2 + 5}) {
                        // The contains checks drop repeats; when both groups are the same only
                        // four numbers stay, e.g. group 0 gives 00 05 50 55.
                        if (!list.contains("" + a + b)) list.add("" + a + b);
                        if (!list.contains("" + b + a)) list.add("" + b + a);
                    }
                }
                // Every entry has two characters, so the string sort is also numeric order.
                Collections.sort(list);
                families.add(list);
            }
        }
        return families;
    }

    // ----- crossing -----

    private void MakeCrossing() {
        String d1 = Digits(tv_cross1.getText().toString());
        String d2 = Digits(tv_cross2.getText().toString());
        // An empty second set crosses the first with itself, e.g. "12" alone gives 12 and 21, plus
        // 11 and 22 only with jode checked.
        if (d2.equals("")) {
            d2 = d1;
        }
        int am = Utils.GetINT(tv_cross_am.getText().toString().trim());
        if (d1.equals("")) {
            tv_cross1.setError("Enter Digits");
            return;
        }
        if (am <= 0) {
            tv_cross_am.setError("Enter Amount");
            return;
        }
        LinkedHashSet<String> set = new LinkedHashSet<>();
        for (char a : d1.toCharArray()) {
            for (char b : d2.toCharArray()) {
                // Numbers with the same digit twice, such as 11, are kept only with jode checked.
                if (a == b && !check_jode.isChecked()) {
                    continue;
                }
                set.add("" + a + b);
                // Palat adds each reverse too, e.g. sets 12 and 34 give 13 31 14 41 23 32 24 42;
                // the set drops numbers made twice, such as 21 when a set is crossed with itself.
                if (check_jode_palat.isChecked()) {
                    set.add("" + b + a);
                }
            }
        }
        // Replaces any earlier crossing rather than adding to it.
        cross_list.clear();
        cross_list.addAll(set);
        cross_am = am;
        crossingAdapter.notifyDataSetChanged();
        SetTotal();
    }

    /**
     * The distinct digits of the text, in typed order.
     */
    private static String Digits(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            // Keeps only digits, each at its first occurrence: "1, 2, 1 3" gives "123".
            if (Character.isDigit(c) && sb.indexOf("" + c) < 0) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // ----- sheets and paste -----

    private void ShowHarupSheet() {
        Dialog dialog = new Dialog(activity);
        View v = getLayoutInflater().inflate(R.layout.bottomsheet_harup, null);
        ArrayList<HarupModel> list = new ArrayList<>();
        // The models are new on each opening, so no selection carries over.
        for (int i = 0; i < 10; i++) {
            list.add(new HarupModel("" + i));
        }
        RecyclerView rv = v.findViewById(R.id.RecyclerView_Harup);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(new HarupListAdp(list, activity, this));
        EditText tv_amount = v.findViewById(R.id.tv_amount);
        v.findViewById(R.id.btn_submit).setOnClickListener(view1 -> {
            int am = Utils.GetINT(tv_amount.getText().toString().trim());
            if (am <= 0) {
                tv_amount.setError("Enter Amount");
                return;
            }
            for (int i = 0; i < 10; i++) {
                HarupModel model = list.get(i);
                // Sets rather than adds: chosen boxes take the sheet amount, and unchosen boxes
                // keep their own.
                if (model.isAndar() || model.isAndarBahar()) andar_list.set(i, am);
                if (model.isBahar() || model.isAndarBahar()) bahar_list.set(i, am);
            }
            andarAdapter.notifyDataSetChanged();
            baharAdapter.notifyDataSetChanged();
            SetTotal();
            ShowTab(1);
            dialog.dismiss();
        });
        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * Submit reads the models' flags itself, so a tap needs no handling here.
     */
    @Override
    public void onHarupClickEvent(int position, HarupModel harupModel, String txt) {
    }

    private void ShowFamilySheet() {
        Dialog dialog = new Dialog(activity);
        View v = getLayoutInflater().inflate(R.layout.bottomsheet_family_harup, null);
        // Each opening starts with nothing chosen, both in family_chosen and in the models the
        // adapter shows.
        Arrays.fill(family_chosen, false);
        for (Family family : family_list) {
            family.setIsselected(false);
        }
        RecyclerView rv = v.findViewById(R.id.RecyclerView_Family);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        familyListAdp = new FamilyListAdp(family_list, activity, this);
        rv.setAdapter(familyListAdp);
        EditText tv_amount = v.findViewById(R.id.tv_amount);
        v.findViewById(R.id.btn_submit).setOnClickListener(view1 -> {
            int am = Utils.GetINT(tv_amount.getText().toString().trim());
            if (am <= 0) {
                tv_amount.setError("Enter Amount");
                return;
            }
            for (int i = 0; i < family_list.size(); i++) {
                if (family_chosen[i]) {
                    for (String n : family_list.get(i).getList()) {
                        // Each number of a chosen family, read through GetINT, picks its box, and
                        // the sheet amount replaces what that box held.
                        SetJodiAmount(Utils.GetINT(n), am);
                    }
                }
            }
            SetTotal();
            ShowTab(0);
            dialog.dismiss();
        });
        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * The adapter marks a tapped family selected; a second tap clears it here.
     */
    @Override
    public void onFamilyClickEvent(int pos, Family model, String action) {
        // Flips the stored choice and the model together, so a second tap on a family unselects
        // it.
        family_chosen[pos] = !family_chosen[pos];
        model.setIsselected(family_chosen[pos]);
        familyListAdp.notifyItemChanged(pos);
    }

    /**
     * Pasted jantry text "12(50)34(20)" adds 50 to jodi 12 and 20 to jodi 34. One bad entry
     * refuses the whole text.
     */
    private void ShowBracketDialog() {
        Dialog dialog = new Dialog(activity);
        View v = getLayoutInflater().inflate(R.layout.bracket_paste_dialog, null);
        EditText tv_bracket_typing = v.findViewById(R.id.tv_bracket_typing);
        v.findViewById(R.id.btn_cancel).setOnClickListener(view1 -> dialog.dismiss());
        v.findViewById(R.id.btn_submit).setOnClickListener(view1 -> {
            ArrayList<Integer> nums = new ArrayList<>();
            ArrayList<Integer> ams = new ArrayList<>();
            // Splitting on ")" gives "12(50" and "34(20"; text after the last bracket has no "("
            // and is skipped.
            for (String part : tv_bracket_typing.getText().toString().split("\\)")) {
                if (!part.contains("(")) {
                    continue;
                }
                String[] arr = part.split("\\(");
                // Non-digits before the number are dropped, so commas, spaces or newlines between
                // entries are allowed.
                String num = arr[0].replaceAll("[^0-9]", "");
                // Accepts a number of at most two digits (0-99) and a positive amount; any other
                // entry toasts and abandons the whole paste.
                if (arr.length > 1 && Utils.isStringInt(num) && num.length() <= 2 && Utils.isStringInt(arr[1].trim())
                        && Utils.GetINT(arr[1].trim()) > 0) {
                    nums.add(Utils.GetINT(num));
                    ams.add(Utils.GetINT(arr[1].trim()));
                } else {
                    Utils.setToast(activity, "Jantry Not Correct");
                    return;
                }
            }
            // Text with no bracketed entry is refused as well.
            if (nums.size() == 0) {
                Utils.setToast(activity, "Jantry Not Correct");
                return;
            }
            for (int i = 0; i < nums.size(); i++) {
                // Adds to the box's current amount, so a number pasted twice gets both amounts,
                // e.g. 12(50)12(10) adds 60.
                SetJodiAmount(nums.get(i), jodi_list.get(nums.get(i)) + ams.get(i));
            }
            SetTotal();
            ShowTab(0);
            dialog.dismiss();
        });
        dialog.setContentView(v);
        dialog.show();
    }

    // ----- placing the bid -----

    private void PlaceBid() {
        // Refused unless Time_Left4 reports "PLAY_GAME" for the game and the game isn't switched
        // off.
        if (gameModel == null || !Utils.Time_Left4(gameModel).equals("PLAY_GAME") || gameModel.getGameOff()) {
            Utils.setToast(activity, "Game close yet");
            return;
        }
        int min_bid = Utils.GetINT(Utils.appDetailModel == null ? "" : Utils.appDetailModel.getMin_bid());
        int max_jodi = Utils.GetINT(Utils.appDetailModel == null ? "" : Utils.appDetailModel.getMax_jodi());
        int min_harup = Utils.GetINT(Utils.appDetailModel == null ? "" : Utils.appDetailModel.getMin_harup_bid());
        int max_harup = Utils.GetINT(Utils.appDetailModel == null ? "" : Utils.appDetailModel.getMax_harup());

        ArrayList<String> jodi_nums = new ArrayList<>(), jodi_ams = new ArrayList<>();
        int jodi_total = 0;
        for (int i = 0; i < 100; i++) {
            int am = jodi_list.get(i);
            // A crossing number is bid at its box amount plus cross_am, e.g. box 20 with crossing
            // 10 makes one jodi entry of 30.
            if (cross_list.contains(Utils.MakeNumber2Digit(i) + "")) {
                am += cross_am;
            }
            if (am > 0) {
                String num = "" + Utils.MakeNumber2Digit(i);
                // Each entry is checked on its own, and the first one out of range stops the bid
                // with its number in the message; a maximum of 0 or less sets no upper limit.
                if (am < min_bid) {
                    Utils.ShowErrorDialog(activity, "Minimum Bid Amount is " + min_bid + " (Jodi " + num + ")");
                    return;
                }
                if (max_jodi > 0 && am > max_jodi) {
                    Utils.ShowErrorDialog(activity, "Maximum Jodi Amount is " + max_jodi + " (Jodi " + num + ")");
                    return;
                }
                jodi_nums.add(num);
                jodi_ams.add("" + am);
                jodi_total += am;
            }
        }
        ArrayList<String> harup_nums = new ArrayList<>(), harup_ams = new ArrayList<>();
        int harup_total = 0;
        for (int i = 0; i < 20; i++) {
            // i 0-9 are the Andar digits and 10-19 the Bahar digits; harup_nums stores i itself,
            // which GetPlayedHarup reads back by the same rule.
            int am = i < 10 ? andar_list.get(i) : bahar_list.get(i - 10);
            if (am > 0) {
                String label = (i < 10 ? "Andar " : "Bahar ") + (i % 10);
                if (am < min_harup) {
                    Utils.ShowErrorDialog(activity, "Minimum Harup Amount is " + min_harup + " (" + label + ")");
                    return;
                }
                if (max_harup > 0 && am > max_harup) {
                    Utils.ShowErrorDialog(activity, "Maximum Harup Amount is " + max_harup + " (" + label + ")");
                    return;
                }
                harup_nums.add("" + i);
                harup_ams.add("" + am);
                harup_total += am;
            }
        }
        int total = jodi_total + harup_total;
        if (total == 0) {
            Utils.setToast(activity, "Enter Amount");
            return;
        }
        // Checked against the balance cached in userModel, not a fresh server value.
        if (total > Utils.GetINT(Utils.userModel.getBalance())) {
            Utils.ShowErrorDialog(activity, "Insufficient Balance");
            return;
        }
        // Final copies are needed because the totals change inside the loops and the callback
        // below can only read final locals.
        final int jodi_sum = jodi_total, harup_sum = harup_total;
        // Stays disabled until create-bid answers, so a second tap can't send the same bids again.
        view.findViewById(R.id.btn_bid_done).setEnabled(false);
        Utils.ShowProgressDialog(activity, "Placing Bid");
        String agent_id = Utils.userModel.getAgent_id();
        // Only users of an agent type, with an agent id set, carry agent terms.
        if (Utils.Agent.equals(Utils.userModel.getAgent_type()) && agent_id != null && !agent_id.equals("")) {
            // Users of an agent carry the agent's terms on each bid, read back when the result
            // is declared: "comm%/agent id/name/phone/game rate/com_type/patti%".
            APICalling.CallGetUserByIDAPI(activity, new UserModel(agent_id), new Common.APISuccessListener() {
                @Override
                public void onSuccessReceived(String success) {
                    String bid_amount = "";
                    if (!success.equals("")) {
                        UserModel agent = gson.fromJson(success, UserModel.class);
                        // Slashes are removed from the name because "/" separates the fields.
                        bid_amount = Utils.GetINT(agent.getRefing()) + "/" + agent.getUserid() + "/"
                                + ("" + agent.getName()).replace("/", "") + "/" + agent.getPhone() + "/"
                                + Utils.GetINT(agent.getBiding()) + "/" + Utils.Agent + "/" + Utils.GetINT(agent.getWinning());
                    }
                    // Bids are sent even when the agent lookup returned nothing; bid_amount is
                    // then empty.
                    PostBids(jodi_nums, jodi_ams, jodi_sum, harup_nums, harup_ams, harup_sum, bid_amount);
                }
            });
        } else {
            PostBids(jodi_nums, jodi_ams, jodi_total, harup_nums, harup_ams, harup_total, "");
        }
    }

    private void PostBids(ArrayList<String> jodi_nums, ArrayList<String> jodi_ams, int jodi_total,
                          ArrayList<String> harup_nums, ArrayList<String> harup_ams, int harup_total, String bid_amount) {
        try {
            JSONArray bidArray = new JSONArray();
            JSONArray transactionArray = new JSONArray();
            // Example: balance 500, jodi 120 and harup 30 give the JODI transaction a balance of
            // 380 and the HARUP one 350.
            int balance = Utils.GetINT(Utils.userModel.getBalance());
            // A type with nothing entered adds neither a bid nor a transaction.
            if (jodi_total > 0) {
                balance -= jodi_total;
                AddBid(bidArray, transactionArray, "JODI", jodi_nums, jodi_ams, jodi_total, bid_amount, balance);
            }
            if (harup_total > 0) {
                balance -= harup_total;
                AddBid(bidArray, transactionArray, "HARUP", harup_nums, harup_ams, harup_total, bid_amount, balance);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bidArray", bidArray);
            jsonObject.put("transactionArray", transactionArray);
            String url = Utils.BASE_URL + "create-bid";
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response", response.toString());
                    Utils.HideProgressDialog(activity);
                    // Re-enabled on every reply, whether or not it reports success.
                    view.findViewById(R.id.btn_bid_done).setEnabled(true);
                    try {
                        if (response.getBoolean("success")) {
                            Utils.setToast(activity, "Bid Placed Successfully");
                            // Only a successful reply clears the entries; after a failure they
                            // stay for another try.
                            ClearAll();
                            // Inside MainActivity the balance display is refreshed there; anywhere
                            // else the user record is fetched again through CallUserAPI.
                            if (activity instanceof MainActivity) {
                                ((MainActivity) activity).Set_Balance();
                            } else {
                                APICalling.CallUserAPI(activity, Utils.userModel, new Common.APISuccessListener() {
                                    @Override
                                    public void onSuccessReceived(String success) {
                                    }
                                });
                            }
                            // Reloads the harup list so the new bid appears under the boxes.
                            GetPlayedHarup();
                        } else {
                            Utils.ShowErrorDialog(activity, response.getString("message"));
                        }
                    } catch (Exception e) {
                        Utils.setToast(activity, e.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils.HideProgressDialog(activity);
                    view.findViewById(R.id.btn_bid_done).setEnabled(true);
                    Utils.parseVolleyError(error, activity);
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
            // No retries: a repeated POST would place the bids twice.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (Exception e) {
            Utils.HideProgressDialog(activity);
            // A failure while building the JSON sends nothing, so no reply will come to close the
            // dialog and enable the button; both are done here.
            view.findViewById(R.id.btn_bid_done).setEnabled(true);
            Utils.setToast(activity, e.toString());
        }
    }

    /**
     * One bid record and its BID transaction (same key; the transaction keeps the numbers in
     * screenshot and the amounts in transaction_id, and the balance left after it).
     */
    private void AddBid(JSONArray bidArray, JSONArray transactionArray, String type, ArrayList<String> nums,
                        ArrayList<String> ams, int total, String bid_amount, int balance) throws Exception {
        UserModel u = Utils.userModel;
        // The email stands in when no phone is stored.
        String phone = u.getPhone() == null || u.getPhone().equals("") ? u.getEmail() : u.getPhone();
        String date = Utils.Get_Date();
        BidModel bidModel = new BidModel();
        // This key is shared with the transaction built below, which ties the two records
        // together.
        bidModel.setKey(Utils.Get_Key());
        bidModel.setUserid(u.getUserid());
        bidModel.setUsername(u.getName());
        bidModel.setUserphone(phone);
        bidModel.setGameid(gameModel.getKey());
        bidModel.setGame_name(gameModel.getName());
        bidModel.setDate(date);
        bidModel.setMonth(Utils.Get_MonthFromDate(date));
        bidModel.setTime(Utils.Get_Time());
        bidModel.setBid_type(type);
        bidModel.setBid_string(TextUtils.join(",", nums));
        // Numbers and amounts are comma-joined in matching order, e.g. "12,34" with "50,20".
        bidModel.setBid_amount_str(TextUtils.join(",", ams));
        bidModel.setTotal("" + total);
        bidModel.setBid_amount(bid_amount);
        bidModel.setItem_type("BID");
        bidArray.put(new JSONObject(gson.toJson(bidModel)));

        TransactionModel transactionModel = new TransactionModel("" + total, u.getUserid(), date, bidModel.getKey(),
                bidModel.getBid_string(), type, Utils.Approved, "Bid On " + gameModel.getName() + " (" + type + ")", "BID", "" + balance);
        transactionModel.setTransaction_id(bidModel.getBid_amount_str());
        transactionModel.setMonth(bidModel.getMonth());
        transactionModel.setTime(bidModel.getTime());
        transactionModel.setPhoneNumber(phone);
        transactionModel.setUserName(u.getName());
        transactionModel.setWithdraw_com("0");
        transactionModel.setOffer_am("0");
        // Empty when the user has no agent type.
        transactionModel.setTransfer_to(u.getAgent_type() == null ? "" : u.getAgent_type());
        transactionModel.setTransfer_from(Utils.User);
        transactionModel.setIfsc_code("");
        transactionArray.put(new JSONObject(gson.toJson(transactionModel)));
    }

    /**
     * Today's harup bids of this user on this game, listed under the harup boxes.
     */
    private void GetPlayedHarup() {
        if (gameModel == null) {
            return;
        }
        // The query filters by today's date, this game and this user.
        String url = Utils.BASE_URL + "getFilteredBids-old?date=" + Utils.Get_Date() + "&gameid=" + gameModel.getKey()
                + "&userid=" + Utils.userModel.getUserid();
        APICalling.CallGetBidAPI(activity, url, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                // Cleared first, so a reload replaces the rows instead of adding to them.
                harup_played_list.clear();
                if (!success.equals("")) {
                    try {
                        JSONArray jsonArray = new JSONObject(success).getJSONArray("data");
                        for (int m = 0; m < jsonArray.length(); m++) {
                            BidModel bidmodel = gson.fromJson(jsonArray.getJSONObject(m).toString(), BidModel.class);
                            // Lists only harup bids that carry numbers.
                            if (!"HARUP".equals(bidmodel.getBid_type()) || bidmodel.getBid_string().equals("")) {
                                continue;
                            }
                            String[] nums = bidmodel.getBid_string().split(",");
                            String[] ams = bidmodel.getBid_amount_str().split(",");
                            // Numbers and amounts are parallel comma lists; extra items in the
                            // longer one are ignored.
                            for (int i = 0; i < nums.length && i < ams.length; i++) {
                                TodayPlayedClassModel model = new TodayPlayedClassModel();
                                model.setNumber(nums[i]);
                                model.setAmount(ams[i]);
                                // Numbers below 10 are Andar and the rest Bahar, matching how
                                // PlaceBid numbered them.
                                model.setBid_type(Utils.GetINT(nums[i]) < 10 ? "Andar" : "Bahar");
                                model.setGameid(bidmodel.getGameid());
                                model.setGamename(bidmodel.getGame_name());
                                model.setBiddate(bidmodel.getDate());
                                model.setBidtime(bidmodel.getTime());
                                model.setId(bidmodel.getKey());
                                model.setKey(bidmodel.get_id());
                                model.setWinam("0");
                                harup_played_list.add(model);
                            }
                        }
                        // Reverses the server's order across all rows collected.
                        Collections.reverse(harup_played_list);
                    } catch (Exception e) {
                        Log.e("ex", e.toString());
                    }
                }
                // Runs even after a failed parse, so the list shows whatever was gathered.
                harupBetAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Ten amount boxes of one harup side (harap_boxitem), labelled with the side and the digit.
     */
    class HarupBoxAdapter extends RecyclerView.Adapter<HarupBoxAdapter.BoxHolder> {
        ArrayList<Integer> list;
        String side;

        HarupBoxAdapter(ArrayList<Integer> list, String side) {
            this.list = list;
            this.side = side;
        }

        @Override
        public BoxHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BoxHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.harap_boxitem, parent, false));
        }

        @Override
        public void onBindViewHolder(BoxHolder holder, int position) {
            holder.tv_number.setText(side + " " + position);
            int am = list.get(position);
            // Text is set only when it differs, because setText fires the watcher, which would
            // store the value again and recompute the total, and it would move the cursor of a box
            // being typed in.
            if (!holder.edt_value.getText().toString().equals(am > 0 ? "" + am : "")) {
                holder.edt_value.setText(am > 0 ? "" + am : "");
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class BoxHolder extends RecyclerView.ViewHolder {
            TextView tv_number;
            EditText edt_value;

            BoxHolder(View itemView) {
                super(itemView);
                tv_number = itemView.findViewById(R.id.tv_number);
                edt_value = itemView.findViewById(R.id.edt_value);
                // Each holder adds its one watcher at creation, so recycled holders don't stack
                // watchers.
                edt_value.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The position is -1 while the holder is not bound to an item, hence the
                        // range check.
                        int pos = getAdapterPosition();
                        if (pos >= 0 && pos < list.size()) {
                            // Stores the typed amount at the box's digit in the adapter's list and
                            // refreshes the total.
                            list.set(pos, Utils.GetINT(s.toString().trim()));
                            SetTotal();
                        }
                    }
                });
            }
        }
    }

    /**
     * The crossing numbers, each with the crossing amount (crossing_boxitem).
     */
    class CrossingAdapter extends RecyclerView.Adapter<CrossingAdapter.CrossHolder> {

        @Override
        public CrossHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CrossHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.crossing_boxitem, parent, false));
        }

        @Override
        public void onBindViewHolder(CrossHolder holder, int position) {
            // Reads the fragment's cross_list and cross_am directly; MakeCrossing and ClearAll
            // call notifyDataSetChanged after changing them.
            holder.tv_number.setText(cross_list.get(position));
            holder.tv_amount.setText("" + cross_am);
        }

        @Override
        public int getItemCount() {
            return cross_list.size();
        }

        class CrossHolder extends RecyclerView.ViewHolder {
            TextView tv_number, tv_amount;

            CrossHolder(View itemView) {
                super(itemView);
                tv_number = itemView.findViewById(R.id.tv_number);
                tv_amount = itemView.findViewById(R.id.tv_amount);
            }
        }
    }
}
