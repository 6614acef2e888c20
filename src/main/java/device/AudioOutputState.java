/*
 * States returned by HdmiAudioMonitor.getHdmiState, as DeviceTest checks them.
 */
package device;

public enum AudioOutputState {
    UNKNOWN,
    NOT_DETECTED
}
