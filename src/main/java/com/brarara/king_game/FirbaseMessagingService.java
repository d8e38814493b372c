/*
 * Turns incoming Firebase data messages into system notifications and shows each one only to the
 * stored user it targets. onMessageReceived passes messages of type "Notification" to
 * HandleMessageNotification. That method builds a single notification, then picks a branch by the
 * "id" and "agent_id" fields and by the user saved as JSON in the "Userpref" preferences. Branches
 * that post also raise a "Noti" counter in those preferences, or send an "FBR-IMAGE" broadcast
 * when a matching screen is in front. handleIntent sends raw intent extras down the same path.
 */
package com.brarara.king_game;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.brarara.king_game.AdminModule.AllDepositRequest_Activity;
import com.brarara.king_game.AdminModule.AllWithdrawRequest_Activity;
import com.brarara.king_game.AgentModule.AgentMainActivity;
import com.brarara.king_game.Model.UserModel;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class FirbaseMessagingService extends FirebaseMessagingService {
    Bitmap largeIcon;
    private int count=0;
    /**
     * Both fields are rebuilt on every message; the routing branches below post whatever the
     * current message built.
     */
    public NotificationCompat.Builder notificationBuilder;
    public NotificationManager notificationManager;


    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        String NotificationType=remoteMessage.getData().get("NotificationType");

        Log.e("mytag","onMessageReceived");
        // Any message whose NotificationType is missing or differs from "Notification" is only
        // logged and dropped.
        if (NotificationType!=null && NotificationType.equals("Notification")){
            Log.e("mytag","Notification");
            HandleMessageNotification(remoteMessage);
        }
    }

    private void HandleMessageNotification(RemoteMessage remoteMessage) {
        String title=remoteMessage.getData().get("title");
        largeIcon = BitmapFactory.decodeResource(getResources(),  R.drawable.app_logo);
        String msg=remoteMessage.getData().get("msg");
        String id=remoteMessage.getData().get("id");
        String agent_id=remoteMessage.getData().get("agent_id");

        Gson gson = new Gson();
        Intent intent=new Intent(getApplicationContext(), LoginActivity.class);
        // If msg is a web address, tapping the notification opens that URL with a view intent;
        // otherwise the tap opens LoginActivity.
        if (msg.startsWith("https://") || msg.startsWith("http://")) {
            intent=new Intent(Intent.ACTION_VIEW, Uri.parse(msg));
        }
        int piFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        // Android 12 (S) and later require a PendingIntent to declare whether it can be changed,
        // so FLAG_IMMUTABLE is added there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            piFlag |= PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, piFlag);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // On Android 8+ a notification is shown only on an existing channel, and the builder below
        // uses the same "channel_id" this call registers.
        notificationchannel();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Random random = new Random();
        // Notification ids fall between 0 and 2999, so most messages get their own entry. Two
        // messages that draw the same id replace each other.
        int m = random.nextInt(3000);
        notificationBuilder = new NotificationCompat.Builder(this, "channel_id")
                .setSmallIcon(R.drawable.app_logo)
                .setLargeIcon(largeIcon)
                .setContentTitle(Html.fromHtml(title))
                .setContentText(Html.fromHtml(msg))
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(msg)))
                .setAutoCancel(true);
        notificationDialog();
        SharedPreferences prefLogin = getSharedPreferences("Userpref", Context.MODE_PRIVATE);
        String userjson=prefLogin.getString("User","");
        // With no saved user the stored string is empty, and Gson returns null for that. This is
        // why every branch checks userModel before reading it.
        UserModel userModel=gson.fromJson(userjson,UserModel.class);

        // A missing id posts nothing. "ALL" is a broadcast narrowed by agent_id, "Admin" and
        // "Agent" target user types, and any other value is matched against one user id.
        if (id!=null ){
            if (id.equals("ALL")){
                try {
                    // A message without agent_id throws here, and the empty catch swallows it, so
                    // no notification appears.
                    if (agent_id.equals("ALL")) {
                        String notifiCount=GetString(getApplicationContext(),"Noti");
                        // The counter is kept as text: with no stored value GetINT returns 0, so
                        // the first counted message stores "1" and the next one "2".
                        final int noti = GetINT(notifiCount) + 1;
                        StoreString(getApplicationContext(),"Noti",noti+"");
                        notificationManager.notify(m,notificationBuilder.build());
                        CheckMainScreen();
                    }
                    // Shown only to a saved user whose agent type is "Agent"; other users get
                    // neither a notification nor a count.
                    if (agent_id.equals("Agent")) {
                        if (userModel!=null) {
                            if (userModel.getAgent_type().equals("Agent")) {
                                String notifiCount=GetString(getApplicationContext(),"Noti");
                                final int noti = GetINT(notifiCount) + 1;
                                StoreString(getApplicationContext(),"Noti",noti+"");
                                notificationManager.notify(m,notificationBuilder.build());
                                CheckMainScreen();
                            }
                        }
                    }
                }catch (Exception ex){}

            }else if (id.equals("Admin") && userModel!=null && userModel.getUser_type().equals(Utils.Super_Admin)){
                // Admin messages post only for a Super_Admin user and do not touch the "Noti"
                // counter.
                notificationManager.notify(m, notificationBuilder.build());
                CheckDepositWithdrawScreen();
            }else if (id.equals("Agent") && userModel!=null && userModel.getUser_type().equals(Utils.Agent)){
                // For agent users this branch posts no system notification; it only sends the
                // screen-refresh broadcast.
                CheckDepositWithdrawScreen();

            }else {
                // Here id is taken as a single user id, and the message is shown only when it
                // equals the saved user's id.
                if (userModel!=null) {
                    if (userModel.getUserid().equals(id)) {
                        String notifiCount=GetString(getApplicationContext(),"Noti");
                        final int noti = GetINT(notifiCount) + 1;
                        StoreString(getApplicationContext(),"Noti",noti+"");
                        CheckMainScreen();
                        notificationManager.notify(m, notificationBuilder.build());
                    }
                }
            }
        }
    }

    /**
     * When the app is in front and its top activity is one of the four listed screens, sends the
     * "FBR-IMAGE" broadcast so a screen listening for it can react. Any failure while reading the
     * task list is logged and ignored.
     */
    private void CheckMainScreen() {
        if (isAppForground(getApplicationContext())) {
            try {
                ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                // Only the top task is requested; its top activity is the screen the user is
                // looking at.
                List< ActivityManager.RunningTaskInfo > taskInfo = activityManager.getRunningTasks(1);
                String currentrunningactivity=taskInfo.get(0).topActivity.getClassName();

                if (currentrunningactivity.equals(MainActivity.class.getName()) ||
                        currentrunningactivity.equals(AgentMainActivity.class.getName()) ||
                        currentrunningactivity.equals(AllDepositRequest_Activity.class.getName()) ||
                        currentrunningactivity.equals(AllWithdrawRequest_Activity.class.getName())
                ) {
                    Log.e("currentscreen", "YesNew");
                    Intent myIntent = new Intent("FBR-IMAGE");
                    myIntent.putExtra("action", "value");
                    sendBroadcast(myIntent);
                }
            }catch (Exception w){Log.e("currentscreenexp", w.toString());}
        }
    }

    /**
     * Same check as CheckMainScreen but for a narrower set of screens that leaves out
     * MainActivity, used for the admin and agent request messages.
     */
    private void CheckDepositWithdrawScreen() {
        if (isAppForground(getApplicationContext())) {
            try {
                ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                List< ActivityManager.RunningTaskInfo > taskInfo = activityManager.getRunningTasks(1);
                String currentrunningactivity=taskInfo.get(0).topActivity.getClassName();

                if ( currentrunningactivity.equals(AllDepositRequest_Activity.class.getName()) ||
                        currentrunningactivity.equals(AllWithdrawRequest_Activity.class.getName()) ||
                        currentrunningactivity.equals(AgentMainActivity.class.getName())
                ) {
                    Log.e("currentscreen", "YesNew");
                    Intent myIntent = new Intent("FBR-IMAGE");
                    myIntent.putExtra("action", "value");
                    sendBroadcast(myIntent);
                }
            }catch (Exception w){Log.e("currentscreenexp", w.toString());}
        }
    }

    /**
     * Returns true when any running process with this app's uid has foreground importance, and
     * false after checking every process without a match.
     */
    public static boolean isAppForground(Context mContext) {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = activityManager.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = i.next();
            if (info.uid == mContext.getApplicationInfo().uid && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    private void notificationDialog() {
        if(isAppForground(getApplicationContext())){
        }
    }

    /**
     * Registers "channel_id" at default importance with lights, green light colour, vibration and
     * badge. Calling it again for an existing channel does not reset settings the user has
     * changed.
     */
    public void notificationchannel(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel_id", "personal notificatiobn", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("for All personal notificatiobn");
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.enableVibration(true);
            channel.setShowBadge(true);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    @Override
    public void onNewToken(@NonNull String s) {
        Log.d("TAG", "Refreshed token: " + s);
        // The token goes into the "label" preferences file, not "Userpref", under the key
        // "newToken".
        getSharedPreferences("label", 0).edit().putString("newToken", s).apply();
    }
    /**
     * Copies every intent extra into a RemoteMessage as text and calls onMessageReceived directly,
     * so background deliveries take the same path as foreground ones. Intents without extras, or
     * any exception while copying, fall back to the library's own handling.
     */
    @Override
    public void handleIntent(Intent intent) {
        try {
            if (intent.getExtras() != null) {
                RemoteMessage.Builder builder = new RemoteMessage.Builder("MessagingService");
                for (String key : intent.getExtras().keySet()) {
                    // Each value is turned into text with toString; a null extra throws and sends
                    // the intent to the fallback.
                    builder.addData(key, intent.getExtras().get(key).toString());
                }
                onMessageReceived(builder.build());
            } else {
                super.handleIntent(intent);
            }
        } catch (Exception e) {
            super.handleIntent(intent);
        }
    }

    /**
     * Reads from the same "Userpref" file as the saved user; a missing key yields an empty string.
     */
    public String GetString(Context activity, String key) {
        SharedPreferences prefLogin = activity.getSharedPreferences("Userpref", MODE_PRIVATE);
        return prefLogin.getString(key,"");
    }
    public void StoreString(Context activity,String key,String value) {
        SharedPreferences prefLogin = activity.getSharedPreferences("Userpref", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefLogin.edit();
        prefsEditor.putString(key, value);
        // commit writes synchronously, so the next GetString already sees the new counter.
        prefsEditor.commit();
    }

    /**
     * Any text that is not a whole number, including a missing counter, counts as 0.
     */
    public int GetINT(String Amount) {
        try {
            return Integer.parseInt(Amount);
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }
}
