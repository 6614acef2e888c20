/*
 * Stand-in for Google User Messaging Platform (not served here): with a network connection the
 * consent update succeeds and ads may be requested; no form is required. Results come later on
 * the main looper.
 */
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;

public class ConsentInformation {

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private boolean mCanRequestAds = false;

    ConsentInformation() {
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        boolean online = MobileAds.isOnline(activity);
        new Handler(Looper.getMainLooper()).post(() -> {
            mCanRequestAds = online;
            if (online) {
                onSuccess.onConsentInfoUpdateSuccess();
            } else {
                onFailure.onConsentInfoUpdateFailure(new FormError(1, "No network"));
            }
        });
    }

    /**
     * False until an update finishes, then only whether it was online; the real value comes from
     * stored consent and survives restarts.
     */
    public boolean canRequestAds() {
        return mCanRequestAds;
    }
}
