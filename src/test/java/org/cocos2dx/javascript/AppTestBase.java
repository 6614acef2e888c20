/*
 * Base for the Robolectric tests. start builds a fresh AppActivity and runs it up to resumed,
 * destroy tears it down after each test, and idle drains the main looper so posted work runs.
 * events turns AppActivity's logged onEvent lines under the "SDK" tag into "code msg" strings.
 * await polls any reader until results from other threads have arrived.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.cocos2dx.javascript.util.Util;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts AppActivity as the host does and reads what its callback hears. Singletons and stand-in
 * stores live on across tests: each test leaves them as it found them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * This must match the prefix that AppActivity's onEvent logs; events strips it off.
     */
    private static final String EVENT = "[AppActivity] onEvent: code = ";

    protected ActivityController<AppActivity> mController;
    protected AppActivity mActivity;

    protected void start() {
        // This ends any earlier activity first, so only one activity is live and its services'
        // onDestroy runs before they are set up again.
        destroy();
        // setup() drives create, start, resume and visible, so onCreate's SDK init has finished
        // when it returns.
        mController = Robolectric.buildActivity(AppActivity.class).setup();
        mActivity = mController.get();
        idle();
    }

    @After
    public void destroy() {
        // The check skips teardown when nothing was started or the test already destroyed the
        // activity, so calling it twice is harmless.
        if (mController != null && !mActivity.isDestroyed()) {
            mController.pause().stop().destroy();
            idle();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every "code msg" AppActivity's callback has heard in this test.
     */
    protected static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Util.TAG)) {
            if (item.msg.startsWith(EVENT)) {
                // Example: "[AppActivity] onEvent: code = 501, msg = 支付數據錯誤" becomes "501 支付數據錯誤".
                events.add(item.msg.substring(EVENT.length()).replace(", msg = ", " "));
            }
        }
        return events;
    }

    /**
     * What read gives once it has count items, idling the main looper: results may come from
     * another thread.
     */
    protected static List<String> await(Supplier<List<String>> read, int count) throws InterruptedException {
        // Polls at most 200 times with 10 ms sleeps, about 2 s, while read returns fewer than
        // count items. It idles between polls so callbacks posted from other threads run. On
        // timeout it returns what it has and does not fail.
        for (int i = 0; i < 200 && read.get().size() < count; i++) {
            Thread.sleep(10);
            idle();
        }
        return read.get();
    }

    protected static String awaitEvent(int count) throws InterruptedException {
        List<String> events = await(AppTestBase::events, count);
        // On a count mismatch this returns "events: [...]" and does not throw, so a failing
        // assertEquals prints the whole list.
        return events.size() == count ? events.get(count - 1) : "events: " + events;
    }

    /**
     * Unlike events, this keeps each whole message, prefix included, and works for any tag.
     */
    protected static List<String> logs(String tag, String prefix) {
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                logs.add(item.msg);
            }
        }
        return logs;
    }
}
