/*
 * Stand-in for Android Credential Manager's exceptions (not served here).
 */
package androidx.credentials.exceptions;

public class ClearCredentialException extends Exception {
}
