/*
 * Turns pasted chat text into bet lists. The text is cut into messages at each bracketed date
 * header, and each message is read line by line into parallel lists of two-digit jodis and their
 * amounts, plus a running total. Several line formats are tried in a fixed order on the same line.
 * State kept in the result lets a later line reuse the jodis or amount of an earlier one. Lines
 * that match no format get a red span in the highlighted copy.
 */
package com.brarara.king_game.BidMessageParser;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WhatsAppJodiParserReturnList {

    /**
     * Holds one message's outcome: jodis and amounts are parallel lists, so entry i of one matches
     * entry i of the other, and total is the sum of amounts.
     */
    public static class MessageResult {
        public String originalText;
        public SpannableString highlightedText;
        public List<String> jodis = new ArrayList<>();
        public List<Integer> amounts = new ArrayList<>();
        public int total = 0;

        /**
         * Carry-over between lines: the jodis of the last add or of a pending multi-line group,
         * and the amount of the last add (-1 until one happens), read by palat and by the
         * amount-only line.
         */
        List<String> lastJodis = new ArrayList<>();
        int lastAmount = -1;
    }

    /**
     * Market names are removed as whole words in any case before the formats are matched, so "gali
     * 12(50)" reads as "12(50)".
     */
    private static final Set<String> MARKET_WORDS = new HashSet<>(Arrays.asList(
            "ds", "desawer", "gali", "gl", "fd", "faridabad"
    ));

    /**
     * Parse ALL messages from the pasted text and return a list of results.
     */
    public static List<MessageResult> parseAllMessages(String fullInput) {

        List<MessageResult> results = new ArrayList<>();
        if (fullInput == null || fullInput.trim().isEmpty()) return results;

        // split messages where header exists
        String[] messages = fullInput.split("(?=\\[\\d{1,2}/\\d{1,2}.*?\\])");

        // The split uses a lookahead, so each header stays at the start of its chunk; text before
        // the first header becomes its own chunk, and blank chunks are skipped.
        for (String rawMsg : messages) {
            rawMsg = rawMsg.trim();
            if (rawMsg.isEmpty()) continue;

            MessageResult msgResult = parseSingleMessage(rawMsg);
            results.add(msgResult);
        }

        return results;
    }

    private static MessageResult parseSingleMessage(String raw) {

        MessageResult r = new MessageResult();
        r.originalText = raw;

        // remove WhatsApp header
        String text = raw.replaceAll("\\[.*?\\]\\s\\+?\\d+\\s*:", "").trim();

        // The header is stripped only when the bracket is followed by an optional plus sign,
        // digits and a colon; otherwise it stays in the text. Spans are set on this stripped text,
        // so offsets below count from it.
        SpannableString spannable = new SpannableString(text);

        String[] lines = text.split("\n");
        // cursor is the offset of the current line in text; adding the untrimmed line length plus
        // one for the newline keeps it aligned with the spannable.
        int cursor = 0;

        for (String rawLine : lines) {

            String line = rawLine.trim();
            int start = cursor;
            int end = start + rawLine.length();

            boolean parsed = false;

            // -----------------------
            // PALAT
            // -----------------------
            if (line.toLowerCase().equals("plt") || line.toLowerCase().equals("palat")) {
                // A line reading exactly plt or palat reverses each last jodi, so 12 and 34 at 50
                // add 21 and 43 at 50.
                applyPalat(r);
                parsed = true;
            }

            // remove market words
            for (String m : MARKET_WORDS) {
                line = line.replaceAll("(?i)\\b" + Pattern.quote(m) + "\\b", "");
            }

            // -----------------------
            // BRACKET FORMAT
            // -----------------------
            Matcher bracketM = Pattern.compile("(\\d{2}(?:,\\d{2})*)\\((\\d+)\\)").matcher(line);
            // Example: "12,34(50)" adds 12 and 34 at 50 each.
            while (bracketM.find()) {
                String[] jodis = bracketM.group(1).split(",");
                int amt = Integer.parseInt(bracketM.group(2));
                add(r, Arrays.asList(jodis), amt);
                parsed = true;
            }

            // -----------------------
            // SYMBOL FORMAT: 90*100
            // -----------------------
            line = bracketM.replaceAll(" ");
            // Bracket matches are replaced by a space first, so their numbers are not read again
            // by the later formats.
            Matcher symM = Pattern.compile("(\\d{2})\\s*[^\\d\\s/,]+\\s*(\\d+)").matcher(line);
            // "90*100" gives 90 at 100. Any run of non-digit, non-space characters other than
            // '/' and ',' counts as the separator, once the bracket groups above are taken out;
            // into/intu/rs lines are left to their group.
            boolean groupLine = line.toLowerCase().contains("into") || line.toLowerCase().contains("intu")
                    || line.toLowerCase().contains("rs");
            while (!groupLine && symM.find()) {
                add(r, Collections.singletonList(symM.group(1)),
                        Integer.parseInt(symM.group(2)));
                parsed = true;
            }

            // -----------------------
            // "into" / "intu" GROUP
            // -----------------------
            if (line.toLowerCase().contains("into") || line.toLowerCase().contains("intu")
                    || line.toLowerCase().contains("rs")){

                // The last digit run is the amount, and it is removed before two-digit words are
                // collected, so "12 34 into 50" gives 12 and 34 at 50 each.
                Integer amt = extractLastNumber(line);
                if (amt != null) {

                    Matcher jm = Pattern.compile("\\b\\d{2}\\b").matcher(line.replaceFirst("\\d+(?!.*\\d)", ""));
                    List<String> jodisList = new ArrayList<>();

                    while (jm.find()) jodisList.add(jm.group());

                    if (!jodisList.isEmpty()) {
                        add(r, jodisList, amt);
                        parsed = true;
                    }
                }
            }

            // -----------------------
            // SINGLE JODI WITH SLASH: 34/100
            // -----------------------
            Matcher slashM = Pattern.compile("\\b(\\d{2})/(\\d+)\\b").matcher(line);
            // This runs even when an earlier format matched on the line; for example, "34/100"
            // adds 34 at 100.
            while (slashM.find()) {
                add(r, Collections.singletonList(slashM.group(1)),
                        Integer.parseInt(slashM.group(2)));
                parsed = true;
            }

            // -----------------------
            // MULTI-LINE FORMAT
            // -----------------------
            if (!parsed) {
                // With no format matched, two-digit words become a pending group with no amount
                // yet, so "12 34" sets lastJodis to 12 and 34.
                List<String> jodisList = extractJodis(line);
                if (!jodisList.isEmpty()) {
                    r.lastJodis = jodisList;
                    parsed = true;
                }
            }

            if (!parsed) {
                // A later unparsed line with no standalone two-digit word, such as "100", supplies
                // the amount for the pending group: 12 and 34 at 100 each. A copy is passed
                // because add clears lastJodis before reading the list.
                Integer amt = extractLastNumber(line);
                if (amt != null && !r.lastJodis.isEmpty()) {
                    add(r, new ArrayList<>(r.lastJodis), amt);
                    parsed = true;
                }
            }

            // -----------------------
            // mark red if not parsed
            // -----------------------
            if (!parsed) {
                markRed(spannable, start, end);
            }

            cursor = end + 1;
        }

        r.highlightedText = spannable;
        return r;
    }

    /**
     * Appends each jodi that passes isValidJodi with the same amount and adds that amount to
     * total. Those jodis and this amount then become the carry-over for palat and later lines.
     */
    private static void add(MessageResult r, List<String> jodis, int amt) {
        r.lastJodis.clear();
        for (String j : jodis) {
            if (!isValidJodi(j)) continue;
            r.jodis.add(j);
            r.amounts.add(amt);
            r.total += amt;
            r.lastJodis.add(j);
        }
        r.lastAmount = amt;
    }

    private static void applyPalat(MessageResult r) {
        // This needs a previous add or pending group and a positive amount. The carry-over is left
        // unchanged, so a second palat repeats the same reversals.
        if (r.lastJodis.isEmpty() || r.lastAmount <= 0) return;

        for (String j : r.lastJodis) {
            // Swaps the two characters, so 12 becomes 21.
            String rev = "" + j.charAt(1) + j.charAt(0);
            r.jodis.add(rev);
            r.amounts.add(r.lastAmount);
            r.total += r.lastAmount;
        }
    }

    private static List<String> extractJodis(String line) {
        List<String> list = new ArrayList<>();
        // \b keeps only standalone two-digit runs, so 100 and 5 are not matched.
        Matcher m = Pattern.compile("\\b\\d{2}\\b").matcher(line);
        while (m.find()) list.add(m.group());
        return list;
    }

    private static Integer extractLastNumber(String line) {
        // The negative lookahead picks the digit run with no digit after it on the line, for
        // example 50 in "12 into 50".
        Matcher m = Pattern.compile("(\\d+)(?!.*\\d)").matcher(line);
        return m.find() ? Integer.parseInt(m.group(1)) : null;
    }

    private static boolean isValidJodi(String j) {
        // Accepts strings whose integer value is 0 to 99.
        int n = Integer.parseInt(j);
        return n >= 0 && n <= 99;
    }

    private static void markRed(SpannableString s, int start, int end) {
        // A range outside the text is skipped, leaving the line unmarked.
        if (start < 0 || end > s.length()) return;
        s.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
