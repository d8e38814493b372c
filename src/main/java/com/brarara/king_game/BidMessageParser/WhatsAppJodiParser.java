package com.brarara.king_game.BidMessageParser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unlike BetParserUtil, state carries across lines: a palat line reverses the jodis and amount
 * from the last base line.
 */
public class WhatsAppJodiParser {

    /**
     * Each add appends one jodi and amount at the same index and adds the amount to totalAmount.
     */
    public static class JodiResult {
        public List<String> jodiList = new ArrayList<>();
        public List<Integer> amountList = new ArrayList<>();
        public int totalAmount = 0;
    }


    public static JodiResult parse(String message) {
        JodiResult result = new JodiResult();
        if (message == null || message.trim().isEmpty()) return result;
        String[] lines = message.split("\\n");
        List<String> lastJodiList = new ArrayList<>();
        int lastAmount = 0;
        // Reverses each run of base jodis at most once, until a new base line resets it.
        boolean palatApplied = false;

        for (String rawLine : lines) {
            String line = rawLine.trim();
            if (line.isEmpty()) continue;

            String lineLower = line.toLowerCase();
            // Palat is detected on the lowercase text before the line is rewritten.
            boolean lineHasPalat = lineLower.contains("palat") || lineLower.contains("plt");

            // Normalize
            line = line.replaceAll("(?i)palat|plt", "PLT");

            // Keep only the part before the total; limit -1 keeps a result for a line that is only "total"
            if (lineLower.contains("total")) {
                // Text after the total marker is dropped so the grand total isn't read as a stake:
                // "12 34 100 total 200" keeps "12 34 100 ".
                line = line.split("(?i)total", -1)[0];
            } else if (lineLower.contains("tot")) {
                line = line.split("(?i)tot", -1)[0];
            }

            // "rs" in any case becomes a separator that is later blanked out with into/intu.
            line = line.replaceAll("(?i)rs", " into ");

            // Parse slashes
            Matcher sm = Pattern.compile("(\\d{1,2})/(\\d+)").matcher(line);
            // "5/100" gives "05" at 100. These pairs are then blanked so the final number scan
            // doesn't reuse them.
            while (sm.find()) {
                add(result, sm.group(1), sm.group(2));
            }
            line = sm.replaceAll(" ").replaceAll("\\.{2,}", ".");

            // Parse jodi.amt, jodi=amt, jodi)amt
            Matcher dm = Pattern.compile("(\\d{1,2})[\\.=\\)](\\d+)").matcher(line);
            // "12.50", "12=50" and "12)50" each give 12 at 50.
            while (dm.find()) {
                add(result, dm.group(1), dm.group(2));
            }
            line = dm.replaceAll(" ");

            // Inline jodi(amount) such as "12(50)" is read by the block pattern below.

            // Parse block (jodi1 jodi2)(amount)
            Matcher re2 = Pattern.compile("([\\d\\. ,]+)\\((\\d+)\\)").matcher(line);
            // "12 34(50)" gives 12 and 34 at 50 each. The match is removed so the final scan skips
            // these numbers.
            while (re2.find()) {
                // An amount beyond int range adds no bid from this block.
                for (int amt : extractNumbers(re2.group(2))) {
                    for (int n : extractNumbers(re2.group(1))) {
                        for (String j : splitToJodi(n)) {
                            add(result, j, amt);
                        }
                    }
                }
                line = line.replace(re2.group(0), "");
            }

            // Normal logic
            line = line.replaceAll("[+\\-\\.]", " ");
            line = line.replaceAll("into|intu|×", " ");
            line = line.replaceAll(",", " ");
            line = line.replaceAll("\\s+", " ");

            List<Integer> nums = extractNumbers(line);
            // With two or more numbers the last is the amount, so "1234 into 100" gives [1234,
            // 100] and amount 100. Otherwise the previous base amount carries over.
            int amount = nums.size() >= 2 ? nums.get(nums.size() - 1) : lastAmount;

            // Apply base jodis first (if no palat present in current line)
            if (!lineHasPalat && nums.size() >= 2) {
                lastJodiList.clear();
                palatApplied = false; // Reset palat when we get new base jodis
                lastAmount = amount;
                for (int i = 0; i < nums.size() - 1; i++) {
                    List<String> splitJodi = splitToJodi(nums.get(i));
                    for (String j : splitJodi) {
                        add(result, j, amount);
                        lastJodiList.add(j);
                    }
                }
            }

            // Apply palat logic
            if (lineHasPalat && !lastJodiList.isEmpty() && !palatApplied) {
                // The palat line's own last number wins even if it is the only one, so "plt 50"
                // reverses at 50. With no number it falls back to lastAmount.
                int palatAmount = nums.size() >= 1 ? nums.get(nums.size() - 1) : lastAmount;
                for (String j : lastJodiList) {
                    String reversed = "" + j.charAt(1) + j.charAt(0);
                    // Doubles such as "55" reverse to themselves and are not added again.
                    if (!reversed.equals(j)) { // Only add if reversed is different
                        add(result, reversed, palatAmount);
                    }
                }
                palatApplied = true;
            }
        }

        return result;
    }

    private static void add(JodiResult result, String jodi, String amtStr) {
        // An amount beyond int range adds no bid.
        for (int amount : extractNumbers(amtStr)) {
            add(result, jodi, amount);
        }
    }

    /**
     * Pads to two digits, so "5" becomes "05". Non-digit or out-of-int input throws
     * NumberFormatException.
     */
    private static void add(JodiResult result, String jodi, int amount) {
        jodi = formatJodi(Integer.parseInt(jodi));
        result.jodiList.add(jodi);
        result.amountList.add(amount);
        result.totalAmount += amount;
    }

    private static String formatJodi(int jodi) {
        return String.format("%02d", jodi);
    }

    /**
     * Returns every digit run within int range in order, and an empty list when there are none.
     */
    private static List<Integer> extractNumbers(String text) {
        List<Integer> numbers = new ArrayList<>();
        Matcher matcher = Pattern.compile("\\d+").matcher(text);
        while (matcher.find()) {
            try {
                numbers.add(Integer.parseInt(matcher.group()));
            } catch (NumberFormatException e) {
                // Digit runs beyond int range are skipped.
            }
        }
        return numbers;
    }

    /**
     * Numbers up to 99 stay whole; longer even-length numbers split into pairs, so 123456 gives
     * 12, 34, 56.
     */
    private static List<String> splitToJodi(int number) {
        List<String> jodis = new ArrayList<>();

        // Step 1: If it's a valid jodi already, just return it (no reversing)
        if (number <= 99) {
            jodis.add(formatJodi(number)); // e.g. 45 => "45"
            return jodis;
        }

        String s = String.valueOf(number);

        if (s.length() % 2 != 0) {
            // Odd number of digits (like 732) is invalid → skip
            return jodis;
        }

        // Step 2: Split number into digit-wise pairs without reversing
        // E.g., 5421 → "54", "21"
        for (int i = 0; i < s.length(); i += 2) {
            String jodi = s.substring(i, i + 2);
            jodis.add(jodi);
        }

        return jodis;
    }

}
