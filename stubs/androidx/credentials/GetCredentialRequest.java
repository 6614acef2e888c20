/*
 * Stand-in for Android Credential Manager (not served here): the account picker takes the
 * device's first Google account. Results come later on the given executor.
 */
package androidx.credentials;

public class GetCredentialRequest {

    public static class Builder {
        /**
         * The option is dropped; the built request is always empty.
         */
        public Builder addCredentialOption(Object option) {
            return this;
        }

        public GetCredentialRequest build() {
            return new GetCredentialRequest();
        }
    }
}
