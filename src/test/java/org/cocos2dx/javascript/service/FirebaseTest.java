/*
 * Robolectric tests of ServiceFirebase login, logout, account deletion and analytics, driven
 * through AppActivity.dispatchEvent. Login goes through CredentialManager, which here takes the
 * first Google account in the shadow AccountManager, so tests add an account first. Login answers
 * arrive asynchronously and are read with awaitEvent. Each test signs out afterwards because
 * FirebaseAuth.getInstance returns one instance for the whole process.
 */
package org.cocos2dx.javascript.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppTestBase;
import org.cocos2dx.javascript.util.Util;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FirebaseTest extends AppTestBase {
    /**
     * com.google is the account type that CredentialManager.getCredentialAsync searches for.
     */
    private static final Account PLAYER = new Account("player@example.com", "com.google");

    @Before
    public void setUp() {
        start();
    }

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    private String login(int count) throws InterruptedException {
        AppActivity.dispatchEvent(SDKEventId.EventID_Login, null);
        // count is the total number of events expected so far in the test, not the number for this
        // login alone.
        return awaitEvent(count);
    }

    private void addAccount(Account account) {
        shadowOf(AccountManager.get(mActivity)).addAccount(account);
    }

    @Test
    public void loginSignsInWithGoogleAccount() throws Exception {
        addAccount(PLAYER);
        String first = login(1);
        assertTrue(first, first.startsWith("200 {\"uid\":"));
        // Signed in: answered at once with the same uid.
        AppActivity.dispatchEvent(SDKEventId.EventID_Login, null);
        // This is read without awaiting, so the second 200 is logged during the dispatch itself.
        assertEquals(Arrays.asList(first, first), events());
        // Same account after sign-out: same uid.
        FirebaseAuth.getInstance().signOut();
        // This is the third event overall, and it equals the first, so the uid follows the
        // account.
        assertEquals(first, login(3));
    }

    @Test
    public void loginWithoutGoogleAccountFails() throws Exception {
        // With no account the credential request fails, and login answers 201 with the loginFailed
        // string.
        assertEquals("201 " + mActivity.getString(org.cocos2dx.javascript.R.string.loginFailed), login(1));
    }

    @Test
    public void logoutSignsOutAndClearsCredentialState() throws Exception {
        addAccount(PLAYER);
        login(1);
        AppActivity.dispatchEvent(SDKEventId.EventID_Logout, null);
        // This is checked without waiting, so the current user is cleared at once; the success log
        // comes later and is awaited below.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The next login goes through the account picker again, which now finds another account.
        shadowOf(AccountManager.get(mActivity)).removeAllAccounts();
        addAccount(new Account("other@example.com", "com.google"));
        String second = login(2);
        assertTrue(second, second.startsWith("200 "));
        // Compared with the first login's event, a different account gives a different 200 body.
        assertNotEquals(events().get(0), second);
        assertEquals(1, await(() -> logs(Util.TAG, "[ServiceFirebase] logout: 注销成功"), 1).size());
    }

    @Test
    public void deleteAccountDeletesUser() throws Exception {
        addAccount(PLAYER);
        login(1);
        AppActivity.dispatchEvent(SDKEventId.EventID_DeleteAccount, null);
        // idle lets the deletion result post back before the test checks the user and the success
        // log.
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(1, logs(Util.TAG, "[ServiceFirebase] deleteAccount：删除成功").size());
    }

    @Test
    public void logEventSendsParametersAsStrings() {
        AppActivity.dispatchEvent(SDKEventId.EventID_SetUserId, "u1");
        AppActivity.dispatchEvent(SDKEventId.EventID_LogEvent, "{\"eventName\":\"level_up\",\"param\":{\"lv\":3,\"boss\":true}}");
        // SetUserId was sent first, so userId appears at the end of the logged event.
        String sent = logs(FirebaseAnalytics.TAG, "logEvent: ").get(0);
        assertTrue(sent, sent.startsWith("logEvent: name = level_up, "));
        // The number 3 and the boolean true arrive in their string forms "3" and "true".
        assertTrue(sent, sent.contains("lv = 3") && sent.contains("boss = true") && sent.endsWith("userId = u1"));
    }

    @Test
    public void badLogEventSendsNothing() {
        // Bad JSON, a missing param object and an empty eventName each make logEvent send nothing.
        for (String data : new String[] {"{bad", "{\"eventName\":\"level_up\"}", "{\"eventName\":\"\",\"param\":{\"lv\":3}}"}) {
            AppActivity.dispatchEvent(SDKEventId.EventID_LogEvent, data);
        }
        assertEquals(Collections.emptyList(), logs(FirebaseAnalytics.TAG, "logEvent: "));
    }
}
