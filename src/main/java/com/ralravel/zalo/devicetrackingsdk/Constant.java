/*
 * Holds the constants shared across the package: a log tag, relative endpoint paths, a base URL,
 * and the timing and count limits for storing and dispatching events.
 */
package com.ralravel.zalo.devicetrackingsdk;

public class Constant {
    public static final String VERSION = "1.1.0826";
    public static final String LOG_TAG = "ZDK";
    public static final String API_SDK_ID_URL = "/sdk/mobile/android";
    public static final String API_TRACKING_ID_URL = "/apps/mobile/android";
    public static final String API_APP_TRACKING_ID_URL = "/apps/mobile/explore/android";
    public static final String API_DEVICE_ID_4ADS = "/zaid/mobile/android";
    public static final String API_HARDWARE_ID_URL = "/id/mobile/android";

    public static final String API_OAUTH_STATS = "/oauth/mobile/android";

    public static final String TRK_BASE_URL = "https://centralized.zaloapp.com";
    public static final String TRK_SECRECT_KEY = "YOUR_SECRET_KEY";
    public static final long DEFAULT_STORE_EVENTS_INTERVAL = 60 * 1000;
    public static final long DEFAULT_DISPATCH_EVENTS_INTERVAL = 2 * 60 * 1000;
    /**
     * Derived from the dispatch interval: 2 * 60 * 1000 = 120000, and times 24 that gives 2880000.
     */
    public static final long DEFAULT_VALID_EVENTS = DEFAULT_DISPATCH_EVENTS_INTERVAL * 24;
    /**
     * Both minimums equal 10000, a sixth of the default store interval and a twelfth of the
     * default dispatch interval.
     */
    public static final long MIN_DISPATCH_EVENTS_INTERVAL = 10 * 1000;
    public static final long MIN_STORE_EVENTS_INTERVAL = 10 * 1000;
    /**
     * The cap on stored events is ten times the dispatch count.
     */
    public static final int DEFAULT_MAX_EVENTS_STORED = 1000;
    public static final int DEFAULT_DISPATCH_MAX_COUNT_EVENT = 100;
}
