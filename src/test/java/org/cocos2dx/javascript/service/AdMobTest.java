/*
 * Robolectric tests of ServiceAdMob, driven through AppActivity.dispatchEvent. Each test resets
 * the once-per-process consent flag and may take the network away. It then starts the activity,
 * sends InitAds, and moves the main looper's fake clock forward. They check the banner added to
 * the game layout, the delayed video load, show and hide, rewards, retry backoff, and cleanup on
 * destroy. Events show what scripts would hear, and plain "SDK" log lines show the service's
 * internal steps.
 */
package org.cocos2dx.javascript.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppTestBase;
import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.javascript.util.Util;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AdMobTest extends AppTestBase {
    private static final String VIDEO_LOADED = "[ServiceAdMob] loadVideoAds: 加载奖励广告成功";
    private static final String VIDEO_LOADING = "[ServiceAdMob] loadVideoAds: 开始加载奖励广告";

    /**
     * Starts AppActivity with consent asked afresh (its flag is once per process) and ads set up.
     */
    private void startAds(boolean online) throws Exception {
        // This is reset by reflection because the flag is a static AtomicBoolean that outlives
        // each test's activity.
        Field consent = ServiceAdMob.class.getDeclaredField("isConsentInitialized");
        consent.setAccessible(true);
        ((AtomicBoolean) consent.get(null)).set(false);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            // No active network sets up the offline case; the online case keeps Robolectric's
            // default connected network.
            shadowOf(manager).setActiveNetworkInfo(null);
        }
        start();
        AppActivity.dispatchEvent(SDKEventId.EventID_InitAds, null);
        // idle runs the work that initAds posted, so the banner is in place before any assertion.
        idle();
    }

    private static void idleFor(long millis) {
        // This advances the looper's fake clock and runs every delayed post that falls due within
        // the span; the 3000 ms video delay is stepped through this way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private FrameLayout frameLayout() {
        // android.R.id.content wraps the FrameLayout that AppActivity set as its content view, and
        // that layout is its first child.
        return (FrameLayout) ((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private AdView banner() {
        // This fails unless the banner is the layout's only child, so a second banner would show
        // up here.
        assertEquals(1, frameLayout().getChildCount());
        return (AdView) frameLayout().getChildAt(0);
    }

    private static int count(String prefix) {
        return logs(Util.TAG, prefix).size();
    }

    @Test
    public void initAdsAddsHiddenBannerAndLoadsVideoLater() throws Exception {
        startAds(true);
        AdView banner = banner();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(1, count("[ServiceAdMob] Banner ad loaded successfully"));
        // 2999 ms leaves the video load pending, and one more ms reaches 3000, so the delay after
        // init is exactly 3 s.
        idleFor(2999);
        assertEquals(0, count(VIDEO_LOADED));
        idleFor(1);
        assertEquals(1, count(VIDEO_LOADED));
    }

    @Test
    public void initAdsOfflineShowsNoAds() throws Exception {
        startAds(false);
        // Even after a minute of fake time, offline init added no banner and started no video
        // load.
        idleFor(60000);
        assertEquals(0, frameLayout().getChildCount());
        assertEquals(0, count(VIDEO_LOADING));
    }

    @Test
    public void showAndHideBanner() throws Exception {
        startAds(true);
        AppActivity.dispatchEvent(SDKEventId.EventID_ShowBannerAds, null);
        assertEquals(View.VISIBLE, banner().getVisibility());
        AppActivity.dispatchEvent(SDKEventId.EventID_HideBannerAds, null);
        assertEquals(View.GONE, banner().getVisibility());
    }

    @Test
    public void loadedVideoEarnsRewardAndLoadsNext() throws Exception {
        startAds(true);
        // By 3000 ms the first video has loaded, so the show below can play it.
        idleFor(3000);
        AppActivity.dispatchEvent(SDKEventId.EventID_ShowVideoAds, null);
        idle();
        // 600 is the reward event. A further 3000 ms then brings a second successful load, so a
        // new video is queued after each show.
        assertEquals(Collections.singletonList("600 奖励广告播放成功"), events());
        idleFor(3000);
        assertEquals(2, count(VIDEO_LOADED));
    }

    @Test
    public void videoNotReadyStartsOneLoad() throws Exception {
        startAds(true);
        // Two shows come before any load. Each answers 602 and toasts item_provide_failed, but
        // only one load starts, so repeated requests do not stack loads.
        AppActivity.dispatchEvent(SDKEventId.EventID_ShowVideoAds, null);
        AppActivity.dispatchEvent(SDKEventId.EventID_ShowVideoAds, null);
        idle();
        assertEquals(mActivity.getString(org.cocos2dx.javascript.R.string.item_provide_failed),
                ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("602 广告未准备好", "602 广告未准备好"), events());
        assertEquals(1, count(VIDEO_LOADING));
        assertEquals(1, count(VIDEO_LOADED));
    }

    @Test
    public void videoWithoutActivityFails() throws Exception {
        startAds(true);
        destroy();
        // After destroy the dispatch still reaches the singleton services, which answer 602
        // because the service is not available.
        AppActivity.dispatchEvent(SDKEventId.EventID_ShowVideoAds, null);
        assertEquals(Collections.singletonList("602 广告服务不可用"), events());
    }

    @Test
    public void failedLoadsRetryWithBackoffUntilReload() throws Exception {
        startAds(true);
        ConnectivityManager manager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Going offline after init makes every later load fail.
        shadowOf(manager).setActiveNetworkInfo(null);
        ServiceAdMob adMob = (ServiceAdMob) SDKWrapper.getInstance().getService(ServiceAdMob.class);
        adMob.reloadBannerAd();
        // Two minutes of fake time. Banner retries start at 5000 ms and grow by 1.5 each time,
        // truncated, so 16875 × 1.5 = 25312.5 becomes 25312, and they stop after five. Video
        // retries start at 3000 ms and stop after three. A sixth banner retry would still fall
        // inside 120 s, so the cap is real.
        idleFor(120000);
        assertEquals(Arrays.asList(
                "[ServiceAdMob] Scheduling banner retry 1 in 5000 ms",
                "[ServiceAdMob] Scheduling banner retry 2 in 7500 ms",
                "[ServiceAdMob] Scheduling banner retry 3 in 11250 ms",
                "[ServiceAdMob] Scheduling banner retry 4 in 16875 ms",
                "[ServiceAdMob] Scheduling banner retry 5 in 25312 ms"),
                logs(Util.TAG, "[ServiceAdMob] Scheduling banner retry"));
        assertEquals(Arrays.asList(
                "[ServiceAdMob] Scheduling video ad retry 1 in 3000 ms",
                "[ServiceAdMob] Scheduling video ad retry 2 in 4500 ms",
                "[ServiceAdMob] Scheduling video ad retry 3 in 6750 ms"),
                logs(Util.TAG, "[ServiceAdMob] Scheduling video ad retry"));
        // A manual reload starts the count again.
        adMob.reloadBannerAd();
        adMob.reloadVideoAd();
        idle();
        // The trailing space in the prefix matches only "retry 1 ", not retries 10 and up. Finding
        // two means each manual reload reset its count to 1.
        assertEquals(2, logs(Util.TAG, "[ServiceAdMob] Scheduling banner retry 1 ").size());
        assertEquals(2, logs(Util.TAG, "[ServiceAdMob] Scheduling video ad retry 1 ").size());
    }

    @Test
    public void destroyStopsPendingWork() throws Exception {
        startAds(true);
        FrameLayout frameLayout = (FrameLayout) banner().getParent();
        destroy();
        // Destroy removes the banner from the layout and cancels the pending 3 s video load, so
        // nothing loads in the next minute.
        assertEquals(0, frameLayout.getChildCount());
        idleFor(60000);
        assertEquals(0, count(VIDEO_LOADING));
    }
}
