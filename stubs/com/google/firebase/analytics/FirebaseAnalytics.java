/*
 * Stand-in for Firebase Analytics (not served here): logs each event with its parameters, and
 * the user id, to android.util.Log.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    public static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics sInstance = null;
    private String mUserId = null;

    public static FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    /**
     * Parameters are read as strings, as Analytics receives them here.
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder("logEvent: name = " + name);
        for (String key : params.keySet()) {
            // getString gives null for numbers, so they log as null; real Analytics accepts long
            // and double values.
            text.append(", ").append(key).append(" = ").append(params.getString(key));
        }
        Log.i(TAG, text.append(", userId = ").append(mUserId).toString());
    }

    public void setUserId(String userId) {
        mUserId = userId;
        Log.i(TAG, "setUserId: " + userId);
    }
}
