/*
 * Fetches the current time from a public NTP server over UDP and formats it as text in the
 * Asia/Kolkata time zone. It does not rely on the device clock. Both methods do the same query and
 * differ only in the pattern: time alone, or date and time. Each call does blocking network I/O,
 * so it must run off Android's main thread, which rejects network calls.
 */
package com.brarara.king_game;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

public class DateOperation {

    /**
     * Returns a string like "03:07:09 PM". It returns "e" if the server name cannot be resolved
     * and "e1" for any other I/O failure, so callers must check for these values before parsing.
     */
    public static String getRealTime(){
        String date;

        // online time
        String TIME_SERVER = "time-a.nist.gov";
        String DATE_PATTERN = "hh:mm:ss a";

        NTPUDPClient timeClient = new NTPUDPClient();
        try {
            InetAddress inetAddress = InetAddress.getByName(TIME_SERVER);
            TimeInfo timeInfo = timeClient.getTime(inetAddress);

            // Uses the server's receive timestamp from the reply packet, so the device's local
            // clock plays no part.
            Date returnTime = timeInfo.getMessage().getReceiveTimeStamp().getDate();
            SimpleDateFormat t = new SimpleDateFormat(DATE_PATTERN,Locale.US);
            // A fixed time zone and the US locale keep the output the same on every device,
            // whatever its region settings.
            t.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            String tt = t.format(returnTime);
            tt = tt.replace(".","");
            tt = tt.trim();
            date = tt;
            Log.e("Date",""+returnTime);
        } catch (UnknownHostException e) {
            date = "e";
            Log.e("UnknownHostException", e.toString());
        } catch (IOException e) {
            date = "e1";
            Log.e("IOException", e.toString());
        }
        return date;
    }

    /**
     * Same query as getRealTime, returning "dd-MM-yyyy hh:mm:ss a", for example "05-03-2024
     * 03:07:09 PM". It uses the same "e" and "e1" failure values.
     */
    public static String getRealDate(){
        String date ;

        // online time
        String TIME_SERVER = "time-a.nist.gov";
        String DATE_PATTERN = "dd-MM-yyyy hh:mm:ss a";

        NTPUDPClient timeClient = new NTPUDPClient();
        try {
            InetAddress inetAddress = InetAddress.getByName(TIME_SERVER);
            TimeInfo timeInfo = timeClient.getTime(inetAddress);

            Date returnTime = timeInfo.getMessage().getReceiveTimeStamp().getDate();
            SimpleDateFormat t = new SimpleDateFormat(DATE_PATTERN,Locale.US);
            t.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            String tt = t.format(returnTime);
            tt = tt.replace(".","");
            tt = tt.trim();
            date = tt;
            Log.e("Date",""+returnTime);
        } catch (UnknownHostException e) {
            date = "e";
            Log.e("UnknownHostException", e.toString());
        } catch (IOException e) {
            date = "e1";
            Log.e("IOException", e.toString());
        }
        return date;
    }


}
