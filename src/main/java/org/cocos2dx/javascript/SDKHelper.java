/*
 * Single entry point through which the JavaScript side reaches the billing, Firebase and AdMob
 * services fetched from SDKWrapper, sending results back through one SDKCallBack as a code plus a
 * string. init must run first: it stores the context and wires Google Billing to a listener, and
 * addEvent must set the callback before any result arrives. A purchase flows from pay to
 * launchBillingFlow to onPurchasesUpdated, which caches the purchases and asks the script to check
 * the order. The script then calls consume with the token, and onConsumeFinished reports the final
 * result.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.javascript.service.SDKCallBack;
import org.cocos2dx.javascript.service.SDKCode;
import org.cocos2dx.javascript.service.ServiceAdMob;
import org.cocos2dx.javascript.service.ServiceFirebase;
import org.cocos2dx.javascript.service.ServiceGoogleBilling;
import org.cocos2dx.javascript.service.ServiceGoogleBilling.BillingCode;
import org.cocos2dx.javascript.util.Util;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resources.StringResourceIds;

/**
 * 所有SDK入口
 *
 */

public class SDKHelper {
    /**
     * Created by the first getInstance call; every later call returns the same object.
     */
    private static SDKHelper mInstance = null;

    /**
     * jsb context
     */
    private Context mContext = null;
    /**
     * jsb listener
     */
    private SDKCallBack mCallBack = null;

    /**
     * 購買的訂單列表
     */
    private List<Purchase> mPurchaseList = null;
    /**
     * sku資料訂單列表
     */
    private List<String> mSkuList = null;

    private ServiceAdMob mAdMob = null; //广告

    private ServiceGoogleBilling mBillingService;//谷歌支付

    //firebase
    private ServiceFirebase mFirebase;

    /**
     * 取得單例實體
     *
     * @return SDKHelper
     */
    public static SDKHelper getInstance() {
        if (mInstance == null) {
            mInstance = new SDKHelper();
        }
        return mInstance;
    }

    /**
     * 取得Firebase服務
     *
     */
    private void setupFirebase() {
        // If the lookup yields null, mFirebase stays null, and the Firebase methods below repeat
        // this lookup on each call instead of acting.
        mFirebase = (ServiceFirebase) SDKWrapper.getInstance().getService(ServiceFirebase.class);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 添加事件
     *
     * @param callBack
     */
    public void addEvent(SDKCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * 消費
     *
     * @param jsonStr
     */
    public void consume(String jsonStr) {
        // Matches the purchaseToken from the JSON against every cached purchase and consumes each
        // match with the given consumeType. Without a cached list the call is ignored, and
        // malformed JSON or a missing key only prints the stack trace. Example: a token equal to a
        // cached purchase's token with CONSUME_TYPE_PAY leads to PAY_SUCCESS or PAY_FAILED in
        // onConsumeFinished.
        if (mPurchaseList != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                String inToken = jsonObject.getString("purchaseToken");
                int type = jsonObject.getInt("consumeType");
                for (Purchase purchase : mPurchaseList) {
                    // getSkus().get(0) expects every purchase to carry at least one SKU.
                    Util.log("[SDKHelper] consume: sku = " + purchase.getSkus().get(0));
                    Util.log("[SDKHelper] consume: type = " + type);
                    Util.log("[SDKHelper] consume: inToken = " + inToken);
                    Util.log("[SDKHelper] consume: oldToken = " + purchase.getPurchaseToken());
                    if (purchase.getPurchaseToken().equals(inToken)) {
                        mBillingService.consumeAsync(purchase, type);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 登入
     */
    public void login() {
        if (mFirebase != null) {
            mFirebase.login(mCallBack);
        } else {
            // The lookup is retried, but this call still fails with LOGIN_FAILED and a localized
            // message read through the stored context, so init must have set the context.
            setupFirebase();
            //return error
            mCallBack.onEvent(SDKCode.LOGIN_FAILED, getContext().getString(StringResourceIds.loginError));
        }
    }

    /**
     * 登出
     */
    public void logout() {
        // While Firebase is missing, the action is dropped and only the lookup is retried, so the
        // caller must repeat the call for it to take effect.
        if (mFirebase != null) {
            mFirebase.logout();
        } else {
            setupFirebase();
        }
    }

    /**
     * log
     */
    public void logEvent(String jsonStr) {
        Util.log("[SDKHelper] logEvent: jsonStr = " + jsonStr);
        if (mFirebase != null) {
            mFirebase.logEvent(jsonStr);
        } else {
            setupFirebase();
        }
    }

    /**
     * 設置用戶id
     */
    public void setUserId(String uid) {
        // As with logout, the uid is not kept for a later call when Firebase is missing.
        if (mFirebase != null) {
            mFirebase.setUserId(uid);
        } else {
            setupFirebase();
        }
    }

    /**
     * 刪除帳號
     */
    public void deleteAccount() {
        if (mFirebase != null) {
            mFirebase.deleteAccount();
        } else {
            setupFirebase();
        }
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        Util.log("[SDKHelper] init: 初始化sdk");
        // Billing setup registers the listener through which every pay, consume and query result
        // passes, so pay, consume and queryPurchases depend on init having run.
        mContext = context;
        setupGoogleBilling();
        setupFirebase();
    }

    public void exit() {

    }

    /**
     * 创建sku数据结构
     *
     * @param jsonStr
     */
    public void createSkuDetails(String jsonStr) {
        Util.log("[SDKHelper] createSkuDetails: jsonStr = " + jsonStr);
        try {
            // The list is replaced on each call, not appended to. If parsing fails partway,
            // mSkuList keeps the ids read so far and no query is sent. Example:
            // [{"payCode":"a"},{"payCode":"b"}] yields [a, b] and one querySkuDetailsAsync call.
            mSkuList = new ArrayList<>();
            JSONArray jsonArrays = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArrays.length(); i++) {
                JSONObject jsonObject = jsonArrays.getJSONObject(i);
                String payCode = jsonObject.getString("payCode");
                mSkuList.add(payCode);
            }
            mBillingService.querySkuDetailsAsync(mSkuList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化廣告
     */
    public void initAds() {
        // Each ad method fetches the AdMob service on first use and caches it, so later calls
        // reuse the same instance.
        if (mAdMob == null) {
            mAdMob = (ServiceAdMob) SDKWrapper
                    .getInstance()
                    .getService(ServiceAdMob.class);
        }
        mAdMob.setup();
    }

    /**
     * 廣告
     */
    public void showVideoAds() {
        if (mAdMob == null) {
            mAdMob = (ServiceAdMob) SDKWrapper
                    .getInstance()
                    .getService(ServiceAdMob.class);
        }
        // Only the video ad receives the callback, so only its results reach the script.
        mAdMob.showVideoAds(mCallBack);
    }

    /**
     * 隐藏广告
     */
    public void hideBannerAds() {
        if (mAdMob == null) {
            mAdMob = (ServiceAdMob) SDKWrapper
                    .getInstance()
                    .getService(ServiceAdMob.class);
        }
        mAdMob.hideBannerAds();
    }

    /**
     * 显示广告
     */
    public void showBannerAds() {
        if (mAdMob == null) {
            mAdMob = (ServiceAdMob) SDKWrapper
                    .getInstance()
                    .getService(ServiceAdMob.class);
        }
        mAdMob.showBannerAds();
    }

    public void queryPurchases() {
        // Results arrive asynchronously in onQueryUpdated as a PAY_ORDER_LIST event.
        mBillingService.queryPurchases();
    }

    /**
     * 初始化谷歌支付
     */
    public void setupGoogleBilling() {
        // If the wrapper returns no billing service, no listener is registered.
        mBillingService = (ServiceGoogleBilling) SDKWrapper.getInstance().getService(ServiceGoogleBilling.class);
        if (mBillingService != null) {
            mBillingService.setup(new ServiceGoogleBilling.BillingUpdatesListener() {
                @Override
                public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
                    if (responseCode == BillingCode.SUCCESS) {//支付成功
                        // The whole list is cached for consume, but only the first purchase is
                        // sent as PAY_CHECK_ORDER with its productId and purchaseToken, because
                        // the loop breaks after one pass. Example: purchases [p1, p2] cache both
                        // and report only p1.
                        mPurchaseList = purchases;
                        try {
                            for (Purchase purchase : purchases) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("productId", purchase.getSkus().get(0));
                                jsonObject.put("purchaseToken", purchase.getPurchaseToken());
                                mCallBack.onEvent(SDKCode.PAY_CHECK_ORDER, jsonObject.toString());
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mCallBack.onEvent(SDKCode.PAY_FAILED, "支付失敗");
                        }

                    } else if (responseCode == BillingCode.CANCEL) {//拒绝支付
                        mCallBack.onEvent(SDKCode.PAY_CANCEL, "支付取消");
                    } else if (responseCode == BillingCode.NOT_CONSUME) {//未消耗，補單
                        // Re-queries purchases so that the unconsumed one is delivered through
                        // onQueryUpdated, while PAY_PAYING tells the script the order is being
                        // recovered.
                        mBillingService.queryPurchases();
                        mCallBack.onEvent(SDKCode.PAY_PAYING, "未消耗，補單查詢中");
                    } else if (responseCode == BillingCode.NOT_SKU_DETAIL) {//沒有商品信息
                        // When createSkuDetails has saved ids, product details are requested
                        // again. This attempt still reports PAY_FAILED, so the caller has to call
                        // pay again.
                        if (mSkuList != null && mSkuList.size() > 0) {
                            mBillingService.querySkuDetailsAsync(mSkuList);
                        }
                        mCallBack.onEvent(SDKCode.PAY_FAILED, "無商品信息");
                    } else {//支付失败
                        mCallBack.onEvent(SDKCode.PAY_FAILED, "支付失敗");
                    }
                }

                @Override
                public void onSkuListResponse(HashMap skuMap) {

                }

                @Override
                public void onQueryUpdated(int responseCode, List<Purchase> purchases) {
                    // Only a successful query reports anything; other response codes produce no
                    // event. A null or empty list sends PAY_ORDER_LIST with an empty string, the
                    // same value that is sent when building the JSON fails.
                    if (responseCode == BillingCode.SUCCESS) {//查询成功
                        if (purchases != null && purchases.size() > 0) {
                            // Replaces the cached list so that a later consume can match any of
                            // these tokens.
                            mPurchaseList = purchases;
                            try {
                                JSONArray jsonArrays = new JSONArray();
                                for (Purchase purchase : purchases) {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("orderId", purchase.getOrderId());
                                    jsonObject.put("time", purchase.getPurchaseTime());
                                    // payCode and productId both carry the first SKU, so the
                                    // script can read either key.
                                    jsonObject.put("payCode", purchase.getSkus().get(0));
                                    jsonObject.put("productId", purchase.getSkus().get(0));
                                    jsonObject.put("purchaseToken", purchase.getPurchaseToken());
                                    jsonObject.put("purchaseState", purchase.getPurchaseState());
                                    Util.log("[SDKHelper] onQueryUpdated: orderId = " + purchase.getOrderId());
                                    jsonArrays.put(jsonObject);
                                }
                                mCallBack.onEvent(SDKCode.PAY_ORDER_LIST, jsonArrays.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mCallBack.onEvent(SDKCode.PAY_ORDER_LIST, "");
                            }
                        } else {
                            Util.log("[SDKHelper] onQueryUpdated: 查询成功=>无商品列表");
                            mCallBack.onEvent(SDKCode.PAY_ORDER_LIST, "");
                        }
                    }
                }

                @Override
                public void onBillingClientSetupFinished() {

                }

                @Override
                public void onConsumeFinished(int responseCode, String purchaseToken, int consumeType) {
                    // Only pay-type consumes report back; other consume types finish without an
                    // event. On success the cached list is dropped, so a further consume is
                    // ignored until a new purchase or query fills it again.
                    if (consumeType == ServiceGoogleBilling.CONSUME_TYPE_PAY) {
                        //消耗商品回调
                        if (responseCode == BillingCode.SUCCESS) {//成功
                            mPurchaseList.clear();
                            mPurchaseList = null;
                            mCallBack.onEvent(SDKCode.PAY_SUCCESS, "支付成功");
                        } else {
                            mCallBack.onEvent(SDKCode.PAY_FAILED, "支付失敗");
                        }
                    }
                }

                @Override
                public void onConsumeFinishedWithError(int responseCode, String purchaseToken) {
                    //消耗商品回调
                }
            });
        }
    }


    public void pay(String payJson) {
        // Expects the keys uid, payCode and developerPayload. Empty input or any missing key
        // reports PAY_FAILED without starting the flow. Example:
        // {"uid":"u1","payCode":"gem_10","developerPayload":"x"} launches billing for gem_10.
        if (!TextUtils.isEmpty(payJson)) {
            Util.log("[SDKHelper] pay: 支付数据 = " + payJson);
            try {
                JSONObject jsonObject = new JSONObject(payJson);
                String uid = jsonObject.getString("uid");
                String payCode = jsonObject.getString("payCode");
                String developerPayload = jsonObject.getString("developerPayload");
                // Logs only the payload length, not its content.
                Util.log("[SDKHelper] pay: developerPayload = " + developerPayload.length());
                mBillingService.launchBillingFlow(uid, payCode, developerPayload);
            } catch (JSONException e) {
                e.printStackTrace();
                mCallBack.onEvent(SDKCode.PAY_FAILED, "支付數據錯誤");
            }
        } else {
            mCallBack.onEvent(SDKCode.PAY_FAILED, "支付數據錯誤");
        }
    }
}
