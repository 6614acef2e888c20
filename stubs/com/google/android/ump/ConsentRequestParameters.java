/*
 * Stand-in for Google User Messaging Platform (not served here): with a network connection the
 * consent update succeeds and ads may be requested; no form is required. Results come later on
 * the main looper.
 */
package com.google.android.ump;

public class ConsentRequestParameters {

    public static class Builder {
        /**
         * The under-age tag is dropped.
         */
        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
