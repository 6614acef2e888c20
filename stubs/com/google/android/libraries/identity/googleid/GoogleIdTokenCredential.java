/*
 * Stand-in for the Google ID library of Credential Manager (not served here): the Google ID token
 * credential and its request option.
 */
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

public class GoogleIdTokenCredential {
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL =
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";
    public static final String BUNDLE_KEY_ID_TOKEN =
            "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN";

    private final String mIdToken;

    private GoogleIdTokenCredential(String idToken) {
        mIdToken = idToken;
    }

    public static GoogleIdTokenCredential createFrom(Bundle data) {
        // Reads only the token, null if the key is absent; the real class also reads the account
        // id and profile fields.
        return new GoogleIdTokenCredential(data.getString(BUNDLE_KEY_ID_TOKEN));
    }

    public String getIdToken() {
        return mIdToken;
    }
}
