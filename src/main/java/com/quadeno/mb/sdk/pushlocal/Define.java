package com.quadeno.mb.sdk.pushlocal;

public class Define {
    /**
     * 24 * 3600 * 1000 = 86,400,000 ms, which fits in int before widening.
     */
    public static final long A_DAY = 24 * 3600 * 1000;
    // max to check is 1000
    public static final int MAX_NOTIFY = 1000;
}
