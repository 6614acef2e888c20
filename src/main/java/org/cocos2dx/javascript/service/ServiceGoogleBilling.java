/*
 * Runs Google Play in-app purchases for one-time products and forwards each outcome to a
 * BillingUpdatesListener as a BillingCode. setup must come first to install the listener and an
 * empty product map; init then builds the BillingClient with this class as its
 * PurchasesUpdatedListener and connects, calling onBillingClientSetupFinished once connected.
 * Every request goes through executeServiceRequest, which runs it at once when connected or after
 * a fresh connection succeeds. querySkuDetailsAsync fills the product map that launchBillingFlow
 * reads, purchase outcomes arrive in onPurchasesUpdated, and consumeAsync and queryPurchases
 * report through onConsumeFinished and onQueryUpdated.
 */
package org.cocos2dx.javascript.service;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.javascript.util.Util;

/**
 * 功能描述:内购支付
 */
public class ServiceGoogleBilling extends SDKClass implements PurchasesUpdatedListener {

    /**
     * consumeType is passed through unchanged to onConsumeFinished; this class never branches on
     * it.
     */
    public static final int CONSUME_TYPE_PAY = 0;
    public static final int CONSUME_TYPE_REPLACEMENT = 1;

    /**
     * Codes this class sends to BillingUpdatesListener in place of Play's own response codes.
     */
    public static class BillingCode {
        //支付成功
        public static final int SUCCESS = 0;
        //支付取消
        public static final int CANCEL = 1;
        //支付失败
        public static final int FAILED = 2;
        //未消耗
        public static final int NOT_CONSUME = 3;
        //未获取到商品详细信息
        public static final int NOT_SKU_DETAIL = 4;
    }

    public interface BillingUpdatesListener {

        void onBillingClientSetupFinished();

        void onConsumeFinished(int errorCode, String purchaseToken, int consumeType);

        void onConsumeFinishedWithError(int errorCode, String purchaseToken);

        void onPurchasesUpdated(int errorCode, List<Purchase> purchases);

        void onQueryUpdated(int errorCode, List<Purchase> purchases);

        void onSkuListResponse(HashMap<String, ProductDetails> hashMap);
    }

    // 判断是否连接Google服务
    private boolean mIsConnectionService = false;

    /**
     * Built in init and set to null by onDestroy; the request methods assume it exists.
     */
    private BillingClient mBillingClient = null;
    // 监听商品购买回调
    private BillingUpdatesListener mBillingUpdatesListener = null;
    // 可购买商品的列表
    private HashMap<String, ProductDetails> mSkuDetailsHashMap = null;

    /**
     * 开启连接Google服务
     */
    private void executeServiceRequest(Runnable runnable) {
        // The flag is set only by an OK setup and cleared on disconnect, while isReady reflects
        // the client's own state; if either is false a new startConnection is made with the
        // runnable as its success action.
        if (mIsConnectionService && mBillingClient.isReady()) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }

    /**
     * 开启連接GOOGLE服務
     */
    private void startServiceConnection(final Runnable executeOnSuccess) {
        // Only an OK setup runs executeOnSuccess; with any other code the queued request does not
        // run and no BillingUpdatesListener method is called.
        mBillingClient.startConnection(
                new BillingClientStateListener() {
                    @Override
                    public void onBillingServiceDisconnected() {
                        Util.log("[ServiceGoogleBilling] startServiceConnection: GooglePlay建立连接失败");
                        // A disconnect only clears the flag; the next executeServiceRequest
                        // reconnects.
                        mIsConnectionService = false;
                    }

                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Util.log("[ServiceGoogleBilling] startServiceConnection: GooglePlay建立连接成功");
                            mIsConnectionService = true;
                            if (executeOnSuccess != null) {
                                executeOnSuccess.run();
                            }
                        }

                    }
                });
    }

    public void consumeAsync(final Purchase purchase, final int consumeType) {

        // Only PURCHASED purchases are consumed; a PENDING purchase returns here with no callback.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

            // On failure the token is replaced with null, so the listener learns the consumeType
            // but not which purchase failed.
            ConsumeResponseListener consumeResponseListener = (billingResult, purchaseToken) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the consume operation.
                    Util.log("[ServiceGoogleBilling] consumeAsync: 消耗成功, 消耗类型 = " + consumeType);
                    mBillingUpdatesListener.onConsumeFinished(BillingCode.SUCCESS, purchaseToken, consumeType);
                } else {
                    mBillingUpdatesListener.onConsumeFinished(BillingCode.FAILED, null, consumeType);
                    Util.log("[ServiceGoogleBilling] consumeAsync: 消耗失败, code = " + billingResult.getResponseCode() + ", 消耗类型 = " + consumeType);
                }
            };
            // Consuming lets the same one-time product be bought again; until then a new purchase
            // answers ITEM_ALREADY_OWNED, which onPurchasesUpdated maps to NOT_CONSUME.
            executeServiceRequest(() -> mBillingClient.consumeAsync(consumeParams, consumeResponseListener));
        }
    }

    @Override
    public void init(Context context, FrameLayout layoutAd) {
        super.init(context, layoutAd);
        Util.log("[ServiceGoogleBilling] init: 初始化服务");
        // Pending purchases are enabled for one-time products, so a purchase can arrive as PENDING
        // and complete later; consumeAsync skips it until it is PURCHASED.
        mBillingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
        // The lambda calls mBillingUpdatesListener once the connection succeeds, so setup must run
        // before init.
        startServiceConnection(() -> mBillingUpdatesListener.onBillingClientSetupFinished());
    }

    /**
     * 开始购物
     *
     * @param accountid        用户id
     * @param skuId            商品ID
     * @param developerPayload 订单信息
     */
    public void launchBillingFlow(final String accountid, final String skuId, final String developerPayload) {

        // Needs the map from setup filled by querySkuDetailsAsync; an empty map and an unknown
        // skuId both report NOT_SKU_DETAIL and no purchase screen opens.
        if (mSkuDetailsHashMap.size() <= 0) {
            Util.log("[ServiceGoogleBilling] launchBillingFlow: 商品信息列表为空");
            mBillingUpdatesListener.onPurchasesUpdated(BillingCode.NOT_SKU_DETAIL, null);
            return;
        }

        ProductDetails skuDetails = mSkuDetailsHashMap.get(skuId);
        if (skuDetails == null) {
            Util.log("[ServiceGoogleBilling] launchBillingFlow: 未获取到商品详细信息");
            mBillingUpdatesListener.onPurchasesUpdated(BillingCode.NOT_SKU_DETAIL, null);
            return;
        }

        final List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuDetails).build());

        Util.log("[ServiceGoogleBilling] launchBillingFlow: sku = " + skuId + ", developerPayload = " + developerPayload);

        executeServiceRequest(() -> {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .setObfuscatedAccountId(accountid)
                    .setObfuscatedProfileId(developerPayload)
                    .build();
            // The context must be an Activity; the purchase result arrives later in
            // onPurchasesUpdated, not from this call.
            mBillingClient.launchBillingFlow((Activity) getContext(), billingFlowParams);
        });
    }

    @Override
    public void onDestroy() {

        // Only a ready client is ended and cleared; otherwise the field keeps its value.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        Util.log("[ServiceGoogleBilling] onPurchasesUpdated: responseCode = " + responseCode);
        // An OK code with a null list falls through to FAILED; for example USER_CANCELED gives
        // CANCEL, ITEM_ALREADY_OWNED gives NOT_CONSUME, and SERVICE_UNAVAILABLE gives FAILED.
        // Successful purchases are handed over unconsumed, leaving consumption to consumeAsync.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            Util.log("[ServiceGoogleBilling] onPurchasesUpdated: 支付成功");
            mBillingUpdatesListener.onPurchasesUpdated(BillingCode.SUCCESS, purchases);
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Util.log("[ServiceGoogleBilling] onPurchasesUpdated: 支付取消");
            mBillingUpdatesListener.onPurchasesUpdated(BillingCode.CANCEL, null);
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Util.log("[ServiceGoogleBilling] onPurchasesUpdated: 已经购买，未消耗");
            mBillingUpdatesListener.onPurchasesUpdated(BillingCode.NOT_CONSUME, null);
        } else {
            Util.log("[ServiceGoogleBilling] onPurchasesUpdated: 支付失败");
            mBillingUpdatesListener.onPurchasesUpdated(BillingCode.FAILED, null);
        }
    }

    /**
     * 查询订单
     */
    public void queryPurchases() {

        // Returns purchases Play still holds for INAPP products, such as owned but unconsumed
        // ones, so they can be passed to consumeAsync.
        final PurchasesResponseListener listener = (billingResult, list) ->  {

            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Util.log("[ServiceGoogleBilling] queryPurchases: 查询成功");
                mBillingUpdatesListener.onQueryUpdated(BillingCode.SUCCESS, list);
            } else {
                Util.log("[ServiceGoogleBilling] queryPurchases: 查询失败");
                mBillingUpdatesListener.onQueryUpdated(BillingCode.FAILED, null);
            }

        };

        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams
                .newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        executeServiceRequest(() -> mBillingClient.queryPurchasesAsync(queryPurchasesParams,listener));

    }

    /**
     * Every id in skuList is queried as an INAPP product.
     */
    public void querySkuDetailsAsync(final List<String> skuList) {
        executeServiceRequest(() -> {
            List<QueryProductDetailsParams.Product> products = new ArrayList();
            for (String sku : skuList) {
                products.add(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(sku)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()
                );
            }

            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(products)
                    .build();

            // A fresh map per query replaces mSkuDetailsHashMap wholesale on success, so a product
            // missing from the latest answer can no longer be bought; on failure the old map stays
            // and the listener is not called.
            final HashMap<String, ProductDetails> skuDetailsHashMap = new HashMap<>();

            mBillingClient.queryProductDetailsAsync(queryProductDetailsParams,
                    (billingResult, queryProductDetailsResult) -> {
                        int code = billingResult.getResponseCode();
                        if (code == BillingClient.BillingResponseCode.OK) {
                            Util.log("[ServiceGoogleBilling] querySkuDetailsAsync: 查询商品信息成功");
                            // Keyed by product id, the same ids launchBillingFlow looks up; ids
                            // Play does not return are absent from the map.
                            for (ProductDetails skuDetail : queryProductDetailsResult.getProductDetailsList()) {
                                Util.log("[ServiceGoogleBilling] querySkuDetailsAsync: sku = " + skuDetail.getProductId());
                                skuDetailsHashMap.put(skuDetail.getProductId(), skuDetail);
                            }
                            mSkuDetailsHashMap = skuDetailsHashMap;
                            mBillingUpdatesListener.onSkuListResponse(mSkuDetailsHashMap);
                        } else {
                            Util.log("[ServiceGoogleBilling] querySkuDetailsAsync: 未查询到商品信息 code = " + code);
                        }
                    });
        });
    }

    /**
     * Must run before init: it creates the empty product map and installs the listener that init's
     * connection callback and every result use. Calling it again empties the map until the next
     * product query succeeds.
     */
    public void setup(BillingUpdatesListener listener) {
        this.mSkuDetailsHashMap = new HashMap<>();
        this.mBillingUpdatesListener = listener;
    }


}
