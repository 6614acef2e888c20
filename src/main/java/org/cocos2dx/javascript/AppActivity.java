/*
 * Hosts the game in an empty FrameLayout. onCreate initializes the UI-mode and HDMI helpers, then
 * SDKHelper, then SDKWrapper, which hands that layout to every service. It then registers a
 * callback that only logs what it hears. Scripts reach the services through the static
 * dispatchEvent, which maps each event id to one SDKHelper method, and onDestroy passes teardown
 * on to every wrapped service.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import app.platform.HdmiAudioMonitor;
import app.platform.UiModeHelper;

import org.cocos2dx.javascript.service.SDKCallBack;
import org.cocos2dx.javascript.service.SDKEventId;
import org.cocos2dx.javascript.util.Util;

/**
 * The start: joins the SDK services to the game's frame layout.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every service gets this layout through SDKWrapper.init, and AdMobTest finds the banner
        // as its only child.
        FrameLayout frameLayout = new FrameLayout(this);
        setContentView(frameLayout);

        UiModeHelper.init(this);
        HdmiAudioMonitor.register(this);

        // SDKHelper sets up the billing listener that ServiceGoogleBilling's init uses.
        SDKHelper.getInstance().init(this);
        SDKWrapper.getInstance().init(this, frameLayout);
        // Stands in for the engine's script bridge.
        SDKHelper.getInstance().addEvent(new SDKCallBack() {
            @Override
            public void onEvent(int code, String msg) {
                // AppTestBase.events parses this exact "onEvent: code = ..., msg = ..." wording,
                // so changing it breaks every test that reads events.
                Util.log("[AppActivity] onEvent: code = " + code + ", msg = " + msg);
            }

            @Override
            public void onActivityForResult(Intent data, int code) {
                Util.log("[AppActivity] onActivityForResult: code = " + code);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKWrapper.getInstance().onDestroy();
    }

    /**
     * Called by the game's scripts.
     */
    public static void dispatchEvent(int eventId, String data) {
        SDKHelper helper = SDKHelper.getInstance();
        // Unknown ids, such as EventID_CheckOrder in AppActivityTest, reach default and are only
        // logged. data is passed on unchanged and is null for the ad events the tests send. The
        // method uses singletons and not an activity, so it still runs after the activity is
        // destroyed.
        switch (eventId) {
            case SDKEventId.EventID_Login: helper.login(); break;
            case SDKEventId.EventID_Logout: helper.logout(); break;
            case SDKEventId.EventID_Pay: helper.pay(data); break;
            case SDKEventId.EventID_CreateSku: helper.createSkuDetails(data); break;
            case SDKEventId.EventID_QueryPurchases: helper.queryPurchases(); break;
            case SDKEventId.EventID_Consume: helper.consume(data); break;
            case SDKEventId.EventID_LogEvent: helper.logEvent(data); break;
            case SDKEventId.EventID_ShowBannerAds: helper.showBannerAds(); break;
            case SDKEventId.EventID_HideBannerAds: helper.hideBannerAds(); break;
            case SDKEventId.EventID_ShowVideoAds: helper.showVideoAds(); break;
            case SDKEventId.EventID_InitAds: helper.initAds(); break;
            case SDKEventId.EventID_DeleteAccount: helper.deleteAccount(); break;
            case SDKEventId.EventID_SetUserId: helper.setUserId(data); break;
            default:
                Util.log("[AppActivity] dispatchEvent: ignored eventId = " + eventId);
        }
    }
}
