/*
 * Receives SDK results, as an event code with a message, or as activity-result intents.
 */
package org.cocos2dx.javascript.service;

import android.content.Intent;

public interface SDKCallBack {

    void onEvent(int code, String msg);

    void onActivityForResult(Intent data, int code);
}
