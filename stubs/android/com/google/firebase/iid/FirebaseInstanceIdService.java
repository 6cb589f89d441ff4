// Stand-in for the push service's token-refresh service: a plain Android Service whose
// onTokenRefresh subclasses override. Nothing calls it but the app and its tests.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
