package app.platform;

import android.app.UiModeManager;
import android.content.Context;

import device.DeviceType;

public abstract class UiModeHelper {
    private static UiModeManager uiModeManager;

    /**
     * Mode 1 maps to MOBILE and 4 to CTV; any other mode is OTHER, and so is every call before
     * init has a context.
     */
    public static DeviceType getDeviceType() {
        UiModeManager manager = uiModeManager;
        if (manager != null) {
            int currentModeType = manager.getCurrentModeType();
            if (currentModeType == 1) {
                return DeviceType.MOBILE;
            }
            if (currentModeType != 4) {
                return DeviceType.OTHER;
            }
            return DeviceType.CTV;
        }
        return DeviceType.OTHER;
    }

    /**
     * A null context is ignored, which keeps any manager set earlier.
     */
    public static void init(Context context) {
        if (context != null) {
            uiModeManager = (UiModeManager) context.getSystemService("uimode");
        }
    }
}
