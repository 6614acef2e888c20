/*
 * Stand-in for Google User Messaging Platform (not served here): with a network connection the
 * consent update succeeds and ads may be requested; no form is required. Results come later on
 * the main looper.
 */
package com.google.android.ump;

public class FormError {
    private final int mErrorCode;
    private final String mMessage;

    FormError(int errorCode, String message) {
        mErrorCode = errorCode;
        mMessage = message;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
