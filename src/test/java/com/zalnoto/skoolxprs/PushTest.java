/*
 * Tests what the push service classes do with a message and with a token refresh. A message is
 * delivered by calling onMessageReceived on a created service. The test then reads the posted
 * notification from the notification manager and fires its content intent. The started intent is
 * followed through the splash screen to the screen it names. The token test compares the log with
 * the token the instance-id class returns.
 */
package com.zalnoto.skoolxprs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.zalnoto.Firebase.FireBaseInstance;
import com.zalnoto.Firebase.FireBaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.LinkedHashMap;
import java.util.Map;

/** Jobs 29 and 30: a push message's notification, and the refreshed token. */
public class PushTest extends AppTest {

    @Test
    public void pushPostsNotificationWhoseTapOpensItsScreen() throws Exception {
        storeStudents("9876543210");
        FireBaseMessagingService service = Robolectric.buildService(FireBaseMessagingService.class).create().get();
        // The third data value is the path. Its last part names the student the message is for,
        // here S1001 and then S1002.
        service.onMessageReceived(push("Gallery", "New photos", "x$Gallery$S1001"));
        service.onMessageReceived(push("Results", "Half Yearly results are out", "x$Result$S1002"));

        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.size()); // a new message replaces the last one
        Notification shown = notifications.getNotification(0);
        assertEquals("Results", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Half Yearly results are out", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Fires the notification's tap action; the activity it starts is then read with
        // nextStarted().
        shown.contentIntent.send();
        Intent tap = nextStarted();
        // The tap carries the whole path of the last message in the "message" extra.
        assertEquals("x$Result$S1002", tap.getStringExtra("message"));
        start(SplashScreenActivity.class, tap);
        // the named child's results, though the first child is the one selected
        LinearLayout blocks = follow(ResultActivity.class).findViewById(R.id.recycle);
        await(() -> blocks.getChildCount() > 0);
        // One block: S1002 has no Half Yearly marks, so only one exam is shown. That proves the
        // results are for the student named in the path.
        assertEquals(1, blocks.getChildCount());
    }

    @Test
    public void dataOnlyPushStillPostsItsNotification() throws Exception {
        FireBaseMessagingService service = Robolectric.buildService(FireBaseMessagingService.class).create().get();
        // Built without a title or body, so getNotification() is null on this message; a
        // notification must still be posted from its data.
        service.onMessageReceived(new RemoteMessage(data("x$Gallery$S1001")));

        Notification shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0);
        shown.contentIntent.send();
        assertEquals("x$Gallery$S1001", nextStarted().getStringExtra("message"));
    }

    @Test
    public void tokenRefreshLogsTheCurrentToken() {
        Robolectric.buildService(FireBaseInstance.class).create().get().onTokenRefresh();
        // Asked after the refresh; the same value is returned each time in one install, so it
        // equals what the service logged.
        String token = FirebaseInstanceId.getInstance().getToken();
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ContentValues")) {
            // The expected message is "Refresh Token" directly followed by the token, with no
            // separator.
            logged |= item.msg.equals("Refresh Token" + token);
        }
        assertTrue(logged);
    }

    /** A message as the push service hands it over: the action path is the third data value. */
    private static RemoteMessage push(String title, String body, String path) {
        return new RemoteMessage(title, body, data(path));
    }

    private static Map<String, String> data(String path) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("type", "notice");
        data.put("file", "");
        data.put("path", path);
        return data;
    }
}
