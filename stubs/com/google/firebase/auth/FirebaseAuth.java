/*
 * Stand-in for Firebase Authentication (not served here): signs in with a Google ID token, the uid
 * derived from the token, and keeps the user until sign-out or delete.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth sInstance = null;

    private FirebaseUser mCurrentUser = null;

    public static FirebaseAuth getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseAuth();
        }
        return sInstance;
    }

    public FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    public Task<Void> signInWithCredential(AuthCredential credential) {
        byte[] token = credential.mIdToken.getBytes(StandardCharsets.UTF_8);
        // Unlike Firebase, this never contacts a server and never fails; the uid is a dashless
        // name-based UUID of the token.
        mCurrentUser = new FirebaseUser(UUID.nameUUIDFromBytes(token).toString().replace("-", ""));
        return new Task<>(true);
    }

    public void signOut() {
        mCurrentUser = null;
    }

    void delete(FirebaseUser user) {
        if (mCurrentUser == user) {
            mCurrentUser = null;
        }
    }
}
