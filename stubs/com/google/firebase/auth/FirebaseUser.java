/*
 * Stand-in for Firebase Authentication (not served here): signs in with a Google ID token, the uid
 * derived from the token, and keeps the user until sign-out or delete.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {
    private final String mUid;

    FirebaseUser(String uid) {
        mUid = uid;
    }

    public String getUid() {
        return mUid;
    }

    /**
     * Always succeeds locally; Firebase deletes the account remotely and can fail.
     */
    public Task<Void> delete() {
        FirebaseAuth.getInstance().delete(this);
        return new Task<>(true);
    }
}
