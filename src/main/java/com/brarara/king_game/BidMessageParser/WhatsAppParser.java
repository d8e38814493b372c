/*
 * Cuts pasted chat text into message bodies by locating each timestamp-and-sender header. Each
 * body is the text between one header and the next, plus the text after the last header.
 */
package com.brarara.king_game.BidMessageParser;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WhatsAppParser {

    public static ArrayList<String> extractMessages(String text) {
        ArrayList<String> messages = new ArrayList<>();

        // Match timestamps like [3/12, 9:00 am] *Name*:
        String headerRegex = "\\[\\d{1,2}/\\d{1,2},\\s*\\d{1,2}:\\d{2}\\s*(am|pm|AM|PM)?\\]\\s*[^:]+:";
        Pattern pattern = Pattern.compile(headerRegex);
        Matcher matcher = pattern.matcher(text);

        int lastEnd = 0;
        while (matcher.find()) {
            // Text before the first header is dropped. If no header is found, lastEnd stays 0 and
            // the whole trimmed text becomes one message.
            if (lastEnd != 0) {
                String msg = text.substring(lastEnd, matcher.start()).trim();
                if (!msg.isEmpty()) messages.add(msg);
            }
            lastEnd = matcher.end();
        }
        if (lastEnd < text.length()) {
            String msg = text.substring(lastEnd).trim();
            if (!msg.isEmpty()) messages.add(msg);
        }

        return messages;
    }
}
