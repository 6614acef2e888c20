/*
 * Stand-in for Android Credential Manager (not served here): the account picker takes the
 * device's first Google account. Results come later on the given executor.
 */
package androidx.credentials;

public interface CredentialManagerCallback<R, E> {
    void onResult(R result);

    void onError(E error);
}
