package com.android.m6.guestlogin.listener;

/**
 * Promotion call back on UI
 */
public interface M6_PromotionListener {
    /**
     * This is the only callback and it takes no arguments, so a lambda fits.
     */
    void onCancel();
}
