/*
 * Robolectric tests for UiModeHelper and HdmiAudioMonitor. Each case sets the shadow
 * UiModeManager's mode type and then starts AppActivity, whose onCreate initializes both helpers.
 * It then checks the derived device type, or the HDMI state after plug broadcasts. One case clears
 * UiModeHelper's static manager by reflection to see the result before init.
 */
package app.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import device.AudioOutputState;
import device.DeviceType;

import java.lang.reflect.Field;

import org.cocos2dx.javascript.AppTestBase;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DeviceTest extends AppTestBase {

    private void startWithMode(int modeType) {
        UiModeManager manager = (UiModeManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.UI_MODE_SERVICE);
        // The mode must be in place before start, because onCreate runs UiModeHelper.init and
        // HdmiAudioMonitor.register.
        shadowOf(manager).setCurrentModeType(modeType);
        start();
    }

    /**
     * A null state sends the broadcast with no plug-state extra, which exercises the receiver's
     * handling of a missing value.
     */
    private void plug(Integer state) {
        Intent intent = new Intent("android.media.action.HDMI_AUDIO_PLUG");
        if (state != null) {
            intent.putExtra("android.media.extra.AUDIO_PLUG_STATE", state);
        }
        mActivity.sendBroadcast(intent);
        // idle lets the main looper deliver the broadcast to the registered receiver before the
        // test asserts.
        idle();
    }

    @Test
    public void deviceTypeFollowsUiMode() {
        startWithMode(Configuration.UI_MODE_TYPE_NORMAL);
        assertEquals(DeviceType.MOBILE, UiModeHelper.getDeviceType());
        // start destroys the previous activity first, so each mode gets a fresh init in the same
        // test.
        startWithMode(Configuration.UI_MODE_TYPE_TELEVISION);
        assertEquals(DeviceType.CTV, UiModeHelper.getDeviceType());
        startWithMode(Configuration.UI_MODE_TYPE_CAR);
        assertEquals(DeviceType.OTHER, UiModeHelper.getDeviceType());
    }

    @Test
    public void deviceTypeBeforeInitIsOther() throws Exception {
        Field manager = UiModeHelper.class.getDeclaredField("uiModeManager");
        manager.setAccessible(true);
        // The field is static, so set(null, null) clears it. This test never calls start, so
        // nothing puts the field back before the assertion.
        manager.set(null, null);
        assertEquals(DeviceType.OTHER, UiModeHelper.getDeviceType());
    }

    @Test
    public void hdmiPlugStateOnCtv() {
        // Worked sequence on a TV: state 0 gives NOT_DETECTED, a missing extra keeps NOT_DETECTED,
        // and state 1 gives UNKNOWN.
        startWithMode(Configuration.UI_MODE_TYPE_TELEVISION);
        plug(0);
        assertEquals(AudioOutputState.NOT_DETECTED, HdmiAudioMonitor.getHdmiState());
        plug(null);
        assertEquals(AudioOutputState.NOT_DETECTED, HdmiAudioMonitor.getHdmiState());
        plug(1);
        assertEquals(AudioOutputState.UNKNOWN, HdmiAudioMonitor.getHdmiState());
    }

    @Test
    public void hdmiStateUnknownOffCtv() {
        startWithMode(Configuration.UI_MODE_TYPE_NORMAL);
        // Off a TV, even a state-0 broadcast leaves the state at UNKNOWN.
        plug(0);
        assertEquals(AudioOutputState.UNKNOWN, HdmiAudioMonitor.getHdmiState());
    }
}
