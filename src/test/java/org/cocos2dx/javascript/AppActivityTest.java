/*
 * Checks AppActivity.dispatchEvent on a started activity. A pay with empty data reaches SDKHelper
 * and comes back as a 501 event. An id with no case sends no event and only logs its number.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.cocos2dx.javascript.service.SDKEventId;
import org.junit.Test;

public class AppActivityTest extends AppTestBase {

    @Test
    public void startJoinsScriptEventsToSDKHelper() {
        start();
        AppActivity.dispatchEvent(SDKEventId.EventID_Pay, "");
        assertEquals(Collections.singletonList("501 支付數據錯誤"), events());
    }

    @Test
    public void eventWithoutMethodIsIgnored() {
        start();
        AppActivity.dispatchEvent(SDKEventId.EventID_CheckOrder, "{}");
        idle();
        assertEquals(Collections.emptyList(), events());
        assertEquals(1, logs("SDK", "[AppActivity] dispatchEvent: ignored eventId = 1006").size());
    }
}
