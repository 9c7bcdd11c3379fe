/*
 * Converts a local-push JSON document into LocalPushData entries. Gson fills
 * LocalNotificationData, and each data item becomes an entry whose id is its list index and whose
 * timer is converted from seconds to milliseconds, so 3600 becomes 3,600,000.
 */
package com.quadeno.mb.sdk.pushlocal;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class JSONParser {

    public static List<LocalPushData> parse(String json) {

        List<LocalPushData> pushes = new ArrayList<LocalPushData>();
        //khởi tạo
        Gson gson = new Gson();
        LocalNotificationData notificationData = gson.fromJson(json, LocalNotificationData.class);

        if (notificationData.getLocal_push() != null) {

            for (int i = 0; i < notificationData.getLocal_push().getData().size(); i++) {
                String content = notificationData.getLocal_push().getData().get(i).getContent();
                long timer = notificationData.getLocal_push().getData().get(i).getTimer();
                LocalPushData data = new LocalPushData(i, content, 1000 * timer);
                pushes.add(data);
            }
            return pushes;
        } else {
            // A document without local_push yields null, while an empty data list yields an empty
            // list.
            return null;
        }
    }
}
