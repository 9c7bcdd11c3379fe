package com.quadeno.mb.sdk.pushlocal;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class JSONParser {

    /**
     * Ids are list positions 0, 1, 2… and timer is multiplied by 1000, so a timer of 30 becomes
     * 30,000 ms. Returns null without a local_push section, and an empty list for empty data.
     */
    public static List<LocalPushData> parse(String json) {

        List<LocalPushData> temp = new ArrayList<LocalPushData>();
        //khởi tạo
        Gson gson = new Gson();
        LocalNotificationData staff = gson.fromJson(json, LocalNotificationData.class);

        if (staff.getLocal_push() != null) {

            for (int i = 0; i < staff.getLocal_push().getData().size(); i++) {
                String sContent = staff.getLocal_push().getData().get(i).getContent();
                long timer = staff.getLocal_push().getData().get(i).getTimer();
                LocalPushData data = new LocalPushData(i, sContent, 1000 * timer);
                temp.add(data);
            }
            return temp;
        } else {
            return null;
        }
    }
}
