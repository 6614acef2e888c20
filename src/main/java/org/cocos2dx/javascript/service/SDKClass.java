/*
 * Its init stores the context and layout, and subclasses read them back through the getters. Both
 * are null before init. onDestroy does nothing unless a subclass overrides it.
 */
package org.cocos2dx.javascript.service;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Base of the SDK services: keeps the context and the frame layout given to init.
 */
public class SDKClass {
    private Context mContext = null;
    private FrameLayout mFrameLayout = null;

    public void init(Context context, FrameLayout frameLayout) {
        mContext = context;
        mFrameLayout = frameLayout;
    }

    public Context getContext() {
        return mContext;
    }

    public FrameLayout getFrameLayout() {
        return mFrameLayout;
    }

    public void onDestroy() {
    }
}
