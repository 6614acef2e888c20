/*
 * These logging and toast helpers write every log under the "SDK" tag, which the tests read back
 * through ShadowLog.
 */
package org.cocos2dx.javascript.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

public class Util {
    public static final String TAG = "SDK";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Shows a short toast on the UI thread.
     */
    public static void toastForUser(Activity activity, String message) {
        // runOnUiThread runs the code at once on the UI thread and otherwise posts it there.
        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
    }
}
