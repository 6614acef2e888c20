/*
 * Stand-in for Firebase Authentication (not served here): signs in with a Google ID token, the uid
 * derived from the token, and keeps the user until sign-out or delete.
 */
package com.google.firebase.auth;

/**
 * Holds only the ID token, unlike Firebase's abstract AuthCredential.
 */
public class AuthCredential {
    final String mIdToken;

    AuthCredential(String idToken) {
        mIdToken = idToken;
    }
}
