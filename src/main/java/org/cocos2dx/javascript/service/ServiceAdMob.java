/*
 * Wraps the AdMob SDK to serve a bottom banner and rewarded videos, reporting video results to
 * callers through SDKCallBack codes. init records the Activity weakly and starts an asynchronous
 * consent-info request; setup, which must come after it, checks that ads may be requested,
 * initializes the SDK once per process, builds a hidden banner and queues a rewarded-video
 * preload. Load failures on either ad back off by a factor of 1.5 through delayed runnables on a
 * main-thread Handler, each kept in a field so a newer one or destroy can cancel it. The posted
 * tasks and the rewarded-load callbacks test isDestroyed before acting, which is how destroy stops
 * them.
 */
package org.cocos2dx.javascript.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.javascript.util.Util;

import resources.StringResourceIds;

public class ServiceAdMob extends SDKClass {

    /**
     * The forward reference compiles because IS_DEBUG and the ID literals are compile-time
     * constants, inlined here; flipping IS_DEBUG selects the other pair of IDs.
     */
    private static final String AD_UNIT_ID_BANNER = ServiceAdMob.IS_DEBUG ? ServiceAdMob.AD_UNIT_ID_BANNER_TEST : ServiceAdMob.AD_UNIT_ID_BANNER_PROD;
    private static final String AD_UNIT_ID_BANNER_TEST = "ca-app-pub-3940256099942544/6300978111";
    private static final String AD_UNIT_ID_BANNER_PROD = "ca-app-pub-0000000000000000/1111111111";
    private static final String AD_UNIT_ID_REWARD = ServiceAdMob.IS_DEBUG ? ServiceAdMob.AD_UNIT_ID_REWARD_TEST : ServiceAdMob.AD_UNIT_ID_REWARD_PROD;
    private static final String AD_UNIT_ID_REWARD_TEST = "ca-app-pub-3940256099942544/5224354917";
    private static final String AD_UNIT_ID_REWARD_PROD = "ca-app-pub-0000000000000000/2222222222";
    
    private static final int MAX_VIDEO_RETRY_DELAY = 30000;   // 30秒
    private static final int INITIAL_VIDEO_LOAD_DELAY = 3000; // 3秒
    private static final int INITIAL_BANNER_RETRY_DELAY = 5000; // 5秒
    private static final int MAX_BANNER_RETRY_DELAY = 60000;    // 60秒
    /**
     * Each failure multiplies the next delay by this factor, casts the result back to int
     * (truncating) and clamps it to the matching MAX_*_RETRY_DELAY.
     */
    private static final double RETRY_BACKOFF_FACTOR = 1.5;     // 重试延迟增长因子
    private static final boolean IS_DEBUG = false; 
    // 最大重试次数
    private static final int MAX_BANNER_RETRY_COUNT = 5;
    /**
     * Failures beyond these counts stop automatic retries until a successful load or a manual
     * reload resets the counter.
     */
    private static final int MAX_VIDEO_RETRY_COUNT = 3;    

    /**
     * Static, so SDK initialization and the consent request happen at most once per process,
     * shared by all instances and never reset by destroy.
     */
    private static final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    private static final AtomicBoolean isConsentInitialized = new AtomicBoolean(false);
    /**
     * Assigned only by initializeConsent; setup dereferences it, so init must have run with an
     * Activity first.
     */
    private static ConsentInformation sConsentInformation;


    /**
     * Created and changed on the UI thread; null until initializeBannerAds's posted task runs, and
     * null again after destroy.
     */
    private AdView mBannerAds = null;
    /**
     * Holds one loaded rewarded ad; it is cleared when the shown ad is dismissed or fails to show,
     * and while it is non-null, load and preload requests are no-ops.
     */
    private RewardedAd mRewardedAd = null;

    /**
     * Weak, so this service does not keep the Activity alive; read through getSafeActivity.
     */
    private WeakReference<Activity> mActivityRef;
    /**
     * Set only by handleAdNotReady's compareAndSet and cleared when a load finishes either way, so
     * repeated requests during a user-triggered load start no second load.
     */
    private final AtomicBoolean isWaitingLoadRewardAd = new AtomicBoolean(false);
    
    /**
     * Banner backoff state: consecutive failures and the delay the next retry will wait; both
     * return to their initial values on a successful load or in reloadBannerAd.
     */
    private final AtomicInteger bannerRetryCount = new AtomicInteger(0);
    private final AtomicInteger bannerRetryDelay = new AtomicInteger(INITIAL_BANNER_RETRY_DELAY);
    /**
     * The same pair for rewarded video, reset by a successful load or by reloadVideoAd.
     */
    private final AtomicInteger videoRetryCount = new AtomicInteger(0);
    private final AtomicInteger videoRetryDelay = new AtomicInteger(INITIAL_VIDEO_LOAD_DELAY);
    
    // 保存 Handler 引用以便取消
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The last posted retry or preload task, kept so it can be passed to removeCallbacks;
     * scheduling a new one removes the old, so at most one of each is pending.
     */
    private Runnable bannerRetryRunnable;
    private Runnable videoPreloadRunnable;
    // 标记对象是否已销毁
    private final AtomicBoolean isDestroyed = new AtomicBoolean(false);

    // 广告事件监听器
    private AdListener createBannerAdListener() {
        // Only onAdFailedToLoad drives behaviour here, feeding the retry backoff; onAdLoaded ends
        // a failure streak.
        return new AdListener() {
            @Override
            public void onAdClicked() {
                Util.log("[ServiceAdMob] Banner ad clicked");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Util.log("[ServiceAdMob] Banner ad failed to load: " + loadAdError.getMessage());
                handleBannerLoadFailure();
            }

            @Override
            public void onAdLoaded() {
                Util.log("[ServiceAdMob] Banner ad loaded successfully");
                // 重置重试计数器
                bannerRetryCount.set(0);
                bannerRetryDelay.set(INITIAL_BANNER_RETRY_DELAY);
            }
        };
    }

    private FullScreenContentCallback createFullScreenContentCallback(SDKCallBack sdkCallBack) {
        // Built fresh for each show so events go to that show's caller; dismissal sends no event
        // to sdkCallBack, since success is reported only by the reward listener in showRewardedAd.
        return new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                Util.log("[ServiceAdMob] 奖励广告被关闭");
                // Clearing the consumed ad lets scheduleVideoAdPreload and loadVideoAds proceed,
                // as both return early while it is non-null.
                mRewardedAd = null;
                // 重新预加载广告
                scheduleVideoAdPreload(INITIAL_VIDEO_LOAD_DELAY);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Util.log("[ServiceAdMob] 奖励广告显示失败: " + adError.getMessage());
                mRewardedAd = null;
                sdkCallBack.onEvent(SDKCode.ADS_VIDEO_FAILED, "奖励广告失败");
                // 尝试重新加载
                scheduleVideoAdPreload(INITIAL_VIDEO_LOAD_DELAY);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Util.log("[ServiceAdMob] 奖励广告开始播放");
            }
        };
    }

    // 工具方法
    private Activity getSafeActivity() {
        // Null when init never stored an Activity, after destroy, when the Activity has been
        // collected, or while it is finishing or destroyed; callers treat null as skipping the
        // step.
        if (mActivityRef == null || isDestroyed.get()) {
            return null;
        }
        Activity activity = mActivityRef.get();
        return (activity != null && !activity.isFinishing() && !activity.isDestroyed()) ? activity : null;
    }

    private void initializeMobileAds() {
        // getAndSet marks the flag before calling, so an initialization that fails or is still
        // running is never started a second time.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        MobileAds.initialize(getContext(), this::onMobileAdsInitialized);
    }

    private void initializeConsent(Context context) {
        // The same once-only guard; the cast below holds because init calls this only after its
        // instanceof Activity check.
        if (isConsentInitialized.getAndSet(true)) {
            return;
        }

        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        sConsentInformation = UserMessagingPlatform.getConsentInformation(context);
        // Asynchronous: success leads to the consent form, failure is only logged; setup does not
        // wait for either and reads canRequestAds at the moment it runs.
        sConsentInformation.requestConsentInfoUpdate(
                (Activity) context,
                params,
                this::onConsentInfoUpdateSuccess,
                this::onConsentInfoUpdateFailure);
    }

    private void onConsentInfoUpdateSuccess() {
        Activity activity = getSafeActivity();
        if (activity != null && !isDestroyed.get()) {
            // The SDK decides whether a form is needed; onConsentFormDismissed only logs, so
            // running setup after consent is left to the caller.
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, this::onConsentFormDismissed);
        }
    }

    private void onConsentInfoUpdateFailure(FormError formError) {
        Util.log(String.format("[ServiceAdMob] Consent update failed: %s: %s", formError.getErrorCode(), formError.getMessage()));
    }

    private void onConsentFormDismissed(FormError formError) {
        if (formError != null) {
            Util.log(String.format("[ServiceAdMob] Consent form error: %s: %s", formError.getErrorCode(), formError.getMessage()));
        }
    }

    private void onMobileAdsInitialized(InitializationStatus initializationStatus) {
        Util.log("[ServiceAdMob] MobileAds initialization completed");
    }

    // 广告加载方法
    private void loadBannerAd() {
        // Also the retry target; it builds a fresh AdRequest each time and is always reached from
        // UI-thread tasks, since it drives the AdView.
        if (mBannerAds == null || isDestroyed.get()) {
            return;
        }
        
        AdRequest adRequest = new AdRequest.Builder().build();
        mBannerAds.loadAd(adRequest);
    }

    private void initializeBannerAds() {
        // Returns if a banner already exists; the AdView itself is created later inside the
        // UI-thread task.
        if (mBannerAds != null || isDestroyed.get()) {
            return;
        }

        Util.log("[ServiceAdMob] initializeBannerAds");
        
        Activity activity = getSafeActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(() -> {
            if (isDestroyed.get()) {
                return;
            }

            // 创建广告
            mBannerAds = new AdView(activity);
            mBannerAds.setAdSize(AdSize.BANNER);
            mBannerAds.setAdUnitId(AD_UNIT_ID_BANNER);
            
            // 设置监听器
            mBannerAds.setAdListener(createBannerAdListener());
            
            // 设置布局参数
            setupBannerLayout();
            
            // 加载广告
            loadBannerAd();

            // The banner loads while GONE and appears only when showBannerAds is called; as this
            // already runs on the UI thread, hideBannerAds's runOnUiThread executes its body at
            // once.
            hideBannerAds();
        });
    }

    private void setupBannerLayout() {
        // Full-width, wrap-height params with bottom-centre gravity pin the banner to the bottom
        // of the frame layout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, 
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mBannerAds.setLayoutParams(params);
        getFrameLayout().addView(mBannerAds);
    }

    private void loadVideoAds() {
        if (mRewardedAd != null || isDestroyed.get()) {
            return;
        }

        Activity activity = getSafeActivity();
        if (activity == null) {
            return;
        }

        Util.log("[ServiceAdMob] loadVideoAds: 开始加载奖励广告");

        RewardedAd.load(activity, AD_UNIT_ID_REWARD, new AdRequest.Builder().build(), 
                new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                // After destroy the result is dropped, so no ad is kept and no retry is queued.
                if (isDestroyed.get()) {
                    return;
                }
                
                Util.log("[ServiceAdMob] loadVideoAds: 加载奖励广告成功");
                mRewardedAd = rewardedAd;
                isWaitingLoadRewardAd.set(false);
                // 重置重试计数器
                videoRetryCount.set(0);
                videoRetryDelay.set(INITIAL_VIDEO_LOAD_DELAY);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (isDestroyed.get()) {
                    return;
                }
                
                Util.log("[ServiceAdMob] loadVideoAds: 加载奖励广告失败 - " + loadAdError.getMessage());
                mRewardedAd = null;
                isWaitingLoadRewardAd.set(false);
                
                // 实现退避重试逻辑
                handleVideoLoadFailure();
            }
        });
    }

    // 错误处理和重试逻辑
    private void handleBannerLoadFailure() {
        // The counter is bumped before the check, so failures 1 to 5 each schedule a retry and the
        // sixth stops; retries wait 5000, 7500, 11250, 16875 and 25312 ms, the last stored value
        // being 37968, still below the 60000 cap.
        int currentRetryCount = bannerRetryCount.incrementAndGet();
        
        if (currentRetryCount > MAX_BANNER_RETRY_COUNT) {
            Util.log("[ServiceAdMob] Banner ad reached max retry count, stopping retries");
            return;
        }

        // The current delay is used now, and the grown one is stored for the next failure.
        int delay = bannerRetryDelay.get();
        int newDelay = (int) Math.min(delay * RETRY_BACKOFF_FACTOR, MAX_BANNER_RETRY_DELAY);
        bannerRetryDelay.set(newDelay);

        Util.log("[ServiceAdMob] Scheduling banner retry " + currentRetryCount + " in " + delay + " ms");
        
        // 取消之前的重试任务
        if (bannerRetryRunnable != null) {
            mainHandler.removeCallbacks(bannerRetryRunnable);
        }
        
        // Runs on the main looper and re-checks the destroyed flag and the Activity at fire time,
        // because either may change during the wait.
        bannerRetryRunnable = () -> {
            if (isDestroyed.get()) {
                return;
            }
            
            Activity activity = getSafeActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    if (!isDestroyed.get()) {
                        loadBannerAd();
                    }
                });
            }
        };
        
        mainHandler.postDelayed(bannerRetryRunnable, delay);
    }

    private void handleVideoLoadFailure() {
        // With MAX_VIDEO_RETRY_COUNT at 3 and factor 1.5, retries wait 3000, 4500 and 6750 ms; a
        // fourth consecutive failure stops the loop.
        int currentRetryCount = videoRetryCount.incrementAndGet();
        
        if (currentRetryCount > MAX_VIDEO_RETRY_COUNT) {
            Util.log("[ServiceAdMob] Video ad reached max retry count, stopping retries");
            return;
        }

        int delay = videoRetryDelay.get();
        int newDelay = (int) Math.min(delay * RETRY_BACKOFF_FACTOR, MAX_VIDEO_RETRY_DELAY);
        videoRetryDelay.set(newDelay);

        Util.log("[ServiceAdMob] Scheduling video ad retry " + currentRetryCount + " in " + delay + " ms");
        // Goes through scheduleVideoAdPreload, so this retry replaces any other pending preload.
        scheduleVideoAdPreload(delay);
    }

    private void scheduleVideoAdPreload(int delay) {
        // Also returns if an ad is already loaded, so a dismissal or retry never replaces a ready
        // ad.
        if (isDestroyed.get() || mRewardedAd != null) {
            return;
        }

        Util.log("[ServiceAdMob] Scheduling video ad preload in " + delay + " ms");
        
        // 取消之前的预加载任务
        if (videoPreloadRunnable != null) {
            mainHandler.removeCallbacks(videoPreloadRunnable);
        }
        
        // The preload runs on the main thread; loadVideoAds re-checks the Activity at that point.
        videoPreloadRunnable = () -> {
            if (!isDestroyed.get()) {
                loadVideoAds();
            }
        };
        
        mainHandler.postDelayed(videoPreloadRunnable, delay);
    }

    // 业务方法
    @Override
    public void init(Context context, FrameLayout frameLayout) {
        super.init(context, frameLayout);
        
        // Without an Activity no consent request is made and mActivityRef stays unset, so
        // getSafeActivity returns null and later show, hide and load calls do nothing.
        if (!(context instanceof Activity)) {
            Util.log("[ServiceAdMob] init: Context is not Activity, initialization failed");
            return;
        }

        mActivityRef = new WeakReference<>((Activity) context);
        // Clears a flag left by an earlier destroy so this instance can serve ads again.
        isDestroyed.set(false);
        Util.log("[ServiceAdMob] init: 初始化服务");
        
        // 初始化同意管理
        initializeConsent(context);
    }

    public void setup() {
        if (isDestroyed.get()) {
            Util.log("[ServiceAdMob] setup: Service is destroyed");
            return;
        }
        
        Util.log("[ServiceAdMob] setup: 初始化广告SDK");
        
        // 检查同意状态
        if (!sConsentInformation.canRequestAds()) {
            Util.log("[ServiceAdMob] setup: Cannot request ads, consent required");
            return;
        }

        // 初始化各项服务
        initializeMobileAds();
        // The SDK initialize call is asynchronous, and neither the banner nor the preload 3000 ms
        // later waits for its completion callback.
        initializeBannerAds();
        scheduleVideoAdPreload(INITIAL_VIDEO_LOAD_DELAY);
    }

    /**
     * Visibility changes go through runOnUiThread and re-check the banner inside, because destroy
     * may null it before the task runs.
     */
    public void hideBannerAds() {
        if (mBannerAds == null || isDestroyed.get()) {
            return;
        }

        Activity activity = getSafeActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (mBannerAds != null && !isDestroyed.get()) {
                    mBannerAds.setVisibility(AdView.GONE);
                }
            });
        }
    }

    /**
     * Mirrors hideBannerAds; it has no effect until initializeBannerAds's UI task has created the
     * view.
     */
    public void showBannerAds() {
        if (mBannerAds == null || isDestroyed.get()) {
            return;
        }

        Activity activity = getSafeActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (mBannerAds != null && !isDestroyed.get()) {
                    mBannerAds.setVisibility(AdView.VISIBLE);
                }
            });
        }
    }

    public void showVideoAds(SDKCallBack sdkCallBack) {
        // Each early-exit path reports ADS_VIDEO_FAILED when a callback exists; with a null
        // callback there is nobody to tell, so the call only logs.
        Activity activity = getSafeActivity();
        if (activity == null || sdkCallBack == null || isDestroyed.get()) {
            Util.log("[ServiceAdMob] showVideoAds: Activity, callback is null or service destroyed");
            if (sdkCallBack != null) {
                sdkCallBack.onEvent(SDKCode.ADS_VIDEO_FAILED, "广告服务不可用");
            }
            return;
        }
        
        if (mRewardedAd != null) {
            showRewardedAd(activity, sdkCallBack);
        } else {
            handleAdNotReady(activity, sdkCallBack);
        }
    }

    private void showRewardedAd(Activity activity, SDKCallBack sdkCallBack) {
        // The callback is set before show so that dismissal and show failures reach this caller.
        mRewardedAd.setFullScreenContentCallback(createFullScreenContentCallback(sdkCallBack));

        mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                Util.log("[ServiceAdMob] 奖励广告播放成功=>下发奖励");
                sdkCallBack.onEvent(SDKCode.ADS_VIDEO_SUCCESS, "奖励广告播放成功");
            }
        });
    }

    /**
     * Reports failure at once instead of waiting: the user sees a toast, a load starts unless a
     * user-triggered one is already running, and the caller gets ADS_VIDEO_FAILED and has to ask
     * again once an ad is ready.
     */
    private void handleAdNotReady(Activity activity, SDKCallBack sdkCallBack) {
        String message = activity.getString(StringResourceIds.item_provide_failed);
        Util.toastForUser(activity, message);

        if (isWaitingLoadRewardAd.compareAndSet(false, true)) {
            loadVideoAds();
        } else {
            Util.log("[ServiceAdMob] Video ad is already being loaded");
        }
        
        sdkCallBack.onEvent(SDKCode.ADS_VIDEO_FAILED, "广告未准备好");
    }

    // 公共方法用于手动重试广告
    public void reloadBannerAd() {
        if (isDestroyed.get()) {
            return;
        }
        
        Util.log("[ServiceAdMob] Manual banner ad reload triggered");
        
        // 重置重试计数器
        bannerRetryCount.set(0);
        bannerRetryDelay.set(INITIAL_BANNER_RETRY_DELAY);
        
        // The reload runs on the UI thread because loadBannerAd drives the AdView; the reset
        // counters give it a full new retry budget.
        Activity activity = getSafeActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (!isDestroyed.get()) {
                    loadBannerAd();
                }
            });
        }
    }

    public void reloadVideoAd() {
        if (isDestroyed.get()) {
            return;
        }
        
        Util.log("[ServiceAdMob] Manual video ad reload triggered");
        
        // 重置重试计数器
        videoRetryCount.set(0);
        videoRetryDelay.set(INITIAL_VIDEO_LOAD_DELAY);
        
        // A zero delay posts the load at once and replaces any pending preload; it does nothing
        // while an ad is already loaded.
        scheduleVideoAdPreload(0);
    }

    // 清理方法
    public void destroy() {
        // Set first, so every posted retry, preload and UI task that tests the flag bails out when
        // it reaches its check.
        isDestroyed.set(true);
        
        // 取消所有待执行的任务
        if (bannerRetryRunnable != null) {
            mainHandler.removeCallbacks(bannerRetryRunnable);
            bannerRetryRunnable = null;
        }
        
        if (videoPreloadRunnable != null) {
            mainHandler.removeCallbacks(videoPreloadRunnable);
            videoPreloadRunnable = null;
        }
        
        // 清理广告对象
        // Not getSafeActivity: it is null from the flag above, and while the activity is destroyed.
        Activity activity = mActivityRef != null ? mActivityRef.get() : null;
        if (activity != null && mBannerAds != null) {
            activity.runOnUiThread(() -> {
                if (mBannerAds != null) {
                    // No destroyed check here, because removing the view and destroying the AdView
                    // must happen even though the flag is now set.
                    getFrameLayout().removeView(mBannerAds);
                    mBannerAds.destroy();
                    mBannerAds = null;
                }
            });
        }
        
        // Only drops the reference; the static consent and SDK flags stay set, so a later init
        // does not repeat those requests.
        mRewardedAd = null;
        isWaitingLoadRewardAd.set(false);
        
        // 清理弱引用
        if (mActivityRef != null) {
            mActivityRef.clear();
        }
        
        Util.log("[ServiceAdMob] Service destroyed");
    }

    @Override
    public void onDestroy() {
        // Base cleanup runs first, then this service's own teardown, which can also be called
        // directly.
        super.onDestroy();
        destroy();
    }
}
