// Stand-in for a push message as the push service hands it to the app: a notification (title and
// body), absent from a data-only message, and a data map. The data map keeps the order it was given in.
package com.google.firebase.messaging;

import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {
    private Notification notification;
    private Map<String, String> data;

    public RemoteMessage(String title, String body, Map<String, String> data) {
        this.notification = new Notification(title, body);
        this.data = data == null ? new LinkedHashMap<String, String>()
                : new LinkedHashMap<String, String>(data);
    }

    /** A data-only message: it has no notification part. */
    public RemoteMessage(Map<String, String> data) {
        this(null, null, data);
        this.notification = null;
    }

    public Notification getNotification() {
        return notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public static class Notification {
        private String title;
        private String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
