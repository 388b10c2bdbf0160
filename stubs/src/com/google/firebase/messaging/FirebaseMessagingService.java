// Stand-in for Firebase Cloud Messaging (a Google server): the service that receives messages. Here a
// message arrives by starting the service with an Intent whose extras are the message (see RemoteMessage
// for the keys), e.g. from a test or `adb shell am startservice -n <pkg>/<service> -e notification.title T
// -e notification.body B -e type RESERVATION -e id 3`. onMessageReceived runs on the main thread, then
// the service stops itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(@NonNull RemoteMessage message) {
    }
}
