/*
 * Static holder for an owner activity and a web-view completion listener. getActivityContext and
 * getOwnerActivity return null until setActivityOwner has stored an activity.
 */
package com.android.m6.guestlogin.helper;

import android.app.Activity;
import android.content.Context;

import com.android.m6.guestlogin.listener.IFWebviewListener;

import vn.com.quadeno.corelogin.data.BaseSeaLogin;

public class GlobalData {
    private static Activity mActivity = null;
    public static Context getActivityContext() {
        if (mActivity == null) {
            return null;
        }

        return mActivity.getBaseContext();
    }

    public static Activity getCurrentActivity(){
        return BaseSeaLogin.getCurrentActivity();
    }

    public static Activity getOwnerActivity() {
        return mActivity;
    }

    public static IFWebviewListener mIfWebviewListener= null;

    public static void setActivityOwner(Activity pOwner) {
        mActivity = pOwner;
    }

    /**
     * Has no effect while mIfWebviewListener is null.
     */
    public static void callback(){
        if (mIfWebviewListener != null) {
            mIfWebviewListener.onComplete();
        }
    }
}
