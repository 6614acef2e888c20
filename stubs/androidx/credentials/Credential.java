/*
 * Stand-in for Android Credential Manager (not served here): the account picker takes the
 * device's first Google account. Results come later on the given executor.
 */
package androidx.credentials;

import android.os.Bundle;

public class Credential {
    private final String mType;
    private final Bundle mData;

    Credential(String type, Bundle data) {
        mType = type;
        mData = data;
    }

    public String getType() {
        return mType;
    }

    public Bundle getData() {
        return mData;
    }
}
