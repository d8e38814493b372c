/*
 * Turns pasted chat text into bets. parseAllMessages cuts the text into messages at each bracketed
 * day/month stamp, and parseSingleMessage reads each message line by line into a MessageResult.
 * Each line is tried against the bet formats in a fixed order, and the first format whose pattern
 * matches ends that line. add records each bet and, on a palat line, the reversed jodi as well.
 * Lines that are skipped or that yield nothing are coloured red in a SpannableString laid over the
 * same text.
 */
package com.brarara.king_game.BidMessageParser;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BetParserUtil {

    /**
     * jodiList and amountList are index-aligned, with one entry per bet, and total is their sum;
     * highlightedText spans the same characters as originalText.
     */
    public static class MessageResult {
        public ArrayList<String> jodiList = new ArrayList<>();
        public ArrayList<Integer> amountList = new ArrayList<>();
        public int total = 0;
        public SpannableString highlightedText;
        public String originalText;
    }

    /**
     * Returns one result per non-blank chunk, and any text before the first stamp becomes its own
     * chunk. For example "[1/2 10:00] +91: 12(50)\n[1/2 10:05] +92: 34/20" gives two results: 12
     * at 50, then 34 at 20.
     */
    public static List<MessageResult> parseAllMessages(String text) {
        List<MessageResult> resultList = new ArrayList<>();

        if (text == null || text.trim().isEmpty()) return resultList;

        // Split using lookahead to keep the [timestamp] part with each message
        String[] messages = text.split("(?=\\[\\d{1,2}/\\d{1,2}.*?\\])");

        for (String msg : messages) {
            msg = msg.trim();
            if (!msg.isEmpty()) {
                MessageResult result = parseSingleMessage(msg);
                resultList.add(result);
            }
        }

        return resultList;
    }


    private static MessageResult parseSingleMessage(String text) {
        MessageResult result = new MessageResult();

        // Remove [Timestamp] and sender number at the beginning
        text = text.replaceAll("\\[.*?\\]\\s\\+?\\d+\\s*:", "").trim();
        result.originalText = text;

        SpannableString spannable = new SpannableString(text);
        String[] lines = text.split("\n");

        // currentIndex is where each raw line starts. Adding the untrimmed length plus one for the
        // newline removed by split keeps the offsets aligned even when a line has surrounding
        // spaces.
        int currentIndex = 0;
        for (String lineRaw : lines) {
            String line = lineRaw.trim();
            int lineStart = currentIndex;
            int lineEnd = currentIndex + lineRaw.length();

            boolean matched = false;
            // hasPalat is set per line, so a palat on one line never reverses bets from another
            // line.
            boolean hasPalat = false;
            String lower = line.toLowerCase();

            // Ignore totals or group headers
            if (line.isEmpty() || lower.contains("total") || lower.contains("tot") || lower.contains("ttt") ||
                    lower.matches("^(gb|fb|ds|gaziabad|faridabad).*")) {
                markRed(spannable, lineStart, lineEnd);
                currentIndex = lineEnd + 1;
                continue;
            }

            if (lower.contains("palat") || lower.contains("plt")) {
                hasPalat = true;
            }

            // jodi(amt)
            Matcher m1 = Pattern.compile("(\\d{2})\\((\\d+)\\)").matcher(line);
            while (m1.find()) {
                add(result, m1.group(1), m1.group(2), hasPalat);
                matched = true;
            }

            // A line with any jodi(amt) match skips the later formats, so "12(50) 34/20" records
            // only 12 at 50.
            if (matched) { currentIndex = lineEnd + 1; continue; }

            // jodi/amt
            Matcher m2 = Pattern.compile("\\b(\\d{2})/(\\d+)\\b").matcher(line);
            while (m2.find()) {
                add(result, m2.group(1), m2.group(2), hasPalat);
                matched = true;
            }

            if (matched) { currentIndex = lineEnd + 1; continue; }

            // Jodi(00) into/intu/rs amount
            if (lower.contains("into") || lower.contains("intu") || lower.contains("rs")) {
                // The last number is the stake for every other standalone two-digit number. "12 34 into
                // 100" gives 12 and 34 at 100 each, total 200. No digit returns -1 and adds
                // nothing.
                int amount = extractLastNumber(line);
                if (amount > 0) {
                    Matcher jm = Pattern.compile("\\b\\d{2}\\b(?=.*\\d)").matcher(line);
                    while (jm.find()) {
                        add(result, jm.group(), String.valueOf(amount), hasPalat);
                        matched = true;
                    }
                }
                if (matched) { currentIndex = lineEnd + 1; continue; }
            }

            // jodi name amount
            Matcher m3 = Pattern.compile("\\b(\\d{2})\\b\\s*[^\\d\\s]+\\s*(\\d+)").matcher(line);
            while (m3.find()) {
                add(result, m3.group(1), m3.group(2), hasPalat);
                matched = true;
            }

            if (!matched) {
                // Unmatched lines - highlight in red
                markRed(spannable, lineStart, lineEnd);
            }

            currentIndex = lineEnd + 1;
        }

        result.highlightedText = spannable;
        return result;
    }

    /**
     * Appends the bet and adds it to total. When hasPalat is set, it also appends the reversed
     * jodi at the same amount, so "12(50)" on a palat line adds 12 and 21 at 50 each, total 100.
     */
    private static void add(MessageResult r, String jodi, String amtStr, boolean hasPalat) {
        if (!isValidJodi(jodi)) return;
        // An amount beyond int range adds no bet.
        int amt;
        try {
            amt = Integer.parseInt(amtStr);
        } catch (NumberFormatException e) {
            return;
        }

        r.jodiList.add(jodi);
        r.amountList.add(amt);
        r.total += amt;

        if (hasPalat) {
            String reversed = reverseJodi(jodi);
            r.jodiList.add(reversed);
            r.amountList.add(amt);
            r.total += amt;
        }
    }

    /**
     * Every caller passes a two-digit match, so the parse cannot fail and the value lies in 00 to
     * 99.
     */
    private static boolean isValidJodi(String jodi) {
        int val = Integer.parseInt(jodi);
        return val >= 0 && val <= 99;
    }


    private static String reverseJodi(String jodi) {
        return "" + jodi.charAt(1) + jodi.charAt(0);
    }

    /**
     * The negative lookahead picks the digit run that has no digit after it, so "12 34 into 100"
     * returns 100.
     */
    private static int extractLastNumber(String text) {
        Matcher matcher = Pattern.compile("(\\d+)(?!.*\\d)").matcher(text);
        if (!matcher.find()) return -1;
        // A stake beyond int range counts as no stake.
        try {
            return Integer.parseInt(matcher.group(1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Offsets outside the text add no span instead of throwing.
     */
    private static void markRed(SpannableString s, int start, int end) {
        if (start >= 0 && end <= s.length()) {
            s.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
