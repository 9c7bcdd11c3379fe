package com.quadeno.mb.sdk.pushlocal;

import java.util.List;

/**
 * Gson model of the bootstrap's local pushes:
 * {"local_push":{"data":[{"content":"...","timer":<epoch seconds>}]}}. Field names are the JSON keys.
 */
public class LocalNotificationData {
    private LocalPush local_push;

    public LocalPush getLocal_push() {
        return local_push;
    }

    public static class LocalPush {
        private List<Push> data;

        public List<Push> getData() {
            return data;
        }
    }

    public static class Push {
        private String content;
        private long timer;

        public String getContent() {
            return content;
        }

        public long getTimer() {
            return timer;
        }
    }
}
