/*
 * Turns pasted chat text into bet lines and totals. The continue button cleans the text with
 * cleanWhatsAppCopiedText, parses it with WhatsAppJodiParser.parse and shows only the total. The
 * in-list button splits the raw text into messages with WhatsAppParser.extractMessages, runs each
 * through parseMessage and shows one BetModel row per message in the RecyclerView. orignal_txt
 * keeps the last text sent with continue so the add icon can put it back. The full-screen icon
 * opens a dialog editor that writes its text back into edt_bid.
 */
package com.brarara.king_game.AdminModule;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarara.king_game.BidMessageParser.BetModel;
import com.brarara.king_game.BidMessageParser.BidMsgParseAdapter;
import com.brarara.king_game.BidMessageParser.JodiResult;
import com.brarara.king_game.BidMessageParser.WhatsAppJodiParser;
import com.brarara.king_game.BidMessageParser.WhatsAppParser;
import com.brarara.king_game.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BidMsgParsingActivity extends AppCompatActivity {

    Activity activity;
    RecyclerView recyclerView;
    BidMsgParseAdapter bidMsgParseAdapter;
    TextView tv_total;
    ImageView ic_add_bid, ic_edt_full;
    EditText edt_bid, edt_bid_pop;


    /**
     * Written only by the continue handler, before the empty check, so an empty submission stores
     * "".
     */
    String orignal_txt = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_msg_parsing);
        activity = this;
        recyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        ic_edt_full = (ImageView) findViewById(R.id.ic_edt_full);
        ic_add_bid = (ImageView) findViewById(R.id.ic_add_bid);
        edt_bid = (EditText) findViewById(R.id.edt_bid);
        tv_total = (TextView) findViewById(R.id.tv_total);
        findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number_str = edt_bid.getText().toString().trim();

                // Stored before cleaning, so the add icon restores the text as it was typed,
                // timestamps included.
                orignal_txt = number_str;

                if (number_str.equals("")) {
                    edt_bid.setError("Enter Bid String");
                    edt_bid.requestFocus();
                } else {
                    String cleaned = cleanWhatsAppCopiedText(number_str);
                    // The field is rewritten only when cleaning changed the text, and the cursor
                    // is then moved to the end of the new text.
                    if(!cleaned.equals(number_str)){
                        edt_bid.setText(cleaned);
                        edt_bid.setSelection(cleaned.length());
                    }
                    // Fully qualified because the simple name JodiResult is already imported for
                    // parseMessage's result type.
                    com.brarara.king_game.BidMessageParser.WhatsAppJodiParser.JodiResult result = WhatsAppJodiParser.parse(cleaned);
                    Log.e("JODI", result.jodiList.toString());
                    Log.e("AMOUNT", result.amountList.toString());
                    Log.e("TOTAL", String.valueOf(result.totalAmount));

                    tv_total.setText(String.valueOf(result.totalAmount));
                }
            }
        });

        findViewById(R.id.tv_in_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number_str = edt_bid.getText().toString().trim();
                if (number_str.equals("")) {
                    edt_bid.setError("Enter Bid String");
                    edt_bid.requestFocus();
                    Toast.makeText(activity, "Paste Mutltiple Copied WhatsApp Text", Toast.LENGTH_SHORT).show();
                } else {
                    ArrayList<BetModel>  bidMsg_list=new ArrayList<>();
                    // This path skips cleanWhatsAppCopiedText and leaves splitting and cleaning to
                    // WhatsAppParser.
                    ArrayList<String> cleanMessages = WhatsAppParser.extractMessages(number_str);
                  String msg_txt="";
                  String clear_str="";
                    for (String msg : cleanMessages) {
                        Log.e("MSG",msg);
                        msg_txt=msg_txt+msg+"\n\n---------\n\n";
                        // The extracted messages, one per line, replace the field's contents once
                        // the loop ends.
                        clear_str=clear_str+msg+"\n";

                        JodiResult result = parseMessage(msg);

                        Log.e("JODI", result.jodiList.toString());
                        Log.e("AMOUNT", result.amountList.toString());
                        Log.e("TOTAL", String.valueOf(result.totalAmount));


                        BetModel betModel=new BetModel();
                        betModel.setAmountList(result.amountList);
                        betModel.setJodiList(result.jodiList);
                        betModel.setOriginalText(msg);
                        betModel.setHighlightText(msg);
                        betModel.setTotalAmount(result.totalAmount);
                        // Each row starts with the highlight text equal to the original message
                        // and marked not valid.
                        betModel.setValid(false);
                        bidMsg_list.add(betModel);
                    }

                    edt_bid.setText(clear_str);
                    edt_bid.setSelection(clear_str.length());

                    // A new adapter is built on each press, so the previous list is replaced, not
                    // appended to.
                    bidMsgParseAdapter = new BidMsgParseAdapter(activity,bidMsg_list);
                    recyclerView.setAdapter(bidMsgParseAdapter);

                }
            }
        });

        ic_edt_full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowFullEditText();
            }
        });

        ic_add_bid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Restores the text from the last continue press, or "" if continue was never
                // pressed.
                edt_bid.setText(orignal_txt);
            }
        });

    }

    /**
     * The popup starts with the trimmed field text. Its continue button writes the trimmed popup
     * text back into edt_bid but leaves the dialog open, and cancel closes it without copying
     * anything.
     */
    private void ShowFullEditText() {
        final View v = getLayoutInflater().inflate(R.layout.bid_enter_popup, null);
        edt_bid_pop = v.findViewById(R.id.edt_bid);

        edt_bid_pop.setText(edt_bid.getText().toString().trim());

        final Dialog dialog = new Dialog(activity);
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
            public void onClick(View v) {
                if (edt_bid_pop.getText().toString().trim().equals("")) {
                    edt_bid_pop.setError("Enter Bid String");
                    edt_bid_pop.requestFocus();
                } else {



                    edt_bid.setText(edt_bid_pop.getText().toString().trim());

                }
            }
        });

        dialog.show();
        // The window settings come after show(), giving a transparent background, wrap-content
        // width and full height.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Returns the first digit run as an int, or 0 when there is none; "a12b34" gives 12.
     */
    private static int extractNumber(String text) {
        Matcher m = Pattern.compile("\\d+").matcher(text);
        return m.find() ? Integer.parseInt(m.group()) : 0;
    }

    /**
     * Collects non-overlapping digit pairs from left to right, so "123 45" gives "12" and "45",
     * and the lone "3" is dropped.
     */
    private static java.util.List<String> extractJodis(String text) {
        java.util.List<String> list = new java.util.ArrayList<>();
        Matcher m = Pattern.compile("\\d{2}").matcher(text);
        while (m.find()) list.add(m.group());
        return list;
    }

    /**
     * Reads each line as jodis followed by one amount, with an optional PLT marker that adds
     * reversed jodis. For example, "12,34 100 plt 50" gives the numbers 12, 34 and 100 before the
     * marker, so 12 and 34 are each bet at 100. The marker part then adds 21 and 43 at 50 each,
     * for a total of 300.
     */
    public static JodiResult parseMessage(String input) {

        JodiResult result = new JodiResult();

        // A null or blank input returns the new result with nothing added.
        if (input == null || input.trim().isEmpty()) return result;

        String[] lines = input.split("\\n");

        for (String raw : lines) {

            // Lowercasing comes first, so the uppercase "PLT" put in by the next line cannot clash
            // with anything the user typed.
            String line = raw.toLowerCase().trim();
            if (line.isEmpty()) continue;

            line = line.replaceAll("(?i)palat|plt|plat", "PLT");
            line = line.replaceAll(",", " ");
            // ✅ Drop INTO
            line = line.replaceAll("(?i)into", " ");

            String beforePlt = line;
            String afterPlt = "";

            if (line.contains("PLT")) {
                // The limit of 2 splits only at the first marker, so any later marker stays inside
                // afterPlt.
                String[] parts = line.split("PLT", 2);
                beforePlt = parts[0];
                afterPlt = parts.length > 1 ? parts[1] : "";
            }

            List<Integer> numsBefore = extractNumbers(beforePlt);

            // With fewer than two numbers there is no jodi and amount pair, so the line is skipped
            // even if numbers follow the marker.
            if (numsBefore.size() < 2) continue;

            int normalAmount = numsBefore.get(numsBefore.size() - 1);

            List<String> normalJodis = new ArrayList<>();
            for (int i = 0; i < numsBefore.size() - 1; i++) {
                // Pads single digits, so 5 becomes "05"; values of 100 or more keep all their
                // digits.
                normalJodis.add(String.format("%02d", numsBefore.get(i)));
            }

            for (String j : normalJodis) {
                result.jodiList.add(j);
                result.amountList.add(normalAmount);
                result.totalAmount += normalAmount;
            }

            // ✅ PLT: add reversed jodis
            if (line.contains("PLT")) {

                List<Integer> numsAfter = extractNumbers(afterPlt);
                // The reversed amount is the first number after the marker, or the normal amount
                // if none follows; "12 34 100 plt" reverses at 100.
                int reverseAmount = numsAfter.isEmpty() ? normalAmount : numsAfter.get(0);

                for (String j : normalJodis) {

                    String rev = "" + j.charAt(1) + j.charAt(0);

                    // Doubles such as "22" reverse to themselves and are not added a second time.
                    if (!rev.equals(j)) {
                        result.jodiList.add(rev);
                        result.amountList.add(reverseAmount);
                        result.totalAmount += reverseAmount;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Every digit run in order, as ints. A run larger than int range is skipped.
     */
    private static List<Integer> extractNumbers(String s) {
        List<Integer> list = new ArrayList<>();
        Matcher m = Pattern.compile("\\d+").matcher(s);
        while (m.find()) {
            try {
                list.add(Integer.parseInt(m.group()));
            } catch (NumberFormatException e) {
                // Too large for an int; not a jodi or an amount.
            }
        }
        return list;
    }

    /**
     * Removes every "[d/m, h:mm am] Sender:" prefix, where the sender runs up to the first colon,
     * then drops whitespace-only lines and trims the result. Null or blank input returns "".
     */
    public static String cleanWhatsAppCopiedText(String input) {

        if (input == null || input.trim().isEmpty()) return "";

        // ✅ Step 1: Remove WhatsApp timestamp + name
        input = input.replaceAll(
                "\\[\\d{1,2}/\\d{1,2},\\s*\\d{1,2}:\\d{2}\\s*(am|pm|AM|PM)?\\]\\s*[^:]+:",
                ""
        );

        // ✅ Step 2: Remove empty lines
        input = input.replaceAll("(?m)^\\s*$\\n", "");

        // ✅ Step 3: Trim
        return input.trim();
    }
}
