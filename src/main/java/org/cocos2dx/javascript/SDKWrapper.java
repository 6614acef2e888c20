/*
 * Lazily creates a single holder that owns one billing, one Firebase and one AdMob service, built
 * in that order. It fans init and onDestroy out to them in that same order. getService lets
 * callers such as AdMobTest reach one service by its exact class.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.javascript.service.ServiceAdMob;
import org.cocos2dx.javascript.service.ServiceFirebase;
import org.cocos2dx.javascript.service.ServiceGoogleBilling;

/**
 * Holds one instance of each SDK service and hands the activity's lifecycle on to them.
 */
public class SDKWrapper {
    /**
     * This is not synchronized. It is created on the first getInstance call and kept for the whole
     * process, so every activity start calls init again on the same service objects.
     */
    private static SDKWrapper mInstance = null;

    private final List<SDKClass> mServices = new ArrayList<>();

    private SDKWrapper() {
        mServices.add(new ServiceGoogleBilling());
        mServices.add(new ServiceFirebase());
        mServices.add(new ServiceAdMob());
    }

    public static SDKWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new SDKWrapper();
        }
        return mInstance;
    }

    /**
     * Returns the held service of the given class, or null.
     */
    public SDKClass getService(Class<? extends SDKClass> clazz) {
        for (SDKClass service : mServices) {
            // The classes are compared with ==, so a subclass of the requested class never
            // matches.
            if (service.getClass() == clazz) {
                return service;
            }
        }
        return null;
    }

    public void init(Context context, FrameLayout frameLayout) {
        for (SDKClass service : mServices) {
            // Each call overwrites the context and layout that SDKClass kept from the previous
            // init.
            service.init(context, frameLayout);
        }
    }

    public void onDestroy() {
        for (SDKClass service : mServices) {
            service.onDestroy();
        }
    }
}
