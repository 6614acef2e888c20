/*
 * Robolectric tests of ServiceGoogleBilling through AppActivity.dispatchEvent, where
 * BillingClient.setUserPays decides whether a purchase flow completes. Each test starts the
 * activity and registers two products with CreateSku. It then checks the codes scripts receive:
 * 500 consumed, 501 errors, 502 canceled, 503 still owned, 504 purchased with its JSON, and 505
 * the owned list. Tests that buy also consume, so owned purchases do not leak into later tests.
 */
package org.cocos2dx.javascript.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppTestBase;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BillingTest extends AppTestBase {

    @Before
    public void setUp() {
        start();
        dispatch(SDKEventId.EventID_CreateSku, "[{\"payCode\":\"gem_10\"},{\"payCode\":\"gem_50\"}]");
    }

    @After
    public void unpaid() {
        // Reset after every test so that a paying user set by one test does not make the next
        // test's pays succeed.
        BillingClient.setUserPays(false);
    }

    private static void dispatch(int eventId, String data) {
        AppActivity.dispatchEvent(eventId, data);
        // idle runs the billing answers posted to the main looper, so their events are logged
        // before the test reads them.
        idle();
    }

    private static String pay(String payCode) {
        dispatch(SDKEventId.EventID_Pay, "{\"uid\":\"u1\",\"payCode\":\"" + payCode + "\",\"developerPayload\":\"p\"}");
        return last();
    }

    private static String last() {
        // With no logged event this calls get(-1) and throws, which fails the test.
        return events().get(events().size() - 1);
    }

    /** Pays for payCode and returns the purchase token. */
    private static String buy(String payCode) throws Exception {
        BillingClient.setUserPays(true);
        String paid = pay(payCode);
        assertTrue(paid, paid.startsWith("504 "));
        // For "504 {json}", substring(4) drops the code and the space and leaves the purchase
        // JSON.
        JSONObject purchase = new JSONObject(paid.substring(4));
        assertEquals(payCode, purchase.getString("productId"));
        return purchase.getString("purchaseToken");
    }

    private static void consume(String token, int consumeType) {
        dispatch(SDKEventId.EventID_Consume, "{\"purchaseToken\":\"" + token + "\",\"consumeType\":" + consumeType + "}");
    }

    @Test
    public void productListLoadsEachProduct() {
        // Without a paying user, both products registered in setUp reach the purchase flow and
        // come back canceled, not unknown.
        assertEquals("502 支付取消", pay("gem_10"));
        assertEquals("502 支付取消", pay("gem_50"));
    }

    @Test
    public void payReportsPurchaseThenOwned() throws Exception {
        String token = buy("gem_10");
        // Still owned: 503, then the re-query's 505 lists it.
        int count = events().size();
        pay("gem_10");
        assertEquals("503 未消耗，補單查詢中", events().get(count));
        assertTrue(last(), last().startsWith("505 ") && last().contains(token));
        consume(token, 0);
    }

    @Test
    public void badPayDataFails() {
        // Empty text, bad JSON, and JSON lacking developerPayload each give the same 501 data
        // error. A well-formed pay for a code that CreateSku never registered gives 501 with no
        // product info.
        for (String data : new String[] {"", "{bad", "{\"uid\":\"u1\",\"payCode\":\"gem_10\"}"}) {
            dispatch(SDKEventId.EventID_Pay, data);
            assertEquals(data, "501 支付數據錯誤", last());
        }
        assertEquals("501 無商品信息", pay("gem_unknown"));
    }

    @Test
    public void queryListsOwnedPurchases() throws Exception {
        dispatch(SDKEventId.EventID_QueryPurchases, "");
        // An empty owned list gives "505 " with nothing after the space.
        assertEquals("505 ", last());
        String token = buy("gem_50");
        dispatch(SDKEventId.EventID_QueryPurchases, "");
        JSONObject purchase = new JSONArray(last().substring(4)).getJSONObject(0);
        assertEquals(token, purchase.getString("purchaseToken"));
        // Each listed purchase carries the product id under both payCode and productId.
        assertEquals("gem_50", purchase.getString("payCode"));
        assertEquals("gem_50", purchase.getString("productId"));
        assertEquals(1, purchase.getInt("purchaseState"));
        assertTrue(purchase.has("orderId") && purchase.has("time"));
        consume(token, 0);
    }

    @Test
    public void consumeRemovesPurchase() throws Exception {
        String token = buy("gem_10");
        consume(token, 0);
        assertEquals("500 支付成功", last());
        dispatch(SDKEventId.EventID_QueryPurchases, "");
        assertEquals("505 ", last());
    }

    @Test
    public void consumeDropsListAndFailsOnUnknownToken() throws Exception {
        String token = buy("gem_10");
        // Two requests before the answers: the store knows the token once only.
        AppActivity.dispatchEvent(SDKEventId.EventID_Consume, "{\"purchaseToken\":\"" + token + "\",\"consumeType\":0}");
        // The first dispatch is not idled, so both requests are pending when the looper runs. The
        // first consumes and answers 500, and the second finds the token gone and answers 501.
        consume(token, 0);
        int count = events().size();
        assertEquals("500 支付成功", events().get(count - 2));
        assertEquals("501 支付失敗", events().get(count - 1));
        // The list is dropped: another consume does nothing.
        consume(token, 0);
        // An unchanged event count proves that no answer was logged.
        assertEquals(count, events().size());
    }

    @Test
    public void replacementConsumeSendsNoEvent() throws Exception {
        String token = buy("gem_50");
        int count = events().size();
        // The replacement type consumes silently: there is no event, and the next query shows
        // nothing owned.
        consume(token, ServiceGoogleBilling.CONSUME_TYPE_REPLACEMENT);
        assertEquals(count, events().size());
        dispatch(SDKEventId.EventID_QueryPurchases, "");
        assertEquals("505 ", last());
    }
}
