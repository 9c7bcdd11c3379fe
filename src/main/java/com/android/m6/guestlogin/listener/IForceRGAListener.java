/*
 * A one-method callback, onForceProtectGuestAccount, with no arguments and no return value.
 */
package com.android.m6.guestlogin.listener;

public interface IForceRGAListener {
    public abstract void onForceProtectGuestAccount();
}
