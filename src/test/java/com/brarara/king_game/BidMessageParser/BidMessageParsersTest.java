/*
 * Unit tests of the two message parsers with no screens involved. WhatsAppParser.extractMessages
 * cuts a pasted chat into message bodies at each bracketed header, and WhatsAppJodiParser.parse
 * turns one body into a list of jodis, a parallel list of amounts and their total. The cases cover
 * the bid notations, long numbers, cut-off totals, the plt and palat reversal lines, and empty or
 * malformed input.
 */
package com.brarara.king_game.BidMessageParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** A pasted WhatsApp chat turned into messages, and a bid message into jodis with amounts and total. */
public class BidMessageParsersTest {

    @Test
    public void pastedChatSplitsIntoMessagesAndParsesToJodisWithTotal() {
        // Text before the first header is dropped, and a line with no header, such as "plt", stays
        // with the message above it, joined by a newline.
        String chat = "forwarded text\n[3/12, 9:00 am] Ravi: 12 34 into 100\nplt\n[3/12, 9:05 pm] Amit: 5/50";
        List<String> messages = WhatsAppParser.extractMessages(chat);
        assertEquals(Arrays.asList("12 34 into 100\nplt", "5/50"), messages);

        WhatsAppJodiParser.JodiResult first = WhatsAppJodiParser.parse(messages.get(0));
        // The plt line adds the reverse of each base jodi at the same amount, so 12 and 34 become
        // 12, 34, 21 and 43. That gives four bids of 100 each, for a total of 400.
        assertEquals(Arrays.asList("12", "34", "21", "43"), first.jodiList);
        assertEquals(Arrays.asList(100, 100, 100, 100), first.amountList);
        assertEquals(400, first.totalAmount);
        assertEquals(50, WhatsAppJodiParser.parse(messages.get(1)).totalAmount);
    }

    @Test
    public void chatWithoutHeaderIsOneMessageAndEmptyTextNone() {
        // Text with no header becomes one trimmed message, and empty text yields no messages at
        // all.
        assertEquals(Arrays.asList("12 34 100"), WhatsAppParser.extractMessages("  12 34 100  "));
        assertTrue(WhatsAppParser.extractMessages("").isEmpty());
    }

    @Test
    public void eachBidNotationCountsItsJodiOnce() {
        // Each separator, whether ".", "=", ")" or "(...)", gives jodi 12 at 50, counted once.
        assertJodis("12.50", "12", 50);
        assertJodis("12=50", "12", 50);
        assertJodis("12)50", "12", 50);
        assertJodis("12(50)", "12", 50);
        // A single digit is padded to two, so 5 becomes "05".
        assertJodis("5/100", "05", 100);
        // One bracketed amount applies to every jodi in the block: 2 × 50 gives 100.
        WhatsAppJodiParser.JodiResult block = WhatsAppJodiParser.parse("12 34(50)");
        assertEquals(Arrays.asList("12", "34"), block.jodiList);
        assertEquals(100, block.totalAmount);
    }

    @Test
    public void longNumbersSplitIntoPairsAndTotalsAreCutOff() {
        // A six-digit number is cut into three pairs, each at 20, for a total of 3 × 20 = 60.
        WhatsAppJodiParser.JodiResult split = WhatsAppJodiParser.parse("123456 rs 20");
        assertEquals(Arrays.asList("12", "34", "56"), split.jodiList);
        assertEquals(60, split.totalAmount);

        // The "total 200" tail adds no bids. The total of 200 comes from 12 and 34 at 100 each.
        WhatsAppJodiParser.JodiResult total = WhatsAppJodiParser.parse("12 34 100 total 200");
        assertEquals(Arrays.asList("12", "34"), total.jodiList);
        assertEquals(200, total.totalAmount);
        // The word "Total" is cut off even when capitalised, leaving 50 per jodi.
        WhatsAppJodiParser.JodiResult capitalised = WhatsAppJodiParser.parse("12 34 into 50 Total 100");
        assertEquals(Arrays.asList("12", "34"), capitalised.jodiList);
        assertEquals(Arrays.asList(50, 50), capitalised.amountList);

        // An odd-length number such as 732 gives no jodi.
        assertTrue(WhatsAppJodiParser.parse("732 into 10").jodiList.isEmpty());
    }

    @Test
    public void palatReversesLastBaseLineOnceAtItsOwnAmountAndSkipsDoubles() {
        // Only the last base line is reversed, and only once: 12 becomes 21 at the plt amount of
        // 50, 55 is a double with no distinct reverse and is skipped, and the second line,
        // "palat", adds nothing more.
        WhatsAppJodiParser.JodiResult r = WhatsAppJodiParser.parse("12 55 into 100\nplt 50\npalat");
        assertEquals(Arrays.asList("12", "55", "21"), r.jodiList);
        assertEquals(Arrays.asList(100, 100, 50), r.amountList);
        // A reversal line with no base line before it gives nothing.
        assertTrue(WhatsAppJodiParser.parse("plt 50").jodiList.isEmpty());
    }

    @Test
    public void emptyOrMalformedMessageGivesNoBids() {
        assertEquals(0, WhatsAppJodiParser.parse(null).totalAmount);
        assertTrue(WhatsAppJodiParser.parse("   ").jodiList.isEmpty());
        assertTrue(WhatsAppJodiParser.parse("hello ji").jodiList.isEmpty());
        // A number with no amount gives no bid.
        assertTrue(WhatsAppJodiParser.parse("only 12").jodiList.isEmpty());
    }

    private static void assertJodis(String message, String jodi, int amount) {
        WhatsAppJodiParser.JodiResult r = WhatsAppJodiParser.parse(message);
        // The message is passed as the assertion text, so a failure names the notation that broke.
        assertEquals(message, Arrays.asList(jodi), r.jodiList);
        assertEquals(message, amount, r.totalAmount);
    }
}
