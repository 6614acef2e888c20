/*
 * Device classes that UiModeHelper.getDeviceType derives from the UI mode.
 */
package device;

public enum DeviceType {
    MOBILE,
    CTV,
    OTHER
}
