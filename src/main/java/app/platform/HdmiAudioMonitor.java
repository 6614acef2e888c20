/*
 * Caches the HDMI audio plug state from the system broadcast that register subscribes to, and
 * hands it out through getHdmiState. Only an unplug yields a definite NOT_DETECTED; a plug resets
 * the state to UNKNOWN. UNKNOWN is also returned before register runs and whenever UiModeHelper
 * does not classify the device as CTV.
 */
package app.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import device.AudioOutputState;
import device.DeviceType;

public abstract class HdmiAudioMonitor {
    private static AudioOutputState hdmiState = AudioOutputState.UNKNOWN;

    public static AudioOutputState getHdmiState() {
        if (UiModeHelper.getDeviceType() != DeviceType.CTV) {
            return AudioOutputState.UNKNOWN;
        }
        return hdmiState;
    }

    public static void register(Context context) {
        BroadcastReceiver br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AudioOutputState state;
                if (AudioManager.ACTION_HDMI_AUDIO_PLUG.equals(intent.getAction())) {
                    // 0: unplugged, 1: plugged
                    int plugState = intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, -1);
                    if (plugState == 0) {
                        state = AudioOutputState.NOT_DETECTED;
                    } else if (plugState != 1) {
                        // A missing extra (the -1 default) or any value other than 0 or 1 leaves
                        // the cached state unchanged.
                        return;
                    } else {
                        state = AudioOutputState.UNKNOWN;
                    }
                    HdmiAudioMonitor.hdmiState = state;
                }
            }
        };
        context.registerReceiver(br, new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG));
    }
}
