// Stand-in for Firebase Messaging (com.google.firebase.messaging.FirebaseMessagingService, not served
// by the registry): an android.app.Service that turns a started intent's extras into a RemoteMessage
// for onMessageReceived. The host (a test) delivers pushes by starting the service with the data as
// extras or by handing a RemoteMessage to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    public void handleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) return;
        RemoteMessage.Builder builder = new RemoteMessage.Builder(intent.getAction());
        for (String key : extras.keySet()) builder.addData(key, String.valueOf(extras.get(key)));
        onMessageReceived(builder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This delivers on the main thread, where the Firebase service uses a background thread.
        if (intent != null) handleIntent(intent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
