package com.torvorix.whatsup.mActivities;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseInstanceIdServices {
    /**
     * Fetches the current instance ID token, logs it and hands it to sendRegistrationToServer.
     */
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("PAV", "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    // Currently does nothing with the token.
    private void sendRegistrationToServer(String token) {
    }
}
