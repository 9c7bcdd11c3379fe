package com.quadeno.mb.sdk.pushlocal;

import java.util.Date;

public class NotifyTimerConvert {

    /**
     * tự động convert timer qua timer của ngày hiện tại
     *
     * @param milliSeconds timer đầu vào
     * @return timer sau khi convert
     */
    public static long convert(long milliSeconds) {

        Date dateRequest = new Date(milliSeconds);
        Date dateNow = new Date(System.currentTimeMillis());

        // Keeps the input's hour, minute and second on today's local date, dropping milliseconds.
        // Yesterday 08:30:00.500 becomes today 08:30:00, which may already be past.
        Date currentDate = new Date(dateNow.getYear(), dateNow.getMonth(), dateNow.getDate(), dateRequest.getHours(), dateRequest.getMinutes(), dateRequest.getSeconds());
        return currentDate.getTime();
    }
}
