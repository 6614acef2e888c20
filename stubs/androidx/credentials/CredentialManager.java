/*
 * Stand-in for Android Credential Manager (not served here): the account picker takes the
 * device's first Google account. Results come later on the given executor.
 */
package androidx.credentials;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;

import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.util.concurrent.Executor;

public class CredentialManager {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public CredentialManager create(Context context) {
            return new CredentialManager();
        }
    }

    /**
     * Answers with a Google ID token that names the device's first Google account, or an error
     * when it has none.
     */
    public void getCredentialAsync(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                   Executor executor, CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        // This stub ignores the request and the cancellation signal and reads device accounts
        // directly. The real Credential Manager shows a selection UI and honors cancellation.
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        executor.execute(() -> {
            if (accounts.length == 0) {
                callback.onError(new GetCredentialException("No Google account on the device"));
                return;
            }
            Bundle data = new Bundle();
            data.putString(GoogleIdTokenCredential.BUNDLE_KEY_ID_TOKEN, "google-id-token:" + accounts[0].name);
            callback.onResult(new GetCredentialResponse(
                    new Credential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data)));
        });
    }

    public void clearCredentialStateAsync(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
                                          Executor executor, CredentialManagerCallback<Void, ClearCredentialException> callback) {
        // Always succeeds in this stub.
        executor.execute(() -> callback.onResult(null));
    }
}
