/*
 * Turns each incoming Firebase message into a system notification that opens the splash screen.
 * onMessageReceived takes the title and text from the message's notification part and a file path
 * from its data map, then sendNotification puts that path in the intent extra "message" and sets
 * the "fcm" flag. Each notification is posted with id 0, so a new one replaces any that is still
 * shown. sendMessage instead posts the values as a local broadcast with the action "my-event".
 */
package com.zalnoto.Firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalnoto.skoolxprs.R;
import com.zalnoto.skoolxprs.SplashScreenActivity;

import java.util.Iterator;
import java.util.Map;

public class FireBaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        String filepath;
        // A data-only message has no notification part, and then no title or text.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String body = notification != null ? notification.getBody() : null;
        String title = notification != null ? notification.getTitle() : null;

        Map<String, String> data = remoteMessage.getData();

        // The third data value carries the file path passed on to the notification
        Iterator<String> i = data.values().iterator();
        // Values are read by position in the map's iteration order, not by key name, and a data
        // map with fewer than three entries makes next() throw.
        String dataType = i.next();
        String filename = i.next();
        filepath = i.next();
        sendNotification(title, body, filepath);

    }

    private void sendNotification(String title,String messageBody,String filepath) {

        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.putExtra("fcm", true);
        intent.putExtra("message", filepath);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent fire only once. FLAG_UPDATE_CURRENT puts this
        // message's extras into a pending intent of an earlier message not yet tapped.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, /* Request code */ 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // With auto-cancel set, tapping the notification removes it and fires the pending intent,
        // which opens the splash screen with the file path.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logo_192)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0, notificationBuilder.build());

    }

    private void sendMessage(String message,String timeon) {
        // The broadcast stays inside this app's process and reaches only receivers registered
        // there for "my-event".
        Intent intent = new Intent("my-event");
        // add data
        intent.putExtra("message",message);
        intent.putExtra("timeon",timeon);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


}
