/*
 * Stand-in for Android Credential Manager (not served here): the account picker takes the
 * device's first Google account. Results come later on the given executor.
 */
package androidx.credentials;

public class GetCredentialResponse {
    private final Credential mCredential;

    GetCredentialResponse(Credential credential) {
        mCredential = credential;
    }

    public Credential getCredential() {
        return mCredential;
    }
}
