// Stand-in for Firebase Cloud Messaging (firebase-messaging), which can't be had here.
// The service an app extends to receive pushes. Nothing arrives by itself here (no server):
// onMessageReceived and onNewToken are only called by whoever drives the service, e.g. a test.
// It does not bind.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
