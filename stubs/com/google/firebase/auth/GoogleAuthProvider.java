/*
 * Stand-in for Firebase Authentication (not served here): signs in with a Google ID token, the uid
 * derived from the token, and keeps the user until sign-out or delete.
 */
package com.google.firebase.auth;

public class GoogleAuthProvider {
    /**
     * Drops accessToken, unlike Firebase, which keeps both tokens.
     */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
