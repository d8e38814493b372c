/*
 * Parses a whole pasted chat text into one Result, using the same line rules and format order as
 * BetParserUtil but without splitting it into separate messages. Every bracketed stamp followed by
 * a sender number is removed first, wherever it occurs, and the red spans are laid over that
 * cleaned text. Null input gives an empty Result whose highlightedText is empty.
 */
package com.brarara.king_game.BidMessageParser;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BetParserUtil1 {

    public static class Result {
        public ArrayList<String> jodiList = new ArrayList<>();
        public ArrayList<Integer> amountList = new ArrayList<>();
        public int total = 0;
        public SpannableString highlightedText;

    }

    public static Result parse(String inputText) {
        Result result = new Result();
        if (inputText == null) {
            result.highlightedText = new SpannableString("");
            return result;
        }

        // The text is not trimmed here, so the offsets of the split lines match the spannable
        // exactly.
        String originalMessage = inputText.replaceAll("\\[.*?\\]\\s\\+?\\d+\\s*:", "");
        SpannableString spannable = new SpannableString(originalMessage);

        String[] allMessages = originalMessage.split("\n");

        int currentIndex = 0;
        for (String msg : allMessages) {
            String processed = msg.trim();
            int start = currentIndex;
            // end uses the untrimmed line length, and the +1 after each line covers the newline
            // that split drops.
            int end = currentIndex + msg.length();

            boolean matched = false;
            boolean hasPalat = false;
            String lower = processed.toLowerCase();

            // Ignore totals or group headers
            if (processed.isEmpty() || lower.contains("total") || lower.contains("tot") || lower.contains("ttt") ||
                    lower.matches("^(gb|fb|ds|gaziabad|faridabad).*")) {
                markRed(spannable, start, end);
                currentIndex = end + 1;
                continue;
            }

            if (lower.contains("palat") || lower.contains("plt")) {
                hasPalat = true;
            }

            // jodi(amt)
            Matcher m1 = Pattern.compile("(\\d{2})\\((\\d+)\\)").matcher(processed);
            while (m1.find()) {
                add(result, m1.group(1), m1.group(2), hasPalat);
                matched = true;
            }

            if (matched) { currentIndex = end + 1; continue; }

            // jodi/amt
            Matcher m2 = Pattern.compile("\\b(\\d{2})/(\\d+)\\b").matcher(processed);
            while (m2.find()) {
                add(result, m2.group(1), m2.group(2), hasPalat);
                matched = true;
            }

            if (matched) { currentIndex = end + 1; continue; }

            // Jodi(00) into/intu/rs amount
            if (lower.contains("into") || lower.contains("intu") ||lower.contains("rs") || lower.contains("jnto") || lower.contains("jntu")) {
                int amount = extractLastNumber(processed);
                if (amount > 0) {
                    // Uses the same pattern as extractLastNumber to find where the stake starts,
                    // so the two-digit loop can skip it. "12 34 jnto 50" gives 12 and 34 at 50,
                    // total 100. A three-digit stake such as 100 never matches the two-digit
                    // pattern, so nothing needs to be skipped.
                    Matcher lm = Pattern.compile("(\\d+)(?!.*\\d)").matcher(processed);
                    int lastStart = lm.find() ? lm.start() : -1;
                    Matcher jm = Pattern.compile("\\b\\d{2}\\b").matcher(processed);
                    while (jm.find()) {
                        if (jm.start() == lastStart) continue;
                        add(result, jm.group(), String.valueOf(amount), hasPalat);
                        matched = true;
                    }
                }
                // If no jodi was found, the line falls through to the jodi-name-amount format.
                if (matched) { currentIndex = end + 1; continue; }
            }

            // jodi name amount
            Matcher m3 = Pattern.compile("\\b(\\d{2})\\b\\s*[^\\d\\s]+\\s*(\\d+)").matcher(processed);
            while (m3.find()) {
                add(result, m3.group(1), m3.group(2), hasPalat);
                matched = true;
            }

            if (!matched) {
                // Unmatched lines - highlight in red
                markRed(spannable, start, end);
            }

            currentIndex = end + 1;
        }

        result.highlightedText = spannable;
        return result;
    }

    /**
     * Amounts beyond int range are dropped with no error. A palat line also appends the reversed
     * jodi at the same amount and counts it in total.
     */
    private static void add(Result r, String jodi, String amtStr, boolean hasPalat) {
        if (!isValidJodi(jodi)) return;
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

    private static boolean isValidJodi(String jodi) {
        int j = Integer.parseInt(jodi);
        return j >= 0 && j <= 99;
    }



    private static String reverseJodi(String jodi) {
        return "" + jodi.charAt(1) + jodi.charAt(0);
    }

    /**
     * Returns -1 when the line has no digit. The caller's amount > 0 check treats that as no
     * stake, just as it treats a stake of 0.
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
     * Clamps the offsets to the text bounds instead of skipping the span.
     */
    private static void markRed(SpannableString s, int start, int end) {
        s.setSpan(new ForegroundColorSpan(Color.RED), Math.max(0, start), Math.min(s.length(), end), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
