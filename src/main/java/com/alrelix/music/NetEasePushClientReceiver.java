/*
 * Handles callbacks from the push client. A new device id is only logged. For an incoming
 * notification, the icon is set to a drawable looked up by name and the inherited
 * forceShowMsgOnFront flag is turned on, then the base receiver displays the message.
 */
package com.alrelix.music;

import android.content.Context;
import android.util.Log;

import com.netease.push.utils.NotifyMessage;
import com.netease.pushclient.PushClientReceiver;

public class NetEasePushClientReceiver extends PushClientReceiver {
    public static final String TAG = "NGPush_" + NetEasePushClientReceiver.class.getSimpleName();
    private static final String push_icon = "ic_alarm_on_black_24dp";

    @Override
    public void onGetNewDevId(Context context, String regId) {
        Log.d(TAG, "onGetNewDevId");
        Log.d(TAG, "regId:" + regId);

    }

    @Override
    public void onReceiveNotifyMessage(Context context, NotifyMessage notifyMessage) {
       
        Log.d(TAG, "onReceiveNotifyMessage");
        Log.d(TAG, "notifyMessage=" + notifyMessage);

        // getIdentifier returns 0 when the package has no drawable with that name.
        int resID = context.getResources().getIdentifier(push_icon, "drawable", context.getPackageName());
        notifyMessage.mIcon = resID;
        // Set before the super call so that the base class's handling of this message sees the
        // flag.
        forceShowMsgOnFront = true;
        super.onReceiveNotifyMessage(context, notifyMessage);

    }

}
