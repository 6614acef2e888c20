/*
 * Classifies the device as MOBILE, CTV or OTHER from the system UI mode type, using a
 * UiModeManager cached by init. Before init, or after init was given a null context, every call
 * returns OTHER.
 */
package app.platform;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import device.DeviceType;

public abstract class UiModeHelper {
    private static UiModeManager uiModeManager;

    public static DeviceType getDeviceType() {
        UiModeManager manager = uiModeManager;
        if (manager != null) {
            int currentModeType = manager.getCurrentModeType();
            if (currentModeType == Configuration.UI_MODE_TYPE_NORMAL) {
                return DeviceType.MOBILE;
            }
            // Any mode type other than normal or television, such as car or watch, maps to OTHER.
            if (currentModeType != Configuration.UI_MODE_TYPE_TELEVISION) {
                return DeviceType.OTHER;
            }
            return DeviceType.CTV;
        }
        return DeviceType.OTHER;
    }

    public static void init(Context context) {
        if (context != null) {
            uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        }
    }
}
