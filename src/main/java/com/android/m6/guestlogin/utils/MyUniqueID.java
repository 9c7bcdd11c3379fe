/*
 * Returns the Google Play services InstanceID id. If that id is empty, it falls back to the
 * advertising id held in AdId. AdId starts as "" and is filled only by GGAID's background thread,
 * which also stores it under "GAID" through FileUtils.storeSes.
 */
package com.android.m6.guestlogin.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.iid.InstanceID;

public class MyUniqueID {
    static String AdId = "";
    private static  void GGAID(final Context ctx){

        // The lookup runs on a new thread, so GGAID returns before AdId is set, and getIID may
        // still see "" in the meantime.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
                    AdId = adInfo.getId();
                    FileUtils.storeSes(ctx,AdId,"GAID");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        thread.start();
    }

    public static String getIID(Context ctx){
        String iid = "";
        try{
            iid = InstanceID.getInstance(ctx).getId();
            if (TextUtils.isEmpty(iid)) {
                if (!TextUtils.isEmpty(AdId))
                    iid = AdId;
                else{
                    iid = "";
                }
            }
        }catch (Exception ex){
            // An exception from InstanceID yields "" without trying AdId.
            System.out.println("Error: " + ex.getMessage());
            iid = "";
        }

        return iid;
    }
}
