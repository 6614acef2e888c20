/*
 * Stand-in for Android Credential Manager's exceptions (not served here).
 */
package androidx.credentials.exceptions;

public class GetCredentialException extends Exception {
    /**
     * Concrete here with only a message; the real class is abstract and carries a type.
     */
    public GetCredentialException(String message) {
        super(message);
    }
}
