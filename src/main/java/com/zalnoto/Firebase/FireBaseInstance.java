/*
 * Logs the new Firebase Instance ID token each time the library reports a refresh; the token is
 * not stored or sent anywhere else.
 */
package com.zalnoto.Firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FireBaseInstance extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("ContentValues", "Refresh Token"+refreshedToken);
    }
}
