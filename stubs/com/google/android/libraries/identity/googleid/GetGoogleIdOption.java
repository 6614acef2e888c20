/*
 * Stand-in for the Google ID library of Credential Manager (not served here): the Google ID token
 * credential and its request option.
 */
package com.google.android.libraries.identity.googleid;

public class GetGoogleIdOption {

    public static class Builder {
        /**
         * The server client id is dropped.
         */
        public Builder(String serverClientId) {
        }

        public GetGoogleIdOption build() {
            return new GetGoogleIdOption();
        }
    }
}
