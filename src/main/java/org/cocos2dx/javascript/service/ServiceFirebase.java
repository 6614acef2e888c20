/*
 * Wraps Firebase Auth, Firebase Analytics and the Credential Manager behind methods the game layer
 * calls. init must run first because it fills mAuth, mFirebaseAnalytics and mCredentialManager,
 * which login, logEvent, setUserId and logout read. login stores the caller's SDKCallBack in
 * mCallBack and asks the Credential Manager for a Google ID token. handleSignInGoogle then
 * exchanges that token for a Firebase sign-in, and each reported result reaches the game as
 * LOGIN_SUCCESS with a JSON uid or LOGIN_FAILED with a localized message. logout signs out of
 * Firebase and clears stored credential state, while deleteAccount removes the current Firebase
 * user and only logs the result.
 */
package org.cocos2dx.javascript.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.widget.FrameLayout;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.util.Iterator;
import java.util.concurrent.Executors;

import org.cocos2dx.javascript.util.Util;
import org.json.JSONException;
import org.json.JSONObject;

import resources.StringResourceIds;

/**
 * 功能描述:Firebase登录与统计
 */
public class ServiceFirebase extends SDKClass {

    /**
     * Client id handed to GetGoogleIdOption; the Google ID token later passed to Firebase is
     * requested for this id.
     */
    private static final String ServerClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseAuth mAuth;
    private ProgressDialog loadingDlg;
    /**
     * Created in init; login calls it without a null check, so init must run first, while logout
     * skips the credential clear when it is still null.
     */
    private CredentialManager mCredentialManager = null;

    /**
     * Holds the callback from the latest login call; the credential callbacks, the cancel listener
     * and the sign-in listener all read it later, so a second login before the first finishes
     * sends the first one's result to the newer callback.
     */
    private SDKCallBack mCallBack = null;

    /**
     * 删除账号
     */
    public void deleteAccount() {
        // Reads the FirebaseAuth singleton directly rather than mAuth; with no signed-in user it
        // returns without logging or any callback.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) { return; }
        // The outcome is only logged, so callers get no success or failure signal.
        user.delete().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    Util.log("[ServiceFirebase] deleteAccount：删除成功");
                } else {
                    Util.log("[ServiceFirebase] deleteAccount：删除失败");
                }
            }
        });
    }

    @Override
    public void init(Context context, FrameLayout layoutAd) {
        super.init(context, layoutAd);
        Util.log("[ServiceFirebase] init: 初始化服务");
        mAuth = FirebaseAuth.getInstance();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mCredentialManager = CredentialManager.Companion.create(getContext());
    }

    /**
     * 统计
     */
    public void logEvent(String data) {
        // Calls made before init creates the analytics instance are dropped without a log.
        if (mFirebaseAnalytics == null)
            return;
        try {
            // Expects JSON such as {"eventName":"level_up","param":{"level":3}}; a missing
            // eventName or param key throws JSONException, which is printed and the event is
            // dropped.
            JSONObject jsonObject = new JSONObject(data);
            Bundle evPara = new Bundle();
            String event = jsonObject.getString("eventName");
            Util.log("[ServiceFirebase] logEvent: 开始统计, event = " + event);
            JSONObject paras = jsonObject.getJSONObject("param");
            Iterator<String> iterator = paras.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // getString turns each value into text, so the number 3 in the example is sent as
                // the string "3"; every param goes into the Bundle as a string.
                String value = paras.getString(key);
                Util.log("[ServiceFirebase] logEvent: key = " + key + ", value = " + value);
                evPara.putString(key, value);
            }
            // An empty event name still walks and logs the params but sends nothing.
            if (!event.equals("")) {
                Util.log("[ServiceFirebase] logEvent: 发送统计, event = " + event);
                mFirebaseAnalytics.logEvent(event, evPara);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * google登录
     */
    public void login(SDKCallBack sdkCallBack) {

        Util.log("[ServiceFirebase] login：开始登陆");
        this.mCallBack = sdkCallBack;

        // A user already signed in to Firebase is reported as success at once, without asking the
        // Credential Manager for an account.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser != null) {
            Util.log("[ServiceFirebase] login：已登录");
            JSONObject jsonCallbackObj = new JSONObject();
            try {
                // Success payload is {"uid":"<firebase uid>"}; handleSignInGoogle builds the same
                // shape.
                jsonCallbackObj.put("uid", currentUser.getUid());
                if (mCallBack != null) {
                    mCallBack.onEvent(SDKCode.LOGIN_SUCCESS, jsonCallbackObj.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (mCallBack != null) {
                    mCallBack.onEvent(SDKCode.LOGIN_FAILED, getContext().getString(StringResourceIds.loginFailed));
                }
            }

        } else {
            Util.log("[ServiceFirebase] login：未登录，开始登录");

            GetGoogleIdOption googleIdOption = new GetGoogleIdOption.Builder(ServerClientId).build();

            GetCredentialRequest getCredentialRequest = new GetCredentialRequest.Builder()
                    .addCredentialOption(googleIdOption)
                    .build();

            // Both methods run on the single-thread executor passed below, not the main thread, so
            // handleSignInGoogle starts off the main thread.
            CredentialManagerCallback cb = new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>(){

                public void onResult(GetCredentialResponse response) {
                    handleSignInGoogle(response);
                }

                public void onError(GetCredentialException e) {
                    Util.log("[ServiceFirebase] login：登录失败=>" + e);
                    if (mCallBack != null) {
                        mCallBack.onEvent(SDKCode.LOGIN_FAILED, getContext().getString(StringResourceIds.loginFailed));
                    }
                }

            };
            // Cancelling this signal reports LOGIN_FAILED like onError does; the signal is not
            // stored anywhere, so this class never cancels it.
            CancellationSignal cancellationSignal = new CancellationSignal();
            cancellationSignal.setOnCancelListener(() -> {
                if (mCallBack != null) {
                    mCallBack.onEvent(SDKCode.LOGIN_FAILED, getContext().getString(StringResourceIds.loginFailed));
                }
            });
            // Each login creates a new single-thread executor just for this callback.
            mCredentialManager.getCredentialAsync(getContext(), getCredentialRequest, cancellationSignal, Executors.newSingleThreadExecutor(), cb);
        }
    }

    /**
     * Turns the credential chosen in login into a Firebase sign-in; only a Google ID token
     * credential is handled, and any other type returns without calling mCallBack.
     */
    private void handleSignInGoogle(GetCredentialResponse result) {
        Credential credential = result.getCredential();
        if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(credential.getType())) {
            GoogleIdTokenCredential google = GoogleIdTokenCredential.createFrom(credential.getData());
            String idToken = google.getIdToken();
            // The second argument is the access token, which Firebase does not need when an ID
            // token is supplied.
            AuthCredential authCredential = GoogleAuthProvider.getCredential(idToken, null);
            // The listener is bound to the Activity from getContext(), so it runs on the main
            // thread and is removed when that Activity stops; the cast requires the context to be
            // an Activity.
            mAuth.signInWithCredential(authCredential)
                    .addOnCompleteListener((Activity) getContext(), new OnCompleteListener() {

                        @Override
                        public void onComplete(Task task) {
                            if (task.isSuccessful()) {

                                FirebaseUser currentUser = mAuth.getCurrentUser();
                                // If sign-in succeeds but getCurrentUser returns null, neither
                                // success nor failure is sent.
                                if (currentUser != null) {
                                    Util.log("[ServiceFirebase] handleSignInGoogle：获得用户id = " + currentUser.getUid());
                                    JSONObject jsonObj = new JSONObject();
                                    try {
                                        jsonObj.put("uid", currentUser.getUid());
                                        if (mCallBack != null) {
                                            mCallBack.onEvent(SDKCode.LOGIN_SUCCESS, jsonObj.toString());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        if (mCallBack != null) {
                                            mCallBack.onEvent(SDKCode.LOGIN_FAILED, getContext().getString(StringResourceIds.loginFailed));
                                        }
                                    }

                                }
                            } else {
                                Util.log("[ServiceFirebase] handleSignInGoogle：登录失败");
                                if (mCallBack != null) {
                                    mCallBack.onEvent(SDKCode.LOGIN_FAILED, getContext().getString(StringResourceIds.loginFailed));
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 注销账号
     */
    public void logout() {
        Util.log("[ServiceFirebase] logout：注销账号");
        // Firebase sign-out takes effect at once; the credential-state clear below is asynchronous
        // and its outcome is only logged.
        FirebaseAuth.getInstance().signOut();
        if (mCredentialManager != null) {
            // Clearing credential state makes providers drop any stored account choice, so the
            // next credential request does not silently reuse it.
            ClearCredentialStateRequest request = new ClearCredentialStateRequest();
            CredentialManagerCallback<Void, ClearCredentialException> callback = new CredentialManagerCallback<Void, ClearCredentialException>() {
                @Override
                public void onError(ClearCredentialException e) {
                    Util.log("[ServiceFirebase] logout: 注销失败:" + e.getLocalizedMessage());
                }

                @Override
                public void onResult(Void result) {
                    Util.log("[ServiceFirebase] logout: 注销成功");
                }
            };
            CancellationSignal cancellationSignal = new CancellationSignal();
            mCredentialManager.clearCredentialStateAsync(request, cancellationSignal, Executors.newSingleThreadExecutor(), callback);
        }
    }

    /**
     * 设置用户id
     */
    public void setUserId(String userId) {
        // Ignored until init has created the analytics instance.
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setUserId(userId);
        }
    }
}
